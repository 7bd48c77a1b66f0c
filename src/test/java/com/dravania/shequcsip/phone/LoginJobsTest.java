package com.dravania.shequcsip.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;
import app.service.MemberSession;
import com.dravania.shequcsip.phone.page.login.LoginActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** Logging in and out from the home screen, remembered logins at the next start and when the network returns. */
public class LoginJobsTest extends AppTestBase {

    @Before
    public void noUpdateDialog() {
        // Runs before every test and edits the inherited server's seeded update answer; the login
        // page later shows this same version under tv_version, as the first test asserts.
        server.seed.getAsJsonObject("update").addProperty("version", "1.2.9");
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is absent from the activity.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The process starts again: a new Application run (statics as a new process has them). */
    private static void restart() {
        // Statics live on in the test JVM, so the cached community id is cleared by hand to match
        // a fresh process; onCreate then reruns the application's startup, including any
        // remembered login.
        MainActivity.villageId = "";
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Job 4: empty fields are refused, a wrong password fails, a right one closes the page; remembered, the next start logs in. */
    @Test
    public void logInFromHomeScreen() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.main_common_header_text_right).performClick();
        // The header click only queues an Intent in the shadow; it is taken here so LoginActivity
        // can be built from it and its result handed back to main.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Instrumentation android = ShadowInstrumentation.getInstrumentation();
        // Pausing main mirrors the login page covering it, so the later callActivityOnResume runs
        // main's resume path as on a real return.
        android.callActivityOnPause(main);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("版本号:1.2.9", text(login, R.id.tv_version));
        TextView name = login.findViewById(R.id.et_name), password = login.findViewById(R.id.et_psd);
        login.findViewById(R.id.btn_login).performClick();
        // Checks run in order: an empty name is reported before the password is looked at.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("wangwei");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(password.hasFocus());

        password.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // Right after the click, the latest dialog is the progress dialog of the login request; it
        // closes once the answer is handled.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitUntil(() -> !progress.isShowing());
        assertEquals("登录失败，错误信息:1", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        password.setText("123456");
        // Ticking remember before the successful login is what lets the restart below log in again
        // without the page.
        login.findViewById(R.id.rememberUserPwd).performClick();
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // LoginActivity was built on its own controller, so its RESULT_OK is delivered to main
        // explicitly, as onActivityResult would receive it.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        android.callActivityOnResume(main);
        assertEquals("注销", text(main, R.id.main_common_header_text_right));
        assertEquals("幸福社区", text(main, R.id.main_common_header_text_title));
        // The logged-in community id is also kept in a static field, which restart() clears.
        assertEquals("101", MainActivity.villageId);

        restart();
        MainActivity next = startApp();
        // After the restart and a fresh startApp, the header already shows the logged-in state
        // without the test waiting on its own.
        assertEquals("注销", text(next, R.id.main_common_header_text_right));
        assertEquals("幸福社区", text(next, R.id.main_common_header_text_title));
    }

    /** Job 5: a remembered login that found no network at start comes back when the connectivity change arrives. */
    @Test
    public void savedLoginReturnsWithNetwork() throws Exception {
        // Logging in with remember set stores the credentials that the restarted application tries
        // again.
        MemberSession.getInstance().login("wangwei", "123456", true);
        waitUntil(MemberSession.getInstance()::isLoggedIn);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current NetworkInfo so the same one can be made active again later.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network at the restart, the startup login does not complete and the
        // header stays 登录.
        shadowOf(cm).setActiveNetworkInfo(null);
        restart();
        MainActivity main = startApp();
        assertEquals("登录", text(main, R.id.main_common_header_text_right));

        shadowOf(cm).setActiveNetworkInfo(network);
        // The connectivity broadcast is what starts the retry; restoring the NetworkInfo by itself
        // sends nothing.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> text(main, R.id.main_common_header_text_right).equals("注销"));
        assertEquals("幸福社区", text(main, R.id.main_common_header_text_title));
    }

    /** A remembered login whose attempt at start failed (server not answering) comes back on the connectivity change. */
    @Test
    public void failedStartLoginReturnsWhenServerAnswers() throws Exception {
        MemberSession.getInstance().login("lina", "654321", true);
        waitUntil(MemberSession.getInstance()::isLoggedIn);
        // Stopping the server makes the startup attempt fail instead of finding no network, so
        // this test covers the failure path.
        server.stop();
        restart();
        MainActivity main = startApp();
        // Waits for that attempt to end before checking the header, so the assertion does not race
        // the request.
        waitUntil(() -> !MemberSession.getInstance().isLoggingIn());
        assertEquals("登录", text(main, R.id.main_common_header_text_right));

        server = new StandInServer().startAsProxy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> text(main, R.id.main_common_header_text_right).equals("注销"));
        // The community shown belongs to this test's user, which proves the retry used the
        // credentials remembered here.
        assertEquals("和平社区", text(main, R.id.main_common_header_text_title));
    }

    /** Job 6: 注销 asks first (取消 keeps the login); 确定 logs out, clears the community and the saved password. */
    @Test
    public void logOutFromHomeScreen() throws Exception {
        MemberSession.getInstance().login("wangwei", "123456", true);
        waitUntil(MemberSession.getInstance()::isLoggedIn);
        MainActivity main = startApp();
        TextView button = main.findViewById(R.id.main_common_header_text_right);
        assertEquals("注销", button.getText().toString());
        button.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出登录吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the dialog button before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MemberSession.getInstance().isLoggedIn());

        button.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录", button.getText().toString());
        // Logging out empties the header title and the static community id.
        assertEquals("", text(main, R.id.main_common_header_text_title));
        assertEquals("", MainActivity.villageId);
        // The most recent dialog, whichever it is, must be closed once the logout has finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        restart();
        // With the saved password cleared, the restarted application starts no login attempt.
        assertFalse(MemberSession.getInstance().isLoggingIn());
    }
}

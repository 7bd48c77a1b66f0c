package com.dravania.shequcsip.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.TextView;
import com.dravania.shequcsip.phone.page.settings.AboutAppActivity;
import com.dravania.shequcsip.phone.page.settings.SettingActivity;
import com.google.gson.JsonObject;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import net.dravania.sdk.update.UpdateDialogActivity;
import net.dravania.sdk.update.net.DownloadingService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import fi.iki.elonen.NanoHTTPD;
import server.StandInServer;

/** Settings (version, update label, About and licence pages, site link) and the update from check to install. */
public class SettingsUpdateJobsTest extends AppTestBase {

    /**
     * Casts without checking, so a missing id gives a NullPointerException and a view that is not
     * a TextView gives a ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next activity started, waited for (the update check answers from a background task). */
    private static Intent nextStarted() {
        // A one-element array is used because the lambda may only capture effectively final
        // locals; getNextStartedActivity also removes the intent it returns, so each intent is
        // seen once and the poll keeps the first non-null one.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails with both class names when the intent targets another screen, before any activity
        // is built; an intent with no component throws here.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Job 9: version, the update label, the About and licence pages from the assets, the site link. */
    @Test
    public void settingsPage() throws Exception {
        MainActivity main = startApp();
        // The start's update check opens the dialog first; taking it off the queue here lets the
        // next call return the settings screen's intent.
        assertEquals(UpdateDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.shezhi).performClick();
        SettingActivity settings = open(SettingActivity.class, nextStarted());
        assertEquals("版本号:1.2.9", text(settings, R.id.setting_version));
        // The label changes only once the check answers in the background, so it is polled rather
        // than read once.
        waitUntil(() -> text(settings, R.id.setting_checkversion).equals("发现新版本"));
        settings.findViewById(R.id.setting_checkversion).performClick();
        assertEquals(UpdateDialogActivity.class.getName(), nextStarted().getComponent().getClassName());

        String[][] pages = {{"关于", "about_app"}, {"软件许可使用协议", "xieyi"}};
        int[] rows = {R.id.setting_aboutapplayout, R.id.setting_xieyi};
        for (int i = 0; i < 2; i++) {
            settings.findViewById(rows[i]).performClick();
            AboutAppActivity page = open(AboutAppActivity.class, nextStarted());
            assertEquals(pages[i][0], text(page, R.id.title_TV));
            assertEquals("file:///android_asset/" + pages[i][1], shadowOf((WebView) page.findViewById(R.id.aboutapp_content)).getLastLoadedUrl());
            // The shadow WebView only records the URL and loads nothing, so the asset is opened
            // here to prove that it exists and holds HTML.
            try (InputStream in = page.getAssets().open(pages[i][1])) {
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<html>"));
            }
        }

        TextView site = settings.findViewById(R.id.setting_guanwang);
        assertEquals("官网", site.getText().toString());
        ((Spanned) site.getText()).getSpans(0, 2, URLSpan.class)[0].onClick(site);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.community-site.example", browser.getDataString());
    }

    /** Job 10: the start's check opens the dialog; OK downloads the APK with the notification and ends in the installer. */
    @Test
    public void updateFromStartToInstall() throws Exception {
        // a device with mounted external storage and room on it; the update service starts on it
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        DownloadingService service = Robolectric.buildService(DownloadingService.class).create().get();
        // Robolectric performs no real binding; registering the created service's binder makes a
        // bindService call for this component receive it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadingService.class), service.onBind(new Intent()));

        startApp();
        ActivityController<UpdateDialogActivity> dialog = Robolectric.buildActivity(UpdateDialogActivity.class, nextStarted()).setup();
        // The 1.5MB shown here is the 1572864 bytes checked below: 1.5 × 1024 × 1024.
        assertEquals("最新版本： 1.3.0\n新版本大小： 1.5MB\n\n更新内容：\n1. 新增事件上报图片预览\n2. 修复若干问题\n",
                text(dialog.get(), R.id.dravania_update_content));
        dialog.get().findViewById(R.id.dravania_update_id_ok).performClick();
        // OK finishes the dialog, and the download carries on in the service without it.
        assertTrue(dialog.get().isFinishing());
        // Runs the dialog's remaining lifecycle, so it is torn down as on a device before the
        // download ends.
        dialog.pause().stop().destroy();

        // The installer intent starts only after the download finishes on another thread, so
        // nextStarted polls for it.
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "dravania/shequcsip_31"), apk);
        byte[] bytes = Files.readAllBytes(apk.toPath());
        assertEquals(1572864, bytes.length);
        // The file must begin with the ZIP local-file header signature, since an APK is a ZIP
        // archive.
        assertArrayEquals(new byte[]{'P', 'K', 3, 4}, Arrays.copyOf(bytes, 4));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 carries the download's progress; at the end its text is the finished
        // message and its progress is 100.
        Notification done = shadowOf(nm).getNotification(1);
        assertEquals("下载完成", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS));
    }

    /** A download that breaks off is reported as failed: nothing is installed, and the next check offers the download again. */
    @Test
    public void brokenOffDownloadIsNotInstalledNorOfferedLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        DownloadingService service = Robolectric.buildService(DownloadingService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadingService.class), service.onBind(new Intent()));
        // the connection drops after half of the package
        server.on(StandInServer.UPDATE + "files/*", r -> NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                "application/vnd.android.package-archive", new SequenceInputStream(new ByteArrayInputStream(new byte[786432]),
                        new InputStream() { public int read() throws IOException { throw new IOException("connection dropped"); } }), 1572864));

        startApp();
        ActivityController<UpdateDialogActivity> dialog = Robolectric.buildActivity(UpdateDialogActivity.class, nextStarted()).setup();
        dialog.get().findViewById(R.id.dravania_update_id_ok).performClick();
        dialog.pause().stop().destroy();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure is reported asynchronously, so the test waits until notification 1 shows the
        // failed text.
        waitUntil(() -> shadowOf(nm).getNotification(1) != null
                && "下载失败".equals(String.valueOf(shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT))));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A second start runs the check again and the dialog offers the same update, so the failed
        // download did not count as done.
        startApp();
        assertEquals("最新版本： 1.3.0\n新版本大小： 1.5MB\n\n更新内容：\n1. 新增事件上报图片预览\n2. 修复若干问题\n",
                text(open(UpdateDialogActivity.class, nextStarted()), R.id.dravania_update_content));
    }

    /** The check offers an update only for a newer version (the stand-in compares) with a vcode above the app's 30. */
    @Test
    public void noUpdateForCurrentVersionOrOldVcode() throws Exception {
        JsonObject update = server.seed.getAsJsonObject("update");
        // First the app's own version with a higher vcode, then a newer version with the app's
        // vcode of 30; the check must refuse both.
        String[][] offers = {{"1.2.9", "31"}, {"1.3.0", "30"}};
        for (String[] offer : offers) {
            update.addProperty("version", offer[0]);
            update.addProperty("vcode", Integer.parseInt(offer[1]));
            // Each fresh settings screen starts its own check when it is created.
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            // Waits until the label leaves its initial text; the assertion message then names the
            // version that was tried.
            waitUntil(() -> !text(settings, R.id.setting_checkversion).equals("检查更新"));
            assertEquals(offer[0], "已是最新版本", text(settings, R.id.setting_checkversion));
        }
    }
}

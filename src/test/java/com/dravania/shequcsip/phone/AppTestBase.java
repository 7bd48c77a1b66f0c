/*
 * Shared Robolectric setup for the app's tests. Before each test a StandInServer starts and acts
 * as the HTTP proxy, a tracker starts recording which activities are resumed, and the update
 * DownloadingService is made bindable. After each test the server stops, activities still resumed
 * are paused, and static app state is cleared. Helpers start the app the way a launcher does, log
 * in, register a gallery content provider, and pump the main looper until a condition holds while
 * server answers arrive on other threads.
 */
package com.dravania.shequcsip.phone;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import app.service.MemberSession;
import com.dravania.shequcsip.phone.util.PreferenceStore;
import java.io.File;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import androidx.test.platform.app.InstrumentationRegistry;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import net.dravania.sdk.update.net.DownloadingService;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.StandInServer;

/** Each test gets a fresh stand-in server, set as the app's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    /**
     * Activities resumed right now, in the order they resumed. The callbacks registered in
     * startServer keep this set, and stopServer pauses whatever is left in it.
     */
    private final Set<Activity> resumed = new LinkedHashSet<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().startAsProxy();
        // The callbacks are registered on this test's Application, so only this test's activities
        // are tracked.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { resumed.add(activity); }
            public void onActivityPaused(Activity activity) { resumed.remove(activity); }
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        // as Android does, a bind to the declared update service creates it and hands over its binder
        Context app = RuntimeEnvironment.getApplication();
        // One service is created per test. Its onBind binder is registered for the component, so
        // every bindService call the app makes connects to this same instance.
        DownloadingService service = Robolectric.buildService(DownloadingService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadingService.class), service.onBind(new Intent()));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // the app's event bus outlives the test: pause what is still resumed, so it leaves the bus as on leaving the screen
        // (unless the app ended its process)
        if (!((TestSheQuApplication) RuntimeEnvironment.getApplication()).terminated) {
            // A copy is iterated because callActivityOnPause fires onActivityPaused, which removes
            // the activity from resumed during the loop.
            for (Activity activity : new ArrayList<>(resumed)) InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        }
        // the next test starts a new Application: the app's statics must not carry this one's state over
        MainActivity.villageId = "";
        // Setting the private static instance to null by reflection drops the store tied to this
        // test's Application and its values.
        Field store = PreferenceStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
    }

    /** Starts the app from its launcher activity, as a launcher does, and follows the splash to the screen it opens. */
    public static MainActivity startApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the activity the manifest declares as launcher, so the test
        // follows that declaration and not a hard-coded class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, as a real launch would.
        Activity splash = Robolectric.buildActivity(cls, launch).setup().get();
        // A one-element array lets the lambda hand back the intent it found, because captured
        // locals must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the lambda keeps the intent
        // it finds instead of asking for it a second time.
        waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertTrue("the splash is off the back stack", splash.isFinishing());
        // MainActivity is built from the splash's own intent, so any extras the splash set reach
        // it.
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** Logs in through the app's session and chooses the user's community, as the home screen does after a login. */
    public static void logIn(String username, String password) {
        MemberSession session = MemberSession.getInstance();
        session.login(username, password, false);
        // The login answer comes from the server on another thread, so the looper is pumped until
        // the session reports it is logged in.
        waitUntil(session::isLoggedIn);
        MainActivity.villageId = session.getLoginResult().getVillageId();
    }

    /** The device's gallery: content://media/external/images/media/N (or _ID = N) is the N-th of these pictures; past them, no rows. */
    public static void gallery(List<File> pictures) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                // The picture number comes from the first selection argument when there is one,
                // otherwise from the URI's last segment. For example, .../media/3 returns the path
                // of pictures.get(2), and a number past the list returns an empty cursor. A
                // non-numeric value throws NumberFormatException, and 0 or less throws
                // IndexOutOfBoundsException.
                int n = Integer.parseInt(args != null ? args[0] : uri.getLastPathSegment());
                if (n <= pictures.size()) row.addRow(new Object[]{pictures.get(n - 1).getPath()});
                return row;
            }
            public boolean onCreate() { return true; }
            public String getType(Uri uri) { return "image/*"; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
    }

    /** Runs the main looper until the condition holds (the stand-in's answers arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // The ten seconds run from the first check; when time runs out, fail throws an
        // AssertionError and the test stops.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            try {
                // The 10 ms sleep gives server threads time to post their results before the next
                // idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
            // idle runs the tasks queued on the main looper, so callbacks posted from other
            // threads are delivered before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

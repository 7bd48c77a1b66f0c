/*
 * Drives the home screen under Robolectric against a local test server held in the inherited
 * server field, whose JSON seed tests edit before building an activity so that the edited values
 * reach the screen. Most tests start the app with startApp, then read views by id and compare
 * their text, spans, drawables, toasts, dialogs and started intents. Asynchronous loading is
 * awaited either with waitUntil or by idling the main looper.
 */
package com.dravania.shequcsip.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetSelectItemResp;
import com.dravania.shequcsip.phone.page.community.CommunityListWebViewActivity;
import com.dravania.shequcsip.phone.util.DateUtils2;
import com.dravania.shequcsip.phone.util.SelectItemManager;
import com.dravania.shequcsip.phone.widget.BannerWidget;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import net.ResponseCallback;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** The home screen: start, weather, banner, back, and the buttons that need a community or a login. */
public class HomeJobsTest extends AppTestBase {

    /**
     * Casts without a check, so an id that is not a TextView fails with ClassCastException instead
     * of an assertion error.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Job 1: the splash gives way to MainActivity, and its prefetch has cached the dictionaries: they answer without the server. */
    @Test
    public void startCachesDictionaries() throws Exception {
        MainActivity main = startApp();
        assertFalse(main.isFinishing());
        // With the server stopped, any network request would fail, so a success below can only
        // come from the prefetched cache.
        server.stop();
        List<String> names = new ArrayList<>();
        for (String key : new String[]{SelectItemManager.NATIONALITY_LIST, SelectItemManager.PROPERTY_RIGHT_LIST}) {
            SelectItemManager.getInstance().loadSelectItems(key, new ResponseCallback<GetSelectItemResp>() {
                // Appending the list size to the first name puts both in the assertion message if
                // the check fails.
                public void onSuccess(GetSelectItemResp resp) { names.add(resp.getData().get(0).getName() + resp.getData().size()); }
                public void onFailure(String code, String message) { names.add("failed " + code); }
            });
        }
        // The size is checked right after the loop, so both callbacks must have run synchronously
        // from the cache.
        assertEquals(2, names.size());
        // A failed lookup adds "failed <code>" instead, and the list is printed as the message so
        // the failing key shows.
        assertTrue(names.toString(), names.get(0).startsWith("请选择") && names.get(1).startsWith("请选择"));
    }

    /** Job 2: the weather panel shows the stand-in's weather and its icon for the time of day. */
    @Test
    public void weatherPanel() throws Exception {
        List<String> icons = new ArrayList<>();
        // Records each icon path and serves the bundled resource named by the path without its
        // leading slash, e.g. "/images/weather/day/qing.png" is served from
        // "images/weather/day/qing.png".
        server.on(StandInServer.BAIDU + "images/*", r -> {
            icons.add(r.path);
            return StandInServer.resource(r.path.substring(1));
        });
        MainActivity main = startApp();
        ImageView icon = main.findViewById(R.id.iv_weather);
        // The icon arrives asynchronously, so the test waits until a bitmap is set before checking
        // the text.
        waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable);
        assertEquals("晴", text(main, R.id.tv_weather));
        assertEquals("8℃", text(main, R.id.tv_degree));
        assertEquals(DateUtils2.formatToday(), text(main, R.id.tv_day));
        assertEquals("白天温度：12℃", text(main, R.id.tv_day_temp));
        assertEquals("夜间温度：3℃", text(main, R.id.tv_night_temp));
        Spanned pm = (Spanned) ((TextView) main.findViewById(R.id.tv_air_brake)).getText();
        assertEquals("PM25：68 良", pm.toString());
        ForegroundColorSpan colour = pm.getSpans(0, pm.length(), ForegroundColorSpan.class)[0];
        assertEquals(main.getResources().getColor(R.color.pm_yellow), colour.getForegroundColor());
        // "PM25：" is five characters, so the coloured span must start exactly at the value,
        // covering "68 良".
        assertEquals(5, pm.getSpanStart(colour));
        Time now = new Time();
        now.setToNow();
        // The boundary is inclusive: at 18:59 the day icon is expected, and from 19:00 the night
        // icon.
        assertEquals("/images/weather/" + (now.hour <= 18 ? "day" : "night") + "/qing.png", icons.get(0));
    }

    /** PM2.5 levels at their upper bounds, each with its colour from the value on; no value: no level. */
    @Test
    public void pm25Levels() {
        // Each value sits at the upper bound of its level, and 301 is the first value past the
        // last bound; the final empty row has no colour entry, so it expects no span.
        String[][] levels = {{"50", " 优"}, {"100", " 良"}, {"150", " 轻度污染"}, {"200", " 中度污染"}, {"300", " 重度污染"}, {"301", " 严重污染"}, {"", ""}};
        int[] colours = {R.color.pm_green, R.color.pm_yellow, R.color.pm_orange, R.color.pm_red, R.color.pm_violet, R.color.pm_brown};
        for (int i = 0; i < levels.length; i++) {
            // The seed is edited before the activity is built, so the new activity's weather
            // request returns this value.
            server.seed.getAsJsonObject("weather").getAsJsonObject("临沂").getAsJsonArray("results").get(0).getAsJsonObject().addProperty("pm25", levels[i][0]);
            // A fresh activity is built on each pass so that the panel is filled from the seed
            // just edited.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView air = main.findViewById(R.id.tv_air_brake);
            waitUntil(() -> air.getText().length() > 0);
            assertEquals("PM25：" + levels[i][0] + levels[i][1], air.getText().toString());
            ForegroundColorSpan[] spans = new SpannableString(air.getText()).getSpans(0, air.length(), ForegroundColorSpan.class);
            // The pm25 value is the message, so a failure names the level; index 6, the empty row,
            // expects zero spans.
            assertEquals(levels[i][0], i < colours.length ? 1 : 0, spans.length);
            if (i < colours.length) assertEquals(main.getResources().getColor(colours[i]), spans[0].getForegroundColor());
        }
    }

    /** Job 3: the banner holds the two banner images and turns to the second after its interval. */
    @Test
    public void bannerShowsTwoImages() throws Exception {
        MainActivity main = startApp();
        BannerWidget banner = main.findViewById(R.id.banner_widget);
        assertEquals(2, banner.getAdapter().getCount());
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            // Comparing resource ids rather than positions makes the check independent of page
            // order.
            shown.add(shadowOf(((ImageView) banner.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        assertTrue(shown.toString(), shown.contains(R.drawable.banner1) && shown.contains(R.drawable.banner2));
        // Advancing the looper clock by four seconds runs the scheduled turn, so the test needs an
        // interval of at most four seconds and only one turn by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, banner.getCurrentItem());
    }

    /** Job 7: one back shows the hint and stays; a second one at once closes the screen and ends the app. */
    @Test
    public void doubleBackExits() throws Exception {
        MainActivity main = startApp();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only shows the hint toast; the second is sent with no clock advance,
        // which keeps it inside the window.
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
        // The flag is set on the test application when the app ends, which is separate from the
        // activity finishing.
        assertTrue(((TestSheQuApplication) RuntimeEnvironment.getApplication()).terminated);
    }

    /** Job 8: the community pages ask for a community first (确定 opens the chooser); the management pages refuse without a login. */
    @Test
    public void buttonsNeedCommunityAndLogin() throws Exception {
        server.seed.getAsJsonObject("update").addProperty("version", "1.2.9"); // no update dialog in between
        MainActivity main = startApp();
        for (int id : new int[]{R.id.tv_homapage_notice, R.id.tv_homepage_activity, R.id.tv_feedback, R.id.tv_home_guide}) {
            main.findViewById(id).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(ask).getMessage().toString().startsWith("左上角按钮为社区选择界面"));
            // Until the dialog is confirmed, no page may be started.
            assertNull(shadowOf(main).getNextStartedActivity());
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Running the posted work lets the start triggered by the positive button be recorded.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent, so each pass sees only its own start.
            assertEquals(CommunityListWebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        for (int id : new int[]{R.id.manage_family, R.id.manage_person, R.id.manage_house, R.id.event_add, R.id.contact}) {
            main.findViewById(id).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            // The page is launched with the exact intent the button produced, so the login check
            // runs in the page itself.
            Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("还没有登录，不能使用"));
            // Without a login, the page both shows the toast and finishes itself.
            assertTrue(page.isFinishing());
        }
    }
}

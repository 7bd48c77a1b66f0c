/*
 * Robolectric tests that drive the event pages as a user would: the event list with its paging and
 * search, the details page and its picture grid, the full-screen picture viewer, and the form that
 * reports a new event with gallery pictures. The static helpers wrap Robolectric and the shared
 * PersonTest helpers (top, row, frames, click, set), and they poll with waitUntil until the
 * server's answers have been drawn. Pictures go from fillGallery through pick, which answers the
 * gallery request. They are then counted in the cache by copies and checked on screen by
 * waitForPictures. The tests rely on the server's seeded data: a first page of twenty events and
 * one more row after pulling up.
 */
package com.dravania.shequcsip.phone;

import static com.dravania.shequcsip.phone.PersonTest.click;
import static com.dravania.shequcsip.phone.PersonTest.frames;
import static com.dravania.shequcsip.phone.PersonTest.row;
import static com.dravania.shequcsip.phone.PersonTest.set;
import static com.dravania.shequcsip.phone.PersonTest.text;
import static com.dravania.shequcsip.phone.PersonTest.texts;
import static com.dravania.shequcsip.phone.PersonTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import com.dravania.shequcsip.phone.app.SheQuApplication;
import com.dravania.shequcsip.phone.page.common.ShowImageDetailsActivity;
import com.dravania.shequcsip.phone.page.event.EventActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.viewpagerindicator.CirclePageIndicator;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

public class EventTest extends AppTestBase {
    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist when it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    EventActivity openEvents() {
        EventActivity a = open(EventActivity.class, new Intent(RuntimeEnvironment.getApplication(), EventActivity.class));
        // The first page holds twenty rows. Waiting for that count keeps callers from reading the
        // list before the first answer is drawn.
        waitForEvents(a, 20);
        return a;
    }

    static ListView events(Activity a) {
        // The id names the pull-to-refresh wrapper. Rows, counts and clicks belong to its inner
        // ListView, so callers get that one.
        return ((PullToRefreshListView) top(a).findViewById(R.id.event_listView)).getRefreshableView();
    }

    static void waitForEvents(Activity a, int count) {
        // The null check comes first because another page may still be on top, and events(a) would
        // then throw on a missing view.
        waitUntil(() -> top(a).findViewById(R.id.event_listView) != null && events(a).getCount() == count);
    }

    /** Puts pictures 1..3 into the gallery. */
    static void fillGallery() throws Exception {
        List<File> pictures = new ArrayList<>();
        // The files are named IMG_1 to IMG_3 and handed to gallery in that order.
        for (int i = 1; i <= 3; i++) {
            File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_" + i + ".png");
            // try-with-resources closes each resource stream once its bytes have been written.
            try (InputStream in = StandInServer.class.getResourceAsStream("images/events/lamp" + i + ".png")) {
                Files.write(picture.toPath(), in.readAllBytes());
            }
            pictures.add(picture);
        }
        gallery(pictures);
    }

    static GridView grid(Activity a, int id) {
        return top(a).findViewById(id);
    }

    static void tapCell(GridView grid, int i) {
        // frames() lets the grid lay out its children first. getChildAt counts from the first
        // visible cell, so position 5 with first visible position 2 is child 3.
        frames();
        grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
    }

    /** Taps the add tile and picks gallery image n, as the gallery app returns it. */
    static void pick(Activity a, int n) {
        GridView grid = grid(a, R.id.gvPictures);
        int count = grid.getCount();
        // The add tile is always the last cell, so with two pictures shown (count 3) this taps
        // position 2.
        tapCell(grid, count - 1);
        // The tap must have started the picker for a result, with ACTION_PICK on the external
        // images URI. Otherwise the asserts fail here, before any result is sent.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The answer carries the picked entry as the content URI with n appended as its id, the
        // form a gallery app returns.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.getData(), String.valueOf(n))));
        // Idling for 600 ms runs the compression and grid refresh that the result handler posts to
        // the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("picture compressed and shown before the add tile", count + 1, grid.getCount());
    }

    /** How many compressed copies the cache holds. */
    static int copies() {
        // Only .png files in the app's cache directory count. listFiles returns null when the
        // directory is missing, which is counted as 0.
        File[] files = new File(SheQuApplication.cacheDir).listFiles(f -> f.getName().endsWith(".png"));
        return files == null ? 0 : files.length;
    }

    static boolean loaded(ImageView v) {
        // A bitmap 64 pixels wide marks the decoded picture. Any other drawable, or a bitmap of
        // another width, counts as not yet loaded.
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 64;
    }

    /** Every picture of the details grid shows its loaded image. */
    static void waitForPictures(Activity a, int count) {
        // The grid is fetched again after the wait because the details page may have been replaced
        // while the test waited. frames() then lays out the cells so that getChildAt(i) is valid;
        // this assumes all count cells are visible at once.
        waitUntil(() -> grid(a, R.id.eventdetails_gvPictures) != null && grid(a, R.id.eventdetails_gvPictures).getCount() == count);
        GridView grid = grid(a, R.id.eventdetails_gvPictures);
        frames();
        for (int i = 0; i < count; i++) {
            ImageView v = grid.getChildAt(i).findViewById(R.id.picture);
            waitUntil(() -> loaded(v));
        }
    }

    @Test
    public void eventListSearchAndDetails() throws Exception {
        MainActivity main = startApp();
        // The list is opened from the home screen button, so the intent built by MainActivity is
        // the one tested.
        logIn("wangwei", "123456");
        main.findViewById(R.id.event_add).performClick();
        EventActivity a = open(EventActivity.class, shadowOf(main).getNextStartedActivity());
        waitForEvents(a, 20);
        assertEquals("幸福路路灯不亮 2015-12-14 办理中", row(events(a), 0));
        assertEquals("占道经营 2015-11-18 已办理", row(events(a), 3));
        // Pulling up asks for the next page, which holds a single event, so the count goes from 20
        // to 21.
        PersonTest.pullUp(events(a));
        waitForEvents(a, 21);
        assertEquals("垃圾未清运 2015-11-1 办理中", row(events(a), 20));

        // The last argument is a spinner position, not a status code. Here a title word plus
        // position 2 must narrow the list to one row.
        search(a, "路灯", "", "", 2);
        waitForEvents(a, 1);
        assertEquals("幸福路路灯维修 2015-11-5 已办理", row(events(a), 0));
        search(a, "", "王大爷", "2015-12-14", 0);
        waitForEvents(a, 1);
        PersonTest.tap(events(a), 0);
        // The details page appears before its answer arrives, so the test waits for a non-empty
        // title rather than for the view alone.
        waitUntil(() -> top(a).findViewById(R.id.eventdetails_title) != null && text(a, R.id.eventdetails_title).length() > 0);
        assertEquals("幸福路路灯不亮 2015-12-14 王大爷 1号至5号路灯全部不亮 办理中", texts(a, R.id.eventdetails_title,
                R.id.eventdetails_date, R.id.eventdetails_reporter, R.id.eventdetails_desc, R.id.eventdetails_status));
        waitForPictures(a, 3);
    }

    @Test
    public void detailsLeftBeforeTheirAnswerOpenAgain() throws Exception {
        logIn("wangwei", "123456");
        EventActivity a = openEvents();
        // hold keeps the server from answering the details request until the latch is counted
        // down.
        CountDownLatch details = PersonTest.hold(server, StandInServer.CSDB + "EventInfo");
        PersonTest.tap(events(a), 0);
        waitUntil(() -> top(a).findViewById(R.id.eventdetails_title) != null);
        // Going back before releasing the answer makes it arrive after its page is gone. The
        // second open must still fill its page and load all three pictures.
        a.onBackPressed();
        details.countDown();
        PersonTest.tap(events(a), 0);
        waitUntil(() -> top(a).findViewById(R.id.eventdetails_title) != null && text(a, R.id.eventdetails_title).equals("幸福路路灯不亮"));
        waitForPictures(a, 3);
    }

    static void search(EventActivity a, String title, String reporter, String date, int status) {
        // The search page replaces the list, so the fields are set only after its search button
        // exists.
        click(a, R.id.eventlist_search);
        waitUntil(() -> top(a).findViewById(R.id.eventsearch_search) != null);
        set(a, R.id.eventsearch_edit, title);
        set(a, R.id.eventsearch_reporter, reporter);
        set(a, R.id.limitedDate, date);
        ((Spinner) top(a).findViewById(R.id.eventStatus)).setSelection(status);
        click(a, R.id.eventsearch_search);
    }

    @Test
    public void reportedEventShowsInTheListWithItsPictures() throws Exception {
        logIn("wangwei", "123456");
        fillGallery();
        EventActivity a = openEvents();
        click(a, R.id.eventlist_save);
        waitUntil(() -> top(a).findViewById(R.id.event_save) != null);
        // The pattern has no zero padding, so 5 January 2015 reads 2015-1-5. The form is expected
        // to fill in today's date in the same form.
        String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
        assertEquals(today, text(a, R.id.eventadd_limitedDate));
        set(a, R.id.eventadd_title, "健身器材损坏");
        set(a, R.id.eventadd_reporter, "李娜");
        set(a, R.id.eventadd_description, "广场单杠松动");
        pick(a, 1);
        pick(a, 2);
        // Each pick leaves one compressed .png copy in the cache, so two picks give 2.
        assertEquals(2, copies());
        click(a, R.id.event_save);
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> top(a).findViewById(R.id.event_listView) != null && row(events(a), 0).equals("健身器材损坏 " + today + " 办理中"));
        // Once the upload succeeds, the compressed copies are removed from the cache.
        assertEquals("the uploaded copies are deleted", 0, copies());
        PersonTest.tap(events(a), 0);
        waitUntil(() -> top(a).findViewById(R.id.eventdetails_desc) != null && text(a, R.id.eventdetails_desc).equals("广场单杠松动"));
        waitForPictures(a, 2);
    }

    @Test
    public void pictureViewerShowsEachPictureOnItsPage() {
        logIn("wangwei", "123456");
        EventActivity a = openEvents();
        PersonTest.tap(events(a), 0);
        waitForPictures(a, 3);
        // Tapping cell 1 must open the viewer with extra "id" equal to the tapped position.
        tapCell(grid(a, R.id.eventdetails_gvPictures), 1);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowImageDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("id", -1));
        ShowImageDetailsActivity viewer = open(ShowImageDetailsActivity.class, intent);
        ViewPager pager = viewer.findViewById(R.id.viewpager_photo);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(viewer.findViewById(R.id.indicator) instanceof CirclePageIndicator);
        int[] colours = {0xFFC0392B, 0xFF2E86C1, 0xFF27AE60};
        // The pages are visited out of order (1, 2, 0), so a viewer showing one image on every
        // page fails the pixel check.
        for (int page : new int[]{1, 2, 0}) {
            // Passing false jumps without scrolling, so scrollX equals the page's left edge at
            // once and shown() can find it.
            pager.setCurrentItem(page, false);
            frames();
            waitUntil(() -> shown(pager) != null && loaded(shown(pager)));
            // The pixel at (10, 10) of the shown bitmap must match that page's expected colour
            // value, and the loading bar must be gone.
            assertEquals(colours[page], ((BitmapDrawable) shown(pager).getDrawable()).getBitmap().getPixel(10, 10));
            assertEquals(View.GONE, viewer.findViewById(R.id.pb_loading).getVisibility());
        }
    }

    /** The page the pager shows. */
    static ImageView shown(ViewPager pager) {
        // The page on screen is the child whose left edge equals the pager's scroll offset. The
        // result is null until the pager has laid out its pages.
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return (ImageView) pager.getChildAt(i);
        return null;
    }

    @Test
    public void reportFormChecksFieldsAndPictureCountAndKeepsInputOnFailure() throws Exception {
        logIn("wangwei", "123456");
        fillGallery();
        EventActivity a = openEvents();
        click(a, R.id.eventlist_save);
        waitUntil(() -> top(a).findViewById(R.id.event_save) != null);
        set(a, R.id.eventadd_limitedDate, "");
        int[] fields = {R.id.eventadd_title, R.id.eventadd_reporter, R.id.eventadd_limitedDate, R.id.eventadd_description};
        String[] messages = {"标题不能为空", "上报人不能为空", "发生时间不能为空", "事件详情不能为空"};
        // Each press shows the message for the first empty field, in the order title, reporter,
        // date, description. That field is then filled so that the next press reaches the next
        // check. Field 2 gets a valid date; the others get "井盖" plus the index, which is why the
        // title later reads 井盖0.
        for (int i = 0; i < fields.length; i++) {
            click(a, R.id.event_save);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            set(a, fields[i], i == 2 ? "2015-12-15" : "井盖" + i);
        }
        // 1 + n % 3 for n = 1..6 picks images 2, 3, 1, 2, 3, 1: six pictures, so the grid holds
        // seven cells with the add tile.
        for (int n = 1; n <= 6; n++) pick(a, 1 + n % 3);
        // a gallery entry without a file is not added, and the user is told
        tapCell(grid(a, R.id.gvPictures), 6);
        Intent unknown = shadowOf(a).getNextStartedActivityForResult().intent;
        // Entry 99 names no gallery file, so processing fails, a toast is shown and no cell is
        // added.
        shadowOf(a).receiveResult(unknown, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(unknown.getData(), "99")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("图片处理失败，请重新选择", ShadowToast.getTextOfLatestToast());
        click(a, R.id.event_save);
        // Six pictures exceed the limit of five, so the save is refused before any request is
        // sent.
        assertEquals("最多一次上传5张图片", ShadowToast.getTextOfLatestToast());
        GridView grid = grid(a, R.id.gvPictures);
        // Each tap on picture 0 asks to delete it. The negative button keeps it and the positive
        // one removes it, so the count ends at six: five pictures and the add tile.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            tapCell(grid, 0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("删除图片", shadowOf(dialog).getTitle().toString());
            dialog.getButton(button).performClick();
            frames();
        }
        assertEquals(6, grid.getCount());

        // The app's requests reach the server through the http.proxyPort property, which is
        // restored to the server's port below. Port 1 makes this save fail with the network
        // message.
        System.setProperty("http.proxyPort", "1");
        click(a, R.id.event_save);
        waitUntil(() -> "提交事件信息失败,请检查网络设置!".equals(ShadowToast.getTextOfLatestToast()));
        // A failed save leaves the typed fields and the picked pictures in place.
        assertEquals("井盖0", ((EditText) top(a).findViewById(R.id.eventadd_title)).getText().toString());
        assertEquals(6, grid.getCount());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        click(a, R.id.event_save);
        waitUntil(() -> top(a).findViewById(R.id.event_listView) != null && row(events(a), 0).equals("井盖0 2015-12-15 办理中"));
        List<JsonObject> saved = server.table("events");
        // The newest stored event must carry the five remaining pictures.
        assertEquals(5, saved.get(saved.size() - 1).getAsJsonArray("pics").size());
    }
}

/*
 * Drives the app's community features as a user would, under Robolectric, against the
 * StandInServer's seeded tables. Each test starts the app, often logs in, and clicks a home-screen
 * entry. The started activity is then built from its queued intent with next, because Robolectric
 * only records starts. List rows are read by asking the adapter for fresh row views. Server tables
 * are changed directly to set up data and read directly to check what the app stored. Web pages
 * are fetched through the proxy so links can be followed the way the WebView would follow them.
 */
package com.dravania.shequcsip.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.dravania.shequcsip.phone.app.SheQuApplication;
import com.dravania.shequcsip.phone.page.community.BianMinChaXunWebViewActivity;
import com.dravania.shequcsip.phone.page.community.CommunityGuideActivity;
import com.dravania.shequcsip.phone.page.community.CommunityListWebViewActivity;
import com.dravania.shequcsip.phone.page.community.CommunityNotifyActivity;
import com.dravania.shequcsip.phone.page.community.CommunityServiceActivity;
import com.dravania.shequcsip.phone.page.community.CommunityServiceDetailActivity;
import com.dravania.shequcsip.phone.page.community.HybirdWebViewActivity;
import com.dravania.shequcsip.phone.page.contact.ContactActivity;
import com.dravania.shequcsip.phone.page.feedback.FeedbackActivity;
import com.dravania.shequcsip.phone.util.ImageUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** Contacts, community choice, the community's lists, guides, service pages and feedback, run as a user runs them. */
public class ContactCommunityJobsTest extends AppTestBase {

    /** The start's update prompt would come in between the intents these jobs start. */
    @Before
    public void noUpdateDialog() {
        // With the server's update version equal to the app's own, the start's update check finds
        // nothing newer, so no dialog intent gets queued ahead of the intents these tests check.
        server.seed.getAsJsonObject("update").addProperty("version", "1.2.9");
    }

    @Test
    public void contactsListSearchAddEditAndCall() throws Exception {
        MainActivity main = startApp();
        // Logging in also sets villageId to the user's community, which the contact screen
        // compares with the user.
        logIn("wangwei", "123456");
        main.findViewById(R.id.contact).performClick();
        ContactActivity c = next(ContactActivity.class);
        // The list loads asynchronously; the community's three seeded contacts are expected once
        // it arrives.
        waitUntil(() -> texts(contacts(c), R.id.name).size() == 3);
        assertEquals("[13805391001, 13805391002, 13905392003]", texts(contacts(c), R.id.phone1).toString());

        // pull to refresh shows what the server has now
        server.table("contacts").add(StandInServer.obj("contactid", "9", "communityId", "101", "contactname", "孙磊", "contactphone1", "13805399009"));
        ((PullToRefreshListView) c.findViewById(R.id.listView)).setRefreshing(true);
        // The refresh reloads from the server, so the row just added to the table shows up without
        // restarting the screen.
        waitUntil(() -> texts(contacts(c), R.id.name).contains("孙磊"));

        // add, with the validation messages in order
        c.findViewById(R.id.add_btn).performClick();
        // top returns the fragment now shown in the contact screen's content container, which is
        // the add form at this point.
        View form = top(c);
        assertEquals("添加新通讯录", text(form, R.id.common_header_text_title));
        String[] messages = {"姓名不能为空", "电话号码1不能为空", "详细地址不能为空"};
        int[] fields = {R.id.name, R.id.phone1, R.id.address};
        String[] values = {"王小红", "13805398008", "幸福社区5号楼"};
        // Each save stops at the first empty required field, checked as name, first phone, then
        // address, so each try shows the next message. The loop fills in that field before the
        // next try, and the fourth save succeeds.
        for (int i = 0; i < 3; i++) {
            form.findViewById(R.id.save_btn).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        form.findViewById(R.id.save_btn).performClick();
        waitUntil(() -> texts(contacts(c), R.id.name).contains("王小红"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The row stored on the server proves the address was sent under the contactaddress key.
        assertEquals("幸福社区5号楼", StandInServer.str(server.find("contacts", "contactname", "王小红"), "contactaddress"));

        // edit the first contact; the list shows the change
        ListView list = contacts(c);
        // Position 0 opens the edit form for the first row; the form's header and name field
        // confirm which contact it holds.
        list.performItemClick(null, 0, 0);
        View edit = top(c);
        assertEquals("编辑通讯录", text(edit, R.id.common_header_text_title));
        assertEquals("张明", text(edit, R.id.name));
        ((EditText) edit.findViewById(R.id.phone2)).setText("13805391111");
        edit.findViewById(R.id.save_btn).performClick();
        waitUntil(() -> texts(contacts(c), R.id.phone2).contains("13805391111"));
        // Five rows of community 101: three seeded, one added before the refresh, one saved from
        // the form. The edit changed a row instead of adding one.
        assertEquals(5, server.table("contacts").stream().filter(o -> StandInServer.str(o, "communityId").equals("101")).count());

        // a long press on a phone asks, then calls
        contacts(c).performItemClick(null, 0, 0);
        // A long press on the second phone's label asks before dialling the number just saved.
        top(c).findViewById(R.id.phone2Label).performLongClick();
        confirm("呼叫:13805391111 吗?");
        // The call intent carries the edited number as a tel: URI, which shows the form used the
        // saved value.
        assertEquals("tel:13805391111", started(Intent.ACTION_CALL).getDataString());
        // The back button leaves the edit form so the search button on the list is reachable
        // again.
        top(c).findViewById(R.id.back_btn).performClick();

        // search by name and phone
        c.findViewById(R.id.search_btn).performClick();
        View search = top(c);
        ((TextView) search.findViewById(R.id.name)).setText("王");
        ((TextView) search.findViewById(R.id.phone)).setText("139");
        search.findViewById(R.id.search_btn).performClick();
        // Name and phone filters apply together: the added contact has the name character but not
        // a 139 phone, so only one row remains.
        waitUntil(() -> texts(contacts(c), R.id.name).equals(List.of("王建国")));
        // The search page removes itself after searching, so nothing is left on the back stack.
        assertEquals(0, c.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void chooseCommunityFromAreaPage() throws Exception {
        MainActivity main = startApp();
        CommunityListWebViewActivity picker = openPicker(main);
        WebView page = picker.findViewById(R.id.areas_webview);
        // The area page is fetched through the proxy so the test can find the link the WebView
        // would show for the area.
        String html = fetch(shadowOf(page).getLastLoadedUrl());
        // A true return shows the page's client handles the area link itself; the area's streets
        // and communities then load into the native list.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link(html, "兰山区")));
        idle();
        ListView streets = picker.findViewById(R.id.streetListView);
        waitUntil(() -> streets.getVisibility() == View.VISIBLE && streets.getAdapter().getCount() > 0);
        List<String> rows = texts(streets, R.id.textItem);
        // Streets and their communities share one list, each street followed by its communities.
        assertEquals("[兰山街道, 幸福社区, 和平社区, 银雀山街道, 沂河社区]", rows.toString());
        // Picking a community row finishes the picker with a result.
        streets.performItemClick(null, rows.indexOf("和平社区"), 0);
        assertTrue(picker.isFinishing());
        // the home screen is paused under the picker and resumes when it closes
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        assertEquals("和平社区", text(main.getWindow().getDecorView(), R.id.main_common_header_text_title));
        // The result updates the static villageId to the chosen community's ID.
        assertEquals("102", MainActivity.villageId);

        // an area the tree does not hold
        CommunityListWebViewActivity again = openPicker(main);
        WebView web = again.findViewById(R.id.areas_webview);
        // A jiedao: link with a percent-encoded area name that the server's tree does not contain.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jiedao:%E6%B2%B3%E4%B8%9C%E5%8C%BA");
        idle();
        // The progress bar turning GONE marks that the lookup finished, before the empty state is
        // checked.
        waitUntil(() -> again.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.nodata_layout).getVisibility());
        assertEquals("暂时还没有社区数据", text(again.getWindow().getDecorView(), R.id.emptyTV));
        // back returns to the page, then closes without a choice
        again.findViewById(R.id.back_btn).performClick();
        assertFalse(again.isFinishing());
        assertEquals(0, again.getSupportFragmentManager().getBackStackEntryCount());
        again.findViewById(R.id.back_btn).performClick();
        assertTrue(again.isFinishing());
        // Closing without a choice leaves RESULT_CANCELED for the home screen.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void noticesAndActivitiesPagedListsOpenTheirPages() throws Exception {
        MainActivity main = startApp();
        logIn("wangwei", "123456");
        // 25 news items of type 6 are added for community 101, one per day of the month. Sorted
        // newest first, the two seeded items come before the newest added one.
        for (int i = 1; i <= 25; i++)
            server.table("dynamics").add(StandInServer.obj("id", "n" + i, "communityId", "101", "type", "6", "title", "新闻" + i,
                    "date", String.format("2015-06-%02d 08:00:00", i), "body", ""));
        main.findViewById(R.id.tv_homapage_notice).performClick();
        CommunityNotifyActivity notify = next(CommunityNotifyActivity.class);
        assertEquals("幸福社区", text(notify.getWindow().getDecorView(), R.id.common_header_text_title));
        assertEquals("[社区新闻, 社区公告]", tabs(notify).toString());
        ListView news = tab(notify, 0);
        // One page holds 20 rows: the 2 seeded items plus the 18 newest added ones.
        waitUntil(() -> texts(news, R.id.titleTV).size() == 20);
        assertEquals(List.of("幸福社区开展消防安全演练", "幸福社区获评文明社区", "新闻25"), texts(news, R.id.titleTV).subList(0, 3));
        assertEquals(List.of("12-10", "11-28", "06-25"), texts(news, R.id.dateTV).subList(0, 3));
        // scrolled to the end, the list loads the next page
        news.setSelection(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Page two adds the remaining 7 items, for 27 in all, with the oldest added item last.
        waitUntil(() -> texts(news, R.id.titleTV).size() == 27);
        assertEquals("新闻1", texts(news, R.id.titleTV).get(26));
        // Tab 1 is the notices list, which has a single seeded notice.
        ListView notices = tab(notify, 1);
        waitUntil(() -> texts(notices, R.id.titleTV).equals(List.of("关于冬季供暖的通知")));
        openItem(notices, 0, "供暖自11月15日开始。");
        notify.findViewById(R.id.back_btn).performClick();
        // The back button finishes the notices screen before the activities screen is opened.
        assertTrue(notify.isFinishing());

        main.findViewById(R.id.tv_homepage_activity).performClick();
        CommunityServiceActivity events = next(CommunityServiceActivity.class);
        assertEquals("[社区活动, 活动预告]", tabs(events).toString());
        // Each tab loads its own list from the server independently.
        waitUntil(() -> texts(tab(events, 0), R.id.titleTV).equals(List.of("重阳节敬老活动")));
        waitUntil(() -> texts(tab(events, 1), R.id.titleTV).equals(List.of("元旦联欢会报名")));
        openItem(tab(events, 1), 0, "元旦联欢会节目报名开始。");
    }

    @Test
    public void guideHasATabPerTypeEachAPagedList() throws Exception {
        MainActivity main = startApp();
        logIn("wangwei", "123456");
        // 21 guides of type 2 join the one seeded guide on the second tab: 20 rows on the first
        // page, 22 once the second page arrives.
        for (int i = 1; i <= 21; i++)
            server.table("guides").add(StandInServer.obj("id", "g" + i, "communityId", "101", "type", "2", "title", "指南" + i,
                    "date", String.format("2015-05-%02d 08:00:00", i), "body", ""));
        main.findViewById(R.id.tv_home_guide).performClick();
        CommunityGuideActivity guide = next(CommunityGuideActivity.class);
        // The tabs are built from the community's guide types, which come from the server, so the
        // test waits for them.
        waitUntil(() -> tabs(guide).size() == 2);
        assertEquals("[办事指南, 生活指南]", tabs(guide).toString());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.contentView).getVisibility());
        waitUntil(() -> texts(tab(guide, 0), R.id.titleTV).equals(List.of("居住证办理流程", "低保申请须知")));
        ListView life = tab(guide, 1);
        waitUntil(() -> texts(life, R.id.titleTV).size() == 20);
        life.setSelection(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(() -> texts(life, R.id.titleTV).size() == 22);
        // The seeded guide is the newest, so it sits at row 0 above the added ones.
        openItem(life, 0, "可回收物、有害垃圾、其他垃圾分开投放。");
    }

    @Test
    public void guideOfACommunityWithoutTypesShowsNoData() throws Exception {
        MainActivity main = startApp();
        logIn("lina", "654321");
        main.findViewById(R.id.tv_home_guide).performClick();
        CommunityGuideActivity guide = next(CommunityGuideActivity.class);
        // This user's community has no guide types, so the no-data layout shows and the tab
        // content stays hidden.
        waitUntil(() -> guide.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, guide.findViewById(R.id.contentView).getVisibility());
    }

    @Test
    public void servicePagesKeepHistoryAndAskBeforeCalling() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.bianminchaxun).performClick();
        HybirdWebViewActivity query = next(HybirdWebViewActivity.class);
        assertEquals("便民查询", text(query.getWindow().getDecorView(), R.id.common_header_text_title));
        WebView web = query.findViewById(R.id.webview);
        // The URL the screen loaded first becomes the start of the page history.
        String home = shadowOf(web).getLastLoadedUrl();
        String page = load(web, home);
        // With one history entry there is no previous page, so the screen only shows a toast.
        query.findViewById(R.id.back_page_btn).performClick();
        assertEquals("没有上一页了", ShadowToast.getTextOfLatestToast());
        String medical = link(page, "医疗卫生");
        // tap returns the HTML only when the client leaves the link to the WebView, which adds it
        // to the history.
        String kind = tap(web, medical);
        // Back and forward move through the two-entry history: back reaches the start page,
        // forward returns, and a second forward has nowhere to go.
        query.findViewById(R.id.back_page_btn).performClick();
        assertEquals(home, web.getUrl());
        query.findViewById(R.id.forward_page_btn).performClick();
        assertEquals(medical, web.getUrl());
        query.findViewById(R.id.forward_page_btn).performClick();
        assertEquals("没有下一页了", ShadowToast.getTextOfLatestToast());
        query.findViewById(R.id.refresh_page_btn).performClick();
        // Refresh reloads the current page exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // call checks that the client intercepts the tel: link, confirms the question, and reads
        // the number the call went to.
        assertEquals("tel:0539-8100120", call(web, link(kind, "0539-8100120")));
        query.findViewById(R.id.back_btn).performClick();
        assertTrue(query.isFinishing());

        main.findViewById(R.id.minshengfuwu).performClick();
        BianMinChaXunWebViewActivity service = next(BianMinChaXunWebViewActivity.class);
        assertEquals("民生服务", text(service.getWindow().getDecorView(), R.id.bianminchaxun_text_title));
        WebView web2 = service.findViewById(R.id.bianminchaxun_webview);
        String housework = tap(web2, link(load(web2, shadowOf(web2).getLastLoadedUrl()), "家政服务"));
        assertEquals("tel:0539-8100501", call(web2, link(housework, "0539-8100501")));
        // This screen's single button goes back while there is history: the first press returns to
        // the start URL and the second finishes the screen.
        service.findViewById(R.id.bianminchaxun_btn).performClick();
        assertEquals(shadowOf(web2).getLastLoadedUrl(), web2.getUrl());
        service.findViewById(R.id.bianminchaxun_btn).performClick();
        assertTrue(service.isFinishing());
    }

    @Test
    public void feedbackWithGalleryPicturesIsStored() throws Exception {
        MainActivity main = startApp();
        logIn("wangwei", "123456");
        // Registers 21 JPEG files as gallery entries 1 to 21.
        gallery();
        main.findViewById(R.id.tv_feedback).performClick();
        FeedbackActivity form = next(FeedbackActivity.class);
        GridView grid = form.findViewById(R.id.gvPictures);
        for (int i = 1; i <= 21; i++) {
            // The last grid cell is the add button. Each pick returns gallery entry i, and 500 ms
            // of idle time lets the picked picture appear in the grid.
            grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
            Intent pick = started(Intent.ACTION_PICK);
            shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/" + i)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // 21 pictures plus the add cell make 22.
        assertEquals(22, grid.getAdapter().getCount());
        // Submit checks the four fields in order and then the picture count; the fifth message
        // appears because 21 pictures exceed the limit of 20.
        String[] messages = {"姓名不能为空", "联系电话不能为空", "主题不能为空", "内容不能为空", "最多一次上传20张图片"};
        int[] fields = {R.id.et_suggestion_name, R.id.et_suggestion_phone, R.id.et_suggestion_title, R.id.et_suggestion_content};
        String[] values = {"刘洋", "13805397007", "路灯不亮", "3号楼前的路灯坏了一周。"};
        for (int i = 0; i < 5; i++) {
            form.findViewById(R.id.btn_suggestion_submit).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            if (i < 4) ((TextView) form.findViewById(fields[i])).setText(values[i]);
        }
        // a tapped picture is removed after the question
        grid.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(21, grid.getAdapter().getCount());
        ((Spinner) form.findViewById(R.id.spinner1)).setSelection(2);
        File cache = new File(SheQuApplication.cacheDir);
        // Counting the cache files before the submit lets the test check afterwards that exactly
        // 20 fewer remain.
        int copies = cache.list().length;
        form.findViewById(R.id.btn_suggestion_submit).performClick();
        waitUntil(form::isFinishing);
        assertEquals("反馈信息提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.table("feedback").get(0);
        assertEquals("101 刘洋 13805397007 咨询 路灯不亮 3号楼前的路灯坏了一周。", String.join(" ", StandInServer.str(stored, "communityId"),
                StandInServer.str(stored, "name"), StandInServer.str(stored, "phone"), StandInServer.str(stored, "type"),
                StandInServer.str(stored, "subject"), StandInServer.str(stored, "content")));
        JsonArray pictures = stored.getAsJsonArray("pictures");
        // All 20 remaining pictures were uploaded; the last stored URL is read back through the
        // proxy.
        assertEquals(20, pictures.size());
        try (InputStream in = new URL(pictures.get(19).getAsString()).openStream()) {
            // A JPEG file starts with the bytes FF D8, so a first byte of 0xFF shows an image was
            // stored.
            assertEquals(0xFF, in.read());
        }
        assertEquals("the sent copies are deleted", copies - 20, cache.list().length);
    }

    /** A gallery entry without a file is not added, and the user is told; a picture still over the limit at the lowest quality is kept. */
    @Test
    public void feedbackPicturesTheAppCannotUseAndOversizedOnes() throws Exception {
        MainActivity main = startApp();
        logIn("wangwei", "123456");
        gallery();
        main.findViewById(R.id.tv_feedback).performClick();
        FeedbackActivity form = next(FeedbackActivity.class);
        GridView grid = form.findViewById(R.id.gvPictures);
        // With no pictures yet, the grid holds only the add cell at position 0.
        grid.performItemClick(null, 0, 0);
        // Entry 99 is past the 21 gallery files, so the provider returns no rows and the app has
        // no file to use.
        shadowOf(form).receiveResult(started(Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/99")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("图片处理失败，请重新选择", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be closed even though the pick failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        File copy = File.createTempFile("copy", ".jpg");
        // A small bitmap goes straight to saveCompressed; a non-empty file shows the picture is
        // still written with the limits given.
        ImageUtils.saveCompressed(Bitmap.createBitmap(64, 48, Bitmap.Config.RGB_565), copy.getPath(), 1, 0);
        assertTrue(copy.length() > 0);
    }

    @Test
    public void contactsRefusedWithoutLoginOrOutsideOwnCommunity() throws Exception {
        MainActivity main = startApp();
        // Without a login the contact screen finishes at once and explains why in a toast.
        main.findViewById(R.id.contact).performClick();
        assertTrue(next(ContactActivity.class).isFinishing());
        assertEquals("还没有登录，不能使用通讯录功能", ShadowToast.getTextOfLatestToast());
        logIn("lina", "654321");
        MainActivity.villageId = "101"; // another community chosen on the home screen
        // Logged in now, but the chosen community is not the user's own, so access is refused
        // again.
        main.findViewById(R.id.contact).performClick();
        assertTrue(next(ContactActivity.class).isFinishing());
        assertEquals("您不是该社区的网格员，不能使用通讯录功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedContactSaveKeepsTheForm() throws Exception {
        MainActivity main = startApp();
        logIn("wangwei", "123456");
        main.findViewById(R.id.contact).performClick();
        ContactActivity c = next(ContactActivity.class);
        waitUntil(() -> texts(contacts(c), R.id.name).size() == 3);
        // Position 2 opens the third contact, whose ID 3 is then deleted from the server table
        // before the save.
        contacts(c).performItemClick(null, 2, 0);
        server.table("contacts").removeIf(o -> StandInServer.str(o, "contactid").equals("3")); // removed meanwhile elsewhere
        View edit = top(c);
        ((EditText) edit.findViewById(R.id.memo)).setText("已调离");
        edit.findViewById(R.id.save_btn).performClick();
        // The refusal arrives asynchronously; String.valueOf turns a missing toast into "null", so
        // startsWith never throws while polling.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存联系人"));
        assertEquals("保存联系人:5,没有该联系人", ShadowToast.getTextOfLatestToast());
        // The progress dialog is closed and the form stays open with the typed memo.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("已调离", text(top(c), R.id.memo));
    }

    // ---- helpers

    private static void idle() {
        // Runs the tasks queued on the main looper now, so clicks and posted results are handled
        // before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the question the app asks and confirms it. */
    private static void confirm(String question) {
        // The latest alert dialog is the question the app just asked.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** 21 photos in the device's gallery. */
    private static void gallery() throws Exception {
        File dir = Files.createTempDirectory("gallery").toFile();
        BufferedImage photo = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        photo.getGraphics().fillRect(8, 8, 32, 24);
        List<File> photos = new ArrayList<>();
        for (int i = 1; i <= 21; i++) {
            photos.add(new File(dir, i + ".jpg"));
            ImageIO.write(photo, "jpg", photos.get(i - 1));
        }
        gallery(photos);
    }

    /** The WebView loads url (it joins the page history); the page as the stand-in serves it. */
    private static String load(WebView web, String url) throws Exception {
        // Robolectric's WebView renders nothing, so the URL is recorded in the shadow's history,
        // which back and forward use, and the HTML is fetched separately.
        shadowOf(web).pushEntryToHistory(url);
        return fetch(url);
    }

    /** A tap on a link: the page's WebViewClient decides; a link it leaves to the WebView is loaded there. */
    private static String tap(WebView web, String link) throws Exception {
        // true means the client handled the link itself, and null tells the caller nothing was
        // loaded.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link) ? null : load(web, link);
    }

    /** Taps a tel: link, checks the question and confirms it; the number the call was placed to. */
    private static String call(WebView web, String link) throws Exception {
        assertEquals(null, tap(web, link));
        // substring(4) drops the leading "tel:" to get the number shown in the question.
        confirm("呼叫:" + link.substring(4) + " 吗?");
        return started(Intent.ACTION_CALL).getDataString();
    }

    private static List<String> tabs(Activity a) {
        PagerAdapter adapter = ((ViewPager) a.findViewById(R.id.pager)).getAdapter();
        List<String> out = new ArrayList<>();
        // Tab titles come from the pager adapter's page titles, in page order.
        for (int i = 0; i < adapter.getCount(); i++) out.add(adapter.getPageTitle(i).toString());
        return out;
    }

    /** The list on tab i of a pager screen. */
    private static ListView tab(FragmentActivity a, int i) {
        idle();
        // Idling first commits pending fragment transactions. FragmentPagerAdapter tags each page
        // android:switcher:<pager id>:<position>, so tab i is found by that tag.
        View page = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
        // getRefreshableView is the ListView inside the pull-to-refresh wrapper.
        return ((PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView();
    }

    /** Taps row i and checks that the item's page opens and holds text. */
    private static void openItem(ListView list, int i, String text) throws Exception {
        // The row view is built from the adapter, and its item layout is clicked to fire the row's
        // own click listener.
        list.getAdapter().getView(i, null, list).findViewById(R.id.itemLayout).performClick();
        CommunityServiceDetailActivity detail = next(CommunityServiceDetailActivity.class);
        String html = fetch(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(html, html.contains(text));
    }

    /**
     * The intent that started the picker, kept so the picker's result can be delivered against it
     * in receiveResult.
     */
    private Intent pick;

    private CommunityListWebViewActivity openPicker(MainActivity main) {
        main.findViewById(R.id.main_choose_loncation).performClick();
        pick = started(CommunityListWebViewActivity.class.getName());
        // The picker is built from the started intent and run up to resume, as on a real start.
        return Robolectric.buildActivity(CommunityListWebViewActivity.class, pick).setup().get();
    }

    /** The activity the last click started, built from the started intent. */
    private static <T extends Activity> T next(Class<T> cls) {
        // The started intent is consumed here, and setup runs the new activity up to resume.
        return Robolectric.buildActivity(cls, started(cls.getName())).setup().get();
    }

    /** The next intent the app started: for this activity class or with this action. */
    private static Intent started(String classOrAction) {
        // getNextStartedActivity removes the intent from the queue, so each call checks the next
        // start in order.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent matches by action or by component class name; when nothing was started, the
        // test fails with classOrAction as the message.
        assertTrue(classOrAction, i != null && (classOrAction.equals(i.getAction())
                || i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName())));
        return i;
    }

    /** The view of the page on top in the contact screen. */
    private static View top(ContactActivity c) {
        idle();
        // The contact screen swaps its pages in the content container; idling first commits any
        // pending transaction, so the page on top is current.
        return c.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    private static ListView contacts(ContactActivity c) {
        return ((PullToRefreshListView) c.findViewById(R.id.listView)).getRefreshableView();
    }

    /** The text of view id in each row the list shows. */
    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // A null adapter yields an empty list instead of an error, so waitUntil can poll before
        // the data arrives.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            out.add(text(list.getAdapter().getView(i, null, list), id));
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A page from the stand-in, through the proxy, as the WebView would load it. */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The whole response is read and decoded as UTF-8.
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The href of the page's link with this text. */
    static String link(String html, String text) {
        // Matches only an anchor whose href is its first attribute and whose text is exactly this
        // text. The first match wins, and no match fails the test with the text as the message.
        Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(text) + "</a>").matcher(html);
        assertTrue(text, m.find());
        return m.group(1);
    }
}

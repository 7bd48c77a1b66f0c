/*
 * Tests that drive the family, house and area-picker pages. Helpers find views only in the
 * fragment shown in R.id.content, run the main looper after clicks and taps, and poll with
 * waitUntil until server answers are drawn. An activity the app starts is first checked by its
 * component and string extras and then built with Robolectric, so moves between activities are
 * made by hand. Area-picker results are passed back with receiveResult. Tests change the server's
 * tables, handlers, seeded dictionaries or stored preferences, or restart it, to cause failures,
 * late answers and removed records. They check that forms keep their input and that answers
 * arriving after back, finish or recreation are dropped.
 */
package com.dravania.shequcsip.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import app.api.FamilyService;
import app.service.MemberSession;
import com.dravania.shequcsip.phone.app.SheQuApplication;
import com.dravania.shequcsip.phone.jsonbean.req.family.GetFamilyHouseDetailsReq;
import com.dravania.shequcsip.phone.jsonbean.resp.family.GetFamilyHouseDetailsResp;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetSelectItemResp.GetSelectItemRespData;
import com.dravania.shequcsip.phone.page.area.AreaActivity;
import com.dravania.shequcsip.phone.page.family.FamilyActivity;
import com.dravania.shequcsip.phone.page.house.HouseActivity;
import com.dravania.shequcsip.phone.page.person.PersonActivity;
import com.dravania.shequcsip.phone.page.person.PersonAddFragment;
import com.dravania.shequcsip.phone.page.person.PersonDetailsFragment;
import com.dravania.shequcsip.phone.util.PreferenceStore;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import net.ResponseCallback;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** The family, house and area-picker jobs, run as a grid worker runs them against the stand-in. */
public class FamilyHouseTest extends AppTestBase {
    /**
     * Set on the first open or houseAdd call and reused after that, so one test that opens several
     * features logs in again but does not start a second MainActivity.
     */
    private MainActivity main;

    /** Logs in and opens a feature from the home screen (the app starts once per test). */
    private <T extends Activity> ActivityController<T> open(String user, String password, int menu, Class<T> cls) throws Exception {
        if (main == null) main = startApp();
        logIn(user, password);
        // The click starts the feature's activity, which next then builds from the intent the home
        // screen started.
        main.findViewById(menu).performClick();
        return next(main, cls);
    }

    /** The activity started last, with these extras. */
    private static Intent started(Activity from, Class<?> cls, String... extras) {
        // getNextStartedActivity takes the intent off the queue, so each started intent can be
        // checked only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The extras come in key/value pairs: even indices are keys and odd ones are expected
        // values, so ("INIT_FRAGMENT", "houseadd") asserts that extra equals "houseadd". An odd
        // count throws on the last key.
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
        return intent;
    }

    /** Builds the activity started last, as Android would. */
    private <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls, String... extras) {
        // setup() brings the activity to resumed, with its first fragment added, before it is
        // returned.
        return Robolectric.buildActivity(cls, started(from, cls, extras)).setup();
    }

    /** A view of the page on top. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(FragmentActivity a, int id) {
        // Only the fragment in R.id.content is searched, so views of a page that has been replaced
        // are not found. The cast is unchecked, so a wrong target type fails only where the caller
        // uses the view.
        return (T) a.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(id);
    }

    private static void click(FragmentActivity a, int id) {
        find(a, id).performClick();
        // Idling runs what the click posted to the main looper, such as fragment transactions, so
        // the next page can be found right away.
        idle();
    }

    private static void idle() {
        // idle() runs only tasks already due. Work waiting on network answers needs waitUntil or
        // answered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(FragmentActivity a, int id) {
        return ((TextView) find(a, id)).getText().toString();
    }

    private static void type(FragmentActivity a, int id, String text) {
        ((EditText) find(a, id)).setText(text);
    }

    private static void check(FragmentActivity a, int id) {
        ((RadioButton) find(a, id)).setChecked(true);
    }

    private static String chosen(FragmentActivity a, int spinner) {
        // The items are option-list entries. An empty spinner gives null, which callers compare
        // against the expected name.
        Object item = ((Spinner) find(a, spinner)).getSelectedItem();
        return item == null ? null : ((GetSelectItemRespData) item).getName();
    }

    /** Picks the spinner's item of that name once its list has come. */
    private static void choose(FragmentActivity a, int spinner, String name) {
        Spinner s = find(a, spinner);
        // The options arrive from a request, so the adapter may still be missing when the page
        // first shows.
        waitUntil(() -> s.getAdapter() != null);
        int i = 0;
        while (!((GetSelectItemRespData) s.getAdapter().getItem(i)).getName().equals(name)) i++;
        // setSelection fires the spinner's listener, and idle runs whatever that listener posts.
        s.setSelection(i);
        idle();
    }

    private static ListView list(FragmentActivity a, int id) {
        // The id names the pull-to-refresh wrapper; counts and item clicks belong to its inner
        // ListView.
        return ((PullToRefreshListView) find(a, id)).getRefreshableView();
    }

    /** The texts a list row shows in the given views, joined by "|". */
    private static String row(ListView lv, int i, int... ids) {
        // getView with a null convertView builds a fresh row, so the texts can be read without
        // layout or scrolling. Ids familyName and familyType give "name|type".
        View v = lv.getAdapter().getView(i, null, lv);
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(sb.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
        return sb.toString();
    }

    private static void tap(ListView lv, int i) {
        // The click goes through the list's item listener with a freshly bound view, as a real tap
        // would, and idle then runs the page change it posts.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        idle();
    }

    /** The list of the page on top once it shows count rows. */
    private static ListView loaded(FragmentActivity a, int id, int count) {
        // find may return null while another page is still in content, so the null check guards
        // the count.
        waitUntil(() -> find(a, id) != null && list(a, id).getCount() == count);
        return list(a, id);
    }

    /** Presses save until each message has shown, in order, mending the form after each. */
    private static void tips(FragmentActivity a, int save, String[] tips, Runnable... mends) {
        // On each pass the latest toast must equal tips[i], and mends[i], if there is one, then
        // fills the field that was reported. With five tips and four mends, the last message is
        // only checked and the form is left for the caller.
        for (int i = 0; i < tips.length; i++) {
            click(a, save);
            assertEquals(tips[i], ShadowToast.getTextOfLatestToast());
            if (i < mends.length) mends[i].run();
        }
    }

    /** In the area picker, taps the row of that name and waits for its children or the picker's end. */
    private static void tapArea(AreaActivity p, String name) {
        ListView lv = list(p, R.id.listView);
        // The rows come from a request, so the tap waits until at least one is shown.
        waitUntil(() -> lv.getCount() > 0);
        int i = 0;
        while (!row(lv, i, R.id.text).equals(name)) i++;
        tap(lv, i);
        // Tapping a parent opens its children with that name as the title. Tapping a leaf finishes
        // the picker instead, so either outcome ends the wait.
        waitUntil(() -> p.isFinishing() || text(p, R.id.areatitle).equals(name));
    }

    /** Taps the form's area field, walks the picker through the names and hands its answer back. */
    private static void pickArea(FragmentActivity a, String... names) {
        click(a, R.id.area);
        // The area field starts the picker for a result. The request intent is kept so that the
        // result can be matched to it.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        AreaActivity p = Robolectric.buildActivity(AreaActivity.class, asked).setup().get();
        for (String n : names) tapArea(p, n);
        assertTrue(p.isFinishing());
        // The picker's own result code and intent are handed back unchanged, as Android would
        // deliver them.
        shadowOf(a).receiveResult(asked, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        idle();
    }

    @Test
    public void familyListPagesByTwentyReloadsAndShowsTheNoNetworkBlock() throws Exception {
        FamilyActivity a = open("wangwei", "123456", R.id.manage_family, FamilyActivity.class).get();
        ListView lv = loaded(a, R.id.listView, 20);
        assertEquals("张伟|家庭户|3713021980****1234", row(lv, 0, R.id.familyName, R.id.familyType, R.id.IdNumber));
        assertEquals("李强|集体户", row(lv, 1, R.id.familyName, R.id.familyType));
        // Selecting the last of twenty rows asks for the next page, which holds two more, so the
        // count reaches 22.
        lv.setSelection(19);
        waitUntil(() -> lv.getCount() == 22);
        PullToRefreshListView ptr = find(a, R.id.listView);
        lv.setSelection(0);
        idle();
        // A refresh from the top reloads only the first page, so the count falls back to 20.
        ptr.setRefreshing(false);
        waitUntil(() -> lv.getCount() == 20);

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The server is stopped and the active network cleared together, so the refresh finds no
        // network and shows the no-network block in place of the list.
        server.stop();
        shadowOf(cm).setActiveNetworkInfo(null);
        ptr.setRefreshing(false);
        waitUntil(() -> find(a, R.id.nonetwork_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ptr.getVisibility());
        // A new server replaces the stopped one and the network is restored before reload is
        // pressed. The list must show twenty rows again, and the block must be hidden.
        server = new StandInServer().startAsProxy();
        shadowOf(cm).setActiveNetworkInfo(online);
        click(a, R.id.reloadBtn);
        waitUntil(() -> ptr.getVisibility() == View.VISIBLE && lv.getCount() == 20);
        assertEquals(View.GONE, find(a, R.id.nonetwork_layout).getVisibility());
    }

    /** Opens the first family of wangwei's list (张伟) and waits for its details. */
    private FamilyActivity details(ActivityController<FamilyActivity> c) {
        FamilyActivity a = c.get();
        // Row 0 of the seeded first page is the family whose details the callers expect.
        tap(loaded(a, R.id.listView, 20), 0);
        waitUntil(() -> text(a, R.id.house_holder_name).equals("张伟"));
        return a;
    }

    @Test
    public void familyDetailsShowTheMaskedIdAndYesNoFields() throws Exception {
        FamilyActivity a = details(open("wangwei", "123456", R.id.manage_family, FamilyActivity.class));
        assertEquals("家庭户", text(a, R.id.family_register_type));
        // The details show the ID number with its middle digits masked by four asterisks. Yes/no
        // fields read 是 or 否.
        assertEquals("3713021980****1234", text(a, R.id.house_holder_num));
        assertEquals("临沂市兰山区兰山街道幸福社区第一网格", text(a, R.id.area));
        assertEquals("是", text(a, R.id.if_subsistence_family));
        assertEquals("否", text(a, R.id.if_lone_old_man));
        assertEquals("无|低保户|2000元以下|1", text(a, R.id.religion_type) + "|" + text(a, R.id.difficulty_family_type)
                + "|" + text(a, R.id.income_type) + "|" + text(a, R.id.son_num));
    }

    @Test
    public void addedFamilyShowsInTheListAndItsDetails() throws Exception {
        FamilyActivity a = open("lina", "654321", R.id.manage_family, FamilyActivity.class).get();
        // This account has no families, so the page shows its empty block and message instead of a
        // list.
        waitUntil(() -> find(a, R.id.nodata_layout).getVisibility() == View.VISIBLE);
        assertEquals("没有家庭列表信息", text(a, R.id.emptyTV));
        click(a, R.id.add);
        // Five messages but four mends: the area, the last required field, is filled by pickArea
        // just after.
        tips(a, R.id.btn_save, new String[]{"户别不能为空", "户主姓名不能为空", "户主身份证号不能为空", "详细地址不能为空", "所属区域不能为空"},
                () -> check(a, R.id.family_register_type2), () -> type(a, R.id.house_holder_name, "孙丽"),
                () -> type(a, R.id.house_holder_num, "371302199003030021"), () -> type(a, R.id.address, "和平路1号"));
        String[] pick = {"临沂市", "兰山区", "兰山街道", "和平社区", "第一网格"};
        pickArea(a, pick);
        assertEquals("临沂市兰山区兰山街道和平社区第一网格", text(a, R.id.area));
        // Picking an area also replaces the typed address with the area's full name.
        assertEquals("临沂市兰山区兰山街道和平社区第一网格", text(a, R.id.address));
        check(a, R.id.if_single_parent1);
        choose(a, R.id.income_type, "无收入");
        click(a, R.id.btn_save);
        ListView lv = loaded(a, R.id.listView, 1);
        assertEquals("孙丽|集体户|3713021990****0021", row(lv, 0, R.id.familyName, R.id.familyType, R.id.IdNumber));
        tap(lv, 0);
        waitUntil(() -> text(a, R.id.house_holder_name).equals("孙丽"));
        assertEquals("临沂市兰山区兰山街道和平社区第一网格|是|无收入", text(a, R.id.area) + "|" + text(a, R.id.if_single_parent)
                + "|" + text(a, R.id.income_type));
        click(a, R.id.back);
        click(a, R.id.select);
        pickArea(a, pick);
        // Filtering by the area just picked must find the new family, and only that one.
        click(a, R.id.btn_select);
        assertEquals("孙丽", row(loaded(a, R.id.listView, 1), 0, R.id.familyName));
    }

    @Test
    public void editedFamilyReloadsInItsDetailsAndTheList() throws Exception {
        FamilyActivity a = details(open("wangwei", "123456", R.id.manage_family, FamilyActivity.class));
        click(a, R.id.btn_edit);
        // The editor loads the full, unmasked ID number, unlike the masked details view.
        assertEquals("371302198001011234", text(a, R.id.house_holder_num));
        assertTrue(((RadioButton) find(a, R.id.if_subsistence_family1)).isChecked());
        // The spinner's options come from a request, so the stored choice is selected only after
        // they arrive.
        waitUntil(() -> "低保户".equals(chosen(a, R.id.difficulty_family_type)));
        type(a, R.id.house_holder_name, "张伟军");
        check(a, R.id.if_lone_old_man1);
        click(a, R.id.btn_save);
        // After saving, the details page returns (its edit button exists) and shows the saved
        // name.
        waitUntil(() -> find(a, R.id.btn_edit) != null && text(a, R.id.house_holder_name).equals("张伟军"));
        assertEquals("是|低保户", text(a, R.id.if_lone_old_man) + "|" + text(a, R.id.difficulty_family_type));
        click(a, R.id.back);
        ListView lv = list(a, R.id.listView);
        // Going back to the list reloads it, so row 0 shows the new name.
        waitUntil(() -> row(lv, 0, R.id.familyName).equals("张伟军"));
    }

    @Test
    public void filteredFamilyListShowsOnlyTheMatches() throws Exception {
        FamilyActivity a = open("wangwei", "123456", R.id.manage_family, FamilyActivity.class).get();
        loaded(a, R.id.listView, 20);
        click(a, R.id.select);
        type(a, R.id.house_holder_name, "李");
        check(a, R.id.if_subsistence_family1);
        choose(a, R.id.religion_type, "佛教");
        choose(a, R.id.difficulty_family_type, "低保户");
        click(a, R.id.btn_select);
        ListView lv = loaded(a, R.id.listView, 1);
        assertEquals("李强", row(lv, 0, R.id.familyName));
        // Running the filter replaces its page with the list without leaving an entry on the back
        // stack.
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void familyHousesAndMembersOpenTheirPagesAndAddForTheFamily() throws Exception {
        ActivityController<FamilyActivity> c = open("wangwei", "123456", R.id.manage_family, FamilyActivity.class);
        FamilyActivity a = details(c);
        click(a, R.id.btn_family_house);
        ListView houses = loaded(a, R.id.listView, 2);
        assertEquals("张伟|幸福社区1号楼101|139****1234|自住", row(houses, 0, R.id.owner, R.id.house_address, R.id.contract_num, R.id.house_nature));
        assertEquals("租用", row(houses, 1, R.id.house_nature));
        tap(houses, 1);
        // Tapping a house opens the house activity's details for that house; the test checks the
        // intent only.
        started(a, HouseActivity.class, "INIT_FRAGMENT", "housedetails", "HOUSE_UUID", "3002");
        click(a, R.id.add);
        HouseActivity h = next(a, HouseActivity.class, "INIT_FRAGMENT", "houseadd", "FAMILY_UUID", "2001").get();
        tips(h, R.id.houseadd_btn_save, new String[]{"必须选择房屋性质", "房屋位置不能为空", "房主不能为空", "身份证号不能为空", "联系方式不能为空"},
                () -> choose(h, R.id.houseadd_xingzhi, "出租"), () -> type(h, R.id.houseadd_weizhi, "幸福社区9号楼101"),
                () -> type(h, R.id.houseadd_ownerName, "张伟"), () -> type(h, R.id.houseadd_ownerId, "371302198001011234"),
                () -> type(h, R.id.houseadd_ownerPhone, "13905391234"));
        click(h, R.id.houseadd_btn_save);
        waitUntil(() -> "上传房屋信息成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(h.isFinishing());
        // Pausing and resuming the family activity, as on return from the finished house form,
        // reloads its house list to three rows.
        c.pause().resume();
        waitUntil(() -> houses.getCount() == 3);
        assertEquals("幸福社区9号楼101|出租", row(houses, 2, R.id.house_address, R.id.house_nature));

        click(a, R.id.back);
        click(a, R.id.btn_family_person);
        ListView members = loaded(a, R.id.listView, 3);
        int[] cols = {R.id.name, R.id.gender, R.id.relationship_to_householder, R.id.idnumber, R.id.contact_num};
        assertEquals("张伟|男|户主|3713021980****1234|139****1234", row(members, 0, cols));
        assertEquals("王芳|女|配偶|3713021982****4527|139****5678", row(members, 1, cols));
        tap(members, 1);
        PersonActivity p = next(a, PersonActivity.class, "INIT_FRAGMENT", "persondetails", "PERSON_UUID", "4002").get();
        // Which page the person activity shows is decided by the INIT_FRAGMENT extra.
        assertTrue(p.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PersonDetailsFragment);
        click(a, R.id.add);
        p = next(a, PersonActivity.class, "INIT_FRAGMENT", "personadd", "FAMILY_UUID", "2001").get();
        assertTrue(p.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PersonAddFragment);
    }

    @Test
    public void areaPickerWalksTheTreeGoesBackAndReturnsTheLeafToTheFilterThatAsked() throws Exception {
        FamilyActivity a = open("wangwei", "123456", R.id.manage_family, FamilyActivity.class).get();
        loaded(a, R.id.listView, 20);
        click(a, R.id.add);
        // Opening the add form and going back first checks that the filter's area request is not
        // confused with the add form's.
        click(a, R.id.back);
        click(a, R.id.select);
        click(a, R.id.area);
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        AreaActivity p = Robolectric.buildActivity(AreaActivity.class, asked).setup().get();
        ListView root = list(p, R.id.listView);
        waitUntil(() -> root.getCount() == 1);
        tapArea(p, "临沂市");
        // Each tapped parent opens a list of its children with its name as the title.
        assertEquals("兰山区|罗庄区", row(list(p, R.id.listView), 0, R.id.text) + "|" + row(list(p, R.id.listView), 1, R.id.text));
        tapArea(p, "兰山区");
        ListView top = list(p, R.id.listView);
        waitUntil(() -> top.getCount() == 2);
        assertEquals("兰山街道|银雀山街道", row(top, 0, R.id.text) + "|" + row(top, 1, R.id.text));
        tapArea(p, "银雀山街道");
        assertEquals("沂河社区", row(list(p, R.id.listView), 0, R.id.text));
        click(p, R.id.back);
        // Back pops the page and shows the earlier list again, the same ListView, not a rebuilt
        // one.
        assertEquals(top, list(p, R.id.listView));
        tapArea(p, "兰山街道");
        tapArea(p, "幸福社区");
        assertEquals("第一网格|第二网格", row(list(p, R.id.listView), 0, R.id.text) + "|" + row(list(p, R.id.listView), 1, R.id.text));
        click(p, R.id.back);
        // Back from the community list restores the title of the level above.
        assertEquals("兰山街道", text(p, R.id.areatitle));
        tapArea(p, "幸福社区");
        tapArea(p, "第二网格");
        Intent result = shadowOf(p).getResultIntent();
        // AREA_LIST holds one code per level from root to leaf, and AREA the joined names.
        assertEquals(Arrays.asList("3713", "371302", "1", "101", "10102"), result.getStringArrayListExtra("AREA_LIST"));
        assertEquals("临沂市兰山区兰山街道幸福社区第二网格", result.getStringExtra("AREA"));
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result);
        assertEquals("临沂市兰山区兰山街道幸福社区第二网格", text(a, R.id.area));
        click(a, R.id.btn_select);
        // Filtering by the returned area gives eleven families.
        ListView lv = loaded(a, R.id.listView, 11);
        assertEquals("李强", row(lv, 0, R.id.familyName));
    }

    /** Runs the main looper until the app's requests have been answered and handled: no request runs for ten looks in a row. */
    private static void answered() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) SheQuApplication.getAsyncHttpClient().getThreadPool();
        int[] quiet = {0};
        // The counter rises on each poll that finds no request running and resets to 0 when one
        // is, so the wait ends after more than ten quiet polls in a row. The assignment inside the
        // lambda updates the counter and yields the new value in one step.
        waitUntil(() -> (quiet[0] = pool.getActiveCount() == 0 ? quiet[0] + 1 : 0) > 10);
        // A final idle runs the callbacks that the finished requests posted to the main looper.
        idle();
    }

    /** Taps row i of the list without waiting for anything. */
    private static View tapOnly(ListView lv, int i) {
        // Unlike tap, nothing is idled, so a second tap or a back press can land before the answer
        // is handled.
        View row = lv.getAdapter().getView(i, null, lv);
        lv.performItemClick(row, i, i);
        return row;
    }

    @Test
    public void areaPickerTakesEachTapOnceForItsRowAndDropsAnswersThatComeAfterBack() throws Exception {
        FamilyActivity a = open("wangwei", "123456", R.id.manage_family, FamilyActivity.class).get();
        loaded(a, R.id.listView, 20);
        click(a, R.id.select);
        click(a, R.id.area);
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        AreaActivity p = Robolectric.buildActivity(AreaActivity.class, asked).setup().get();
        ListView root = list(p, R.id.listView);
        waitUntil(() -> root.getCount() == 1);
        // a double tap asks once and opens one list
        View city = tapOnly(root, 0);
        // The second click uses the same row view before any answer. Only one child list may open,
        // giving one back-stack entry.
        root.performItemClick(city, 0, 0);
        answered();
        assertEquals(1, p.getSupportFragmentManager().getBackStackEntryCount());
        // back before the answer: the answer neither records the row nor opens its list
        tapOnly(list(p, R.id.listView), 0);
        // Back before the answer: the late answer must neither set the title nor push a page, so
        // the root title and an empty back stack remain.
        click(p, R.id.back);
        answered();
        assertEquals("选择地址|0", text(p, R.id.areatitle) + "|" + p.getSupportFragmentManager().getBackStackEntryCount());
        tapArea(p, "临沂市");
        View county = tapOnly(list(p, R.id.listView), 0);
        list(p, R.id.listView).performItemClick(county, 0, 0);
        answered();
        assertEquals("兰山区|2", text(p, R.id.areatitle) + "|" + p.getSupportFragmentManager().getBackStackEntryCount());
        // the tapped row's view is rebound to another area (a scroll) before the answer
        ListView streets = list(p, R.id.listView);
        View street = tapOnly(streets, 1);
        // Rebinding the tapped view to row 0 before the answer arrives must not change what was
        // tapped. The answer still opens row 1's children.
        streets.getAdapter().getView(0, street, streets);
        answered();
        assertEquals("银雀山街道|沂河社区", text(p, R.id.areatitle) + "|" + row(list(p, R.id.listView), 0, R.id.text));
        tapArea(p, "沂河社区");
        tapArea(p, "第一网格");
        Intent result = shadowOf(p).getResultIntent();
        assertEquals(Arrays.asList("3713", "371302", "2", "201", "20101"), result.getStringArrayListExtra("AREA_LIST"));
        assertEquals("临沂市兰山区银雀山街道沂河社区第一网格", result.getStringExtra("AREA"));

        // back closes the picker before the answer, which comes once the picker is gone
        ActivityController<AreaActivity> c = Robolectric.buildActivity(AreaActivity.class, asked).setup();
        ListView top = list(c.get(), R.id.listView);
        waitUntil(() -> top.getCount() == 1);
        tapOnly(top, 0);
        click(c.get(), R.id.back);
        assertTrue(c.get().isFinishing());
        // The picker is destroyed before its answer is handled. The test passes if answered() then
        // runs without an exception.
        c.pause().stop().destroy();
        answered();
    }

    @Test
    public void aShallowerAreaPickDropsTheDeeperLevelsAndResetRestoresTheStoredArea() throws Exception {
        FamilyActivity a = details(open("wangwei", "123456", R.id.manage_family, FamilyActivity.class));
        click(a, R.id.btn_edit);
        // Stopping after two levels leaves a two-level area in the form.
        pickArea(a, "临沂市", "罗庄区");
        assertEquals("临沂市罗庄区", text(a, R.id.area));
        // Reset puts back the stored five-level area, and saving then keeps it.
        click(a, R.id.btn_reset);
        assertEquals("临沂市兰山区兰山街道幸福社区第一网格", text(a, R.id.area));
        type(a, R.id.house_holder_name, "张伟军");
        click(a, R.id.btn_save);
        waitUntil(() -> find(a, R.id.btn_edit) != null && text(a, R.id.house_holder_name).equals("张伟军"));
        assertEquals("临沂市兰山区兰山街道幸福社区第一网格", text(a, R.id.area));

        click(a, R.id.btn_edit);
        pickArea(a, "临沂市", "罗庄区");
        type(a, R.id.house_holder_name, "张伟");
        click(a, R.id.btn_save);
        waitUntil(() -> find(a, R.id.btn_edit) != null && text(a, R.id.house_holder_name).equals("张伟"));
        // Saving with a two-level pick stores it; the details then show the two picked names
        // followed by the community name.
        assertEquals("临沂市罗庄区幸福社区", text(a, R.id.area));

        click(a, R.id.back);
        click(a, R.id.select);
        pickArea(a, "临沂市", "兰山区", "兰山街道", "幸福社区", "第二网格");
        // A second, shallower pick replaces the first one whole. The filter uses the two-level
        // area and finds one family.
        pickArea(a, "临沂市", "罗庄区");
        assertEquals("临沂市罗庄区", text(a, R.id.area));
        click(a, R.id.btn_select);
        assertEquals("张伟", row(loaded(a, R.id.listView, 1), 0, R.id.familyName));
    }

    @Test
    public void anOptionListThatFailedToLoadStopsTheSaveAndLeavesTheSearchUnfiltered() throws Exception {
        // the income dictionary answers with a server error, from the start's prefetch on
        server.seed.getAsJsonObject("dict").add("income_type_list", JsonNull.INSTANCE);
        FamilyActivity a = open("wangwei", "123456", R.id.manage_family, FamilyActivity.class).get();
        loaded(a, R.id.listView, 20);
        click(a, R.id.add);
        check(a, R.id.family_register_type1);
        type(a, R.id.house_holder_name, "孙丽");
        type(a, R.id.house_holder_num, "371302199003030021");
        pickArea(a, "临沂市", "兰山区", "兰山街道", "幸福社区", "第一网格");
        // answered() lets the option requests finish (or fail) before save, so the refusal is
        // caused by the failed list and not by one still loading.
        answered();
        click(a, R.id.btn_save);
        assertEquals("选项还没有加载完成，请稍后再试", ShadowToast.getTextOfLatestToast());
        answered();
        assertTrue(find(a, R.id.btn_save).isShown());
        // The refused save adds no family; the table keeps its 22 seeded records.
        assertEquals(22, server.table("families").size());

        click(a, R.id.back);
        click(a, R.id.select);
        type(a, R.id.house_holder_name, "李");
        answered();
        // The filter sends no income condition, so it finds the name matches as if that list had
        // loaded.
        click(a, R.id.btn_select);
        ListView lv = loaded(a, R.id.listView, 2);
        assertEquals("李强|李建国", row(lv, 0, R.id.familyName) + "|" + row(lv, 1, R.id.familyName));
    }

    @Test
    public void recreatedFamilyPagesKeepTheirFilterAndTheirFamily() throws Exception {
        ActivityController<FamilyActivity> c = open("wangwei", "123456", R.id.manage_family, FamilyActivity.class);
        loaded(c.get(), R.id.listView, 20);
        click(c.get(), R.id.select);
        pickArea(c.get(), "临沂市", "兰山区", "兰山街道", "幸福社区", "第一网格");
        // recreate() rebuilds the activity with its saved state. The filter must keep the picked
        // area.
        FamilyActivity s = c.recreate().get();
        assertEquals("临沂市兰山区兰山街道幸福社区第一网格", text(s, R.id.area));
        click(s, R.id.btn_select);
        loaded(s, R.id.listView, 11);
        FamilyActivity a = c.recreate().get();
        tap(loaded(a, R.id.listView, 11), 0);
        waitUntil(() -> text(a, R.id.house_holder_name).equals("张伟"));
        // Recreating the details page must reload the same family from saved state.
        FamilyActivity b = c.recreate().get();
        waitUntil(() -> text(b, R.id.house_holder_name).equals("张伟"));
        click(b, R.id.btn_family_house);
        loaded(b, R.id.listView, 2);
        FamilyActivity h = c.recreate().get();
        loaded(h, R.id.listView, 2);
        click(h, R.id.add);
        // After recreation the add button must still pass the family's id to the house form.
        started(h, HouseActivity.class, "INIT_FRAGMENT", "houseadd", "FAMILY_UUID", "2001");
        click(h, R.id.back);
        click(h, R.id.btn_family_person);
        loaded(h, R.id.listView, 3);
        FamilyActivity m = c.recreate().get();
        loaded(m, R.id.listView, 3);
        click(m, R.id.add);
        started(m, PersonActivity.class, "INIT_FRAGMENT", "personadd", "FAMILY_UUID", "2001");
    }

    @Test
    public void recreatedFamilyEditorSavesTheFamilyWithTheAreaPickedBefore() throws Exception {
        ActivityController<FamilyActivity> c = open("wangwei", "123456", R.id.manage_family, FamilyActivity.class);
        click(details(c), R.id.btn_edit);
        pickArea(c.get(), "临沂市", "罗庄区");
        // The picked area survives recreation and is saved with the family.
        FamilyActivity a = c.recreate().get();
        assertEquals("临沂市罗庄区", text(a, R.id.area));
        type(a, R.id.house_holder_name, "张伟军");
        click(a, R.id.btn_save);
        waitUntil(() -> find(a, R.id.btn_edit) != null && text(a, R.id.house_holder_name).equals("张伟军"));
        assertEquals("临沂市罗庄区幸福社区", text(a, R.id.area));
        // Saving after recreation updates the family and does not add a new one, so the table
        // stays at 22.
        assertEquals(22, server.table("families").size());
    }

    /** Opens 房屋管理 and the details of its first house (3001, 张伟's). */
    private HouseActivity houseDetails() throws Exception {
        HouseActivity h = open("wangwei", "123456", R.id.manage_house, HouseActivity.class).get();
        tap(loaded(h, R.id.houselist_listView, 20), 0);
        waitUntil(() -> text(h, R.id.housedetails_owner).equals("张伟"));
        return h;
    }

    /** Opens the editor of the house shown and waits for its nature. */
    private static void edit(HouseActivity h, String nature) {
        click(h, R.id.housedetails_btn_edit);
        // The editor's nature spinner loads its options by request. The wait ends when the stored
        // nature is selected.
        waitUntil(() -> nature.equals(chosen(h, R.id.hosueedit_xingzhi)));
    }

    @Test
    public void houseListPagesAndSearchFindsByOwnerIdAndStoreroomArea() throws Exception {
        HouseActivity h = open("wangwei", "123456", R.id.manage_house, HouseActivity.class).get();
        ListView lv = loaded(h, R.id.houselist_listView, 20);
        int[] cols = {R.id.houselist_owner, R.id.houselist_address, R.id.houselist_house_type, R.id.houselist_structure_type};
        assertEquals("张伟|幸福社区1号楼101|楼房|钢混结构", row(lv, 0, cols));
        lv.setSelection(19);
        // Selecting the last of twenty rows loads one more house.
        waitUntil(() -> lv.getCount() == 21);
        click(h, R.id.houselist_search);
        type(h, R.id.houseselect_ownerId, "371302198001011234");
        // The storeroom condition only adds the area typed next. Together with the owner ID and
        // structure, the filter finds a single house.
        check(h, R.id.houseselect_haschucangshi);
        type(h, R.id.houseselect_chucangshimianji, "6");
        choose(h, R.id.houseselect_jiegou, "钢混结构");
        click(h, R.id.houseselect_btn_select);
        assertEquals("张伟|幸福社区3号楼402|楼房|钢混结构", row(loaded(h, R.id.houselist_listView, 1), 0, cols));
    }

    @Test
    public void houseDetailsOpenOwnerAndFamilyAndTheEditorSavesInOrder() throws Exception {
        HouseActivity h = houseDetails();
        assertEquals("幸福社区1号楼101|3713021980****1234|139****1234|私有产权|楼房|钢混结构", text(h, R.id.housedetails_house_address)
                + "|" + text(h, R.id.housedetails_owner_id) + "|" + text(h, R.id.housedetails_contract_num) + "|"
                + text(h, R.id.housedetails_property_right) + "|" + text(h, R.id.housedetails_house_type) + "|" + text(h, R.id.housedetails_structure_type));
        assertEquals("否|0|是|8", text(h, R.id.housedetails_if_have_yard) + "|" + text(h, R.id.housedetails_yard_area) + "|"
                + text(h, R.id.housedetails_if_have_storeroom) + "|" + text(h, R.id.housedetails_storeroom_area));
        click(h, R.id.housedetails_btn_house_owner);
        // The owner button opens the person details for the owner's id.
        started(h, PersonActivity.class, "INIT_FRAGMENT", "persondetails", "PERSON_UUID", "4001");
        click(h, R.id.housedetails_btn_family_inner);
        // The family button opens the family activity on that family's house list. It is built
        // separately while the house activity stays open.
        FamilyActivity f = next(h, FamilyActivity.class, "INIT_FRAGMENT", "familyhouselist", "FAMILY_UUID", "2001").get();
        assertEquals("幸福社区3号楼402", row(loaded(f, R.id.listView, 2), 1, R.id.house_address));

        edit(h, "自住");
        assertEquals("371302198001011234|13905391234", text(h, R.id.hosueedit_ownerId) + "|" + text(h, R.id.hosueedit_ownerPhone));
        choose(h, R.id.hosueedit_xingzhi, "请选择");
        // A single space must count as empty and trigger the same message as a blank field.
        type(h, R.id.hosueedit_weizhi, " ");
        type(h, R.id.hosueedit_ownerName, "");
        type(h, R.id.hosueedit_ownerId, "");
        type(h, R.id.hosueedit_ownerPhone, "");
        tips(h, R.id.hosueedit_btn_save, new String[]{"必须选择房屋性质", "房屋位置不能为空", "房主不能为空", "身份证号不能为空", "联系方式不能为空"},
                () -> choose(h, R.id.hosueedit_xingzhi, "自住"), () -> type(h, R.id.hosueedit_weizhi, "幸福社区1号楼102"),
                () -> type(h, R.id.hosueedit_ownerName, "张伟"), () -> type(h, R.id.hosueedit_ownerId, "371302198001011234"),
                () -> type(h, R.id.hosueedit_ownerPhone, "13905391234"));
        // The yard radio and area are set after the checks pass, and the details must show both
        // after the save.
        check(h, R.id.hosueedit_hasyuanluo);
        type(h, R.id.hosueedit_yuanluomianji, "20");
        click(h, R.id.hosueedit_btn_save);
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // After "修改成功" the details page replaces the editor and shows the saved address.
        waitUntil(() -> find(h, R.id.housedetails_house_address) != null && text(h, R.id.housedetails_house_address).equals("幸福社区1号楼102"));
        assertEquals("是|20", text(h, R.id.housedetails_if_have_yard) + "|" + text(h, R.id.housedetails_yard_area));
    }

    @Test
    public void rentedNatureStaysChosenAndLocksThePropertyFields() throws Exception {
        HouseActivity h = houseDetails();
        edit(h, "自住");
        assertTrue(find(h, R.id.hosueedit_chanquan).isEnabled());
        choose(h, R.id.hosueedit_xingzhi, "租用");
        assertEquals("租用", chosen(h, R.id.hosueedit_xingzhi));
        // Choosing the rented nature disables the property-right and certificate fields but leaves
        // the address editable.
        assertFalse(find(h, R.id.hosueedit_chanquan).isEnabled());
        assertFalse(find(h, R.id.hosueedit_fangchanzhenghao).isEnabled());
        assertTrue(find(h, R.id.hosueedit_weizhi).isEnabled());
        click(h, R.id.hosueedit_btn_save);
        // The wait also requires the progress dialog to be closed, so the next edit starts after
        // the save has finished.
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());

        edit(h, "租用");
        idle();
        // Opening the editor on a rented house applies the same lock at once.
        assertFalse(find(h, R.id.hosueedit_jianzhumianji).isEnabled());
        type(h, R.id.hosueedit_weizhi, "幸福社区1号楼101室");
        idle();
        assertEquals("幸福社区1号楼101室", text(h, R.id.hosueedit_weizhi));
        // Reset restores the stored address and nature, and keeps the fields locked for the rented
        // nature.
        click(h, R.id.hosueedit_btn_reset);
        assertEquals("幸福社区1号楼101|租用", text(h, R.id.hosueedit_weizhi) + "|" + chosen(h, R.id.hosueedit_xingzhi));
        assertFalse(find(h, R.id.hosueedit_chanquan).isEnabled());
        int[] yesNo = {R.id.hosueedit_hasyuanluo, R.id.hosueedit_notyuanluo, R.id.hosueedit_haschucangshi,
                R.id.hosueedit_notchucangshi, R.id.hosueedit_haslinshijianzhu, R.id.hosueedit_notlinshijianzhu};
        // The yes/no radios for yard, storeroom and temporary building are disabled under the
        // rented nature and enabled again under the other one.
        for (int id : yesNo) assertFalse(find(h, id).isEnabled());
        choose(h, R.id.hosueedit_xingzhi, "自住");
        for (int id : yesNo) assertTrue(find(h, id).isEnabled());
    }

    @Test
    public void familyHouseDetailsAnswerOneHouseOfAFamily() {
        logIn("wangwei", "123456");
        GetFamilyHouseDetailsReq req = new GetFamilyHouseDetailsReq();
        req.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
        req.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
        // An array lets the anonymous callback write a result that the waiting lambda can read.
        String[] got = new String[1];
        ResponseCallback<GetFamilyHouseDetailsResp> callback = new ResponseCallback<GetFamilyHouseDetailsResp>() {
            public void onSuccess(GetFamilyHouseDetailsResp r) {
                // getOwner_id(false) must return the masked ID, as the expected string shows.
                got[0] = r.getData().getHouse_address() + "|" + r.getData().getOwner_id(false) + "|" + r.getData().getHouse_nature()
                        + "|" + r.getData().getProperty_right() + "|" + r.getData().getIf_have_storeroom() + "|" + r.getData().getStoreroom_area();
            }

            public void onFailure(String code, String message) {
                // Failures are recorded as code#message, so the unknown house gives code 1 with
                // the server's message.
                got[0] = code + "#" + message;
            }
        };
        req.setHouseUuid("3002");
        new FamilyService().getFamilyHouseDetails(req, callback);
        waitUntil(() -> got[0] != null);
        assertEquals("幸福社区3号楼402|3713021980****1234|租用|私有产权|1|6", got[0]);
        // got[0] is cleared so the next wait ends only on the second answer.
        got[0] = null;
        req.setHouseUuid("3999");
        new FamilyService().getFamilyHouseDetails(req, callback);
        waitUntil(() -> got[0] != null);
        assertEquals("1#没有该房屋", got[0]);
    }

    @Test
    public void savesOfRecordsRemovedMeanwhileAreRefusedAndTheFormStays() throws Exception {
        FamilyActivity a = details(open("wangwei", "123456", R.id.manage_family, FamilyActivity.class));
        click(a, R.id.btn_edit);
        // The family is removed from the server while its editor is open, so the save must be
        // refused with the server's code and message.
        server.table("families").removeIf(f -> StandInServer.str(f, "familyUuid").equals("2001"));
        click(a, R.id.btn_save);
        waitUntil(() -> "编辑家庭信息：1#没有该家庭".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(find(a, R.id.btn_save).isShown());

        HouseActivity h = houseDetails();
        edit(h, "自住");
        // The same holds for the house editor: the record is removed before save, and the form
        // must stay.
        server.table("houses").removeIf(o -> StandInServer.str(o, "house_uuid").equals("3001"));
        click(h, R.id.hosueedit_btn_save);
        waitUntil(() -> "保存房屋信息：1#没有该房屋".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(find(h, R.id.hosueedit_btn_save).isShown());
    }

    /** Opens the form adding a house to 张伟's family (2001), as the family's house list does. */
    private ActivityController<HouseActivity> houseAdd() throws Exception {
        if (main == null) main = startApp();
        logIn("wangwei", "123456");
        // The activity is built directly from the extras that the family's house list would send.
        Intent intent = new Intent(main, HouseActivity.class).putExtra("INIT_FRAGMENT", "houseadd").putExtra("FAMILY_UUID", "2001");
        return Robolectric.buildActivity(HouseActivity.class, intent).setup();
    }

    /** Types the add form's required texts: the address given, owner 张伟, his ID number and phone. */
    private static void owner(HouseActivity h, String address) {
        type(h, R.id.houseadd_weizhi, address);
        type(h, R.id.houseadd_ownerName, "张伟");
        type(h, R.id.houseadd_ownerId, "371302198001011234");
        type(h, R.id.houseadd_ownerPhone, "13905391234");
    }

    /** Presses save while the server refuses it, then brings up a server that takes saves. */
    private void failedSave(FragmentActivity a, int save) throws Exception {
        // The handler replaces the save endpoint on the current server only. The refusal arrives
        // as a toast with the code and message.
        server.on(StandInServer.CSDB + "SaveOrUpdateHouse", r -> StandInServer.fail(1, "系统繁忙"));
        click(a, save);
        waitUntil(() -> "保存房屋信息：1#系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // A new server without the failing handler replaces the old one, so the next save
        // succeeds.
        server.stop();
        server = new StandInServer().startAsProxy();
    }

    @Test
    public void aSaveRetriedAfterAFailureLeavesOutTheChoicesTakenBack() throws Exception {
        ActivityController<HouseActivity> c = houseAdd();
        HouseActivity h = c.get();
        choose(h, R.id.houseadd_xingzhi, "出租");
        owner(h, "幸福社区9号楼101");
        choose(h, R.id.houseadd_chanquan, "公有产权");
        failedSave(h, R.id.houseadd_btn_save);
        // Reset clears the property-right choice, so the retried save must not send the value
        // chosen before the failure.
        click(h, R.id.houseadd_btn_reset);
        choose(h, R.id.houseadd_xingzhi, "出租");
        owner(h, "幸福社区9号楼101");
        click(h, R.id.houseadd_btn_save);
        waitUntil(() -> "上传房屋信息成功".equals(ShadowToast.getTextOfLatestToast()));
        // The property right taken back is stored as an empty id.
        assertEquals("", StandInServer.str(server.find("houses", "house_address", "幸福社区9号楼101"), "property_right_id"));
        c.pause();

        HouseActivity e = houseDetails();
        edit(e, "自住");
        choose(e, R.id.hosueedit_chanquan, "公有产权");
        failedSave(e, R.id.hosueedit_btn_save);
        // Choosing the prompt item takes the choice back, so the retry must not send it. The
        // record then holds "1" and not the choice taken back.
        choose(e, R.id.hosueedit_chanquan, "请选择");
        click(e, R.id.hosueedit_btn_save);
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", StandInServer.str(server.find("houses", "house_uuid", "3001"), "property_right_id"));
    }

    /** Presses save and sees it refused because an option list has not come. */
    private static void refused(FragmentActivity a, int save) {
        // Resetting the toasts makes sure the message checked below comes from this click and not
        // from an earlier one with the same text.
        ShadowToast.reset();
        click(a, save);
        assertEquals("选项还没有加载完成，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void houseFormsWhoseOptionListFailedSearchWithoutItAndRefuseToSave() throws Exception {
        main = startApp();
        // The option lists are cached in this preference store. Removing them and failing the
        // dictionary request leaves the house forms without these lists.
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication(), "fileKeyShequ");
        // The cached nature list is kept so that it can be put back later to test the
        // property-right list alone.
        String natures = prefs.getString("house_nature_list", "");
        prefs.remove("house_nature_list");
        prefs.remove("property_right_list");
        server.on(StandInServer.CSDB + "ParaInfo", r -> StandInServer.fail(1, "字典暂不可用"));
        ActivityController<HouseActivity> c = open("wangwei", "123456", R.id.manage_house, HouseActivity.class);
        HouseActivity h = c.get();
        loaded(h, R.id.houselist_listView, 20);
        click(h, R.id.houselist_search);
        type(h, R.id.houseselect_ownerId, "371302198001011234");
        click(h, R.id.houseselect_btn_select);
        // The search still works without the option lists and finds the owner's two houses.
        assertEquals("幸福社区3号楼402", row(loaded(h, R.id.houselist_listView, 2), 1, R.id.houselist_address));
        c.pause();

        c = houseAdd();
        owner(c.get(), "幸福社区9号楼101");
        // With no nature list, the add form refuses to save.
        refused(c.get(), R.id.houseadd_btn_save);
        c.pause();
        prefs.saveString("house_nature_list", natures);
        c = houseAdd();
        choose(c.get(), R.id.houseadd_xingzhi, "出租");
        owner(c.get(), "幸福社区9号楼101");
        // With the nature list back but no property-right list, the save is still refused.
        refused(c.get(), R.id.houseadd_btn_save);
        c.pause();

        HouseActivity e = houseDetails();
        edit(e, "自住");
        refused(e, R.id.hosueedit_btn_save);
        // None of the refused saves reached the server; the houses table keeps its 21 records.
        assertEquals(21, server.table("houses").size());
    }

    /** Presses save, recreates the activity while the server holds the answer, then lets the answer come. */
    private void saveAcrossRecreation(ActivityController<HouseActivity> c, int save) throws Exception {
        CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
        // The handler signals that the request has arrived and then blocks until the test releases
        // it, so recreation happens while the answer is held.
        server.on(StandInServer.CSDB + "SaveOrUpdateHouse", r -> {
            asked.countDown();
            answer.await();
            return StandInServer.ok(new JsonObject());
        });
        click(c.get(), save);
        // If no request arrives within ten seconds the test fails here instead of hanging on the
        // held handler.
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        c.recreate();
        answer.countDown();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) SheQuApplication.getAsyncHttpClient().getThreadPool();
        // After the answer is released, the wait lasts until no request runs, and idle then
        // handles the answer on the main looper.
        waitUntil(() -> pool.getActiveCount() == 0);
        idle();
    }

    @Test
    public void aSaveAnsweredAfterItsFormWasRecreatedIsLeftAlone() throws Exception {
        ActivityController<HouseActivity> c = houseAdd();
        choose(c.get(), R.id.houseadd_xingzhi, "出租");
        owner(c.get(), "幸福社区9号楼101");
        saveAcrossRecreation(c, R.id.houseadd_btn_save);
        // The answer belongs to the form that was recreated away, so the new form must stay open
        // with its save button.
        assertTrue(find(c.get(), R.id.houseadd_btn_save).isShown());
        c.pause();

        c = open("wangwei", "123456", R.id.manage_house, HouseActivity.class);
        HouseActivity h = c.get();
        tap(loaded(h, R.id.houselist_listView, 20), 0);
        waitUntil(() -> text(h, R.id.housedetails_owner).equals("张伟"));
        edit(h, "自住");
        saveAcrossRecreation(c, R.id.hosueedit_btn_save);
        // An answer arriving after recreation must not change the page that is shown; the fragment
        // in content stays resumed.
        assertTrue(c.get().getSupportFragmentManager().findFragmentById(R.id.content).isResumed());
    }
}

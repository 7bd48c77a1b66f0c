package com.dravania.shequcsip.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.dravania.shequcsip.phone.page.family.FamilyActivity;
import com.dravania.shequcsip.phone.page.person.PersonActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

public class PersonTest extends AppTestBase {
    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, so its first fragment and
        // requests are under way when it returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    PersonActivity openPersons(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class);
        // Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return open(PersonActivity.class, intent);
    }

    /** The view of the fragment on top of the activity's content. */
    static View top(Activity a) {
        ViewGroup content = a.findViewById(R.id.content);
        // The last child is the fragment added most recently; with no child the index is -1,
        // getChildAt returns null, and callers fail on their next lookup.
        return content.getChildAt(content.getChildCount() - 1);
    }

    static String text(Activity a, int id) {
        return ((TextView) top(a).findViewById(id)).getText().toString();
    }

    static ListView list(Activity a) {
        // The list view sits inside the pull-to-refresh wrapper; adapter counts and item clicks go
        // to the inner ListView.
        return ((PullToRefreshListView) top(a).findViewById(R.id.listView)).getRefreshableView();
    }

    /** Every text of a list row, joined by spaces. */
    static String row(ListView list, int i) {
        // Builds a fresh row view from the adapter instead of reading an on-screen child, so rows
        // outside the visible area can be read too.
        return texts(list.getAdapter().getView(i, null, list)).trim();
    }

    static String texts(View v) {
        // TextView is checked first, so EditText and Button, which extend it, give their own text
        // and are not searched further; each text carries a trailing space that row() trims.
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static <T extends View> List<T> all(View v, Class<T> cls, List<T> out) {
        // A matching view is added and its children are not searched, so a match nested inside
        // another match is missed.
        if (cls.isInstance(v)) out.add(cls.cast(v));
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), cls, out);
        return out;
    }

    static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so the assertion fails on a
        // view that has no listener yet.
        assertTrue(top(a).findViewById(id).performClick());
    }

    static void waitForRows(Activity a, int count) {
        // The list view is looked up anew on each check because the top fragment can change while
        // waiting; it must also be visible, so a list kept behind another layout does not count.
        waitUntil(() -> top(a).findViewById(R.id.listView) != null && list(a).getCount() == count
                && top(a).findViewById(R.id.listView).getVisibility() == View.VISIBLE);
    }

    /** Drags the list to its last row, as a pull up at its end does. */
    static void pullUp(ListView list) {
        // frames() lets the scroll lay out, so the list's handling for reaching its end, which
        // loads the next page, can run.
        list.setSelection(list.getCount() - 1);
        frames();
    }

    /** Lets the screen lay out and draw. */
    static void frames() {
        // Advances the main looper's clock by 100 ms and runs everything that comes due, including
        // layout and delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Switches the device's network off (no active network; the stand-in unreachable) or back on. */
    void offline(boolean off) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network is saved only when going off; calling offline(false) first passes
        // null and leaves the device without a network.
        if (off) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(off ? null : network);
        System.setProperty("http.proxyPort", off ? "1" : String.valueOf(server.getPort()));
    }

    /**
     * Filled by offline(true) and read by offline(false).
     */
    private NetworkInfo network;

    /** Holds the stand-in's answers to hostPath (and, while one waits, every answer after it) until the latch is counted down. */
    @SuppressWarnings("unchecked")
    static CountDownLatch hold(StandInServer server, String hostPath) throws Exception {
        // The existing handler is read from the private routes map by reflection, so the delayed
        // route can still answer with it.
        Field routes = StandInServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        StandInServer.Handler answer = ((Map<String, StandInServer.Handler>) routes.get(server)).get(hostPath);
        CountDownLatch gate = new CountDownLatch(1);
        server.on(hostPath, r -> {
            // The result of await is ignored: after 10 seconds without a count-down the answer is
            // sent anyway. If hostPath had no route, answer is null and the first request fails
            // with NullPointerException inside this handler.
            gate.await(10, TimeUnit.SECONDS);
            return answer.handle(r);
        });
        return gate;
    }

    /**
     * Ids of the detail screen's lookup fields, in the same order as the names in
     * ZHANG_WEI_LOOKUPS; texts(a, LOOKUPS) joins their texts so the two compare as one string.
     */
    static final int[] LOOKUPS = {R.id.relationship_to_householder, R.id.health_condition, R.id.education_degree, R.id.country,
            R.id.nationality, R.id.domicile_type, R.id.flow_reasons, R.id.cancel_reasons, R.id.employment_status, R.id.job_intension,
            R.id.voluntary_type, R.id.underemployed_reason, R.id.military_service, R.id.endowment_insurance_type,
            R.id.medical_insurance_type, R.id.politics_status, R.id.religion_type, R.id.disabled_type};
    /**
     * Eighteen names for the eighteen ids above, one each in order; 其他 appears twice because two
     * different fields show it.
     */
    static final String ZHANG_WEI_LOOKUPS = "户主 良好 本科及以上 中国 汉族 非农业户口 务工 其他 在业 个体经营 治安巡逻 其他 重点优抚对象 "
            + "城镇职工养老保险 城镇职工医疗保险 中共党员 佛教 肢体残疾";

    /** Every option list of the screen on top has arrived: until then a save is refused. */
    static boolean listsIn(Activity a) {
        // A spinner with a single entry holds only its first item, which for the religion list is
        // 请选择 (see SelectItemManagerTest); a screen with no spinners counts as ready.
        return all(top(a), Spinner.class, new ArrayList<>()).stream().allMatch(sp -> sp.getCount() > 1);
    }

    static String texts(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        // Each id goes through text(), so an id missing from the top screen throws instead of
        // giving a partial string.
        for (int id : ids) sb.append(text(a, id)).append(' ');
        return sb.toString().trim();
    }

    static void tap(ListView list, int i) {
        // ListView keeps children only for visible rows, so the row is first scrolled into view
        // and laid out. Its child index is its position minus the first visible position; for
        // example, row 6 with row 3 first visible is child 3.
        list.setSelection(i);
        frames();
        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
    }

    /** Opens the resident list and the details of its row i. */
    PersonActivity openDetails(int i) {
        PersonActivity a = openPersons();
        // Twenty rows is the first page of the list, as the paging test shows.
        waitForRows(a, 20);
        tap(list(a), i);
        // btn_edit exists only once the details fragment is on top, which shows that the tap was
        // handled.
        waitUntil(() -> top(a).findViewById(R.id.btn_edit) != null);
        return a;
    }

    @Test
    public void residentListPagesByTwenty() throws Exception {
        MainActivity main = startApp();
        logIn("wangwei", "123456");
        main.findViewById(R.id.manage_person).performClick();
        PersonActivity a = open(PersonActivity.class, shadowOf(main).getNextStartedActivity());
        waitForRows(a, 20);
        // List rows mask the ID and phone numbers; the edit form later shows the full ID number.
        assertEquals("张伟 男 3713021980****1234 139****1234", row(list(a), 0));
        assertEquals("王芳 女 3713021982****4527 139****5678", row(list(a), 1));
        pullUp(list(a));
        // Pulling up appends a second page after the first twenty, three rows with the seeded
        // data.
        waitForRows(a, 23);
        assertEquals("郑凯 男 3713021976****0070 139****0023", row(list(a), 22));
        ((PullToRefreshListView) top(a).findViewById(R.id.listView)).setRefreshing(false);
        // The refresh started just above reloads from the first page only, so the count drops back
        // to twenty.
        waitForRows(a, 20);
    }

    @Test
    public void residentDetailsShowNamesAndOpenTheFamily() {
        logIn("wangwei", "123456");
        PersonActivity a = openDetails(0);
        waitUntil(() -> texts(a, LOOKUPS).equals(ZHANG_WEI_LOOKUPS));
        // Details show the ID and phone masked, as the list does.
        assertEquals("张伟 3713021980****1234 男 1980-01-01 139****1234 农村 是 否 否", texts(a, R.id.name, R.id.idnumber, R.id.gender,
                R.id.birthday, R.id.contact_num, R.id.accounts_nature, R.id.if_disabled_person, R.id.if_migration, R.id.if_sw_old_man));
        // Both family buttons hand the same family id to FamilyActivity and choose its fragment
        // through INIT_FRAGMENT.
        opensFamily(a, R.id.btn_family_house, "familyhouselist", "FamilyHouseListFragment");
        opensFamily(a, R.id.btn_family_person, "familymemberlist", "FamilyMemberListFragment");
    }

    void opensFamily(PersonActivity a, int button, String screen, String fragment) {
        click(a, button);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(FamilyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(screen, intent.getStringExtra("INIT_FRAGMENT"));
        // 2001 is the family of list row 0, the resident every caller here opens.
        assertEquals("2001", intent.getStringExtra("FAMILY_UUID"));
        FamilyActivity family = open(FamilyActivity.class, intent);
        // The class's simple name is compared, so renaming a fragment class breaks this check.
        assertEquals(fragment, family.getSupportFragmentManager().findFragmentById(R.id.content).getClass().getSimpleName());
    }

    static void set(Activity a, int id, String value) {
        ((EditText) top(a).findViewById(id)).setText(value);
    }

    static void save(Activity a, String toast) {
        click(a, R.id.btn_save);
        // Passes at once if the latest toast already has this text, so two saves in a row
        // expecting the same toast cannot tell the second one apart.
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addedResidentJoinsTheFamily() {
        logIn("wangwei", "123456");
        PersonActivity a = openPersons("INIT_FRAGMENT", "personadd", "FAMILY_UUID", "2002");
        Spinner relationship = top(a).findViewById(R.id.relationship_to_householder);
        // The relationship list has seven entries once loaded; saving before every option list is
        // in is refused with a different toast, as a later test shows.
        waitUntil(() -> relationship.getCount() == 7 && listsIn(a));
        // Each save reports the first empty required field in this order: name, ID number, gender,
        // birth date, relationship, phone. Filling them one at a time walks through every message.
        save(a, "姓名不能为空");
        set(a, R.id.name, "王小芳");
        save(a, "身份证号不能为空");
        set(a, R.id.idnumber, "371302201001010099");
        save(a, "性别不能为空");
        ((RadioGroup) top(a).findViewById(R.id.gender)).check(R.id.gender2);
        save(a, "出生年月不能为空");
        set(a, R.id.birthday, "2010-01-01");
        save(a, "与户主关系不能为空");
        // Entry 3 of the relationship list is the one the details later show as 子女.
        relationship.setSelection(3);
        save(a, "联系电话不能为空");
        set(a, R.id.contact_num, "13900000099");
        save(a, "保存成功");
        // The form is the activity's first screen, so a successful save finishes the activity
        // instead of going back.
        assertTrue("the form was the activity's only screen", a.isFinishing());
        String uuid = server.find("residents", "idnumber", "371302201001010099").get("userId").getAsString();
        PersonActivity details = openPersons("INIT_FRAGMENT", "persondetails", "PERSON_UUID", uuid);
        waitUntil(() -> texts(details, R.id.name, R.id.gender, R.id.relationship_to_householder).equals("王小芳 女 子女"));
        click(details, R.id.btn_family_person);
        // The new resident is linked to the family id the form was opened with.
        assertEquals("2002", shadowOf(details).getNextStartedActivity().getStringExtra("FAMILY_UUID"));
    }

    @Test
    public void editChangesTheResidentAndReloadsDetailsAndList() {
        logIn("wangwei", "123456");
        // The count before editing proves that the save changes the record instead of adding one.
        int residents = server.table("residents").size();
        PersonActivity a = openDetails(0);
        waitUntil(() -> texts(a, LOOKUPS).equals(ZHANG_WEI_LOOKUPS));
        click(a, R.id.btn_edit);
        waitUntil(() -> top(a).findViewById(R.id.btn_save) != null);
        assertEquals("371302198001011234", ((EditText) top(a).findViewById(R.id.idnumber)).getText().toString());
        // The edit form selects each spinner from the resident's stored value; religion sits at
        // position 2, which is 佛教 in its option list.
        assertEquals(2, ((Spinner) top(a).findViewById(R.id.religion_type)).getSelectedItemPosition());
        set(a, R.id.contact_num, "13912345678");
        save(a, "保存成功");
        // After saving, the screen returns to details, which reload and mask the new number.
        waitUntil(() -> top(a).findViewById(R.id.btn_edit) != null && text(a, R.id.contact_num).equals("139****5678"));
        a.onBackPressed();
        // Back shows the list, which is reloaded: row 0 has the new phone and the count stays at
        // twenty.
        waitUntil(() -> row(list(a), 0).equals("张伟 男 3713021980****1234 139****5678"));
        assertEquals(20, list(a).getCount());
        assertEquals(residents, server.table("residents").size());
    }

    @Test
    public void editFormIsFilledOnceItsOptionListsArrive() throws Exception {
        logIn("wangwei", "123456");
        // The option lists are held back so the edit form opens before they arrive.
        CountDownLatch lists = hold(server, StandInServer.CSDB + "ParaInfo");
        PersonActivity a = openDetails(0);
        waitUntil(() -> text(a, R.id.name).equals("张伟"));
        click(a, R.id.btn_edit);
        waitUntil(() -> top(a).findViewById(R.id.btn_save) != null);
        lists.countDown();
        // Selections are applied when the lists arrive late, not only when the form first opens.
        waitUntil(() -> ((Spinner) top(a).findViewById(R.id.religion_type)).getSelectedItemPosition() == 2);
        assertEquals("371302198001011234", ((EditText) top(a).findViewById(R.id.idnumber)).getText().toString());
        save(a, "保存成功");
        JsonObject saved = server.find("residents", "userId", "4001");
        assertEquals("1 2 4", saved.get("relationship_to_householder").getAsString() + " " + saved.get("religion_type").getAsString()
                + " " + saved.get("disabled_type").getAsString());
    }

    @Test
    public void failedOptionListsRefuseTheSaveAndLeaveTheSearchUnfiltered() {
        logIn("wangwei", "123456");
        int residents = server.table("residents").size();
        // The option-list route fails on every call for the rest of this test, so every spinner
        // keeps at most its first entry.
        server.on(StandInServer.CSDB + "ParaInfo", r -> StandInServer.fail(1, "字典暂不可用"));
        PersonActivity form = openPersons("INIT_FRAGMENT", "personadd", "FAMILY_UUID", "2002");
        set(form, R.id.name, "王小芳");
        set(form, R.id.idnumber, "371302201001010099");
        ((RadioGroup) top(form).findViewById(R.id.gender)).check(R.id.gender2);
        set(form, R.id.birthday, "2010-01-01");
        set(form, R.id.contact_num, "13900000099");
        // Relationship cannot be chosen from an empty list; the save is refused because the lists
        // are missing, and nothing is added.
        save(form, "选项还没有加载完成，请稍后再试");
        assertEquals(residents, server.table("residents").size());

        PersonActivity a = openPersons();
        waitForRows(a, 20);
        click(a, R.id.select);
        waitUntil(() -> top(a).findViewById(R.id.btn_select) != null);
        set(a, R.id.name, "张");
        click(a, R.id.btn_select);
        // Only the name filters this search: three residents match, while the search test finds
        // two once disability and religion filters are added.
        waitForRows(a, 3);
        assertEquals("张强 男 3713021968****0016 138****0005", row(list(a), 2));
    }

    @Test
    public void recreatedScreensKeepTheirResidentAndFamily() {
        logIn("wangwei", "123456");
        // Built through its controller so the activity can be recreated, as on a configuration
        // change.
        ActivityController<PersonActivity> details = Robolectric.buildActivity(PersonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class)).setup();
        waitForRows(details.get(), 20);
        tap(list(details.get()), 0);
        waitUntil(() -> top(details.get()).findViewById(R.id.btn_edit) != null && text(details.get(), R.id.name).equals("张伟"));
        // recreate() destroys the activity and builds a new one from its saved state; the details
        // must still show the same resident.
        details.recreate();
        PersonActivity a = details.get();
        waitUntil(() -> top(a).findViewById(R.id.btn_edit) != null && text(a, R.id.name).equals("张伟"));
        click(a, R.id.btn_family_person);
        // The family id survives too, so the family button still opens the right family.
        assertEquals("2001", shadowOf(a).getNextStartedActivity().getStringExtra("FAMILY_UUID"));

        ActivityController<PersonActivity> form = Robolectric.buildActivity(PersonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class)
                        .putExtra("INIT_FRAGMENT", "personadd").putExtra("FAMILY_UUID", "2002")).setup();
        PersonActivity f = form.get();
        waitUntil(() -> ((Spinner) top(f).findViewById(R.id.relationship_to_householder)).getCount() == 7 && listsIn(f));
        set(f, R.id.name, "王小芳");
        set(f, R.id.idnumber, "371302201001010099");
        ((RadioGroup) top(f).findViewById(R.id.gender)).check(R.id.gender2);
        set(f, R.id.birthday, "2010-01-01");
        ((Spinner) top(f).findViewById(R.id.relationship_to_householder)).setSelection(3);
        set(f, R.id.contact_num, "13900000099");
        // The entered fields, the relationship choice and the family id must all survive
        // recreation for the save below to post them.
        form.recreate();
        save(form.get(), "保存成功");
        JsonObject saved = server.find("residents", "idnumber", "371302201001010099");
        assertEquals("王小芳 2002", saved.get("name").getAsString() + " " + saved.get("family_uuid").getAsString());
    }

    @Test
    public void searchMatchesEveryFieldAndResetClearsThemAll() {
        logIn("wangwei", "123456");
        PersonActivity a = openPersons();
        waitForRows(a, 20);
        click(a, R.id.select);
        waitUntil(() -> top(a).findViewById(R.id.btn_reset) != null);
        List<Spinner> spinners = all(top(a), Spinner.class, new ArrayList<>());
        waitUntil(() -> listsIn(a));
        List<EditText> edits = all(top(a), EditText.class, new ArrayList<>());
        List<RadioGroup> groups = all(top(a), RadioGroup.class, new ArrayList<>());
        // Every field gets a non-empty value: text 1, the first button of each radio group and the
        // last entry of each spinner.
        edits.forEach(e -> e.setText("1"));
        groups.forEach(g -> g.check(g.getChildAt(0).getId()));
        spinners.forEach(sp -> sp.setSelection(sp.getCount() - 1));
        click(a, R.id.btn_reset);
        // Reset empties every text, unchecks every group (-1 means none checked) and returns every
        // spinner to its first entry.
        assertTrue(edits.stream().allMatch(e -> e.getText().length() == 0));
        assertTrue(groups.stream().allMatch(g -> g.getCheckedRadioButtonId() == -1));
        // The spinner's resource name is the assertion message, so a failure names the spinner
        // that was not reset.
        for (Spinner sp : spinners) assertEquals(sp.getResources().getResourceEntryName(sp.getId()), 0, sp.getSelectedItemPosition());

        set(a, R.id.name, "张");
        ((RadioGroup) top(a).findViewById(R.id.if_disabled_person)).check(R.id.if_disabled_person1);
        ((Spinner) top(a).findViewById(R.id.religion_type)).setSelection(2);
        click(a, R.id.btn_select);
        // Name, disability and religion together leave two of the three name matches.
        waitForRows(a, 2);
        assertEquals("张伟 男 3713021980****1234 139****1234", row(list(a), 0));
        assertEquals("张强 男 3713021968****0016 138****0005", row(list(a), 1));
    }

    @Test
    public void offlineAndEmptyStates() {
        logIn("wangwei", "123456");
        offline(true);
        PersonActivity a = openPersons();
        // With no network the list screen shows its no-network layout instead of rows.
        waitUntil(() -> top(a).findViewById(R.id.nonetwork_layout).getVisibility() == View.VISIBLE);
        offline(false);
        // The reload button retries once the network is back.
        click(a, R.id.reloadBtn);
        waitForRows(a, 20);
        offline(true);
        pullUp(list(a));
        // A failed next page only shows a toast; the rows already loaded stay.
        waitUntil(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, list(a).getCount());

        // Row 6 is tapped while offline; its details open with the no-network layout and load
        // after the reload.
        tap(list(a), 6);
        waitUntil(() -> top(a).findViewById(R.id.btn_edit) != null && top(a).findViewById(R.id.nonetwork_layout).getVisibility() == View.VISIBLE);
        offline(false);
        click(a, R.id.reloadBtn);
        waitUntil(() -> text(a, R.id.name).equals("刘洋"));
        assertEquals(View.GONE, top(a).findViewById(R.id.nonetwork_layout).getVisibility());
        click(a, R.id.btn_family_house);
        // A resident without family data gets toasts for the missing house and member lists.
        assertEquals("还没有家庭住房信息", ShadowToast.getTextOfLatestToast());
        click(a, R.id.btn_family_person);
        assertEquals("还没有家庭成员信息", ShadowToast.getTextOfLatestToast());

        // Back returns to the list, whose search screen is then used with a name that matches no
        // one.
        a.onBackPressed();
        click(a, R.id.select);
        waitUntil(() -> top(a).findViewById(R.id.btn_select) != null && listsIn(a));
        set(a, R.id.name, "无此人");
        click(a, R.id.btn_select);
        // nodata_layout may not exist until the empty result arrives, so it is checked for null
        // before its visibility is read.
        waitUntil(() -> top(a).findViewById(R.id.nodata_layout) != null && top(a).findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        assertEquals("没有居民列表信息", text(a, R.id.emptyTV));
    }
}

/*
 * Robolectric tests for the contacts tab, contact cards, the More screen, search, groups and the
 * shared contact picker. Activities are built directly from intents, and the OrgUi helpers find
 * rows by visible text, tap them, read the intent a screen started and pass results back. The
 * pickers are screens chained by startActivityForResult: contact picker, company, department. A
 * test builds each level from the intent the level above started, then calls deliver from the
 * innermost level outward. The department helper keeps the company screen it went through in a
 * field, so deliver(company, dept) must follow the department call that set it. Many tests also
 * seed the top-contacts table directly.
 */
package cc.vv.btong.module_organizational;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.TabWidget;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cc.vv.btong.BackendRule;
import cc.vv.btong.module.bt_main.ui.BTongActivity;
import cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity;
import cc.vv.btong.module_organizational.ui.activity.DepartmentActivity;
import cc.vv.btong.module_organizational.ui.activity.EnterpriseInformationActivity;
import cc.vv.btong.module_organizational.ui.activity.FirmContactsActivity;
import cc.vv.btong.module_organizational.ui.activity.MoreActivity;
import cc.vv.btong.module_organizational.ui.activity.MyGroupActivity;
import cc.vv.btong.module_organizational.ui.activity.OrgSearchActivity;
import cc.vv.btong.module_organizational.ui.activity.SearchViewMoreActivity;
import cc.vv.btong.module_organizational.ui.activity.SelectComActivity;
import cc.vv.btong.module_organizational.ui.activity.SelectContactActivity;
import cc.vv.btong.module_organizational.ui.activity.SelectDepartmentActivity;
import cc.vv.btong.module_organizational.ui.activity.SelectGroupMemberActivity;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.db.dao.AttentionDao;
import cc.vv.btongbaselibrary.db.dao.TopContactsDao;
import cc.vv.btongbaselibrary.db.table.TopContactsTable;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkimcomponent.lkim.bean.LKIMConversation;
import cc.vv.lkimcomponent.lkim.operate.LKIMGet;

import static cc.vv.btong.module_organizational.OrgUi.deliver;
import static cc.vv.btong.module_organizational.OrgUi.dialog;
import static cc.vv.btong.module_organizational.OrgUi.find;
import static cc.vv.btong.module_organizational.OrgUi.open;
import static cc.vv.btong.module_organizational.OrgUi.root;
import static cc.vv.btong.module_organizational.OrgUi.tap;
import static cc.vv.btong.module_organizational.OrgUi.tapRow;
import static cc.vv.btong.module_organizational.OrgUi.text;
import static cc.vv.btong.module_organizational.OrgUi.texts;
import static cc.vv.btong.module_organizational.OrgUi.type;
import static cc.vv.btong.module_organizational.OrgUi.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Contacts from the contacts tab against the backend stand-in (logged in as 张伟,
 * head office 研发部), and the rules of the shared contact picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    /**
     * Backend rule that OrgUi.loginAs and every screen in these tests call.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /** The tab shows my company; company -> sub-company / department -> members. */
    @Test
    public void browseCompanySubCompaniesAndDepartments() {
        // Logs in and switches to tab 3; the tab then loads the head company name.
        BTongActivity main = contactsTab();
        waitText(root(main), "博通科技有限公司");
        main.findViewById(R.id.rl_of_companyLayout).performClick();
        FirmContactsActivity firm = open(main, FirmContactsActivity.class);
        waitText(root(firm), "研发部");
        // The company screen lists sub-companies and departments with head counts: the research
        // department has 2 members and the market department 1.
        assertTrue(texts(root(firm)).containsAll(java.util.Arrays.asList(
                "子公司", "博通科技上海分公司", "博通科技深圳分公司", "部门", "研发部", "2人", "市场部", "1人")));

        tapRow(root(firm), "研发部");
        DepartmentActivity dept = open(firm, DepartmentActivity.class);
        waitText(root(dept), "赵敏");
        assertNotNull(find(root(dept), "张伟"));

        // The head company screen is still live, so tapping a sub-company row from it opens
        // another company screen.
        tapRow(root(firm), "博通科技深圳分公司");
        FirmContactsActivity shenzhen = open(firm, FirmContactsActivity.class);
        waitText(root(shenzhen), "11人");
        tapRow(root(shenzhen), "客服部");
        DepartmentActivity service = open(shenzhen, DepartmentActivity.class);
        waitText(root(service), "客服一组");
        assertTrue(texts(root(service)).containsAll(java.util.Arrays.asList("6人", "陈静", "刘洋")));
        // A member who belongs to a sub-group of the service department is not listed at the
        // department level; only the sub-group row shows, with its count.
        assertNull(find(root(service), "吴昊"));
    }

    /** Contacts pinned by chatting show on the tab (star when followed) and a long press removes one. */
    @Test
    public void pinnedContactsShowAndCanBeRemoved() {
        BTongActivity main = OrgUi.loginAs("13800000001");
        // After login the follow list is synced into AttentionDao. Waiting for p2 makes sure that
        // contact's star is known before the list is drawn.
        BackendRule.waitUntil(() -> AttentionDao.getInstance().queryById("p2") != null);
        // Pinned contacts are seeded straight into the table, so the tab shows p2 and p3 without
        // any chat happening.
        TopContactsDao.getInstance().insertOrUpdate(new TopContactsTable("p2", "李娜", null, "m2", "市场专员", "13800000002"));
        TopContactsDao.getInstance().insertOrUpdate(new TopContactsTable("p3", "王强", null, "m3", "销售总监", "13800000003"));
        showTab(main, 3);
        View li = OrgUi.row(root(main), "李娜");
        assertEquals(View.VISIBLE, li.findViewById(R.id.iv_contacts_item_starIcon).getVisibility());
        // p3 is pinned but not followed, so its star is hidden or absent.
        assertNotEquals(View.VISIBLE, OrgUi.row(root(main), "王强").findViewById(R.id.iv_contacts_item_starIcon).getVisibility());

        // The count is taken before the long press so that exactly one row is expected to
        // disappear from the table.
        int pinned = TopContactsDao.getInstance().queryAllDesc().size();
        OrgUi.row(root(main), "王强").performLongClick();
        tap(dialog(), "删除");
        BackendRule.waitUntil(() -> find(root(main), "王强") == null);
        assertEquals(pinned - 1, TopContactsDao.getInstance().queryAllDesc().size());
    }

    /** A contact card and its actions: call, message, voice/video, own card. */
    @Test
    public void contactCardAndItsActions() {
        OrgUi.loginAs("13800000001");
        // Card for member m4, opened while logged in as m1.
        ContactsInformationActivity card = card("m4");
        waitText(root(card), "赵敏");
        assertTrue(texts(root(card)).containsAll(java.util.Arrays.asList(
                "博通科技有限公司", "研发部", "13800000004", "职位", "前端工程师", "zhaomin@example.com")));

        card.findViewById(R.id.rl_cia_mobile).performClick();
        // The permission is granted after the row click and before tapping the call button,
        // because the call is placed only on confirming.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(dialog(), "呼叫");
        // started filters the started intents by the predicate, so other starts made by the card
        // do not get in the way.
        Intent call = OrgUi.started(card, i -> Intent.ACTION_CALL.equals(i.getAction()));
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000004", call.getDataString());

        card.findViewById(R.id.btn_cia_sendVoice).performClick();
        assertTrue(texts(dialog()).containsAll(java.util.Arrays.asList("语音通话", "视频通话")));

        card.findViewById(R.id.btn_cia_sendMessage).performClick();
        // The message button opens a chat keyed by the contact's passport id p4, not by the member
        // id.
        assertEquals("p4", OrgUi.startedWith(card, "KEY_IM_ACCOUNT").getStringExtra("KEY_IM_ACCOUNT"));

        // m1 is the logged-in member, so its card is titled as the user's own and hides the
        // send-message layout.
        ContactsInformationActivity own = card("m1");
        waitText(root(own), "我的名片");
        assertEquals(View.GONE, own.findViewById(R.id.ll_cia_sendLayout).getVisibility());
    }

    /** The company row of a card opens the company's details. */
    @Test
    public void companyDetailsFromACard() {
        OrgUi.loginAs("13800000001");
        ContactsInformationActivity card = card("m3");
        waitText(root(card), "博通科技上海分公司");
        // The company row opens the details of the company that the card belongs to.
        card.findViewById(R.id.layout_cia_company).performClick();
        EnterpriseInformationActivity company = open(card, EnterpriseInformationActivity.class);
        waitText(root(company), "博通上海");
        assertTrue(texts(root(company)).containsAll(java.util.Arrays.asList(
                "博通科技上海分公司", "上海市浦东新区世纪大道100号", "021-66660000")));
        company.findViewById(R.id.rl_cia_mobile).performClick();
        // Tapping the phone row of the company screen opens a dialog showing the same number.
        waitText(dialog(), "021-66660000");
    }

    /** Follow and unfollow from the card's "more" screen; the card and list show the star. */
    @Test
    public void followAndUnfollow() {
        OrgUi.loginAs("13800000001");
        ContactsInformationActivity card = card("m3");
        waitText(root(card), "王强");
        assertEquals(View.GONE, card.findViewById(R.id.iv_cia_followIcon).getVisibility());
        // The right-hand button of the shared top bar opens the card's More screen.
        card.findViewById(cc.vv.btongbaselibrary.R.id.rl_vtb_right_layout).performClick();
        MoreActivity more = open(card, MoreActivity.class);

        // Each switch tap flips the follow state: the first follows and shows its toast, the
        // second unfollows.
        more.findViewById(R.id.sb_ma_switch).performClick();
        BackendRule.waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(AttentionDao.getInstance().queryById("p3"));
        // A fresh card is built after each change because an open card does not re-read the follow
        // state.
        ContactsInformationActivity followed = card("m3");
        waitText(root(followed), "王强");
        assertEquals(View.VISIBLE, followed.findViewById(R.id.iv_cia_followIcon).getVisibility());

        more.findViewById(R.id.sb_ma_switch).performClick();
        BackendRule.waitUntil(() -> "取消关注".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AttentionDao.getInstance().queryById("p3"));
        ContactsInformationActivity again = card("m3");
        waitText(root(again), "王强");
        assertEquals(View.GONE, again.findViewById(R.id.iv_cia_followIcon).getVisibility());
    }

    /** A card goes to one picked contact as a chat message, or to several through a new group. */
    @Test
    public void sendACardToOneOrSeveral() {
        OrgUi.loginAs("13800000001");
        // more() waits for the card's name before opening More, so the contact is already loaded.
        MoreActivity more = more("m3");
        more.findViewById(R.id.rl_ma_sendName).performClick();
        SelectContactActivity pick = open(more, SelectContactActivity.class);
        waitText(root(pick), "博通科技有限公司");
        SelectDepartmentActivity dept = department(pick, "市场部");
        tapRow(root(dept), "李娜");
        // Picking one member shows a confirm count of 1. Clicking it returns the pick to the
        // company level, which hands it to the contact picker, which hands it to More.
        waitText(root(dept), "确定(1)").performClick();
        // company is the screen the department() call above went through.
        deliver(company, dept);
        deliver(pick, company);
        deliver(more, pick);
        // With one recipient the card is sent as a chat message to p2; its attributes carry the
        // name and member id of the contact being shared.
        BackendRule.waitUntil(() -> LKIMGet.getInstance().getConversation("p2") != null);
        LKIMConversation chat = LKIMGet.getInstance().getConversation("p2");
        assertEquals("王强", chat.getLastLKIMMessage().getAttribute("cardName", ""));
        assertEquals("m3", chat.getLastLKIMMessage().getAttribute("cardMemberId", ""));

        // Pinning two contacts lets the picker's first page offer both without walking the company
        // tree.
        TopContactsDao.getInstance().insertOrUpdate(new TopContactsTable("p2", "李娜", null, "m2", "市场专员", "13800000002"));
        TopContactsDao.getInstance().insertOrUpdate(new TopContactsTable("p4", "赵敏", null, "m4", "前端工程师", "13800000004"));
        MoreActivity again = more("m3");
        again.findViewById(R.id.rl_ma_sendName).performClick();
        pick = open(again, SelectContactActivity.class);
        tapRow(root(pick), "李娜");
        tapRow(root(pick), "赵敏");
        // Two recipients make More create a new group instead of sending directly; its id comes
        // back as the chat account of the started intent.
        waitText(root(pick), "确定(2)").performClick();
        deliver(again, pick);
        Intent group = OrgUi.startedWith(again, "KEY_IM_ACCOUNT");
        String groupId = group.getStringExtra("KEY_IM_ACCOUNT");
        assertNotNull(groupId);
        MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        waitText(root(groups), "张伟的群聊");
        // The new group counts 3: the two picked contacts plus the sender.
        assertNotNull(find(root(groups), "3人"));
    }

    /** My groups with their head counts; a tap opens the group chat. */
    @Test
    public void myGroups() {
        BTongActivity main = contactsTab();
        waitText(root(main), "我的群组");
        main.findViewById(R.id.eiv_of_myOrg).performClick();
        MyGroupActivity groups = open(main, MyGroupActivity.class);
        waitText(root(groups), "研发交流群");
        assertNotNull(find(root(groups), "4人"));
        // A name that is only a department does not appear among the groups.
        assertNull(find(root(groups), "市场部"));
        tapRow(root(groups), "研发交流群");
        assertEquals("g1", OrgUi.startedWith(groups, "KEY_IM_ACCOUNT").getStringExtra("KEY_IM_ACCOUNT"));
        // Opening a group chat also finishes the groups screen.
        assertTrue(groups.isFinishing());
    }

    /** Search contacts and groups; two of each show, the rest behind "more". */
    @Test
    public void searchContactsAndGroups() {
        OrgUi.loginAs("13800000001");
        OrgSearchActivity search = Robolectric.buildActivity(OrgSearchActivity.class).setup().get();
        // The keyword matches groups only, so the contacts section stays hidden.
        type(search, R.id.et_osa_keyword, "研发");
        waitText(root(search), "研发交流群");
        assertEquals(View.GONE, search.findViewById(R.id.ll_osa_contactsLayout).getVisibility());

        // A phone-number prefix matches many members. The screen shows two and offers the
        // load-more link for the rest.
        type(search, R.id.et_osa_keyword, "139000000");
        waitText(root(search), "陈静(客服部)");
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_osa_member_loadMore).getVisibility());
        search.findViewById(R.id.tv_osa_member_loadMore).performClick();
        SearchViewMoreActivity all = open(search, SearchViewMoreActivity.class);
        waitText(root(all), "陈静(客服部)");
        // The more screen filters again by its own keyword, dropping members who no longer match.
        type(all, R.id.et_svma_keyword, "胡");
        BackendRule.waitUntil(() -> find(root(all), "陈静(客服部)") == null);
        tapRow(root(all), "胡斌(客服一组)");
        // Tapping a result opens that member's card by memberId m21.
        assertEquals("m21", OrgUi.startedWith(all, "memberId").getStringExtra("memberId"));
    }

    /** The picker walks company -> department and hands the picks back through every level. */
    @Test
    public void pickerWalksCompanyAndDepartment() {
        OrgUi.loginAs("13800000001");
        // Type 2 with no maximum, with KEY_SHOW_MYSELF left unset.
        SelectContactActivity pick = picker(2, null, 0);
        SelectDepartmentActivity dept = department(pick, "研发部");
        tapRow(root(dept), "赵敏");
        waitText(root(dept), "确定(1)").performClick();
        deliver(company, dept);
        // The company screen finishes once it forwards the department's result, and the picker
        // then finishes with its own result code.
        assertTrue(company.isFinishing());
        deliver(pick, company);
        assertTrue(pick.isFinishing());
        assertEquals(BTResultCode.SelectContactActivity_RESULT_CODE, shadowOf(pick).getResultCode());
        // Multi-select results come back as a list under more_contacts_key; this one holds p4.
        List<ContactsObj> picked = shadowOf(pick).getResultIntent().getParcelableArrayListExtra("more_contacts_key");
        assertEquals(1, picked.size());
        assertEquals("p4", picked.get(0).passportId);
    }

    /** Picker rules: type 1 answers the first tap; a maximum stops further picks; myself hidden unless asked for. */
    @Test
    public void pickerRules() {
        OrgUi.loginAs("13800000001");
        TopContactsDao.getInstance().insertOrUpdate(new TopContactsTable("p2", "李娜", null, "m2", "市场专员", "13800000002"));
        TopContactsDao.getInstance().insertOrUpdate(new TopContactsTable("p3", "王强", null, "m3", "销售总监", "13800000003"));

        // Type 1 has no confirm bar. The first tap ends the picker with that contact under
        // result_key.
        SelectContactActivity single = picker(1, null, 0);
        assertEquals(View.GONE, single.findViewById(R.id.rl_sca_confirmLayout).getVisibility());
        tapRow(root(single), "王强");
        assertEquals(BTResultCode.SelectContactActivity_RESULT_CODE, shadowOf(single).getResultCode());
        assertEquals("p3", ((ContactsObj) shadowOf(single).getResultIntent().getParcelableExtra("result_key")).passportId);

        // Type 7 with a maximum of 1: the second tap is refused with the limit toast, and the
        // counter stays at 1/1.
        SelectContactActivity capped = picker(7, null, 1);
        tapRow(root(capped), "李娜");
        tapRow(root(capped), "王强");
        assertEquals("人员已达上限", ShadowToast.getTextOfLatestToast());
        waitText(root(capped), "确定(1/1)");

        // Without KEY_SHOW_MYSELF the logged-in member is left out of department lists. Type 5
        // with the flag set to true lists them.
        SelectDepartmentActivity hidden = department(picker(2, null, 0), "研发部");
        waitText(root(hidden), "赵敏");
        assertNull(find(root(hidden), "张伟"));
        SelectDepartmentActivity shown = department(picker(5, true, 0), "研发部");
        waitText(root(shown), "张伟");
    }

    /** Picker rules: departments whose members reach the maximum exactly are both taken and counted in full. */
    @Test
    public void departmentsReachingTheMaximumExactlyAreTaken() {
        OrgUi.loginAs("13800000001");
        // Maximum 3. Selecting the research department adds its 2 members (2/3), and the market
        // department adds 1, reaching 3/3 exactly. That must be accepted with no limit toast, and
        // both departments come back under more_dept_key.
        SelectContactActivity pick = picker(2, null, 3);
        pick.findViewById(R.id.rl_sca_companyLayout).performClick();
        SelectComActivity firm = Robolectric.buildActivity(SelectComActivity.class,
                shadowOf(pick).getNextStartedActivityForResult().intent).setup().get();
        // The selection icon inside the row is clicked, not the row, so the department is taken
        // whole instead of opened.
        OrgUi.row(root(firm), "研发部").findViewById(R.id.iv_contacts_item_selected).performClick();
        waitText(root(firm), "确定(2/3)");
        OrgUi.row(root(firm), "市场部").findViewById(R.id.iv_contacts_item_selected).performClick();
        assertNotEquals("人员已达上限", ShadowToast.getTextOfLatestToast());
        waitText(root(firm), "确定(3/3)").performClick();
        assertEquals(2, shadowOf(firm).getResultIntent().getParcelableArrayListExtra("more_dept_key").size());
    }

    /** Pick members of one of my groups (myself left out), all at once, and hand them back. */
    @Test
    public void pickGroupMembers() {
        OrgUi.loginAs("13800000001");
        // select_type 10 makes a group tap open member selection for a result instead of a chat.
        MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class,
                new Intent().putExtra("select_type", 10)).setup().get();
        tapRow(root(groups), "研发交流群");
        Intent next = shadowOf(groups).getNextStartedActivityForResult().intent;
        // The member cap passed to the member screen is expected to be 19.
        assertEquals(19, next.getIntExtra("KEY_PARAM_MEMBER_MAX", 0));
        // Checks that the started intent resolves to an activity the package manager knows.
        assertNotNull(groups.getPackageManager().resolveActivity(next, 0));
        SelectGroupMemberActivity members = Robolectric.buildActivity(SelectGroupMemberActivity.class, next).setup().get();
        waitText(root(members), "王强");
        assertNull(find(root(members), "张伟"));
        members.findViewById(R.id.tv_sgma_allSel).performClick();
        members.findViewById(cc.vv.btongbaselibrary.R.id.rl_vtb_right_layout).performClick();
        assertEquals(BTResultCode.SelectGroupMemberActivity_RESULT_CODE, shadowOf(members).getResultCode());
        ArrayList<Parcelable> picked = shadowOf(members).getResultIntent().getParcelableArrayListExtra("more_contacts_key");
        // The group has 4 members, the logged-in one is hidden, so select-all returns 3.
        assertEquals(3, picked.size());
    }

    /**
     * Logs in as the first test account and shows the contacts tab at index 3.
     */
    private BTongActivity contactsTab() {
        BTongActivity main = OrgUi.loginAs("13800000001");
        showTab(main, 3);
        return main;
    }

    private static void showTab(BTongActivity main, int index) {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
        // The condition is always true, so this returns after waitUntil's first check; it gives
        // the click's queued work one pass.
        BackendRule.waitUntil(() -> true);
    }

    /**
     * Builds and sets up a card directly from a memberId extra, without going through a list.
     */
    private static ContactsInformationActivity card(String memberId) {
        return Robolectric.buildActivity(ContactsInformationActivity.class,
                new Intent().putExtra("memberId", memberId)).setup().get();
    }

    private static MoreActivity more(String memberId) {
        ContactsInformationActivity card = card(memberId);
        // Waits until the card shows a name, so More is opened for a contact that has already
        // loaded.
        BackendRule.waitUntil(() -> text(card, R.id.tv_cia_contactsName).length() > 0);
        card.findViewById(cc.vv.btongbaselibrary.R.id.rl_vtb_right_layout).performClick();
        return open(card, MoreActivity.class);
    }

    /**
     * select_type and KEY_PARAM_MEMBER_MAX are always set. KEY_SHOW_MYSELF is added only when
     * showMyself is non-null, so null tests the default. The method returns once the company row
     * has loaded.
     */
    private static SelectContactActivity picker(int type, Boolean showMyself, int max) {
        Intent intent = new Intent().putExtra("select_type", type).putExtra("KEY_PARAM_MEMBER_MAX", max);
        if (showMyself != null) {
            intent.putExtra("KEY_SHOW_MYSELF", showMyself);
        }
        SelectContactActivity pick = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
        waitText(root(pick), "博通科技有限公司");
        return pick;
    }

    /** The company screen the last department() went through. */
    private SelectComActivity company;

    /**
     * Walks the contact picker to the company screen and on to the named department, building each
     * level from the intent the previous one started. It keeps the company screen in the company
     * field, so a test can later call deliver(company, dept). Another call overwrites that field.
     */
    private SelectDepartmentActivity department(SelectContactActivity pick, String name) {
        pick.findViewById(R.id.rl_sca_companyLayout).performClick();
        Intent toCompany = shadowOf(pick).getNextStartedActivityForResult().intent;
        company = Robolectric.buildActivity(SelectComActivity.class, toCompany).setup().get();
        tapRow(root(company), name);
        Intent toDept = shadowOf(company).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SelectDepartmentActivity.class, toDept).setup().get();
    }
}

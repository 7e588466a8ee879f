/*
 * Exercises global search opened from the contacts tab of the main screen. It covers combined
 * results, per-kind tabs with paging, chat-record search, history, contact actions, the "more" and
 * category searches, and cancel. Every test starts with searchFromContactsTab, which logs in with
 * OrgUi.loginAs and opens AllSearchActivity from the org search button. type() sets the search
 * text and advances the main looper past the screens' typing pause so the search runs. Chat tests
 * first send messages with chatWithLiNa through the in-process IM. Results are read with OrgUi's
 * text and row helpers, and started screens are built with OrgUi.open.
 */
package cc.vv.btong.module_globalsearch;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TabWidget;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.vv.btong.BackendRule;
import cc.vv.btong.module.bt_main.ui.BTongActivity;
import cc.vv.btong.module_globalsearch.activity.AllSearchActivity;
import cc.vv.btong.module_globalsearch.activity.MoreChatSearchActivity;
import cc.vv.btong.module_globalsearch.activity.MoreSearchActivity;
import cc.vv.btong.module_globalsearch.activity.SpecifySearchActivity;
import cc.vv.btong.module_globalsearch.fragment.SearchContactFragment;
import cc.vv.btong.module_organizational.OrgUi;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.dao.SearchHistoryDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.db.table.SearchHistoryTable;
import cc.vv.lkimcomponent.lkim.bean.LKIMConversation;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.operate.LKIMGet;

import static cc.vv.btong.module_organizational.OrgUi.dialog;
import static cc.vv.btong.module_organizational.OrgUi.find;
import static cc.vv.btong.module_organizational.OrgUi.open;
import static cc.vv.btong.module_organizational.OrgUi.root;
import static cc.vv.btong.module_organizational.OrgUi.row;
import static cc.vv.btong.module_organizational.OrgUi.startedWith;
import static cc.vv.btong.module_organizational.OrgUi.tap;
import static cc.vv.btong.module_organizational.OrgUi.tapRow;
import static cc.vv.btong.module_organizational.OrgUi.texts;
import static cc.vv.btong.module_organizational.OrgUi.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Global search against the backend stand-in and the local chat store, logged in as 张伟.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** All results: groups and contacts (three each, then "more") and matching chats. */
    @Test
    public void searchAll() {
        AllSearchActivity search = searchFromContactsTab();
        chatWithLiNa("研发周报发了", "研发进度如何");
        // The phone prefix matches five contacts. The combined view shows three plus a "more" link
        // with the count of five, so a further match is absent.
        type(search, "13800000");
        waitText(root(search), "查看更多联系人(5)");
        assertTrue(texts(root(search)).toString(), texts(root(search)).containsAll(Arrays.asList("联系人", "张伟(研发部)", "李娜(市场部)", "王强(销售部)")));
        assertNull(find(root(search), "赵敏(研发部)"));

        type(search, "研发");
        // Two of the sent messages contain the keyword, so the chat row reports two records.
        waitText(root(search), "2条相关聊天记录");
        assertTrue(texts(root(search)).toString(), texts(root(search)).containsAll(Arrays.asList("群组", "研发交流群(4人)", "聊天记录", "李娜(市场部)")));
    }

    /** The contacts tab pages through results; the groups tab lists groups. */
    @Test
    public void contactAndGroupTabsWithPaging() {
        AllSearchActivity search = searchFromContactsTab();
        // Tab 1 of the pager is contacts; setting the current page is enough to switch tabs.
        tab(search, 1);
        type(search, "139000000");
        waitText(root(search), "陈静(客服部)");
        RecyclerView list = search.findViewById(R.id.rv_fscon_list);
        // The first page holds 10 contacts. onLoadMoreRequested is called directly, as scrolling
        // to the end would, and the 11th arrives.
        assertEquals(10, adapterCount(list));
        ((SearchContactFragment) fragment(search, 1)).onLoadMoreRequested();
        BackendRule.waitUntil(() -> adapterCount(list) == 11);

        tab(search, 2);
        type(search, "研发");
        waitText(root(search), "研发交流群(4人)");
    }

    /** The chats tab lists conversations with matches; one opens its matching messages, and a message the chat. */
    @Test
    public void chatRecords() {
        AllSearchActivity search = searchFromContactsTab();
        chatWithLiNa("研发周报发了", "研发进度如何", "周末愉快");
        tab(search, 3);
        type(search, "研发");
        // Of the three messages sent, only the two with the keyword are listed under the chat.
        tapRow(root(search), "2条相关聊天记录");
        MoreChatSearchActivity chats = open(search, MoreChatSearchActivity.class);
        waitText(root(chats), "“李娜”的聊天记录");
        waitText(root(chats), "研发进度如何");
        assertNotNull(find(root(chats), "研发周报发了"));
        assertNull(find(root(chats), "周末愉快"));
        tapRow(root(chats), "研发进度如何");
        // Tapping a message starts the chat with p2 under KEY_IM_ACCOUNT.
        assertEquals("p2", startedWith(chats, "KEY_IM_ACCOUNT").getStringExtra("KEY_IM_ACCOUNT"));
    }

    /** A group or contact result opens its chat and goes into the history, which searches again or clears. */
    @Test
    public void openResultsAndUseHistory() {
        AllSearchActivity search = searchFromContactsTab();
        type(search, "研发");
        tapRow(root(search), "研发交流群(4人)");
        // A group result starts its chat under IM_ACCOUNT, while a contact result uses
        // KEY_IM_ACCOUNT below.
        assertEquals("g1", startedWith(search, "IM_ACCOUNT").getStringExtra("IM_ACCOUNT"));
        type(search, "李娜");
        tapRow(root(search), "李娜(市场部)");
        assertEquals("p2", startedWith(search, "KEY_IM_ACCOUNT").getStringExtra("KEY_IM_ACCOUNT"));
        // Each history row stores the search type and the shown name; the group's name is stored
        // without its member count.
        List<String> history = new ArrayList<>();
        for (SearchHistoryTable h : SearchHistoryDao.getInstance().queryAll()) {
            history.add(h.searchType + " " + h.keyword);
        }
        assertTrue(history.toString(), history.containsAll(Arrays.asList("TYPE_GROUP 研发交流群", "TYPE_SINGLE 李娜(市场部)")));

        // A new search screen shows the history before anything is typed, and tapping an entry
        // opens it again.
        AllSearchActivity again = Robolectric.buildActivity(AllSearchActivity.class).setup().get();
        waitText(root(again), "研发交流群");
        tap(root(again), "研发交流群");
        assertEquals("g1", startedWith(again, "IM_ACCOUNT").getStringExtra("IM_ACCOUNT"));
        // The delete icon clears the history, both on screen and in the stored table.
        again.findViewById(R.id.iv_llfv_delete).performClick();
        BackendRule.waitUntil(() -> find(root(again), "李娜(市场部)") == null);
        assertTrue(SearchHistoryDao.getInstance().queryAll().isEmpty());
    }

    /** A contact result's phone icon offers calls; its person icon opens the card. */
    @Test
    public void callOrViewAContactFromAResult() {
        AllSearchActivity search = searchFromContactsTab();
        type(search, "赵敏");
        View zhao = row(root(search), "赵敏(研发部)");
        // iv_asci_man opens the member card with memberId m4.
        zhao.findViewById(R.id.iv_asci_man).performClick();
        assertEquals("m4", startedWith(search, "memberId").getStringExtra("memberId"));

        zhao.findViewById(R.id.iv_asci_phone).performClick();
        View calls = dialog();
        assertTrue(texts(calls).containsAll(Arrays.asList("普通电话", "网络电话", "视频通话", "多人会议")));
        // CALL_PHONE is granted before the normal call is chosen, so the screen starts ACTION_CALL
        // with the contact's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(calls, "普通电话");
        Intent call = OrgUi.started(search, i -> Intent.ACTION_CALL.equals(i.getAction()));
        assertEquals("tel:13800000004", call.getDataString());
    }

    /** The "more" search finds micro-apps, a category search pages one kind, cancel closes every search screen. */
    @Test
    public void moreCategoryAndCancel() {
        AllSearchActivity search = searchFromContactsTab();
        type(search, "审批");
        tap(root(search), "搜索“*");
        MoreSearchActivity more = open(search, MoreSearchActivity.class);
        waitText(root(more), "审批");
        assertNotNull(find(root(more), "微应用"));
        tapRow(root(more), "审批");
        String url = startedWith(more, "WEB_APP_LOAD_URL").getStringExtra("WEB_APP_LOAD_URL");
        // Only the end of the URL is checked, since the start is the build's base address.
        assertTrue(url.endsWith("web/app/approval"));

        // tv_fsa_app opens the micro-app category search, whose hint names the category.
        search.findViewById(R.id.tv_fsa_app).performClick();
        SpecifySearchActivity apps = open(search, SpecifySearchActivity.class);
        assertEquals("微应用", ((EditText) apps.findViewById(R.id.et_ascs_search)).getHint().toString());
        ((EditText) apps.findViewById(R.id.et_ascs_search)).setText("考勤");
        // Text set directly on the field still needs the typing pause to pass before the search
        // runs.
        debounce();
        waitText(root(apps), "考勤");
        assertNull(find(root(apps), "审批"));

        // Cancel in the category search finishes all three search screens at once.
        apps.findViewById(R.id.ll_cancel).performClick();
        assertTrue(apps.isFinishing());
        assertTrue(more.isFinishing());
        assertTrue(search.isFinishing());
    }

    private AllSearchActivity searchFromContactsTab() {
        BTongActivity main = OrgUi.loginAs("13800000001");
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
        BackendRule.waitUntil(() -> main.findViewById(cc.vv.btong.module_organizational.R.id.org_search) != null);
        main.findViewById(cc.vv.btong.module_organizational.R.id.org_search).performClick();
        return open(main, AllSearchActivity.class);
    }

    /** Messages sent to 李娜 once the main screen's IM login is done, as the chat screen sends them. */
    private static void chatWithLiNa(String... texts) {
        // Advances the main looper 600 ms so the IM login started by the main screen can run
        // before the test waits for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        BackendRule.waitUntil(() -> com.hyphenate.chat.EMClient.getInstance().isLoggedInBefore());
        // Stores p2 as a local account so the chat with p2 has a name to show.
        AccountDao.getInstance().createOrUpdate(new AccountTable("p2", "李娜", null, "m2", "市场专员"));
        // the in-process IM keeps its chats for the whole test run: start this chat empty
        LKIMConversation old = LKIMGet.getInstance().getConversation("p2");
        if (old != null) {
            old.clearAllMessage();
        }
        for (String text : texts) {
            IMSend.getInstance().sendTxt("p2", text, LKIMChatType.SingleChat);
        }
        BackendRule.waitUntil(() -> true);
    }

    private static void type(android.app.Activity search, String text) {
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        debounce();
    }

    /** Lets the screens' 400 ms typing pause pass. */
    private static void debounce() {
        // 450 ms covers the 400 ms typing pause with some margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
    }

    private static void tab(AllSearchActivity search, int index) {
        ((ViewPager) search.findViewById(R.id.vp_aas_search)).setCurrentItem(index);
        BackendRule.waitUntil(() -> true);
    }

    private static android.support.v4.app.Fragment fragment(AllSearchActivity search, int index) {
        ViewPager pager = search.findViewById(R.id.vp_aas_search);
        // instantiateItem returns the page's fragment from the pager, so the test can call its
        // methods directly.
        return (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    private static int adapterCount(RecyclerView list) {
        // Counts the data list rather than getItemCount, which in BaseQuickAdapter also counts
        // header, footer and load-more views.
        return ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().size();
    }
}

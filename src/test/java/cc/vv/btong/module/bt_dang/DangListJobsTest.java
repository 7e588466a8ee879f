/*
 * Robolectric tests that drive the Dang tab fragment as the logged-in account, with the backend
 * run under BackendRule. Most tests first put Dangs on the backend through DangTestSupport's HTTP
 * helpers and then call openTab, so the first list load already sees them. The push test opens the
 * tab first and sends afterwards. Because loading is asynchronous, the helpers page, listView and
 * clickMore locate the RecyclerView inside a ViewPager page, and every check polls with
 * BackendRule.waitUntil rather than asserting at once. Results are read from the DangItemAdapter
 * rows or, where the UI cannot show them, from a direct backend query.
 */
package cc.vv.btong.module.bt_dang;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.ui.activity.DangNoticeCountInfoActivity;
import cc.vv.btong.module.bt_dang.ui.activity.DangOneWaySearchActivity;
import cc.vv.btong.module.bt_dang.ui.adapter.DangItemAdapter;
import cc.vv.btong.module.bt_dang.ui.fragment.DangFragment;
import cc.vv.btongbaselibrary.component.service.center.jpush.JPushReceiver;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;

import static cc.vv.btong.module.bt_dang.DangTestSupport.ZHANG;
import static cc.vv.btong.module.bt_dang.DangTestSupport.ZHAO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Dang tab as 张伟 sees it, with Dangs 赵敏 sends through the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DangListJobsTest {

    /**
     * JUnit rule wrapped around each test; its static helpers waitUntil, settle and nextStarted
     * are the polling and intent tools used below.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Both fields are set only by openTab, so page, listView, clickMore and title must not run
     * before it.
     */
    private DangFragment tab;
    private ViewPager pager;

    /**
     * Login comes first because the fragment loads its lists for the logged-in account when it is
     * shown.
     */
    private void openTab() {
        DangTestSupport.login("13800000001", "123456");
        DangTestSupport.Host host = Robolectric.buildActivity(DangTestSupport.Host.class).setup().get();
        tab = host.show(new DangFragment());
        pager = tab.getView().findViewById(R.id.vp_fd_dang);
    }

    /** The list of tab page i once it holds at least n rows. */
    private DangItemAdapter page(int i, int n) {
        // Switching pages first lets the pager create that page's fragment, which starts its own
        // load.
        pager.setCurrentItem(i);
        // One-slot array so the lambda, which can only capture effectively final locals, can hand
        // the adapter it found back to the caller.
        DangItemAdapter[] found = new DangItemAdapter[1];
        BackendRule.waitUntil(() -> {
            // Any step may still be null while the page is not inflated or its adapter not yet
            // set; the null checks keep polling instead of throwing.
            View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
            RecyclerView list = root == null ? null : root.findViewById(R.id.rv_fda_dang_all);
            found[0] = list == null ? null : (DangItemAdapter) list.getAdapter();
            // With n of 0 this only waits for the adapter to exist, which is how an empty list is
            // awaited.
            return found[0] != null && found[0].getData().size() >= n;
        });
        return found[0];
    }

    /**
     * Only valid once page(i, ...) has run, because an uncreated page has no view and this would
     * throw.
     */
    private RecyclerView listView(int i) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.rv_fda_dang_all);
    }

    private BaseTopBarView title() {
        return tab.getView().findViewById(R.id.btbv_fd_title);
    }

    @Test
    public void browseTheFourListsWithPaging() {
        String zhao = DangTestSupport.token(ZHAO);
        // Twenty-two received Dangs are more than the first load of 20 rows, so paging is needed
        // to see them all.
        for (int i = 0; i < 22; i++) {
            DangTestSupport.sendText(zhao, "通知" + i, "p1");
        }
        String zhang = DangTestSupport.token(ZHANG);
        // One sent Dang stays in the lists and one is deleted, so the bin holds exactly one. Page
        // 0 ends with 22 + 1 = 23 rows.
        DangTestSupport.sendText(zhang, "发给赵敏", "p4");
        String gone = DangTestSupport.sendText(zhang, "要删的", "p4");
        DangTestSupport.form(zhang, "api/dang/dang/deletes", "dangIds=" + gone);
        openTab();

        // The first load stops at 20 rows. It is newest first, so the account's own last live send
        // sits on top.
        DangItemAdapter all = page(0, 20);
        assertEquals(20, all.getData().size());
        assertEquals("发给赵敏", all.getData().get(0).sendContent);
        // Lets pending main-thread work such as layout run before scrolling, so the last row
        // exists to scroll to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Scrolling to the last of the 20 rows triggers the next load, which adds the remaining 3
        // rows, giving 23.
        listView(0).scrollToPosition(listView(0).getAdapter().getItemCount() - 1);
        BackendRule.waitUntil(() -> all.getData().size() == 23);

        // Page 1 holds only received Dangs, so its newest is the last of the 22, index 21.
        assertEquals("通知21", page(1, 20).getData().get(0).sendContent);
        DangItemAdapter sent = page(2, 1);
        assertEquals(1, sent.getData().size());
        // Page 2 is the sent list; its single row is flagged as sent by this account.
        assertEquals("1", sent.getData().get(0).isSender);
        DangItemAdapter bin = page(3, 1);
        assertEquals("要删的", bin.getData().get(0).sendContent);
        // On the bin page the title's right button turns into the clear-list action.
        assertEquals(title().getRightTV().getText().toString(), "清空列表");
    }

    @Test
    public void noticeBannerAndNoticeCentre() {
        String zhao = DangTestSupport.token(ZHAO);
        DangTestSupport.sendText(zhao, "明天开会", "p1");
        DangTestSupport.sendText(zhao, "带上电脑", "p1");
        String zhang = DangTestSupport.token(ZHANG);
        String mine = DangTestSupport.sendText(zhang, "周报", "p4");
        // The other account confirms this account's Dang and then posts a type-1 comment on it;
        // that comment is the one new reply counted below.
        DangTestSupport.form(zhao, "api/dang/dang/confirm", "dangId=" + mine);
        JsonObject reply = new JsonObject();
        reply.addProperty("type", 1);
        reply.addProperty("objectId", mine);
        reply.addProperty("content", "收到，已提交");
        DangTestSupport.call(zhao, "POST", "api/dang/dang/notice/comment/add", reply);
        openTab();

        TextView banner = tab.getView().findViewById(R.id.tv_dangInformDes);
        // Expected count 3 = the 2 unread Dangs + the 1 reply.
        BackendRule.waitUntil(() -> "3条新通知".equals(banner.getText().toString()));
        tab.getView().findViewById(R.id.v_dangInform).performClick();
        // Taking the intent the host started and building the notice centre from it gives the
        // screen the same extras the click produced.
        Intent next = BackendRule.nextStarted(tab.getActivity());
        assertEquals(DangNoticeCountInfoActivity.class.getName(), next.getComponent().getClassName());

        DangNoticeCountInfoActivity centre = Robolectric.buildActivity(DangNoticeCountInfoActivity.class, next).setup().get();
        ViewPager tabs = centre.findViewById(R.id.vp_data);
        // The centre's two tab titles carry the split of the banner's 3: 2 unread and 1 new reply.
        BackendRule.waitUntil(() -> tabs.getAdapter() != null && "未读(2)".equals(String.valueOf(tabs.getAdapter().getPageTitle(0))));
        assertEquals("新回复(1)", String.valueOf(tabs.getAdapter().getPageTitle(1)));
        RecyclerView unread = centre.findViewById(R.id.rv_notice_list);
        BackendRule.waitUntil(() -> unread.getAdapter() != null && unread.getAdapter().getItemCount() >= 2);

        // Opens a confirm dialog; its right button marks the unread Dangs as read, after which the
        // unread title loses its count.
        centre.findViewById(R.id.tv_nextTextOne).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_lkd_right).performClick();
        BackendRule.waitUntil(() -> "未读".equals(String.valueOf(tabs.getAdapter().getPageTitle(0))));
        // Backend check: marking read zeroes only dangCount and leaves the reply count at 1.
        JsonObject count = DangTestSupport.call(DangTestSupport.token(ZHANG), "GET", "api/dang/dang/notice/count", null);
        assertEquals(0, count.getAsJsonObject("data").get("dangCount").getAsInt());
        assertEquals(1, count.getAsJsonObject("data").get("replyCount").getAsInt());
    }

    @Test
    public void deleteRecoverAndEmptyTheBin() {
        String zhao = DangTestSupport.token(ZHAO);
        DangTestSupport.sendText(zhao, "第一条", "p1");
        DangTestSupport.sendText(zhao, "第二条", "p1");
        DangTestSupport.sendText(zhao, "第三条", "p1");
        openTab();
        // Newest first: row 0 is the third Dang sent, which is the one deleted and then found in
        // the bin.
        DangItemAdapter all = page(0, 3);

        // one by its menu
        clickMore(0, 0);
        // The row's menu dialog deletes into the bin, so the all list drops from 3 to 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ddm_delete).performClick();
        BackendRule.waitUntil(() -> all.getData().size() == 2);
        // the bin: recover it from its menu
        DangItemAdapter bin = page(3, 1);
        assertEquals("第三条", bin.getData().get(0).sendContent);
        clickMore(3, 0);
        // On the bin page the same menu slot is labelled as recover.
        TextView recover = ShadowDialog.getLatestDialog().findViewById(R.id.tv_ddm_collect);
        assertEquals("恢复", recover.getText().toString());
        recover.performClick();
        // After recovery the bin is empty and the all list is back to 3.
        BackendRule.waitUntil(() -> bin.getData().isEmpty());
        assertEquals(3, page(0, 3).getData().size());

        // checked ones in edit mode
        title().getTv_ljtb_left_back().performClick();
        // The title's left button turns on edit mode, which marks every row with isEdit.
        BackendRule.waitUntil(() -> all.getData().get(0).isEdit);
        // Checking row 1 makes the right button show the number of rows checked; pressing it
        // deletes only those rows.
        listView(0).getLayoutManager().findViewByPosition(1).findViewById(R.id.ll_adi_select).performClick();
        BackendRule.waitUntil(() -> "删除(1)".equals(title().getRightTV().getText().toString()));
        title().getRightTV().performClick();
        BackendRule.waitUntil(() -> all.getData().size() == 2);

        // delete for good from the bin's menu, then empty the rest
        DangItemAdapter bin2 = page(3, 1);
        BackendRule.settle(); // the bin's reload after the delete has replaced its rows
        clickMore(3, 0);
        // From the bin this menu entry removes the Dang for good rather than moving it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ddm_delete).performClick();
        BackendRule.waitUntil(() -> bin2.getData().isEmpty());
        // Back on page 0 with edit mode on again and nothing checked, the right button deletes all
        // rows, moving the remaining 2 into the bin.
        pager.setCurrentItem(0);
        title().getTv_ljtb_left_back().performClick();
        title().getRightTV().performClick(); // 全部删除
        BackendRule.waitUntil(() -> all.getData().isEmpty());
        // Waits until the bin shows both rows, so the clear-list button acts on loaded data.
        page(3, 2);
        title().getRightTV().performClick(); // 清空列表
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dang_msg_clean).performClick();
        // The bin is queried directly through its dangStatus=2 list until the backend reports a
        // total of 0.
        BackendRule.waitUntil(() -> DangTestSupport.call(DangTestSupport.token(ZHANG), "GET",
                "api/dang/dang/list?dangStatus=2", null).getAsJsonObject("data").get("total").getAsInt() == 0);
        // Calls page inside waitUntil so each poll fetches the bin adapter again after its reload.
        BackendRule.waitUntil(() -> page(3, 0).getData().isEmpty());
    }

    /**
     * Opens the per-row menu dialog; callers then take it from ShadowDialog.getLatestDialog.
     */
    private void clickMore(int page, int row) {
        RecyclerView list = listView(page);
        // The row's view exists only after layout, so wait for the layout manager to return it.
        BackendRule.waitUntil(() -> list.getLayoutManager().findViewByPosition(row) != null);
        list.getLayoutManager().findViewByPosition(row).findViewById(R.id.iv_adi_more).performClick();
    }

    @Test
    public void searchByTextAndBySender() {
        String zhao = DangTestSupport.token(ZHAO);
        DangTestSupport.sendText(zhao, "季度周会改到周五", "p1");
        DangTestSupport.sendText(zhao, "午饭", "p1");
        DangTestSupport.sendText(DangTestSupport.token(ZHANG), "周会纪要", "p4");
        // The search screen is opened on its own, so login must come before it is built.
        DangTestSupport.login("13800000001", "123456");
        DangOneWaySearchActivity search = Robolectric.buildActivity(DangOneWaySearchActivity.class).setup().get();
        RecyclerView root = search.findViewById(R.id.rc_dataRoot);

        ((EditText) search.findViewById(R.id.et_search)).setText("周会");
        // The text query matches one of the other account's Dangs and this account's own sent one,
        // giving 2 results.
        BackendRule.waitUntil(() -> ((com.chad.library.adapter.base.BaseQuickAdapter) root.getAdapter()).getData().size() == 2);

        ((EditText) search.findViewById(R.id.et_search)).setText("赵");
        TextView[] sender = new TextView[1];
        // A query matching a sender's name yields a sender row whose bottom text gives that
        // sender's Dang count, here 2.
        BackendRule.waitUntil(() -> (sender[0] = search.findViewById(R.id.tv_rowBottom)) != null
                && "共2条DANG".equals(sender[0].getText().toString()));
        ((View) sender[0].getParent().getParent().getParent()).performClick();
        // Clicking the sender row, three levels above the count text, opens a panel listing that
        // sender's Dangs with this description.
        TextView des = search.findViewById(R.id.tv_dataDangMsgDes);
        BackendRule.waitUntil(() -> "共2条“赵敏”发送的DANG消息".equals(des.getText().toString()));
        // Back closes the sender panel and stays on the search screen.
        search.onBackPressed();
        assertFalse(search.findViewById(R.id.ll_dataDangMsg).isShown());
    }

    @Test
    public void pushedDangRefreshesTheLists() {
        // Opened with nothing sent yet, so page(0, 0) below waits only for the empty adapter.
        openTab();
        DangItemAdapter all = page(0, 0);
        String id = DangTestSupport.sendText(DangTestSupport.token(ZHAO), "推送来的", "p1");
        Bundle extras = new Bundle();
        // The push payload carries a type of "2" and the new Dang's id as bizId, delivered as the
        // receiver's extra JSON.
        extras.putString("cn.jpush.android.EXTRA", "{\"type\":\"2\",\"bizId\":\"" + id + "\"}");
        // Calling the receiver directly with the notification-received action stands in for a real
        // push arriving.
        new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").putExtras(extras));
        // The push alone makes the open list reload and show the new row; page 1 is refreshed too.
        BackendRule.waitUntil(() -> all.getData().size() == 1);
        assertEquals("推送来的", all.getData().get(0).sendContent);
        assertTrue(page(1, 1).getData().size() == 1);
    }
}

/*
 * Robolectric tests of the rules the chat relies on, each run with ZHANG logged in by @Before:
 * registration callbacks, drafts, history paging, one-to-one read receipts and pinning. The tests
 * drive SingleActivity and IMFragment through ImTest and poll with BackendRule.waitUntil until the
 * UI shows the expected state. The read-receipt test switches accounts in turn: sender, reader,
 * then sender again.
 */
package cc.vv.btong.module.bt_im;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.SingleActivity;
import cc.vv.btong.module.bt_im.ui.fragment.IMFragment;
import cc.vv.btongbaselibrary.component.service.center.im.operate.IMInit;
import cc.vv.btongbaselibrary.db.dao.IMTopDao;
import cc.vv.lkimcomponent.lkim.inter.LKIMOperateInter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Rules the chat jobs rest on: account registration, drafts, history paging, one-to-one read receipts, pinning.
 */
public class ImRulesTest extends ImTest {

    @Before
    public void loginZhang() {
        ImTest.login(ImTest.ZHANG);
    }

    /** Registering an IM account reports its result: made the first time, refused when the name is taken. */
    @Test
    public void registeringReportsItsResult() {
        // A thread-safe list is used because the callbacks add to it while the polling loop reads
        // it.
        java.util.List<String> results = new java.util.concurrent.CopyOnWriteArrayList<>();
        LKIMOperateInter report = new LKIMOperateInter() {
            @Override
            public void onSuccess() {
                results.add("made");
            }

            @Override
            public void onError(int code, String error) {
                results.add("refused");
            }
        };
        // The nanoTime suffix gives a name that has not been registered before, so the first call
        // succeeds and the second call, with the same name, is refused.
        String account = "newcomer" + System.nanoTime();
        IMInit.getInstance().regist(account, "123456", report);
        BackendRule.waitUntil(() -> results.size() == 1);
        IMInit.getInstance().regist(account, "123456", report);
        BackendRule.waitUntil(() -> results.size() == 2);
        assertEquals(java.util.Arrays.asList("made", "refused"), results);
    }

    /** Text left in the input is kept as a draft: shown in the list, put back on return. */
    @Test
    public void draftKeptAndRestored() {
        SingleActivity chat = ImTest.openChat("m4");
        chat.<android.widget.EditText>findViewById(R.id.iet_vids_txt).setText("还没写完");
        // Leaving by back keeps the unsent text, and the list shows it with the "[草稿]" prefix.
        chat.onBackPressed();
        IMFragment list = ImTest.conversations();
        RecyclerView rows = list.getView().findViewById(R.id.rv_fi_conversation);
        BackendRule.waitUntil(() -> "[草稿]还没写完".equals(ImTest.text(rows, 0, R.id.tv_content)));

        SingleActivity again = ImTest.openChat("m4");
        assertEquals("还没写完", again.<android.widget.EditText>findViewById(R.id.iet_vids_txt).getText().toString());
    }

    /** A chat opens on its newest 20 messages; pulling down loads the older ones. */
    @Test
    public void historyPaging() throws Exception {
        SingleActivity chat = ImTest.openChat("m4");
        // 23 messages are sent, which is 3 more than the 20 a chat opens on, so exactly 3 older
        // messages are left for the refresh.
        for (int i = 1; i <= 23; i++) {
            ImTest.send(chat, "第" + i + "条");
        }
        ImTest.waitMessages(chat, 23);

        SingleActivity again = ImTest.openChat("m4");
        RecyclerView list = ImTest.waitMessages(again, 20);
        SwipeRefreshLayout refresh = again.findViewById(R.id.srl_chat_refresh);
        // SwipeRefreshLayout offers no getter for its listener, so the private mListener is read
        // by reflection and called just as a pull-down would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() == 23);
        // Scrolling to the top makes a view holder exist for row 0, which now holds the oldest
        // text, "第1条".
        list.scrollToPosition(0);
        BackendRule.waitUntil(() -> "第1条".equals(ImTest.text(list, 0, R.id.tv_send_txt)));
    }

    /** A sent one-to-one message shows unread until the peer has seen it in the chat. */
    @Test
    public void readReceipt() {
        SingleActivity chat = ImTest.openChat("m4");
        ImTest.send(chat, "看到回复");
        RecyclerView list = ImTest.waitMessages(chat, 1);
        BackendRule.waitUntil(() -> "未读".equals(ImTest.text(list, 0, R.id.tv_send_msgStatus_def_no))
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_send_msgStatus_def_no).isShown());
        ImTest.logout();

        ImTest.login(ImTest.ZHAO);
        // Opening the chat as the reader, with account m1, is what marks the message as seen.
        ImTest.waitMessages(ImTest.openChat("m1"), 1);
        ImTest.logout();

        ImTest.login(ImTest.ZHANG);
        RecyclerView again = ImTest.waitMessages(ImTest.openChat("m4"), 1);
        BackendRule.waitUntil(() -> again.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_send_msgStatus_def_yes).isShown());
        assertEquals("已读", ImTest.text(again, 0, R.id.tv_send_msgStatus_def_yes));
    }

    /** A pinned conversation stays first, above newer ones. */
    @Test
    public void pinnedFirst() {
        SingleActivity chat = ImTest.openChat("m4");
        ImTest.send(chat, "给赵敏");
        ImTest.waitMessages(chat, 1);
        SingleActivity other = ImTest.openChat("m2");
        ImTest.send(other, "给李娜");
        ImTest.waitMessages(other, 1);

        IMFragment fragment = ImTest.conversations();
        RecyclerView rows = fragment.getView().findViewById(R.id.rv_fi_conversation);
        BackendRule.waitUntil(() -> "李娜".equals(ImTest.text(rows, 0, R.id.tv_nick)) && "赵敏".equals(ImTest.text(rows, 1, R.id.tv_nick)));
        // Row 1 is the older conversation; long-pressing it offers "置顶会话", which pins it.
        rows.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ImTest.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "置顶会话");
        BackendRule.waitUntil(() -> "赵敏".equals(ImTest.text(rows, 0, R.id.tv_nick)));
        // The pin is stored in IMTopDao under passport id p4.
        assertNotNull(IMTopDao.getInstance().queryById("p4"));
    }
}

/*
 * Robolectric test of multi-select in a one-to-one chat as ZHANG. Three texts are sent, and then
 * rows are picked through the long-press "多选" entry to be collected, forwarded as one merged
 * record, forwarded one by one, and deleted. Finally the merged record is opened from the
 * receiving chat and checked against the original texts. Each round re-enters multi-select with a
 * new long-press on row 0, and pick and forward are the steps the rounds share. lastOf and
 * conversationSize read IM state for the polled waits.
 */
package cc.vv.btong.module.bt_im;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.ForwardeMergeInfoActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.SingleActivity;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Several messages picked in multi-select are collected together, forwarded one by one or as
 * one merged record, deleted; the merged record opens as a list of the original messages.
 */
public class ImMultipleJobsTest extends ImTest {

    @Before
    public void loginZhang() {
        ImTest.login(ImTest.ZHANG);
    }

    private static void pick(RecyclerView list, int row) {
        // Idling the main looper 100 ms lets the selection boxes that multi-select shows be laid
        // out before one is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_selectState).performClick();
    }

    private static void forward(SingleActivity chat, String how, String toPassportId) {
        chat.findViewById(R.id.v_forwarde).performClick();
        // The forward button opens a dialog of modes, and how is that mode's label, "合并转发" for
        // merged or "逐条转发" for one by one.
        ImTest.tap(ShadowDialog.getLatestDialog(), how);
        Intent picker = BackendRule.nextStarted(chat);
        ContactsObj to = new ContactsObj();
        to.passportId = toPassportId;
        // The contact picker's result is faked with a ContactsObj that carries only the passport
        // id, under "result_key".
        shadowOf(chat).receiveResult(picker, BTResultCode.SelectContactActivity_RESULT_CODE, new Intent().putExtra("result_key", to));
    }

    @Test
    public void collectForwardMergeDelete() {
        SingleActivity chat = ImTest.openChat("m4");
        ImTest.send(chat, "第一句");
        ImTest.send(chat, "第二句");
        ImTest.send(chat, "第三句");
        RecyclerView list = ImTest.waitMessages(chat, 3);
        ImTest.await(() -> "未读".equals(ImTest.text(list, 2, R.id.tv_send_msgStatus_def_no)));

        // The long-pressed row counts as picked, so picking row 1 selects two texts; the merged
        // record checked below holds exactly "第一句" and "第二句".
        ImTest.tap(ImTest.longPress(list, 0), "多选");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.imov_multiple).getVisibility());
        pick(list, 1);
        chat.findViewById(R.id.v_collect).performClick();
        ImTest.await(() -> backend.received("POST /api/favourite/favourite/save-batch"));

        ImTest.tap(ImTest.longPress(list, 0), "多选");
        pick(list, 1);
        forward(chat, "合并转发", "p2");
        // messageType "11" on p2's last message marks the merged record.
        ImTest.await(() -> "11".equals(lastOf("p2").getAttribute("messageType", "")));

        ImTest.tap(ImTest.longPress(list, 0), "多选");
        pick(list, 2);
        forward(chat, "逐条转发", "p3");
        // Rows 0 and 2 are forwarded separately, so p3's conversation ends up with 2 messages.
        ImTest.await(() -> conversationSize("p3") == 2);

        ImTest.tap(ImTest.longPress(list, 0), "多选");
        pick(list, 1);
        chat.findViewById(R.id.v_delete).performClick();
        ImTest.tap(ShadowDialog.getLatestDialog(), "确定");
        // Deleting rows 0 and 1 leaves only "第三句".
        ImTest.waitMessages(chat, 1);
        assertEquals("第三句", ImTest.text(list, 0, R.id.tv_send_txt));

        SingleActivity li = ImTest.openChat("m2");
        RecyclerView merged = ImTest.waitMessages(li, 1);
        assertEquals("张伟和赵敏的聊天记录", ImTest.text(merged, 0, R.id.tv_send_title));
        merged.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_send_content).performClick();
        ForwardeMergeInfoActivity record = ImTest.open(ImTest.started(li, ForwardeMergeInfoActivity.class), ForwardeMergeInfoActivity.class);
        LinearLayout rows = record.findViewById(R.id.ll_data);
        assertEquals(2, rows.getChildCount());
        assertTrue(ImTest.texts(rows).containsAll(java.util.Arrays.asList("第一句", "第二句")));
    }

    private static cc.vv.lkimcomponent.lkim.bean.LKIMMessage lastOf(String conversationId) {
        cc.vv.lkimcomponent.lkim.bean.LKIMConversation c = cc.vv.lkimcomponent.lkim.operate.LKIMGet.getInstance().getConversation(conversationId);
        // An empty text message stands in when nothing has been sent yet, so the awaits can call
        // getAttribute without checking for null.
        return c == null || c.getLastLKIMMessage() == null ? new cc.vv.lkimcomponent.lkim.bean.LKIMMessage(
                com.hyphenate.chat.EMMessage.createTxtSendMessage("", "")) : c.getLastLKIMMessage();
    }

    private static int conversationSize(String conversationId) {
        int[] size = new int[1];
        // Up to 50 messages are fetched. The size is only set if success runs before
        // getMoreMessage returns; otherwise 0 is returned and the await tries again.
        cc.vv.lkimcomponent.lkim.operate.LKIMGet.getInstance().getMoreMessage(conversationId, null, 50,
                new cc.vv.lkimcomponent.lkim.inter.LKIMMessageInter() {
                    @Override
                    public void success(java.util.List<cc.vv.lkimcomponent.lkim.bean.LKIMMessage> messages) {
                        size[0] = messages.size();
                    }

                    @Override
                    public void faile() {
                    }
                });
        return size[0];
    }
}

/*
 * Drives the long-press menu of chat messages end to end. Each test opens a one-to-one chat and
 * sends a text, picture or place, long-presses its row and taps a menu item. It then checks the
 * clipboard, a backend call, the local conversation store or the other account's screen.
 * Forwarding to a contact goes through forwardedToLi, which answers the contact picker with a
 * contact and returns the last message of that contact's conversation. Tests of the receiving side
 * log out and log in again as ZHAO.
 */
package cc.vv.btong.module.bt_im;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.common.MD5;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.DangTestSupport;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.SingleActivity;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.operate.LKIMGet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The long-press menu of a message: copy, collect, delete, forward, recall, reply.
 */
public class ImMessageMenuJobsTest extends ImTest {

    /**
     * Runs before each test, so every test starts logged in as ZHANG; tests that need the other
     * side switch accounts themselves.
     */
    @Before
    public void loginZhang() {
        ImTest.login(ImTest.ZHANG);
    }

    /** Copy, collect and delete from the menu of an own text. */
    @Test
    public void copyCollectDelete() {
        // The chat opened for m4 is read back below as conversation p4.
        SingleActivity chat = ImTest.openChat("m4");
        ImTest.send(chat, "会议改到三点");
        RecyclerView list = ImTest.waitMessages(chat, 1);
        ImTest.waitSent(list);
        Dialog menu = ImTest.longPress(list, 0);
        // The menu of an own sent text must offer all seven items, among them copy, forward,
        // delete, collect and recall.
        assertTrue(ImTest.texts(menu.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "复制", "转发", "删除", "收藏", "转为DANG", "撤回", "多选")));
        ImTest.tap(menu, "复制");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the text as the first item of the clipboard's primary clip.
        assertEquals("会议改到三点", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ImTest.tap(ImTest.longPress(list, 0), "收藏");
        // Collecting is checked only by the backend receiving the save call, not through any
        // screen.
        BackendRule.waitUntil(() -> backend.received("POST /api/favourite/favourite/save"));

        ImTest.tap(ImTest.longPress(list, 0), "删除");
        ImTest.waitMessages(chat, 0);
        // Besides the empty list, the conversation must hold no last message, so the delete
        // reached the store and not just the list.
        assertEquals(null, LKIMGet.getInstance().getConversation("p4").getLastLKIMMessage());
    }

    /** A message forwarded to a contact picked in the contact picker. */
    @Test
    public void forwardToContact() {
        SingleActivity chat = ImTest.openChat("m4");
        ImTest.send(chat, "转给李娜");
        RecyclerView list = ImTest.waitMessages(chat, 1);
        ImTest.waitSent(list);
        ImTest.tap(ImTest.longPress(list, 0), "转发");
        // The forwarded copy must keep the text body unchanged.
        LKIMTxtBody body = (LKIMTxtBody) forwardedToLi(chat).getLkIMBody();
        assertEquals("转给李娜", body.getMessage());
    }

    /** A forwarded reply still quotes the picture it answers. */
    @Test
    public void forwardedReplyKeepsQuotedPicture() throws Exception {
        ImTest.grantPermissions();
        SingleActivity chat = ImTest.openChat("m4");
        ImTest.topIcon(chat, 1);
        Intent gallery = BackendRule.nextStarted(chat);
        // The gallery screen is never run; its result is handed back directly, with one picture
        // path under select_result, and the chat sends that picture.
        shadowOf(chat).receiveResult(gallery, BTResultCode.ImageSelectorActivity_RESULT_CODE, new Intent()
                .putStringArrayListExtra("select_result", new java.util.ArrayList<>(java.util.Arrays.asList(ImTest.picture("q.png").getAbsolutePath()))));
        ImTest.waitSent(ImTest.waitMessages(chat, 1));
        ImTest.logout();

        ImTest.login(ImTest.ZHAO);
        SingleActivity peer = ImTest.openChat("m1");
        RecyclerView list = ImTest.waitMessages(peer, 1);
        ImTest.tap(ImTest.longPress(list, 0), "回复");
        ImTest.send(peer, "就是这张");
        ImTest.waitMessages(peer, 2);
        LKIMMessage reply = LKIMGet.getInstance().getConversation("p1").getLastLKIMMessage();
        assertEquals("2", reply.getAttribute("replyType", ""));
        // Row 1 is the reply just sent, below the received picture at row 0.
        ImTest.tap(ImTest.longPress(list, 1), "转发");
        LKIMMessage forwarded = forwardedToLi(peer);
        // The reply's replyType must survive forwarding unchanged, as must its imagePath below.
        assertEquals("2", forwarded.getAttribute("replyType", ""));
        // The quoted image path is an http address on the local test backend, not a file path on
        // the phone.
        assertTrue(reply.getAttribute("imagePath", "").startsWith("http://127.0.0.1:"));
        assertEquals(reply.getAttribute("imagePath", ""), forwarded.getAttribute("imagePath", ""));
    }

    /** A message forwarded to a group made after the login, which the phone has not stored yet, still carries its sender. */
    @Test
    public void forwardToGroupNotStoredYet() {
        SingleActivity chat = ImTest.openChat("m4");
        ImTest.send(chat, "转到群里");
        RecyclerView list = ImTest.waitMessages(chat, 1);
        ImTest.waitSent(list);
        BackendRule.settle();
        // 赵敏 makes a group with 张伟 and 李娜 from her own phone
        JsonObject group = new JsonObject();
        group.addProperty("name", "周末聚餐");
        JsonArray members = new JsonArray();
        members.add("p1");
        members.add("p2");
        group.add("groupUserList", members);
        // The group is created directly on the backend with ZHAO's token, so ZHANG's app has not
        // stored it when the forward happens.
        String groupId = DangTestSupport.call(DangTestSupport.token(ImTest.ZHAO, MD5.MD5Encode("123456")), "POST",
                "api/im/group/add", group).getAsJsonObject("data").get("id").getAsString();

        ImTest.tap(ImTest.longPress(list, 0), "转发");
        Intent picker = BackendRule.nextStarted(chat);
        // the picker answers with the group's id, as its group list does
        shadowOf(chat).receiveResult(picker, BTResultCode.SelectContactActivity_RESULT_CODE, new Intent().putExtra("result_key", groupId));
        // Both conditions are awaited, because the conversation can exist before the forwarded
        // message is stored in it.
        BackendRule.waitUntil(() -> LKIMGet.getInstance().getConversation(groupId) != null
                && LKIMGet.getInstance().getConversation(groupId).getLastLKIMMessage() != null);
        LKIMMessage forwarded = LKIMGet.getInstance().getConversation(groupId).getLastLKIMMessage();
        assertEquals("转到群里", ((LKIMTxtBody) forwarded.getLkIMBody()).getMessage());
        // The forwarded message must still carry the sender's own userId p1 and nick, even though
        // no stored group supplied them.
        assertEquals("p1", forwarded.getAttribute("userId", ""));
        assertEquals("张伟", forwarded.getAttribute("nick", ""));
    }

    /** A forwarded location keeps its latitude and longitude where they were. */
    @Test
    public void forwardLocationKeepsCoordinates() {
        ImTest.grantPermissions();
        SingleActivity chat = ImTest.openChat("m4");
        ImTest.sendPlace(chat);
        RecyclerView list = ImTest.waitMessages(chat, 1);
        ImTest.waitSent(list);
        ImTest.tap(ImTest.longPress(list, 0), "转发");
        LKIMMessage forwarded = forwardedToLi(chat);
        // The coordinates are compared to within 1e-9 of 39.98 and 116.31. The fallback "0" parses
        // to 0.0, so a missing attribute fails the assertion instead of throwing.
        assertEquals("7", forwarded.getAttribute("messageType", ""));
        assertEquals(39.98, Double.parseDouble(forwarded.getAttribute("latitude", "0")), 1e-9);
        assertEquals(116.31, Double.parseDouble(forwarded.getAttribute("longitude", "0")), 1e-9);
    }

    /** A recalled message leaves both chats; each side sees a notice instead. */
    @Test
    public void recall() {
        SingleActivity chat = ImTest.openChat("m4");
        ImTest.send(chat, "发错了");
        RecyclerView list = ImTest.waitMessages(chat, 1);
        ImTest.waitSent(list);
        ImTest.tap(ImTest.longPress(list, 0), "撤回");
        // Recall asks for confirmation in a second dialog; tapping the confirm item of the latest
        // dialog carries it out.
        ImTest.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "确定");
        BackendRule.waitUntil(() -> "你撤回了一条消息".equals(ImTest.text(list, 0, R.id.imtv_inform)));
        // The count stays at one because the message row is replaced by a notice, not removed.
        assertEquals(1, list.getAdapter().getItemCount());
        ImTest.logout();

        ImTest.login(ImTest.ZHAO);
        SingleActivity peer = ImTest.openChat("m1");
        RecyclerView peerList = ImTest.waitMessages(peer, 1);
        // On ZHAO's side the same row must show a notice that names the sender.
        ImTest.await(() -> "张伟 撤回了一条消息".equals(ImTest.text(peerList, 0, R.id.imtv_inform)));
    }

    /** A reply quotes the message it answers. */
    @Test
    public void replyQuotesMessage() {
        SingleActivity chat = ImTest.openChat("m4");
        ImTest.send(chat, "明天几点开会？");
        ImTest.waitMessages(chat, 1);
        ImTest.logout();

        ImTest.login(ImTest.ZHAO);
        SingleActivity peer = ImTest.openChat("m1");
        RecyclerView list = ImTest.waitMessages(peer, 1);
        ImTest.tap(ImTest.longPress(list, 0), "回复");
        // Choosing reply shows the hint bar with the quoted sender's name before anything is sent.
        assertEquals(View.VISIBLE, peer.findViewById(R.id.ll_sendHint).getVisibility());
        assertEquals("回复:张伟", ImTest.text(peer.findViewById(R.id.ll_sendHint)));
        ImTest.send(peer, "九点");
        ImTest.waitMessages(peer, 2);
        // The sent reply at row 1 shows the quoted text in its reply area and the new text in its
        // own.
        assertEquals("明天几点开会？", ImTest.text(list, 1, R.id.tv_send_replyTxt));
        assertEquals("九点", ImTest.text(list, 1, R.id.tv_send_txt));
        // Sending the reply hides the hint again.
        assertFalse(peer.findViewById(R.id.ll_sendHint).isShown());
    }

    /** The contact picker that "转发" opened answers with 李娜; answers the message that reaches her conversation. */
    private static LKIMMessage forwardedToLi(SingleActivity chat) {
        Intent picker = BackendRule.nextStarted(chat);
        // The forward action must start the picker with select_type 3.
        assertEquals(3, picker.getIntExtra("select_type", 0));
        ContactsObj li = new ContactsObj();
        li.passportId = "p2";
        // The picker itself is never run. A ContactsObj holding only passportId p2 is handed back
        // under result_key, and that is enough for the forward to reach p2's conversation.
        shadowOf(chat).receiveResult(picker, BTResultCode.SelectContactActivity_RESULT_CODE, new Intent().putExtra("result_key", li));
        BackendRule.waitUntil(() -> LKIMGet.getInstance().getConversation("p2") != null
                && LKIMGet.getInstance().getConversation("p2").getLastLKIMMessage() != null);
        return LKIMGet.getInstance().getConversation("p2").getLastLKIMMessage();
    }
}

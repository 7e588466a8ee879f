/*
 * Robolectric tests that drive the IM screens end to end against the backend served through
 * BackendRule: custom emoticons added from the gallery and deleted, emoticon panels kept per
 * account, secure chats behind the lock screen with their 60 s read countdown, the clerk's link
 * chat, and QR-code web login. Each test logs an account in through ImTest and opens each next
 * activity from the intent the previous screen started. It then polls with BackendRule.waitUntil
 * until the UI or the server reaches the expected state. Private helpers share the common steps:
 * sendSecure sends as ZHANG and logs out, openSecure opens a secure chat by account, qrFrame
 * builds a camera preview frame, and emoticons reads the server's kept list.
 */
package cc.vv.btong.module.bt_im;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.tencent.common.MD5;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.DangTestSupport;
import cc.vv.btong.module.bt_im.ui.activity.clerk.ClerkActivity;
import cc.vv.btong.module.bt_im.ui.activity.clerk.ClerkCustomPhizEditActivity;
import cc.vv.btong.module.bt_im.ui.activity.clerk.ScavengerLoginActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.CustomPhizEditActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupActivity;
import cc.vv.btong.module.bt_im.ui.activity.security.SecurityActivity;
import cc.vv.btong.module.bt_im.ui.activity.security.SecurityListActivity;
import cc.vv.btong.module.bt_im.ui.fragment.IMFragment;
import cc.vv.btong.module_mine.ui.activity.LockScreenActivity;
import cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity;
import cc.vv.btong.module_zx.CaptureActivity;
import cc.vv.btongbaselibrary.component.service.center.im.operate.IMInit;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.operate.LKIMGet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Custom emoticons, secure chat, clerk chat, QR web login. */
public class ImMoreJobsTest extends ImTest {

    /** From the emoticon panel's "add": a gallery picture uploaded and kept as an emoticon, then deleted. */
    @Test
    public void customEmoticons() throws Exception {
        ImTest.login(ImTest.ZHANG);
        ImTest.grantPermissions();
        GroupActivity group = ImGroupTest.openGroup(0);
        openCustomEmoticons(group);
        // Item 0 of the kept-emoticons grid is the add tile, and clicking it starts
        // CustomPhizEditActivity, which ImGroupTest.next picks up from the started intents.
        ImGroupTest.click(group.findViewById(R.id.rv_customPhiz), 0);
        ImGroupTest.Started<CustomPhizEditActivity> edit = ImGroupTest.next(group, CustomPhizEditActivity.class);
        RecyclerView grid = edit.screen.findViewById(R.id.rv_customPhiz);
        TextView total = edit.screen.findViewById(R.id.tv_totalNum);
        // The edit screen's total starts at zero for this account; waiting for it makes sure the
        // initial server load is done before anything is added.
        BackendRule.waitUntil(() -> "共0个表情".equals(total.getText().toString()));

        addFromGallery(edit.screen, grid);
        // Two grid items are the add tile plus the picture just uploaded, while the server list
        // holds exactly that one entry with its width stored as "40".
        BackendRule.waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        JsonArray kept = emoticons();
        assertEquals(1, kept.size());
        assertEquals("40", kept.get(0).getAsJsonObject().get("emoticonWide").getAsString());

        // After the title bar's right button is pressed, tapping item 0 selects it, so the delete
        // button reads a count of one.
        edit.screen.findViewById(R.id.rl_vtb_right_layout).performClick();
        ImGroupTest.click(grid, 0);
        TextView delete = edit.screen.findViewById(R.id.tv_deleteNum);
        assertEquals("删除(1)", delete.getText().toString());
        delete.performClick();
        // The dialog's right button confirms the delete. The server list empties first, and then
        // the grid falls back to the add tile alone.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_lkd_right).performClick();
        BackendRule.waitUntil(() -> emoticons().size() == 0);
        BackendRule.waitUntil(() -> grid.getAdapter().getItemCount() == 1);
    }

    /**
     * The emoticons kept on the phone belong to the person who added them: after 张伟 adds one and
     * logs out, 赵敏 logs in on the same phone and her panel shows only the add tile.
     */
    @Test
    public void nextPersonOnThePhoneDoesNotSeeTheKeptEmoticons() throws Exception {
        ImTest.login(ImTest.ZHANG);
        ImTest.grantPermissions();
        GroupActivity group = ImGroupTest.openGroup(0);
        openCustomEmoticons(group);
        ImGroupTest.click(group.findViewById(R.id.rv_customPhiz), 0);
        ImGroupTest.Started<CustomPhizEditActivity> edit = ImGroupTest.next(group, CustomPhizEditActivity.class);
        RecyclerView grid = edit.screen.findViewById(R.id.rv_customPhiz);
        // settle lets the edit screen finish its first load before the add tile is tapped, in
        // place of the total-count wait that customEmoticons uses.
        BackendRule.settle();
        addFromGallery(edit.screen, grid);
        BackendRule.waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        // The next account logs in within the same app run, so any emoticon list left over from
        // ZHANG would show up in the check below.
        ImTest.logout();

        ImTest.login(ImTest.ZHAO);
        GroupActivity hers = ImGroupTest.openGroup(0);
        openCustomEmoticons(hers);
        BackendRule.settle();
        // A single item means the panel holds only the add tile and none of the previous account's
        // emoticons.
        assertEquals(1, ((RecyclerView) hers.findViewById(R.id.rv_customPhiz)).getAdapter().getItemCount());
    }

    /** Opens the chat's emoticon panel on its page of kept emoticons. */
    private static void openCustomEmoticons(GroupActivity group) {
        ((android.view.ViewGroup) group.findViewById(R.id.ll_idsv_topview)).getChildAt(4).performClick();
        // The panel has to be open before its kept-emoticon tab can be clicked; child 4 of the
        // input toolbar opens it in the group and clerk chats.
        group.findViewById(R.id.rl_customPhiz).performClick();
    }

    /** From the edit screen's add tile, picks smile.png from the gallery. */
    private static void addFromGallery(CustomPhizEditActivity edit, RecyclerView grid) throws Exception {
        // Tapping the add tile shows a menu, and its "从相册选择" entry starts the image selector,
        // whose intent is captured so that a result can be delivered for it.
        ImGroupTest.click(grid, 0);
        ImGroupTest.menu("从相册选择");
        Intent gallery = BackendRule.nextStarted(edit);
        ArrayList<String> picked = new ArrayList<>();
        // The selector's result is a string list under "select_result" holding absolute paths,
        // here the one path of the test picture.
        picked.add(ImTest.picture("smile.png").getAbsolutePath());
        // The edit activity receives this as if the selector had returned
        // ImageSelectorActivity_RESULT_CODE, and the upload follows from that result.
        shadowOf(edit).receiveResult(gallery, BTResultCode.ImageSelectorActivity_RESULT_CODE,
                new Intent().putStringArrayListExtra("select_result", picked));
    }

    /**
     * A secure message; its reader, whose secure chats are hidden behind the lock screen,
     * opens it from the secure-chat list, which starts its 60 s; the sender sees it read.
     */
    @Test
    @Config(instrumentedPackages = {"cc.vv.btong.module.bt_im.ui.adapter.security", "cc.vv.btong.module.bt_im.service",
            "cc.vv.btong.module.bt_im.ui.activity.security"})
    public void secureChat() {
        // ZHANG sends one secure text and logs out, so the reading side starts from a fresh login
        // as ZHAO.
        sendSecure("门禁密码1357");

        ImTest.login(ImTest.ZHAO);
        // On the reader's side the secure conversation with p1 is keyed "0001p1". Waiting for it
        // ensures the message has arrived before the settings below are changed.
        BackendRule.waitUntil(() -> LKIMGet.getInstance().getConversation("0001p1") != null);
        // as the private-chat settings do: secure chats hidden, protected by the safe code 2468
        UserManager.setSecurityChatHide(1);
        UserManager.setSecurityChatProtected(true);
        // The safe code is stored as the MD5 digest of its digits, not as the digits themselves.
        UserManager.setSafeCode(MD5.MD5Encode("2468"));
        IMFragment fragment = ImTest.conversations();
        TextView count = fragment.getView().findViewById(R.id.tv_fi_securityCount);
        // The count on the secure-chat entry reaches "1" once the hidden secure message is
        // counted.
        BackendRule.waitUntil(() -> "1".equals(count.getText().toString()));
        // Intents recorded earlier are cleared so that nextStarted returns the one started by this
        // click.
        ImGroupTest.clearStarted();
        fragment.getView().findViewById(R.id.rl_fi_security).performClick();
        LockScreenActivity lock = ImTest.open(BackendRule.nextStarted(fragment.getActivity()), LockScreenActivity.class);
        GridView keys = lock.findViewById(R.id.phone_number);
        // The keypad grid is clicked by position at 1, 3, 5 and 7, which enters the four digits of
        // the safe code set above and lets the list open.
        for (int key : new int[]{1, 3, 5, 7}) {
            keys.performItemClick(keys.getChildAt(0), key, key);
        }
        SecurityListActivity list = ImTest.open(BackendRule.nextStarted(lock), SecurityListActivity.class);
        RecyclerView chats = list.findViewById(R.id.rv_apl_conversation);
        BackendRule.waitUntil(() -> chats.getAdapter().getItemCount() == 1 && chats.findViewHolderForAdapterPosition(0) != null);
        assertEquals("张伟", ImGroupTest.text(chats, 0, R.id.tv_nick));
        ImGroupTest.click(chats, 0);
        SecurityActivity read = ImTest.open(BackendRule.nextStarted(list), SecurityActivity.class);
        RecyclerView received = read.findViewById(R.id.rv_pca_chat);
        // Row 0 is present before any message, as sendSecure's counts also show, so the text is at
        // row 1. Opening the chat marks it read and starts its countdown at "已读60s".
        BackendRule.waitUntil(() -> received.getAdapter().getItemCount() == 2 && received.findViewHolderForAdapterPosition(1) != null
                && "已读60s".equals(ImGroupTest.text(received, 1, R.id.tv_msgStatus_def_yes_sercurity)));
        assertEquals("门禁密码1357", ImGroupTest.text(received, 1, R.id.tv_receive_txt));
        read.finish();
        ImTest.logout();

        ImTest.login(ImTest.ZHANG);
        // The sender opens the chat with account "p4". Its own row shows the read-status view and
        // hides the unread one.
        RecyclerView own = openSecure("p4").findViewById(R.id.rv_pca_chat);
        BackendRule.waitUntil(() -> own.getAdapter().getItemCount() == 2 && own.findViewHolderForAdapterPosition(1) != null
                && own.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_send_msgStatus_def_yes_sercurity).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, own.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_send_msgStatus_def_no).getVisibility());
    }

    /**
     * A read secure message is destroyed 60 s after the read: on the open screen when its count
     * ends, and left out when the chat is opened again later.
     */
    @Test
    @Config(instrumentedPackages = {"cc.vv.btong.module.bt_im.ui.adapter.security", "cc.vv.btong.module.bt_im.service",
            "cc.vv.btong.module.bt_im.ui.activity.security"})
    public void secureMessageLasts60sAfterRead() {
        sendSecure("第一条", "第二条");
        ImTest.login(ImTest.ZHAO);
        // Both texts must count as unread first, so that opening the chat reads them together and
        // starts both countdowns at once.
        BackendRule.waitUntil(() -> LKIMGet.getInstance().getConversation("0001p1") != null
                && LKIMGet.getInstance().getConversation("0001p1").getUnRreadMsgCount() == 2);

        SecurityActivity first = openSecure("0001p1");
        RecyclerView rows = first.findViewById(R.id.rv_pca_chat);
        // Three rows are the leading row plus the two messages, and each of the two shows a full
        // 60 s.
        BackendRule.waitUntil(() -> rows.getAdapter().getItemCount() == 3 && rows.findViewHolderForAdapterPosition(2) != null
                && "已读60s".equals(ImGroupTest.text(rows, 1, R.id.tv_msgStatus_def_yes_sercurity))
                && "已读60s".equals(ImGroupTest.text(rows, 2, R.id.tv_msgStatus_def_yes_sercurity)));
        // Advancing the main looper by 30 s of fake time runs the countdown, giving 60 − 30 = 30,
        // shown as "已读30s".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("已读30s", ImGroupTest.text(rows, 2, R.id.tv_msgStatus_def_yes_sercurity));
        first.finish();

        RecyclerView again = openSecure("0001p1").findViewById(R.id.rv_pca_chat);
        BackendRule.waitUntil(() -> again.getAdapter().getItemCount() == 3);
        // Another 31 s brings the time since the read to 30 + 31 = 61 s, which is past the 60 s
        // limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // the rows left count down again once the list changes: one more tick
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the leading row is left once both messages are destroyed.
        BackendRule.waitUntil(() -> again.getAdapter().getItemCount() == 1);

        // A fresh open also lists only the leading row, because destroyed messages are not loaded
        // again.
        assertEquals(1, openSecure("0001p1").<RecyclerView>findViewById(R.id.rv_pca_chat).getAdapter().getItemCount());
    }

    /**
     * Secure texts waiting together for their reader at login end up only in the secure chat: tab 0
     * counts them on its secure-chat entry and lists no ordinary chat with their sender.
     */
    @Test
    public void secureTextsWaitingAtLoginLeaveTheOrdinaryChat() {
        sendSecure("今晚的会议纪要先别外传", "看完就删，别外传", "门禁密码1357");
        // The account is signed in and the hide flag is set before IMInit logs in to IM, so the
        // three waiting texts arrive with those already in place.
        DangTestSupport.login(ImTest.ZHAO, "123456");
        UserManager.setSecurityChatHide(1);
        IMFragment fragment = ImTest.conversations();
        IMInit.getInstance().login();
        TextView count = fragment.getView().findViewById(R.id.tv_fi_securityCount);
        BackendRule.waitUntil(() -> "3".equals(count.getText().toString()));
        // No ordinary conversation rows appear, and no plain "p1" conversation exists; the texts
        // live only under the secure key.
        assertEquals(0, ((RecyclerView) fragment.getView().findViewById(R.id.rv_fi_conversation)).getAdapter().getItemCount());
        assertNull(LKIMGet.getInstance().getConversation("p1"));
    }

    /** An own emoticon sent in a secure chat carries its picture and size. */
    @Test
    public void secureEmoticon() {
        JsonObject add = new JsonObject();
        add.addProperty("emoticonUrl", "http://127.0.0.1:1/files/ok.gif");
        add.addProperty("emoticonWide", "120");
        add.addProperty("emoticonHigh", "90");
        // The emoticon is added for ZHANG straight through the server API, using a token made from
        // the MD5 of the password, before login so that the panel loads it.
        DangTestSupport.call(DangTestSupport.token(ImTest.ZHANG, MD5.MD5Encode("123456")), "POST", "api/im/emoticon/add", add);
        ImTest.login(ImTest.ZHANG);
        SecurityActivity secure = openSecure("p4");
        ((android.view.ViewGroup) secure.findViewById(R.id.ll_idsv_topview)).getChildAt(3).performClick();
        secure.findViewById(R.id.rl_customPhiz).performClick();
        // In the secure chat the emoticon button is toolbar child 3 rather than 4. Item 1 is the
        // server emoticon, because item 0 is the add tile.
        ImGroupTest.click(secure.findViewById(R.id.rv_customPhiz), 1);
        BackendRule.waitUntil(() -> LKIMGet.getInstance().getConversation("0001p4") != null
                && LKIMGet.getInstance().getConversation("0001p4").getLastLKIMMessage() != null);
        LKIMMessage sent = LKIMGet.getInstance().getConversation("0001p4").getLastLKIMMessage();
        // The sent message is type "6", and its image attributes copy the emoticon's URL and its
        // size of 120 by 90.
        assertEquals("6", sent.getAttribute("messageType", ""));
        assertEquals("http://127.0.0.1:1/files/ok.gif", sent.getAttribute("imagePath", ""));
        assertEquals("120", sent.getAttribute("imageWidth", ""));
        assertEquals("90", sent.getAttribute("imageHeight", ""));
    }

    /** 张伟 sends secure messages to 赵敏 (from her contact card), then logs out. */
    private static void sendSecure(String... texts) {
        ImTest.login(ImTest.ZHANG);
        // The private-chat button on the "m4" contact card opens a SecurityActivity in this flow.
        ContactsInformationActivity card = ImGroupTest.card("m4");
        card.findViewById(R.id.btn_cia_privateChat).performClick();
        SecurityActivity secure = ImTest.open(BackendRule.nextStarted(card), SecurityActivity.class);
        RecyclerView sent = secure.findViewById(R.id.rv_pca_chat);
        for (int i = 0; i < texts.length; i++) {
            // The row index is i + 1 because row 0 is taken before any message; after each send
            // the list has row + 1 items, so the first text sits at row 1 with 2 items.
            int row = i + 1;
            ImGroupTest.send(secure, texts[i]);
            // Waiting for "未读" on each row before the next send keeps the texts in order and shows
            // that each one was sent.
            BackendRule.waitUntil(() -> sent.getAdapter().getItemCount() == row + 1 && sent.findViewHolderForAdapterPosition(row) != null
                    && "未读".equals(ImGroupTest.text(sent, row, R.id.tv_send_msgStatus_def_no)));
        }
        secure.finish();
        ImTest.logout();
    }

    private static SecurityActivity openSecure(String account) {
        // Starts SecurityActivity directly with KEY_IM_ACCOUNT; callers pass either a secure
        // conversation id such as "0001p1" or a passport id such as "p4".
        return ImTest.open(new Intent().putExtra("KEY_IM_ACCOUNT", account), SecurityActivity.class);
    }

    /**
     * The clerk's link chat: a link from the clerk opens its chat from the conversation list;
     * the link opens its page; a reply goes back; its emoticon "add" lists one's emoticons.
     */
    @Test
    public void clerkLinkChat() throws Exception {
        // the clerk (a service account of the IM) sends a link card
        EMClient.getInstance().login("clerk", "secret", null);
        // The link is sent only after "clerk" has become the current IM user.
        BackendRule.waitUntil(() -> "clerk".equals(EMClient.getInstance().getCurrentUser()));
        // A text to p1 whose attributes turn it into a link card: messageType "300" with a title,
        // content and URL, plus the sender's id and nick.
        EMMessage link = EMMessage.createTxtSendMessage("周报已生成", "p1");
        link.setAttribute("messageType", "300");
        link.setAttribute("linkTitle", "本周工作周报");
        link.setAttribute("linkContent", "点击查看研发部本周周报");
        link.setAttribute("linkUrl", "http://127.0.0.1:1/report/1");
        link.setAttribute("userId", "clerk");
        link.setAttribute("nick", "小秘书");
        EMClient.getInstance().chatManager().sendMessage(link);
        ImTest.logout();
        String token = DangTestSupport.token(ImTest.ZHANG, MD5.MD5Encode("123456"));
        JsonObject add = new JsonObject();
        add.addProperty("emoticonUrl", "http://127.0.0.1:1/files/ok.gif");
        // One emoticon is kept for ZHANG, which is why the clerk's edit screen should report
        // "共1个表情" at the end.
        DangTestSupport.call(token, "POST", "api/im/emoticon/add", add);

        ImTest.login(ImTest.ZHANG);
        IMFragment fragment = ImTest.conversations();
        RecyclerView conversations = fragment.getView().findViewById(R.id.rv_fi_conversation);
        ImGroupTest.clearStarted();
        ImGroupTest.click(conversations, 0);
        // Row 0, the clerk's conversation, opens ClerkActivity rather than an ordinary chat.
        ClerkActivity clerk = ImTest.open(BackendRule.nextStarted(fragment.getActivity()), ClerkActivity.class);
        RecyclerView list = ImGroupTest.messages(clerk);
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("本周工作周报", ImGroupTest.text(list, 0, R.id.tv_afhi_title));
        assertEquals("点击查看研发部本周周报", ImGroupTest.text(list, 0, R.id.tv_afhi_dec));
        // Tapping the card content starts a web page intent that carries the link URL under
        // WEB_APP_LOAD_URL.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_receive_content).performClick();
        Intent page = BackendRule.nextStarted(clerk);
        assertEquals("http://127.0.0.1:1/report/1", page.getStringExtra("WEB_APP_LOAD_URL"));

        ImGroupTest.send(clerk, "收到");
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("收到", ImGroupTest.text(list, 1, R.id.tv_send_txt));
        // The reply is addressed to the "clerk" account, which is also this conversation's id.
        assertEquals("clerk", LKIMGet.getInstance().getConversation("clerk").getLastLKIMMessage().getToAccount());

        ((android.view.ViewGroup) clerk.findViewById(R.id.ll_idsv_topview)).getChildAt(4).performClick();
        clerk.findViewById(R.id.rl_customPhiz).performClick();
        // Item 0 of the kept emoticons is the add tile, and here it opens the clerk's own edit
        // screen.
        ImGroupTest.click(clerk.findViewById(R.id.rv_customPhiz), 0);
        ClerkCustomPhizEditActivity edit = ImTest.open(BackendRule.nextStarted(clerk), ClerkCustomPhizEditActivity.class);
        TextView total = edit.findViewById(R.id.tv_totalNum);
        BackendRule.waitUntil(() -> "共1个表情".equals(total.getText().toString()));
    }

    /**
     * A code scanned from a web page ("+" menu, 扫一扫, the camera sees the code): the app
     * confirms, and the web page is logged in as the app's person.
     */
    @Test
    public void webLoginByCode() throws Exception {
        // The backend stub creates a pending web login and returns its uuid, which becomes the
        // content of the QR code.
        String uuid = backend.call("POST", "stub/web-login").getAsJsonObject("data").get("uuid").getAsString();
        ImTest.login(ImTest.ZHANG);
        ImTest.grantPermissions();
        IMFragment fragment = ImTest.conversations();
        fragment.getView().findViewById(R.id.rl_vtb_right_layout).performClick();
        // The "+" button opens a popup menu, and its "扫一扫" entry starts CaptureActivity.
        ImTest.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "扫一扫");
        CaptureActivity scan = ImTest.open(ImTest.started(fragment.getActivity(), CaptureActivity.class), CaptureActivity.class);
        // The activity's private camera field is read by reflection so that a frame can be pushed
        // through the shadow camera's preview callback.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        shadowOf(camera).invokePreviewCallback(qrFrame(uuid));
        ScavengerLoginActivity confirm = ImTest.open(ImTest.started(scan, ScavengerLoginActivity.class), ScavengerLoginActivity.class);
        // Decoding the code finishes the scanner and starts the confirm screen. That screen takes
        // the uuid as the "uuid" extra, as the reuse check below shows.
        assertTrue(scan.isFinishing());
        confirm.findViewById(R.id.tr_confirm_login).performClick();
        BackendRule.waitUntil(confirm::isFinishing);
        JsonObject web = backend.call("GET", "stub/web-login?uuid=" + uuid).getAsJsonObject("data");
        assertEquals("confirmed", web.get("state").getAsString());
        // The stub now reports the login as confirmed for p1, the passport id whose emoticons are
        // read with ZHANG's token.
        assertEquals("p1", web.get("passportId").getAsString());

        // a code is used once
        ScavengerLoginActivity again = ImTest.open(new Intent().putExtra("uuid", uuid), ScavengerLoginActivity.class);
        // Confirming the same uuid a second time shows the expired-code toast, and the screen
        // stays open.
        again.findViewById(R.id.tr_confirm_login).performClick();
        BackendRule.waitUntil(() -> "二维码已失效，请刷新后重新扫描".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    /** A 640x480 NV21 preview frame showing the text as a QR code (black on white). */
    private static byte[] qrFrame(String text) throws Exception {
        // A 400×400 code is placed at offset (120, 40) in a 640×480 frame; it fits because 120 +
        // 400 = 520 ≤ 640 and 40 + 400 = 440 ≤ 480.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        // NV21 holds a full Y plane of 640 × 480 = 307200 bytes followed by interleaved VU at
        // quarter resolution, half as much again, for 460800 bytes in total.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // A value of 128 in the chroma bytes means no colour, so the frame is grey-scale.
        java.util.Arrays.fill(frame, (byte) 128);
        // The whole luma plane is set to 255, which is white.
        java.util.Arrays.fill(frame, 0, 640 * 480, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Each dark module of the code becomes luma 0, black, at row y + 40 and column
                    // x + 120.
                    frame[(y + 40) * 640 + x + 120] = 0;
                }
            }
        }
        return frame;
    }

    private static JsonArray emoticons() {
        // A fresh token is made on each call because this helper is polled inside waitUntil while
        // the list changes.
        String token = DangTestSupport.token(ImTest.ZHANG, MD5.MD5Encode("123456"));
        return DangTestSupport.call(token, "GET", "api/im/emoticon/all?userId=p1", null).getAsJsonArray("data");
    }
}

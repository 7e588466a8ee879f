/*
 * Covers sending voice, gallery pictures, a photo and a video, a contact card, a place and a
 * custom emoticon. Before each test, 张伟 logs in and the one-to-one chat with member m4 opens. Each
 * test taps an icon over the input and takes the Intent the chat started. It answers that Intent
 * through the Robolectric shadow as the picker screen would. It then waits for rows in the message
 * list and reads what was stored in conversation "p4" through LKIMGet.
 */
package cc.vv.btong.module.bt_im;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.DangTestSupport;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.SingleActivity;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMImageBody;
import cc.vv.lklocationcomponent.location.bean.LocationChooseObj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending other kinds of messages: voice, gallery image, photo and video, contact card, location,
 * custom emoticon.
 */
public class ImSendJobsTest extends ImTest {

    /**
     * Chat screen opened fresh by openChat before each test; every test drives this one instance.
     */
    private SingleActivity chat;

    @Before
    public void openChat() {
        // Login must come before openChat, which loads a contact card and starts the chat.
        // Permissions are granted first too, so recording, camera and location steps are not
        // stopped by permission prompts.
        ImTest.login(ImTest.ZHANG);
        ImTest.grantPermissions();
        chat = ImTest.openChat("m4");
    }

    /**
     * The row argument is not read: this always returns the newest message of conversation "p4",
     * so each caller gets the latest send.
     */
    private LKIMMessage lastSent(int row) {
        return cc.vv.lkimcomponent.lkim.operate.LKIMGet.getInstance().getConversation("p4").getLastLKIMMessage();
    }

    /** Hold to talk for two seconds, release: a voice message of 2". */
    @Test
    @org.robolectric.annotation.Config(shadows = RealSleepClock.class)
    public void voice() throws Exception {
        // The bytes are written into the recorder's output file while the button is held. A hold
        // of 2000 ms should show as a 2" duration. The sleep inside recordVoice needs the
        // RealSleepClock shadow named on this test.
        ImTest.recordVoice(chat, new byte[]{'#', '!', 'A', 'M', 'R', '\n', 0x3c, 1, 2, 3}, 2000);
        RecyclerView list = ImTest.waitMessages(chat, 1);
        BackendRule.waitUntil(() -> "2\"".equals(ImTest.text(list, 0, R.id.tv_send_duration)));
        ImTest.waitSent(list);
        // Each menu choice needs a fresh long press, since the earlier tap has used the menu. The
        // first choice must set the spFinal flag KEY_VOICEPLAY_ISOUTSIDE to true, and the second
        // back to false.
        ImTest.tap(ImTest.longPress(list, 0), "扬声器播放");
        assertTrue(cc.vv.lkbasecomponent.util.LKSPUtil.getInstance("spFinal").getBoolean("KEY_VOICEPLAY_ISOUTSIDE"));
        ImTest.tap(ImTest.longPress(list, 0), "听筒播放");
        assertTrue(!cc.vv.lkbasecomponent.util.LKSPUtil.getInstance("spFinal").getBoolean("KEY_VOICEPLAY_ISOUTSIDE"));
    }

    /** Pictures chosen in the gallery are sent one by one, uploaded to the IM's file store. */
    @Test
    public void galleryImages() throws Exception {
        // Icon 1 is the gallery; nextStarted yields the selector's Intent so it can be answered
        // below.
        ImTest.topIcon(chat, 1);
        Intent gallery = BackendRule.nextStarted(chat);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(ImTest.picture("a.png").getAbsolutePath());
        picked.add(ImTest.picture("b.png").getAbsolutePath());
        // Two paths under "select_result" become two separate messages, so the list waits for 2
        // rows.
        shadowOf(chat).receiveResult(gallery, BTResultCode.ImageSelectorActivity_RESULT_CODE,
                new Intent().putStringArrayListExtra("select_result", picked));
        ImTest.waitMessages(chat, 2);
        // Newest message is b.png. Type "3" is a picture, and width "40" matches the 40 by 30
        // bitmap that ImTest.picture draws.
        LKIMMessage last = lastSent(1);
        assertEquals("3", last.getAttribute("messageType", ""));
        assertEquals("40", last.getAttribute("imageWidth", ""));
        // The remote URL is only set once the upload ends, so the status must reach SUCCESS first.
        // The URL points at the local backend.
        BackendRule.waitUntil(() -> lastSent(1).getLKIMStatus() == cc.vv.lkimcomponent.lkim.bean.venum.LKIMStatus.SUCCESS);
        assertTrue(((LKIMImageBody) lastSent(1).getLkIMBody()).getRemoteUrl().startsWith("http://127.0.0.1:"));
    }

    /** A photo and a short video come back from the shooting screen and are sent. */
    @Test
    public void photoAndVideo() throws Exception {
        // The same shooting Intent is answered twice: first with IMAGEPATH for a photo, then with
        // VIDEOPATH for a video.
        ImTest.topIcon(chat, 2);
        Intent shoot = BackendRule.nextStarted(chat);
        shadowOf(chat).receiveResult(shoot, BTResultCode.ShootActivity_RESULT_CODE,
                new Intent().putExtra("IMAGEPATH", ImTest.picture("photo.png").getAbsolutePath()));
        ImTest.waitMessages(chat, 1);
        // 256 zero bytes give the video an existing file for the chat to read.
        File video = new File(chat.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[256]);
        }
        shadowOf(chat).receiveResult(shoot, BTResultCode.ShootActivity_RESULT_CODE, new Intent()
                .putExtra("VIDEOPATH", video.getAbsolutePath())
                .putExtra("THUMBPATH", ImTest.picture("cover.png").getAbsolutePath())
                .putExtra("VIDEOLENGTH", 6));
        ImTest.waitMessages(chat, 2);
        // Row 0 is the photo (type "3") and row 1 the video (type "5"), in send order.
        assertEquals("3", chatMessage(0).getAttribute("messageType", ""));
        assertEquals("5", chatMessage(1).getAttribute("messageType", ""));
    }

    /**
     * Yields null while the conversation has no messages; otherwise the row-th entry of loadAll.
     */
    private LKIMMessage chatMessage(int row) {
        return cc.vv.lkimcomponent.lkim.operate.LKIMGet.getInstance().getConversation("p4").getLastLKIMMessage() == null ? null
                : loadAll().get(row);
    }

    /**
     * Asks for up to 50 messages of "p4". The result only holds them if the success callback runs
     * before return; on faile, or a later callback, the list comes back empty.
     */
    private java.util.List<LKIMMessage> loadAll() {
        java.util.List<LKIMMessage> all = new ArrayList<>();
        cc.vv.lkimcomponent.lkim.operate.LKIMGet.getInstance().getMoreMessage("p4", null, 50,
                new cc.vv.lkimcomponent.lkim.inter.LKIMMessageInter() {
                    @Override
                    public void success(java.util.List<LKIMMessage> list) {
                        all.addAll(list);
                    }

                    @Override
                    public void faile() {
                    }
                });
        return all;
    }

    /** A contact card picked in the contact picker, a place picked on the map. */
    @Test
    public void cardAndLocation() {
        ImTest.topIcon(chat, 3);
        Intent picker = BackendRule.nextStarted(chat);
        // Icon 3 opens the contact picker with select_type 1.
        assertEquals(1, picker.getIntExtra("select_type", 0));
        ContactsObj li = new ContactsObj();
        li.passportId = "p2";
        li.name = "李娜";
        li.position = "市场专员";
        li.memberId = "m2";
        shadowOf(chat).receiveResult(picker, BTResultCode.SelectContactActivity_RESULT_CODE, new Intent().putExtra("result_key", li));
        RecyclerView list = ImTest.waitMessages(chat, 1);
        assertEquals("李娜", ImTest.text(list, 0, R.id.tv_send_cardName));
        assertEquals("市场专员", ImTest.text(list, 0, R.id.tv_send_cardPosition));

        // Icon 5 opens the "more" panel. Its 位置 entry must start LocationSourceActivity, checked
        // by class name.
        ImTest.topIcon(chat, 5);
        ViewGroup more = chat.findViewById(R.id.ll_idsv_extview);
        ImTest.tap(more, "位置");
        Intent map = BackendRule.nextStarted(chat);
        assertEquals(cc.vv.lklocationcomponent.location.activity.LocationSourceActivity.class.getName(), map.getComponent().getClassName());
        LocationChooseObj place = new LocationChooseObj();
        place.locationTitle = "中关村";
        place.loationAddress = "北京市海淀区中关村大街1号";
        place.latitude = 39.98;
        place.longtitude = 116.31;
        // Result code -1 is Activity.RESULT_OK. The place travels as a LocationChooseObj under
        // "LOCATION_CHOOSE".
        shadowOf(chat).receiveResult(map, -1, new Intent().putExtra("LOCATION_CHOOSE", place));
        ImTest.waitMessages(chat, 2);
        assertEquals("中关村", ImTest.text(list, 1, R.id.tv_send_title));
        assertEquals("北京市海淀区中关村大街1号", ImTest.text(list, 1, R.id.tv_send_address));
    }

    /** An own custom emoticon, listed by the server, sent from the emoticon panel. */
    @Test
    public void customEmoticon() {
        String token = DangTestSupport.token(ImTest.ZHANG, "e10adc3949ba59abbe56e057f20f883e");
        com.google.gson.JsonObject add = new com.google.gson.JsonObject();
        add.addProperty("emoticonUrl", "http://127.0.0.1:1/files/smile.gif");
        add.addProperty("emoticonWide", "120");
        add.addProperty("emoticonHigh", "120");
        // The emoticon is registered on the backend before the panel opens, so the server's list
        // already holds it.
        DangTestSupport.call(token, "POST", "api/im/emoticon/add", add);

        ImTest.topIcon(chat, 4);
        chat.findViewById(R.id.rl_customPhiz).performClick();
        RecyclerView grid = chat.findViewById(R.id.rv_customPhiz);
        // Waits for two grid items with position 1 laid out; tapping it sends the added emoticon.
        BackendRule.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2
                && grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ImTest.waitMessages(chat, 1);
        assertEquals("6", lastSent(0).getAttribute("messageType", ""));
        assertEquals("http://127.0.0.1:1/files/smile.gif", lastSent(0).getAttribute("url", ""));
        // The send must finish before logout; otherwise 赵敏 might not receive it.
        ImTest.waitSent(ImTest.messages(chat));
        ImTest.logout();

        // 赵敏 opens the chat with m1 and adds the received emoticon. The server is then polled
        // until the list for p4 holds exactly one.
        ImTest.login(ImTest.ZHAO);
        RecyclerView received = ImTest.waitMessages(ImTest.openChat("m1"), 1);
        ImTest.tap(ImTest.longPress(received, 0), "添加到表情");
        String zhao = DangTestSupport.token(ImTest.ZHAO, "e10adc3949ba59abbe56e057f20f883e");
        ImTest.await(() -> DangTestSupport.call(zhao, "GET", "api/im/emoticon/all?userId=p4", null)
                .getAsJsonArray("data").size() == 1);
    }
}

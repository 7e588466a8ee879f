/*
 * Exercises DangDetailActivity against the stub backend, through the UI and through the server's
 * API side by side. DangTestSupport creates Dangs with other seeded users' tokens, the app logs
 * in, and the screen opens with a message id and an origin. Each screen action is followed by
 * waitUntil, which turns the main looper until the answer has changed the view. The backend is
 * then queried with the relevant user's token to check that the change reached the server.
 */
package cc.vv.btong.module.bt_dang;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.ui.activity.DangDetailActivity;
import cc.vv.btong.module.bt_dang.ui.activity.MessageSureDetailActivity;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.DangVoicePlayer;

import static cc.vv.btong.module.bt_dang.DangTestSupport.LI;
import static cc.vv.btong.module.bt_dang.DangTestSupport.ZHANG;
import static cc.vv.btong.module.bt_dang.DangTestSupport.ZHAO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Dang's detail screen and the rules behind it: confirm state, the 5-minute remind lock,
 * a Dang deleted for good answering 611.
 */
@RunWith(RobolectricTestRunner.class)
public class DangDetailJobsTest {

    /**
     * The server is reset to its seed before each test, so every test's Dangs and counts start
     * fresh. Pending app calls are waited for afterwards.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The origin extra is passed as given: "0" in most tests and "2" when the Dang is opened from
     * the bin. The wait ends once the name field shows one of the two senders used here, which
     * marks the detail as loaded. A Dang from any other sender would run out the 90 s and fail.
     */
    private static DangDetailActivity open(String dangId, String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DangDetailActivity.class)
                .putExtra("INTENT_DANG_MESSAGE_ID", dangId).putExtra("INTENT_DANG_DETAIL_FROM", from);
        DangDetailActivity screen = Robolectric.buildActivity(DangDetailActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.tv_add_name);
        BackendRule.waitUntil(() -> "赵敏".equals(name.getText().toString()) || "张伟".equals(name.getText().toString()));
        return screen;
    }

    /**
     * The same Dang is read with a chosen user's token, because the confirm state, the collect
     * flag and even whether it still exists differ per user.
     */
    private static JsonObject detail(String[] who, String dangId) {
        return DangTestSupport.call(DangTestSupport.token(who), "GET", "api/dang/dang/details?dangId=" + dangId, null);
    }

    @Test
    public void receiverReadsConfirmsAndReplies() {
        String id = DangTestSupport.sendText(DangTestSupport.token(ZHAO), "请确认收到", "p1", "p2");
        DangTestSupport.login("13800000001", "123456");
        DangDetailActivity screen = open(id, "0");
        assertEquals("请确认收到", ((TextView) screen.findViewById(R.id.tv_add_content)).getText().toString());
        View confirm = screen.findViewById(R.id.tv_add_confirm_reply);
        // Before confirming, the confirm button is shown and the reply area is hidden.
        assertTrue(confirm.isShown());
        assertFalse(screen.findViewById(R.id.rl_add_reply).isShown());
        // the rule: no reply before confirming
        JsonObject early = new JsonObject();
        early.addProperty("type", 1);
        early.addProperty("objectId", id);
        early.addProperty("content", "先回复");
        // The reply-before-confirm rule is checked directly on the API with ZHANG's token, so the
        // server enforces it and not only the hidden view.
        assertEquals(612, DangTestSupport.call(DangTestSupport.token(ZHANG), "POST", "api/dang/dang/notice/comment/add", early).get("statusCode").getAsInt());

        confirm.performClick();
        BackendRule.waitUntil(() -> screen.findViewById(R.id.rl_add_reply).isShown());
        // After the click, ZHANG's confirm status reads "1" while LI's stays "0". The sender ZHAO
        // sees one of the two receivers still unconfirmed.
        assertEquals("1", detail(ZHANG, id).getAsJsonObject("data").get("confirmStatus").getAsString());
        assertEquals("0", detail(LI, id).getAsJsonObject("data").get("confirmStatus").getAsString());
        assertEquals("1", detail(ZHAO, id).getAsJsonObject("data").get("unConfirmNums").getAsString());

        ((EditText) screen.findViewById(R.id.et_add_content)).setText("收到，马上处理");
        screen.findViewById(R.id.tv_add_send_msg).performClick();
        TextView replies = screen.findViewById(R.id.tv_add_reply_num);
        // The reply count label updates before the list is refilled, so the list item is awaited
        // on its own.
        BackendRule.waitUntil(() -> "回复(1)".equals(replies.getText().toString()));
        RecyclerView list = screen.findViewById(R.id.rv_add_dang_detail);
        BackendRule.waitUntil(() -> list.findViewById(R.id.tv_adri_reply_content) != null);
        assertEquals("收到，马上处理", ((TextView) list.findViewById(R.id.tv_adri_reply_content)).getText().toString());
        assertEquals(1, DangTestSupport.call(DangTestSupport.token(ZHAO), "GET", "api/dang/dang/notice/count", null)
                .getAsJsonObject("data").get("replyCount").getAsInt());
    }

    @Test
    public void senderSeesWhoConfirmedAndRemindsAgainOnceInFiveMinutes() {
        String id = DangTestSupport.sendText(DangTestSupport.token(ZHANG), "周五前交报告", "p2", "p4");
        // ZHAO confirms through a form post before the screen opens. That leaves one of the two
        // receivers unconfirmed, hence the "1" in the label.
        DangTestSupport.form(DangTestSupport.token(ZHAO), "api/dang/dang/confirm", "dangId=" + id);
        DangTestSupport.login("13800000001", "123456");
        DangDetailActivity screen = open(id, "0");
        TextView open = screen.findViewById(R.id.tv_add_all_receipt);
        assertEquals("1人未确认", open.getText().toString());

        screen.findViewById(R.id.ll_add_all_receipt).performClick();
        // nextStarted skips permission requests and turns the looper until an activity intent
        // appears.
        Intent next = BackendRule.nextStarted(screen);
        assertEquals(MessageSureDetailActivity.class.getName(), next.getComponent().getClassName());
        MessageSureDetailActivity sure = Robolectric.buildActivity(MessageSureDetailActivity.class, next).setup().get();
        ViewPager pager = sure.findViewById(R.id.vp_msda_message);
        // Page 0 is the unconfirmed tab. Its title carries the count only once the list has
        // loaded.
        BackendRule.waitUntil(() -> "未确认(1)".equals(String.valueOf(pager.getAdapter().getPageTitle(0))));
        RecyclerView unconfirmed = sure.findViewById(R.id.rv_fnr_message);
        assertEquals("李娜", ((TextView) unconfirmed.findViewById(R.id.tv_inr_not_reciver_content)).getText().toString());

        TextView again = sure.findViewById(R.id.tv_fnr_agin_remind);
        // The first click comes before any receiver is ticked. The dialog confirmed below is the
        // latest one, opened by the second click.
        again.performClick();
        ((CheckBox) unconfirmed.findViewById(R.id.cb_inr_agin_send)).setChecked(true);
        again.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_drs_msg).performClick();
        BackendRule.waitUntil(() -> "已再次提醒".equals(ShadowToast.getTextOfLatestToast()));
        BackendRule.waitUntil(() -> again.getText().toString().endsWith("秒后可再次提醒"));
        JsonObject li = DangTestSupport.call(DangTestSupport.token(LI), "GET", "api/dang/dang/confirm-list?dangId=" + id, null);
        // LI's own confirm list shows warnStatus "2" for the reminded entry, so the reminder
        // reached the server.
        assertEquals("2", li.getAsJsonObject("data").getAsJsonArray("unConfirmList").get(0).getAsJsonObject().get("warnStatus").getAsString());

        // locked for 5 minutes, in the screen and in the backend
        again.performClick();
        // A click during the lock leaves the countdown label in place.
        assertTrue(again.getText().toString().endsWith("秒后可再次提醒"));
        JsonObject remind = new JsonObject();
        remind.addProperty("dangId", id);
        remind.addProperty("remindType", 1);
        com.google.gson.JsonArray body = new com.google.gson.JsonArray();
        JsonObject p2 = new JsonObject();
        p2.addProperty("userId", "p2");
        body.add(p2);
        remind.add("receiveBody", body);
        // The same reminder sent through the API with ZHANG's token is answered 613, so the lock
        // also holds in the backend.
        assertEquals(613, DangTestSupport.call(DangTestSupport.token(ZHANG), "POST", "api/dang/dang/send-again", remind).get("statusCode").getAsInt());
        // 301 s of looper time runs out the 300 s lock with one second to spare, after which the
        // label reads its idle text again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertEquals("再次提醒", again.getText().toString());
    }

    @Test
    public void favouriteAndUnfavouriteFromTheMenu() {
        String id = DangTestSupport.sendText(DangTestSupport.token(ZHAO), "值得收藏", "p1");
        DangTestSupport.login("13800000001", "123456");
        DangDetailActivity screen = open(id, "0");
        BaseTopBarView bar = screen.findViewById(R.id.btbv_add_top_bar);

        // The top bar's right icon opens the menu dialog. Its collect item's label follows the
        // current state and is read again after the toggle.
        bar.getIv_ljtb_right_back().performClick();
        TextView collect = ShadowDialog.getLatestDialog().findViewById(R.id.tv_ddm_collect);
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        BackendRule.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject mine = detail(ZHANG, id).getAsJsonObject("data");
        assertEquals(1, mine.get("isCollect").getAsInt());
        // The favourites search with action=0 lists the collected Dang first, with its text as the
        // content.
        assertEquals("值得收藏", DangTestSupport.call(DangTestSupport.token(ZHANG), "GET", "api/favourite/favourite/search?action=0", null)
                .getAsJsonObject("data").getAsJsonArray("records").get(0).getAsJsonObject()
                .getAsJsonArray("favouriteInfos").get(0).getAsJsonObject().get("content").getAsString());

        bar.getIv_ljtb_right_back().performClick();
        TextView cancel = ShadowDialog.getLatestDialog().findViewById(R.id.tv_ddm_collect);
        assertEquals("取消收藏", cancel.getText().toString());
        cancel.performClick();
        BackendRule.waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, detail(ZHANG, id).getAsJsonObject("data").get("isCollect").getAsInt());
    }

    @Test
    public void playAVoiceDang() throws Exception {
        String zhao = DangTestSupport.token(ZHAO);
        JsonObject upload = DangTestSupport.upload(zhao, "v7.amr", new byte[]{'#', '!', 'A', 'M', 'R', '\n', 0, 0});
        JsonObject voice = new JsonObject();
        voice.addProperty("dangType", 2);
        voice.addProperty("sendContent", upload.getAsJsonObject("data").get("url").getAsString());
        // A voice Dang carries the uploaded file's URL as its content, and a length of 7 shows on
        // screen as 7''.
        voice.addProperty("voiceTimeLength", 7);
        com.google.gson.JsonArray to = new com.google.gson.JsonArray();
        JsonObject p1 = new JsonObject();
        p1.addProperty("userId", "p1");
        to.add(p1);
        voice.add("receiveBody", to);
        String id = DangTestSupport.call(zhao, "POST", "api/dang/dang/send", voice).getAsJsonObject("data").get("dangId").getAsString();
        DangTestSupport.login("13800000001", "123456");
        // The audio permission is granted before the screen opens, so the screen runs with it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DangDetailActivity screen = open(id, "0");
        assertEquals("7''", ((TextView) screen.findViewById(R.id.tv_add_voice_length)).getText().toString());
        File saved = new File(screen.getExternalFilesDir("DangVoice"), "v7.amr");
        // ShadowMediaPlayer needs media info registered for the exact path the screen plays from.
        // Here that is 7000 ms of duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()), new ShadowMediaPlayer.MediaInfo(7000, 0));

        screen.findViewById(R.id.rl_add_voice_img).performClick();
        BackendRule.waitUntil(() -> DangVoicePlayer.getInstance().playStart());
        assertEquals(8, saved.length());
        // DangVoicePlayer is one shared instance, so it is stopped before the next test can see it
        // playing.
        DangVoicePlayer.getInstance().stop();
    }

    @Test
    public void deleteFromTheDetailAndADangEmptiedAnswers611() {
        String id = DangTestSupport.sendText(DangTestSupport.token(ZHAO), "会被删掉", "p1");
        DangTestSupport.login("13800000001", "123456");
        DangDetailActivity screen = open(id, "0");
        ((BaseTopBarView) screen.findViewById(R.id.btbv_add_top_bar)).getIv_ljtb_right_back().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ddm_delete).performClick();
        BackendRule.waitUntil(screen::isFinishing);
        // Deleting from the normal view moves the Dang to ZHANG's bin: dangStatus "2", still
        // readable.
        assertEquals("2", detail(ZHANG, id).getAsJsonObject("data").get("dangStatus").getAsString());

        // from the bin: delete for good
        DangDetailActivity inBin = open(id, "2");
        ((BaseTopBarView) inBin.findViewById(R.id.btbv_add_top_bar)).getIv_ljtb_right_back().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ddm_delete).performClick();
        BackendRule.waitUntil(inBin::isFinishing);
        // Deleting from the bin removes it for ZHANG only. ZHANG now gets 611 while the sender
        // ZHAO still reads it.
        assertEquals(611, detail(ZHANG, id).get("statusCode").getAsInt());
        assertEquals(200, detail(ZHAO, id).get("statusCode").getAsInt());

        Intent again = new Intent(RuntimeEnvironment.getApplication(), DangDetailActivity.class).putExtra("INTENT_DANG_MESSAGE_ID", id);
        DangDetailActivity gone = Robolectric.buildActivity(DangDetailActivity.class, again).setup().get();
        // (the screen's other requests about the Dang fail too, and their toast may come last)
        BackendRule.waitUntil(() -> ShadowToast.showedToast("该DANG已被删除"));
        // The screen falls back to its empty-state view.
        assertTrue(gone.findViewById(R.id.ndv_add_no_data).isShown());
    }
}

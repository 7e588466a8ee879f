/*
 * Covers one-to-one voice and video calls, each placed from a contact card by the logged-in
 * caller. A test then logs out and in as the peer to play the receiving side in the same process.
 * Assertions check screen texts, backend requests, whether CenterHolder still holds the call
 * service, and the newest chat line. The 60 s no-answer rule is checked by idling the clock past
 * it. The busy rule is checked by giving the peer an outgoing call before its IM connects.
 */
package cc.vv.btong.module_voip;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import cc.vv.btong.BackendRule;
import cc.vv.btong.module_voip.activity.SingleVideoActivity;
import cc.vv.btong.module_voip.activity.SingleVoiceActivity;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterHolder;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.operate.LKIMGet;

import static cc.vv.btong.module_voip.VoipTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One-to-one calls between people of the seed, each side on its own turn of the
 * one in-process IM, and their rules: no answer within 60 s, busy while in a call.
 */
public class SingleCallJobsTest extends VoipTest {

    /** A voice call from the contact card rings; hanging up ends it and writes the record. */
    @Test
    public void voiceCallWaitsForThePeerAndHangUpWritesTheRecord() {
        login(ZHANG);
        // callFromCard returns the intent the card's call item fires, and the test builds the call
        // screen from it.
        SingleVoiceActivity call = Robolectric.buildActivity(SingleVoiceActivity.class, callFromCard("m4", "语音通话")).setup().get();
        assertEquals("赵敏", text(call, R.id.tv_sva_nickUser));
        assertEquals("正在等待对方接受邀请…", text(call, R.id.tv_sva_callMsg));
        BackendRule.waitUntil(() -> backend.received("POST /api/im/conversation/create"));

        // Hanging up before the peer answers counts as a cancel.
        tap(call.findViewById(R.id.iv_sva_outEnd));
        BackendRule.waitUntil(() -> backend.received("POST /api/im/conversation/hangup"));
        idle(3000);
        assertTrue(call.isFinishing());
        // Ending the call releases the service, so the holder reads null.
        assertNull(CenterHolder.getInstance().getService());
        assertEquals("已取消", lastChatLine("p4"));

        RecyclerView records = VoipJobsTest.openRecords();
        // The record row names the peer and the call type.
        assertEquals("赵敏", VoipJobsTest.rowText(records, 0, R.id.tv_voip_type_name));
        assertEquals("语音", VoipJobsTest.rowText(records, 0, R.id.tv_voip_call_type));
    }

    /** The no-answer rule: a video call nobody answers ends after 60 s; the peer is told. */
    @Test
    public void videoCallNobodyAnswersEndsAfterAMinute() {
        login(ZHANG);
        SingleVideoActivity call = Robolectric.buildActivity(SingleVideoActivity.class, callFromCard("m4", "视频通话")).setup().get();
        assertEquals("赵敏", text(call, R.id.tv_video_nickUser));
        assertEquals("正在等待对方接受邀请…", text(call, R.id.tv_video_callMsg));
        // On the caller's side the incoming-call panel stays hidden.
        assertEquals(View.GONE, call.findViewById(R.id.ll_video_income).getVisibility());
        BackendRule.waitUntil(() -> backend.received("POST /api/im/conversation/create"));

        // After 55 s the call is still open. A further 8 s brings the total to 63 s, past the 60 s
        // rule, and the screen closes.
        idle(55_000);
        assertFalse(call.isFinishing());
        idle(8_000);
        assertTrue(call.isFinishing());
        assertNull(CenterHolder.getInstance().getService());
        BackendRule.waitUntil(() -> backend.received("POST /api/im/conversation/hangup"));

        // the invitation and the no-answer notice reach 赵敏's phone together: it does not ring
        logout();
        login(ZHAO);
        idle(4000);
        assertNull(shadowOf(app()).getNextStartedService());
    }

    /** The peer's phone rings, she answers, minimises, comes back through the small window, hangs up. */
    @Test
    public void peerAnswersMinimisesReturnsAndHangsUp() {
        login(ZHANG);
        // The returned intent is ignored; only the invitation sent by placing the call matters
        // here.
        callFromCard("m4", "语音通话");
        logout();
        login(ZHAO);
        runCallService();
        // The controller is kept so the test can drive the screen's lifecycle after minimising.
        ActivityController<SingleVoiceActivity> screen = Robolectric.buildActivity(SingleVoiceActivity.class, nextScreen()).setup();
        SingleVoiceActivity call = screen.get();
        assertEquals("张伟", text(call, R.id.tv_sva_nickUser));
        assertEquals("邀请你语音通话", text(call, R.id.tv_sva_callMsg));

        tap(call.findViewById(R.id.iv_sva_incomeAccept));
        assertEquals(View.GONE, call.findViewById(R.id.ll_sva_income).getVisibility());
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_sva_times).getVisibility());
        idle(5000);
        // After 5 s of talk the timer reads 00:0x, e.g. "00:05".
        assertTrue(text(call, R.id.ct_sva_timer).startsWith("00:0"));

        tap(call.findViewById(R.id.iv_sva_min));
        assertTrue(call.isFinishing());
        // Minimising finishes the screen, so the activity is destroyed here while the call service
        // must survive.
        screen.pause().stop().destroy();
        assertNotNull(CenterHolder.getInstance().getService());
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The newest view added to the window manager is the floating small window that shows the
        // running time.
        TextView small = (TextView) windows.get(windows.size() - 1);
        assertTrue(small.getText().toString().startsWith("00:"));
        small.performClick();
        // Tapping the small window starts the call screen again, which comes back in the in-call
        // state.
        SingleVoiceActivity back = Robolectric.buildActivity(SingleVoiceActivity.class, nextScreen()).setup().get();
        assertEquals(View.VISIBLE, back.findViewById(R.id.ll_sva_times).getVisibility());
        assertEquals(View.GONE, back.findViewById(R.id.ll_sva_income).getVisibility());

        tap(back.findViewById(R.id.iv_sva_outEnd));
        BackendRule.waitUntil(() -> backend.received("POST /api/im/conversation/hangup"));
        idle(3000);
        assertTrue(back.isFinishing());
        // The duration line lands in the chat with p1, the caller.
        assertTrue(lastChatLine("p1").startsWith("通话时长:00:"));
    }

    /** The peer declines; the caller's chat then says so. */
    @Test
    public void peerDeclines() {
        login(ZHANG);
        callFromCard("m4", "语音通话");
        logout();
        login(ZHAO);
        runCallService();
        SingleVoiceActivity call = Robolectric.buildActivity(SingleVoiceActivity.class, nextScreen()).setup().get();
        tap(call.findViewById(R.id.iv_sva_incomeEnd));
        assertEquals("已拒绝", ShadowToast.getTextOfLatestToast());
        idle(3000);
        assertTrue(call.isFinishing());

        logout();
        login(ZHANG);
        // Back as the caller, the test waits for the decline notice to arrive through IM.
        BackendRule.waitUntil(() -> "对方已拒绝".equals(lastChatLine("p4")));
    }

    /** Rule: while in a call, an invitation is answered "busy" and does not ring. */
    @Test
    public void busyWhileInACall() {
        login(ZHANG);
        callFromCard("m4", "语音通话");
        logout();
        // 赵敏 is calling 陈静 when her IM connects and 张伟's invitation arrives
        loginApp(ZHAO);
        callFromCard("m11", "语音通话");
        loginIm();
        idle(4000);
        assertNull(shadowOf(app()).getNextStartedService());
        assertNotNull(CenterHolder.getInstance().getSingleController());
        assertEquals("p11", ((cc.vv.btongbaselibrary.component.service.center.voip.single.controller.CenterSingleController)
                CenterHolder.getInstance().getSingleController()).mCallPerNumber);

        logout();
        // Cleared before the caller logs in, so only broadcasts caused by the busy reply are
        // found.
        shadowOf(app()).clearBroadcastIntents();
        login(ZHANG);
        BackendRule.waitUntil(() -> {
            for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
                if ("BROADCAST_SINGLE_REJECT".equals(sent.getAction())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The newest line of the logged-in person's chat with another person. */
    static String lastChatLine(String passportId) {
        // Returns null when the two people have never chatted.
        if (LKIMGet.getInstance().getConversation(passportId) == null) {
            return null;
        }
        // The cast assumes the newest message has a text body.
        return ((LKIMTxtBody) LKIMGet.getInstance().getConversation(passportId).getLastLKIMMessage().getLkIMBody()).getMessage();
    }
}

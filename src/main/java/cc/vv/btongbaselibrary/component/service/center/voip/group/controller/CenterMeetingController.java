package cc.vv.btongbaselibrary.component.service.center.voip.group.controller;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import cc.vv.btongbaselibrary.component.service.center.voip.AgoraManager;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterCallController;
import cc.vv.btongbaselibrary.component.service.center.voip.OnPartyListener;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoIPExtraData;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoipMembersData;
import cc.vv.btongbaselibrary.component.service.center.voip.group.window.CenterMeetingWindowInter;
import cc.vv.btongbaselibrary.component.service.center.voip.group.window.MeetingWindowMonitorView;

/**
 * 功能: 音视频会议控制器
 * <p>
 * Holds the state of one group meeting for as long as CenterService runs: the meeting data with
 * its member list, the call state, the button flags of the meeting screen and the call timer.
 * It joins the creator to the channel, opens the meeting screen, relays engine and signalling
 * events to the registered windows (the meeting screen and MeetingWindowMonitorView), and shows
 * the floating window while the screen is away. When an event ends the meeting and no window is
 * registered, the controller ends it itself.
 */
public class CenterMeetingController extends CenterCallController<CenterMeetingWindowInter>
        implements CenterMeetingControllerInter {

    /**
     * 会议状态
     */
    public enum MeetingCallState {
        /** 来电邀请 */
        INCOMING,
        /** 发起会议 */
        OUTGOING,
        /** 通话中 */
        INCALL_ANSWER,
        /** 挂断 */
        HUNGUP,
        /** 拒接 */
        REFUSH,
        /** 结束 */
        END
    }

    /**
     * Null until the meeting screen sets the first state.
     */
    public MeetingCallState mCallState;
    /**
     * True until the creator's screen has started the ringback once.
     */
    public boolean isCalling = true;
    /**
     * The member shown full-screen in a video meeting.
     */
    public VoipMembersData currentVoipData;
    /**
     * passport id and channel uid of the member the creator is removing.
     */
    public String deleteMemberId;
    public String deleteUID;

    private MeetingWindowMonitorView mSmallWindow;

    public CenterMeetingController() {
        super("会议", 3, "cc.vv.btong.module_voip.activity.GroupVoiceActivity",
                "cc.vv.btong.module_voip.activity.GroupVideoActivity");
    }

    /**
     * The channel is imObj.roomId; channelName (the target user id of the start intent) is not
     * used for it. callType 2 is voice and 3 video; any other value takes the type of imObj.
     * Members of imObj are rewritten as members change.
     */
    @Override
    public void init(Context context, Intent intent, String channelName, VoIPExtraData imObj,
                     int callType, boolean isOutCall, OnPartyListener partyListener) {
        start(context, imObj, (callType == 2 || callType == 3 || imObj == null) ? callType : imObj.voipType,
                isOutCall, partyListener, true);
    }

    @Override
    protected void onTimerTick(String time) {
        each(window -> window.onTimerTick(time));
    }

    @Override
    protected void notifyServiceDestroy() {
        each(CenterMeetingWindowInter::onServiceDestroy);
    }

    /**
     * Detaches every video view of the meeting from its container.
     */
    public void removeRemoteView() {
        for (SurfaceView view : AgoraManager.getInstance().getSurfaceViews()) {
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /**
     * Shows the floating MeetingWindowMonitorView; a tap brings the meeting screen back. Needs the
     * overlay permission, and is skipped once the meeting has ended for this user.
     */
    public void showSmallWindow() {
        if (mSmallWindow != null || mCallState == MeetingCallState.END
                || mCallState == MeetingCallState.REFUSH || !canDrawOverlays()) {
            return;
        }
        MeetingWindowMonitorView view = new MeetingWindowMonitorView(mContext, getScreenIntent(), isVideo() ? 1 : 0);
        WindowManager.LayoutParams params = getFloatingParams();
        view.setParams(params);
        if (setFloatingView(view, params)) {
            view.setUIVisible(true);
            mSmallWindow = view;
        } else {
            // The view registered itself as a window in its constructor.
            removeChangeDataListener(view);
        }
    }

    @Override
    public void hideSmallWindow() {
        if (mSmallWindow == null) {
            return;
        }
        mSmallWindow.setUIVisible(false);
        removeChangeDataListener(mSmallWindow);
        setFloatingView(mSmallWindow, null);
        mSmallWindow = null;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid) {
        each(window -> window.onJoinChannelSuccess(channel, uid));
    }

    @Override
    public void onGetRemoteVideo(int uid) {
        each(window -> window.onGetRemoteVideo(uid));
    }

    @Override
    public void onLeaveChannelSuccess() {
        each(CenterMeetingWindowInter::onLeaveChannelSuccess);
        endIfUnattended();
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        each(window -> window.onUserOffline(uid, reason));
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        each(window -> window.onUserMuteVideo(uid, muted));
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        each(window -> window.onUserMuteAudio(uid, muted));
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        each(window -> window.onUserJoined(uid, elapsed));
    }

    @Override
    public void onDestoryRoom(VoIPExtraData imObj) {
        each(window -> window.onDestoryRoom(imObj));
    }

    @Override
    public void onJoinNewMembers(VoIPExtraData imObj) {
        each(window -> window.onJoinNewMembers(imObj));
    }

    @Override
    public void onDeleteMember(VoIPExtraData imObj) {
        each(window -> window.onDeleteMember(imObj));
    }

    /**
     * The windows decide from the member states; an invitation nobody looks at ends here.
     */
    @Override
    public void timeOutNoAnswer() {
        each(window -> window.timeOutNoAnswer(imObj));
        if (!mIsOutCall && (mCallState == null || mCallState == MeetingCallState.INCOMING)) {
            endIfUnattended();
        }
    }

    @Override
    public void onSpeakerActive(int uid, int volume) {
        each(window -> window.onSpeakerActive(uid, volume));
    }

    /**
     * A status notice (mediaMessageType 2) from another member: 1 a member refused, 3 the
     * creator cancelled the meeting, 4 a member did not respond.
     */
    @Override
    public void onCallEventCallBack(VoIPExtraData imObj) {
        if (imObj == null || imObj.mediaMessageType != 2) {
            return;
        }
        if (imObj.mediaMessageNotice == 1) {
            each(window -> window.onRefuseToAnswer(imObj));
        } else if (imObj.mediaMessageNotice == 3) {
            each(window -> window.onCreatorCancel(imObj));
            endIfUnattended();
        } else if (imObj.mediaMessageNotice == 4) {
            each(window -> window.timeOutNoAnswer(imObj));
        }
    }
}

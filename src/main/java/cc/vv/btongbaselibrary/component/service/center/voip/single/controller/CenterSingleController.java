package cc.vv.btongbaselibrary.component.service.center.voip.single.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.vv.btongbaselibrary.component.service.center.voip.AgoraManager;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterCallController;
import cc.vv.btongbaselibrary.component.service.center.voip.Constant;
import cc.vv.btongbaselibrary.component.service.center.voip.OnPartyListener;
import cc.vv.btongbaselibrary.component.service.center.voip.VoIPHelper;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoIPExtraData;
import cc.vv.btongbaselibrary.component.service.center.voip.msgOperate.VoIPSendMessageOperate;
import cc.vv.btongbaselibrary.component.service.center.voip.single.window.CenterSingleWindowInter;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;

/**
 * 功能: 单聊音视频通话控制器
 * <p>
 * Holds the state of one one-to-one call for as long as CenterService runs: the peer, the call
 * state, the button flags of the call screen and the call timer. It joins the caller to the
 * channel, opens the call screen, relays engine and signalling events to the registered windows
 * (the call screens), and shows a small floating window while the screen is away. When an event
 * ends the call and no window is registered, the controller ends it itself.
 */
public class CenterSingleController extends CenterCallController<CenterSingleWindowInter>
        implements CenterSingleControllerInter {

    /**
     * 通话状态
     */
    public enum CallState {
        /** 来电 */
        INCOMING,
        /** 去电 */
        OUTGOING,
        /** 通话中 */
        INCALL_ANSWER,
        /** 拒绝 */
        REFUSE,
        /** 结束 */
        END
    }

    /**
     * Null until the call screen sets the first state.
     */
    public CallState mCallState;
    /**
     * The peer: user id (also the IM account), name, avatar and member id.
     */
    public String mCallPerNumber;
    public String mCallPerName;
    public String mCallPerAvatar;
    public String mCallPerMemberId;
    /**
     * True when the local video is shown large and the remote one small.
     */
    public boolean isVideoExchange = false;
    /**
     * Uid of the peer's video, set when it arrives.
     */
    public int mVideoUid;

    private TextView mSmallWindow;

    public CenterSingleController() {
        super("音视频", 1, "cc.vv.btong.module_voip.activity.SingleVoiceActivity",
                "cc.vv.btong.module_voip.activity.SingleVideoActivity");
    }

    /**
     * The screens change imObj before sending messages; isFirst stays true until the first call
     * screen is gone, and a later screen rebuilds its video views.
     */
    @Override
    public void init(Context context, Intent intent, VoIPExtraData imObj, int callType, boolean isOutCall,
                     OnPartyListener partyListener) {
        if (isOutCall) {
            mCallPerNumber = intent.getStringExtra(VoIPHelper.EXTRA_TO_ID);
            mCallPerName = intent.getStringExtra(VoIPHelper.EXTRA_TO_NAME);
            mCallPerAvatar = intent.getStringExtra(VoIPHelper.EXTRA_TO_AVATAR);
            mCallPerMemberId = intent.getStringExtra(VoIPHelper.EXTRA_TO_MEMBER_ID);
        } else if (imObj != null) {
            mCallPerNumber = imObj.creatorId;
            mCallPerName = TextUtils.isEmpty(imObj.fromNick) ? imObj.creatorName : imObj.fromNick;
            mCallPerAvatar = imObj.fromAvatar;
            mCallPerMemberId = imObj.creatorMemberId;
        }
        start(context, imObj, callType, isOutCall, partyListener, false);
    }

    @Override
    protected void onTimerTick(String time) {
        each(window -> window.onTimerTick(time));
        if (mSmallWindow != null) {
            mSmallWindow.setText(time);
        }
    }

    @Override
    protected void notifyServiceDestroy() {
        each(CenterSingleWindowInter::onServiceDestroy);
    }

    /**
     * Detaches the peer's video view from its container and forgets it.
     */
    public void removeRemoteView() {
        SurfaceView view = AgoraManager.getInstance().getSurfaceView(mVideoUid);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        AgoraManager.getInstance().removeSurfaceView(mVideoUid);
    }

    /**
     * Shows a small floating window with the call time; a tap brings the call screen back. Needs
     * the overlay permission, and is skipped once the call has ended.
     */
    public void showSmallWindow() {
        if (mSmallWindow != null || mCallState == CallState.END || mCallState == CallState.REFUSE
                || !canDrawOverlays()) {
            return;
        }
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        TextView view = new TextView(mContext);
        view.setBackgroundColor(Color.parseColor("#CC202020"));
        view.setTextColor(Color.WHITE);
        view.setPadding(padding, padding, padding, padding);
        String time = getTimerText();
        view.setText(time != null ? time : (mCallPerName == null ? "" : mCallPerName));
        view.setOnClickListener(v -> {
            Intent screen = getScreenIntent();
            screen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            RouterTransferCenterUtil.getInstance().routerStartActivity(mContext, screen);
        });
        if (setFloatingView(view, getFloatingParams())) {
            mSmallWindow = view;
        }
    }

    @Override
    public void hideSmallWindow() {
        if (mSmallWindow != null) {
            setFloatingView(mSmallWindow, null);
            mSmallWindow = null;
        }
    }

    /**
     * Only the callee gets this (the caller's join sends the invitation instead): it tells the
     * caller that the call was answered.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid) {
        if (!mIsOutCall) {
            sendNotice(0);
        }
        each(window -> window.onJoinChannelSuccess(channel, uid));
    }

    @Override
    public void onGetRemoteVideo(int uid) {
        mVideoUid = uid;
        each(window -> window.onGetRemoteVideo(uid));
    }

    @Override
    public void onLeaveChannelSuccess() {
        each(CenterSingleWindowInter::onLeaveChannelSuccess);
        endIfUnattended();
    }

    /**
     * The peer left the channel: the call is over.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        stopTimer();
        each(window -> window.onUserOffline(uid, reason));
        mCallState = CallState.END;
        endIfUnattended();
    }

    /**
     * Ignored once the call was answered or ended. A caller tells the callee that nobody
     * answered.
     */
    @Override
    public void timeOutNoAnswer() {
        if (mCallState != null && mCallState != CallState.OUTGOING && mCallState != CallState.INCOMING) {
            return;
        }
        if (mIsOutCall) {
            sendNotice(4);
        }
        each(CenterSingleWindowInter::timeOutNoAnswer);
        endIfUnattended();
    }

    @Override
    public void onCallEventCallBack(String event) {
        if (Constant.CALL_EVENT_RECEIVER.equals(event)) {
            // The callee answered; only the caller waits for this.
            if (!mIsOutCall || mCallState == CallState.INCALL_ANSWER || mCallState == CallState.END) {
                return;
            }
            mCallState = CallState.INCALL_ANSWER;
            startTimer();
            each(window -> window.onCallAnswered(event));
        } else if (Constant.CALL_EVENT_HAND_UP.equals(event) || Constant.CALL_EVENT_CANCEL.equals(event)) {
            stopTimer();
            each(window -> window.onCallReleased(event));
            mCallState = CallState.END;
            endIfUnattended();
        } else if (Constant.CALL_EVENT_REJECTED.equals(event)) {
            stopTimer();
            each(window -> window.onRefuseToAnswer(event));
            mCallState = CallState.REFUSE;
            endIfUnattended();
        }
    }

    /**
     * Sends the peer a status notice (mediaMessageType 2) about this call: 0 answered, 4 not
     * answered in time.
     */
    private void sendNotice(int notice) {
        if (imObj == null) {
            return;
        }
        imObj.messageType = "100";
        imObj.mediaMessageType = 2;
        imObj.mediaMessageNotice = notice;
        imObj.voipType = mCallType;
        VoIPSendMessageOperate.sendCMDToSingle(mCallPerNumber, imObj);
    }
}

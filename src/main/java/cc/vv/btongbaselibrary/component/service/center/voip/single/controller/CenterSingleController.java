package cc.vv.btongbaselibrary.component.service.center.voip.single.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.component.service.center.voip.AgoraManager;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterHolder;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterService;
import cc.vv.btongbaselibrary.component.service.center.voip.Constant;
import cc.vv.btongbaselibrary.component.service.center.voip.OnPartyListener;
import cc.vv.btongbaselibrary.component.service.center.voip.VoIPHelper;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoIPExtraData;
import cc.vv.btongbaselibrary.component.service.center.voip.msgOperate.VoIPSendMessageOperate;
import cc.vv.btongbaselibrary.component.service.center.voip.single.window.CenterSingleWindowInter;
import cc.vv.btongbaselibrary.component.service.center.voip.util.PlayerTelephoneUtil;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.lklibrary.log.LogOperate;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 功能: 单聊音视频通话控制器
 * <p>
 * Holds the state of one one-to-one call for as long as CenterService runs: the peer, the call
 * state, the button flags of the call screen and the call timer. It joins the caller to the
 * channel, opens the call screen, relays engine and signalling events to the registered windows
 * (the call screens), and shows a small floating window while the screen is away. When an event
 * ends the call and no window is registered, the controller ends it itself.
 */
public class CenterSingleController implements CenterSingleControllerInter {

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

    private static final String ACTIVITY_VOICE = "cc.vv.btong.module_voip.activity.SingleVoiceActivity";
    private static final String ACTIVITY_VIDEO = "cc.vv.btong.module_voip.activity.SingleVideoActivity";

    /**
     * Call data shared with the call screens; they change it before sending messages.
     */
    public VoIPExtraData imObj;
    /**
     * Null until the call screen sets the first state.
     */
    public CallState mCallState;
    public boolean mIsOutCall;
    /**
     * The peer: user id (also the IM account), name, avatar and member id.
     */
    public String mCallPerNumber;
    public String mCallPerName;
    public String mCallPerAvatar;
    public String mCallPerMemberId;

    public boolean isVoiceMute = false;
    /**
     * Speaker on for a voice call; voice calls start on the earpiece.
     */
    public boolean isVoiceMt = false;
    /**
     * Speaker on for a video call; video calls start on the speaker.
     */
    public boolean isVideoMt = true;
    /**
     * True while the camera is switched away from the default one.
     */
    public boolean isVideoCameraSwitch = false;
    /**
     * True when the local video is shown large and the remote one small.
     */
    public boolean isVideoExchange = false;
    /**
     * False while the screen rebuilds its video views; camera switching waits for it.
     */
    public boolean isSwitchEnable = false;
    /**
     * True until the first call screen is gone; a later screen rebuilds its video views.
     */
    public boolean isFirst = true;
    /**
     * Uid of the peer's video, set when it arrives.
     */
    public int mVideoUid;
    /**
     * The caller asks the server to record the call once; the screen clears this after asking.
     */
    public boolean requestCreatePort = true;

    private Context mContext;
    private int mCallType;
    private final List<CenterSingleWindowInter> mWindows = new CopyOnWriteArrayList<>();
    /**
     * elapsedRealtime at timer start, 0 while the timer is stopped.
     */
    private long mTimerStart = 0;
    private TextView mSmallWindow;

    private final Runnable mTimerTick = new Runnable() {
        @Override
        public void run() {
            if (mTimerStart == 0) {
                return;
            }
            String time = formatDuration((SystemClock.elapsedRealtime() - mTimerStart) / 1000);
            for (CenterSingleWindowInter window : mWindows) {
                window.onTimerTick(time);
            }
            if (mSmallWindow != null) {
                mSmallWindow.setText(time);
            }
            BTongBaseApplication.getHandler().postDelayed(this, 1000);
        }
    };

    @Override
    public void init(Context context, Intent intent, VoIPExtraData imObj, int callType, boolean isOutCall,
                     OnPartyListener partyListener) {
        mContext = context.getApplicationContext();
        this.imObj = imObj;
        mCallType = callType;
        mIsOutCall = isOutCall;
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

        AgoraManager agora = AgoraManager.getInstance();
        agora.init(mContext, callType);
        agora.setOnPartyListener(partyListener);
        // The caller waits in the channel; the callee joins when answering on the call screen.
        if (isOutCall && imObj != null) {
            agora.onSpeakerphone(callType == 1 ? isVideoMt : isVoiceMt);
            agora.joinChannel(imObj.roomId, TextUtils.isEmpty(imObj.creatorUUID) ? "0" : imObj.creatorUUID);
        }
        Intent screen = getScreenIntent();
        RouterTransferCenterUtil.getInstance().routerStartActivity(mContext, screen);
    }

    @Override
    public void addChangeDataListener(CenterSingleWindowInter windowInter) {
        if (windowInter != null && !mWindows.contains(windowInter)) {
            mWindows.add(windowInter);
        }
    }

    @Override
    public void removeChangeDataListener(CenterSingleWindowInter windowInter) {
        mWindows.remove(windowInter);
    }

    /**
     * Starts the call timer from 00:00; ticks go to the windows once a second. A running timer
     * is left alone.
     */
    public void startTimer() {
        if (mTimerStart != 0) {
            return;
        }
        mTimerStart = SystemClock.elapsedRealtime();
        BTongBaseApplication.getHandler().post(mTimerTick);
    }

    public void stopTimer() {
        mTimerStart = 0;
        BTongBaseApplication.getHandler().removeCallbacks(mTimerTick);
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
        if (mSmallWindow != null || mContext == null
                || mCallState == CallState.END || mCallState == CallState.REFUSE) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mContext)) {
            return;
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int padding = (int) (12 * dm.density);
        TextView view = new TextView(mContext);
        view.setBackgroundColor(Color.parseColor("#CC202020"));
        view.setTextColor(Color.WHITE);
        view.setPadding(padding, padding, padding, padding);
        view.setText(mTimerStart != 0
                ? formatDuration((SystemClock.elapsedRealtime() - mTimerStart) / 1000)
                : (mCallPerName == null ? "" : mCallPerName));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent screen = getScreenIntent();
                screen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                RouterTransferCenterUtil.getInstance().routerStartActivity(mContext, screen);
            }
        });
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = dm.widthPixels - (int) (96 * dm.density);
        params.y = dm.heightPixels / 4;
        try {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.addView(view, params);
            mSmallWindow = view;
        } catch (Exception e) {
            LogOperate.e(e.getMessage(), e);
        }
    }

    public void hideSmallWindow() {
        if (mSmallWindow == null) {
            return;
        }
        try {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(mSmallWindow);
        } catch (Exception e) {
            LogOperate.e(e.getMessage(), e);
        }
        mSmallWindow = null;
    }

    @Override
    public void onServiceDestroy() {
        stopTimer();
        hideSmallWindow();
        for (CenterSingleWindowInter window : mWindows) {
            window.onServiceDestroy();
        }
        mWindows.clear();
    }

    /**
     * Only the callee gets this (the caller's join sends the invitation instead): it tells the
     * caller that the call was answered.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid) {
        if (!mIsOutCall && imObj != null) {
            imObj.messageType = "100";
            imObj.mediaMessageType = 2;
            imObj.mediaMessageNotice = 0;
            imObj.voipType = mCallType;
            VoIPSendMessageOperate.sendCMDToSingle(mCallPerNumber, imObj);
        }
        for (CenterSingleWindowInter window : mWindows) {
            window.onJoinChannelSuccess(channel, uid);
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid) {
        LogOperate.w("音视频重新加入频道: " + channel);
    }

    @Override
    public void onGetRemoteVideo(int uid) {
        mVideoUid = uid;
        for (CenterSingleWindowInter window : mWindows) {
            window.onGetRemoteVideo(uid);
        }
    }

    @Override
    public void onLeaveChannelSuccess() {
        for (CenterSingleWindowInter window : mWindows) {
            window.onLeaveChannelSuccess();
        }
        endIfUnattended();
    }

    /**
     * The peer left the channel: the call is over.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        stopTimer();
        for (CenterSingleWindowInter window : mWindows) {
            window.onUserOffline(uid, reason);
        }
        mCallState = CallState.END;
        endIfUnattended();
    }

    @Override
    public void onConnectionLost() {
        LogOperate.w("音视频连接丢失");
    }

    @Override
    public void onConnectionInterrupted() {
        LogOperate.w("音视频网络中断");
    }

    /**
     * Removed from the channel by the server: handled as leaving it.
     */
    @Override
    public void onConnectionBanned() {
        onLeaveChannelSuccess();
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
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
        if (mIsOutCall && imObj != null) {
            imObj.messageType = "100";
            imObj.mediaMessageType = 2;
            imObj.mediaMessageNotice = 4;
            imObj.voipType = mCallType;
            VoIPSendMessageOperate.sendCMDToSingle(mCallPerNumber, imObj);
        }
        for (CenterSingleWindowInter window : mWindows) {
            window.timeOutNoAnswer();
        }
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
            for (CenterSingleWindowInter window : mWindows) {
                window.onCallAnswered(event);
            }
        } else if (Constant.CALL_EVENT_HAND_UP.equals(event) || Constant.CALL_EVENT_CANCEL.equals(event)) {
            stopTimer();
            for (CenterSingleWindowInter window : mWindows) {
                window.onCallReleased(event);
            }
            mCallState = CallState.END;
            endIfUnattended();
        } else if (Constant.CALL_EVENT_REJECTED.equals(event)) {
            stopTimer();
            for (CenterSingleWindowInter window : mWindows) {
                window.onRefuseToAnswer(event);
            }
            mCallState = CallState.REFUSE;
            endIfUnattended();
        }
    }

    /**
     * With no call screen registered nobody else ends the call, so the controller stops the
     * ringtone, leaves the channel and stops the call service.
     */
    private void endIfUnattended() {
        if (!mWindows.isEmpty()) {
            return;
        }
        PlayerTelephoneUtil.getInstance().stop();
        AgoraManager.getInstance().leaveChannel();
        CenterService service = CenterHolder.getInstance().getService();
        if (service != null) {
            service.stopServiceAndClear();
        }
    }

    /**
     * Intent for the call screen of this call, startable from a non-activity context.
     */
    private Intent getScreenIntent() {
        Intent screen = RouterTransferCenterUtil.getInstance().getRouterIntent(mContext,
                mCallType == 1 ? ACTIVITY_VIDEO : ACTIVITY_VOICE);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return screen;
    }

    /**
     * mm:ss, or HH:mm:ss from one hour on.
     */
    private static String formatDuration(long seconds) {
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}

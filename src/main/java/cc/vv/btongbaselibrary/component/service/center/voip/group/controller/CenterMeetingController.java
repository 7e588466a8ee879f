package cc.vv.btongbaselibrary.component.service.center.voip.group.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.component.service.center.voip.AgoraManager;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterHolder;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterService;
import cc.vv.btongbaselibrary.component.service.center.voip.OnPartyListener;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoIPExtraData;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoipMembersData;
import cc.vv.btongbaselibrary.component.service.center.voip.group.window.CenterMeetingWindowInter;
import cc.vv.btongbaselibrary.component.service.center.voip.group.window.MeetingWindowMonitorView;
import cc.vv.btongbaselibrary.component.service.center.voip.util.PlayerTelephoneUtil;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.lklibrary.log.LogOperate;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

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
public class CenterMeetingController implements CenterMeetingControllerInter {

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

    private static final String ACTIVITY_VOICE = "cc.vv.btong.module_voip.activity.GroupVoiceActivity";
    private static final String ACTIVITY_VIDEO = "cc.vv.btong.module_voip.activity.GroupVideoActivity";

    /**
     * Meeting data shared with the meeting screen; members is rewritten as members change.
     */
    public VoIPExtraData imObj;
    /**
     * Null until the meeting screen sets the first state.
     */
    public MeetingCallState mCallState;
    public boolean mIsOutCall;

    public boolean isVoiceMute = false;
    /**
     * Speaker on for a voice meeting; voice meetings start on the earpiece.
     */
    public boolean isVoiceMt = false;
    /**
     * Speaker on for a video meeting; video meetings start on the speaker.
     */
    public boolean isVideoMt = true;
    public boolean isVideoCameraSwitch = false;
    /**
     * False while the screen rebuilds its full-screen video; camera switching waits for it.
     */
    public boolean isSwitchEnable = false;
    /**
     * True until the creator's screen has chosen the first full-screen member.
     */
    public boolean isFirst = true;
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
    /**
     * The creator asks the server to record the meeting once; the screen clears this after
     * asking.
     */
    public boolean requestCreatePort = true;

    private Context mContext;
    private int mCallType;
    private final List<CenterMeetingWindowInter> mWindows = new CopyOnWriteArrayList<>();
    /**
     * elapsedRealtime at timer start, 0 while the timer is stopped.
     */
    private long mTimerStart = 0;
    private MeetingWindowMonitorView mSmallWindow;

    private final Runnable mTimerTick = new Runnable() {
        @Override
        public void run() {
            if (mTimerStart == 0) {
                return;
            }
            String time = formatDuration((SystemClock.elapsedRealtime() - mTimerStart) / 1000);
            for (CenterMeetingWindowInter window : mWindows) {
                window.onTimerTick(time);
            }
            BTongBaseApplication.getHandler().postDelayed(this, 1000);
        }
    };

    /**
     * The channel is imObj.roomId; channelName (the target user id of the start intent) is not
     * used for it. callType 2 is voice and 3 video; any other value takes the type of imObj.
     */
    @Override
    public void init(Context context, Intent intent, String channelName, VoIPExtraData imObj,
                     int callType, boolean isOutCall, OnPartyListener partyListener) {
        mContext = context.getApplicationContext();
        this.imObj = imObj;
        mIsOutCall = isOutCall;
        mCallType = (callType == 2 || callType == 3 || imObj == null) ? callType : imObj.voipType;

        AgoraManager agora = AgoraManager.getInstance();
        agora.init(mContext, mCallType);
        agora.setOnPartyListener(partyListener);
        agora.setAudioVolumeLndication();
        // The creator waits in the channel; invitees join when accepting on the meeting screen.
        if (isOutCall && imObj != null) {
            agora.onSpeakerphone(mCallType == 3 ? isVideoMt : isVoiceMt);
            agora.joinChannel(imObj.roomId, TextUtils.isEmpty(imObj.creatorUUID) ? "0" : imObj.creatorUUID);
        }
        RouterTransferCenterUtil.getInstance().routerStartActivity(mContext, getScreenIntent());
    }

    @Override
    public void addChangeDataListener(CenterMeetingWindowInter windowInter) {
        if (windowInter != null && !mWindows.contains(windowInter)) {
            mWindows.add(windowInter);
        }
    }

    @Override
    public void removeChangeDataListener(CenterMeetingWindowInter windowInter) {
        mWindows.remove(windowInter);
    }

    /**
     * Starts the meeting timer from 00:00; ticks go to the windows once a second. A running timer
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
        if (mSmallWindow != null || mContext == null
                || mCallState == MeetingCallState.END || mCallState == MeetingCallState.REFUSH) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mContext)) {
            return;
        }
        MeetingWindowMonitorView view = new MeetingWindowMonitorView(mContext, getScreenIntent(),
                mCallType == 3 ? 1 : 0);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = dm.widthPixels - (int) (96 * dm.density);
        params.y = dm.heightPixels / 4;
        view.setParams(params);
        try {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.addView(view, params);
            view.setUIVisible(true);
            mSmallWindow = view;
        } catch (Exception e) {
            // The view registered itself as a window in its constructor.
            removeChangeDataListener(view);
            LogOperate.e(e.getMessage(), e);
        }
    }

    public void hideSmallWindow() {
        if (mSmallWindow == null) {
            return;
        }
        mSmallWindow.setUIVisible(false);
        removeChangeDataListener(mSmallWindow);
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
        for (CenterMeetingWindowInter window : mWindows) {
            window.onServiceDestroy();
        }
        mWindows.clear();
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid) {
        for (CenterMeetingWindowInter window : mWindows) {
            window.onJoinChannelSuccess(channel, uid);
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid) {
        LogOperate.w("会议重新加入频道: " + channel);
    }

    @Override
    public void onGetRemoteVideo(int uid) {
        for (CenterMeetingWindowInter window : mWindows) {
            window.onGetRemoteVideo(uid);
        }
    }

    @Override
    public void onLeaveChannelSuccess() {
        for (CenterMeetingWindowInter window : mWindows) {
            window.onLeaveChannelSuccess();
        }
        endIfUnattended();
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (CenterMeetingWindowInter window : mWindows) {
            window.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        for (CenterMeetingWindowInter window : mWindows) {
            window.onUserMuteVideo(uid, muted);
        }
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        for (CenterMeetingWindowInter window : mWindows) {
            window.onUserMuteAudio(uid, muted);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (CenterMeetingWindowInter window : mWindows) {
            window.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onConnectionLost() {
        LogOperate.w("会议连接丢失");
    }

    @Override
    public void onConnectionInterrupted() {
        LogOperate.w("会议网络中断");
    }

    /**
     * Removed from the channel by the server: handled as leaving it.
     */
    @Override
    public void onConnectionBanned() {
        onLeaveChannelSuccess();
    }

    @Override
    public void onDestoryRoom(VoIPExtraData imObj) {
        for (CenterMeetingWindowInter window : mWindows) {
            window.onDestoryRoom(imObj);
        }
    }

    @Override
    public void onJoinNewMembers(VoIPExtraData imObj) {
        for (CenterMeetingWindowInter window : mWindows) {
            window.onJoinNewMembers(imObj);
        }
    }

    @Override
    public void onDeleteMember(VoIPExtraData imObj) {
        for (CenterMeetingWindowInter window : mWindows) {
            window.onDeleteMember(imObj);
        }
    }

    /**
     * The windows decide from the member states; an invitation nobody looks at ends here.
     */
    @Override
    public void timeOutNoAnswer() {
        for (CenterMeetingWindowInter window : mWindows) {
            window.timeOutNoAnswer(imObj);
        }
        if (!mIsOutCall && (mCallState == null || mCallState == MeetingCallState.INCOMING)) {
            endIfUnattended();
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    @Override
    public void onSpeakerActive(int uid, int volume) {
        for (CenterMeetingWindowInter window : mWindows) {
            window.onSpeakerActive(uid, volume);
        }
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
            for (CenterMeetingWindowInter window : mWindows) {
                window.onRefuseToAnswer(imObj);
            }
        } else if (imObj.mediaMessageNotice == 3) {
            for (CenterMeetingWindowInter window : mWindows) {
                window.onCreatorCancel(imObj);
            }
            endIfUnattended();
        } else if (imObj.mediaMessageNotice == 4) {
            for (CenterMeetingWindowInter window : mWindows) {
                window.timeOutNoAnswer(imObj);
            }
        }
    }

    /**
     * With no window registered nobody else ends the meeting, so the controller stops the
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
     * Intent for the meeting screen of this meeting, startable from a non-activity context.
     */
    private Intent getScreenIntent() {
        Intent screen = RouterTransferCenterUtil.getInstance().getRouterIntent(mContext,
                mCallType == 3 ? ACTIVITY_VIDEO : ACTIVITY_VOICE);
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

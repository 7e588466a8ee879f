package cc.vv.btongbaselibrary.component.service.center.voip;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoIPExtraData;
import cc.vv.btongbaselibrary.component.service.center.voip.util.PlayerTelephoneUtil;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.lklibrary.log.LogOperate;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 功能: 音视频控制器基类
 * <p>
 * What the one-to-one call and the group meeting controllers share for as long as CenterService
 * runs: the call data, the button flags of the call screen, the registered windows, the call
 * timer, the engine set-up, the floating window's place and ending a call nobody looks at.
 *
 * @param <W> the window type the controller relays events to
 */
public abstract class CenterCallController<W> {

    /**
     * One event sent to one window.
     */
    protected interface WindowEvent<T> {
        void send(T window);
    }

    /**
     * Call data shared with the call screens.
     */
    public VoIPExtraData imObj;
    public boolean mIsOutCall;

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
     * False while the screen rebuilds its video views; camera switching waits for it.
     */
    public boolean isSwitchEnable = false;
    /**
     * True until the screen has done its first-time set-up.
     */
    public boolean isFirst = true;
    /**
     * The starter asks the server to record the call once; the screen clears this after asking.
     */
    public boolean requestCreatePort = true;

    protected Context mContext;
    protected int mCallType;
    protected final List<W> mWindows = new CopyOnWriteArrayList<>();

    private final String mLogName;
    private final int mVideoType;
    private final String mVoiceScreen;
    private final String mVideoScreen;
    /**
     * elapsedRealtime at timer start, 0 while the timer is stopped.
     */
    private long mTimerStart = 0;

    private final Runnable mTimerTick = new Runnable() {
        @Override
        public void run() {
            String time = getTimerText();
            if (time == null) {
                return;
            }
            onTimerTick(time);
            BTongBaseApplication.getHandler().postDelayed(this, 1000);
        }
    };

    /**
     * logName starts the log lines; callType videoType opens videoScreen, any other voiceScreen.
     */
    protected CenterCallController(String logName, int videoType, String voiceScreen, String videoScreen) {
        mLogName = logName;
        mVideoType = videoType;
        mVoiceScreen = voiceScreen;
        mVideoScreen = videoScreen;
    }

    /**
     * Sends the call time to the windows, once a second while the timer runs.
     */
    protected abstract void onTimerTick(String time);

    /**
     * Tells every window that the call service is going away.
     */
    protected abstract void notifyServiceDestroy();

    public abstract void hideSmallWindow();

    public abstract void onLeaveChannelSuccess();

    /**
     * Keeps the call data and sets up the engine; the starter of the call waits in the channel
     * (the others join when answering on the screen). Then opens the call screen.
     */
    protected void start(Context context, VoIPExtraData imObj, int callType, boolean isOutCall,
                         OnPartyListener partyListener, boolean volumeIndication) {
        mContext = context.getApplicationContext();
        this.imObj = imObj;
        mCallType = callType;
        mIsOutCall = isOutCall;
        AgoraManager agora = AgoraManager.getInstance();
        agora.init(mContext, callType);
        agora.setOnPartyListener(partyListener);
        if (volumeIndication) {
            agora.setAudioVolumeLndication();
        }
        if (isOutCall && imObj != null) {
            agora.onSpeakerphone(isVideo() ? isVideoMt : isVoiceMt);
            agora.joinChannel(imObj.roomId, TextUtils.isEmpty(imObj.creatorUUID) ? "0" : imObj.creatorUUID);
        }
        RouterTransferCenterUtil.getInstance().routerStartActivity(mContext, getScreenIntent());
    }

    public void addChangeDataListener(W windowInter) {
        if (windowInter != null && !mWindows.contains(windowInter)) {
            mWindows.add(windowInter);
        }
    }

    public void removeChangeDataListener(W windowInter) {
        mWindows.remove(windowInter);
    }

    /**
     * Sends event to every registered window.
     */
    protected void each(WindowEvent<W> event) {
        for (W window : mWindows) {
            event.send(window);
        }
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
     * The call time as mm:ss, or HH:mm:ss from one hour on; null while the timer is stopped.
     */
    protected String getTimerText() {
        if (mTimerStart == 0) {
            return null;
        }
        long seconds = (SystemClock.elapsedRealtime() - mTimerStart) / 1000;
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    protected boolean isVideo() {
        return mCallType == mVideoType;
    }

    /**
     * Intent for the call screen of this call, startable from a non-activity context.
     */
    protected Intent getScreenIntent() {
        Intent screen = RouterTransferCenterUtil.getInstance().getRouterIntent(mContext,
                isVideo() ? mVideoScreen : mVoiceScreen);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return screen;
    }

    /**
     * Floating windows need the overlay permission from Android 6 on.
     */
    protected boolean canDrawOverlays() {
        return mContext != null
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(mContext));
    }

    /**
     * A floating window's place: its own size, at the right edge a quarter down the screen.
     */
    protected WindowManager.LayoutParams getFloatingParams() {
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
        return params;
    }

    /**
     * Adds or (params null) removes a floating window; false when the window manager refuses.
     */
    protected boolean setFloatingView(View view, WindowManager.LayoutParams params) {
        try {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if (params != null) {
                wm.addView(view, params);
            } else {
                wm.removeView(view);
            }
            return true;
        } catch (Exception e) {
            LogOperate.e(e.getMessage(), e);
            return false;
        }
    }

    public void onServiceDestroy() {
        stopTimer();
        hideSmallWindow();
        notifyServiceDestroy();
        mWindows.clear();
    }

    public void onRejoinChannelSuccess(String channel, int uid) {
        LogOperate.w(mLogName + "重新加入频道: " + channel);
    }

    public void onConnectionLost() {
        LogOperate.w(mLogName + "连接丢失");
    }

    public void onConnectionInterrupted() {
        LogOperate.w(mLogName + "网络中断");
    }

    /**
     * Removed from the channel by the server: handled as leaving it.
     */
    public void onConnectionBanned() {
        onLeaveChannelSuccess();
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    /**
     * With no window registered nobody else ends the call, so the controller stops the
     * ringtone, leaves the channel and stops the call service.
     */
    protected void endIfUnattended() {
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
}

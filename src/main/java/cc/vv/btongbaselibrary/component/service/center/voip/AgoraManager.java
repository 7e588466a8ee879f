/*
 * Wraps one shared Agora RtcEngine for voice and video calls. Callers take the single instance,
 * run init to create and configure the engine, then join a channel, attach renderer views and
 * switch audio or video streams on and off. Every control method goes straight to mRtcEngine, so
 * init must have succeeded before any of them is used. Renderer views are kept in a uid-keyed
 * SparseArray so the UI can fetch them later. Engine events come back through mRtcEventHandler,
 * which passes each one to the single registered OnPartyListener, if one is set.
 */
package cc.vv.btongbaselibrary.component.service.center.voip;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.util.LKBuildConfig;
import cc.vv.lklibrary.log.LogOperate;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;

public class AgoraManager {
    /**
     * Created lazily by getInstance and held in this static field from then on.
     */
    public static AgoraManager sAgoraManager;
    /**
     * Never reassigned, so the local view always uses 0 both as its map key and as its VideoCanvas
     * uid.
     */
    private int mLocalUid = 0;
    private RtcEngine mRtcEngine;
    /**
     * setupLocalVideo and setupRemoteVideo add entries here; a later call for the same uid
     * replaces the earlier view, and removeSurfaceView drops one.
     */
    private SparseArray<SurfaceView> mSurfaceViews;
    /**
     * The one receiver of forwarded engine events; while it is null, every event is silently
     * dropped.
     */
    private OnPartyListener mOnPartyListener;

    private AgoraManager() {
        mSurfaceViews = new SparseArray<>();
    }

    public static AgoraManager getInstance() {
        // The unlocked check skips locking once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each building an instance.
        if (sAgoraManager == null) {
            synchronized (AgoraManager.class) {
                if (sAgoraManager == null) {
                    sAgoraManager = new AgoraManager();
                }
            }
        }
        return sAgoraManager;
    }

    /**
     * The engine is created only on the first call. Later calls reuse it, together with the
     * context and event handler it was built with. If creation throws, the error is logged,
     * mRtcEngine stays null and an IllegalStateException is thrown to the caller.
     */
    public void init(Context context, int videoModel) {
        try {
            if (null == mRtcEngine)
                mRtcEngine = RtcEngine.create(context, LKBuildConfig.getInstance().getAgoraId(), mRtcEventHandler);
            // 模式 1 和 3 开启视频
            switch (videoModel) {
                // Modes 0 and 2, and any value not listed, enable nothing. Because the engine is
                // reused, video turned on by an earlier init call stays on.
                case 0:
                    break;
                case 1:
                    mRtcEngine.enableVideo();
                    mRtcEngine.setVideoProfile(30, false);
                    break;
                case 2:
                    break;
                case 3:
                    mRtcEngine.enableVideo();
                    mRtcEngine.setVideoProfile(30, false);
                    break;
            }
            // 设置频道属性 通信模式
            mRtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_COMMUNICATION);
        } catch (Exception e) {
            LogOperate.e(e.getMessage(), e);
            // Only a failed creation is rethrown. If the engine already existed, an error in the
            // video or channel setup is just logged and init returns normally.
            if (null == mRtcEngine)
                throw new IllegalStateException("RtcEngine creation failed", e);
        }
    }

    public void setMuteVideo(boolean isMuted) {
        // Makes the same engine call as setLocalVideoMute: true stops sending local video.
        mRtcEngine.muteLocalVideoStream(isMuted);
    }

    public void setAudioVolumeLndication() {
        // Asks the engine for volume reports every 1000 ms with a smoothing value of 3. Each
        // report arrives in onAudioVolumeIndication, which passes every speaker on to the
        // listener.
        mRtcEngine.enableAudioVolumeIndication(1000, 3);
    }


    /**
     * @param isMute 是否静音
     * @Description 静音控制
     */
    public void onMuteclick(boolean isMute) {
        mRtcEngine.muteLocalAudioStream(isMute);
    }

    /**
     * @param is 是否全体静音
     * @Description 全体静音
     */
    public void setAllUserMute(boolean is) {
        mRtcEngine.muteAllRemoteAudioStreams(is);
    }

    /**
     * @param member 禁言成员
     * @param status 是否禁言   0 禁言 1 取消禁言
     * @Description 禁言某个成员
     */
    public void setOtherMute(int member, int status) {
        // Status 0 mutes the member's audio, and any other value unmutes it, not just 1. For
        // example, status 2 gives false, so the member is unmuted.
        mRtcEngine.muteRemoteAudioStream(member, status == 0 ? true : false);
    }

    /**
     * @param member 禁视频成员
     * @param status 是否禁视频
     * @Description 禁视频某个成员
     */
    public void setOtherVideoMute(int member, boolean status) {
        mRtcEngine.muteRemoteVideoStream(member, status);
    }

    /**
     * @param is 是否全体禁视频
     * @Description 全体禁视频
     */
    public void setAllMemberVideoMute(boolean is) {
        mRtcEngine.muteAllRemoteVideoStreams(is);
    }

    /**
     * @param status true 停止发送视频 false 恢复发送视频
     * @Description 开启或关闭视频
     */
    public void setLocalVideoMute(boolean status) {

        mRtcEngine.muteLocalVideoStream(status);
    }

    /**
     * @param status true 扬声器 false 耳机
     * @Description 扬声器或耳机
     */
    public void onSpeakerphone(boolean status) {
        mRtcEngine.setEnableSpeakerphone(status);
    }

    /**
     * @Description 切换摄像头
     */
    public void onSwitchCamera() {
        mRtcEngine.switchCamera();
    }


    public AgoraManager setupLocalVideo(Context activity) {
        SurfaceView surfaceV = RtcEngine.CreateRendererView(activity);
        // Stored under mLocalUid so getLocalSurfaceView and getSurfaceViews can return it. The
        // view is not added to any layout here, so the caller has to place it.
        mSurfaceViews.put(mLocalUid, surfaceV);

        mRtcEngine.setupLocalVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, mLocalUid));

        return this;
    }

    public void setupLocalVideoNew(FrameLayout fl, Context activity, boolean setZOrderMediaOverlay) {
        SurfaceView surfaceV = RtcEngine.CreateRendererView(activity);
        surfaceV.setZOrderMediaOverlay(setZOrderMediaOverlay);
        // Unlike setupLocalVideo, the view goes straight into the given layout and is never put in
        // mSurfaceViews, so getLocalSurfaceView does not return it.
        fl.addView(surfaceV);
        mRtcEngine.setupLocalVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, mLocalUid));
    }

    public AgoraManager setupRemoteVideo(Context activity, int uid, boolean setZOrderMediaOverlay) {

        SurfaceView surfaceV = RtcEngine.CreateRendererView(activity);
        // Replaces any earlier view for this uid. The caller places the view, for example one
        // fetched with getSurfaceView(uid), in a layout.
        mSurfaceViews.put(uid, surfaceV);
        surfaceV.setZOrderMediaOverlay(setZOrderMediaOverlay);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, uid));

        return this;
    }

    public AgoraManager joinChannel(String channelName, String uid) {
        try {

            // The uid string is parsed to an int, so "42" joins as 42. A value such as "abc"
            // throws NumberFormatException, which is logged; no join happens, yet this is still
            // returned.
            mRtcEngine.joinChannel(null, channelName, null, Integer.parseInt(uid));

        } catch (Exception e) {
            LogOperate.e(e.getMessage(), e);
        }
        return this;
    }

    public void startPreview() {
        mRtcEngine.startPreview();

    }

    public void stopPreview() {
        mRtcEngine.stopPreview();
    }

    public void leaveChannel() {
        try {
            // Errors are logged, not thrown. Completion is reported later through onLeaveChannel.
            mRtcEngine.leaveChannel();
        } catch (Exception e) {
            LogOperate.e(e.getMessage(), e);
        }
    }

    public void removeSurfaceView(int uid) {
        // Only the map entry is dropped. The view is not removed from its parent, and the engine's
        // canvas is not changed here.
        mSurfaceViews.remove(uid);
    }

    public AgoraManager setOnPartyListener(OnPartyListener mOnPartyListener) {
        this.mOnPartyListener = mOnPartyListener;
        return this;
    }

    public List<SurfaceView> getSurfaceViews() {
        // A new list is built on each call in SparseArray order, which sorts keys ascending. Views
        // for uids 0, 17 and 5 come back as 0, 5, 17.
        List<SurfaceView> list = new ArrayList<>();

        for (int i = 0; i < mSurfaceViews.size(); i++) {
            list.add(mSurfaceViews.valueAt(i));
        }
        return list;
    }

    public SurfaceView getLocalSurfaceView() {
        // Returns null until setupLocalVideo has run, since setupLocalVideoNew does not store its
        // view.
        return mSurfaceViews.get(mLocalUid);
    }

    public SurfaceView getSurfaceView(int uid) {
        return mSurfaceViews.get(uid);
    }

    private IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            // A null array is ignored, and an empty one loops zero times, so the listener is not
            // called.
            if (speakers == null) {
                return;
            }
            for (int i = 0; i < speakers.length; i++) {
                // The listener is checked for each speaker, so a null listener just skips every
                // entry.
                if (null != mOnPartyListener)
                    mOnPartyListener.onSpeakerActive(speakers[i].uid, speakers[i].volume);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            // Called on whatever thread the engine uses, unlike onJoinChannelSuccess, which is
            // posted first; a listener doing UI work here must switch threads itself.
            if (null != mOnPartyListener) mOnPartyListener.onGetRemoteVideo(uid);
        }

        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
            // Only this event is posted to the application handler. The listener is checked when
            // the runnable runs, so one cleared before then gets nothing.
            BTongBaseApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (null != mOnPartyListener) mOnPartyListener.onJoinChannelSuccess(channel, uid);
                }
            });


        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            super.onUserMuteAudio(uid, muted);

            if (null != mOnPartyListener) mOnPartyListener.onUserMuteAudio(uid, muted);
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            super.onUserMuteVideo(uid, muted);
            if (null != mOnPartyListener) mOnPartyListener.onUserMuteVideo(uid, muted);

        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            Log.d("lx_log", "onLeaveChannel: 超时退出频道.....");
            // Forwarded for any leave, including one started by leaveChannel; the stats are not
            // passed on.
            if (null != mOnPartyListener) mOnPartyListener.onLeaveChannelSuccess();

        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            if (null != mOnPartyListener) mOnPartyListener.onUserJoined(uid, elapsed);

        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            Log.d("lx_log", "onUserOffline: 超时退出频道.....");
            // The reason code goes to the listener unchanged, so telling a timeout from other
            // reasons is left to the listener.
            if (null != mOnPartyListener) mOnPartyListener.onUserOffline(uid, reason);

        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            if (null != mOnPartyListener) mOnPartyListener.onConnectionLost();
        }

        @Override
        public void onConnectionInterrupted() {
            if (null != mOnPartyListener) mOnPartyListener.onConnectionInterrupted();
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            if (null != mOnPartyListener) mOnPartyListener.onNetworkQuality(uid, txQuality, rxQuality);
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            // Passes elapsed along, whereas onJoinChannelSuccess drops it and is posted to the
            // handler first.
            if (null != mOnPartyListener)
                mOnPartyListener.onRejoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onConnectionBanned() {
            super.onConnectionBanned();
            // Forwarded directly with no data, like the two connection callbacks above.
            if (null != mOnPartyListener)
                mOnPartyListener.onConnectionBanned();
        }
    };
}

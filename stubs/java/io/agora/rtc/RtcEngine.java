// Stand-in for the Agora RTC SDK class RtcEngine (outside code not available here): keeps the
// engine settings (video, profiles, mute, speaker and camera flags, render canvases) and a
// process-local channel table in place of the media server. joinChannel/leaveChannel and the
// local mute switches fire the event handler's callbacks on the main looper, for the local user
// and for the other engines in the same channel. No audio or video is captured or transported.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * One engine per caller of create(). Every method returns 0 on success or a negative error code.
 */
public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    /**
     * onUserOffline reason: the user left on purpose.
     */
    private static final int USER_OFFLINE_QUIT = 0;
    /**
     * Channel name to the engines currently in it; stands in for the media server.
     */
    private static final Map<String, List<RtcEngine>> sChannels = new HashMap<>();
    private static final Random sRandom = new Random();

    private final IRtcEngineEventHandler mEventHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private int mChannelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private boolean mVideoEnabled = false;
    private int mVideoProfile;
    private boolean mSwapWidthAndHeight;
    private boolean mPreviewing = false;
    private boolean mFrontCamera = true;
    private boolean mSpeakerphone = false;
    private boolean mLocalAudioMuted = false;
    private boolean mLocalVideoMuted = false;
    private boolean mAllRemoteAudioMuted = false;
    private boolean mAllRemoteVideoMuted = false;
    private final Set<Integer> mMutedRemoteAudio = new HashSet<>();
    private final Set<Integer> mMutedRemoteVideo = new HashSet<>();
    private int mVolumeIndicationInterval = 0;
    private int mVolumeIndicationSmooth = 0;
    private VideoCanvas mLocalCanvas;
    private final Map<Integer, VideoCanvas> mRemoteCanvases = new HashMap<>();

    /**
     * Channel the engine is in, or null.
     */
    private String mChannel;
    private int mUid;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mEventHandler = handler;
    }

    /**
     * Creates an engine. The app id only names the project on the media server, which this
     * stand-in does not reach; a missing context or handler is refused.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (context == null || handler == null) {
            throw new IllegalArgumentException("RtcEngine.create needs a context and an event handler");
        }
        return new RtcEngine(handler);
    }

    /**
     * A plain view the engine would render into.
     */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        mChannelProfile = profile;
        return 0;
    }

    public int enableVideo() {
        mVideoEnabled = true;
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        mVideoProfile = profile;
        mSwapWidthAndHeight = swapWidthAndHeight;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        mVolumeIndicationInterval = interval;
        mVolumeIndicationSmooth = smooth;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        mLocalCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas == null) {
            return ERR_INVALID_ARGUMENT;
        }
        mRemoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    public int startPreview() {
        mPreviewing = true;
        return 0;
    }

    public int stopPreview() {
        mPreviewing = false;
        return 0;
    }

    public int switchCamera() {
        mFrontCamera = !mFrontCamera;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        mSpeakerphone = enabled;
        return 0;
    }

    /**
     * Stops or resumes sending local audio; the other members of the channel get onUserMuteAudio.
     */
    public int muteLocalAudioStream(boolean muted) {
        boolean changed = mLocalAudioMuted != muted;
        mLocalAudioMuted = muted;
        if (changed) {
            final int uid = mUid;
            final boolean m = muted;
            for (final RtcEngine peer : peers()) {
                peer.post(new Runnable() {
                    @Override
                    public void run() {
                        peer.mEventHandler.onUserMuteAudio(uid, m);
                    }
                });
            }
        }
        return 0;
    }

    /**
     * Stops or resumes sending local video; the other members of the channel get onUserMuteVideo.
     */
    public int muteLocalVideoStream(boolean muted) {
        boolean changed = mLocalVideoMuted != muted;
        mLocalVideoMuted = muted;
        if (changed) {
            final int uid = mUid;
            final boolean m = muted;
            for (final RtcEngine peer : peers()) {
                peer.post(new Runnable() {
                    @Override
                    public void run() {
                        peer.mEventHandler.onUserMuteVideo(uid, m);
                    }
                });
            }
        }
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) {
            mMutedRemoteAudio.add(uid);
        } else {
            mMutedRemoteAudio.remove(uid);
        }
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        if (muted) {
            mMutedRemoteVideo.add(uid);
        } else {
            mMutedRemoteVideo.remove(uid);
        }
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        mAllRemoteAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        mAllRemoteVideoMuted = muted;
        return 0;
    }

    /**
     * Joins a channel. uid 0 lets the engine pick a free uid, which onJoinChannelSuccess reports.
     * Members already in the channel and the joiner learn of each other through onUserJoined,
     * their mute states and, where both sides have video on, onFirstRemoteVideoDecoded.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        final List<RtcEngine> others;
        synchronized (sChannels) {
            if (mChannel != null) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            List<RtcEngine> members = sChannels.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                sChannels.put(channelName, members);
            }
            if (uid == 0) {
                uid = freeUid(members);
            }
            others = new ArrayList<>(members);
            members.add(this);
            mChannel = channelName;
            mUid = uid;
        }
        final long start = SystemClock.elapsedRealtime();
        final String channel = channelName;
        final int myUid = uid;
        post(new Runnable() {
            @Override
            public void run() {
                mEventHandler.onJoinChannelSuccess(channel, myUid, (int) (SystemClock.elapsedRealtime() - start));
            }
        });
        for (RtcEngine other : others) {
            announce(other, this);
            announce(this, other);
        }
        return 0;
    }

    /**
     * Leaves the current channel; onLeaveChannel follows, and the other members get
     * onUserOffline. Outside a channel nothing happens.
     */
    public int leaveChannel() {
        final List<RtcEngine> others;
        final int uid;
        synchronized (sChannels) {
            if (mChannel == null) {
                return 0;
            }
            List<RtcEngine> members = sChannels.get(mChannel);
            others = new ArrayList<>();
            if (members != null) {
                members.remove(this);
                others.addAll(members);
                if (members.isEmpty()) {
                    sChannels.remove(mChannel);
                }
            }
            uid = mUid;
            mChannel = null;
            mUid = 0;
        }
        for (final RtcEngine peer : others) {
            peer.post(new Runnable() {
                @Override
                public void run() {
                    peer.mEventHandler.onUserOffline(uid, USER_OFFLINE_QUIT);
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                mEventHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
        });
        return 0;
    }

    /**
     * Tells {@code receiver} that {@code joined} is in its channel, with joined's current audio
     * and video state.
     */
    private static void announce(final RtcEngine receiver, final RtcEngine joined) {
        final int uid = joined.mUid;
        final boolean audioMuted = joined.mLocalAudioMuted;
        final boolean videoMuted = joined.mLocalVideoMuted;
        final boolean hasVideo = joined.mVideoEnabled && receiver.mVideoEnabled && !videoMuted
                && !receiver.mAllRemoteVideoMuted && !receiver.mMutedRemoteVideo.contains(uid);
        receiver.post(new Runnable() {
            @Override
            public void run() {
                receiver.mEventHandler.onUserJoined(uid, 0);
                if (audioMuted) {
                    receiver.mEventHandler.onUserMuteAudio(uid, true);
                }
                if (videoMuted) {
                    receiver.mEventHandler.onUserMuteVideo(uid, true);
                }
                if (hasVideo) {
                    receiver.mEventHandler.onFirstRemoteVideoDecoded(uid, 0, 0, 0);
                }
            }
        });
    }

    /**
     * The other engines in this engine's channel.
     */
    private List<RtcEngine> peers() {
        List<RtcEngine> list = new ArrayList<>();
        synchronized (sChannels) {
            if (mChannel != null) {
                List<RtcEngine> members = sChannels.get(mChannel);
                if (members != null) {
                    for (RtcEngine e : members) {
                        if (e != this) {
                            list.add(e);
                        }
                    }
                }
            }
        }
        return list;
    }

    private static int freeUid(List<RtcEngine> members) {
        while (true) {
            int candidate = 1 + sRandom.nextInt(Integer.MAX_VALUE - 1);
            boolean used = false;
            for (RtcEngine e : members) {
                if (e.mUid == candidate) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                return candidate;
            }
        }
    }

    private void post(Runnable r) {
        mMainHandler.post(r);
    }
}

/*
 * Plays one IM voice clip at a time through a single shared instance. playUrl and playUrlOther
 * build or reuse a MediaPlayer, route sound to the loudspeaker or earpiece through
 * setSpeakerPhoneOn, and prepare the clip. onPrepared starts it, and onCompletion and onError
 * release the player and set the audio mode back to normal. mUrl holds the clip in play and
 * mPlayerInter the caller's callbacks, and a new request first sends onStop to the previous
 * callbacks. stop clears mUrl, so playUrl with the same URL toggles playback off only while that
 * clip is still current.
 */
package cc.vv.btongbaselibrary.component.service.center.im.operate.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;
import cc.vv.lkbasecomponent.util.LKSPUtil;

/**
 * 语音播放
 */
public class IMVoicePlayer implements  MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private PlayerInter mPlayerInter;
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    private String mUrl;//当前正在播放的语音地址
    private static IMVoicePlayer mInstance;

    private IMVoicePlayer() {

    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the inner check
     * keeps two threads that both saw null from each creating one.
     */
    public static IMVoicePlayer getInstance() {
        if (mInstance == null) {
            synchronized (IMVoicePlayer.class) {
                if (mInstance == null) {
                    mInstance = new IMVoicePlayer();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stops any current playback, then builds a fresh player. isOut true forces the loudspeaker;
     * otherwise the stored boolean KEY_VOICEPLAY_ISOUTSIDE in the spFinal preferences decides.
     * Failures are only printed.
     */
    private void initPlayer(boolean isOut) {
        try {
            stop();
            mMediaPlayer = new MediaPlayer();
            mAudioManager = (AudioManager) LKBaseApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
            boolean isOutside = isOut ? isOut : LKSPUtil.getInstance("spFinal").getBoolean("KEY_VOICEPLAY_ISOUTSIDE");
            setSpeakerPhoneOn(mMediaPlayer, mAudioManager, isOutside);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playUrl(@NonNull String url, boolean isOut, @NonNull PlayerInter playerInter) {
        // An empty URL does nothing. The same URL as mUrl stops it as a toggle; any other URL
        // first sends onStop to the previous callbacks. An existing player is reused with its old
        // audio routing, so isOut only takes effect when a new player is built here.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.equals(mUrl)) {//暂停当前语音
            stop();
            return;
        } else {//播放新语音
            if (mPlayerInter != null) {
                mPlayerInter.onStop();//关闭之前的
            }
        }
        if (mMediaPlayer == null) {
            initPlayer(isOut);
        }
        mUrl = url;
        mPlayerInter = playerInter;
        try {
            // reset returns a reused player to its idle state so setDataSource is allowed. A
            // failure in these steps goes through onError with MEDIA_ERROR_UNKNOWN, which tears
            // down and reports onError to the new callbacks.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }

    }

    /**
     * Unlike playUrl, this always discards the old player, routes strictly by isOut without
     * reading the stored preference, and never toggles, so the same URL plays again from the
     * start. An empty URL only stops and rebuilds.
     */
    public void playUrlOther(@NonNull String url, @NonNull PlayerInter playerInter, boolean isOut) {
        try {
            stop();
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = new MediaPlayer();
            mAudioManager = (AudioManager) LKBaseApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
            if (isOut) {
                setSpeakerPhoneOn(mMediaPlayer, mAudioManager, true);
            } else {
                setSpeakerPhoneOn(mMediaPlayer, mAudioManager, false);
            }
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mPlayerInter != null) {
            mPlayerInter.onStop();//关闭之前的
        }
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
            mPlayerInter = playerInter;
            // Reached only when building the player above failed; initPlayer(false) then falls
            // back to the stored preference.
            if (mMediaPlayer == null) {
                initPlayer(false);
            }
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(url);
                mMediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }

    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public void play() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public void stop() {
        // Clearing mUrl first means the next playUrl with any URL counts as new. The player is
        // released, and onStop sent, only while it is playing, so a paused player is kept. The
        // audio mode goes back to MODE_NORMAL whenever an AudioManager is held.
        mUrl = "";
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            if (mPlayerInter != null) {
                mPlayerInter.onStop();//关闭之前的
            }
        }
        if (mAudioManager != null) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts playback as soon as the clip is prepared, then reports onStart.
        mediaPlayer.start();
        if (mPlayerInter != null) {
            mPlayerInter.onStart();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mUrl = "";//当前没有正在播放的语音
        // Cleanup and the onCompletion callback run only while both the player and the
        // AudioManager are held, so a second call after stop or completion does nothing.
        if (mMediaPlayer != null && mAudioManager != null) {
            mMediaPlayer.release();
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mMediaPlayer = null;
            mAudioManager = null;
            if (mPlayerInter != null) {
                mPlayerInter.onCompletion();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Runs the completion cleanup, then stop, then reports onError. Returning false tells
        // MediaPlayer the error was not handled, which makes it call OnCompletionListener as well.
        onCompletion(mp);
        stop();
        if (mPlayerInter != null) {
            mPlayerInter.onError();
        }
        return false;
    }

    /**
     * 播放语音打开关闭扬声器
     *
     * @param toSpeaker
     */
    public void setSpeakerPhoneOn(MediaPlayer mMediaPlayer, AudioManager mAudioManager, boolean toSpeaker) {
        // Does nothing unless both objects are present. Earpiece mode uses the voice-call stream
        // at maximum volume, with MODE_IN_COMMUNICATION on Lollipop and later and MODE_IN_CALL
        // before it. Loudspeaker mode keeps the music stream at its current volume in MODE_NORMAL.
        if (mMediaPlayer == null || mAudioManager == null) {
            return;
        }
        if (toSpeaker) {
            //外放
            mAudioManager.setSpeakerphoneOn(true);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
        } else {
            //听筒
            mAudioManager.setSpeakerphoneOn(false);
            mAudioManager.setMicrophoneMute(false);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            } else {
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        }
    }

    /**
     * Callbacks for one playback request; onStop also reaches the previous callbacks when another
     * clip takes over.
     */
    public interface PlayerInter {
        void onStart();

        void onStop();

        void onCompletion();

        void onError();
    }
}

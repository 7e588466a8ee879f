/*
 * Plays call tones stored as app assets through one shared MediaPlayer on the voice-call stream,
 * and runs the vibrator alongside. startMp3 uses the ringer mode and the isVoip flag to choose a
 * looping ringtone, vibration or both. endMp3 plays a one-shot end tone. Each play path first
 * calls stop(), which releases the player, drops the AudioManager and cancels vibration, so
 * playUrl and playUrlEnd rebuild the player through initPlayer every time.
 */
package cc.vv.btongbaselibrary.component.service.center.voip.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import cc.vv.lklibrary.log.LogOperate;

public class PlayerTelephoneUtil implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {
    /**
     * Created lazily by getInstance with a double-checked lock; the three fields below hold the
     * state that stop() clears.
     */
    private static PlayerTelephoneUtil mInstance;
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    /**
     * Kept as a field so that endViberate, run from stop(), can cancel a pattern that
     * startViberate started.
     */
    private Vibrator vibrator;

    public static PlayerTelephoneUtil getInstance() {
        if (mInstance == null) {
            synchronized (PlayerTelephoneUtil.class) {
                if (mInstance == null) {
                    mInstance = new PlayerTelephoneUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Creates a new player, switches the audio mode to in-communication and registers this object
     * as the player's listener. isVoip is not read here. Any exception is only logged, so the
     * fields may be left null for the caller's try block to meet.
     */
    public void initPlayer(Context context, boolean isVoip) {
        try {
            mMediaPlayer = new MediaPlayer();

            mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager != null) {
                mAudioManager
                        .setMode(AudioManager.MODE_IN_COMMUNICATION);
            }

            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
        } catch (Exception e) {
            LogOperate.e(e.getMessage(), e);
        }
    }

    public void playUrl(Activity context, String url, boolean isVoip) {
        stop();
        // stop() has just set both fields to null, so this branch is taken on every call.
        if (mMediaPlayer == null || mAudioManager == null) {
            initPlayer(context, isVoip);
        }
        try {

            // Sends output over the call stream and unmutes the mic before the speaker or earpiece
            // choice below.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mAudioManager.setMicrophoneMute(false);
            if (isVoip) {
                mAudioManager.setSpeakerphoneOn(false); // 听筒
            } else {
                mAudioManager.setSpeakerphoneOn(true);// 外放
            }
            // The player is given the asset's descriptor together with its start offset and
            // length. The descriptor is closed in finally once setDataSource has returned or
            // failed.
            AssetFileDescriptor afd = context.getAssets().openFd(url);
            try {
                mMediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }

            // 设置循环播放
            mMediaPlayer.setLooping(true);
            // 准备播放音乐
            mMediaPlayer.prepare();

        } catch (Exception e) {
            // Any failure is logged and swallowed, including a null player after a failed
            // initPlayer, so no sound plays and the caller is not told.
            LogOperate.e(e.getMessage(), e);
        }
    }

    /**
     * Same setup as playUrl, but without the stream, mic and speaker settings and with looping
     * off, so the tone plays once.
     */
    public void playUrlEnd(Context context, String url, boolean isVoip) {
        stop();
        if (mMediaPlayer == null || mAudioManager == null) {
            initPlayer(context, isVoip);
        }
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(url);
            try {
                mMediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            mMediaPlayer.setLooping(false);
            // 准备播放音乐
            mMediaPlayer.prepare();
        } catch (Exception e) {
            LogOperate.e(e.getMessage(), e);
        }
    }

    public void pause() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();// 暂停播放
            }
        } catch (Exception e) {
            LogOperate.e(e);
        }
    }

    private void play() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();// 开始播放

            }
        } catch (Exception e) {
            LogOperate.e(e);
        }
    }

    /**
     * Releases the player entirely instead of only stopping it, so it cannot be restarted and the
     * next play path builds a new one. The finally block cancels vibration even if stop or release
     * throws.
     */
    public void stop() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();// 停止播放
                mMediaPlayer.release();// 释放资源
                mMediaPlayer = null;
            }
            if (mAudioManager != null) {
                mAudioManager = null;
            }
        } catch (Exception e) {
            LogOperate.e(e);
        } finally {
            endViberate();
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Tears everything down on any player error; returning false reports the error to MediaPlayer
     * as not handled.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onCompletion(mp);
        stop();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 播放音乐
        mp.start();
    }


    /**
     * Case by case: with isVoip true the ring always plays and the phone never vibrates, because
     * shouldVibrate starts false and no case sets it true. With isVoip false, normal mode plays
     * and vibrates, vibrate mode only vibrates, and silent mode does neither. Any other ringer
     * value leaves slient false.
     */
    public void startMp3(Activity context, boolean isVoip) {
        stop();

        // stop() has just cleared this field, so the service is always fetched here.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
        }

        int ringerMode = mAudioManager.getRingerMode();

        boolean slient = false;
        boolean shouldVibrate = !isVoip;
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:   //静音
                slient = true;
                shouldVibrate = false;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:  //震动
                slient = true;
                break;
            case AudioManager.RINGER_MODE_NORMAL: // 普通
                slient = false;
                break;
        }
        if (!slient) {
            // playUrl only prepares the player; play() then starts the looping ring.
            playUrl(context, "phonering.mp3", isVoip);
            play();
        } else {
            if (isVoip) {
                playUrl(context, "phonering.mp3", isVoip);
                play();
            }
        }
        if (shouldVibrate) {
            startViberate(context, 0);
        }
    }

    /**
     * Plays the end tone once. The stop() inside playUrlEnd runs again after this one and finds
     * nothing left to release.
     */
    public void endMp3(Context context, boolean isVoip) {
        stop();
        playUrlEnd(context, "playend.mp3", isVoip);
        play();
    }

    public void release(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(
                Context.AUDIO_SERVICE);
    }

    /**
     * Reads the headset state from a newly fetched AudioManager and returns false when the service
     * is unavailable.
     */
    public boolean isWiredHeadsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            return audioManager.isWiredHeadsetOn();
        }

        return false;
    }

    /**
     * Type 1 gives a single 100 ms pulse, at amplitude 125 on Android O and later. Type 0 repeats
     * a pattern until it is cancelled. Any other type does nothing. Only startMp3 calls this,
     * always with 0.
     */
    private void startViberate(Context context, int type) {
        try {
            vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE); // 获得振动器对象
            if (null == vibrator) {
                return;
            }

            if (type == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(
                            VibrationEffect.createOneShot(100, 125));
                } else {
                    vibrator.vibrate(100); // 100毫秒振动一次
                }
            } else if (type == 0) {
                // Traced: wait 1000 ms, vibrate 1000 ms, then repeat index 0 sends it back to the
                // first entry, so the cycle runs until endViberate cancels it.
                long[] pattern = {1000, 1000}; // 停止 开启   毫秒单位

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(
                            VibrationEffect.createWaveform(pattern, 0));
                } else {
                    vibrator.vibrate(pattern, 0); // 从下标0开始循环振动
                }
            }
        } catch (Exception e) {
            LogOperate.e(e);
        }
    }

    private void endViberate() {
        try {
            if (vibrator != null) {
                vibrator.cancel();
            }
        } catch (Exception e) {
            LogOperate.e(e);
        }
    }
}

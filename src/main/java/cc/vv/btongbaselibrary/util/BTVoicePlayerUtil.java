/*
 * Switches audio output between the loudspeaker and the earpiece through a lazily created shared
 * instance. Nothing is done when the player or the AudioManager is null.
 */
package cc.vv.btongbaselibrary.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

public class BTVoicePlayerUtil {
    private static BTVoicePlayerUtil mInstance;

    public static BTVoicePlayerUtil getInstance() {
        if (mInstance == null) {
            synchronized (BTVoicePlayerUtil.class) {
                if (mInstance == null) {
                    mInstance = new BTVoicePlayerUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置音频播放通道
     *
     * @param mPlayer
     * @param toSpeaker 是否切换到扬声器
     */
    public void setSpeakerPhoneOn(MediaPlayer mPlayer, AudioManager audioManager, boolean toSpeaker) {
        if (mPlayer == null || audioManager == null) {
            return;
        }
        // Loudspeaker: speakerphone is turned on, the mode is set to normal, and the music stream
        // volume is set to its current value, so the level itself does not change.
        if (toSpeaker) {
            // 切换到外放
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager
                            .STREAM_MUSIC), AudioManager.FX_KEY_CLICK
            );
        } else {
            // 切换到听筒
            audioManager.setSpeakerphoneOn(false);
            // 关闭麦克风静音
            audioManager.setMicrophoneMute(false);
            mPlayer.setAudioStreamType(AudioManager.MODE_NORMAL);
            // 设置音量
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // android5.0以上
                // Earpiece on Android 5.0 and later: communication mode is used, and the
                // voice-call stream is raised to its maximum volume.
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager
                        .getStreamMaxVolume(
                                AudioManager
                                        .STREAM_VOICE_CALL
                        ), AudioManager.FX_KEY_CLICK
                );
            } else { // android5.0以下
                // Below Android 5.0, in-call mode is used instead, with the same maximum
                // voice-call volume.
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager
                        .getStreamMaxVolume(
                                AudioManager
                                        .STREAM_VOICE_CALL
                        ), AudioManager.FX_KEY_CLICK
                );
            }
        }
    }
}

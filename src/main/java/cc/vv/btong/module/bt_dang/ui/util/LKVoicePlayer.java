/*
 * Plays one voice clip at a time through a single shared MediaPlayer, routed either to the
 * loudspeaker or to the earpiece. Each playVoice call reports the previous URL to the new
 * listener, tears down any current player and audio mode through stop, builds a fresh player and
 * prepares it asynchronously; onPrepared then starts playback. When the clip ends, onCompletion
 * reports its URL and releases the player, and onError runs the same completion path followed by
 * stop. The public isPlaying, isPause and mVoiceUrl fields carry the shared state between these
 * steps.
 */
package cc.vv.btong.module.bt_dang.ui.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import cc.vv.btong.app.BTongApplication;
import cc.vv.btong.module.bt_dang.inter.LKVoicePlayerInter;

/***
 * 播放语音Util
 */

public class LKVoicePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    public MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    public boolean isPause = false;                             //是否暂停
    public boolean isPlaying = false;                           //是否正在播放
    public String mVoiceUrl;                                    //播放语音路径
    private LKVoicePlayerInter mPlayInter;                           //播放状态
    private static LKVoicePlayer mInstance = null;               //单例

    /**
     * 实例单例
     */
    public static LKVoicePlayer getInstance() {
        // Double-checked locking: the synchronized block only runs while the instance is still
        // missing.
        if (mInstance == null) {
            synchronized (LKVoicePlayer.class) {
                if (mInstance == null) {
                    mInstance = new LKVoicePlayer();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化播放器
     * @param isEar 是否为听筒播放
     */
    private void initPlayer(boolean isEar) {
        try {
            // 初始化播放器
            mMediaPlayer = new MediaPlayer();
            // 获取音频管理器
            mAudioManager = (AudioManager) BTongApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
            // 根据是否听筒播放设置音频模式
            if (!isEar) {
                // 打开扬声器
                mAudioManager.setSpeakerphoneOn(true);
                // 先恢复为正常模式
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                // 设置为通信模式
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                // 设置类型
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                // 取消麦克风静音
                mAudioManager.setMicrophoneMute(false);
                // 关闭扬声器
                mAudioManager.setSpeakerphoneOn(false);
                // 设置为通话模式
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                // 设置类型
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }
            // The player reports prepare, completion and error events back to this object, which
            // drives playback start and cleanup.
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 播放语音
     */
    public void playVoice(String voiceUrl, boolean isEar, LKVoicePlayerInter inter) {
        // Null or empty URLs are ignored, so no callback fires for them.
        if (TextUtils.isEmpty(voiceUrl)) return;
        playVoice(voiceUrl, voiceUrl, isEar, inter);
    }

    /**
     * 播放语音
     *
     * @param url 播放路径
     * @param isEar 是否为听筒播放
     * @param mInter 播放状态
     */
    private void playVoice(String url, String dataSource, boolean isEar, LKVoicePlayerInter mInter) {
        // Kept for onCompletion. The old URL must be reported before stop, because stop blanks
        // mVoiceUrl; on the very first call the listener receives null.
        mPlayInter = mInter;
        //回调播放地址
        mPlayInter.voiceOldUrl(mVoiceUrl);
        //停止播放
        stop();
        // stop has just released the player and set it to null, so a new one is built here with
        // the requested routing.
        if (mMediaPlayer == null) {
            initPlayer(isEar);
        }
        //设置播放状态
        isPlaying = true;
        //播放地址赋值
        mVoiceUrl = url;
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(dataSource);
            // Playback starts later in onPrepared; if setting the source fails, the listener gets
            // voiceStopUrl for this URL.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            mInter.voiceStopUrl(url);
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Guards against calls after stop or completion, when the player has already been
        // released.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    /**
     * 播放
     */
    public void play() {
        if (mMediaPlayer != null) {
            // Resumes a paused clip and clears isPause for callers that track the toggle.
            mMediaPlayer.start();
            isPause = false;
        }
    }

    /**
     * 停止播放并清空语音播放地址
     */
    public void stop() {
        //设置播放状态
        isPlaying = false;
        mVoiceUrl = "";
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                // A released player cannot be reused, so the reference is dropped and the next
                // playVoice creates a new one.
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if(mAudioManager != null) {
                // Restores normal audio mode after the communication or call mode set in
                // initPlayer.
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                mAudioManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语音播放完毕后回调
     * @param mp mp
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        //设置播放状态
        this.isPlaying = false;
        //回调播放完毕的地址
        mPlayInter.voiceStopUrl(mVoiceUrl);
        //清空播放地址
        mVoiceUrl = "";
        //释放播放器
        if (mMediaPlayer != null && mAudioManager != null) {
            // Cleanup runs only when both objects are still present, so a completion arriving
            // after stop does not release twice.
            mMediaPlayer.release();
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mMediaPlayer = null;
            mAudioManager = null;
        }
    }

    /**
     * 播放语音失败回调
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Reports the failed URL through the completion path first, since stop would blank it,
        // then clears any remaining player and audio mode.
        onCompletion(mp);
        stop();
        return false;
    }

    /**
     * 播放语音
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}

/*
 * Plays one voice clip at a time from a URL through a shared MediaPlayer, routing the sound to the
 * speaker or the earpiece. getInstance hands out the single instance. playUrlOther stops whatever
 * was playing, builds a fresh player and prepares the URL, while the prepared, completion and
 * error events handled here start playback, release the player and notify the current PlayerInter.
 * The player, audio manager, URL and listener are shared state that stop, onCompletion and onError
 * all clear.
 */
package cc.vv.btongbaselibrary.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;
import cc.vv.lkbasecomponent.util.LKSPUtil;

public class DangVoicePlayer implements MediaPlayer.OnCompletionListener , MediaPlayer.OnPreparedListener , MediaPlayer.OnErrorListener {

    /**
     * Created lazily by getInstance using double-checked locking.
     */
    private static DangVoicePlayer mInstance;

    //音频管理类
    private AudioManager mAudioManager;

    //播放资源类
    private MediaPlayer mMediaPlayer;

    //当前播放的Url
    private String mUrl;

    private PlayerInter mPlayerInter;

    private DangVoicePlayer(){

    }

    public static DangVoicePlayer getInstance(){
        if(mInstance == null){
            synchronized (DangVoicePlayer.class){
                if(mInstance == null){
                    mInstance = new DangVoicePlayer();
                }
            }
        }
        return mInstance;
    }

    /**
     * Builds a new player like playUrlOther does, but reads the speaker-or-earpiece choice from
     * KEY_VOICEPLAY_ISOUTSIDE in the spFinal preferences instead of taking it as an argument; any
     * exception is only printed.
     */
    private void initPlayer(){
        try {
            stop();
            mMediaPlayer = new MediaPlayer();
            mAudioManager = (AudioManager) LKBaseApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);

            //初始化控制播放形式（扬声器或听筒）
            LKSPUtil spUtil = LKSPUtil.getInstance("spFinal");
            boolean voicePlayIsOutside = spUtil.getBoolean("KEY_VOICEPLAY_ISOUTSIDE");
            if (voicePlayIsOutside) {
                BTVoicePlayerUtil.getInstance().setSpeakerPhoneOn(mMediaPlayer, mAudioManager, true);
            } else {
                BTVoicePlayerUtil.getInstance().setSpeakerPhoneOn(mMediaPlayer, mAudioManager, false);
            }

            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * @return :  true是正在播放     false是未在播放
     * @Title: playStart
     * @Description: 判断播放状态
     */
    public boolean playStart() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * @Title: playUrlOther
     * @Description: 播放
     */
    public void playUrlOther(@NonNull String url, @NonNull PlayerInter listener,boolean isOutside) {

    try {
        // stop runs before the new listener is stored, so the previous clip's listener receives
        // onStop, not the new one.
        stop();
        mMediaPlayer = new MediaPlayer();
        mAudioManager = (AudioManager) LKBaseApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        if (isOutside) {
            BTVoicePlayerUtil.getInstance().setSpeakerPhoneOn(mMediaPlayer, mAudioManager, true);
        } else {
            BTVoicePlayerUtil.getInstance().setSpeakerPhoneOn(mMediaPlayer, mAudioManager, false);
        }

        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }catch (Exception e){
        e.printStackTrace();
    }

        // An empty URL returns after the old clip is stopped and an unused new player is built;
        // the listener is not stored and gets no callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mUrl = url;
        mPlayerInter = listener;

        // The player is null here only if building it above threw; initPlayer then retries, using
        // the stored speaker preference.
        if (mMediaPlayer == null) {
            initPlayer();
        }
        try {
            // prepare is synchronous; a failure in reset, setDataSource or prepare is routed to
            // onError so the listener still hears of it.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * @Title: modeSwitch
     * @Description: 控制播放形式（扬声器或听筒）
     */
    public void modeSwitch(boolean isOutside) {
        // Creates a bare player if none exists, so the routing can be applied before any clip is
        // played; that player has no listeners or data source.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) LKBaseApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        }
        BTVoicePlayerUtil.getInstance().setSpeakerPhoneOn(mMediaPlayer, mAudioManager, isOutside);
    }

    /**
     * @Title: pause
     * @Description: 暂停
     */
    public void pause() {
        if (mMediaPlayer != null)
            mMediaPlayer.pause();
    }

    /**
     * @Title: play
     * @Description: 开始
     */
    public void play() {
        if (mMediaPlayer != null)
            mMediaPlayer.start();
    }

    /**
     * @Title: stop
     * @Description: 释放资源
     */
    public void stop() {
        // Releases the player and puts the audio mode back to MODE_NORMAL, then calls onStop on
        // the current listener even when nothing was playing.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mAudioManager != null) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager = null;
        }
        mUrl = "";
        if (mPlayerInter != null) {
            mPlayerInter.onStop();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        if (mPlayerInter != null) {
            mPlayerInter.onStart();
        }
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releases resources and reports onCompletion only when both the player and the audio
        // manager are still held; once stop has cleared them, it only resets the URL.
        mUrl = "";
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
        // The listener sees onCompletion (if resources were still held), then onStop, then
        // onError; returning false tells MediaPlayer that the error was not handled.
        onCompletion(mp);
        stop();
        if (mPlayerInter != null) {
            mPlayerInter.onError();
        }
        return false;
    }

    public interface PlayerInter {
        void onStart();

        void onCompletion();

        void onError();

        void onStop();
    }

}

package cc.vv.btong.module.bt_im;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.SingleActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A received voice message: turned into text from its menu (the speech stand-in tells how
 * long the speech it heard lasted), and the text hidden again; a tap plays it on
 * the earpiece, or on the speaker once the menu says so.
 */
public class ImVoiceTextJobsTest extends ImTest {

    @Test
    @Config(shadows = RealSleepClock.class)
    public void voiceToText() throws Exception {
        RecyclerView list = receivedVoice();
        ImTest.tap(ImTest.longPress(list, 0), "转文字");
        ImTest.await(() -> "（语音约1秒）".equals(ImTest.text(list, 0, R.id.tv_receive_txt)));
        assertEquals(View.VISIBLE, ImTest.row(list, 0).findViewById(R.id.tv_receive_txt).getVisibility());

        ImTest.tap(ImTest.longPress(list, 0), "隐藏文字");
        ImTest.await(() -> ImTest.row(list, 0).findViewById(R.id.tv_receive_txt).getVisibility() == View.GONE);
    }

    @Test
    @Config(shadows = RealSleepClock.class)
    public void playOnEarpieceThenSpeaker() throws Exception {
        RecyclerView list = receivedVoice();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        play(list);
        assertTrue(player[0].isPlaying());
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

        ImTest.tap(ImTest.longPress(list, 0), "扬声器播放");
        play(list);
        assertTrue(player[0].isPlaying());
        assertTrue(audio.isSpeakerphoneOn());
        assertTrue(ImTest.texts(ImTest.longPress(list, 0).getWindow().getDecorView()).contains("听筒播放"));
    }

    /** Taps the voice message; the player starts once the main looper runs. */
    private static void play(RecyclerView list) {
        ImTest.row(list, 0).findViewById(R.id.rl_receive_content).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** 张伟 records a voice message to 赵敏; she opens the chat with it. */
    private static RecyclerView receivedVoice() throws Exception {
        ImTest.login(ImTest.ZHANG);
        ImTest.grantPermissions();
        SingleActivity chat = ImTest.openChat("m4");
        ImTest.recordVoice(chat, ImTest.toneWav(), 2100);
        ImTest.waitMessages(chat, 1);
        ImTest.waitSent(ImTest.messages(chat));
        ImTest.logout();
        ImTest.login(ImTest.ZHAO);
        return ImTest.waitMessages(ImTest.openChat("m1"), 1);
    }
}

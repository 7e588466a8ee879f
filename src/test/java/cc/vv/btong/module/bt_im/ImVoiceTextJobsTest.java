package cc.vv.btong.module.bt_im;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.SingleActivity;

import static org.junit.Assert.assertEquals;

/**
 * IM-16: a received voice message is turned into text from its menu (the speech stand-in tells how
 * long the speech it heard lasted), and the text can be hidden again.
 */
@RunWith(RobolectricTestRunner.class)
public class ImVoiceTextJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void emptyIm() throws Exception {
        ImTest.resetIm();
    }

    @Test
    @Config(shadows = RealSleepClock.class)
    public void voiceToText() throws Exception {
        ImTest.login(ImTest.ZHANG);
        ImTest.grantPermissions();
        SingleActivity chat = ImTest.openChat("m4");
        ImTest.recordVoice(chat, ImTest.toneWav(), 2100);
        ImTest.waitMessages(chat, 1);
        ImTest.await(() -> ImTest.row(ImTest.messages(chat), 0).findViewById(R.id.tv_send_msgStatus_def_no).isShown());
        ImTest.logout();

        ImTest.login(ImTest.ZHAO);
        SingleActivity peer = ImTest.openChat("m1");
        RecyclerView list = ImTest.waitMessages(peer, 1);
        ImTest.tap(ImTest.longPress(list, 0), "转文字");
        ImTest.await(() -> "（语音约1秒）".equals(ImTest.text(list, 0, R.id.tv_receive_txt)));
        assertEquals(View.VISIBLE, ImTest.row(list, 0).findViewById(R.id.tv_receive_txt).getVisibility());

        ImTest.tap(ImTest.longPress(list, 0), "隐藏文字");
        ImTest.await(() -> ImTest.row(list, 0).findViewById(R.id.tv_receive_txt).getVisibility() == View.GONE);
    }
}

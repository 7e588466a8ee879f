package cc.vv.btong.module_voip;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.vv.btong.BackendRule;
import cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity;
import cc.vv.btong.module_voip.activity.SingleVoiceActivity;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterHolder;

import static cc.vv.btong.module_voip.VoipTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * One-to-one calls (V-1..V-3, V-7) between people of the seed, each side on its own turn of the
 * one in-process IM.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleCallJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        VoipTest.setUp();
    }

    @Test
    public void voiceCallFromTheContactCardWaitsForThePeerAndHangUpWritesTheRecord() {
        login(ZHANG);
        ContactsInformationActivity card = Robolectric.buildActivity(ContactsInformationActivity.class,
                new Intent().putExtra("memberId", "m2")).setup().get();
        BackendRule.waitUntil(() -> text(card, R.id.tv_cia_contactsName).length() > 0);
        tap(card.findViewById(R.id.btn_cia_sendVoice));
        choose("语音通话");
        runCallService();
        SingleVoiceActivity call = Robolectric.buildActivity(SingleVoiceActivity.class, nextScreen()).setup().get();
        assertEquals("李娜", text(call, R.id.tv_sva_nickUser));
        assertEquals("正在等待对方接受邀请…", text(call, R.id.tv_sva_callMsg));
        BackendRule.waitUntil(() -> backend.received("POST /api/im/conversation/create"));

        tap(call.findViewById(R.id.iv_sva_outEnd));
        BackendRule.waitUntil(() -> backend.received("POST /api/im/conversation/hangup"));
        idle(3000);
        assertTrue(call.isFinishing());
        assertNull(CenterHolder.getInstance().getService());

        RecyclerView records = VoipJobsTest.openRecords();
        assertEquals("李娜", VoipJobsTest.rowText(records, 0, R.id.tv_voip_type_name));
        assertEquals("语音", VoipJobsTest.rowText(records, 0, R.id.tv_voip_call_type));
    }
}

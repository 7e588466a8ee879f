/*
 * Covers the settings screen of the one-to-one chat with m4, with 张伟 logged in before each test.
 * The first test runs its steps in order on one chat: pin, follow, search the history, clear it,
 * then start a group. The clear step depends on the two messages sent first. The second test sets
 * a follow on the server before the screen opens, then checks that the switch, the local row and
 * the server all keep it.
 */
package cc.vv.btong.module.bt_im;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.common.MD5;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.DangTestSupport;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.IMRecordSearchActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.SingleActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.SingleSetActivity;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.db.dao.AttentionDao;
import cc.vv.btongbaselibrary.db.dao.IMTopDao;
import cc.vv.btongbaselibrary.ui.view.SwitchButton;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one-to-one chat's settings: pin, follow, search the history, clear it, start a group.
 */
public class ImSettingsJobsTest extends ImTest {

    @Before
    public void loginZhang() {
        ImTest.login(ImTest.ZHANG);
    }

    @Test
    public void singleChatSettings() {
        // Two messages go out, and only one contains 周报, so the search below must find exactly
        // one.
        SingleActivity chat = ImTest.openChat("m4");
        ImTest.send(chat, "周报已发");
        ImTest.send(chat, "请查收");
        ImTest.waitMessages(chat, 2);
        chat.findViewById(cc.vv.btongbaselibrary.R.id.rl_vtb_right_layout).performClick();
        // This Intent is kept so the settings' result can be handed back to the chat after
        // clearing.
        Intent settingsIntent = BackendRule.nextStarted(chat);
        SingleSetActivity settings = ImTest.open(settingsIntent, SingleSetActivity.class);
        // The nickname 赵敏 appearing shows that the settings screen has loaded its data.
        BackendRule.waitUntil(() -> "赵敏".equals(((TextView) settings.findViewById(R.id.tv_sci_nick_name)).getText().toString()));

        // Pinning adds a row for "p4" to IMTopDao at once and unpinning removes it, so no wait is
        // needed.
        settings.<SwitchButton>findViewById(R.id.btn_sci_stick).setChecked(true);
        assertNotNull(IMTopDao.getInstance().queryById("p4"));
        settings.<SwitchButton>findViewById(R.id.btn_sci_stick).setChecked(false);
        assertNull(IMTopDao.getInstance().queryById("p4"));
        // Following is a server call, so the test waits for the backend to receive the POST.
        settings.<SwitchButton>findViewById(R.id.btn_sci_attention).setChecked(true);
        BackendRule.waitUntil(() -> backend.received("POST /api/org/careFor/user/operation"));

        settings.findViewById(R.id.eiv_keySearch).performClick();
        IMRecordSearchActivity search = ImTest.open(BackendRule.nextStarted(settings), IMRecordSearchActivity.class);
        search.<EditText>findViewById(R.id.et_search).setText("周报");
        // Running the main looper 600 ms forward lets delayed work started by typing run before
        // results are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        RecyclerView results = search.findViewById(R.id.rv_ars_result);
        BackendRule.waitUntil(() -> results.getAdapter().getItemCount() == 1 && results.findViewHolderForAdapterPosition(0) != null);
        assertEquals("周报已发", ImTest.text(results, 0, R.id.tv_txt));
        assertEquals("共1条与“周报”相关的纪录", ImTest.text(search.findViewById(R.id.ll_extDes)));

        // After the confirm dialog, settings must finish with RESULT_OK. The test hands that
        // result to the chat itself, which must then show no rows and keep no last message.
        settings.findViewById(R.id.eiv_sci_clear_chat_record).performClick();
        ImTest.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "清空聊天记录");
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(settings).getResultCode());
        shadowOf(chat).receiveResult(settingsIntent, android.app.Activity.RESULT_OK, new Intent());
        ImTest.waitMessages(chat, 0);
        assertNull(cc.vv.lkimcomponent.lkim.operate.LKIMGet.getInstance().getConversation("p4").getLastLKIMMessage());

        settings.findViewById(R.id.tv_sci_start_group_chat).performClick();
        Intent picker = BackendRule.nextStarted(settings);
        // Starting a group opens the picker with select_type 5. The chosen people return as a list
        // under "more_contacts_key".
        assertEquals(5, picker.getIntExtra("select_type", 0));
        ContactsObj li = new ContactsObj();
        li.passportId = "p2";
        li.name = "李娜";
        ArrayList<ContactsObj> picked = new ArrayList<>();
        picked.add(li);
        shadowOf(settings).receiveResult(picker, BTResultCode.SelectContactActivity_RESULT_CODE,
                new Intent().putParcelableArrayListExtra("more_contacts_key", picked));
        // The group screen must carry KEY_IM_ACCOUNT, and a GroupDao row must exist under that id.
        Intent group = ImTest.started(settings, GroupActivity.class);
        assertNotNull(group.getStringExtra("KEY_IM_ACCOUNT"));
        assertNotNull(cc.vv.btongbaselibrary.db.dao.GroupDao.getInstance().queryById(group.getStringExtra("KEY_IM_ACCOUNT")));
    }

    /** Opening the chat settings of someone followed shows the follow and leaves it on. */
    @Test
    public void followedPersonStaysFollowed() {
        // 张伟 follows 赵敏 from another device
        String token = DangTestSupport.token(ImTest.ZHANG, MD5.MD5Encode("123456"));
        // The follow is made straight on the server, before any chat screen opens.
        DangTestSupport.form(token, "api/org/careFor/user/operation", "toPassportId=p4");
        SingleActivity chat = ImTest.openChat("m4");
        chat.findViewById(cc.vv.btongbaselibrary.R.id.rl_vtb_right_layout).performClick();
        SingleSetActivity settings = ImTest.open(BackendRule.nextStarted(chat), SingleSetActivity.class);
        BackendRule.waitUntil(() -> "赵敏".equals(((TextView) settings.findViewById(R.id.tv_sci_nick_name)).getText().toString()));
        // Pending work is let finish so a late reply cannot flip the switch after the checks.
        BackendRule.settle();

        // the switch is on, the phone keeps its row and the server still has the follow
        assertTrue(settings.<SwitchButton>findViewById(R.id.btn_sci_attention).isChecked());
        assertNotNull(AttentionDao.getInstance().queryById("p4"));
        JsonObject card = new JsonObject();
        card.addProperty("memberId", "m4");
        // The server's member info for m4 must still report state "1".
        assertEquals("1", DangTestSupport.call(token, "POST", "api/contacts/contacts/member/info", card)
                .getAsJsonObject("data").get("state").getAsString());
    }
}

/*
 * Robolectric tests of the two screens that send Dangs, NewDangActivity and IMConvertDangActivity,
 * each opened with the extras a caller would pass. Contact, group-member and gallery picks are
 * simulated by taking the intent the screen started for a result and feeding back the result code
 * and extra keys that screen reads, through ShadowActivity.receiveResult. A send is awaited by
 * polling isFinishing. The outcome is then checked in the recipients' received lists fetched from
 * the backend, and, for chat-started sends, in the CreateDangSuccessParams the screen returns.
 */
package cc.vv.btong.module.bt_dang;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.bean.CreateDangParams;
import cc.vv.btong.module.bt_dang.bean.CreateDangSuccessParams;
import cc.vv.btong.module.bt_dang.ui.activity.IMConvertDangActivity;
import cc.vv.btong.module.bt_dang.ui.activity.NewDangActivity;
import cc.vv.btong.module.bt_im.ImTest;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.contacts.DeptObj;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;

import static cc.vv.btong.module.bt_dang.DangTestSupport.LI;
import static cc.vv.btong.module.bt_dang.DangTestSupport.ZHAO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending Dangs as 张伟: from the Dang tab, from a chat message, from a web approval and
 * through the chat's convert screen; checked in what the recipients' lists hold.
 */
@RunWith(RobolectricTestRunner.class)
public class DangSendJobsTest {

    /**
     * JUnit rule wrapped around each test; its static waitUntil is used to wait for a screen to
     * finish after sending.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /** The Kotlin web bridge's own approval bean (module_task WebApporvalPressObj): same fields, other class. */
    public static class WebApprovalBean implements Serializable {
        /**
         * userId and passportId both name the single recipient the approval Dang goes to.
         */
        public String router = "approval";
        public String userId = "p2";
        public String name = "李娜";
        public String passportId = "p2";
        /**
         * Two comma-separated values, one per side of the approval.
         */
        public String loadUrl = "http://127.0.0.1/approval/sender,http://127.0.0.1/approval/receiver";
        public String approvalId = "ap1";
    }

    /**
     * person is the credential pair that DangTestSupport.token takes. Returns the records array of
     * that account's dangStatus=0 list, read here as what it received.
     */
    private static JsonArray received(String[] person) {
        return DangTestSupport.call(DangTestSupport.token(person), "GET", "api/dang/dang/list?dangStatus=0", null)
                .getAsJsonObject("data").getAsJsonArray("records");
    }

    /**
     * The top bar's right text view acts as the send button on both screens.
     */
    private static TextView send(BaseTopBarView bar) {
        return bar.getRightTV();
    }

    @Test
    public void newTextDangToPeopleAndDepartmentWithImage() throws Exception {
        DangTestSupport.login("13800000001", "123456");
        NewDangActivity screen = Robolectric.buildActivity(NewDangActivity.class).setup().get();
        BaseTopBarView bar = screen.findViewById(R.id.btbv_nda_top_bar);
        ShadowActivity shadow = shadowOf(screen);
        ((EditText) screen.findViewById(R.id.edt_nda_input_content)).setText("下午三点开会");
        // The send button's colour differs before and after recipients are chosen; without
        // recipients a tap sends nothing and the screen stays open.
        assertEquals(0xFFFBD6A0, send(bar).getCurrentTextColor());
        send(bar).performClick(); // nobody chosen yet: nothing is sent
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.rl_nda_choose).performClick();
        // The intent the recipient picker was started with must be passed back to receiveResult so
        // the result reaches the right request.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        ContactsObj li = new ContactsObj();
        li.passportId = "p2";
        li.name = "李娜";
        DeptObj dept = new DeptObj();
        dept.deptId = "d3";
        dept.name = "销售部";
        dept.memberCount = 2;
        ArrayList<ContactsObj> people = new ArrayList<>();
        people.add(li);
        ArrayList<DeptObj> depts = new ArrayList<>();
        depts.add(dept);
        // People and departments come back under separate extra keys.
        shadow.receiveResult(pick, BTResultCode.SelectContactActivity_RESULT_CODE,
                new Intent().putParcelableArrayListExtra("more_contacts_key", people).putParcelableArrayListExtra("more_dept_key", depts));
        // The count 3 = 1 chosen person + the department's memberCount of 2.
        assertEquals("发送给李娜等3人", ((TextView) screen.findViewById(R.id.tv_nda_choose_people)).getText().toString());

        assertEquals(0xFFE95407, send(bar).getCurrentTextColor());

        // an image from the gallery
        screen.findViewById(R.id.tv_nda_add_file).performClick();
        ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dlv_root)).getChildAt(0).performClick();
        // The first entry of the attachment dialog leads to the gallery; its started intent is
        // answered with one chosen file path.
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(ImTest.picture("meeting.png").getPath());
        shadow.receiveResult(gallery, BTResultCode.ImageSelectorActivity_RESULT_CODE,
                new Intent().putStringArrayListExtra("select_result", chosen));

        send(bar).performClick();
        BackendRule.waitUntil(screen::isFinishing);
        // A successful send shows this toast and closes the screen.
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject got = received(LI).get(0).getAsJsonObject();
        assertEquals("下午三点开会", got.get("sendContent").getAsString());
        // An image attachment is recorded as accessoryType "1".
        assertEquals("1", got.get("accessoryType").getAsString());
        assertTrue(got.get("accessoryUrl").getAsString().startsWith("http://127.0.0.1"));
        // Each account given here and on the next line received one copy, matching the
        // department's memberCount of 2.
        assertEquals(1, received(new String[]{"13800000003", "e99a18c428cb38d5f260853678922e03"}).size());
        assertEquals(1, received(ZHAO).size());
    }

    @Test
    public void timedDangMustLieAhead() {
        DangTestSupport.login("13800000001", "123456");
        NewDangActivity screen = Robolectric.buildActivity(NewDangActivity.class).setup().get();
        ContactsObj li = new ContactsObj();
        li.passportId = "p2";
        li.name = "李娜";
        ArrayList<ContactsObj> people = new ArrayList<>();
        people.add(li);
        screen.findViewById(R.id.rl_nda_choose).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                BTResultCode.SelectContactActivity_RESULT_CODE, new Intent().putParcelableArrayListExtra("more_contacts_key", people));
        ((EditText) screen.findViewById(R.id.edt_nda_input_content)).setText("定时的");
        // Turning on timed sending shows the send-time row. With no later time picked the send is
        // rejected by toast and the screen stays open.
        screen.findViewById(R.id.switch_nda_btn).performClick();
        assertTrue(screen.findViewById(R.id.rl_nda_send_time).isShown());
        send((BaseTopBarView) screen.findViewById(R.id.btbv_nda_top_bar)).performClick();
        assertEquals("定时发送的时间已过，请重新选择", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void dangFromAChatVoiceMessageAnswersTheChat() throws Exception {
        DangTestSupport.login("13800000001", "123456");
        // A local account record for the recipient lets the screen show the recipient's name in
        // the label checked below.
        AccountDao.getInstance().createOrUpdate(new AccountTable("p2", "李娜", null));
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v1.amr");
        // The file starts with the AMR file header so it can be treated as a voice recording.
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        }
        CreateDangParams params = new CreateDangParams("p2");
        params.chatType = 0;
        params.messageType = 2;
        params.imMessageId = "msg-9";
        params.duration = 7;
        params.localUrl = voice.getPath();
        // Chat-started sends pass their CreateDangParams under this extra key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDangActivity.class).putExtra("KEY_IM_CREATEDANGPARAMS", params);
        NewDangActivity screen = Robolectric.buildActivity(NewDangActivity.class, intent).setup().get();
        assertEquals("发送给“李娜”", ((TextView) screen.findViewById(R.id.tv_nda_choose_people)).getText().toString());
        // The 7-second duration shows as minutes:seconds, 00:07.
        assertEquals("00:07", ((TextView) screen.findViewById(R.id.tv_voice_time_length)).getText().toString());

        send((BaseTopBarView) screen.findViewById(R.id.btbv_nda_top_bar)).performClick();
        BackendRule.waitUntil(screen::isFinishing);
        // The screen hands a CreateDangSuccessParams back to the chat through its result intent.
        CreateDangSuccessParams result = (CreateDangSuccessParams) shadowOf(screen).getResultIntent()
                .getSerializableExtra("KEY_DANG_CREATESUCCESSPARAMS");
        assertEquals("msg-9", result.imMessageId);
        assertEquals("p2", result.dangUserIds);
        JsonObject got = received(LI).get(0).getAsJsonObject();
        // The returned dangMsgId is the id of the Dang the recipient got, and the chat message id
        // comes back as its bizId.
        assertEquals(result.dangMsgId, got.get("dangId").getAsString());
        assertEquals("2", got.get("dangType").getAsString());
        assertEquals("7", got.get("voiceTimeLength").getAsString());
        assertEquals("msg-9", got.get("bizId").getAsString());
    }

    @Test
    public void dangAnApprovalFromAWebPage() {
        DangTestSupport.login("13800000001", "123456");
        // A web approval request arrives as a Serializable extra under its own key, which also
        // shows the approval panel.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDangActivity.class)
                .putExtra("KEY_HTML_CREATEDANGPARAMS", new WebApprovalBean());
        NewDangActivity screen = Robolectric.buildActivity(NewDangActivity.class, intent).setup().get();
        assertTrue(screen.findViewById(R.id.rl_approve_dang).isShown());
        assertEquals("发送给“李娜”", ((TextView) screen.findViewById(R.id.tv_nda_choose_people)).getText().toString());

        send((BaseTopBarView) screen.findViewById(R.id.btbv_nda_top_bar)).performClick();
        BackendRule.waitUntil(screen::isFinishing);
        // An approval Dang reports with this toast instead of the plain send one.
        assertEquals("已催办", ShadowToast.getTextOfLatestToast());
        JsonObject got = received(LI).get(0).getAsJsonObject();
        // Approval Dangs carry accessoryType "4" and a content text generated by the screen rather
        // than typed.
        assertEquals("4", got.get("accessoryType").getAsString());
        assertEquals("张伟提交的审批等待您处理，请尽快审批", got.get("sendContent").getAsString());
    }

    @Test
    public void convertAChatMessageForGroupMembers() {
        // A group chat (chatType 1) text message; its text is shown as the Dang content.
        IMConvertDangActivity screen = convert("g1", 1, "msg-3", "群里说的事");
        assertEquals("群里说的事", ((TextView) screen.findViewById(R.id.tv_onlyText)).getText().toString());

        ((android.view.ViewGroup) screen.findViewById(R.id.v_dangRecipient)).getChildAt(0).performClick();
        // The first child of the recipient area opens the group member picker, started with the
        // group id as IM_ACCOUNT.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("g1", pick.getStringExtra("IM_ACCOUNT"));
        ArrayList<GroupMemberObj> members = new ArrayList<>();
        for (String[] m : new String[][]{{"p2", "李娜"}, {"p4", "赵敏"}}) {
            members.add(new GroupMemberObj(m[0], m[1], null));
        }
        // The member picker answers with RESULT_OK and the chosen members under
        // GROUP_SELECT_MEMBER.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("GROUP_SELECT_MEMBER", members));
        assertEquals("发送给李娜等2人", ((TextView) screen.findViewById(R.id.tv_des)).getText().toString());
        // Picks the message remind type, which the backend then records as remindType "2".
        screen.findViewById(R.id.tv_remindTypeMsg).performClick();

        screen.findViewById(R.id.tv_nextTextOne).performClick();
        BackendRule.waitUntil(screen::isFinishing);
        CreateDangSuccessParams result = (CreateDangSuccessParams) shadowOf(screen).getResultIntent()
                .getSerializableExtra("KEY_DANG_CREATESUCCESSPARAMS");
        assertEquals(2, result.dangUserCount);
        // The recipient ids come back joined with a comma after each id, and dangUserCount holds
        // their count, 2.
        assertEquals("p2,p4,", result.dangUserIds);
        JsonObject got = received(ZHAO).get(0).getAsJsonObject();
        assertEquals("群里说的事", got.get("sendContent").getAsString());
        assertEquals("2", got.get("remindType").getAsString());
        assertEquals(1, received(LI).size());
    }

    /** Convert a chat message with an image attached and then deleted: the Dang goes out without an accessory. */
    @Test
    public void convertAChatMessageAfterDeletingItsImage() throws Exception {
        IMConvertDangActivity screen = convert("p2", 0, "msg-4", "合同看一下");
        // Storage permissions are granted before tapping the attachment tag, which leads to the
        // image picker answered next.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        android.view.View accessory = screen.findViewById(R.id.v_dangAccessory);
        accessory.findViewById(R.id.tv_accessoryTag).performClick();
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(ImTest.picture("contract.png").getPath());
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                BTResultCode.ImageSelectorActivity_RESULT_CODE, new Intent().putStringArrayListExtra("select_result", chosen));
        // Choosing the image shows the attachment preview; deleting it should leave nothing
        // attached.
        assertTrue(accessory.findViewById(R.id.v_accessoryRoot).isShown());
        accessory.findViewById(R.id.v_delete).performClick(); // the image's delete button

        screen.findViewById(R.id.tv_nextTextOne).performClick();
        BackendRule.waitUntil(screen::isFinishing);
        JsonObject got = received(LI).get(0).getAsJsonObject();
        assertEquals("合同看一下", got.get("sendContent").getAsString());
        // With the image removed the Dang goes out with accessoryType "0".
        assertEquals("0", got.get("accessoryType").getAsString());
    }

    /** Logs in as 张伟 and opens the convert-to-Dang screen for a text message of the given chat (0 single, 1 group). */
    private static IMConvertDangActivity convert(String account, int chatType, String messageId, String text) {
        // The convert screen is started directly, so login has to happen before it is built.
        DangTestSupport.login("13800000001", "123456");
        CreateDangParams params = new CreateDangParams(account);
        params.chatType = chatType;
        // messageType 1 marks a text message, whose text travels in des.
        params.messageType = 1;
        params.imMessageId = messageId;
        params.des = text;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMConvertDangActivity.class).putExtra("KEY_CREATEDANGPARAMS", params);
        return Robolectric.buildActivity(IMConvertDangActivity.class, intent).setup().get();
    }
}

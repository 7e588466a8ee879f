/*
 * Drives group chat features through the real screens: mentions, settings, renaming, member
 * changes, ownership, creating and dismissing a group, Dang recipients and the record search's
 * member filter. Screens are chained with ImGroupTest.next, which gives a Started whose screen is
 * the activity opened from the one before and whose returnResult hands that screen's result back.
 * Server state is read back with ImGroupTest.detail as a given person, and DangTestSupport.call
 * acts on the server as another person. Each test logs in first, because screens and server calls
 * act as the person who is logged in.
 */
package cc.vv.btong.module.bt_im;

import android.content.Intent;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.common.MD5;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.DangTestSupport;
import cc.vv.btong.module.bt_dang.ui.activity.IMConvertDangActivity;
import cc.vv.btong.module.bt_im.bean.IMSearchResultObj;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.ChangeGroupNameActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupManageActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupMemberListActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupSetActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.IMRecordSearchActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.SelectGroupMemberActivity;
import cc.vv.btong.module.bt_im.ui.activity.selectoperate.GroupMemberSearchSelectActivity;
import cc.vv.btong.module.bt_im.ui.activity.selectoperate.GroupMemberSelectActivity;
import cc.vv.btong.module.bt_im.ui.fragment.IMFragment;

import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.btongbaselibrary.ui.view.SwitchButton;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMConversation;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.operate.LKIMGet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImGroupJobsTest extends ImTest {

    /** A group opened from "my groups" shows its details; "@" picks a member; the group call opens the member picker. */
    @Test
    public void groupChatWithMention() {
        ImTest.login(ImTest.ZHANG);
        // Later checks show that the first group is g1, which has four members.
        GroupActivity group = ImGroupTest.openGroup(0);
        assertEquals("研发交流群(4人)", ImGroupTest.title(group));

        // A trailing "@" is what opens the member picker that next() then expects.
        ImGroupTest.type(group, "请看@");
        ImGroupTest.Started<SelectGroupMemberActivity> picker = ImGroupTest.next(group, SelectGroupMemberActivity.class);
        RecyclerView members = picker.screen.findViewById(R.id.rv_data);
        ImGroupTest.click(members, R.id.tv_nick, "赵敏");
        // The picked member comes back to the chat, so the input becomes the typed text followed
        // by that name.
        picker.returnResult();
        ImGroupTest.send(group);

        RecyclerView list = ImGroupTest.messages(group);
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("请看@赵敏", ImGroupTest.text(list, 0, R.id.tv_send_txt));

        group.findViewById(R.id.iv_sa_voipCall).performClick();
        Intent call = BackendRule.nextStarted(group);
        // The call button opens the organizational module's SelectGroupMemberActivity, which
        // shares its simple name with the IM picker used above, so the full class name is checked.
        assertEquals("cc.vv.btong.module_organizational.ui.activity.SelectGroupMemberActivity", call.getComponent().getClassName());
        assertEquals("g1", call.getStringExtra("groupId"));
        ImTest.logout();

        ImTest.login(ImTest.ZHAO);
        RecyclerView conversations = ImTest.conversations().getView().findViewById(R.id.rv_fi_conversation);
        BackendRule.waitUntil(() -> conversations.getAdapter().getItemCount() == 1 && conversations.findViewHolderForAdapterPosition(0) != null);
        assertEquals("研发交流群", ImTest.text(conversations, 0, R.id.tv_nick));
        // The other side's preview puts the mention tag first, then sender, colon and text,
        // because the message named her.
        assertEquals("[有人@我] 张伟：请看@赵敏", ImTest.text(conversations, 0, R.id.tv_content));
    }

    /** Group settings: rename, pin, do-not-disturb, time stamps, clear the history, search it. */
    @Test
    public void groupSettings() {
        ImTest.login(ImTest.ZHANG);
        GroupActivity group = ImGroupTest.openGroup(0);
        // A message sent before opening settings gives the clear below something to remove, so the
        // empty list asserted later shows that the clear worked.
        ImGroupTest.type(group, "周会改到三点");
        ImGroupTest.send(group);
        ImGroupTest.Started<GroupSetActivity> set = ImGroupTest.openSettings(group);
        TextView name = set.screen.findViewById(R.id.tv_gci_group_name);
        BackendRule.waitUntil(() -> "研发交流群".equals(name.getText().toString()));

        rename(set, "研发二群");
        // Reading the group back from the server shows that the rename reached it, not only the
        // screen.
        assertEquals("研发二群", ImGroupTest.detail(ImTest.ZHANG, "g1").get("name").getAsString());

        ((SwitchButton) set.screen.findViewById(R.id.btn_gci_stick)).setChecked(true);
        ((SwitchButton) set.screen.findViewById(R.id.btn_gci_msg_free)).setChecked(true);
        ((SwitchButton) set.screen.findViewById(R.id.btn_gci_chat_time_switch)).setChecked(true);
        // The time-stamp switch is stored locally per group under "CHAT_TIME_STATE" plus the group
        // id, where 1 means on; pinning and do-not-disturb are checked later on the conversation
        // row.
        assertEquals(1, LKSPUtil.getInstance().getInt("CHAT_TIME_STATE" + "g1", 0));

        set.screen.findViewById(R.id.eiv_keySearch).performClick();
        Intent search = BackendRule.nextStarted(set.screen);
        assertEquals(IMRecordSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("g1", search.getStringExtra("IM_ACCOUNT"));

        set.screen.findViewById(R.id.eiv_gci_clear_chat_record).performClick();
        // Confirming the dialog clears the group's history.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gs_confirm).performClick();
        set.screen.findViewById(R.id.rl_vtb_left_layout).performClick();
        // After the back button and the returned result, the group screen must show the empty
        // history and the new name.
        set.returnResult();
        assertEquals(0, ImGroupTest.messages(group).getAdapter().getItemCount());
        assertEquals("研发二群(4人)", ImGroupTest.title(group));
        // A fresh message brings the group back into the conversation list after the clear.
        ImGroupTest.type(group, "收到");
        ImGroupTest.send(group);

        RecyclerView conversations = ImTest.conversations().getView().findViewById(R.id.rv_fi_conversation);
        BackendRule.waitUntil(() -> conversations.getAdapter().getItemCount() == 1 && conversations.findViewHolderForAdapterPosition(0) != null);
        View row = conversations.findViewHolderForAdapterPosition(0).itemView;
        // The pinned conversation shows as a selected row, and do-not-disturb shows its icon.
        assertTrue(row.isSelected());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_dnd).getVisibility());
    }

    /** A rename stores the group as the server answers it: a member who left while the settings were open is no longer counted. */
    @Test
    public void renameStoresServerCopy() {
        ImTest.login(ImTest.ZHANG);
        ImGroupTest.Started<GroupSetActivity> set = ImGroupTest.openSettings(ImGroupTest.openGroup(0));
        TextView name = set.screen.findViewById(R.id.tv_gci_group_name);
        BackendRule.waitUntil(() -> "研发交流群".equals(name.getText().toString()));
        // 赵敏 leaves the group from her own phone
        JsonObject leave = new JsonObject();
        leave.addProperty("groupId", "g1");
        JsonArray ids = new JsonArray();
        ids.add("p4");
        leave.add("userIdList", ids);
        // Acts as ZHAO directly on the server while the settings stay open, so the screen's copy
        // of the group still counts four members. token takes the phone and the MD5 of the
        // password.
        DangTestSupport.call(DangTestSupport.token(ImTest.ZHAO, MD5.MD5Encode("123456")), "POST",
                "api/im/group-user/single-group-delete-batch", leave);

        rename(set, "研发二群");
        GroupTable stored = GroupDao.getInstance().queryById("g1");
        assertEquals("研发二群", stored.groupNick);
        // The count in the local table is a string, and it reflects the server's answer to the
        // rename rather than the screen's stale four.
        assertEquals("3", stored.groupCount);
    }

    /** Renames the group from its settings and waits until the settings show the new name. */
    private static void rename(ImGroupTest.Started<GroupSetActivity> set, String newName) {
        set.screen.findViewById(R.id.rl_gci_group_name).performClick();
        ImGroupTest.Started<ChangeGroupNameActivity> rename = ImGroupTest.next(set.screen, ChangeGroupNameActivity.class);
        ((EditText) rename.screen.findViewById(R.id.et_cgn_change_name)).setText(newName);
        // The top bar's right button saves the new name; returnResult then brings the result back
        // to the settings, and the wait covers the reply from the server.
        rename.screen.findViewById(R.id.rl_vtb_right_layout).performClick();
        rename.returnResult();
        TextView name = set.screen.findViewById(R.id.tv_gci_group_name);
        BackendRule.waitUntil(() -> newName.equals(name.getText().toString()));
    }

    /** The owner removes a member from the member list, invites him back, then leaves (the group passes on). */
    @Test
    public void groupMembers() {
        ImTest.login(ImTest.ZHANG);
        GroupActivity group = ImGroupTest.openGroup(0);
        ImGroupTest.Started<GroupSetActivity> set = ImGroupTest.openSettings(group);
        TextView title = set.screen.findViewById(R.id.tv_vtb_title);
        // The title carries the member count, so waiting on it also waits for the members to load.
        BackendRule.waitUntil(() -> "聊天信息(4人)".equals(title.getText().toString()));

        set.screen.findViewById(R.id.ll_gci_member_avatar).performClick();
        ImGroupTest.Started<GroupMemberListActivity> members = ImGroupTest.next(set.screen, GroupMemberListActivity.class);
        // The top bar's right button is tapped before a row is picked and deleted.
        members.screen.findViewById(R.id.rl_vtb_right_layout).performClick();
        RecyclerView list = members.screen.findViewById(R.id.rv_gml_list);
        ImGroupTest.click(list, R.id.tv_nick, "王强");
        members.screen.findViewById(R.id.tv_delete).performClick();
        // The dialog's right button confirms the removal, and the title's count drops to three.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_lkd_right).performClick();
        members.returnResult();
        BackendRule.waitUntil(() -> "聊天信息(3人)".equals(title.getText().toString()));

        // the contact picker answers with the people chosen, as it does for "add members"
        set.screen.findViewById(R.id.tv_gci_start_group_chat).performClick();
        Intent pick = BackendRule.nextStarted(set.screen);
        // No picker screen runs; the test answers the request with select_type 7 itself, giving a
        // list under "more_contacts_key".
        assertEquals(7, pick.getIntExtra("select_type", 0));
        ContactsObj wang = new ContactsObj();
        wang.passportId = "p3";
        wang.name = "王强";
        ArrayList<ContactsObj> chosen = new ArrayList<>();
        chosen.add(wang);
        shadowOf(set.screen).receiveResult(pick, BTResultCode.SelectContactActivity_RESULT_CODE,
                new Intent().putParcelableArrayListExtra("more_contacts_key", chosen));
        // Once the member is added the settings close, and the server counts four again.
        BackendRule.waitUntil(set.screen::isFinishing);
        assertEquals(4, ImGroupTest.detail(ImTest.ZHANG, "g1").get("affiliationsCount").getAsInt());

        set = ImGroupTest.openSettings(group);
        TextView exit = set.screen.findViewById(R.id.tv_gci_exit_group_chat);
        TextView count = set.screen.findViewById(R.id.tv_vtb_title);
        ViewGroup avatars = set.screen.findViewById(R.id.ll_gci_member_avatar);
        // Waits for both the count and four avatars, so leaving acts on a fully loaded group.
        BackendRule.waitUntil(() -> "聊天信息(4人)".equals(count.getText().toString()) && avatars.getChildCount() == 4);
        exit.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gs_confirm).performClick();
        BackendRule.waitUntil(set.screen::isFinishing);
        // Read as ZHAO, since ZHANG has just left; ownership has passed to p2.
        JsonObject after = ImGroupTest.detail(ImTest.ZHAO, "g1");
        assertEquals(3, after.get("affiliationsCount").getAsInt());
        assertEquals("p2", after.get("owner").getAsString());
        // the new owner named in the group's change command is told so
        ImTest.logout();
        JsonObject unprotected = new JsonObject();
        unprotected.addProperty("passportId", "p2");
        unprotected.addProperty("securityOpen", 0);
        // Switches off device security for p2 through the server before LI logs in on this device.
        DangTestSupport.call(DangTestSupport.token(DangTestSupport.LI), "POST", "api/passport/device/security/modify", unprotected);
        ImTest.login(DangTestSupport.LI[0]);
        BackendRule.waitUntil(() -> {
            LKIMConversation chat = LKIMGet.getInstance().getConversation("g1");
            // The null checks cover the time after login before the group conversation and its
            // last message are loaded.
            return chat != null && chat.getLastLKIMMessage() != null && "张伟已将群主转让给你".equals(
                    ((LKIMTxtBody) chat.getLastLKIMMessage().getLkIMBody()).getMessage());
        });
    }

    /** The owner's management: only-the-owner switches, then the group handed to another member. */
    @Test
    public void groupManagement() {
        ImTest.login(ImTest.ZHANG);
        GroupActivity group = ImGroupTest.openGroup(0);
        ImGroupTest.Started<GroupSetActivity> set = ImGroupTest.openSettings(group);
        View manageEntry = set.screen.findViewById(R.id.eiv_gci_group_manage);
        // Waits until the management entry is shown before tapping it.
        BackendRule.waitUntil(() -> manageEntry.getVisibility() == View.VISIBLE);
        manageEntry.performClick();
        ImGroupTest.Started<GroupManageActivity> manage = ImGroupTest.next(set.screen, GroupManageActivity.class);
        ((SwitchButton) manage.screen.findViewById(R.id.btn_agm_group_owner_switch)).setChecked(true);
        // Each owner switch is saved on the server, so the test waits for the flag there to turn
        // to 1.
        BackendRule.waitUntil(() -> ImGroupTest.detail(ImTest.ZHANG, "g1").get("isOwnerManage").getAsInt() == 1);
        ((SwitchButton) manage.screen.findViewById(R.id.btn_agm_group_owner_notify)).setChecked(true);
        BackendRule.waitUntil(() -> ImGroupTest.detail(ImTest.ZHANG, "g1").get("isOwnerAt").getAsInt() == 1);

        manage.screen.findViewById(R.id.eiv_agm_group_transfer).performClick();
        ImGroupTest.Started<SelectGroupMemberActivity> picker = ImGroupTest.next(manage.screen, SelectGroupMemberActivity.class);
        ImGroupTest.click(picker.screen.findViewById(R.id.rv_data), R.id.tv_nick, "李娜");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Picking a member asks for confirmation, and the message names the chosen member.
        assertEquals("确定选择李娜为新群主，你将自动放弃群主身份", ((TextView) confirm.findViewById(R.id.tv_lkd_message)).getText().toString());
        confirm.findViewById(R.id.tv_lkd_right).performClick();
        BackendRule.waitUntil(picker.screen::isFinishing);
        // The dialog's right button confirms the transfer, so p2 becomes the owner.
        assertEquals("p2", ImGroupTest.detail(ImTest.ZHANG, "g1").get("owner").getAsString());
    }

    /** A group made from the "+" menu with the people picked opens; its owner dismisses it. */
    @Test
    public void groupFromPlusMenuThenDismissed() {
        ImTest.login(ImTest.ZHANG);
        GroupActivity group = groupFromPlusMenu(new String[]{"p2", "李娜"}, new String[]{"p4", "赵敏"});
        // The new group's title joins the creator and the picked names with "、", three people in
        // all.
        BackendRule.waitUntil(() -> "张伟、李娜、赵敏(3人)".equals(ImGroupTest.title(group)));
        String groupId = group.getIntent().getStringExtra("KEY_IM_ACCOUNT");
        // The creator p1 owns the group; ZHAO, who was picked, can read it.
        assertEquals("p1", ImGroupTest.detail(ImTest.ZHAO, groupId).get("owner").getAsString());

        ImGroupTest.Started<GroupSetActivity> set = ImGroupTest.openSettings(group);
        View manageEntry = set.screen.findViewById(R.id.eiv_gci_group_manage);
        BackendRule.waitUntil(() -> manageEntry.getVisibility() == View.VISIBLE);
        manageEntry.performClick();
        ImGroupTest.Started<GroupManageActivity> manage = ImGroupTest.next(set.screen, GroupManageActivity.class);
        manage.screen.findViewById(R.id.tv_agm_dismiss_group_chat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gs_confirm).performClick();
        BackendRule.waitUntil(manage.screen::isFinishing);
        // A dismissed group is no longer returned by the server.
        assertNull(ImGroupTest.detail(ImTest.ZHAO, groupId));
    }

    /** A "+" menu group whose joined names run past 10 characters is named after their first ten. */
    @Test
    public void groupFromPlusMenuKeepsStartOfLongName() {
        ImTest.login(ImTest.ZHANG);
        GroupActivity group = groupFromPlusMenu(new String[]{"p2", "李娜"}, new String[]{"p4", "赵敏"}, new String[]{"p3", "王强"});
        BackendRule.waitUntil(() -> ImGroupTest.title(group).endsWith("(4人)"));
        String groupId = group.getIntent().getStringExtra("KEY_IM_ACCOUNT");
        // "张伟、李娜、赵敏、王强" is 11 characters: the name keeps its first ten
        assertEquals("张伟、李娜、赵敏、王", ImGroupTest.detail(ImTest.ZHAO, groupId).get("name").getAsString());
    }

    /** A group message turned into a Dang: its recipients picked from the group's members, one by search. */
    @Test
    public void dangRecipientsFromGroup() {
        ImTest.login(ImTest.ZHANG);
        GroupActivity group = ImGroupTest.openGroup(0);
        ImGroupTest.type(group, "明早九点开会");
        ImGroupTest.send(group);
        RecyclerView list = ImGroupTest.messages(group);
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null
                && "3人未读".equals(ImGroupTest.text(list, 0, R.id.tv_send_msgStatus_def_no)));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_send_content).performLongClick();
        ImGroupTest.menu("转为DANG");
        ImGroupTest.Started<IMConvertDangActivity> dang = ImGroupTest.next(group, IMConvertDangActivity.class);
        ViewGroup recipients = dang.screen.findViewById(R.id.v_dangRecipient);
        TextView des = recipients.findViewById(R.id.tv_des);
        assertEquals("选择“研发交流群”中成员", des.getText().toString());

        recipients.getChildAt(0).performClick();
        ImGroupTest.Started<GroupMemberSelectActivity> select = ImGroupTest.next(dang.screen, GroupMemberSelectActivity.class);
        TextView ok = select.screen.findViewById(R.id.tv_ok);
        // The total is 3, one fewer than the group's four members.
        BackendRule.waitUntil(() -> "确定(0/3)".equals(ok.getText().toString()));
        ImGroupTest.click(select.screen.findViewById(R.id.rv_data), R.id.tv_nick, "李娜");
        assertEquals("确定(1/3)", ok.getText().toString());

        select.screen.findViewById(R.id.include_search).performClick();
        ImGroupTest.Started<GroupMemberSearchSelectActivity> search = ImGroupTest.next(select.screen, GroupMemberSearchSelectActivity.class);
        ((EditText) search.screen.findViewById(R.id.et_search)).setText("赵");
        ViewGroup found = search.screen.findViewById(R.id.ll_dataView);
        assertEquals(1, found.getChildCount());
        found.getChildAt(0).performClick();
        search.screen.findViewById(R.id.tv_ok).performClick();
        search.returnResult();
        select.returnResult();
        // Each returnResult goes back one screen, from search to member select and then to the
        // Dang screen, whose description now counts the two picked people.
        assertEquals("发送给李娜等2人", des.getText().toString());
    }

    /** The record search's member filter takes whole ids: no one whose id is part of a picked one comes back picked, or has their messages kept. */
    @Test
    public void memberFilterTakesWholeIds() {
        ImTest.login(ImTest.ZHANG);
        ArrayList<GroupMemberObj> members = new ArrayList<>();
        members.add(new GroupMemberObj("p2", "李娜", ""));
        members.add(new GroupMemberObj("p21", "胡斌", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberSelectActivity.class).putExtra("IM_ACCOUNT", "g1")
                .putExtra("GROUP_SELECT_MEMBER_IDS", "p21,").putParcelableArrayListExtra("GROUP_MEMBER", members);
        TextView ok = ImTest.open(intent, GroupMemberSelectActivity.class).findViewById(R.id.tv_ok);
        BackendRule.waitUntil(() -> ok.getText().toString().startsWith("确定("));
        // The preselected ids are "p21,", so only the member p21 is picked (1 of 2); p2, whose id
        // is the start of p21, stays unpicked.
        assertEquals("确定(1/2)", ok.getText().toString());

        List<LKIMMessage> sent = Collections.singletonList(LKIMMessage.createTxtSendMessage("周报", "g1"));
        ArrayList<IMSearchResultObj> found = new ArrayList<>();
        // The message was sent by the logged-in p1; "p11," does not hold p1 as a whole id, so
        // nothing is kept, while "p11,p1," does, so one result is kept.
        IMChatService.getInstance().imSearchDataFilter(found, sent, "", 0, "p11,");
        assertEquals(0, found.size());
        IMChatService.getInstance().imSearchDataFilter(found, sent, "", 0, "p11,p1,");
        assertEquals(1, found.size());
    }

    /** Takes the "+" menu's first entry; the contact picker answers with the people given (id, name); returns the group that opens. */
    private static GroupActivity groupFromPlusMenu(String[]... people) {
        IMFragment fragment = ImTest.conversations();
        // Clears earlier starts, so the next started intent is the picker.
        ImGroupTest.clearStarted();
        fragment.getView().findViewById(R.id.rl_vtb_right_layout).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView().findViewById(R.id.ll_plv_root)).getChildAt(0).performClick();
        Intent pick = BackendRule.nextStarted(fragment.getActivity());
        // The picker is requested with select_type 5 here; the test answers it directly with the
        // people given.
        assertEquals(5, pick.getIntExtra("select_type", 0));
        ArrayList<ContactsObj> chosen = new ArrayList<>();
        for (String[] person : people) {
            ContactsObj contact = new ContactsObj();
            contact.passportId = person[0];
            contact.name = person[1];
            chosen.add(contact);
        }
        shadowOf(fragment.getActivity()).receiveResult(pick, BTResultCode.SelectContactActivity_RESULT_CODE,
                new Intent().putParcelableArrayListExtra("more_contacts_key", chosen));
        // Answering the picker starts the new group's screen, which is then opened.
        return ImTest.open(BackendRule.nextStarted(fragment.getActivity()), GroupActivity.class);
    }
}

/*
 * Checks two group rules through both the app screens and the backend. Once the owner turns on
 * owner-only management, a member's settings screen hides the add-member and manage entries,
 * tapping the name starts nothing, and the backend answers 403 to the member's rename, setting and
 * delete calls. A group message's unread label on the sender's side drops by one after another
 * member opens the group. Accounts log in and out in turn, so each step depends on what the one
 * before left on the backend.
 */
package cc.vv.btong.module.bt_im;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.common.MD5;

import org.junit.Test;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.DangTestSupport;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupSetActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Rules the group jobs rest on: owner-only settings, read counts of a group message. */
public class ImGroupRulesTest extends ImTest {

    /** With "only the owner manages" on, a member sees no manage or invite entry, can't rename, and the backend refuses him. */
    @Test
    public void onlyOwnerManages() {
        String owner = DangTestSupport.token(ImTest.ZHANG, MD5.MD5Encode("123456"));
        // The member sends this same body again further down, so the 403 there comes from the
        // member's role and not from the payload.
        JsonObject on = new JsonObject();
        on.addProperty("id", "g1");
        on.addProperty("isOwnerManage", "1");
        on.addProperty("isOwnerAt", "");
        // The owner's change must succeed before the member logs in; otherwise the hidden entries
        // below would prove nothing.
        assertEquals(200, DangTestSupport.call(owner, "PUT", "api/im/group/setting", on).get("statusCode").getAsInt());

        ImTest.login(ImTest.ZHAO);
        GroupActivity group = ImGroupTest.openGroup(0);
        ImGroupTest.Started<GroupSetActivity> set = ImGroupTest.openSettings(group);
        TextView name = set.screen.findViewById(R.id.tv_gci_group_name);
        // Waits for the group name to show, so the visibility checks run after the screen has
        // shown the group.
        BackendRule.waitUntil(() -> name.length() > 0);
        assertEquals(View.GONE, set.screen.findViewById(R.id.rl_add_member_layout).getVisibility());
        assertEquals(View.GONE, set.screen.findViewById(R.id.eiv_gci_group_manage).getVisibility());
        set.screen.findViewById(R.id.rl_gci_group_name).performClick();
        // A null here means tapping the name row started no screen, so the member gets no way to
        // rename.
        assertNull(BackendRule.startedSoFar(set.screen));

        String member = DangTestSupport.token(ImTest.ZHAO, MD5.MD5Encode("123456"));
        JsonObject rename = new JsonObject();
        rename.addProperty("id", "g1");
        rename.addProperty("name", "赵敏的群");
        // The member's token goes straight to the backend, so the server-side rule is checked
        // apart from the hidden UI.
        assertEquals(403, DangTestSupport.call(member, "PUT", "api/im/group/update", rename).get("statusCode").getAsInt());
        assertEquals(403, DangTestSupport.call(member, "PUT", "api/im/group/setting", on).get("statusCode").getAsInt());
        assertEquals(403, DangTestSupport.call(member, "DELETE", "api/im/group/delete?groupId=g1", null).get("statusCode").getAsInt());
    }

    /** A group message counts the members who have not read it; one reading it lowers the count on the sender's side. */
    @Test
    public void groupReadCount() {
        ImTest.login(ImTest.ZHANG);
        GroupActivity group = ImGroupTest.openGroup(0);
        ImGroupTest.type(group, "请确认");
        ImGroupTest.send(group);
        RecyclerView list = ImGroupTest.messages(group);
        // Right after sending, the sender's row must read three unread.
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() == 1 && "3人未读".equals(ImGroupTest.text(list, 0, R.id.tv_send_msgStatus_def_no)));
        group.finish();
        ImTest.logout();

        ImTest.login(ImTest.ZHAO);
        GroupActivity read = ImGroupTest.openGroup(0);
        RecyclerView received = ImGroupTest.messages(read);
        // Opening the group as ZHAO and waiting for the row to be laid out is what this test
        // counts as reading the message.
        BackendRule.waitUntil(() -> received.getAdapter().getItemCount() == 1 && received.findViewHolderForAdapterPosition(0) != null);
        assertEquals("请确认", ImGroupTest.text(received, 0, R.id.tv_receive_txt));
        read.finish();
        ImTest.logout();

        ImTest.login(ImTest.ZHANG);
        GroupActivity again = ImGroupTest.openGroup(0);
        RecyclerView sent = ImGroupTest.messages(again);
        // Reopening as ZHANG reloads the message, whose label must now show one fewer unread: 3 -
        // 1 = 2.
        BackendRule.waitUntil(() -> sent.getAdapter().getItemCount() == 1 && sent.findViewHolderForAdapterPosition(0) != null
                && "2人未读".equals(ImGroupTest.text(sent, 0, R.id.tv_send_msgStatus_def_no)));
    }
}

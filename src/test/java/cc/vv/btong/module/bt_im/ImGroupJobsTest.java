package cc.vv.btong.module.bt_im;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.SelectGroupMemberActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImGroupJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void emptyIm() throws Exception {
        ImTest.resetIm();
    }

    /** IM-22: a group opened from "my groups" shows its details; "@" picks a member; the group call opens the member picker. */
    @Test
    public void groupChatWithMention() {
        ImTest.login(ImTest.ZHANG);
        GroupActivity group = ImGroupTest.openGroup(0);
        assertEquals("研发交流群(4人)", ImGroupTest.title(group));

        ImGroupTest.type(group, "请看@");
        ImGroupTest.Started<SelectGroupMemberActivity> picker = ImGroupTest.next(group, SelectGroupMemberActivity.class);
        RecyclerView members = picker.screen.findViewById(R.id.rv_data);
        ImGroupTest.click(members, R.id.tv_nick, "赵敏");
        picker.returnResult();
        ImGroupTest.send(group);

        RecyclerView list = ImGroupTest.messages(group);
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("请看@赵敏", ImGroupTest.text(list, 0, R.id.tv_send_txt));

        group.findViewById(R.id.iv_sa_voipCall).performClick();
        Intent call = BackendRule.nextStarted(group);
        assertEquals("cc.vv.btong.module_organizational.ui.activity.SelectGroupMemberActivity", call.getComponent().getClassName());
        assertEquals("g1", call.getStringExtra("groupId"));
        ImTest.logout();

        ImTest.login(ImTest.ZHAO);
        RecyclerView conversations = ImTest.conversations().getView().findViewById(R.id.rv_fi_conversation);
        BackendRule.waitUntil(() -> conversations.getAdapter().getItemCount() == 1 && conversations.findViewHolderForAdapterPosition(0) != null);
        assertEquals("研发交流群", ImTest.text(conversations, 0, R.id.tv_nick));
        assertEquals("[有人@我] 张伟：请看@赵敏", ImTest.text(conversations, 0, R.id.tv_content));
    }
}

/*
 * Checks two chat features, each test starting with ZHANG logged in by the @Before step. In
 * convertToDang, a sent message is turned into a Dang: the conversion screen gets the peer and the
 * text, and its OK result, fed back into the chat, marks the row as unconfirmed. After that,
 * ZHAO's copy of the message carries the isDang attribute. In groupUnreadMembers, a message in
 * group g1 shows how many of the other members have not read it. Its detail screen lists those
 * members and leaves out the sender.
 */
package cc.vv.btong.module.bt_im;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.bean.CreateDangParams;
import cc.vv.btong.module.bt_dang.ui.activity.IMConvertDangActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.IMMessageSureDetailActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.SingleActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A message turned into a Dang (the Dang screen sends it) is marked in both chats;
 * a group message tells how many members have not read it, and lists them.
 */
public class ImDangReadJobsTest extends ImTest {

    /**
     * Runs before each test; convertToDang later logs out and logs in as ZHAO by itself.
     */
    @Before
    public void loginZhang() {
        ImTest.login(ImTest.ZHANG);
    }

    @Test
    public void convertToDang() {
        SingleActivity chat = ImTest.openChat("m4");
        ImTest.send(chat, "明早八点集合");
        RecyclerView list = ImTest.waitMessages(chat, 1);
        ImTest.waitSent(list);
        ImTest.tap(ImTest.longPress(list, 0), "转为DANG");
        Intent convert = ImTest.started(chat, IMConvertDangActivity.class);
        CreateDangParams params = (CreateDangParams) convert.getSerializableExtra("KEY_CREATEDANGPARAMS");
        // "p4" is the peer's IM id, for the chat that was opened as "m4".
        assertEquals("p4", params.account);
        assertEquals("明早八点集合", params.des);

        IMConvertDangActivity dang = ImTest.open(convert, IMConvertDangActivity.class);
        ImTest.tap(dang.getWindow().getDecorView(), "发送");
        ImTest.await(dang::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dang).getResultCode());
        // The finished Dang screen's result does not reach the chat by itself here, so it is
        // handed back with the original request intent, as the chat would get it.
        shadowOf(chat).receiveResult(convert, Activity.RESULT_OK, shadowOf(dang).getResultIntent());
        ImTest.await(() -> ImTest.row(list, 0).findViewById(R.id.tv_send_msgStatus_dang_no).isShown());
        assertEquals("未确认", ImTest.text(list, 0, R.id.tv_send_msgStatus_dang_no));
        ImTest.logout();

        ImTest.login(ImTest.ZHAO);
        RecyclerView peer = ImTest.waitMessages(ImTest.openChat("m1"), 1);
        // The attribute defaults to "0" while it is missing, so the wait keeps polling instead of
        // failing before the message has synced.
        ImTest.await(() -> "1".equals(cc.vv.lkimcomponent.lkim.operate.LKIMGet.getInstance().getConversation("p1")
                .getLastLKIMMessage().getAttribute("isDang", "0")));
    }

    @Test
    public void groupUnreadMembers() {
        GroupActivity group = ImTest.open(new Intent().putExtra("KEY_IM_ACCOUNT", "g1").setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), GroupActivity.class), GroupActivity.class);
        // Waits until the title shows the four members, so the group is loaded before the message
        // is sent.
        ImTest.await(() -> ImGroupTest.title(group).endsWith("(4人)"));
        group.<android.widget.EditText>findViewById(R.id.iet_vids_txt).setText("大家好");
        group.findViewById(R.id.tv_vids_send).performClick();
        RecyclerView list = group.findViewById(R.id.rv_ac_chat);
        ImTest.await(() -> list.getAdapter().getItemCount() == 1
                && ImTest.row(list, 0).findViewById(R.id.tv_send_msgStatus_def_no).isShown());
        // Four members less the sender leaves three who have not read it.
        assertEquals("3人未读", ImTest.text(list, 0, R.id.tv_send_msgStatus_def_no));

        ImTest.row(list, 0).findViewById(R.id.tv_send_msgStatus_def_no).performClick();
        IMMessageSureDetailActivity detail = ImTest.open(ImTest.started(group, IMMessageSureDetailActivity.class),
                IMMessageSureDetailActivity.class);
        ImTest.await(() -> ImTest.texts(detail.getWindow().getDecorView()).contains("赵敏"));
        assertTrue(ImTest.texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "未读(3)", "已读(0)", "李娜", "王强", "赵敏", "DANG一下未读的人")));
        // The sender is left out of the unread list.
        assertTrue(!ImTest.texts(detail.getWindow().getDecorView()).contains("张伟"));
    }
}

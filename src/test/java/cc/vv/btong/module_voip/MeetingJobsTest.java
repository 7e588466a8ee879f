/*
 * Drives group voice and video meetings end to end under Robolectric. Each test builds the prepare
 * screen from an intent carrying the picked contacts. Starting a meeting runs the call service,
 * and the meeting activity is then built from the next started intent. Tests switch accounts with
 * logout and login, so one process plays the organizer and then each invitee. Backend calls are
 * checked by polling `backend.received` in `BackendRule.waitUntil`. The pinned-contacts table is
 * shared across tests, which is why tearDown clears it.
 */
package cc.vv.btong.module_voip;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import cc.vv.btong.BackendRule;
import cc.vv.btong.module.bt_im.ImTest;
import cc.vv.btong.module.bt_im.ui.fragment.IMFragment;
import cc.vv.btong.module_organizational.OrgUi;
import cc.vv.btong.module_organizational.ui.activity.SelectContactActivity;
import cc.vv.btong.module_voip.activity.GroupVideoActivity;
import cc.vv.btong.module_voip.activity.GroupVoiceActivity;
import cc.vv.btong.module_voip.activity.MeetingPrepareActivity;
import cc.vv.btong.module_voip.adapter.GroupVoiceAdapter;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.component.service.center.voip.AgoraManager;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterHolder;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoipMembersData;
import cc.vv.btongbaselibrary.component.service.center.voip.group.controller.CenterMeetingController;
import cc.vv.btongbaselibrary.db.dao.TopContactsDao;
import cc.vv.btongbaselibrary.db.table.TopContactsTable;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import static cc.vv.btong.module_voip.VoipTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group meetings and the rule that the organizer ending a meeting ends it for all.
 */
public class MeetingJobsTest extends VoipTest {

    /** The local tables outlive a test: the pinned contacts added here go again. */
    @After
    public void tearDown() {
        // These ids cover every id passed to insertOrUpdate below: p4 and p11 in several tests,
        // and p12 in the organizer test. An id that a test never inserted is deleted all the same.
        for (String id : new String[]{"p4", "p11", "p12"}) {
            TopContactsDao.getInstance().deleteById(id);
        }
    }

    /** The prepare screen lists me and the people; the voice button starts a voice meeting. */
    @Test
    public void startAVoiceMeetingFromThePrepareScreen() {
        login(ZHANG);
        // Two people are picked, so the meeting grid below ends up with three members counting the
        // logged-in person.
        MeetingPrepareActivity prepare = prepare(person("p4", "m4", "赵敏", ZHAO), person("p11", "m11", "陈静", "13900000001"));
        // "我" is the logged-in person's own cell, which the screen adds ahead of the picked
        // people.
        OrgUi.waitText(OrgUi.root(prepare), "我");
        OrgUi.waitText(OrgUi.root(prepare), "陈静");
        GroupVoiceActivity meeting = startVoiceMeeting(prepare);
        GridView members = meeting.findViewById(R.id.gv_gva_list);
        assertEquals(View.VISIBLE, members.getVisibility());
        // The result is 4 because the meeting grid holds three members plus one trailing cell. The
        // other tests agree: one member gives 3, and after a removal position 2 opens the picker.
        assertEquals(4, members.getAdapter().getCount());
        BackendRule.waitUntil(() -> backend.received("POST /api/im/conversation/create"));
        // The prepare screen finishes once the meeting is created, so returning from the meeting
        // does not land on it.
        assertTrue(prepare.isFinishing());
    }

    /** The add cell opens the contact picker; the picked people join the list. */
    @Test
    public void chooseParticipantsWithThePicker() {
        login(ZHANG);
        // Both contacts are pinned so the picker lists them; p11 is the one that gets picked.
        TopContactsDao.getInstance().insertOrUpdate(new TopContactsTable("p4", "赵敏", null, "m4", "前端工程师", ZHAO));
        TopContactsDao.getInstance().insertOrUpdate(new TopContactsTable("p11", "陈静", null, "m11", "客服专员", "13900000001"));
        MeetingPrepareActivity prepare = prepare(person("p4", "m4", "赵敏", ZHAO));
        // Position 2 is the add cell, because position 0 is the logged-in person and position 1 is
        // the one picked person.
        cell(prepare.findViewById(R.id.gv_mpa_participant), 2).performClick();
        SelectContactActivity pick = OrgUi.open(prepare, SelectContactActivity.class);
        OrgUi.waitText(OrgUi.root(pick), "陈静");
        // A person already on the list is left out of the picker.
        assertNull(OrgUi.find(OrgUi.root(pick), "赵敏"));
        OrgUi.tapRow(OrgUi.root(pick), "陈静");
        // The button label counts the current selection, here the single tapped row.
        OrgUi.waitText(OrgUi.root(pick), "确定(1/18)").performClick();
        // Hands the picker's result back to the prepare screen, as its activity result would.
        OrgUi.deliver(prepare, pick);
        OrgUi.waitText(OrgUi.root(prepare), "陈静");
        // The value 5 is three people (me, p4, p11) plus two more cells in the prepare grid.
        assertEquals(5, ((GridView) prepare.findViewById(R.id.gv_mpa_participant)).getAdapter().getCount());

        tap(prepare.findViewById(R.id.ll_mpa_video));
        runCallService();
        Intent screen = nextScreen();
        assertEquals(GroupVideoActivity.class.getName(), screen.getComponent().getClassName());
        // The video screen is built from the intent the call service started, just as the voice
        // one is in startVoiceMeeting.
        GroupVideoActivity video = Robolectric.buildActivity(GroupVideoActivity.class, screen).setup().get();
        idle(100);
        assertEquals(View.VISIBLE, video.findViewById(R.id.rl_group_video_status).getVisibility());
        // Three items, because the video list holds one entry per person with no add cell.
        assertEquals(3, ((android.support.v7.widget.RecyclerView) video.findViewById(R.id.rv_group_video_list)).getAdapter().getItemCount());
    }

    /** From the chat tab: "+" menu, 多人通话: the screen opens with me and the add cell; a picked person joins the meeting. */
    @Test
    public void startAMeetingFromTheChatTabMenu() {
        login(ZHANG);
        TopContactsDao.getInstance().insertOrUpdate(new TopContactsTable("p4", "赵敏", null, "m4", "前端工程师", ZHAO));
        IMFragment chats = ImTest.conversations();
        chats.getView().findViewById(R.id.rl_vtb_right_layout).performClick();
        ImTest.tap(shadowOf(app()).getLatestPopupWindow().getContentView(), "多人通话");
        // The chat tab's menu starts the prepare screen without picked people.
        MeetingPrepareActivity prepare = ImTest.open(ImTest.started(chats.getActivity(), MeetingPrepareActivity.class), MeetingPrepareActivity.class);
        OrgUi.waitText(OrgUi.root(prepare), "我");
        // With only the logged-in person listed, the add cell sits at position 1.
        cell(prepare.findViewById(R.id.gv_mpa_participant), 1).performClick();
        SelectContactActivity pick = OrgUi.open(prepare, SelectContactActivity.class);
        OrgUi.tapRow(OrgUi.root(pick), "赵敏");
        OrgUi.waitText(OrgUi.root(pick), "确定*").performClick();
        OrgUi.deliver(prepare, pick);
        OrgUi.waitText(OrgUi.root(prepare), "赵敏");
        GroupVoiceActivity meeting = startVoiceMeeting(prepare);
        // The value 3 is me, the picked person and the trailing add cell.
        assertEquals(3, ((GridView) meeting.findViewById(R.id.gv_gva_list)).getAdapter().getCount());
        BackendRule.waitUntil(() -> backend.received("POST /api/im/conversation/create"));
    }

    /** The video meeting's "more" menu mutes everyone's sound, then everyone's camera, each a toggle. */
    @Test
    public void videoMeetingMenuMutesAllSoundAndCameras() {
        login(ZHANG);
        MeetingPrepareActivity prepare = prepare(person("p4", "m4", "赵敏", ZHAO));
        tap(prepare.findViewById(R.id.ll_mpa_video));
        runCallService();
        GroupVideoActivity video = Robolectric.buildActivity(GroupVideoActivity.class, nextScreen()).setup().get();
        // The engine's private mute flags are read by reflection, since the menu items only change
        // engine state.
        RtcEngine engine = ReflectionHelpers.getField(AgoraManager.getInstance(), "mRtcEngine");
        String[] items = {"全员静音", "全员关闭摄像头", "全员静音"};
        // Row i holds the expected (all audio muted, all video muted) pair after tapping items[i].
        // The first tap mutes sound to give (true,false). The camera item adds video to give
        // (true,true). Tapping sound again unmutes it while cameras stay off, giving (false,true).
        boolean[][] told = {{true, false}, {true, true}, {false, true}};
        for (int i = 0; i < items.length; i++) {
            video.findViewById(R.id.iv_group_video_more).performClick();
            ImTest.tap(shadowOf(app()).getLatestPopupWindow().getContentView(), items[i]);
            assertEquals(told[i][0], ReflectionHelpers.<Boolean>getField(engine, "mAllRemoteAudioMuted"));
            assertEquals(told[i][1], ReflectionHelpers.<Boolean>getField(engine, "mAllRemoteVideoMuted"));
        }
    }

    /** An invited member's phone rings; she joins, another declines. */
    @Test
    public void invitedMemberJoinsAndAnotherDeclines() {
        login(ZHANG);
        startVoiceMeeting(prepare(person("p4", "m4", "赵敏", ZHAO), person("p11", "m11", "陈静", "13900000001")));
        BackendRule.waitUntil(() -> backend.received("POST /api/im/conversation/create"));
        // Logging out lets the same process act as the invitee next.
        logout();

        login(ZHAO);
        // The invitation starts the call service for the new login, and running it opens the
        // ringing screen.
        runCallService();
        GroupVoiceActivity ringing = Robolectric.buildActivity(GroupVoiceActivity.class, nextScreen()).setup().get();
        assertEquals("邀请你加入会议", text(ringing, R.id.tv_gva_callMsg));
        assertEquals("张伟", text(ringing, R.id.tv_gva_nickUser));
        tap(ringing.findViewById(R.id.iv_gva_incomeAccept));
        assertEquals(View.VISIBLE, ringing.findViewById(R.id.gv_gva_list).getVisibility());
        assertEquals(View.GONE, ringing.findViewById(R.id.ll_gva_income).getVisibility());
        tap(ringing.findViewById(R.id.iv_gva_outEnd));
        // Leaving a joined meeting as a member sends hangup, not the organizer's finish.
        BackendRule.waitUntil(() -> backend.received("POST /api/im/conversation/hangup"));
        // The 3 s idle lets the screen's delayed close run before the isFinishing check.
        idle(3000);
        assertTrue(ringing.isFinishing());
        logout();

        login("13900000001");
        runCallService();
        GroupVoiceActivity declined = Robolectric.buildActivity(GroupVoiceActivity.class, nextScreen()).setup().get();
        tap(declined.findViewById(R.id.iv_gva_incomeEnd));
        // Declining before joining is sent as reject.
        BackendRule.waitUntil(() -> backend.received("POST /api/im/conversation/reject"));
        idle(3000);
        assertTrue(declined.isFinishing());
    }

    /** The organizer mutes a member who joined, removes one who did not, and invites another. */
    @Test
    public void organizerMutesRemovesAndInvites() {
        login(ZHANG);
        TopContactsDao.getInstance().insertOrUpdate(new TopContactsTable("p12", "刘洋", null, "m12", "客服专员", "13900000002"));
        GroupVoiceActivity meeting = startVoiceMeeting(prepare(person("p4", "m4", "赵敏", ZHAO), person("p11", "m11", "陈静", "13900000001")));
        GroupVoiceAdapter members = (GroupVoiceAdapter) ((GridView) meeting.findViewById(R.id.gv_gva_list)).getAdapter();
        // 赵敏's phone joins the channel (uid: the last eight digits of her mobile)
        String room = ((CenterMeetingController) CenterHolder.getInstance().getMeetingController()).imObj.roomId;
        // A second engine joins the meeting's room directly, which drives the meeting's join
        // callbacks. The wait then polls until member 1 turns active.
        RtcEngine.create(app(), "", new IRtcEngineEventHandler() { }).joinChannel(null, room, null, 4);
        BackendRule.waitUntil(() -> members.getAllData().get(1).activeState == 1);

        memberAvatar(meeting, 1).performClick();
        ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gva_mute)).performClick();
        // Member 1 is the one that joined, and the mute item sets its isMute to 1.
        assertEquals(1, members.getAllData().get(1).isMute);

        memberAvatar(meeting, 2).performClick();
        // For a member who has not joined, the same dialog button reads "重新呼叫" instead of offering
        // mute.
        assertEquals("重新呼叫", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gva_mute)).getText().toString());
        // Removal needs the extra confirm tap in the following dialog before kickoff is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gva_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gs_confirm).performClick();
        BackendRule.waitUntil(() -> backend.received("POST /api/im/conversation/kickoff"));
        // Three members drop to two; getAllData holds members only, not the add cell.
        assertEquals(2, members.getAllData().size());

        // After the removal the add cell has moved up to position 2.
        memberAvatar(meeting, 2).performClick();
        SelectContactActivity pick = OrgUi.open(meeting, SelectContactActivity.class);
        OrgUi.tapRow(OrgUi.root(pick), "刘洋");
        OrgUi.waitText(OrgUi.root(pick), "确定*").performClick();
        OrgUi.deliver(meeting, pick);
        BackendRule.waitUntil(() -> backend.received("POST /api/im/conversation/invite"));
        VoipMembersData added = members.getAllData().get(2);
        assertEquals("p12", added.userId);
        // The invitee is appended after the existing members and stays inactive (0) until they
        // join.
        assertEquals(0, added.activeState);
    }

    /** Rule: the organizer hanging up ends the meeting for everyone; an invitation not yet seen does not ring. */
    @Test
    public void organizerEndingTheMeetingEndsItForEveryone() {
        login(ZHANG);
        GroupVoiceActivity meeting = startVoiceMeeting(prepare(person("p4", "m4", "赵敏", ZHAO), person("p11", "m11", "陈静", "13900000001")));
        BackendRule.waitUntil(() -> backend.received("POST /api/im/conversation/create"));
        tap(meeting.findViewById(R.id.iv_gva_outEnd));
        // An organizer's hang-up is sent as finish, which ends the meeting for everyone.
        BackendRule.waitUntil(() -> backend.received("POST /api/im/conversation/finish"));
        idle(3000);
        assertTrue(meeting.isFinishing());
        logout();

        login(ZHAO);
        idle(4000);
        // No service is started for the invitee, so the finished meeting's invitation never rings.
        assertNull(shadowOf(app()).getNextStartedService());
        android.support.v7.widget.RecyclerView records = VoipJobsTest.openRecords();
        assertEquals("语音会议", VoipJobsTest.rowText(records, 0, R.id.tv_voip_type_name));
        // The record still counts all three invited people, though nobody else joined.
        assertEquals("(3人)", VoipJobsTest.rowText(records, 0, R.id.tv_voip_man_count));
    }

    // ------------------------------------------------------------------ steps

    static ContactsObj person(String passportId, String memberId, String name, String mobile) {
        ContactsObj p = new ContactsObj();
        p.passportId = passportId;
        p.memberId = memberId;
        p.name = name;
        p.mobile = mobile;
        return p;
    }

    /** The prepare screen as the app opens it with picked people ("more_contacts_key"). */
    static MeetingPrepareActivity prepare(ContactsObj... people) {
        ArrayList<ContactsObj> list = new ArrayList<>();
        java.util.Collections.addAll(list, people);
        Intent intent = new Intent(app(), MeetingPrepareActivity.class).putParcelableArrayListExtra("more_contacts_key", list);
        MeetingPrepareActivity prepare = Robolectric.buildActivity(MeetingPrepareActivity.class, intent).setup().get();
        // The 100 ms idle lets the screen load its grid before tests look at cells.
        idle(100);
        return prepare;
    }

    /** Taps the voice button, runs the call service and opens the meeting screen. */
    static GroupVoiceActivity startVoiceMeeting(MeetingPrepareActivity prepare) {
        tap(prepare.findViewById(R.id.ll_mpa_voice));
        runCallService();
        Intent screen = nextScreen();
        // The assertion fails fast if the service opened a different screen than the voice
        // meeting.
        assertEquals(GroupVoiceActivity.class.getName(), screen.getComponent().getClassName());
        GroupVoiceActivity meeting = Robolectric.buildActivity(GroupVoiceActivity.class, screen).setup().get();
        idle(100);
        return meeting;
    }

    /** The cell of a grid at a position, laid out. */
    static View cell(GridView grid, int position) {
        // The grid lays out children asynchronously, so this polls until child index `position`
        // exists. getChildAt then returns that child, which is not necessarily that adapter
        // position once the grid scrolls.
        BackendRule.waitUntil(() -> grid.getChildCount() > position);
        return grid.getChildAt(position);
    }

    /** The avatar of the member at a position of the meeting grid (its taps open the member menu). */
    static View memberAvatar(Activity meeting, int position) {
        // Tapping a member avatar opens the member menu, while tapping the add cell at the same
        // call opens the picker.
        return cell(meeting.findViewById(R.id.gv_gva_list), position).findViewById(R.id.av_member_headIcon);
    }
}

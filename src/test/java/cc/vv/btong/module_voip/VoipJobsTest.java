/*
 * Drives the call screens end to end under Robolectric against the backend rule. Each test logs in
 * and makes, ends or searches for a call, then opens the call records screen through its router
 * key and checks what its lists show. The helpers at the bottom build on the parent class's shared
 * steps: hungUpCallTo leaves one cancelled call behind for the records to list, openRecords
 * returns only once the list has a bound first row, and press and tapRow wait for a row's view
 * holder before clicking it.
 */
package cc.vv.btong.module_voip;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.List;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cc.vv.btong.BackendRule;
import cc.vv.btong.module_organizational.OrgUi;
import cc.vv.btong.module_voip.activity.GroupVoiceActivity;
import cc.vv.btong.module_voip.activity.MeetingPrepareActivity;
import cc.vv.btong.module_voip.adapter.AttendMeetingsMemberAdapter;
import cc.vv.btong.module_voip.adapter.VoipDialSearchAdapter;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btong.module_voip.activity.SingleVideoActivity;
import cc.vv.btong.module_voip.activity.SingleVoiceActivity;
import cc.vv.btong.module_voip.activity.VoIPCallDetailsActivity;
import cc.vv.btong.module_voip.activity.VoipRecordsActivity;
import cc.vv.btong.module_voip.activity.VoipSearchContactActivity;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterHolder;
import cc.vv.btongbaselibrary.router.RouterActivityIntentResourceKey;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;

import static cc.vv.btong.module_voip.VoipTest.*;
import static org.junit.Assert.assertEquals;

/**
 * Call records, call details, search and call.
 */
public class VoipJobsTest extends VoipTest {

    /** The records list the calls; the dial pad finds people by number; a row offers to call again. */
    @Test
    public void callRecordsDialPadAndCallAgain() {
        login(ZHANG);
        // A cancelled voice call to member m4 gives the records list a row, whose peer name and
        // call kind are read back below.
        hungUpCallTo("m4");
        RecyclerView records = openRecords();
        Activity screen = (Activity) records.getContext();
        assertEquals("赵敏", rowText(records, 0, R.id.tv_voip_type_name));
        assertEquals("语音", rowText(records, 0, R.id.tv_voip_call_type));

        // Opening the dial pad shows its keyboard list, whose rows the loop below presses by
        // adapter position.
        tap(screen.findViewById(R.id.ll_vrf_dial));
        RecyclerView keys = screen.findViewById(R.id.rv_vrf_dial_keyboard);
        assertEquals(View.VISIBLE, keys.getVisibility());
        // typed quickly: each key's search runs 400 ms later with the whole number (answers to
        // searches of a shorter prefix could arrive in any order)
        for (char c : "13800000004".toCharArray()) {
            // Digits 1 to 9 go to positions 0 to 8 and 0 goes to position 10, e.g. '3' gives '3' -
            // '1' = 2; press skips tap's one-second spacing so the keys go in quick succession.
            press(keys, c == '0' ? 10 : c - '1');
        }
        // 500 ms covers the 400 ms delay after the last key, so the search for the full number has
        // been sent by now.
        idle(500);
        assertEquals("13800000004", text(screen, R.id.tv_vrf_number));
        RecyclerView found = screen.findViewById(R.id.rv_vrf_searchList);
        // Waits until every row is the expected peer rather than for any row, since answers to
        // shorter prefixes may match other people and arrive late.
        BackendRule.waitUntil(() -> {
            List<ContactsObj> rows = ((VoipDialSearchAdapter) found.getAdapter()).getData();
            return !rows.isEmpty() && rows.stream().allMatch(c -> "赵敏".equals(c.name));
        });
        // Position 11 follows the 0 key; the assertion shows it drops the last digit, taking the
        // number from 11 digits to 10.
        tapRow(keys, 11);
        assertEquals("1380000000", text(screen, R.id.tv_vrf_number));

        // Clearing the typed number must bring the bottom layout back before the record row is
        // tapped again.
        tap(screen.findViewById(R.id.iv_clear_text));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_bottom_layout).getVisibility());
        // Tapping the row itself, not its info icon, opens the list of ways to call; the meeting
        // entry opens the preparation screen with the peer already listed.
        tapRow(records, 0);
        choose("多人会议");
        MeetingPrepareActivity prepare = OrgUi.open(screen, MeetingPrepareActivity.class);
        OrgUi.waitText(OrgUi.root(prepare), "赵敏");
    }

    /** A record's details show the peer and the calls by day; calling back from there rings again. */
    @Test
    public void callDetailsAndCallBack() {
        login(ZHANG);
        hungUpCallTo("m4");
        RecyclerView records = openRecords();
        // The row's info icon, not the row, leads to the details screen.
        records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_voip_item_info).performClick();
        VoIPCallDetailsActivity details = OrgUi.open((Activity) records.getContext(), VoIPCallDetailsActivity.class);
        OrgUi.waitText(OrgUi.root(details), "赵敏");
        RecyclerView days = details.findViewById(R.id.rv_vcda_callRecord);
        // The day list and each day's nested call list bind only after the backend answers, so
        // each is waited for before it is read.
        BackendRule.waitUntil(() -> days.findViewHolderForAdapterPosition(0) != null);
        assertEquals("今天", rowText(days, 0, R.id.tv_theDayDate));
        RecyclerView calls = days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_oneDayRecord);
        BackendRule.waitUntil(() -> calls.findViewHolderForAdapterPosition(0) != null);
        assertEquals("语音", rowText(calls, 0, R.id.tv_call_type));

        // Calling back goes through the same choice dialog; the chosen video call starts the call
        // service, which starts the video screen that nextScreen returns.
        tap(details.findViewById(R.id.iv_vcda_callOut));
        choose("视频通话");
        runCallService();
        SingleVideoActivity again = Robolectric.buildActivity(SingleVideoActivity.class, nextScreen()).setup().get();
        assertEquals("赵敏", text(again, R.id.tv_video_nickUser));
    }

    /** A meeting's details show its five other people unfolded; tapping the fifth keeps all five. */
    @Test
    public void tappingTheFifthOfFiveMeetingMembersKeepsThemAll() {
        login(ZHANG);
        // Five other people are invited; the waits for the create request, and then for finish
        // after hanging up, make sure the meeting was both started and ended before the records
        // are opened.
        GroupVoiceActivity meeting = MeetingJobsTest.startVoiceMeeting(MeetingJobsTest.prepare(
                MeetingJobsTest.person("p4", "m4", "赵敏", ZHAO), MeetingJobsTest.person("p11", "m11", "陈静", "13900000001"),
                MeetingJobsTest.person("p12", "m12", "刘洋", "13900000002"), MeetingJobsTest.person("p13", "m13", "杨帆", "13900000003"),
                MeetingJobsTest.person("p14", "m14", "黄磊", "13900000004")));
        BackendRule.waitUntil(() -> backend.received("POST /api/im/conversation/create"));
        tap(meeting.findViewById(R.id.iv_gva_outEnd));
        BackendRule.waitUntil(() -> backend.received("POST /api/im/conversation/finish"));
        RecyclerView records = openRecords();
        records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_voip_item_info).performClick();
        VoIPCallDetailsActivity details = OrgUi.open((Activity) records.getContext(), VoIPCallDetailsActivity.class);
        // The member list is looked up only after it exists, since it may not be there until the
        // details have loaded.
        BackendRule.waitUntil(() -> details.findViewById(R.id.rv_vcda_memberList) != null);
        RecyclerView members = details.findViewById(R.id.rv_vcda_memberList);
        // Position 4 is the fifth member; once its holder is bound, all five rows are in place.
        BackendRule.waitUntil(() -> members.findViewHolderForAdapterPosition(4) != null);
        assertEquals(5, members.getAdapter().getItemCount());
        String fifth = rowText(members, 4, R.id.tv_member_name);

        // Clicking the last member must leave the count at five and keep the same person at that
        // position.
        members.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(5, members.getAdapter().getItemCount());
        assertEquals(fifth, ((AttendMeetingsMemberAdapter) members.getAdapter()).getItem(4).name);
    }

    /** Search a contact by name and call them through the network. */
    @Test
    public void searchAContactAndCall() {
        login(ZHANG);
        // Only the screen is needed here, so the records list is not waited for.
        Activity screen = (Activity) openRecordsScreen().findViewById(R.id.rv_vrf_recordList).getContext();
        tap(screen.findViewById(R.id.search_bar));
        VoipSearchContactActivity search = OrgUi.open(screen, VoipSearchContactActivity.class);
        ((EditText) search.findViewById(R.id.et_vsca_keyword)).setText("赵敏");
        RecyclerView found = search.findViewById(R.id.rv_vsca_contactsList);
        BackendRule.waitUntil(() -> found.findViewHolderForAdapterPosition(0) != null);
        assertEquals("赵敏", rowText(found, 0, R.id.tv_contacts_item_name));
        found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_contacts_item_callOut).performClick();
        // The network call choice starts the call service, which in turn starts the voice screen
        // read below.
        choose("网络电话");
        runCallService();
        SingleVoiceActivity call = Robolectric.buildActivity(SingleVoiceActivity.class, nextScreen()).setup().get();
        assertEquals("赵敏", text(call, R.id.tv_sva_nickUser));
    }

    /** A voice call to a member from their card, cancelled at once. */
    static void hungUpCallTo(String memberId) {
        // callFromCard opens the contact card, picks the voice call and runs the call service; the
        // Intent it returns is the voice screen the service asked for.
        SingleVoiceActivity call = Robolectric.buildActivity(SingleVoiceActivity.class, callFromCard(memberId, "语音通话")).setup().get();
        // The hang-up button is tapped only once the screen has enabled it.
        BackendRule.waitUntil(() -> call.findViewById(R.id.iv_sva_outEnd).isEnabled());
        tap(call.findViewById(R.id.iv_sva_outEnd));
        // Three seconds of main-looper time let the app's delayed work run; the call counts as
        // over once the holder no longer has a service.
        idle(3000);
        BackendRule.waitUntil(() -> CenterHolder.getInstance().getService() == null);
        BackendRule.settle();
    }

    /** Taps a row of a list. */
    static void tapRow(RecyclerView list, int row) {
        press(list, row);
        // The 500 ms idle lets work posted by the click run before the caller checks the screen.
        idle(500);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row not yet laid out, so this waits for
     * the row first and then clicks it directly, without tap's one-second spacing.
     */
    private static void press(RecyclerView list, int row) {
        BackendRule.waitUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** The call records screen, opened through its router key. */
    static Activity openRecordsScreen() {
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(app(),
                RouterActivityIntentResourceKey.KEY_BT_VOIP_RECORD_ACTIVITY);
        // setup creates, starts and resumes the records screen from the Intent the router resolves
        // for the key.
        return Robolectric.buildActivity(VoipRecordsActivity.class, intent).setup().get();
    }

    /** Opens the call records through their router key and waits for the first rows. */
    static RecyclerView openRecords() {
        RecyclerView list = openRecordsScreen().findViewById(R.id.rv_vrf_recordList);
        // The adapter, a non-zero item count and a bound first holder are checked in that order,
        // so getItemCount is never called on a null adapter.
        BackendRule.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /**
     * Reads a text view inside a row that must already be bound; callers wait for the row first,
     * because an unbound row has no holder and this would throw.
     */
    static String rowText(RecyclerView list, int row, int id) {
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}

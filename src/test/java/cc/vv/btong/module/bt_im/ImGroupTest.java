package cc.vv.btong.module.bt_im;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.common.MD5;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.DangTestSupport;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupSetActivity;
import cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity;
import cc.vv.btong.module_organizational.ui.activity.MyGroupActivity;
import cc.vv.lkimcomponent.view.edit.IMEditText;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the group, secure-chat and clerk tests: groups opened as the app opens them,
 * results handed back from a picker to the screen that asked, list rows clicked.
 */
public final class ImGroupTest {

    private ImGroupTest() {
    }

    /** Opens a group from the contacts' "my groups" list by its row. */
    public static GroupActivity openGroup(int row) {
        MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        RecyclerView list = groups.findViewById(R.id.rv_mga_flockList);
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() > row && list.findViewHolderForAdapterPosition(row) != null);
        clearStarted();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        GroupActivity group = ImTest.open(BackendRule.nextStarted(groups), GroupActivity.class);
        BackendRule.waitUntil(() -> title(group).contains("人)"));
        clearStarted();
        return group;
    }

    /** A member's contact card, once it shows the member. */
    public static ContactsInformationActivity card(String memberId) {
        ContactsInformationActivity card = Robolectric.buildActivity(ContactsInformationActivity.class,
                new Intent().putExtra("memberId", memberId)).setup().get();
        BackendRule.waitUntil(() -> ((TextView) card.findViewById(R.id.tv_cia_contactsName)).length() > 0);
        clearStarted();
        return card;
    }

    /** Forgets the screens started so far (the queue of started Intents is shared by all screens). */
    public static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Opens a group's settings from its chat (top bar right). */
    public static Started<GroupSetActivity> openSettings(GroupActivity group) {
        group.findViewById(R.id.rl_vtb_right_layout).performClick();
        return next(group, GroupSetActivity.class);
    }

    /** The group's details (GroupInfoObj) as the backend holds them, asked as the person with that phone; null when refused. */
    public static JsonObject detail(String phone, String groupId) {
        String token = DangTestSupport.token(phone, MD5.MD5Encode("123456"));
        JsonObject answer = DangTestSupport.call(token, "GET", "api/im/group/detail?groupId=" + groupId, null);
        return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : null;
    }

    /** The text of a chat screen's top bar title. */
    public static String title(Activity chat) {
        return ((TextView) chat.findViewById(R.id.tv_vtb_title)).getText().toString();
    }

    /** Types into the group chat's input, one key (character) at a time. */
    public static void type(GroupActivity group, String text) {
        IMEditText input = group.findViewById(R.id.iet_vids_txt);
        for (char c : text.toCharArray()) {
            input.getText().append(c);
        }
    }

    /** Types the text into a chat's input at once and taps send. */
    public static void send(Activity chat, String text) {
        IMEditText input = chat.findViewById(R.id.iet_vids_txt);
        input.setText(text);
        chat.findViewById(R.id.tv_vids_send).performClick();
    }

    /** Taps send in the group chat. */
    public static void send(GroupActivity group) {
        group.findViewById(R.id.tv_vids_send).performClick();
    }

    /** Starts the screen the activity asked for (its next started Intent). */
    public static <T extends Activity> Started<T> next(Activity from, Class<T> type) {
        Intent intent = BackendRule.nextStarted(from);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return new Started<>(from, intent, controller.get());
    }

    /** A screen started for a result, and the one waiting for it. */
    public static final class Started<T extends Activity> {
        public final Activity from;
        public final Intent intent;
        public final T screen;

        Started(Activity from, Intent intent, T screen) {
            this.from = from;
            this.intent = intent;
            this.screen = screen;
        }

        /** Hands the finished screen's result to the screen that asked for it. */
        public void returnResult() {
            BackendRule.waitUntil(screen::isFinishing);
            shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A chat screen's message list. */
    public static RecyclerView messages(Activity chat) {
        return chat.findViewById(R.id.rv_ac_chat);
    }

    /** Clicks the item of the latest list dialog (a message's long-press menu) that shows the text. */
    public static void menu(String text) {
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_dlv_root);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = items.getChildAt(i).findViewById(R.id.tv_dlvi_item);
            if (item != null && text.contentEquals(item.getText())) {
                items.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Clicks a list row once it is laid out. */
    public static void click(RecyclerView list, int position) {
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() > position && list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the list row whose view of the given id shows the text. */
    public static void click(RecyclerView list, int id, String text) {
        int[] found = {-1};
        BackendRule.waitUntil(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                if (list.findViewHolderForAdapterPosition(i) != null && text.equals(text(list, i, id))) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        click(list, found[0]);
    }

    /** The text of a view of a list row, or null when the row has no such view. */
    public static String text(RecyclerView list, int position, int id) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        TextView view = item.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}

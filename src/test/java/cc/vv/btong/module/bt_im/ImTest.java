package cc.vv.btong.module.bt_im;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.Set;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.DangTestSupport;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.SingleActivity;
import cc.vv.btong.module.bt_im.ui.fragment.IMFragment;
import cc.vv.btong.module.bt_im.ui.view.IMDefSendView;
import cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity;
import cc.vv.btongbaselibrary.component.service.center.im.operate.IMInit;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.util.AppManager;
import cc.vv.lkimcomponent.view.edit.IMEditText;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the IM tests: people take turns on the one in-process IM (log in through the login
 * screen and the IM, log out), chats are opened as the app opens them, messages typed and sent.
 */
public final class ImTest {
    /** 张伟 (p1) and 赵敏 (p4), both with password 123456. */
    public static final String ZHANG = "13800000001";
    public static final String ZHAO = "13800000004";

    private ImTest() {
    }

    /** Empties the in-process IM (its stores are static, so they outlive one test), as the backend rule does. */
    public static void resetIm() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        EMClient.getInstance().logout(true, null);
        BackendRule.waitUntil(() -> EMClient.getInstance().getCurrentUser() == null);
        clear(Class.forName("com.hyphenate.chat.EMChatManager"), "USERS");
        clear(Class.forName("com.hyphenate.chat.EMClient"), "ACCOUNTS");
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        Object value = f.get(null);
        if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else {
            ((Set<?>) value).clear();
        }
    }

    /** Logs in through the login screen, then into the IM as the main screen does. */
    public static void login(String phone) {
        DangTestSupport.login(phone, "123456");
        IMInit.getInstance().login();
        BackendRule.waitUntil(() -> UserManager.getUserId().equals(EMClient.getInstance().getCurrentUser()));
    }

    /** Logs out (app and IM) as the settings screen does. */
    public static void logout() {
        AppManager.getInstance().loginOut();
        BackendRule.waitUntil(() -> EMClient.getInstance().getCurrentUser() == null);
    }

    /** Opens the one-to-one chat with a member from their contact card ("send message"). */
    public static SingleActivity openChat(String memberId) {
        ContactsInformationActivity card = Robolectric.buildActivity(ContactsInformationActivity.class,
                new Intent().putExtra("memberId", memberId)).setup().get();
        BackendRule.waitUntil(() -> ((TextView) card.findViewById(R.id.tv_cia_contactsName)).length() > 0);
        card.findViewById(R.id.btn_cia_sendMessage).performClick();
        return open(BackendRule.nextStarted(card), SingleActivity.class);
    }

    /** Starts the screen an Intent names, as the system would. */
    public static <T extends android.app.Activity> T open(Intent intent, Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Types the text into the chat's input and taps send. */
    public static void send(SingleActivity chat, String text) {
        IMEditText input = chat.findViewById(R.id.iet_vids_txt);
        input.setText(text);
        chat.findViewById(R.id.tv_vids_send).performClick();
    }

    /** The chat's message list. */
    public static RecyclerView messages(SingleActivity chat) {
        return chat.findViewById(R.id.rv_ac_chat);
    }

    /** Shows the conversation list (tab 0) on a host screen. */
    public static IMFragment conversations() {
        DangTestSupport.Host host = Robolectric.buildActivity(DangTestSupport.Host.class).setup().get();
        return host.show(new IMFragment());
    }

    /** The text of a view of a list row. */
    public static String text(RecyclerView list, int row, int id) {
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}

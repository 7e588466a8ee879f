package cc.vv.btong.module.bt_im;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
import cc.vv.lklocationcomponent.location.bean.LocationChooseObj;
import cc.vv.lkimcomponent.view.edit.IMEditText;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the IM tests: people take turns on the one in-process IM (log in through the login
 * screen and the IM, log out), chats are opened as the app opens them, messages typed and sent. The IM
 * test classes extend it: the backend stand-in and an empty IM before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ImTest {
    /** 张伟 (p1) and 赵敏 (p4), both with password 123456. */
    public static final String ZHANG = "13800000001";
    public static final String ZHAO = "13800000004";

    @Rule
    public final BackendRule backend = new BackendRule();

    /** Each test starts on an empty IM. */
    @Before
    public void emptyIm() throws Exception {
        resetIm();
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

    /** Waits for the app to start a screen of this class (other starts skipped) and answers its Intent. */
    public static Intent started(android.app.Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        BackendRule.waitUntil(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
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

    /** Taps one of the icons over the input: 0 voice, 1 gallery, 2 camera, 3 card, 4 emoticons, 5 more. */
    public static void topIcon(SingleActivity chat, int index) {
        android.view.ViewGroup icons = chat.findViewById(R.id.ll_idsv_topview);
        icons.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the place 中关村 (39.98, 116.31) from the chat's "more" panel, as the location picker answers. */
    public static void sendPlace(SingleActivity chat) {
        topIcon(chat, 5);
        tap(chat.findViewById(R.id.ll_idsv_extview), "位置");
        LocationChooseObj place = new LocationChooseObj();
        place.locationTitle = "中关村";
        place.latitude = 39.98;
        place.longtitude = 116.31;
        shadowOf(chat).receiveResult(BackendRule.nextStarted(chat), -1, new Intent().putExtra("LOCATION_CHOOSE", place));
    }

    /** Grants the permissions the chat asks for (storage, camera, microphone, location). */
    public static void grantPermissions() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Holds the talk button for the given time with the microphone "hearing" the given bytes (the
     * recorder's file gets them), then releases it. Needs the RealSleepClock shadow.
     */
    public static void recordVoice(SingleActivity chat, byte[] heard, long holdMillis) throws Exception {
        topIcon(chat, 0);
        View record = chat.findViewById(R.id.tv_voice_record);
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        record.performLongClick();
        Object view = record;
        while (!(view instanceof cc.vv.btong.module.bt_im.ui.view.IMVoiceRecordView)) {
            view = ((View) view).getParent();
        }
        Field f = view.getClass().getDeclaredField("mIMVoiceRecord");
        f.setAccessible(true);
        Object voiceRecord = f.get(view);
        Field r = voiceRecord.getClass().getDeclaredField("mRecorder");
        r.setAccessible(true);
        String output = shadowOf((android.media.MediaRecorder) r.get(voiceRecord)).getOutputPath();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(output)) {
            out.write(heard);
        }
        Thread.sleep(holdMillis);
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** One second of 16-bit mono PCM at 8 kHz (a 440 Hz tone) in a WAV file's bytes. */
    public static byte[] toneWav() {
        int samples = 8000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return b.array();
    }

    /** A small PNG picture file. */
    public static java.io.File picture(String name) throws java.io.IOException {
        java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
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

    /** Runs the main looper, letting its clock run too, until the condition holds; fails after 60 s. */
    public static void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached within 60 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the first message of the chat's list shows its sent status. */
    public static void waitSent(RecyclerView list) {
        await(() -> row(list, 0).findViewById(R.id.tv_send_msgStatus_def_no).isShown());
    }

    /** Scrolls the list to the row and answers the row's view once it is laid out. */
    public static View row(RecyclerView list, int row) {
        list.scrollToPosition(row);
        await(() -> list.findViewHolderForAdapterPosition(row) != null);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    /** Waits until the chat shows this many messages, all laid out, and answers the list. */
    public static RecyclerView waitMessages(SingleActivity chat, int count) {
        RecyclerView list = messages(chat);
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() == count
                && (count == 0 || list.findViewHolderForAdapterPosition(count - 1) != null));
        return list;
    }

    /** Long-presses a message's bubble (own or received) and answers the menu that opens. */
    public static android.app.Dialog longPress(RecyclerView list, int row) {
        await(() -> list.findViewHolderForAdapterPosition(row) != null);
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        View send = item.findViewById(R.id.rl_send_content);
        (send != null && send.isShown() ? send : item.findViewById(R.id.rl_receive_content)).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Taps the view of a dialog that shows this text. */
    public static void tap(android.app.Dialog dialog, String text) {
        tap(dialog.getWindow().getDecorView(), text);
    }

    /** Taps the view under root that shows this text (or its nearest clickable parent). */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a view tree shows. */
    public static java.util.List<String> texts(View root) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, java.util.List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text shown under root that equals the given one, or null. */
    public static String text(View root, String text) {
        return find(root, text) == null ? null : text;
    }

    /** The first text a view tree shows. */
    public static String text(View root) {
        java.util.List<String> all = texts(root);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The text of a view of a list row; null while the row or the view is not there. */
    public static String text(RecyclerView list, int row, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        View view = holder == null ? null : holder.itemView.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }
}

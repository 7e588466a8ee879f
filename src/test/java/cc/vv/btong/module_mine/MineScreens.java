package cc.vv.btong.module_mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module_login.ui.activity.LoginActivity;
import cc.vv.btong.module_mine.view.MyPasswordView;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the Mine tests do on the screens: start a screen, type on the safe-code keypad, tap title
 * bars and dialogs, and wait for the app's HTTP answers.
 */
final class MineScreens {

    private MineScreens() {
    }

    /** Logs the seeded person in on the login screen, as a user does, closes that screen and answers the Intent of the main screen it opens. */
    static Intent login(String phone, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        type(login, R.id.et_al_phone, phone);
        type(login, R.id.et_al_password, password);
        click(login, R.id.tv_al_login);
        Intent main = BackendRule.nextStarted(login);
        controller.pause().stop().destroy();
        return main;
    }

    /** What the backend stand-in holds of the person. */
    static JsonObject user(BackendRule backend, String passportId) {
        return backend.call("GET", "stub/user?passportId=" + passportId).getAsJsonObject("data");
    }

    static JsonObject safeCode(BackendRule backend, String passportId) {
        return user(backend, passportId).getAsJsonObject("safeCode");
    }

    /** What the person's safe code guards on the backend (SCREEN_LOCK, SECURITY_TALK). */
    static List<String> items(BackendRule backend, String passportId) {
        List<String> items = new ArrayList<>();
        for (JsonElement e : safeCode(backend, passportId).getAsJsonArray("enableItem")) {
            items.add(e.getAsString());
        }
        return items;
    }

    /** How often the backend received "METHOD /path". */
    static int count(BackendRule backend, String request) {
        int n = 0;
        for (JsonElement e : backend.call("GET", "stub/requests").getAsJsonArray("data")) {
            n += e.getAsString().equals(request) ? 1 : 0;
        }
        return n;
    }

    /** See BackendRule.settle(). */
    static void settle() {
        BackendRule.settle();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen another screen asked for, with that Intent. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return start(screen, next(from, screen));
    }

    /** The Intent by which the screen asked for the given screen to start (permission requests skipped). */
    static Intent next(Activity from, Class<? extends Activity> screen) {
        Intent next = BackendRule.nextStarted(from);
        if (next == null || next.getComponent() == null || !screen.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + screen.getSimpleName() + " to start, got " + next);
        }
        return next;
    }

    /** Hands the result the child screen set back to the screen that asked for it. */
    static void giveBack(Activity from, Intent asked, Activity child) {
        shadowOf(from).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers of the backend arrive there). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Taps the digits on the four-digit keypad and lets the keypad clear itself. */
    static void typeCode(MyPasswordView keypad, String digits) {
        GridView grid = keypad.findViewById(R.id.phone_number);
        for (char c : digits.toCharArray()) {
            int position = c == '0' ? 10 : c - '1';
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        }
        idle();
        if (digits.length() == 4) {
            waitFor(() -> keypad.getPassword().isEmpty());
        }
    }

    static void tapRight(BaseTopBarView bar) {
        bar.getRl_ljtb_right_layout().performClick();
        idle();
    }

    static void tapLeft(BaseTopBarView bar) {
        bar.getRl_ljtb_left_layout().performClick();
        idle();
    }

    /** true when the screen's switch button shows its on image. */
    static boolean isOn(Activity screen, int id) {
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId() == R.mipmap.icon_switch_on;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static void tapDialog(int id) {
        View view = dialog().findViewById(id);
        view.performClick();
        idle();
    }
}

/*
 * Drives the app as a user would, with nothing asserted. The package manager's launch intent
 * starts the first activity. Then for ten half-second steps the main looper is advanced, and any
 * activity intent the current screen started is launched in its place, so screen-to-screen
 * hand-offs are followed. An optional login fills the two fields, clicks the button and polls up
 * to 10 s of wall time for the next screen. Last, the reached screen's visible texts are printed
 * and its drawing is saved.
 */
package cc.vv.btong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cc.vv.btong.module_login.ui.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (not part of the test suite): starts the backend stand-in (stubs/server),
 * boots BTongApplication and the manifest's launcher activity under Robolectric, follows the app's own
 * flow for a few seconds, prints the activity reached and its visible texts, and writes a PNG of its
 * screen to target/app-start.png. With system properties start.phone and start.password it then types
 * them into the login screen, taps the login button and follows the app to the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * The rule starts the stub server and resets it to its seed before start() runs. After it
     * ends, the rule waits for the app's pending HTTP calls.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(intent);
        for (int step = 0; step < 10; step++) {
            // idleFor moves the paused main looper's clock forward by 500 ms, so delayed posts
            // such as a splash timer fire. Ten steps cover 5 s of app time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = BackendRule.startedSoFar(activity);
            // Only an intent with a component names a class that launch can build. An implicit one
            // is printed and not followed. startedSoFar has already skipped permission requests.
            if (next != null && next.getComponent() != null) {
                activity = launch(next);
            } else if (next != null) {
                System.out.println("Asked the system for: " + next.getAction());
            }
        }
        String phone = System.getProperty("start.phone");
        String password = System.getProperty("start.password");
        if (activity instanceof LoginActivity && phone != null && password != null) {
            System.out.println("Typing " + phone + " and the password, tapping 登录");
            ((EditText) activity.findViewById(R.id.et_al_phone)).setText(phone);
            ((EditText) activity.findViewById(R.id.et_al_password)).setText(password);
            activity.findViewById(R.id.tv_al_login).performClick();
            // Server answers arrive on okhttp threads in real time, so this loop uses the wall
            // clock. It sleeps 50 ms between 100 ms looper steps and ends at the first started
            // activity or after 10 s.
            long end = System.currentTimeMillis() + 10_000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                Intent next = BackendRule.startedSoFar(activity);
                if (next != null && next.getComponent() != null) {
                    activity = launch(next);
                    // One more second lets the new screen's own posted work run before its texts
                    // are read.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    break;
                }
            }
            // The latest toast is printed whether or not a screen opened.
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) {
                System.out.println("Last toast: " + toast);
            }
        }
        System.out.println("Activity reached: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Visible texts:" + texts);

        // setup() laid the window out at the configured qualifiers. At xhdpi's 2 px per dp, a
        // full-screen decor view is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist.
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws Exception {
        // This needs a component. asSubclass throws ClassCastException when the named class is not
        // an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Started: " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty EditText gives its hint instead. Other TextViews give their text, which is
            // skipped when empty. Field content is bracketed, so a field holding abc prints as
            // [abc].
            CharSequence text = textView.getText().length() > 0 || !(view instanceof EditText) ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                out.append("\n  ").append(view instanceof EditText ? "[" + text + "]" : text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}

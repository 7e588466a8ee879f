package cc.vv.btong.module_organizational;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cc.vv.btong.BackendRule;
import cc.vv.btong.module.bt_main.ui.BTongActivity;
import cc.vv.btong.module_login.ui.activity.LoginActivity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the contacts and search tests do on screen: log in, find texts, tap list rows, pass results back.
 */
public final class OrgUi {

    private OrgUi() {
    }

    /** Logs in on the login screen (password 123456) and opens the main screen it starts. */
    public static BTongActivity loginAs(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, cc.vv.btong.R.id.et_al_phone, phone);
        type(login, cc.vv.btong.R.id.et_al_password, "123456");
        login.findViewById(cc.vv.btong.R.id.tv_al_login).performClick();
        return open(login, BTongActivity.class);
    }

    /** Starts the activity of the given class the app started next (other starts skipped), as Android would. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = started(from, i -> i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The next activity Intent the app starts that has the extra (other starts skipped). */
    public static Intent startedWith(Activity from, String extra) {
        return started(from, i -> i.hasExtra(extra));
    }

    /** Waits for the next activity Intent the app starts that passes the test, dropping the others. */
    public static Intent started(Activity from, java.util.function.Predicate<Intent> test) {
        Intent[] found = new Intent[1];
        BackendRule.waitUntil(() -> {
            Intent next;
            while ((next = BackendRule.startedSoFar(from)) != null) {
                if (test.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Hands a finished child's result to the parent that started it. */
    public static void deliver(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        BackendRule.waitUntil(() -> true);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until a shown text under root equals the given one (or, with a trailing *, starts with it). */
    public static TextView waitText(View root, String text) {
        TextView[] found = new TextView[1];
        try {
            BackendRule.waitUntil(() -> (found[0] = find(root, text)) != null);
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not shown; shown: " + texts(root), e);
        }
        return found[0];
    }

    /** The shown TextView under root with the text (a trailing * matches a prefix), or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && !(root instanceof EditText)) {
            String t = ((TextView) root).getText().toString();
            boolean hit = text.endsWith("*") ? t.startsWith(text.substring(0, text.length() - 1)) : t.equals(text);
            return hit ? (TextView) root : null;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView t = find(group.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Every shown text under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The list row (a RecyclerView item) showing the text. */
    public static View row(View root, String text) {
        View v = waitText(root, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            ViewParent p = v.getParent();
            assertNotNull("no list row holds " + text, p);
            v = (View) p;
        }
        return v;
    }

    /** Taps the list row showing the text. */
    public static void tapRow(View root, String text) {
        row(root, text).performClick();
        BackendRule.waitUntil(() -> true);
    }

    /** Taps the nearest clickable view around the text. */
    public static void tap(View root, String text) {
        View v = waitText(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        BackendRule.waitUntil(() -> true);
    }

    /** The dialog shown last, once there is one. */
    public static View dialog() {
        BackendRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}

package cc.vv.btong.module.bt_work;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module_login.ui.activity.LoginActivity;
import cc.vv.btongbaselibrary.manager.UserManager;

/**
 * Helpers of the workbench and task tests: logging in through the login screen, calling a page's
 * JavaScript bridge, reading what a screen shows.
 */
public final class WorkTests {

    private WorkTests() {
    }

    /** Logs in on the login screen with the seeded password 123456 and waits until the user is saved. */
    public static void login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_al_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_al_password)).setText("123456");
        login.findViewById(R.id.tv_al_login).performClick();
        BackendRule.waitUntil(UserManager::getAccountLogin);
    }

    /**
     * Calls the @JavascriptInterface method of the bridge object as a page script does
     * (window.name.method(args)), picking the method by name and argument count.
     */
    public static Object callBridge(Object bridge, String method, Object... args) {
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                try {
                    m.setAccessible(true);
                    return m.invoke(bridge, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(method, e);
                }
            }
        }
        throw new AssertionError("no bridge method " + method + "/" + args.length);
    }

    /** Every visible text under v, each in brackets. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Clicks the view under v showing exactly text (or its nearest parent that takes clicks). */
    public static void clickText(View v, String text) {
        View found = findText(v, text);
        if (found == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(v));
        }
        View target = found;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    public static String baseUrl() {
        return cc.vv.btongbaselibrary.api.BtongBaseApi.API_BASE_APP;
    }

    /** Measures and lays v out on a 1080x4000 screen, so lists bind their rows. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /** The TextView under v showing exactly text, or null. */
    public static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

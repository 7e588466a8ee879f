package cc.vv.lkbasecomponent.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;

/**
 * Screen sizes and unit conversions, from the app's DisplayMetrics.
 */
public class LKScreenUtil {

    private static DisplayMetrics metrics() {
        return LKBaseApplication.getApplication().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * Height of the status bar in px, 0 when the system does not say.
     */
    public static int getStatusHeight() {
        Resources res = LKBaseApplication.getApplication().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Height in px of the on-screen navigation keys at the bottom: the real display height less
     * the height the activity can use. 0 without such keys.
     */
    public static int getBottomKeyboardHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        int diff = real.heightPixels - usable.heightPixels;
        return diff > 0 ? diff : 0;
    }

    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / metrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()) + 0.5f);
    }
}

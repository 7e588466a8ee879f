/*
 * Builds two six-entry ColorStateLists from one tint color: one for a switch-like thumb and one
 * for its track, keyed on the enabled, checked and pressed states. It also wraps the ContextCompat
 * color and color-state-list lookups so that a failed lookup returns 0 or null instead of
 * throwing. Both generators list disabled states first, then pressed, then plain checked or
 * unchecked. A ColorStateList takes the first entry whose states match, so this order keeps a
 * disabled or pressed view from falling through to the normal colors.
 */
package cc.vv.btong.module.bt_dang.ui.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;

import cc.vv.btong.app.BTongApplication;

/***
 * 颜色工具
 */

public class ColorUtil {

    /**
     * 生成thumbcolor
     *
     * @param tintColor
     * @return
     */
    public static ColorStateList generateThumbColorWithTintColor(int tintColor) {

        // Six entries are filled in order through the index i; the last one is written without
        // incrementing it.
        final int[][] states = new int[6][];
        final int[] colors = new int[states.length];
        int i = 0;

        // Disabled states
        // Checked
        states[i] = new int[]{-ENABLE_ATTR, CHECKED_ATTR};
        // Subtracting from the alpha byte lowers opacity: an opaque tint 0xff3366cc becomes
        // 0x553366cc, and the pressed entries below subtract 0x99000000, leaving alpha 0x66.
        colors[i] = tintColor - 0xaa000000;
        i++;
        // Unchecked
        states[i] = new int[]{-ENABLE_ATTR};
        // Fixed opaque grey for every disabled view that the disabled checked entry above did not
        // already match.
        colors[i] = 0xffbababa;
        i++;

        // Enabled states
        // Pressed
        // Unchecked
        states[i] = new int[]{PRESSED_ATTR, -CHECKED_ATTR};
        colors[i] = tintColor - 0x99000000;
        i++;
        // Checked
        states[i] = new int[]{PRESSED_ATTR, CHECKED_ATTR};
        colors[i] = tintColor - 0x99000000;
        i++;

        // Normal
        // Checked
        states[i] = new int[]{CHECKED_ATTR};
        // OR forces full alpha, so the checked thumb is opaque whatever alpha the tint carried.
        colors[i] = tintColor | 0xff000000;
        i++;
        // Unchecked
        states[i] = new int[]{-CHECKED_ATTR};
        colors[i] = (0xffeeeeee);

        return new ColorStateList(states, colors);
    }

    /**
     * 生成backcolor
     *
     * @param tintColor
     * @return
     */
    public static ColorStateList generateBackColorWithTintColor(int tintColor) {

        final int[][] states = new int[6][];
        final int[] colors = new int[states.length];
        int i = 0;

        // Disabled states
        // Checked
        states[i] = new int[]{-ENABLE_ATTR, CHECKED_ATTR};
        // For an opaque tint, subtracting 0xe1000000 leaves alpha 0x1e; the checked entries below
        // subtract 0xd0000000 and leave alpha 0x2f.
        colors[i] = tintColor - 0xe1000000;
        i++;
        // Unchecked
        states[i] = new int[]{-ENABLE_ATTR};
        // Mostly transparent black with alpha 0x10 for a disabled unchecked track; the enabled
        // unchecked entries use alpha 0x20.
        colors[i] = 0x10000000;
        i++;

        // Enabled states
        // Pressed
        // Checked
        states[i] = new int[]{CHECKED_ATTR, PRESSED_ATTR};
        int mAlpha = 0xd0000000;
        colors[i] = tintColor - mAlpha;
        i++;
        // Unchecked
        states[i] = new int[]{-CHECKED_ATTR, PRESSED_ATTR};
        colors[i] = 0x20000000;
        i++;

        // Normal
        // Checked
        states[i] = new int[]{CHECKED_ATTR};
        colors[i] = tintColor - mAlpha;
        i++;
        // Unchecked
        states[i] = new int[]{-CHECKED_ATTR};
        colors[i] = 0x20000000;

        return new ColorStateList(states, colors);
    }

    /**
     * 设置颜色
     *
     * @param color
     */
    public static int setBCColor(int color) {
        int mColor = 0;
        try {
            // Resolves the color resource through the application context; if the lookup throws,
            // the exception is swallowed and 0, a fully transparent color, is returned.
            mColor = ContextCompat.getColor(BTongApplication.getApplication(), color);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return mColor;
    }

    /**
     * 设置颜色
     */
    public static int setBCColor(Context context, int color) {
        int mColor = 0;
        try {
            // Same as the overload above but resolved against the given context, so
            // theme-dependent colors follow that context.
            mColor = ContextCompat.getColor(context, color);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return mColor;
    }

    /**
     * 设置颜色
     */
    public static ColorStateList setBCColorStateList(Context context, int color) {
        ColorStateList mList = null;
        try {
            // Returns null when the lookup throws, so callers must handle a null list.
            mList = ContextCompat.getColorStateList(context, color);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return mList;
    }

    /**
     * A negative attribute in a state array means that state must be absent, e.g. -ENABLE_ATTR
     * matches disabled views.
     */
    private static final int CHECKED_ATTR = android.R.attr.state_checked;
    private static final int ENABLE_ATTR = android.R.attr.state_enabled;
    private static final int PRESSED_ATTR = android.R.attr.state_pressed;
}

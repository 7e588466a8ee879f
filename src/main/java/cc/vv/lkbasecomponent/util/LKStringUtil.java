package cc.vv.lkbasecomponent.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;

/**
 * String helpers: app string resources and common checks.
 */
public class LKStringUtil {

    /** Mainland mobile number: 11 digits starting with 1 and a second digit of 3 to 9. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static String getString(int resId) {
        return LKBaseApplication.getApplication().getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return LKBaseApplication.getApplication().getResources().getStringArray(resId);
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * Upper-case first letter of the string (for example a pinyin name), or "#" when it does
     * not start with a letter.
     */
    public static String getAlpha(String str) {
        String trimmed = str == null ? "" : str.trim();
        if (trimmed.isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(trimmed.charAt(0));
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        return "#";
    }
}

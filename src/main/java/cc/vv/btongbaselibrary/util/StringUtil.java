package cc.vv.btongbaselibrary.util;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * True when the text is one or more ASCII digits and nothing else.
     */
    public static boolean isDigit(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins the items with commas, e.g. [a, b] gives "a,b"; null or empty gives "".
     */
    public static String listToString(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        return TextUtils.join(",", list);
    }

    /**
     * Escapes text for a quoted JavaScript string, so that quotes and line breaks stay text: a
     * line break becomes \n and ' becomes \'.
     */
    public static String escapeJs(String str) {
        String quoted = JSONObject.quote(str);
        return quoted.substring(1, quoted.length() - 1).replace("'", "\\'");
    }
}

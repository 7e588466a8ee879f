/*
 * Checks that a string is a non-negative number made of digits with an optional decimal part. For
 * example, "12" and "3.5" pass, while null, "", "-1", ".5" and "1." fail.
 */
package cc.vv.btongbaselibrary.component.service.center.voip.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class VoipUtils {

    public static boolean isIntegerNum(String num) {
        if (TextUtils.isEmpty(num)) {
            return false;
        }

        Pattern pattern = Pattern.compile("^[0-9]+(\\.[0-9]+)?$");
        if (pattern.matcher(num).matches()) {
            return true;
        }

        return false;
    }
}

/*
 * Turns millisecond timestamps into text in the default locale and time zone, with both fixed
 * patterns going through getStrTime.
 */
package cc.vv.lkbasecomponent.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond timestamps.
 */
public class LKDateTimeUtil {

    /**
     * e.g. 2019-03-08 14:05
     */
    public static String formatDateTime(long millis) {
        return getStrTime(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * e.g. 2019-03-08 14:05:09; a null time gives "".
     */
    public static String formatDateTimeMill(Long millis) {
        if (millis == null) {
            return "";
        }
        return getStrTime(millis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getStrTime(long millis, String pattern) {
        // Each call builds its own SimpleDateFormat, so no formatter state is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}

package cc.vv.btongbaselibrary.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting of millisecond timestamps for lists and chats.
 */
public class LKTimeUtil {

    private static volatile LKTimeUtil mInstance;

    private LKTimeUtil() {
    }

    public static LKTimeUtil getInstance() {
        if (mInstance == null) {
            synchronized (LKTimeUtil.class) {
                if (mInstance == null) {
                    mInstance = new LKTimeUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Formats a time with a SimpleDateFormat pattern; a null time gives "".
     */
    public static String getStrTime(Long millis, String pattern) {
        if (millis == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Parses a date text with a SimpleDateFormat pattern into ms; 0 when it does not parse.
     */
    public static long getLongTime(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public String formatTime(String pattern, long millis) {
        return getStrTime(millis, pattern);
    }

    /**
     * Chat style with the time of day: "14:05" today, "昨天 14:05" yesterday, "03-08 14:05"
     * earlier this year, "2018-03-08 14:05" before.
     */
    public String formatTimeA(long millis) {
        int days = daysAgo(millis);
        if (days == 0) {
            return formatTime("HH:mm", millis);
        }
        if (days == 1) {
            return "昨天 " + formatTime("HH:mm", millis);
        }
        return formatTime(isThisYear(millis) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", millis);
    }

    /**
     * Date only: "03月08日" this year, "2018年03月08日" before.
     */
    public String formatTimeB(long millis) {
        return formatTime(isThisYear(millis) ? "MM月dd日" : "yyyy年MM月dd日", millis);
    }

    /**
     * List style: "14:05" today, "昨天" yesterday, "03-08" earlier this year, "2018-03-08"
     * before.
     */
    public String formatTimeC(long millis) {
        int days = daysAgo(millis);
        if (days == 0) {
            return formatTime("HH:mm", millis);
        }
        if (days == 1) {
            return "昨天";
        }
        return formatTime(isThisYear(millis) ? "MM-dd" : "yyyy-MM-dd", millis);
    }

    /**
     * Full date with minutes: "2019-03-08 14:05".
     */
    public String formatTimeD(long millis) {
        return formatTime("yyyy-MM-dd HH:mm", millis);
    }

    /**
     * Day and time of a record row: "03-08 14:05" this year, "2018-03-08 14:05" before.
     */
    public String formatTimeE(long millis) {
        return formatTime(isThisYear(millis) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", millis);
    }

    /**
     * Whole minutes between two times, whichever is later.
     */
    public int getTimeInterval(long time1, long time2) {
        return (int) (Math.abs(time1 - time2) / (60 * 1000));
    }

    public boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private boolean isThisYear(long millis) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTimeInMillis(millis);
        return c.get(Calendar.YEAR) == year;
    }

    /**
     * Calendar days from the given time to today: 0 today, 1 yesterday, negative in the future.
     */
    private int daysAgo(long millis) {
        Calendar then = startOfDay(millis);
        Calendar today = startOfDay(System.currentTimeMillis());
        long diff = today.getTimeInMillis() - then.getTimeInMillis();
        return (int) Math.round(diff / (24d * 60 * 60 * 1000));
    }

    private Calendar startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}

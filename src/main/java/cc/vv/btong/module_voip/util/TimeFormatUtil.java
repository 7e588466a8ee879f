package cc.vv.btong.module_voip.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the call records as the lists show them. The server gives times as
 * "yyyy-MM-dd HH:mm:ss" (or milliseconds) and days as "yyyy-MM-dd".
 */
public class TimeFormatUtil {

    /**
     * A call's time: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else
     * "yyyy-MM-dd". Text that is not a time is given back as it is; null gives "".
     */
    public static String formatTime(String time) {
        Date date = parse(time, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            return time == null ? "" : time;
        }
        int days = daysBeforeToday(date);
        if (days == 0) {
            return format(date, "HH:mm");
        } else if (days == 1) {
            return "昨天 " + format(date, "HH:mm");
        } else if (sameYear(date)) {
            return format(date, "MM-dd HH:mm");
        }
        return format(date, "yyyy-MM-dd");
    }

    /**
     * A day heading: "今天", "昨天", "M月d日" this year, else "yyyy年M月d日". Text that is not a
     * day is given back as it is; null gives "".
     */
    public static String formatData(String day) {
        Date date = parse(day, "yyyy-MM-dd");
        if (date == null) {
            return day == null ? "" : day;
        }
        int days = daysBeforeToday(date);
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        } else if (sameYear(date)) {
            return format(date, "M月d日");
        }
        return format(date, "yyyy年M月d日");
    }

    private static Date parse(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String value = text.trim();
        if (value.matches("\\d{10,13}")) {
            long millis = Long.parseLong(value);
            return new Date(value.length() == 10 ? millis * 1000 : millis);
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(value.length() > pattern.length() ? value.substring(0, pattern.length()) : value);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Whole calendar days from the date's day to today (0 today, 1 yesterday, negative ahead).
     */
    private static int daysBeforeToday(Date date) {
        Calendar then = startOfDay(date);
        Calendar today = startOfDay(new Date());
        long diff = today.getTimeInMillis() - then.getTimeInMillis();
        return (int) Math.round(diff / (24d * 60 * 60 * 1000));
    }

    private static boolean sameYear(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}

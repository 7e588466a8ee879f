package cc.vv.btongbaselibrary.component.service.center.voip.util;

import android.text.TextUtils;

/**
 * Reads the call time shown on the call screens ("mm:ss" or "HH:mm:ss", as the call
 * controllers' timers write it) back into whole seconds.
 */
public class ChronometerUtil {
    private static volatile ChronometerUtil sInstance;

    private ChronometerUtil() {
    }

    public static ChronometerUtil getInstance() {
        if (sInstance == null) {
            synchronized (ChronometerUtil.class) {
                if (sInstance == null) {
                    sInstance = new ChronometerUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * "01:15" gives "75", "1:00:05" gives "3605". Empty or unreadable text gives "0".
     */
    public String getDurationFormat(String time) {
        if (TextUtils.isEmpty(time)) {
            return "0";
        }
        long seconds = 0;
        try {
            for (String part : time.trim().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return "0";
        }
        return String.valueOf(seconds);
    }
}

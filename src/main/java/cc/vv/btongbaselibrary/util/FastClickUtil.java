/*
 * Debounces clicks using one timestamp shared by both overloads, so a click accepted by either one
 * restarts the window for both.
 */
package cc.vv.btongbaselibrary.util;

public class FastClickUtil {
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;  //每次点击必须大于此间隔时间

    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        // A click counts as not fast, and its time is recorded, only when at least 1000 ms have
        // passed since the last accepted click; after an accepted click at t, a click at t+400
        // returns true and one at t+1000 returns false, because rejected clicks leave
        // lastClickTime unchanged.
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = false;
            lastClickTime = currentClickTime;
        }
        return flag;
    }

    public static boolean isFastClick(long minDelayTime) {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= minDelayTime) {
            flag = false;
            lastClickTime = currentClickTime;
        }
        return flag;
    }
}

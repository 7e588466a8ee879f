/*
 * Classifies the active network connection as none, Wi-Fi, slow mobile or fast mobile.
 * getNetworkType reads the active NetworkInfo through activeInfo and maps its type and subtype to
 * one of the four constants, and netTypeIsWifi only compares that result. The constants are
 * private, so callers outside see just the numbers 0 to 3.
 */
package cc.vv.lkbasecomponent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Kind of the current network connection.
 */
public class LkNetworkUtil {

    /** No connection, or one that is neither Wi-Fi nor mobile. */
    private static final int NET_NONE = 0;
    private static final int NET_WIFI = 1;
    /** Mobile 2G or 3G. */
    private static final int NET_MOBILE_SLOW = 2;
    /** Mobile 4G or newer. */
    private static final int NET_MOBILE_FAST = 3;

    /**
     * @return NET_NONE, NET_WIFI, NET_MOBILE_SLOW or NET_MOBILE_FAST
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network that exists but is not connected yet counts as none.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subtype = info.getSubtype();
            // Only LTE, NR and IWLAN subtypes count as fast; every other mobile subtype, unknown
            // included, falls through to slow.
            if (subtype == TelephonyManager.NETWORK_TYPE_LTE || subtype == TelephonyManager.NETWORK_TYPE_NR
                    || subtype == TelephonyManager.NETWORK_TYPE_IWLAN) {
                return NET_MOBILE_FAST;
            }
            return NET_MOBILE_SLOW;
        }
        // Transports that are neither Wi-Fi nor mobile land here.
        return NET_NONE;
    }

    public static boolean netTypeIsWifi(Context context) {
        return getNetworkType(context) == NET_WIFI;
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeInfo(Context context) {
        // The lookup goes through the application context, so any context, an activity included,
        // works as the argument.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}

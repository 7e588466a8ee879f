// Stand-in for the Hyphenate IM SDK class NetUtils (outside code not available here): asks the
// system ConnectivityManager whether the device has a network.
package com.hyphenate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network helpers.
 */
public class NetUtils {
    private NetUtils() {
    }

    /**
     * @return true when an active network is connected; false without a context or service
     */
    public static boolean hasNetwork(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

package cc.vv.lkbasecomponent.util;

import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts sent with a login.
 */
public class LKDeviceUtil {

    /** What Android reports when the hardware address is hidden from apps. */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    /**
     * MAC address of the Wi-Fi interface (wlan0) as "aa:bb:cc:dd:ee:ff", or 02:00:00:00:00:00
     * when it can not be read.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b & 0xFF));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return HIDDEN_MAC;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}

// Stand-in for the iFlytek speech SDK class SpeechUtility (outside code not available here):
// keeps the app id parsed from the set-up parameters; there is no speech service to reach here.
package com.iflytek.cloud;

import android.content.Context;

/**
 * Set-up of the speech service for the app.
 */
public class SpeechUtility {

    private static SpeechUtility sUtility;

    private final String mAppId;

    private SpeechUtility(String appId) {
        mAppId = appId;
    }

    /**
     * @param params set-up parameters, "key=value" pairs joined by commas, e.g. "appid=123"
     * @return the set-up, also kept for later use
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        String appId = null;
        if (params != null) {
            for (String pair : params.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && "appid".equalsIgnoreCase(pair.substring(0, eq).trim())) {
                    appId = pair.substring(eq + 1).trim();
                }
            }
        }
        sUtility = new SpeechUtility(appId);
        return sUtility;
    }
}

// Stand-in for the Agora RTC SDK class Constants (outside code not available here): the channel
// profile values the app passes to RtcEngine.setChannelProfile.
package io.agora.rtc;

/**
 * Engine constants used by the app.
 */
public class Constants {
    /**
     * Communication profile: every member of the channel may publish and subscribe.
     */
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
}

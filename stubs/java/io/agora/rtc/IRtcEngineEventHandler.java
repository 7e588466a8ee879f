// Stand-in for the Agora RTC SDK class IRtcEngineEventHandler (outside code not available here):
// the callback base class that RtcEngine calls on the main looper; every callback is a no-op
// until overridden.
package io.agora.rtc;

/**
 * Engine event callbacks. Subclasses override the events they care about.
 */
public abstract class IRtcEngineEventHandler {

    /**
     * Volume of one speaker, as reported by onAudioVolumeIndication.
     */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    /**
     * Statistics handed to onLeaveChannel.
     */
    public static class RtcStats {
    }

    /**
     * The local user joined {@code channel} under {@code uid}, {@code elapsed} ms after the join
     * call.
     */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /**
     * The local user left the channel.
     */
    public void onLeaveChannel(RtcStats stats) {
    }

    /**
     * A remote user joined the channel the local user is in.
     */
    public void onUserJoined(int uid, int elapsed) {
    }

    /**
     * A remote user left the channel or dropped out.
     */
    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    /**
     * The first video frame of a remote user is available.
     */
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionInterrupted() {
    }

    public void onConnectionBanned() {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }
}

package cc.vv.btongbaselibrary.component.service.center.voip;

/**
 * @功能: 声网事件回调
 */

public interface OnPartyListener {
    /**
     * 加入频道
     *
     * @param channel
     * @param uid
     */
    void onJoinChannelSuccess(String channel, int uid);

    /**
     * 获取加入远端用户视频
     *
     * @param uid
     */
    void onGetRemoteVideo(int uid);

    /**
     * 获取发言人的uid和voulem
     *
     * @param uid
     * @param volume
     */
    void onSpeakerActive(int uid, int volume);

    /**
     * 离开频道
     */
    void onLeaveChannelSuccess();

    /**
     * 用户掉线
     *
     * @param uid
     * @param reason
     */
    void onUserOffline(int uid, int reason);

    /**
     * 用户加入
     *
     * @param uid
     */
    void onUserJoined(int uid, int elapsed);

    /**
     * 关闭视频
     *
     * @param uid
     */
    void onUserMuteVideo(int uid, boolean muted);

    /**
     * 关闭音频
     *
     * @param uid
     */
    void onUserMuteAudio(int uid, boolean muted);

    /**
     * 对应 onConnectionLost 连接失效
     */
    void onConnectionLost();

    /**
     * 对应 onRejoinChannelSuccess 断线重连
     */
    void onRejoinChannelSuccess(String channel, int uid, int elapsed);

    /**
     * 对应 onConnectionBanned 用户被踢出频道
     */
    void onConnectionBanned();

    /**
     * 对应 onConnectionInterrupted 网络中断
     */
    void onConnectionInterrupted();

    /**
     * 对应 onNetworkQuality 网络状态回调
     */
    void onNetworkQuality(int uid, int txQuality, int rxQuality);
}

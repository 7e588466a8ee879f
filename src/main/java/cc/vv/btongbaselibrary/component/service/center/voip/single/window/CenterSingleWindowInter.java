package cc.vv.btongbaselibrary.component.service.center.voip.single.window;

/**
 * Callbacks a one-to-one call window receives for call signalling, channel membership and the call
 * timer; every method returns nothing, so implementers can only react to each event.
 */
public interface CenterSingleWindowInter {

    /**
     * 呼叫对方， 监听服务器的呼叫结果
     */
    void onCallReleased(String lastData);

    /**
     * 对方在线/离线，接通视频，开启计时
     */
    void onCallAnswered(String lastData);

    /**
     * 对方拒绝接通，或者忙绿
     */
    void onRefuseToAnswer(String lastData);

    /**
     * 有人入会
     */
    void onGetRemoteVideo(int uid);

    /**
     * 加入会议
     *
     * @param channel channel
     * @param uid     uid
     */
    void onJoinChannelSuccess(String channel, int uid);

    /**
     * 离开会议
     */
    void onLeaveChannelSuccess();

    /**
     * 某个用户退出会议，或者断开连线
     */
    void onUserOffline(int uid, int reason);

    /**
     * 时间结果回调
     *
     * @param time 时间差
     */
    void onTimerTick(String time);

    /**
     * 无应答的时间
     */
    void timeOutNoAnswer();
    /**
     * 结束Service
     */
    void onServiceDestroy();
}

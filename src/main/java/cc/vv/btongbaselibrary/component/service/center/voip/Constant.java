package cc.vv.btongbaselibrary.component.service.center.voip;

/**
 * @功能: 处理通知类广播Action
 */
public interface Constant {

    /**
     * 对应广播 BROADCAST_SINGLE_RECEIVER
     */
    String CALL_EVENT_RECEIVER = "CALL_EVENT_RECEIVER";
    /**
     * 对应广播 BROADCAST_SINGLE_HAND_UP
     */
    String CALL_EVENT_HAND_UP = "CALLE_VENT_HAND_UP";
    /**
     * 拒绝
     * 对应广播 BROADCAST_SINGLE_REJECT
     */
    String CALL_EVENT_REJECTED = "CALL_EVENT_REJECTED";
    /**
     * 取消音视频
     * 对应广播 BROADCAST_SINGLE_CANCEL
     */
    String CALL_EVENT_CANCEL = "CALL_EVENT_CANCEL";
}

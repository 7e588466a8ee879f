/*
 * Declares the action strings for local broadcasts. Each value repeats its own constant name, and
 * as interface fields they are implicitly public static final.
 */
package cc.vv.btongbaselibrary.vFinal;

/**
 * 本地广播Key
 */
public interface BTBroadCastKey {
    /**
     * Counterpart of BROADCAST_IM_DISCONNECT; a receiver must register this exact string to get
     * the event.
     */
    String BROADCAST_IM_CONNECT = "BROADCAST_IM_CONNECT";
    /**
     * IM断开连接
     **/
    String BROADCAST_IM_DISCONNECT = "BROADCAST_IM_DISCONNECT";
    /**
     * IM消息推送接收
     */
    String BROADCAST_PUSH_DANG_RECEIVE = "BROADCAST_PUSH_DANG_RECEIVE";
    /**
     * 无网络
     */
    String BROADCAST_IM_NOT_NET = "BROADCAST_IM_NOT_NET";

    /**
     * 修复通知刷新列表
     */
    String DANG_RECOVERY_TO_REFRESH = "DANG_RECOVERY_TO_REFRESH";

    /**
     * 切换公司审核管理员通知
     */
    String BROADCAST_SWITCH_COMPANIES = "BROADCAST_SWITCH_COMPANIES";

}

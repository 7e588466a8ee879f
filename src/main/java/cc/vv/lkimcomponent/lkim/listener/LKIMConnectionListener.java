package cc.vv.lkimcomponent.lkim.listener;

/**
 * 连接状态监听
 */

public interface LKIMConnectionListener {
    /**
     * 网络连接成功
     */
    void onConnected();
    /**
     * 网络断开连接
     */
    void onDisconnected(int error);
    /**
     * 当前账号在别的设备登录
     */
    void onAnotherPlace();
    /**
     * 当前用户的账号被移除时触发
     */
    void onRemoved();
    /**
     * 无网络连接
     */
    void noNetWork();
}

package cc.vv.btong.module.bt_dang.bean;

/**
 * 功能：紧急通知全局搜索用户数据
 */
public class DangSearchDangSenderObj {

    public String userId;       // 用户ID
    public String userAvatar;   // 用户头像
    public String userNick;     // 用户昵称
    /**
     * count is a String, so parse it before doing arithmetic.
     */
    public String count;        // 消息数量
}

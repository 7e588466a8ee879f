package cc.vv.btong.module.bt_dang.bean;

/**
 * 功能：紧急通知回复信息
 */
public class DangNoticeReplyObj {

    public String dangId;           // 紧急通知ID
    public String commentId;        // 评论回复消息ID
    public String userId;           // 用户ID
    public String userAvatar;       // 用户头像
    public String userNick;         // 用户名
    public String content;          // 评论内容
    public String dangContent;      // 紧急通知内容
    /**
     * updateTime is a long, unlike the String times in DangReplyBean.
     */
    public long updateTime;         // 评论时间
}

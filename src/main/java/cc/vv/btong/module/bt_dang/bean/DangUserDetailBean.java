/*
 * Entity for one user tied to an emergency notice. It serves both as a recipient with a warning
 * status and as a replier with a reply text and time. The two filled constructors cover these two
 * roles.
 */
package cc.vv.btong.module.bt_dang.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

/**
 * 功能：紧急通知用户信息
 */
public class DangUserDetailBean extends BaseEntityObj {

    public String userId;             // 用户ID
    public String userAvatar;         // 用户头像
    public String userNick;           // 用户昵称
    public String warnStatus;         // 用户紧急通知状态 （1 紧急通知 2 短信 3 电话）
    public String userTelephone;      // 用户电话Tel
    public String comments;           // 回复内容
    public String replyTime;          // 回复时间

    public DangUserDetailBean() {
    }

    /**
     * Recipient form: comments and replyTime stay null.
     */
    public DangUserDetailBean(String userId, String userAvatar, String userNick, String warnStatus, String userTelephone) {
        this.userId = userId;
        this.userAvatar = userAvatar;
        this.userNick = userNick;
        this.warnStatus = warnStatus;
        this.userTelephone = userTelephone;
    }

    /**
     * Replier form: warnStatus stays null. In the argument order the telephone comes before the
     * reply text, unlike the field order, so callers must pass arguments carefully.
     */
    public DangUserDetailBean(String userId, String userAvatar, String userNick, String userTelephone, String comments, String replyTime) {
        this.userId = userId;
        this.userAvatar = userAvatar;
        this.userNick = userNick;
        this.userTelephone = userTelephone;
        this.comments = comments;
        this.replyTime = replyTime;
    }

    @Override
    public String toString() {
        // Unset fields print as 'null' inside the quotes.
        return "DangUserDetailBean{" +
                "userId='" + userId + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", userNick='" + userNick + '\'' +
                ", warnStatus='" + warnStatus + '\'' +
                ", userTelephone='" + userTelephone + '\'' +
                ", comments='" + comments + '\'' +
                ", replyTime='" + replyTime + '\'' +
                '}';
    }
}

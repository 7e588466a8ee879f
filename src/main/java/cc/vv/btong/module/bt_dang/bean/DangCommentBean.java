/*
 * Entity for one comment in an emergency notice comment list. It holds the author, the target
 * message, the type code, the text, the creation time, the attached image addresses and an
 * optional list of DangReplyBean replies. All fields are public and set directly.
 */
package cc.vv.btong.module.bt_dang.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

import java.util.ArrayList;

/**
 * 功能：紧急通知评论 列表项 实体类
 */
public class DangCommentBean extends BaseEntityObj {

    public String id;           // 评论ID
    public String userId;       // 发表评论者帐号
    public String userAvatar;   // 发表评论者头像
    public String userName;     // 发表评论者昵称
    public String objectId;     // 评论消息ID
    public String type;         // 评论消息类型 1 紧急通知 2 语音 3 文件 4 位置 5 收藏或转发
    public String content;      // 评论内容
    public String createTime;   // 创建评论时间

    /**
     * 更多回复内容
     * 可为空
     */
    public ArrayList<DangReplyBean> replyList;

    /**
     * Image addresses attached to the comment, kept as strings and left null unless set.
     */
    public ArrayList<String> images;

    @Override
    public String toString() {
        // Nested replies print through each DangReplyBean.toString, so a long thread yields a long
        // string.
        return "DangCommentBean{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", userName='" + userName + '\'' +
                ", objectId='" + objectId + '\'' +
                ", type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", images=" + images +
                ", replyList=" + replyList +
                '}';
    }
}

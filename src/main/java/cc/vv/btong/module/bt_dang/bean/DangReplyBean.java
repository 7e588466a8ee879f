/*
 * Entity for one reply under an emergency notice comment. It records both the replier and the
 * commenter being answered, the target message id and type code, the text, the time and the image
 * addresses. DangCommentBean keeps a list of these in replyList.
 */
package cc.vv.btong.module.bt_dang.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

import java.util.ArrayList;

/**
 * 功能：紧急通知评论回复 列表项 实体类
 */
public class DangReplyBean extends BaseEntityObj {

    public String id;               // 回复ID
    public String userId;           // 发表回复者帐号
    public String userAvatar;       // 发表回复者头像
    public String userName;         // 发表回复者昵称
    /**
     * Paired with fromUserAvatar and fromUserName; type code 6 marks a reply aimed at a comment.
     */
    public String fromUserId;       // 此回复的评论者ID
    public String fromUserAvatar;   // 此回复的评论者头像
    public String fromUserName;     // 此回复的评论者昵称
    public String objectId;         // 回复消息ID
    public String type;             // 回复消息类型：1 紧急通知 2 语音 3 文件 4 位置 5 收藏或转发 6 评论
    public String content;          // 回复内容
    public String createTime;       // 回复时间
    public ArrayList<String> images;

    @Override
    public String toString() {
        // Prints every field, with images shown through ArrayList's own formatting.
        return "DangReplyBean{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", userName='" + userName + '\'' +
                ", fromUserId='" + fromUserId + '\'' +
                ", fromUserAvatar='" + fromUserAvatar + '\'' +
                ", fromUserName='" + fromUserName + '\'' +
                ", objectId='" + objectId + '\'' +
                ", type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", images=" + images +
                '}';
    }
}

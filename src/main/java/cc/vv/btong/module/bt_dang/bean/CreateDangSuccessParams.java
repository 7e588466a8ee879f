/*
 * Serializable record of an emergency notice once it has been created: the conversation, its IM
 * message id, the remind type, the comma-separated recipient ids, the server id and the recipient
 * count. It holds no logic beyond a zeroing constructor and a debug string.
 */
package cc.vv.btong.module.bt_dang.bean;

import java.io.Serializable;

/**
 * 创建 紧急通知 消息实体类
 *
 */
public class CreateDangSuccessParams implements Serializable {

    public int chatType;                    // 会话类型：1 C2C，2 C2G
    public String account;                  // 会话ID
    public String imMessageId;              // 消息Id
    public int dangRemindType;              // 提醒类型(1 紧急通知 2 发短信 3 打电话)
    public String dangUserIds;              // 用户Ids 中间 ',' 隔开
    public String dangMsgId;                // 消息通知服务器id
    public int dangUserCount;               // 紧急通知总人数

    /**
     * 新建 紧急通知 消息实体类
     */
    public CreateDangSuccessParams() {
        // Zero lies outside the listed chat types (1, 2) and remind types (1 to 3), so it marks
        // these fields as not yet set.
        this.chatType = 0;
        this.dangRemindType = 0;
        this.dangUserCount = 0;
    }

    @Override
    public String toString() {
        // Prints every field except dangMsgId.
        return "CreateDangSuccessParams{" +
                "chatType=" + chatType +
                ", account=" + account +
                ", imMessageId=" + imMessageId +
                ", dangRemindType=" + dangRemindType +
                ", dangUserIds=" + dangUserIds +
                ", dangUserCount=" + dangUserCount +
                '}';
    }
}

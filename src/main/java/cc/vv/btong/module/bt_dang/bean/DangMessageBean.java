/*
 * Entity for one row of an emergency notice list. It combines the sender, the type and remind
 * codes, the content, one-to-one confirmation, attachment details, favourite state, comment and
 * unconfirmed counts, and the replying users. Most status codes are strings such as "1" or "2", so
 * callers compare text. sendTime is a long, while the favourite fields bizType and isCollect are
 * boxed integers that stay null when unset. isEdit and isSelect hold list selection state rather
 * than message data.
 */
package cc.vv.btong.module.bt_dang.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

import java.util.ArrayList;

/**
 * 功能：紧急通知 列表项 实体类
 */
public class DangMessageBean extends BaseEntityObj {

    /**
     * 列表页 选中状态标识
     */
    public boolean isEdit;
    /**
     * Set for each row while the list is in edit mode; like isEdit, it defaults to false.
     */
    public boolean isSelect;

    //消息Id
    public String dangId;

    /**
     * 发起人
     */
    public String userId;
    /**
     * Sender's avatar, shown together with userNick for userId.
     */
    public String userAvatar;
    public String userNick;

    /**
     * 紧急通知类型：1 语音 2 文本 3 附件
     */
    public String dangType;

    /**
     * 提醒类型：1 紧急通知 2 发短信 3 打电话
     */
    public String remindType;

    /**
     * 发送时间
     */
    public long sendTime;

    /**
     * 发送内容（发送语音：12,语音段文字内容；文本：文本信息；文件：文件名）
     */
    public String sendContent;

    /**
     * 发送语音单独多加一项,语音长度，退出语音页面重置为空
     */
    public String voiceTimeLength;

    /**
     * 发送手机号
     */
    public String sendTelephone;

    /**
     * 接收用户确认状态，仅用于一对一：1已确认，2未确认
     */
    public String confirmStatus;

    /**
     * 确认时间，仅用于一对一
     */
    public String confirmTime;

    /**
     * 对象预警状态：1 紧急通知 2 发短信 3 打电话
     */
    public String warnStatus;

    /**
     * 紧急通知状态 1 紧急通知 2 发短信 3 打电话
     */
    public String dangStatus;

    /**
     * 是否包含附件：1 包含 2 不包含
     */
    public String isAccessory;

    /**
     * 附件类型：0 压缩包 1 文档 2 PPT
     */
    public String accessoryType;

    /**
     * 附件标题
     */
    public String accessoryName;

    /**
     * 附件大小
     */
    public String accessorySize;

    /**
     * 附件路径
     */
    public String accessoryUrl;

    /**
     * 收藏类型：1 语音 2紧急  通知3文件4位置5收藏或转发
     */
    public Integer bizType;

    /**
     * 收藏类型对应“关联id”，用于用户批量收藏紧急通知体时传递批量id参数，0
     */
    public String bizId;

    /**
     * 是否已收藏：0 取消收藏 1 收藏
     */
    public Integer isCollect;

    /**
     * Favourite record id, left null until set; toString prints it without quotes.
     */
    public String favouriteId;

    /**
     * 紧急通知记录是否是发送记录：1 发送记录 2 接收记录
     */
    public String isSender;

    /**
     * 评论数量
     */
    public String commentsNums;

    /**
     * 未确认数量
     */
    public String unConfirmNums;

    /**
     * 回复人集合
     */
    public ArrayList<DangUserDetailBean> replyList;

    /**
     * Leaves every field at its Java default: null for references, false for the two flags and 0
     * for sendTime.
     */
    public DangMessageBean() {
    }

    /**
     * Builds a minimal row from sender, type code, content and attachment flag. replyList stays
     * null, so any code that iterates it must check for null first.
     */
    public DangMessageBean(String userId, String dangType, String sendContent, String isAccessory) {
        this.userId = userId;
        this.dangType = dangType;
        this.sendContent = sendContent;
        this.isAccessory = isAccessory;
    }

    /**
     * Same as the four-argument form, but it also stores the given reply list by reference, so
     * later changes to that list show up here.
     */
    public DangMessageBean(String userId, String dangType, String sendContent, String isAccessory, ArrayList<DangUserDetailBean> replyList) {
        this.userId = userId;
        this.dangType = dangType;
        this.sendContent = sendContent;
        this.isAccessory = isAccessory;
        this.replyList = replyList;
    }

    @Override
    public String toString() {
        // The numeric sendTime is printed in quotes like the strings, while bizType, isCollect and
        // favouriteId are printed bare.
        return "DangMessageBean{" +
                "isEdit=" + isEdit +
                ", isSelect=" + isSelect +
                ", dangId='" + dangId + '\'' +
                ", userId='" + userId + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", userNick='" + userNick + '\'' +
                ", dangType='" + dangType + '\'' +
                ", remindType='" + remindType + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", sendContent='" + sendContent + '\'' +
                ", voiceTimeLength='" + voiceTimeLength + '\'' +
                ", sendTelephone='" + sendTelephone + '\'' +
                ", confirmStatus='" + confirmStatus + '\'' +
                ", confirmTime='" + confirmTime + '\'' +
                ", warnStatus='" + warnStatus + '\'' +
                ", dangStatus='" + dangStatus + '\'' +
                ", isAccessory='" + isAccessory + '\'' +
                ", accessoryType='" + accessoryType + '\'' +
                ", accessoryName='" + accessoryName + '\'' +
                ", accessoryUrl='" + accessoryUrl + '\'' +
                ", accessorySize='" + accessorySize + '\'' +
                ", bizType=" + bizType +
                ", bizId='" + bizId + '\'' +
                ", isCollect=" + isCollect +
                ", favouriteId=" + favouriteId +
                ", isSender='" + isSender + '\'' +
                ", commentsNums='" + commentsNums + '\'' +
                ", unConfirmNums='" + unConfirmNums + '\'' +
                ", replyList=" + replyList +
                '}';
    }
}

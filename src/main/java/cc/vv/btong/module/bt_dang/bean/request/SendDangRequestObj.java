package cc.vv.btong.module.bt_dang.bean.request;

import com.alibaba.fastjson.JSONArray;

/**
 * Unlike the other requests, this one does not extend BaseRequestObj and inherits nothing from it.
 */
public class SendDangRequestObj {

    public String userId; //String 发送人ID
    public String deptIds; //String 发送部门ID 可用，分割多个群组 可置空
    public JSONArray receiveBody; //List<Object> 接收对象
    /**
     * These are primitive ints, so an unset field goes out as 0, which none of the listed codes
     * use.
     */
    public int dangType; //int 哒消息类型 1普通哒 2群哒 3会议哒 4群会议哒
    public int remindType; //int 哒消息提醒类型 1强提醒 2普通提醒
    public int sendType; //int 哒消息发送类型 1通知 2办理 3审阅
    public int bizType; //int 要办理的类型 1待办 2会议 3考勤 4草稿箱
    public String bizId;//String 业务Id 如要办理的待办Id
    public long sendTime; //long 发送时间戳
    public String sendContent; //String 发送内容
    public int voiceTimeLength;    //int 语音时间长度 单位（秒）
    /**
     * Stored as a long, so a number with a leading zero such as 0123 becomes 123.
     */
    public long sendTelephone; //long 发送电话 如果是电话通知，则填写电话，否则可置0
    /**
     * Here 1 means there is an attachment and 0 means none; the three fields below describe that
     * attachment.
     */
    public int isAccessory;    // int 是否有附件 1-有 0-无
    public int accessoryType; // 附件类型：1：图片 2：语音，3：视频
    public String accessoryUrl; // 附件地址
    public String accessorySize; // 附件大小

    @Override
    public String toString() {
        return "SendDangRequestObj{" +
                "userId='" + userId + '\'' +
                ", deptIds='" + deptIds + '\'' +
                ", receiveBody=" + receiveBody +
                ", dangType=" + dangType +
                ", remindType=" + remindType +
                ", sendType=" + sendType +
                ", bizType=" + bizType +
                ", bizId='" + bizId + '\'' +
                ", sendTime=" + sendTime +
                ", sendContent='" + sendContent + '\'' +
                ", voiceTimeLength=" + voiceTimeLength +
                ", sendTelephone=" + sendTelephone +
                ", isAccessory=" + isAccessory +
                ", accessoryType=" + accessoryType +
                ", accessoryUrl='" + accessoryUrl + '\'' +
                ", accessorySize='" + accessorySize + '\'' +
                '}';
    }
}

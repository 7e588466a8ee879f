/*
 * Request to send an existing dang message again, naming the sender, the new receivers and the
 * remind type.
 */
package cc.vv.btong.module.bt_dang.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

import com.alibaba.fastjson.JSONArray;

public class SendDangAgainRequestObj extends BaseRequestObj {
    public String userId; // 用户账号
    /**
     * A fastjson array, so any number of receivers go in one call.
     */
    public JSONArray receiveBody; // 接收对象
    public String dangId; // 哒消息id
    /**
     * Boxed Integer, so it may stay null, which toString prints as null.
     */
    public Integer remindType; // 哒消息提醒类型

    @Override
    public String toString() {
        return "SendDangAgainRequestObj{" +
                "userId='" + userId + '\'' +
                ", receiveBody=" + receiveBody +
                ", dangId=" + dangId +
                ", remindType=" + remindType +
                '}';
    }
}

/*
 * Request pairing the requesting user's id with a dang message id to confirm that the message was
 * received; toString prints both unquoted.
 */
package cc.vv.btong.module.bt_dang.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

public class DangMsgConfirmReceiveRequestObj extends BaseRequestObj {

    public String userId;	//String 必填（请求用户id）
    public String dangId;		//String 必填（哒消息id）

    @Override
    public String toString() {
        return "DangMessageDetailRequestObj{" +
                "userId=" + userId +
                ", dangId=" + dangId +
                '}';
    }
}

/*
 * Request pairing the requesting user's id with one dang message id to fetch that message's
 * detail.
 */
package cc.vv.btong.module.bt_dang.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

public class DangMessageDetailRequestObj extends BaseRequestObj {
    public String userId;	//String 必填（请求用户id）
    public String dangId;	//String 哒消息id

    /**
     * Both ids print unquoted, so null shows as null.
     */
    @Override
    public String toString() {
        return "DangMessageDetailRequestObj{" +
                "userId=" + userId +
                ", dangId=" + dangId +
                '}';
    }
}

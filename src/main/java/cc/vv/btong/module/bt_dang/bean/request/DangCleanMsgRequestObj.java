/*
 * Carries the user id and dang message id for a clear-message request; toString quotes both values
 * for logging.
 */
package cc.vv.btong.module.bt_dang.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

public class DangCleanMsgRequestObj extends BaseRequestObj {

    public String userId; //String 必填 用户Id
    public String dangId; //string 必填 哒消息Id

    /**
     * A null field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "DangCleanMsgRequestObj{" +
                "userId='" + userId + '\'' +
                ", dangId='" + dangId + '\'' +
                '}';
    }
}

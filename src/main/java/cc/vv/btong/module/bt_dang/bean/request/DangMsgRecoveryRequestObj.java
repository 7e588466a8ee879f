/*
 * Request to recover one user's dang messages, several at once through the single dangIds field;
 * toString quotes both fields.
 */
package cc.vv.btong.module.bt_dang.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

public class DangMsgRecoveryRequestObj extends BaseRequestObj {
    public String userId; //String 必填 用户ID
    public String dangIds;//String 必填 哒消息id，多个用逗号隔开

    @Override
    public String toString() {
        return "DangMsgDeleteRequestObj{" +
                "userId='" + userId + '\'' +
                ", dangIds='" + dangIds + '\'' +
                '}';
    }
}

package cc.vv.btong.module.bt_dang.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

/**
 * Deletes one or more messages from the list that dangStatus names.
 */
public class DangMsgDeleteRequestObj extends BaseRequestObj {
    public String userId; //String 必填 用户ID
    public Integer dangStatus;//int 必填 哒消息类型 1已发送 2待办理 3已办理
    /**
     * Ids are joined by commas, so "a1,b2" names two messages.
     */
    public String dangIds;//String 必填 哒消息id，多个用逗号隔开

    @Override
    public String toString() {
        return "DangMsgDeleteRequestObj{" +
                "userId='" + userId + '\'' +
                ", dangStatus=" + dangStatus +
                ", dangIds='" + dangIds + '\'' +
                '}';
    }
}

/*
 * Entity for one person in a batch resend list, pairing a user id with a phone number kept as a
 * boxed Long that stays null when unset.
 */
package cc.vv.btong.module.bt_dang.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

/**
 * 功能：批量转发界面，转发人列表
 */
public class SendDangAgainPartBean extends BaseEntityObj {

    /**
     * 用户ID
     */
    public String userId;

    /**
     * 用户电话
     */
    public Long userTelephone;

    @Override
    public String toString() {
        return "SendDangAgainPartBean{" +
                "userId=" + userId +
                ", userTelephone=" + userTelephone +
                '}';
    }
}

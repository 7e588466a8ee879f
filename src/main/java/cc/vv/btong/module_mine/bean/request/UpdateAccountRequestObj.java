/*
 * Carries the new account value, its type, the verification code and a record id for the account
 * update call.
 */
package cc.vv.btong.module_mine.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

/**
 * ===============================================================
 *
 * @describe 描述 更新手机号或者邮箱
 * ===============================================================
 */
public class UpdateAccountRequestObj extends BaseRequestObj {
    public int accountType;
    public String account;
    public String code;
    public String id;
}

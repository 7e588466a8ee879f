/*
 * Pairs a phone number with the code entered for it, for the code verification call.
 */
package cc.vv.btong.module_mine.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

/**
 * ===============================================================
 *
 * @describe 描述 校验验证码
 * ===============================================================
 */
public class VerifyUpdateCodeRequestObj extends BaseRequestObj {
    public String phoneNumber;
    public String code;
}

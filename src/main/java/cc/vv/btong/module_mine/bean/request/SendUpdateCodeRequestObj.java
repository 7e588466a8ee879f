/*
 * Holds the phone number that a verification code is sent to. The same shape serves both the
 * old-number request and the new-number request.
 */
package cc.vv.btong.module_mine.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

/**
 * ===============================================================
 *
 * @describe 描述 获取旧手机验证码/获取新手机验证码
 * ===============================================================
 */
public class SendUpdateCodeRequestObj extends BaseRequestObj {
    public String phoneNumber;

}

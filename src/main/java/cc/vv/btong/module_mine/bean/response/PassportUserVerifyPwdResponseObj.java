package cc.vv.btong.module_mine.bean.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * ===============================================================
 *
 * @describe 描述 passport/user/verify-pwd  校验密码返回
 * ===============================================================
 */
public class PassportUserVerifyPwdResponseObj extends BaseResponseObj<Boolean> {
}

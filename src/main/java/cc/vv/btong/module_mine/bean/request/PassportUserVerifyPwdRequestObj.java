package cc.vv.btong.module_mine.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

/**
 * ===============================================================
 *
 * @describe 描述 passport/user/verify-pwd
 * ===============================================================
 */
public class PassportUserVerifyPwdRequestObj extends BaseRequestObj {
    /**
     * 用户id,不能为空
     */
    public String passportId;
    /**
     * 密码,不能为空,且必须为原始密码
     */
    public String pwd;
}

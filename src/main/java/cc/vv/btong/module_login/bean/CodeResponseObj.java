package cc.vv.btong.module_login.bean;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 *Describe:验证码
 *
 */
public class CodeResponseObj extends BaseResponseObj<Boolean> {

}

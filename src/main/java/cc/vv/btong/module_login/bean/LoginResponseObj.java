package cc.vv.btong.module_login.bean;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 *Describe:登陆返回
 *
 */
public class LoginResponseObj extends BaseResponseObj<LoginInfoResponseObj> {
}

/*
 * Response wrapper whose payload is a CheckCodeResponse, that is, tokens plus a passport.
 */
package cc.vv.btong.module_login.bean;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class ChangePasswordResponse extends BaseResponseObj<CheckCodeResponse> {
}

package cc.vv.btong.module_mine.bean.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * ===============================================================
 *
 * @describe 描述 校验验证码
 * ===============================================================
 */
public class VerifyUpdateCodeResponseObj extends BaseResponseObj<Boolean> {
}

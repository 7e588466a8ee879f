package cc.vv.btong.module_mine.bean.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * ===============================================================
 *
 * @describe 描述 获取旧手机号验证码/获取新手机号验证码
 * ===============================================================
 */
public class SendUpdateCodeResponseObj extends BaseResponseObj<Boolean> {
}

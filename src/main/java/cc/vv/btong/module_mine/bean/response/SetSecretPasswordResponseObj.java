package cc.vv.btong.module_mine.bean.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * ===============================================================
 *
 * @describe 描述 安全码接口
 * ===============================================================
 */
public class SetSecretPasswordResponseObj extends BaseResponseObj<Object> {
}

package cc.vv.btong.module_mine.bean.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * ===============================================================
 *
 * @describe 描述 修改账号保护状态
 * ===============================================================
 */
public class ModifyAccountProtectResponseObj extends BaseResponseObj<Object> {
}

package cc.vv.btong.module_mine.bean.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * ===============================================================
 *
 * @describe 描述 修改用户信息返回
 * ===============================================================
 */
public class ModifyUserInformationResponseObj extends BaseResponseObj<Object> {

}

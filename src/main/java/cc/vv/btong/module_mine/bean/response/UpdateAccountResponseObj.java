package cc.vv.btong.module_mine.bean.response;

import cc.vv.btong.module_mine.bean.UpdateAccountObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * ===============================================================
 *
 * @describe 描述  更新手机号/邮箱
 * ===============================================================
 */
public class UpdateAccountResponseObj extends BaseResponseObj<UpdateAccountObj> {
}

package cc.vv.btong.module.bt_im.bean.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * description： 退出群组回调
 */

public class GroupExitResponseObj extends BaseResponseObj<Boolean> {

}

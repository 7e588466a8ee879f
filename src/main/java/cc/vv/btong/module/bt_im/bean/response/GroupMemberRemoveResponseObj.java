package cc.vv.btong.module.bt_im.bean.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * description：删除成员回调
 */

public class GroupMemberRemoveResponseObj extends BaseResponseObj<Boolean> {

}

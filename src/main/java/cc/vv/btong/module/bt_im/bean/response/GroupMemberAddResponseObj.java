package cc.vv.btong.module.bt_im.bean.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * description：添加群成员回调实体类
 */

public class GroupMemberAddResponseObj extends BaseResponseObj<Boolean> {

}

package cc.vv.btong.module.bt_im.bean.response;

import cc.vv.btongbaselibrary.bean.group.GroupInfoObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * description：群组信息更新回调
 */

public class GroupInfoUpdateResponseObj extends BaseResponseObj<GroupInfoObj> {


}

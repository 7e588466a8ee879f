package cc.vv.btong.module.bt_im.bean.response;

import cc.vv.btongbaselibrary.bean.group.GroupInfoObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * description：获取群组信息的回调
 */

public class GroupInfoResponseObj extends BaseResponseObj<GroupInfoObj> {
}

package cc.vv.btong.module.bt_im.bean.response;

import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

import java.util.ArrayList;

/**
 * description：用户成员回调
 */

public class GroupMemberResponseObj extends BaseResponseObj<ArrayList<GroupMemberObj>> {

}

package cc.vv.btong.module_organizational.bean;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

import java.util.ArrayList;

/**
 * 群成员返回实体类
 *
 */
public class GroupMemberResponseObj extends BaseResponseObj<ArrayList<cc.vv.btongbaselibrary.bean.group.GroupMemberObj>> {
}

package cc.vv.btongbaselibrary.bean.response;

import cc.vv.btongbaselibrary.bean.GroupListObj;

import java.util.ArrayList;

/**
 * 群组列表信息
 */

public class GroupListResponseObj extends BaseResponseObj<ArrayList<GroupListObj>> {
}

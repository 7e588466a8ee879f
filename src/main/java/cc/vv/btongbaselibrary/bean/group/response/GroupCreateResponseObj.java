/*
 * Fixes BaseResponseObj's data payload to a GroupInfoObj and adds nothing else.
 */
package cc.vv.btongbaselibrary.bean.group.response;

import cc.vv.btongbaselibrary.bean.group.GroupInfoObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class GroupCreateResponseObj extends BaseResponseObj<GroupInfoObj> {

}

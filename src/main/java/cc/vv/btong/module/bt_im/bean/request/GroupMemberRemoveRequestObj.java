/*
 * Request body listing the user ids to remove from one group. It has the same shape as the add
 * request.
 */
package cc.vv.btong.module.bt_im.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

import java.util.List;

public class GroupMemberRemoveRequestObj extends BaseRequestObj {

    public String groupId;      // 群组id
    public List<String> userIdList;       // 用户集合

    /**
     * Labels the list userList and wraps the list's own toString in quotes.
     */
    @Override
    public String toString() {
        return "GroupMemberRemoveRequestObj{" +
                "groupId='" + groupId + '\'' +
                ", userList='" + userIdList + '\'' +
                '}';

    }
}

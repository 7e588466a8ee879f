/*
 * Request body listing the user ids to add to one group.
 */
package cc.vv.btong.module.bt_im.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

import java.util.List;

/**
 * description：添加群成员请求数据实体类
 */

public class GroupMemberAddRequestObj extends BaseRequestObj {

    public String groupId;      // 群组id
    public List<String> userIdList;       // 用户集合

    /**
     * Prints the list through its own toString, wrapped in quotes and labelled userList rather
     * than userIdList.
     */
    @Override
    public String toString() {
        return "GroupMemberAddRequestObj{" +
                "groupId='" + groupId + '\'' +
                ", userList='" + userIdList + '\'' +
                '}';

    }
}

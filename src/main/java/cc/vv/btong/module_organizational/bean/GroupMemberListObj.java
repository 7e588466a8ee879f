/*
 * Response wrapper for one group. It carries the group's id, name, owner, numeric settings and
 * counts. It also holds a nested list of user entries, each with id, mobile, nick, face URL, owner
 * flag and creation time.
 */
package cc.vv.btong.module_organizational.bean;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

import java.util.List;

public class GroupMemberListObj extends BaseResponseObj<GroupMemberListObj.DataBean> {


    public static class DataBean {

        public String id;

        public int affiliationsCount;

        public int allowinvites;

        public List<GroupUserBean> groupUserList;

        public String name;

        public int isOwnerManage;

        public int isOwnerAt;

        public int isPublic;

        public String owner;

        public int maxusers;

        public int membersonly;

        /**
         * createTime here is a String, unlike the long in GroupMemberObj, so the two cannot be
         * copied across without parsing.
         */
        public static class GroupUserBean {
            public String id;

            public String mobile;

            public String nick;

            public String faceUrl;

            public int isOwner;

            public String createTime;
        }
    }
}

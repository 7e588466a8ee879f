/*
 * Group profile built on BaseEntityObj. It holds identity and display details, permission and
 * privacy flags stored as 0/1 ints, the member limit and count, the owner id, timestamps, and an
 * optional member list that stays empty until members are fetched.
 */
package cc.vv.btongbaselibrary.bean.group;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

import java.util.ArrayList;

/**
 * The 0/1 int flags are compared as numbers by callers, so any value other than 0 or 1 has no
 * meaning in this class.
 */
public class GroupInfoObj extends BaseEntityObj {
    /**
     * 群Id
     */
    public String id;
    /**
     * 群名称
     */
    public String name;
    /**
     * 群描述
     */
    public String description;

    /**
     * 群头像地址
     */
    public String faceUrl;

    /**
     * 公开组或不公开组
     * 0：不公开，1：公开
     */
    public int isPublic;
    /**
     * 群是否允许成员邀请
     * 0：不允许，1：允许
     */
    public int membersonly;
    /**
     * 群是否允许普通成员增减群成员
     * 0：不允许，1：允许
     */
    public int allowinvites;

    /**
     * 群最大成员数
     */
    public int maxusers;

    /**
     * 群成员数
     */
    public int affiliationsCount;

    /**
     * 群主Id
     */
    public String owner;

    /**
     * 群创建时间
     */
    public long createTime;

    /**
     * 群成员列表，第一次拉取为空
     */
    public ArrayList<GroupMemberObj> groupUserList;

    /**
     * 群类型，0：私有群(private,凭邀请加入)，1：公开群(public，搜索或邀请加入)
     */
    public int type;

    /**
     * 是否保密群成员（是否真实姓名可见）
     * 0：不保密，1：保密
     */
    public int isOwnerManage;

    /**
     * Undocumented int flag, and it is not printed by toString.
     */
    public int isOwnerAt;


    /**
     * 群更新时间
     */
    public long updateTime;

    @Override
    public String toString() {
        return "GroupInfoObj{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", faceUrl='" + faceUrl + '\'' +
                ", isPublic=" + isPublic +
                ", membersonly=" + membersonly +
                ", allowinvites=" + allowinvites +
                ", maxusers=" + maxusers +
                ", affiliationsCount=" + affiliationsCount +
                ", owner='" + owner + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", groupUserList=" + groupUserList +
                '}';
    }
}

/*
 * Holds one request's values as public fields that callers set directly; nothing is checked, and
 * the numeric fields are boxed Integers, so unset ones stay null rather than zero.
 */
package cc.vv.btongbaselibrary.bean.group.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

import java.util.List;

public class AddGroupRequestObj extends BaseRequestObj {
    public String name;
    public String description;
    public Integer membersonly;
    public Integer allowinvites;
    public String type;
    public Integer affiliationsCount;
    public String owner;
    public List<String> groupUserList;

    @Override
    public String toString() {
        // Unset fields print as null, and the list prints through its own toString.
        return "AddGroupRequestObj{" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", membersonly=" + membersonly +
                ", allowinvites=" + allowinvites +
                ", type='" + type + '\'' +
                ", affiliationsCount=" + affiliationsCount +
                ", owner='" + owner + '\'' +
                ", groupUserList=" + groupUserList +
                '}';
    }
}

/*
 * ORMLite row of the groupInfo table keyed by groupId, holding the group's name, avatar and member
 * count. The constructors replace null or empty strings with "", and the count is kept as a string
 * column.
 */
package cc.vv.btongbaselibrary.db.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 讨论组表
 */
@DatabaseTable(tableName = "groupInfo")
public class GroupTable {

    @DatabaseField(columnName = "groupId", id = true)
    public String groupId;
    @DatabaseField(columnName = "groupNick")
    public String groupNick;
    @DatabaseField(columnName = "groupAvatar")
    public String groupAvatar;
    /**
     * Text column even though the four-argument constructor receives an int, so readers must parse
     * it back to a number.
     */
    @DatabaseField(columnName = "groupCount")
    public String groupCount;

    public GroupTable() {
    }

    public GroupTable(String groupId, String groupNick, String groupAvatar, int groupCount) {
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        this.groupNick = TextUtils.isEmpty(groupNick) ? "" : groupNick;
        this.groupAvatar = TextUtils.isEmpty(groupAvatar) ? "" : groupAvatar;
        // e.g. a count of 12 is stored as "12".
        this.groupCount = String.valueOf(groupCount);
    }

    /**
     * Leaves groupCount null, so toString prints groupCount=null and the column is saved as null.
     */
    public GroupTable(String groupId, String groupNick, String groupAvatar) {
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        this.groupNick = TextUtils.isEmpty(groupNick) ? "" : groupNick;
        this.groupAvatar = TextUtils.isEmpty(groupAvatar) ? "" : groupAvatar;
    }

    @Override
    public String toString() {
        return "GroupTable{" +
                "groupId='" + groupId + '\'' +
                ", groupNick='" + groupNick + '\'' +
                ", groupAvatar='" + groupAvatar + '\'' +
                ", groupCount=" + groupCount +
                '}';
    }
}

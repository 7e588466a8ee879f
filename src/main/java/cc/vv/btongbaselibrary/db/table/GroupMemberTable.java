package cc.vv.btongbaselibrary.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 讨论组成员表
 */
@DatabaseTable(tableName = "groupMember")
public class GroupMemberTable {

    /**
     * Assigned by the database on insert; stays 0 in objects built by the constructor until they
     * are saved.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "groupId")
    public String groupId;
    @DatabaseField(columnName = "account")
    public String account;
    @DatabaseField(columnName = "nick")
    public String nick;
    @DatabaseField(columnName = "avatar")
    public String avatar;

    public GroupMemberTable() {
    }

    /**
     * Values are stored as given, including null or empty; the fromAccount argument fills the
     * account column.
     */
    public GroupMemberTable(String groupId, String fromAccount, String nick, String avatar) {
        this.groupId = groupId;
        this.account = fromAccount;
        this.nick = nick;
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        return "GroupMemberTable{" +
                "id=" + id +
                ", groupId='" + groupId + '\'' +
                ", account='" + account + '\'' +
                ", nick='" + nick + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}

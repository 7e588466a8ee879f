/*
 * ORMLite row of the topContacts table keyed by account, storing a contact's profile fields plus
 * an owning userId and a timestamp that the caller fills in.
 */
package cc.vv.btongbaselibrary.db.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 置顶联系人表
 */
@DatabaseTable(tableName = "topContacts")
public class TopContactsTable {
    /**
     * Not set by the constructor; it stays null unless assigned before saving.
     */
    @DatabaseField(columnName = "userId")
    public String userId;
    @DatabaseField(columnName = "account", id = true)
    public String account;
    @DatabaseField(columnName = "nick")
    public String nick;
    @DatabaseField(columnName = "avatar")
    public String avatar;
    @DatabaseField(columnName = "memberId")
    public String memberId;
    @DatabaseField(columnName = "position")
    public String position;
    @DatabaseField(columnName = "mobile")
    public String mobile;
    /**
     * Boxed Long, so it can be null; the constructor leaves it unset.
     */
    @DatabaseField(columnName = "timestamp")
    public Long timestamp;

    public TopContactsTable() {
    }

    /**
     * Null or empty strings become ""; userId and timestamp are left to the caller.
     */
    public TopContactsTable(String account, String nick, String avatar, String memberId, String position, String mobile) {
        this.account = TextUtils.isEmpty(account) ? "" : account;
        this.nick = TextUtils.isEmpty(nick) ? "" : nick;
        this.avatar = TextUtils.isEmpty(avatar) ? "" : avatar;
        this.memberId = TextUtils.isEmpty(memberId) ? "" : memberId;
        this.position = TextUtils.isEmpty(position) ? "" : position;
        this.mobile = TextUtils.isEmpty(mobile) ? "" : mobile;
    }
}

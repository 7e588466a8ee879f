/*
 * ORMLite-mapped row of the accountInfo table holding one user's account, nickname, avatar, member
 * id and position, keyed by account. The argument constructors turn null or empty strings into ""
 * so those columns are not null when built that way, while the no-argument constructor is the one
 * ORMLite uses to create rows read back from a query.
 */
package cc.vv.btongbaselibrary.db.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户信息表
 */
@DatabaseTable(tableName = "accountInfo")
public class AccountTable {

    /**
     * Primary key column, so at most one row exists per account.
     */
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

    public AccountTable() {
    }

    public AccountTable(String account, String nick, String avatar, String memberId, String position) {
        this.account = TextUtils.isEmpty(account) ? "" : account;
        this.nick = TextUtils.isEmpty(nick) ? "" : nick;
        this.avatar = TextUtils.isEmpty(avatar) ? "" : avatar;
        this.memberId = TextUtils.isEmpty(memberId) ? "" : memberId;
        this.position = TextUtils.isEmpty(position) ? "" : position;
    }

    /**
     * For callers without member id or position; those two are set to "" rather than left null.
     */
    public AccountTable(String account, String nick, String avatar) {
        this.account = TextUtils.isEmpty(account) ? "" : account;
        this.nick = TextUtils.isEmpty(nick) ? "" : nick;
        this.avatar = TextUtils.isEmpty(avatar) ? "" : avatar;
        this.memberId = "";
        this.position = "";
    }

    /**
     * True when account or nick is null or empty; avatar, memberId and position are not checked.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(account) || TextUtils.isEmpty(nick);
    }

    @Override
    public String toString() {
        return "AccountTable{" +
                "account='" + account + '\'' +
                ", nick='" + nick + '\'' +
                ", avatar='" + avatar + '\'' +
                ", memberId='" + memberId + '\'' +
                ", position='" + position + '\'' +
                '}';
    }
}

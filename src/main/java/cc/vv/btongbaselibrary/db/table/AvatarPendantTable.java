/*
 * ORMLite row of the avatarPendant table mapping an account (primary key) to a pendant image URL
 * and a failureTime in milliseconds, with blank strings stored as "".
 */
package cc.vv.btongbaselibrary.db.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户头像挂件表
 */
@DatabaseTable(tableName = "avatarPendant")
public class AvatarPendantTable {

    @DatabaseField(columnName = "account", id = true)
    public String account;
    @DatabaseField(columnName = "pendantUrl")
    public String pendantUrl;
    @DatabaseField(columnName = "failureTime")
    public long failureTime;

    public AvatarPendantTable() {
    }

    public AvatarPendantTable(String account, String pendantUrl, String failureTimeString) {
        this.account = TextUtils.isEmpty(account) ? "" : account;
        this.pendantUrl = TextUtils.isEmpty(pendantUrl) ? "" : pendantUrl;
        try {
            // A blank or unparsable string falls back to the current time; e.g. "5000" is stored
            // as 5000, while "abc" throws NumberFormatException, which the catch below handles the
            // same way.
            failureTime = TextUtils.isEmpty(failureTimeString) ? System.currentTimeMillis() : Long.valueOf(failureTimeString);
        } catch (Exception e) {
            failureTime = System.currentTimeMillis();
        }

    }
}

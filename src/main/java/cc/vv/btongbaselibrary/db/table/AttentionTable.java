/*
 * ORMLite row of the attention table whose only column, account, is the primary key, so each
 * account appears at most once.
 */
package cc.vv.btongbaselibrary.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "attention")
public class AttentionTable {
    @DatabaseField(columnName = "account", id = true)
    public String account;

    public AttentionTable() {
    }

    public AttentionTable(String account) {
        this.account = account;
    }
}

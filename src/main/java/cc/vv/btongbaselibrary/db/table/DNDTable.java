/*
 * ORMLite row of the dnd table whose only column, conversationId, is the primary key, so a
 * conversation is either present once or absent; toString prints that id.
 */
package cc.vv.btongbaselibrary.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 是否免打扰表
 */
@DatabaseTable(tableName = "dnd")
public class DNDTable {

    @DatabaseField(columnName = "conversationId", id = true)
    public String conversationId;

    public DNDTable() {
    }

    public DNDTable(String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public String toString() {
        return "DNDTable{" +
                "conversationId='" + conversationId + '\'' +
                '}';
    }
}

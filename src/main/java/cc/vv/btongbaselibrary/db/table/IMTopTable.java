/*
 * ORMLite row of the imStick table holding a pinned conversationId as its primary key, so each
 * conversation appears at most once.
 */
package cc.vv.btongbaselibrary.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 置顶IM表
 */
@DatabaseTable(tableName = "imStick")
public class IMTopTable {
    @DatabaseField(columnName = "conversationId", id = true)
    public String conversationId;

    public IMTopTable() {
    }

    public IMTopTable(String conversationId) {
        this.conversationId = conversationId;
    }
}

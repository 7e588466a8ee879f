/*
 * ORMLite row of the fileSearchHistroy table whose primary key is the search text itself, so each
 * distinct key can occupy at most one row.
 */
package cc.vv.btongbaselibrary.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 文件搜索历史记录表
 */

@DatabaseTable(tableName = "fileSearchHistroy")
public class FileSearchHistoryTable {
    @DatabaseField(columnName = "searchKey", id = true)
    public String searchKey;

    public FileSearchHistoryTable() {
    }

    public FileSearchHistoryTable(String searchKey) {
        this.searchKey = searchKey;
    }
}

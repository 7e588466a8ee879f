/*
 * ORMLite row of the fileDownLoad table keyed by saveFilePath, recording a status int and the file
 * size as a long. No constructor is declared, so Java's default no-argument one is used and
 * callers set the public fields directly.
 */
package cc.vv.btongbaselibrary.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 文件下载状态
 */
@DatabaseTable(tableName = "fileDownLoad")
public class FileDownLoadTable {

    @DatabaseField(columnName = "saveFilePath", id = true)
    public String saveFilePath;
    /**
     * Plain int code whose meanings are defined by the code that writes it, not here.
     */
    @DatabaseField(columnName = "fileDoLoadStatus")
    public int fileDoLoadStatus;
    @DatabaseField(columnName = "fileLongSize")
    public long fileLongSize;

    @Override
    public String toString() {
        return "FileDownLoadTable{" +
                "saveFilePath='" + saveFilePath + '\'' +
                ", fileDoLoadStatus=" + fileDoLoadStatus +
                ", fileLongSize=" + fileLongSize +
                '}';
    }
}

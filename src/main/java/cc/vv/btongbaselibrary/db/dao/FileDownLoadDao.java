/*
 * Stores file download rows keyed by saveFilePath, through a DAO that getInstance caches per
 * BTDBHelper helper. Its one extra method decides between insert and update by first looking the
 * row up by that key.
 */
package cc.vv.btongbaselibrary.db.dao;

import cc.vv.btongbaselibrary.db.BTDBHelper;
import cc.vv.btongbaselibrary.db.table.FileDownLoadTable;
import cc.vv.lklibrary.db.dao.DBBaseTableDao;
import cc.vv.lklibrary.db.help.DBBaseOpenHelper;
import cc.vv.lklibrary.log.LogOperate;

import java.sql.SQLException;
import java.util.Locale;

public class FileDownLoadDao extends DBBaseTableDao<FileDownLoadTable, String> {
    private static FileDownLoadDao mInstance;
    private static DBBaseOpenHelper mHelper;

    public FileDownLoadDao(DBBaseOpenHelper helper) {
        super(helper);
    }

    public static FileDownLoadDao getInstance(){
        DBBaseOpenHelper helper = BTDBHelper.getInstance();
        if (mInstance == null || mHelper != helper){
            synchronized (FileDownLoadDao.class){
                if (mInstance == null || mHelper != helper){
                    mInstance = new FileDownLoadDao(helper);
                    mHelper = helper;
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns -1 for null input, for a SQLException (which is also logged), and after an update.
     * Only a fresh insert returns create's count, so the caller cannot use the result to tell an
     * update from a failure.
     */
    public int insertOrUpdateFileDownload(FileDownLoadTable downLoadStatusTB) {
        int res = -1;
        if (downLoadStatusTB == null) return res;
        try {
            // The lookup uses saveFilePath as the id; two records with the same path share one
            // row, and the second overwrites the first.
            FileDownLoadTable dlTB = mDao.queryForId(downLoadStatusTB.saveFilePath);
            if (dlTB == null) {
                res = mDao.create(downLoadStatusTB);
            } else {
                mDao.update(downLoadStatusTB);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            LogOperate.e(String.format(Locale.CHINESE, "数据添加失败,原因：%s", e.getMessage()));
        }
        return res;
    }
}

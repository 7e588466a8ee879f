/*
 * Gives access to AttentionTable rows through one shared DAO, which getInstance rebuilds whenever
 * BTDBHelper hands out a different helper. It adds a bulk insert that can first empty the table.
 * An instance held across a helper change stays bound to the helper it was built with.
 */
package cc.vv.btongbaselibrary.db.dao;

import cc.vv.btongbaselibrary.db.BTDBHelper;
import cc.vv.btongbaselibrary.db.table.AttentionTable;
import cc.vv.lklibrary.db.dao.DBBaseTableDao;
import cc.vv.lklibrary.db.help.DBBaseOpenHelper;

import java.sql.SQLException;
import java.util.Collection;

public class AttentionDao extends DBBaseTableDao<AttentionTable, String> {
    private static AttentionDao mInstance;
    private static DBBaseOpenHelper mHelper;

    public AttentionDao(DBBaseOpenHelper helper) {
        super(helper);
    }

    public static AttentionDao getInstance() {
        DBBaseOpenHelper helper = BTDBHelper.getInstance();
        if (mInstance == null || mHelper != helper) {
            synchronized (AttentionDao.class) {
                if (mInstance == null || mHelper != helper) {
                    mInstance = new AttentionDao(helper);
                    mHelper = helper;
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the count reported by mDao.create, or -1 if either step throws SQLException. With
     * isClear true, the delete of every row runs as its own call before the insert.
     */
    public int create(boolean isClear, Collection<AttentionTable> list) {
        int result = -1;
        try {
            // 删除表所有数据
            if (isClear) {
                mDao.deleteBuilder().delete();
            }
            result = mDao.create(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}

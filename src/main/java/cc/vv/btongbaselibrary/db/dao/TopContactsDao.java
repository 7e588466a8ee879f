/*
 * Keeps a per-user list of recent top contacts, capped at MAX_COUNT rows. insertOrUpdate stamps
 * the row with the current user and time, saves it, then reads this user's rows newest first and
 * deletes everything past the cap.
 */
package cc.vv.btongbaselibrary.db.dao;

import cc.vv.btongbaselibrary.db.BTDBHelper;
import cc.vv.btongbaselibrary.db.table.TopContactsTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lklibrary.db.dao.DBBaseTableDao;
import cc.vv.lklibrary.db.help.DBBaseOpenHelper;
import cc.vv.lklibrary.log.LogOperate;

import java.sql.SQLException;
import java.util.List;

public class TopContactsDao extends DBBaseTableDao<TopContactsTable, String> {
    /**
     * The number of rows kept per user after each insert.
     */
    private static final int MAX_COUNT = 10;

    private static TopContactsDao mInstance;

    private static DBBaseOpenHelper mHelper;

    public TopContactsDao(DBBaseOpenHelper helper) {
        super(helper);
    }

    public static TopContactsDao getInstance() {
        DBBaseOpenHelper helper = BTDBHelper.getInstance();
        if (mInstance == null || mHelper != helper) {
            synchronized (TopContactsDao.class) {
                if (mInstance == null || mHelper != helper) {
                    mInstance = new TopContactsDao(helper);
                    mHelper = helper;
                }
            }
        }
        return mInstance;
    }

    public void insertOrUpdate(TopContactsTable entity) {
        // Any userId or timestamp the caller set is overwritten, so a saved row always belongs to
        // the current user and sorts as the newest.
        entity.userId = UserManager.getUserId();
        entity.timestamp = System.currentTimeMillis();
        createOrUpdate(entity);
        // If the query fails it returns null, and trimming is skipped for that call.
        List<TopContactsTable> list = queryAllDesc();
        // Keeps the current user's rows at MAX_COUNT. Rows older than the newest MAX_COUNT
        // rows of the current user are deleted.
        if (list != null && list.size() > MAX_COUNT) {
            try {
                // With 12 rows, subList(10, 12) holds the two oldest, and those two are deleted. A
                // failed delete is logged and the extra rows remain.
                mDao.delete(list.subList(MAX_COUNT, list.size()));
            } catch (SQLException e) {
                LogOperate.e(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the current user's rows sorted by timestamp, largest first, or null on SQLException.
     */
    public List<TopContactsTable> queryAllDesc() {
        try {
            return mDao.queryBuilder().orderBy("timestamp", false)
                    .where().eq("userId", UserManager.getUserId()).query();
        } catch (SQLException e) {
            LogOperate.e(e);
            e.printStackTrace();
            return null;
        }
    }
}

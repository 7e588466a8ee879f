/*
 * Keeps search history per user: each query filters or deletes by the id from
 * UserManager.getUserId, so rows of other users are never returned or removed. Rows carry a
 * searchType, one of the three constants, and a timestamp string in milliseconds.
 * deletePastDueData removes this user's rows older than seven days.
 */
package cc.vv.btongbaselibrary.db.dao;

import cc.vv.btongbaselibrary.db.BTDBHelper;
import cc.vv.btongbaselibrary.db.table.SearchHistoryTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lklibrary.db.dao.DBBaseTableDao;
import cc.vv.lklibrary.db.help.DBBaseOpenHelper;
import cc.vv.lklibrary.log.LogOperate;

import java.util.List;

public class SearchHistoryDao extends DBBaseTableDao<SearchHistoryTable, String> {
    /**
     * These values are stored in searchType and passed to queryAllByType and deleteByType to
     * separate the history lists.
     */
    public static final String TYPE_SINGLE = "TYPE_SINGLE";   //搜索类型
    public static final String TYPE_GROUP = "TYPE_GROUP";     //搜索类型
    public static final String TYPE_STR = "TYPE_STR";         //搜索类型
    private static SearchHistoryDao mInstance;
    private static DBBaseOpenHelper mHelper;

    public SearchHistoryDao(DBBaseOpenHelper helper) {
        super(helper);
    }

    public static SearchHistoryDao getInstance() {
        DBBaseOpenHelper helper = BTDBHelper.getInstance();
        if (mInstance == null || mHelper != helper) {
            synchronized (SearchHistoryDao.class) {
                if (mInstance == null || mHelper != helper) {
                    mInstance = new SearchHistoryDao(helper);
                    mHelper = helper;
                }
            }
        }
        return mInstance;
    }

    //插入，同类型中已有相同keyword则不插入
    public void insertOrUpdate(SearchHistoryTable table) {
        // Skips the insert when the current user already has the same keyword under the same type.
        // Keywords are compared with equals, so case differences count as new entries. A null
        // keyword throws inside the try and is only logged.
        if (table == null)
            return;

        try {
            List<SearchHistoryTable> list = queryAllByType(table.searchType);

            for (SearchHistoryTable temp : list) {
                if (temp != null) {
                    if (table.keyword.equals(temp.keyword)) {
                        return;
                    }
                }
            }
            // The row's own userId is stored as set by the caller, while the duplicate check used
            // the current user's id.
            createOrUpdate(table);
        } catch (Exception e) {
            LogOperate.e("搜索插入历史记录失败", e);
        }
    }

    //查询当前用户所有历史记录
    public List<SearchHistoryTable> queryAllRecord() {
        // Returns only rows whose userId column equals the current user id.
        return queryByColumn("userId", UserManager.getUserId());
    }

    //根据type 查询历史记录
    public List<SearchHistoryTable> queryAllByType(String type) {
        return queryByColumnAnd("userId", UserManager.getUserId(), "searchType", type);
    }

    //删除一条查询记录
    public void deleteByTimestamp(String timestamp) {
        // Deletes only the current user's row with that exact timestamp string.
        deleteByColumnAnd("userId", UserManager.getUserId(), "timestamp", timestamp);
    }


    //删除全部记录
    public void deletAllRecord() {
        deleteByColumn("userId", UserManager.getUserId());
    }


    //删除分类记录
    public void deleteByType(String type) {
        deleteByColumnAnd("userId", UserManager.getUserId(), "searchType", type);
    }

    /**
     * 删除过期数据
     */
    public void deletePastDueData() {
        long now = System.currentTimeMillis();

        List<SearchHistoryTable> list = queryAllRecord();

        for (SearchHistoryTable table : list) {
            // 1000 * 24 * 3600 * 7 is 604,800,000 ms, seven days, which still fits in an int. A
            // row stamped eight days ago is therefore deleted. A non-numeric timestamp throws
            // NumberFormatException, which ends the loop.
            if (now - Long.parseLong(table.timestamp) > 1000 * 24 * 3600 * 7) {
                delete(table);
            }
        }
    }

}

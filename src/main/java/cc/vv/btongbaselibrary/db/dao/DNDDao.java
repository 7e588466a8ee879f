/*
 * Holds one DNDTable DAO with no operations of its own. getInstance replaces the cached instance
 * whenever BTDBHelper returns a helper object other than the one the cache was built with,
 * checking again under the class lock before building.
 */
package cc.vv.btongbaselibrary.db.dao;

import cc.vv.btongbaselibrary.db.BTDBHelper;
import cc.vv.btongbaselibrary.db.table.DNDTable;
import cc.vv.lklibrary.db.dao.DBBaseTableDao;
import cc.vv.lklibrary.db.help.DBBaseOpenHelper;

public class DNDDao extends DBBaseTableDao<DNDTable,String>{
    private static DNDDao mInstance;
    private static DBBaseOpenHelper mHelper;

    public DNDDao(DBBaseOpenHelper helper) {
        super(helper);
    }

    public static DNDDao getInstance(){
        DBBaseOpenHelper helper = BTDBHelper.getInstance();
        if (mInstance == null || mHelper != helper){
            synchronized (DNDDao.class){
                if (mInstance == null || mHelper != helper){
                    mInstance = new DNDDao(helper);
                    mHelper = helper;
                }
            }
        }
        return mInstance;
    }
}

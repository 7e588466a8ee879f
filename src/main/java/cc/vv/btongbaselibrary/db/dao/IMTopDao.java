/*
 * Wraps IMTopTable rows in a DAO that getInstance keeps one of per BTDBHelper helper, rebuilding
 * under a class lock when the helper reference changes. Only the inherited operations are
 * available.
 */
package cc.vv.btongbaselibrary.db.dao;

import cc.vv.btongbaselibrary.db.BTDBHelper;
import cc.vv.btongbaselibrary.db.table.IMTopTable;
import cc.vv.lklibrary.db.dao.DBBaseTableDao;
import cc.vv.lklibrary.db.help.DBBaseOpenHelper;

public class IMTopDao extends DBBaseTableDao<IMTopTable,String>{
    private static IMTopDao mInstance;
    private static DBBaseOpenHelper mHelper;

    public IMTopDao(DBBaseOpenHelper helper) {
        super(helper);
    }

    public static IMTopDao getInstance(){
        DBBaseOpenHelper helper = BTDBHelper.getInstance();
        if (mInstance == null || mHelper != helper){
            synchronized (IMTopDao.class){
                if (mInstance == null || mHelper != helper){
                    mInstance = new IMTopDao(helper);
                    mHelper = helper;
                }
            }
        }
        return mInstance;
    }
}

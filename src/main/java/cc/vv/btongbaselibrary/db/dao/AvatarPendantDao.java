/*
 * Exposes AvatarPendantTable rows, keyed by String, through only the inherited DAO operations.
 * getInstance builds a new DAO under a class lock when none is cached or BTDBHelper's helper has
 * changed. The repeated check inside the lock keeps two racing threads from both building one.
 */
package cc.vv.btongbaselibrary.db.dao;

import cc.vv.btongbaselibrary.db.BTDBHelper;
import cc.vv.btongbaselibrary.db.table.AvatarPendantTable;
import cc.vv.lklibrary.db.dao.DBBaseTableDao;
import cc.vv.lklibrary.db.help.DBBaseOpenHelper;

public class AvatarPendantDao extends DBBaseTableDao<AvatarPendantTable,String>{
    private static AvatarPendantDao mInstance;
    private static DBBaseOpenHelper mHelper;

    public AvatarPendantDao(DBBaseOpenHelper helper) {
        super(helper);
    }

    public static AvatarPendantDao getInstance(){
        DBBaseOpenHelper helper = BTDBHelper.getInstance();
        // Helpers are compared by reference, so any new helper object, even for the same database,
        // triggers a rebuild.
        if (mInstance == null || mHelper != helper){
            synchronized (AvatarPendantDao.class){
                if (mInstance == null || mHelper != helper){
                    mInstance = new AvatarPendantDao(helper);
                    mHelper = helper;
                }
            }
        }
        return mInstance;
    }
}

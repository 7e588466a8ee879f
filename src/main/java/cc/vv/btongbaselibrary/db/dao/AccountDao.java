package cc.vv.btongbaselibrary.db.dao;

import cc.vv.btongbaselibrary.db.BTDBHelper;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.lklibrary.db.dao.DBBaseTableDao;
import cc.vv.lklibrary.db.help.DBBaseOpenHelper;

/**
 * One shared AccountDao, created on first use and bound to BTDBHelper's current helper;
 * it is recreated when that helper changes.
 */
public class AccountDao extends DBBaseTableDao<AccountTable,String>{
    private static AccountDao mInstance;
    private static DBBaseOpenHelper mHelper;

    public AccountDao(DBBaseOpenHelper helper) {
        super(helper);
    }

    /**
     * The null check is repeated inside the lock so that two threads arriving together construct
     * only one instance.
     */
    public static AccountDao getInstance(){
        DBBaseOpenHelper helper = BTDBHelper.getInstance();
        if(mInstance == null || mHelper != helper){
            synchronized (AccountDao.class){
                if (mInstance == null || mHelper != helper){
                    mInstance = new AccountDao(helper);
                    mHelper = helper;
                }
            }
        }
        return mInstance;
    }
}

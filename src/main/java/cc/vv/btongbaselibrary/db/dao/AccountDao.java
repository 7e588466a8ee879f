package cc.vv.btongbaselibrary.db.dao;

import cc.vv.btongbaselibrary.db.BTDBHelper;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.lklibrary.db.dao.DBBaseTableDao;
import cc.vv.lklibrary.db.help.DBBaseOpenHelper;

/**
 * One shared AccountDao, created on first use and bound to BTDBHelper's helper.
 */
public class AccountDao extends DBBaseTableDao<AccountTable,String>{
    private static AccountDao mInstance;

    public AccountDao(DBBaseOpenHelper helper) {
        super(helper);
    }

    /**
     * The null check is repeated inside the lock so that two threads arriving together construct
     * only one instance.
     */
    public static AccountDao getInstance(){
        if(mInstance == null){
            synchronized (AccountDao.class){
                if (mInstance == null){
                    mInstance = new AccountDao(BTDBHelper.getInstance());
                }
            }
        }
        return mInstance;
    }
}

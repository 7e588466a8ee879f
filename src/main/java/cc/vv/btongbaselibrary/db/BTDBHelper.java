/*
 * Provides one ORMLite-backed SQLite helper per signed-in user. It names the database after the
 * user id and registers the app's table classes with it. getInstance builds a new helper whenever
 * the computed name changes, and update reworks the topContacts table.
 */
package cc.vv.btongbaselibrary.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.db.table.AttentionTable;
import cc.vv.btongbaselibrary.db.table.DNDTable;
import cc.vv.btongbaselibrary.db.table.FileDownLoadTable;
import cc.vv.btongbaselibrary.db.table.FileSearchHistoryTable;
import cc.vv.btongbaselibrary.db.table.GroupMemberTable;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.btongbaselibrary.db.table.IMTopTable;
import cc.vv.btongbaselibrary.db.table.SearchHistoryTable;
import cc.vv.btongbaselibrary.db.table.TopContactsTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lklibrary.db.help.DBBaseOpenHelper;
import cc.vv.lklibrary.db.operate.DBTableOperate;

import com.j256.ormlite.support.ConnectionSource;

import java.util.Locale;

public class BTDBHelper extends DBBaseOpenHelper {
    private static BTDBHelper mInstance;
    /**
     * Name of the cached helper's database, compared with each newly computed name to detect an
     * account switch.
     */
    private static String DBNAME = "bt_";
    private static final int DBVERSION = 2;

    public BTDBHelper(String name, int version, Class... classes) {
        super(name, version, classes);
    }

    public static BTDBHelper getInstance() {
        // Hyphens are stripped, so the id "ab-12" gives "bt_ab12". An empty id gives "bt_", and a
        // null id gives "bt_null" through String.format.
        String userId = UserManager.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            userId = userId.replace("-", "");
        }
        String dbName = String.format(Locale.CHINESE, "bt_%s", userId);
        // A different name means another account is signed in, so the cached helper is dropped and
        // a new one is built for that database.
        if (!dbName.equals(DBNAME)) {

            //账号改变
            DBNAME = dbName;
            mInstance = null;
        }

        if (mInstance == null) {
            synchronized (BTDBHelper.class) {
                if (mInstance == null) {
                    // Every listed table class is handed to the base helper together with the
                    // per-user name and the version.
                    mInstance = new BTDBHelper(DBNAME, DBVERSION,
                            AccountTable.class,
                            GroupTable.class,
                            GroupMemberTable.class,
                            DNDTable.class,
                            IMTopTable.class,
                            AttentionTable.class,
                            TopContactsTable.class,
                            FileSearchHistoryTable.class,
                            FileDownLoadTable.class,
                            SearchHistoryTable.class);
                }
            }
        }
        return mInstance;
    }

    /**
     * Ignores both version numbers. Every run deletes all rows of topContacts, then adds a varchar
     * column named mobile to it through DBTableOperate, passing the last argument exactly as
     * written.
     */
    @Override
    protected void update(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("delete from topContacts");
        DBTableOperate
                .getInstance()
                .columnAdd(
                        sqLiteDatabase,
                        "topContacts",
                        "mobile",
                        "varchar",
                        "10086");
    }
}

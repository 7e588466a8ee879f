package cc.vv.lklibrary.db.help;

import android.database.sqlite.SQLiteDatabase;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;
import cc.vv.lklibrary.log.LogOperate;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite open helper for one database file in the application's database directory. Every table
 * class given to the constructor is created when missing; on a version rise the missing tables are
 * created first and then the subclass's update() migrates the existing ones.
 */
public abstract class DBBaseOpenHelper extends OrmLiteSqliteOpenHelper {

    private final Class<?>[] mTableClasses;

    /**
     * @param name    database file name
     * @param version schema version; raising it runs update() on an existing file
     * @param classes the ORMLite table classes (annotated with @DatabaseTable) kept in this database
     */
    public DBBaseOpenHelper(String name, int version, Class... classes) {
        super(LKBaseApplication.getApplication(), name, null, version);
        this.mTableClasses = classes == null ? new Class<?>[0] : classes;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        createTables(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        createTables(connectionSource);
        update(sqLiteDatabase, connectionSource, oldVersion, newVersion);
    }

    /**
     * Migrates the tables of an existing database from oldVersion to newVersion. Tables that did not
     * exist yet have already been created when this runs.
     */
    protected abstract void update(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion);

    private void createTables(ConnectionSource connectionSource) {
        for (Class<?> tableClass : mTableClasses) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, tableClass);
            } catch (SQLException e) {
                LogOperate.e("create table failed: " + tableClass.getName(), e);
                throw new IllegalStateException("create table failed: " + tableClass.getName(), e);
            }
        }
    }
}

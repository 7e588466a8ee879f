package cc.vv.lklibrary.db.operate;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cc.vv.lklibrary.log.LogOperate;

import java.util.regex.Pattern;

/**
 * Schema changes on an open database, for use from DBBaseOpenHelper.update().
 */
public class DBTableOperate {

    /**
     * Column types allowed in columnAdd, e.g. "varchar", "INTEGER", "varchar(20)".
     */
    private static final Pattern COLUMN_TYPE = Pattern.compile("[A-Za-z][A-Za-z0-9 ]*(\\(\\s*\\d+(\\s*,\\s*\\d+)?\\s*\\))?");

    private static volatile DBTableOperate mInstance;

    private DBTableOperate() {
    }

    public static DBTableOperate getInstance() {
        if (mInstance == null) {
            synchronized (DBTableOperate.class) {
                if (mInstance == null) {
                    mInstance = new DBTableOperate();
                }
            }
        }
        return mInstance;
    }

    /**
     * Adds a column to an existing table. Nothing happens when the table does not exist or already
     * has the column. Existing rows get defaultValue (null: no default).
     */
    public void columnAdd(SQLiteDatabase db, String tableName, String columnName, String columnType, String defaultValue) {
        if (db == null || isBlank(tableName) || isBlank(columnName) || isBlank(columnType)) {
            return;
        }
        if (!COLUMN_TYPE.matcher(columnType.trim()).matches()) {
            LogOperate.e("columnAdd: unsupported column type " + columnType);
            return;
        }
        if (!tableExists(db, tableName) || columnExists(db, tableName, columnName)) {
            return;
        }
        // SQLite takes no bound parameters in ALTER TABLE: names are quoted as identifiers and the
        // default value as an escaped string literal.
        StringBuilder sql = new StringBuilder("ALTER TABLE ")
                .append(quoteName(tableName))
                .append(" ADD COLUMN ")
                .append(quoteName(columnName))
                .append(' ')
                .append(columnType.trim());
        if (defaultValue != null) {
            sql.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(defaultValue));
        }
        db.execSQL(sql.toString());
    }

    private boolean tableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quoteName(tableName) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (columnName.equalsIgnoreCase(cursor.getString(nameIndex))) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    private static String quoteName(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}

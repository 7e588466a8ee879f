package cc.vv.lkbasecomponent.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;

/**
 * Key-value storage of the app in SharedPreferences files: getInstance() is the app's main file,
 * getInstance(name) a file of that name. Reads without a default give "", 0, 0L or false when
 * the key is missing.
 */
public class LKSPUtil {

    private static final String SP_NAME = "lk_sp";

    private static final Map<String, LKSPUtil> INSTANCES = new HashMap<>();

    private final SharedPreferences mSp;
    /** The application the file was opened from; a new application (a new test) opens it anew. */
    private final Context mContext;

    private LKSPUtil(Context context, String spName) {
        mContext = context;
        mSp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static LKSPUtil getInstance() {
        return getInstance(SP_NAME);
    }

    public static LKSPUtil getInstance(String spName) {
        synchronized (INSTANCES) {
            LKSPUtil util = INSTANCES.get(spName);
            if (util == null || util.mContext != LKBaseApplication.getApplication()) {
                util = new LKSPUtil(LKBaseApplication.getApplication(), spName);
                INSTANCES.put(spName, util);
            }
            return util;
        }
    }

    public void put(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    /**
     * Removes every stored key.
     */
    public void clear() {
        mSp.edit().clear().apply();
    }
}

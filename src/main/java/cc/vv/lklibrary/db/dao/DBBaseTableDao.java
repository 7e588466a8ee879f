package cc.vv.lklibrary.db.dao;

import cc.vv.lklibrary.db.help.DBBaseOpenHelper;
import cc.vv.lklibrary.log.LogOperate;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base DAO of one ORMLite table. Subclasses name the table class and its id type as type
 * arguments, e.g. {@code class AccountDao extends DBBaseTableDao<AccountTable, String>}, and may use
 * mDao directly for their own queries. The methods here catch SQLException: they log it and
 * return -1, null or an empty list. Column values are always passed as bound arguments.
 */
public abstract class DBBaseTableDao<T, ID> {

    protected Dao<T, ID> mDao;

    public DBBaseTableDao(DBBaseOpenHelper helper) {
        Class<T> tableClass = resolveTableClass();
        try {
            mDao = helper.getDao(tableClass);
        } catch (SQLException e) {
            LogOperate.e("DAO creation failed: " + tableClass.getName(), e);
            throw new IllegalStateException("DAO creation failed: " + tableClass.getName(), e);
        }
    }

    /**
     * Inserts one row.
     *
     * @return rows inserted, -1 on error
     */
    public int insert(T data) {
        try {
            return mDao.create(data);
        } catch (SQLException e) {
            LogOperate.e("insert failed", e);
            return -1;
        }
    }

    /**
     * Inserts the row, or updates it when a row with the same id exists.
     *
     * @return rows changed, -1 on error
     */
    public int createOrUpdate(T data) {
        try {
            return mDao.createOrUpdate(data).getNumLinesChanged();
        } catch (SQLException e) {
            LogOperate.e("createOrUpdate failed", e);
            return -1;
        }
    }

    /**
     * @return the row with this id, or null
     */
    public T queryById(ID id) {
        if (id == null) {
            return null;
        }
        try {
            return mDao.queryForId(id);
        } catch (SQLException e) {
            LogOperate.e("queryById failed", e);
            return null;
        }
    }

    /**
     * @return all rows in table order (an ArrayList, never null)
     */
    public List<T> queryAll() {
        try {
            return mDao.queryForAll();
        } catch (SQLException e) {
            LogOperate.e("queryAll failed", e);
            return new ArrayList<>();
        }
    }

    /**
     * @return rows whose column equals value (IS NULL for a null value), never null
     */
    public List<T> queryByColumn(String column, Object value) {
        try {
            Where<T, ID> where = mDao.queryBuilder().where();
            columnEq(where, column, value);
            return where.query();
        } catch (SQLException e) {
            LogOperate.e("queryByColumn failed", e);
            return new ArrayList<>();
        }
    }

    /**
     * @return rows matching both column conditions, never null
     */
    public List<T> queryByColumnAnd(String column1, Object value1, String column2, Object value2) {
        try {
            Where<T, ID> where = mDao.queryBuilder().where();
            columnEq(where, column1, value1);
            where.and();
            columnEq(where, column2, value2);
            return where.query();
        } catch (SQLException e) {
            LogOperate.e("queryByColumnAnd failed", e);
            return new ArrayList<>();
        }
    }

    /**
     * @return rows deleted, -1 on error
     */
    public int delete(T data) {
        try {
            return mDao.delete(data);
        } catch (SQLException e) {
            LogOperate.e("delete failed", e);
            return -1;
        }
    }

    /**
     * @return rows deleted, -1 on error
     */
    public int deleteById(ID id) {
        if (id == null) {
            return 0;
        }
        try {
            return mDao.deleteById(id);
        } catch (SQLException e) {
            LogOperate.e("deleteById failed", e);
            return -1;
        }
    }

    /**
     * Empties the table.
     *
     * @return rows deleted, -1 on error
     */
    public int deleteAll() {
        try {
            return mDao.deleteBuilder().delete();
        } catch (SQLException e) {
            LogOperate.e("deleteAll failed", e);
            return -1;
        }
    }

    /**
     * @return rows deleted, -1 on error
     */
    public int deleteByColumn(String column, Object value) {
        try {
            DeleteBuilder<T, ID> builder = mDao.deleteBuilder();
            columnEq(builder.where(), column, value);
            return builder.delete();
        } catch (SQLException e) {
            LogOperate.e("deleteByColumn failed", e);
            return -1;
        }
    }

    /**
     * @return rows deleted, -1 on error
     */
    public int deleteByColumnAnd(String column1, Object value1, String column2, Object value2) {
        try {
            DeleteBuilder<T, ID> builder = mDao.deleteBuilder();
            Where<T, ID> where = builder.where();
            columnEq(where, column1, value1);
            where.and();
            columnEq(where, column2, value2);
            return builder.delete();
        } catch (SQLException e) {
            LogOperate.e("deleteByColumnAnd failed", e);
            return -1;
        }
    }

    private void columnEq(Where<T, ID> where, String column, Object value) throws SQLException {
        if (value == null) {
            where.isNull(column);
        } else {
            where.eq(column, new SelectArg(value));
        }
    }

    /**
     * The table class is the first type argument given to DBBaseTableDao by the subclass chain.
     */
    @SuppressWarnings("unchecked")
    private Class<T> resolveTableClass() {
        Class<?> clazz = getClass();
        while (clazz != null && clazz.getSuperclass() != DBBaseTableDao.class) {
            clazz = clazz.getSuperclass();
        }
        if (clazz != null) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<T>) arg;
                }
            }
        }
        throw new IllegalStateException(getClass().getName() + " must name its table class as a type argument");
    }
}

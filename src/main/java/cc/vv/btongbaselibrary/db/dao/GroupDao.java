/*
 * Caches group rows in the groupInfo table through a DAO that getInstance binds to BTDBHelper's
 * current helper. Two raw UPDATE statements change the nickname/avatar or the member count of one
 * group. updateGroup inserts a new group whole but limits an existing one to nickname and avatar.
 * create can wipe the table before a bulk insert, for a full refresh.
 */
package cc.vv.btongbaselibrary.db.dao;

import android.text.TextUtils;

import cc.vv.btongbaselibrary.db.BTDBHelper;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.lklibrary.db.dao.DBBaseTableDao;
import cc.vv.lklibrary.db.help.DBBaseOpenHelper;
import cc.vv.lklibrary.log.LogOperate;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Locale;

public class GroupDao extends DBBaseTableDao<GroupTable,String> {
    private static GroupDao mInstance;
    private static DBBaseOpenHelper mHelper;

    public GroupDao(DBBaseOpenHelper helper) {
        super(helper);
    }

    public static GroupDao getInstance(){
        DBBaseOpenHelper helper = BTDBHelper.getInstance();
        if (mInstance == null || mHelper != helper){
            synchronized (GroupDao.class){
                if (mInstance == null || mHelper != helper){
                    mInstance = new GroupDao(helper);
                    mHelper = helper;
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the number of rows changed: 0 if no group has that id, -1 for an empty groupId or a
     * SQLException.
     */
    public int updateNickAndAvatar(String groupId,String groupNick,String groupAvatar){
        int res = -1;
        try{
            //参数验证
            if (TextUtils.isEmpty(groupId)){
                return res;
            }
            String sql = "UPDATE groupInfo SET groupNick = ?, groupAvatar = ? WHERE groupId = ?";
            // A null nickname or avatar is written as an empty string, so passing null clears the
            // column rather than leaving it unchanged.
            res = mDao.updateRaw(sql,((groupNick == null)?"":groupNick),
                    ((groupAvatar == null)?"":groupAvatar),groupId);
        }catch (SQLException e){
            e.printStackTrace();
        }
        return res;
    }
    /**
     * groupId is not checked here; with a null id the WHERE clause matches nothing, since in SQL a
     * comparison with NULL is never true.
     */
    public int updateCount(String groupId, int groupCount) {
        int res = -1;
        try{
            String sql ="UPDATE groupInfo SET groupCount = ? WHERE groupId = ?";
            // The count is bound as text, e.g. 25 becomes "25", because updateRaw takes string
            // arguments.
            res = mDao.updateRaw(sql,String.valueOf(groupCount),groupId);
        } catch (SQLException e){
            e.printStackTrace();
        }
        return res;
    }
    /**
     * 增加或更新群信息,只会更新群昵称和群头像
     * @param groupTable
     */
    public int updateGroup(GroupTable groupTable) {
        // Stays -1 when an existing group is updated, whatever updateNickAndAvatar returns; only a
        // new insert yields a row count.
        int result = -1;
        try {
            // A null groupTable throws NullPointerException here, and the catch does not handle
            // it.
            GroupTable group = mDao.queryForId(groupTable.groupId);
            //没有群,直接添加
            if (group == null){
                result = mDao.create(groupTable);
            } else{
                // groupCount and any other fields of the passed row are ignored for a group that
                // already exists.
                updateNickAndAvatar(groupTable.groupId,groupTable.groupNick,groupTable.groupAvatar);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            LogOperate.e(String.format(Locale.CHINESE, "数据添加失败,原因：%s", e.getMessage()));
        }
        return result;
    }

    /**
     * Returns create's count or -1 on SQLException. With isClear true, every group row is deleted
     * before the list is stored.
     */
    public int create(boolean isClear, Collection<GroupTable> list) {
        int result = -1;
        try {
            // 删除表所有数据
            if (isClear) {
                mDao.deleteBuilder().delete();
            }
            result = mDao.create(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}

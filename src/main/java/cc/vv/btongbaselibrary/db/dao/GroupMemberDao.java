/*
 * Stores the members of each group. insert replaces a group's whole member list: it deletes that
 * group's rows with raw SQL, then creates the given rows.
 */
package cc.vv.btongbaselibrary.db.dao;

import android.text.TextUtils;

import cc.vv.btongbaselibrary.db.BTDBHelper;
import cc.vv.btongbaselibrary.db.table.GroupMemberTable;
import cc.vv.lklibrary.db.dao.DBBaseTableDao;
import cc.vv.lklibrary.db.help.DBBaseOpenHelper;

import java.sql.SQLException;
import java.util.List;

public class GroupMemberDao extends DBBaseTableDao<GroupMemberTable,String>{
    private static GroupMemberDao mInstance;
    private static DBBaseOpenHelper mHelper;

    public GroupMemberDao(DBBaseOpenHelper helper) {
        super(helper);
    }

    public static GroupMemberDao getInstance(){
        DBBaseOpenHelper helper = BTDBHelper.getInstance();
        if (mInstance == null || mHelper != helper){
            synchronized (GroupMemberDao.class){
                if (mInstance == null || mHelper != helper){
                    mInstance = new GroupMemberDao(helper);
                    mHelper = helper;
                }
            }
        }
        return mInstance;
    }

    /**
     * 给群添加人
     * @param groupId
     * @param memberTables
     * @return
     */
    public int insert(String groupId,List<GroupMemberTable> memberTables){
        // Returns the number of rows created, or -1 for an empty groupId, a null or empty list, or
        // a SQLException. An empty list leaves the old members in place. The rows are saved as
        // given, and their own groupId is not compared with the argument.
        int res = -1;
        try{
            //参数验证
            if (TextUtils.isEmpty(groupId)||memberTables == null || memberTables.isEmpty()){
                return res;
            }
            //删除群里所有人
            deleteMembers(groupId);
            //保存群里的所有人
            res = mDao.create(memberTables);
        } catch (SQLException e){e.printStackTrace();}
        return res;
    }
    /**
     * 删除群里所有人
     * @param groupId
     * @throws SQLException
     */
    private int deleteMembers(String groupId) throws SQLException {
        // Returns the number of rows deleted from groupMember for that group, and passes any
        // SQLException to the caller.
        return mDao.executeRaw("DELETE FROM groupMember WHERE groupId = ?",groupId);
    }
}

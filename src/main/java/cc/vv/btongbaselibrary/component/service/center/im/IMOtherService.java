/*
 * Keeps the local group and group-member tables in step with group objects and reads them back.
 * updateGroup and updateGroupList turn group objects into GroupTable rows and pass each member
 * list to updateGroupMember, which builds GroupMemberTable rows for GroupMemberDao.
 * assembleGroupMemberId reads those member rows back as one comma-joined string of accounts.
 * forwardeMerge turns IM messages into ForwardeMergeObj records, and all callers share one lazily
 * created instance.
 */
package cc.vv.btongbaselibrary.component.service.center.im;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.btongbaselibrary.bean.GroupListObj;
import cc.vv.btongbaselibrary.bean.group.GroupInfoObj;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.btongbaselibrary.component.service.center.im.bean.ForwardeMergeObj;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.dao.GroupMemberDao;
import cc.vv.btongbaselibrary.db.table.GroupMemberTable;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lklibrary.log.LogOperate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描    述：其他Service实现
 */

public class IMOtherService {
    private static IMOtherService mInstance;
    private IMOtherService() {
        super();
    }

    /**
     * The null check runs twice, outside and inside the class lock, so the lock is only taken
     * while the instance is still missing and racing first calls still build it once.
     */
    public static IMOtherService getInstance() {
        if (mInstance == null) {
            synchronized (IMOtherService.class) {
                if (mInstance == null) {
                    mInstance = new IMOtherService();
                }
            }
        }
        return mInstance;
    }



    /**
     * 描述：拼接讨论组成员的Id
     *
     * @param groupId 组id
     * @return 以逗号分隔的成员账号
     */
    public String assembleGroupMemberId(String groupId) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(groupId)) {
            // Each member row stored for the group adds its account plus a comma, so accounts "a"
            // and "b" build "a,b,".
            Iterator<GroupMemberTable> iterator = GroupMemberDao.getInstance().queryByColumn("groupId", groupId)
                    .iterator();
            while (iterator.hasNext()) {
                sb.append(String.format("%s,", iterator.next().account));
            }
            LogOperate.eT("aaaaaa", sb.toString());
        }
        // Drops the one trailing comma, turning "a,b," into "a,b"; an empty or null group id, or a
        // group with no member rows, returns "".
        return sb.toString().endsWith(",") ? sb.subSequence(0, sb.length() - 1).toString() : sb.toString();
    }

    /**
     * 描述：更新我的群组
     *
     * @param obj
     */
    public void updateGroup(GroupInfoObj obj) {
        // obj must not be null; its id keys both the group row and the member rows written after
        // it.
        GroupTable table = new GroupTable(obj.id, obj.name, obj.faceUrl, obj.affiliationsCount);
        GroupDao.getInstance().createOrUpdate(table);
        updateGroupMember(obj.id, obj.groupUserList);
    }

    private void updateGroupMember(String groupId, ArrayList<GroupMemberObj> groupUserList) {
        // A null or empty list writes nothing, so stored member rows for the group are not touched
        // here.
        if (groupUserList == null || groupUserList.isEmpty()) {
            return;
        }
        List<GroupMemberTable> memberTables = new ArrayList<>();
        for (GroupMemberObj memberObj : groupUserList) {
            GroupMemberTable memberTable = new GroupMemberTable();
            memberTable.groupId = groupId;
            // A null entry still adds a row, carrying only the group id with account, nick and
            // avatar unset.
            if (memberObj != null) {
                memberTable.account = String.valueOf(memberObj.id);
                memberTable.nick = memberObj.nick;
                memberTable.avatar = memberObj.faceUrl;
            }
            memberTables.add(memberTable);
        }
        GroupMemberDao.getInstance().insert(groupId, memberTables);
    }


    /**
     * 描述：更新所有的我的群组
     *
     * @param mlist
     */
    public void updateGroupList(List<GroupListObj> mlist) {
        // All group rows are deleted before the null check, so a null or empty list leaves the
        // group table empty rather than unchanged.
        GroupDao.getInstance().deleteAll();
        if (mlist == null || mlist.isEmpty()) {
            return;
        }

        for (GroupListObj obj : mlist) {
            GroupTable table = new GroupTable(obj.id, obj.name, obj.faceUrl, obj.count);
            GroupDao.getInstance().createOrUpdate(table);
            updateGroupMember(obj.id, obj.groupUserList);
        }
    }

    @NonNull
    public ArrayList<ForwardeMergeObj> forwardeMerge(@NonNull List<LKIMMessage> mlist) {
        ArrayList<ForwardeMergeObj> objs = new ArrayList<>();
        for (LKIMMessage message : mlist) {
            ForwardeMergeObj obj = new ForwardeMergeObj();
            obj.initData(message);
            // Inserting at index 0 reverses the order: messages [m1, m2, m3] come out as [m3, m2,
            // m1].
            objs.add(0, obj);
        }
        return objs;
    }
}

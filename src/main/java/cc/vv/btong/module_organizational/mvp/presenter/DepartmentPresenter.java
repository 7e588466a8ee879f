/*
 * Backs a department browsing and contact picking screen. It posts the department id, the current
 * user id and choiceContacts to the department list endpoint, then hands the result to the view or
 * tells it there is no data or an error. It also offers list helpers the screen uses for selection
 * state, matching contacts by passportId and departments by deptId, and a step that writes
 * contacts into the local account table. The helpers keep no state of their own; they read and
 * change the lists the caller passes in.
 */
package cc.vv.btong.module_organizational.mvp.presenter;

import android.text.TextUtils;

import cc.vv.btong.module_organizational.api.BtongApi;
import cc.vv.btong.module_organizational.bean.DepartmentListObj;
import cc.vv.btong.module_organizational.mvp.contract.DepartmentContract;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.contacts.DeptObj;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartmentPresenter extends DepartmentContract.Presenter {

    @Override
    public void querySubDeptList(String deptId, String choiceContacts) {
        // Returns quietly when no view is attached or deptId is empty; choiceContacts is not
        // checked and is sent as given.
        if (mView == null || TextUtils.isEmpty(deptId)) {
            return;
        }

        String userId = UserManager.getUserId();

        Map<String, String> maps = new HashMap<>();
        maps.put("deptId", deptId);
        maps.put("userId", userId);
        maps.put("choiceContacts", choiceContacts);

        // The callback is built from the context cast to LKBaseActivity, so this presenter expects
        // to be attached to such an activity; the body is sent form-encoded.
        LKHttp.post(BtongApi.DEPT_LIST, maps, DepartmentListObj.class, new BTongBaseActivity.BtCallBack<DepartmentListObj>((LKBaseActivity) mContext) {
            @Override
            public void onSuccess(String requestId, DepartmentListObj response) {
                super.onSuccess(requestId, response);

                // The view may have detached while the request was in flight, so each callback
                // checks it again before use.
                if (mView == null) {
                    return;
                }

                if (response.data != null) {
                    // Either list being non-null is enough to show the result, even if both are
                    // empty; showNoData is used only when data is null or both lists are null.
                    if (response.data.deptDTOList != null || response.data.memberListDTOList != null) {
                        mView.getSubDeptList(response.data);
                    } else {
                        mView.showNoData();
                    }
                } else {
                    mView.showNoData();
                }
            }

            @Override
            public void onFailure(String requestId, boolean isRunning, String error) {
                super.onFailure(requestId, isRunning, error);

                if (mView == null) {
                    return;
                }

                mView.showRequestError(error);
            }

        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 更新数据库联系人
     */
    @Override
    public void updateAccountTable(List<ContactsObj> contactsObjs) {
        // Each contact is converted to an AccountTable row and passed to createOrUpdate; a null or
        // empty list writes nothing.
        if (contactsObjs != null && contactsObjs.size() > 0) {
            for (ContactsObj contactsObj : contactsObjs) {

                AccountTable table = null;
                try {
                    table = objConvert(contactsObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AccountDao.getInstance().createOrUpdate(table);
            }
        }
    }

    /**
     * Copies passportId, name, profile, memberId and position into a new account row; other
     * contact fields are not stored.
     */
    private AccountTable objConvert(ContactsObj contactsObj) {
        return new AccountTable(contactsObj.passportId, contactsObj.name,
                contactsObj.profile, contactsObj.memberId, contactsObj.position);
    }

    @Override
    public boolean isContainsObj(List<ContactsObj> contactsObjs, ContactsObj contactsObj) {
        // Matching is by passportId only, so two different objects for the same person count as
        // contained; list elements need a non-null passportId.
        if (contactsObjs != null && contactsObjs.size() > 0 && contactsObj != null) {
            for (ContactsObj obj : contactsObjs) {
                if (obj.passportId.equals(contactsObj.passportId)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void removeObj(List<ContactsObj> contactsObjs, ContactsObj contactsObj) {
        if (contactsObjs != null && contactsObjs.size() > 0 && contactsObj != null) {
            ContactsObj find = null;
            // The loop does not stop at a match, so when several elements share the passportId
            // only the last one is removed.
            for (ContactsObj obj : contactsObjs) {
                if (obj.passportId.equals(contactsObj.passportId)) {
                    find = obj;
                }
            }

            contactsObjs.remove(find);
        }
    }

    /**
     * 默认选中
     */
    public boolean isDefaultSel(List<ContactsObj> selectData, ContactsObj contactsObj) {
        // Same passportId test as isContainsObj, applied to the preselected list.
        if (selectData != null && selectData.size() > 0 && contactsObj != null) {
            for (ContactsObj obj : selectData) {
                if (obj.passportId.equals(contactsObj.passportId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取该部门下的所有人数
     */
    public int getDeptMemberCount(List<DeptObj> deptObjs) {
        // Adds up memberCount across the given departments, so counts 3 and 5 give 8; the list
        // must not be null because size() is read before any check.
        int sum = 0;
        int size = deptObjs.size();
        if (size > 0) {
            for (DeptObj deptObj : deptObjs) {
                sum += deptObj.memberCount;
            }
        }

        return sum;
    }

    /**
     * 是否包含该部门在集合里面
     */
    public boolean isContainsDept(List<DeptObj> mSubDeptData, DeptObj deptObj) {
        if (mSubDeptData != null && mSubDeptData.size() > 0 && deptObj != null) {
            for (DeptObj dept : mSubDeptData) {
                if (dept.deptId.equals(deptObj.deptId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 从集合里面移除该部门
     */
    public void removeDept(List<DeptObj> mSubDeptData, DeptObj deptObj) {
        if (mSubDeptData != null && mSubDeptData.size() > 0 && deptObj != null) {
            DeptObj findDept = null;
            // Stops at the first deptId match, so only one entry is removed even if the list holds
            // duplicates.
            for (DeptObj dept : mSubDeptData) {
                if (dept.deptId.equals(deptObj.deptId)) {
                    findDept = dept;
                    break;
                }
            }

            mSubDeptData.remove(findDept);
        }
    }

    /**
     * 从成员中删除指定成员
     */
    public static List<ContactsObj> removeAssignMember(List<ContactsObj> goneMembers, List<ContactsObj> members) {
        // Collects every member whose passportId equals any gone member's, then removes them all
        // at once after the loops, since removing inside the foreach over members would throw
        // ConcurrentModificationException. For example, members a, b, c with gone member b leaves
        // a, c. The list passed in is changed in place and also returned; with no gone members it
        // comes back untouched.
        if (goneMembers != null && goneMembers.size() > 0) {
            List<ContactsObj> toRemove = new ArrayList<>();
            for (ContactsObj contactsObj : goneMembers) {
                for (ContactsObj member : members) {
                    if (contactsObj.passportId.equals(member.passportId)) {
                        toRemove.add(member);
                    }
                }
            }

            members.removeAll(toRemove);
        }

        return members;
    }

}

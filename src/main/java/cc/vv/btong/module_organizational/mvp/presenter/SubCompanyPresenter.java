/*
 * Loads one company's sub-companies, departments and members from the server for the logged-in
 * user and passes them to the view. It also offers list helpers that match, remove and count
 * contacts and departments. querySubCompanyList posts a form request and sends the answer to
 * showNoData, subCompanyList or showRequestError. Each callback checks mView again, because it may
 * be null by the time the answer arrives. Contacts are matched by passportId and departments by
 * deptId, and the remove helpers change the caller's list in place. updateAccountTable writes
 * named contacts into the local account table.
 */
package cc.vv.btong.module_organizational.mvp.presenter;

import android.text.TextUtils;

import cc.vv.btong.module_organizational.api.BtongApi;
import cc.vv.btong.module_organizational.bean.SubCompanyListObj;
import cc.vv.btong.module_organizational.mvp.contract.SubCompanyContract;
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
import cc.vv.lklibrary.log.LogOperate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubCompanyPresenter extends SubCompanyContract.Presenter {

    @Override
    public void querySubCompanyList(String companyId, String choiceContacts) {
        // With no view there is nowhere to show a result, and an empty companyId leaves nothing to
        // query, so no request is sent.
        if (mView == null||TextUtils.isEmpty(companyId)){
            return;
        }
        String userId =  UserManager.getUserId();

        Map<String, Object> subMap = new HashMap<>();
        // companyId is always the logged-in user's company; the company whose contents are wanted
        // goes in needQueryCompanyId.
        subMap.put("companyId", UserManager.getCompanyId());
        subMap.put("needQueryCompanyId", companyId);
        subMap.put("userId", userId);
        subMap.put("choiceContacts", choiceContacts);
        LKHttp.post(BtongApi.SUB_COMPANY_LIST,
                subMap, SubCompanyListObj.class,
                new BTongBaseActivity.BtCallBack<SubCompanyListObj>((LKBaseActivity) mContext){
                    @Override
                    public void onSuccess(String tag, SubCompanyListObj response) {
                        super.onSuccess(tag, response);
                        if (mView == null){
                            return;
                        }

                        if (response.data !=null){
                            // A missing data object, or one whose three lists are all null, counts
                            // as empty; a data object with even one non-null list, though empty,
                            // still goes to subCompanyList.
                            if (response.data.subCompanyDTOList == null
                                    && response.data.deptListDTOList == null
                                    && response.data.memberListDTOList==null){
                                mView.showNoData();
                            }else {
                                mView.subCompanyList(response.data);
                            }
                        }else {
                            mView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String ret_code, boolean isNet, String msg) {
                        super.onFailure(ret_code, isNet, msg);
                        if (mView == null){
                            return;
                        }
                        mView.showRequestError(msg);
                    }
                }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    @Override
    public void updateAccountTable(List<ContactsObj> data) {

        // A null or empty list does nothing; each contact is converted inside its own try, so a
        // failing entry is logged and the loop moves on to the rest.
        if (data != null && data.size()>0){
            for (ContactsObj contactsObj : data) {
                //存入数据库
                AccountTable account = null;
                try {
                    // Contacts with no name are not stored, since account stays null for them.
                    if (!TextUtils.isEmpty(contactsObj.name)){
                        account =
                                objConvert(contactsObj);
                    }
                } catch (Exception e) {
                    LogOperate.e("对象转换异常",e);
                    e.printStackTrace();
                }
                if (account != null){
                    AccountDao.getInstance().createOrUpdate(account);
                }

            }
        }
    }

    private AccountTable objConvert(ContactsObj obj) {
        // Copies passportId, name, profile, memberId and position, in that constructor order, into
        // a new table row.
        return new AccountTable(obj.passportId,
                obj.name, obj.profile, obj.memberId, obj.position);
    }

    /**
     * 是否包含其中
     */
    public boolean isContainsObj(List<ContactsObj> contactsObjList, ContactsObj member){
        // Returns true at the first entry whose passportId equals the member's; a null member or a
        // null or empty list gives false. Each entry in the list must have a non-null passportId.
        if (contactsObjList != null && contactsObjList.size()>0) {
            if (member != null) {
                for (ContactsObj contactsObj : contactsObjList) {
                    if (contactsObj.passportId.equals(member.passportId)){
                        return  true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * 删除obj
     */
    public void removeObj(List<ContactsObj> contactsObjList,
                    ContactsObj member){
        if (contactsObjList != null && contactsObjList.size()>0) {
            if (member != null) {
                // The loop keeps the last match, so if several entries share the passportId only
                // that one is removed. With no match, remove gets null, which leaves a list
                // holding no null entries unchanged.
                ContactsObj contactsObj1 = null;
                for (ContactsObj contactsObj : contactsObjList) {
                    if (contactsObj.passportId.equals(member.passportId)){
                        contactsObj1 = contactsObj;
                    }
                }
                contactsObjList.remove(contactsObj1);
            }

        }
    }

    /**
     * 是否默认选中
     */
    public boolean isDefaultSel(List<ContactsObj> defaultSele,ContactsObj member) {
        // Same passportId test as isContainsObj, applied to the default-selection list.
        if (defaultSele != null && defaultSele.size()>0) {
            if (member != null) {
                for (ContactsObj contactsObj : defaultSele) {
                    if (contactsObj.passportId.equals(member.passportId)){
                        return  true;
                    }
                }
            }

        }
        return  false;
    }

    /**
     * 是否包含目标部门
     */
    public boolean isContainsDept(List<DeptObj> selectDeptDTOs, DeptObj dept) {
        // Departments match when their deptId strings are equal; a null dept or a null or empty
        // list gives false.
        if (selectDeptDTOs != null && selectDeptDTOs.size()>0) {
            if (dept != null) {
                for (DeptObj deptObj : selectDeptDTOs) {
                    if (deptObj.deptId.equals(dept.deptId)){
                        return  true;
                    }
                }
            }

        }
        return false;

    }
    /**
     * 删除部门
     */
    public void removeDept(List<DeptObj> selectDeptDTOs, DeptObj dept) {
        if (selectDeptDTOs != null && selectDeptDTOs.size()>0) {
            if (dept != null) {
                // As in removeObj, only the last department with the same deptId is removed, and a
                // miss passes null to remove.
                DeptObj deptObjl = null;
                for (DeptObj deptObj : selectDeptDTOs) {
                    if (deptObj.deptId.equals(dept.deptId)){
                        deptObjl = deptObj;
                    }
                }
                selectDeptDTOs.remove(deptObjl);
            }

        }


    }

    /**
     * 部门总人数
     */
    public int getDeptMemberCount(List<DeptObj> selectDeptDTOs) {
        // Adds up memberCount, e.g. departments of 3 and 5 members give 8; an empty list gives 0,
        // but the list itself must not be null.
        int count = 0 ;
        if (selectDeptDTOs.size()>0){
            for (DeptObj selectDeptDTO : selectDeptDTOs) {
                count += selectDeptDTO.memberCount;
            }
        }
        return count;
    }

    /**
     * Drops from choiceMember each contact whose passportId appears in selMembers and returns that
     * same changed list. For example, selMembers {A} and choiceMember {A, B} give {B}, and a null
     * or empty selMembers returns it untouched.
     */
    public List<ContactsObj> removeAssignMember(List<ContactsObj> selMembers,
                                                List<ContactsObj> choiceMember){
        if (selMembers != null && selMembers.size()>0) {
            // Matches are collected first and removed after both loops, since removing from
            // choiceMember while iterating it would throw ConcurrentModificationException.
            List<ContactsObj> removes = new ArrayList<>();
            for (ContactsObj goneMember : selMembers) {
                for (ContactsObj member : choiceMember) {
                    if (goneMember.passportId.equals(member.passportId)){
                        removes.add(member);
                    }
                }
            }
            choiceMember.removeAll(removes);
        }
        return choiceMember;
    }

}

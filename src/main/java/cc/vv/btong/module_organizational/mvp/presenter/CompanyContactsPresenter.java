/*
 * Loads the signed-in member's company directory over HTTP and the locally stored pinned contacts,
 * and hands both to the attached view. The network path posts the member id as a form and saves
 * the returned company id in shared preferences. It maps empty data to showNoData and failures to
 * showRequestError. The pinned path converts each top-contacts row into a ContactsObj and stars it
 * when the attention table holds its account. The other helpers filter ContactsObj lists by
 * passportId.
 */
package cc.vv.btong.module_organizational.mvp.presenter;

import cc.vv.btong.module_organizational.api.BtongApi;
import cc.vv.btong.module_organizational.bean.CompanyContactsObj;
import cc.vv.btong.module_organizational.mvp.contract.CompanyContactsContract;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.contacts.DeptObj;
import cc.vv.btongbaselibrary.db.dao.AttentionDao;
import cc.vv.btongbaselibrary.db.dao.TopContactsDao;
import cc.vv.btongbaselibrary.db.table.TopContactsTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业通讯录获取逻辑处理
 */

public class CompanyContactsPresenter extends CompanyContactsContract.Presenter {

    @Override
    public void getCompanyContact(final boolean isShowLoading) {
        String memberId = UserManager.getMemberId();
        Map<String, String> map = new HashMap<>();
        map.put("memberId", memberId);
        LKHttp.post(BtongApi.COMPANY_CONTACTS,
                map,
                CompanyContactsObj.class,
                new BTongBaseActivity.BtCallBack<CompanyContactsObj>((LKBaseActivity) mContext) {
                    @Override
                    public void onSuccess(String message, CompanyContactsObj dataObj) {
                        super.onSuccess(message, dataObj);
                        // The response arrives after the request has gone out, so the view may be
                        // gone by then; a null mView drops the result.
                        if (mView == null) return;
                        // A response with no data or no companyId counts as empty, and the company
                        // id is saved only when the view also gets the data.
                        if (dataObj.data != null && dataObj.data.companyId != null) {
                            mView.getCompanyContact(dataObj.data);
                            //保存企业id
                            LKSPUtil.getInstance().put("key_company_id", dataObj.data.companyId);
                        } else {
                            mView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String error, boolean isNetError, String message) {
                        super.onFailure(error, isNetError, message);
                        if (mView == null) return;
                        mView.showRequestError(message);
                    }
                },
                isShowLoading,
                new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    //查询置顶联系人
    @Override
    public void queryTopContacts() {
        // The list keeps the DAO's descending order; a null or empty result gives the view an
        // empty list.
        List<TopContactsTable> tableList = TopContactsDao.getInstance().queryAllDesc();
        List<ContactsObj> contactsObjList = new ArrayList<>();
        if (tableList != null && tableList.size() > 0) {
            for (TopContactsTable table : tableList) {
                ContactsObj contactsObj = null;
                // A row whose conversion throws is still added, as null, so the list can contain
                // null entries.
                try {
                    contactsObj = convertObj(table);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                contactsObjList.add(contactsObj);
            }
        }
        // This runs synchronously and, unlike the HTTP callbacks, does not check mView, so it
        // needs an attached view.
        mView.returnTopContacts(contactsObjList);
    }

    private ContactsObj convertObj(TopContactsTable table) {
        ContactsObj obj = new ContactsObj();
        obj.passportId = table.account;
        obj.memberId = table.memberId;
        obj.name = table.nick;
        obj.profile = table.avatar;
        obj.position = table.position;
        obj.mobile = table.mobile;
        // state is "1" when the attention table holds the account and "0" otherwise, with one DAO
        // lookup for each row.
        obj.state = isStar(table.account);
        return obj;
    }

    //是否为关注联系人，"1"是，"0"否
    private String isStar(String account) {
        if (AttentionDao.getInstance().queryById(account) != null) {
            return "1";
        } else {
            return "0";
        }
    }

    //计算出部门下面的总人数
    public int getDeptMemberCount(List<DeptObj> dataBeans) {
        int count = 0;
        int size = dataBeans.size();
        if (size > 0) {
            for (DeptObj obj : dataBeans) {
                count += obj.memberCount;
            }
            return count;
        }
        return count;
    }

    //判断集合中是否包含当前项
    public boolean isContainsObj(List<ContactsObj> contactsObjs, ContactsObj obj) {
        if (contactsObjs != null && contactsObjs.size() > 0 && obj != null) {
            for (ContactsObj contactsObj : contactsObjs) {
                if (contactsObj.passportId.equals(obj.passportId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes at most one entry. With several passportId matches the last one found is removed;
     * with no match, remove(null) removes nothing unless the list holds a null.
     */
    public void removeObj(List<ContactsObj> contactsObjs, ContactsObj obj) {
        if (contactsObjs != null && contactsObjs.size() > 0 && obj != null) {
            ContactsObj delObj = null;
            for (ContactsObj contactsObj : contactsObjs) {
                if (contactsObj.passportId.equals(obj.passportId)) {
                    delObj = contactsObj;
                }
            }
            contactsObjs.remove(delObj);
        }
    }

    /**
     * Drops from dataBeans every entry whose passportId appears in memberList and returns that
     * same, now changed, list. For example, memberList [A] and dataBeans [A, B] leave [B]. An
     * empty or null memberList returns dataBeans untouched.
     */
    public List<ContactsObj> removeAssignMember(List<ContactsObj> memberList, List<ContactsObj> dataBeans) {
        if (memberList != null && memberList.size() > 0) {
            List<ContactsObj> list = new ArrayList<>();
            for (ContactsObj topContactsObj : memberList) {
                for (ContactsObj obj : dataBeans) {
                    if (topContactsObj.passportId.equals(obj.passportId)) {
                        list.add(obj);
                    }
                }
            }
            // Matches are collected first and removed afterwards, because removing from dataBeans
            // while iterating over it would throw ConcurrentModificationException.
            dataBeans.removeAll(list);
        }

        return dataBeans;
    }

    //置顶联系人中删除指定联系人
    public void deleteSingle(String account) {
        // The key is the account, the same value that convertObj copies into passportId.
        TopContactsDao.getInstance().deleteById(account);
    }
}

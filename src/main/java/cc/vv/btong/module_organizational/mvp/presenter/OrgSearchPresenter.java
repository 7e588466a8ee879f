/*
 * Runs an organization search for a keyword within the current company and passes the matches to
 * the view; member matches are also cached in the local account table. The request combines the
 * member id from UserManager with the company id read from shared preferences. Member removal is
 * delegated to the static helper in DepartmentPresenter.
 */
package cc.vv.btong.module_organizational.mvp.presenter;

import android.text.TextUtils;

import cc.vv.btong.module_organizational.api.BtongApi;
import cc.vv.btong.module_organizational.bean.OrgSearchObj;
import cc.vv.btong.module_organizational.mvp.contract.OrgSearchContract;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;
import cc.vv.lklibrary.log.LogOperate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索presenter
 */
public class OrgSearchPresenter extends OrgSearchContract.Presenter {

    @Override
    public void orgSearch(String keyword) {
        // A null or empty keyword, or a missing view, skips the request; a keyword of only spaces
        // is still sent.
        if (mView == null || TextUtils.isEmpty(keyword)) {
            return;
        }

        String memberId = UserManager.getMemberId();
        // Read from preferences under key_company_id, and sent as whatever value that read
        // returns.
        String companyId = LKSPUtil.getInstance().getString("key_company_id");

        Map<String, String> maps = new HashMap<>();
        maps.put("memberId", memberId);
        maps.put("companyId", companyId);
        maps.put("keyword", keyword);

        LKHttp.post(BtongApi.SEARCH, maps, OrgSearchObj.class, new BTongBaseActivity.BtCallBack<OrgSearchObj>((LKBaseActivity) mContext) {
            @Override
            public void onSuccess(String requestId, OrgSearchObj response) {
                super.onSuccess(requestId, response);

                if (mView == null) {
                    return;
                }

                if (response.data != null) {
                    // Results are shown when either the group list or the member list is non-null.
                    // Only members are written to the local account table, only from a non-empty
                    // list, and only after the view has been updated.
                    if (response.data.myGroupDTOList != null || response.data.memberListDTOList != null) {
                        mView.returnSearchResult(response.data);

                        // 更新本地数据库
                        if (response.data.memberListDTOList != null && response.data.memberListDTOList.size() > 0) {
                            updateAccountTable(response.data.memberListDTOList);
                        }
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

    public List<ContactsObj> removeAssignMember(List<ContactsObj> goneMembers, List<ContactsObj> members) {
        // Same in-place removal by passportId as DepartmentPresenter.removeAssignMember; the
        // members list is changed and returned.
        return DepartmentPresenter.removeAssignMember(goneMembers, members);
    }

    /**
     * 更新数据库联系人
     */
    public void updateAccountTable(List<ContactsObj> contactsObjs) {
        // Same conversion and createOrUpdate as the department screen, except that conversion
        // errors are also logged through LogOperate.
        if (contactsObjs != null && contactsObjs.size() > 0) {
            for (ContactsObj contactsObj : contactsObjs) {

                AccountTable table = null;
                try {
                    table = objConvert(contactsObj);
                } catch (Exception e) {
                    LogOperate.e("对象转换异常", e);
                    e.printStackTrace();
                }

                AccountDao.getInstance().createOrUpdate(table);
            }
        }
    }

    /**
     * Keeps only passportId, name, profile, memberId and position.
     */
    private AccountTable objConvert(ContactsObj contactsObj) {
        return new AccountTable(contactsObj.passportId, contactsObj.name,
                contactsObj.profile, contactsObj.memberId, contactsObj.position);
    }

}

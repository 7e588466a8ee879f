/*
 * Loads a member's contact details over HTTP and stores contact and decoration values locally.
 * Both queries post the member id and the signed-in user's id as a form, and the group variant
 * also sends group and target ids. Both hand the whole response to the view, not just its data.
 * updateAccountTable writes a DataBean and a follow state to the account table and stores the
 * decoration image and expiry in preferences.
 */
package cc.vv.btong.module_organizational.mvp.presenter;

import android.text.TextUtils;

import cc.vv.btong.module_organizational.api.BtongApi;
import cc.vv.btong.module_organizational.bean.ContactInformationObj;
import cc.vv.btong.module_organizational.mvp.contract.ContactsInfoContract;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import java.util.HashMap;
import java.util.Map;

/**
 * description：联系人信息相关逻辑处理
 */

public class ContactsInfoPresenter extends ContactsInfoContract.Presenter {
    @Override
    public void queryContactsInfo(final String memberId) {
        // An empty member id or a detached view ends the call with no request and no callback.
        if (TextUtils.isEmpty(memberId) || mView == null) return;
        String userId = UserManager.getUserId();
        Map<String, String> map = new HashMap<>();
        map.put("memberId", memberId);
        // userId is the signed-in user, sent alongside the member being viewed.
        map.put("userId", userId);
        LKHttp.post(BtongApi.CONTACTS_INFO,
                map,
                ContactInformationObj.class,
                new BTongBaseActivity.BtCallBack<ContactInformationObj>((LKBaseActivity) mContext) {
                    @Override
                    public void onSuccess(String message, ContactInformationObj obj) {
                        super.onSuccess(message, obj);
                        if (mView == null) return;
                        if (obj.data != null) {
                            // The full response object is passed, so the view reads data itself; a
                            // null data field goes to showNoData.
                            mView.getContactsInfo(obj);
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
                true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    @Override
    public void queryContactsInfo(String memberId, String groupId, String targetId) {
        // Only memberId is checked; groupId and targetId go into the map as given, even when they
        // are null or empty.
        if (TextUtils.isEmpty(memberId) || mView == null) return;
        String userId = UserManager.getUserId();
        Map<String, String> map = new HashMap<>();
        map.put("memberId", memberId);
        map.put("userId", userId);
        map.put("groupId", groupId);
        map.put("targetId", targetId);
        LKHttp.post(BtongApi.CONTACTS_INFO,
                map,
                ContactInformationObj.class,
                new BTongBaseActivity.BtCallBack<ContactInformationObj>((LKBaseActivity) mContext) {
                    @Override
                    public void onSuccess(String message, ContactInformationObj obj) {
                        super.onSuccess(message, obj);
                        if (mView == null) return;
                        if (obj.data != null) {
                            mView.getContactsInfo(obj);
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
                true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    @Override
    public void updateAccountTable(ContactInformationObj.DataBean obj, String followState) {
        if (obj == null || TextUtils.isEmpty(followState)) return;
        // The follow state is stored exactly as passed, together with the contact's passport id,
        // name, profile and position.
        AccountTable accountTable = new AccountTable(obj.passportId, obj.name, obj.profile, followState, obj.position);
        AccountDao.getInstance().createOrUpdate(accountTable);

        if (obj.decoration != null) {
            // The keys are prefixed with the signed-in user's id, not the contact's passportId, so
            // every call overwrites the same two entries for that user.
            LKSPUtil.getInstance().put(UserManager.getUserId() + "PENDANTURL", obj.decoration.img);
            // expire is stored as its decimal string.
            LKSPUtil.getInstance().put(UserManager.getUserId() + "FAILURETIME", String.valueOf(obj.decoration.expire));
        } else {
            // With no decoration, both entries are reset to an empty image and an expiry of "0",
            // so values from an earlier call do not remain.
            LKSPUtil.getInstance().put(UserManager.getUserId() + "PENDANTURL", "");
            LKSPUtil.getInstance().put(UserManager.getUserId() + "FAILURETIME", String.valueOf(0));
        }
    }
}

/*
 * Backs the call records screen with two paged GET requests, one for call records and one for a
 * contact dial search, each delivering its data object to the view. A helper turns a record's
 * member list into ContactsObj entries, leaving out the signed-in user. Each search request adds
 * the current company and member ids from UserManager. Both requests cast mContext to
 * LKBaseActivity and skip view updates once mView is null.
 */
package cc.vv.btong.module_voip.mvp.presenter;

import android.text.TextUtils;

import cc.vv.btong.module_voip.api.BtongApi;
import cc.vv.btong.module_voip.bean.VoipDialSearchObj;
import cc.vv.btong.module_voip.bean.VoipRecordObj;
import cc.vv.btong.module_voip.mvp.contract.VoipRecordContract;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;
import cc.vv.lklibrary.log.LogOperate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoipRecordPresenter extends VoipRecordContract.Presenter {
    @Override
    public void queryCallRecord(int no, int size) {
        Map<String, String> map = new HashMap<>();
        // Page number and size are sent as strings, so no 2 and size 20 send currentPage=2 and
        // pageSize=20.
        map.put("currentPage", no + "");
        map.put("pageSize", size + "");

        // false goes into the argument that the other requests set to true.
        LKHttp.get(BtongApi.CALL_RECORDS, map, VoipRecordObj.class, new BTongBaseActivity.BtCallBack<VoipRecordObj>((LKBaseActivity) mContext) {
            @Override
            protected void onComplete(String url, String result, VoipRecordObj obj) {
                super.onComplete(url, result, obj);
                LogOperate.i(result);

                if (mView == null) return;
                // Null data gives no view callback here, unlike the search request, which shows
                // the no-data state.
                if (obj.data != null) {
                    mView.returnCallRecord(obj.data);
                }
            }

            @Override
            protected boolean onGetBadCode(String url, VoipRecordObj obj, int badCode) {
                LogOperate.e(badCode + " == 请求出错  -->> " + obj.statusMessage);
                // The status message is shown and toasted only with a view attached; the base
                // handler decides the return value.
                if (mView != null) {
                    mView.showRequestError(obj.statusMessage);
                    LKToastUtil.showToastShort(obj.statusMessage);
                }
                return super.onGetBadCode(url, obj, badCode);
            }

            @Override
            public void onFailure(String url, boolean isBadNet, String err) {
                super.onFailure(url, isBadNet, err);

                if (mView == null) return;
                mView.showRequestError(err);
            }
        }, false, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    @Override
    public void queryDialSearch(String key, int no, int size) {
        // A null or empty keyword returns before any request, so the view gets no callback at all.
        if (TextUtils.isEmpty(key)) return;
        Map<String, String> map = new HashMap<>();
        map.put("keyword", key);
        // This endpoint pages with "page" rather than the "currentPage" used for call records, and
        // type is always "contract".
        map.put("page", no + "");
        map.put("pageSize", size + "");
        map.put("type", "contract");
        map.put("orgId", UserManager.getCompanyId());
        map.put("memberId", UserManager.getMemberId());

        LKHttp.get(BtongApi.SEARCH, map, VoipDialSearchObj.class, new BTongBaseActivity.BtCallBack<VoipDialSearchObj>((LKBaseActivity) mContext) {
            @Override
            protected void onComplete(String url, String result, VoipDialSearchObj obj) {
                super.onComplete(url, result, obj);
                if (mView == null) return;

                if (obj.data != null) {
                    mView.returnSesrchResult(obj.data);
                } else {
                    mView.showNoData();
                }
            }

            @Override
            protected boolean onGetBadCode(String url, VoipDialSearchObj obj, int badCode) {
                LogOperate.e(badCode + " == " + obj.statusMessage);
                // The toast shows the status code followed by the message, whether or not a view
                // is attached.
                LKToastUtil.showToastShort(badCode + " == " + obj.statusMessage);
                return super.onGetBadCode(url, obj, badCode);
            }

            @Override
            public void onFailure(String url, boolean isBadNet, String err) {
                // Returning here also skips the base onFailure when the view is gone; with a view
                // attached, the error is shown before the base handler runs.
                if (mView == null) return;

                mView.showRequestError(err);
                super.onFailure(url, isBadNet, err);
            }
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * Drops the signed-in user by comparing UserManager.getUserId with each converted passportId,
     * so three members including the user yield two contacts; a null or empty list returns an
     * empty list.
     */
    public List<ContactsObj> convertToContactsObj(List<VoipRecordObj.DataBean.RecordsBean.MemberListBean> list) {
        List<ContactsObj> convertList = new ArrayList<>();

        if (list != null && list.size() > 0) {
            ContactsObj obj;
            for (VoipRecordObj.DataBean.RecordsBean.MemberListBean bean : list) {
                obj = convertObj(bean);
                // TextUtils.equals treats two nulls as equal, so a null bean's empty contact is
                // dropped when getUserId is also null and kept otherwise.
                if (TextUtils.equals(UserManager.getUserId(), obj.passportId)) {
                    continue;
                }
                
                convertList.add(obj);
            }
        }

        return convertList;
    }

    /**
     * A null member becomes an empty ContactsObj, so the caller's loop can read passportId without
     * a null check; otherwise passportId, name, avatar as profile, and mobile are copied.
     */
    private ContactsObj convertObj(VoipRecordObj.DataBean.RecordsBean.MemberListBean bean) {
        if (bean == null) return new ContactsObj();

        ContactsObj obj = new ContactsObj();
        obj.passportId = bean.passportId;
        obj.name = bean.name;
        obj.profile = bean.avatar;
        obj.mobile = bean.mobile;
        return obj;
    }
}

/*
 * Fetches one company's profile by posting its id as a form. It passes the response data to the
 * attached view, or reports no data or the failure message.
 */
package cc.vv.btong.module_organizational.mvp.presenter;

import android.text.TextUtils;

import cc.vv.btong.module_organizational.api.BtongApi;
import cc.vv.btong.module_organizational.bean.EnterpriseInformationObj;
import cc.vv.btong.module_organizational.mvp.contract.CompanyInfoContract;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import java.util.HashMap;
import java.util.Map;

/**
 * description：企业信息相关逻辑处理
 */

public class CompanyInfoPresenter extends CompanyInfoContract.Presenter {
    @Override
    public void queryCompanyInfo(final String companyId) {
        // Without a view or a company id, no request is sent and nothing is reported back.
        if (mView == null || TextUtils.isEmpty(companyId)) return;
        Map<String, String> map = new HashMap<>();
        map.put("companyId", companyId);
        LKHttp.post(BtongApi.COMPANY_INFO,
                map,
                EnterpriseInformationObj.class,
                new BTongBaseActivity.BtCallBack<EnterpriseInformationObj>((LKBaseActivity) mContext) {
                    @Override
                    public void onSuccess(String message, EnterpriseInformationObj obj) {
                        super.onSuccess(message, obj);
                        // The view may have detached while the request ran, so a null mView drops
                        // the result.
                        if (mView == null) return;
                        // Only a null data field counts as empty here; unlike the company contacts
                        // query, there is no id check.
                        if (obj.data != null) {
                            mView.returnCompanyInfo(obj.data);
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
}

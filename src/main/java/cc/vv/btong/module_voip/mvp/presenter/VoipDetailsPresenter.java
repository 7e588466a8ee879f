/*
 * Fetches one call's details by conversation id with a GET request and sends each outcome to the
 * view: the data on completion, the status message on a bad status code, and the failure message
 * when the request fails.
 */
package cc.vv.btong.module_voip.mvp.presenter;

import cc.vv.btong.module_voip.api.BtongApi;
import cc.vv.btong.module_voip.bean.VoipDetailsObj;
import cc.vv.btong.module_voip.mvp.contract.VoipDetailsContract;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;
import cc.vv.lklibrary.log.LogOperate;

import java.util.HashMap;
import java.util.Map;

public class VoipDetailsPresenter extends VoipDetailsContract.Presenter {
    @Override
    public void queryRecordsDetails(String orderId) {
        Map<String, String> map = new HashMap<>();
        // The caller's orderId is sent as the conversationId parameter.
        map.put("conversationId", orderId);

        // true fills the LKHttp argument that getCompanyContact fills with isShow; the cast
        // requires mContext to be an LKBaseActivity.
        LKHttp.get(BtongApi.CALL_DETAILS, map, VoipDetailsObj.class, new BTongBaseActivity.BtCallBack<VoipDetailsObj>((LKBaseActivity) mContext) {
            @Override
            protected void onComplete(String url, String result, VoipDetailsObj obj) {
                super.onComplete(url, result, obj);
                LogOperate.i(result);

                if (mView == null) return;
                // A completed response without data gives the view no callback at all.
                if (obj.data != null) {
                    mView.returnRecordsDetails(obj.data);
                }
            }

            @Override
            protected boolean onGetBadCode(String url, VoipDetailsObj obj, int badCode) {
                LogOperate.e(badCode + " == 请求出错  -->> " + obj.statusMessage);
                // The error display and toast happen only while a view is attached; the log line
                // and the base handler's return value apply either way.
                if (mView != null) {
                    mView.showRequestError(obj.statusMessage);
                    LKToastUtil.showToastShort(obj.statusMessage);
                }
                return super.onGetBadCode(url, obj, badCode);
            }

            @Override
            public void onFailure(String url, boolean fromCache, String message) {
                super.onFailure(url, fromCache, message);
                // Unlike the bad-code path, a network failure goes to requestFailure rather than
                // showRequestError.
                if (mView == null) return;
                LogOperate.e(message);
                mView.requestFailure(message);
            }
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }
}

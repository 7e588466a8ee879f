/*
 * Lazily created singleton that sends one user access record to the server. getInstance uses
 * double-checked locking to create the instance once. accessRecord reads the current ids from
 * UserManager, puts them both in the request path and in the body, and posts them.
 */
package cc.vv.btongbaselibrary.ui.service;

import cc.vv.btongbaselibrary.api.BtongBaseApi;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.response.BooleanResponseObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.http.LKHttp;

import java.util.HashMap;

/**
 *
 * 公共接口服务类
 *
 */

public class PublicApiService {

    private static PublicApiService mInstance = null;

    private PublicApiService() {
    }

    public static PublicApiService getInstance() {
        // The unlocked check skips locking once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each creating one.
        if (null == mInstance) {
            synchronized (PublicApiService.class) {
                if (null == mInstance) {
                    mInstance = new PublicApiService();
                }
            }
        }
        return mInstance;
    }


    /**
     * 用户访问记录<br />
     * 添加用户访问记录
     */
    public void accessRecord(BTongBaseActivity activity) {
        // A null activity sends nothing, since the callback below is built around it.
        if (null == activity) {
            return;
        }
        HashMap params = new HashMap<>();
        params.put("passportId", UserManager.getId());
        params.put("memberId", UserManager.getMemberId());
        params.put("companyId", UserManager.getCompanyId());

        // The same three ids are formatted into the ACCESS_RECORD path template and also sent as
        // body parameters, each read again from UserManager.
        LKHttp.post(String.format(BtongBaseApi.ACCESS_RECORD,
                UserManager.getId(),
                UserManager.getMemberId(),
                UserManager.getCompanyId()
        ), params, BooleanResponseObj.class, new BTongBaseActivity.BtCallBack<BooleanResponseObj>(activity) {
            // Both overrides only defer to the base callback, so result handling is whatever
            // BtCallBack does.
            @Override
            public void onSuccess(String returnCode, String errMsg, BooleanResponseObj requestObj) {
                super.onSuccess(returnCode, errMsg, requestObj);
            }

            @Override
            public void onFailure(String returnCode, boolean failFlag, String errMsg) {
                super.onFailure(returnCode, failFlag, errMsg);
            }
        }, false);
    }
}

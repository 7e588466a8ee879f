/*
 * Drives SMS-code login: one method asks the server to text a login code to a phone number, and
 * the other posts that phone and code together with device details to sign in. Both are form posts
 * through LKHttp with a BtCallBack tied to the calling activity. Server status codes and network
 * errors become toasts, and only the usable response is handed to a LoadingCallBack. The caller
 * runs sendCode first, then login with the code the user received; nothing is kept between the
 * calls.
 */
package cc.vv.btong.module_login.service;

import android.os.Build;

import cc.vv.btong.module_login.R;
import cc.vv.btong.module_login.api.BtongApi;
import cc.vv.btong.module_login.bean.CodeResponseObj;
import cc.vv.btong.module_login.bean.LoginResponseObj;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKDeviceUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import java.util.LinkedHashMap;
import java.util.Map;

public class CodeLoginService {
    /**
     * Listener for both calls. Only login calls onStart, just before its request; both methods
     * forward onFinish.
     */
    public interface LoadingCallBack<T> {
        void onSuccess(String url, T t);

        void onStart();

        void onFinish();
    }

    /**
     * 发送验证码
     * @param act
     * @param phone
     * @param onLoadingCallBack
     */
    public static void sendCode(final BTongBaseActivity act,String phone,final LoadingCallBack<CodeResponseObj> onLoadingCallBack){
        Map<String,Object> args = new LinkedHashMap(1);
        args.put("phoneNumber",phone);
        // Posts to API_SEND_LOGIN_CODE, a different endpoint from the password-reset sender.
        LKHttp.post(BtongApi.API_SEND_LOGIN_CODE, args, CodeResponseObj.class, new BTongBaseActivity.BtCallBack<CodeResponseObj>(act){

            @Override
            public void onSuccess(String url, CodeResponseObj responseObj) {
                super.onSuccess(url, responseObj);
                // 200 passes the response on; 1005 shows the fixed str_cla_send_code text; any
                // other code shows the server's statusMessage. No code other than 200 reaches the
                // caller.
                if (200 == responseObj.statusCode) {
                    if (onLoadingCallBack != null) {
                        onLoadingCallBack.onSuccess(url, responseObj);
                    }
                } else if(1005 == responseObj.statusCode){
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cla_send_code));
                }else {
                    LKToastUtil.showToastShort(responseObj.statusMessage);
                }
            }

            @Override
            public void onFailure(String url, boolean isFromCache, String errMsg) {
                super.onFailure(url, isFromCache, errMsg);
                // Network failure shows str_cla_login_failure and leaves the caller's onSuccess
                // uncalled.
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cla_login_failure));
            }

            @Override
            public void onFinish(String key, int resultType, boolean isFromCache) {
                super.onFinish(key, resultType, isFromCache);
                if (onLoadingCallBack != null) {
                    onLoadingCallBack.onFinish();
                }
            }
        },true,new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * Builds the deviceVersion value from the OS release string; a device on release 12 yields
     * "Android: 12".
     */
    private static String getDeviceVersion() {
        return ("Android: " + Build.VERSION.RELEASE);
    }
    
    /**
     * 短信验证码登录
     * @param act
     * @param phone
     * @param code
     * @param onLoadingCallBack
     */
    public static void login(final BTongBaseActivity act, final String phone, final String code, final LoadingCallBack<LoginResponseObj> onLoadingCallBack){
        // The phone number is sent under account. The device's MAC address, model and version
        // string are added alongside the code.
        Map<String,Object> args = new LinkedHashMap<>(2);
        args.put("account",phone);
        args.put("code",code);
        args.put("deviceNo", LKDeviceUtil.getMacAddress());
        args.put("deviceName", LKDeviceUtil.getModel());
        args.put("deviceVersion", getDeviceVersion());
        // Called synchronously before the request is handed to LKHttp, so the caller can show
        // progress that onFinish later clears.
        if (null != onLoadingCallBack) {
            onLoadingCallBack.onStart();
        }
        LKHttp.post(BtongApi.API_LOGIN_BY_CODE, args, LoginResponseObj.class, new BTongBaseActivity.BtCallBack<LoginResponseObj>(act){

            @Override
            public void onFinish(String key, int resultType, boolean isFromCache) {
                super.onFinish(key, resultType, isFromCache);
                if (null != onLoadingCallBack) {
                    onLoadingCallBack.onFinish();
                }
            }

            @Override
            protected void onComplete(String url, String result, LoginResponseObj loginResponse) {
                super.onComplete(url, result, loginResponse);
                if (null != onLoadingCallBack) {
                    onLoadingCallBack.onSuccess(url, loginResponse);
                }
            }

            @Override
            public void onFailure(String url, boolean isFromCache, String errMsg) {
                super.onFailure(url, isFromCache, errMsg);
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_im_no_connection));
            }

            @Override
            protected boolean onGetBadCode(String url, LoginResponseObj t, int resultCode) {



                LKToastUtil.showToastShort(t.statusMessage);
                return super.onGetBadCode(url, t, resultCode);
            }
        },true,new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

}

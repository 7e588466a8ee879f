/*
 * Wraps the three server calls of a verification-code password reset: sending an SMS code,
 * checking a phone and code pair, and writing the new password. Each static method builds a
 * parameter map, sends it through LKHttp with a BtCallBack bound to the caller's activity, and
 * reports back through a ChangeCallBack. Server rejections and network failures are shown as short
 * toasts here, so the caller hears only about usable results. The methods share no state, and the
 * order in which they run is left to the caller.
 */
package cc.vv.btong.module_login.service;

import cc.vv.btong.module_login.R;
import cc.vv.btong.module_login.api.BtongApi;
import cc.vv.btong.module_login.bean.ChangePasswordResponse;
import cc.vv.btong.module_login.bean.CodeResponseObj;
import cc.vv.btong.module_login.util.LoginUtil;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChangePasswordService {

    /**
     * Caller-side listener shared by all three methods; onSuccess receives the request url and the
     * parsed response. Only sendCode forwards onFinish, and no method here calls onStart, so
     * callers cannot use those hooks for progress on checkCode or upPassword.
     */
    public interface ChangeCallBack<T> {
        void onSuccess(String url, T t);

        void onStart();

        void onFinish();
    }

    /**
     * 发送验证码
     *
     * @param act
     * @param phone
     * @param onLoadingCallBack
     */
    public static void sendCode(final BTongBaseActivity act, String phone, final ChangeCallBack<CodeResponseObj> onLoadingCallBack) {
        // LinkedHashMap iterates in insertion order, so the parameters are handed to LKHttp in the
        // order they are put.
        Map<String, Object> args = new LinkedHashMap(1);
        args.put("phoneNumber", phone);
        // Sent as a form body (MEDIA_TYPE_FORM); every override below calls super first, so the
        // base class's handling runs before the caller is told anything.
        LKHttp.post(BtongApi.API_SEND_CODE, args, CodeResponseObj.class, new BTongBaseActivity.BtCallBack<CodeResponseObj>(act) {
            @Override
            public void onFinish(String key, int resultType, boolean isFromCache) {
                super.onFinish(key, resultType, isFromCache);
                if (onLoadingCallBack != null) {
                    onLoadingCallBack.onFinish();
                }
            }

            @Override
            public void onSuccess(String url, CodeResponseObj responseObj) {
                super.onSuccess(url, responseObj);
                // Only statusCode 200 reaches the caller. 1005 shows the str_cla_send_code text,
                // and 10004 opens a reminder dialog on act with the str_ipa_phone_unregist text;
                // any other code gets no message and no onSuccess.
                if (200 == responseObj.statusCode) {
                    if (onLoadingCallBack != null) {
                        onLoadingCallBack.onSuccess(url, responseObj);
                    }
                } else if (1005 == responseObj.statusCode) {
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cla_send_code));
                } else if (10004 == responseObj.statusCode) {
                    LoginUtil.reminderDialog(act, LKStringUtil.getString(R.string.str_ipa_phone_unregist));
                }
            }

            @Override
            public void onFailure(String url, boolean isFromCache, String errMsg) {
                super.onFailure(url, isFromCache, errMsg);
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cla_login_failure));
            }
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 检查验证码
     *
     * @param act               act
     * @param phone             手机号
     * @param code              验证码
     * @param onLoadingCallBack 回调
     */
    public static void checkCode(final BTongBaseActivity act, String phone, String code, final ChangeCallBack<ChangePasswordResponse> onLoadingCallBack) {
        // Phone and code go together in one form post, parsed as ChangePasswordResponse rather
        // than CodeResponseObj.
        Map<String, Object> args = new LinkedHashMap<>(2);
        args.put("phoneNumber", phone);
        args.put("code", code);
        LKHttp.post(BtongApi.API_CHECK_CODE, args, ChangePasswordResponse.class, new BTongBaseActivity.BtCallBack<ChangePasswordResponse>(act) {
            @Override
            protected void onComplete(String url, String result, ChangePasswordResponse changePasswordResponse) {
                super.onComplete(url, result, changePasswordResponse);
                if (null != onLoadingCallBack) {
                    onLoadingCallBack.onSuccess(url, changePasswordResponse);
                }
            }

            @Override
            public void onFailure(String url, boolean isFromCache, String errMsg) {
                super.onFailure(url, isFromCache, errMsg);
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_im_no_connection));
            }

            @Override
            protected boolean onGetBadCode(String url, ChangePasswordResponse t, int resultCode) {

                LKToastUtil.showToastShort(t.statusMessage);
                return super.onGetBadCode(url, t, resultCode);
            }
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 修改密码
     *
     * @param act
     * @param passportId
     * @param pwd
     * @param onLoadingCallBack
     */
    public static void upPassword(final BTongBaseActivity act, String passportId, String pwd, final ChangeCallBack<CodeResponseObj> onLoadingCallBack) {
        // The password is put in the map as given, with no hashing here, next to passportId.
        Map<String, Object> args = new LinkedHashMap<>(2);
        args.put("passportId", passportId);
        args.put("pwd", pwd);
        // Uses PUT with a raw JSON body, unlike the two form posts above, and reuses
        // CodeResponseObj as the response type.
        LKHttp.put(BtongApi.API_UP_PWD, args, CodeResponseObj.class, new BTongBaseActivity.BtCallBack<CodeResponseObj>(act) {

            @Override
            protected void onComplete(String url, String result, CodeResponseObj obj) {
                super.onComplete(url, result, obj);
                if (null != onLoadingCallBack) {
                    onLoadingCallBack.onSuccess(url, obj);
                }
            }

            @Override
            public void onFailure(String url, boolean isFromCache, String errMsg) {
                super.onFailure(url, isFromCache, errMsg);
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_im_no_connection));
            }

            @Override
            protected boolean onGetBadCode(String url, CodeResponseObj t, int resultCode) {

                LKToastUtil.showToastShort(t.statusMessage);
                return super.onGetBadCode(url, t, resultCode);
            }
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_RAW_JSON));
    }
}

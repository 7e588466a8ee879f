/*
 * Handles password login and the fallback into SMS-code login. login hashes the password with MD5,
 * sends it with the account and device details as raw JSON, and hands the response to the caller's
 * LoadingCallBack. When the server answers statusCode 10203, marked as a new-device login, a
 * dialog offers to continue. Continuing calls CodeLoginService.sendCode and, once the code is
 * sent, routes to the message-code login screen with the phone number. Other rejections and
 * network errors become toasts.
 */
package cc.vv.btong.module_login.service;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.vv.btong.module_login.R;
import cc.vv.btong.module_login.api.BtongApi;
import cc.vv.btong.module_login.bean.CodeResponseObj;
import cc.vv.btong.module_login.bean.LoginResponseObj;
import cc.vv.btong.module_login.ui.activity.LoginActivity;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKDeviceUtil;
import cc.vv.lkbasecomponent.util.LKDialogUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import com.tencent.common.MD5;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginService {
    /**
     * Listener fixed to LoginResponseObj. login calls only onSuccess; onStart and onFinish are
     * never invoked in this class.
     */
    public interface LoadingCallBack {
        void onSuccess(String url, LoginResponseObj loginResponse);

        void onStart();

        void onFinish();
    }

    /**
     * closeSafeCode is put into the request unchanged. loginActivity is both the callback's
     * activity and the host of the new-device dialog.
     */
    public static void login(final LoginActivity loginActivity, final String phone, String password,
                             final LoadingCallBack onLoadingCallBack,boolean closeSafeCode) {
        Map<String, Object> args = new LinkedHashMap<>(2);
        // Only the MD5 digest of the password is put in the map, under passportPwd; the plain text
        // is not sent.
        String passportPwd = MD5.MD5Encode(password);
        args.put("account", phone);
        args.put("passportPwd", passportPwd);
        // accountType is the fixed string "1" for every password login.
        args.put("accountType", "1");
        args.put("deviceNo", LKDeviceUtil.getMacAddress());
        args.put("deviceName", LKDeviceUtil.getModel());
        args.put("deviceVersion", getDeviceVersion());
        args.put("closeSafeCode",closeSafeCode);
        // Sent as a raw JSON body rather than the form encoding used by the code-login calls.
        LKHttp.post(BtongApi.API_LOGIN_BY_PWD, args, LoginResponseObj.class, new BTongBaseActivity.BtCallBack<LoginResponseObj>(loginActivity) {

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
                // 10203 skips the toast and opens the continue dialog with the phone captured from
                // login. In every case super.onGetBadCode still runs, and its result is returned.
                if (t.statusCode == 10203) {//新设备登录
                    showGotoMessageCodeActivity(loginActivity, phone);
                } else {

                    LKToastUtil.showToastShort(t.statusMessage);
                }

                return super.onGetBadCode(url, t, resultCode);
            }
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_RAW_JSON));
    }

    /**
     * Inflates new_device_login_dialog and shows it before wiring the buttons. tv_cancel only
     * cancels the dialog.
     */
    private static void showGotoMessageCodeActivity(final LoginActivity loginActivity, final String phone) {
        View dialogView = LayoutInflater.from(loginActivity).inflate(R.layout.new_device_login_dialog, null);
        final Dialog dialog = LKDialogUtil.getDialog(dialogView, 0, 0, Gravity.CENTER, false);
        dialog.show();
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView tvGotoNext = (TextView) dialogView.findViewById(R.id.tv_goOn);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        tvGotoNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the code-login sender, so its status handling and toasts apply here too.
                // The next screen opens only when sending returns 200.
                CodeLoginService.sendCode(loginActivity, phone, new CodeLoginService.LoadingCallBack<CodeResponseObj>() {
                            @Override
                            public void onSuccess(String url, CodeResponseObj codeResponseObj) {
                                // The target activity is looked up by its fully qualified class
                                // name through the router. The phone is passed under the key
                                // CODE_LOGIN_PHOINE, so the receiving screen must read it with
                                // that exact spelling.
                                Intent mIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(loginActivity, "cc.vv.btong.module_login.ui.activity.MessageCodeLoginActivity");
                                mIntent.putExtra("CODE_LOGIN_PHOINE", phone);
                                RouterTransferCenterUtil.getInstance().routerStartActivity(loginActivity, mIntent);
                            }

                            // No progress is shown around the send, so both lifecycle hooks are
                            // left empty.
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish() {

                            }
                        }
                );

            }
        });
    }

    /**
     * Same format as in CodeLoginService; for example, release 12 gives "Android: 12".
     */
    private static String getDeviceVersion() {
        return ("Android: " + Build.VERSION.RELEASE);
    }
}

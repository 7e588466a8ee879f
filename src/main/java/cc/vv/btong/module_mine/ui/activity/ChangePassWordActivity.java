/*
 * Runs the safe-lock password change as three passes through one PasswordView: the old password,
 * then the new password, then the new password again. Each finished entry is hashed with
 * MD5.MD5Encode, and the step is chosen by which of inputOldPassword and inputNewPassword is still
 * empty. The old hash is checked against the value UserManager.getSafeCode() returns in initData,
 * and every mismatch uses up one of errorPasswordCount's attempts. When the confirmation matches,
 * the old and new hashes are posted to the server. On success the new hash is stored locally and
 * the screen closes.
 */
package cc.vv.btong.module_mine.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cc.vv.btong.module_mine.R;
import cc.vv.btong.module_mine.api.BtongApi;
import cc.vv.btong.module_mine.bean.response.SetSecretPasswordResponseObj;
import cc.vv.btong.module_mine.view.PasswordView;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.AppManager;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKDialogUtil;

import com.tencent.common.MD5;

import java.util.LinkedHashMap;

public class ChangePassWordActivity extends BTongNewBaseActivity {

    private ViewHolder viewHolder;
    /**
     * Attempts left at the old password. Each mismatch subtracts one, and at zero the relogin
     * dialog replaces the retry, so starting from 5 the fifth wrong entry ends the flow.
     */
    private int errorPasswordCount = 5;
    /**
     * Empty while step one is pending. After a correct entry it keeps the hash, so every later
     * completion goes to the new-password branches.
     */
    private String inputOldPassword = "";
    /**
     * Empty until the first new-password entry. It then holds that entry's hash until the
     * confirmation either matches or is rejected.
     */
    private String inputNewPassword = "";
    /**
     * Hash of the current safe-lock password, loaded in initData. Step one compares against it,
     * and changeSafeCode sends it as oldSafeCode.
     */
    private String savedOldPassword;
    /**
     * Each completion moves one step through the old, new and confirm sequence held in the two
     * input fields.
     */
    private PasswordView.PasswordListener passwordListener = new PasswordView.PasswordListener() {
        @Override
        public void passwordComplete() {
            // Step one: the typed old password is hashed before comparing, because
            // savedOldPassword holds a hash rather than the plain text.
            if (TextUtils.isEmpty(inputOldPassword)) {
                //输入的老密码
                inputOldPassword = MD5.MD5Encode(viewHolder.cpwa_passwordView.getPassword());
                //判断老密码和已经保存的老密码是否一致
                if (inputOldPassword.equals(savedOldPassword)) {
                    // The same view is cleared and reused for the next entry, and only the prompt
                    // text changes.
                    viewHolder.cpwa_passwordView.clearPassword();
                    viewHolder.tv_cpwa_password_state.setText(getString(R.string.str_input_new_password));
                } else {
                    // Only wrong old-password entries count here. A mismatch in the confirmation
                    // step does not use up an attempt.
                    errorPasswordCount--;
                    if (errorPasswordCount == 0) {
                        showReloginDialog();
                    } else {
                        LKToastUtil.showToastShort(String.format(getResources().getString(R.string.str_secret_protect_password_fail), errorPasswordCount + ""));
                        // Resetting to empty makes the next completion be treated as the old
                        // password again.
                        inputOldPassword = "";
                        viewHolder.cpwa_passwordView.clearPassword();
                    }
                }
            } else if (TextUtils.isEmpty(inputNewPassword)) {
                // Step two: the first new-password entry is kept as a hash and the prompt asks for
                // it again.
                inputNewPassword = MD5.MD5Encode(viewHolder.cpwa_passwordView.getPassword());
                viewHolder.cpwa_passwordView.clearPassword();
                viewHolder.tv_cpwa_password_state.setText(getString(R.string.str_agin_input_new_password));
            } else {
                // Step three: the confirmation is hashed and compared with the stored hash, and
                // only a match sends anything to the server.
                if (inputNewPassword.equals(MD5.MD5Encode(viewHolder.cpwa_passwordView.getPassword()))) {
                    changeSafeCode();
                } else {
                    viewHolder.tv_cpwa_password_state.setText(R.string.str_input_new_password);
                    LKToastUtil.showToastShort(getString(R.string.str_setting_password_difference));
                    // Only the new password is reset. The old password stays accepted, so the user
                    // starts over at the new-password entry.
                    inputNewPassword = "";
                    viewHolder.cpwa_passwordView.clearPassword();
                }
            }
        }

        /**
         * 更新安全锁密码
         */
        private void changeSafeCode() {
            // Capacity 2 covers the two fields, and LinkedHashMap keeps the insertion order
            // oldSafeCode, safeCode.
            LinkedHashMap<String, Object> mHashMap = new LinkedHashMap<>(2);
            mHashMap.put("oldSafeCode", savedOldPassword);
            mHashMap.put("safeCode", inputNewPassword);
            // Both values sent are MD5 hashes, never the typed digits.
            LKHttp.post(BtongApi.OLD_SAFE_CODE_CHANGE_SAFE_CODE, mHashMap, SetSecretPasswordResponseObj.class, new BTongBaseActivity.BtCallBack<SetSecretPasswordResponseObj>(ChangePassWordActivity.this) {
                @Override
                protected void onComplete(String rspCode, String rspMsg, SetSecretPasswordResponseObj obj) {
                    super.onComplete(rspCode, rspMsg, obj);
                    //本地更新安全锁密码
                    UserManager.setSafeCode(inputNewPassword);
                    LKToastUtil.showToastShort(getString(R.string.str_change_password_success));
                    finish();
                }

                @Override
                protected boolean onGetBadCode(String badCode, SetSecretPasswordResponseObj obj, int code) {
                    // A server rejection resets the screen the same way a confirmation mismatch
                    // does, back to entering the new password.
                    viewHolder.tv_cpwa_password_state.setText(R.string.str_input_new_password);
                    LKToastUtil.showToastShort(getString(R.string.str_setting_password_difference));
                    inputNewPassword = "";
                    viewHolder.cpwa_passwordView.clearPassword();
                    // The rest of the error handling is left to the base callback.
                    return super.onGetBadCode(badCode, obj, code);
                }
            }, true);
        }

        @Override
        public void passwordChange(String password) {

        }

        @Override
        public void keyEnterPress(String password, boolean fromTag) {

        }

    };

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_pass_word_change;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void baseOnClick(int viewId) {

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The first prompt asks for the old password, matching the empty inputOldPassword state.
        viewHolder.tv_cpwa_password_state.setText(R.string.str_input_old_password);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Read once here, so a change made elsewhere while this screen is open is not picked up.
        savedOldPassword = UserManager.getSafeCode();
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // The listener is attached and focus requested so typed digits reach the password view.
        viewHolder.cpwa_passwordView.setPasswordListener(passwordListener);
        viewHolder.cpwa_passwordView.setFocusable(true);
        viewHolder.cpwa_passwordView.setFocusableInTouchMode(true);
        viewHolder.cpwa_passwordView.requestFocus();
        // The soft keyboard is shown 300 ms later on the main thread instead of at once, after
        // focus was requested above.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                //唤起弹出键盘
                InputMethodManager imm = (InputMethodManager) viewHolder.cpwa_passwordView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(viewHolder.cpwa_passwordView, 0);
            }

        }, 300);
        viewHolder.btbv_cpwa_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {

            }
        });

    }


    /**
     * 密码输入错误5次后退出登录
     */
    private void showReloginDialog() {
        // Shown when the attempts run out. The dialog offers only the relogin action.
        View view = LayoutInflater.from(ChangePassWordActivity.this).inflate(R.layout.password_error_dialog, null);
        final Dialog dialog = LKDialogUtil.getDialog(view, 0, 0, Gravity.CENTER, false);
        TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        tv_comment.setText(getString(R.string.str_change_safe_lock_psw_relogin_info));
        TextView tv_goOn = (TextView) view.findViewById(R.id.tv_goOn);
        tv_goOn.setText(getString(R.string.str_relogin_info));
        dialog.show();
        tv_goOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                // Logs the user out, then opens the login screen through the router by its fully
                // qualified class name, with CLOSE_CODE set to true.
                AppManager.getInstance().loginOut(ChangePassWordActivity.this);
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(ChangePassWordActivity.this, "cc.vv.btong.module_login.ui.activity.LoginActivity");
                intent.putExtra("CLOSE_CODE", true);
                RouterTransferCenterUtil.getInstance().routerStartActivity(ChangePassWordActivity.this, intent);
            }
        });
    }


    /**
     * Holds the views this screen uses, handed to the base class through initViewHolderObject.
     */
    class ViewHolder extends PublicViewHolder {
        BaseTopBarView btbv_cpwa_top_bar;
        TextView tv_cpwa_password_state;
        PasswordView cpwa_passwordView;
    }
}

/*
 * Collects a safe code through a PasswordView and uses it in one of two ways: it sets a new code
 * after the same code is entered twice, or it checks the entry against the stored code. A correct
 * check either turns the safe-code lock off or, when a LOCK_SWITCH close request started the
 * screen, only returns RESULT_OK. The stored UserManager lock flag picks the check path when it is
 * nonzero, except in the forgotten-password case, which always sets a code. Listener callbacks
 * share the fields below across entries. Each server call updates or rolls back the UserManager
 * state from its callback.
 */
package cc.vv.btong.module_mine.ui.activity;

import android.app.Activity;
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
import cc.vv.lkbasecomponent.util.LKStringUtil;

import com.tencent.common.MD5;

import java.util.LinkedHashMap;

/**
 * 设置安全密码界面，也用于校验并关闭安全密码
 */

public class SettingPasswordActivity extends BTongNewBaseActivity {
    /**
     * Created in initViewHolderObject and read by every other method, so views are touched only
     * after that call.
     */
    private ViewHolder viewHolder;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_setting_password;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        return viewHolder = new ViewHolder();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // A value of 1 means the safe-code lock is on and selects the close-lock texts; any other
        // value shows the set-password texts.
        isOpenLock = UserManager.getmSafeCodeLockOpen();

        if (isOpenLock == 1) {
            viewHolder.btbv_spa_top_bar.setTitle(getString(R.string.str_close_safe_code_lock));
            viewHolder.tv_spa_password_state.setText(R.string.str_input_safe_code);
        } else {
            viewHolder.btbv_spa_top_bar.setTitle(getString(R.string.str_setting_password));
            viewHolder.tv_spa_password_state.setText(R.string.str_input_password);
        }
    }

    @Override
    protected void initData(@Nullable Bundle extras) {
        super.initData(extras);
        if (extras != null) {
            try {
                // Casting a missing LOCK_SWITCH (null) or a non-int value throws. The catch below
                // absorbs that, leaving every mode flag false.
                int type = (int) extras.get("LOCK_SWITCH");
                switch (type) {
                    // Both close-protection cases only verify the code and send RESULT_OK back;
                    // handleCodeLockNoOpen leaves the stored lock state alone for them.
                    case SafePasswordLockActivity.CLOSE_SCREEN_LOCK_REQUEST_CODE:
                        closeScreenLock = true;
                        viewHolder.btbv_spa_top_bar.setTitle(getString(R.string.str_close_screen_protect));
                        viewHolder.tv_spa_password_state.setText(R.string.str_input_safe_code);
                        break;
                    case SafePasswordLockActivity.CLOSE_SECRET_CHAT_REQUEST_CODE:
                        closeScretChatLock = true;
                        viewHolder.btbv_spa_top_bar.setTitle(getString(R.string.str_close_secret_chat_protect));
                        viewHolder.tv_spa_password_state.setText(R.string.str_input_safe_code);
                        break;
                    // Forgotten-password flow: forces the set path in passwordComplete and keeps
                    // the login password to send along with the new code.
                    case 2007:
                        viewHolder.btbv_spa_top_bar.setTitle(getString(R.string.str_setting_password));
                        viewHolder.tv_spa_password_state.setText(R.string.str_input_password);
                        forgetPasswordValue = true;
                        longinPassword = (String) extras.get("LOGIN_PASSWORD");
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // Every verification and every code change starts from this listener's passwordComplete.
        viewHolder.passwordView.setPasswordListener(passwordListener);
        //获取焦点并延迟弹出软键盘
        viewHolder.passwordView.setFocusable(true);
        viewHolder.passwordView.setFocusableInTouchMode(true);
        viewHolder.passwordView.requestFocus();
        // Posts the keyboard request 300 ms later on this thread's looper, after focus has been
        // requested on the password view.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) viewHolder.passwordView.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(viewHolder.passwordView, 0);

            }
        }, 300);
        viewHolder.btbv_spa_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                // Finishing without setResult leaves the caller with the platform default,
                // RESULT_CANCELED.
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

    private boolean closeScreenLock;
    private boolean closeScretChatLock;
    private int isOpenLock;
    /**
     * Wrong entries allowed before the relogin dialog. It is only decremented, so five misses in
     * one visit trigger the dialog.
     */
    private int errorPasswordCount = 5;
    /**
     * Holds the encoded first entry while a code is being set; while it is empty, the next
     * completed entry is taken as the first one.
     */
    private String firstInputedPassword = "";   //记录第一次输入的安全密码
    private boolean forgetPasswordValue;
    private String longinPassword;

    private PasswordView.PasswordListener passwordListener = new PasswordView.PasswordListener() {
        @Override
        public void passwordChange(String password) {
        }

        @Override
        public void passwordComplete() {
            // The stored code is also MD5.MD5Encode output, so both compare paths work on encoded
            // values.
            String safeCode = MD5.MD5Encode(viewHolder.passwordView.getPassword());
            // Read again on each entry because the server callbacks and the relogin dialog change
            // the stored flag while this screen is open.
            isOpenLock = UserManager.getmSafeCodeLockOpen();
            // Example: flag 1 and not forgotten-password goes to the check path; flag 0, or the
            // 2007 case, goes to the set path.
            if (isOpenLock != 0 && !forgetPasswordValue) {
                handleCodeLockNoOpen(safeCode);
            } else {
                handleCodeLockOpen(safeCode);
            }
        }

        private void handleCodeLockNoOpen(String safeCode) {
            if (LKStringUtil.equals(UserManager.getSafeCode(), safeCode)) {
                // Closing screen or secret-chat protection only confirms the code to the caller;
                // no stored state changes.
                if (closeScreenLock || closeScretChatLock) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    //请求网络接口 关闭安全密码
                    closeSafeCode();
                    UserManager.setSafeCodeLockOpen(0);
                    UserManager.setScreenLockState(0);
                    UserManager.setSecurityChatProtected(false);
                    // Stores the entry, which equals the stored code here; the server success
                    // callback later replaces it with an empty string.
                    UserManager.setSafeCode(safeCode);

                    setResult(Activity.RESULT_OK);
                    finish();
                }

            } else {
                // Example: after two misses the toast reports 3 tries left; the fifth miss reaches
                // 0 and shows the relogin dialog instead.
                errorPasswordCount--;
                if (errorPasswordCount == 0) {
                    showReloginDialog();
                } else {
                    LKToastUtil.showToastShort(String.format(getResources().getString(R.string.str_secret_protect_password_fail), errorPasswordCount + ""));
                    // Clearing the first-entry field has no effect on this path, but it keeps a
                    // later set-path entry from being compared against a stale value.
                    firstInputedPassword = "";//清空第一次输入的安全密码
                    viewHolder.passwordView.clearPassword();
                }
            }
        }

        // Two-entry set flow: the first completed entry is stored, and the second must produce the
        // same encoded value.
        private void handleCodeLockOpen(String safeCode) {
            //查看是否已经记录了第一次输入的安全密码
            if (TextUtils.isEmpty(firstInputedPassword)) {
                //记录第一次输入的安全密码
                firstInputedPassword = MD5.MD5Encode(viewHolder.passwordView
                        .getPassword());
                // Empties the input so the user can type the confirmation entry.
                viewHolder.passwordView.clearPassword();
                viewHolder.tv_spa_password_state.setText(R.string.str_again_input_password);
            } else {
                //判断第二次输入的与第一次输入的安全密码是否相同
                if (safeCode.equals(firstInputedPassword)) {
                    //设置安全密码成功
                    LKToastUtil.showToastShort(getString(R.string
                            .str_setting_success));
                    // State is saved locally before the request. finish() only schedules teardown,
                    // so the request below is still sent, and its callbacks either confirm this
                    // state or roll it back to off with an empty code.
                    UserManager.setSafeCodeLockOpen(1);
                    UserManager.setScreenLockState(1);
                    UserManager.setSecurityChatProtected(true);
                    UserManager.setSafeCode(firstInputedPassword);
                    setResult(Activity.RESULT_OK);
                    finish();

                    //网络请求 设置安全密码
                    if (forgetPasswordValue) {
                        // The forgotten-password case posts to a different endpoint and sends the
                        // login password along with the new code.
                        setCodeFromForgotPwd();
                    } else {
                        setSafeCode();
                    }
                } else {
                    //提示前后两次输入的安全密码不一致
                    viewHolder.tv_spa_password_state.setText(R.string.str_setting_password_difference);
                    // A mismatch shows the dialog; the prompt text changes to the mismatch
                    // message.
                    showErroePasswordDialog();
                    // Resetting makes the next completed entry count as a new first entry.
                    firstInputedPassword = "";//清空第一次输入的安全密码
                    viewHolder.passwordView.clearPassword();
                }
            }
        }

        @Override
        public void keyEnterPress(String password, boolean isEnter) {

        }
    };

    /**
     * 设置安全密码
     */
    private void setSafeCode() {
        LinkedHashMap<String, Object> maps = new LinkedHashMap<>(2);
        // Already encoded; it is the same value saved locally by handleCodeLockOpen.
        maps.put("safeCode", firstInputedPassword);
        LKHttp.post(BtongApi.SET_SECRET_PASSWORD, maps, SetSecretPasswordResponseObj.class,
                new BTongBaseActivity.BtCallBack<SetSecretPasswordResponseObj>(this) {

                    @Override
                    protected void onComplete(String message, String code, SetSecretPasswordResponseObj obj) {
                        super.onComplete(message, code, obj);
                        UserManager.setSafeCodeLockOpen(1);
                        UserManager.setScreenLockState(1);
                        UserManager.setSecurityChatProtected(true);
                        UserManager.setSafeCode(firstInputedPassword);
                    }

                    @Override
                    protected boolean onGetBadCode(String message, SetSecretPasswordResponseObj obj, int code) {
                        // A failure undoes the optimistic save in handleCodeLockOpen: all three
                        // flags go off and the stored code is emptied.
                        LKToastUtil.showToastShort("设置安全密码失败");
                        UserManager.setSafeCodeLockOpen(0);
                        UserManager.setScreenLockState(0);
                        UserManager.setSecurityChatProtected(false);
                        UserManager.setSafeCode("");
                        return super.onGetBadCode(message, obj, code);
                    }
                }, true);
    }


    /**
     * 通过忘记密码入口修改安全密码
     */
    private void setCodeFromForgotPwd() {
        LinkedHashMap<String, Object> maps = new LinkedHashMap<>(2);
        // Taken from the LOGIN_PASSWORD extra; null if that extra was absent.
        maps.put("password", longinPassword);
        maps.put("safeCode", firstInputedPassword);
        LKHttp.post(BtongApi.OLD_SAFE_CODE_CHANGE_SAFE_CODE, maps, SetSecretPasswordResponseObj.class,
                new BTongBaseActivity.BtCallBack<SetSecretPasswordResponseObj>(this) {

                    @Override
                    protected void onComplete(String message, String code, SetSecretPasswordResponseObj obj) {
                        super.onComplete(message, code, obj);
                        UserManager.setSafeCodeLockOpen(1);
                        UserManager.setScreenLockState(1);
                        UserManager.setSecurityChatProtected(true);
                        UserManager.setSafeCode(firstInputedPassword);
                    }

                    @Override
                    protected boolean onGetBadCode(String message, SetSecretPasswordResponseObj obj, int code) {
                        LKToastUtil.showToastShort("设置安全密码失败");
                        UserManager.setSafeCodeLockOpen(0);
                        UserManager.setScreenLockState(0);
                        UserManager.setSecurityChatProtected(false);
                        UserManager.setSafeCode("");
                        // On failure this path also calls finish(), besides rolling the state back
                        // to off.
                        finish();
                        return super.onGetBadCode(message, obj, code);
                    }
                }, true);
    }

    /**
     * 关闭安全密码
     */
    private void closeSafeCode() {
        LinkedHashMap<String, Object> maps = new LinkedHashMap<>(2);
        maps.put("item", "SAFE_CODE");
        // Sends the code that is currently stored, which is why callers invoke this before they
        // overwrite or clear that code.
        maps.put("safeCode", UserManager.getSafeCode());
        // Captured before the callers reset them, so a failure can restore the exact earlier
        // values rather than assuming on.
        final int screenLockState = UserManager.getScreenLockState();
        final boolean securityChatProtected = UserManager.getSecurityChatProtected();
        LKHttp.post(BtongApi.CLOSE_SECRET_PASSWORD, maps, SetSecretPasswordResponseObj.class,
                new BTongBaseActivity.BtCallBack<SetSecretPasswordResponseObj>(this) {

                    @Override
                    protected void onComplete(String message, String code, SetSecretPasswordResponseObj obj) {
                        super.onComplete(message, code, obj);

                        UserManager.setSafeCodeLockOpen(0);
                        UserManager.setScreenLockState(0);
                        UserManager.setSecurityChatProtected(false);
                        UserManager.setSafeCode("");
                    }

                    @Override
                    protected boolean onGetBadCode(String message, SetSecretPasswordResponseObj obj, int code) {
                        // The lock flag goes back to 1 and the other two return to their captured
                        // values; on this path the stored code was overwritten with an equal entry
                        // or left alone.
                        UserManager.setSafeCodeLockOpen(1);
                        UserManager.setScreenLockState(screenLockState);
                        UserManager.setSecurityChatProtected(securityChatProtected);
                        LKToastUtil.showToastShort(obj.statusMessage);
                        return super.onGetBadCode(message, obj, code);
                    }
                }, true);
    }

    private void showErroePasswordDialog() {
        // Reusable error layout; here its message reports that the two entries differ, and its
        // button only dismisses the dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.password_error_dialog, null);
        final Dialog dialog = LKDialogUtil.getDialog(view,
                0, 0, Gravity.CENTER, false);
        TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        tv_comment.setText(getString(R.string.str_setting_password_difference));
        dialog.show();
        TextView tv_goOn = (TextView) view.findViewById(R.id.tv_goOn);
        tv_goOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Shown when errorPasswordCount reaches 0; its button turns the lock off, asks the server to
     * close it, logs out and opens the login screen with CLOSE_CODE set.
     */
    private void showReloginDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.password_error_dialog, null);
        final Dialog dialog = LKDialogUtil.getDialog(view,
                0, 0, Gravity.CENTER, false);
        TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        tv_comment.setText(getString(R.string.str_change_safe_lock_psw_relogin_info));
        TextView tv_goOn = (TextView) view.findViewById(R.id.tv_goOn);
        tv_goOn.setText(getString(R.string.str_relogin_info));
        dialog.show();
        tv_goOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The lock flag is cleared here, but closeSafeCode's failure callback sets it back
                // to 1.
                UserManager.setSafeCodeLockOpen(0);
                closeSafeCode();
                AppManager.getInstance().loginOut(SettingPasswordActivity.this);
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(SettingPasswordActivity.this, "cc.vv.btong.module_login.ui.activity.LoginActivity");
                intent.putExtra("CLOSE_CODE", true);
                RouterTransferCenterUtil.getInstance().routerStartActivity(SettingPasswordActivity.this, intent);
            }
        });
    }


    @Override
    protected void baseOnClick(int v) {

    }


    class ViewHolder extends PublicViewHolder {
        BaseTopBarView btbv_spa_top_bar;
        PasswordView passwordView;
        TextView tv_spa_password_state;
    }
}

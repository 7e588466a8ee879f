/*
 * Lock screen that asks for the safety password and checks its MD5 hash against the stored safe
 * code before letting the user through. The value read as SECRET_CHAT picks the mode: in
 * secret-chat mode a correct password opens the screen named by the saved class path, with the
 * saved extras; otherwise the activity just returns RESULT_OK to its caller. Five wrong entries
 * lead to a dialog that turns the lock off, signs the user out and opens the login screen. The
 * forget link either opens the safety-password settings or, after a confirm dialog, turns the lock
 * off and goes to login. Back always sends the user to the home screen rather than past the lock.
 */
package cc.vv.btong.module_mine.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.vv.btong.module_mine.R;
import cc.vv.btong.module_mine.api.BtongApi;
import cc.vv.btong.module_mine.bean.response.SetSecretPasswordResponseObj;
import cc.vv.btong.module_mine.view.MyPasswordView;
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
 * 描述：锁屏
 */

public class LockScreenActivity extends BTongNewBaseActivity {
    //    进入锁屏的请求码
    public static final int GOTO_LOCK_REQUEST_CODE = 2001;
    /**
     * Value of SECRET_CHAT that selects secret-chat mode; any other value, including the default
     * 0, selects plain lock mode.
     */
    private static final int SECRET_CHAT_VALUE = 11;
    private ViewHolder viewHolder;
    /**
     * Attempts left; each wrong entry lowers it by one, and the relogin dialog appears when it
     * reaches exactly 0.
     */
    private int errorPasswordCount = 5;
    private String psw = "";
    /**
     * Route path and extras of the screen opened after a correct password in secret-chat mode.
     */
    private String classPath;
    private Bundle bundle;
    private int safeCodeLockState;
    private int secretChatValue;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_lock_screen;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        viewHolder.btbv_aasa_top_bar.setWhetherShowDividerView(false);
        viewHolder.tv_info.setText(R.string.str_input_password);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        safeCodeLockState = UserManager.getmSafeCodeLockOpen();
        // With no bundle every field keeps its default, so secretChatValue stays 0 and the screen
        // runs in plain lock mode with the top bar and link text from the layout.
        if (savedInstanceState != null) {
            try {
                // getInt yields 0 when the key is absent, which also means plain lock mode.
                secretChatValue = savedInstanceState.getInt("SECRET_CHAT");
                classPath = savedInstanceState.getString("INTENT_CLASS_PATH_MESSAGE");
                bundle = savedInstanceState.getBundle("INTENT_CLASS_BUNDLE");
                viewHolder.btbv_aasa_top_bar.setVisibility(View.VISIBLE);
                viewHolder.tv_forget_pwd.setText(R.string.str_manager_safe_code);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        viewHolder.btbv_aasa_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void leftOnClick() {
                // In plain lock mode the top-bar back arrow does nothing, so only a correct
                // password or the dialogs can leave the screen.
                if (secretChatValue == SECRET_CHAT_VALUE) {
                    finish();
                }
            }

            @Override
            public void rightOnClick() {

            }
        });
        viewHolder.ls_passwordView.setOnPasswordInputCompleteListener(new MyPasswordView.OnPasswordInputCompleteListener() {

            @Override
            public void OnComPlete(String password) {
                // The stored safe code is compared as an MD5 hash, so the entry is hashed before
                // the comparison.
                String md5 = MD5.MD5Encode(password);
                if (LKStringUtil.equals(UserManager.getSafeCode(), md5)) {
                    if (secretChatValue == SECRET_CHAT_VALUE) {
                        // Secret-chat mode: open the guarded screen with the saved extras, then
                        // finish so the lock is not left in the back stack.
                        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(LockScreenActivity.this,
                                classPath);
                        if (bundle != null) {
                            intent.putExtras(bundle);
                        }
                        RouterTransferCenterUtil.getInstance().routerStartActivity(LockScreenActivity.this, intent);
                        finish();
                    } else {
                        // Plain mode: the caller learns of success only through RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // For example, the first wrong entry takes the count from 5 to 4 and the toast
                    // shows 4; the fifth wrong entry reaches 0 and shows the relogin dialog
                    // instead.
                    errorPasswordCount--;
                    if (errorPasswordCount == 0) {
                        showReloginDialog(md5);
                    } else {
                        LKToastUtil.showToastShort(String.format(getResources().getString(R.string.str_secret_protect_password_fail), errorPasswordCount + ""));
                    }
                }
            }
        });

        viewHolder.tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In secret-chat mode the link opens the safety-password settings; otherwise it
                // offers to drop the lock and sign in again.
                if (secretChatValue == SECRET_CHAT_VALUE) {
                    RouterTransferCenterUtil.getInstance().routerStartActivity(LockScreenActivity.this, SafePasswordLockActivity.class);
                } else {
                    final View dialogView = LayoutInflater.from(LockScreenActivity.this).inflate(R.layout.lock_screen_relogin_dialog, null);
                    final Dialog dialog = LKDialogUtil.getDialog(dialogView, 0, 0, Gravity.CENTER, false);
                    dialog.show();
                    TextView cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
                    TextView goOn = (TextView) dialogView.findViewById(R.id.tv_goOn);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    goOn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The lock flag is cleared locally before the request; the failure
                            // handler in closeSafeCode sets it back to 1.
                            UserManager.setSafeCodeLockOpen(0);
                            closeSafeCode();
                            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(LockScreenActivity.this, "cc.vv.btong.module_login.ui.activity.LoginActivity");
                            intent.putExtra("CLOSE_CODE", true);
                            RouterTransferCenterUtil.getInstance().routerStartActivity(LockScreenActivity.this, intent);
                            dialog.cancel();
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks the server to turn off the safe-code lock. On success all local lock state is reset and
     * the stored code emptied; on a bad status code the lock is marked open again and the server
     * message is shown.
     */
    private void closeSafeCode() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>(2);
        params.put("item", "SAFE_CODE");
        // Read when the request is built, before onComplete empties the stored code.
        params.put("safeCode", UserManager.getSafeCode());
        LKHttp.post(BtongApi.CLOSE_SECRET_PASSWORD, params, SetSecretPasswordResponseObj.class, new BTongBaseActivity.BtCallBack<SetSecretPasswordResponseObj>(this) {
            @Override
            protected void onComplete(String tag, String msg, SetSecretPasswordResponseObj data) {
                super.onComplete(tag, msg, data);
                UserManager.setSafeCodeLockOpen(0);
                UserManager.setScreenLockState(0);
                UserManager.setSecurityChatProtected(false);
                UserManager.setSafeCode("");
            }

            @Override
            protected boolean onGetBadCode(String tag, SetSecretPasswordResponseObj data, int callCode) {
                UserManager.setSafeCodeLockOpen(1);
                LKToastUtil.showToastShort(data.statusMessage);
                return super.onGetBadCode(tag, data, callCode);
            }
        }, true);
    }

    /**
     * Dialog shown once the attempt count reaches 0; its only button turns the lock off, signs out
     * and opens login with CLOSE_CODE set.
     */
    private void showReloginDialog(final String safeCode) {

        final View dialogView = LayoutInflater.from(LockScreenActivity.this).inflate(R.layout.password_error_dialog, null);
        final Dialog dialog = LKDialogUtil.getDialog(dialogView, 0, 0, Gravity.CENTER, false);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_comment);
        tv_content.setText(getString(R.string.str_change_safe_lock_psw_relogin_info));
        TextView goOn = (TextView) dialogView.findViewById(R.id.tv_goOn);
        goOn.setText(getString(R.string.str_relogin_info));
        dialog.show();
        goOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                UserManager.setSafeCodeLockOpen(0);
                closeSafeCode();
                // Sign-out runs right after closeSafeCode returns, without waiting for its
                // callback.
                AppManager.getInstance().loginOut(LockScreenActivity.this);
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(LockScreenActivity.this, "cc.vv.btong.module_login.ui.activity.LoginActivity");
                intent.putExtra("CLOSE_CODE", true);
                RouterTransferCenterUtil.getInstance().routerStartActivity(LockScreenActivity.this, intent);
            }
        });
    }

    @Override
    protected void baseOnClick(int id) {

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key after opening the home screen, so the default back
        // handling does not run and this activity is not finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Views of the lock screen: top bar, password entry, forget/manage link and prompt text.
     */
    class ViewHolder extends PublicViewHolder {


        BaseTopBarView btbv_aasa_top_bar;
        MyPasswordView ls_passwordView;
        TextView tv_forget_pwd;
        TextView tv_info;

    }
}

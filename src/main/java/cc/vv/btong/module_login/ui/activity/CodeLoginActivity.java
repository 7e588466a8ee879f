/*
 * Runs the sign-in screen where the user enters a phone number and an SMS code. Taps arrive in
 * baseOnClick, which checks the input and then either asks CodeLoginService for a code or logs in
 * with phone and code. A successful send starts a 60-second countdown on the acquire button. A
 * successful login saves the user data, opens the main screen and closes this one. Focus changes
 * swap two indicator icons, and a tap outside the focused field hides the soft keyboard.
 */
package cc.vv.btong.module_login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.module_login.R;
import cc.vv.btong.module_login.bean.CodeResponseObj;
import cc.vv.btong.module_login.bean.LoginResponseObj;
import cc.vv.btong.module_login.service.CodeLoginService;
import cc.vv.btong.module_login.util.LoginUtil;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;

/**
 * Registers itself as the focus listener for both input fields so that onFocusChange can keep
 * their indicator icons in step.
 */
public class CodeLoginActivity extends BTongNewBaseActivity implements View.OnFocusChangeListener {

    private ViewHolder viewHolder;
    /**
     * Set from the account field on each click, or from the launching intent in initAction, and
     * read by sendCode and codeLogin.
     */
    private String mPhone;
    private String mCode;
    /**
     * Holds the most recent countdown so that onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Length of a complete phone number; a prefilled number of this length moves focus straight to
     * the code field.
     */
    private static final int PHONE_LENGTH = 11;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_code_login;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void baseOnClick(int viewId) {
        // Checks are ordered so each click matches at most one branch; an id that matches none is
        // ignored.
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_cla_delete)) {
            viewHolder.et_cla_account.setText("");
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_cla_delete_code)) {
            viewHolder.et_cla_code.setText("");
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_cla_acquire_code)) {
            // The number is read again on every tap, so edits made after a prefill are used.
            mPhone = viewHolder.et_cla_account.getText().toString().trim();
            if (TextUtils.isEmpty(mPhone)) {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cla_account_noempty));
            } else if (LKStringUtil.isPhoneNumber(mPhone)) {
                sendCode();
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cla_code_toast));
            }
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_cla_login)) {
            // Phone checks come before the code check: an empty phone shows the empty-account
            // toast, and an invalid one shows the format toast, before an empty code is reported.
            mPhone = viewHolder.et_cla_account.getText().toString().trim();
            mCode = viewHolder.et_cla_code.getText().toString().trim();
            if (TextUtils.isEmpty(mPhone)) {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cla_account_noempty));
            } else if (!LKStringUtil.isPhoneNumber(mPhone)) {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cla_code_toast));
            } else if (TextUtils.isEmpty(mCode)) {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cla_code_noempty));
            } else if (!TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(mCode)) {
                codeLogin();
            }
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_cla_password_login)) {
            passwordLogin();
        }
    }

    /**
     * 密码登录
     */
    private void passwordLogin() {
        // Resolves the password screen by class-name string through the router, not by a direct
        // class reference.
        final Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module_login.ui.activity.LoginActivity");
        // Passes the current trimmed account text under the same key initAction reads, so the
        // typed number carries over between the two login screens.
        intent.putExtra("KEY_ILOGIN_MPHONE", viewHolder.et_cla_account.getText().toString().trim());
        intent.putExtra("CLOSE_CODE", false);
        RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent);
        // Finishing removes this screen from the back stack once the password screen is launched.
        finish();
    }

    /**
     * 验证码登录
     */
    private void codeLogin() {
        // The loading indicator is shown in onStart and closed in onFinish.
        CodeLoginService.login(this, mPhone, mCode, new CodeLoginService.LoadingCallBack<LoginResponseObj>() {
            @Override
            public void onStart() {
                getLoading().showLoading();
            }

            @Override
            public void onFinish() {
                getLoading().closeLoading();
            }

            @Override
            public void onSuccess(String tag, LoginResponseObj loginResponseObj) {
                // User data is saved before the main screen is routed to, then this screen
                // finishes.
                LoginUtil.saveUserData(loginResponseObj, CodeLoginActivity.this);
                final Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(CodeLoginActivity.this, "cc.vv.btong.module.bt_main.ui.BTongActivity");
                RouterTransferCenterUtil.getInstance().routerStartActivity(CodeLoginActivity.this, intent);
                finish();
            }
        });
    }

    private void sendCode() {
        // Only onSuccess acts; the start and finish hooks are left empty, so no loading indicator
        // is shown while the code is sent.
        CodeLoginService.sendCode(this, mPhone, new CodeLoginService.LoadingCallBack<CodeResponseObj>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String s, CodeResponseObj codeResponseObj) {
                countDownTimer(viewHolder.tv_cla_acquire_code, viewHolder.iv_cla_delete_code);
            }
        });
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // Hands the account field, its delete icon and the code field to LoginUtil.editTextChange.
        LoginUtil.editTextChange(viewHolder.et_cla_account, viewHolder.iv_cla_delete, viewHolder.et_cla_code);
        viewHolder.et_cla_account.setOnFocusChangeListener(this);
        viewHolder.et_cla_code.setOnFocusChangeListener(this);

        // Prefills the account from the launching intent; if the number has exactly 11 characters
        // focus jumps to the code field, otherwise the caret goes to the end of the text so the
        // user can keep typing.
        mPhone = getIntent().getStringExtra("KEY_ILOGIN_MPHONE");
        if (!TextUtils.isEmpty(mPhone)) {
            viewHolder.et_cla_account.setText(mPhone);
            if (mPhone.length() == PHONE_LENGTH) {
                viewHolder.et_cla_code.requestFocus();
            } else {
                viewHolder.et_cla_account.setSelection(mPhone.length());
            }
        }
    }

    //监听全局的触摸事件
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, if LoginUtil reports the touch is outside the focused view, the keyboard
        // is hidden before normal dispatch. Other actions go to the window first and fall back to
        // onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (LoginUtil.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(),
                            0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from touching this screen's views after it is destroyed.
        if (countDownTimer != null) {

            countDownTimer.cancel();
        }
    }

    /**
     * Counts down 60 s in 1 s steps. Each tick disables the acquire button, shows whole seconds
     * (59500 ms becomes "59s" by integer division) and hides the code delete icon. onFinish
     * re-enables the button with the resend text and shows the icon again.
     */
    private void countDownTimer(final TextView textView, final ImageView imageView) {
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setEnabled(false);
                textView.setText(millisUntilFinished / 1000 + "s");
                imageView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                textView.setEnabled(true);
                textView.setText(R.string.str_cla_again_send);
                imageView.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * When either field gains focus, its icon is shown and the other field's icon is hidden.
     * Losing focus hides only the field's own icon.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.et_cla_account) {
            if (hasFocus) {
                viewHolder.iv_cla_account.setVisibility(View.VISIBLE);
                viewHolder.iv_cla_code.setVisibility(View.GONE);
            } else {
                viewHolder.iv_cla_account.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.et_cla_code) {
            if (hasFocus) {
                viewHolder.iv_cla_code.setVisibility(View.VISIBLE);
                viewHolder.iv_cla_account.setVisibility(View.GONE);
            } else {
                viewHolder.iv_cla_code.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the views this screen uses; baseOnClick compares clicks against ids that share these
     * names.
     */
    private class ViewHolder extends PublicViewHolder {
        ImageView iv_cla_delete_code;
        ImageView iv_cla_delete;
        ImageView iv_cla_code;
        ImageView iv_cla_account;
        EditText et_cla_account;
        EditText et_cla_code;
        TextView tv_cla_acquire_code;
        TextView tv_cla_login;
        TextView tv_cla_password_login;
    }

}

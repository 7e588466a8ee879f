/*
 * Password login screen that checks the phone and password fields, switches to SMS-code login or
 * the password-recovery flow, and opens the main screen after a successful login. Two text
 * watchers keep the flags isSuccessTel and isSuccessPsd up to date, and setLoginTv turns those
 * flags into the login button's colour, clickable and selected state. Pressing login runs stricter
 * checks in baseOnClick before passwordLogin calls LoginService. A phone number passed in under
 * "KEY_ILOGIN_MPHONE" is put into the phone field during initAction. Because the watchers are
 * attached before that, the prefilled number updates the flags too. Touches outside the focused
 * input hide the soft keyboard.
 */
package cc.vv.btong.module_login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.module_login.R;
import cc.vv.btong.module_login.bean.LoginResponseObj;
import cc.vv.btong.module_login.service.LoginService;
import cc.vv.btong.module_login.util.LoginUtil;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;

public class LoginActivity extends BTongNewBaseActivity implements View.OnFocusChangeListener {

    private ViewHolder viewHolder;
    /**
     * Restored from the saved state under "CLOSE_CODE" and passed unchanged as the last argument
     * of LoginService.login. It keeps its false default when there is no saved state.
     */
    private boolean isCloseCode = false;
    private String mPhone;
    private String mPassword;
    /**
     * Set only by the text watchers. The login button is enabled only while both are true: the
     * phone has exactly 11 characters and the password has more than 3.
     */
    private boolean isSuccessTel = false, isSuccessPsd = false;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void baseOnClick(@IdRes int id) {
        if (BTResourceUtil.whetherResourceIDSame(id, R.id.iv_al_delete)) {
            viewHolder.et_al_phone.setText("");
        } else if (BTResourceUtil.whetherResourceIDSame(id, R.id.tv_al_login)) {
            // Both values are trimmed here, so spaces typed around them do not count toward the
            // length checks below.
            mPhone = viewHolder.et_al_phone.getText().toString().trim();
            mPassword = viewHolder.et_al_password.getText().toString().trim();
            if (TextUtils.isEmpty(mPhone)){
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cla_account_noempty));
            }else if (TextUtils.isEmpty(mPassword)){
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cla_password_noempty));
            }else if (!TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(mPassword)){
                // The watchers enable the button on length alone, so the number format is checked
                // only at submit. The password must be 4 to 12 characters: "abc" (3) and a
                // 13-character entry both stop here with a toast.
                if (!LKStringUtil.isPhoneNumber(mPhone)){
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cla_code_toast));
                    return;
                }
                if (mPassword.length() < 4 || mPassword.length() > 12){
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cla_psd_toast));
                    return;
                }
                passwordLogin();
            }
        } else if (BTResourceUtil.whetherResourceIDSame(id, R.id.tv_al_forget_password)) {
            forgetPassword();
        } else if (BTResourceUtil.whetherResourceIDSame(id, R.id.tv_al_code_login)) {
            codeLogin();
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        if (savedInstanceState != null){
            // The current value is passed as the default, so a bundle without the key leaves false
            // in place.
            isCloseCode =  savedInstanceState.getBoolean("CLOSE_CODE", isCloseCode);

        }
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        LKPermissionUtil.getInstance().requestAll(this);
        // Starts with the button disabled. The watchers added next only change it once text
        // actually changes.
        setLoginTv(viewHolder.tv_al_login, false);
        editTextChange(viewHolder.et_al_phone, viewHolder.iv_al_delete, viewHolder.et_al_password, viewHolder.tv_al_login);
        editTextChangePassword(viewHolder.et_al_password, viewHolder.tv_al_login);
        viewHolder.cb_al_isshow.setOnCheckedChangeListener(showPasswordListener);
        viewHolder.et_al_phone.setOnFocusChangeListener(this);
        viewHolder.et_al_password.setOnFocusChangeListener(this);
        mPhone = getIntent().getStringExtra("KEY_ILOGIN_MPHONE");
        // setText fires the phone watcher. An 11-character number therefore sets isSuccessTel and
        // moves focus to the password field. Any other length keeps focus on the phone field, with
        // the cursor at its end.
        if (!TextUtils.isEmpty(mPhone)){
            viewHolder.et_al_phone.setText(mPhone);
            if (mPhone.length() == 11){
                viewHolder.et_al_password.requestFocus();
            }else
                viewHolder.et_al_phone.setSelection(mPhone.length());
        }
    }


    private void editTextChange(EditText et_al_phone, ImageView iv_al_delete, EditText et_al_password, TextView tv_al_login){
        et_al_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An 11-character entry, such as "12345678901", marks the phone valid and moves
                // focus to the password. It enables the button only if the password is already
                // valid. Any other non-empty length disables the button and keeps the delete icon
                // shown. Clearing the field hides the icon.
                if (s.length() > 0){
                    iv_al_delete.setVisibility(View.VISIBLE);
                    if (s.length() == 11){// 当输入11位手机号时
                        isSuccessTel = true;
                        et_al_password.requestFocus();
                        if (isSuccessPsd){
                            setLoginTv(tv_al_login, true);
                        }
                    }else{
                        isSuccessTel = false;
                        setLoginTv(tv_al_login, false);
                    }
                }else {
                    isSuccessTel = false;
                    iv_al_delete.setVisibility(View.GONE);
                    setLoginTv(tv_al_login, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 设置登录按钮控件的状态
     */
    private void setLoginTv(TextView tv_al_login, boolean isTrue){
        // The colour, clickable and selected state always change together. When isTrue is false
        // the button ignores taps, so baseOnClick never sees the login id in that state.
        if (isTrue){
            tv_al_login.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        }else {
            tv_al_login.setTextColor(getResources().getColor(R.color.color_99FFFFFF));
        }
        tv_al_login.setClickable(isTrue);
        tv_al_login.setSelected(isTrue);
    }

    private void editTextChangePassword(EditText et_al_password, TextView tv_al_login){
        et_al_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Four or more characters count as valid; three or fewer disable the button
                // whatever the phone state is.
                if (s.length() > 3){
                    isSuccessPsd = true;
                    if (isSuccessTel){
                        setLoginTv(tv_al_login, true);
                    }
                }else {
                    isSuccessPsd = false;
                    setLoginTv(tv_al_login, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked for hiding the keyboard, using LoginUtil's test on the
        // currently focused view. Every event then goes through the same steps as the standard
        // Activity dispatch: the window's views first, then onTouchEvent if none of them consumed
        // it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前获得焦点的view
            View v = getCurrentFocus();
            if (LoginUtil.isShouldHideInput(v, ev)){
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null){
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            //子view已消费触摸事件
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field shows its own icon while it has focus. Gaining focus also hides the other
        // field's icon, so at most one icon is visible when focus moves between the two fields.
        if (v.getId() == R.id.et_al_phone){
            if (hasFocus){
                viewHolder.iv_al_password.setVisibility(View.GONE);
                viewHolder.iv_al_account.setVisibility(View.VISIBLE);
            }else {
                viewHolder.iv_al_account.setVisibility(View.GONE);
            }
        }else if (v.getId() == R.id.et_al_password){
            if (hasFocus){
                viewHolder.iv_al_account.setVisibility(View.GONE);
                viewHolder.iv_al_password.setVisibility(View.VISIBLE);
            }else {
                viewHolder.iv_al_password.setVisibility(View.GONE);
            }
        }
    }

    private void codeLogin(){
        // 路由打开验证码登录
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(LoginActivity.this, "cc.vv.btong.module_login.ui.activity.CodeLoginActivity");
        intent.putExtra("KEY_ILOGIN_MPHONE", viewHolder.et_al_phone.getText().toString().trim());
        RouterTransferCenterUtil.getInstance().routerStartActivity(LoginActivity.this, intent);
        finish();
    }

    private void forgetPassword() {
        // 打开修改手机号，确认手机号页面
        Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(LoginActivity.this, ImportPhoneActivity.class);
        RouterTransferCenterUtil.getInstance().routerStartActivity(LoginActivity.this, intent);
    }

    private void passwordLogin(){
        // The loading dialog is shown in onStart and closed in onFinish. onSuccess saves the user
        // data before routing to the main screen, then finishes this activity so back does not
        // return to login.
        LoginService.login(this, mPhone, mPassword, new LoginService.LoadingCallBack() {

            @Override
            public void onStart() {
                getLoading().showLoading();
            }

            @Override
            public void onSuccess(String msg, LoginResponseObj obj) {
                LoginUtil.saveUserData(obj, LoginActivity.this);
                // 打开首页activity
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(LoginActivity.this, "cc.vv.btong.module.bt_main.ui.BTongActivity");
                RouterTransferCenterUtil.getInstance().routerStartActivity(LoginActivity.this, intent);
                finish();
            }

            @Override
            public void onFinish() {
                getLoading().closeLoading();
            }
        }, isCloseCode);
    }

    private CompoundButton.OnCheckedChangeListener showPasswordListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                // After the input type changes, the cursor is placed at the end of the text. The
                // checkbox background switches between the visible and hidden icons to match.
                viewHolder.et_al_password.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                viewHolder.et_al_password.setSelection(viewHolder.et_al_password.getText().toString().length());
                viewHolder.cb_al_isshow.setBackgroundResource(R.mipmap.iconfont_login_see);
            } else {
                viewHolder.et_al_password.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD| EditorInfo.TYPE_CLASS_TEXT);
                viewHolder.et_al_password.setSelection(viewHolder.et_al_password.getText().toString().length());
                viewHolder.cb_al_isshow.setBackgroundResource(R.mipmap.iconfont_login_unsee);
            }
        }
    };

    /**
     * Holds this layout's views. The instance is created in initViewHolderObject and returned to
     * the base class.
     */
    private class ViewHolder extends PublicViewHolder{
        EditText et_al_phone;
        ImageView iv_al_delete;
        EditText et_al_password;
        TextView tv_al_login;
        TextView tv_al_forget_password;
        TextView tv_al_code_login;
        ImageView iv_al_account;
        ImageView iv_al_password;
        CheckBox cb_al_isshow;
    }
}

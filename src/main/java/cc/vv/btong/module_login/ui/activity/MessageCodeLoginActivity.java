/*
 * SMS verification-code login screen for a phone number passed in under "CODE_LOGIN_PHOINE".
 * initView shows the number split into groups and starts a 60-second countdown on the resend
 * label. Tapping the label calls CodeLoginService.sendCode, and the countdown restarts after a
 * successful send. Tapping the step button with a non-empty code calls CodeLoginService.login. On
 * success the user data is saved and the main screen opens. Touching outside the code field hides
 * the keyboard and makes the field unfocusable until it is touched again.
 */
package cc.vv.btong.module_login.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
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
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.lkbasecomponent.util.LKStringUtil;

public class MessageCodeLoginActivity extends BTongNewBaseActivity implements View.OnClickListener {

    private ViewHolder viewHolder;
    private String mPhone;
    private CountDownTimer countDownTimer;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_message_code_login;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void baseOnClick(@IdRes int id) {

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mPhone = getIntent().getStringExtra("CODE_LOGIN_PHOINE");
        viewHolder.btbv_ica_topbar.setWhetherShowDividerView(false);
        // The substrings need at least 11 characters, or substring throws. For "12345678901" the
        // text becomes the prefix string followed by "123 4567 8901". The countdown starts only
        // when a phone number was passed in.
        if (mPhone != null){
            // 设置显示文字
            String mStr = LKStringUtil.getString(R.string.str_ica_code_send)+ " " + mPhone.substring(0,3) + " " + mPhone.substring(3,7)+ " " + mPhone.substring(7, 11);
            viewHolder.tv_ica_code_reminder.setText(mStr);
            countDownTimer();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        viewHolder.tv_ica_time.setOnClickListener(this);// 获取验证码
        viewHolder.iv_ica_delete_code.setOnClickListener(this);
        viewHolder.tv_ica_step.setOnClickListener(this);
        viewHolder.btbv_ica_topbar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                // 返回
                finish();
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {

            }
        });

        // 输入框点击
        LoginUtil.editTextChange(viewHolder.et_ica_code, viewHolder.iv_ica_delete_code, viewHolder.tv_ica_step);
        // The touch listener makes the field focusable again after isShouldHideInput took that
        // away, and shows the icon again. It returns false so the EditText still handles the touch
        // and opens the keyboard.
        viewHolder.et_ica_code.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                viewHolder.et_ica_code.setFocusable(true);
                viewHolder.et_ica_code.setFocusableInTouchMode(true);
                viewHolder.iv_ica_password.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }

    /**
     * 隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked for hiding the keyboard. Every event then goes through the
        // same steps as the standard Activity dispatch: the window's views first, then
        // onTouchEvent if none of them consumed it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前获得焦点的view
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)){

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

    /**
     * Returns true only for a focused EditText touched outside its on-screen bounds. The bounds
     * are strict: for a field with left 40 and width 600, x values from 41 to 639 keep the
     * keyboard, and x = 40 counts as outside. On true, the field also loses focusability and the
     * icon is hidden.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                v.setFocusable(false);
                v.setFocusableInTouchMode(false);
                viewHolder.iv_ica_password.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the label after the activity is destroyed.
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

    /**
     * 倒计时
     */
    private void countDownTimer(){
        // Any running timer is cancelled first, so a resend does not leave two timers writing to
        // the same label.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59500 ms left shows "59s". The label is grey and
                // not clickable while the countdown runs.
                viewHolder.tv_ica_time.setText(String.valueOf(millisUntilFinished / 1000) + "s");
                viewHolder.tv_ica_time.setTextColor(getResources().getColor(R.color.color_848484));
                viewHolder.tv_ica_time.setClickable(false);
            }
            @Override
            public void onFinish() {
                // When the countdown ends, the label text, orange colour and clickable state are
                // restored, so the code can be requested again.
                viewHolder.tv_ica_time.setText(LKStringUtil.getString(R.string.str_ica_acquire_code));
                viewHolder.tv_ica_time.setTextColor(getResources().getColor(R.color.color_E95407));
                viewHolder.tv_ica_time.setClickable(true);
            }
        }.start();
    }

    /**
     * 登录
     */
    private void login(){
        // The code is trimmed before it is sent with the stored phone. The loading dialog opens in
        // onStart and closes in onFinish.
        CodeLoginService.login(this, mPhone, viewHolder.et_ica_code.getText().toString().trim(), new CodeLoginService.LoadingCallBack<LoginResponseObj>() {

            @Override
            public void onStart() {
                // 打开加载框
                getLoading().showLoading();
            }

            @Override
            public void onSuccess(String msg, LoginResponseObj dataT) {
                // 保存用户信息
                LoginUtil.saveUserData(dataT, MessageCodeLoginActivity.this);
                // 打开主页面
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(MessageCodeLoginActivity.this, "cc.vv.btong.module.bt_main.ui.BTongActivity");
                RouterTransferCenterUtil.getInstance().routerStartActivity(MessageCodeLoginActivity.this, intent);
                // 关闭登录页面
                finish();
            }

            @Override
            public void onFinish() {
                // 加载框取消
                getLoading().closeLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_ica_delete_code){
            // Replaces the field's contents with the str_la_empty string resource.
            viewHolder.et_ica_code.setText(LKStringUtil.getString(R.string.str_la_empty));
        }else if (v.getId() == R.id.tv_ica_time){
            // The countdown restarts only in onSuccess. If the send fails, the label stays
            // clickable, so the request can be retried at once.
            CodeLoginService.sendCode(this, mPhone, new CodeLoginService.LoadingCallBack<CodeResponseObj>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String msg, CodeResponseObj dataT) {
                    countDownTimer();
                }

                @Override
                public void onFinish() {

                }
            });
        }

        // This check is separate from the chain above, but the ids differ, so only one branch runs
        // per click. A blank code (after trimming) only marks the button not clickable and does
        // not call login.
        if (v.getId() == R.id.tv_ica_step){
            if (viewHolder.et_ica_code.getText().toString().trim().length() == 0){
                viewHolder.tv_ica_step.setClickable(false);
            }else{
                viewHolder.tv_ica_step.setClickable(true);
                login();
            }
        }
    }

    private class ViewHolder extends PublicViewHolder{
        EditText et_ica_code;
        ImageView iv_ica_delete_code;
        TextView tv_ica_code_reminder;
        TextView tv_ica_time;
        TextView tv_ica_step;
        BaseTopBarView btbv_ica_topbar;
        ImageView iv_ica_password;
    }
}

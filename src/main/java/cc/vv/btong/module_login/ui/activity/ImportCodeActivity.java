/*
 * Runs the step where the user types the SMS code sent to a phone number that arrives in the
 * "PHONE" intent extra. initView shows the number in groups and starts a 60-second resend
 * countdown at once, because the previous step has already sent a code. Clicks reach onClick: the
 * time label asks ChangePasswordService for a new code and restarts the countdown, and the step
 * button submits the code for checking. On a successful check it opens SettingsPasswordActivity
 * and stores the returned access and refresh tokens in UserManager. A tap outside the code field
 * drops its focusability and hides the keyboard, and touching the field restores them.
 */
package cc.vv.btong.module_login.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.module_login.R;
import cc.vv.btong.module_login.bean.ChangePasswordResponse;
import cc.vv.btong.module_login.bean.CodeResponseObj;
import cc.vv.btong.module_login.service.ChangePasswordService;
import cc.vv.btong.module_login.util.LoginUtil;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.lkbasecomponent.util.LKStringUtil;

/**
 * baseOnClick is empty here; clicks are handled by onClick, which initAction registers on the
 * delete icon, the time label and the step button.
 */
public class ImportCodeActivity extends BTongNewBaseActivity implements View.OnClickListener {

    private String mPhone;
    private ViewHolder viewHolder;
    private CountDownTimer countDownTimer;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_import_code;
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
        mPhone = getIntent().getStringExtra("PHONE");
        viewHolder.btbv_ica_topbar.setLeftBtnImage(R.mipmap.icon_login_return);
        viewHolder.btbv_ica_topbar.setWhetherShowDividerView(false);

        // Requires at least 11 characters; a shorter number throws
        // StringIndexOutOfBoundsException. For example, "12345678901" is shown as "123 4567 8901"
        // after the prefix text.
        if (mPhone != null) {
            StringBuffer sbf = new StringBuffer();
            sbf.append(LKStringUtil.getString(R.string.str_ica_code_send));
            sbf.append(" ");
            sbf.append(mPhone.substring(0, 3));
            sbf.append(" ");
            sbf.append(mPhone.substring(3, 7));
            sbf.append(" ");
            sbf.append(mPhone.substring(7, 11));
            viewHolder.tv_ica_code_reminder.setText(sbf.toString());

            // The countdown starts only when a number is present; without one the resend label
            // stays as laid out.
            countDownTimer();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        viewHolder.iv_ica_delete.setOnClickListener(this);
        viewHolder.tv_ica_time.setOnClickListener(this);
        viewHolder.tv_ica_step.setOnClickListener(this);
        viewHolder.btbv_ica_topbar.setEventInterface(new BaseTopBarView.EventInterface() {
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

        LoginUtil.editTextChange(viewHolder.et_ica_code, viewHolder.iv_ica_delete, viewHolder.tv_ica_step);

        // The touch listener restores focusability that isShouldHideInput removes and shows
        // iv_ica_password. Returning false lets the EditText still handle the touch, so the cursor
        // and keyboard appear.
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

    //监听全局的触摸事件
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Same pattern as the login screen, but it uses this class's own isShouldHideInput, which
        // also changes focus and icon state.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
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

    /**
     * 判断是否隐藏input
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Bounds come from getLocationInWindow, and the comparisons are strict. For a field at
        // left 40 with width 200, x must be between 40 and 240 exclusive; a touch on the edge
        // counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                // Turning off focusability releases the field's focus; the touch listener in
                // initAction turns it back on.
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
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    private void countDownTimer() {
        // Cancelling any running timer first keeps two countdowns from writing to the same label
        // when a resend succeeds.
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = new CountDownTimer(60000, 1000) {
            @SuppressLint("ResourceType")
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds. The label is greyed and made unclickable
                // while counting, and onFinish restores the accent colour, the acquire text and
                // clickability.
                viewHolder.tv_ica_time.setText(millisUntilFinished / 1000 + "s");
                viewHolder.tv_ica_time.setTextColor(getResources().getColor(R.color.color_848484));
                viewHolder.tv_ica_time.setClickable(false);
            }

            @Override
            public void onFinish() {
                viewHolder.tv_ica_time.setText(LKStringUtil.getString(R.string.str_ica_acquire_code));
                viewHolder.tv_ica_time.setTextColor(getResources().getColor(R.color.color_E95407));
                viewHolder.tv_ica_time.setClickable(true);
            }
        }.start();
    }

    /**
     * 校验手机验证码
     */
    private void checkoutCode() {
        ChangePasswordService.checkCode(this, mPhone, viewHolder.et_ica_code.getText().toString().trim(), new ChangePasswordService.ChangeCallBack<ChangePasswordResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String s, ChangePasswordResponse obj) {
                if (obj != null) {
                    // A null data or passportVO returns early, so neither navigation nor token
                    // storage happens.
                    if (obj.data == null) return;
                    if (obj.data.passportVO == null) return;
                    if (obj.data.passportVO.id != null) {
                        // The passport id is passed to the next screen under the "PHONE" key.
                        final Intent intent = new Intent(ImportCodeActivity.this, SettingsPasswordActivity.class);
                        final Bundle bundle = new Bundle();
                        bundle.putString("PHONE", obj.data.passportVO.id);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    if (obj.data.tokenVo != null) {
                        // startActivity only queues the launch, so these tokens are stored before
                        // the new screen is created.
                        UserManager.setAccessToken(obj.data.tokenVo.accessToken);
                        UserManager.setRefreshToken(obj.data.tokenVo.refreshToken);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_ica_delete) {
            // Clears the field by setting it to the str_la_empty resource.
            viewHolder.et_ica_code.setText(LKStringUtil.getString(R.string.str_la_empty));
        } else if (v.getId() == R.id.tv_ica_time) {
            sendCode();
        } else if (v.getId() == R.id.tv_ica_step) {
            String code = viewHolder.et_ica_code.getText().toString().trim();
            // An empty trimmed code marks the button unclickable and sends nothing; any non-empty
            // code is submitted without a format check.
            if (code.length() == 0) {
                viewHolder.tv_ica_step.setClickable(false);
            } else {
                viewHolder.tv_ica_step.setClickable(true);
                checkoutCode();
            }
        }
    }

    private void sendCode() {
        // On success the countdown restarts; failures leave the label as it is.
        ChangePasswordService.sendCode(this, mPhone, new ChangePasswordService.ChangeCallBack<CodeResponseObj>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String s, CodeResponseObj codeResponseObj) {
                countDownTimer();
            }
        });
    }

    private class ViewHolder extends PublicViewHolder {
        BaseTopBarView btbv_ica_topbar;
        TextView tv_ica_code_reminder;
        TextView tv_ica_time;
        EditText et_ica_code;
        ImageView iv_ica_delete;
        ImageView iv_ica_password;
        TextView tv_ica_step;
    }

}

/*
 * Runs the first step of the phone-number flow: the user enters a number, and the step button
 * checks it and asks ChangePasswordService to send an SMS code. Only when the response statusCode
 * is 200 does it open ImportCodeActivity, passing the number under the PHONE key that screen
 * reads. A tap outside the phone field drops its focusability, hides the keyboard and hides an
 * icon; touching the field restores them. The delete icon clears the field.
 */
package cc.vv.btong.module_login.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_login.R;
import cc.vv.btong.module_login.bean.CodeResponseObj;
import cc.vv.btong.module_login.service.ChangePasswordService;
import cc.vv.btong.module_login.util.LoginUtil;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;

public class ImportPhoneActivity extends BTongNewBaseActivity {

    private ViewHolder viewHolder;
    private String mPhone;
    /**
     * Extra key shared with ImportCodeActivity, which reads the same "PHONE" string.
     */
    public static final String PHONE = "PHONE";

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_import_phone;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void baseOnClick(int viewId) {
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_ipa_step)) {
            // Stored in mPhone because the asynchronous sendCode callback reads it later when it
            // builds the next screen's intent.
            mPhone = viewHolder.et_ipa_phone.getText().toString().trim();
            // An empty field marks the step button unclickable. Otherwise the number must pass
            // LKStringUtil.isPhoneNumber before a code is requested, or the format toast is shown.
            if (mPhone.length() == 0) {
                viewHolder.tv_ipa_step.setClickable(false);
            } else {
                viewHolder.tv_ipa_step.setClickable(true);
                if (LKStringUtil.isPhoneNumber(mPhone)) {
                    sendCode();
                } else {
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cla_code_toast));
                }
            }
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_ipa_delete)) {
            viewHolder.et_ipa_phone.setText(LKStringUtil.getString(R.string.str_la_empty));
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        viewHolder.btbv_ipa_topbar.setLeftBtnImage(R.mipmap.icon_login_return);
        viewHolder.btbv_ipa_topbar.setWhetherShowDividerView(false);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        // Hands the phone field, its delete icon and the step button to LoginUtil.editTextChange.
        LoginUtil.editTextChange(viewHolder.et_ipa_phone, viewHolder.iv_ipa_delete, viewHolder.tv_ipa_step);

        viewHolder.btbv_ipa_topbar.setEventInterface(new BaseTopBarView.EventInterface() {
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

        // Restores the focusability that isShouldHideInput removes and shows iv_ipa_password.
        // Returning false leaves normal EditText touch handling in place.
        viewHolder.et_ipa_phone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                viewHolder.et_ipa_phone.setFocusable(true);
                viewHolder.et_ipa_phone.setFocusableInTouchMode(true);
                viewHolder.iv_ipa_password.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }

    //监听全局的触摸事件
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, a touch outside the focused EditText hides the keyboard before normal
        // dispatch. Other actions go to the window, then to onTouchEvent.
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
        // Non-EditText focus, or no focus, always returns false. Bounds are exclusive, so a touch
        // exactly on an edge counts as outside.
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
                v.setFocusable(false);
                v.setFocusableInTouchMode(false);
                viewHolder.iv_ipa_password.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    private void sendCode() {
        ChangePasswordService.sendCode(this, mPhone, new ChangePasswordService.ChangeCallBack<CodeResponseObj>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String s, CodeResponseObj codeResponseObj) {
                // Any statusCode other than 200 keeps the user on this screen without a message.
                if (200 == codeResponseObj.statusCode) {
                    Intent intent = new Intent(ImportPhoneActivity.this, ImportCodeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(PHONE, mPhone);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    private class ViewHolder extends PublicViewHolder {
        BaseTopBarView btbv_ipa_topbar;
        TextView tv_ipa_email;
        EditText et_ipa_phone;
        ImageView iv_ipa_password;
        RelativeLayout rl_ipa_layout;
        TextView tv_ipa_step;
        ImageView iv_ipa_delete;
    }

}

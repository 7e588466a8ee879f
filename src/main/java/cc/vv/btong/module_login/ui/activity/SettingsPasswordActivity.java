/*
 * Lets the user set a new login password for the account id passed under "PHONE" in the bundle
 * given to initData. The finish label becomes active once the field holds four or more characters.
 * Tapping it re-checks the text against a 4–12 letters-or-digits rule; on a pass, it sends an MD5
 * hash of the field to ChangePasswordService, and on success it opens LoginActivity and closes
 * this screen. A check box toggles masked or plain input. A tap outside the focused EditText hides
 * the soft keyboard and the iv_spa_account icon.
 */
package cc.vv.btong.module_login.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.module_login.R;
import cc.vv.btong.module_login.bean.CodeResponseObj;
import cc.vv.btong.module_login.service.ChangePasswordService;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import com.tencent.common.MD5;

/**
 * 设置密码页面
 */
public class SettingsPasswordActivity extends BTongNewBaseActivity implements View.OnClickListener {
    /**
     * Created in initViewHolderObject; initView, initAction and every listener below reach the
     * widgets through it.
     */
    private ViewHolder viewHolder;

    /**
     * Account id sent with the new password; initData overwrites the empty default with the
     * bundle's "PHONE" value.
     */
    private String passportId = "";
    /**
     * Trimmed field text, captured on each finish click and used only for the rule check in
     * isPassword.
     */
    private String password = "";

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_settings_password;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        viewHolder.btbv_spa_topbar.setLeftBtnImage(R.mipmap.icon_login_return);
        viewHolder.btbv_spa_topbar.setWhetherShowDividerView(false);

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        passportId = savedInstanceState.getString("PHONE");
    }

    /**
     * 修改登录颜色
     */
    private void setLoginTv(TextView tv, boolean flag) {
        // true gives full white text and makes the label clickable and selected; false gives the
        // translucent color and makes it unclickable.
        if (flag) {
            tv.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        } else {
            tv.setTextColor(getResources().getColor(R.color.color_99FFFFFF));
        }
        tv.setClickable(flag);
        tv.setSelected(flag);
    }

    /**
     * 初始化事件
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        /**
         * 显示/隐藏密码点击事件
         */
        viewHolder.cb_spa_isshow.setOnCheckedChangeListener(showPasswordListener);

        /**
         * 输入框监听
         */
        viewHolder.et_spa_passwprd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // More than 3 characters lines up with the 4-character minimum in isPassword:
                // "abc" disables the label and "abcd" enables it. Only the length is checked here;
                // the allowed characters are checked on click.
                if (s.length() > 3) {
                    setLoginTv(viewHolder.tv_spa_finish, true);
                } else {
                    setLoginTv(viewHolder.tv_spa_finish, false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The left top-bar button just closes the screen without sending anything; the other two
        // callbacks do nothing.
        viewHolder.btbv_spa_topbar.setEventInterface(new BaseTopBarView.EventInterface() {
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

        viewHolder.et_spa_passwprd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A tap outside the field clears its focusability in isShouldHideInput, so
                // touching the field restores it and shows the icon again. Returning false lets
                // the EditText still handle the touch, placing the cursor and opening the
                // keyboard.
                viewHolder.et_spa_passwprd.setFocusable(true);
                viewHolder.et_spa_passwprd.setFocusableInTouchMode(true);
                viewHolder.iv_spa_account.setVisibility(View.VISIBLE);
                return false;
            }
        });
        viewHolder.tv_spa_finish.setOnClickListener(this);
    }

    /**
     * 显示/隐藏密码单击事件监听
     */
    private CompoundButton.OnCheckedChangeListener showPasswordListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {// 选择状态 显示明文--设置为可见的密码
                // Changing the input type moves the cursor, so setSelection puts it back at the
                // end of the current text. The check box background shows which mode is active.
                viewHolder.et_spa_passwprd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                viewHolder.et_spa_passwprd.setSelection(viewHolder.et_spa_passwprd.getText().toString().length());
                viewHolder.cb_spa_isshow.setBackgroundResource(R.mipmap.iconfont_login_see);
            } else {// 默认状态隐藏密码
                viewHolder.et_spa_passwprd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                viewHolder.et_spa_passwprd.setSelection(viewHolder.et_spa_passwprd.getText().toString().length());
                viewHolder.cb_spa_isshow.setBackgroundResource(R.mipmap.iconfont_login_unsee);
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_spa_finish) {
            password = viewHolder.et_spa_passwprd.getText().toString().trim();
            // Text made only of spaces trims to length 0, so nothing is sent and the label turns
            // unclickable. Otherwise isPassword decides between submitting and showing the rule
            // toast.
            if (viewHolder.et_spa_passwprd.getText().toString().trim().length() == 0) {
                viewHolder.tv_spa_finish.setClickable(false);
            } else {
                viewHolder.tv_spa_finish.setClickable(true);
                if (isPassword(password)) {//验证密码规则
                    commitNewPassword();
                } else {
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cla_psd_toast));
                }
            }
        }
    }

    /**
     * 获取焦点控制
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN runs the hide-keyboard check, using whichever view holds focus, and
        // then dispatches through the normal path.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * True only when v is an EditText and the point lies outside its window bounds; edges count as
     * outside because the comparisons are strict. Example: a field at left 40, top 200, size
     * 600×100 spans y 200–300. A tap at (100, 250) returns false, and a tap at (100, 320) returns
     * true. A true result also makes the field unfocusable and hides iv_spa_account, which the
     * field's touch listener undoes.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText && v != null) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0],
                    top = leftTop[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                v.setFocusable(false);
                v.setFocusableInTouchMode(false);
                viewHolder.iv_spa_account.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    /**
     * 提交新密码
     */
    private void commitNewPassword() {
        // Hashes the field's current text, not the trimmed password field, and sends it with
        // passportId.
        String newPassword = MD5.MD5Encode(viewHolder.et_spa_passwprd.getText().toString());
        ChangePasswordService.upPassword(this, passportId, newPassword,
                new ChangePasswordService.ChangeCallBack<CodeResponseObj>() {
                    @Override
                    public void onSuccess(String code, CodeResponseObj obj) {
                        // After the toast, it starts LoginActivity and calls finish, so going back
                        // does not return here; onStart and onFinish add nothing.
                        LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_spa_pwd_up));
                        Intent intent = new Intent(SettingsPasswordActivity.this,LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * 校验密码规则：4到12位字母或数字
     **/
    private boolean isPassword(String password) {
        // Spaces are removed before the check; then only ASCII letters and digits, 4 to 12 of
        // them, pass. Examples: "ab12" passes, "abc" fails on length, "abc_12" fails on the
        // underscore, and "a b12" becomes "ab12" and passes.
        password = password.replace(" ", "");
        if (password.matches("^[A-Za-z0-9]+$") && password.length() > 3 && password.length() < 13) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected void baseOnClick(int v) {
    }

    /**
     * Widget references for this screen, reached through viewHolder from initView, initAction and
     * the listeners.
     */
    private class ViewHolder extends PublicViewHolder {
        EditText et_spa_passwprd;
        TextView tv_spa_finish;
        ImageView iv_spa_account;
        CheckBox cb_spa_isshow;
        BaseTopBarView btbv_spa_topbar;
    }
}

/*
 * Runs the account and security settings screen. It labels the protection and password-lock rows
 * from flags cached in UserManager, and routes row taps to the sub-screens with request codes.
 * onActivityResult re-reads both flags, so the labels refresh when a sub-screen returns. Changing
 * the login password goes through a dialog chain: showInputPasswordDialog hashes the typed
 * password, validationPassword posts it, and onRequestSuccess or onRequestFailure either opens the
 * change-password screen or shows showFaildialog, which reopens the input dialog. The gesture
 * switch state lives only in this instance.
 */
package cc.vv.btong.module_mine.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_mine.R;
import cc.vv.btong.module_mine.api.BtongApi;
import cc.vv.btong.module_mine.bean.request.PassportUserVerifyPwdRequestObj;
import cc.vv.btong.module_mine.bean.response.PassportUserVerifyPwdResponseObj;
import cc.vv.btong.module_mine.server.AccountAanSafeServer;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKDialogUtil;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import com.tencent.common.MD5;

/**
 * 账号安全
 */
public class AccountAndSafeActivity extends BTongNewBaseActivity {

    //去安全中心界面 code
    public static final int GOTO_SATE_REQUEST_CODE = 2000;
    //去密码锁界面 code
    public static final int GOTO_LOCK_REQUEST_CODE = 2001;
    /**
     * Set in initViewHolderObject; every view reached below goes through this holder.
     */
    private ViewHolder viewHolder;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_account_and_safe;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    /**
     * Picks the action by comparing the clicked id with each row id. The two routed screens are
     * started with request codes, so their return reaches onActivityResult.
     */
    @Override
    protected void baseOnClick(int v) {
        if (BTResourceUtil.whetherResourceIDSame(v, R.id.rl_aasa_account_safe)) {//账号安全
            RouterTransferCenterUtil.getInstance().routerStartActivity(this, AccountProtectActivity.class, GOTO_SATE_REQUEST_CODE);
        } else if (BTResourceUtil.whetherResourceIDSame(v, R.id.rl_aasa_btong_password)) {//登陆密码
            showInputPasswordDialog();
        } else if (BTResourceUtil.whetherResourceIDSame(v, R.id.rl_aasa_safe_password_lock)) {//密码锁
            RouterTransferCenterUtil.getInstance().routerStartActivity(this, SafePasswordLockActivity.class, GOTO_LOCK_REQUEST_CODE);
        } else if (BTResourceUtil.whetherResourceIDSame(v, R.id.switch_btn_gesture_switch)) {
            // Turning the switch off only clears the flag and shows a toast. Turning it on opens
            // the gesture web page and sets the flag at once, without waiting for any result from
            // that page.
            if (IsGestureSwitch) {
                IsGestureSwitch = false;
                LKToastUtil.showToastLong("关闭手势密码");
            } else {
                //1.开启
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(
                        AccountAndSafeActivity.this, "cc.vv.btong.module.bt_work.ui.activity.GesturePwdWebActivity");
                // The target activity is looked up by its class-name string through the router,
                // and the WEB_APP_LOAD_URL extra tells it which page to load.
                intent.putExtra("WEB_APP_LOAD_URL", BtongApi.GESTURE_PWD);
                RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent);
                IsGestureSwitch = true;
            }
            // The icon follows the flag after either branch; for example, false going to true
            // shows icon_switch_on.
            viewHolder.switch_btn_gesture_switch.setBackgroundResource(IsGestureSwitch?R.mipmap.icon_switch_on:R.mipmap.icon_switch_off);
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        viewHolder.btbv_aasa_top_bar.setWhetherShowDividerView(false);
        // Fills both labels from the cached flags before first display; onActivityResult calls the
        // same two methods again.
        initPretectView();
        initSafeLockView();

    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        super.initData(bundle);

    }

    private void initSafeLockView() {
        int isOpenSafeLock = UserManager.getmSafeCodeLockOpen();
        // Only the value 1 counts as on; 0 or any other value shows the not-in-use text.
        if (isOpenSafeLock == 1) {//已开启
            viewHolder.tv_aasa_safe_lock.setText(R.string.str_safe_lock_use);
        } else {//未开启
            viewHolder.tv_aasa_safe_lock.setText(R.string.str_safe_lock_no_use);
        }
    }

    private boolean IsGestureSwitch = false;//手势密码开关状态

    private void initPretectView() {
        int isOpenSecurity = UserManager.getmSecurityOpen();
        // Same rule as the lock row: only 1 shows the protected text and icon, and any other value
        // shows the unprotected pair.
        if (isOpenSecurity == 1) {
            viewHolder.tv_aasa_safe.setText(R.string.str_already_safe);
            viewHolder.iv_aasa_safe.setBackgroundResource(R.mipmap.icon_already_safe);
        } else {
            viewHolder.tv_aasa_safe.setText(R.string.str_no_safe);
            viewHolder.iv_aasa_safe.setBackgroundResource(R.mipmap.icon_no_safe);
        }
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // Only the left button acts; the close and right callbacks are left empty.
        viewHolder.btbv_aasa_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finishCurrentActivity();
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
     * 输入登录密码弹框
     */
    private void showInputPasswordDialog() {
        // A new dialog is inflated on each call, and the listeners capture this dialog and its
        // edit text, so each showing is independent.
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_input_password, null);
        final Dialog dialog = LKDialogUtil.getDialog(inflate, 0, 0, Gravity.CENTER, false);
        dialog.show();
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        TextView tv_goOn = (TextView) inflate.findViewById(R.id.tv_goOn);
        final EditText edt_dialog_password = (EditText) inflate.findViewById(R.id.edt_dialog_password);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        tv_goOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = edt_dialog_password.getText().toString();
                // The hash is computed before the emptiness check, so it runs even on empty input.
                String password = MD5.MD5Encode(input);
                // Both the raw input and the hash must be non-empty. The dialog is closed before
                // the request, so a failed check later opens a fresh dialog through
                // showFaildialog.
                if (!TextUtils.isEmpty(input) && !TextUtils.isEmpty(password)) {
                    dialog.cancel();
                    //验证密码
                    validationPassword(password);
                } else {
                    LKToastUtil.showToastShort(getString(R.string.str_input_password));
                }
            }
        });
    }

    /**
     * 验证密码
     *
     * @param password
     */
    private void validationPassword(String password) {
        // Only the hashed value goes into the request object, which AccountAanSafeServer builds.
        // The reply arrives at onRequestSuccess or onRequestFailure through BaseCallBack.
        PassportUserVerifyPwdRequestObj passportUserVerifyPwdData = AccountAanSafeServer.getInstance().getPassportUserVerifyPwdData(password);
        LKHttp.post(BtongApi.VERIFY_PWD, passportUserVerifyPwdData,
                PassportUserVerifyPwdResponseObj.class, new LKBaseActivity.BaseCallBack<>(this), true, new Settings(MediaTypeWrap.MEDIA_TYPE_RAW_JSON));
    }

    @Override
    protected void onRequestSuccess(String tag, Object object) {
        super.onRequestSuccess(tag, object);
        // The tag is matched with contains, so any tag holding the verify URL lands here. A body
        // status of 200 opens the change-password screen; any other status gets the same error
        // dialog as a transport failure.
        if (tag.contains(BtongApi.VERIFY_PWD)) {
            PassportUserVerifyPwdResponseObj responseObj = (PassportUserVerifyPwdResponseObj) object;
            if (responseObj.statusCode == 200) {
                RouterTransferCenterUtil.getInstance().routerStartActivity(this, ChangeLoginPasswordActivity.class);
            } else {
                showFaildialog();
            }
        }
    }

    @Override
    protected void onRequestFailure(String tag, boolean requestStatus, String errorMessage) {
        super.onRequestFailure(tag, requestStatus, errorMessage);
        if (tag.contains(BtongApi.VERIFY_PWD)) {
            showFaildialog();
        }
    }

    private void showFaildialog() {
        // The error dialog's continue button closes it and reopens the password dialog, so the
        // user can retry until the password verifies or they cancel.
        View faild_inflate = LayoutInflater.from(this).inflate(R.layout.password_error_dialog, null);
        final Dialog dialog = LKDialogUtil.getDialog(faild_inflate, 0,
                0, Gravity.CENTER, false);
        dialog.show();
        TextView faild_tv_goOn = (TextView) faild_inflate.findViewById(R.id.tv_goOn);
        faild_tv_goOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                showInputPasswordDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes both labels whatever the request or result code, because either sub-screen may
        // have changed the cached flags.
        initPretectView();
        initSafeLockView();
    }

    private boolean isChanged = false;

    /**
     * 返回按钮
     */
    private void finishCurrentActivity() {
        // RESULT_OK is set only when isChanged is true; otherwise the caller gets the activity's
        // default result.
        if (isChanged) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finishCurrentActivity();
        super.onBackPressed();
    }

    /**
     * Holds this screen's views; baseOnClick compares clicks against the ids of the three rl_aasa
     * rows and the gesture switch.
     */
    class ViewHolder extends PublicViewHolder {

        BaseTopBarView btbv_aasa_top_bar;
        RelativeLayout rl_aasa_account_safe;
        RelativeLayout rl_aasa_btong_password;
        RelativeLayout rl_aasa_safe_password_lock;
        private TextView tv_aasa_safe;
        private TextView tv_aasa_safe_lock;
        private ImageView iv_aasa_safe;
        RelativeLayout rl_aasa_safe_gesture_pwd;
        Button switch_btn_gesture_switch;

    }
}

/*
 * Shows the safe-password, screen-lock and secret-chat-force switches and keeps them in step with
 * the flags held by UserManager and the server. baseOnClick either opens SettingPasswordActivity
 * for a result (to enable the safe password, or to confirm it before turning a feature off) or,
 * when turning a feature on, flips the switch image and stored flag first and then posts the
 * change. The request callbacks confirm or roll back that flag. onActivityResult routes each
 * returned request code to a full refresh or to the matching close request. The forget-password
 * path MD5-hashes a typed login password and verifies it with the server, counting wrong tries and
 * persisting a lockout time.
 */
package cc.vv.btong.module_mine.ui.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_mine.R;
import cc.vv.btong.module_mine.api.BtongApi;
import cc.vv.btong.module_mine.bean.request.PassportUserVerifyPwdRequestObj;
import cc.vv.btong.module_mine.bean.response.PassportUserVerifyPwdResponseObj;
import cc.vv.btong.module_mine.bean.response.SetSecretPasswordResponseObj;
import cc.vv.btong.module_mine.server.AccountAanSafeServer;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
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
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import com.tencent.common.MD5;

import java.util.LinkedHashMap;

/**
 * 我的-账号与安全-安全密码与应用锁界面
 */
public class SafePasswordLockActivity extends BTongNewBaseActivity {
    /**
     * Assigned in initViewHolderObject; every view update in this class goes through it.
     */
    private ViewHolder viewHolder;
    /**
     * Raw text last typed into the forget-password dialog; it is set to "" after a wrong answer.
     */
    private String mLonginPassword;
    /**
     * Local copy of UserManager's safe-lock flag. It is re-read from UserManager before each
     * decision instead of being trusted from an earlier read.
     */
    private int safeLockState;
    private int isLockScreenState;
    /**
     * Wrong login-password tries left before a lockout. Each non-200 verify response lowers it by
     * one. Example: starting at 5, the fifth wrong answer brings it to 0, which stores the lockout
     * time and sets it back to 5.
     */
    private int errorPasswordCount = 5;
    /**
     * Time in milliseconds of the most recent lockout; it is also written to shared preferences
     * under "errorTime".
     */
    private long errorTime;
    /**
     * Compared with UserManager.getScreenLockState(); this class writes 0 when the screen lock is
     * off.
     */
    public static final int  SCREEN_LOCK_ON = 1;//屏幕锁打开
    /**
     * Compared with UserManager.getmSafeCodeLockOpen(); only this value enables the screen-lock
     * and secret-chat switches.
     */
    public static final int SAFE_LOCK_ON=1;//保险箱锁打开
    /**
     * Request codes matched in onActivityResult. The two close codes are also passed as the
     * LOCK_SWITCH extra when SettingPasswordActivity is opened.
     */
    public static final int SETTING_PASSWORD_REQUEST_CODE = 0x7D4; //设置保险箱锁密码请求码
    public static final int CLOSE_SCREEN_LOCK_REQUEST_CODE = 0x7D5; //保险箱密码关闭屏幕锁
    public static final int CLOSE_SECRET_CHAT_REQUEST_CODE = 0x7D6; //保险箱密码关闭私密强制

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_safe_password_lock;
    }

    /**
     * Keeps the created holder in a field so the typed view references can be used directly by
     * later methods.
     */
    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    /**
     * Dispatches clicks by view id. Each switch's new state depends on the flags read from
     * UserManager at click time, not on its current image.
     */
    @Override
    protected void baseOnClick(int vid) {
        if (BTResourceUtil.whetherResourceIDSame(vid, R.id.switch_btn_spla_lock)) { //设置-保险箱密码锁开关
            // Opened for a result; only a RESULT_OK return leads to refreshOpenLockView.
            RouterTransferCenterUtil.getInstance().routerStartActivity(this, SettingPasswordActivity.class,SETTING_PASSWORD_REQUEST_CODE);

        } else if (BTResourceUtil.whetherResourceIDSame(vid, R.id.switch_btn_spla_screen_protect)) { //设置-屏幕锁
            // When the safe lock is not on, tapping the screen-lock switch does nothing at all.
            safeLockState = UserManager.getmSafeCodeLockOpen();
            if (safeLockState == SAFE_LOCK_ON) {
                 isLockScreenState = UserManager.getScreenLockState();
                // Turning the lock off must first pass the safe password in
                // SettingPasswordActivity. The close request is sent only when that screen returns
                // RESULT_OK.
                if (isLockScreenState == SCREEN_LOCK_ON) { //关闭屏幕锁
                    Intent intent = new Intent(this, SettingPasswordActivity.class);
                    intent.putExtra("LOCK_SWITCH", CLOSE_SCREEN_LOCK_REQUEST_CODE); //关闭屏幕锁的请求码
                    RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent,CLOSE_SCREEN_LOCK_REQUEST_CODE);

                } else { //如果打开保险箱密码锁后打开屏幕锁
                    //在保险箱密码不为空的情况下，直接打开该功能。
                    viewHolder.switch_btn_spla_screen_protect.setBackgroundResource(R.mipmap.icon_switch_on);
                    // The image and flag are switched on before the server answers.
                    // requestOpenScreenLock turns both back off if the server rejects the request
                    // or the call fails.
                    UserManager.setScreenLockState(SCREEN_LOCK_ON);
                    requestOpenScreenLock();
                }
            }
        } else if (BTResourceUtil.whetherResourceIDSame(vid, R.id.rl_spla_forget_password)) { //登录密码验证
            // Lets the user verify the login password, which leads on to setting a new safe
            // password.
            showForgetPasswordDialog();
        } else if (BTResourceUtil.whetherResourceIDSame(vid, R.id.rl_spla_change_password)) { //更改密码
            // Started without a request code, so nothing on this screen is refreshed when it
            // returns.
            RouterTransferCenterUtil.getInstance().routerStartActivity(this, ChangePassWordActivity.class);
        } else if (BTResourceUtil.whetherResourceIDSame(vid, R.id.switch_btn_spla_secret_chat_protect)) { //私密强制开关
            safeLockState = UserManager.getmSafeCodeLockOpen();
            // Same rule as the screen lock: without the safe lock on, this switch ignores the tap.
            if (safeLockState == SAFE_LOCK_ON) {
                if (UserManager.getSecurityChatProtected()) {
                    //如果有私密模式，则关闭私密强制开关
                    Intent intent = new Intent(this, SettingPasswordActivity.class);
                    // As with the screen lock, closing requires a confirmed safe password, and the
                    // close request waits for RESULT_OK.
                    intent.putExtra("LOCK_SWITCH", CLOSE_SECRET_CHAT_REQUEST_CODE); //关闭私密强制的请求码
                    RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent,CLOSE_SECRET_CHAT_REQUEST_CODE);
                } else {
                    //发送请求设置私密强制开关
                    viewHolder.switch_btn_spla_secret_chat_protect.setBackgroundResource(R.mipmap.icon_switch_on);
                    // Optimistic switch-on; the callbacks of requestOpenSecretChat undo it on a
                    // bad code or a failure.
                    UserManager.setSecurityChatProtected(true);
                    requestOpenSecretChat();
                }
            }
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Initial switch images and row visibility come from the flags stored in UserManager.
        initOpenLockView();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }


    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // Only the left top-bar button does anything here; it closes the screen.
        viewHolder.btbv_spla_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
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
     * With the safe lock on, each sub-switch is drawn on only if its own stored flag is on, and
     * both password rows are shown. With the safe lock off, both sub-feature flags in UserManager
     * are cleared, every switch is drawn off and the password rows are hidden. So the stored
     * sub-flags are reset whenever this screen opens while the safe lock is off.
     */
    private void initOpenLockView() {
         safeLockState = UserManager.getmSafeCodeLockOpen();
        if (safeLockState == SAFE_LOCK_ON) {
            viewHolder.switch_btn_spla_lock.setBackgroundResource(R.mipmap.icon_switch_on);
            if (UserManager.getScreenLockState() == SCREEN_LOCK_ON) {
                viewHolder.switch_btn_spla_screen_protect.setBackgroundResource(R.mipmap.icon_switch_on);
                UserManager.setScreenLockState(SCREEN_LOCK_ON);
            }
            if (UserManager.getSecurityChatProtected()) {
                UserManager.setSecurityChatProtected(true);
                viewHolder.switch_btn_spla_secret_chat_protect.setBackgroundResource(R.mipmap.icon_switch_on);
            }
            viewHolder.rl_spla_change_password.setVisibility(View.VISIBLE);
            viewHolder.rl_spla_forget_password.setVisibility(View.VISIBLE);
        } else {
            UserManager.setSecurityChatProtected(false);
            UserManager.setScreenLockState(0);
            viewHolder.switch_btn_spla_lock.setBackgroundResource(R.mipmap.icon_switch_off);
            viewHolder.switch_btn_spla_screen_protect.setBackgroundResource(R.mipmap.icon_switch_off);
            viewHolder.switch_btn_spla_secret_chat_protect.setBackgroundResource(R.mipmap.icon_switch_off);
            viewHolder.rl_spla_change_password.setVisibility(View.GONE);
            viewHolder.rl_spla_forget_password.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws after the safe password was set. Unlike initOpenLockView, it does not read or write
     * the sub-feature flags: with the safe lock on it draws all three switches on, and otherwise
     * it draws them all off.
     */
    private  void refreshOpenLockView(){
        safeLockState = UserManager.getmSafeCodeLockOpen();
        if (safeLockState == SAFE_LOCK_ON){
            viewHolder.switch_btn_spla_lock.setBackgroundResource(R.mipmap.icon_switch_on);
            viewHolder.switch_btn_spla_screen_protect.setBackgroundResource(R.mipmap.icon_switch_on);
            viewHolder.switch_btn_spla_secret_chat_protect.setBackgroundResource(R.mipmap.icon_switch_on);
            viewHolder.rl_spla_change_password.setVisibility(View.VISIBLE);
            viewHolder.rl_spla_forget_password.setVisibility(View.VISIBLE);
        }else {
            viewHolder.switch_btn_spla_lock.setBackgroundResource(R.mipmap.icon_switch_off);
            viewHolder.switch_btn_spla_screen_protect.setBackgroundResource(R.mipmap.icon_switch_off);
            viewHolder.switch_btn_spla_secret_chat_protect.setBackgroundResource(R.mipmap.icon_switch_off);
            viewHolder.rl_spla_change_password.setVisibility(View.GONE);
            viewHolder.rl_spla_forget_password.setVisibility(View.GONE);
        }
    }


    /**
     * 打开私密强制
     */
    private void requestOpenSecretChat() {
        // Sends item SECURITY_TALK to the open endpoint. onComplete confirms the switch and flag
        // as on. onGetBadCode shows the server's statusMessage and reverts to off, and onFailure
        // also reverts to off. The flag therefore ends in the server's state in every outcome.
        LinkedHashMap<String, Object> param = new LinkedHashMap<String, Object>(2);
        param.put("item", "SECURITY_TALK");
        LKHttp.post(BtongApi.OPEN_SECRET_PASSWORD, param, SetSecretPasswordResponseObj.class,
                new BTongBaseActivity.
                        BtCallBack<SetSecretPasswordResponseObj>(this) {

                    @Override
                    protected void onComplete(String tagName, String tip, SetSecretPasswordResponseObj response) {
                        super.onComplete(tagName, tip, response);
                        viewHolder.switch_btn_spla_secret_chat_protect.setBackgroundResource(R.mipmap.icon_switch_on);
                        UserManager.setSecurityChatProtected(true);
                    }

                    @Override
                    protected boolean onGetBadCode(String tagName, SetSecretPasswordResponseObj resp, int statusCode) {
                        LKToastUtil.showToastShort(resp.statusMessage);
                        viewHolder.switch_btn_spla_secret_chat_protect.setBackgroundResource(R.mipmap.icon_switch_off);
                        UserManager.setSecurityChatProtected(false);
                        return super.onGetBadCode(tagName, resp, statusCode);
                    }

                    @Override
                    public void onFailure(String tagName, boolean isCancelled, String errorMsg) {
                        super.onFailure(tagName, isCancelled, errorMsg);
                        viewHolder.switch_btn_spla_secret_chat_protect.setBackgroundResource(R.mipmap.icon_switch_off);
                        UserManager.setSecurityChatProtected(false);
                    }
                },true);
    }


    /**
     * 关闭私密强制功能
     */
    private void setSecretChatClose() {
        // Sends item SECURITY_TALK together with the stored safe code to the close endpoint.
        // Nothing is changed before the call. On success the switch and flag go off; on a bad code
        // they are set on again and the server message is shown. There is no onFailure override,
        // so after a failed call the switch keeps its previous on state.
        LinkedHashMap<String, Object> param = new LinkedHashMap<String, Object>(2);
        String password = UserManager.getSafeCode();
        param.put("item", "SECURITY_TALK");
        param.put("safeCode", password);
        LKHttp.post(BtongApi.CLOSE_SECRET_PASSWORD,param,SetSecretPasswordResponseObj.class, new BtCallBack<SetSecretPasswordResponseObj>(this){
            @Override
            protected void onComplete(String tagName, String tip, SetSecretPasswordResponseObj response) {
                super.onComplete(tagName, tip, response);
                viewHolder.switch_btn_spla_secret_chat_protect.setBackgroundResource(R.mipmap.icon_switch_off);
                UserManager.setSecurityChatProtected(false);
            }

            @Override
            protected boolean onGetBadCode(String tagName, SetSecretPasswordResponseObj resp, int statusCode) {
                viewHolder.switch_btn_spla_secret_chat_protect.setBackgroundResource(R.mipmap.icon_switch_on);
                UserManager.setSecurityChatProtected(true);
                LKToastUtil.showToastShort(resp.statusMessage);
                return super.onGetBadCode(tagName, resp, statusCode);
            }
        },true);
    }

    /**
     * 请求打开屏幕锁
     */
    private void requestOpenScreenLock() {
        // Same flow as requestOpenSecretChat, but with item SCREEN_LOCK; 0 is written as the off
        // state on rejection or failure.
        LinkedHashMap<String, Object> param = new LinkedHashMap<String, Object>(2);
        param.put("item", "SCREEN_LOCK");
        LKHttp.post(BtongApi.OPEN_SECRET_PASSWORD, param, SetSecretPasswordResponseObj.class,
                new BtCallBack<SetSecretPasswordResponseObj>(this) {

                    @Override
                    protected void onComplete(String tagName, String tip, SetSecretPasswordResponseObj response) {
                        super.onComplete(tagName, tip, response);
                        viewHolder.switch_btn_spla_screen_protect.setBackgroundResource(R.mipmap.icon_switch_on);
                        UserManager.setScreenLockState(SCREEN_LOCK_ON);
                    }

                    @Override
                    protected boolean onGetBadCode(String tagName, SetSecretPasswordResponseObj resp, int statusCode) {
                        viewHolder.switch_btn_spla_screen_protect.setBackgroundResource(R.mipmap.icon_switch_off);
                        LKToastUtil.showToastShort(resp.statusMessage);
                        UserManager.setScreenLockState(0);
                        return super.onGetBadCode(tagName, resp, statusCode);
                    }

                    @Override
                    public void onFailure(String tagName, boolean isCancelled, String errorMsg) {
                        super.onFailure(tagName, isCancelled, errorMsg);
                        viewHolder.switch_btn_spla_screen_protect.setBackgroundResource(R.mipmap.icon_switch_off);
                        UserManager.setScreenLockState(0);
                    }
                }, true);
    }


    /**
     * 关闭屏幕锁
     */
    private void setScreenLockClose() {
        // Close request for SCREEN_LOCK carrying the stored safe code. The switch goes off on
        // success and is restored to on with the server message on a bad code.
        LinkedHashMap<String, Object> param = new LinkedHashMap<String, Object>(2);
        String password = UserManager.getSafeCode();
        param.put("item", "SCREEN_LOCK");
        param.put("safeCode", password);
        LKHttp.post(BtongApi.CLOSE_SECRET_PASSWORD, param, SetSecretPasswordResponseObj.class, new BtCallBack<SetSecretPasswordResponseObj>(this) {
            @Override
            protected void onComplete(String tagName, String tip, SetSecretPasswordResponseObj response) {
                super.onComplete(tagName, tip, response);
                viewHolder.switch_btn_spla_screen_protect.setBackgroundResource(R.mipmap.icon_switch_off);
                UserManager.setScreenLockState(0);
            }

            @Override
            protected boolean onGetBadCode(String tagName, SetSecretPasswordResponseObj resp, int statusCode) {
                viewHolder.switch_btn_spla_screen_protect.setBackgroundResource(R.mipmap.icon_switch_on);
                UserManager.setScreenLockState(SCREEN_LOCK_ON);
                LKToastUtil.showToastShort(resp.statusMessage);
                return super.onGetBadCode(tagName, resp, statusCode);
            }
        }, true);
    }
    /**
     * 从服务器验证登录密码
     *
     * @param password 登录密码
     */
    private void validationPassword(final String password, final Dialog dialog) {
        // The caller passes the MD5 hash, not the raw text, and the request is posted as raw JSON.
        // A non-200 statusCode still arrives in onSuccess and is treated as a wrong password. On
        // 200, SettingPasswordActivity is opened with LOCK_SWITCH 2007 and the hashed password as
        // LOGIN_PASSWORD, and the dialog is closed.
        PassportUserVerifyPwdRequestObj userVerifyPwdData = AccountAanSafeServer.getInstance().getPassportUserVerifyPwdData(password);
        LKHttp.post(BtongApi.VERIFY_PWD, userVerifyPwdData, PassportUserVerifyPwdResponseObj.class, new LKBaseActivity.BaseCallBack<PassportUserVerifyPwdResponseObj>(this) {
            @Override
            public void onSuccess(String tagName, PassportUserVerifyPwdResponseObj response) {
                super.onSuccess(tagName, response);
                if (response.statusCode == 200) {
                    Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(SafePasswordLockActivity.this, SettingPasswordActivity.class);
                    intent.putExtra("LOCK_SWITCH", 2007);
                    intent.putExtra("LOGIN_PASSWORD",password);
                    RouterTransferCenterUtil.getInstance().routerStartActivity(SafePasswordLockActivity.this, intent);
                    dialog.cancel();
                } else {
                    // Counts down only wrong answers; transport failures reach onFailure and leave
                    // the count unchanged.
                    errorPasswordCount--;
                    if (errorPasswordCount == 0) {
                        LKToastUtil.showToastShort(getResources().getString(R.string.str_secret_protect_forget_password_fail));
                        errorTime = System.currentTimeMillis();
                        // Persisted so that the ten-minute check in the dialog reads it even after
                        // this activity is recreated.
                        LKSPUtil.getInstance().put("errorTime", errorTime);
                        //锁定结束后重新计数
                        errorPasswordCount = 5;
                    } else {
                        LKToastUtil.showToastShort(getResources().getString(R.string.str_password_error));
                        // The dialog keeps its text; only the field copy is cleared.
                        mLonginPassword="";
                    }
                }
            }

            @Override
            public void onFailure(String tagName, boolean isCancelled, String errorMsg) {
                super.onFailure(tagName, isCancelled, errorMsg);
            }
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_RAW_JSON));
    }

    /**
     * 显示登录密码验证弹窗
     */
    private void showForgetPasswordDialog() {
        // Builds the verification dialog from a layout. Cancel only closes it, and continue runs
        // the lockout and empty checks before verifying.
        final View popView = LayoutInflater.from(this).inflate(R.layout.forget_password_dialog, null);
        final Dialog dialog = LKDialogUtil.getDialog(popView, 0, 0, Gravity.CENTER, false);
        dialog.show();
        TextView tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
        TextView tv_goOn = (TextView) popView.findViewById(R.id.tv_goOn);
        final EditText et_al_password = (EditText) popView.findViewById(R.id.et_al_password);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_goOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLonginPassword = et_al_password.getText().toString();
                // Read from preferences rather than from the field, so a lockout stored earlier
                // still applies.
                long errorTime = LKSPUtil.getInstance().getLong("errorTime");
                // 10 * 60 * 1000 = 600000 ms. Example: a lockout stored 5 minutes ago gives a
                // difference of 300000, which is not greater, so the tap sends nothing and shows
                // nothing.
                if (System.currentTimeMillis() - errorTime > 10 * 60 * 1000) {
                     //超过十分钟允许验证密码
                     String toPassword = MD5.MD5Encode(mLonginPassword);
                     // The hash is computed before this check, but it is only sent when the raw
                     // text is non-empty; otherwise a prompt to enter the password is shown.
                     if (!TextUtils.isEmpty(mLonginPassword)){
                            validationPassword(toPassword,dialog);
                     } else {
                         LKToastUtil.showToastShort(getString(R.string.str_input_password));
                     }
                }
            }
        });
    }

    /**
     * Returns false for null or empty input. Otherwise it removes spaces and returns whether the
     * rest matches regrex1 in full, since String.matches tests the whole string.
     */
    private boolean isPassword(String passWord) {
        if (TextUtils.isEmpty(passWord)) return false;
        passWord = passWord.replace(" ", "");
        String regrex1 = "^[A-Za-z0-9]+$ ";
        if (!passWord.matches(regrex1)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        finishCurrentActivity();
        super.onBackPressed();
    }

    private void finishCurrentActivity(){
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            if (requestCode==SETTING_PASSWORD_REQUEST_CODE&&resultCode==RESULT_OK){
                refreshOpenLockView();
            }
            if (requestCode==CLOSE_SCREEN_LOCK_REQUEST_CODE&&resultCode==RESULT_OK){
                //关闭屏幕锁
                setScreenLockClose();
            }
            if (requestCode==CLOSE_SECRET_CHAT_REQUEST_CODE&&resultCode==RESULT_OK){
                //关闭私密强制
                setSecretChatClose();
            }
    }



    /**
     * Views this screen reads or changes. The three Buttons act as switches whose on or off state
     * is shown only by their background image.
     */
    class ViewHolder extends PublicViewHolder{
        BaseTopBarView btbv_spla_top_bar;
        RelativeLayout rl_spla_change_password;
        RelativeLayout rl_spla_forget_password;
        Button switch_btn_spla_lock; //保险箱密码开关
        Button switch_btn_spla_screen_protect;//屏幕锁开关
        Button switch_btn_spla_secret_chat_protect;//私密强制开关
    }
}

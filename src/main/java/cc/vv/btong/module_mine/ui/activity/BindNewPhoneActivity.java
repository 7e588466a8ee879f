/*
 * Lets a signed-in user switch the account to a new phone number: the user enters the number,
 * requests a verification code, types the code and submits both. Two TextWatchers recompute the
 * flags sendCodeisClick and isClick from the field contents, and ininCodeView and initNextStepView
 * apply those flags to the two buttons. Requesting a code starts a 60-second CountDownTimer. That
 * timer shares isCounting and sendCodeisClick with the phone watcher and with the code request's
 * failure handler, so editing the number cannot re-enable the send button while a countdown runs.
 * A successful update shows a toast and logs the user out through AppManager.
 */
package cc.vv.btong.module_mine.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.vv.btong.module_mine.R;
import cc.vv.btong.module_mine.api.BtongApi;
import cc.vv.btong.module_mine.bean.request.SendUpdateCodeRequestObj;
import cc.vv.btong.module_mine.bean.request.UpdateAccountRequestObj;
import cc.vv.btong.module_mine.bean.response.SendUpdateCodeResponseObj;
import cc.vv.btong.module_mine.bean.response.UpdateAccountResponseObj;
import cc.vv.btong.module_mine.server.BindNewPhoneServer;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.AppManager;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

/*  绑定新手机页面   更换手机号使用
 * */

public class BindNewPhoneActivity extends BTongNewBaseActivity {
    private ViewHolder viewHolder;
    private boolean isClick = false;   // 更换下一步按钮是否可点击
    private boolean sendCodeisClick = false;   // 发送验证码按钮是否能被点击

    /**
     * Length of the resend countdown in milliseconds (60 s), ticking every COUNT_DOWN_INTERVAL (1
     * s).
     */
    private static final long MILLIS_IN_FUTURE = 60000;
    private static final long COUNT_DOWN_INTERVAL = 1000;
    private CountDownTimer countDownTimer;   //定时器
    private boolean isCounting = false;   // 是否正在倒计时

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_bind_new_phone;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        // Stores the holder in the field as well as returning it, so every handler below reaches
        // the views through viewHolder.
        return viewHolder = new ViewHolder();
    }

    @Override
    protected void baseOnClick(int resourceID) {
        // Completion runs only for a well-formed phone number; the verification code is read
        // inside updateAccount and is only required to be non-empty through the button state.
        if (BTResourceUtil.whetherResourceIDSame(resourceID, R.id.tv_bnpa_complete)) {   // 完成
            String phone = viewHolder.edt_bnpa_phone_number.getText().toString();
            if (LKStringUtil.isPhoneNumber(phone)){   // 手机号是否正确
                updateAccount(phone);
            }else{
                LKToastUtil.showToastShort(getString(R.string.str_input_telephone_number));
            }
        } else if (BTResourceUtil.whetherResourceIDSame(resourceID, R.id.tv_bnpa_get_code)) {  // 验证码

            String phone = viewHolder.edt_bnpa_phone_number.getText().toString();
            if (LKStringUtil.isPhoneNumber(phone)){   // 手机号是否正确
                // The countdown starts right after the request is issued, whatever the request's
                // outcome; getCode's failure handler cancels it and restores the button.
                getCode(phone);
                startCountDownTimer();
            }else{
                LKToastUtil.showToastShort(getString(R.string.str_input_telephone_number));
            }


        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Hides the top bar's divider line on this page.
        viewHolder.btbv_bnpa_top_bar.getView_ljtb_divider().setVisibility(View.GONE);
        // Both flags start false, so both buttons begin unclickable and shown pressed.
        ininCodeView();  // 初始化验证码按钮
        initNextStepView();  // 初始化下一步按钮

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        // 标题栏事件
        viewHolder.btbv_bnpa_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();   // 返回
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {

            }
        });

        // 输入框监听
        viewHolder.edt_bnpa_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (viewHolder.edt_bnpa_phone_number.getText().toString().length() > 0) {   // 输入框是否有文字
                    // While a countdown runs, the send button stays disabled even if the user
                    // edits the number; once it ends, any non-empty number enables it.
                    sendCodeisClick = !isCounting;
                    ininCodeView();
                } else {
                    sendCodeisClick = false;
                    ininCodeView();
                }
                // Next step needs both fields non-empty. The code field's watcher repeats the same
                // test, so whichever field changes last decides: a phone of "138" with an empty
                // code gives false.
                if (viewHolder.edt_bnpa_phone_number.getText().toString().length() > 0 && viewHolder.edt_bnpa_verification_code.getText().toString().length() > 0) {
                    isClick = true;
                } else {
                    isClick = false;
                }
                initNextStepView();
            }
        });

        viewHolder.edt_bnpa_verification_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (viewHolder.edt_bnpa_verification_code.getText().toString().length() > 0 && viewHolder.edt_bnpa_phone_number.getText().toString().length() > 0) {
                    isClick = true;
                } else {
                    isClick = false;
                }
                initNextStepView();
            }
        });
    }

    // 初始化验证码按钮
    private void ininCodeView() {
        // setPressed takes the inverse flag, so the button is drawn pressed exactly when it is not
        // clickable.
        viewHolder.tv_bnpa_get_code.setClickable(sendCodeisClick);
        viewHolder.tv_bnpa_get_code.setPressed(!sendCodeisClick);
    }


    // 初始化下一步按钮
    private void initNextStepView() {
        viewHolder.tv_bnpa_complete.setClickable(isClick);
        viewHolder.tv_bnpa_complete.setPressed(!isClick);
    }

    /*
     *    更换
     * */
    private void updateAccount(String phone) {
        // The helper builds the request from the new number and the typed code; a null result
        // abandons the update with no message.
        final UpdateAccountRequestObj updateAccountRequestObj = BindNewPhoneServer.getInstance().getUpdateAccountObj(phone, viewHolder.edt_bnpa_verification_code.getText().toString());
        if (updateAccountRequestObj == null) {
            return;
        }
        // Sent as a raw JSON PUT; on success the user sees the bind toast and is then logged out.
        LKHttp.put(BtongApi.UPDATE_ACCOUNT, updateAccountRequestObj, UpdateAccountResponseObj.class, new BTongBaseActivity.BtCallBack<UpdateAccountResponseObj>(BindNewPhoneActivity.this) {
            @Override
            protected void onComplete(String url, String msg, UpdateAccountResponseObj object) {
                super.onComplete(url, msg, object);
                LKToastUtil.showToastShort(getString(R.string.str_bind_success));
                exiLogin();
            }

            @Override
            protected boolean onGetBadCode(String url, UpdateAccountResponseObj object, int code) {
                // Shows the server's statusMessage before letting the base callback apply its
                // default bad-code handling.
                LKToastUtil.showToastShort(object.statusMessage);
                return super.onGetBadCode(url, object, code);
            }
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_RAW_JSON));
    }

    /*
     * 获取验证码
     * */
    private void getCode(String phone) {
        final SendUpdateCodeRequestObj sendUpdateCodeRequestObj = BindNewPhoneServer.getInstance().getSendUpdateCode(phone);
        if (null == sendUpdateCodeRequestObj) {
            return;
        }
        // Makes the code field focusable once a code request is being sent.
        viewHolder.edt_bnpa_verification_code.setFocusable(true);
        // Posted form-encoded, unlike the JSON PUT in updateAccount.
        LKHttp.post(BtongApi.SEND_UPDATE_CODE_NEW, sendUpdateCodeRequestObj, SendUpdateCodeResponseObj.class, new BTongBaseActivity.BtCallBack<SendUpdateCodeResponseObj>(BindNewPhoneActivity.this) {
            @Override
            protected void onComplete(String url, String msg, SendUpdateCodeResponseObj object) {
                super.onComplete(url, msg, object);
                LKToastUtil.showToastShort(getString(R.string.str_verify_code_success));
            }

            @Override
            protected boolean onGetBadCode(String url, SendUpdateCodeResponseObj object, int code) {
                // Code 1001 shows the server's own message, trimmed; any other bad code shows the
                // generic failure string.
                if (1001 == code) {
                    LKToastUtil.showToastShort(object.statusMessage.trim());
                } else {
                    LKToastUtil.showToastShort(getString(R.string.str_verify_code_fail));
                }
                // Undoes the countdown started by the click handler. It cancels the timer, clears
                // isCounting and re-enables the button with its send label, so the user can retry
                // at once. Relies on countDownTimer having been set by startCountDownTimer.
                countDownTimer.cancel();
                isCounting = false;
                sendCodeisClick = true;
                ininCodeView();
                viewHolder.tv_bnpa_get_code.setText(getString(R.string.str_send));
                return super.onGetBadCode(url, object, code);
            }
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /*
     * 退出登录
     * */
    private void exiLogin() {
        AppManager.getInstance().loginOut(BindNewPhoneActivity.this);
    }

    // 开启倒计时
    public void startCountDownTimer() {
        // Set before the timer starts, so the phone watcher keeps the button disabled from the
        // first tick.
        isCounting = true;
        countDownTimer = new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                //每次计时都会被调用
                sendCodeisClick = false;
                ininCodeView();
                // Integer division of the remaining milliseconds gives whole seconds, e.g. 59400
                // ms left shows "59S".
                viewHolder.tv_bnpa_get_code.setText(String.valueOf(millisUntilFinished / 1000) + "S");
            }

            public void onFinish() {
                //倒计时结束后被调用
                isCounting = false;
                sendCodeisClick = true;
                ininCodeView();
                viewHolder.tv_bnpa_get_code.setText(getString(R.string.str_send));
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending countdown so its callbacks do not touch views after the page is
        // destroyed; the null check covers a page where no code was ever requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Views of the page, reached by all handlers through the viewHolder field.
     */
    public class ViewHolder extends PublicViewHolder {
        /** 标题栏*/
        BaseTopBarView btbv_bnpa_top_bar;
        /** 手机号码输入*/
        EditText edt_bnpa_phone_number;
        /** 验证码输入*/
        EditText edt_bnpa_verification_code;
        /** 验证码按钮*/
        TextView tv_bnpa_get_code;
        /** 完成按钮*/
        TextView tv_bnpa_complete;

    }
}

/*
 * Verifies the current phone number with an SMS code before moving on to binding a new one.
 * Tapping get-code checks the number format, starts a 60-second countdown on the button and
 * requests a code. A failed request cancels the countdown and restores the button. Two flags,
 * sendCodeisClick and isClick, set whether the get-code and next-step buttons are usable; the text
 * watchers recompute them and ininCodeView and initNextStepView apply them. Next step posts the
 * phone and code, and on success opens BindNewPhoneActivity and finishes.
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
import cc.vv.btong.module_mine.bean.request.VerifyUpdateCodeRequestObj;
import cc.vv.btong.module_mine.bean.response.SendUpdateCodeResponseObj;
import cc.vv.btong.module_mine.bean.response.VerifyUpdateCodeResponseObj;
import cc.vv.btong.module_mine.server.ChangePhoneServer;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

/**
 * 类描述:验证当前手机号的界面
 */
public class ChangePhoneActivity extends BTongNewBaseActivity {
    private ViewHolder viewHolder;
    /**
     * Whether next step is usable. It is true only when both the phone and the code fields are
     * non-empty.
     */
    private boolean isClick = false;
    /**
     * Whether get-code is usable. It is false while a countdown runs or while the phone field is
     * empty.
     */
    private boolean sendCodeisClick = false;
    /**
     * A new timer is created on each send. It stays null until the first send, which is why
     * onDestroy checks for null.
     */
    private CountDownTimer countDownTimer;
    /**
     * True from the start of the countdown until it finishes or the request fails. While set,
     * typing in the phone field cannot re-enable get-code.
     */
    private boolean isCounting = false;
    /**
     * 倒计时总时长，单位ms
     */
    private static final long MILLIS_IN_FUTURE = 60 * 1000;
    /**
     * 倒计时的时间间隔，单位ms
     */
    private static final long COUNT_DOWN_INTERVAL = 1000;


    @Override
    protected int initLayoutRes() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void baseOnClick(int viewId) {
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_cpa_next_step)) { // 下一步
            // The button only takes clicks once both fields have text, but content is checked only
            // by ChangePhoneServer and the server.
            verifyUpdateCode();
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_get_code)) { // 获取验证码
            String phoneNumber = viewHolder.edt_cpa_phone_number.getText().toString();
            // The countdown starts before the request so the button locks at once. If the request
            // fails, getCodeFail undoes this.
            if (LKStringUtil.isPhoneNumber(phoneNumber)) {
                startCountDownTimer();
                getCode(phoneNumber);
            } else {
                // An invalid number sends no request and starts no countdown.
                LKToastUtil.showToastShort(getString(R.string.str_input_telephone_number));
            }
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        viewHolder.btbv_cpa_top_bar.getView_ljtb_divider().setVisibility(View.GONE);
        // Both flags start false, so both buttons begin unusable and drawn pressed until text is
        // entered.
        ininCodeView();
        initNextStepView();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        viewHolder.btbv_cpa_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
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
        viewHolder.edt_cpa_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only if no countdown runs and the phone is non-empty.
                // Editing the number mid-countdown keeps it locked.
                if (!isCounting && viewHolder.edt_cpa_phone_number.getText().toString().length() > 0) {
                    sendCodeisClick = true;
                    ininCodeView();
                } else {
                    sendCodeisClick = false;
                    ininCodeView();
                }
                // The same both-fields check appears in the code field's watcher, so whichever
                // field changes last decides the next-step state.
                if (viewHolder.edt_cpa_phone_number.getText().toString().length() > 0
                        && viewHolder.edt_cpa_verification_code.getText().toString().length() > 0) {
                    isClick = true;
                } else {
                    isClick = false;
                }
                initNextStepView();
            }
        });
        viewHolder.edt_cpa_verification_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (viewHolder.edt_cpa_verification_code.getText().toString().length() > 0
                        && viewHolder.edt_cpa_phone_number.getText().toString().length() > 0) {
                    isClick = true;
                } else {
                    isClick = false;
                }
                initNextStepView();
            }
        });

    }

    private void ininCodeView() {
        viewHolder.tv_get_code.setClickable(sendCodeisClick);
        // setPressed(!flag) gives the disabled look: an unusable button is drawn in its pressed
        // state.
        viewHolder.tv_get_code.setPressed(!sendCodeisClick);
    }

    private void initNextStepView() {
        viewHolder.tv_cpa_next_step.setClickable(isClick);
        viewHolder.tv_cpa_next_step.setPressed(!isClick);
    }


    private void verifyUpdateCode() {
        VerifyUpdateCodeRequestObj verifyUpdateCodeObj = ChangePhoneServer.getInstance().getVerifyUpdateCodeObj(viewHolder.edt_cpa_phone_number.getText().toString(), viewHolder.edt_cpa_verification_code.getText().toString());
        // A null request from ChangePhoneServer means no call is made and nothing is shown here.
        if (verifyUpdateCodeObj == null)
            return;
        // Posted form-encoded rather than as a JSON body, as the Settings argument shows.
        LKHttp.post(BtongApi.VERIFY_UPDATE_CODE, verifyUpdateCodeObj, VerifyUpdateCodeResponseObj.class, new BTongBaseActivity.BtCallBack<VerifyUpdateCodeResponseObj>(ChangePhoneActivity.this) {
            @Override
            protected void onComplete(String rspCode, String rspMsg, VerifyUpdateCodeResponseObj obj) {
                super.onComplete(rspCode, rspMsg, obj);
                // Finishing after the route means back from the new-phone screen does not return
                // to this one.
                RouterTransferCenterUtil.getInstance().routerStartActivity(ChangePhoneActivity.this, BindNewPhoneActivity.class);
                finish();
            }

            @Override
            protected boolean onGetBadCode(String badCode, VerifyUpdateCodeResponseObj obj, int code) {
                // Any rejection shows the phone-number prompt text and then goes on to the base
                // handling.
                LKToastUtil.showToastShort(getString(R.string.str_input_telephone_number));
                return super.onGetBadCode(badCode, obj, code);
            }
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    private void getCode(String phoneNumber) {
        SendUpdateCodeRequestObj sendUpdateCodeObj = ChangePhoneServer.getInstance().getSendUpdateCodeObj(phoneNumber);
        if (sendUpdateCodeObj == null) {
            return;
        }
        // Makes the code field focusable once a request is built, so the user can type the code.
        viewHolder.edt_cpa_verification_code.setFocusable(true);
        LKHttp.post(BtongApi.SEND_UPDATE_CODE_OLD, sendUpdateCodeObj, SendUpdateCodeResponseObj.class, new BTongBaseActivity.BtCallBack<SendUpdateCodeResponseObj>(ChangePhoneActivity.this) {
            @Override
            protected void onComplete(String rspCode, String rspMsg, SendUpdateCodeResponseObj obj) {
                super.onComplete(rspCode, rspMsg, obj);
                LKToastUtil.showToastShort(getString(R.string.str_verify_code_success));
            }

            @Override
            protected boolean onGetBadCode(String badCode, SendUpdateCodeResponseObj obj, int code) {
                // For code 1001 the server's own statusMessage is shown, trimmed. Any other
                // failure gets the generic failure text.
                if (1001 == code) {
                    LKToastUtil.showToastShort(obj.statusMessage.trim());
                } else {
                    LKToastUtil.showToastShort(getString(R.string.str_verify_code_fail));
                }
                // The countdown is reset on failure so the user can ask again without waiting the
                // full 60 s.
                getCodeFail();
                return super.onGetBadCode(badCode, obj, code);
            }
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }


    private void getCodeFail() {
        // countDownTimer is set here because baseOnClick always starts the timer before calling
        // getCode.
        countDownTimer.cancel();
        isCounting = false;
        sendCodeisClick = true;
        ininCodeView();
        viewHolder.tv_get_code.setText(getString(R.string.str_send));
    }


    public void startCountDownTimer() {
        // isCounting is set before the timer exists, so a text change fired in between already
        // sees the counting state.
        isCounting = true;
        countDownTimer = new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeisClick = false;
                ininCodeView();
                // Whole seconds by integer division. For example, millisUntilFinished 59400 shows
                // "59S".
                viewHolder.tv_get_code.setText(String.valueOf(millisUntilFinished / 1000) + "S");
            }

            @Override
            public void onFinish() {
                isCounting = false;
                // When the countdown ends, get-code comes back regardless of whether the phone
                // field still holds text.
                sendCodeisClick = true;
                ininCodeView();
                viewHolder.tv_get_code.setText(getString(R.string.str_send));
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Cancelling stops ticks from touching the views after the activity is gone.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public class ViewHolder extends PublicViewHolder {
        EditText edt_cpa_phone_number;
        EditText edt_cpa_verification_code;
        TextView tv_get_code;
        BaseTopBarView btbv_cpa_top_bar;
        TextView tv_cpa_next_step;

    }
}

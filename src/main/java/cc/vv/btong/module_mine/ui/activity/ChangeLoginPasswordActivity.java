/*
 * Lets the user set a new login password: the completion button unlocks once the field holds at
 * least four characters, and a checkbox toggles between masked and plain-text display. On
 * completion the text is hashed with MD5 and wrapped into a request by ChangeLoginPasswordServer.
 * The request is sent as a raw JSON PUT, and the generic callback reports back through
 * onRequestSuccess and onRequestFailure. A 200 status sets AccountAanSafeServer's safe-code lock
 * state to 1, logs the user out and closes the page; any other outcome shows a failure toast.
 */
package cc.vv.btong.module_mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cc.vv.btong.module_mine.R;
import cc.vv.btong.module_mine.api.BtongApi;
import cc.vv.btong.module_mine.bean.request.PassportUserVerifyPwdRequestObj;
import cc.vv.btong.module_mine.bean.response.PassportUserVerifyPwdResponseObj;
import cc.vv.btong.module_mine.server.AccountAanSafeServer;
import cc.vv.btong.module_mine.server.ChangeLoginPasswordServer;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.AppManager;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import com.tencent.common.MD5;

/*
 *  设置修改登录密码的页面

 * */
public class ChangeLoginPasswordActivity extends BTongNewBaseActivity {

    private ViewHolder viewHolder;
    /**
     * Whether the completion button may be pressed; recomputed from the password length on every
     * edit.
     */
    private boolean isClick = false;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_change_login_password;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        return viewHolder = new ViewHolder();
    }

    @Override
    protected void baseOnClick(int resourceID) {

        // 完成
        if (BTResourceUtil.whetherResourceIDSame(resourceID,R.id.tv_clpa_password_change_complete)){
            // No length check is repeated here; the button is only clickable once the watcher has
            // seen four or more characters.
            commitNewPassword();
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // isClick starts false, so the button begins unclickable and shown pressed.
        initIsOnClick();     // 初始化完成按钮
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        // 标题栏
        viewHolder.btbv_clpa_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();    // 返回
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {

            }
        });

        // 输入框监听
        viewHolder.edt_clpa_input_new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check runs in onTextChanged, where the field already holds the new text:
                // "abc" (3 characters) disables the button, while "abcd" (4) enables it.
                if (viewHolder.edt_clpa_input_new_password.getText().toString().length() >= 4) {   // 密码是否至少4位
                    isClick = true;
                } else {
                    isClick = false;
                }
                initIsOnClick();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 是否显示密码
        viewHolder.cb_clpa_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means masked; both branches keep TYPE_CLASS_TEXT and only swap the
                // password variation.
                if (isChecked) {
                    //选择状态 隐藏密码
                    viewHolder.edt_clpa_input_new_password.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    // 未选择状态 显示明文
                    viewHolder.edt_clpa_input_new_password.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Moves the cursor back to the end of the text after the input type changes.
                viewHolder.edt_clpa_input_new_password.setSelection(viewHolder.edt_clpa_input_new_password.getText().length());
            }
        });


    }

    /*
     * 提交新密码
     * */
    private void commitNewPassword() {
        // The request is built from the MD5 digest of the typed text, not from the text itself.
        String encode = MD5.MD5Encode(viewHolder.edt_clpa_input_new_password.getText().toString());  // 将文字转成MD5加密
        PassportUserVerifyPwdRequestObj requestObj = ChangeLoginPasswordServer.getInstance().getPassportUserVerifyPwdObj(encode);
        // Results return through onRequestSuccess and onRequestFailure by way of the generic
        // BaseCallBack.
        LKHttp.put(BtongApi.UPDATE_PWD, requestObj, PassportUserVerifyPwdResponseObj.class, new LKBaseActivity.BaseCallBack<>(ChangeLoginPasswordActivity.this), true, new Settings(
                MediaTypeWrap.MEDIA_TYPE_RAW_JSON));
    }

    @Override
    protected void onRequestSuccess(String baseUrl, Object object) {
        super.onRequestSuccess(baseUrl, object);

        // 修改密码
        if (baseUrl.contains(BtongApi.UPDATE_PWD)) {
            PassportUserVerifyPwdResponseObj responseObj = (PassportUserVerifyPwdResponseObj) object;
            if (responseObj.statusCode == 200) {
                LKToastUtil.showToastShort(getString(R.string.str_password_success));
                // Sets the safe-code lock state to 1, then logs out and closes this page.
                AccountAanSafeServer.getInstance().setSafeCodeLockState(1);
                exiLogin();
                finish();
            } else {
                // A response that arrives with another status shares the failure toast with
                // transport failures below.
                LKToastUtil.showToastShort(getString(R.string.str_change_password_fail));
            }
        }
    }

    @Override
    protected void onRequestFailure(String baseUrl, boolean fromCache, String exception) {
        super.onRequestFailure(baseUrl, fromCache, exception);
        // Filters by URL like onRequestSuccess, so only the password update shows this toast.
        if (baseUrl.contains(BtongApi.UPDATE_PWD)) {
            LKToastUtil.showToastShort(getString(R.string.str_change_password_fail));
        }
    }

    /*
     * 修改密码成功需要重新登录
     * */
    private void exiLogin() {
        // Delegates to AppManager, the same logout used after rebinding the phone number.
        AppManager.getInstance().loginOut(ChangeLoginPasswordActivity.this);
    }


    // 设置NextStep事件和样式
    private void initIsOnClick() {
        // The button is drawn pressed whenever it is unclickable.
        viewHolder.tv_clpa_password_change_complete.setClickable(isClick);
        viewHolder.tv_clpa_password_change_complete.setPressed(!isClick);
    }



    /**
     * Views of the page, reached through the viewHolder field.
     */
    class ViewHolder extends PublicViewHolder {
        /** 标题栏*/
        BaseTopBarView btbv_clpa_top_bar;
        /** 输入新密码*/
        EditText edt_clpa_input_new_password;
        /** 密码显示隐藏切换*/
        CheckBox cb_clpa_checkbox;
        /** 完成按钮*/
        TextView tv_clpa_password_change_complete;
    }
}

/*
 * Lets the user change the account email: the completion button is enabled as soon as the email
 * field holds any text, and pressing it checks the address format before sending.
 * ChangeEmailServer turns the address into an update request, which is sent as a raw JSON PUT with
 * the base activity's generic callback. Results come back through onRequestSuccess and
 * onRequestFailure. Those handlers filter by URL, close the page on status 200 and show a toast on
 * failure.
 */
package cc.vv.btong.module_mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cc.vv.btong.module_mine.R;
import cc.vv.btong.module_mine.api.BtongApi;
import cc.vv.btong.module_mine.bean.request.UpdateAccountRequestObj;
import cc.vv.btong.module_mine.bean.response.UpdateAccountResponseObj;
import cc.vv.btong.module_mine.server.ChangeEmailServer;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

/*  更换邮箱页面
 * */

public class ChangeEmailActivity extends BTongNewBaseActivity {
    private ViewHolder viewHolder;
    private boolean isClick = false;   // 更换下一步按钮是否可点击

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_change_email;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        // Keeps the holder in a field so later handlers reach the views.
        return viewHolder = new ViewHolder();
    }

    @Override
    protected void baseOnClick(int resourceID) {
        if (BTResourceUtil.whetherResourceIDSame(resourceID, R.id.tv_cea_complete)) {     // 完成
            // A non-empty but malformed address such as "abc" gets past the button state, because
            // the button only requires some text. It then meets this check and gets the
            // correct-email toast instead of a request.
            if (LKStringUtil.isEmail(viewHolder.edt_cea_email.getText().toString())) {
                upDateEmailData();   // 修改邮箱
            } else {
                LKToastUtil.showToastShort(getString(R.string.str_input_correct_email));
            }

        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // isClick starts false, so the button begins unclickable and shown pressed.
        initNextStepView();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        viewHolder.btbv_cea_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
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
        viewHolder.edt_cea_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables the button; format validation is left to the click
                // handler.
                if (viewHolder.edt_cea_email.getText().toString().length() > 0) {   // 输入框是否有文字
                    isClick = true;
                    initNextStepView();
                } else {
                    isClick = false;
                    initNextStepView();
                }
            }
        });
    }


    // 设置NextStep事件和样式
    private void initNextStepView() {
        // The button is drawn pressed whenever it is unclickable.
        viewHolder.tv_cea_complete.setClickable(isClick);
        viewHolder.tv_cea_complete.setPressed(!isClick);
    }


    /*
     * 修改邮箱
     * */
    private void upDateEmailData() {
        // A null request from the helper ends the update silently.
        final UpdateAccountRequestObj obj = ChangeEmailServer.getInstance().getUpdateAccountObj(viewHolder.edt_cea_email.getText().toString());
        if (null == obj) {
            return;
        }
        // The generic BaseCallBack routes the result to onRequestSuccess or onRequestFailure
        // below.
        LKHttp.put(BtongApi.UPDATE_ACCOUNT, obj, UpdateAccountResponseObj.class,
                new LKBaseActivity.BaseCallBack<>(ChangeEmailActivity.this), true, new Settings(
                        MediaTypeWrap.MEDIA_TYPE_RAW_JSON));
    }

    @Override
    protected void onRequestSuccess(String baseUrl, Object object) {
        super.onRequestSuccess(baseUrl, object);
        // The base callbacks receive every request of the page, so the URL check picks out the
        // email update before the response is cast.
        if (baseUrl.contains(BtongApi.UPDATE_ACCOUNT)) {
            UpdateAccountResponseObj responseObj = (UpdateAccountResponseObj) object;
            // Only status 200 closes the page; other statuses leave it open with no message from
            // this handler.
            if (responseObj.statusCode == 200) {
                finish();
            }
        }
    }

    @Override
    protected void onRequestFailure(String baseUrl, boolean fromCache, String exception) {
        super.onRequestFailure(baseUrl, fromCache, exception);
        // Failure shows a fixed message whatever the exception text is.
        if (baseUrl.contains(BtongApi.UPDATE_ACCOUNT)) {
            LKToastUtil.showToastShort("修改邮箱失败");
        }
    }

    /**
     * Views of the page, reached through the viewHolder field.
     */
    public class ViewHolder extends PublicViewHolder {
        /** 标题栏*/
        BaseTopBarView btbv_cea_top_bar;
        /** 邮箱输入*/
        EditText edt_cea_email;
        /** 完成按钮*/
        TextView tv_cea_complete;

    }
}

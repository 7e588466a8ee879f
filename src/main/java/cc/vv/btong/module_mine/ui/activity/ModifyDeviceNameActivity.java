/*
 * Edits a device's name. The device bean comes from the incoming bundle, and its name fills the
 * text box. A text watcher copies each edit into ChangedName and cuts input longer than
 * MAX_INPUT_LENGTH. Save posts the device id and new name, and on status 200 returns the updated
 * bean to the caller under INTENT_CHANGE_DEVICE_NAME_CODE. The back arrow leaves without saving.
 */
package cc.vv.btong.module_mine.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cc.vv.btong.module_mine.R;
import cc.vv.btong.module_mine.api.BtongApi;
import cc.vv.btong.module_mine.bean.MyDeviceBean;
import cc.vv.btong.module_mine.bean.response.ModifyDeviceNameResponseObj;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：修改终端名称
 */
public class ModifyDeviceNameActivity extends BTongNewBaseActivity {


    public static final String INTENT_CHANGE_DEVICE_NAME_CODE = "INTENT_CHANGE_DEVICE_NAME_CODE";
    /**
     * Upper bound for the name, counted after trimming in isInputLengthRight and before trimming
     * in the watcher's cut.
     */
    public static final int MAX_INPUT_LENGTH = 30;
    private MyDeviceBean myDeviceBean;
    private ViewHolder viewHolder;
    /**
     * originDeviceName is the name loaded from the bean; ChangedName is set only by the text
     * watcher and is what gets saved.
     */
    private String originDeviceName, ChangedName;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_modity_device_name;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Only schedules the keyboard toggle; it runs 500 ms later.
        showKeyBoard();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without a bundle no bean is loaded, the box stays as the layout leaves it, and
        // originDeviceName stays null.
        if (savedInstanceState == null) {
            return;
        }

        myDeviceBean = (MyDeviceBean) savedInstanceState.get("INTENT_DANG_MESSAGE");
        if (myDeviceBean != null) {
            originDeviceName = myDeviceBean.getDeviceName();
            viewHolder.et_modify_change_devicename.setText(originDeviceName);
        }

    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        viewHolder.btbv_modify_device_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftCloseClick() {

            }

            @Override
            public void leftOnClick() {
                // Back never saves; an invalid length only adds a warning toast before closing.
                if (!isInputLengthRight()) {
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_change_device_name_notify));
                }
                finish();
            }

            @Override
            public void rightOnClick() {
                // Closes without a request when the text matches the loaded name; otherwise
                // commitDeviceNameChange validates and saves.
                if (LKStringUtil.equals(ChangedName, originDeviceName)) {
                    finish();
                } else {
                    commitDeviceNameChange();
                }
            }
        });
        viewHolder.et_modify_change_devicename.addTextChangedListener(textWatcher);
    }

    private void commitDeviceNameChange() {
        // Blank, whitespace-only or over-long names stop here with a toast and the screen stays
        // open.
        if (!isInputLengthRight()) {
            LKToastUtil.showToastShort((LKStringUtil.getString(R.string.str_change_device_name_notify)));
            return;
        }
        if (TextUtils.equals(originDeviceName, ChangedName)) {
            finish();
        } else {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>(2);
            params.put("id", myDeviceBean.getId());
            params.put("deviceName", ChangedName);
            LKHttp.post(BtongApi.MODIFY_DEVICES_NAME, params, ModifyDeviceNameResponseObj.class, new BTongBaseActivity.BtCallBack<ModifyDeviceNameResponseObj>(this) {

                @Override
                protected void onComplete(String tag, String msg, ModifyDeviceNameResponseObj data) {
                    super.onComplete(tag, msg, data);
                    // The response is accepted only with status 200; any other code in a completed
                    // call shows the failure toast and keeps the screen open.
                    if (data.statusCode == 200) {
                        setResultBack();
                    } else {
                        LKToastUtil.showToastShort("修改失败");
                    }
                }

                @Override
                protected boolean onGetBadCode(String tag, ModifyDeviceNameResponseObj data, int callCode) {

                    LKToastUtil.showToastShort("修改失败");
                    return super.onGetBadCode(tag, data, callCode);
                }
            }, true);

        }
    }

    /**
     * Writes the new name into the same bean that was loaded, then returns it whole as a
     * Serializable extra with RESULT_OK.
     */
    private void setResultBack() {
        hideKeyBoard();
        Intent intent = new Intent();
        myDeviceBean.setDeviceName(ChangedName);
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_CHANGE_DEVICE_NAME_CODE, myDeviceBean);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewHolder.et_modify_change_devicename.getWindowToken(), 0);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            // Records every edit, so ChangedName always mirrors the box.
            ChangedName = s.toString();
            // Only truncate when the text is actually too long
            if (!isInputLengthRight() && ChangedName.length() > MAX_INPUT_LENGTH) {
                // setText calls this method again with the cut text, so ChangedName already holds
                // the 30-character string when setSelection runs. For example, pasting 35
                // characters keeps the first 30 and puts the cursor at 30. A 31-character name
                // ending in a space trims to 30 and is not cut.
                viewHolder.et_modify_change_devicename.setText(ChangedName.substring(0, MAX_INPUT_LENGTH));
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_change_device_name_notify));
                viewHolder.et_modify_change_devicename.setSelection(ChangedName.length());
            }
        }

        @Override
        public void afterTextChanged(final Editable editable) {
        }
    };

    /**
     * Keeps only characters in the range U+4E00 to U+9FA5, then trims; other letters, digits and
     * symbols are dropped.
     */
    public String stringFilter(final String str) {
        String regex = "[^\\u4e00-\\u9fa5]";//非汉字表达式
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * True only when the trimmed name has 1 to 30 characters; null, empty and whitespace-only
     * names give false.
     */
    private boolean isInputLengthRight() {
        if (!LKStringUtil.isEmpty(ChangedName)) {
            return !(ChangedName.trim().length() == 0 || ChangedName.trim().length() > MAX_INPUT_LENGTH);
        }

        return false;
    }

    private void showKeyBoard() {
        // Toggles rather than shows, so a keyboard already open at that moment is hidden instead.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }

    @Override
    protected void baseOnClick(int id) {

    }

    /**
     * Views of the rename screen: top bar with back and save actions, the name box and a layout
     * used by the delete-input control.
     */
    public class ViewHolder extends PublicViewHolder {

        BaseTopBarView btbv_modify_device_top_bar;
        EditText et_modify_change_devicename;
        LinearLayout ll_modify_del_input;

    }
}

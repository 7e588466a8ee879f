/*
 * Lets the user edit a nickname and returns it to the launching activity. The starting name comes
 * from the launch intent. Each edit passes through onTextChanged, which strips characters outside
 * one Chinese character range, caps the length at five and keeps currentName in step with the
 * field. Saving from the top bar returns currentName under a result extra only when it is
 * non-empty and differs from the starting name. Leaving by the arrow or the back key just closes
 * the screen.
 */
package cc.vv.btong.module_mine.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cc.vv.btong.module_mine.R;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description:修改昵称
 */
public class SetUserNameActivity extends BTongNewBaseActivity implements TextWatcher {
    /**
     * userName is the starting name that save compares against; currentName is the filtered text
     * last produced by onTextChanged and stays empty until that first runs.
     */
    private String userName = "";
    private String currentName = "";

    private ViewHolder viewHolder;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_set_user_name;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        return viewHolder = new ViewHolder();
    }

    @Override
    protected void baseOnClick(int viewId) {
        // Emptying the field fires onTextChanged, which hides this clear button again and leaves
        // currentName empty.
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_sun_del_input)) {
            viewHolder.et_sun_change_name.setText("");
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The keyboard is toggled on a delay, and the listener is attached before any text is set
        // in code.
        showKeyBoard();
        viewHolder.et_sun_change_name.addTextChangedListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The starting name is read from the launch intent under this key. Names longer than five
        // characters keep only the first five, so a 7-character name becomes its first 5.
        userName = getIntent().getStringExtra("INTENT_SET_USER_NAME_AFTER");
        if (userName == null) {
            userName = "";
        }
        if (userName.length() > 5){
            userName = userName.substring(0,5);
        }
        viewHolder.et_sun_change_name.setText(userName);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        viewHolder.btbv_sun_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                changeNameBack();
            }

            @Override
            public void rightOnClick() {
                loadGroupNameChange();
            }

            @Override
            public void leftCloseClick() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes the screen without setResult, so the caller receives
        // RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            changeNameBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is visible only while the field has text.
        viewHolder.ll_sun_del_input.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        currentName = s.toString();
        currentName = stringFilter(currentName);
        // Calling setText re-enters this method with the filtered text, which then passes through
        // unchanged. For example, typing "a张b三 " becomes "张三" with the notice toast.
        if(!currentName.equals(s.toString())){
            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_change_user_name_notify));
            viewHolder.et_sun_change_name.setText(currentName);
        }
        viewHolder.et_sun_change_name.setSelection(currentName.length());
        // For a six-character input such as "张三李四王五", a toast is shown and the field is reset to
        // the first five characters, with the cursor moved to the end.
        if (currentName.length() > 5){
            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_set_user_name_full));
            currentName = currentName.substring(0,5);
            viewHolder.et_sun_change_name.setText(currentName);
            viewHolder.et_sun_change_name.setSelection(currentName.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void loadGroupNameChange() {
        // An empty name is refused with a toast and the screen stays open.
        if (TextUtils.isEmpty(currentName)) {
            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_set_user_name_notify));
            return;
        }
        // An unchanged name closes the screen without a result; only a changed name is sent back.
        if (TextUtils.equals(userName, currentName)) {
            finish();
        } else {
            setResultBack();
        }
    }

    private void changeNameBack() {
        finish();
    }

    private void setResultBack() {
        hideKeyBoard();
        Intent intent = new Intent();
        // The key here is "INTENT_SET_USER_NAME_BEFOR", not the "…_AFTER" key read in initData.
        intent.putExtra("INTENT_SET_USER_NAME_BEFOR", currentName);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void showKeyBoard() {
        Handler handler = new Handler();
        // 500 ms after initView, the soft keyboard is toggled, so it opens if hidden and closes if
        // already showing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500L);

    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewHolder.et_sun_change_name.getWindowToken(), 0);
    }

    /**
     * 只保留汉字并去掉首尾空白
     */
    public String stringFilter(String str){
        // The pattern matches every character outside U+4E00–U+9FA5, and all of them are removed.
        // For example, "Ab1 王" becomes "王".
        Pattern p = Pattern.compile("[^\\u4e00-\\u9fa5]");
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    public class ViewHolder extends PublicViewHolder {
        BaseTopBarView btbv_sun_top_bar;
        EditText et_sun_change_name;
        LinearLayout ll_sun_del_input;
    }
}

/*
 * Lets the user edit a group's name and return it to the caller. The current name arrives in the
 * bundle under "INTENT_CHANGE_GROUP_NAME", is cut to ten characters and placed in the edit box
 * with the cursor at its end. A text watcher keeps currentName in step with the box and shows the
 * clear button only while there is text. Confirming from the top bar rejects an empty name, simply
 * closes when the name is unchanged, and otherwise returns RESULT_OK with the new name under the
 * same key.
 */
package cc.vv.btong.module.bt_im.ui.activity.ordinary;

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

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

/**
 * <br>
 * 类描述：群聊设置-修改群名称
 */
@LayoutInject(R.layout.activity_change_group_name)
public class ChangeGroupNameActivity extends BTongBaseActivity implements TextWatcher {

    @ViewInject(R.id.btbv_cgn_top_bar)
    private BaseTopBarView btbv_cgn_top_bar;
    //编辑群名称
    @ViewInject(R.id.et_cgn_change_name)
    private EditText et_cgn_change_name;
    //删除编辑框
    @ViewInject(R.id.ll_cgn_del_input)
    private LinearLayout ll_cgn_del_input;

    //默认群名称
    private String groupName = "";
    //修改群名称
    private String currentName = "";

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showKeyBoard();
        et_cgn_change_name.addTextChangedListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        super.initData(bundle);
        // The same key is used by setResultBack to send the edited name back.
        groupName = bundle.getString("INTENT_CHANGE_GROUP_NAME");
        // Names over 10 characters keep only their first 10, so a 14-character name keeps
        // characters 0 to 9.
        if (groupName.length() > 10) {
            groupName = groupName.substring(0, 10);
        }
        et_cgn_change_name.setText(groupName);
        // Puts the cursor after the last character; for a ten-character name the index is 10.
        et_cgn_change_name.setSelection(groupName.length());
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        btbv_cgn_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftCloseClick() {

            }

            @Override
            public void leftOnClick() {
                // Finishes without setResult, so the caller gets RESULT_CANCELED.
                changeNameBack();
            }

            @Override
            public void rightOnClick() {
                loadGroupNameChange();
            }

        });

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button stays visible only while the box holds at least one character.
        ll_cgn_del_input.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        // currentName is the only value loadGroupNameChange and setResultBack read; they never
        // query the box directly.
        currentName = s.toString();
    }

    @MethodInject(R.id.ll_cgn_del_input)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cgn_del_input:
                // Clearing the box fires onTextChanged, which hides the clear button and empties
                // currentName.
                et_cgn_change_name.setText("");
                break;
            default:
                break;
        }
    }


    /**
     * 确认修改群名称
     */
    private void loadGroupNameChange() {
        // An empty name never leaves this screen; the user sees the notice and stays.
        if (TextUtils.isEmpty(currentName)) {
            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cng_change_name_notify));
            return;
        }
        // TextUtils.equals accepts nulls; an unchanged name closes the screen with no result set,
        // so the caller receives RESULT_CANCELED rather than a redundant rename.
        if (TextUtils.equals(groupName, currentName)) {
            finish();
        } else {
            setResultBack();
        }
    }

    /**
     * 返回
     */
    private void changeNameBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Only KEYCODE_UNKNOWN is intercepted; it returns currentName without the empty or
            // unchanged checks that confirm applies. Every other key, the back key included, goes
            // to the default handling.
            case KeyEvent.KEYCODE_UNKNOWN:
                setResultBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 设置返回数据
     */
    private void setResultBack() {
        // Hidden through the edit box's window token before finishing so the keyboard does not
        // linger over the caller.
        hideKeyBoard();
        Intent intent = new Intent();
        intent.putExtra("INTENT_CHANGE_GROUP_NAME", currentName);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 打开 软键盘
     */
    private void showKeyBoard() {
        // Waits 500 ms after initView before acting on the keyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state, so it opens it only if it is
                // hidden when the delay ends.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }

    /**
     * 隐藏 软键盘
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_cgn_change_name.getWindowToken(), 0);
    }

}

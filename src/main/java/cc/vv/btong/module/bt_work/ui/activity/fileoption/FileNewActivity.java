/*
 * Screen with a single name field whose top-bar "complete" button changes colour with the input.
 * Every text change runs afterTextChanged, which shows or hides the clear button and calls
 * setETStatus. setETStatus sets the button colour and the isComplete flag together. The right
 * button reads isComplete to either close the screen or show a toast asking for a name. The left
 * button always closes, and both exits first hide the keyboard through the stored
 * InputMethodManager.
 */
package cc.vv.btong.module.bt_work.ui.activity.fileoption;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.ui.util.ColorUtil;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

@LayoutInject(R.layout.activity_new_createfile)
public class FileNewActivity extends BTongBaseActivity implements TextWatcher{
    @ViewInject(R.id.btv_fcr_topBar)
    private BaseTopBarView btv_fcr_topBar;
    @ViewInject(R.id.et_fcr_fileName)
    private EditText et_fcr_fileName;
    @ViewInject(R.id.ll_fcr_clear)
    private LinearLayout ll_fcr_clear;
    private String mFolderId;
    /**
     * True only while the trimmed input is non-empty; it is written only in setETStatus, so the
     * flag and the button colour cannot drift apart.
     */
    private boolean isComplete;
    private InputMethodManager mInputMethodManager;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        //重命名的EditText初始化
        et_fcr_fileName.addTextChangedListener(this);
        // Both top-bar exits use this to hide the keyboard before the screen closes.
        mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);//得到InputMethodManager的实例

        btv_fcr_topBar.getRightTV().setText(getResources().getString(R.string.str_disk_complete));
        // The button starts in the faded colour because the field starts empty; afterTextChanged
        // switches it once text appears.
        btv_fcr_topBar.getRightTV().setTextColor(ColorUtil.setBCColor(R.color.color_40E95407));
        btv_fcr_topBar.getRightTV().setVisibility(View.VISIBLE);
        mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);//得到InputMethodManager的实例
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes input of only spaces, such as "   ", count as empty, so the clear button
        // hides and completion stays off.
        if (TextUtils.isEmpty(s.toString().trim())) {
            ll_fcr_clear.setVisibility(View.GONE);
            setETStatus(false);
        } else {
            ll_fcr_clear.setVisibility(View.VISIBLE);
            setETStatus(true);
        }
    }
    /**
     * Bound by annotation to the clear button. Setting the text to "" fires afterTextChanged,
     * which hides the button again and turns completion off.
     */
    @MethodInject({R.id.ll_fcr_clear})
    private void onClick(View view){
        int id = view.getId();
        if(id == R.id.ll_fcr_clear){
            et_fcr_fileName.setText("");
        }
    }
    /**
     * true gives color_E95407 and false gives color_40E95407; isComplete is updated in the same
     * call so the colour and the flag always agree.
     */
    private void setETStatus(boolean status) {
        if (status) {//有字
            btv_fcr_topBar.getRightTV().setTextColor(ColorUtil.setBCColor(R.color.color_E95407));
        } else {
            btv_fcr_topBar.getRightTV().setTextColor(ColorUtil.setBCColor(R.color.color_40E95407));
        }
        isComplete = status;
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        btv_fcr_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                // HIDE_NOT_ALWAYS hides the keyboard only if the user did not open it explicitly.
                mInputMethodManager.hideSoftInputFromWindow(et_fcr_fileName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
            }
            @Override
            public void leftCloseClick() {
            }
            @Override
            public void rightOnClick() {
                // Closes only with a non-blank name; otherwise a toast asks for one and the screen
                // stays open.
                if (isComplete) {
                    mInputMethodManager.hideSoftInputFromWindow(et_fcr_fileName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    finish();
                } else {
                    LKToastUtil.showToastShort(getResources().getString(R.string.str_disk_inputFileDirName));
                }
            }
        });
    }
}

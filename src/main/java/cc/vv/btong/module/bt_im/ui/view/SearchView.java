/*
 * Search bar built from an edit field, a clear icon, a close label and an optional divider. Every
 * text change is forwarded to OperateInter: non-empty text goes to searchEvent and empty text goes
 * to clearEvent(true). The keyboard's search action also sends searchEvent. Callbacks start only
 * after initView supplies the listener; until then only the clear icon reacts to typing.
 */
package cc.vv.btong.module.bt_im.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.R;

/**
 * 搜索栏
 * */
public class SearchView extends LinearLayout {
    private EditText et_search;
    private View iv_clear;//清空键
    private TextView tv_close;
    private View v_line;
    private OperateInter mOperateInter;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.layout_searchview, null);
        et_search = (EditText) view.findViewById(R.id.et_search);
        iv_clear = view.findViewById(R.id.iv_clear);
        tv_close = (TextView) view.findViewById(R.id.tv_close);
        v_line = view.findViewById(R.id.v_line);
        addView(view);
        initAction();
    }

    private void initAction() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while there is text.
                iv_clear.setVisibility(s == null || s.length() == 0 ? GONE : VISIBLE);
                if (s == null) return;
                if (null != mOperateInter) {
                    if (s.length() > 0) {
                        // Passes a full-length subSequence of the text, not the Editable itself.
                        mOperateInter.searchEvent(s.subSequence(0, s.length()));
                    } else {
                        // Emptying the field, by deleting or with the clear icon, reports
                        // clearEvent with true.
                        mOperateInter.clearEvent(true);
                    }
                }
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires only for the search action on non-empty text. Since typing already called
                // searchEvent, pressing search sends it again for the same key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && null != v &&
                        null != mOperateInter && !TextUtils.isEmpty(v.getText())) {
                    mOperateInter.searchEvent(v.getText());
                }

                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        iv_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != et_search) {
                    // Setting empty text goes through afterTextChanged, which hides the icon and
                    // sends clearEvent.
                    et_search.setText("");
                }
            }
        });

        tv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOperateInter) {
                    mOperateInter.closeEvent();
                }
            }
        });
    }

    public void initView(OperateInter operateInter) {
        mOperateInter = operateInter;
    }

    /**
     * 设置控件是否显示横线
     * @param visibility
     * 0显示  4隐藏（绘制）  8隐藏不绘制
     * */
    public void setLineVisible(int visibility) {
        // Values other than VISIBLE, INVISIBLE and GONE are ignored.
        if (null != v_line && (View.VISIBLE == visibility || View.INVISIBLE == visibility || View.GONE == visibility)) {
            v_line.setVisibility(visibility);
        }
    }


    public void setHint(@NonNull String hint) {
        et_search.setHint(hint);
    }

    public CharSequence getSearchKey() {
        // Returns a subSequence covering the whole text rather than the Editable itself.
        return et_search.getText().subSequence(0, et_search.getText().length());
    }

    public interface OperateInter {
        void searchEvent(CharSequence searchKey);
        void closeEvent();
        void clearEvent(boolean autoClear);
    }
}

/*
 * A search bar with a fold-out filter panel for chat record search: a keyword, a start date and a
 * set of members. The host registers an OperateInter through initView. Typing, the keyboard's
 * search key and the OK button each call searchEvent with the current text, mTimeFilterPrepare and
 * mMemberFilterProduction. Picking members is handed to the host through selectMemberEvent, and
 * setMemberFilterDes applies a member list. The date picker writes through setTimeFilterDes. The
 * reset button clears all three fields and their labels without firing a search.
 */
package cc.vv.btong.module.bt_im.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.ui.view.wheelview.api.BrithDateChoseInter;
import cc.vv.btongbaselibrary.ui.view.wheelview.util.DateChoseDialog;
import cc.vv.btongbaselibrary.util.LKTimeUtil;
import cc.vv.lkbasecomponent.base.app.LKBaseApplication;
import cc.vv.lkbasecomponent.util.LKScreenUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IMRecordFilterView extends LinearLayout {
    //*****************************ui控件
    private EditText et_search;
    private View iv_clear;
    private TextView tv_close;

    private TextView tv_filterDes;
    private LinearLayout ll_filter;
    private ImageView iv_openState;

    private LinearLayout ll_extDes;
    private TextView tv_extDes;

    private LinearLayout ll_filterExt;// 筛选项
    private LinearLayout ll_sendMember;// 成员头像布局
    private LinearLayout ll_sendMemberRoot;
    private TextView tv_sendTime;// 时间筛选
    private LinearLayout ll_sendTimeRoot;
    private TextView tv_reset;
    private TextView tv_ok;
    //*****************************筛选条件
    private long mTimeFilterPrepare = 0;// 时间筛选
    /**
     * After setMemberFilterDes this is the caller's own list object, so resetSelectData's clear()
     * empties that list too.
     */
    private List<FilterObj> mMemberFilterPrepare = new ArrayList<>();// 成员集合（筛选对象）
    /**
     * Each member id is followed by a comma, for example "a,b,c,"; an empty string means no member
     * filter.
     */
    private String mMemberFilterProduction = "";// 组装的成员id筛选字段
    //筛选栏头像尺寸与间距
    private int MAVATARWH = LKScreenUtil.dp2px(32);
    private int MMARGIN_8 = LKScreenUtil.dp2px(8);
    // 操作接口
    private OperateInter mOperateInter;

    public IMRecordFilterView(Context context) {
        this(context, null);
    }

    public IMRecordFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so every creation path inflates the layout and wires
     * the actions.
     */
    public IMRecordFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View rootView = View.inflate(context, R.layout.layout_imrecord_filter, null);

        et_search = (EditText) rootView.findViewById(R.id.et_search);
        iv_clear = rootView.findViewById(R.id.iv_clear);
        tv_close = (TextView) rootView.findViewById(R.id.tv_close);

        tv_filterDes = (TextView) rootView.findViewById(R.id.tv_filterDes);
        ll_filter = (LinearLayout) rootView.findViewById(R.id.ll_filter);
        iv_openState = (ImageView) rootView.findViewById(R.id.iv_openState);

        tv_extDes = (TextView) rootView.findViewById(R.id.tv_extDes);
        ll_extDes = (LinearLayout) rootView.findViewById(R.id.ll_extDes);

        ll_filterExt = (LinearLayout) rootView.findViewById(R.id.ll_filterExt);
        ll_sendMember = (LinearLayout) rootView.findViewById(R.id.ll_sendMember);
        ll_sendMemberRoot = (LinearLayout) rootView.findViewById(R.id.ll_sendMemberRoot);
        tv_sendTime = (TextView) rootView.findViewById(R.id.tv_sendTime);
        ll_sendTimeRoot = (LinearLayout) rootView.findViewById(R.id.ll_sendTimeRoot);
        tv_reset = (TextView) rootView.findViewById(R.id.tv_reset);
        tv_ok = (TextView) rootView.findViewById(R.id.tv_ok);

        addView(rootView);

        // Listeners are attached only after every child view has been looked up, since they
        // reference those fields.
        initAction();
    }

    private void initAction() {
        // 搜索框
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The clear icon follows the text even before an OperateInter is set.
                iv_clear.setVisibility(s == null || s.length() == 0 ? View.GONE : View.VISIBLE);
                if (s == null || mOperateInter == null) {
                    return;
                }
                // A search is scheduled only if some condition is present. Deleting the last
                // character with no date or member filter fires nothing, so the host keeps its
                // previous results.
                if (s.length() > 0 || mTimeFilterPrepare > 0 || !TextUtils.isEmpty(mMemberFilterProduction)) {
                    // Snapshot of the text at this keystroke, compared with the live text when the
                    // delay ends.
                    final CharSequence searchKey = s.subSequence(0, s.length());
                    LKBaseApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 延时后输入未变化才触发搜索
                            CharSequence timeKey = et_search.getText();
                            // Debounce: after typing "a" then "ab" within 500 ms, the run for "a"
                            // sees "ab" and skips, so only "ab" searches. The date and member
                            // values are read when the delayed run fires.
                            if (TextUtils.equals(searchKey, timeKey.subSequence(0, timeKey.length()))) {
                                mOperateInter.searchEvent(searchKey, mTimeFilterPrepare, mMemberFilterProduction);
                            }
                        }
                    }, 500);
                }
            }
        });
        // 软键盘搜索触发
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other IME actions are ignored. Returning false lets the editor carry on with its
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (v != null && mOperateInter != null && (!TextUtils.isEmpty(v.getText()) || mTimeFilterPrepare > 0 || !TextUtils.isEmpty(mMemberFilterProduction))) {
                        mOperateInter.searchEvent(v.getText(), mTimeFilterPrepare, mMemberFilterProduction);
                    }
                }
                return false;
            }
        });
        // 清空
        iv_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_search != null) {
                    // Clearing the text goes through afterTextChanged, which hides the icon and
                    // searches only if a date or member filter remains.
                    et_search.setText("");
                }
            }
        });
        // 关闭
        tv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the filter panel is open, the first tap only folds it. closeEvent fires
                // only when the panel was already hidden.
                boolean isFilterExtOpen = initFilterExtState();
                if (mOperateInter != null && !isFilterExtOpen) {
                    mOperateInter.closeEvent();
                }
            }
        });
        // 筛选触发
        ll_filter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown also needs every ancestor to be visible. The arrow is picked after the
                // toggle, from the new state.
                ll_filterExt.setVisibility(ll_filterExt.isShown() ? GONE : VISIBLE);
                iv_openState.setImageResource(ll_filterExt.isShown() ? R.mipmap.icon_arrows_top : R.mipmap.icon_arrows_below);
            }
        });
        // 重置
        tv_reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset leaves the search text alone and fires no search; the cleared filters
                // apply at the next search.
                resetSelectData();
            }
        });
        // 确定
        tv_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭选择布局
                ll_filterExt.setVisibility(GONE);
                iv_openState.setImageResource(R.mipmap.icon_arrows_below);
                // 操作回调
                if (mOperateInter != null) {
                    // Unlike the typing and keyboard paths, OK always calls searchEvent, even when
                    // the text and both filters are empty.
                    mOperateInter.searchEvent(et_search.getText().toString(), mTimeFilterPrepare, mMemberFilterProduction);
                }
            }
        });
        // 日期选择
        ll_sendTimeRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTime();
            }
        });
        // 成员选择
        ll_sendMemberRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperateInter != null) {
                    // Member picking is left to the host; setMemberFilterDes is the entry for
                    // applying the chosen list.
                    mOperateInter.selectMemberEvent();
                }
            }
        });
    }

    // 外部调用初始化
    public void initView(OperateInter operateInter) {
        // Until this is called, mOperateInter is null and every search, close and member callback
        // is skipped.
        mOperateInter = operateInter;
    }

    // 设置输入提示文案
    public void setHint(String hint) {
        et_search.setHint(hint);
    }

    // 设置筛选描述（人员集合）
    public void setMemberFilterDes(List<FilterObj> filterPrepareList) {
        // The id string is rebuilt from scratch, so a null or empty list leaves it "" and removes
        // the member filter.
        mMemberFilterProduction = "";
        mMemberFilterPrepare = filterPrepareList;
        initFilterDes();
        // 添加成员头像：最多显示3个头像，第4个位置显示更多图标
        ll_sendMember.removeAllViews();
        if (filterPrepareList != null && !filterPrepareList.isEmpty()) {
            StringBuffer ids = new StringBuffer();
            for (int i = 0; i < filterPrepareList.size(); i++) {
                FilterObj filterObj = filterPrepareList.get(i);
                // With five members, indices 0 to 2 get avatars, index 3 gets the "more" icon and
                // index 4 gets no view. All five ids still go into the filter string.
                if (i < 3) {
                    IMAvatar imAvatar = new IMAvatar(getContext());
                    imAvatar.initAvatar(filterObj.nick, filterObj.avatar);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MAVATARWH, MAVATARWH);
                    layoutParams.rightMargin = MMARGIN_8;
                    imAvatar.setLayoutParams(layoutParams);
                    ll_sendMember.addView(imAvatar);
                } else if (i == 3) {
                    ImageView imAvatar = new ImageView(getContext());
                    imAvatar.setImageResource(R.mipmap.icon_more_radius);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MAVATARWH, MAVATARWH);
                    layoutParams.rightMargin = MMARGIN_8;
                    imAvatar.setLayoutParams(layoutParams);
                    ll_sendMember.addView(imAvatar);
                }
                // FilterObj's constructor turns a null id into "", so a member without an id adds
                // a bare comma.
                ids.append(filterObj.id + ",");
            }
            mMemberFilterProduction = ids.toString();
        }
    }

    // 设置时间筛选描述
    public void setTimeFilterDes(long time) {
        mTimeFilterPrepare = time;
        // A time of 0 clears the label; any other value is shown as yyyy.MM.dd followed by the
        // "from" suffix.
        String timeStr = time == 0 ? "" : LKTimeUtil.getInstance().formatTime("yyyy.MM.dd", time);
        if (TextUtils.isEmpty(timeStr)) {
            tv_sendTime.setText("");
        } else {
            tv_sendTime.setText(String.format(Locale.CHINESE, "%s起", timeStr));
        }
        initFilterDes();
    }

    // 筛选列表描述
    private void initFilterDes() {
        String filterMember = "";
        if (mMemberFilterPrepare != null && !mMemberFilterPrepare.isEmpty()) {
            filterMember = String.format(Locale.CHINESE, "%d人", mMemberFilterPrepare.size());
        }

        String filterTime = "";
        filterTime = mTimeFilterPrepare == 0 ? "" : LKTimeUtil.getInstance().formatTime("yyyy.MM.dd", mTimeFilterPrepare);
        if (!TextUtils.isEmpty(filterTime)) {
            filterTime = String.format(Locale.CHINESE, "从%s起", filterTime);
        }

        String filterDes = filterMember;
        if (!TextUtils.isEmpty(filterMember) && !TextUtils.isEmpty(filterTime)) {
            filterDes = String.format(Locale.CHINESE, "%s / %s", filterMember, filterTime);
        } else if (TextUtils.isEmpty(filterMember)) {
            filterDes = !TextUtils.isEmpty(filterTime) ? filterTime : "";
        }
        tv_filterDes.setText(filterDes);
    }

    // 设置筛选扩展描述
    public void setExtDes(CharSequence extDes) {
        // Null is shown as empty text, and the row is hidden whenever the text is empty.
        tv_extDes.setText(extDes == null ? "" : extDes);
        ll_extDes.setVisibility(TextUtils.isEmpty(extDes) ? View.GONE : View.VISIBLE);
    }

    /**
     * Folds the panel and returns whether it was showing beforehand, so callers can tell whether
     * the fold was the only effect.
     */
    public boolean initFilterExtState() {
        boolean isOpen = ll_filterExt.isShown();
        ll_filterExt.setVisibility(View.GONE);
        iv_openState.setImageResource(R.mipmap.icon_arrows_below);
        return isOpen;
    }

    /**
     * Returns the comma-terminated id string, or "" when no members are set.
     */
    public String getMemberFilterProduction() {
        return mMemberFilterProduction;
    }

    private void selectTime() {
        DateChoseDialog.getInstance().initBirthDatePicker(getContext(), 2);
        // The listener is set on the shared dialog instance before it is shown. Only a non-null
        // date is applied, and picking one updates the labels without firing a search.
        DateChoseDialog.getInstance().setBrithDatenterface(new BrithDateChoseInter() {
            @Override
            public void resultData(Date date) {
                if (date != null) {
                    setTimeFilterDes(date.getTime());
                }
            }
        });
        DateChoseDialog.getInstance().showBirthDateDialog();
    }

    /**
     * 重置选择条件
     */
    private void resetSelectData() {
        // Clears all three filter fields and their labels directly rather than through
        // initFilterDes; nothing is sent to the host.
        mTimeFilterPrepare = 0;
        if (mMemberFilterPrepare != null) {
            mMemberFilterPrepare.clear();
        }
        mMemberFilterProduction = "";

        tv_filterDes.setText("");
        ll_sendMember.removeAllViews();
        tv_sendTime.setText("");
    }

    /********************** 数据对象 */
    public static class FilterObj {
        /**
         * The constructor replaces null or empty values with "", so all three fields are never
         * null.
         */
        public String id;
        public String nick;
        public String avatar;

        public FilterObj(String id, String nick, String avatar) {
            this.id = TextUtils.isEmpty(id) ? "" : id;
            this.nick = TextUtils.isEmpty(nick) ? "" : nick;
            this.avatar = TextUtils.isEmpty(avatar) ? "" : avatar;
        }
    }

    /********************** 交互接口 */
    public interface OperateInter {
        // 搜索触发
        void searchEvent(CharSequence searchKey, long timeFilter, String memberIdsFilter);

        // 成员选择
        void selectMemberEvent();

        // 关闭
        void closeEvent();
    }
}

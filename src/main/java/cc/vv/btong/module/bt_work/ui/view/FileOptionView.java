/*
 * A toolbar with three controls: a sort button that opens a drop-down popup offering time or name
 * order, a select button and a new button. Clicks on the three controls reach fovOnClick through
 * the @MethodInject binding, and clicks inside the popup reach onClick. Both report the chosen
 * action to the OptionViewInter set by initOption, using the TAG_ constants as codes. mSortType
 * remembers the last sort choice, so each newly created popup opens with that row highlighted and
 * the toolbar label matches it. The isOption methods enable or disable each control and attach
 * touch listeners that tint its text while the finger is down.
 */
package cc.vv.btong.module.bt_work.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.ui.util.ColorUtil;
import cc.vv.btong.module.bt_work.inter.OptionViewInter;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lklibrary.anno.NPFInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

/**
 * 可选择项View
 */
public class FileOptionView extends LinearLayout implements View.OnClickListener{
    /**
     * Y of the last ACTION_DOWN, shared by every touch listener this view creates; each move is
     * compared against it.
     */
    private float y;
    /**
     * Replaced with a new popup each time the sort menu opens; onClick dismisses the latest one.
     */
    private PopupWindow mPopupWindow;
    @ViewInject(R.id.ll_fileSort) private LinearLayout ll_fileSort;
    @ViewInject(R.id.tv_fileSort) private TextView tv_fileSort;
    @ViewInject(R.id.iv_fileSort) private ImageView iv_fileSort;

    @ViewInject(R.id.tv_fileSelect) private TextView tv_fileSelect;
    @ViewInject(R.id.tv_fileNew) private TextView tv_fileNew;
    /**
     * These popup views are looked up only in setOnClick, so they stay null until the sort popup
     * has been shown once.
     */
    private LinearLayout ll_fileTimeSort;
    private TextView tv_fileTimeSort;
    private ImageView iv_fileTimeSort;

    private LinearLayout ll_fileNameSort;
    private TextView tv_fileNameSort;
    private ImageView iv_fileNameSort;

    private ImageView iv_timeSort;
    private ImageView iv_nameSort;
    /**
     * Codes passed to OptionViewInter.optionView; the two sort codes also serve as the values of
     * mSortType.
     */
    private final int TAG_FILETIMESORT = 1;
    private final int TAG_FILENAMESORT = 2;
    private final int TAG_FILESELECT = 3;
    private final int TAG_FILENEW = 4;
    /**
     * Starts as time order, matching the label that initOption sets.
     */
    private int mSortType = TAG_FILETIMESORT;
    private OptionViewInter mOptionViewInter;

    public FileOptionView(Context context) {
        this(context,null);
    }

    public FileOptionView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors delegate here, so inflation and injection happen once whichever
     * constructor is used.
     */
    public FileOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(LayoutInflater.from(context));
    }
    /** 初始化视图 */
    private void initView(LayoutInflater inflate) {
        // Inflates the toolbar layout and lets NPFInject bind the @ViewInject fields and the
        // @MethodInject click handler to it before attaching it.
        View view = inflate.inflate(R.layout.item_networkdisk_fileoption,null);
        NPFInject.getInstance().inject(this, view);
        addView(view);
    }
    /**
     * Stores the callback and sets the label to time order; the popup rows are still null at this
     * point, so only the label changes.
     */
    public void initOption(OptionViewInter optionViewInter){
        this.mOptionViewInter = optionViewInter;
        setSortType(TAG_FILETIMESORT);
    }

    /**
     * Enables or disables the sort button; enabling also attaches the press-tint touch listener to
     * the whole sort layout, which recolors its text.
     */
    public void isOptionSort(boolean flag){
        if(flag){
            ll_fileSort.setClickable(true);
            tv_fileSort.setTextColor(getResources().getColor(R.color.color_848484));
            setOnTouchListener(ll_fileSort,tv_fileSort);
        } else{
            ll_fileSort.setClickable(false);
            tv_fileSort.setTextColor(getResources().getColor(R.color.color_848484));
        }
    }

    /**
     * Enabled, the select text is grey and tints on press; disabled, it stays in the highlight
     * color E95407 and ignores clicks, which is how it looks after being tapped in fovOnClick.
     */
    public void isOptionSelect(boolean flag){
        if(flag){
            tv_fileSelect.setClickable(true);
            tv_fileSelect.setTextColor(ColorUtil.setBCColor(R.color.color_848484));
            setOnTouchListener(null,tv_fileSelect);
        } else{
            tv_fileSelect.setClickable(false);
            tv_fileSelect.setTextColor(ColorUtil.setBCColor(R.color.color_E95407));
        }
    }

    /**
     * Only toggles whether the new button is clickable; its color is left to the touch listener.
     */
    public void isOptionNew(boolean flag){
        if(flag){
            tv_fileNew.setClickable(true);
            setOnTouchListener(null,tv_fileNew);
        } else{
            tv_fileNew.setClickable(false);
        }
    }

    /**
     * When a layout is given, the listener goes on the layout but tints the given text view; with
     * null, it goes on the text view itself. The parameter hides the field of the same name.
     */
    private void setOnTouchListener(final LinearLayout ll_fileSort, final TextView tv_fileNewOrSelect) {
        // 15dp in pixels, e.g. 45px at density 3.
        final int standar = LKScreenUtil.dp2px(15);
        if(ll_fileSort!=null){
            ll_fileSort.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Checked on each event, so a control disabled after its listener was attached
                    // no longer tints.
                    if(ll_fileSort.isClickable()){
                        switch (motionEvent.getAction()){
                            case MotionEvent.ACTION_DOWN:
                                y = motionEvent.getY();
                                tv_fileNewOrSelect.setTextColor(ColorUtil.setBCColor(R.color.color_E95407));
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Positive only when the finger moved down: pressed at y=40px and
                                // moved to y=90px gives 50, which is over the 45px threshold at
                                // density 3, so the tint is dropped. Moving up never passes the
                                // threshold.
                                float soltY = Math.abs(motionEvent.getY()) - Math.abs(y);
                                if(soltY>standar){
                                    tv_fileNewOrSelect.setTextColor(ColorUtil.setBCColor(R.color.color_848484));
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                tv_fileNewOrSelect.setTextColor(ColorUtil.setBCColor(R.color.color_848484));
                                break;
                        }
                    }
                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling still runs and its click handler still fires.
                    return false;
                }
            });
        } else {
            tv_fileNewOrSelect.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(tv_fileNewOrSelect.isClickable()){
                        switch (motionEvent.getAction()){
                            case MotionEvent.ACTION_DOWN:
                                y = motionEvent.getY();
                                tv_fileNewOrSelect.setTextColor(ColorUtil.setBCColor(R.color.color_E95407));
                                break;
                            case MotionEvent.ACTION_MOVE:
                                float soltY = Math.abs(motionEvent.getY()) - Math.abs(y);
                                if(soltY>standar){
                                    tv_fileNewOrSelect.setTextColor(ColorUtil.setBCColor(R.color.color_848484));
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                tv_fileNewOrSelect.setTextColor(ColorUtil.setBCColor(R.color.color_848484));
                                break;
                        }
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Reached through NPFInject for the three toolbar ids; select and new act only once a callback
     * has been set by initOption.
     */
    @MethodInject(value = {R.id.ll_fileSort,R.id.tv_fileSelect,R.id.tv_fileNew})
    private void fovOnClick(View view){
        switch (view.getId()){
            case R.id.ll_fileSort:
                showFileSortPop();
                break;
            case R.id.tv_fileSelect:
                if(mOptionViewInter!=null){
                    mOptionViewInter.optionView(TAG_FILESELECT);
                    // After reporting select, both select and new are disabled, with select shown
                    // in the highlight color.
                    isOptionSelect(false);
                    isOptionNew(false);
                }
                break;
            case R.id.tv_fileNew:
                if(mOptionViewInter!=null) mOptionViewInter.optionView(TAG_FILENEW);
                break;
            default:
                break;
        }
    }

    /** 弹出popWindow */
    private void showFileSortPop() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_file_sort,null);

        mPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable and focusable let a tap outside the popup or the back key close it;
        // the dismiss listener then clears the arrow's selected state that is set after
        // showAsDropDown.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_shade));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_fileSort.setSelected(false);
            }
        });
        // Shown directly below the sort button at full width.
        mPopupWindow.showAsDropDown(ll_fileSort);
        iv_fileSort.setSelected(true);
        // Bound after showing; this fills the popup fields and highlights the row for mSortType.
        setOnClick(view);
    }

    private void setOnClick(View view) {
        ll_fileTimeSort = view.findViewById(R.id.ll_fileTimeSort);
        tv_fileTimeSort = view.findViewById(R.id.tv_fileTimeSort);
        iv_fileTimeSort = view.findViewById(R.id.iv_fileTimeSort);
        iv_timeSort = view.findViewById(R.id.iv_timeSort);
        ll_fileTimeSort.setOnClickListener(this);

        ll_fileNameSort = view.findViewById(R.id.ll_fileNameSort);
        tv_fileNameSort = view.findViewById(R.id.tv_fileNameSort);
        iv_fileNameSort = view.findViewById(R.id.iv_fileNameSort);
        iv_nameSort = view.findViewById(R.id.iv_nameSort);

        ll_fileNameSort.setOnClickListener(this);

        setSortType(mSortType);
    }

    /**
     * Handles taps on the two popup rows; mSortType is updated so the next popup opens on this
     * choice, and the popup is dismissed after any click.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_fileTimeSort:
                setSortType(TAG_FILETIMESORT);
                mSortType =TAG_FILETIMESORT;
                if(mOptionViewInter!=null) mOptionViewInter.optionView(TAG_FILETIMESORT);
                break;
            case R.id.ll_fileNameSort:
                setSortType(TAG_FILENAMESORT);
                mSortType =TAG_FILENAMESORT;
                if(mOptionViewInter!=null) mOptionViewInter.optionView(TAG_FILENAMESORT);
                break;
        }
        if(mPopupWindow!=null) mPopupWindow.dismiss();
    }

    /**
     * Highlights the chosen row and clears the other, hiding its indicator with INVISIBLE so it
     * keeps its space in the layout. The popup views are touched only when they exist, but the
     * toolbar label is always updated, so this also works before the popup has ever opened. Values
     * other than the two sort codes change nothing.
     */
    private void setSortType(int sortType) {
        switch (sortType){
            case TAG_FILETIMESORT:
                if(tv_fileTimeSort!=null){
                    tv_fileTimeSort.setSelected(true);
                    iv_timeSort.setSelected(true);
                    iv_fileTimeSort.setVisibility(View.VISIBLE);
                    if(tv_fileNameSort.isSelected()){
                        tv_fileNameSort.setSelected(false);
                        iv_nameSort.setSelected(false);
                        iv_fileNameSort.setVisibility(View.INVISIBLE);
                    }
                }
                tv_fileSort.setText("时间排序");
                break;
            case TAG_FILENAMESORT:
                if(tv_fileNameSort!=null){
                    tv_fileNameSort.setSelected(true);
                    iv_nameSort.setSelected(true);
                    iv_fileNameSort.setVisibility(View.VISIBLE);
                    if(tv_fileTimeSort.isSelected()){
                        tv_fileTimeSort.setSelected(false);
                        iv_timeSort.setSelected(false);
                        iv_fileTimeSort.setVisibility(View.INVISIBLE);
                    }
                }
                tv_fileSort.setText("名称排序");
                break;
        }

    }
}

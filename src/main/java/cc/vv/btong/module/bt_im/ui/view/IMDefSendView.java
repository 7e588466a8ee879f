/*
 * Builds the chat input bar: a text box with a send button, a row of top icons, and one panel area
 * below that shows voice recording, emoji or an extension grid. The host must call initView first,
 * because it stores the activity, root and content views that the keyboard and layout code use. It
 * must then call initData, which builds the icons and sets the callback that receives sends,
 * clicks and text edits. Opening a panel hides the soft keyboard and sizes the panel to the last
 * keyboard height saved in the "spFinal" preferences. Meanwhile the sibling content view is pinned
 * to its height so the screen does not jump.
 */
package cc.vv.btong.module.bt_im.ui.view;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.app.BTongApplication;
import cc.vv.btong.module.bt_im.bean.CustomPhizObj;
import cc.vv.btong.module.bt_im.ui.view.bean.ExtIconObj;
import cc.vv.btong.module.bt_im.ui.view.bean.TopIconObj;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimcomponent.view.edit.IMEditText;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;

import java.util.List;

/**
 * 发送界面
 */
public class IMDefSendView extends LinearLayout {

    //发送公告的提示界面 start
    private View ll_sendHint;
    private TextView tv_sendHint1;
    private TextView tv_sendHint2;
    //发送公告的提示界面 end

    //标题界面 start
    private LinearLayout ll_topRootView;
    // 文本输入框 start
    private IMEditText iet_vids_txt;
    private TextView tv_vids_send;
    // 文本输入框 end

    // 顶部的操作按钮(各种功能选择) start
    private LinearLayout ll_idsv_topview;
    // 顶部的操作按钮(各种功能选择) end

    // 标题界面 end

    //动态变化的界面 start
    // 操作按钮(野兽派功能按钮) start
    private RelativeLayout rl_idsv_ext_rootview;
    // 各种功能选择界面 start
    private LinearLayout ll_idsv_extview;
    // 各种功能选择界面 end
    // 语音 start
    private IMVoiceRecordView ivr_idsv_voiceview;
    // 语音 end
    // 表情 start
    private PhizView pv_view;
    // 表情 end
    // 操作按钮(野兽派功能按钮) end

    private OperateInter mOperateInter;
    /**
     * Callback that receives every user action from this bar. It is set in initData and stays null
     * until then, so sends and icon clicks before that call are not reported.
     */
    public interface OperateInter{
        //点击自定义表情
        void operateCustomPhiz(CustomPhizObj phizObj);
        //发送文字
        void operateTxt(CharSequence txt);
        //文字末端添加文字
        void txtAppend(CharSequence sequence);
        //文字末端点删除
        void txtDelete(EditText editText, CharSequence sequence);
        //发送语音
        void operateVoice(String voicePath, int duration);
        //点击了某个项目
        void operateType(int type);
        //打开某个界面
        void startActivity(int type, Bundle bundle);
    }


    /**
     * Fallback keyboard height of 268dp in pixels. Half of it is the lowest saved keyboard height
     * that initAnimator accepts.
     */
    private int mKeyboardDefHeight;
    /**
     * Keyboard height in pixels, read from preferences. The panel area is given this height so it
     * fills the space the keyboard used.
     */
    private int mKeyboardheight;
    private int mScreenHeight;//屏幕高度
    private int mStatusTopHeight;//兼容上还顶部状态栏
    private int mStatusBottomHeight;//兼容下面底部虚拟按键
    private Activity mActivity;
    /**
     * Root layout that is measured after the keyboard opens to work out the keyboard height.
     */
    private LinearLayout mRootView;
    /**
     * Sibling of this bar inside the root, normally weight 1. lockOrRegin pins it to a fixed
     * height while panels switch.
     */
    private View mLinearLayoutChildView;
    /**
     * Notified after the keyboard or panel state may have changed the layout.
     */
    private ViewInter mViewInter;
    public interface ViewInter{
        void viewChanged();
    }

    //扩展图标集合
    private List<ExtIconObj> mExtIcons;
    {
        mExtIcons = null;
    }

    public IMDefSendView(Context context) {
        this(context, null);
    }

    public IMDefSendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the bar's layout, keeps references to its parts and adds it as this view's only
     * child.
     */
    public IMDefSendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with no parent, so it takes default LinearLayout params when added below.
        View view = View.inflate(context, R.layout.view_imdefsend, null);

        //提示界面
        ll_sendHint = view.findViewById(R.id.ll_sendHint);
        tv_sendHint1 = (TextView) view.findViewById(R.id.tv_sendHint1);
        tv_sendHint2 = (TextView) view.findViewById(R.id.tv_sendHint2);

        //标题界面
        ll_topRootView = (LinearLayout) view.findViewById(R.id.ll_topRootView);

        iet_vids_txt = (IMEditText) view.findViewById(R.id.iet_vids_txt);
        tv_vids_send = (TextView) view.findViewById(R.id.tv_vids_send);
        ll_idsv_topview = (LinearLayout) view.findViewById(R.id.ll_idsv_topview);

        //动态变化的界面
        rl_idsv_ext_rootview = (RelativeLayout) view.findViewById(R.id.rl_idsv_ext_rootview);
        ll_idsv_extview = (LinearLayout) view.findViewById(R.id.ll_idsv_extview);
        ivr_idsv_voiceview = (IMVoiceRecordView) view.findViewById(R.id.ivr_idsv_voiceview);
        pv_view = (PhizView) view.findViewById(R.id.pv_view);

        tv_vids_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends are ignored while a voice recording is in progress or before initData has
                // set a callback.
                if(mOperateInter != null && !isRecording()){
                    String txt = iet_vids_txt.getText().toString().trim();
                    // Trimmed text that is blank is not sent, but the box is still cleared below.
                    if(!TextUtils.isEmpty(txt)){
                        mOperateInter.operateTxt(txt);
                    }
                    iet_vids_txt.setText("");
                }
            }
        });

        addView(view);
    }

    public void initView(Activity activity, LinearLayout rootView, View linearLayoutChildView, ViewInter viewInter){
        // 268dp is the fallback keyboard and panel height.
        mKeyboardDefHeight = LKScreenUtil.dp2px(268);
        mScreenHeight = LKScreenUtil.getScreenHeight();
        mStatusTopHeight = LKScreenUtil.getStatusHeight();
        // Bottom navigation bar height. It is subtracted when the keyboard height is measured from
        // the root height.
        mStatusBottomHeight = LKScreenUtil.getBottomKeyboardHeight(activity);

        mActivity = activity;
        mRootView = rootView;
        mLinearLayoutChildView = linearLayoutChildView;
        mViewInter = viewInter;

        ll_sendHint.setVisibility(GONE);
        // Must follow the height fields above, because the animator reads mKeyboardDefHeight and
        // mScreenHeight. initEditListener hides the keyboard through mActivity, so it must come
        // after mActivity is set.
        initAnimator();
        initEditListener();
    }

    public void initData(List<TopIconObj> topIcons, List<ExtIconObj> extIcons, OperateInter operateInter) {
        initTopIcon(topIcons);
        mExtIcons = extIcons;
        mOperateInter = operateInter;
        // Gives the emoji panel the edit box and callback so that picked emoji go straight into
        // the input.
        pv_view.initData(iet_vids_txt, 600, operateInter);
        iet_vids_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A count of 1 means exactly one existing character is about to be replaced or
                // removed, as with a single backspace. The callback gets the text as it was before
                // the change.
                if(count == 1){
                    operateInter.txtDelete(iet_vids_txt, s);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A count of 1 means exactly one character was inserted. Pastes or spans that
                // insert several characters at once do not trigger txtAppend.
                if(count == 1){
                    operateInter.txtAppend(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button uses the active color whenever the box holds at least one
                // character, including whitespace.
                if(s != null &&  s.length() >= 1){
                    tv_vids_send.setTextColor(getContext().getResources().getColor(R.color.color_E95407));
                }else{
                    tv_vids_send.setTextColor(getContext().getResources().getColor(R.color.color_FBD6A0));
                }
            }
        });
    }
    ///////////////////////////////////////////////////////////////////////////
    // 顶部和底部的按钮选择操作 start
    ///////////////////////////////////////////////////////////////////////////
    private void initTopIcon(List<TopIconObj> topIconObjs) {
        // A null or empty list leaves the existing icons in place instead of clearing them.
        if(topIconObjs != null && topIconObjs.size() > 0){
            ll_idsv_topview.removeAllViews();
            for (TopIconObj topIcon : topIconObjs) {
                View view = View.inflate(getContext(), R.layout.layout_idsv_topview, null);
                ImageView iv_litv_top_icon = (ImageView) view.findViewById(R.id.iv_litv_top_icon);
                iv_litv_top_icon.setImageResource(topIcon.stateIcon);
                //下面代码的作用是使得图片平均分配空间
                LinearLayout.LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                view.setLayoutParams(params);
                initTopIconClick(topIcon, view, iv_litv_top_icon);
                ll_idsv_topview.addView(view);
            }
        }
    }
    /**
     * 操作按钮的点击事件
     */
    private void initTopIconClick(final TopIconObj topIcon, View view, final ImageView iv_litv_top_icon) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All top icon clicks are ignored while recording, including the operateType
                // callback.
                if(isRecording()) return;
                switch (topIcon.type){
                    case 0://语音
                        // A second tap on the voice icon while the voice panel is showing hides
                        // the panel and deselects the icon.
                        if(rl_idsv_ext_rootview.isShown() && ivr_idsv_voiceview.isShown()){//隐藏
                            rl_idsv_ext_rootview.setVisibility(GONE);
                            iv_litv_top_icon.setSelected(false);
                        }else{//显示
                            initExtView(0, false, iv_litv_top_icon);
                        }
                        break;
                    // Types 1 to 3 open no panel. They clear every selection, hide the keyboard
                    // and close any open panel.
                    case 1:
                    case 2:
                    case 3:
                        closeTopExtIconStatus();
                        initKeyboard(false);
                        if(rl_idsv_ext_rootview.isShown()){
                            rl_idsv_ext_rootview.setVisibility(GONE);
                        }
                        break;
                    case 4://表情
                        if(rl_idsv_ext_rootview.isShown() && pv_view.isShown()){//隐藏
                            rl_idsv_ext_rootview.setVisibility(GONE);
                            iv_litv_top_icon.setSelected(false);
                        }else{//显示
                            initExtView(4, false, iv_litv_top_icon);
                        }
                        break;
                    case 5://扩展
                        if(rl_idsv_ext_rootview.isShown() && ll_idsv_extview.isShown()){//隐藏
                            rl_idsv_ext_rootview.setVisibility(GONE);
                            iv_litv_top_icon.setSelected(false);
                        }else{//显示
                            initExtView(5, false, iv_litv_top_icon);
                        }
                        break;
                    default:
                        break;
                }
                // Reported after local handling for every type, including types this switch does
                // not handle.
                if(mOperateInter != null)mOperateInter.operateType(topIcon.type);
            }
        });
    }

    /**
     * 点击扩展功能监听
     */
    private void initExtIconClick(final ExtIconObj extIcon, View view) {
        // The listener is attached to the inner click area of each grid cell, not to the whole
        // cell.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes all panels and the keyboard before reporting the item, so the host starts
                // from a collapsed bar.
                closeTopExtIconStatus();
                initKeyboard(false);
                if(rl_idsv_ext_rootview.isShown()){
                    rl_idsv_ext_rootview.setVisibility(GONE);
                }
                if(mOperateInter != null)mOperateInter.operateType(extIcon.type);
            }
        });
    }

    public boolean extIsVisible(){
        // Also true when the keyboard covers the content. For example, if the screen is 1920 px
        // and 268dp is 804 px, a content view shorter than 1116 px counts as covered.
        return rl_idsv_ext_rootview.isShown() || mLinearLayoutChildView.getHeight() < mScreenHeight - mKeyboardDefHeight;
    }

    /**
     * Deselects the top icons, hides the panel area and hides the keyboard.
     */
    public void cleseExtView() {
        closeTopExtIconStatus();
        if(rl_idsv_ext_rootview != null)rl_idsv_ext_rootview.setVisibility(GONE);
        initKeyboard(false);
    }
    /**
     * 显示操作界面(语音, 表情, 扩展)
     * @param type 操作类型(0 语音, 4 表情, 5 扩展)
     * @param forceClose 是否直接关闭操作界面
     * @param iv_litv_top_icon 被点击的顶部图标
     */
    private void initExtView(int type, boolean forceClose, ImageView iv_litv_top_icon) {
        // With forceClose the icon argument is never used, so the edit box click can pass null.
        closeTopExtIconStatus();
        lockOrRegin(true);
        if(forceClose){
            rl_idsv_ext_rootview.setVisibility(GONE);
        }else{
            initKeyboard(false);
            // The height is set before the panel is shown, so it takes the space the keyboard
            // used.
            rl_idsv_ext_rootview.getLayoutParams().height = mKeyboardheight;
            if(0 == type){//语音
                if(rl_idsv_ext_rootview.isShown() && ivr_idsv_voiceview.isShown()){
                    rl_idsv_ext_rootview.setVisibility(GONE);
                }else{
                    rl_idsv_ext_rootview.setVisibility(VISIBLE);
                    ivr_idsv_voiceview.setVisibility(VISIBLE);
                    ll_idsv_extview.setVisibility(GONE);
                    pv_view.setVisibility(GONE);
                    // The voice view is given the activity and callback each time it is shown.
                    ivr_idsv_voiceview.initView(mActivity, mOperateInter);
                    iv_litv_top_icon.setSelected(true);
                }
            }else if(4 == type){//表情
                if(rl_idsv_ext_rootview.isShown() && pv_view.isShown()){
                    rl_idsv_ext_rootview.setVisibility(GONE);
                }else{
                    iv_litv_top_icon.setSelected(true);
                    rl_idsv_ext_rootview.setVisibility(VISIBLE);
                    ivr_idsv_voiceview.setVisibility(GONE);
                    ll_idsv_extview.setVisibility(GONE);
                    pv_view.setVisibility(VISIBLE);
                }
            }else if(5 == type){//扩展
                if(rl_idsv_ext_rootview.isShown() && ll_idsv_extview.isShown()){
                    rl_idsv_ext_rootview.setVisibility(GONE);
                }else{
                    rl_idsv_ext_rootview.setVisibility(VISIBLE);
                    // The grid is rebuilt from mExtIcons each time, so changes to the list show on
                    // the next open.
                    ll_idsv_extview.removeAllViews();
                    if(mExtIcons != null && mExtIcons.size() > 0){
                        for (ExtIconObj extIcon : mExtIcons) {
                            View view = View.inflate(getContext(), R.layout.layout_idsv_extview, null);
                            LinearLayout ll_clickView = (LinearLayout) view.findViewById(R.id.ll_clickView);
                            ImageView iv_idsv_view_icon = (ImageView) view.findViewById(R.id.iv_litv_ext_icon);
                            iv_idsv_view_icon.setImageResource(extIcon.stateIcon);
                            TextView tv_litv_ext_des = (TextView) view.findViewById(R.id.tv_litv_ext_des);
                            tv_litv_ext_des.setText(extIcon.des);
                            LinearLayout.LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.weight = 1;
                            view.setLayoutParams(params);
                            initExtIconClick(extIcon, ll_clickView);
                            ll_idsv_extview.addView(view);
                        }
                    }
                    ll_idsv_extview.setVisibility(VISIBLE);
                    ivr_idsv_voiceview.setVisibility(GONE);
                    pv_view.setVisibility(GONE);
                    iv_litv_top_icon.setSelected(true);
                }
            }
        }
        lockOrRegin(false);
    }

    /**
     * 关闭所有的选择状态
     */
    private void closeTopExtIconStatus() {
        // Each top row item must be a RelativeLayout, the root of layout_idsv_topview, or the cast
        // below fails.
        int childCount = ll_idsv_topview.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RelativeLayout rl_litv_top_rootview = (RelativeLayout)ll_idsv_topview.getChildAt(i);
            if(rl_litv_top_rootview != null){
                int iconChildCount = rl_litv_top_rootview.getChildCount();
                for (int j = 0; j < iconChildCount; j++) {
                    View childAt = rl_litv_top_rootview.getChildAt(j);
                    if(childAt != null){
                        childAt.setSelected(false);
                    }
                }
            }
        }
    }

    // 实现的动画功能: 切换软件盘和操作界面
    private void initAnimator(){
        LayoutTransition transition = new LayoutTransition();
        // On first run no value is saved, so the fallback height is used.
        mKeyboardheight = LKSPUtil.getInstance("spFinal").getInt("KEYBOARDHEIGHT", mKeyboardDefHeight);
        // A saved height below half the fallback is replaced and saved again. For example, with a
        // fallback of 804 px, a stored 300 is below 402 and becomes 804. A low value can come from
        // measuring the root while no keyboard is open.
        if(mKeyboardheight < mKeyboardDefHeight / 2){
            mKeyboardheight = mKeyboardDefHeight;
            LKSPUtil.getInstance("spFinal").put("KEYBOARDHEIGHT", mKeyboardheight);
        }

        // The panel appears at once but takes 200 ms to disappear.
        transition.setDuration(LayoutTransition.APPEARING, 0);
        transition.setDuration(LayoutTransition.DISAPPEARING, 200);
        // The animators have no target here. LayoutTransition applies them to each child that
        // appears or disappears.
        ObjectAnimator appearAnim = ObjectAnimator.ofFloat(null, "translationY", mScreenHeight, mKeyboardheight);
        ObjectAnimator disappearAnim = ObjectAnimator.ofFloat(null, "translationY", mKeyboardheight, mScreenHeight);
        appearAnim.setDuration(transition.getDuration(LayoutTransition.APPEARING));
        disappearAnim.setDuration(transition.getDuration(LayoutTransition.DISAPPEARING));
        transition.setAnimator(LayoutTransition.APPEARING, appearAnim);
        transition.setAnimator(LayoutTransition.DISAPPEARING, disappearAnim);
        this.setLayoutTransition(transition);
    }

    private void initEditListener() {
        // Gives the box focus and then hides the keyboard, so the bar starts with the keyboard
        // closed.
        iet_vids_txt.requestFocus();
        initKeyboard(false);
        //录音时禁用掉输入框
        iet_vids_txt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the box cannot be focused or clicked
                // during a recording.
                return isRecording();
            }
        });
        iet_vids_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rl_idsv_ext_rootview.isShown()){
                    // Closes an open panel so that the keyboard can take its place.
                    initExtView(-1, true, null);
                }
                // Waits 300 ms so the keyboard can open and the root can re-layout before it is
                // measured.
                BTongApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int rootHeight = mRootView.getHeight();
                        // For example, screen 1920 minus root 1000, top status bar 60 and bottom
                        // bar 0 gives a keyboard height of 860.
                        int keyboardHeight = mScreenHeight - rootHeight - mStatusTopHeight - mStatusBottomHeight;
                        LKSPUtil.getInstance("spFinal").put("KEYBOARDHEIGHT", keyboardHeight);
                        // Rebuilds the transition from the saved value, and the half-fallback
                        // check applies again.
                        initAnimator();
                        if(mViewInter != null){
                            mViewInter.viewChanged();
                        }
                    }
                }, 300);
            }
        });
    }

    /**
     * Locking keeps the content view at its current height while the keyboard and panel swap.
     * Unlocking gives it back its flexible weight.
     */
    private void lockOrRegin(boolean isLock){
        if(isLock){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLinearLayoutChildView.getLayoutParams();
            // Fixes the view at its current pixel height with weight 0, so it neither grows nor
            // shrinks during the switch.
            layoutParams.height = mLinearLayoutChildView.getHeight();
            layoutParams.weight = 0;
            mLinearLayoutChildView.setLayoutParams(layoutParams);
        }else{
            // The 300 ms delay lets the keyboard or panel finish changing before the content view
            // resizes again.
            mLinearLayoutChildView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLinearLayoutChildView.getLayoutParams();
                    layoutParams.height = 0;
                    layoutParams.weight = 1;
                    mLinearLayoutChildView.setLayoutParams(layoutParams);
                }
            }, 300);
        }

    }

    /**
     * 切换键盘
     * @param isForce 是否显示键盘
     */
    private void initKeyboard(boolean isForce) {
        if (isForce) {//强制显示键盘
            iet_vids_txt.requestFocus();
            //3.获取焦点并且在有软键盘的时候显示键盘
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Posted so the keyboard is requested after the focus change has been processed.
            iet_vids_txt.post(new Runnable() {
                @Override
                public void run() {
                    //显示键盘方式 1
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(iet_vids_txt, 0);
                }
            });
        } else {
            //隐藏键盘
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(iet_vids_txt.getWindowToken(), 0);
            //总是隐藏键盘
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // Runs after both branches, so the host is told to refresh 500 ms after any keyboard
        // change.
        iet_vids_txt.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mViewInter != null){
                    mViewInter.viewChanged();
                }
            }
        }, 500);
    }

    public void appendTxt(String text){
        if(iet_vids_txt != null && !TextUtils.isEmpty(text)){
            // Converts emoji codes in the text into spans before adding them at the end of the
            // box.
            SpannableString spannableString = ParseEmojiOperate.getInstance().parseEmoji(text, 20);
            iet_vids_txt.append(spannableString);
            // Sets the active send color directly, matching what the text watcher applies for
            // non-empty text.
            tv_vids_send.setTextColor(getContext().getResources().getColor(R.color.color_E95407));
        }
    }

    public String getTxt() {
        // Returns the raw text without trimming, unlike the send button.
        return iet_vids_txt.getText().toString();
    }

    public void setTxt(String txt, int selectIndex) {
        // An empty string is ignored, so this cannot be used to clear the box.
        if(iet_vids_txt != null && !TextUtils.isEmpty(txt)){
            SpannableString spannableString = ParseEmojiOperate.getInstance().parseEmoji(txt, 20);
            iet_vids_txt.setText(spannableString);
            // selectIndex must lie between 0 and the length of the new text, or setSelection
            // throws.
            iet_vids_txt.setSelection(selectIndex);
        }
    }

    public boolean isRecording(){
        // Reports false when the voice view is absent.
        return ivr_idsv_voiceview != null && ivr_idsv_voiceview.isRecording();
    }

    public void customPhizChange() {
        if(pv_view != null){
            pv_view.customPhizChange();
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    // 顶部和底部的按钮选择操作 end
    ///////////////////////////////////////////////////////////////////////////

    public void setEditHint(String editHint){
        if(TextUtils.isEmpty(editHint)){
            // Falls back to the default prompt when no hint or an empty hint is given.
            editHint = "输入文字...";
        }
        iet_vids_txt.setHint(editHint);
    }

    public void setSendHintView(boolean isShow) {
        if(ll_sendHint != null)ll_sendHint.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setSendHintView(CharSequence hint1, CharSequence hint2) {
        if(ll_sendHint == null || tv_sendHint1 == null || tv_sendHint2 == null) return;

        // Both lines are required; if either is empty the whole hint is hidden and the old texts
        // remain.
        if(TextUtils.isEmpty(hint1) || TextUtils.isEmpty(hint2)){
            ll_sendHint.setVisibility(GONE);
            return;
        }else{
            ll_sendHint.setVisibility(VISIBLE);
        }

        tv_sendHint1.setText(hint1);
        tv_sendHint2.setText(hint2);
    }

    public boolean getHintViewState() {
        if(ll_sendHint != null){
            // isShown is also false when an ancestor is hidden or the view is not attached, not
            // only when this hint view is gone.
            return ll_sendHint.isShown();
        }
        return false;
    }
}

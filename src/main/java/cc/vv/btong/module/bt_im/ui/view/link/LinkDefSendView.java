/*
 * Chat input bar with a text field, a send button, a row of top icons and an expandable panel
 * beneath them that shows either the voice recorder or the phiz view. The host must call initView
 * before initData, because initView fills in the screen metrics and the activity that the keyboard
 * and animation code read. User actions go out through OperateInter, and layout changes are
 * announced after a delay through ViewInter. The panel takes the keyboard height measured earlier
 * and saved under "KEYBOARDHEIGHT". The host's weighted child is pinned to a fixed height while
 * the keyboard and panel swap, and released afterwards. While a recording is in progress, sending,
 * top-icon clicks and touches on the text field are all ignored.
 */
package cc.vv.btong.module.bt_im.ui.view.link;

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
 * 类描述：主界面发送VIEW
 */
public class LinkDefSendView extends LinearLayout {


    /**
     * Source of the window and the input-method service, so initKeyboard fails until initView has
     * set it.
     */
    private Activity mActivity;

    /**
     * Its height, read once the keyboard has opened, is used to work out the keyboard height.
     */
    private LinearLayout mRootView;

    /**
     * Child of the host LinearLayout whose params lockOrRegin casts to LinearLayout.LayoutParams;
     * its height is also what extIsVisible tests.
     */
    private View mLinearLayoutChildView;

    private View ll_sendHint;

    private TextView tv_sendHint1;

    private TextView tv_sendHint2;

    private LinearLayout ll_topRootView;

    private IMEditText iet_vids_txt;

    private TextView tv_vids_send;

    private LinearLayout ll_idsv_topview;

    private RelativeLayout rl_idsv_ext_rootview;

    private LinearLayout ll_idsv_extview;

    private LinkVoiceRecordView lvr_idsv_voiceview;

    private LinkPhizView pv_view;

    private int mStatusTopHeight;
    private int mStatusBottomHeight;
    private int mScreenHeight;
    /**
     * Height in pixels given to the panel; it is loaded from preferences and corrected in
     * initAnimator.
     */
    private int mKeyboardheight;
    /**
     * Fallback keyboard height of 268dp, for example 804 px at density 3.
     */
    private int mKeyboardDefHeight;

    private List<ExtIconObj> mExtIcons = null;

    private ViewInter mViewInter;
    private OperateInter mOperateInter;

    public LinkDefSendView(Context context) {
        this(context, null);
    }

    public LinkDefSendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Called after keyboard or panel changes, with a delay, so the host can lay itself out again.
     */
    public interface ViewInter {
        void viewChanged();
    }

    public interface OperateInter {

        /**
         * Receives the type of a clicked top icon, after the panel state has already been updated.
         */
        void operateType(int type);

        void operateVoice(String mfullPath, int recordTime);

        void operateCustomPhiz(CustomPhizObj customPhizObj);

        /**
         * Receives the trimmed text when send is pressed, and only when that text is non-empty.
         */
        void operateTxt(CharSequence text);

        /**
         * Called with the whole current text when an edit inserts exactly one character.
         */
        void txtAppend(CharSequence text);

        /**
         * Called with the field and the text before the edit when exactly one character is about
         * to be removed or replaced.
         */
        void txtDelete(EditText mIetText, CharSequence text);

        void startActivity(int type, Bundle bundle);
    }

    /**
     * The layout is inflated without a parent and then added, so the attributes on the XML root's
     * layout params are not applied.
     */
    public LinkDefSendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.view_linkdefsend, null);

        ll_sendHint = view.findViewById(R.id.ll_sendHint);
        tv_sendHint1 = (TextView) view.findViewById(R.id.tv_sendHint1);
        tv_sendHint2 = (TextView) view.findViewById(R.id.tv_sendHint2);

        ll_topRootView = (LinearLayout) view.findViewById(R.id.ll_topRootView);
        iet_vids_txt = (IMEditText) view.findViewById(R.id.iet_vids_txt);
        tv_vids_send = (TextView) view.findViewById(R.id.tv_vids_send);
        ll_idsv_topview = (LinearLayout) view.findViewById(R.id.ll_idsv_topview);
        rl_idsv_ext_rootview = (RelativeLayout) view.findViewById(R.id.rl_idsv_ext_rootview);
        ll_idsv_extview = (LinearLayout) view.findViewById(R.id.ll_idsv_extview);
        lvr_idsv_voiceview = (LinkVoiceRecordView) view.findViewById(R.id.lvr_idsv_voiceview);
        pv_view = (LinkPhizView) view.findViewById(R.id.pv_view);


        tv_vids_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends are dropped while recording; otherwise the field is cleared even when it
                // held only whitespace and nothing was sent.
                if (mOperateInter != null && !isRecording()) {
                    String string = iet_vids_txt.getText().toString().trim();
                    if (!TextUtils.isEmpty(string)) {
                        mOperateInter.operateTxt(string);
                    }
                    iet_vids_txt.setText("");
                }//if end
            }
        });
        addView(view);
    }

    /**
     * Reads the metrics first because initAnimator, called below, depends on mKeyboardDefHeight
     * and mScreenHeight.
     */
    public void initView(Activity activity, LinearLayout rootView, View linearLayoutChildView, ViewInter viewInter) {
        mKeyboardDefHeight = LKScreenUtil.dp2px(268.0F);
        mScreenHeight = LKScreenUtil.getScreenHeight();
        mStatusTopHeight = LKScreenUtil.getStatusHeight();
        mStatusBottomHeight = LKScreenUtil.getBottomKeyboardHeight(activity);

        mActivity = activity;
        mRootView = rootView;
        mLinearLayoutChildView = linearLayoutChildView;
        this.mViewInter = viewInter;

        ll_sendHint.setVisibility(GONE);
        initAnimator();
        initEditListener();
    }

    /**
     * Builds the top row, passes the field and the callbacks to the phiz view, and attaches a
     * watcher that reports single-character edits and recolours send.
     */
    public void initData(List<TopIconObj> topIcons, List<ExtIconObj> extIcons, final OperateInter operateInter) {
        initTopIcon(topIcons);
        mExtIcons = extIcons;
        mOperateInter = operateInter;
        pv_view.initData(iet_vids_txt, 600, operateInter);
        iet_vids_txt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A backspace over one character gives count 1 here, so txtDelete fires; a typed
                // character gives count 0 here and count 1 in onTextChanged, so txtAppend fires;
                // pasting "ab" gives count 2 and neither fires.
                if (count == 1) {
                    operateInter.txtDelete(iet_vids_txt, s);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1) {
                    operateInter.txtAppend(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any content, whitespace included, gives send the active colour; an empty field
                // gives it the other colour.
                if (s != null && s.length() >= 1)
                    tv_vids_send.setTextColor(getContext().getResources().getColor(R.color.color_E95407));
                else
                    tv_vids_send.setTextColor(getContext().getResources().getColor(R.color.color_FBD6A0));
            }
        });
    }

    /**
     * A null or empty list leaves the current row untouched; otherwise the row is rebuilt with
     * equal widths, so five icons each take one fifth.
     */
    private void initTopIcon(List<TopIconObj> topIcons) {
        if (topIcons != null && topIcons.size() > 0) {
            ll_idsv_topview.removeAllViews();
            for (final TopIconObj topIcon : topIcons) {
                View topView = inflate(getContext(), R.layout.layout_idsv_topview, null);
                final ImageView iv_litv_top_icon = (ImageView) topView.findViewById(R.id.iv_litv_top_icon);
                iv_litv_top_icon.setImageResource(topIcon.stateIcon);
                // Resolves to LinearLayout.LayoutParams because this class extends LinearLayout;
                // the zero width plus weight 1 is what shares the row equally.
                LinearLayout.LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                topView.setLayoutParams(lp);
                initTopIconClick(topIcon, topView, iv_litv_top_icon);
                ll_idsv_topview.addView(topView);
            }
        }
    }

    private void initTopIconClick(final TopIconObj topIcon, View topView, final ImageView iv_litv_top_icon) {
        topView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While recording, the click is swallowed and operateType is not reported.
                if (isRecording())
                    return;
                switch (topIcon.type) {
                    case 0: {
                        // A second tap while the recorder panel is open closes it and deselects
                        // the icon; otherwise initExtView opens it.
                        if (rl_idsv_ext_rootview.isShown() && lvr_idsv_voiceview.isShown()) {
                            rl_idsv_ext_rootview.setVisibility(GONE);
                            iv_litv_top_icon.setSelected(false);
                        } else
                            initExtView(topIcon.type, false, iv_litv_top_icon);
                        break;
                    }
                    // These types close both the panel and the keyboard and clear every top-icon
                    // selection before the type is reported.
                    case 1:
                    case 2:
                    case 3: {
                        closeTopExtIconStatus();
                        initKeyboard(false);
                        if (rl_idsv_ext_rootview.isShown())
                            rl_idsv_ext_rootview.setVisibility(GONE);
                        break;
                    }
                    case 4: {
                        // Same toggle as type 0, but for the phiz view.
                        if (rl_idsv_ext_rootview.isShown() && pv_view.isShown()) {
                            rl_idsv_ext_rootview.setVisibility(GONE);
                            iv_litv_top_icon.setSelected(false);
                        } else
                            initExtView(topIcon.type, false, iv_litv_top_icon);
                        break;
                    }
                }
                // Reached for every type not blocked by recording, including types the switch does
                // not handle.
                if (mOperateInter != null)
                    mOperateInter.operateType(topIcon.type);
            }
        });
    }

    private void initExtIconClick(final ExtIconObj extIcon, View extView) {
        extView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTopExtIconStatus();
                initKeyboard(false);
                if (rl_idsv_ext_rootview.isShown())
                    rl_idsv_ext_rootview.setVisibility(GONE);

                if (mOperateInter != null)
                    mOperateInter.operateType(extIcon.type);
            }
        });
    }

    /**
     * True when the panel is shown or the host child is shorter than the screen minus the default
     * keyboard height; with a 1920 px screen and 804 px default, a child under 1116 px counts.
     */
    public boolean extIsVisible() {
        return rl_idsv_ext_rootview.isShown() || mLinearLayoutChildView.getHeight() < mScreenHeight - mKeyboardDefHeight;
    }


    /**
     * Public way to collapse everything: deselects the top icons, hides the panel and hides the
     * keyboard.
     */
    public void cleseExtView() {
        closeTopExtIconStatus();
        if (rl_idsv_ext_rootview != null)
            rl_idsv_ext_rootview.setVisibility(GONE);
        initKeyboard(false);
    }

    /**
     * Pins the host child, swaps the panel content, then releases it 300 ms later. isKeyboardShow
     * true only hides the panel, and that path never touches the icon argument, which is why the
     * field's click listener can pass null. Types 0 and 4 toggle their own view, and type 5 hides
     * the panel.
     */
    private void initExtView(int type, boolean isKeyboardShow, ImageView iv_litv_top_icon) {
        closeTopExtIconStatus();
        lockOrRegin(true);
        if (isKeyboardShow)
            rl_idsv_ext_rootview.setVisibility(GONE);
        else {
            initKeyboard(false);
            // Giving the panel the saved keyboard height keeps the content above it from jumping
            // when the keyboard is replaced by the panel.
            rl_idsv_ext_rootview.getLayoutParams().height = mKeyboardheight;
            if (type == 0) {
                if (rl_idsv_ext_rootview.isShown() && lvr_idsv_voiceview.isShown())
                    rl_idsv_ext_rootview.setVisibility(GONE);
                else {
                    rl_idsv_ext_rootview.setVisibility(VISIBLE);
                    lvr_idsv_voiceview.setVisibility(VISIBLE);
                    ll_idsv_extview.setVisibility(GONE);
                    pv_view.setVisibility(GONE);
                    lvr_idsv_voiceview.initView(mActivity, mOperateInter);
                    iv_litv_top_icon.setSelected(true);
                }
            } else if (4 == type) {
                if (rl_idsv_ext_rootview.isShown() && pv_view.isShown())
                    rl_idsv_ext_rootview.setVisibility(GONE);
                else {
                    iv_litv_top_icon.setSelected(true);
                    rl_idsv_ext_rootview.setVisibility(VISIBLE);
                    lvr_idsv_voiceview.setVisibility(GONE);
                    ll_idsv_extview.setVisibility(GONE);
                    pv_view.setVisibility(VISIBLE);
                }
            } else if (5 == type) {
                rl_idsv_ext_rootview.setVisibility(GONE);
            }
        }
        lockOrRegin(false);
    }

    /**
     * Each child of the top row is cast to RelativeLayout, so the root of layout_idsv_topview must
     * be one; only its direct children are deselected.
     */
    private void closeTopExtIconStatus() {
        int count = ll_idsv_topview.getChildCount();
        for (int i = 0; i < count; i++) {
            RelativeLayout rl = (RelativeLayout) ll_idsv_topview.getChildAt(i);
            if (rl != null) {
                int subCount = rl.getChildCount();
                for (int j = 0; j < subCount; j++) {
                    View child = rl.getChildAt(j);
                    if (child != null) {
                        child.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Reloads the saved height; a value below half the default is replaced by the default and
     * saved again. For example, a default of 804 with a saved 300 (below 402) becomes 804. Views
     * appear instantly and disappear over 200 ms, sliding between the keyboard height and the
     * screen height.
     */
    private void initAnimator() {
        LayoutTransition transition = new LayoutTransition();
        mKeyboardheight = LKSPUtil.getInstance("spFinal").getInt("KEYBOARDHEIGHT", mKeyboardDefHeight);
        if (mKeyboardheight < mKeyboardDefHeight / 2) {
            mKeyboardheight = mKeyboardDefHeight;
            LKSPUtil.getInstance("spFinal").put("KEYBOARDHEIGHT", mKeyboardheight);
        }
        transition.setDuration(LayoutTransition.APPEARING, 0);
        transition.setDuration(LayoutTransition.DISAPPEARING, 200);
        ObjectAnimator appearAnim = ObjectAnimator.ofFloat(null, "translationY", mScreenHeight, mKeyboardheight);
        ObjectAnimator disappearAnim = ObjectAnimator.ofFloat(null, "translationY", mKeyboardheight, mScreenHeight);
        appearAnim.setDuration(transition.getDuration(LayoutTransition.APPEARING));
        disappearAnim.setDuration(transition.getDuration(LayoutTransition.DISAPPEARING));
        transition.setAnimator(LayoutTransition.APPEARING, appearAnim);
        transition.setAnimator(LayoutTransition.DISAPPEARING, disappearAnim);
        setLayoutTransition(transition);
    }

    /**
     * Focuses the field but starts with the keyboard hidden.
     */
    private void initEditListener() {
        iet_vids_txt.requestFocus();
        initKeyboard(false);
        iet_vids_txt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true while recording consumes the touch, so the field cannot gain
                // focus or receive clicks.
                if (isRecording())
                    return true;
                else
                    return false;
            }
        });
        iet_vids_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the panel is open hides the panel so the keyboard can take its
                // place.
                if (rl_idsv_ext_rootview.isShown())
                    initExtView(-1, true, null);
                //获取键盘高度表
                BTongApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 300 ms the root has been resized by the keyboard; for example, a
                        // 1920 screen minus a root of 1000, a 60 status bar and 0 bottom bar saves
                        // 860. A small or negative result is replaced by the default in the
                        // initAnimator call that follows.
                        int rootViewHeight = mRootView.getHeight();
                        int keyBoardHeight = mScreenHeight - rootViewHeight - mStatusTopHeight - mStatusBottomHeight;
                        LKSPUtil.getInstance("spFinal").put("KEYBOARDHEIGHT", keyBoardHeight);
                        initAnimator();
                        if (mViewInter != null)
                            mViewInter.viewChanged();
                    }
                }, 300);
            }
        });
    }

    /**
     * true fixes the child at its current pixel height with weight 0, so the panel or keyboard
     * changing underneath does not resize it. false restores height 0 and weight 1 after 300 ms,
     * once the layout transition has run.
     */
    private void lockOrRegin(boolean isLock) {
        if (isLock) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLinearLayoutChildView.getLayoutParams();
            lp.height = mLinearLayoutChildView.getHeight();
            lp.weight = 0;
            mLinearLayoutChildView.setLayoutParams(lp);
        } else {
            mLinearLayoutChildView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLinearLayoutChildView.getLayoutParams();
                    lp.height = 0;
                    lp.weight = 1;
                    mLinearLayoutChildView.setLayoutParams(lp);
                }
            }, 300);
        }
    }

    private void initKeyboard(boolean isShow) {
        if (isShow) {
            iet_vids_txt.requestFocus();
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            iet_vids_txt.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager =
                            (InputMethodManager) mActivity.getSystemService("input_method");
                    inputManager.showSoftInput(iet_vids_txt, 0);
                }
            });
        } else {
            // The literal is the input-method service name; hiding the keyboard also sets the
            // window to keep it hidden.
            InputMethodManager inputManager =
                    (InputMethodManager) mActivity.getSystemService("input_method");
            inputManager.hideSoftInputFromWindow(iet_vids_txt.getWindowToken(), 0);
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // Runs after either branch, so the host is told 500 ms later, once the keyboard has
        // settled.
        iet_vids_txt.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mViewInter != null)
                    mViewInter.viewChanged();
            }
        }, 500);
    }

    /**
     * Empty content is ignored; emoji codes are turned into spans before appending, and send is
     * given the active colour.
     */
    public void appendTxt(String content) {
        if (iet_vids_txt != null && !TextUtils.isEmpty(content)) {
            SpannableString s = ParseEmojiOperate.getInstance().parseEmoji(content, 20);
            iet_vids_txt.append(s);
            tv_vids_send.setTextColor(getContext().getResources().getColor(R.color.color_E95407));
        }
    }

    public String getTxt() {
        return iet_vids_txt.getText().toString();
    }

    /**
     * Empty content leaves the field unchanged rather than clearing it; index must lie within the
     * parsed text, or setSelection throws.
     */
    public void setTxt(String content, int index) {
        if (iet_vids_txt != null && !TextUtils.isEmpty(content)) {
            SpannableString s = ParseEmojiOperate.getInstance().parseEmoji(content, 20);
            iet_vids_txt.setText(s);
            iet_vids_txt.setSelection(index);
        }
    }

    /**
     * False when the recorder view is absent.
     */
    public boolean isRecording() {
        return lvr_idsv_voiceview != null && lvr_idsv_voiceview.isRecording();
    }

    public void customPhizChange() {
        if (pv_view != null)
            pv_view.customPhizChange();
    }

    /**
     * Null or empty falls back to the built-in default hint.
     */
    public void setEditHint(String content) {
        content = TextUtils.isEmpty(content) ? "输入文字..." : content;
        iet_vids_txt.setHint(content);
    }

    public void setSendHintView(boolean isVisble) {
        if (ll_sendHint != null)
            ll_sendHint.setVisibility(isVisble ? VISIBLE : GONE);
    }

    /**
     * The strip is shown only when both texts are non-empty; otherwise it is hidden.
     */
    public void setSendHintView(CharSequence centerhint, CharSequence righthint) {
        if (ll_sendHint != null && tv_sendHint1 != null && tv_sendHint2 != null) {
            if (!TextUtils.isEmpty(centerhint) && !TextUtils.isEmpty(righthint)) {
                ll_sendHint.setVisibility(VISIBLE);
                tv_sendHint1.setText(centerhint);
                tv_sendHint2.setText(righthint);
            } else
                ll_sendHint.setVisibility(GONE);
        }
    }

    /**
     * isShown also requires every ancestor to be visible, so this can be false even while the
     * strip itself is VISIBLE.
     */
    public boolean getHintViewState() {
        if (ll_sendHint != null)
            return ll_sendHint.isShown();
        return false;
    }
}

/*
 * Builds a title bar by inflating one layout with a left back area, an optional close area, a
 * centered title, a right area and a bottom divider. Each part is styled from XML attributes or
 * through the public setters. The constructor steps run in a fixed order: inflate and cache the
 * child views, try to wire clicks, then apply the attributes, whose setters show or hide children.
 * Click listeners go on the left and right areas only when a callback is set and that area's image
 * or text is visible. Because of this, each setter that makes one of them visible calls
 * initViewEvent again, and so does setEventInterface.
 */
package cc.vv.btongbaselibrary.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;
import cc.vv.lklibrary.anno.NPFInject;
import cc.vv.lklibrary.log.LogOperate;

/**
 * 自定义标题栏view
 */

public class BaseTopBarView extends RelativeLayout {

    /**
     * Context from the constructor; initView, initViewEvent and handleAttrs all return at once
     * when it is null.
     */
    private Context mContext;

    public BaseTopBarView(Context context) {
        this(context, null);
    }

    public BaseTopBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. eventInterface is still null during this call, so
     * initViewEvent wires nothing yet. handleAttrs runs last because its setters need the child
     * views that initView looks up.
     */
    public BaseTopBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initView();
        initViewEvent();
        handleAttrs(attrs, defStyleAttr);
    }

    /**
     * Child views cached from the inflated layout. Each field stays null if its id is absent from
     * the layout, so every setter checks its own view for null before touching it.
     */
    private RelativeLayout rl_ljtb_layout;//布局

    private LinearLayout rl_ljtb_left_layout;//左边返回布局
    private LinearLayout rl_ljtb_left_close_layout;//叉号
    private ImageView iv_ljtb_left_back;//左边返回图标
    private TextView tv_ljtb_left_back;//左边返回文字

    private TextView tv_ljtb_title;//标题

    private LinearLayout rl_ljtb_right_layout;//右边图标
    private ImageView iv_ljtb_right_back;//右边图标
    private TextView tv_ljtb_right_back;//右边文字

    private View view_ljtb_divider;//底部分隔线


    private void initView() {
        if (mContext == null) return;

        // Inflated without a parent, so the root's XML layout parameters are not applied; addView
        // at the end supplies default ones and makes this view the single child of the bar.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_top_bar, null);
        //处理注入代码

        NPFInject.getInstance().inject(this, view);

        rl_ljtb_layout = (RelativeLayout) view.findViewById(R.id.rl_vtb_layout);

        tv_ljtb_title = (TextView) view.findViewById(R.id.tv_vtb_title);

        rl_ljtb_left_layout = (LinearLayout) view.findViewById(R.id.rl_vtb_left_layout);
        rl_ljtb_left_close_layout = (LinearLayout) view.findViewById(R.id.rl_vtb_left_close_layout);
        iv_ljtb_left_back = (ImageView) view.findViewById(R.id.iv_vtb_left_back);
        tv_ljtb_left_back = (TextView) view.findViewById(R.id.tv_vtb_left_back);

        rl_ljtb_right_layout = (LinearLayout) view.findViewById(R.id.rl_vtb_right_layout);
        iv_ljtb_right_back = (ImageView) view.findViewById(R.id.iv_vtb_right_back);
        tv_ljtb_right_back = (TextView) view.findViewById(R.id.tv_vtb_right_back);

        view_ljtb_divider = (View) view.findViewById(R.id.view_vtb_divider);

        addView(view);
    }


    /**
     * Calling this again replaces the listener on each area rather than adding another, so the
     * repeat calls from the setters do not stack callbacks.
     */
    private void initViewEvent() {
        if (mContext == null) return;
        // Nothing is wired while the callback is null. setEventInterface calls this method again
        // after storing one.
        if (null != eventInterface) {
            // The left area gets a listener only if its icon or its text is visible at this
            // moment. For example, with the icon hidden and empty left text, this call leaves the
            // left area without a listener.
            if (null != rl_ljtb_left_layout
                    && (View.VISIBLE == iv_ljtb_left_back.getVisibility() || View.VISIBLE == tv_ljtb_left_back.getVisibility())) {
                rl_ljtb_left_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The callback is read when the click happens, so a later
                        // setEventInterface redirects clicks, and setting null makes existing
                        // listeners do nothing.
                        if (null != eventInterface) eventInterface.leftOnClick();
                    }
                });
            }

            // The close area is wired whenever it exists, whether it is shown or not. Its
            // visibility is controlled only by setLeftCloseShow.
            if (null != rl_ljtb_left_close_layout) {
                rl_ljtb_left_close_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != eventInterface) eventInterface.leftCloseClick();
                    }
                });
            }

            // Same rule as the left area: the right area needs a visible icon or visible text
            // before it gets a listener.
            if (null != rl_ljtb_right_layout
                    && (View.VISIBLE == iv_ljtb_right_back.getVisibility() || View.VISIBLE == tv_ljtb_right_back.getVisibility())) {
                rl_ljtb_right_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != eventInterface) eventInterface.rightOnClick();
                    }
                });
            }
        }
    }

    /**
     * Reads the BaseTopBarView styleable and pushes every value through the public setters, so XML
     * and code share one path.
     */
    private void handleAttrs(AttributeSet attrs, int defStyleAttr) {
        if (mContext == null) return;

        TypedArray typedArray = null;
        // If obtaining the attributes throws, the message is logged and typedArray stays null.
        // That skips every step below and leaves the inflated layout's own look.
        try {
            typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.BaseTopBarView, defStyleAttr, 0);
        } catch (Exception e) {
            LogOperate.e(e.getMessage());
        }

        if (typedArray != null) {
            //整体布局
            //布局背景
            setLayoutBGColor(typedArray.getColor(R.styleable.BaseTopBarView_layoutBGColor, Color.WHITE));

            //左边图标
            //左边图片
            setLeftBtnImage(typedArray.getResourceId(R.styleable.BaseTopBarView_leftIVResources, R.mipmap.icon_back_bule_focus_false));
            // Applied after the image on purpose: setLeftBtnImage shows the icon for any non-zero
            // id, and this flag (default true) can hide it again.
            setLeftBtnImageShow(typedArray.getBoolean(R.styleable.BaseTopBarView_leftIVVisibility, true));
            //左边关闭
            setLeftCloseShow(typedArray.getBoolean(R.styleable.BaseTopBarView_leftCloseVisibility, false));
            //左边文字
            CharSequence charSequence = typedArray.getText(R.styleable.BaseTopBarView_leftTVContent);
            // A missing text attribute becomes an empty string, which setLeftTVContent turns into
            // GONE.
            String leftTVContent = charSequence == null ? "" : charSequence.toString();
            setLeftTVContent(leftTVContent);
            setLeftTVColor(typedArray.getColor(R.styleable.BaseTopBarView_leftTVColor, Color.BLACK));
            // The default of 16 goes to TextView.setTextSize, which reads it as scaled pixels; the
            // setter ignores zero or negative values.
            setLeftTVFontSize(typedArray.getInteger(R.styleable.BaseTopBarView_leftTVFontSize, 16));
            // Bold is applied only when the attribute is true, and nothing in this class clears it
            // afterwards.
            if (typedArray.getBoolean(R.styleable.BaseTopBarView_leftTVFontBold, false)) {
                setLeftTVContentBold();
            }

            //标题
            charSequence = typedArray.getText(R.styleable.BaseTopBarView_titleContent);
            // An absent title becomes an empty string, and setTitle then hides the title view.
            String titleContent = charSequence == null ? "" : charSequence.toString();
            setTitle(titleContent);
            setTitleColor(typedArray.getColor(R.styleable.BaseTopBarView_titleColor, Color.BLACK));
            // The title defaults to 18, larger than the 16 used for the side texts.
            setTitleFontSize(typedArray.getInteger(R.styleable.BaseTopBarView_titleFontSize, 18));
            if (typedArray.getBoolean(R.styleable.BaseTopBarView_titleFontBold, false)) {
                setTitleContentBold();
            }

            //右边
            int rightIVResources = typedArray.getResourceId(R.styleable.BaseTopBarView_rightIVResources, 0);
            // A default id of 0 means no right image: setRightBtnImage(0) clears the icon without
            // making it visible.
            setRightBtnImage(rightIVResources);
            // Visibility defaults to true only when an image id was given. For example, omitting
            // rightIVResources yields 0, so the default is false and the icon becomes GONE.
            setRightBtnImageShow(typedArray.getBoolean(R.styleable.BaseTopBarView_rightIVVisibility, 0 != rightIVResources));

            charSequence = typedArray.getText(R.styleable.BaseTopBarView_rightTVContent);
            String rightTVContent = charSequence == null ? "" : charSequence.toString();
            setRightTVContent(rightTVContent);
            setRightTVColor(typedArray.getColor(R.styleable.BaseTopBarView_rightTVColor, Color.BLACK));
            setRightTVFontSize(typedArray.getInteger(R.styleable.BaseTopBarView_rightTVFontSize, 16));
            if (typedArray.getBoolean(R.styleable.BaseTopBarView_rightTVFontBold, false)) {
                setRightTVContentBold();
            }

            // The divider is shown unless the attribute says false.
            setWhetherShowDividerView(typedArray.getBoolean(R.styleable.BaseTopBarView_dividerVisibility, true));

            // Releases the TypedArray, so this must stay after the last read above.
            typedArray.recycle();
        }

    }


    /************************************************************************
     * 以下为对外暴露的api
     ************************************************************************/

    /**
     * 设置布局的背景颜色
     */
    public void setLayoutBGColor(int color) {
        if (null == rl_ljtb_layout) return;
        rl_ljtb_layout.setBackgroundColor(color);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        if (null == tv_ljtb_title) return;
        // Null or empty text hides the title with GONE; the previous text stays in the view and is
        // not cleared.
        if (TextUtils.isEmpty(title)) {
            tv_ljtb_title.setVisibility(View.GONE);
        } else {
            tv_ljtb_title.setVisibility(View.VISIBLE);
            tv_ljtb_title.setText(title);
        }
    }

    /**
     * 设置标题文字大小
     */
    public void setTitleFontSize(int fontSize) {
        if (null == tv_ljtb_title) return;
        // Sizes of zero or below are ignored and leave the current size.
        if (fontSize > 0) {
            tv_ljtb_title.setTextSize(fontSize);
        }
    }

    /**
     * 设置标题的字体颜色
     */
    public void setTitleColor(int color) {
        if (null == tv_ljtb_title) return;
        tv_ljtb_title.setTextColor(color);
    }

    /**
     * 设置标题的字体颜色加粗
     */
    public void setTitleContentBold() {
        if (null == tv_ljtb_title) return;
        TextPaint paint = tv_ljtb_title.getPaint();
        // Fake bold is drawn by the paint rather than by a bold typeface; the flag stays set for
        // the life of this view.
        paint.setFakeBoldText(true);
    }

    /**
     * 设置左边图片
     */
    public void setLeftBtnImage(int resId) {
        if (null == iv_ljtb_left_back) return;
        iv_ljtb_left_back.setImageResource(resId);
        // A non-zero id also makes the icon visible, which re-runs the click wiring. An id of 0
        // clears the image but leaves visibility as it was.
        if (0 != resId) {
            setLeftBtnImageShow(true);
        }
    }

    /**
     * Showing the icon re-runs initViewEvent so the left area can become clickable. Hiding it does
     * not remove a listener already attached.
     */
    public void setLeftBtnImageShow(boolean isShow) {
        if (null == iv_ljtb_left_back) return;
        if (isShow) {
            iv_ljtb_left_back.setVisibility(View.VISIBLE);
            initViewEvent();
        } else {
            iv_ljtb_left_back.setVisibility(View.GONE);
        }
    }

    /**
     * 设置左边文字
     */
    public void setLeftTVContent(String title) {
        if (null == tv_ljtb_left_back) return;
        if (TextUtils.isEmpty(title)) {
            tv_ljtb_left_back.setVisibility(View.GONE);
        } else {
            tv_ljtb_left_back.setVisibility(View.VISIBLE);
            tv_ljtb_left_back.setText(title);
            // Visible left text can satisfy the left-area condition in initViewEvent, so the
            // wiring is retried here.
            initViewEvent();
        }
    }

    /**
     * 设置左边文字大小
     */
    public void setLeftTVFontSize(int fontSize) {
        if (null == tv_ljtb_left_back) return;
        if (fontSize > 0) {
            tv_ljtb_left_back.setTextSize(fontSize);
        }
    }

    /**
     * 设置左边的字体颜色
     */
    public void setLeftTVColor(int color) {
        if (null == tv_ljtb_left_back) return;
        tv_ljtb_left_back.setTextColor(color);
    }

    /**
     * 设置左边的字体颜色加粗
     */
    public void setLeftTVContentBold() {
        if (null == tv_ljtb_left_back) return;
        TextPaint paint = tv_ljtb_left_back.getPaint();
        paint.setFakeBoldText(true);
    }

    /**
     * 设置左边关闭展示或隐藏
     */
    public void setLeftCloseShow(boolean isShow) {
        // Only visibility changes here; the close area's listener is attached in initViewEvent
        // regardless.
        if (null == rl_ljtb_left_close_layout) return;
        if (isShow) {
            rl_ljtb_left_close_layout.setVisibility(View.VISIBLE);
        } else {
            rl_ljtb_left_close_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右边图片
     */
    public void setRightBtnImage(int resId) {
        if (null == iv_ljtb_right_back) return;
        // Same pattern as the left image: any non-zero id shows the icon, while 0 only clears it.
        iv_ljtb_right_back.setImageResource(resId);
        if (0 != resId) {
            setRightBtnImageShow(true);
        }
    }

    public void setRightBtnImageShow(boolean isShow) {
        if (null == iv_ljtb_right_back) return;
        if (isShow) {
            iv_ljtb_right_back.setVisibility(View.VISIBLE);
            // A visible right icon can satisfy the right-area condition, so the wiring is retried.
            initViewEvent();
        } else {
            iv_ljtb_right_back.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右边文字
     */
    public void setRightTVContent(String title) {
        if (null == tv_ljtb_right_back) return;
        if (TextUtils.isEmpty(title)) {
            // The right area stays clickable only while the right image is visible. A later
            // setOnClickListener from initViewEvent makes the area clickable again.
            rl_ljtb_right_layout.setClickable(View.VISIBLE == iv_ljtb_right_back.getVisibility());
            tv_ljtb_right_back.setVisibility(View.GONE);
        } else {
            // Non-empty text makes the right area clickable again before the listener wiring runs.
            rl_ljtb_right_layout.setClickable(true);
            tv_ljtb_right_back.setVisibility(View.VISIBLE);
            tv_ljtb_right_back.setText(title);
            initViewEvent();
        }
    }

    /**
     * 设置右边文字大小
     */
    public void setRightTVFontSize(int fontSize) {
        if (null == tv_ljtb_right_back) return;
        if (fontSize > 0) {
            tv_ljtb_right_back.setTextSize(fontSize);
        }
    }

    /**
     * 设置右边的字体颜色
     */
    public void setRightTVColor(int color) {
        if (null == tv_ljtb_right_back) return;
        tv_ljtb_right_back.setTextColor(color);
    }

    /**
     * 设置右边的字体颜色加粗
     */
    public void setRightTVContentBold() {
        if (null == tv_ljtb_right_back) return;
        TextPaint paint = tv_ljtb_right_back.getPaint();
        paint.setFakeBoldText(true);
    }

    public TextView getRightTV() {
        return tv_ljtb_right_back;
    }

    public TextView getLeftTV() {
        return tv_ljtb_left_back;
    }

    /**
     * 是否显示底部分割线
     */
    public void setWhetherShowDividerView(boolean isShow) {
        // The divider uses its own flag, separate from the other parts.
        if (null == view_ljtb_divider) return;
        if (isShow) {
            view_ljtb_divider.setVisibility(View.VISIBLE);
        } else {
            // Hiding uses INVISIBLE, so the divider keeps its height in the layout, unlike the
            // GONE used by the other setters.
            view_ljtb_divider.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * These getters return the child views themselves. Changes made through them bypass the
     * setters, for example making the right text visible this way does not call initViewEvent.
     */
    public RelativeLayout getRl_ljtb_layout() {
        return rl_ljtb_layout;
    }

    public LinearLayout getRl_ljtb_left_layout() {
        return rl_ljtb_left_layout;
    }

    public ImageView getIv_ljtb_left_back() {
        return iv_ljtb_left_back;
    }

    public TextView getTv_ljtb_left_back() {
        return tv_ljtb_left_back;
    }

    public TextView getTv_ljtb_title() {
        return tv_ljtb_title;
    }

    public LinearLayout getRl_ljtb_right_layout() {
        return rl_ljtb_right_layout;
    }

    public ImageView getIv_ljtb_right_back() {
        return iv_ljtb_right_back;
    }

    public TextView getTv_ljtb_right_back() {
        return tv_ljtb_right_back;
    }

    public View getView_ljtb_divider() {
        return view_ljtb_divider;
    }

    /************************************************************************
     * 点击事件
     ************************************************************************/
    private EventInterface eventInterface;

    /**
     * 点击回调接口
     */
    public interface EventInterface {
        /**
         * Called on a left-area click, provided the back icon or text was visible when the
         * listener was attached.
         */
        void leftOnClick();

        /**
         * Called on a close-area click.
         */
        void leftCloseClick();

        /**
         * Called on a right-area click, under the same visibility rule as the left area.
         */
        void rightOnClick();
    }

    /**
     * Stores the callback and wires listeners for whatever is visible now. Passing null leaves
     * existing listeners in place, and they then do nothing.
     */
    public void setEventInterface(EventInterface eventInterface) {
        this.eventInterface = eventInterface;
        initViewEvent();
    }

}

/*
 * Custom title bar that inflates view_bttitle into itself and offers setters that show, hide and
 * colour a back area, a back text, a title, and right-side texts and an image. Clicks on each area
 * go to one OnClickListener, and only while the matching view is shown, so hidden areas do not
 * fire. Several setters hide other views as a side effect. setBackText hides the back image and
 * its extra text, and setRightOneText hides the right image and the second text, so the order of
 * calls decides what stays visible.
 */
package cc.vv.btongbaselibrary.ui.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;
import cc.vv.lkbasecomponent.util.LKScreenUtil;

/**
 * 描述: 标题栏View <br/>
 */

public class BTTitleView extends LinearLayout {

    private TextView tv_backExtText;
    private ImageView iv_backImage;
    private TextView tv_title;
    private TextView tv_backText;
    private TextView tv_nextTextOne;
    private TextView tv_nextTextTwo;
    private ImageView iv_nextImage;
    private View v_rootView;
    private View v_line;
    /**
     * Single receiver for all title bar clicks; while it is null, clicks are ignored.
     */
    private OnClickListener mOnClickListener;

    public BTTitleView(Context context) {
        this(context, null);
    }

    public BTTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BTTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with no parent and then added, so the layout becomes one child of this
        // LinearLayout.
        View view = View.inflate(context, R.layout.view_bttitle, null);
        addView(view);
        initView(view);
    }

    /**
     * Looks up every child once; the back root view is only needed to attach its click handler, so
     * it is not kept in a field.
     */
    private void initView(View view) {
        v_rootView = view.findViewById(R.id.v_rootView);
        View v_backRootView = view.findViewById(R.id.v_backRootView);
        iv_backImage = (ImageView) view.findViewById(R.id.iv_backImage);
        tv_backExtText = (TextView) view.findViewById(R.id.tv_backExtText);
        tv_backText = (TextView) view.findViewById(R.id.tv_backText);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_nextTextOne = (TextView) view.findViewById(R.id.tv_nextTextOne);
        tv_nextTextTwo = (TextView) view.findViewById(R.id.tv_nextTextTwo);
        iv_nextImage = (ImageView) view.findViewById(R.id.iv_nextImage);
        v_line = view.findViewById(R.id.v_line);

        initAction(v_backRootView);
    }

    private void initAction(View v_backRootView) {
        v_backRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back area fires only while its image or extra text is visible, so after
                // setBackText hides both, taps on it are ignored.
                if (null != mOnClickListener && (iv_backImage.isShown() || tv_backExtText.isShown())) {
                    mOnClickListener.onBackClick();
                }
            }
        });
        tv_backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown also checks ancestors, so a view inside a hidden parent does not fire
                // either.
                if (null != mOnClickListener && tv_backText.isShown()) {
                    mOnClickListener.onBackTextClick();
                }
            }
        });
        tv_nextTextOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnClickListener && tv_nextTextOne.isShown()) {
                    mOnClickListener.onRightTextOneClick();
                }
            }
        });
        tv_nextTextTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnClickListener && tv_nextTextTwo.isShown()) {
                    mOnClickListener.onRightTextTwoClick();
                }
            }
        });
        iv_nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnClickListener && iv_nextImage.isShown()) {
                    mOnClickListener.onRightImgClick();
                }
            }
        });
    }


    //设置背景色  默认白色
    public void setBackdropColor(@ColorInt int colorId) {
        // Zero is treated as no colour and replaced by the white resource, so a colour int of
        // exactly 0 cannot be chosen here.
        v_rootView.setBackgroundColor(
                colorId == 0 ? getResources().getColor(R.color.color_FFFFFF) : colorId
        );
    }

    /**
     * resId 0 hides the back image. Non-empty extra text shows beside the image, with the image's
     * right margin set to 0; empty text hides it and gives the image a 12 dp right margin. An
     * extTextColor of 0 keeps the current text colour.
     */
    public void setBackImage(@DrawableRes int resId, CharSequence extText, @ColorRes int extTextColor) {
        if (0 != resId) {
            iv_backImage.setVisibility(VISIBLE);
            iv_backImage.setImageResource(resId);
        } else {
            iv_backImage.setVisibility(GONE);
        }
        // The image's parent must give it LinearLayout params, or this cast throws.
        LinearLayout.LayoutParams ivParam = (LayoutParams) iv_backImage.getLayoutParams();
        if (!TextUtils.isEmpty(extText)){
            tv_backExtText.setVisibility(VISIBLE);
            ivParam.rightMargin = 0;
            tv_backExtText.setText(extText);
            if (0 != extTextColor)
                tv_backExtText.setTextColor(getResources().getColor(extTextColor));
        }else{
            ivParam.rightMargin = LKScreenUtil.dp2px(12);
            tv_backExtText.setVisibility(GONE);
        }
    }

    /**
     * Empty text hides the back text. In both cases the back image and its extra text are hidden,
     * so the back area stops firing onBackClick until setBackImage shows them again.
     */
    public void setBackText(CharSequence text, @ColorRes int textColorId) {
        if (TextUtils.isEmpty(text))
            tv_backText.setVisibility(GONE);
        else {
            tv_backText.setVisibility(VISIBLE);
            tv_backText.setText(text);
            if (0 != textColorId) {
                tv_backText.setTextColor(getResources().getColor(textColorId));
            }
        }
        iv_backImage.setVisibility(GONE);
        tv_backExtText.setVisibility(GONE);
    }


    /**
     * Always hides the right image and the second text, so set those after this call.
     */
    public void setRightOneText(CharSequence text, @ColorRes int textColorId) {
        if (TextUtils.isEmpty(text))
            tv_nextTextOne.setVisibility(GONE);
        else {
            tv_nextTextOne.setVisibility(VISIBLE);
            tv_nextTextOne.setText(text);
            if (textColorId != 0) {
                tv_nextTextOne.setTextColor(getResources().getColor(textColorId));
            }
        }
        iv_nextImage.setVisibility(GONE);
        tv_nextTextTwo.setVisibility(GONE);
    }

    /**
     * Unlike setRightOneText, this leaves the other right-hand views untouched.
     */
    public void setRightTwoText(CharSequence text, @ColorRes int textColorId) {
        if (TextUtils.isEmpty(text))
            tv_nextTextTwo.setVisibility(GONE);
        else {
            tv_nextTextTwo.setVisibility(VISIBLE);
            tv_nextTextTwo.setText(text);
            if (textColorId != 0) {
                tv_nextTextTwo.setTextColor(getResources().getColor(textColorId));
            }
        }
    }

    /**
     * Returns the trimmed text even while the view is hidden.
     */
    public String getRightTwoText(){
        return tv_nextTextTwo.getText().toString().trim();
    }

    public void setRightImage(@DrawableRes int resId) {
        if (0 != resId) {
            iv_nextImage.setVisibility(VISIBLE);
            iv_nextImage.setImageResource(resId);
        } else
            iv_nextImage.setVisibility(GONE);
    }


    /**
     * Empty text makes the title INVISIBLE rather than GONE, so it still takes its space in the
     * layout.
     */
    public void setTitleContent(CharSequence text, @ColorRes int textColorId) {
        if (TextUtils.isEmpty(text))
            tv_title.setVisibility(INVISIBLE);
        else {
            tv_title.setVisibility(VISIBLE);
            tv_title.setText(text);
            if (textColorId != 0) {
                tv_title.setTextColor(getResources().getColor(textColorId));
            }
        }
    }

    /**
     * A lineColor of 0 uses the E3E3E3 resource; the line stays visible afterwards, as nothing
     * here hides it again.
     */
    public void addLine2Bottom(@ColorRes int lineColor) {
        if (lineColor != 0)
            v_line.setBackgroundColor(getResources().getColor(lineColor));
        else
            v_line.setBackgroundColor(getResources().getColor(R.color.color_E3E3E3));
        v_line.setVisibility(VISIBLE);
    }

    /**
     * A colorId of 0 means the E95407 resource. The title takes the same colour unless it equals
     * that default, in which case it gets 2B2B2B. For example, passing 0 gives the side texts
     * E95407 and the title 2B2B2B, and passing the E95407 value explicitly does the same.
     */
    public void setAllTextColor(@ColorInt int colorId) {
        int defaultColor = getResources().getColor(R.color.color_E95407);
        colorId = colorId == 0 ? defaultColor : colorId;

        tv_backExtText.setTextColor(colorId);
        tv_backText.setTextColor(colorId);
        tv_nextTextTwo.setTextColor(colorId);
        tv_nextTextOne.setTextColor(colorId);

        if (colorId == defaultColor) {
            colorId = getResources().getColor(R.color.color_2B2B2B);
        }
        tv_title.setTextColor(colorId);
    }

    /**
     * Replaces any earlier listener, and null turns off click forwarding. It overloads View's
     * setOnClickListener with the nested type, so it sets no click listener on the bar itself.
     */
    public void setOnClickListener(OnClickListener clickListener) {
        mOnClickListener = clickListener;
    }

    /**
     * Empty default methods let callers override only the clicks they need.
     */
    public static abstract class OnClickListener {
        public void onBackClick() {
        }

        public void onBackTextClick() {
        }

        public void onRightTextOneClick() {
        }

        public void onRightTextTwoClick() {
        }

        public void onRightImgClick() {
        }
    }
}

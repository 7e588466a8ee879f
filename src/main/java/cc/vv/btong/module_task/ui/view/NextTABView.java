/*
 * A compound row view that inflates view_nexttab into itself and offers chainable setters for its
 * background, leading icon, text, badge count and trailing image. A zero argument means "none": a
 * zero color falls back to white, and a zero drawable hides that image. All constructors lead into
 * the three-argument one, so inflation and view lookup happen once per instance.
 */
package cc.vv.btong.module_task.ui.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.module_task.R;

public class NextTABView extends LinearLayout {

    private View v_rootView;
    private ImageView iv_tag;
    private TextView tv_des;
    private TextView tv_informNum;
    private ImageView iv_nextImage;

    public NextTABView(Context context) {
        this(context, null);
    }

    public NextTABView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NextTABView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with a null parent and then added as a child, so the row sits one level inside
        // this LinearLayout.
        View inflate = View.inflate(context, R.layout.view_nexttab, null);
        addView(inflate);
        initView(inflate);

    }

    private void initView(View view) {
        v_rootView = view.findViewById(R.id.v_rootView);
        iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
        tv_des = (TextView) view.findViewById(R.id.tv_des);
        tv_informNum = (TextView) view.findViewById(R.id.tv_informNum);
        iv_nextImage = (ImageView) view.findViewById(R.id.iv_next);
    }


    public NextTABView setBackdropColor(@ColorInt int color) {
        if (color == 0) {
            color = getResources().getColor(cc.vv.btongbaselibrary.R.color.color_FFFFFF);
        }
        v_rootView.setBackgroundColor(color);
        return this;
    }

    public NextTABView setTagImage(@DrawableRes int img) {
        if (img != 0) {
            iv_tag.setVisibility(VISIBLE);
            iv_tag.setImageResource(img);
        } else {
            iv_tag.setVisibility(GONE);
        }
        return this;
    }

    public NextTABView setNextImage(@DrawableRes int img) {
        if (img != 0) {
            iv_nextImage.setVisibility(VISIBLE);
            iv_nextImage.setImageResource(img);
        } else {
            iv_nextImage.setVisibility(GONE);
        }
        return this;
    }

    public NextTABView setContent(CharSequence content, @ColorRes int color) {
        if (TextUtils.isEmpty(content)) {
            // INVISIBLE rather than GONE keeps the text's space, so an empty text does not shift
            // the rest of the row.
            tv_des.setVisibility(INVISIBLE);
        } else {
            tv_des.setVisibility(VISIBLE);
            tv_des.setText(content);
            // A zero resource id keeps the current text color.
            if (color != 0) {
                tv_des.setTextColor(getResources().getColor(color));
            }
        }
        return this;
    }

    public NextTABView setInformNum(@IntRange(from = 0, to = Integer.MAX_VALUE) int num) {
        // The text is set even for zero, but the badge shows only for positive counts; negative
        // values are hidden as well.
        tv_informNum.setText(String.valueOf(num));
        tv_informNum.setVisibility(num > 0 ? VISIBLE : GONE);
        return this;
    }


}

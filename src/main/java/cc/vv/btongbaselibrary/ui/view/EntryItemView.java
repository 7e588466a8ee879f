/*
 * Builds a one-line horizontal row in code: a left icon, a text that fills the remaining width and
 * ends in an ellipsis, and a right icon. Sizes, drawables, text and color are read from XML
 * attributes once in init. initView then creates the three children from those fields. There are
 * no setters, so later changes cannot go through this class. Without attributes, the field
 * defaults are used exactly as written.
 */
package cc.vv.btongbaselibrary.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;

public class EntryItemView extends LinearLayout{
    private float imageWidth;
    private float imageHeight;
    private Drawable imageSrc;
    /**
     * Holds pixels when read from attributes. Without attributes, the 12 is also treated as pixels
     * by initView's conversion.
     */
    private int textSize = 12;
    private String text = "";
    /**
     * Any value of 0 or below means no width limit; positive values go to setMaxEms.
     */
    private int textMaxLength = -1; //文字的最大长度,为汉字的个数
    private ColorStateList textColor;
    private int itMargin = 0;
    private int rightIconSrc;
    /**
     * The default of 18 is scaled by density only when attributes are present; without them it is
     * used as 18 pixels.
     */
    private float rightIconWidth = 18;
    private float rightIconHeight = 18;

    private Context context;

    public EntryItemView(Context context){
        super(context);
        init(context, null);
    }

    public EntryItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs);
    }

    public EntryItemView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){

        // Stored first because dip2px and initView both read this field.
        this.context = context;
        if(null != attrs){
            TypedArray a = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.EntryItemView);
            imageWidth = a.getDimension(R.styleable.EntryItemView_EntryItemView_img_width, 0);
            imageHeight = a.getDimension(R.styleable.EntryItemView_EntryItemView_img_height, 0);
            imageSrc = a.getDrawable(R.styleable.EntryItemView_EntryItemView_img_src);

            // getDimension returns pixels, e.g. 14sp at density 3 and font scale 1 gives 42.
            textSize = (int)a.getDimension(R.styleable.EntryItemView_EntryItemView_text_size, textSize);
            textColor = a.getColorStateList(R.styleable.EntryItemView_EntryItemView_text_color);
            itMargin = (int)a.getDimension(R.styleable.EntryItemView_EntryItemView_it_margin, itMargin);
            CharSequence charSequence = a.getText(R.styleable.EntryItemView_EntryItemView_text);
            text = null == charSequence ? "" : charSequence.toString();
            textMaxLength = a.getInteger(R.styleable.EntryItemView_EntryItemView_text_max_length, -1);

            rightIconWidth = a.getDimension(R.styleable.EntryItemView_EntryItemView_right_icon_width, dip2px(rightIconWidth));
            rightIconHeight = a.getDimension(R.styleable.EntryItemView_EntryItemView_right_icon_height, dip2px(rightIconHeight));
            // This fallback icon applies only when attrs exist. Otherwise rightIconSrc stays 0 and
            // setImageResource(0) shows no image.
            rightIconSrc = a.getResourceId(R.styleable.EntryItemView_EntryItemView_right_icon_src, R.mipmap.icon_navgation);
            a.recycle();
        }
        initView();
    }

    private void initView(){

        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

        ImageView leftIconView = new ImageView(context);
        leftIconView.setImageDrawable(imageSrc);
        // Default width and height of 0 give a zero-size left icon unless both attributes are set.
        LayoutParams leftIconParams = new LayoutParams((int)imageWidth, (int)imageHeight);
        leftIconParams.setMargins(0, 0, itMargin, 0);
        addView(leftIconView, leftIconParams);

        TextView textView = new TextView(context);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        textView.setText(text);
        // Pixels go back to dp and are passed as sp: 42px at density 3 gives (int)(14 + 0.5) = 14.
        textView.setTextSize(px2dip(textSize));
        if(null != textColor){
            textView.setTextColor(textColor);
        }
        if(textMaxLength > 0){
            textView.setMaxEms(textMaxLength);
        }
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A weight of 1 gives the text all space left between the two icons, which keeps the right
        // icon at the far edge.
        textParams.weight = 1;
        addView(textView, textParams);

        ImageView rightIconView = new ImageView(context);
        rightIconView.setImageResource(rightIconSrc);
        addView(rightIconView, new LayoutParams((int)rightIconWidth, (int)rightIconHeight));
    }

    /**
     * Adding 0.5 before truncation rounds positive values to the nearest pixel, e.g. 18dp at
     * density 2.75 is 49.5 + 0.5, giving 50.
     */
    private int dip2px(float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int px2dip(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}

/*
 * Builds a horizontal row of an image followed by a single line of text, set up either from XML
 * attributes or through setters. Each constructor stores the context and then calls init. init
 * reads the styled attributes into the fields, and initView creates both child views from those
 * fields. Each setter updates its field and, when the child view already exists, passes the new
 * value to it at once.
 */
package cc.vv.btongbaselibrary.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;

public class ImageTextView extends LinearLayout {

    /**
     * Kept because initView creates the children with it; every constructor assigns it before
     * calling init.
     */
    private Context context;

    private float imageWidth;
    private float imageHeight;
    private Drawable imageSrc;

    /**
     * Holds pixels once read from XML, and initView turns it into dp with px2dip before giving it
     * to the TextView. When no attributes are given it stays 12 and still goes through px2dip, so
     * at density 3 it becomes 12 / 3 + 0.5 = 4.5, cast to 4.
     */
    private int textSize = 12;
    private String text = "";
    /**
     * -1 means no limit; only a positive value is applied, as a maximum width in ems.
     */
    private int textMaxLength = -1;
    private ColorStateList textColor;

    /**
     * Gap in pixels between the image and the text, applied as the image's right margin.
     */
    private int itMargin = 0;

    private ImageView imageView;
    private TextView textView;

    public ImageTextView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public ImageTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public ImageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        if (attrs != null) {
            // Any value not set in XML falls back to the field's current default; the array is
            // recycled only after all reads are done.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ImageTextView);

            imageWidth = array.getDimension(R.styleable.ImageTextView_img_width, 0);
            imageHeight = array.getDimension(R.styleable.ImageTextView_img_height, 0);
            imageSrc = array.getDrawable(R.styleable.ImageTextView_img_src);

            textSize = (int) array.getDimension(R.styleable.ImageTextView_text_size, textSize);
            textColor = array.getColorStateList(R.styleable.ImageTextView_text_color);
            itMargin = (int) array.getDimension(R.styleable.ImageTextView_it_margin, itMargin);

            CharSequence cha = array.getText(R.styleable.ImageTextView_text);
            text = cha == null ? "" : cha.toString();
            textMaxLength = array.getInteger(R.styleable.ImageTextView_text_max_length, -1);

            array.recycle();
        }
        initView();
    }

    private void initView() {
        //左边的图片
        imageView = new ImageView(context);
        imageView.setImageDrawable(imageSrc);

        // Sizes are truncated to whole pixels. With no attributes both stay 0, so the image takes
        // no space until setImageWidth and setImageHeight give it a size.
        LinearLayout.LayoutParams it_params = new LayoutParams((int) imageWidth, (int) imageHeight);
        it_params.setMargins(0, 0, itMargin, 0);
        addView(imageView, it_params);

        //右边的文字
        textView = new TextView(context);
        // The text stays on one line and ends in an ellipsis when it does not fit, which is what
        // keeps the setMaxEms limit below from wrapping.
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        textView.setText(text);
        // TextView.setTextSize with one argument reads the value as sp, so the pixel size from XML
        // is first scaled down by the density.
        textView.setTextSize(px2dip(textSize));
        if (textColor != null)
            textView.setTextColor(textColor);
        if (textMaxLength > 0)
            textView.setMaxEms(textMaxLength);

        LinearLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(textView, lp);
    }

    public void setImageSrc(Drawable imageSrc){
        this.imageSrc = imageSrc;
        if (imageView != null) {
            imageView.setImageDrawable(imageSrc);
        }
    }

    public void setImageWidth(float width){
        this.imageWidth = width;
        // The params object is changed in place, which does not start a new layout by itself, so
        // requestLayout is needed for the new size to show.
        if(imageView != null && imageView.getLayoutParams() != null){
            imageView.getLayoutParams().width = (int)imageWidth;
            imageView.requestLayout();
        }
    }
    
    public void setImageHeight(float height){
        this.imageHeight = height;
        if(imageView != null && imageView.getLayoutParams() != null){
            imageView.getLayoutParams().height = (int)imageHeight;
            imageView.requestLayout();
        }
    }
    
    /**
     * Unlike the XML path, this value goes to the TextView unconverted, so it is read directly as
     * sp.
     */
    public void setTextSize(int textSize){
        this.textSize = textSize;
        if (this.textView!= null) {
            textView.setTextSize(textSize);
        }
    }

    public void setTextColor(ColorStateList colors){
        this.textColor = colors;
        if(textView != null)
            textView.setTextColor(colors);
    }

    public void setText(String text){
        this.text = text;
        if(textView != null)
            textView.setText(text);
    }
    
    /**
     * A positive value limits the width in ems. Zero or a negative value sets the maximum width to
     * Integer.MAX_VALUE instead, which replaces any earlier ems limit because TextView keeps a
     * single maximum width.
     */
    public void setTextMaxLength(int textMaxLength){
        this.textMaxLength = textMaxLength;
        if(textView != null && textMaxLength > 0)
            textView.setMaxEms(textMaxLength);
        else if(textView != null)
            textView.setMaxWidth(Integer.MAX_VALUE);
    }
    
    public void setItMargin(int itMargin){
        this.itMargin = itMargin;
        if(imageView != null && imageView.getLayoutParams() != null){
            // The cast holds because initView added the image with LinearLayout.LayoutParams;
            // setLayoutParams is called again so that the new margin triggers a layout.
            LayoutParams lp = (LayoutParams)imageView.getLayoutParams();
            lp.setMargins(0, 0, itMargin, 0);
            imageView.setLayoutParams(lp);
        }
    }

    /**
     * Divides by the display density and adds 0.5 before truncating, which rounds to the nearest
     * dp: 38 px at density 3 gives 12.67 + 0.5 = 13.17, so 13.
     */
    private int px2dip(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}

/*
 * Shows an avatar either as a circular image or as short initials drawn over a filled circle. It
 * switches between the two by changing the visibility of an inflated text view and circle image
 * view. The constructor reads border, fill and text attributes and starts with the fill color
 * showing. initAvatar with a path loads the image asynchronously and lets the loader callbacks
 * decide what to show; without a path it derives initials from the nickname at once. The resource
 * and bitmap overloads show only the image.
 */
package cc.vv.btongbaselibrary.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimagecomponent2.loaderplugin.TargetViewCallback;

/**
 * 用来做头像View的Wrapper
 * 当有头像图片时,显示圆形头像
 * 没有头像图片则在填充色背景上显示昵称文字
 */
public class LKAvatarView extends RelativeLayout {
    private final Context context;
    private TextView tv_avatar;
    private LKCircleImageView iv_avatar;
    private int mBorderWidth = 0;
    private int mBorderColor = 0xFFFFFFFF;
    private int mFillColor = Color.parseColor("#E95407");
    private boolean mBorderOverlay = false;
    /**
     * Text size is held in dp and applied through TextView.setTextSize, which reads it as sp.
     */
    private int  mTextColor = 0xFFFFFFFF;
    private int  mTextSize = 12;

    public LKAvatarView(Context context) {
        this(context,null);
    }

    public LKAvatarView(Context context, AttributeSet attrs) {
       this(context,attrs,0);
    }

    public LKAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context =context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        initView(layoutInflater, attrs, defStyleAttr);
    }

    private void initView(LayoutInflater inflater,AttributeSet attrs, int defStyleAttr){
        View layout = inflater.inflate(R.layout.view_lkaratar, null);
        tv_avatar = (TextView)layout.findViewById(R.id.tv_avatar);
        iv_avatar = (LKCircleImageView)layout.findViewById(R.id.iv_avatar);

        TypedArray a  = context.obtainStyledAttributes(attrs,
                R.styleable.LKAvatarView,defStyleAttr,0);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.LKAvatarView_av_borderWidth
                ,mBorderWidth);
        mBorderColor = a.getColor(R.styleable.LKAvatarView_av_borderColor
                ,mBorderColor);
        mBorderOverlay = a.getBoolean(R.styleable.LKAvatarView_av_borderOverlay
                ,mBorderOverlay);
        mFillColor = a.getColor(R.styleable.LKAvatarView_av_fillColor
                ,mFillColor);
        mTextColor = a.getColor(R.styleable.LKAvatarView_av_textColor
                ,mTextColor);
        // The XML size arrives in pixels and is turned back into dp. The default of 12 dp is
        // turned into pixels first, so when the attribute is absent the round trip gives back
        // about 12.
        mTextSize = LKScreenUtil.px2dp(a.getDimensionPixelSize(R.styleable.LKAvatarView_av_textSize
                ,LKScreenUtil.dp2px(mTextSize)));
        CharSequence text = a.getText(R.styleable.LKAvatarView_av_text);
        String textStr = text==null?"":text.toString();

        iv_avatar.setBorderWidth(mBorderWidth);
        iv_avatar.setBorderColor(mBorderColor);
        iv_avatar.setBorderOverlay(mBorderOverlay);
        // The circle starts filled with the fill color, which is what shows behind text initials.
        iv_avatar.setImageDrawable(new ColorDrawable(mFillColor));
        tv_avatar.setTextColor(mTextColor);
        tv_avatar.setTextSize(mTextSize);
        tv_avatar.setText(textStr);
        a.recycle();

        addView(layout);
    }

    /**
     * Shows only the text: the circle, and with it the fill color, is taken out of the layout.
     */
    public void setText(String text){
        tv_avatar.setText(text);
        tv_avatar.setVisibility(View.VISIBLE);
        iv_avatar.setVisibility(View.GONE);
    }

    public void setTextColor(@ColorInt int color){
        tv_avatar.setTextColor(color);
    }

    public void setTextSize(int dp){
        tv_avatar.setTextSize(dp);
    }

    public void initAvatar(String nickName,String imgPath,int defaultImg) {
        initAvatar(nickName,imgPath,defaultImg, mFillColor);
    }

    /**
     * Stores the new text size, which initAvatar applies only on the branch without an image path.
     */
    public void initAvatarWithSize(String nickName,String imgPath,int defaultImg,int dp){
        mTextSize = dp;
        initAvatar(nickName,imgPath,defaultImg);
    }

    public void initAvatarWithSize(String nickName,String imgPath,int defaultImg,int dp,int fillColor){
        mTextSize = dp;
        initAvatar(nickName,imgPath,defaultImg,fillColor);
    }

    public void setAVImageResource(@DrawableRes int resId){
        initAvatar(resId);
    }

    /**
     * Width and height are in dp. Visibility is left as it is, so the image shows only if the
     * circle view is already visible.
     */
    public void setAVImageResource(@DrawableRes int resId,int width, int height){
        ViewGroup.LayoutParams params = iv_avatar.getLayoutParams();
        params.width = LKScreenUtil.dp2px(width);
        params.height = LKScreenUtil.dp2px(height);

        iv_avatar.setLayoutParams(params);
        iv_avatar.setImageResource(resId);
    }

    public void initAvatar(final String nickName,String imgPath,int defaultImg,final int mFill) {
            // With a path, the loader callbacks decide what is shown. onStart shows the fill color
            // with the text over it, onSuccess replaces it with the loaded image and hides the
            // text, and onFail goes back to the fill color and writes the initials.
            if (!TextUtils.isEmpty(imgPath)) {
                LKImage.load()
                        .load(imgPath)
                        .gifRepeatCount(0)
                        .into(new TargetViewCallback<LKCircleImageView>(iv_avatar) {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // INVISIBLE rather than GONE keeps the text's space in the layout.
                        tv_avatar.setVisibility(View.INVISIBLE);
                        iv_avatar.setImageDrawable(drawable);
                    }

                    @Override
                    public void onStart(Drawable drawable) {
                        super.onStart(drawable);
                        tv_avatar.setVisibility(View.VISIBLE);
                        iv_avatar.setImageDrawable(new ColorDrawable(mFill));
                    }

                    @Override
                    public void onFail(Drawable drawable) {
                        super.onFail(drawable);
                        tv_avatar.setVisibility(View.VISIBLE);
                        iv_avatar.setImageDrawable(new ColorDrawable(mFill));
                        final StringBuffer result = new StringBuffer();
                        if (!TextUtils.isEmpty(nickName)) {
                            char c = nickName.charAt(0);
                            // Codes 65 to 122 cover 'A' to 'z', including the six symbols between
                            // 'Z' and 'a'.
                            if (c >= 65 && c <= 122) {
                                c = charToUpperCase(c);
                                result.append(c);
                                if (nickName.length() >= 2) {
                                    result.append(nickName.charAt(1));
                                }
                            } else {
                                if (nickName.length() >= 3) {
                                    result.append(nickName.substring(nickName.length() - 2, nickName.length()));
                                } else {
                                    result.append(nickName);
                                }
                            }
                        }
                        tv_avatar.setText(result.toString());
                    }
                });
            } else {
                String mText = "";
                // An empty nickname falls back to a string resource, and the initials are then
                // derived from that resource text instead.
                if(TextUtils.isEmpty(nickName)) {
                    mText = LKStringUtil.getString(R.string.app_avatar_name);
                } else {
                    mText = nickName;
                }

                tv_avatar.setVisibility(View.VISIBLE);
                iv_avatar.setVisibility(View.VISIBLE);
                iv_avatar.setImageDrawable(new ColorDrawable(mFill));

                final StringBuffer result = new StringBuffer();
                if (!TextUtils.isEmpty(mText)) {
                    char c = mText.charAt(0);
                    //首字符为字母时取大写首字母加第二个字符,否则取最后两个字符
                    if (c >= 65 && c <= 122) {
                        c = charToUpperCase(c);
                        result.append(c);
                        if (mText.length() >= 2) {
                            result.append(mText.charAt(1));
                        }
                    } else {
                        if (mText.length() >= 3) {
                            result.append(mText.substring(mText.length() - 2, mText.length()));
                        } else {
                            result.append(mText);
                        }
                    }
                }
                tv_avatar.setText(result.toString());
                // Applies mTextSize, so a size set through initAvatarWithSize shows on this
                // branch.
                tv_avatar.setTextSize(mTextSize);
            }
    }

    /**
     * The text is taken out of the layout and only the drawable resource is shown.
     */
    public void initAvatar(@DrawableRes int resId) {
        tv_avatar.setVisibility(View.GONE);
        iv_avatar.setVisibility(View.VISIBLE);
        iv_avatar.setImageResource(resId);
    }

    public void initAvatar(Bitmap bitmap){
        tv_avatar.setVisibility(View.GONE);
        iv_avatar.setVisibility(View.VISIBLE);
        iv_avatar.setImageBitmap(bitmap);
    }

    /**
     * Returns the inner circle view; changes made to it directly bypass the visibility switching
     * done in this class.
     */
    public ImageView getImageView(){
        return iv_avatar;
    }

    private char charToUpperCase(char c) {
        // Only 'a' to 'z' (97 to 122) are shifted down by 32 to their capitals, so 'a' becomes 'A'
        // (65); the symbols 91 to 96 pass through unchanged.
        if (c <= 122 && c >= 97) {
            c -= 32;
        }
        return c;
    }
}

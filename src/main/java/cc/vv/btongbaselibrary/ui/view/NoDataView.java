/*
 * Placeholder overlay that fills its parent with an icon, a message and an optional reload button
 * for empty or failed states. The layout is inflated once in the constructor; the XML attributes
 * set the background and whether the reload button shows, and the view starts in TYPE_NO_DATA.
 * showType switches to another preset icon and text and makes the overlay visible, and becoming
 * visible always brings it in front of its siblings. Tapping reload hides the overlay and then
 * calls the registered ReloadInterface; with no interface registered the tap does nothing.
 */
package cc.vv.btongbaselibrary.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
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

public class NoDataView extends RelativeLayout {
    private ImageView iv_noData;
    private TextView tv_noData;
    private TextView tv_reload;
    private Drawable backgroundDrawable;//背景图片

    /**
     * Reload button visibility; hidden uses INVISIBLE, so the button still takes up its layout
     * space.
     */
    private boolean isShowBtn=false;//是否展示错误后的点击事件
    /**
     * Read at click time, so it can be set or replaced at any point after construction.
     */
    ReloadInterface reloadInterface =null;
    /**
     * Preset applied at inflation and replaced by each showType call.
     */
    private TYPE mDefType = TYPE.TYPE_NO_DATA;

    private Context context;
    private RelativeLayout rl_vn_bg;

    /**
     * Each preset pairs an image resource with a string resource.
     */
    public enum TYPE{
        TYPE_NO_DATA(R.mipmap.iconfont_default_shuju,R.string.str_no_data),
        TYPE_NO_COMMENT(R.mipmap.iconfont_default_pinglun,R.string.str_no_comment),
        TYPE_NO_LISTDATA(R.mipmap.iconfont_default_list,R.string.str_no_listdata),
        TYPE_NO_NET(R.mipmap.iconfont_default_net,R.string.str_no_net),
        TYPE_NO_NOTICE(R.mipmap.iconfont_default_gonggao,R.string.str_no_notice),
        TYPE_NO_CONTACT(R.mipmap.iconfont_default_mail,R.string.str_no_contact),
        TYPE_NO_SEARCH(R.mipmap.iconfont_default_search,R.string.str_no_search),
        TYPE_NO_CHAT_MESSAGE(R.mipmap.iconfont_default_message,R.string.str_no_message);

        public int drawableRes;
        public int txtRes;

        private TYPE(int drawableRes,int txtRes){
            this.drawableRes=drawableRes;
            this.txtRes=txtRes;
        }
    }

    public interface ReloadInterface{
         void reloadOnClick();
    }

    public NoDataView(Context context) {
        this(context,null);
    }

    public NoDataView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public NoDataView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(attrs,defStyleAttr);
        initViewEvent();

    }
    private void initView(AttributeSet attrs, int defStyleAttr) {
        if(context == null)
            return;

        // Default white background, used unless the ndv_background_drawable attribute is present.
        backgroundDrawable = new ColorDrawable(context.getResources().getColor(R.color.color_FFFFFF));

        // Inflated without a parent and added below with MATCH_PARENT on both axes, so the overlay
        // covers this layout fully.
        View view = LayoutInflater.from(context).inflate(R.layout.view_nodata,null);
        if(view!=null){
            iv_noData = (ImageView) view.findViewById(R.id.iv_noData);
            tv_noData = (TextView) view.findViewById(R.id.tv_noData);
            tv_reload = (TextView) view.findViewById(R.id.tv_reload);
            rl_vn_bg= (RelativeLayout) view.findViewById(R.id.rl_vn_bg);

            // defStyleAttr is passed through so a theme style can also supply the two attributes.
            TypedArray appearance = context.obtainStyledAttributes(attrs,R.styleable.NoDataView,defStyleAttr,0);
            if (appearance.hasValue(R.styleable.NoDataView_ndv_background_drawable)) {
                backgroundDrawable = appearance.getDrawable(R.styleable.NoDataView_ndv_background_drawable);
            }
            isShowBtn = appearance.getBoolean(R.styleable.NoDataView_ndv_isShowBtn, isShowBtn);
            if(backgroundDrawable !=null){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rl_vn_bg.setBackground(backgroundDrawable);
                } else {
                    rl_vn_bg.setBackgroundDrawable(backgroundDrawable);
                }
            }
            if(isShowBtn){
                tv_reload.setVisibility(VISIBLE);
            }else{
                tv_reload.setVisibility(INVISIBLE);
            }
            // Recycled once both attributes are read; the TypedArray must not be used afterwards.
            appearance.recycle();

            if(mDefType != null){
                iv_noData.setImageResource(mDefType.drawableRes);
                tv_noData.setText(mDefType.txtRes);
            }

            // 拦截点击，避免穿透到下层视图
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {


                }
            });
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void initViewEvent(){
        if(tv_reload==null) return;
        // Called from the constructor and again from setEventInterface; each call just replaces
        // the same listener, which reads the current interface at click time.
        tv_reload.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if(reloadInterface!=null){
                    // Hides the overlay before the callback, so a callback that shows it again
                    // through showType is not undone.
                    close();
                    reloadInterface.reloadOnClick();
                }

            }
        });
    }

    public void setLoadTextColor(int textColor){
        if(tv_reload==null) return;
        tv_reload.setTextColor(textColor);
    }
    public void setLoadTextSize(int textSize){
        if(tv_reload==null) return;
        tv_reload.setTextSize(textSize);
    }

    public void setLoadTextBackground(int resid){
        if(tv_reload==null || context ==null){
            return;
        }
        tv_reload.setBackgroundResource(resid);
    }

    public void setLoadText(String text){
        // Has no null guard, unlike the other setters.
        tv_reload.setText(text);
    }

    public void setImageResource(int resid){
        if(iv_noData==null) return;
        iv_noData.setImageResource(resid);
    }

    public void setPictureWidthAndHeight(int dpw,int dph){
        if(iv_noData==null) return;
        ViewGroup.LayoutParams layoutParams = iv_noData.getLayoutParams();
        // Arguments are in dp and converted to pixels before they are applied.
        int w = LKScreenUtil.dp2px(dpw);//dp转像素
        int h = LKScreenUtil.dp2px(dph);
        layoutParams.width = w;
        layoutParams.height = h;
        iv_noData.setLayoutParams(layoutParams);
    }

    public void setTextContent(String content){
        if(tv_noData == null)
            return;
        // Empty or null text removes the message row entirely instead of showing a blank line.
        if(TextUtils.isEmpty(content)) {
            tv_noData.setVisibility(GONE);
        }else{
            tv_noData.setText(content);
            tv_noData.setVisibility(VISIBLE);
        }
    }

    public void setTextColor(int color){
        if(tv_noData==null) return;
        tv_noData.setTextColor(color);

    }

    public void setTextSize(int sp){
        if(tv_noData==null) return;
        // TextView.setTextSize(float) treats the value as sp.
        tv_noData.setTextSize(sp);
    }

    public void setPictureVisible(int visible){
        iv_noData.setVisibility(visible);
    }


    public void setEventInterface(ReloadInterface reloadInterface) {
        this.reloadInterface = reloadInterface;

        initViewEvent();
    }

    public void close(){
        setVisibility(GONE);
    }

    /**
     * 显示固定种类的无数据类型
     * */
    public void showType (TYPE type){
        // A null type changes nothing, including visibility.
        if(type != null){
            if(getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            mDefType = type;
            iv_noData.setImageResource(mDefType.drawableRes);
            tv_noData.setText(mDefType.txtRes);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == VISIBLE) {
            bringToFront();
        }
    }

    public void setReloadShow(boolean b){
        if(tv_reload==null) return;
        isShowBtn = b;
        if(isShowBtn){
            tv_reload.setVisibility(VISIBLE);
        }else{
            tv_reload.setVisibility(INVISIBLE);
        }

    }

}

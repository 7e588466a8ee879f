/*
 * Shows a list of remote images in a ViewPager that can be swiped left or right without reaching
 * an end, with optional indicator dots and automatic paging. For two or more images the adapter
 * reports Integer.MAX_VALUE pages, and calculatePosition maps each page to an image. Calls must
 * come in a fixed order: initWHPercentage sizes the pager, initImgData installs the data and
 * adapter, and initIndicatorView builds the dots, registers the page listener and starts a
 * MyHandler that advances one page after five seconds. The handler and the listener keep the loop
 * going: each message moves the pager, and each return to the idle scroll state posts the next
 * message.
 */
package cc.vv.btongbaselibrary.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import cc.vv.btongbaselibrary.R;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lklibrary.log.LogOperate;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 图片轮播广告页
 */
public class ImgBannerView extends RelativeLayout {

    private Context mContext;

    private ViewPager vp_imgBanner;//ViewPager

    private LinearLayout ll_imgBanner;//展示图片指针

    //数据源
    private ArrayList<String> mImgPaths;
    private ImgBannerClickInter mInter;
    /**
     * Pager height in pixels. It stays 0 until initWHPercentage runs, and initImgData treats 0 as
     * a sign that this call has not happened yet.
     */
    private int mVpHeight = 0;
    /**
     * Indicator size and spacing are in dp; they are turned into pixels when the dots are built.
     */
    private int mImgIndicatorWH = 10;//图片指针大小
    private int mImgIndicatorSpace = 10;//图片指针边距
    /**
     * Resource IDs, where -1 means not set; only a positive placeholder ID is passed to the image
     * loader.
     */
    private int mDefImgID = -1;
    private int mDefIndicatorImgID = -1;
    private int mSelectedIndicatorImgID = -1;
    private Handler mHandler;

    /**
     * The only message code the handler acts on, so removeMessages can cancel exactly the pending
     * auto-advance.
     */
    private final int HANDLER_WHAT = 101;
    /**
     * Delay between automatic page advances, in milliseconds.
     */
    private final long TIME_SPACE = 5000;

    public ImgBannerView(Context context) {
        this(context, null);
    }

    public ImgBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_banner_img, null);
        addView(view);

        //初始化ViewPager
        vp_imgBanner = (ViewPager) view.findViewById(R.id.vp_ibv_imgBanner);

        //初始化指针载体
        ll_imgBanner = (LinearLayout) view.findViewById(R.id.ll_ibv_imgBanner);
    }

    /**
     * Static, with only a weak reference to the view, so a queued delayed message does not keep
     * the banner alive; once the view is collected the message is ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ImgBannerView> weakReference;

        public MyHandler(ImgBannerView imgBannerView) {
            weakReference = new WeakReference<>(imgBannerView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            // Moves one page forward with a smooth scroll. The next message is not posted here:
            // the page listener posts it when scrolling comes back to idle.
            weakReference.get().vp_imgBanner.setCurrentItem(weakReference.get().vp_imgBanner.getCurrentItem() + 1);
        }
    }

    /**
     * 1.设置广告页的宽高比,广告页的宽与手机屏幕的宽度等宽,高按照设置宽高比计算
     * 2.必须调用其他函数之前调用,前面一般加上->new ImgBannerView(mContext).initWHPercentage(...)
     * 3.默认占位图要在此方法传入才会生效.为后面给default_img传值
     *
     * @param widthPercent  广告图宽的比例
     * @param heightPercent 广告图高比例
     * @param default_img   默认占位图
     */
    public ImgBannerView initWHPercentage(int widthPercent, int heightPercent, int default_img) {
        // Values below 1 are raised to 1, so the division below is never by zero.
        if (default_img > 0) {
            mDefImgID = default_img;
        }
        if (widthPercent < 1) {
            widthPercent = 1;
        }
        if (heightPercent < 1) {
            heightPercent = 1;
        }
        int screenWidth = LKScreenUtil.getScreenWidth();

        // Integer math: a 1080 px wide screen at 16:9 gives 1080 * 9 / 16 = 607 px, and the .5 is
        // dropped.
        mVpHeight = (screenWidth * heightPercent) / widthPercent;

        ViewGroup.LayoutParams params = vp_imgBanner.getLayoutParams();
        params.width = screenWidth;
        params.height = mVpHeight;
        vp_imgBanner.setLayoutParams(params);
        return this;
    }

    /**
     * .初始化Banner数据源
     *
     * @param paths    传入轮播图数据源,不允许null值,size==0,则隐藏Banner
     * @param listener 轮播图轮播图点击监听
     */
    public ImgBannerView initImgData(ArrayList<String> paths, ImgBannerClickInter listener) {
        if (mVpHeight == 0) {
            throw new IllegalStateException("initImgData()必须再函数initWHPercentage()之后调用");
        }
        if (paths == null) {
            throw new IllegalStateException("Banner数据源为null");
        }
        // An empty list only hides the whole banner. mImgPaths keeps what it held before, so a
        // later initIndicatorView sees that older list or null.
        if (paths.size() == 0) {
            this.setVisibility(View.GONE);
            return this;
        }

        mImgPaths = paths;
        mInter = listener;
        // The adapter is cleared before the new one is installed, so the pager drops the pages
        // built from the previous list.
        vp_imgBanner.setAdapter(null);
        vp_imgBanner.setAdapter(new ImgPagerAdapter());
        return this;
    }

    /**
     * 初始化指针View
     * 指针默认前面有个10dp的间隙
     *
     * @param DefIndicatorImgID      指针默认状态图片
     * @param SelectedIndicatorImgID 指针选中状态图片
     * @param mImgIndicatorWH        指针宽高(dp)
     * @param mImgIndicatorSpace     指针距离
     */
    @SuppressLint("NewApi")
    public ImgBannerView initIndicatorView(int DefIndicatorImgID, int SelectedIndicatorImgID
            , int mImgIndicatorWH, int mImgIndicatorSpace) {
        // With no data or a single image there is nothing to cycle: the dots are removed and no
        // handler is started, so the banner stays still.
        if (mImgPaths == null || mImgPaths.size() == 1) {
            ll_imgBanner.removeAllViews();
            return this;
        }

        if (vp_imgBanner.getAdapter() == null) {
            throw new IllegalStateException("initPostionView()必须再函数initImgData()之后调用");
        }

        // Resource IDs are positive, so anything below 1 is rejected.
        if (DefIndicatorImgID < 1 || SelectedIndicatorImgID < 1) {
            throw new IllegalStateException("无效的指示器状态图片");
        }

        this.mDefIndicatorImgID = DefIndicatorImgID;
        this.mSelectedIndicatorImgID = SelectedIndicatorImgID;
        if (mImgIndicatorWH > 0) {
            this.mImgIndicatorWH = mImgIndicatorWH;
        }
        if (mImgIndicatorSpace > 0) {
            this.mImgIndicatorSpace = mImgIndicatorSpace;
        }
        ll_imgBanner.removeAllViews();
        //指针布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LKScreenUtil.dp2px(this.mImgIndicatorWH)
                , LKScreenUtil.dp2px(this.mImgIndicatorWH));
        params.setMarginStart(LKScreenUtil.dp2px(this.mImgIndicatorSpace));
        //设置当前item,此保证在无数张图片的前提下左滑
        vp_imgBanner.setCurrentItem(mImgPaths.size() * 100);
        //初始化当前实际位置
        int actualPosition = calculatePosition(vp_imgBanner.getCurrentItem());

        // One dot is built per image, in list order, so child i of the row always stands for image
        // i; initIndicatorViewState relies on this.
        for (int i = 0; i < mImgPaths.size(); i++) {
            ImageView imgIndicator = new ImageView(mContext);
            imgIndicator.setLayoutParams(params);
            if (i == actualPosition) {
                imgIndicator.setImageResource(SelectedIndicatorImgID);
            } else {
                imgIndicator.setImageResource(DefIndicatorImgID);
            }
            ll_imgBanner.addView(imgIndicator);
        }

        // The listener reads mHandler only when a page event fires, and the handler is assigned on
        // the next line, before this method returns.
        initPageChangeListener();
        mHandler = new MyHandler(this);
        // The first automatic advance comes five seconds after the dots are set up.
        mHandler.sendEmptyMessageDelayed(HANDLER_WHAT, TIME_SPACE);
        return this;
    }

    /**
     * 清空消息队列
     */
    public void clearMsg() {
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_WHAT);
        }
    }

    /**
     * 重新开始轮播
     */
    public void startImgBanner() {
        if (mHandler != null) {
            // Each call queues one more delayed advance; clearMsg removes all of the queued ones.
            mHandler.sendEmptyMessageDelayed(HANDLER_WHAT, TIME_SPACE);
        }
    }

    /**
     * 监听VP移动改变指针
     */
    private void initPageChangeListener() {
        // Every animated page change of this pager now takes 800 ms, the automatic ones included.
        setAutoScrollDurationTime(800);
        vp_imgBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                initIndicatorViewState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //闲置状态继续轮询,否则就停止轮询
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mHandler.sendEmptyMessageDelayed(HANDLER_WHAT, TIME_SPACE);
                } else {
                    mHandler.removeMessages(HANDLER_WHAT);
                }
            }
        });
    }

    /**
     * 根据position来更新指针View状态
     *
     * @param position 不算余数后的正常值
     */
    private void initIndicatorViewState(int position) {
        int actualPosition = calculatePosition(position);
        // Assumes the row holds exactly one dot per image, as built in initIndicatorView.
        for (int i = 0; i < mImgPaths.size(); i++) {
            ImageView imageView = (ImageView) ll_imgBanner.getChildAt(i);
            if (actualPosition == i) {
                imageView.setImageResource(mSelectedIndicatorImgID);
            } else {
                imageView.setImageResource(mDefIndicatorImgID);
            }
        }
    }

    /**
     * 按数据源长度取余计算实际位置,余数为负时加上数据源长度
     */
    private int calculatePosition(int position) {
        // Java's % keeps the sign of the dividend, so a negative position gives a negative
        // remainder: -1 % 4 = -1, then -1 + 4 = 3, which is the last image.
        int actualPosition = position % mImgPaths.size();
        if (actualPosition < 0) {
            actualPosition = actualPosition + mImgPaths.size();
        }
        return actualPosition;
    }

    /**
     * 修改ViewPager动画的切换时间
     *
     * @param time time
     */
    public void setAutoScrollDurationTime(int time) {
        try {
            // Reflection replaces ViewPager's private scroller with one that uses the same static
            // interpolator and whose startScroll ignores the requested duration in favour of time.
            // If either field cannot be found or set, the exception is only logged and the pager
            // keeps its default animation.
            Field changeScroller = ViewPager.class.getDeclaredField("mScroller");
            changeScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            Scroller changeScrollerNew = new Scroller(vp_imgBanner.getContext(), (Interpolator) sInterpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, time);
                }
            };
            changeScroller.set(vp_imgBanner, changeScrollerNew);
        } catch (Exception e) {
            LogOperate.e(e.getMessage(), e);
        }
    }

    /**
     * 轮播图轮播图点击监听
     */
    public interface ImgBannerClickInter {
        /**
         * Receives the image path and its index in the data list, not the pager position.
         */
        void bannerClickListener(String path, int pos);
    }

    /**
     * 广告图片Adapter
     */
    private class ImgPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A single image gets exactly one page, so it cannot be swiped. Otherwise the count is
            // so large that the pager does not reach an end in practice.
            if (mImgPaths.size() == 1) {
                return 1;
            }
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public RelativeLayout instantiateItem(ViewGroup container, int position) {
            // Pager positions run far beyond the list, so each one is folded back to an index:
            // position 401 with 4 images shows image 1.
            final int realPos = calculatePosition(position);

            final String path = mImgPaths.get(realPos);

            RelativeLayout relativeLayout = new RelativeLayout(mContext);
            ImageView imageView = new ImageView(mContext);
            ViewGroup.LayoutParams relParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            relativeLayout.setLayoutParams(relParams);

            //设置背景
            View overview = new View(mContext);
            overview.setLayoutParams(relParams);
            overview.setBackgroundResource(R.drawable.selector_image_bg);

            imageView.setLayoutParams(relParams);
            if (mDefImgID > 0) {
                LKImage.load().load(path).placeHolder(mDefImgID).into(imageView);
            } else {
                LKImage.load().load(path).into(imageView);
            }

            relativeLayout.addView(imageView);
            relativeLayout.addView(overview);
            container.addView(relativeLayout);
            // The listener captures the folded index, so clicks report the list position whatever
            // page number the pager used.
            initClickListener(overview, realPos);
            return relativeLayout;
        }

        private void initClickListener(View view, final int pos) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInter != null) {
                        mInter.bannerClickListener(mImgPaths.get(pos), pos);
                    }
                }
            });
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the RelativeLayout returned by instantiateItem, which isViewFromObject
            // matches by identity.
            container.removeView((View) object);
        }
    }
}

/*
 * Lets the user attach one image. Tapping the tag label opens the image gallery; the result
 * delivered to onActivityResult becomes the stored local path and is shown as a thumbnail; the
 * delete control clears it again. mAccessoryType mirrors this state, 0 with nothing attached and 1
 * with an image, and callers read it back together with the path. initData must supply the hosting
 * Activity before the tag reacts to taps, and that Activity must forward its results to
 * onActivityResult. setOnlyFinalImage shows a given image without the controls to change it.
 */
package cc.vv.btong.module.bt_dang.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.ui.view.imagepicker.ImageGalleryUtil;
import cc.vv.btongbaselibrary.util.BTRequestAndResultCodeUtil;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkimagecomponent2.LKImage;

import java.util.ArrayList;

/***
 * 附件选择控件
 */

public class DangAccessoryView extends LinearLayout {
    private View v_accessoryRoot;
    private TextView tv_accessoryTag;
    private ImageView iv_accessoryTag;
    private ImageView iv_accessoryContent;
    private View v_delete;
    private Activity mActivity;
    private int mAccessoryType = 0;                             //0:默认类型 1:图片类型
    private String mAccessoryLocationUrl = "";                  //附件本地地址路径

    public DangAccessoryView(Context context) {
        this(context, null);
    }

    public DangAccessoryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DangAccessoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated without a parent and added as the single child, then its views
        // are looked up from that root.
        View mRootView = View.inflate(context, R.layout.view_dangaccessory, null);
        addView(mRootView);
        initView(mRootView);
    }

    private void initView(View root) {
        tv_accessoryTag = (TextView) root.findViewById(R.id.tv_accessoryTag);
        iv_accessoryTag = (ImageView) root.findViewById(R.id.iv_accessoryTag);
        v_accessoryRoot = root.findViewById(R.id.v_accessoryRoot);
        iv_accessoryContent = (ImageView) root.findViewById(R.id.iv_accessoryContent);
        v_delete = root.findViewById(R.id.v_delete);
        initAction();
    }

    /**
     * 初始化动作
     */
    private void initAction() {
        inventionTag();

        // The views, path and type are reset here.
        v_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the view to its empty state, matching the initial values of the path and
                // type fields.
                mAccessoryLocationUrl = "";
                mAccessoryType = 0;
                v_accessoryRoot.setVisibility(GONE);
                tv_accessoryTag.setVisibility(VISIBLE);
                iv_accessoryTag.setImageResource(R.mipmap.icon_choose_file1);
            }
        });
    }

    /***
     * 点击标签打开相册选择图片
     */
    private void inventionTag() {
        tv_accessoryTag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before initData are ignored, since the gallery needs an Activity to start
                // from.
                if(mActivity == null) return;
                // The gallery opens only when requestSD returns true.
                if (LKPermissionUtil.getInstance().requestSD(mActivity)) {
                    // Request code 1002 must match the one checked in onActivityResult.
                    ImageGalleryUtil.openGallery(mActivity, 1002, true,1);
                }
            }
        });
    }

    public void initData(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Fragment 或者 Activit 的onActivtyResult接受数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) return;
        // Both the request code 1002 and the image selector's result code must match; any other
        // result is ignored.
        if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(
                requestCode, 1002, resultCode,
                BTResultCode.ImageSelectorActivity_RESULT_CODE)) {
            // Only the first selected path is used, so the list is expected to hold at least one
            // entry.
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            if(images != null) {
                //赋值本地路径
                mAccessoryLocationUrl = images.get(0);
                //展示内容
                v_accessoryRoot.setVisibility(VISIBLE);
                tv_accessoryTag.setVisibility(GONE);
                // The tag icon switches to its selected variant while content is shown; the delete
                // handler switches it back.
                iv_accessoryTag.setImageResource(R.mipmap.icon_choose_file);
                LKImage.load()
                        .placeHolder(R.mipmap.icon_im_image_def)
                        .error(R.mipmap.icon_im_image_def)
                        .load(mAccessoryLocationUrl).into(iv_accessoryContent);
                //设置附件类型
                mAccessoryType = 1;
            }
        }
    }

    /**
     * 获取附件类型
     */
    public int getAccessoryType() {
        return mAccessoryType;
    }

    /**
     * 获取本地图标路径
     */
    public String getAccessoryLocationUrl() {
        return mAccessoryLocationUrl;
    }

    /**
     * 设置最终附件
     */
    public void setOnlyFinalImage(String mUrl) {
        // Unlike a gallery pick, the tag and delete views are made INVISIBLE rather than GONE.
        // They keep their space but cannot be tapped, so this image cannot be replaced or removed
        // from the view.
        this.mAccessoryLocationUrl = mUrl;
        //赋值类型
        mAccessoryType = 1;
        //隐藏标签控件
        iv_accessoryTag.setVisibility(INVISIBLE);
        tv_accessoryTag.setVisibility(INVISIBLE);
        v_accessoryRoot.setVisibility(VISIBLE);
        v_delete.setVisibility(INVISIBLE);
        LKImage.load()
                .placeHolder(R.mipmap.icon_im_image_def)
                .error(R.mipmap.icon_im_image_def)
                .load(mAccessoryLocationUrl).into(iv_accessoryContent);
    }
}

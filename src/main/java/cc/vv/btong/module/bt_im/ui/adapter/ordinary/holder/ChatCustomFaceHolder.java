/*
 * Shows a custom face image message, sized from its stored dimensions to fit within fixed dp
 * limits and half the screen width. A tap opens the image preview with every type-6 message in the
 * conversation, so the user can page through them. The image URL comes from "imagePath" or, if
 * that is empty, from "url".
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.IMImagePreviewActivity;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义消息 ViewHolder
 */
public class ChatCustomFaceHolder extends ChatBaseHolder {
    private ImageView iv_receive_image, iv_send_image;
    //最大评估尺寸
    private final int mMaxWidth, mMaxHeight, mScreenHalfWidth;

    public ChatCustomFaceHolder(View view) {
        super(view);
        iv_receive_image = (ImageView) view.findViewById(R.id.iv_receive_image);
        iv_send_image = (ImageView) view.findViewById(R.id.iv_send_image);
        mMaxWidth = LKScreenUtil.dp2px(176f);
        mMaxHeight = LKScreenUtil.dp2px(240f);
        mScreenHalfWidth = LKScreenUtil.getScreenWidth() / 2;

    }

    public void initData() {
        // Missing sizes default to 300; a non-numeric value throws NumberFormatException, which is
        // not caught here.
        int imageWidth = Integer.valueOf(mIMMessage.getAttribute("imageWidth", "300"));
        int imageHeight = Integer.valueOf(mIMMessage.getAttribute("imageHeight", "300"));

        String url = mIMMessage.getAttribute("imagePath", "");
        if (TextUtils.isEmpty(url)) {
            url = mIMMessage.getAttribute("url", "");
        }

        if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {
            initImage(iv_receive_image, imageWidth, imageHeight, url);
            initClick(rl_receive_content);
        } else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {
            initImage(iv_send_image, imageWidth, imageHeight, url);
            initClick(rl_send_content);
        }
    }

    /**
     * 初始化点击事件
     */
    private void initClick(View view) {
        if (mMultipleState) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLKIMMessages == null) {
                    return;
                }
                mActivity.operateIMMessage(mIMMessage);
                List<LKIMMessage> imMessageList = new ArrayList<>();
                int currentIndex = 0;
                // Collects type "6" messages in list order and records the clicked one's position
                // among them; if it is not found the preview opens at 0. Example: types
                // [1,6,3,6,6] with the fourth message clicked give three entries and index 1.
                for (LKIMMessage imMessage : mLKIMMessages) {
                    if (TextUtils.equals("6",
                            imMessage.getAttribute("messageType", "0"))) {
                        imMessageList.add(imMessage);
                        if (imMessage.equals(mIMMessage)) {
                            currentIndex = imMessageList.size() - 1;
                        }
                    }
                }

                Intent intent = new Intent(mActivity, IMImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                // The cast holds because the list was created as an ArrayList.
                bundle.putParcelableArrayList("IM_IMMESSGES", (ArrayList<? extends Parcelable>) imMessageList);
                bundle.putInt("IM_INDEX", currentIndex);
                bundle.putString("IM_OPERATETAG", "5");
                bundle.putBoolean("IM_ISPHIZ", true);

                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
    }

    private void initImage(ImageView view, int imageWidth, int imageHeight, String url) {
        int newWidth = imageWidth;
        int newHeight = imageHeight;

        // A zero width or height falls back to the full maximum box.
        if (newWidth == 0 || newHeight == 0) {
            newWidth = mMaxWidth;
            newHeight = mMaxHeight;
        }
        // Scales by the side that overflows, keeping the aspect ratio, then re-checks the other
        // side; integer division truncates. Example with a 528x720 maximum: 600x3000 first becomes
        // 528x2640, then 144x720.
        if (newWidth > mMaxWidth) {
            newHeight = mMaxWidth * newHeight / newWidth;
            newWidth = mMaxWidth;
            //由于修改后的图片高度可能仍旧超出最大值,如3000px
            if (newHeight > mMaxHeight) {
                newWidth = mMaxHeight * newWidth / newHeight;
                newHeight = mMaxHeight;
            }
        } else if (newHeight > mMaxHeight) {
            newWidth = mMaxHeight * newWidth / newHeight;
            newHeight = mMaxHeight;
            //由于修改后的图片宽度可能仍旧超出最大值,如3000px
            if (newWidth > mMaxWidth) {
                newHeight = mMaxWidth * newHeight / newWidth;
                newWidth = mMaxWidth;
            }
        }
        //对评估好的尺寸在纠正一下
        if (newWidth > mScreenHalfWidth) {
            newHeight = mScreenHalfWidth * newHeight / newWidth;
            newWidth = mScreenHalfWidth;
            //由于修改后的图片高度可能仍旧超出最大值,如3000px
            if (newHeight > mMaxHeight) {
                newWidth = mMaxHeight * newWidth / newHeight;
                newHeight = mMaxHeight;
            }
        }
        // The cast requires the image's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        view.setLayoutParams(layoutParams);
        // With an empty URL only the size changes and no load is started.
        if (!TextUtils.isEmpty(url)) {
            LKImage.load().crossFade(300).placeHolder(R.mipmap.icon_im_image_def)
                    .error(R.mipmap.icon_im_image_def).gifRepeatCount(-1).load(url).into(view);
        }
    }

}

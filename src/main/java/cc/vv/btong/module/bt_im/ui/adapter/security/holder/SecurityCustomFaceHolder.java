/*
 * Shows custom-face images in secure chat rows. initData takes the local path, falling back to the
 * URL, sizes the ImageView on the message's side and loads the image, looping GIFs endlessly.
 * Tapping the bubble opens a preview of every messageType "6" message in the cached list, starting
 * at this one.
 */
package cc.vv.btong.module.bt_im.ui.adapter.security.holder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.IMImagePreviewActivity;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;

import java.util.ArrayList;

/**
 * 类描述：安全聊天 自定义表情
 */
public class SecurityCustomFaceHolder extends SecurityBaseHolder {

    private ImageView iv_receive_image;
    private ImageView iv_send_image;

    private final int mMaxWidth;
    private final int mMaxHeight;
    private final int mScreenHalfWidth;

    public SecurityCustomFaceHolder(View itemView) {
        super(itemView);
        iv_receive_image = (ImageView) itemView.findViewById(R.id.iv_receive_image);
        iv_send_image = (ImageView) itemView.findViewById(R.id.iv_send_image);
        mMaxWidth = LKScreenUtil.dp2px(176);
        mMaxHeight = LKScreenUtil.dp2px(240);
        mScreenHalfWidth = LKScreenUtil.getScreenWidth()/2;

    }


    /**
     * 功能：显示图片 优先使用本地路径 本地路径为空时使用网络地址
     * 参数：
     * 返回值:
     */
    public void initData() {
        // If both imagePath and url are missing, the view is still resized but nothing is loaded.
        String attribute = mIMMessage.getAttribute("imagePath", "");
        if(TextUtils.isEmpty(attribute)){
            attribute = mIMMessage.getAttribute("url", "");
        }

        if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {//对方发送
            // Missing width or height falls back to "300".
            initImage(iv_receive_image,
                    mIMMessage.getAttribute("imageWidth", "300"),
                    mIMMessage.getAttribute("imageHeight", "300"),
                    attribute);
            initClick(rl_receive_content);
        } else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {//己方发送
            initImage(iv_send_image,
                    mIMMessage.getAttribute("imageWidth", "300"),
                    mIMMessage.getAttribute("imageHeight", "300"),
                    attribute);
            initClick(rl_send_content);
        }

    }


    /**
     * 功能：点击图片 跳转到大图界面
     * 参数：
     * 返回值:
     */
    private void initClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until initCacheData has supplied the list.
                if(mLKIMMessages == null){
                    return;
                }
                // The activity is told about the message before the preview opens.
                mActivity.operateIMMessage(mIMMessage);
                int index = 0;
                ArrayList<LKIMMessage> imMessageList = new ArrayList<>();

                // Keeps only type "6" messages and records this message's position among them. For
                // example, with types 1, 6, 6 and this message third, the list has two items and
                // the index is 1. If no entry matches, the index stays 0.
                for(LKIMMessage lkimMessage : mLKIMMessages){
                    if(TextUtils.equals("6",
                            lkimMessage.getAttribute("messageType", "0"))){
                        imMessageList.add(lkimMessage);
                        if(lkimMessage.equals(mIMMessage)){
                            index = imMessageList.size() -1;
                        }
                    }
                }

                Intent intent = new Intent(mActivity, IMImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("IM_IMMESSGES", imMessageList);
                bundle.putInt("IM_INDEX", index);
                bundle.putBoolean("IM_ISPHIZ", true);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
    }


    /**
     * 功能：加载图片 & 实现图片的缩放
     * 参数：
     * 返回值:
     */
    private void initImage(ImageView imageView,String w,String h,String path){
        // IMChatService computes the size, bounded by half the screen width and half the screen
        // height, from the string width and height.
        int[] widthHeight = IMChatService.getInstance().imageWidthHeightCalculate(
                LKScreenUtil.getScreenWidth()/2,
                LKScreenUtil.getScreenHeight()/2, w, h);

        // Assumes the ImageView already has layout params.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = widthHeight[0];
        layoutParams.height = widthHeight[1];
        imageView.setLayoutParams(layoutParams);

        if(!TextUtils.isEmpty(path)){
            // The default image shows while loading and on error; -1 is passed as the GIF repeat
            // count.
            LKImage.load()
                    .crossFade(300)
                    .placeHolder(R.mipmap.icon_im_image_def)
                    .error(R.mipmap.icon_im_image_def)
                    .load(path)
                    .gifRepeatCount(-1)
                    .into(imageView);
        }
    }
}

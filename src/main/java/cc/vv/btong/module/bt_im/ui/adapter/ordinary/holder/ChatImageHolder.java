/*
 * Shows an image message in a chat row. initData reads the LKIMImageBody and picks the receive or
 * send image view by direction. initImage fits that view to the imageWidth and imageHeight
 * attributes, limited to half the screen, and loads from a URL or a file. initClick makes the
 * bubble open IMImagePreviewActivity with the list's image messages, starting at this one. Sent
 * images use the local file while it exists, and otherwise the remote URL.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.IMImagePreviewActivity;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMImageBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片项Holder
 */
public class ChatImageHolder extends ChatBaseHolder {
    private ImageView iv_receive_image, iv_send_image;

    public ChatImageHolder(View itemView) {
        super(itemView);
        iv_receive_image = itemView.findViewById(R.id.iv_receive_image);
        iv_send_image = itemView.findViewById(R.id.iv_send_image);
    }

    @Override
    public void initData() {
        // Throws ClassCastException if the message body is not an LKIMImageBody.
        final LKIMImageBody imageBody = (LKIMImageBody) mIMMessage.getLkIMBody();
        if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {
            // When the sender gave no size, "300" is used for both dimensions.
            initImage(iv_receive_image, mIMMessage.getAttribute("imageWidth", "300"), mIMMessage.getAttribute("imageHeight", "300"), imageBody.getRemoteUrl());
            initClick(rl_receive_content, imageBody.getRemoteUrl());
        } else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {
            // The source for a sent image is picked in order: no local path gives the remote URL,
            // a present local file gives its path, and a missing file gives the remote URL again.
            initImage(iv_send_image, mIMMessage.getAttribute("imageWidth", "300"), mIMMessage.getAttribute("imageHeight", "300"), TextUtils.isEmpty(imageBody.getLocalUrl()) ? imageBody.getRemoteUrl() : (new File(imageBody.getLocalUrl()).exists()) ? imageBody.getLocalUrl() : imageBody.getRemoteUrl());
            initClick(rl_send_content, imageBody.getLocalUrl());
        }
    }

    /**
     * 图片点击事件
     */
    private void initClick(View rlContext, final String remoteUrl) {
        // While multi-select is active, no listener is attached to the bubble.
        if (mMultipleState) {
            return;
        }
        rlContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the holder has no message list, the tap is ignored.
                if (mLKIMMessages == null) {
                    return;
                }
                mActivity.operateIMMessage(mIMMessage);
                int positionindex = 0;
                ArrayList<LKIMMessage> imageMessages = new ArrayList<>();
                // Builds the preview list from messages whose messageType attribute is "3",
                // keeping list order. The index is the tapped message's position among them: in
                // [A(tapped), text, B] it is 0 in [A, B]. If nothing equals mIMMessage, the index
                // defaults to 0.
                for (LKIMMessage message : mLKIMMessages) {
                    if (TextUtils.equals("3", message.getAttribute("messageType", "0"))) {
                        imageMessages.add(message);
                        if (message.equals(mIMMessage)) {
                            positionindex = imageMessages.size() - 1;
                        }
                    }
                }
                Intent imageIntent = new Intent(mActivity, IMImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("IM_IMMESSGES", imageMessages);
                bundle.putInt("IM_INDEX", positionindex);
                bundle.putString("IM_OPERATETAG", "1234");
                imageIntent.putExtras(bundle);
                mActivity.startActivity(imageIntent);
            }
        });
    }

    private void initImage(ImageView ivObj, String imageWidth, String imageHeight, String imageUrl) {
        // Bounds are half the screen in each dimension. imageWidthHeightCalculate turns them and
        // the attribute strings into {width, height}, which become the view's layout size.
        int maxWidth = LKScreenUtil.getScreenWidth() / 2;
        int maxHeight = LKScreenUtil.getScreenHeight() / 2;
        int result[] = IMChatService.getInstance().imageWidthHeightCalculate(maxWidth, maxHeight, imageWidth, imageHeight);
        // Works only when the image view sits in a RelativeLayout, because of this cast.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivObj.getLayoutParams();
        layoutParams.width = result[0];
        layoutParams.height = result[1];
        ivObj.setLayoutParams(layoutParams);
        // 加载图片
        if (!TextUtils.isEmpty(imageUrl)) {
            // URLs starting with "http" or "https" load over the network; anything else is treated
            // as a file path.
            if (imageUrl.startsWith("http")) {
                LKImage.load().crossFade(300).
                        placeHolder(R.mipmap.icon_im_image_def).error(R.mipmap.icon_im_image_def).
                        load(imageUrl).into(ivObj);
            } else {
                LKImage.load().crossFade(300).
                        placeHolder(R.mipmap.icon_im_image_def).error(R.mipmap.icon_im_image_def).
                        loadFile(imageUrl).into(ivObj);
            }
        } else {
            // With no URL, the default icon is set without a load.
            ivObj.setImageResource(R.mipmap.icon_im_image_def);
        }
    }
}

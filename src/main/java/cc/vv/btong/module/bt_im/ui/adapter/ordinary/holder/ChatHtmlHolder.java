/*
 * Binds a chat row that shows the image in the message's LKIMImageBody. initData picks the receive
 * or send image view by direction. initImage sizes that view from the imageWidth and imageHeight
 * attributes, within half the screen, and then loads the picture. initClick makes the bubble open
 * IMImagePreviewActivity over every image message in the current list, starting at the tapped one.
 * For sent messages, a local file is shown while it still exists, and otherwise the remote URL is
 * used.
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

public class ChatHtmlHolder extends ChatBaseHolder {
    private ImageView iv_receive_image, iv_send_image;

    public ChatHtmlHolder(View itemView) {
        super(itemView);
        iv_receive_image = (ImageView) itemView.findViewById(R.id.iv_receive_image);
        iv_send_image = (ImageView) itemView.findViewById(R.id.iv_send_image);
    }

    @Override
    public void initData() {
        // The cast needs the body to be an LKIMImageBody; any other body type throws
        // ClassCastException here.
        final LKIMImageBody imageBody = (LKIMImageBody) mIMMessage.getLkIMBody();
        if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {
            // Missing size attributes fall back to "300" for both width and height.
            initImage(iv_receive_image, mIMMessage.getAttribute("imageWidth", "300"), mIMMessage.getAttribute("imageHeight", "300"), imageBody.getRemoteUrl());
            initClick(rl_receive_content, imageBody.getRemoteUrl());
        } else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {
            // The source is chosen in this order: an empty local path uses the remote URL, an
            // existing local file uses its path, and a local path whose file is gone falls back to
            // the remote URL.
            initImage(iv_send_image, mIMMessage.getAttribute("imageWidth", "300"), mIMMessage.getAttribute("imageHeight", "300"), TextUtils.isEmpty(imageBody.getLocalUrl()) ? imageBody.getRemoteUrl() : (new File(imageBody.getLocalUrl()).exists()) ? imageBody.getLocalUrl() : imageBody.getRemoteUrl());

            initClick(rl_send_content, imageBody.getLocalUrl());
        }
    }

    private void initClick(View rlContext, final String remoteUrl) {
        if (mMultipleState) {
            return;
        }
        rlContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no message list attached, a tap does nothing.
                if (mLKIMMessages == null) {
                    return;
                }
                mActivity.operateIMMessage(mIMMessage);
                int positionindex = 0;
                ArrayList<LKIMMessage> imageMessages = new ArrayList<>();
                // Keeps the messages whose messageType attribute is "3", in list order, and
                // records where the tapped one lands. For [text, A, B(tapped), text, C] this gives
                // [A, B, C] and index 1. If the tapped message is not matched, the index stays 0.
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
        // The limits are half the screen size, for example 540x960 on a 1080x1920 screen. These go
        // to imageWidthHeightCalculate with the raw attribute strings, which returns the width in
        // result[0] and the height in result[1].
        int maxWidth = LKScreenUtil.getScreenWidth() / 2;
        int maxHeight = LKScreenUtil.getScreenHeight() / 2;
        int result[] = IMChatService.getInstance().imageWidthHeightCalculate(maxWidth, maxHeight, imageWidth, imageHeight);
        // The cast needs the image view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivObj.getLayoutParams();
        layoutParams.width = result[0];
        layoutParams.height = result[1];
        ivObj.setLayoutParams(layoutParams);
        // 加载图片
        if (!TextUtils.isEmpty(imageUrl)) {
            // The "http" prefix also matches "https"; any other value is loaded as a local file
            // path.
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
            // An empty URL shows the default icon directly, without going through the loader.
            ivObj.setImageResource(R.mipmap.icon_im_image_def);
        }
    }
}

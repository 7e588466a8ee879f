/*
 * Shows an image message in the file-helper chat. Its size comes from a shared calculation capped
 * at half the screen, and the picture loads from a local file or the network. A tap outside
 * multi-select opens the image preview with every type-3 message in the list, positioned at the
 * clicked one. Sent images prefer the local copy and fall back to the remote URL when the local
 * path is empty or the file is gone.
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
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.IMImagePreviewActivity;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMImageBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件助手图片消息 ViewHolder
 */
public class ChatFileHelperHolder extends ChatBaseHolder {
    private ImageView iv_receive_image, iv_send_image;

    public ChatFileHelperHolder(View view) {
        super(view);
        iv_receive_image = (ImageView) view.findViewById(R.id.iv_receive_image);
        iv_send_image = (ImageView) view.findViewById(R.id.iv_send_image);
    }

    public void initData() {
        // Assumes an image body; any other body type throws ClassCastException.
        LKIMImageBody messageBody = (LKIMImageBody) mIMMessage.getLkIMBody();
        if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {
            // Received images always load from the remote URL; width and height are passed as
            // strings, with 300 as the default.
            initImage(iv_receive_image, mIMMessage.getAttribute("imageWidth", "300"),
                    mIMMessage.getAttribute("imageHeight", "300"), messageBody.getRemoteUrl());
            initClick(rl_receive_content, messageBody.getRemoteUrl());
        } else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {
            initImage(iv_send_image, mIMMessage.getAttribute("imageWidth", "300"),
                    mIMMessage.getAttribute("imageHeight", "300"),
                    !TextUtils.isEmpty(messageBody.getLocalUrl()) && new File(messageBody.getLocalUrl()).exists() ?
                            messageBody.getLocalUrl() : messageBody.getRemoteUrl());
            //messageBody.getLocalUrl()图片被删除,就取网络地址
            initClick(rl_send_content, messageBody.getLocalUrl());
        }
    }

    /**
     * 初始化点击事件
     */
    private void initClick(View view, final String url) {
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
                // Gathers type "3" messages in conversation order and records the clicked one's
                // index among them, staying 0 if it is not found. Example: types [3,1,3] with the
                // last one clicked give two entries and index 1.
                for (LKIMMessage imMessage : mLKIMMessages) {
                    if (TextUtils.equals("3",
                            imMessage.getAttribute("messageType", "0"))) {
                        imMessageList.add(imMessage);
                        if (imMessage.equals(mIMMessage)) {
                            currentIndex = imMessageList.size() - 1;
                        }
                    }
                }

                Intent intent = new Intent(mActivity, IMImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("IM_IMMESSGES", (ArrayList<? extends Parcelable>) imMessageList);
                bundle.putInt("IM_INDEX", currentIndex);
                bundle.putString("IM_OPERATETAG", "1234");

                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
    }

    private void initImage(ImageView view, String width, String height, String url) {
        // Sizing is delegated to IMChatService with a box of half the screen width by half the
        // screen height; the result holds the width at index 0 and the height at index 1.
        int[] imageSize = IMChatService.getInstance().imageWidthHeightCalculate(LKScreenUtil.getScreenWidth() / 2,
                LKScreenUtil.getScreenHeight() / 2, width, height);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = imageSize[0];
        layoutParams.height = imageSize[1];
        view.setLayoutParams(layoutParams);
        if (!TextUtils.isEmpty(url)) {
            // Any URL starting with "http", https included, loads from the network; anything else
            // is treated as a local file path.
            if (url.startsWith("http")) {
                LKImage.load().crossFade(300).placeHolder(R.mipmap.icon_im_image_def)
                        .error(R.mipmap.icon_im_image_def).load(url).into(view);
            } else {
                LKImage.load().crossFade(300).placeHolder(R.mipmap.icon_im_image_def)
                        .error(R.mipmap.icon_im_image_def).loadFile(url).into(view);
            }

        }
    }
}

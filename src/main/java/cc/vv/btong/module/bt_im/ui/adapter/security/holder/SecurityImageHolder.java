/*
 * Binds an image message row in the security chat list. It sizes the incoming or outgoing
 * ImageView from the message's imageWidth and imageHeight attributes. It then loads the picture
 * from a network URL or a file path and makes the bubble open a preview. On a tap, the click
 * handler gathers every image message from the holder's message list in order. It passes them,
 * with the tapped one's index, to the preview screen, flagged as security content.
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
import cc.vv.lkimcomponent.lkim.bean.body.LKIMImageBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;

import java.io.File;
import java.util.ArrayList;

public class SecurityImageHolder extends SecurityBaseHolder {
	private ImageView iv_receive_image;
	private ImageView iv_send_image;

	private final int mMaxWidth;
	private final int mMaxHeight;
	private final int mScreenHalfWidth;

	public SecurityImageHolder(View itemView) {
		super(itemView);
		iv_receive_image = (ImageView) itemView.findViewById(R.id.iv_receive_image);
		iv_send_image = (ImageView) itemView.findViewById(R.id.iv_send_image);

		mMaxWidth = LKScreenUtil.dp2px(176);
		mMaxHeight = LKScreenUtil.dp2px(240);
		mScreenHalfWidth = LKScreenUtil.getScreenWidth() / 2;
	}

	@Override
	public void initData() {
		// The body must be an LKIMImageBody; any other body type throws here.
		final LKIMImageBody lkBody = (LKIMImageBody) mIMMessage.getLkIMBody();

		if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {

			// Missing size attributes both fall back to "300" before the size calculation.
			initImage(iv_receive_image, mIMMessage.getAttribute("imageWidth", "300"), mIMMessage.getAttribute("imageHeight", "300"), lkBody.getRemoteUrl());
			initClick(rl_receive_content, lkBody.getRemoteUrl());

		} else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {

			// An outgoing image shows the local file when its path is non-empty and exists on
			// disk, and the remote URL otherwise.
			initImage(iv_send_image, mIMMessage.getAttribute("imageWidth", "300"), mIMMessage.getAttribute("imageHeight", "300"), !TextUtils.isEmpty(lkBody.getLocalUrl()) && new File(lkBody.getLocalUrl()).exists() ? lkBody.getLocalUrl() : lkBody.getRemoteUrl());
			initClick(rl_send_content, lkBody.getLocalUrl());

		}
	}

	private void initClick(View view, final String url) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no message list there is nothing to page through, so the tap does nothing.
				if (mLKIMMessages == null) {
					return;
				}
				mActivity.operateIMMessage(mIMMessage);
				int selectIndex = 0;
				ArrayList<LKIMMessage> allImages = new ArrayList<>();
				for (LKIMMessage lkIMMessage : mLKIMMessages) {
					// Only messages whose messageType attribute is "3" count as images; a missing
					// attribute reads as "0" and is skipped. The index is the tapped message's
					// position in this filtered list. For example, [text, A, text, B] with a tap
					// on B gives [A, B] and index 1. If the tapped message isn't found, the index
					// stays 0.
					if (TextUtils.equals("3", lkIMMessage.getAttribute("messageType", "0"))) {
						allImages.add(lkIMMessage);
						if (lkIMMessage.equals(mIMMessage)) {
							selectIndex = allImages.size() - 1;
						}
					}
				}

				Intent intent = new Intent(mActivity, IMImagePreviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("IM_IMMESSGES", allImages);
				bundle.putInt("IM_INDEX", selectIndex);
				bundle.putBoolean("IM_SECURITY_TAG", true);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		});
	}

	private void initImage(ImageView iv, String attrWidth, String attrHeight, String fileUrl) {
		// The size limits passed in are half the screen width and height. The layout params are
		// set before loading, so the view already has its final size when the image arrives.
		int[] wh = IMChatService.getInstance().imageWidthHeightCalculate(LKScreenUtil.getScreenWidth() / 2, LKScreenUtil.getScreenHeight() / 2, attrWidth, attrHeight);
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		params.width = wh[0];
		params.height = wh[1];
		iv.setLayoutParams(params);

		// An empty URL starts no load at all. A path starting with "http" (which also covers
		// https) goes through the network loader, and anything else is read as a local file.
		if (!TextUtils.isEmpty(fileUrl)) {
			if (fileUrl.startsWith("http")) {
				LKImage.load()
						.crossFade(300)
						.placeHolder(R.mipmap.icon_im_image_def)
						.error(R.mipmap.icon_im_image_def)
						.load(fileUrl)
						.into(iv);
			} else {
				LKImage.load()
						.crossFade(300)
						.placeHolder(R.mipmap.icon_im_image_def)
						.error(R.mipmap.icon_im_image_def)
						.loadFile(fileUrl)
						.into(iv);
			}
		}
	}
}

/*
 * Binds a video message row. It scales the thumbnail size to fit within 176 by 240 dp and shows a
 * local or remote thumbnail. It also makes the bubble start playback through VideoPlayerUtils with
 * a URL chosen at bind time. Incoming videos play from the remote URL, while outgoing ones prefer
 * an existing local file.
 */
package cc.vv.btong.module.bt_im.ui.adapter.security.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.ui.baseui.base.components.videoplayer.lkmediaplayer.VideoPlayerUtils;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMVideoBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;

import java.io.File;

public class SecurityVideoHolder extends SecurityBaseHolder {
	private ImageView iv_receive_image;
	private ImageView iv_send_image;

	public SecurityVideoHolder(View itemView) {
		super(itemView);
		iv_receive_image = (ImageView) itemView.findViewById(R.id.iv_receive_image);
		iv_send_image = (ImageView) itemView.findViewById(R.id.iv_send_image);
	}

	@Override
	public void initData() {
		// The body must be an LKIMVideoBody; other body types throw here.
		final LKIMVideoBody lkBody = (LKIMVideoBody) mIMMessage.getLkIMBody();

		if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {

			initVideoInfo(lkBody, iv_receive_image);
			initClick(rl_receive_content, lkBody.getRemoteUrl());

		} else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {

			initVideoInfo(lkBody, iv_send_image);

			// Sent videos play from the local path when the file exists, otherwise from the remote url.
			initClick(rl_send_content, !TextUtils.isEmpty(lkBody.getLocalUrl()) && new File(lkBody.getLocalUrl()).exists() ? lkBody.getLocalUrl() : lkBody.getRemoteUrl());

		}
	}

	/**
	 * 初始化视频相关信息
	 *
	 * @param lkBody
	 */
	private void initVideoInfo(LKIMVideoBody lkBody, ImageView ivVideo) {

		int thumbWidth = lkBody.getThumbWidth();
		int thumbHeight = lkBody.getThumbHeight();

		final int mMaxWidth = LKScreenUtil.dp2px(176);
		final int mMaxHeight = LKScreenUtil.dp2px(240);

		// Scaling keeps the aspect ratio using integer division. With limits of, say, 176 and 240
		// px, a 400x300 thumbnail becomes 176x132. A 200x1000 one first becomes 176x880, which is
		// too tall, so it ends at 48x240. A thumbnail within both limits keeps its size.
		if (thumbWidth > mMaxWidth) {
			thumbHeight = thumbHeight * mMaxWidth / thumbWidth;
			if (thumbHeight>mMaxHeight){
				thumbWidth = mMaxWidth * mMaxHeight / thumbHeight;
				thumbHeight = mMaxHeight;
			}else {
				thumbWidth = mMaxWidth;
			}
		} else if (thumbHeight > mMaxHeight) {
			thumbWidth = thumbWidth * mMaxHeight / thumbHeight;
			if (thumbWidth>mMaxWidth){
				thumbHeight = mMaxHeight * mMaxWidth / thumbWidth;
				thumbWidth = mMaxWidth;
			}else {
				thumbHeight = mMaxHeight;
			}
		}

		ViewGroup.LayoutParams params = ivVideo.getLayoutParams();
		params.width = thumbWidth;
		params.height = thumbHeight;
		ivVideo.setLayoutParams(params);

		// 非播放状态显示视频缩略图
		if (!TextUtils.isEmpty(lkBody.getLocalThumbUrl()) && new File(lkBody.getLocalThumbUrl()).exists()) {
			LKImage.load()
					.loadFile(lkBody.getLocalThumbUrl())
					.placeHolder(R.mipmap.icon_im_image_def)
					.error(R.mipmap.icon_im_image_def)
					.into(ivVideo);
		} else {
			LKImage.load()
					.load(lkBody.getRemoteThumbUrl())
					.placeHolder(R.mipmap.icon_im_image_def)
					.error(R.mipmap.icon_im_image_def)
					.into(ivVideo);
		}
	}

	private void initClick(View view, final String url) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The URL is fixed when initData runs, so a file that appears or disappears later
				// doesn't change the choice until the row is bound again.
				VideoPlayerUtils.getInstance().playVideo(mActivity, url);
			}
		});
	}
}

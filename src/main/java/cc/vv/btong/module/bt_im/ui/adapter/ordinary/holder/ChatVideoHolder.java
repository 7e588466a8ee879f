/*
 * Binds a video message row. The thumbnail view on the matching side is sized from the video
 * body's thumb dimensions against half the screen. It is filled from the local thumbnail file when
 * that file exists, and from the remote thumbnail otherwise. Tapping the content plays the video
 * in the app's player, using the remote URL for received messages and the local path for sent
 * ones.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btongbaselibrary.ui.baseui.base.components.videoplayer.lkmediaplayer.VideoPlayerUtils;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMVideoBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;

import java.io.File;

public class ChatVideoHolder extends ChatBaseHolder {

    private ImageView iv_receive_image;
    private ImageView iv_send_image;

    public ChatVideoHolder(View v) {
        super(v);
        // 接受
        iv_receive_image = v.findViewById(R.id.iv_receive_image);
        // 自己
        iv_send_image = v.findViewById(R.id.iv_send_image);
    }

    @Override
    public void initData() {
        // The body is cast to a video body for both directions, so this holder fits only video
        // messages.
        LKIMVideoBody lkIMBody = (LKIMVideoBody) mIMMessage.getLkIMBody();
        if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {// 接受
            initVideoInfo(lkIMBody, iv_receive_image);
            initClick(rl_receive_content, lkIMBody.getRemoteUrl());
        } else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {// 自己
            initVideoInfo(lkIMBody, iv_send_image);
            initClick(rl_send_content, lkIMBody.getLocalUrl());
        }
    }

    /**
     * 初始化视频点击
     *
     * @param contentView 内容View
     */
    private void initClick(View contentView, final String url) {
        // While in multi-select mode the method returns before touching the listener, so no tap is
        // wired for this bind.
        if (mMultipleState) {// 多选状态
            return;
        }
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerUtils.getInstance().playVideo(mActivity, url);
            }
        });
    }

    /**
     * 展示视频信息
     *
     * @param lkImVideoBody 实体类
     * @param imageView     imageView
     */
    private void initVideoInfo(LKIMVideoBody lkImVideoBody, ImageView imageView) {
        // 展示图片
        int maxWidth = LKScreenUtil.getScreenWidth() / 2;
        // The size limits are half the screen; for example, 540 by 960 on a 1080x1920 screen.
        int maxHeight = LKScreenUtil.getScreenHeight() / 2;
        int[] imageWidthHeight = IMChatService.getInstance().imageWidthHeightCalculate(maxWidth, maxHeight,
                lkImVideoBody.getThumbWidth(), lkImVideoBody.getThumbHeight());
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = imageWidthHeight[0];
        layoutParams.height = imageWidthHeight[1];
        imageView.setLayoutParams(layoutParams);
        // A non-empty path can still name a file that no longer exists, so existence is checked
        // before loadFile is used. Otherwise the remote thumbnail URL is loaded with the same
        // placeholder and error icon.
        if (!TextUtils.isEmpty(lkImVideoBody.getLocalThumbUrl()) && new File(lkImVideoBody.getLocalThumbUrl()).exists()) {// 展示本地图片
            LKImage.load().loadFile(lkImVideoBody.getLocalThumbUrl())
                    .placeHolder(R.mipmap.icon_im_image_def)
                    .error(R.mipmap.icon_im_image_def)
                    .into(imageView);
        } else {
            LKImage.load()
                    .load(lkImVideoBody.getRemoteThumbUrl())
                    .placeHolder(R.mipmap.icon_im_image_def)
                    .error(R.mipmap.icon_im_image_def)
                    .into(imageView);
        }
    }

}

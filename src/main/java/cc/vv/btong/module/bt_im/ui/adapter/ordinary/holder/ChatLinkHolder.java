/*
 * Renders a shared-link card in a chat row. initData picks the receive or send avatar, title and
 * content views by direction. initLinkView fills them from the linkTitle, linkContent and linkIcon
 * attributes. initClickEvent makes the bubble open a web screen through RouterTransferCenterUtil,
 * passing the linkUrl attribute.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;

/**
 *  转发链接
 */
public class ChatLinkHolder extends ChatBaseHolder {
    private ImageView iv_receive_linkAvatar, iv_send_linkAvatar;

    private TextView tv_receive_linkTitle, tv_receive_linkContent, tv_send_linkTitle, tv_send_linkContent;

    public ChatLinkHolder(View itemView) {
        super(itemView);
        iv_receive_linkAvatar = itemView.findViewById(R.id.iv_receive_linkAvatar);
        tv_receive_linkTitle = itemView.findViewById(R.id.tv_receive_linkTitle);
        tv_receive_linkContent = itemView.findViewById(R.id.tv_receive_linkContent);
        iv_send_linkAvatar = itemView.findViewById(R.id.iv_send_linkAvatar);
        tv_send_linkTitle = itemView.findViewById(R.id.tv_send_linkTitle);
        tv_send_linkContent = itemView.findViewById(R.id.tv_send_linkContent);
    }

    @Override
    public void initData() {
        // For a direction other than RECEIVE or SEND, neither the views nor the click are set up.
        if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {
            initLinkView(iv_receive_linkAvatar, tv_receive_linkTitle, tv_receive_linkContent);
            initClickEvent(rl_receive_content);
        } else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {
            initLinkView(iv_send_linkAvatar, tv_send_linkTitle, tv_send_linkContent);
            initClickEvent(rl_send_content);
        }
    }

    /**
     * 初始化分享链接
     *
     * @param ivAvatar
     * @param tvLinkTitle
     */
    private void initLinkView(ImageView ivAvatar, TextView tvLinkTitle, TextView tvLinkContent) {
        // Missing attributes become empty strings, so the title and content show blank text.
        String linkTitle = mIMMessage.getAttribute("linkTitle", "");
        String linkContent = mIMMessage.getAttribute("linkContent", "");
        String linkIcon = mIMMessage.getAttribute("linkIcon", "");
        tvLinkTitle.setText(linkTitle);
        tvLinkContent.setText(linkContent);
        // Unlike the location holder, an empty linkIcon is not checked and is passed straight to
        // the loader.
        LKImage.load().crossFade(300).
                placeHolder(R.mipmap.icon_im_image_def).error(R.mipmap.icon_im_image_def).
                load(linkIcon).into(ivAvatar);
    }

    /**
     * 点击事件
     *
     * @param rlContext
     */
    private void initClickEvent(View rlContext) {
        // Returns before attaching a listener while multi-select is active.
        if (mMultipleState) {
            return;
        }
        rlContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // linkUrl is read when the bubble is tapped, so it comes from whichever message
                // this holder is bound to at that moment.
                String linkUrl = mIMMessage.getAttribute("linkUrl", "");
                // The target screen is named by a class-name string and resolved through the
                // router, so this module needs no direct reference to that class.
                Intent webintent = RouterTransferCenterUtil.getInstance()
                        .getRouterIntent(mActivity, "cc.vv.btong.module.bt_work.ui.activity.JobOptionNoTitleWebActivity");
                webintent.putExtra("WEB_APP_LOAD_URL", linkUrl);
                webintent.putExtra("WEB_ABOUT_LOAD_URL", 1);
                RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, webintent);
            }
        });
    }
}

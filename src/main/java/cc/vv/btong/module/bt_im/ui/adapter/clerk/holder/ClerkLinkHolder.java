/*
 * Shows a clerk link message as a title, a description and an icon, all read from the message's
 * attributes. When not in multi-select, tapping the content area opens the link's URL in a web
 * activity that is reached by class name through the router.
 */
package cc.vv.btong.module.bt_im.ui.adapter.clerk.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder.ChatBaseHolder;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.lkimagecomponent2.LKImage;

public class ClerkLinkHolder extends ChatBaseHolder {
    private ImageView iv_afhi_pictrue;//链接图标
    private TextView tv_afhi_title;//标题
    private TextView tv_afhi_dec;//内容

    public ClerkLinkHolder(View itemView) {
        super(itemView);
        tv_afhi_title = itemView.findViewById(R.id.tv_afhi_title);
        tv_afhi_dec = itemView.findViewById(R.id.tv_afhi_dec);
        iv_afhi_pictrue = itemView.findViewById(R.id.iv_afhi_pictrue);
    }

    public void initData() {
        // Each missing attribute becomes an empty string, so the text views are cleared rather
        // than left with the text of a recycled row.
        String title = mIMMessage.getAttribute("linkTitle", "");
        String content = mIMMessage.getAttribute("linkContent", "");
        String linkImg = mIMMessage.getAttribute("linkIcon", "");
        final String linkUrl = mIMMessage.getAttribute("linkUrl", "");
        tv_afhi_title.setText(title);
        tv_afhi_dec.setText(content);
        LKImage.load().load(linkImg).into(iv_afhi_pictrue);

        // In multi-select the method returns before the click listener is set, so this bind does
        // not wire the tap to open the link.
        if (mMultipleState) {
            return;
        }

        //item的点击事件
        rl_receive_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转地址
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(
                        mActivity, "cc.vv.btong.module.bt_work.ui.activity.JobOptionNoTitleWebActivity");
                // linkUrl is final so the listener can capture it; the URL and the flag 1 go to
                // the web activity as extras.
                intent.putExtra("WEB_APP_LOAD_URL", linkUrl);
                intent.putExtra("WEB_ABOUT_LOAD_URL", 1);
                RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, intent);
            }
        });
    }
}

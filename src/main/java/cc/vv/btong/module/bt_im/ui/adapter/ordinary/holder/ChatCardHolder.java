/*
 * Displays a contact-card message built from message attributes: name, position and avatar, on the
 * side that matches the message direction. Outside multi-select, a tap opens the card member's
 * contact page through the router. A missing or empty name or position falls back to the app name
 * string.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;

/**
 * 名片消息 ViewHolder
 */
public class ChatCardHolder extends ChatBaseHolder {
    private IMAvatar lav_receive_cardAvatar, lav_send_cardAvatar;
    private TextView tv_receive_cardName, tv_receive_cardPosition, tv_send_cardName, tv_send_cardPosition;

    public ChatCardHolder(View view) {
        super(view);
        lav_receive_cardAvatar = (IMAvatar) view.findViewById(R.id.lav_receive_cardAvatar);
        tv_receive_cardName = (TextView) view.findViewById(R.id.tv_receive_cardName);
        tv_receive_cardPosition = (TextView) view.findViewById(R.id.tv_receive_cardPosition);

        lav_send_cardAvatar = (IMAvatar) view.findViewById(R.id.lav_send_cardAvatar);
        tv_send_cardName = (TextView) view.findViewById(R.id.tv_send_cardName);
        tv_send_cardPosition = (TextView) view.findViewById(R.id.tv_send_cardPosition);
    }

    public void initData() {
        if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {
            initCard(lav_receive_cardAvatar, tv_receive_cardName, tv_receive_cardPosition);
            initClick(rl_receive_content);
        } else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {
            initCard(lav_send_cardAvatar, tv_send_cardName, tv_send_cardPosition);
            initClick(rl_send_content);
        }
    }

    /**
     * 初始化点击事件
     */
    private void initClick(View view) {
        // In multi-select mode the row gets no card listener here.
        if (mMultipleState) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The member id is read at tap time, not bind time; an absent or empty id makes
                // the tap do nothing.
                String cardMemberId = mIMMessage.getAttribute("cardMemberId", "");
                if (!TextUtils.isEmpty(cardMemberId)) {
                    // The target screen is addressed by class name through the router, which
                    // builds the intent; the member id travels in the "memberId" extra.
                    Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(mActivity,
                            "cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity");
                    Bundle bundle = new Bundle();
                    bundle.putString("memberId", cardMemberId);
                    intent.putExtras(bundle);
                    RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, intent);
                }
            }
        });
    }

    /**
     * 名片消息
     */
    private void initCard(IMAvatar lav_cardAvatar, TextView tv_cardName, TextView tv_cardPosition) {
        try {
            // The attribute default covers a missing key, while the emptiness checks on the next
            // lines also cover a key that is present but empty.
            String cardName = mIMMessage.getAttribute("cardName", LKStringUtil.getString(R.string.app_name));
            String cardPosition = mIMMessage.getAttribute("cardPosition", LKStringUtil.getString(R.string.app_name));
            tv_cardName.setText(TextUtils.isEmpty(cardName) ? LKStringUtil.getString(R.string.app_name) : cardName);
            tv_cardPosition.setText(TextUtils.isEmpty(cardPosition) ? LKStringUtil.getString(R.string.app_name) : cardPosition);
            // The avatar gets the raw card name, which may be empty, not the app-name fallback
            // used for the text.
            lav_cardAvatar.initAvatar(cardName, mIMMessage.getAttribute("cardImgPath", ""), 12);
        } catch (Exception e) {
            // Any failure is only logged. Views not yet set keep what they showed before, which in
            // a recycled row may be another card.
            e.printStackTrace();
        }
    }
}

/*
 * Binds a plain text message. The text body is run through the emoji parser once, and the result
 * is set on the receive or send text view according to the message direction.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;

/**
 * 文本消息
 */
public class ChatTxtHolder extends ChatBaseHolder {

    private TextView tv_receive_txt;
    private TextView tv_send_txt;

    public ChatTxtHolder(View v) {
        super(v);
        tv_receive_txt = v.findViewById(R.id.tv_receive_txt);
        tv_send_txt = v.findViewById(R.id.tv_send_txt);
    }

    @Override
    public void initData() {
        // Any failure, such as a body that is not a text body, is printed and swallowed, and both
        // text views are left unchanged.
        try {
            LKIMTxtBody lkIMBody = (LKIMTxtBody) mIMMessage.getLkIMBody();
            SpannableString spannableString = ParseEmojiOperate.getInstance().parseEmoji(lkIMBody.getMessage(), 20);
            if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {
                tv_receive_txt.setText(spannableString);
            } else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {
                tv_send_txt.setText(spannableString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Binds a plain text message. The body text is run through the emoji parser, and the result goes
 * to the incoming or outgoing TextView, chosen by message direction.
 */
package cc.vv.btong.module.bt_im.ui.adapter.security.holder;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;

public class SecurityTxtHolder extends SecurityBaseHolder {
	private TextView tv_receive_txt;
	private TextView tv_send_txt;

	public SecurityTxtHolder(View itemView) {
		super(itemView);
		tv_receive_txt = (TextView) itemView.findViewById(R.id.tv_receive_txt);
		tv_send_txt = (TextView) itemView.findViewById(R.id.tv_send_txt);
	}

	@Override
	public void initData() {
		// Any failure, such as a body that isn't an LKIMTxtBody, is printed and swallowed, so the
		// row keeps whatever text its views already had.
		try {
			LKIMTxtBody lkBody = (LKIMTxtBody) mIMMessage.getLkIMBody();
			SpannableString content = ParseEmojiOperate.getInstance().parseEmoji(lkBody.getMessage(), 20);

			// A direction other than RECEIVE or SEND sets no text.
			if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {

				tv_receive_txt.setText(content);

			} else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {

				tv_send_txt.setText(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}

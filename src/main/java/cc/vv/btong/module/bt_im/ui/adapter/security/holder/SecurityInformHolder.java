/*
 * Binds a notice row: it casts the message body to LKIMTxtBody and shows its text unchanged in a
 * single TextView, so any other body type throws on bind.
 */
package cc.vv.btong.module.bt_im.ui.adapter.security.holder;

import android.view.View;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;

public class SecurityInformHolder extends SecurityBaseHolder {
	private TextView imtv_inform;

	public SecurityInformHolder(View itemView) {
		super(itemView);
		imtv_inform = (TextView) itemView.findViewById(R.id.imtv_inform);
	}

	@Override
	public void initData() {
		LKIMTxtBody lkBody = (LKIMTxtBody) mIMMessage.getLkIMBody();
		imtv_inform.setText(lkBody.getMessage());
	}
}

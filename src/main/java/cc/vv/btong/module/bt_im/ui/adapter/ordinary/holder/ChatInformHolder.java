/*
 * Shows a system notice row: initData reads the message body as an LKIMTxtBody and puts its text
 * into imtv_inform, with no split by direction and no click handling.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder;

import android.view.View;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;

/**
 * 系统消息Holder
 */
public class ChatInformHolder extends ChatBaseHolder {
    private TextView imtv_inform;

    public ChatInformHolder(View itemView) {
        super(itemView);
        imtv_inform = (TextView) itemView.findViewById(R.id.imtv_inform);
    }

    @Override
    public void initData() {
        LKIMTxtBody txtBody = (LKIMTxtBody) mIMMessage.getLkIMBody();
        imtv_inform.setText(txtBody.getMessage());
    }
}

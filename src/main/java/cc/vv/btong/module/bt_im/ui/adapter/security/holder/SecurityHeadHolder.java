/*
 * Head row of the secure chat list; besides the base lookups, it only finds the inform text view.
 */
package cc.vv.btong.module.bt_im.ui.adapter.security.holder;

import android.view.View;
import android.widget.TextView;

import cc.vv.btong.R;

/**
 * 类描述：安全的ViewHolder 状态
 */
public class SecurityHeadHolder extends SecurityBaseHolder {

    private TextView imtv_inform;

    public SecurityHeadHolder(View itemView) {
        super(itemView);
        imtv_inform = (TextView) itemView.findViewById(R.id.imtv_inform);
    }



}

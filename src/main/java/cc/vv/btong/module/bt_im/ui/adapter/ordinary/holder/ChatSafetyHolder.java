/*
 * Adds no views or data binding beyond the base holder's constructor.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder;

import android.view.View;

/**
 * 安全警告
 */
public class ChatSafetyHolder extends ChatBaseHolder {

    public ChatSafetyHolder(View v) {
        super(v);

    }
}

/*
 * Holder for file attachment rows whose initData binds nothing, so only the base holder's setup
 * applies.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder;

import android.view.View;

/**
 * 文件附件 ViewHolder
 */
public class ChatFileHolder extends ChatBaseHolder {
    public ChatFileHolder(View view) {
        super(view);
    }

    public void initData() {

    }
}

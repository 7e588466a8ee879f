/*
 * Binds each DangMessageBean to a row of the unread dang notice list. A row shows the sender's
 * avatar and nickname, the formatted send time, and a content line chosen by the message type. The
 * divider is hidden on the first row only.
 */
package cc.vv.btong.module.bt_dang.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.bean.DangMessageBean;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btongbaselibrary.util.LKTimeUtil;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

import java.util.List;

/**
 * VV未读DANG Adapter
 **/
public class DangNoticeDangCountAdapter extends LKBaseSingleAdapter<DangMessageBean,LKBaseViewHolder> {

    public DangNoticeDangCountAdapter(int layoutResId, @Nullable List<DangMessageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, DangMessageBean item) {
        super.convert(helper, item);

        // Position 0 hides the divider and every later row shows it. Both branches set visibility,
        // so a recycled view never keeps the state of its previous row.
        helper.getView(R.id.v_noticedang_line).setVisibility(
                helper.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);

        IMAvatar avatar = helper.getView(R.id.ima_noticedang_avatar);
        helper.setText(R.id.tv_noticedang_nick,item.userNick);
        avatar.initAvatar(item.userNick,item.userAvatar);
        helper.setText(R.id.tv_noticedang_time,
                LKTimeUtil.getInstance().formatTimeA(item.sendTime));

        // Type "1" shows the text content and type "2" shows a fixed voice placeholder. Any other
        // value, null included, clears the field so a recycled row keeps no stale text.
        // TextUtils.equals accepts a null dangType without throwing.
        if (TextUtils.equals("1",item.dangType)) {
            helper.setText(R.id.tv_noticedang_content,item.sendContent);
        }else if (TextUtils.equals("2",item.dangType)) {
            helper.setText(R.id.tv_noticedang_content,"[语音]");
        }else {
            helper.setText(R.id.tv_noticedang_content,"");
        }

    }

}

/*
 * Binds each DangNoticeReplyObj to a reply notice row: the replier's avatar and nickname, the
 * update time, the dang that was replied to, and the reply text. Unlike the unread dang adapter
 * there is no type switch, and every field is written on each bind.
 */
package cc.vv.btong.module.bt_dang.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.bean.DangNoticeReplyObj;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btongbaselibrary.util.LKTimeUtil;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

import java.util.List;

/**
 * VV回复数量 Adapter
 **/
public class DangNoticeReplyCountAdapter extends LKBaseSingleAdapter<DangNoticeReplyObj,LKBaseViewHolder> {

    public DangNoticeReplyCountAdapter(int layoutResId, @Nullable List<DangNoticeReplyObj> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, DangNoticeReplyObj item) {
        super.convert(helper, item);

        // The divider is hidden at position 0 and shown everywhere else, which resets views that
        // were recycled from other positions.
        helper.getView(R.id.v_line).setVisibility(
                helper.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);

        IMAvatar avatar = helper.getView(R.id.ima_avatar);
        helper.setText(R.id.tv_nick,item.userNick);
        avatar.initAvatar(item.userNick,item.userAvatar);
        helper.setText(R.id.tv_time,LKTimeUtil.getInstance().formatTimeA(item.updateTime));
        // tv_content holds the dang that was replied to, and tv_replycontent, set on the next
        // line, holds the reply.
        helper.setText(R.id.tv_content,item.dangContent);
        helper.setText(R.id.tv_replycontent,item.content);

    }
}

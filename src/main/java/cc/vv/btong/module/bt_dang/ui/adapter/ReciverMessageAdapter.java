/*
 * Lists users who have confirmed a dang. Each row shows the nickname, a fixed confirmed label from
 * string resources, and the avatar at size 14 with the default image as fallback. The divider is
 * shown under every row except the one in the last position.
 */
package cc.vv.btong.module.bt_dang.ui.adapter;

import android.support.annotation.Nullable;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.bean.DangUserDetailBean;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import java.util.List;

public class ReciverMessageAdapter extends LKBaseSingleAdapter<DangUserDetailBean,LKBaseViewHolder> {


    public ReciverMessageAdapter(int layoutResId, @Nullable List<DangUserDetailBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, DangUserDetailBean item) {
        super.convert(helper, item);

        helper.setText(R.id.tv_irl_reciver_content,item.userNick);
        helper.setText(R.id.tv_irl_send_state, LKStringUtil.getString(R.string.dang_sured));
        LKAvatarView user_pic = (LKAvatarView) helper.getView(R.id.iv_irl_user_pic);
        user_pic.initAvatarWithSize(item.userNick,item.userAvatar,
                R.mipmap.icon_default_1_1,14);
        // The layout position is compared with getItemCount() - 1 to hide the final divider. Both
        // branches set visibility so recycled rows do not keep a hidden line.
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            helper.setVisible(R.id.view_irl_line, false);

        } else {
            helper.setVisible(R.id.view_irl_line, true);
        }

    }
}

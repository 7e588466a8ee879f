/*
 * Binds one group member per row, building the avatar from the member's nick and face URL and
 * showing the nick beside it.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary;

import android.support.annotation.Nullable;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

import java.util.List;

/**
 * 消息已读/未读成员_适配器：头像和昵称
 */
public class HaveReadMessageAdapter extends LKBaseSingleAdapter<GroupMemberObj, LKBaseViewHolder> {

    /**
     * The list may be null and is handed to the base adapter unchanged.
     */
    public HaveReadMessageAdapter(int layoutResId, @Nullable List<GroupMemberObj> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, GroupMemberObj item) {
        super.convert(helper, item);
        IMAvatar ima_avatar = helper.getView(R.id.ima_avatar);
        TextView tv_nick = helper.getView(R.id.tv_nick);
        ima_avatar.initAvatar(item.nick, item.faceUrl, 12);
        tv_nick.setText(item.nick);
    }
}

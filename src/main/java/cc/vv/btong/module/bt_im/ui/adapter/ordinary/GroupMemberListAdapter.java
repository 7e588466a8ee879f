/*
 * Binds group members into a list row showing an avatar, a nick, an owner tag and a bottom
 * divider. When multi-select display is on, each row also shows a selection mark that mirrors the
 * member's isSelected. The flag is set and read by callers and takes effect when rows are bound
 * again.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

import java.util.List;

/**
 * 群成员_适配器
 */
public class GroupMemberListAdapter extends LKBaseSingleAdapter<GroupMemberObj, LKBaseViewHolder> {
    //是否显示选项
    private boolean isShowMultiselect = false;

    public GroupMemberListAdapter(int layoutResId, @Nullable List<GroupMemberObj> list) {
        super(layoutResId, list);
    }

    /**
     * 设置多选状态
     */
    public void setShowMultiselect(boolean boo) {
        this.isShowMultiselect = boo;
    }

    /**
     * 获取多选状态
     */
    public boolean getShowMultiselect() {
        return isShowMultiselect;
    }

    @Override
    protected void convert(LKBaseViewHolder helper, GroupMemberObj item) {
        super.convert(helper, item);

        TextView tv_ownerTag = helper.getView(R.id.tv_ownerTag);
        View v_line = helper.getView(R.id.v_line);
        // An owner row shows the tag and never gets a divider, wherever it sits in the list.
        if (1 == item.isOwner) {//群主成员
            tv_ownerTag.setVisibility(View.VISIBLE);//群主标签
            v_line.setVisibility(View.GONE);//底部分割线
        } else {
            tv_ownerTag.setVisibility(View.GONE);
            //底部分割线
            if (helper.getLayoutPosition() == getItemCount() - 1) {
                v_line.setVisibility(View.GONE);
            } else {
                v_line.setVisibility(View.VISIBLE);
            }
        }
        //选择状态
        ImageView iv_tag = helper.getView(R.id.iv_tag);
        // Only the visibility and selected look are set here; selection itself lives in
        // item.isSelected.
        if (isShowMultiselect) {
            iv_tag.setVisibility(View.VISIBLE);
            iv_tag.setSelected(item.isSelected);
        } else {
            iv_tag.setVisibility(View.GONE);
        }

        IMAvatar ima_avatar = helper.getView(R.id.ima_avatar);
        TextView tv_nick = helper.getView(R.id.tv_nick);
        // The nick is passed to the avatar view as well as shown in tv_nick.
        ima_avatar.initAvatar(item.nick, item.faceUrl, 12);
        tv_nick.setText(item.nick);
    }
}

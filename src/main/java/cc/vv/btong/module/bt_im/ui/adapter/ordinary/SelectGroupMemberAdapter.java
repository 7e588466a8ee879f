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
 * 选择群成员_适配器（@成员、删除成员、成员搜索）
 */
public class SelectGroupMemberAdapter extends LKBaseSingleAdapter<GroupMemberObj, LKBaseViewHolder> {
    //是否显示选项
    private boolean isShowMultiselect = false;
    //删除成员：每行都显示选项
    private final boolean isDeleteMember;

    /**
     * @param isDeleteMember true when members are picked for removal: every row shows its
     *                       selection marker, whatever the multiselect state
     */
    public SelectGroupMemberAdapter(int layoutResId, @Nullable List<GroupMemberObj> list, boolean isDeleteMember) {
        super(layoutResId, list);
        this.isDeleteMember = isDeleteMember;
    }

    /**
     * 设置多选状态; rows show it when next bound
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
        tv_ownerTag.setVisibility(1 == item.isOwner ? View.VISIBLE : View.GONE);

        View v_line = helper.getView(R.id.v_line);
        v_line.setVisibility(helper.getLayoutPosition() == getItemCount() - 1 ? View.GONE : View.VISIBLE);

        ImageView iv_tag = helper.getView(R.id.iv_tag);
        if (isShowMultiselect || isDeleteMember) {
            iv_tag.setVisibility(View.VISIBLE);
            iv_tag.setSelected(item.isSelected);
        } else {
            iv_tag.setVisibility(View.GONE);
        }

        IMAvatar ima_avatar = helper.getView(R.id.ima_avatar);
        TextView tv_nick = helper.getView(R.id.tv_nick);
        ima_avatar.initAvatar(item.nick, item.faceUrl, 12);
        tv_nick.setText(item.nick);
    }
}

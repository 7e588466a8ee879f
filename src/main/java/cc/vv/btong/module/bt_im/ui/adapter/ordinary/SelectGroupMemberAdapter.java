package cc.vv.btong.module.bt_im.ui.adapter.ordinary;

import android.support.annotation.Nullable;
import android.view.View;

import java.util.List;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

/**
 * 选择群成员_适配器（@成员、删除成员、成员搜索）: the member rows of GroupMemberListAdapter; when members
 * are picked for removal every row shows its selection marker, whatever the multiselect state.
 */
public class SelectGroupMemberAdapter extends GroupMemberListAdapter {
    //删除成员：每行都显示选项
    private final boolean isDeleteMember;

    public SelectGroupMemberAdapter(int layoutResId, @Nullable List<GroupMemberObj> list, boolean isDeleteMember) {
        super(layoutResId, list);
        this.isDeleteMember = isDeleteMember;
    }

    @Override
    protected void convert(LKBaseViewHolder helper, GroupMemberObj item) {
        super.convert(helper, item);
        if (isDeleteMember) {
            helper.getView(R.id.iv_tag).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_tag).setSelected(item.isSelected);
        }
    }
}

/*
 * Renders group members as rows with an avatar, a nickname, an optional selection icon, and a
 * label above the row that is either the owner tag or the member's letter index. Whether a letter
 * label shows depends on the row before it in the adapter's data, so the list must already be
 * ordered with equal letters next to each other. Tapping a row flips the member's selected flag
 * and reports the change back to the hosting selection activity.
 */
package cc.vv.btong.module.bt_im.ui.adapter.selectoperate;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ui.activity.selectoperate.GroupMemberSelectActivity;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

import java.util.List;

public class GroupMemberSelectAdapter extends LKBaseSingleAdapter<GroupMemberObj, LKBaseViewHolder> {
    private GroupMemberSelectActivity mGroupMemberSelectActivity;
    /**
     * Defaults to true, so selection icons show unless setShowMultiselect(false) is called; it is
     * only read in convert, so a change shows on rows as they are bound again.
     */
    private boolean isShowSelectView = true;

    public GroupMemberSelectAdapter(GroupMemberSelectActivity context, int layoutResId, @Nullable List<GroupMemberObj> data) {
        super(layoutResId, data);
        this.mGroupMemberSelectActivity = context;

    }

    public void setShowMultiselect(boolean flag) {
        this.isShowSelectView = flag;
    }

    public boolean getShowMultiselect() {
        return isShowSelectView;
    }

    @Override
    protected void convert(LKBaseViewHolder helper, GroupMemberObj item) {
        super.convert(helper, item);
        final ImageView iv_selectState = helper.getView(R.id.iv_selectState);
        if (isShowSelectView) {
            iv_selectState.setVisibility(View.VISIBLE);
        } else {
            iv_selectState.setVisibility(View.GONE);
        }
        // Set on every bind because view holders are reused, so the icon must mirror this item's
        // flag rather than a previous row's.
        iv_selectState.setSelected(item.isSelected);
        IMAvatar ima_avatar = helper.getView(R.id.ima_avatar);
        TextView tv_nick = helper.getView(R.id.tv_nick);

        ima_avatar.initAvatar(item.nick, item.faceUrl, 12);
        tv_nick.setText(item.nick);

        TextView tv_des = helper.getView(R.id.tv_des);
        View v_line = helper.getView(R.id.v_line);
        // An isOwner value of 1 marks the group owner; the owner row always gets the owner tag and
        // no divider.
        final int isOwner = 1;
        if (isOwner == item.isOwner) {  //群主
            tv_des.setVisibility(View.VISIBLE);
            tv_des.setText("群主");
            v_line.setVisibility(View.GONE);
        } else {  //非群主
            int position = helper.getAdapterPosition();
            if (position == 0) {  //第一个非群主
                tv_des.setVisibility(View.VISIBLE);
                tv_des.setText(item.firstAlpha);
                v_line.setVisibility(View.GONE);
            } else {  //非第一个非群主
                // Example: rows owner, "A", "A", "B". Row 1 follows the owner, so it shows header
                // "A". Row 2 follows a non-owner "A", so its header is hidden and the divider
                // shows. Row 3 differs, so it shows header "B".
                try {
                    GroupMemberObj obj = mData.get(position - 1);
                    if ((isOwner != obj.isOwner)
                            && TextUtils.equals(obj.firstAlpha, item.firstAlpha)) {  //跟上一个索引相同
                        tv_des.setVisibility(View.GONE);
                        v_line.setVisibility(View.VISIBLE);
                    } else {  //跟上一个索引不相同
                        tv_des.setVisibility(View.VISIBLE);
                        tv_des.setText(item.firstAlpha);
                        v_line.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    tv_des.setVisibility(View.VISIBLE);
                    tv_des.setText(item.firstAlpha);
                    v_line.setVisibility(View.GONE);
                }
            }
        }
        initClickEvent(item, helper.getView(R.id.v_dataView), iv_selectState);
    }

    private void initClickEvent(final GroupMemberObj memberObj, View view, final ImageView iv_selectState) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the model and updates the icon in place without rebinding the row, then
                // passes the member to the activity with a fixed true argument.
                memberObj.isSelected = !memberObj.isSelected;
                iv_selectState.setSelected(memberObj.isSelected);
                if (mGroupMemberSelectActivity != null) {
                    mGroupMemberSelectActivity.itemDataChange(memberObj, true);
                }
            }
        });
    }
}

/*
 * Lists meeting members and folds long lists. A list of up to five members is shown whole. A
 * longer list shows the first four members plus an expand toggle, which is a member with no
 * passportId. A click on position four switches between that folded view and the full list, which
 * then has a collapse toggle at the same position. totalData holds the full list that each toggle
 * click edits, and it is set by setAdapterData or by the two-argument constructor.
 */
package cc.vv.btong.module_voip.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cc.vv.btong.module_organizational.ui.adapter.holder.ContactsViewHolder;
import cc.vv.btong.module_voip.R;
import cc.vv.btong.module_voip.bean.VoipDetailsObj;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class AttendMeetingsMemberAdapter extends VoIPCommonAdapter<VoipDetailsObj.DataBean.MemberBean> implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Full member list behind the folded view; after shrinkMemberList or unfoldMemberList it also
     * holds the toggle entry at BTN_INDEX.
     */
    private List<VoipDetailsObj.DataBean.MemberBean> totalData;
    /**
     * Index of the toggle row: four members are kept when folded, so the toggle is the fifth row.
     */
    private static final int BTN_INDEX = 4;
    /**
     * True while folded; flipped by each toggle click.
     */
    private boolean isShrink = true;

    public AttendMeetingsMemberAdapter(int layoutResId) {
        super(layoutResId);
        setOnItemClickListener(this);
    }

    public AttendMeetingsMemberAdapter(int layoutResId, @Nullable List<VoipDetailsObj.DataBean.MemberBean> data) {
        super(layoutResId, data);
        this.totalData = data;
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(ContactsViewHolder helper, VoipDetailsObj.DataBean.MemberBean item) {

        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(item.passportId)) {
            // 没有passportId的是“展开/收起”按钮
            helper.setVisible(R.id.iv_member_more, true);
            helper.setVisible(R.id.av_member_headIcon, false);

            // The toggle's name, set as a literal by shrinkMemberList or unfoldMemberList, is
            // compared with two string resources to pick the expand or collapse icon; a name
            // matching neither leaves the image unchanged.
            if (TextUtils.equals(item.name, mContext.getString(R.string.str_voip_item_unfold)))
                helper.setImageResource(R.id.iv_member_more, R.mipmap.icon_voip_member_unfold);
            if (TextUtils.equals(item.name, mContext.getString(R.string.str_voip_item_shrink)))
                helper.setImageResource(R.id.iv_member_more, R.mipmap.icon_voip_member_shrink);
        } else {
            helper.setVisible(R.id.iv_member_more, false);
            helper.setVisible(R.id.av_member_headIcon, true);
            helper.setAVImage(R.id.av_member_headIcon, item.name, item.avatar);
        }

        helper.setText(R.id.tv_member_name, item.name);

    }

    /**
     * 设置成员列表
     *
     * @param list
     */
    public void setAdapterData(List<VoipDetailsObj.DataBean.MemberBean> list) {
        // Example: six members → totalData holds all six, and the adapter shows members 0–3 plus
        // the expand toggle.
        if (list == null || list.size() <= 5)
            setNewData(list);
        else {
            totalData = list;
            shrinkMemberList(list);
        }
    }

    /**
     * 收缩列表数据集
     *
     * @param list
     */
    private void shrinkMemberList(List<VoipDetailsObj.DataBean.MemberBean> list) {
        // subList is a view of list, so adding the toggle to it also inserts the toggle into list
        // (totalData) at index 4; onItemClick relies on that when it removes index 4. Example:
        // seven members → list grows to eight entries, and the adapter shows five rows.
        List<VoipDetailsObj.DataBean.MemberBean> shrinkList = list.subList(0, BTN_INDEX);
        VoipDetailsObj.DataBean.MemberBean unfoldBtn = new VoipDetailsObj.DataBean.MemberBean();
        unfoldBtn.name = "展开";
        shrinkList.add(unfoldBtn);
        setNewData(shrinkList);
    }

    /**
     * 展开列表数据集
     *
     * @param list
     */
    private void unfoldMemberList(List<VoipDetailsObj.DataBean.MemberBean> list) {
        VoipDetailsObj.DataBean.MemberBean shrinkBtn = new VoipDetailsObj.DataBean.MemberBean();
        shrinkBtn.name = "收起";
        // The collapse toggle goes in at index 4, between the fourth and fifth members, so the
        // same position folds the list again.
        list.add(BTN_INDEX, shrinkBtn);
        setNewData(list);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the toggle (a member with no passportId) folds or unfolds; a fifth member shown
        // in a list of five is a plain row.
        if (position == BTN_INDEX && TextUtils.isEmpty(getItem(position).passportId)) {
            // Drops the toggle left in totalData by the previous rebuild, so only members remain
            // before the next toggle is inserted. Example: seven members → eight entries after
            // folding → seven → unfolding shows eight rows with the collapse toggle at 4.
            totalData.remove(BTN_INDEX);
            if (isShrink) {
                unfoldMemberList(totalData);
                isShrink = false;
            } else {
                shrinkMemberList(totalData);
                isShrink = true;
            }
        }
    }
}

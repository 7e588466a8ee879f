/*
 * Lists users who have not confirmed a dang. Each row shows their nickname, a remind label, their
 * avatar and, in edit mode, a checkbox for choosing whom to remind again. Check state lives in a
 * SparseArray keyed by layout position: convert seeds false on first bind, each checkbox listener
 * updates it, and callers read or replace it through the getter and setter. Edit mode only changes
 * checkbox visibility, and the stored checks persist either way.
 */
package cc.vv.btong.module.bt_dang.ui.adapter;

import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.bean.DangUserDetailBean;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.List;

public class NotReciverMessageAdapter extends LKBaseSingleAdapter<DangUserDetailBean,LKBaseViewHolder> {

    /**
     * Keys are layout positions, not user ids. A mark belongs to a row position, so it does not
     * follow its user if the list is reordered or shortened.
     */
    private SparseArray<Boolean> isCheckList = new SparseArray<>();

    private boolean isEdit;

    public NotReciverMessageAdapter(int layoutResId, @Nullable List<DangUserDetailBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, DangUserDetailBean item) {
        super.convert(helper, item);

        final int layoutPosition = helper.getLayoutPosition();
        // False is seeded for a position the first time it is bound, so the unboxing in setChecked
        // below never meets null.
        if (isCheckList.get(layoutPosition) == null) {
            isCheckList.put(layoutPosition,false);
        }

        helper.setText(R.id.tv_inr_not_reciver_content,item.userNick);
        helper.setText(R.id.tv_inr_send_state, LKStringUtil.getString(R.string.dang_send_remind));
        LKAvatarView user_pic = (LKAvatarView) helper.getView(R.id.iv_inr_user_pic);
        user_pic.initAvatarWithSize(item.userNick,item.userAvatar,
                R.mipmap.icon_default_1_1,14);
        CheckBox checkBox = helper.getView(R.id.cb_inr_agin_send);
        // Visibility is set on both branches so recycled rows match the current edit flag.
        if (isEdit) {
            checkBox.setVisibility(View.VISIBLE);
        }else {
            checkBox.setVisibility(View.GONE);
        }

        // The new listener is attached before setChecked. A recycled checkbox still carries the
        // previous row's listener, and if setChecked ran first, that listener would write this
        // row's state into the old position. In this order, the callback fired by setChecked
        // writes back to the current position.
        initListener(checkBox,layoutPosition);
        checkBox.setChecked(isCheckList.get(layoutPosition));
        // The divider is hidden only on the row whose layout position is the last index of
        // getItemCount.
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            helper.setVisible(R.id.view_inr_line, false);

        } else {
            helper.setVisible(R.id.view_inr_line, true);
        }
    }

    private void initListener(CheckBox checkBox,final int layoutPosition) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckList.put(layoutPosition,isChecked);
            }
        });
    }

    public SparseArray<Boolean> getIsCheckList() {
        return isCheckList;
    }

    /**
     * Replaces the whole map. Positions missing from the new map are seeded false when next bound.
     * Rows already on screen are not rebound by this call.
     */
    public void setIsCheckList(SparseArray<Boolean> checkList) {
        this.isCheckList = checkList;
    }

    /**
     * Only stores the flag. Checkbox visibility changes on the next bind, so the caller must
     * refresh the list.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    protected LoadMoreView getCustomLoadMoreView() {
        return super.getCustomLoadMoreView();
    }
}

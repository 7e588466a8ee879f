/*
 * A base adapter for contact rows. On every bind it first shows or hides the row's divider line,
 * then calls a convert overload that subclasses implement and that also gets the adapter position.
 * The isSelMemberList flag, fixed at construction, decides which position hides the divider.
 */
package cc.vv.btong.module_organizational.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import cc.vv.btong.module_organizational.R;
import cc.vv.btong.module_organizational.ui.adapter.holder.ContactsViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public abstract class OrgCommonAdapter<T> extends BaseQuickAdapter<T, ContactsViewHolder> {

    /**
     * Stays false for the first two constructors.
     */
    private boolean isSelMemberList = false;

    public OrgCommonAdapter(int layoutResId) {
        super(layoutResId);
    }

    public OrgCommonAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public OrgCommonAdapter(int layoutResId,boolean isSelMemberList) {
        super(layoutResId);
        this.isSelMemberList = isSelMemberList;
    }

    @Override
    protected void convert(ContactsViewHolder helper, T item) {

        //通讯录item长短线操作
        View view_divider_line = helper.getView(R.id.view_divider_line);
        // Layouts that have no view_divider_line view skip divider handling.
        if(view_divider_line != null){
            if (isSelMemberList) {
                // In this mode the divider is hidden only when the position equals the item count,
                // for example 4 with 4 items. It is never set back to visible here.
                if (helper.getAdapterPosition() == getData().size()) {
                    view_divider_line.setVisibility(View.GONE);
                }
            } else {
                // With 4 items, position 3 hides the divider and positions 0 to 2 show it. The
                // explicit VISIBLE matters because holders are recycled, so a holder once used for
                // the last row would otherwise keep its divider hidden.
                if (helper.getAdapterPosition() == getData().size() - 1) {
                    view_divider_line.setVisibility(View.GONE);
                } else {
                    view_divider_line.setVisibility(View.VISIBLE);
                }
            }
        }
        convert(helper, item, helper.getAdapterPosition());
    }

    protected abstract void convert(ContactsViewHolder helper, T item, int position);
}

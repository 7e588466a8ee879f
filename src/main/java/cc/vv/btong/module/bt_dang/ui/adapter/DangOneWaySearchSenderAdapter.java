/*
 * Lists the senders that match a search. Each row shows the sender's avatar, the nickname with the
 * search key highlighted, and a count line built from a fixed prefix, the sender's count and a
 * fixed suffix. Nothing in the bind is wrapped in a try, so an exception from the highlighter
 * reaches the caller.
 */
package cc.vv.btong.module.bt_dang.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.bean.DangSearchDangSenderObj;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btong.module_globalsearch.util.TextSpanUtil;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

import java.util.List;

/**
 * VV 搜索-某一个人发布的Dang 列表Adapter
 **/
public class DangOneWaySearchSenderAdapter extends LKBaseSingleAdapter<DangSearchDangSenderObj,LKBaseViewHolder> {

    /**
     * Holds the search key read on each bind. A null or empty key is handed on as "".
     */
    private CharSequence mSearchKey;

    public void setSearchKey(CharSequence searchKey) {
        this.mSearchKey = searchKey;
    }

    public DangOneWaySearchSenderAdapter(int layoutResId,
                                         @Nullable List<DangSearchDangSenderObj> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, DangSearchDangSenderObj item) {
        super.convert(helper, item);

        // The divider is hidden only for position 0, and visibility is set on both paths for
        // recycled views.
        helper.getView(R.id.v_line)
                .setVisibility(helper.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);

        IMAvatar userAvatar = (IMAvatar) helper.getView(R.id.ima_avatar);
        userAvatar.initAvatar(item.userNick,item.userAvatar);

        TextView tvTop = helper.getView(R.id.tv_rowTop);
        TextView tvBottom = helper.getView(R.id.tv_rowBottom);
        // Here the nickname is the highlighted text, unlike the dang search adapters, which
        // highlight the message content.
        TextSpanUtil.setSearchTextColor(item.userNick,
                TextUtils.isEmpty(mSearchKey)?"":mSearchKey.toString(),tvTop);
        // The count is concatenated between the fixed prefix and suffix. For example, a count of
        // "3" gives the prefix, 3 and the suffix in one string.
        tvBottom.setText(TextUtils.concat("共",item.count,"条DANG"));
    }
}

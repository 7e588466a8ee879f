/*
 * Renders search hits for single dangs. Each row shows the sender's avatar, the message text with
 * the current search key highlighted, and a bottom line that joins the nickname and the send time.
 * The adapter holds the key and reads it on every bind. If highlighting or time formatting throws,
 * both text rows are blanked so they keep no recycled content.
 */
package cc.vv.btong.module.bt_dang.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.bean.DangSearchDangMsgObj;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btong.module_globalsearch.util.TextSpanUtil;
import cc.vv.btongbaselibrary.util.LKTimeUtil;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

import java.util.List;

/**
 * VV 搜索-某一个人发的某条DANG Adapter
 **/
public class DangOneWaySearchDangAdapter extends LKBaseSingleAdapter<DangSearchDangMsgObj,LKBaseViewHolder> {

    /**
     * Holds the last search key. A null or empty key reaches the highlighter as "".
     */
    private CharSequence mSearchKey;

    /**
     * Only stores the key. Rows already on screen keep their old highlight until they are bound
     * again.
     */
    public void setSearchKey(CharSequence searchKey) {
        this.mSearchKey = searchKey;
    }

    public DangOneWaySearchDangAdapter(int layoutResId,
                                       @Nullable List<DangSearchDangMsgObj> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, DangSearchDangMsgObj item) {
        super.convert(helper, item);

        helper.getView(R.id.v_line)
                .setVisibility(helper.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);

        IMAvatar userAvatar = (IMAvatar) helper.getView(R.id.ima_avatar);
        userAvatar.initAvatar(item.userNick,item.userAvatar);
        try {
            TextView textView = helper.getView(R.id.tv_rowTop);
            TextSpanUtil.setSearchTextColor(item.sendContent,
                    TextUtils.isEmpty(mSearchKey)?"":mSearchKey.toString(),textView);

            // The pattern begins with two spaces and has two more between the date and the time.
            // Joined after the nickname, this gives the nickname, a gap, the date, a gap and the
            // time, with no separator needed in concat.
            String s = LKTimeUtil.getInstance().formatTime("  yyyy/MM/dd  HH:mm", item.sendTime);
            CharSequence bottom = TextUtils.concat(item.userNick,s);
            helper.setText(R.id.tv_rowBottom,bottom);
        }catch (Exception e) {
            e.printStackTrace();
            helper.setText(R.id.tv_rowTop,"");
            helper.setText(R.id.tv_rowBottom,"");
        }

    }
}

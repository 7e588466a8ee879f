/*
 * Binds StaticalMemberObj items to list rows through the LKBaseSingleAdapter base class. How a row
 * renders depends on item.getType(). Type 0 shows the nick and hides the right-hand icon. Type 1
 * shows the name with a member count and makes the right-hand icon visible.
 */
package cc.vv.btong.module_task.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.module_task.R;
import cc.vv.btong.module_task.bean.StaticalMemberObj;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

import java.util.List;

/**
 * 报告成员的adapter
 */

public class ReportMembersAdapter extends LKBaseSingleAdapter<StaticalMemberObj,LKBaseViewHolder>{
    public ReportMembersAdapter(int layoutResId, @Nullable List<StaticalMemberObj> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, StaticalMemberObj item) {
        super.convert(helper, item);
        TextView tv_rpa_memName = helper.getView(R.id.tv_rpa_memName);
        ImageView iv_rpa_rightImg = helper.getView(R.id.iv_rpa_rightImg);
        LKAvatarView av_rpa_headImg = helper.getView(R.id.av_rpa_headImg);
        // Any other type value touches none of the three views, so a reused row keeps whatever the
        // previous item set.
        if(item.getType() == 0){
            iv_rpa_rightImg.setVisibility(View.GONE);
            av_rpa_headImg.initAvatarWithSize(item.getNick(),item.getProfile(),0,14);
            tv_rpa_memName.setText(item.getNick());
        }else if (item.getType() == 1){
            iv_rpa_rightImg.setVisibility(View.VISIBLE);
            av_rpa_headImg.initAvatarWithSize(item.getName(),item.getProfile(),0,14);
            // For example, the name Sales with count 5 gives the text Sales(5人). In this branch
            // the avatar is also built from the name rather than the nick.
            tv_rpa_memName.setText(item.getName()+"("+item.getCount() + "人"+")");
        }

    }
}

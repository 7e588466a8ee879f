/*
 * Holds the four views of one chat message search row. The constructor looks them up once, so
 * MoreChatSearchAdapter.convert can write to the public fields directly.
 */
package cc.vv.btong.module_globalsearch.adapter.holder;

import android.view.View;
import android.widget.TextView;

import cc.vv.btong.module_globalsearch.R;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

public class MoreChatSearchHolder extends LKBaseViewHolder {

    public LKAvatarView av_amcsi_avatar;

    public TextView tv_amcsi_name;

    public TextView tv_amcsi_subtext;

    public TextView tv_amcsi_time;

    /**
     * The layout must contain all four ids; findViewById leaves the field null for any id it
     * lacks.
     */
    public MoreChatSearchHolder(View view) {
        super(view);

        av_amcsi_avatar = (LKAvatarView) view.findViewById(R.id.av_amcsi_avatar);
        tv_amcsi_name = (TextView) view.findViewById(R.id.tv_amcsi_name);
        tv_amcsi_subtext = (TextView) view.findViewById(R.id.tv_amcsi_subtext);
        tv_amcsi_time = (TextView) view.findViewById(R.id.tv_amcsi_time);
    }
}

/*
 * Fills a group search row with a label-based group avatar and the group name, with the search
 * string highlighted and the member count appended. It also formats the group section's footer
 * title.
 */
package cc.vv.btong.module_globalsearch.adapter.holder;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import cc.vv.btong.module_globalsearch.R;
import cc.vv.btong.module_globalsearch.bean.SearchItemBean;
import cc.vv.btong.module_globalsearch.util.TextSpanUtil;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.lkbasecomponent.util.LKStringUtil;

public class SearchGroupHolder extends BaseSearchHolder {

    public LKAvatarView av_amgi_avatar;

    public TextView tv_amgi_name;

    public SearchGroupHolder(View view) {
        super(view);

        av_amgi_avatar = (LKAvatarView) view.findViewById(R.id.av_amgi_avatar);
        tv_amgi_name = (TextView) view.findViewById(R.id.tv_amgi_name);
    }

    @Override
    public void setData(SearchItemBean item) {
        // The avatar comes from the string_im_group text with an empty image path, the same for
        // every group.
        av_amgi_avatar.initAvatarWithSize(LKStringUtil.getString(R.string.string_im_group),"", 0, 14);
        TextSpanUtil.setSearchTextColor(item.groupName, item.searchStr, tv_amgi_name);

        // Runs after the highlight so the count follows the name text; for example, a memberCount
        // of 12 appends "(12人)".
        SpannableStringBuilder builder = new SpannableStringBuilder("(" + item.memberCount + "人)");

        tv_amgi_name.append(builder);
    }

    @Override
    public <T extends SearchItemBean> String getMoreTitle(T item, int count) {

        return String.format(LKStringUtil.getString(R.string.string_search_more_group),"" + count);
    }
}

/*
 * Fills an app search row with the app's avatar and its name, with the search string highlighted
 * in the name. It also builds the footer title for the app section from a count.
 */
package cc.vv.btong.module_globalsearch.adapter.holder;

import android.view.View;
import android.widget.TextView;

import cc.vv.btong.module_globalsearch.R;
import cc.vv.btong.module_globalsearch.bean.SearchItemBean;
import cc.vv.btong.module_globalsearch.util.TextSpanUtil;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.lkbasecomponent.util.LKStringUtil;

public class SearchAppHolder extends BaseSearchHolder {

    public LKAvatarView av_asci_avatar;

    public TextView tv_asci_name;


    public SearchAppHolder(View view) {
        super(view);

        // The lookups use the av_asai_avatar and tv_asai_name ids of the app layout.
        av_asci_avatar = (LKAvatarView) view.findViewById(R.id.av_asai_avatar);
        tv_asci_name = (TextView) view.findViewById(R.id.tv_asai_name);
    }

    @Override
    public void setData(SearchItemBean item) {
        if (item == null) {
            return;
        }

        av_asci_avatar.initAvatarWithSize(item.appName, item.appLogo, 0, 14);
        TextSpanUtil.setSearchTextColor(item.appName, item.searchStr, tv_asci_name);

    }

    /**
     * The count is joined into a String before formatting, so the resource's placeholder receives
     * text.
     */
    @Override
    public <T extends SearchItemBean> String getMoreTitle(T item, int count) {

        // count is formatted into the "more apps" title.
        return String.format(LKStringUtil.getString(R.string.string_search_more_app),"" + count);
    }
}

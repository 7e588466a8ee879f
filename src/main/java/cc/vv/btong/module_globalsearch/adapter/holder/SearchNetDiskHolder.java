/*
 * Holder for a net-disk search row. The constructor looks up the avatar, name and subtext views,
 * and getMoreTitle formats the section count, as text, into the string_search_more_chat resource.
 */
package cc.vv.btong.module_globalsearch.adapter.holder;

import android.view.View;
import android.widget.TextView;

import cc.vv.btong.module_globalsearch.R;
import cc.vv.btong.module_globalsearch.bean.SearchItemBean;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.lkbasecomponent.util.LKStringUtil;

public class SearchNetDiskHolder extends BaseSearchHolder {

    public LKAvatarView av_asci_avatar;

    public TextView tv_asci_name;

    public TextView tv_asci_subtext;

    /**
     * The layout must provide av_asci_avatar, tv_asci_name and tv_asci_subtext; findViewById
     * returns null for any it lacks.
     */
    public SearchNetDiskHolder(View view) {
        super(view);

        av_asci_avatar = (LKAvatarView) view.findViewById(R.id.av_asci_avatar);
        tv_asci_name = (TextView) view.findViewById(R.id.tv_asci_name);
        tv_asci_subtext = (TextView) view.findViewById(R.id.tv_asci_subtext);
    }

    @Override
    public void setData(SearchItemBean item) {

    }

    @Override
    public <T extends SearchItemBean> String getMoreTitle(T item, int count) {
        return String.format(LKStringUtil.getString(R.string.string_search_more_chat),"" + count);
    }
}

/*
 * Fills a contact search row with the avatar, and with the name and company, each with the search
 * string highlighted. It also sets the iv_asci_phone and iv_asci_man icons, which are hidden when
 * the contact id equals the current user's id. The icons are registered for child clicks on each
 * bind, and the footer title formats the section count.
 */
package cc.vv.btong.module_globalsearch.adapter.holder;

import android.view.View;
import android.widget.TextView;

import cc.vv.btong.module_globalsearch.R;
import cc.vv.btong.module_globalsearch.bean.SearchItemBean;
import cc.vv.btong.module_globalsearch.util.TextSpanUtil;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.lkbasecomponent.util.LKStringUtil;

public class SearchContactHolder extends BaseSearchHolder {

    public LKAvatarView av_asci_avatar;

    public TextView tv_asci_name;

    public TextView tv_asci_subtext;

    public SearchContactHolder(View view) {
        super(view);

        av_asci_avatar = (LKAvatarView) view.findViewById(R.id.av_asci_avatar);
        tv_asci_name = (TextView) view.findViewById(R.id.tv_asci_name);
        tv_asci_subtext = (TextView) view.findViewById(R.id.tv_asci_subtext);
    }

    @Override
    public void setData(SearchItemBean item) {
        if (item == null) {
            return;
        }

        // No call or profile actions for the current user
        if (item.id != null && item.id.equals(UserManager.getUserId())) {
            setVisible(R.id.iv_asci_phone, false);
            setVisible(R.id.iv_asci_man, false);
        } else {
            setVisible(R.id.iv_asci_phone, true);
            setVisible(R.id.iv_asci_man, true);
        }

        // The icons are registered whether or not they are visible.
        addOnClickListener(R.id.iv_asci_phone);
        addOnClickListener(R.id.iv_asci_man);

        av_asci_avatar.initAvatarWithSize(item.contactName, item.avatar, 0, 14);
        TextSpanUtil.setSearchTextColor(item.contactName, item.searchStr, tv_asci_name);
        TextSpanUtil.setSearchTextColor(item.contactCompony, item.searchStr, tv_asci_subtext);
    }

    @Override
    public <T extends SearchItemBean> String getMoreTitle(T item, int count) {

        // count is formatted into the "more contacts" title.
        return String.format(LKStringUtil.getString(R.string.string_search_more_contact),"" + count);
    }
}

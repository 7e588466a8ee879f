/*
 * Fills a chat search row with a name, an avatar and a subtext. The subtext either counts the
 * matching messages or shows the single match with the search string highlighted. A chatType of 1
 * adds the member count to the name and uses a label-based avatar instead of the item's image.
 */
package cc.vv.btong.module_globalsearch.adapter.holder;

import android.view.View;
import android.widget.TextView;

import cc.vv.btong.module_globalsearch.R;
import cc.vv.btong.module_globalsearch.bean.SearchItemBean;
import cc.vv.btong.module_globalsearch.util.TextSpanUtil;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.lkbasecomponent.util.LKStringUtil;

public class SearchChatHolder extends BaseSearchHolder {

    public LKAvatarView av_asci_avatar;

    public TextView tv_asci_name;

    public TextView tv_asci_subtext;

    public SearchChatHolder(View view) {
        super(view);

        av_asci_avatar = (LKAvatarView) view.findViewById(R.id.av_asci_avatar);
        tv_asci_name = (TextView) view.findViewById(R.id.tv_asci_name);
        tv_asci_subtext = (TextView) view.findViewById(R.id.tv_asci_subtext);
    }

    @Override
    public void setData(SearchItemBean item) {

        String name = item.chatName;

        // Example: chatName "Team" with memberCount 8 shows "Team(8人)". The avatar is drawn from
        // the string_im_group text with an empty image path.
        if (item.chatType == 1) {
            String memberCountStr = "(" + item.memberCount + "人)";
            tv_asci_name.setText(name + memberCountStr);
            av_asci_avatar.initAvatarWithSize(LKStringUtil.getString(R.string.string_im_group),"", 0, 14);
        } else {
            tv_asci_name.setText(name);
            av_asci_avatar.initAvatarWithSize(item.chatName, item.avatar, 0, 14);
        }

        // With chatCount 3 the subtext reads "3" followed by the string_chat_count text. With 0 or
        // 1, the single matchStr is shown highlighted.
        if (item.chatCount > 1) {
            tv_asci_subtext.setText(item.chatCount + LKStringUtil.getString(R.string.string_chat_count));
        } else {
            TextSpanUtil.setSearchTextColor(item.matchStr, item.searchStr, tv_asci_subtext);
        }
    }

    @Override
    public <T extends SearchItemBean> String getMoreTitle(T item, int count) {

        // count is formatted into the "more chats" title.
        return String.format(LKStringUtil.getString(R.string.string_search_more_chat),"" + count);
    }
}

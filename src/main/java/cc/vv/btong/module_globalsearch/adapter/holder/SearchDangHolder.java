/*
 * Fills one row of the dang search section. The avatar and subtext come from dangName, and the
 * name view shows dangContent with the search string highlighted. The time view shows dangTime
 * formatted by LKTimeUtil. The footer title formats the section count into the dang resource
 * string.
 */
package cc.vv.btong.module_globalsearch.adapter.holder;

import android.view.View;
import android.widget.TextView;

import cc.vv.btong.module_globalsearch.R;
import cc.vv.btong.module_globalsearch.bean.SearchItemBean;
import cc.vv.btong.module_globalsearch.util.TextSpanUtil;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.btongbaselibrary.util.LKTimeUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;

public class SearchDangHolder extends BaseSearchHolder {

    public LKAvatarView av_asdi_avatar;

    public TextView tv_asdi_name;

    public TextView tv_asdi_subtext;

    public TextView tv_asdi_time;

    public SearchDangHolder(View view) {
        super(view);

        av_asdi_avatar = (LKAvatarView) view.findViewById(R.id.av_asdi_avatar);
        tv_asdi_name = (TextView) view.findViewById(R.id.tv_asdi_name);
        tv_asdi_subtext = (TextView) view.findViewById(R.id.tv_asdi_subtext);
        tv_asdi_time = (TextView) view.findViewById(R.id.tv_asdi_time);
    }

    @Override
    public void setData(SearchItemBean item) {
        if (item == null) {
            return;
        }

        // dangName serves both the avatar and the plain subtext, while the content goes into the
        // name view.
        av_asdi_avatar.initAvatarWithSize(item.dangName, item.avatar, 0, 14);
        TextSpanUtil.setSearchTextColor(item.dangContent, item.searchStr, tv_asdi_name);
        tv_asdi_subtext.setText(item.dangName);

        // dangTime must parse as a long. If it is null or not numeric, the error is logged and the
        // time view is cleared.
        try {
            // formatTimeD takes the parsed long. The whole call sits inside the try, so an error
            // while formatting also blanks the view.
            tv_asdi_time.setText(LKTimeUtil.getInstance().formatTimeD(Long.valueOf(item.dangTime)));
        } catch (Exception e) {
            tv_asdi_time.setText("");
            e.printStackTrace();
        }
    }

    @Override
    public <T extends SearchItemBean> String getMoreTitle(T item, int count) {

        // count is formatted into the "more" title for this type.
        return String.format(LKStringUtil.getString(R.string.string_search_more_dang),"" + count);
    }
}

/*
 * Shows contacts matched by a dialed-number search, each row with avatar, name and mobile, and
 * highlights the keyword inside the mobile through CommentUtil.getHighLightText. setSearchKeyword
 * does not notify the adapter, so a new keyword only affects rows bound afterwards.
 */
package cc.vv.btong.module_voip.adapter;

import android.support.annotation.Nullable;

import cc.vv.btong.module_organizational.ui.adapter.holder.ContactsViewHolder;
import cc.vv.btong.module_voip.R;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.util.CommentUtil;

import java.util.List;

/**
 * 搜索数字，已通讯录匹配的联系人
 */

public class VoipDialSearchAdapter extends VoIPCommonAdapter<ContactsObj> {

    /**
     * Starts empty so rows bound before any search still get a non-null keyword.
     */
    private String mSearchKeyword = "";


    public VoipDialSearchAdapter(int layoutResId) {
        super(layoutResId);
    }

    public VoipDialSearchAdapter(int layoutResId, @Nullable List<ContactsObj> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(ContactsViewHolder helper, ContactsObj item) {
        helper.setAVImage(R.id.av_contacts_item_headIcon, item.name, item.profile);
        helper.setText(R.id.tv_contacts_item_name, item.name);
        helper.setText(R.id.tv_contacts_item_mobile, CommentUtil.getHighLightText(item.mobile, mSearchKeyword));
    }

    /**
     * @param searchKeyword 被搜索到的关键字
     */
    public void setSearchKeyword(String searchKeyword) {
        mSearchKeyword = searchKeyword;
    }
}

/*
 * Shows contacts found by a search, with avatar, name, company and mobile, and highlights the
 * keyword in either the name or the mobile depending on its form. Each row has two child buttons.
 * The call button opens a three-item menu: a phone call through dialPhone, a one-to-one network
 * voice call, or a multi-person call that opens MeetingPrepareActivity with this contact. The info
 * button opens the contact's details through the router. The context is cast to Activity for the
 * menu and the calls, so the adapter must be created with an Activity.
 */
package cc.vv.btong.module_voip.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;

import cc.vv.btong.module_organizational.ui.adapter.holder.ContactsViewHolder;
import cc.vv.btong.module_voip.R;
import cc.vv.btong.module_voip.activity.MeetingPrepareActivity;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.component.service.center.voip.VoIPOperate;
import cc.vv.btongbaselibrary.ui.view.DialogListView;
import cc.vv.btongbaselibrary.util.CommentUtil;
import cc.vv.lkbasecomponent.util.LKRegexUtil;
import cc.vv.lkrouter.router.RouterActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class VoipSearchAdapter extends VoIPCommonAdapter<ContactsObj> implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Starts empty so binds before setSearchKeyword never pass a null keyword. Changing the
     * keyword does not rebind rows by itself.
     */
    private String mSearchKeyword = "";


    public VoipSearchAdapter(int layoutResId) {
        super(layoutResId);
        setOnItemChildClickListener(this);
    }

    public VoipSearchAdapter(int layoutResId, @Nullable List<ContactsObj> data) {
        super(layoutResId, data);
        setOnItemChildClickListener(this);
    }


    @Override
    protected void convert(ContactsViewHolder helper, ContactsObj item) {
        helper.setAVImage(R.id.av_contacts_item_headIcon, item.name, item.profile);
        helper.setText(R.id.tv_contacts_item_com, item.companyName);
        helper.addOnClickListener(R.id.iv_contacts_item_callOut);
        helper.addOnClickListener(R.id.iv_contacts_item_userInfo);

        // Plain text first; the keyword checks below then overwrite the name or the mobile with
        // highlighted text.
        helper.setText(R.id.tv_contacts_item_name, item.name);
        helper.setText(R.id.tv_contacts_item_mobile, item.mobile);
        // A Chinese keyword is highlighted in the name.
        if (LKRegexUtil.isZh(mSearchKeyword)) {
            helper.setText(R.id.tv_contacts_item_name, CommentUtil.getHighLightText(item.name, mSearchKeyword));
            helper.setText(R.id.tv_contacts_item_mobile, item.mobile);
        }
        // A digits-only keyword is highlighted in the mobile number.
        if (LKRegexUtil.isMatch("^[0-9]*$", mSearchKeyword)) {
            helper.setText(R.id.tv_contacts_item_name, item.name);
            helper.setText(R.id.tv_contacts_item_mobile, CommentUtil.getHighLightText(item.mobile, mSearchKeyword));
        }
    }

    /**
     * @param searchKeyword 被搜索到的关键字
     */
    public void setSearchKeyword(String searchKeyword) {
        mSearchKeyword = searchKeyword;
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The contact is read from the adapter passed in, which is this adapter as registered in
        // the constructors.
        final ContactsObj bean = ((VoipSearchAdapter) adapter).getData().get(position);

        int viewId = view.getId();
        if (viewId == R.id.iv_contacts_item_callOut) {
            //点击呼出
            showDialogMenu(bean);
        } else if (viewId == R.id.iv_contacts_item_userInfo) {
            //通讯录详情
            Intent intent2 = RouterActivity.getinstance().invok(mContext, "cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity");
            intent2.putExtra("memberId", bean.memberId);
            mContext.startActivity(intent2);
        }

    }

    private void showDialogMenu(final ContactsObj bean) {
        List<DialogListView.DialogListObj> listObjs = new ArrayList<>();
        // The ids 1 to 3 are what the switch below matches to pick the action.
        listObjs.add(new DialogListView.DialogListObj(1, mContext.getString(R.string.str_voip_normal_call)));
        listObjs.add(new DialogListView.DialogListObj(2, mContext.getString(R.string.str_voip_net_call)));
        listObjs.add(new DialogListView.DialogListObj(3, mContext.getString(R.string.str_voip_more_call2)));

        DialogListView.getInstance().initDialog((Activity) mContext, listObjs, new DialogListView.OperateInter() {
            @Override
            public void onItemClick(DialogListView.DialogListObj obj) {
                //点击呼出的弹框，跳转对应的页面
                switch (obj.type) {
                    case 1:
                        dialPhone(bean.mobile);
                        break;
                    case 2:
                        // Starts a one-to-one network voice call with the contact's passportId,
                        // name, profile and memberId.
                        VoIPOperate.callSingleAudio(bean.passportId, bean.name, bean.profile, bean.memberId, (Activity) mContext);
                        break;
                    case 3:
                        moreModeCall(bean);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * 多人呼叫
     */
    private void moreModeCall(ContactsObj bean) {
        // Wraps the single contact in an ArrayList, which putParcelableArrayListExtra needs, and
        // passes it to the meeting screen under more_contacts_key.
        List<ContactsObj> list = new ArrayList<>();
        list.add(bean);
        Intent intent = new Intent(mContext, MeetingPrepareActivity.class);
        intent.putParcelableArrayListExtra("more_contacts_key", (ArrayList<? extends Parcelable>) list);
        mContext.startActivity(intent);
    }


}

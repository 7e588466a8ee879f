/*
 * Lets the user pick members of one group from a list and returns the picked contacts to the
 * calling screen. The presenter is asked for the group's members, which land in the adapter
 * through returnGroupMember; showNoData and showRequestError show the empty or error view instead,
 * and a reload from that view queries again. The selection lives in mSelContactsList: item taps
 * and the select-all toggle change it, the adapter's convert reads it to draw each row's mark, and
 * the top bar's right button returns it. A positive mMaxMemberCount caps the selection, while zero
 * leaves it unlimited.
 */
package cc.vv.btong.module_organizational.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.module_organizational.R;
import cc.vv.btongbaselibrary.app.mvp.MvpActivity;
import cc.vv.btong.module_organizational.mvp.contract.GroupMemberContract;
import cc.vv.btong.module_organizational.mvp.presenter.GroupMemberPresenter;
import cc.vv.btong.module_organizational.ui.adapter.OrgCommonAdapter;
import cc.vv.btong.module_organizational.ui.adapter.holder.ContactsViewHolder;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupMemberActivity extends MvpActivity<GroupMemberPresenter> implements GroupMemberContract.View {

    private int mSelIndex = -1;
    /**
     * Contacts currently picked. Membership is tested and removed through the presenter's
     * isContainsObj and removeObj, not through List methods. This list is what the right button
     * returns.
     */
    private List<ContactsObj> mSelContactsList = new ArrayList<>();
    private OrgCommonAdapter<ContactsObj> mAdapter;
    private ViewHolder mViewHolder;
    /**
     * Select-all toggle state: true after the button selected everything, so the next press clears
     * instead. Item taps never change it.
     */
    private boolean isManSelAll = false;
    /**
     * Selection cap. A value of 0 or less turns off every limit check in this class.
     */
    private int mMaxMemberCount=0;
    /**
     * Group whose members are queried, both at start and on reload.
     */
    private String mGroupId;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_select_group_member;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }


    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // initAction attaches an item click listener to mAdapter, so the adapter must exist before
        // it runs.
        intAdapter();
    }

    private void intAdapter(){
        // Each row shows an avatar, a name and an always-visible mark. The mark's image depends on
        // whether the row's contact is in mSelContactsList, so any change to that list only shows
        // after the row is rebound.
        mAdapter = new OrgCommonAdapter<ContactsObj>(R.layout.adapter_contacts_item) {
            @Override
            protected void convert(ContactsViewHolder helper, ContactsObj item, int position) {

                helper.setAVImage(R.id.av_contacts_item_headIcon, item.name, item.profile);
                helper.setText(R.id.tv_contacts_item_contactName, item.name);
                helper.setVisible(R.id.iv_contacts_item_selected, true);
                //选择角标

                ImageView iv_selected = helper.getView(R.id.iv_contacts_item_selected);

                if (mPresenter.isContainsObj(mSelContactsList,item)) {
                    iv_selected.setImageResource(R.mipmap.icon_member_select);
                } else {
                    iv_selected.setImageResource(R.mipmap.icon_member_un_select);
                }

            }
        };

        //设置布局
        mViewHolder.rv_sgma_memberList.setLayoutManager(new LinearLayoutManager(this));
        mViewHolder.rv_sgma_memberList.setAdapter(mAdapter);
    }


    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // When savedInstanceState is null, none of these values are set. mMaxMemberCount then
        // stays 0, meaning no cap, and mGroupId stays null when it is passed to the query.
        if (savedInstanceState != null) {
            mMaxMemberCount = savedInstanceState.getInt("KEY_PARAM_MEMBER_MAX");
            mGroupId = savedInstanceState.getString("groupId");
            List<ContactsObj> selParcelableArrayList = savedInstanceState.getParcelableArrayList("more_contacts_key");
            // A restored non-empty selection seeds the list. Otherwise the right button text gets
            // the color used for an empty selection.
            if (selParcelableArrayList != null && selParcelableArrayList.size() > 0){
                mSelContactsList.addAll(selParcelableArrayList);
            } else {
                mViewHolder.btbv_sgma_topBar.setRightTVColor(Color.parseColor("#FBD6A0"));
            }
        }
        mPresenter.queryGroupMember(mGroupId);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        mViewHolder.btbv_sgma_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {
                // With nothing selected the tap is ignored, so the activity neither sets a result
                // nor finishes.
                if (mSelContactsList.size() > 0) {
                    Intent intent = new Intent();
                    // The cast to ArrayList holds because the field is only ever assigned an
                    // ArrayList. The extra key matches the one read back in initData.
                    intent.putParcelableArrayListExtra("more_contacts_key", (ArrayList<? extends Parcelable>) mSelContactsList);
                    setResult(BTResultCode.SelectGroupMemberActivity_RESULT_CODE, intent);
                    finish();
                }
            }
        });

        mViewHolder.ndv_sgma_noData.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                mPresenter.queryGroupMember(mGroupId);
            }
        });
        //全选
       mViewHolder.tv_sgma_allSel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The cap is checked before toggling. With a cap of 3 and 5 loaded members, the
               // press only shows a toast. With a cap of 0, or with 3 or fewer members, it
               // toggles.
               if(mMaxMemberCount>0&&mAdapter.getData().size()>mMaxMemberCount){
                   LKToastUtil.showToastShort("最多邀请19人参加哦!");
               }else{
                   contactsAllSel();
               }
           }
       });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                ContactsObj obj=mAdapter.getData().get(position);

                // Only adding is limited. With a cap of 3 and 3 already picked, tapping an
                // unselected row shows a toast and returns before the color change, row refresh
                // and count update. Removing always goes ahead.
                if (!mPresenter.isContainsObj(mSelContactsList,obj))  {
                    //判断是否超出最大值
                    if(mMaxMemberCount>0&&mMaxMemberCount<=mSelContactsList.size()){
                        LKToastUtil.showToastShort("最多邀请19人参加哦!");
                        return;
                    }
                    mSelContactsList.add(obj);//选择
                } else {
                    mPresenter.removeObj(mSelContactsList,obj);
                }
                if (mSelContactsList.size() > 0) {
                    //更新采纳按钮文字颜色
                    mViewHolder.btbv_sgma_topBar.setRightTVColor(Color.parseColor("#E95407"));
                } else {
                    mViewHolder.btbv_sgma_topBar.setRightTVColor(Color.parseColor("#FBD6A0"));
                }
                // Rebinds only the tapped row, so its mark picks up the change.
                mAdapter.notifyItemChanged(position, 0);
                updateCount();
            }
        });
    }

    @Override
    public void showNoData() {
        mViewHolder.ndv_sgma_noData.showType(NoDataView.TYPE.TYPE_NO_SEARCH);
        mViewHolder.ndv_sgma_noData.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRequestError(String errorMsg) {
        // Unlike showNoData, this also turns on the reload action, whose click queries the members
        // again.
        mViewHolder.ndv_sgma_noData.setVisibility(View.VISIBLE);
        mViewHolder.ndv_sgma_noData.showType(NoDataView.TYPE.TYPE_NO_NET);
        mViewHolder.ndv_sgma_noData.setReloadShow(true);
    }

    @Override
    protected void baseOnClick(int resourcesId) {

    }

    @Override
    public GroupMemberPresenter initPresenter() {
        return new GroupMemberPresenter();
    }

    @Override
    public void returnGroupMember(List<ContactsObj> list) {
        // Hides any earlier empty or error view and replaces all rows. Contacts already in
        // mSelContactsList stay selected; they are matched against the new rows through
        // isContainsObj.
        mViewHolder.ndv_sgma_noData.setVisibility(View.GONE);
        mViewHolder.ll_sgma_contactsLayout.setVisibility(View.VISIBLE);
        mAdapter.setNewData(list);
    }

    private void contactsAllSel() {
        // Which way it toggles depends on isManSelAll, not on the list. For example, after picking
        // 2 of 5 by hand, the first press selects all 5. A full refresh follows because every
        // row's mark may change.
        mSelIndex = -1;
        if (isManSelAll) {
            isManSelAll = false;
            mSelContactsList.clear();
            mViewHolder.btbv_sgma_topBar.setRightTVColor(Color.parseColor("#FBD6A0"));
        } else {
            isManSelAll = true;
            mSelContactsList.clear();
            mSelContactsList.addAll(mAdapter.getData());
            mViewHolder.btbv_sgma_topBar.setRightTVColor(Color.parseColor("#E95407"));
        }
        mAdapter.notifyDataSetChanged();
        updateCount();
    }

    private void updateCount() {
        // The button text is rewritten with the selected count only when a positive cap exists and
        // the count is within it. With a cap of 0 the text is never changed here.
        if(mMaxMemberCount>0&&mMaxMemberCount>=mSelContactsList.size()){
            //更新采纳按钮文字
            mViewHolder.btbv_sgma_topBar.setRightTVContent(String.format(getString(R.string.str_org_number_confirm), mSelContactsList.size()));
        }
    }

    private static class ViewHolder extends PublicViewHolder {

        private LinearLayout ll_sgma_contactsLayout;
        private BaseTopBarView btbv_sgma_topBar;

        private TextView tv_sgma_allSel;
        private RecyclerView rv_sgma_memberList;

        private cc.vv.btongbaselibrary.ui.view.NoDataView ndv_sgma_noData;
    }

}

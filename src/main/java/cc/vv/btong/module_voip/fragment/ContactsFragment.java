/*
 * Shows the company contact directory with a list of frequently used contacts, which can be tapped
 * to select or unselect people for a meeting. The presenter loads company details and the frequent
 * contacts and hands them back through getCompanyContact and returnTopContacts. The current
 * selection lives in mSelContactsList and mSelDeptList. When mMaxSelNumber is not zero, the number
 * of selected people plus the members of selected departments may not go past it. The search,
 * organisation and my-group screens are started for a result with REQUEST_CODE, and
 * onActivityResult either merges what they return or passes the chosen contacts to
 * MeetingPrepareActivity. After every change, updateMemberCount recomputes the confirm button.
 */
package cc.vv.btong.module_voip.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_organizational.bean.CompanyContactsObj;
import cc.vv.btong.module_organizational.constant.OrgKey;
import cc.vv.btong.module_organizational.mvp.MvpFragment;
import cc.vv.btong.module_organizational.mvp.contract.CompanyContactsContract;
import cc.vv.btong.module_organizational.mvp.presenter.CompanyContactsPresenter;
import cc.vv.btong.module_organizational.ui.activity.MyGroupActivity;
import cc.vv.btong.module_organizational.ui.activity.OrgSearchActivity;
import cc.vv.btong.module_organizational.ui.activity.SelectComActivity;
import cc.vv.btong.module_organizational.ui.adapter.OrgCommonAdapter;
import cc.vv.btong.module_organizational.ui.adapter.holder.ContactsViewHolder;
import cc.vv.btong.module_organizational.util.NotScrollLinearLayoutManager;
import cc.vv.btong.module_voip.R;
import cc.vv.btong.module_voip.activity.MeetingPrepareActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.contacts.DeptObj;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.EntryItemView;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkbasecomponent.util.LKActivityManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通信录首页
 */
public class ContactsFragment extends MvpFragment<CompanyContactsPresenter> implements CompanyContactsContract.View {

    /**
     * One code is shared by all three activities started for a result; onActivityResult ignores
     * other codes and tells the screens apart by the "resultType" extra.
     */
    private static final int REQUEST_CODE = 16;//请求码
    private ViewHolder mViewHolder;
    private OrgCommonAdapter<ContactsObj> mAdapter;//通讯录列表适配器
    /**
     * Holds the row a tap wants to toggle. The click listener sets it, the next bind of that row
     * in convert uses it, and convert then sets it back to -1 so later rebinds do not toggle the
     * row again.
     */
    private int mSelIndex = -1;//负一无选中角标
    /**
     * Set to 7 in initView. The value 1 returns a single contact, 2 or 7 allow multi-select, and 4
     * or 8 change the confirm label; it is also passed on as "select_type".
     */
    private int selType;
    //已选择的人员列表
    private List<ContactsObj> mSelContactsList = new ArrayList<>();
    //已选择的部门列表
    private List<DeptObj> mSelDeptList = new ArrayList<>();
    /**
     * Flips on each tap of tv_sca_allSel, so taps alternate between select all and unselect all.
     */
    private boolean isManSelAll = false;
    private String companyId = "";//公司标识
    private String companyName = "";//公司名称
    /**
     * Member count of the selected departments, from getDeptMemberCount. It is added to the number
     * of selected people for every cap check and for the button count.
     */
    private int mSelDeptMember = 0;
    /**
     * These contacts are filtered out of the frequent list in returnTopContacts and passed on to
     * the org and search screens as "goneMemberList".
     */
    private List<ContactsObj> mGoneContactsList = new ArrayList<>();

    @Override
    public CompanyContactsPresenter initPresenter() {
        return new CompanyContactsPresenter();
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected void baseOnClick(int viewId) {
        // Each clicked id is compared with every known id in turn, and the action of each one that
        // matches is run.
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.layout_sca_search))
            startSearchAction();
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.eiv_sca_myOrg))
            startMyGroupAction();
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.rl_sca_companyLayout))
            startOrgAction();
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_sca_allSel))
            contactsAllSel();
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.btn_sca_confirm))
            confirmAction();
    }


    @Override
    protected void initView(@Nullable Bundle mSavedInstanceState) {
        super.initView(mSavedInstanceState);
        // Because selType is fixed at 7, the 4/8 branch below does not run here, so the select-all
        // label keeps its VISIBLE state and the button keeps its counting text.
        selType = 7;
        mViewHolder.rl_sca_confirmLayout.setVisibility(View.VISIBLE);
        mViewHolder.tv_sca_allSel.setVisibility(View.VISIBLE);
        mViewHolder.eiv_sca_myOrg.setVisibility(View.VISIBLE);
        if (4 == selType || 8 == selType) {
            mViewHolder.rl_sca_confirmLayout.setVisibility(View.VISIBLE);
            mViewHolder.tv_sca_allSel.setVisibility(View.GONE);
            mViewHolder.btn_sca_confirm.setText(getString(R.string.str_org_confirm));
        }
        mViewHolder.rv_sca_topContacts.setLayoutManager(new NotScrollLinearLayoutManager(mActivity));
        initAdapter();
    }

    /**
     * 初始化常用列表adapter
     */
    private void initAdapter() {
        // Binds one frequent contact: name, avatar, a star when state is "1", and under
        // multi-select the selection check mark.
        mAdapter = new OrgCommonAdapter<ContactsObj>(R.layout.adapter_contacts_item) {
            @Override
            protected void convert(ContactsViewHolder helper, ContactsObj itemObj, int position) {
                helper.setText(R.id.tv_contacts_item_contactName, itemObj.name);
                //头像
                helper.setAVImage(R.id.av_contacts_item_headIcon, itemObj.name, itemObj.profile);
                if (itemObj.state != null && itemObj.state.equals("1"))
                    helper.setVisible(R.id.iv_contacts_item_starIcon, true);
                else
                    helper.setVisible(R.id.iv_contacts_item_starIcon, false);
                if (selType == 2 || selType == 7) {
                    helper.setVisible(R.id.iv_contacts_item_selected, true);
                    ImageView selImage = helper.getView(R.id.iv_contacts_item_selected);
                    // The toggle happens during binding, after the click listener calls
                    // notifyItemChanged(position, 0). Example: a tap on row 3 sets mSelIndex to 3;
                    // the rebind of row 3 adds that contact if it is absent or removes it if
                    // present, then clears mSelIndex.
                    if (mSelIndex != -1) {
                        if (mSelIndex == position) {
                            if (!mPresenter.isContainsObj(mSelContactsList, itemObj))
                                mSelContactsList.add(itemObj);
                            else
                                mPresenter.removeObj(mSelContactsList, itemObj);
                            mSelIndex = -1;
                        }
                    }
                    // The icon follows list membership, so a full notifyDataSetChanged redraws
                    // every check mark from mSelContactsList.
                    if (mPresenter.isContainsObj(mSelContactsList, itemObj))
                        selImage.setImageResource(R.mipmap.icon_member_select);
                    else
                        selImage.setImageResource(R.mipmap.icon_member_un_select);
                }
            }
        };
        mViewHolder.rv_sca_topContacts.setAdapter(mAdapter);
    }


    @Override
    protected void initData(@Nullable Bundle mSavedInstanceState) {
        super.initData(mSavedInstanceState);
        // Restores the hidden contacts, the selected people and the selected departments from the
        // saved keys. The department member count is recomputed rather than saved.
        if (mSavedInstanceState != null) {
            //需隐藏的人员列表
            List<ContactsObj> selContactsList = mSavedInstanceState.getParcelableArrayList("goneMemberList");
            if (selContactsList != null && selContactsList.size() > 0)
                mGoneContactsList.addAll(selContactsList);
            List<ContactsObj> contactsList = mSavedInstanceState.getParcelableArrayList("more_contacts_key");
            if (contactsList != null && contactsList.size() > 0)
                mSelContactsList.addAll(contactsList);
            //已选择的部门列表
            List<DeptObj> deptList = mSavedInstanceState.getParcelableArrayList("more_dept_key");
            if (deptList != null && deptList.size() > 0) {
                mSelDeptList.addAll(deptList);
                mSelDeptMember = mPresenter.getDeptMemberCount(mSelDeptList);
            }
        }
        // Refreshes the button before the requests go out, so a restored selection is counted
        // straight away.
        updateMemberCount();
        //获取公司信息
        mPresenter.getCompanyContact(true);
        //获取公司常用联系人
        mPresenter.queryTopContacts();
    }

    @Override
    protected void initAction(@Nullable Bundle mSavedInstanceState) {
        super.initAction(mSavedInstanceState);
        // Reload only asks again for company details; the frequent contacts are not queried again.
        mViewHolder.ndv_sca_noData.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                mPresenter.getCompanyContact(true);
            }
        });
        //列表点击时间监听
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In single-pick mode the tapped contact goes back to the host activity as
                // "result_key", and the activity finishes.
                if (selType == 1) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("result_key", (Parcelable) mAdapter.getData().get(position));
                    mActivity.setResult(BTResultCode.SelectContactActivity_RESULT_CODE, resultIntent);
                    mActivity.finish();
                }
                if (selType == 2 || selType == 7) {
                    mSelIndex = position;
                    // A cap of 0 means no limit. Otherwise a toggle is allowed while the count is
                    // below the cap, or when the contact is already selected, so it can still be
                    // removed. Example: cap 19 with 4 department members and 15 people gives 19,
                    // so tapping a new contact shows the toast, while tapping a selected one
                    // removes it.
                    if (mMaxSelNumber == 0) {
                        mAdapter.notifyItemChanged(position, 0);
                        updateMemberCount();
                    } else {
                        // The count is taken before the toggle, because the toggle itself happens
                        // later, in convert.
                        int count = mSelDeptMember + mSelContactsList.size();
                        ContactsObj contactsObj = mAdapter.getData().get(position);
                        if (mMaxSelNumber > count) {
                            mAdapter.notifyItemChanged(position, 0);
                            updateMemberCount();
                        } else {
                            if (mPresenter.isContainsObj(mSelContactsList, contactsObj)) {
                                mAdapter.notifyItemChanged(position, 0);
                                updateMemberCount();
                            } else
                                LKToastUtil.showToastShort("人员已达上限");
                        }
                    }
                }
            }
        });

    }




    /**
     * 组织列表点击事件
     */
    private void startOrgAction() {
        // Hands the current selection, the cap and the company id and name to SelectComActivity.
        // The list fields are only ever assigned ArrayList instances, so the casts hold.
        Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(mActivity, SelectComActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("select_type", selType);
        bundle.putString("companyId", companyId);
        bundle.putString("companyName", companyName);
        bundle.putInt("KEY_PARAM_MEMBER_MAX", mMaxSelNumber);
        bundle.putParcelableArrayList("more_contacts_key", (ArrayList<? extends Parcelable>) mSelContactsList);
        bundle.putParcelableArrayList("more_dept_key", (ArrayList<? extends Parcelable>) mSelDeptList);
        bundle.putParcelableArrayList("goneMemberList", (ArrayList<? extends Parcelable>) mGoneContactsList);
        intent.putExtras(bundle);
        RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent, REQUEST_CODE);
    }


    /**
     * 点击我的组织
     */
    private void startMyGroupAction() {
        // Only the selected people are cleared here; the selected departments and mSelDeptMember
        // stay. MyGroupActivity gets select_type 10 instead of selType.
        cancelSelected();
        Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(mActivity, MyGroupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("select_type", 10);
        intent.putExtras(bundle);
        RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent, REQUEST_CODE);
    }

    /**
     * 取消已选人员
     */
    private void cancelSelected() {
        mSelContactsList.clear();
        mAdapter.notifyDataSetChanged();
        updateMemberCount();
    }

    /**
     * 确认事件
     */
    private void confirmAction() {
        // Only the selected people are sent to MeetingPrepareActivity; the selected departments
        // are not included.
        Intent i = new Intent(mActivity, MeetingPrepareActivity.class);
        i.putParcelableArrayListExtra("more_contacts_key", (ArrayList<? extends Parcelable>) mSelContactsList);
        mActivity.startActivity(i);


    }

    /**
     * 全选事件
     */
    private void contactsAllSel() {
        // Clearing the pending row stops the notifyDataSetChanged below from toggling it.
        mSelIndex = -1;
        // Unselect all removes only contacts in the frequent list; people picked through search or
        // the org screen stay selected.
        if (isManSelAll) {
            isManSelAll = false;
            for (ContactsObj contactsObj : mAdapter.getData()) {
                if (mPresenter.isContainsObj(mSelContactsList, contactsObj))
                    mPresenter.removeObj(mSelContactsList, contactsObj);
            }
        } else {
            isManSelAll = true;
            for (ContactsObj contactsObj : mAdapter.getData()) {
                // With a cap, adding stops once it is reached. Example: cap 19, 4 department
                // members and 10 people selected, 8 unselected rows: five are added (15 to 19),
                // then the loop breaks. isManSelAll still becomes true.
                if (mMaxSelNumber != 0 && mSelDeptMember + mSelContactsList.size() >= mMaxSelNumber)
                    break;
                if (!mPresenter.isContainsObj(mSelContactsList, contactsObj))
                    mSelContactsList.add(contactsObj);
            }
        }
        mAdapter.notifyDataSetChanged();
        updateMemberCount();
    }

    /**
     * 搜索事件
     */
    private void startSearchAction() {
        // Search gets the hidden contacts and the current selection, so it can show what is
        // already chosen.
        Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(mActivity, OrgSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("select_type", selType);
        bundle.putParcelableArrayList("goneMemberList", (ArrayList<? extends Parcelable>) mGoneContactsList);
        bundle.putParcelableArrayList("more_contacts_key", (ArrayList<? extends Parcelable>) mSelContactsList);
        intent.putExtras(bundle);
        RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent, REQUEST_CODE);
    }


    @Override
    public void getCompanyContact(CompanyContactsObj.DataBean dataBean) {
        // Shows the content area and keeps the company id and name, which startOrgAction sends on
        // later.
        mViewHolder.rl_sca_contentLayout.setVisibility(View.VISIBLE);
        mViewHolder.av_sca_firmIcon.initAvatarWithSize(dataBean.name, dataBean.orgLogo, 0, 14);
        mViewHolder.tv_sca_firmName.setText(dataBean.name);
        companyId = dataBean.companyId;
        companyName = dataBean.name;
    }

    @Override
    public void returnTopContacts(List<ContactsObj> contactsList) {
        // Removes hidden contacts first. If nothing is left, the select-all label is hidden and an
        // empty view is set instead of new data.
        if (mGoneContactsList != null && mGoneContactsList.size() > 0)
            contactsList = mPresenter.removeAssignMember(mGoneContactsList, contactsList);
        if (contactsList.size() > 0) {
            mAdapter.setNewData(contactsList);
        } else {
            mViewHolder.tv_sca_allSel.setVisibility(View.GONE);
            View emptyView = getLayoutInflater().inflate(R.layout.adapter_org_empty_view, null);
            mAdapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void showRequestError(String message) {
        // Reuses the no-data layout, then switches it to the no-network type with the reload
        // control shown.
        showNoData();
        mViewHolder.ndv_sca_noData.showType(NoDataView.TYPE.TYPE_NO_NET);
        mViewHolder.ndv_sca_noData.setReloadShow(true);
    }

    @Override
    public void showNoData() {
        mViewHolder.ndv_sca_noData.showType(NoDataView.TYPE.TYPE_NO_CONTACT);
        mViewHolder.ndv_sca_noData.setVisibility(View.VISIBLE);
        mViewHolder.layout_sca_search.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && data != null) {
            // A missing "resultType" reads as -1 and lands in the default branch.
            switch (data.getIntExtra("resultType", -1)) {
                // Sends the returned contacts straight on to MeetingPrepareActivity, then clears
                // the local people selection.
                case OrgKey.TYPE_CONFRIM://选中
                    List<ContactsObj> contacts = data.getParcelableArrayListExtra("more_contacts_key");
                    Intent i = new Intent(mActivity, MeetingPrepareActivity.class);
                    i.putParcelableArrayListExtra("more_contacts_key", (ArrayList<? extends Parcelable>) contacts);
                    mActivity.startActivity(i);
                    mSelContactsList.clear();
                    mAdapter.notifyDataSetChanged();
                    updateMemberCount();
                    break;
                // Replaces both selections with the returned lists, then recounts department
                // members.
                case OrgKey.TYPE_BACK://全选
                    mSelContactsList.clear();
                    mSelDeptList.clear();
                    List<ContactsObj> allContactsList = data.<ContactsObj>getParcelableArrayListExtra("memberList");
                    mSelContactsList.addAll(allContactsList);
                    List<DeptObj> allDeptList = data.<DeptObj>getParcelableArrayListExtra("deptList");
                    mSelDeptList.addAll(allDeptList);
                    mSelDeptMember = mPresenter.getDeptMemberCount(mSelDeptList);
                    mAdapter.notifyDataSetChanged();
                    updateMemberCount();
                    break;
                // In single-pick mode the search result is passed up unchanged. Otherwise the
                // returned contact is added under the same duplicate and cap rules as a tap.
                case OrgKey.TYPE_SEARCH:
                    if (selType == 1) {
                        mActivity.setResult(BTResultCode.SelectContactActivity_RESULT_CODE, data);
                        mActivity.finish();
                    } else {
                        ContactsObj contactsObj = data.getParcelableExtra("result_key");
                        // Adds the one returned contact only if it is not already selected and
                        // the cap is not reached.
                        if (!mPresenter.isContainsObj(mSelContactsList, contactsObj)
                                && (mMaxSelNumber == 0 || mSelDeptMember + mSelContactsList.size() < mMaxSelNumber)) {
                            mSelContactsList.add(contactsObj);
                            mAdapter.notifyDataSetChanged();
                            updateMemberCount();
                        }
                    }
                    break;
                // Adds the returned contacts to the current selection.
                case 3:
                    List<ContactsObj> searchList = data.getParcelableArrayListExtra("more_contacts_key");
                    mSelContactsList.addAll(searchList);
                    mAdapter.notifyDataSetChanged();
                    updateMemberCount();
                    break;
                // Any other result type, including a missing one, sends the returned list to
                // MeetingPrepareActivity and leaves the local selection as it is.
                default:

                    Intent i0 = new Intent(mActivity, MeetingPrepareActivity.class);
                    i0.putParcelableArrayListExtra("more_contacts_key",
                            (ArrayList<? extends Parcelable>) (data.getParcelableArrayListExtra("more_contacts_key")));
                    mActivity.startActivity(i0);

                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 更新已选人员按钮文字
     */
    private void updateMemberCount() {
        // Rebuilds the button on the fragment handler. It is enabled only when the total is above
        // 0. With no cap the label shows the total, and with a cap it shows the total and the cap,
        // for example 5 and 19.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                mSelCountSum = mSelDeptMember + mSelContactsList.size();
                if (mSelCountSum > 0) {
                    mViewHolder.btn_sca_confirm.setBackgroundResource(R.drawable.btn_org_confirm_bg);
                    mViewHolder.btn_sca_confirm.setEnabled(true);
                } else {
                    mViewHolder.btn_sca_confirm.setBackgroundResource(R.drawable.shape_sel_confirm_lose_bg);
                    mViewHolder.btn_sca_confirm.setEnabled(false);
                }
                if (mMaxSelNumber == 0) {
                    if (4 == selType || 8 == selType)
                        mViewHolder.btn_sca_confirm.setText(getString(R.string.str_org_confirm));
                    else
                        mViewHolder.btn_sca_confirm.setText(String.format(getResources().getString(R.string.str_org_number_confirm), mSelCountSum));
                } else
                    mViewHolder.btn_sca_confirm.setText(String.format(getResources().getString(R.string.str_org_limit_confirm), mSelCountSum, mMaxSelNumber));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also takes the host activity out of LKActivityManager's list when this fragment is
        // destroyed.
        LKActivityManager.getInstance().removeActivity(mActivity);
    }

    /**
     * Selection cap; 0 turns off every cap check in this class. It is passed to SelectComActivity
     * as "KEY_PARAM_MEMBER_MAX".
     */
    private int mMaxSelNumber = 19;
    /**
     * Written only inside updateMemberCount, as department members plus selected people.
     */
    private int mSelCountSum = 0;

    /**
     * Holds the views this fragment uses; initViewHolderObject gives this instance to the base
     * class.
     */
    private static class ViewHolder extends PublicViewHolder {
        private RelativeLayout rl_sca_contentLayout, rl_sca_confirmLayout;
        private NoDataView ndv_sca_noData;
        private LKAvatarView av_sca_firmIcon;
        private TextView tv_sca_firmName;
        private LinearLayout ll_sca_topContacts;
        private RecyclerView rv_sca_topContacts;
        LinearLayout rl_sca_companyLayout, layout_sca_search;
        TextView btn_sca_confirm;
        TextView tv_sca_allSel;
        EntryItemView eiv_sca_myOrg;
    }
}

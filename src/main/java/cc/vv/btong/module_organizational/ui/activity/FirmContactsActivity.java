/*
 * Shows one company's address book. The company id and name come from the bundle given to
 * initData. The presenter's querySubCompanyList then fetches sub-companies, departments and
 * members, and the presenter answers through subCompanyList, showNoData or showRequestError.
 * Everything scrolls in one RecyclerView driven by the member adapter: the sub-company and
 * department sections are inflated blocks with their own nested lists, added as header views ahead
 * of the member title and rows. Tapping a sub-company reopens this same screen for it, a
 * department opens DepartmentActivity, and a member opens ContactsInformationActivity for a result
 * that updates that member's star.
 */
package cc.vv.btong.module_organizational.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.module_organizational.R;
import cc.vv.btong.module_organizational.bean.SubCompanyListObj;
import cc.vv.btongbaselibrary.app.mvp.MvpActivity;
import cc.vv.btong.module_organizational.mvp.contract.SubCompanyContract;
import cc.vv.btong.module_organizational.mvp.presenter.SubCompanyPresenter;
import cc.vv.btong.module_organizational.ui.adapter.OrgCommonAdapter;
import cc.vv.btong.module_organizational.ui.adapter.holder.ContactsViewHolder;
import cc.vv.btong.module_organizational.util.NotScrollLinearLayoutManager;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.contacts.DeptObj;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.lkbasecomponent.util.LKActivityManager;
import cc.vv.lkbasecomponent.util.LKScreenUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * description: 公司通讯录
 */
public class FirmContactsActivity extends MvpActivity<SubCompanyPresenter> implements SubCompanyContract.View {
    /**
     * Id of the company being shown; the reload button reuses it unchanged, so a retry queries the
     * same company.
     */
    public String mCompanyId;
    private ViewHolder mViewHolder;
    /**
     * Rows for the sub-company section; bound to a nested list inside a header block, not to
     * rv_fca_contacts.
     */
    private OrgCommonAdapter<SubCompanyListObj.SubCompanyDTOListBean> mSubCompanyAdapter;
    private OrgCommonAdapter<DeptObj> mDeptListAdapter;
    /**
     * The only adapter attached to rv_fca_contacts; besides member rows it carries every section
     * block as a header view.
     */
    private OrgCommonAdapter<ContactsObj> mMemberListAdapter;
    /**
     * Data index of the member whose details screen was opened, or -1 when none; onActivityResult
     * writes the returned follow state at this index and then resets it.
     */
    private int mSelMemberIndex = -1;

    @Override
    public SubCompanyPresenter initPresenter() {
        return new SubCompanyPresenter();
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_firm_contacts;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registers with the shared activity list so that a finishAllActivity call elsewhere, such
        // as MoreActivity after sending a card to a group, also closes this screen; onDestroy
        // removes it again.
        LKActivityManager.getInstance().addActivity(this);
        mViewHolder.rv_fca_contacts.setLayoutManager(new LinearLayoutManager(this));
        // The adapters must exist before initAction, which attaches their click listeners.
        initAdapter();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without a bundle no company id is known, so no request is sent and the title stays
        // unset.
        if (savedInstanceState != null) {
            mCompanyId = savedInstanceState.getString("companyId");
            String companyName = savedInstanceState.getString("companyName");
            // The reply arrives later through subCompanyList, showNoData or showRequestError.
            mPresenter.querySubCompanyList(mCompanyId, "0");
            mViewHolder.btav_fca_topBar.setTitle(companyName);
        }
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        mViewHolder.btav_fca_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {

            }
        });
        mViewHolder.layout_fca_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(FirmContactsActivity.this, OrgSearchActivity.class);
                RouterTransferCenterUtil.getInstance().routerStartActivity(FirmContactsActivity.this, intent);
            }
        });
        mViewHolder.ndv_fca_noData.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                // Retries with the same mCompanyId and "0" as the first load.
                mPresenter.querySubCompanyList(mCompanyId, "0");
            }
        });
        mSubCompanyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens another instance of this activity and passes the tapped sub-company's id
                // and name under the same keys that initData reads, so each nested company gets
                // its own screen.
                Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(FirmContactsActivity.this, FirmContactsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("companyId", mSubCompanyAdapter.getData().get(position).companyId);
                bundle.putString("companyName", mSubCompanyAdapter.getData().get(position).name);
                intent.putExtras(bundle);
                RouterTransferCenterUtil.getInstance().routerStartActivity(FirmContactsActivity.this, intent);
            }
        });
        mDeptListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(FirmContactsActivity.this, DepartmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("deptId", mDeptListAdapter.getData().get(position).deptId);
                bundle.putString("deptName", mDeptListAdapter.getData().get(position).name);
                intent.putExtras(bundle);
                RouterTransferCenterUtil.getInstance().routerStartActivity(FirmContactsActivity.this, intent);
            }
        });
        mMemberListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Remembered before launching so that the returned follow state can be written
                // back to this row; onActivityResult matches the reply through this index rather
                // than through request code 100.
                mSelMemberIndex = position;
                Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(FirmContactsActivity.this, ContactsInformationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("memberId", mMemberListAdapter.getData().get(position).memberId);
                intent.putExtras(bundle);
                RouterTransferCenterUtil.getInstance().routerStartActivity(FirmContactsActivity.this, intent, 100);
            }
        });
    }

    private void initAdapter() {
        mSubCompanyAdapter = new OrgCommonAdapter<SubCompanyListObj.SubCompanyDTOListBean>(R.layout.adapter_contacts_item) {
            @Override
            protected void convert(ContactsViewHolder helper, SubCompanyListObj.SubCompanyDTOListBean item, int position) {
                helper.setAVImage(R.id.av_contacts_item_headIcon, item.orgLogo, R.mipmap.icon_botong_logo);
                helper.setText(R.id.tv_contacts_item_contactName, item.name);
                helper.setVisible(R.id.iv_contacts_item_next, true);
            }
        };
        mDeptListAdapter = new OrgCommonAdapter<DeptObj>(R.layout.adapter_contacts_item) {
            @Override
            public void convert(ContactsViewHolder helper, DeptObj item, int position) {
                TextView tv_contactName = helper.getView(R.id.tv_contacts_item_contactName);
                // Caps the department name at 220 dp, which LKScreenUtil converts to pixels for
                // the current screen.
                tv_contactName.setMaxWidth(LKScreenUtil.dp2px(220));
                tv_contactName.setText(item.name);
                helper.setAVImage(R.id.av_contacts_item_headIcon, "部门", null);
                helper.setVisible(R.id.iv_contacts_item_next, true);
                // Fills the department's memberCount into the str_org_member_count format string.
                String manCountStr = String.format(getResources().getString(R.string.str_org_member_count), item.memberCount);
                helper.setText(R.id.tv_contacts_item_manCount, manCountStr);
            }
        };
        mMemberListAdapter = new OrgCommonAdapter<ContactsObj>(R.layout.adapter_contacts_item, true) {
            @Override
            protected void convert(ContactsViewHolder helper, ContactsObj item, int position) {
                helper.setText(R.id.tv_contacts_item_contactName, item.name);
                helper.setAVImage(R.id.av_contacts_item_headIcon, item.name, item.profile);
                // A state of "1" shows the star icon, and null or any other value hides it; both
                // branches set visibility because RecyclerView reuses row views.
                if (item.state != null && item.state.equals("1")) {
                    helper.setVisible(R.id.iv_contacts_item_starIcon, true);
                } else {
                    helper.setVisible(R.id.iv_contacts_item_starIcon, false);
                }
            }
        };
        // Only the member adapter is attached to the outer list; the other two are attached to
        // nested lists when their sections are built.
        mViewHolder.rv_fca_contacts.setAdapter(mMemberListAdapter);
    }

    @Override
    public void subCompanyList(SubCompanyListObj.DataBean dataBean) {
        // Restores the content, hides the no-data view and shows the search bar again, which
        // showNoData hides.
        mViewHolder.ll_fca_contentLayout.setVisibility(View.VISIBLE);
        mViewHolder.ndv_fca_noData.setVisibility(View.GONE);
        mViewHolder.layout_fca_search.setVisibility(View.VISIBLE);
        // Sections are built in this order (sub-companies, departments, members) because each one
        // adds a header to the member adapter and headers appear in the order added; a null or
        // empty list adds no header, so that section is simply absent.
        if (dataBean.subCompanyDTOList != null && dataBean.subCompanyDTOList.size() > 0) {
            showSubCompanyData(dataBean);
        }
        if (dataBean.deptListDTOList != null && dataBean.deptListDTOList.size() > 0) {
            showDeptData(dataBean.deptListDTOList);
        }
        if (dataBean.memberListDTOList != null && dataBean.memberListDTOList.size() > 0) {
            showMemberData(dataBean.memberListDTOList);
        }
    }

    private void showMemberData(List<ContactsObj> memberListDTOList) {
        // Hands the member list to the presenter's updateAccountTable before it is displayed.
        mPresenter.updateAccountTable(memberListDTOList);
        View adapter_contacts_title_item = getLayoutInflater().inflate(R.layout.adapter_contacts_title_item, null);
        // Hides tv_allSel in the reused title layout.
        adapter_contacts_title_item.findViewById(R.id.tv_allSel).setVisibility(View.GONE);
        // Member rows replace any previous data, and the title row is then added as a header, so
        // it sits above the rows and below any section blocks added earlier.
        mMemberListAdapter.setNewData(memberListDTOList);
        //把第一布xml当做头部显示出来
        mMemberListAdapter.addHeaderView(adapter_contacts_title_item);
    }

    private void showDeptData(List<DeptObj> deptListDTOList) {
        // Inflated without a parent because it is handed to the adapter as a header view, not
        // placed in a layout here.
        View adapter_org_chunk_title_item = getLayoutInflater().inflate(R.layout.adapter_org_chunk_layout, null);
        TextView tv_title = adapter_org_chunk_title_item.findViewById(R.id.tv_org_chunk_title);
        tv_title.setText(getString(R.string.str_fca_itemTitle2));
        RecyclerView rv_recyclerView = adapter_org_chunk_title_item.findViewById(R.id.rv_org_recyclerView);

        rv_recyclerView.setLayoutManager(new NotScrollLinearLayoutManager(this));
        // The department adapter is bound to this nested list, so its item clicks fire inside the
        // header block.
        rv_recyclerView.setAdapter(mDeptListAdapter);
        mDeptListAdapter.setNewData(deptListDTOList);
        //把第一布xml当做头部显示出来
        mMemberListAdapter.addHeaderView(adapter_org_chunk_title_item);
    }

    /**
     * Builds the sub-company block the same way showDeptData builds its block, using title
     * str_fca_itemTitle1 and mSubCompanyAdapter.
     */
    private void showSubCompanyData(SubCompanyListObj.DataBean dataBean) {
        View adapter_org_chunk_title_item = getLayoutInflater().inflate(R.layout.adapter_org_chunk_layout, null);

        TextView tv_title = adapter_org_chunk_title_item.findViewById(R.id.tv_org_chunk_title);
        tv_title.setText(getString(R.string.str_fca_itemTitle1));
        RecyclerView rv_recyclerView = adapter_org_chunk_title_item.findViewById(R.id.rv_org_recyclerView);
        rv_recyclerView.setLayoutManager(new NotScrollLinearLayoutManager(this));
        rv_recyclerView.setAdapter(mSubCompanyAdapter);
        mSubCompanyAdapter.setNewData(dataBean.subCompanyDTOList);
        //把第一布xml当做头部显示出来
        mMemberListAdapter.addHeaderView(adapter_org_chunk_title_item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果关注列表发生变化则刷新
        if (resultCode == Activity.RESULT_OK && data != null && mSelMemberIndex != -1) {
            // A returned "1" makes the rebind show the star for that row, and any other value
            // hides it.
            String followStatus = data.getStringExtra("followStatus");
            mMemberListAdapter.getData().get(mSelMemberIndex).state = followStatus;
            // notifyDataSetChanged rebinds every row so that the changed state is redrawn;
            // resetting the index afterwards stops a later result from touching the same row.
            mMemberListAdapter.notifyDataSetChanged();
            mSelMemberIndex = -1;
        }
    }

    @Override
    public void showNoData() {
        // Leaves ll_fca_contentLayout as it is; this only swaps in the empty-contacts view and
        // hides search.
        mViewHolder.ndv_fca_noData.showType(NoDataView.TYPE.TYPE_NO_CONTACT);
        mViewHolder.ndv_fca_noData.setVisibility(View.VISIBLE);
        mViewHolder.layout_fca_search.setVisibility(View.GONE);
    }

    @Override
    public void showRequestError(String errorStr) {
        // Calls showNoData first for its visibility changes, then overrides its no-contact type
        // with the no-network type and shows the reload button, which retries through
        // reloadOnClick.
        showNoData();
        mViewHolder.ndv_fca_noData.showType(NoDataView.TYPE.TYPE_NO_NET);
        mViewHolder.ndv_fca_noData.setReloadShow(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in initView so that the shared list drops this screen once it is
        // destroyed.
        LKActivityManager.getInstance().removeActivity(this);
    }

    @Override
    protected void baseOnClick(int viewId) {

    }

    /**
     * The field names match the view ids this screen uses; nothing in this file assigns them.
     */
    private static class ViewHolder extends PublicViewHolder {
        private BaseTopBarView btav_fca_topBar;
        private RecyclerView rv_fca_contacts;
        private NoDataView ndv_fca_noData;
        private LinearLayout layout_fca_search;
        private LinearLayout ll_fca_contentLayout;
    }
}

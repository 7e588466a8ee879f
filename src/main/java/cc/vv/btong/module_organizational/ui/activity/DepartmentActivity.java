/*
 * Shows one department's sub-departments and members, loaded through
 * DepartmentPresenter.querySubDeptList using the deptId and deptName from the launch bundle. The
 * presenter answers with getSubDeptList on success, or with showNoData or showRequestError.
 * Members fill the outer RecyclerView. Sub-departments go into a nested RecyclerView that is added
 * as a header of the member adapter, so both scroll as one list. Tapping a sub-department opens
 * another instance of this activity for it. Tapping a member opens ContactsInformationActivity,
 * and its result updates that member's follow state through the remembered index mSelMemberIndex.
 * initAdapter must create both adapters before initAction attaches listeners to them.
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
import cc.vv.btong.module_organizational.bean.DepartmentListObj;
import cc.vv.btongbaselibrary.app.mvp.MvpActivity;
import cc.vv.btong.module_organizational.mvp.contract.DepartmentContract;
import cc.vv.btong.module_organizational.mvp.presenter.DepartmentPresenter;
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

public class DepartmentActivity extends MvpActivity<DepartmentPresenter> implements DepartmentContract.View {
    /**
     * Adapter of the outer list. It also holds the header views: the department block and the
     * member title.
     */
    private OrgCommonAdapter<ContactsObj> mMemberListAdapter;
    /**
     * Adapter for sub-departments. It is attached in showDeptData to the RecyclerView inside the
     * department header, not to the outer list.
     */
    private OrgCommonAdapter<DeptObj> mDeptListAdapter;
    private ViewHolder mViewHolder;

    /**
     * Department being shown; the reload button reuses it for the same query.
     */
    public String mDeptId;
    /**
     * Position of the member last tapped, so onActivityResult can update that row; -1 means no
     * update is pending.
     */
    private int mSelMemberIndex = -1;

    @Override
    public DepartmentPresenter initPresenter() {
        return new DepartmentPresenter();
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_department;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registers with the shared activity manager; onDestroy removes it again.
        LKActivityManager.getInstance().addActivity(this);

        // Only the outer list gets a layout manager here; the nested department list gets one in
        // showDeptData.
        mViewHolder.rv_da_memberList.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        // Without extras nothing is loaded and the title stays unset.
        if (bundle != null) {
            mDeptId = bundle.getString("deptId");
            String deptName = bundle.getString("deptName");
            // Starts the load; the result arrives later through getSubDeptList, showNoData or
            // showRequestError.
            mPresenter.querySubDeptList(mDeptId, "0");
            mViewHolder.btav_da_topBar.setTitle(deptName);
        }
    }

    @Override
    protected void initAction(@Nullable Bundle bundle) {
        super.initAction(bundle);
        mViewHolder.btav_da_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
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

        mViewHolder.layout_da_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = RouterTransferCenterUtil.getInstance().getConventionalIntent(DepartmentActivity.this, OrgSearchActivity.class);
                RouterTransferCenterUtil.getInstance().routerStartActivity(DepartmentActivity.this, searchIntent);
            }
        });

        mViewHolder.ndv_da_noData.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                // Retries with the same deptId and arguments as the first load in initData.
                mPresenter.querySubDeptList(mDeptId, "0");
            }
        });

        mDeptListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // Drilling into a sub-department stacks a new DepartmentActivity for each level;
                // initData of the new one reads the deptId and deptName put below.
                Intent departmentIntent = RouterTransferCenterUtil.getInstance().getConventionalIntent(DepartmentActivity.this, DepartmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("deptId", mDeptListAdapter.getData().get(position).deptId);
                bundle.putString("deptName", mDeptListAdapter.getData().get(position).name);
                departmentIntent.putExtras(bundle);
                RouterTransferCenterUtil.getInstance().routerStartActivity(DepartmentActivity.this, departmentIntent);
            }
        });

        mMemberListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // Remembered before launching so the returned follow status can be written to this
                // row.
                mSelMemberIndex = position;

                Intent contactsInfoIntent = RouterTransferCenterUtil.getInstance().getConventionalIntent(DepartmentActivity.this, ContactsInformationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("memberId", mMemberListAdapter.getData().get(position).memberId);
                contactsInfoIntent.putExtras(bundle);
                // onActivityResult identifies the row by mSelMemberIndex, not by this request
                // code.
                RouterTransferCenterUtil.getInstance().routerStartActivity(DepartmentActivity.this, contactsInfoIntent, 100);
            }
        });
    }

    private void initAdapter() {
        mDeptListAdapter = new OrgCommonAdapter<DeptObj>(R.layout.adapter_contacts_item) {
            @Override
            protected void convert(final ContactsViewHolder viewHolder, final DeptObj obj, final int position) {
                TextView nameText = viewHolder.getView(R.id.tv_contacts_item_contactName);
                // Caps the name width at 220 dp, converted to pixels for the current screen.
                nameText.setMaxWidth(LKScreenUtil.dp2px(220));
                nameText.setText(obj.name);

                // Every department row gets the same fixed avatar label and no image URL.
                viewHolder.setAVImage(R.id.av_contacts_item_headIcon, "部门", null);
                viewHolder.setVisible(R.id.iv_contacts_item_next, true);

                // Inserts obj.memberCount into the member-count format string.
                String memberCountStg = String.format(getResources().getString(R.string.str_org_member_count), obj.memberCount);
                viewHolder.setText(R.id.tv_contacts_item_manCount, memberCountStg);
            }
        };

        mMemberListAdapter = new OrgCommonAdapter<ContactsObj>(R.layout.adapter_contacts_item, true) {
            @Override
            protected void convert(final ContactsViewHolder viewHolder, final ContactsObj obj, final int position) {
                viewHolder.setText(R.id.tv_contacts_item_contactName, obj.name);
                viewHolder.setAVImage(R.id.av_contacts_item_headIcon, obj.name, obj.profile);

                // The star shows only when state is exactly "1"; onActivityResult overwrites state
                // with the returned followStatus.
                if (obj.state.equals("1")) {
                    viewHolder.setVisible(R.id.iv_contacts_item_starIcon, true);
                } else {
                    viewHolder.setVisible(R.id.iv_contacts_item_starIcon, false);
                }
            }
        };

        // Only the member adapter is attached to the outer list; department rows reach the screen
        // as part of its header.
        mViewHolder.rv_da_memberList.setAdapter(mMemberListAdapter);
    }

    @Override
    public void getSubDeptList(DepartmentListObj.DataBean dataBean) {
        // Success reveals the content and search bar and hides the no-data view, even if both
        // lists turn out empty.
        mViewHolder.ll_da_contentLayout.setVisibility(View.VISIBLE);
        mViewHolder.ndv_da_noData.setVisibility(View.GONE);
        mViewHolder.layout_da_search.setVisibility(View.VISIBLE);

        // Each part is added only when non-empty. For example, with no sub-departments and three
        // members, only the member title header and three rows appear.
        if (dataBean.deptDTOList != null && dataBean.deptDTOList.size() > 0) {
            showDeptData(dataBean.deptDTOList);
        }

        if (dataBean.memberListDTOList != null && dataBean.memberListDTOList.size() > 0) {
            showMemberData(dataBean.memberListDTOList);
        }

    }

    private void showMemberData(List<ContactsObj> listMember) {
        // Hands the members to the presenter's updateAccountTable before showing them.
        mPresenter.updateAccountTable(listMember);

        View headView = getLayoutInflater().inflate(R.layout.adapter_contacts_title_item, null);
        // The select-all control of the shared title layout is hidden; this screen has no
        // selection.
        headView.findViewById(R.id.tv_allSel).setVisibility(View.GONE);

        mMemberListAdapter.setNewData(listMember);
        // getSubDeptList calls showDeptData first, so the department block is added above this
        // member title header.
        mMemberListAdapter.addHeaderView(headView);
    }

    private void showDeptData(List<DeptObj> deptList) {
        View headView = getLayoutInflater().inflate(R.layout.adapter_org_chunk_layout, null);
        ((TextView) headView.findViewById(R.id.tv_org_chunk_title)).setText(getString(R.string.str_da_itemTitle1));

        RecyclerView deptListView = (RecyclerView) headView.findViewById(R.id.rv_org_recyclerView);
        // The nested list gets its own layout manager; the outer list keeps the
        // LinearLayoutManager set in initView.
        deptListView.setLayoutManager(new NotScrollLinearLayoutManager(this));
        deptListView.setAdapter(mDeptListAdapter);

        mDeptListAdapter.setNewData(deptList);
        // Added as a header of the member adapter, not of the department adapter, so the
        // department block sits at the top of the outer list.
        mMemberListAdapter.addHeaderView(headView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Updates only when the result is OK, carries data, and a row is pending. For example,
        // after tapping row 2 and returning followStatus "1", row 2's state becomes "1" and its
        // star appears after the refresh.
        if ((resultCode == Activity.RESULT_OK) && (data != null) && (mSelMemberIndex != -1)) {
            String followStatus = data.getStringExtra("followStatus");
            mMemberListAdapter.getData().get(mSelMemberIndex).state = followStatus;
            mMemberListAdapter.notifyDataSetChanged();

            // Cleared so a later result without a new tap cannot change the same row.
            mSelMemberIndex = -1;
        }
    }

    @Override
    public void showNoData() {
        // Only the no-data view and the search bar are switched here; the content layout's
        // visibility is left as it was.
        mViewHolder.ndv_da_noData.showType(NoDataView.TYPE.TYPE_NO_CONTACT);
        mViewHolder.ndv_da_noData.setVisibility(View.VISIBLE);
        mViewHolder.layout_da_search.setVisibility(View.GONE);
    }

    @Override
    public void showRequestError(String message) {
        // Reuses the empty-state layout, then switches it to the no-network type and shows reload,
        // which calls querySubDeptList again.
        showNoData();
        mViewHolder.ndv_da_noData.showType(NoDataView.TYPE.TYPE_NO_NET);
        mViewHolder.ndv_da_noData.setReloadShow(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LKActivityManager.getInstance().removeActivity(this);
    }

    @Override
    protected void baseOnClick(int viewId) {

    }

    /**
     * Views of activity_department used here; none of them is assigned in this class.
     */
    private static class ViewHolder extends PublicViewHolder {
        private BaseTopBarView btav_da_topBar;
        private RecyclerView rv_da_memberList;
        private LinearLayout layout_da_search;
        private NoDataView ndv_da_noData;
        private LinearLayout ll_da_contentLayout;
    }
}

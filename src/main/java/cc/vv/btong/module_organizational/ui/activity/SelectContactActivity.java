/*
 * Shows a contact picker with a company header, a list of recent contacts, and entries into the
 * company, my-group and search screens. The caller's bundle sets the mode (select_type), the
 * member cap, hidden members, and preselected contacts and departments. initView rewrites several
 * modes to 1 (single pick, which returns at once) or to 2 or 7 (multi pick with checkmarks); 4 and
 * 8 keep a plain confirm button. The two selection lists are shared by the adapter, the click
 * handlers and the sub-screens, which send results back through onActivityResult.
 * updateMemberCount keeps the confirm button's state and label in step with department members
 * plus contacts.
 */
package cc.vv.btong.module_organizational.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_organizational.R;
import cc.vv.btong.module_organizational.bean.CompanyContactsObj;
import cc.vv.btong.module_organizational.constant.OrgKey;
import cc.vv.btongbaselibrary.app.mvp.MvpActivity;
import cc.vv.btong.module_organizational.mvp.contract.CompanyContactsContract;
import cc.vv.btong.module_organizational.mvp.presenter.CompanyContactsPresenter;
import cc.vv.btong.module_organizational.ui.adapter.OrgCommonAdapter;
import cc.vv.btong.module_organizational.ui.adapter.holder.ContactsViewHolder;
import cc.vv.btong.module_organizational.util.NotScrollLinearLayoutManager;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.contacts.DeptObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.EntryItemView;
import cc.vv.btongbaselibrary.ui.view.LKCircleImageView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkbasecomponent.util.LKActivityManager;
import cc.vv.lkimagecomponent2.LKImage;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人界面
 */

public class SelectContactActivity extends MvpActivity<CompanyContactsPresenter> implements
        CompanyContactsContract.View {

    private ViewHolder mViewHolder;
    /**
     * All three sub-screens use this one request code, so onActivityResult tells their results
     * apart by the "resultType" extra, not by the request code.
     */
    private static final int REQUEST_CODE = 0x10;
    private OrgCommonAdapter<ContactsObj> mAdapter;
    /**
     * Row position that convert should toggle on its next bind; -1 means no toggle is pending.
     * convert resets it after toggling, and contactsAllSel clears it so a full rebind does not
     * toggle a row again.
     */
    private int mSelIndex = -1;
    private List<ContactsObj> mSelContactsList = new ArrayList<>();
    private List<DeptObj> mSelDeptList = new ArrayList<>();
    /**
     * After initView has run, modes 3 and 9 have become 1, 5 has become 2 and 6 has become 7.
     * Other values are kept as given.
     */
    private int selType;
    /**
     * Toggled only by contactsAllSel; tapping single rows never resets it.
     */
    private boolean isManSelAll = false;
    /**
     * Empty until getCompanyContact stores the server's values; both are forwarded to the company
     * screen.
     */
    private String companyId = "";
    private String companyName = "";
    /**
     * Recomputed by the presenter from mSelDeptList whenever that list is filled or replaced.
     */
    private int mSelDeptMember = 0;//记录当前选择部门的人数
    private List<ContactsObj> mGoneContactsList = new ArrayList<>();//需要隐藏的人员
    /**
     * Zero means no limit; every cap check first tests for zero.
     */
    private int mMaxSelNumber = 0;//最大可选择人数
    /**
     * Written only inside the runnable posted by updateMemberCount.
     */
    private int mSelCountSum = 0;//当前选择的总人数

    /**
     * Forwarded to the company screen; the search screen always gets false.
     */
    private boolean isShowMyself = false;
    private boolean blockMyGroup = false;//是否屏蔽我的群组

    @Override
    public CompanyContactsPresenter initPresenter() {
        return new CompanyContactsPresenter();
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_select_contact;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected void baseOnClick(int viewID) {
        // Each check stands alone, and a view ID matches at most one branch.
        if (BTResourceUtil.whetherResourceIDSame(viewID, R.id.layout_sca_search)) startSearchAction();
        if (BTResourceUtil.whetherResourceIDSame(viewID, R.id.eiv_sca_myOrg)) startMyGroupAction();
        if (BTResourceUtil.whetherResourceIDSame(viewID, R.id.rl_sca_companyLayout)) startOrgAction();
        if (BTResourceUtil.whetherResourceIDSame(viewID, R.id.tv_sca_allSel)) contactsAllSel();
        if (BTResourceUtil.whetherResourceIDSame(viewID, R.id.btn_sca_confirm)) confirmAction();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        LKActivityManager.getInstance().addActivity(this);
        selType = savedInstanceState.getInt("select_type");
        blockMyGroup = savedInstanceState.getBoolean("BLOCK_MY_GROUP_CHOOSE_PERSON", false);
        mMaxSelNumber = savedInstanceState.getInt("KEY_PARAM_MEMBER_MAX");//最大可选人数
        // Mode 9 (private message) shows its own title and then behaves as single pick.
        if (9 == selType) {//发私信
            selType = 1;
            mViewHolder.btbv_sca_topBar.setTitle(getString(R.string.str_org_send_private_chat));
        }
        // Single pick hides the group entry, the confirm bar and select-all, because a tap returns
        // the contact at once.
        if (1 == selType) {
            mViewHolder.eiv_sca_myOrg.setVisibility(View.GONE);
            mViewHolder.rl_sca_confirmLayout.setVisibility(View.GONE);
            mViewHolder.tv_sca_allSel.setVisibility(View.GONE);
        }
        // Checked after the mode-1 block, so mode 3 keeps the group entry visible and only then
        // turns into 1.
        if (3 == selType) {
            mViewHolder.eiv_sca_myOrg.setVisibility(View.VISIBLE);
            mViewHolder.rl_sca_confirmLayout.setVisibility(View.GONE);
            mViewHolder.tv_sca_allSel.setVisibility(View.GONE);
            selType = 1;
        }
        // Multi-pick modes show the confirm bar and select-all. Mode 7 hides the group entry,
        // while 6 shows it and then runs as 7.
        if (2 == selType || 7 == selType || 6 == selType) {
            mViewHolder.rl_sca_confirmLayout.setVisibility(View.VISIBLE);
            mViewHolder.tv_sca_allSel.setVisibility(View.VISIBLE);
            if (7 == selType) {
                mViewHolder.eiv_sca_myOrg.setVisibility(View.GONE);
            }
            if (6 == selType) {
                mViewHolder.eiv_sca_myOrg.setVisibility(View.VISIBLE);
                selType = 7;
            }
        }
        // Mode 5 is tested after the 2/7 block, so it gets none of that block's confirm or
        // select-all settings. It only hides the group entry and then runs as 2.
        if (5 == selType) {//类型转为2
            mViewHolder.eiv_sca_myOrg.setVisibility(View.GONE);
            selType = 2;
        }
        // Modes 4 and 8 show a plain confirm button without select-all. The item click listener
        // reacts only to modes 1, 2 and 7, so tapping a row does nothing here.
        if (4 == selType || 8 == selType) {
            mViewHolder.rl_sca_confirmLayout.setVisibility(View.VISIBLE);
            mViewHolder.tv_sca_allSel.setVisibility(View.GONE);
            mViewHolder.btn_sca_confirm.setText(getString(R.string.str_org_confirm));
        }
        // Runs last, so blockMyGroup overrides whatever each mode chose for the group entry.
        if (blockMyGroup) mViewHolder.eiv_sca_myOrg.setVisibility(View.GONE);
        mViewHolder.rv_sca_topContacts.setLayoutManager(new NotScrollLinearLayoutManager(this));

        initAdapter();
    }

    private void initAdapter() {
        // convert also changes the selection. When the bound position equals mSelIndex, it toggles
        // that contact in mSelContactsList and clears mSelIndex. For example, tapping row 3 sets
        // mSelIndex to 3, notifyItemChanged(3) rebinds that row, the contact is added, and
        // mSelIndex goes back to -1.
        mAdapter = new OrgCommonAdapter<ContactsObj>(R.layout.adapter_contacts_item) {
            @Override
            protected void convert(ContactsViewHolder helper, ContactsObj item, int position) {
                helper.setText(R.id.tv_contacts_item_contactName, item.name);
                helper.setAVImage(R.id.av_contacts_item_headIcon, item.name, item.profile);
                //是否添加★标识
                if (item.state != null && item.state.equals("1")) {
                    helper.setVisible(R.id.iv_contacts_item_starIcon, true);
                } else {
                    helper.setVisible(R.id.iv_contacts_item_starIcon, false);
                }
                // Only multi-pick modes show a selection icon; single-pick rows have none.
                if (selType == 2 || selType == 7) {
                    helper.setVisible(R.id.iv_contacts_item_selected, true);
                    ImageView iv = helper.getView(R.id.iv_contacts_item_selected);
                    if (mSelIndex != -1) {//选中和取消选中
                        if (mSelIndex == position) {
                            if (!mPresenter.isContainsObj(mSelContactsList, item)) {
                                mSelContactsList.add(item);
                            } else {
                                mPresenter.removeObj(mSelContactsList, item);
                            }
                            mSelIndex = -1;
                        }
                    }
                    //表示是否选中
                    if (mPresenter.isContainsObj(mSelContactsList, item)) {
                        iv.setImageResource(R.mipmap.icon_member_select);
                    } else {
                        iv.setImageResource(R.mipmap.icon_member_un_select);
                    }
                }
            }
        };
        mViewHolder.rv_sca_topContacts.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recent contacts are queried again on every resume, so the list and its checkmarks reload
        // after any sub-screen returns.
        mPresenter.queryTopContacts();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The caller's KEY_SHOW_MYSELF says whether the company screens list the user too. The
        // bundle also preloads hidden members, preselected contacts and departments. The
        // department member count is computed here and used by the cap.
        if (savedInstanceState != null) {
            isShowMyself = savedInstanceState.getBoolean("KEY_SHOW_MYSELF", false);
            List<ContactsObj> goneList = savedInstanceState.getParcelableArrayList("goneMemberList");
            if (goneList != null && goneList.size() > 0) {
                mGoneContactsList.addAll(goneList);
            }
            List<ContactsObj> contactsDatas = savedInstanceState.getParcelableArrayList("more_contacts_key");
            if (contactsDatas != null && contactsDatas.size() > 0) { //有数据传入
                mSelContactsList.addAll(contactsDatas);
            }
            List<DeptObj> deptDatas = savedInstanceState.getParcelableArrayList("more_dept_key");
            if (deptDatas != null && deptDatas.size() > 0) {
                mSelDeptList.addAll(deptDatas);
                mSelDeptMember = mPresenter.getDeptMemberCount(mSelDeptList);
            }
            updateMemberCount();
        }
        // The company header is requested on every create, whether or not a bundle was given.
        mPresenter.getCompanyContact(true);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        mViewHolder.btbv_sca_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftCloseClick() {

            }

            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void rightOnClick() {

            }
        });
        mViewHolder.ndv_sca_noData.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                // Reload retries only the company request; recent contacts reload on the next
                // resume.
                mPresenter.getCompanyContact(true);
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single pick returns the tapped contact straight to the caller under
                // "result_key".
                if (selType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("result_key", (Parcelable) mAdapter.getData().get(position));
                    setResult(BTResultCode.SelectContactActivity_RESULT_CODE, intent);
                    finish();
                }
                if (selType == 2 || selType == 7) {
                    // Stored before any notify so convert knows which row to toggle.
                    mSelIndex = position;
                    if (mMaxSelNumber == 0) {
                        mAdapter.notifyItemChanged(mSelIndex, 0);
                        updateMemberCount();
                    } else {
                        // Departments count by their members. For example, with a cap of 5, 3
                        // department members and 2 contacts, selCount is 5, so 5 > 5 fails.
                        // Tapping an unselected row then shows the limit toast, while tapping a
                        // selected row still deselects it.
                        int selCount = mSelDeptMember + mSelContactsList.size();
                        ContactsObj item = mAdapter.getData().get(mSelIndex);
                        if (mMaxSelNumber > selCount) {
                            mAdapter.notifyItemChanged(mSelIndex, 0);
                            updateMemberCount();
                        } else {
                            if (mPresenter.isContainsObj(mSelContactsList, item)) {
                                mAdapter.notifyItemChanged(mSelIndex, 0);
                                updateMemberCount();
                            } else {
                                LKToastUtil.showToastShort("人员已达上限");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 公司
     */
    private void startOrgAction() {
        // The company screen receives the whole selection state and cap so it can continue the
        // selection; its answer comes back through onActivityResult.
        Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(this, SelectComActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("select_type", selType);
        extras.putString("companyId", companyId);
        extras.putString("companyName", companyName);
        extras.putInt("KEY_PARAM_MEMBER_MAX", mMaxSelNumber); //最大人数限制
        extras.putParcelableArrayList("more_contacts_key", (ArrayList<? extends Parcelable>) mSelContactsList);
        extras.putParcelableArrayList("more_dept_key", (ArrayList<? extends Parcelable>) mSelDeptList);
        extras.putParcelableArrayList("goneMemberList", (ArrayList<? extends Parcelable>) mGoneContactsList);
        extras.putBoolean("KEY_SHOW_MYSELF", isShowMyself);
        intent.putExtras(extras);
        RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent, REQUEST_CODE);

    }

    /**
     * 我的群组
     */
    private void startMyGroupAction() {
        Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(this, MyGroupActivity.class);
        Bundle extras = new Bundle();
        // Always opened in mode 3, whatever selType is, and without the selected lists or the cap.
        extras.putInt("select_type", 3);
        intent.putExtras(extras);
        RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent, REQUEST_CODE);
    }

    /**
     * 确定
     */
    private void confirmAction() {
        Intent intent = new Intent();
        // Both lists go back under the same keys the caller used to preload them.
        intent.putParcelableArrayListExtra("more_contacts_key", (ArrayList<? extends Parcelable>) mSelContactsList);
        intent.putParcelableArrayListExtra("more_dept_key", (ArrayList<? extends Parcelable>) mSelDeptList);
        setResult(BTResultCode.SelectContactActivity_RESULT_CODE, intent);
        finish();
    }

    /**
     * 前往搜索界面
     */
    private void startSearchAction() {
        Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(this, OrgSearchActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("select_type", selType);
        extras.putParcelableArrayList("goneMemberList", (ArrayList<? extends Parcelable>) mGoneContactsList);
        extras.putParcelableArrayList("more_contacts_key", (ArrayList<? extends Parcelable>) mSelContactsList);
        // Search gets no department list and no cap, and KEY_SHOW_MYSELF is fixed to false here.
        extras.putBoolean("KEY_SHOW_MYSELF", false);
        intent.putExtras(extras);
        RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent, REQUEST_CODE);
    }

    @Override
    public void getCompanyContact(CompanyContactsObj.DataBean data) {
        mViewHolder.rl_sca_contentLayout.setVisibility(View.VISIBLE);
        // If the logo fails to load, the default logo resource is shown instead.
        LKImage.load().load(data.orgLogo).error(R.mipmap.icon_botong_logo).into(mViewHolder.av_sca_firmIcon);
        mViewHolder.tv_sca_firmName.setText(data.name);
        // Kept so startOrgAction can forward the company to the company screen.
        companyId = data.companyId;
        companyName = data.name;
    }

    @Override
    public void returnTopContacts(List<ContactsObj> datas) {//获取最近联系人
        // Hidden members passed in by the caller are removed before the list is shown.
        if (mGoneContactsList != null && mGoneContactsList.size() > 0) {
            datas = mPresenter.removeAssignMember(mGoneContactsList, datas);
        }
        //过滤自己
        if (datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                // Drops entries whose memberId matches the logged-in user's.
                if (TextUtils.equals(UserManager.getMemberId(), datas.get(i).memberId)) {
                    datas.remove(i);
                }
            }
            mAdapter.setNewData(datas);
        } else {
            // With no recent contacts, select-all is hidden and an empty view is shown instead of
            // rows.
            mViewHolder.tv_sca_allSel.setVisibility(View.GONE);
            View emptyView = getLayoutInflater().inflate(R.layout.adapter_org_empty_view, null);
            mAdapter.setEmptyView(emptyView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing "resultType" reads as -1, which matches no case, so the result is ignored.
        if (requestCode == REQUEST_CODE && data != null) {
            switch (data.getIntExtra("resultType", -1)) {
                case OrgKey.TYPE_CONFRIM://确定
                    // A confirm in any sub-screen also ends this screen and passes that
                    // sub-screen's intent to the caller unchanged.
                    setResult(BTResultCode.SelectContactActivity_RESULT_CODE, data);
                    finish();
                    break;
                case OrgKey.TYPE_BACK:
                    // Going back replaces both selections with the sub-screen's lists. The
                    // department count is then recomputed, and a full rebind redraws every
                    // checkmark.
                    mSelContactsList.clear();
                    mSelDeptList.clear();
                    List<ContactsObj> memberList = data.getParcelableArrayListExtra("memberList");
                    mSelContactsList.addAll(memberList);
                    List<DeptObj> deptList = data.getParcelableArrayListExtra("deptList");
                    mSelDeptList.addAll(deptList);
                    mSelDeptMember = mPresenter.getDeptMemberCount(mSelDeptList);
                    mAdapter.notifyDataSetChanged();
                    updateMemberCount();
                    break;
                case OrgKey.TYPE_SEARCH:
                    if (selType == 1) {
                        setResult(BTResultCode.SelectContactActivity_RESULT_CODE, data);
                        finish();
                    } else {
                        // In multi-select mode a single returned contact is added only if it is
                        // not already selected. It is also skipped when the cap is reached,
                        // counting department members as well as individual contacts.
                        ContactsObj contacts = data.getParcelableExtra("result_key");
                        if (!mPresenter.isContainsObj(mSelContactsList, contacts)) {//不包含才做操作
                            if (mMaxSelNumber == 0) {//无上限
                                mSelContactsList.add(contacts);
                            } else {
                                // For example, with a cap of 10, 4 department members and 6
                                // contacts, 10 < 10 fails and the contact is not added. The count
                                // is still refreshed.
                                if (mMaxSelNumber > 0 && mSelDeptMember + mSelContactsList.size() < mMaxSelNumber) {
                                    mSelContactsList.add(contacts);
                                }
                            }
                            updateMemberCount();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 全选
     */
    private void contactsAllSel() {
        // Clearing a pending row index stops the full rebind below from toggling that row as well.
        mSelIndex = -1;
        // Select-all works as a toggle. Deselecting removes only the contacts shown in this list
        // and leaves contacts picked elsewhere in place. Selecting adds every shown contact not
        // yet selected.
        if (isManSelAll) {//取消全选
            isManSelAll = false;
            for (ContactsObj item : mAdapter.getData()) {
                if (mPresenter.isContainsObj(mSelContactsList, item)) {
                    mPresenter.removeObj(mSelContactsList, item);
                }
            }
        } else {//全选
            // The cap is checked against only the shown contacts not yet selected. For example,
            // with a cap of 8, 2 department members, 3 selected contacts and 5 shown rows of which
            // 1 is selected, addCount is 4. Since 2 + 3 + 4 = 9 exceeds 8, the toast shows,
            // nothing changes and isManSelAll stays false.
            if (mMaxSelNumber > 0) {
                int addCount = 0;
                for (ContactsObj item : mAdapter.getData()) {
                    if (!mPresenter.isContainsObj(mSelContactsList, item)) {
                        addCount++;
                    }
                }
                if (mMaxSelNumber < mSelDeptMember + mSelContactsList.size() + addCount) {
                    LKToastUtil.showToastShort("人员已达上限");
                    return;
                }
            }
            isManSelAll = true;
            for (ContactsObj item : mAdapter.getData()) {
                if (!mPresenter.isContainsObj(mSelContactsList, item)) {
                    mSelContactsList.add(item);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        updateMemberCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in initView.
        LKActivityManager.getInstance().removeActivity(this);
    }

    /**
     * 更新选择的人数
     */
    private void updateMemberCount() {
        // The update is posted through getHandler, so mSelCountSum and the button change only
        // after the current call returns.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                mSelCountSum = mSelDeptMember + mSelContactsList.size();
                // Confirm is enabled only when at least one department member or contact is
                // selected.
                if (mSelCountSum > 0) {
                    mViewHolder.btn_sca_confirm.setBackgroundResource(R.drawable.btn_org_confirm_bg);
                    mViewHolder.btn_sca_confirm.setEnabled(true);
                } else {
                    mViewHolder.btn_sca_confirm.setBackgroundResource(R.drawable.shape_sel_confirm_lose_bg);
                    mViewHolder.btn_sca_confirm.setEnabled(false);
                }
                // Without a cap, the label shows the count, except in modes 4 and 8, which keep
                // plain confirm text. With a cap, it shows count and maximum; for example, 3
                // department members and 2 contacts under a cap of 20 give 5 and 20.
                if (mMaxSelNumber == 0) {
                    if (4 == selType || 8 == selType) {
                        mViewHolder.btn_sca_confirm.setText(getString(R.string.str_org_confirm));//确定
                    } else {
                        mViewHolder.btn_sca_confirm.setText(String.format(getResources().getString(R.string.str_org_number_confirm), mSelCountSum));
                    }
                } else {
                    mViewHolder.btn_sca_confirm.setText(String.format(getResources().getString(R.string.str_org_limit_confirm), mSelCountSum, mMaxSelNumber));
                }
            }
        });
    }

    @Override
    public void showNoData() {
        // Hiding search as well leaves only the no-data view's message.
        mViewHolder.ndv_sca_noData.showType(NoDataView.TYPE.TYPE_NO_CONTACT);
        mViewHolder.ndv_sca_noData.setVisibility(View.VISIBLE);
        mViewHolder.layout_sca_search.setVisibility(View.GONE);
    }

    @Override
    public void showRequestError(String errMsg) {
        // Reuses the no-data layout, then switches it to the network type and shows a reload
        // button that calls getCompanyContact again.
        showNoData();
        mViewHolder.ndv_sca_noData.showType(NoDataView.TYPE.TYPE_NO_NET);
        mViewHolder.ndv_sca_noData.setReloadShow(true);
    }

    /**
     * Holds the screen's views; the instance is handed to the base class from
     * initViewHolderObject.
     */
    private static class ViewHolder extends PublicViewHolder {
        private BaseTopBarView btbv_sca_topBar;
        LinearLayout layout_sca_search;
        private RelativeLayout rl_sca_contentLayout;
        private LKCircleImageView av_sca_firmIcon;
        private TextView tv_sca_firmName;
        LinearLayout rl_sca_companyLayout;
        EntryItemView eiv_sca_myOrg;
        private LinearLayout ll_sca_topContacts;
        private RecyclerView rv_sca_topContacts;
        private RelativeLayout rl_sca_confirmLayout;
        TextView tv_sca_allSel;
        TextView btn_sca_confirm;
        private NoDataView ndv_sca_noData;
    }
}

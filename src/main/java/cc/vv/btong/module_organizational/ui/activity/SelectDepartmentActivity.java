/*
 * Lets the user pick people and whole departments from one level of the organization tree, in
 * modes set by select_type, and returns the choice to the caller. The presenter loads the level's
 * sub-departments and members into getSubDeptList, which places a nested department list and a
 * member title inside headers of the member adapter. A tap on a check box stores a pending row
 * index and rebinds that row; the adapter's convert then adds or removes the item in mSelDeptList
 * or mSelContactsList and clears the index. Meanwhile mSelDeptMember tracks the summed member
 * counts used by the limit checks and the confirm button. Tapping a department opens this same
 * page one level down with the whole selection; its back result replaces this page's selection and
 * its confirm result is passed straight up.
 */
package cc.vv.btong.module_organizational.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_organizational.R;
import cc.vv.btong.module_organizational.bean.DepartmentListObj;
import cc.vv.btong.module_organizational.constant.OrgKey;
import cc.vv.btongbaselibrary.app.mvp.MvpActivity;
import cc.vv.btong.module_organizational.mvp.contract.DepartmentContract;
import cc.vv.btong.module_organizational.mvp.presenter.DepartmentPresenter;
import cc.vv.btong.module_organizational.ui.adapter.OrgCommonAdapter;
import cc.vv.btong.module_organizational.ui.adapter.holder.ContactsViewHolder;
import cc.vv.btong.module_organizational.util.NotScrollLinearLayoutManager;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.contacts.DeptObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkbasecomponent.util.LKActivityManager;
import cc.vv.lkbasecomponent.util.LKScreenUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectDepartmentActivity extends MvpActivity<DepartmentPresenter> implements DepartmentContract.View {
    /**
     * Selection mode read from the bundle. The code branches on 1 (single pick, returns the tapped
     * contact at once), 2 and 7 (contact multi-select), 2, 4 and 8 (department check boxes) and 2,
     * 5 and 8 (department select-all control); 0 enables none of these.
     */
    private int selType = 0;
    /**
     * Request code for both child department pages and the search page; onActivityResult ignores
     * results under any other code.
     */
    private static final int REQUEST_CODE = 257;
    private ViewHolder mViewHolder;
    /**
     * Pending toggle row for the department adapter. A click stores the position and rebinds, and
     * convert flips that department's membership when it binds the matching row, then resets this
     * to -1. mContactsSelIndex works the same way for contacts.
     */
    private int mDeptSelIndex = -1;
    private int mContactsSelIndex = -1;
    /**
     * Departments chosen so far. They are sent down to child pages and come back in their results,
     * so the choice carries across levels.
     */
    private List<DeptObj> mSelDeptList = new ArrayList<>();
    private List<ContactsObj> mSelContactsList = new ArrayList<>();
    /**
     * Select-all state. deptAllSel and contactsAllSel read their own flag to decide whether a tap
     * selects or clears, then flip it.
     */
    private boolean isDeptSelAll = false;
    private boolean isManSelAll = false;
    private boolean isAllSel = false;
    private OrgCommonAdapter<DeptObj> mDeptListAdapter;
    private OrgCommonAdapter<ContactsObj> mMemberListAdapter;
    /**
     * Running sum of memberCount over mSelDeptList. Each add or remove of a department moves it by
     * that department's count, and it is recomputed by the presenter whenever a whole list
     * arrives.
     */
    private int mSelDeptMember = 0;
    private List<ContactsObj> mGoneContactsList = new ArrayList<>();//不能选择的人员
    private int mMaxSelNumber = 0;//选择最大人数，0代表无限制
    private int mSelCountSum = 0;//选择总数
    /**
     * Department whose children this page lists; the reload handler queries it again.
     */
    private String mDeptId;
    /**
     * When true, querySubDeptList gets "0" as its second argument instead of "1", both on load and
     * on reload.
     */
    private boolean isShowMyself = false;

    @Override
    public DepartmentPresenter initPresenter() {
        return new DepartmentPresenter();
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_select_department;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected void baseOnClick(int viewID) {
        if (BTResourceUtil.whetherResourceIDSame(viewID, R.id.layout_sda_search)) {//搜索
            startSearchAction();
        }
        if (BTResourceUtil.whetherResourceIDSame(viewID, R.id.tv_sda_allSelect)) {//全选
            allSelect();
        }
        if (BTResourceUtil.whetherResourceIDSame(viewID, R.id.btn_sda_confirm)) {//确认
            confirmAction();
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registration lets the top bar's right button close the whole chain of pages through
        // finishAllActivity; onDestroy removes it again.
        LKActivityManager.getInstance().addActivity(this);
        // Values come from the bundle passed in, under the same keys a department click puts into
        // the child's extras. With a null bundle every field keeps its default, so selType stays 0
        // and there is no limit.
        if (savedInstanceState != null) {
            selType = savedInstanceState.getInt("select_type");//1:创建单聊,2:创建群聊,4 ：选择联系人， 不可创建
            mMaxSelNumber = savedInstanceState.getInt("KEY_PARAM_MEMBER_MAX");//选择最大人数，0代表无限制
            isAllSel = savedInstanceState.getBoolean("deptSelected");//全部选中
            String deptName = savedInstanceState.getString("deptName");
            mViewHolder.btbv_sda_topBar.setTitle(deptName);
        }
        // Only the flags are set here and the lists stay as received, so the first select-all tap
        // runs the clearing branch.
        if (isAllSel) {//默认全选
            isDeptSelAll = true;
            isManSelAll = true;
        }
        if (1 == selType) {//1:创建单聊
            mViewHolder.rl_sda_confirmLayout.setVisibility(View.GONE);
        }
        if (2 == selType) {//2:创建群聊
            mViewHolder.rl_sda_confirmLayout.setVisibility(View.VISIBLE);
            mViewHolder.tv_sda_allSelect.setVisibility(View.VISIBLE);
        }
        // In modes 4 and 8 the button carries plain confirm text with no count; updateMemberCount
        // keeps that text when there is no limit.
        if (4 == selType || 8 == selType) {//4、8：选择联系人模式
            mViewHolder.btn_sda_confirm.setText(getString(R.string.str_org_confirm));
        }
        // The outer list holds only the member adapter; departments appear in a nested list added
        // to it as a header.
        mViewHolder.rv_sda_contacts.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Restores gone members, selections and the department id, then requests the list. Without
        // a bundle no request is made and only the button is refreshed.
        if (savedInstanceState != null) {
            isShowMyself = savedInstanceState.getBoolean("KEY_SHOW_MYSELF", false);
            List<ContactsObj> gone_param = savedInstanceState.getParcelableArrayList("goneMemberList");//不可移除的人员
            if (gone_param != null && gone_param.size() > 0) {
                mGoneContactsList.addAll(gone_param);
            }
            List<ContactsObj> more_contacts_key = savedInstanceState.getParcelableArrayList("more_contacts_key");//下一级部门或者上一级部门传递过来的已选择人员
            if (more_contacts_key != null && more_contacts_key.size() > 0) {
                mSelContactsList.addAll(more_contacts_key);
            }
            List<DeptObj> more_dept_key = savedInstanceState.getParcelableArrayList("more_dept_key");//下一级部门或者上一级部门传递过来的已选择部门
            if (more_dept_key != null && more_dept_key.size() > 0) {
                // The member total is recomputed from the received departments rather than passed
                // along with them.
                mSelDeptList.addAll(more_dept_key);
                //部门人员总数
                mSelDeptMember = mPresenter.getDeptMemberCount(mSelDeptList);
            }
            mDeptId = savedInstanceState.getString("deptId");
            if (isShowMyself) {
                mPresenter.querySubDeptList(mDeptId, "0");
            } else {
                mPresenter.querySubDeptList(mDeptId, "1");
            }
        }
        // Sets the confirm button's text and enabled state for the starting selection.
        updateMemberCount();
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // The left button returns the selection to the previous level; the right button closes
        // every registered page.
        mViewHolder.btbv_sda_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finishResult();
            }

            @Override
            public void rightOnClick() {
                LKActivityManager.getInstance().finishAllActivity();
            }

            @Override
            public void leftCloseClick() {

            }
        });
        // Reload repeats the initial query with the same arguments.
        mViewHolder.ndv_sda_noData.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                if (isShowMyself) {
                    mPresenter.querySubDeptList(mDeptId, "0");
                } else {
                    mPresenter.querySubDeptList(mDeptId, "1");
                }
            }
        });
        //部门
        mDeptListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a department row, rather than its check box, opens this page one level
                // down with all selection state. A department already in mSelDeptList is not
                // opened.
                DeptObj itemInfo = mDeptListAdapter.getData().get(position);
                if (mSelDeptList.contains(itemInfo)) {
                    return;
                }
                Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(SelectDepartmentActivity.this, SelectDepartmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("deptId", itemInfo.deptId);//部门id
                bundle.putString("deptName", itemInfo.name);
                bundle.putInt("select_type", selType);//1:创建单聊,2:创建群聊,4：选择联系人不可创建
                bundle.putInt("KEY_PARAM_MEMBER_MAX", mMaxSelNumber);//选择最大人数，0代表无限制
                bundle.putBoolean("KEY_SHOW_MYSELF", isShowMyself);
                bundle.putParcelableArrayList("more_contacts_key", (ArrayList<? extends Parcelable>) mSelContactsList);//已选择人员
                bundle.putParcelableArrayList("more_dept_key", (ArrayList<? extends Parcelable>) mSelDeptList);//已选择部门
                bundle.putParcelableArrayList("goneMemberList", (ArrayList<? extends Parcelable>) mGoneContactsList);//不可移除的人员
                // This line is reached only when contains returned false above, so the child
                // always receives false here and starts with its select-all flags off.
                bundle.putBoolean("deptSelected", mSelDeptList.contains(itemInfo));//当前部门是否已被选择
                intent.putExtras(bundle);
                // The child's answer arrives in onActivityResult under REQUEST_CODE.
                RouterTransferCenterUtil.getInstance().routerStartActivity(SelectDepartmentActivity.this, intent, REQUEST_CODE);
            }
        });
        //部门选择事件
        mDeptListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Stored before the rebind so that convert for this row performs the add or
                // remove.
                mDeptSelIndex = position;
                //不限制人数
                if (mMaxSelNumber == 0) {
                    // In mode 4 the previous department choice is cleared and every row is
                    // rebound. Only the clicked row still matches mDeptSelIndex, so it alone is
                    // added, unless it was the chosen one, which is then left unselected.
                    if (4 == selType) {//选择联系人模式数据不能累加
                        DeptObj clickedDept = mDeptListAdapter.getItem(position);
                        if (clickedDept != null && mPresenter.isContainsDept(mSelDeptList, clickedDept)) {
                            mDeptSelIndex = -1;
                        }
                        mSelDeptList.clear();
                        mSelDeptMember = 0;
                        mDeptListAdapter.notifyDataSetChanged();
                    } else {
                        // Other modes accumulate choices: only the clicked row is rebound and
                        // toggled, and other choices stay.
                        mDeptListAdapter.notifyItemChanged(position, 0);
                    }
                    updateMemberCount();
                } else {//限制人数群聊
                    DeptObj deptObj = mDeptListAdapter.getItem(position);
                    int itemMember = 0;
                    if (deptObj != null) {
                        itemMember = deptObj.memberCount;
                    }
                    // The count includes the clicked department, departments already chosen and
                    // single contacts. The department is accepted while this total does not
                    // exceed the limit. Example: limit 10, chosen departments 4, contacts 3,
                    // clicked department 3 gives 10, which is accepted; 4 would give 11, which
                    // is refused.
                    int temp_count = itemMember + mSelDeptMember + mSelContactsList.size();
                    // Removing an already chosen department always passes, because the contains
                    // check bypasses the count.
                    if (mMaxSelNumber >= temp_count || (deptObj != null && mPresenter.isContainsDept(mSelDeptList, deptObj))) {
                        mDeptListAdapter.notifyItemChanged(position, 0);
                        updateMemberCount();
                    } else {
                        // A refusal leaves the lists and counts unchanged.
                        LKToastUtil.showToastShort("人员已达上限");
                    }
                }
            }
        });
        //人员点击事件
        mMemberListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The current user's own row ignores taps.
                if (TextUtils.equals(mMemberListAdapter.getData().get(position).passportId, UserManager.getUserId())) {
                    return;
                }
                // Rows whose passportId matches a gone member also ignore taps.
                for (int i = 0; i < mGoneContactsList.size(); i++) {
                    String passportId = mGoneContactsList.get(i).passportId;
                    String passportId1 = mMemberListAdapter.getData().get(position).passportId;
                    if (TextUtils.equals(passportId, passportId1)) {
                        return;
                    }
                }
                // Single-chat mode returns the tapped contact with TYPE_CONFRIM and closes; the
                // later branches apply only to modes 2 and 7.
                if (selType == 1) {
                    Intent data = new Intent();
                    data.putExtra("resultType", OrgKey.TYPE_CONFRIM);
                    data.putExtra("result_key", (Parcelable) mMemberListAdapter.getData().get(position));//获取联系人
                    setResult(RESULT_OK, data);
                    finish();
                }
                // The click position is shifted by one before it is stored and used to rebind. The
                // lookup below subtracts it again, so data index newPostion - 1 is the tapped
                // contact.
                int newPostion = position + 1;
                //2:创建群聊, 7：多选模式
                if (selType == 2 || selType == 7) {
                    mContactsSelIndex = newPostion;
                    //不限制人数
                    if (mMaxSelNumber == 0) {
                        mMemberListAdapter.notifyItemChanged(newPostion, 0);
                        updateMemberCount();
                    } else {//限制人数群聊
                        int temp_count = mSelDeptMember + mSelContactsList.size();
                        ContactsObj contactsObj = mMemberListAdapter.getData().get(newPostion - 1);
                        // Contacts use a strict comparison because the new contact adds one.
                        // Example: limit 10 with 7 department members and 2 contacts gives 9,
                        // which is accepted. At 10, only a tap on an already chosen contact goes
                        // through, and that tap removes it.
                        if (mMaxSelNumber > temp_count) {
                            mMemberListAdapter.notifyItemChanged(newPostion, 0);
                            updateMemberCount();
                        } else if (mPresenter.isContainsObj(mSelContactsList, contactsObj)) {//已经选中此项
                            mMemberListAdapter.notifyItemChanged(newPostion, 0);
                            updateMemberCount();
                        } else {
                            LKToastUtil.showToastShort("人员已达上限");
                        }
                    }
                }
            }
        });
    }

    /**
     * 点击确定
     */
    private void confirmAction() {
        // Sends the selection with TYPE_CONFRIM under the same keys a child reads; each parent
        // level forwards this result upward in onActivityResult.
        Intent data = new Intent();
        data.putExtra("resultType", OrgKey.TYPE_CONFRIM);
        data.putParcelableArrayListExtra("more_contacts_key", (ArrayList<? extends Parcelable>) mSelContactsList);//获取联系人
        data.putParcelableArrayListExtra("more_dept_key", (ArrayList<? extends Parcelable>) mSelDeptList);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 点击搜索
     * 向搜索页传递已经选好的联系人以及不可移除人员。
     */
    private void startSearchAction() {
        // Search receives the mode, gone members and chosen contacts but not the department list.
        // A contact picked there comes back as TYPE_SEARCH.
        Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(SelectDepartmentActivity.this, OrgSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("select_type", selType);//1:创建单聊,2:创建群聊,4:选择联系人不可创建
        bundle.putParcelableArrayList("goneMemberList", (ArrayList<? extends Parcelable>) mGoneContactsList);//不可移除的人员
        bundle.putParcelableArrayList("more_contacts_key", (ArrayList<? extends Parcelable>) mSelContactsList);//已选择人员
        intent.putExtras(bundle);
        RouterTransferCenterUtil.getInstance().routerStartActivity(SelectDepartmentActivity.this, intent, REQUEST_CODE);
    }
    /**
     * 部门和人员的Adapter
     */
    private void initAdapter() {
        //创建群聊，选择部门
        mDeptListAdapter = new OrgCommonAdapter<DeptObj>(R.layout.adapter_contacts_item) {
            // Binds a department row. In modes 2, 4 and 8 it applies any pending toggle and then
            // picks the check box icon.
            @Override
            protected void convert(ContactsViewHolder helper, DeptObj item, int position) {
                TextView tv_contacts_item_contactName = helper.getView(R.id.tv_contacts_item_contactName);
                tv_contacts_item_contactName.setMaxWidth(LKScreenUtil.dp2px(180));
                tv_contacts_item_contactName.setText(item.name);
                helper.setAVImage(R.id.av_contacts_item_headIcon, "部门", null);
                String formatString = String.format(getResources().getString(R.string.str_org_member_count), item.memberCount);
                helper.setText(R.id.tv_contacts_item_manCount, formatString);
                helper.setVisible(R.id.iv_contacts_item_next, true);//设置下一级图标
                //创建群聊或者联系人选择
                if (selType == 2 || selType == 8 || selType == 4) {
                    helper.setVisible(R.id.iv_contacts_item_selected, true);//置圆形的多选框
                    helper.addOnClickListener(R.id.iv_contacts_item_selected);
                    //选中状态
                    ImageView iv_contacts_item_selected = helper.getView(R.id.iv_contacts_item_selected);
                    // Only the row matching the pending index toggles. Resetting the index to -1
                    // keeps later rebinds, such as notifyDataSetChanged, from toggling it again.
                    if (mDeptSelIndex != -1 && mDeptSelIndex == position) {//点击了当前项的选择框
                        //部门不选中状态时添加进去
                        if (!mPresenter.isContainsDept(mSelDeptList, item)) {
                            mSelDeptList.add(item);
                            mSelDeptMember += item.memberCount;//统计选择人数总和
                        } else {
                            mPresenter.removeDept(mSelDeptList, item);
                            mSelDeptMember -= item.memberCount;//统计选择人数总和
                        }
                        mDeptSelIndex = -1;
                    }
                    // The icon reflects the list after any toggle above.
                    if (mPresenter.isContainsDept(mSelDeptList, item)) { //选择部门列表是否包括这条信息
                        iv_contacts_item_selected.setImageResource(R.mipmap.icon_member_select);
                    } else {//没选中部门
                        iv_contacts_item_selected.setImageResource(R.mipmap.icon_member_un_select);
                    }
                }
            }
        };
        //人员列表
        mMemberListAdapter = new OrgCommonAdapter<ContactsObj>(R.layout.adapter_contacts_item, true) {
            // Binds a member row: the star, a grey background for gone rows and the user's own
            // row, and in modes 2 and 7 the pending toggle and icon.
            @Override
            protected void convert(ContactsViewHolder helper, ContactsObj item, int position) {
                helper.setText(R.id.tv_contacts_item_contactName, item.name);
                helper.setAVImage(R.id.av_contacts_item_headIcon, item.name, item.profile);
                // Only state "1" shows the star; any other value hides it, so a recycled row does
                // not keep a stale star.
                if (item.state.equals("1")) {//state为1时显示星标
                    helper.setVisible(R.id.iv_contacts_item_starIcon, true);
                } else {
                    helper.setVisible(R.id.iv_contacts_item_starIcon, false);
                }
                //不可选择的人员设置灰色背景
                RelativeLayout rl_itemX = helper.getView(R.id.rl_itemX);
                // The grey background is applied when passportId matches any gone member.
                for (int i = 0; i < mGoneContactsList.size(); i++) {
                    String passportId = mGoneContactsList.get(i).passportId;
                    String passportId1 = item.passportId;
                    if (TextUtils.equals(passportId, passportId1)) {
                        rl_itemX.setBackgroundColor(Color.parseColor("#80F1F1F1"));
                    }
                }
                // Binding the user's own row adds it to the gone list, which contactsAllSel then
                // strips from the selection.
                if (TextUtils.equals(item.passportId, UserManager.getUserId())) {
                    mGoneContactsList.add(item);
                    //自己不可选择，设置灰色背景
                    rl_itemX.setBackgroundColor(Color.parseColor("#80F1F1F1"));
                }
                if (selType == 2 || selType == 7) {
                    helper.setVisible(R.id.iv_contacts_item_selected, true);
                    ImageView iv_contacts_item_selected = helper.getView(R.id.iv_contacts_item_selected);
                    // Same pending-index toggle as for departments: add if absent, remove if
                    // present, then clear the index.
                    if (mContactsSelIndex != -1 && mContactsSelIndex == position) {
                        //已选中则移除，否则添加
                        if (mPresenter.isContainsObj(mSelContactsList, item)) {
                            mPresenter.removeObj(mSelContactsList, item);
                        } else {
                            mSelContactsList.add(item);
                        }
                        mContactsSelIndex = -1;
                    }
                    if (mPresenter.isContainsObj(mSelContactsList, item)) {//选中状态
                        iv_contacts_item_selected.setImageResource(R.mipmap.icon_member_select);
                    } else {
                        iv_contacts_item_selected.setImageResource(R.mipmap.icon_member_un_select);
                    }
                }
            }
        };
        // Departments get no outer adapter of their own; showDeptData attaches their list inside a
        // header of this one.
        mViewHolder.rv_sda_contacts.setAdapter(mMemberListAdapter);
    }

    

    /**
     * Shows the content, then builds the department block before the member block, so the
     * department header is added first. An empty part is skipped.
     */
    @Override
    public void getSubDeptList(DepartmentListObj.DataBean dataBean) {
        mViewHolder.rl_sda_contentLayout.setVisibility(View.VISIBLE);
        mViewHolder.ndv_sda_noData.setVisibility(View.GONE);
        if (dataBean.deptDTOList != null && dataBean.deptDTOList.size() > 0) {
            showDeptData(dataBean);
        }
        if (dataBean.memberListDTOList != null && dataBean.memberListDTOList.size() > 0) {
            showMemberData(dataBean);
        }
    }
    /**
     * 显示人员
     */
    private void showMemberData(DepartmentListObj.DataBean dataBean) {
        // Hands the members to the presenter's updateAccountTable before they are shown.
        mPresenter.updateAccountTable(dataBean.memberListDTOList);//更新人员表数据
        List<ContactsObj> memberList = dataBean.memberListDTOList;
        int size = 0;
        if (mGoneContactsList != null) {
            size = mGoneContactsList.size();
        }
        // Header holding the member title and a select-all control, which is hidden in modes 1, 4
        // and 8.
        View headView = getLayoutInflater().inflate(R.layout.adapter_contacts_title_item, null);
        TextView tv_allSel = headView.findViewById(R.id.tv_allSel);
        tv_allSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactsAllSel();//人员点击全选
            }
        });
        if (selType == 1 || selType == 4 || selType == 8) {
            tv_allSel.setVisibility(View.GONE);
        }
        mMemberListAdapter.setNewData(memberList);
        mMemberListAdapter.addHeaderView(headView);
    }

    /**
     * Builds the department block: a title, a nested list using NotScrollLinearLayoutManager with
     * mDeptListAdapter, and a select-all control in modes 2, 5 and 8. All of it is inflated as a
     * header of the member list.
     */
    private void showDeptData(DepartmentListObj.DataBean dataBean) {
        View view = getLayoutInflater().inflate(R.layout.adapter_org_chunk_layout, null);
        TextView tv_org_chunk_title = view.findViewById(R.id.tv_org_chunk_title);
        tv_org_chunk_title.setText(getString(R.string.str_da_itemTitle1));
        RecyclerView rv_org_recyclerView = view.findViewById(R.id.rv_org_recyclerView);
        rv_org_recyclerView.setLayoutManager(new NotScrollLinearLayoutManager(this));
        rv_org_recyclerView.setAdapter(mDeptListAdapter);
        TextView tv_org_chunk_allSel = view.findViewById(R.id.tv_org_chunk_allSel);
        if (selType == 2 || selType == 8 || selType == 5) {
            tv_org_chunk_allSel.setVisibility(View.VISIBLE);
            tv_org_chunk_allSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deptAllSel();
                }
            });
        }
        mDeptListAdapter.setNewData(dataBean.deptDTOList);
        mMemberListAdapter.addHeaderView(view);
    }

    /**
     * Handles returns from child levels and from search, keyed by resultType. A missing extra
     * gives -1, which matches no case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE == requestCode) {
            if (data != null) {
                //0:直接返回结果,1:返回已选列表,2:搜索选择的人员
                int resultType = data.getIntExtra("resultType", -1);
                switch (resultType) {
                    // A confirm from any deeper page is forwarded unchanged with
                    // SelectContactActivity_RESULT_CODE, and this page closes, so the result
                    // climbs back to the first caller.
                    case OrgKey.TYPE_CONFRIM:
                        setResult(BTResultCode.SelectContactActivity_RESULT_CODE, data);
                        finish();
                        break;
                    // Back from a child: the child's lists replace this page's selection, so
                    // choices made lower down are kept.
                    case OrgKey.TYPE_BACK:
                        mSelContactsList.clear();
                        mSelDeptList.clear();
                        ArrayList<ContactsObj> memberList = data.getParcelableArrayListExtra("memberList");
                        mSelContactsList.addAll(memberList);
                        ArrayList<DeptObj> deptList = data.getParcelableArrayListExtra("deptList");
                        mSelDeptList.addAll(deptList);
                        mSelDeptMember = mPresenter.getDeptMemberCount(mSelDeptList);
                        mDeptListAdapter.notifyDataSetChanged();
                        mMemberListAdapter.notifyDataSetChanged();
                        updateMemberCount();
                        break;
                    case OrgKey.TYPE_SEARCH:
                        // Single-chat mode forwards the searched contact and closes at once.
                        if (selType == 1) {//1:创建单聊
                            setResult(BTResultCode.SelectContactActivity_RESULT_CODE, data);
                            finish();
                            return;
                        }
                        ContactsObj contactsObj = data.getParcelableExtra("result_key");//获取联系人
                        // This limit counts department members and single contacts against the
                        // maximum. A duplicate pick or a full list leaves the selection unchanged.
                        if (!mPresenter.isContainsObj(mSelContactsList, contactsObj)) {
                            if (mMaxSelNumber == 0) {
                                mSelContactsList.add(contactsObj);
                            } else if (mMaxSelNumber > 0 && mSelDeptMember + mSelContactsList.size() < mMaxSelNumber) {
                                mSelContactsList.add(contactsObj);
                            }
                            mMemberListAdapter.notifyDataSetChanged();
                            updateMemberCount();
                        }
                        break;
                }
            }
        }
    }
    /**
     * 点击部门全选
     */
    private void deptAllSel() {
        // Clears any pending single toggle so the full rebind below does not flip a row.
        mDeptSelIndex = -1;
        // Clearing removes only the departments shown on this page; choices from other levels stay
        // in the list.
        if (isDeptSelAll) {//取消部门全选
            isDeptSelAll = false;
            for (DeptObj item : mDeptListAdapter.getData()) {
                if (mPresenter.isContainsDept(mSelDeptList, item) == true) {
                    mPresenter.removeDept(mSelDeptList, item);
                    mSelDeptMember -= item.memberCount;
                }
            }
        } else {//部门全选
            //需要判断最大限制人数
            if (mMaxSelNumber > 0) {
                // The projected total adds only departments not yet chosen. Example: limit 20 with
                // 8 department members and 2 contacts chosen, plus unchosen departments of 6 and
                // 5, gives 21. The whole select-all is refused and the flag stays false.
                int temp_count = mSelDeptMember + mSelContactsList.size();
                for (DeptObj item : mDeptListAdapter.getData()) {
                    if (!mPresenter.isContainsDept(mSelDeptList, item)) {
                        temp_count += item.memberCount;
                    }
                }
                if (mMaxSelNumber < temp_count) {
                    LKToastUtil.showToastShort("人员已达上限");
                    return;
                }
            }
            isDeptSelAll = true;
            for (DeptObj item : mDeptListAdapter.getData()) {
                if (mPresenter.isContainsDept(mSelDeptList, item) == false) {
                    mSelDeptList.add(item);
                    mSelDeptMember += item.memberCount;
                }
            }
        }
        mDeptListAdapter.notifyDataSetChanged();
        updateMemberCount();
    }
    /**
     * 点击人员全选
     */
    private void contactsAllSel() {
        mContactsSelIndex = -1;
        // Clearing removes only the contacts listed on this page.
        if (isManSelAll) {//取消人员全选
            isManSelAll = false;
            for (ContactsObj item : mMemberListAdapter.getData()) {
                if (mPresenter.isContainsObj(mSelContactsList, item) == true) {
                    mPresenter.removeObj(mSelContactsList, item);
                }
            }
        } else {//人员全选
            //需要判断最大限制人数
            if (mMaxSelNumber > 0) {
                // The projection adds every listed contact, including ones already chosen or gone.
                // Example: limit 10 with 2 department members, 3 contacts and 6 rows gives 11,
                // which is refused.
                int temp_count = mSelDeptMember + mSelContactsList.size() + mMemberListAdapter.getData().size();
                if (mMaxSelNumber < temp_count) {
                    LKToastUtil.showToastShort("人员已达上限");
                    return;
                }
            }
            isManSelAll = true;
            for (ContactsObj item : mMemberListAdapter.getData()) {
                if (mPresenter.isContainsObj(mSelContactsList, item) == false) {
                    mSelContactsList.add(item);
                }
            }
            //移除不可选择的人员
            for (ContactsObj item : mGoneContactsList) {
                mPresenter.removeObj(mSelContactsList, item);
            }
        }
        mMemberListAdapter.notifyDataSetChanged();
        updateMemberCount();
    }
    /**
     * 点击全选
     */
    private void allSelect() {
        // Each flag is set to the opposite of the wanted action, because deptAllSel and
        // contactsAllSel act on the current flag and then flip it. The first tap sets both false,
        // so both select; the next sets both true, so both clear.
        if (isAllSel) {
            isAllSel = false;
            isManSelAll = true;
            isDeptSelAll = true;
        } else {
            isAllSel = true;
            isManSelAll = false;
            isDeptSelAll = false;
        }
        // If the department limit check refuses, contactsAllSel still runs with its own check.
        deptAllSel();
        contactsAllSel();
        updateMemberCount();
    }
    /**
     * 更新选择总数
     */
    private void updateMemberCount() {
        // Posted to the handler, so it runs after the current callback returns and reads the lists
        // at that point.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                mSelCountSum = mSelDeptMember + mSelContactsList.size();
                // With no limit, modes other than 4 and 8 show the count and modes 4 and 8 show
                // plain text. With a limit, the count and the maximum are both formatted in.
                if (mMaxSelNumber == 0) {//无限制
                    if (4 != selType && 8 != selType) {//4、8：选择联系人模式
                        mViewHolder.btn_sda_confirm.setText(String.format(getResources().getString(R.string.str_org_number_confirm), mSelCountSum));
                    } else {
                        mViewHolder.btn_sda_confirm.setText(getString(R.string.str_org_confirm));
                    }
                } else {//有限制
                    mViewHolder.btn_sda_confirm.setText(String.format(getResources().getString(R.string.str_org_limit_confirm), mSelCountSum, mMaxSelNumber));
                }
                // The button is enabled only while the sum is above zero.
                if (mSelCountSum > 0) {//已经选择人员
                    mViewHolder.btn_sda_confirm.setBackgroundResource(R.drawable.btn_org_confirm_bg);
                    mViewHolder.btn_sda_confirm.setEnabled(true);
                } else {
                    mViewHolder.btn_sda_confirm.setBackgroundResource(R.drawable.shape_sel_confirm_lose_bg);
                    mViewHolder.btn_sda_confirm.setEnabled(false);
                }
            }
        });
    }

    /**
     * Returns TYPE_BACK with the current lists so the parent replaces its own selection with them.
     */
    private void finishResult() {
        Intent data = new Intent();
        data.putExtra("resultType", OrgKey.TYPE_BACK);
        data.putParcelableArrayListExtra("memberList", (ArrayList<? extends Parcelable>) mSelContactsList);
        data.putParcelableArrayListExtra("deptList", (ArrayList<? extends Parcelable>) mSelDeptList);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like the top bar's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LKActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void showNoData() {
        // Hides the content and the search bar and shows the no-contact state.
        mViewHolder.ndv_sda_noData.showType(NoDataView.TYPE.TYPE_NO_CONTACT);
        mViewHolder.ndv_sda_noData.setVisibility(View.VISIBLE);
        mViewHolder.rl_sda_contentLayout.setVisibility(View.GONE);
        mViewHolder.layout_sda_search.setVisibility(View.GONE);
    }

    @Override
    public void showRequestError(String error) {
        // Reuses the empty layout, then switches it to the network state with a reload button that
        // reruns the query.
        showNoData();
        mViewHolder.ndv_sda_noData.showType(NoDataView.TYPE.TYPE_NO_NET);
        mViewHolder.ndv_sda_noData.setReloadShow(true);
    }

    /**
     * Holds the views this page uses; initViewHolderObject hands it to the base class.
     */
    private static class ViewHolder extends PublicViewHolder {
        private BaseTopBarView btbv_sda_topBar;
        private RelativeLayout rl_sda_contentLayout;
        private RecyclerView rv_sda_contacts;
        private RelativeLayout rl_sda_confirmLayout;
        private NoDataView ndv_sda_noData;
        TextView tv_sda_allSelect;
        TextView btn_sda_confirm;
        LinearLayout layout_sda_search;
    }
}

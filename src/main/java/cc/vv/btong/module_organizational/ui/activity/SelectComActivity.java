/*
 * Lets the user pick members and departments inside one company, and opens a nested copy of itself
 * for each sub-company. The presenter loads one company's sub-companies, departments and members,
 * and `subCompanyList` stacks them as header blocks above the member rows of a single
 * RecyclerView. The selected contacts and departments, the running member count of the selected
 * departments and the limit are passed down to each child screen through bundle extras. Each child
 * hands them back through `onActivityResult`: `TYPE_BACK` replaces the local selection, and
 * `TYPE_CONFRIM` is forwarded up the chain. Row clicks only record a pending index and request a
 * rebind, and the adapters' `convert` methods do the actual add or remove when that row is bound.
 */
package cc.vv.btong.module_organizational.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_organizational.R;
import cc.vv.btong.module_organizational.bean.SubCompanyListObj;
import cc.vv.btong.module_organizational.constant.OrgKey;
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
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkbasecomponent.util.LKActivityManager;
import cc.vv.lkbasecomponent.util.LKScreenUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/***
 * 公司内选人页面
 */
public class SelectComActivity extends MvpActivity<SubCompanyPresenter> implements SubCompanyContract.View {

    /**
     * Every child screen (nested company, department, search) is started with this one code, so
     * `onActivityResult` tells the results apart by their `resultType` extra, not by request code.
     */
    private static final int REQUEST_CODE = 257;
    /***
     * 子公司adapter
     */
    private OrgCommonAdapter<SubCompanyListObj.SubCompanyDTOListBean> mSubCompanyAdapter;

    /**
     * Binds department rows inside the department header block; its `convert` also applies pending
     * department toggles to `mSelDeptList` and `mSelDeptMember`.
     */
    private OrgCommonAdapter<DeptObj> mDeptListAdapter;
    /**
     * The adapter attached to the main RecyclerView; the sub-company, department and member-title
     * blocks are added to it as header views, so its adapter positions are shifted past those
     * headers.
     */
    private OrgCommonAdapter<ContactsObj> mMemberListAdapter;
    /**
     * Created in `initViewHolderObject` and returned to the base class, which is what makes the
     * widget fields usable from `initView` onwards.
     */
    private ViewHolder mViewHolder;
    /***
     * 选择类型
     */
    private int selType = 0;
    /***
     * 被选中部门的位置
     */
    private int mDeptSelIndex = -1;
    /***
     * 被选中的联系人的位置
     */
    private int mContactsSelIndex = -1;
    /***
     * 被选中的部门集合
     */
    private List<DeptObj> mSelDeptList = new ArrayList<>();
    /***
     * 被选中的联系人集合
     */
    private List<ContactsObj> mSelContactsList = new ArrayList<>();
    /***
     * 部门是否全选标志
     */
    private boolean isDeptSelAll = false;
    /***
     * 联系人是否全选标志
     */
    private boolean isManSelAll = false;
    /***
     * 是否全选标志
     */
    private boolean isAllSel = false;
    /***
     * 选择部门成员的个数
     */
    private int mSelDeptMember = 0;
    /***
     * 开始查询时传入的排除成员
     */
    private List<ContactsObj> mGoneContactsList = new ArrayList<>();
    /***
     * 最大值
     */
    private int mMaxSelNumber = 0;
    /***
     * 已选的总个数
     */
    private int mSelCountSum = 0;
    /***
     * 是否显示自己
     */
    private boolean isShowMyself = false;
    /***
     * 当前公司id
     */
    private String mCompanyId;
    
    @Override
    public SubCompanyPresenter initPresenter() {
        return new SubCompanyPresenter();
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_select_com;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    /***
     * 当前页面点击事件处理的地方
     * @param resId 控件id
     */
    @Override
    protected void baseOnClick(int resId) {
        // Three independent checks rather than an else-chain; a click id matches at most one of
        // them, so at most one action runs.
        if (BTResourceUtil.whetherResourceIDSame(resId, R.id.layout_soa_search)) {
            startSearchAction();
        }
        if (BTResourceUtil.whetherResourceIDSame(resId, R.id.tv_soa_allSelect)) {
            allSelect();
        }
        if (BTResourceUtil.whetherResourceIDSame(resId, R.id.btn_soa_confirm)) {
            confirmAction();
        }
    }

    /**
     * 初始化页面内容和数据
     * @param savedInstanceState
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        LKActivityManager.getInstance().addActivity(this);
        // Reads the same keys that the item click handlers below put into a child's extras, so a
        // nested screen starts with the parent's selection type and limit.
        selType = savedInstanceState.getInt("select_type");
        mMaxSelNumber = savedInstanceState.getInt("KEY_PARAM_MEMBER_MAX");
        // Type 1 picks a single member and returns at once on a row click, so the confirm bar is
        // hidden; type 2 shows both the bar and the global select-all.
        if (1 == selType) {
            mViewHolder.rl_soa_confirmLayout.setVisibility(View.GONE);
        }
        if (2 == selType) {
            mViewHolder.rl_soa_confirmLayout.setVisibility(View.VISIBLE);
            mViewHolder.tv_soa_allSelect.setVisibility(View.VISIBLE);
        }
        if (4 == selType || 8 == selType) {
            mViewHolder.btn_soa_confirm.setText(getString(R.string.str_org_confirm));
        }
        mViewHolder.rv_soa_contacts.setLayoutManager(new LinearLayoutManager(this));
        // `initAdapter` creates the three adapters that `initAction` attaches listeners to and
        // that `initData` results are later bound into, so it has to have run before either is
        // used.
        initAdapter();
    }

    /**
     * 添加数据
     * @param savedInstanceState
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing flag defaults to false, which makes the query below send "1" instead of
            // "0".
            isShowMyself = savedInstanceState.getBoolean("KEY_SHOW_MYSELF", false);
            mCompanyId = savedInstanceState.getString("companyId");
            String companyName = savedInstanceState.getString("companyName");
            mViewHolder.btbv_soa_topBar.setTitle(companyName);
            List<ContactsObj> goneMemberList = savedInstanceState.getParcelableArrayList("goneMemberList");
            if (goneMemberList != null && goneMemberList.size() > 0) {
                // The excluded members are kept for the whole screen: `showMemberData` filters
                // them out of the list and they are passed unchanged to every child screen.
                mGoneContactsList.addAll(goneMemberList);
            }
            List<ContactsObj> assignMemberList = savedInstanceState.getParcelableArrayList("more_contacts_key");
            if (assignMemberList != null && assignMemberList.size() > 0) {
                mSelContactsList.addAll(assignMemberList);
            }

            List<DeptObj> assignDeptList = savedInstanceState.getParcelableArrayList("more_dept_key");
            if (assignDeptList != null && assignDeptList.size() > 0) {
                mSelDeptList.addAll(assignDeptList);
                // The department member total is recomputed by the presenter from the passed list
                // rather than carried over as a number, so it always matches the departments
                // actually held.
                mSelDeptMember = mPresenter.getDeptMemberCount(mSelDeptList);
            }
            // Refreshes the confirm button from the inherited selection before any company data
            // has arrived, so a child screen shows the parent's count immediately.
            updateMemberCount();
            if (isShowMyself) {
                // The second argument is "0" when the user's own entry is to be shown and "1"
                // otherwise; the reload handler below repeats this same mapping.
                mPresenter.querySubCompanyList(mCompanyId, "0");
            } else {
                mPresenter.querySubCompanyList(mCompanyId, "1");
            }
        }
    }

    /***
     * 滚动或页面中事件的监听处理的地方
     */
    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        mViewHolder.btbv_soa_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                // Both the top-bar back arrow and the hardware back key go through `finishResult`,
                // so leaving the screen always hands the current selection to the parent as
                // `TYPE_BACK`.
                finishResult();
            }

            @Override
            public void rightOnClick() {
                // Closes every activity registered with the activity manager, which includes this
                // screen and any nested copies added in `initView`.
                LKActivityManager.getInstance().finishAllActivity();
            }

            @Override
            public void leftCloseClick() {

            }
        });
        mViewHolder.ndv_soa_noData.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                // Shown only after `showRequestError` enables the reload button; it repeats the
                // initial query with the same show-myself mapping.
                if (isShowMyself) {
                    mPresenter.querySubCompanyList(mCompanyId, "0");
                } else {
                    mPresenter.querySubCompanyList(mCompanyId, "1");
                }
            }
        });
        //子公司列表点击事件
        mSubCompanyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转到子公司选人页面
                Intent conventionalIntent = RouterTransferCenterUtil.getInstance()
                        .getConventionalIntent(getBaseContext(), SelectComActivity.class);
                Bundle bundle = new Bundle();
                // Opens another instance of this activity for the clicked sub-company, handing it
                // the full current selection, the limit and the excluded members so counts and
                // limits carry across levels.
                bundle.putString("companyId", mSubCompanyAdapter.getData().get(position).companyId);
                bundle.putString("companyName", mSubCompanyAdapter.getData().get(position).name);
                bundle.putInt("select_type", selType);
                bundle.putInt("KEY_PARAM_MEMBER_MAX", mMaxSelNumber);
                // These casts hold because each list field is created as an `ArrayList` and is
                // only cleared and refilled, never reassigned.
                bundle.putParcelableArrayList("more_contacts_key", (ArrayList<? extends Parcelable>) mSelContactsList);
                bundle.putParcelableArrayList("more_dept_key", (ArrayList<? extends Parcelable>) mSelDeptList);
                bundle.putParcelableArrayList("goneMemberList", (ArrayList<? extends Parcelable>) mGoneContactsList);
                conventionalIntent.putExtras(bundle);
                startActivityForResult(conventionalIntent, REQUEST_CODE);
            }
        });
        //部门列表点击事件
        mDeptListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DeptObj deptObj = mDeptListAdapter.getData().get(position);
                boolean containsDept = mPresenter.isContainsDept(mSelDeptList, deptObj);
                // A department that is already selected as a whole cannot be opened; the click is
                // ignored so its members cannot also be picked one by one.
                if (containsDept) {
                    return;
                }
                //跳转到部门选人页面
                Intent conventionalIntent = RouterTransferCenterUtil.getInstance()
                        .getConventionalIntent(getBaseContext(), SelectDepartmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_SHOW_MYSELF", isShowMyself);
                bundle.putString("deptId", deptObj.deptId);
                bundle.putString("deptName", deptObj.name);
                bundle.putInt("select_type", selType);
                bundle.putInt("KEY_PARAM_MEMBER_MAX", mMaxSelNumber);
                bundle.putParcelableArrayList("more_contacts_key", (ArrayList<? extends Parcelable>) mSelContactsList);
                bundle.putParcelableArrayList("more_dept_key", (ArrayList<? extends Parcelable>) mSelDeptList);
                bundle.putParcelableArrayList("goneMemberList", (ArrayList<? extends Parcelable>) mGoneContactsList);
                bundle.putBoolean("deptSelected", mSelDeptList.contains(deptObj));
                conventionalIntent.putExtras(bundle);
                RouterTransferCenterUtil.getInstance().routerStartActivity(SelectComActivity.this, conventionalIntent, REQUEST_CODE);
            }
        });

        mDeptListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Records which row to toggle; the toggle itself happens in the department
                // adapter's `convert` when the row is rebound, which also resets this index to -1.
                mDeptSelIndex = position;

                // A limit of 0 means unlimited, so no count check is made in this branch.
                if (mMaxSelNumber == 0) {
                    // In type 4 only one department is kept. The list is emptied, and the full
                    // rebind then adds just the clicked row through mDeptSelIndex, unless that
                    // row was already the chosen one.
                    if (4 == selType) {
                        boolean wasSelected = mPresenter.isContainsDept(mSelDeptList, mDeptListAdapter.getData().get(position));
                        mSelDeptList.clear();
                        mSelDeptMember = 0;
                        if (wasSelected) {
                            mDeptSelIndex = -1;
                        }
                        mDeptListAdapter.notifyDataSetChanged();
                    } else {
                        // Passes a payload so only this row is rebound, and its `convert` then
                        // adds or removes the department.
                        mDeptListAdapter.notifyItemChanged(position, 0);
                    }
                    updateMemberCount();
                } else {
                    DeptObj deptObj = mDeptListAdapter.getItem(position);
                    int deptMemberCount = 0;
                    // `getItem` can yield null for an out-of-range position; the added member
                    // count then stays 0.
                    if (deptObj != null) {
                        deptMemberCount = deptObj.memberCount;
                    }
                    // Counts the selected department members, this department's members and the
                    // single contacts. The new total must not exceed the maximum. For example,
                    // with max 10, 3 department members, 2 contacts and a 5-member department, the
                    // total is 10, which is still allowed.
                    int addMemberSum = mSelDeptMember + deptMemberCount + mSelContactsList.size();
                    // The comparison allows reaching the limit exactly. When it fails, a
                    // department that is already selected may still be toggled, because that
                    // toggle removes members rather than adding them.
                    if (mMaxSelNumber >= addMemberSum) {
                        mDeptListAdapter.notifyItemChanged(position, 0);
                        updateMemberCount();
                    } else {
                        boolean containsDept = mPresenter.isContainsDept(mSelDeptList, deptObj);
                        if (containsDept) {
                            mDeptListAdapter.notifyItemChanged(position, 0);
                            updateMemberCount();
                        } else {
                            LKToastUtil.showToastShort("人员已达上限");
                        }
                    }
                }
            }
        });

        mMemberListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single-pick mode: the tapped contact is returned with `TYPE_CONFRIM` under
                // `result_key` and the screen finishes.
                if (selType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("resultType", OrgKey.TYPE_CONFRIM);
                    intent.putExtra("result_key", (Parcelable) mMemberListAdapter.getData().get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                //列表带有头部，位置需要偏移一位
                int pos = position + 1;
                if (selType == 2 || selType == 7) {
                    // The stored index is the header-adjusted `pos`, and the member adapter's
                    // `convert` compares it with its own position argument, so both must use the
                    // same offset. For example, tapping the first data row gives `pos` 1, and
                    // `getData().get(pos - 1)` reads item 0.
                    mContactsSelIndex = pos;
                    if (mMaxSelNumber == 0) {
                        mMemberListAdapter.notifyItemChanged(pos, 0);
                        updateMemberCount();
                    } else {
                        int selCount = mSelDeptMember + mSelContactsList.size();
                        ContactsObj clickObj = mMemberListAdapter.getData().get(pos - 1);
                        // A strict comparison because one contact would be added. For example,
                        // with max 5, 3 department members and 2 contacts, 5 > 5 fails; only a
                        // contact that is already selected can then be toggled off, and any other
                        // tap shows the limit toast.
                        if (mMaxSelNumber > selCount) {
                            mMemberListAdapter.notifyItemChanged(pos, 0);
                            updateMemberCount();
                        } else {
                            if (mPresenter.isContainsObj(mSelContactsList, clickObj)) {
                                mMemberListAdapter.notifyItemChanged(pos, 0);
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

    /***
     * 确认选人
     */
    private void confirmAction() {
        // A parent `SelectComActivity` that receives this `TYPE_CONFRIM` result forwards the same
        // intent upward, so confirming at any depth closes the whole chain with these two lists.
        Intent intent = new Intent();
        intent.putExtra("resultType", OrgKey.TYPE_CONFRIM);
        intent.putParcelableArrayListExtra("more_contacts_key", (ArrayList<? extends Parcelable>) mSelContactsList);
        intent.putParcelableArrayListExtra("more_dept_key", (ArrayList<? extends Parcelable>) mSelDeptList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /***
     * 开始搜索
     */
    private void startSearchAction() {
        Intent intent = RouterTransferCenterUtil.getInstance()
                .getConventionalIntent(SelectComActivity.this, OrgSearchActivity.class);
        Bundle bundle = new Bundle();
        // Only the selection type is handed to search; the picked contact comes back as
        // `TYPE_SEARCH` with `result_key` and is handled in `onActivityResult`.
        bundle.putInt("select_type", selType);
        intent.putExtras(bundle);
        RouterTransferCenterUtil.getInstance().routerStartActivity(SelectComActivity.this, intent, REQUEST_CODE);
    }

    /***
     * 初始化adapter
     */
    private void initAdapter() {
        //子公司列表adapter
        mSubCompanyAdapter = new OrgCommonAdapter<SubCompanyListObj.SubCompanyDTOListBean>(R.layout.adapter_contacts_item) {
            @Override
            protected void convert(ContactsViewHolder holder, SubCompanyListObj.SubCompanyDTOListBean obj, int position) {
                // Sub-company rows only show a name, a logo with a fallback icon and a next arrow;
                // they have no selection state.
                holder.setText(R.id.tv_contacts_item_contactName, obj.name);
                holder.setAVImage(R.id.av_contacts_item_headIcon, obj.orgLogo, R.mipmap.icon_botong_logo);
                holder.setVisible(R.id.iv_contacts_item_next, true);
            }
        };
        //部门列表adapter
        mDeptListAdapter = new OrgCommonAdapter<DeptObj>(R.layout.adapter_contacts_item) {
            @Override
            public void convert(ContactsViewHolder helper, DeptObj item, int position) {
                TextView textView = helper.getView(R.id.tv_contacts_item_contactName);
                // Caps the name width at 180dp, converted to pixels, so a long department name
                // leaves room for the member count beside it.
                textView.setMaxWidth(LKScreenUtil.dp2px(180));
                helper.setText(R.id.tv_contacts_item_contactName, item.name);
                helper.setAVImage(R.id.av_contacts_item_headIcon, "部门", null);
                // Fills the member-count label from `memberCount`, the same field that is added to
                // or subtracted from `mSelDeptMember` when the department is toggled.
                String countText = String.format(getResources().getString(R.string.str_org_member_count), item.memberCount);
                helper.setText(R.id.tv_contacts_item_manCount, countText);
                helper.setVisible(R.id.iv_contacts_item_next, true);

                // Only these three types show a department checkbox; for other types department
                // rows can only be opened, never selected.
                if (selType == 2 || selType == 8 || selType == 4) {
                    helper.setVisible(R.id.iv_contacts_item_selected, true);
                    // Routes checkbox taps to the child-click listener in `initAction`, separate
                    // from the row click that opens the department.
                    helper.addOnClickListener(R.id.iv_contacts_item_selected);
                    ImageView selImg = helper.getView(R.id.iv_contacts_item_selected);
                    // Applies the pending toggle recorded by a click. Adding or removing the
                    // department also moves its `memberCount` in or out of `mSelDeptMember`, and
                    // resetting the index keeps later rebinds of this row from toggling it again.
                    if (mDeptSelIndex != -1 && mDeptSelIndex == position) {
                        boolean containsDept = mPresenter.isContainsDept(mSelDeptList, item);
                        if (!containsDept) {
                            mSelDeptList.add(item);
                            mSelDeptMember += item.memberCount;
                        } else {
                            mPresenter.removeDept(mSelDeptList, item);
                            mSelDeptMember -= item.memberCount;
                        }
                        mDeptSelIndex = -1;
                    }

                    // The icon is always set from the list after any toggle, so recycled rows and
                    // full rebinds show the current state.
                    if (mPresenter.isContainsDept(mSelDeptList, item)) {
                        selImg.setImageResource(R.mipmap.icon_member_select);
                    } else {
                        selImg.setImageResource(R.mipmap.icon_member_un_select);
                    }
                }
            }
        };
        //成员列表
        mMemberListAdapter = new OrgCommonAdapter<ContactsObj>(R.layout.adapter_contacts_item, true) {
            @Override
            protected void convert(ContactsViewHolder holder, ContactsObj obj, int position) {
                holder.setText(R.id.tv_contacts_item_contactName, obj.name);
                holder.setAVImage(R.id.av_contacts_item_headIcon, obj.name, obj.profile);
                // Shows the star only when `state` is exactly "1"; null or any other value hides
                // it, which also clears a star left on a recycled view.
                if (obj.state != null && obj.state.equals("1")) {
                    holder.setVisible(R.id.iv_contacts_item_starIcon, true);
                } else {
                    holder.setVisible(R.id.iv_contacts_item_starIcon, false);
                }

                if (selType == 2 || selType == 7) {
                    holder.setVisible(R.id.iv_contacts_item_selected, true);
                    ImageView selImg = holder.getView(R.id.iv_contacts_item_selected);
                    // Same bind-time toggle as the department adapter, but contacts only change
                    // the list size and not `mSelDeptMember`.
                    if (mContactsSelIndex != -1 && mContactsSelIndex == position) {
                        boolean containsObj = mPresenter.isContainsObj(mSelContactsList, obj);
                        if (!containsObj) {
                            mSelContactsList.add(obj);
                        } else {
                            mPresenter.removeObj(mSelContactsList, obj);
                        }
                        mContactsSelIndex = -1;
                    }
                    if (mPresenter.isContainsObj(mSelContactsList, obj)) {
                        selImg.setImageResource(R.mipmap.icon_member_select);
                    } else {
                        selImg.setImageResource(R.mipmap.icon_member_un_select);
                    }
                }
            }
        };
        // Only the member adapter goes into the page's RecyclerView; the other two are attached to
        // nested RecyclerViews inside header blocks.
        mViewHolder.rv_soa_contacts.setAdapter(mMemberListAdapter);
    }

    /***
     * 显示联系人和获取公司成功
     */
    @Override
    public void subCompanyList(SubCompanyListObj.DataBean dataBean) {
        // A successful load undoes `showNoData`: content and search become visible again and the
        // placeholder is hidden.
        mViewHolder.rl_soa_contentLayout.setVisibility(View.VISIBLE);
        mViewHolder.ndv_soa_noData.setVisibility(View.GONE);
        mViewHolder.layout_soa_search.setVisibility(View.VISIBLE);

        //添加子公司
        if (dataBean.subCompanyDTOList != null && dataBean.subCompanyDTOList.size() > 0) {
            // Each section is added only when its list is non-empty. Because each one appends a
            // header, the call order here fixes the screen order: sub-companies, then departments,
            // then the member title directly above the members.
            showSubCompanyData(dataBean);
        }

        //显示部门数据
        if (dataBean.deptListDTOList != null && dataBean.deptListDTOList.size() > 0) {
            showDeptData(dataBean);
        }

        //显示联系人数据
        if (dataBean.memberListDTOList != null && dataBean.memberListDTOList.size() > 0) {
            showMemberData(dataBean);
        }
    }

    /***
     * 显示联系人列表
     * @param dataBean 联系人列表
     */
    private void showMemberData(SubCompanyListObj.DataBean dataBean) {
        mPresenter.updateAccountTable(dataBean.memberListDTOList);

        List<ContactsObj> memberListDTOList = dataBean.memberListDTOList;
        if (mGoneContactsList != null && mGoneContactsList.size() > 0) {
            // The presenter receives the excluded members and the loaded list, and its result
            // replaces what is shown, so excluded people never appear as rows.
            memberListDTOList = mPresenter.removeAssignMember(mGoneContactsList, dataBean.memberListDTOList);
        }
        View memberTitleView = getLayoutInflater().inflate(R.layout.adapter_contacts_title_item, null);
        TextView allSelView = memberTitleView.findViewById(R.id.tv_allSel);
        allSelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactsAllSel();
            }
        });
        // Member select-all is hidden for the single-pick and department-oriented types; for all
        // other types it toggles every loaded member through `contactsAllSel`.
        if (selType == 1 || selType == 4 || selType == 8) {
            allSelView.setVisibility(View.GONE);
        }

        mMemberListAdapter.setNewData(memberListDTOList);
        // Added last, so this title header sits directly above the member rows.
        mMemberListAdapter.addHeaderView(memberTitleView);
    }

    /***
     * 显示部门数据
     * @param dataBean 数据
     */
    private void showDeptData(SubCompanyListObj.DataBean dataBean) {
        View deptBlockView = getLayoutInflater().inflate(R.layout.adapter_org_chunk_layout, null);
        TextView title = deptBlockView.findViewById(R.id.tv_org_chunk_title);
        title.setText(getString(R.string.str_fca_itemTitle2));
        RecyclerView recyclerView = deptBlockView.findViewById(R.id.rv_org_recyclerView);
        recyclerView.setLayoutManager(new NotScrollLinearLayoutManager(this));
        recyclerView.setAdapter(mDeptListAdapter);
        TextView allSelView = deptBlockView.findViewById(R.id.tv_org_chunk_allSel);
        // Department select-all is offered only for these three types; for other types the label
        // keeps its layout visibility and gets no click handler.
        if (2 == selType || 8 == selType || 5 == selType) {
            allSelView.setVisibility(View.VISIBLE);
            allSelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deptAllSel();
                }
            });
        }
        mDeptListAdapter.setNewData(dataBean.deptListDTOList);
        // The department block becomes a header of the member list rather than a separate list, so
        // the whole page scrolls as one RecyclerView.
        mMemberListAdapter.addHeaderView(deptBlockView);
    }

    /***
     * 显示子公司的数据
     * @param dataBean 数据
     */
    private void showSubCompanyData(SubCompanyListObj.DataBean dataBean) {
        View contactView = getLayoutInflater().inflate(R.layout.adapter_org_chunk_layout, null);
        TextView title = contactView.findViewById(R.id.tv_org_chunk_title);
        title.setText(getString(R.string.str_fca_itemTitle1));
        RecyclerView recyclerView = contactView.findViewById(R.id.rv_org_recyclerView);
        recyclerView.setLayoutManager(new NotScrollLinearLayoutManager(this));
        // The sub-company adapter is bound here on every load; the click listener set on it in
        // `initAction` stays on the same adapter instance.
        recyclerView.setAdapter(mSubCompanyAdapter);

        mSubCompanyAdapter.setNewData(dataBean.subCompanyDTOList);
        mMemberListAdapter.addHeaderView(contactView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handled whenever the child returned an intent, whatever the result code; `resultType` -1
        // (missing) falls to the default branch.
        if (REQUEST_CODE == requestCode && intent != null) {
            int resultType = intent.getIntExtra("resultType", -1);
            switch (resultType) {
                case OrgKey.TYPE_CONFRIM:
                    // Passes the child's confirmed intent unchanged to this screen's own parent
                    // under `BTResultCode.SelectContactActivity_RESULT_CODE`, then closes.
                    setResult(BTResultCode.SelectContactActivity_RESULT_CODE, intent);
                    finish();
                    break;
                case OrgKey.TYPE_BACK: {
                    // The child received a copy of this selection and may have changed it, so its
                    // returned lists replace the local ones and the department total is recomputed
                    // before both adapters refresh their icons.
                    mSelContactsList.clear();
                    mSelDeptList.clear();
                    ArrayList<ContactsObj> memberList = intent.getParcelableArrayListExtra("memberList");
                    mSelContactsList.addAll(memberList);
                    ArrayList<DeptObj> deptList = intent.getParcelableArrayListExtra("deptList");
                    mSelDeptList.addAll(deptList);
                    mSelDeptMember = mPresenter.getDeptMemberCount(mSelDeptList);
                    mMemberListAdapter.notifyDataSetChanged();
                    mDeptListAdapter.notifyDataSetChanged();
                    updateMemberCount();
                    break;
                }
                case OrgKey.TYPE_SEARCH: {
                    // In single-pick mode a search hit is the final answer and is passed up
                    // unchanged; otherwise it is added to the multi-selection.
                    if (selType == 1) {
                        setResult(BTResultCode.SelectContactActivity_RESULT_CODE, intent);
                        finish();
                    } else {
                        ContactsObj singleResult = intent.getParcelableExtra("result_key");
                        boolean containsObj = mPresenter.isContainsObj(mSelContactsList, singleResult);
                        if (!containsObj) {
                            if (mMaxSelNumber == 0) {
                                mSelContactsList.add(singleResult);
                            } else if (mMaxSelNumber > 0) {
                                // This limit check counts department members and single contacts.
                                if (mSelDeptMember + mSelContactsList.size() < mMaxSelNumber) {
                                    mSelContactsList.add(singleResult);
                                }
                            }
                            updateMemberCount();
                        }
                    }
                    break;
                }
                default:
                    break;
            }

        }
    }

    /***
     * 部门全选
     */
    private void deptAllSel() {
        // Clears any pending single-row toggle so the full rebind below cannot also flip one
        // department.
        mDeptSelIndex = -1;
        // The flag records the last bulk action: true means the last bulk action selected all, so
        // this call removes every listed department and subtracts its members.
        if (isDeptSelAll) {
            isDeptSelAll = false;
            List<DeptObj> deptList = mDeptListAdapter.getData();
            for (DeptObj temp : deptList) {
                boolean isContains = mPresenter.isContainsDept(mSelDeptList, temp);
                if (isContains) {
                    mPresenter.removeDept(mSelDeptList, temp);
                    //人数也跟着减少
                    mSelDeptMember -= temp.memberCount;
                }
            }
        } else {
            List<DeptObj> deptList = mDeptListAdapter.getData();
            // Only departments not already selected count toward the limit. For example, with max
            // 20, 3 department members, 2 contacts and two unselected departments of 6 and 8
            // members, 3+2+14 = 19 passes, while a 9-member department instead of the 8 would give
            // 20 and still pass.
            if (mMaxSelNumber > 0) {
                int addCount = 0;
                for (DeptObj temp : deptList) {
                    if (!mPresenter.isContainsDept(mSelDeptList, temp)) {
                        addCount += temp.memberCount;
                    }
                }
                if (mMaxSelNumber < mSelDeptMember + mSelContactsList.size() + addCount) {
                    LKToastUtil.showToastShort("人员已达上限");
                    return;
                }
            }
            // The flag is set only after the limit check, so a refused select-all leaves the next
            // tap trying to select again.
            isDeptSelAll = true;
            for (DeptObj temp : deptList) {
                boolean isContains = mPresenter.isContainsDept(mSelDeptList, temp);
                if (!isContains) {
                    mSelDeptList.add(temp);
                    //人数也跟着增加
                    mSelDeptMember += temp.memberCount;
                }
            }
        }
        mDeptListAdapter.notifyDataSetChanged();
        updateMemberCount();
    }

    /***
     * 人员全选
     */
    private void contactsAllSel() {
        // Works like `deptAllSel` but on individual contacts, which count one each toward the
        // limit.
        mContactsSelIndex = -1;
        if (isManSelAll) {
            isManSelAll = false;
            List<ContactsObj> members = mMemberListAdapter.getData();
            for (ContactsObj temp : members) {
                boolean isContains = mPresenter.isContainsObj(mSelContactsList, temp);
                if (isContains) {
                    mPresenter.removeObj(mSelContactsList, temp);
                }
            }
        } else {

            if (mMaxSelNumber > 0) {
                // Every loaded member is counted, including ones already selected. For example,
                // with max 10, 2 department members, 3 contacts and 6 listed members, 11 exceeds
                // 10 and nothing is added, even if the 3 contacts are among the 6.
                int memberCount = mSelDeptMember + mSelContactsList.size() + mMemberListAdapter.getData().size();
                if (mMaxSelNumber < memberCount) {
                    LKToastUtil.showToastShort("人员已达上限");
                    return;
                }
            }
            isManSelAll = true;
            List<ContactsObj> members = mMemberListAdapter.getData();
            for (ContactsObj temp : members) {
                boolean isContains = mPresenter.isContainsObj(mSelContactsList, temp);
                if (!isContains) {
                    mSelContactsList.add(temp);
                }
            }
        }
        mMemberListAdapter.notifyDataSetChanged();
        updateMemberCount();
    }

    /***
     * 全选
     */
    private void allSelect() {
        // Sets both section flags to the opposite of the desired outcome, because each section
        // method inverts its flag. When `isAllSel` becomes true the flags are false, so both
        // methods select; when it becomes false they are true, so both clear.
        if (isAllSel) {
            isAllSel = false;
            isManSelAll = true;
            isDeptSelAll = true;
        } else {
            isAllSel = true;
            isManSelAll = false;
            isDeptSelAll = false;
        }

        // The department pass runs first, so its member total is already updated when the contact
        // pass checks the limit.
        deptAllSel();
        contactsAllSel();
        updateMemberCount();
    }

    /**
     * 更新按钮显示，更新选中的个数
     */
    private void updateMemberCount() {
        // Posted to the activity handler, so the total is read when the runnable runs, not when
        // this method is called.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The confirm total is the member count of the selected departments plus the
                // individually selected contacts; a department's members are not checked against
                // the contacts list.
                mSelCountSum = mSelDeptMember + mSelContactsList.size();
                if (mMaxSelNumber == 0) {
                    if (4 != selType && 8 != selType) {
                        mViewHolder.btn_soa_confirm.setText(String.format(getResources().getString(R.string.str_org_number_confirm), mSelCountSum));
                    } else {
                        mViewHolder.btn_soa_confirm.setText(String.format(getResources().getString(R.string.str_org_number_confirm), mSelCountSum));
                    }
                } else {
                    // With a limit the label formats both the current total and the maximum;
                    // without one it formats only the total.
                    mViewHolder.btn_soa_confirm.setText(String.format(getResources().getString(R.string.str_org_limit_confirm), mSelCountSum, mMaxSelNumber));
                }
                // The button is enabled only when at least one person is counted, so
                // `confirmAction` is never reached with an empty selection.
                if (mSelCountSum > 0) {
                    mViewHolder.btn_soa_confirm.setBackgroundResource(R.drawable.btn_org_confirm_bg);
                    mViewHolder.btn_soa_confirm.setEnabled(true);
                } else {
                    mViewHolder.btn_soa_confirm.setBackgroundResource(R.drawable.shape_sel_confirm_lose_bg);
                    mViewHolder.btn_soa_confirm.setEnabled(false);
                }
            }
        });
    }

    /***
     * 结束当前activity并且将结果返回
     */
    private void finishResult() {
        Intent intent = new Intent();
        // The keys `memberList` and `deptList` are the ones a parent's `TYPE_BACK` branch reads,
        // so the parent adopts whatever was changed here.
        intent.putExtra("resultType", OrgKey.TYPE_BACK);
        intent.putParcelableArrayListExtra("memberList", (ArrayList<? extends Parcelable>) mSelContactsList);
        intent.putParcelableArrayListExtra("deptList", (ArrayList<? extends Parcelable>) mSelDeptList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /***
     * 监听返回按钮的事件
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // `finishResult` sets the result and finishes before the default back handling runs in
            // `super`.
            finishResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    /***
     * 销毁activity，移除当前activity的引用
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in `initView`, so the manager keeps no reference to a
        // destroyed screen.
        LKActivityManager.getInstance().removeActivity(this);
    }

    /***
     * 显示无数据页面
     */
    @Override
    public void showNoData() {
        mViewHolder.ndv_soa_noData.showType(NoDataView.TYPE.TYPE_NO_CONTACT);
        mViewHolder.ndv_soa_noData.setVisibility(View.VISIBLE);
        mViewHolder.rl_soa_contentLayout.setVisibility(View.GONE);
        mViewHolder.layout_soa_search.setVisibility(View.GONE);
    }

    /***
     * 网络失败
     * @param error
     */
    @Override
    public void showRequestError(String error) {
        // Reuses the no-data layout, then switches it to the network-error look and enables the
        // reload button handled in `initAction`.
        showNoData();
        mViewHolder.ndv_soa_noData.showType(NoDataView.TYPE.TYPE_NO_NET);
        mViewHolder.ndv_soa_noData.setReloadShow(true);
    }

    /***
     * 解决软键盘不隐藏监听的地方
     */
    @Override
    protected void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // `toggleSoftInput` flips the keyboard's current state, so it runs only when the input
        // manager reports active input and some view holds focus.
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /***
     * 页面有用到的控件定义的地方
     */
    private static class ViewHolder extends PublicViewHolder {
        /**
         * Field names follow the view ids used elsewhere in the class, such as `btn_soa_confirm`
         * and `layout_soa_search`.
         */
        private RelativeLayout rl_soa_confirmLayout;
        private RelativeLayout rl_soa_contentLayout;
        private BaseTopBarView btbv_soa_topBar;
        private NoDataView ndv_soa_noData;
        private RecyclerView rv_soa_contacts;
        TextView btn_soa_confirm;
        TextView tv_soa_allSelect;
        LinearLayout layout_soa_search;
    }
}

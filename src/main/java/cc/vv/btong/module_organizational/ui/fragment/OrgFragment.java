/*
 * Shows the organization tab: the current company's logo and name, a pull-to-refresh area, and a
 * list of top contacts that can be opened or deleted. Lifecycle hooks ask CompanyContactsPresenter
 * for data, and the presenter answers through the CompanyContactsContract.View callbacks further
 * down, which switch between the content, the no-data view and the network-error view. companyId
 * is only filled by a successful getCompanyContact callback and is then passed on when the company
 * row is tapped. Company info loads in initData, on pull-to-refresh, on the reload button and on
 * the company-switch broadcast, while the top contacts reload on every onResume and after a
 * delete.
 */
package cc.vv.btong.module_organizational.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.vv.btong.module_organizational.R;
import cc.vv.btong.module_organizational.bean.CompanyContactsObj;
import cc.vv.btongbaselibrary.app.mvp.MvpFragment;
import cc.vv.btong.module_organizational.mvp.contract.CompanyContactsContract;
import cc.vv.btong.module_organizational.mvp.presenter.CompanyContactsPresenter;
import cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity;
import cc.vv.btong.module_organizational.ui.activity.FirmContactsActivity;
import cc.vv.btong.module_organizational.ui.activity.MyGroupActivity;
import cc.vv.btong.module_organizational.ui.adapter.OrgCommonAdapter;
import cc.vv.btong.module_organizational.ui.adapter.holder.ContactsViewHolder;
import cc.vv.btong.module_organizational.util.NotScrollLinearLayoutManager;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.EntryItemView;
import cc.vv.btongbaselibrary.ui.view.LKCircleImageView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.lkbasecomponent.base.ui.view.LKListDialog;
import cc.vv.lkimagecomponent2.LKImage;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrgFragment extends MvpFragment<CompanyContactsPresenter>
        implements CompanyContactsContract.View,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in initViewHolderObject and returned to the base class, so every later view access
     * in this fragment goes through this one instance.
     */
    private ViewHolder mViewHolder;

    private OrgCommonAdapter<ContactsObj> mAdapter;
    /**
     * Stays null until the first getCompanyContact callback, so tapping the company row before
     * then puts a null companyId in the bundle.
     */
    private String companyId;

    @Override
    protected int initLayoutRes() {
        return R.layout.fragment_org;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected void baseOnClick(int id) {
        if (BTResourceUtil.whetherResourceIDSame(id, R.id.org_search)) {
            // The global search screen is opened by a route string rather than a class reference.
            startActivity(RouterTransferCenterUtil.getInstance().getRouterIntent(mActivity, "cc.vv.btong.module_globalsearch.activity.AllSearchActivity"));
        } else if (BTResourceUtil.whetherResourceIDSame(id, R.id.eiv_of_myOrg)) {
            RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, MyGroupActivity.class);
        } else if (BTResourceUtil.whetherResourceIDSame(id, R.id.rl_of_companyLayout)) {
            Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(mActivity, FirmContactsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("companyId", companyId);
            // The company name is read back from the text view, so it is whatever the last
            // getCompanyContact callback displayed.
            bundle.putString("companyName", mViewHolder.tv_of_firmName.getText().toString());
            intent.putExtras(bundle);
            RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, intent);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // This layout manager reports that it cannot scroll vertically, so the top-contacts list
        // never scrolls by itself.
        mViewHolder.rv_of_topContacts.setLayoutManager(new NotScrollLinearLayoutManager(mActivity));
        mViewHolder.srl_of_refresh.setOnRefreshListener(this);
        mViewHolder.srl_of_refresh.setColorSchemeColors(getResources().getColor(R.color.color_E95407));
        mViewHolder.sv_of_scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pull-to-refresh is enabled only while the scroll view sits at its top (scrollY
                // 0), so a downward drag in the middle of the content scrolls it instead of
                // starting a refresh.
                mViewHolder.srl_of_refresh.setEnabled((mViewHolder.sv_of_scrollView.getScrollY() == 0));
            }
        });
        initAdapter();
    }

    /**
     * 数据适配
     */
    private void initAdapter() {
        mAdapter = new OrgCommonAdapter<ContactsObj>(R.layout.adapter_contacts_item) {
            @Override
            protected void convert(ContactsViewHolder helper, ContactsObj item, int position) {
                helper.setText(R.id.tv_contacts_item_contactName, item.name);
                helper.setAVImage(R.id.av_contacts_item_headIcon, item.name, item.profile);
                // The star is shown only for state "1"; null or any other value hides it. Both
                // branches set visibility because row views are recycled and may still carry the
                // previous item's setting.
                if (item.state != null && item.state.equals("1")) {
                    helper.setVisible(R.id.iv_contacts_item_starIcon, true);
                } else {
                    helper.setVisible(R.id.iv_contacts_item_starIcon, false);
                }
            }
        };
        mViewHolder.rv_of_topContacts.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The first load passes true, while refresh and the company-switch broadcast pass false.
        // The reload button also passes true, the same as this first load.
        mPresenter.getCompanyContact(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the top-contacts list is re-queried whenever the user comes
        // back to this tab, for example after viewing a contact.
        mPresenter.queryTopContacts();
        // 公司切换
        lkRegisterReceiver(true, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A company-switch broadcast reloads only the company info. The top contacts are
                // re-queried on the next onResume.
                mPresenter.getCompanyContact(false);
            }
        }, "BROADCAST_SWITCH_COMPANIES");
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(mActivity, ContactsInformationActivity.class);
                Bundle bundle = new Bundle();
                // The member is taken from the adapter's current data at the clicked position and
                // passed on by its memberId.
                bundle.putString("memberId", mAdapter.getData().get(position).memberId);
                intent.putExtras(bundle);
                RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, intent);
            }
        });

        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showDelDialog(position);
                // Returning true consumes the long press, so the plain click handler does not also
                // open the contact.
                return true;
            }
        });

        mViewHolder.ndv_of_noData.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                mPresenter.getCompanyContact(true);
            }
        });
    }

    /**
     * 删除联系人
     */
    private void deleteTopContact(int position) {
        // The delete is keyed by passportId, while opening a contact uses memberId.
        String passportId = mAdapter.getData().get(position).passportId;
        mPresenter.deleteSingle(passportId);
        // The list is re-queried right after the delete request so the adapter gets fresh data.
        mPresenter.queryTopContacts();
    }

    /**
     * 删除的dialog
     */
    private void showDelDialog(final int position) {
        List<LKListDialog.ListObj> list = new ArrayList<>();
        // The dialog has a single entry, so any item click means delete, and pos is not checked.
        list.add(new LKListDialog.ListObj("", "删除"));
        new LKListDialog(mActivity).setData(list).listItemClick(new LKListDialog.OnItemClick() {
            @Override
            public void onItemClick(View v, LKListDialog.ListObj obj, int pos) {
                deleteTopContact(position);
            }
        }).show();
    }

    @Override
    public CompanyContactsPresenter initPresenter() {
        return new CompanyContactsPresenter();
    }

    @Override
    public void getCompanyContact(CompanyContactsObj.DataBean data) {
        // A successful load stops the refresh spinner, shows the content and search entry, and
        // hides the no-data view, which undoes an earlier showNoData or showRequestError.
        mViewHolder.srl_of_refresh.setRefreshing(false);
        mViewHolder.ll_of_contentLayout.setVisibility(View.VISIBLE);
        mViewHolder.ndv_of_noData.setVisibility(View.GONE);
        mViewHolder.org_search.setVisibility(View.VISIBLE);
        companyId = data.companyId;
        // 企业头像
        LKImage.load()
                .load(data.orgLogo).error(R.mipmap.icon_botong_logo)
                .into(mViewHolder.av_of_firmIcon);
        // 企业名
        mViewHolder.tv_of_firmName.setText(data.name);
    }

    @Override
    public void returnTopContacts(List<ContactsObj> list) {
        // setNewData replaces the whole list. The section is made visible here and is never hidden
        // again by this class.
        mAdapter.setNewData(list);
        mViewHolder.ll_of_topContactsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoData() {
        mViewHolder.ndv_of_noData.showType(NoDataView.TYPE.TYPE_NO_CONTACT);
        mViewHolder.srl_of_refresh.setRefreshing(false);
        mViewHolder.ndv_of_noData.setVisibility(View.VISIBLE);
        mViewHolder.org_search.setVisibility(View.GONE);
    }

    @Override
    public void showRequestError(String errorWhat) {
        // Reuses the no-data layout first and then switches it to the no-network type with a
        // reload button. Refresh is disabled, so the reload button is the way back to
        // getCompanyContact(true).
        this.showNoData();
        mViewHolder.ndv_of_noData.showType(NoDataView.TYPE.TYPE_NO_NET);
        mViewHolder.ndv_of_noData.setReloadShow(true);
        mViewHolder.srl_of_refresh.setEnabled(false);
    }

    @Override
    public void onRefresh() {
        // 刷新哦
        mPresenter.getCompanyContact(false);
    }

    /**
     * 控件集合
     */
    private static class ViewHolder extends PublicViewHolder {
        private LinearLayout ll_of_contentLayout;
        private LKCircleImageView av_of_firmIcon;
        private TextView tv_of_firmName;
        private RecyclerView rv_of_topContacts;
        EntryItemView eiv_of_myOrg;
        LinearLayout rl_of_companyLayout;
        private NoDataView ndv_of_noData;
        private LinearLayout ll_of_topContactsLayout;
        private SwipeRefreshLayout srl_of_refresh;
        private ScrollView sv_of_scrollView;
        LinearLayout org_search;
    }
}

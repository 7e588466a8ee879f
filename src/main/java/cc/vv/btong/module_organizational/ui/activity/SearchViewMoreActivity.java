/*
 * Shows a full list of either searched members or searched groups, lets the user narrow it by
 * keyword, and either opens the tapped entry or returns it to the caller. initData restores the
 * select type and the two source lists from the saved-state bundle and builds an adapter for each
 * list present. The text watcher then rebuilds the filtered lists on every edit and hands them to
 * those adapters. Item clicks act on the adapter's current data, so positions always refer to the
 * filtered list.
 */
package cc.vv.btong.module_organizational.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.vv.btong.module_organizational.R;
import cc.vv.btong.module_organizational.ui.adapter.OrgCommonAdapter;
import cc.vv.btong.module_organizational.ui.adapter.holder.ContactsViewHolder;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.GroupListObj;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.util.CommentUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 搜索出的人和群查看更多
 */
public class SearchViewMoreActivity extends BTongNewBaseActivity {

    /** UI持有者类 */
    private ViewHolder mViewHolder;
    /** 成员适配器 */
    private OrgCommonAdapter<ContactsObj> mMemberAdapter;
    /** 群组适配器 */
    private OrgCommonAdapter<GroupListObj> mGroupAdapter;
    /** 全部成员数据 */
    private List<ContactsObj> mMemberList;
    /** 按关键字筛选后的成员数据 */
    private List<ContactsObj> mMemberDatas = new ArrayList<>();
    /** 全部群数据 */
    private List<GroupListObj> mGroupList;
    /** 按关键字筛选后的群数据 */
    private List<GroupListObj> mGroupDatas = new ArrayList<>();
    /** 选择类型，-1 时点击成员查看详情，否则返回选中成员 */
    private int selType = -1;
    /** 搜索关键字 */
    private String mKeyword = "";

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_search_view_more;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        // Kept in a field because initView, initData and the adapter setup all reach the views
        // through it.
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        mViewHolder.rv_svma_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The watcher is attached before any list is loaded, so its null checks on mMemberList and
        // mGroupList are what keep early edits from failing.
        mViewHolder.et_svma_keyword.addTextChangedListener(mTextWatcher);
        mViewHolder.tv_svma_cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // With a null bundle nothing is restored, no adapter is created and the list stays empty.
        if (savedInstanceState != null) {
            selType = savedInstanceState.getInt("select_type", -1);
            mMemberList = savedInstanceState.getParcelableArrayList("memberList");
            mGroupList = savedInstanceState.getParcelableArrayList("groupList");
            if (null != mMemberList) {
                mViewHolder.tv_svma_subTitle.setText(getString(R.string.str_of_title));
                initMemberAdapter();
            }
            // If both lists are present, the group adapter is set last. It replaces the member
            // adapter on the RecyclerView and overwrites the subtitle, while typing still filters
            // the member list.
            if (null != mGroupList) {
                mViewHolder.tv_svma_subTitle.setText(getString(R.string.str_org_group));
                initGroupAdapter();
            }
        }
    }

    /**
     * 初始化成员适配器
     */
    private void initMemberAdapter() {
        mMemberAdapter = new OrgCommonAdapter<ContactsObj>(R.layout.adapter_contacts_item) {
            @Override
            protected void convert(ContactsViewHolder viewHolder, ContactsObj item, int position) {
                // The name is highlighted from searchName, while checkMember matches on name, so a
                // hit and its highlight can differ.
                viewHolder.setText(R.id.tv_contacts_item_contactName, CommentUtil.getHighLightText(item.searchName, mKeyword));
                viewHolder.setAVImage(R.id.av_contacts_item_headIcon, item.searchName, item.profile);
                // The star icon shows only when state is exactly "1". Null, empty or any other
                // value hides it.
                if (!TextUtils.isEmpty(item.state) && item.state.equals("1")) {
                    viewHolder.setVisible(R.id.iv_contacts_item_starIcon, true);
                } else {
                    viewHolder.setVisible(R.id.iv_contacts_item_starIcon, false);
                }
            }
        };
        mViewHolder.rv_svma_recyclerView.setAdapter(mMemberAdapter);
        // The adapter first shows the full restored list, before any keyword is typed.
        mMemberAdapter.setNewData(mMemberList);
        mMemberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // -1 is the default from initData, meaning browse mode. Any other restored value
                // switches to pick mode.
                if (selType == -1) {
                    Intent intent = new Intent(SearchViewMoreActivity.this, ContactsInformationActivity.class);
                    Bundle bundle = new Bundle();
                    // The position indexes getData(), the currently filtered list, not
                    // mMemberList.
                    bundle.putString("memberId", mMemberAdapter.getData().get(position).memberId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    // The cast holds because the list was read with getParcelableArrayList, and
                    // the caller reads the pick from "result_key".
                    intent.putExtra("result_key", (Parcelable) mMemberAdapter.getData().get(position));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    /**
     * 初始化群组适配器
     */
    private void initGroupAdapter() {
        mGroupAdapter = new OrgCommonAdapter<GroupListObj>(R.layout.adapter_contacts_item) {
            @Override
            protected void convert(ContactsViewHolder viewHolder, GroupListObj item, int position) {
                viewHolder.setAVImage(R.id.av_contacts_item_headIcon, getString(R.string.str_org_group_chat), item.faceUrl);
                viewHolder.setText(R.id.tv_contacts_item_contactName, CommentUtil.getHighLightText(item.name, mKeyword));
                // The member count is formatted into a string resource, and the count view is made
                // visible for every group row.
                String countStr = String.format(getResources().getString(R.string.str_org_member_count), item.count);
                viewHolder.setText(R.id.tv_contacts_item_manCount, countStr);
                viewHolder.setVisible(R.id.tv_contacts_item_manCount, true);
            }
        };

        mViewHolder.rv_svma_recyclerView.setAdapter(mGroupAdapter);
        mGroupAdapter.setNewData(mGroupList);
        mGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The target screen is resolved through the router from a class-name string rather
                // than a direct class reference. The screen is finished after launch.
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(getBaseContext(),
                        "cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupActivity");
                intent.putExtra("KEY_IM_ACCOUNT", mGroupAdapter.getData().get(position).id);
                RouterTransferCenterUtil.getInstance().routerStartActivity(getBaseContext(), intent);
                finish();
            }
        });
    }

    /**
     * 搜索处理
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Surrounding spaces are trimmed, so typing " ab " searches for "ab".
            mKeyword = editable.toString().trim();

            if (null != mMemberList) {
                checkMember(mKeyword);
            }

            if (null != mGroupList) {
                checkGroup(mKeyword);
            }

        }
    };
    /**
     * 搜索成员
     */
    private void checkMember(String keyword) {
        // The same list object is cleared and refilled on each edit and then given to the adapter
        // again.
        mMemberDatas.clear();
        for (ContactsObj obj : mMemberList) {
            // The match is a case-sensitive substring test, so "ab" matches "Tabby" but "AB" does
            // not. An empty keyword matches every entry whose name is non-null, so clearing the
            // box shows all of them again. Entries with a null name are dropped.
            if (obj.name != null && obj.name.contains(keyword)) {
                mMemberDatas.add(obj);
            }
        }

        mMemberAdapter.setNewData(mMemberDatas);
    }

    /**
     * 搜索群组
     */
    private void checkGroup(String keyword) {
        mGroupDatas.clear();
        for (GroupListObj obj : mGroupList) {
            // Same rule as for members. Groups with a null name never appear once filtering
            // starts.
            if (obj.name != null && obj.name.contains(keyword)) {
                mGroupDatas.add(obj);
            }
        }

        mGroupAdapter.setNewData(mGroupDatas);
    }

    @Override
    protected void baseOnClick(int resId) {

    }

    /**
     * Holds the title, cancel button, result list and keyword box used by initView, initData and
     * the adapters.
     */
    private static class ViewHolder extends PublicViewHolder {
        private TextView tv_svma_subTitle;
        private TextView tv_svma_cancelBtn;
        private RecyclerView rv_svma_recyclerView;
        private EditText et_svma_keyword;
    }
}

/*
 * Searches the organization for members and group chats by keyword, showing at most two of each,
 * with a load-more link to the full list. A search runs on every non-empty text change, on the
 * keyboard's search action and on the no-data view's reload. The presenter answers through
 * returnSearchResult, showNoData or showRequestError. With selType -1, tapping a member opens
 * their profile and tapping a group opens its chat. In any other mode the group section is hidden
 * and listed members are filtered out of results. A member tapped here, or picked from the full
 * list, is returned to the caller with resultType TYPE_SEARCH. mKeyword is shared by the searches
 * and by both adapters, which highlight it in names.
 */
package cc.vv.btong.module_organizational.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.module_organizational.R;
import cc.vv.btong.module_organizational.bean.OrgSearchObj;
import cc.vv.btong.module_organizational.constant.OrgKey;
import cc.vv.btongbaselibrary.app.mvp.MvpActivity;
import cc.vv.btong.module_organizational.mvp.contract.OrgSearchContract;
import cc.vv.btong.module_organizational.mvp.presenter.OrgSearchPresenter;
import cc.vv.btong.module_organizational.ui.adapter.OrgCommonAdapter;
import cc.vv.btong.module_organizational.ui.adapter.holder.ContactsViewHolder;
import cc.vv.btong.module_organizational.util.NotScrollLinearLayoutManager;
import cc.vv.btongbaselibrary.bean.GroupListObj;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.component.service.center.im.IMOtherService;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.CommentUtil;
import cc.vv.btongbaselibrary.vFinal.BTRequestCode;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */

public class OrgSearchActivity extends MvpActivity<OrgSearchPresenter> implements OrgSearchContract.View {

    /**
     * Rows shown per section before load-more appears. The trimming in returnSearchResult adds
     * items 0 and 1 by hand, so it matches only a value of 2.
     */
    private final static int MAX_COUNT = 2;//最大条数
    private ViewHolder mViewHolder;
    private OrgCommonAdapter<ContactsObj> mContactsAdapter;
    private OrgCommonAdapter<GroupListObj> mGroupAdapter;
    /**
     * The latest full response, kept so load-more can hand the untrimmed lists to
     * SearchViewMoreActivity. It is null until the first result arrives.
     */
    private OrgSearchObj.DataBean mSearchResult;

    private List<ContactsObj> selContactsList = new ArrayList<>();// 选择的成员
    /**
     * Members removed from search results. It is filled from two saved-state lists and, in select
     * mode, from the current user, so the same member may appear more than once.
     */
    private List<ContactsObj> mGoneContactsList = new ArrayList<>();// 某些需要隐藏的成员
    /**
     * Also read by both adapters' convert for highlighting, so it must hold the searched keyword
     * when results are bound.
     */
    private String mKeyword = "";
    private int selType = -1;//选择类型  -1普通类型
    private boolean isShowMyself = false;//是否显示自己

    @Override
    public OrgSearchPresenter initPresenter() {
        return new OrgSearchPresenter();
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_org_search;
    }

    @Override
    protected void baseOnClick(int resID) {
        if (BTResourceUtil.whetherResourceIDSame(resID, R.id.tv_osa_cancelBtn)) {
            finish();
        } else if (BTResourceUtil.whetherResourceIDSame(resID, R.id.tv_osa_member_loadMore)) {
            // In normal mode the full list is only browsed. Otherwise it opens in select type 1,
            // and its choice comes back through onActivityResult. Both branches pass the
            // unfiltered member list, so members in mGoneContactsList are not removed there.
            if( selType == -1 ){
                Intent intent = new Intent(this, SearchViewMoreActivity.class);
                intent.putParcelableArrayListExtra("memberList", (ArrayList<? extends Parcelable>)
                        mSearchResult.memberListDTOList);
                startActivity(intent);
            }else{
                Intent intent = new Intent(this, SearchViewMoreActivity.class);
                intent.putParcelableArrayListExtra( "memberList",
                        (ArrayList<? extends Parcelable>) mSearchResult.memberListDTOList);
                intent.putExtra( "select_type", 1 );
                startActivityForResult( intent, BTRequestCode.SelectContactActivity_REQUEST_CODE );
            }
        } else if (BTResourceUtil.whetherResourceIDSame(resID, R.id.tv_osa_group_loadMore)) {
            // Group load-more acts only in normal mode; in other modes the group section is hidden
            // anyway.
            if( selType == -1 ){
                Intent intent = new Intent(this, SearchViewMoreActivity.class);
                intent.putParcelableArrayListExtra( "groupList",
                        (ArrayList<? extends Parcelable>) mSearchResult.myGroupDTOList);
                startActivity(intent);
            }
        }
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if( savedInstanceState != null ){
            // Bundle.getInt without a default returns 0 when the key is missing. A non-null Bundle
            // without "select_type" therefore puts the screen in a select mode, not -1.
            selType = savedInstanceState.getInt( "select_type" );
            isShowMyself = savedInstanceState.getBoolean( "KEY_SHOW_MYSELF", false );
            List<ContactsObj> parcelableArrayList = savedInstanceState.getParcelableArrayList("goneMemberList");
            // Both saved lists, "goneMemberList" and "more_contacts_key", are merged into the same
            // exclusion list.
            if(parcelableArrayList != null && parcelableArrayList.size() > 0) mGoneContactsList.addAll(parcelableArrayList);
            List<ContactsObj> goneContactsList = savedInstanceState.getParcelableArrayList( "more_contacts_key" );
            if(goneContactsList != null && goneContactsList.size() > 0) mGoneContactsList.addAll(goneContactsList);
        }

        // In any select mode, groups are hidden and the current user is excluded unless
        // KEY_SHOW_MYSELF was true. The placeholder added for the user has only passportId set.
        if( selType != -1 ){
            mViewHolder.ll_osa_groupLayout.setVisibility(View.GONE);
            if( !isShowMyself ){
                ContactsObj contactsObj = new ContactsObj();
                contactsObj.passportId = UserManager.getUserId();
                mGoneContactsList.add( contactsObj );
            }
        }

        mViewHolder.rv_osa_contactsList.setLayoutManager(new NotScrollLinearLayoutManager(this));
        mViewHolder.rv_osa_groupList.setLayoutManager(new NotScrollLinearLayoutManager(this));
        initAdapter();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        mViewHolder.et_osa_keyword.addTextChangedListener(mTextWatcher);
        // Returning false leaves the editor's default action handling in place.
        mViewHolder.et_osa_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Unlike the text watcher, this path searches even when the trimmed keyword is
                    // empty.
                    mKeyword = mViewHolder.et_osa_keyword.getText().toString().trim();
                    mPresenter.orgSearch(mKeyword);
                }
                return false;
            }
        });

        mViewHolder.ndv_osa_noData.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                mKeyword = mViewHolder.et_osa_keyword.getText().toString().trim();
                mPresenter.orgSearch(mKeyword);
            }
        });

        mContactsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Normal mode opens the member's profile by memberId. Select mode returns the
                // tapped member itself as the result and closes.
                if( selType == -1 ){
                    Intent intent = new Intent(OrgSearchActivity.this, ContactsInformationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("memberId", mContactsAdapter.getData().get(position).memberId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Intent intent1 = new Intent();
                    intent1.putExtra("result_key", (Parcelable) mContactsAdapter.getData().get(position));
                    intent1.putExtra( "resultType", OrgKey.TYPE_SEARCH );
                    setResult(RESULT_OK, intent1);
                    finish();
                }
            }
        });

        mGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the group's chat with its id as the IM account, whatever selType is, then
                // closes this screen.
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(getBaseContext(),
                        "cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupActivity");
                intent.putExtra("KEY_IM_ACCOUNT", mGroupAdapter.getData().get(position).id);
                RouterTransferCenterUtil.getInstance().routerStartActivity(OrgSearchActivity.this, intent);
                finish();
            }
        });
    }

    private void initAdapter() {

        mContactsAdapter = new OrgCommonAdapter<ContactsObj>( R.layout.adapter_contacts_item ) {
            @Override
            protected void convert(ContactsViewHolder helper, ContactsObj item, int position) {
                // The star icon shows only when state is exactly "1"; an empty or null state hides
                // it.
                helper.setAVImage( R.id.av_contacts_item_headIcon, item.searchName, item.profile );
                helper.setText( R.id.tv_contacts_item_contactName,
                        CommentUtil.getHighLightText(item.searchName, mKeyword) );
                if( !TextUtils.isEmpty( item.state ) && item.state.equals( "1" ) ){
                    helper.setVisible( R.id.iv_contacts_item_starIcon, true );
                }else{
                    helper.setVisible( R.id.iv_contacts_item_starIcon, false );
                }
            }
        };

        mGroupAdapter = new OrgCommonAdapter<GroupListObj>( R.layout.adapter_contacts_item ) {
            @Override
            protected void convert(ContactsViewHolder helper, GroupListObj item, int position) {
                helper.setAVImage( R.id.av_contacts_item_headIcon,
                        getString( R.string.str_org_group_chat ), item.faceUrl );
                helper.setText( R.id.tv_contacts_item_contactName, CommentUtil.getHighLightText(
                        item.name, mKeyword) );

                String showText = String.format( getResources().getString( R.string.str_org_member_count ),
                        item.count );
                helper.setText(R.id.tv_contacts_item_manCount, showText);
                helper.setVisible(R.id.tv_contacts_item_manCount, true);
            }
        };

        mViewHolder.rv_osa_contactsList.setAdapter(mContactsAdapter);
        mViewHolder.rv_osa_groupList.setAdapter(mGroupAdapter);
    }

    @Override
    public void returnSearchResult(OrgSearchObj.DataBean response) {
        // Shows the content area and stores the unfiltered response before the member filtering
        // below.
        mViewHolder.ll_osa_contentLayout.setVisibility(View.VISIBLE);
        mViewHolder.ndv_osa_noData.setVisibility(View.GONE);
        mSearchResult = response;
        // 更新成员列表
        if (response.memberListDTOList != null && response.memberListDTOList.size() > 0) {

            List<ContactsObj> resultMemberList = response.memberListDTOList;
            // The exclusion list is applied only when it is non-empty; otherwise the response list
            // is used as is.
            if( mGoneContactsList != null && mGoneContactsList.size() > 0 ){
                resultMemberList = mPresenter.removeAssignMember(mGoneContactsList, response.memberListDTOList);
            }

            // Example: 5 members with 1 excluded leaves 4, so rows 0 and 1 are shown and load-more
            // appears. If filtering removes every member, the whole content area is hidden and the
            // no-data view shows with whatever type it last had.
            if(resultMemberList.size() > 0 ) {
                mViewHolder.ll_osa_contactsLayout.setVisibility(View.VISIBLE);
                // 只显示前2条数据
                if (resultMemberList.size() > MAX_COUNT) {
                    List<ContactsObj> tmp = new ArrayList<>();
                    tmp.add(resultMemberList.get(0));
                    tmp.add(resultMemberList.get(1));
                    mContactsAdapter.setNewData(tmp);

                    mViewHolder.tv_osa_member_loadMore.setVisibility(View.VISIBLE);
                }else{
                    mContactsAdapter.setNewData( resultMemberList );
                    mViewHolder.tv_osa_member_loadMore.setVisibility(View.GONE);
                }
            }else{
                mViewHolder.ll_osa_contentLayout.setVisibility(View.GONE);
                mViewHolder.ndv_osa_noData.setVisibility(View.VISIBLE);
            }
        } else {
            // No members in the response hides only the member section; the group section is
            // handled separately below.
            mViewHolder.ll_osa_contactsLayout.setVisibility(View.GONE);
        }

        // 更新群组列表
        if (response.myGroupDTOList != null && response.myGroupDTOList.size() > 0) {
                // Even with groups found, the section is visible only in normal mode.
                mViewHolder.ll_osa_groupLayout.setVisibility(selType == -1 ? View.VISIBLE : View.GONE);
                // 只显示前2条数据
                if (response.myGroupDTOList.size() > MAX_COUNT) {
                    List<GroupListObj> tmp = new ArrayList<>();
                    tmp.add(response.myGroupDTOList.get(0));
                    tmp.add(response.myGroupDTOList.get(1));
                    mGroupAdapter.setNewData(tmp);

                    mViewHolder.tv_osa_group_loadMore.setVisibility(View.VISIBLE);
                } else {
                    mGroupAdapter.setNewData(response.myGroupDTOList);
                    mViewHolder.tv_osa_group_loadMore.setVisibility(View.GONE);
                }

                // 刷新群组列表信息
                IMOtherService.getInstance().updateGroupList( response.myGroupDTOList );
        } else {
            mViewHolder.ll_osa_groupLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked. Any RESULT_OK with data from a screen started for result is
        // relabelled TYPE_SEARCH, forwarded to this screen's caller, and this screen closes.
        if(resultCode == RESULT_OK && data != null){
            data.putExtra( "resultType", OrgKey.TYPE_SEARCH );
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void showNoData() {
        // Shows the no-search-results type and hides the content area together, so old results do
        // not stay visible under it.
        mViewHolder.ndv_osa_noData.showType(NoDataView.TYPE.TYPE_NO_SEARCH);
        mViewHolder.ndv_osa_noData.setVisibility(View.VISIBLE);
        mViewHolder.ll_osa_contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showRequestError(String errMsg) {
        // Reuses showNoData for the visibility changes, then switches to the no-network type and
        // turns on reload.
        showNoData();
        mViewHolder.ndv_osa_noData.showType(NoDataView.TYPE.TYPE_NO_NET);
        mViewHolder.ndv_osa_noData.setReloadShow(true);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Updates mKeyword on every edit, but searches only when the trimmed text is
            // non-empty. Clearing the field leaves the previous results on screen.
            mKeyword = editable.toString().trim();
            if(!TextUtils.isEmpty(mKeyword)){
                mPresenter.orgSearch(mKeyword);
            }
        }
    };

    /**
     * Created in initViewHolderObject; this class reads these view fields but never assigns them.
     */
    private static class ViewHolder extends PublicViewHolder {

        TextView tv_osa_cancelBtn;
        private EditText et_osa_keyword;
        private LinearLayout ll_osa_groupLayout;
        private LinearLayout ll_osa_contentLayout;
        private LinearLayout ll_osa_contactsLayout;
        private RecyclerView rv_osa_contactsList;
        private RecyclerView rv_osa_groupList;
        TextView tv_osa_member_loadMore;
        TextView tv_osa_group_loadMore;
        private NoDataView ndv_osa_noData;

    }
}

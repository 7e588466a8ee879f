/*
 * Shows the current user's group chats in a list and decides what tapping a group does from a
 * selection mode. The presenter loads the groups when the screen starts, and again when the
 * no-data view's reload is tapped. It reports back through getMyGroup, showNoData or
 * showRequestError, which swap the list and the no-data view. With mode -1 a tap opens that
 * group's chat and closes this screen. With 3 it asks for confirmation and returns the group id to
 * the caller. With 10 it opens a member picker for the group and passes the picker's data back to
 * this screen's own caller.
 */
package cc.vv.btong.module_organizational.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.vv.btong.module_organizational.R;
import cc.vv.btongbaselibrary.app.mvp.MvpActivity;
import cc.vv.btong.module_organizational.mvp.contract.MyGroupContract;
import cc.vv.btong.module_organizational.mvp.presenter.MyGroupPresenter;
import cc.vv.btong.module_organizational.ui.adapter.OrgCommonAdapter;
import cc.vv.btong.module_organizational.ui.adapter.holder.ContactsViewHolder;
import cc.vv.btongbaselibrary.bean.GroupListObj;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.response.GroupListResponseObj;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.vFinal.BTRequestCode;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkrouter.router.RouterActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 我的群组
 */

public class MyGroupActivity extends MvpActivity<MyGroupPresenter> implements MyGroupContract.View {

    private ViewHolder mViewHolder;
    private OrgCommonAdapter<GroupListObj> mAdapter;
    /**
     * Selection mode read in initView: -1 opens the chat, 3 returns the group as a send target, 10
     * opens a member picker, and any other value makes item taps do nothing.
     */
    private int selType = -1;

    @Override
    public MyGroupPresenter initPresenter() {
        return new MyGroupPresenter();
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_my_group;
    }

    @Override
    protected void baseOnClick(int resID) {

    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Falls back to -1 both when the Bundle is null and when it has no "select_type" entry.
        if(savedInstanceState != null) selType = savedInstanceState.getInt( "select_type", -1 );
        mViewHolder.rv_mga_flockList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before initAction, which registers the item click listener on
        // mAdapter.
        initAdapter();
    }

    private void initAdapter() {

        // Each row reuses the contacts item layout, showing an avatar labelled with the group-chat
        // string and the group's face URL, the group name, and a member count formatted from
        // item.count.
        mAdapter = new OrgCommonAdapter<GroupListObj>(R.layout.adapter_contacts_item) {
            @Override
            protected void convert(ContactsViewHolder helper, GroupListObj item, int position) {

                helper.setAVImage( R.id.av_contacts_item_headIcon,
                        getString( R.string.str_org_group_chat ), item.faceUrl );
                TextView textView = helper.getView( R.id.tv_contacts_item_contactName );
                // 240 is in dp and is converted to pixels for the current screen before capping
                // the name's width.
                textView.setMaxWidth(LKScreenUtil.dp2px(240));
                textView.setText( item.name );
                String showText = String.format( getResources().getString( R.string.str_org_member_count ), item.count );
                helper.setText(R.id.tv_contacts_item_manCount, showText);
                helper.setVisible(R.id.tv_contacts_item_manCount, true);
            }
        };
        mViewHolder.rv_mga_flockList.setAdapter(mAdapter);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // First load; the result arrives later through getMyGroup, showNoData or showRequestError.
        mPresenter.queryMyGroup();
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        mViewHolder.btbv_mga_topBar.setEventInterface( new BaseTopBarView.EventInterface() {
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

        mViewHolder.ndv_mga_noDataView.setEventInterface( new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                mPresenter.queryMyGroup();
            }
        } );

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The positions here index mAdapter's current data, which getMyGroup replaces on
                // each successful load.
                if( selType == -1 ){
                    startGroupChatAction( position );
                }else if( selType == 3 ){
                    sendHintDialog( position );
                }else if( selType == 10 ){
                    startSelectGroupMemberAction( position );
                }
            }
        });
    }

    private void startSelectGroupMemberAction(int position) {
        // Opens the picker by class name through the router, passing the group id and a member cap
        // of 19. Its answer comes back to onActivityResult under
        // SelectGroupMemberActivity_REQUEST_CODE.
        Intent intent = RouterActivity.getinstance().invok(MyGroupActivity.this, "cc.vv.btong.module_organizational.ui.activity.SelectGroupMemberActivity");
        intent.putExtra("groupId", mAdapter.getData().get(position).id);
        intent.putExtra( "KEY_PARAM_MEMBER_MAX", 19 );
        startActivityForResult( intent, BTRequestCode.SelectGroupMemberActivity_REQUEST_CODE );
    }

    /**
     * 开启群聊的实现
     *
     */
    private void startGroupChatAction(int position) {
        // Uses the group id as the IM account, then finishes this screen so back does not return
        // to the group list.
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent( this, "cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupActivity" );
        intent.putExtra("KEY_IM_ACCOUNT", mAdapter.getData().get(position).id );
        RouterTransferCenterUtil.getInstance().
                routerStartActivity( this, intent );
        MyGroupActivity.this.finish();
    }

    /**
     * 是否确定转发到选中群聊板块
     *
     * @param position
     */
    private void sendHintDialog(final int position) {
        // Cancel only dismisses the dialog. Confirm returns RESULT_OK with resultType 0 and the
        // group id under result_key, then closes the screen.
        final LKDialog lkDialog = new LKDialog(this);
        lkDialog.setTitle("是否确定发送到该聊天?")
                .setLeftButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lkDialog.dismiss();
                    }
                }).setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra( "resultType", 0 );
                // The group is looked up when confirm is pressed, using the position captured when
                // the dialog opened.
                intent.putExtra( "result_key", mAdapter.getData().get( position ).id );
                setResult(Activity.RESULT_OK, intent );
                finish();
            }
        }).show();
    }

    /**
     * 获取我的群组成功
     *
     * @param mGroupList
     */
    @Override
    public void getMyGroup(GroupListResponseObj mGroupList) {
        // Hides any earlier no-data or error view, then replaces the whole list with the response
        // data.
        mViewHolder.ndv_mga_noDataView.setVisibility(View.GONE);
        mAdapter.setNewData(mGroupList.data);
    }

    @Override
    public void showNoData() {
        mViewHolder.ndv_mga_noDataView.showType(NoDataView.TYPE.TYPE_NO_DATA);
        mViewHolder.ndv_mga_noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRequestError(String errMsg) {
        mViewHolder.ndv_mga_noDataView.setVisibility(View.VISIBLE);
        mViewHolder.ndv_mga_noDataView.showType(NoDataView.TYPE.TYPE_NO_NET);
        // Unlike showNoData, this also turns on the reload button, which repeats queryMyGroup.
        mViewHolder.ndv_mga_noDataView.setReloadShow(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. Any non-null data from the picker is passed on to this
        // screen's caller as RESULT_OK, and this screen closes.
        if( requestCode == BTRequestCode.SelectGroupMemberActivity_REQUEST_CODE ){
            if( data != null ){
                setResult(Activity.RESULT_OK, data );
                finish();
            }
        }
    }

    /**
     * Created in initViewHolderObject; this class only reads these view fields and never assigns
     * them.
     */
    private static class ViewHolder extends PublicViewHolder {

        private RecyclerView rv_mga_flockList;
        private NoDataView ndv_mga_noDataView;
        private BaseTopBarView btbv_mga_topBar;

    }
}

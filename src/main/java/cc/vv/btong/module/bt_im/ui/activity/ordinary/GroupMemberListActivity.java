/*
 * Shows a group's members in an indexed, sectioned list with the owner pinned as a header row, and
 * lets a group manager select members and remove them. Members load from the server in
 * getAllMemberInfo, and addListData splits owners from ordinary members before feeding the
 * adapter, the index bar and the sticky-section decoration together. The edit button switches to
 * multiselect mode, which drops the owner header and resets both header counts to zero. Taps then
 * build mSelectMembers, which the delete dialog sends to the server before finishing with a
 * refresh result.
 */
package cc.vv.btong.module.bt_im.ui.activity.ordinary;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_im.bean.request.GroupMemberRemoveRequestObj;
import cc.vv.btong.module.bt_im.bean.response.GroupMemberRemoveResponseObj;
import cc.vv.btong.module.bt_im.bean.response.GroupMemberResponseObj;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.GroupMemberListAdapter;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btong.module.bt_im.ui.view.IndexBar;
import cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.btongbaselibrary.bean.suspension.SuspensionDecoration;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 群成员列表页面，包含群组成员删除功能
 */
@LayoutInject(R.layout.activity_group_member_list)
public class GroupMemberListActivity extends BTongBaseActivity {

    @ViewInject(R.id.btbv_gml_top_bar)
    private BaseTopBarView btbv_gml_top_bar;

    @ViewInject(R.id.qib)
    private IndexBar indexBar;//字母导航

    @ViewInject(R.id.rv_gml_list)
    private RecyclerView rv_gml_list;

    @ViewInject(R.id.tv_delete)
    private TextView tv_delete;

    @ViewInject(R.id.rl_multiselectTag)
    private RelativeLayout rl_multiselectTag;

    @ViewInject(R.id.view_gml_noData)
    private NoDataView view_gml_noData;

    /**
     * Shared by the RecyclerView and the IndexBar, so index taps scroll the same layout the list
     * uses.
     */
    private LinearLayoutManager linearLayoutManager;//管理器
    private GroupMemberListAdapter mAdapter;//适配器
    /**
     * Draws the sticky letter headers. It is created empty in initList and given real data only
     * once members load.
     */
    private SuspensionDecoration mDecoration;     // 分组悬停
    /**
     * Non-owner members only. It stays null until a non-empty load succeeds.
     */
    private ArrayList<GroupMemberObj> mGroupMembers;
    /**
     * Holds the same instances the adapter shows, so removing by object on a second tap undoes a
     * selection.
     */
    private ArrayList<GroupMemberObj> mSelectMembers = new ArrayList<>();//选中的好友
    /**
     * Set only when edit mode starts and passed to the search screen so it opens in the matching
     * mode.
     */
    private boolean isDeleteMember;

    private String groupChadId = "";//群id
    private int deletePosition = -1;
    private boolean isNeedRefrush = false;//判断在上一个界面是否删除群成员，如果删除了则标志需要刷新
    private boolean isManager = false;//登录者是否群主
    /**
     * True while the list opens profiles on tap. It turns false in edit mode and is forwarded to
     * the search screen.
     */
    private boolean isMemberInfo = true;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The Edit label on the right is set here, but whether it shows depends on the manager
        // flag read in initData.
        btbv_gml_top_bar.setWhetherShowDividerView(false);
        btbv_gml_top_bar.getTv_ljtb_title().setVisibility(View.VISIBLE);
        btbv_gml_top_bar.setLeftTVColor(getResources().getColor(R.color.color_E95407));
        btbv_gml_top_bar.setRightTVContent("编辑");
        btbv_gml_top_bar.setRightTVColor(getResources().getColor(R.color.color_E95407));
        btbv_gml_top_bar.getTv_ljtb_right_back().setVisibility(View.VISIBLE);

        // The delete bar stays hidden until the manager enters edit mode.
        rl_multiselectTag.setVisibility(View.GONE);

        initList();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        try {
            // A missing bundle makes these calls throw, and the catch below then substitutes a
            // single-space group id.
            groupChadId = savedInstanceState.getString("INTENT_GROUP_ID");//传过来的群id
            isManager = savedInstanceState.getBoolean("INTENT_IS_GROUP_MANAGER");//传过来的登录者是否着是群主
            if (!isManager) {
                btbv_gml_top_bar.getRightTV().setVisibility(View.GONE);
            } else {
                btbv_gml_top_bar.getRightTV().setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The member request below still runs with this placeholder id, so the screen falls
            // through to the server's empty or failure handling.
            groupChadId = " ";//返回无效的群id
        }
        getAllMemberInfo();
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        btbv_gml_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                // Reports isNeedRefrush to the caller instead of a fixed value, so the previous
                // screen reloads only when asked.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("INTENT_NEED_REFRUSH", isNeedRefrush);
                setResult(RESULT_OK, resultIntent);
                finish();
            }

            @Override
            public void leftCloseClick() {
            }

            @Override
            public void rightOnClick() {
                // Entering edit mode clears any earlier selection so the delete count starts at
                // zero.
                isDeleteMember = true;
                isMemberInfo = false;
                mSelectMembers.clear();
                btbv_gml_top_bar.getTv_ljtb_right_back().setVisibility(View.GONE);
                rl_multiselectTag.setVisibility(View.VISIBLE);
                mAdapter.setShowMultiselect(true);
                // The owner header is removed so it cannot be selected. Both header counts below
                // drop to 0, so index and section positions now match adapter positions directly.
                mAdapter.removeAllHeaderView();
                indexBar.setNeedRealIndex(true);//显示索引右侧title的真实位置
                indexBar.setmLayoutManager(linearLayoutManager);
                indexBar.setmSourceDatas(mGroupMembers);
                indexBar.setHeaderViewCount(0);
                mDecoration.setHeaderViewCount(0);
                mDecoration.setmDatas(mGroupMembers);
                mAdapter.notifyDataSetChanged();
            }
        });

        //list的条目点击事件
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GroupMemberObj selectedMember = mAdapter.getItem(position);//被选中的数据
                // In multiselect mode a tap toggles the member's isSelected flag and its place in
                // mSelectMembers. Otherwise it opens that member's contact page.
                if (mAdapter.getShowMultiselect()) {
                    if (selectedMember.isSelected) {
                        mSelectMembers.remove(selectedMember);
                        selectedMember.isSelected = false;
                    } else {
                        mSelectMembers.add(selectedMember);
                        selectedMember.isSelected = true;
                    }
                    mAdapter.notifyDataSetChanged();
                    initDelete();
                    // The selected state of the delete button tracks whether at least one member
                    // is chosen.
                    if (mSelectMembers.size() > 0) {
                        tv_delete.setSelected(true);
                    } else {
                        tv_delete.setSelected(false);
                    }
                } else {
                    String id = ((GroupMemberObj) adapter.getData().get(position)).id;
                    Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(GroupMemberListActivity.this, ContactsInformationActivity.class);
                    intent.putExtra("groupId", groupChadId);
                    intent.putExtra("passportId", id);
                    // A member id of "-1" is sent for every profile opened from this list, and
                    // only the passport id identifies the person.
                    intent.putExtra("memberId", "-1");
                    RouterTransferCenterUtil.getInstance().routerStartActivity(GroupMemberListActivity.this, intent);
                }
            }
        });

        view_gml_noData.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                getAllMemberInfo();
            }
        });

    }

    @MethodInject(value = {R.id.include_im_search, R.id.tv_delete})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                // The dialog always opens. The flag decides whether confirming deletes or only
                // shows a reminder toast.
                showDeleteDialog(mSelectMembers.size() > 0);
                break;
            case R.id.include_im_search:
                Intent intent = new Intent(this, SelectGroupMemberSearchActivity.class);
                // The search screen gets the full member list and the current mode flags so it can
                // behave like this list. Its result comes back under request code 1001.
                intent.putExtra("MEMBER_HAS_MULTISELECT", mAdapter.getShowMultiselect());
                intent.putParcelableArrayListExtra("GROUP_MEMBER", mGroupMembers);
                intent.putExtra("TRANSFER_GROUP_MANAGE", false);
                intent.putExtra("IM_ACCOUNT", groupChadId);
                intent.putExtra("MEMBER_DELETE", isDeleteMember);
                intent.putExtra("MEMBER_INFOR", isMemberInfo);
                startActivityForResult(intent, 1001);
                break;
        }
    }

    private void initDelete() {
        if (mSelectMembers != null && mSelectMembers.size() > 0) {
            // For example, three selected members give "删除(3人)". With none selected the label
            // falls back to plain "删除".
            tv_delete.setText(String.format(Locale.CHINESE, "删除(%d人)", mSelectMembers.size()));
        } else {
            tv_delete.setText("删除");
        }
    }

    private void initList() {
        // The adapter starts with no data, and setNewData in addListData supplies the members
        // later.
        mAdapter = new GroupMemberListAdapter(R.layout.view_select_groupmember, null);
        rv_gml_list.setAdapter(mAdapter);

        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        DefaultItemAnimator mDefaultItemAnimator = new DefaultItemAnimator();//默认的条目动画
        rv_gml_list.setItemAnimator(mDefaultItemAnimator);

        rv_gml_list.setLayoutManager(linearLayoutManager);
        // Decorations render in the order they are added, so the sticky section header is drawn
        // before the row dividers.
        rv_gml_list.addItemDecoration(mDecoration = new SuspensionDecoration(this, new ArrayList<GroupMemberObj>()));//分组
        rv_gml_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));//如果add两个，那么按照先后顺序，依次渲染。
    }

    //获取群成员信息
    private void getAllMemberInfo() {
        HashMap params = new HashMap<>(1);
        params.put("groupId", groupChadId);

        LKHttp.get(BtongApi.GET_GROUP_MEMBER_LIST, params, GroupMemberResponseObj.class,
                new BTongBaseActivity.BtCallBack<GroupMemberResponseObj>(this) {
                    @Override
                    protected void onComplete(String url, String json, GroupMemberResponseObj data) {
                        super.onComplete(url, json, data);
                        ArrayList<GroupMemberObj> body = data.data;
                        // An empty result shows the no-data view without a reload button. Only a
                        // failed request below offers reload, which calls this method again.
                        if (body == null || body.isEmpty()) {
                            view_gml_noData.setReloadShow(false);
                            view_gml_noData.showType(NoDataView.TYPE.TYPE_NO_LISTDATA);
                        } else {
                            view_gml_noData.close();
                            addListData(body);
                        }
                    }

                    @Override
                    public void onFailure(String url, boolean isNetError, String msg) {
                        super.onFailure(url, isNetError, msg);
                        view_gml_noData.setReloadShow(true);
                        view_gml_noData.showType(NoDataView.TYPE.TYPE_NO_NET);
                    }
                }, true);
    }

    //删除群成员
    private void deleteGroupMember() {
        GroupMemberRemoveRequestObj obj = new GroupMemberRemoveRequestObj();
        obj.groupId = groupChadId;
        List<String> userIdList = new ArrayList<>();
        // Ids follow the order in which members were selected.
        for (GroupMemberObj groupMember : mSelectMembers) {
            userIdList.add(groupMember.id);
        }
        obj.userIdList = userIdList;

        LKHttp.post(BtongApi.DELETE_GROUP_MEMBER, obj, GroupMemberRemoveResponseObj.class, new BTongBaseActivity.BtCallBack<GroupMemberRemoveResponseObj>(this) {
            @Override
            protected void onComplete(String url, String json, GroupMemberRemoveResponseObj data) {
                super.onComplete(url, json, data);
                Boolean body = data.data;
                // The screen closes with a refresh request only when the server returns true. A
                // false or null result leaves the screen open with the selection intact.
                if (body != null && body) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("INTENT_NEED_REFRUSH", true);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        }, true);

    }

    private void addListData(ArrayList<GroupMemberObj> body) {
        if (body == null || body.isEmpty()) {
            return;
        }
        // The list is rebuilt from scratch on each load. Rows with an isOwner value other than 0
        // become header views and are left out of the indexed data.
        mGroupMembers = new ArrayList<>();
        for (GroupMemberObj aBody : body) {
            if (aBody.isOwner == 0) {
                mGroupMembers.add(aBody);
            } else {//是群主
                addGroupOwnerView(aBody);
            }
        }

        indexBar.setNeedRealIndex(true);//显示索引右侧title的真实位置
        indexBar.setmLayoutManager(linearLayoutManager);
        indexBar.setmSourceDatas(mGroupMembers);
        // One header row sits above the members, so the index bar and decoration shift positions
        // by one. For example, with one owner and four members, the first member is at adapter
        // position 1.
        indexBar.setHeaderViewCount(1);
        mDecoration.setHeaderViewCount(1);
        mDecoration.setmDatas(mGroupMembers);
        mAdapter.setNewData(mGroupMembers);
    }

    private void addGroupOwnerView(GroupMemberObj groupAllMember) {
        // Reuses the member row layout and turns on its owner tag, so the header looks like a list
        // row.
        View headView = View.inflate(this, R.layout.view_select_groupmember, null);//创建并且填充一个布局
        IMAvatar imAvatar = (IMAvatar) headView.findViewById(R.id.ima_avatar);
        TextView nickTv = (TextView) headView.findViewById(R.id.tv_nick);
        View tvOwner = headView.findViewById(R.id.tv_ownerTag);
        tvOwner.setVisibility(View.VISIBLE);
        imAvatar.initAvatar(groupAllMember.nick, groupAllMember.faceUrl, 12);
        nickTv.setText(groupAllMember.nick);

        // Inserted at header index 0, so each owner added goes to the top of the headers.
        mAdapter.addHeaderView(headView, 0);

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an isOwner value of exactly 1 opens the profile. Other nonzero values sent
                // here by addListData do nothing on click.
                if (groupAllMember.isOwner == 1) {
                    String id = groupAllMember.id;
                    Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(GroupMemberListActivity.this, ContactsInformationActivity.class);
                    intent.putExtra("groupId", groupChadId);
                    intent.putExtra("passportId", id);
                    intent.putExtra("memberId", "-1");
                    RouterTransferCenterUtil.getInstance().routerStartActivity(GroupMemberListActivity.this, intent);
                }
            }
        });
    }

    /**
     * 展示删除好友弹窗
     *
     * @param isCanDelete 是否可以删除，false不可删除，true可以删除
     *                    确定删除后调用删除群成员接口
     */
    private void showDeleteDialog(boolean isCanDelete) {
        final LKDialog deleteDialog = new LKDialog(this);
        // Both buttons dismiss the dialog first, so it closes whichever outcome follows.
        deleteDialog.setMessage(LKStringUtil.getString(R.string.str_delete_group_member_notify));
        deleteDialog.setLeftButton(LKStringUtil.getString(R.string.app_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setRightButton(LKStringUtil.getString(R.string.app_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                // With nothing selected, confirming sends no request and only shows the reminder
                // toast.
                if (isCanDelete) {
                    deleteGroupMember();
                } else {
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_del_group_member_notify));
                }
            }
        });
        deleteDialog.show();
    }
}

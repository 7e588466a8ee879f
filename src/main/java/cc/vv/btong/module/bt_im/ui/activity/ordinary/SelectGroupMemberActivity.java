/*
 * Lists a group's members so the user can pick one or more of them, then either returns the choice
 * to the calling screen or, in transfer mode, makes the picked member the new group owner on the
 * server. initData requests the member list, and onRequestSuccess sorts the response: the current
 * user is dropped, the owner goes into a header row, and everyone else fills mGroupMembers. That
 * one list instance is shared by the adapter, the SuspensionDecoration and the IndexBar, so it is
 * cleared and refilled in place. Taps on list items, taps on header rows, the commit button and
 * results coming back from the search screen all feed mSelectMembers, and selectHint turns that
 * selection into a result or a confirmation dialog. The header count given to the index bar and
 * the decoration must match the adapter's header rows every time headers are added or removed.
 */
package cc.vv.btong.module.bt_im.ui.activity.ordinary;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_im.bean.response.GroupMemberResponseObj;
import cc.vv.btong.module.bt_im.bean.response.TransferGroupManagerResponseObj;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.SelectGroupMemberAdapter;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btong.module.bt_im.ui.view.IndexBar;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.btongbaselibrary.bean.suspension.SuspensionDecoration;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Reads the extras IM_ACCOUNT, TITLE, HINT_MSG, TRANSFER_GROUP_MANAGE, MEMBER_HAS_MULTISELECT and
 * HASOWNERAT, and returns the chosen members under GROUP_SELECT_MEMBER, in some paths together
 * with GROUP_MEMBER.
 */
@LayoutInject(R.layout.activity_selectatmember)
public class SelectGroupMemberActivity extends BTongBaseActivity {

    @ViewInject(R.id.btv_title)
    private BaseTopBarView btv_title;
    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;
    @ViewInject(R.id.rl_multiselectTag)
    private RelativeLayout rl_multiselectTag;
    @ViewInject(R.id.rv_data)
    private RecyclerView rv_data;
    @ViewInject(R.id.qib)
    private IndexBar qib;

    private View mHeadView;
    /**
     * Group id from IM_ACCOUNT. It is the groupId for both the member-list and transfer requests,
     * and the key for the GroupDao lookup after a transfer.
     */
    private String mAccount;
    private boolean isTransferGroupManager;
    /**
     * Text for the confirmation dialog. In transfer mode each '#' is replaced with the chosen
     * member's nick. In ordinary mode an empty value skips the dialog entirely.
     */
    private String mHintMsg;
    /**
     * Holds every member except the current user and the owner. Because the adapter, decoration
     * and index bar keep this same reference, it must never be reassigned.
     */
    private ArrayList<GroupMemberObj> mGroupMembers = new ArrayList<>();
    private SelectGroupMemberAdapter mAdapter;
    private SuspensionDecoration mDecoration;

    private LinearLayoutManager mManager;

    /**
     * The current selection. In single-select mode it holds at most one member, or the synthetic
     * "atAll" member.
     */
    private ArrayList<GroupMemberObj> mSelectMembers = new ArrayList<>();
    private GroupMemberObj groupOwner;
    /**
     * True only when the response marks the current user as owner (isOwner == 1 with the user's
     * own id). While it is true, groupOwner stays null.
     */
    private boolean isGroupManager;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mAccount = getIntent().getStringExtra("IM_ACCOUNT");
        isTransferGroupManager = getIntent().getBooleanExtra("TRANSFER_GROUP_MANAGE",false);
        String title = getIntent().getStringExtra("TITLE");
        btv_title.setWhetherShowDividerView(false);
        btv_title.getTv_ljtb_title().setText(title == null ? "" : title);
        btv_title.getTv_ljtb_title().setVisibility(View.VISIBLE);
        btv_title.getIv_ljtb_left_back().setVisibility(View.GONE);
        // A text "cancel" button replaces the back arrow on the left side of the title bar.
        btv_title.setLeftTVContent("取消");
        btv_title.setLeftTVColor(getResources().getColor(R.color.color_E95407));
        mHintMsg = getIntent().getStringExtra("HINT_MSG");

        // The manager is kept in a field because the index bar is handed it later to scroll the
        // list.
        rv_data.setLayoutManager(mManager = new LinearLayoutManager(this));
        // The decoration is given the same list instance as the adapter, so section titles follow
        // later in-place refills.
        rv_data.addItemDecoration(mDecoration = new SuspensionDecoration(this, mGroupMembers));
        rv_data.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Multiselect display is switched on later through setShowMultiselect(true) when the right
        // title button is pressed.
        mAdapter = new SelectGroupMemberAdapter(R.layout.view_select_groupmember, mGroupMembers, false);
        // With MEMBER_HAS_MULTISELECT, a right title button is offered that switches the list into
        // multiselect. Without it, only single taps are possible and a back image is shown.
        if (getIntent().getBooleanExtra("MEMBER_HAS_MULTISELECT",false)) {
            btv_title.setRightTVContent("多选");
            btv_title.setRightTVColor(getResources().getColor(R.color.color_E95407));
            btv_title.getTv_ljtb_right_back().setVisibility(View.VISIBLE);
            rl_multiselectTag.setVisibility(View.GONE );
        } else {
            btv_title.getTv_ljtb_left_back().setVisibility(View.GONE);
            btv_title.setLeftBtnImage(R.mipmap.icon_back);
            btv_title.getTv_ljtb_right_back().setVisibility(View.GONE);
            rl_multiselectTag.setVisibility(View.GONE );
        }
        rv_data.setAdapter(mAdapter);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Clears the selection so that a reload starts with nothing selected.
        mSelectMembers.clear();
        HashMap params = new HashMap<>();
        // The request's result arrives in onRequestSuccess through the base callback.
        params.put("groupId", mAccount);
        LKHttp.get(BtongApi.GET_GROUP_MEMBER_LIST, params, GroupMemberResponseObj.class, new LKBaseActivity.BaseCallBack<>(this), false);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        btv_title.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                SelectGroupMemberActivity.this.finish();
            }
            @Override
            public void leftCloseClick() {
            }
            @Override
            public void rightOnClick() {
                // Entering multiselect hides the right button, so this can only happen once per
                // screen. It also clears the previous selection and removes every header,
                // including "@all", which is not offered in multiselect.
                mSelectMembers.clear();
                btv_title.getTv_ljtb_right_back().setVisibility(View.GONE);
                rl_multiselectTag.setVisibility(View.VISIBLE);
                mAdapter.setShowMultiselect(true);
                mAdapter.removeAllHeaderView();
                // If another user owns the group, the owner header is rebuilt with a selection
                // tag. When the current user is the owner, or no owner was found, no header rows
                // remain.
                if(!isGroupManager && groupOwner != null){
                    /* 如果不是群主, 置顶显示群主 */
                    addGroupOwnerHeadView();
                } else {
                    /* 群主 */
                    qib.setNeedRealIndex(true);
                    // With every header removed, the index bar and decoration are reset to a
                    // header count of zero. Otherwise each index letter would jump one or more
                    // rows too far.
                    qib.setmLayoutManager(mManager);
                    qib.setmSourceDatas(mGroupMembers);
                    qib.setHeaderViewCount(0);
                    mDecoration.setHeaderViewCount(0);
                    mDecoration.setmDatas(mGroupMembers);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mAdapter.setOnItemClickListener(onItemClickListener);
    }

    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            GroupMemberObj groupMember = mAdapter.getItem(i);
            // In multiselect, a tap toggles both the member's isSelected flag and its membership
            // in mSelectMembers. Then the list is redrawn to show the mark, and initConfirm
            // refreshes the count on the commit button.
            if (mAdapter.getShowMultiselect()) {
                if (groupMember.isSelected) {
                    mSelectMembers.remove(groupMember);
                    groupMember.isSelected = false;
                } else {
                    mSelectMembers.add(groupMember);
                    groupMember.isSelected = true;
                }
                mAdapter.notifyDataSetChanged();
                initConfirm();
            } else {
                // In single-select mode, a tap replaces any earlier choice and proceeds at once.
                mSelectMembers.clear();
                mSelectMembers.add(groupMember);
                selectHint();
            }
        }
    };

    @MethodInject({R.id.include_im_search, R.id.tv_commit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_im_search:
                // The search screen receives the full member list and the current mode flags, and
                // its answer comes back to onActivityResult under request code 1001.
                Intent search = new Intent(this, SelectGroupMemberSearchActivity.class);
                search.putExtra("MEMBER_HAS_MULTISELECT", mAdapter.getShowMultiselect());
                search.putParcelableArrayListExtra("GROUP_MEMBER", mGroupMembers);
                search.putExtra("TRANSFER_GROUP_MANAGE", isTransferGroupManager);
                search.putExtra("IM_ACCOUNT", mAccount);
                search.putExtra("HINT_MSG", mHintMsg);
                startActivityForResult(search, 1001);
                break;
            case R.id.tv_commit:
                // The commit button hands the current multiselect choice to selectHint, which does
                // nothing if the selection is empty.
                selectHint();
                break;
        }
    }

    @Override
    protected void onRequestSuccess(String tag, Object obj) {
        super.onRequestSuccess(tag, obj);
        if (obj instanceof GroupMemberResponseObj) {
            GroupMemberResponseObj bean = (GroupMemberResponseObj) obj;
            ArrayList<GroupMemberObj> groupAllMembers = bean.data;
            // Refilled in place so the shared references stay valid. Example: members A (owner), B
            // and C. If the current user is C, A becomes a header and the list is [B]. If the
            // current user is A, isGroupManager becomes true and the list is [B, C].
            mGroupMembers.clear();
            if (groupAllMembers != null && !groupAllMembers.isEmpty()) {
                for (GroupMemberObj groupMember : groupAllMembers) {
                    if (groupMember.isOwner == 1) {
                        if (LKStringUtil.equals(UserManager.getUserId(), groupMember.id)) {
                            isGroupManager = true;
                        } else {
                            // Only a foreign owner gets a header row. The full response list is
                            // passed along so the header's click handler can find the owner again
                            // later.
                            addGroupHeadView(groupAllMembers, groupMember);
                        }
                    } else if (!(LKStringUtil.equals(UserManager.getUserId(), groupMember.id))) {
                        mGroupMembers.add(groupMember);
                    }
                }
            }
            // The "@all" row is skipped in transfer mode, since ownership cannot go to everyone.
            if (!isTransferGroupManager) {
                initAtHeadView();
            }
            qib.setNeedRealIndex(true);
            qib.setmLayoutManager(mManager);
            qib.setmSourceDatas(mGroupMembers);
            // The header count is read from the adapter, so index letters and suspended section
            // titles line up with list positions.
            qib.setHeaderViewCount(mAdapter.getHeaderLayoutCount());
            // The decoration uses the same header count as the index bar, so the floating section
            // titles start after the header rows.
            mDecoration.setHeaderViewCount(mAdapter.getHeaderLayoutCount());
            mDecoration.setmDatas(mGroupMembers);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initAtHeadView() {
        if (getIntent().getBooleanExtra("HASOWNERAT", false)) {
            mHeadView = View.inflate(this, R.layout.view_select_groupmember, null);
            /**将群主的标签去掉 */
            mHeadView.findViewById(R.id.tv_ownerTag).setVisibility(View.GONE);
            IMAvatar imav_mine_avatar = (IMAvatar) mHeadView.findViewById(R.id.ima_avatar);
            TextView tv_nick = (TextView) mHeadView.findViewById(R.id.tv_nick);
            imav_mine_avatar.initAvatar("@", "", 15);
            if (isGroupManager) {
                tv_nick.setText(String.format(Locale.CHINESE, "@所有人(%d人)", mGroupMembers.size()));
            }else {
                tv_nick.setText(String.format(Locale.CHINESE, "@所有人(%d人)", mGroupMembers.size() + 1));
            }
            mHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectMembers.clear();
                    // A synthetic member with id "atAll" stands for everyone. Tapping the row
                    // returns immediately, bypassing selectHint and its dialog.
                    GroupMemberObj all = new GroupMemberObj("atAll", "所有人", "");
                    mSelectMembers.add(all);
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("GROUP_MEMBER", mGroupMembers);
                    intent.putParcelableArrayListExtra("GROUP_SELECT_MEMBER", mSelectMembers);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            // Inserted at index 0 so that it sits above the owner row, which was added earlier in
            // onRequestSuccess.
            mAdapter.addHeaderView(mHeadView, 0);
        }
    }

    /**
     * Also remembers the owner in groupOwner, which later decides whether multiselect rebuilds an
     * owner header and whether onActivityResult adds the owner to the result.
     */
    private void addGroupHeadView(ArrayList<GroupMemberObj> groupAllMembers, GroupMemberObj groupOwner) {
        this.groupOwner = groupOwner;
        View headView = View.inflate(this, R.layout.view_select_groupmember, null);
        IMAvatar imav_mine_avatar = (IMAvatar) headView.findViewById(R.id.ima_avatar);
        TextView tv_nick = (TextView) headView.findViewById(R.id.tv_nick);
        headView.findViewById(R.id.tv_ownerTag).setVisibility(View.VISIBLE);
        imav_mine_avatar.initAvatar(groupOwner.nick, groupOwner.faceUrl, 12);
        tv_nick.setText(groupOwner.nick);
        mAdapter.addHeaderView(headView, 1);
        setGroupOwerHeadViewClickListener(groupAllMembers, headView);
    }

    /**
     * On tap, scans the full response list for the owner and returns it as the single selection.
     * In transfer mode the tap does nothing. A row whose id equals the current user's is never
     * returned.
     */
    private void setGroupOwerHeadViewClickListener(ArrayList<GroupMemberObj> groupAllMembers, View headView) {
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (GroupMemberObj groupMember : groupAllMembers) {
                    if (groupMember.isOwner == 1 && !isTransferGroupManager) {
                        mSelectMembers.clear();
                        if(!LKStringUtil.equals(UserManager.getUserId(), groupMember.id)){
                            mSelectMembers.add(groupMember);
                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra("GROUP_MEMBER", mGroupMembers);
                            intent.putParcelableArrayListExtra("GROUP_SELECT_MEMBER", mSelectMembers);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    }
                }
            }
        });
    }


    /**
     * This is the multiselect version of the owner header, which is the only header row at this
     * point. It shows the iv_tag mark, whose selected state mirrors groupOwner.isSelected. It then
     * re-links the index bar and decoration with a header count of one and redraws the list.
     */
    private void addGroupOwnerHeadView() {
        View headView = View.inflate(this, R.layout.view_select_groupmember, null);
        IMAvatar imav_mine_avatar = (IMAvatar) headView.findViewById(R.id.ima_avatar);
        TextView tv_nick = (TextView) headView.findViewById(R.id.tv_nick);
        View tv_ownerTag = headView.findViewById(R.id.tv_ownerTag);
        ImageView iv_tag = (ImageView) headView.findViewById(R.id.iv_tag);
        tv_ownerTag.setVisibility(View.VISIBLE);
        iv_tag.setVisibility(View.VISIBLE);
        imav_mine_avatar.initAvatar(groupOwner.nick, groupOwner.faceUrl, 12);
        tv_nick.setText(groupOwner.nick);
        mAdapter.addHeaderView(headView, 0);
        setGroupOwerHeadListener(groupOwner, iv_tag, headView);
        qib.setNeedRealIndex(true);
        qib.setmLayoutManager(mManager);
        qib.setmSourceDatas(mGroupMembers);
        qib.setHeaderViewCount(1);
        mDecoration.setHeaderViewCount(1);
        mDecoration.setmDatas(mGroupMembers);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles the owner in and out of the selection the same way list items are toggled, but
     * updates iv_tag directly, because this row is not drawn by the adapter. Outside multiselect,
     * a tap only refreshes the commit label.
     */
    private void setGroupOwerHeadListener(GroupMemberObj groupOwner, ImageView iv_tag, View headView) {
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getShowMultiselect()) {
                    if (groupOwner.isSelected) {
                        mSelectMembers.remove(groupOwner);
                        groupOwner.isSelected = false;
                        iv_tag.setSelected(false);
                    } else {
                        mSelectMembers.add(groupOwner);
                        groupOwner.isSelected = true;
                        iv_tag.setSelected(true);
                    }
                }
                initConfirm();
            }
        });
    }


    /**
     * With nothing selected this returns silently. In transfer mode only the first selected member
     * is used. Example: a hint of "Transfer to #?" and a nick of X gives "Transfer to X?", and
     * confirming starts the transfer request.
     */
    private void selectHint() {
        if (mSelectMembers == null || mSelectMembers.isEmpty()) {
            return;
        }
        if (isTransferGroupManager) {
            final GroupMemberObj hintMember = mSelectMembers.get(0);
            final LKDialog dialog = new LKDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(mHintMsg.replace("#", hintMember.nick));
            dialog.setLeftButton(LKStringUtil.getString(R.string.app_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton(LKStringUtil.getString(R.string.app_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transferGroupManager(hintMember, dialog);
                }
            });
            dialog.show();
        } else {
            // In ordinary mode with no hint text, the selection is returned without asking.
            // Otherwise a dialog must be confirmed first.
            if (TextUtils.isEmpty(mHintMsg)) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("GROUP_SELECT_MEMBER", mSelectMembers);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                final LKDialog dialog = new LKDialog(this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(mHintMsg);
                dialog.setLeftButton(LKStringUtil.getString(R.string.app_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setRightButton(LKStringUtil.getString(R.string.app_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("GROUP_SELECT_MEMBER", mSelectMembers);
                        setResult(RESULT_OK, intent);
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Shows the selection size on the commit button, for example three members give "确定(3人)". An
     * empty selection shows the plain label.
     */
    private void initConfirm() {
        if (mSelectMembers != null && mSelectMembers.size() > 0) {
            tv_commit.setText(String.format(Locale.CHINESE, "确定(%d人)", mSelectMembers.size()));
        } else {
            tv_commit.setText("确定");
        }
    }

    /**
     * The search screen either sends back a final selection, which is passed through as this
     * screen's result, or the whole list with isSelected flags, from which the selection is
     * rebuilt. An answer that carries neither list leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case 1001:
                    ArrayList<GroupMemberObj> selectMembers = data.getParcelableArrayListExtra("GROUP_SELECT_MEMBER");
                    if (selectMembers != null && !selectMembers.isEmpty()) {
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        ArrayList<GroupMemberObj> groupMembers = data.getParcelableArrayListExtra("GROUP_MEMBER");
                        if (groupMembers != null && !groupMembers.isEmpty()) {
                            mSelectMembers.clear();
                            // The returned list holds the search screen's own copies, so the
                            // selection is rebuilt from their isSelected flags rather than from
                            // this screen's objects.
                            for (GroupMemberObj item : groupMembers) {
                                if (item.isSelected) {
                                    mSelectMembers.add(item);
                                }
                            }
                            // The owner is not part of the list the search screen received, so its
                            // selection is taken from this screen's own groupOwner object.
                            if (groupOwner != null && groupOwner.isSelected) {
                                mSelectMembers.add(groupOwner);
                            }
                            data.putParcelableArrayListExtra("GROUP_SELECT_MEMBER", mSelectMembers);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Sends a PUT with the group id and the new owner's user id, and shows a blocking progress
     * state because the final argument is true.
     */
    private void transferGroupManager(GroupMemberObj selectMember, final LKDialog dialog) {
        final String newOwnerAccount = selectMember.id;
        HashMap params = new HashMap<>();
        params.put("groupId", mAccount);
        params.put("userId", newOwnerAccount);
        LKHttp.put(BtongApi.SINGLE_TRANSFER_GROUP, params, TransferGroupManagerResponseObj.class, new BTongBaseActivity.BtCallBack<TransferGroupManagerResponseObj>(this) {
            @Override
            protected void onComplete(String url, String json, TransferGroupManagerResponseObj data) {
                super.onComplete(url, json, data);
                // On success, the group screen is opened through the router, and a group-change
                // command is sent. The command carries a message built from the current user's
                // nick, the cached group nick and avatar, and the new owner's account.
                LKToastUtil.showToastShort(getString(R.string.str_sgma_transfer_success));
                Intent intent = new Intent(SelectGroupMemberActivity.this, GroupActivity.class);
                intent.putExtra("KEY_IM_ACCOUNT", mAccount);
                RouterTransferCenterUtil.getInstance().routerStartActivity(SelectGroupMemberActivity.this,intent);

                String userNick = UserManager.getUserNick();
                String content = String.format(getString(R.string.str_gci_set_group_owner_msg), userNick);
                // The group's cached row supplies the nick and avatar that go into the
                // group-change command.
                GroupTable groupTable = GroupDao.getInstance().queryById(mAccount);
                IMSend.getInstance().cmdGroupChange(mAccount, groupTable.groupNick, groupTable.groupAvatar,
                        content, cmdSendInter, newOwnerAccount);
                // The dialog is dismissed and this screen closed only after the command has been
                // handed off.
                dialog.dismiss();
                finish();
            }

            @Override
            protected boolean onGetBadCode(String url, TransferGroupManagerResponseObj data, int code) {
                // On an error code, the failure toast is shown and the dialog closed, but the
                // screen stays open so another member can be chosen. Then the base class handles
                // the error code as well.
                LKToastUtil.showToastShort(getString(R.string.str_sgma_transfer_fail));
                dialog.dismiss();
                return super.onGetBadCode(url, data, code);
            }
        }, true);
    }

    /**
     * Both send callbacks are empty, so the outcome of the group-change command never affects this
     * screen.
     */
    private IMSend.CmdSendInter cmdSendInter = new IMSend.CmdSendInter() {
        @Override
        public void onSuccess(LKIMMessage message) {

        }

        @Override
        public void faile(LKIMMessage message) {

        }
    };
}

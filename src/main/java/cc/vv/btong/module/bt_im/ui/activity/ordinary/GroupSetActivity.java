/*
 * Shows and edits the settings of one group chat: member avatars, name, pin, do-not-disturb and
 * chat-time switches, and actions to invite members, leave, dismiss the group, clear history or
 * search messages. The group id read in initData drives everything. With it the screen fetches
 * group details and the member list from the server and loads local pin, do-not-disturb and
 * preference state into the switches. It repeats this on resume and whenever this group's refresh
 * broadcast arrives. Details land in groupInfo, which most click handlers need before acting; the
 * member list fills userList, which decides between leaving and dismissing. Changes reach the
 * caller through isDataChanged and setResultBack.
 */
package cc.vv.btong.module.bt_im.ui.activity.ordinary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_im.bean.request.GroupDismissRequestObj;
import cc.vv.btong.module.bt_im.bean.request.GroupExitRequestObj;
import cc.vv.btong.module.bt_im.bean.request.GroupInfoUpdateRequestObj;
import cc.vv.btong.module.bt_im.bean.request.GroupMemberAddRequestObj;
import cc.vv.btong.module.bt_im.bean.response.GroupDismissResponseObj;
import cc.vv.btong.module.bt_im.bean.response.GroupExitResponseObj;
import cc.vv.btong.module.bt_im.bean.response.GroupInfoResponseObj;
import cc.vv.btong.module.bt_im.bean.response.GroupInfoUpdateResponseObj;
import cc.vv.btong.module.bt_im.bean.response.GroupMemberAddResponseObj;
import cc.vv.btong.module.bt_im.bean.response.GroupMemberResponseObj;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btong.module.bt_im.vFinal.IMIntentRequestKey;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.group.GroupInfoObj;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.btongbaselibrary.component.service.center.im.IMOtherService;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.db.dao.DNDDao;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.dao.IMTopDao;
import cc.vv.btongbaselibrary.db.table.DNDTable;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.btongbaselibrary.db.table.IMTopTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.EntryItemView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.ui.view.SwitchButton;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKActivityManager;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity registers itself with LKActivityManager in initData and removes itself in
 * onDestroy, so finishAllActivity after leaving or dismissing the group also closes this screen.
 */
@LayoutInject(R.layout.activity_groupset)
public class GroupSetActivity extends BTongBaseActivity {
    @ViewInject(R.id.btbv_gci_top_bar)
    private BaseTopBarView btbv_gci_top_bar;
    @ViewInject(R.id.btn_gci_stick)
    private SwitchButton btn_gci_stick;
    @ViewInject(R.id.btn_gci_msg_free)
    private SwitchButton btn_gci_msg_free;
    @ViewInject(R.id.btn_gci_chat_time_switch)
    private SwitchButton btn_gci_chat_time_switch;
    @ViewInject(R.id.tv_gci_group_name)
    private TextView tv_gci_group_name;
    @ViewInject(R.id.tv_gci_exit_group_chat)
    private TextView tv_gci_exit_group_chat;
    //群成员列表布局
    @ViewInject(R.id.ll_gci_member_avatar)
    private LinearLayout ll_gci_member_avatar;
    /**
     * The group-management entry is made visible for the group owner in setBottomBtnText.
     */
    @ViewInject(R.id.eiv_gci_group_manage)
    private EntryItemView eiv_gci_group_manage;
    /**
     * The add-member row is shown or hidden only when owner-only management is on: visible for the
     * owner, gone for others. Otherwise its layout visibility is left untouched.
     */
    @ViewInject(R.id.rl_add_member_layout)
    private RelativeLayout rl_add_member_layout;

    /**
     * The start-group-chat entry is visible for the owner, and for other users only when
     * membersonly is 1.
     */
    @ViewInject(R.id.tv_gci_start_group_chat)
    private TextView tv_gci_start_group_chat;
    @ViewInject(R.id.rl_gci_group_name)
    private RelativeLayout rl_gci_group_name;

    /**
     * With 8 members, 5 avatars plus a look-more tile are drawn; with 5 or fewer, every member is
     * drawn and no tile is added.
     */
    private static final int SHOW_MEMBER_NUM = 5;  //群组列表显示成员数

    /**
     * 群组的id
     */
    private String groupChadId = "";
    /**
     * 群管家详情类
     */
    private GroupInfoObj groupInfo;
    /**
     * 群成员头像显示——————————————————start
     */
    private static final int MEMBER_AVATAR_CLICK = 1;
    /**
     * These are the type values for loadAvatarImage: 1 draws a member's face and nick, 2 draws the
     * fixed look-more icon.
     */
    private static final int LOOK_MORE_CLICK = 2;

    /**
     * Sizes are in dp and converted with LKScreenUtil.dp2px for each avatar view.
     */
    private static final int AVATAR_RIGHT_MARGIN = 23;
    private static final int AVATAR_SIZE_WIDTH = 36;
    private static final int AVATAR_SIZE_HEIGHT = 36;

    /**
     * 群组成员头像显示——————————————————end
     */
    /**
     * 刷新群组信息的广播
     */
    private String mIMRefreshGroupInfo;


    /**
     * 群组成员
     */
    private ArrayList<ContactsObj> userList;
    /**
     * 邀请成员入群的提示语
     */
    private String action = "";
    /**
     * 消息记录是否被删除   0：没有操作   1:修改群信息    2：删除聊天内容   3：两种都操作
     */
    private int isDataChanged = 0;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    /**
     * Refetches on every resume so that edits made in screens opened from here, such as rename,
     * member changes or group management, show on return. It is skipped while no group id is
     * known.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(groupChadId)) {
            getGroupDetailsInfo();//获取群组信息
            getGroupMemberList();//获取群成员列表
            setButtonState();// 设置按钮状态
        }
    }

    /**
     * Reads the group id, builds the group-specific broadcast action, loads the first data and
     * registers the refresh receiver.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        LKActivityManager.getInstance().addActivity
                (GroupSetActivity.this);
        userList = new ArrayList<ContactsObj>();
        try {
            // The group id is read from the bundle passed to initData, under the key
            // INTENT_GROUP_ID.
            Bundle groupExtra = savedInstanceState;
            groupChadId = groupExtra.getString("INTENT_GROUP_ID");
            // The action is the fixed prefix followed by the id. For example, group 42 gives
            // IM_REFRESH_GROUPINFO42, so only refreshes for this group reach the receiver.
            mIMRefreshGroupInfo = String.format(Locale.CHINESE, "%s%s", "IM_REFRESH_GROUPINFO", groupChadId);
        } catch (Exception e) {
            e.printStackTrace();
            groupChadId = " ";
        }
        if (!TextUtils.isEmpty(groupChadId)) {
            getGroupDetailsInfo();//获取群组信息
            getGroupMemberList();//获取群成员列表
            setButtonState();//设置按钮状态
        }
        lkRegisterReceiver(true, new GroupSetReceiver(), mIMRefreshGroupInfo);
    }

    /**
     * 分发广播接收者
     */
    public class GroupSetReceiver extends BroadcastReceiver {

        /**
         * Any broadcast with this group's action reloads details, members and switch states; the
         * intent's contents are not read.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            getGroupDetailsInfo();//获取群组信息
            getGroupMemberList();//获取群成员列表
            setButtonState();//设置按钮状态
        }
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // Only the left button has behaviour. It closes the screen and keeps whatever result
        // setResultBack last set for the caller.
        btbv_gci_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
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

    }

    @Override
    protected void onRequestFailure(String tag, boolean isNetError, String des) {
        super.onRequestFailure(tag, isNetError, des);
    }

    /**
     * Handles three kinds of return: a new name from the rename screen, a refresh flag from the
     * member list (4002), and selected contacts from the picker (1003). The picker is checked
     * against its own result code rather than RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMIntentRequestKey.REQUEST_CHANGE_GROUP_NAME://修改群名称
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String groupNick = data.getStringExtra("INTENT_CHANGE_GROUP_NAME");
                        // The update request copies the description and size type from groupInfo,
                        // so nothing is sent before the details have loaded.
                        if (groupInfo != null) {
                            updataGroupInfo(groupNick);
                        }
                    }
                }
                break;
            case 4002://仅仅是查看群员信息
                if (resultCode == RESULT_OK) {
                    if (null != data) {
                        boolean isDelete = data.getBooleanExtra("INTENT_NEED_REFRUSH", false);//是否需要刷新
                        if (isDelete) {
                            // Records a group-info change: 0 becomes 1, and any non-zero value
                            // becomes 3.
                            isDataChanged = isDataChanged != 0 ? 3 : 1;
                            // The result is set right away, before the refetches below finish, so
                            // it is already in place if the user leaves.
                            setResultBack();
                            getGroupMemberList();
                            getGroupDetailsInfo();
                        }
                    }

                }
                break;
            case 1003://添加群成员
                if (resultCode == BTResultCode.SelectContactActivity_RESULT_CODE) {
                    if (data != null) {
                        ArrayList<ContactsObj> contacts_list = data.getParcelableArrayListExtra
                                ("more_contacts_key");
                        ArrayList<String> addList = new ArrayList<>();
                        StringBuilder sb = new StringBuilder();
                        // An empty or missing selection sends nothing and leaves the invite
                        // message as it was.
                        if (contacts_list != null && contacts_list.size() > 0) {
                            for (ContactsObj obj : contacts_list
                            ) {
                                addList.add(obj.passportId);
                                // Names are joined with 、 and the trailing separator is cut off
                                // below. For example, A and B build A、B、, which becomes A、B.
                                sb.append(obj.name).append("、");
                            }
                            if (sb.length() > 0) {
                                // The invite notice is the current user's nick, the invitation
                                // text, the joined names, then the join text. It is kept in action
                                // so addGroupMember can send it after the server confirms.
                                action = UserManager.getUserNick() + LKStringUtil.getString(R.string.str_invitation) +
                                        sb.toString().substring(0, sb.length() - 1) + LKStringUtil.getString(R.string.str_add_group);
                            }
                            addGroupMember(addList);
                        }
                    }
                }
                break;
        }

    }

    @MethodInject(value = {
            R.id.ll_gci_member_avatar,
            R.id.tv_gci_exit_group_chat,
            R.id.eiv_gci_group_manage,
            R.id.eiv_gci_clear_chat_record,
            R.id.eiv_keySearch,
            R.id.tv_gci_start_group_chat,
            R.id.rl_gci_group_name
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_gci_member_avatar: //群成员列表
                if (groupInfo == null) {
                    return;
                }
                Bundle btoRequestBundle = new Bundle();
                btoRequestBundle.putString("INTENT_GROUP_ID", groupChadId);
                // The member list is told whether the current user owns the group, by comparing
                // the user id with groupInfo.owner.
                btoRequestBundle.putBoolean("INTENT_IS_GROUP_MANAGER",
                        UserManager.getUserId().equals(groupInfo.owner));
                // Request code 4002 is handled in onActivityResult, where a refresh flag triggers
                // reloading.
                lkStartActivityForResult(GroupMemberListActivity.class, 4002,
                        btoRequestBundle);
                break;
            case R.id.tv_gci_exit_group_chat://退出群聊
                String userPassportId = UserManager.getUserId();
                if (groupInfo == null) {
                    return;
                }
                // Ownership decides whether leaving also names a new owner in exitGroupChat.
                boolean isOwner = userPassportId.equals(groupInfo.owner);
                showExitDialog(isOwner, userPassportId);
                break;
            case R.id.eiv_gci_group_manage://群管理
                if (groupInfo == null) {
                    return;
                }
                Intent groupManageIntent = new Intent(this, GroupManageActivity.class);
                Bundle manageBundle = new Bundle();
                manageBundle.putString("INTENT_GROUP_ID", groupChadId);
                // Passes the management flags and group type as ints. The target is started
                // through the router without a request code, so no result comes back here;
                // onResume reloads when this screen returns.
                manageBundle.putInt("GROUP_OWNER_MANAGE", groupInfo.isOwnerManage);
                manageBundle.putInt("GROUP_OWNER_AT", groupInfo.isOwnerAt);
                manageBundle.putInt("GROUP_TYPE", groupInfo.type);
                groupManageIntent.putExtras(manageBundle);
                RouterTransferCenterUtil.getInstance().
                        routerStartActivity(this, groupManageIntent);
                break;
            case R.id.eiv_gci_clear_chat_record://清空聊天记录
                showDeleteDialog();
                break;
            case R.id.tv_gci_start_group_chat://发起群聊
                if (groupInfo == null) {
                    return;
                }
                // The picker is looked up by class name through the router. Select type 7 and the
                // extras below are read by that screen, and its answer comes back under request
                // code 1003.
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this,
                        "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                Bundle bundle = new Bundle();
                bundle.putInt("select_type", 7);
                bundle.putString("memberId", UserManager.getMemberId());
                // The current members are passed under goneMemberList; userList stays empty until
                // the member list first loads.
                bundle.putParcelableArrayList("goneMemberList", userList);
                bundle.putString("hint_msg", " ");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1003);
                break;
            case R.id.rl_gci_group_name://群名称
                if (groupInfo == null) {
                    return;
                }
                // Non-owners may still rename whenever isOwnerManage is anything other than 1.
                int isOwnerManage = groupInfo.isOwnerManage;//开启仅群主管理时，非群主不能修改群名称
                if (isOwnerManage == 1 && !UserManager.getUserId().equals(groupInfo.owner)) {
                    return;
                }
                // The displayed name pre-fills the rename screen; the new name comes back under
                // REQUEST_CHANGE_GROUP_NAME.
                String groupNick = tv_gci_group_name.getText().toString().trim();
                Bundle bundleRequest = new Bundle();
                bundleRequest.putString("INTENT_CHANGE_GROUP_NAME", groupNick);
                lkStartActivityForResult(ChangeGroupNameActivity.class, IMIntentRequestKey.REQUEST_CHANGE_GROUP_NAME, bundleRequest);
                break;

            case R.id.eiv_keySearch:
                // Search needs only the group id, not groupInfo, so it works before the details
                // have loaded.
                if (!TextUtils.isEmpty(groupChadId)) {
                    Intent imIntent = new Intent(GroupSetActivity.this, IMRecordSearchActivity.class);
                    Bundle searchBundle = new Bundle();
                    searchBundle.putString("IM_CONVERSATIONTYPE", "1");
                    searchBundle.putString("IM_ACCOUNT", groupChadId);
                    imIntent.putExtras(searchBundle);
                    startActivity(imIntent);
                }
                break;
        }
    }

    /**
     * 显示清空聊天记录
     */
    private void showDeleteDialog() {
        // Uses the same dialog layout as showExitDialog; only the title and the confirm text
        // differ.
        final LKDialog dialog = new LKDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(this, R.layout.dialog_group_set_view, null);
        final TextView tv_cancle = (TextView) view.findViewById(R.id.tv_gs_cancle);//取消
        TextView tv_title = (TextView) view.findViewById(R.id.tv_gs_title);
        final TextView tv_confirm = (TextView) view.findViewById(R.id.tv_gs_confirm);//确认
        dialog.setView(view);
        tv_title.setText(LKStringUtil.getString(R.string.str_chat_record_clear_title));
        tv_confirm.setText(LKStringUtil.getString(R.string.str_chat_record_clear));
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records a history clear: 0 becomes 2, and any non-zero value becomes 3. The
                // result is set before the messages are cleared.
                isDataChanged = isDataChanged != 0 ? 3 : 2;
                setResultBack();
                // Clears the messages the IM layer stores for this conversation; no server request
                // is made here.
                LKIMEdit.getInstance().clearAllMessage(groupChadId);//清空聊天记录
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示退出群聊
     */
    private void showExitDialog(final boolean isOwner, final String userId) {
        final LKDialog dialog = new LKDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(this, R.layout.dialog_group_set_view, null);
        final TextView tv_cancle = (TextView) view.findViewById(R.id.tv_gs_cancle);//取消
        TextView tv_title = (TextView) view.findViewById(R.id.tv_gs_title);
        final TextView tv_confirm = (TextView) view.findViewById(R.id.tv_gs_confirm);//确认
        dialog.setView(view);
        tv_title.setText(LKStringUtil.getString(R.string.str_exit_group_chat_title));
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first. A member list of exactly one entry then dismisses the
                // whole group. Any other size leaves through exitGroupChat, including zero when
                // members never loaded.
                dialog.dismiss();
                if (userList.size() == 1) {
                    dismissGroupChat();
                } else {
                    exitGroupChat(userId, isOwner);
                }
            }
        });
        dialog.show();
    }

    /**
     * Pin state is a row in IMTopDao keyed by group id. A row is inserted only when none exists
     * and deleted only when one does.
     */
    @MethodInject(value = {
            (R.id.btn_gci_stick)
    }, type = SwitchButton.OnCheckedChangeListener.class)
    private void stickSwitchButtonChange(SwitchButton sb, boolean bln) {
        IMTopTable table = IMTopDao.getInstance().queryById(groupChadId);
        if (bln) {
            if (table == null) {
                IMTopDao.getInstance().insert(new IMTopTable(groupChadId));
            }
        } else {
            //判断数据库中是否存在
            if (table != null) {
                IMTopDao.getInstance().deleteById(groupChadId);
            }
        }
    }

    /**
     * Do-not-disturb inserts or deletes a DNDTable row keyed by group id, with no lookup
     * beforehand.
     */
    @MethodInject(value = {
            (R.id.btn_gci_msg_free)}
            , type = SwitchButton.OnCheckedChangeListener.class)
    private void attentionSwitchButtonChange(SwitchButton sb, boolean bln) {
        if (bln) {
            DNDDao.getInstance().insert(new DNDTable(groupChadId));
        } else {
            DNDDao.getInstance().deleteById(groupChadId);
        }
    }

    /**
     * Stores 1 or 0 under CHAT_TIME_STATE plus the group id, which setButtonState reads back, then
     * sends the IM_REFRESH_CACHE broadcast.
     */
    @MethodInject(value = {
            (R.id.btn_gci_chat_time_switch)}
            , type = SwitchButton.OnCheckedChangeListener.class)
    private void chatTimeSwitchButtonChange(SwitchButton sb, boolean bln) {
        if (bln) {
            LKSPUtil.getInstance().put("CHAT_TIME_STATE" + groupChadId, 1);
        } else {
            LKSPUtil.getInstance().put("CHAT_TIME_STATE" + groupChadId, 0);
        }
        sendBroadcast(new Intent("IM_REFRESH_CACHE"));
    }

    /**
     * 获取群详情
     */
    private void getGroupDetailsInfo() {
        // On success, only a non-null data object replaces groupInfo, redraws the screen and
        // pushes the details to IMOtherService; otherwise the previous groupInfo stays.
        Map<String, String> param = new HashMap<>();
        param.put("groupId", groupChadId);
        LKHttp.get(BtongApi.GET_GROUP_DETAILS_INFO, param,
                GroupInfoResponseObj.class, new BtCallBack<GroupInfoResponseObj>(GroupSetActivity.this) {
                    @Override
                    protected void onComplete(String url, String json, GroupInfoResponseObj reqObj) {
                        super.onComplete(url, json, reqObj);
                        if (reqObj.data != null) {
                            groupInfo = reqObj.data;
                            setGroupInfo();//设置群信息
                            IMOtherService.getInstance().updateGroup(groupInfo);
                        }
                    }
                }, false);
    }

    /**
     * Fetches the members of groupChadId. The avatar row and userList are both rebuilt from this
     * one response.
     */
    private void getGroupMemberList() {
        Map<String, String> param = new HashMap<>();
        param.put("groupId", groupChadId);
        LKHttp.get(BtongApi.GET_GROUP_MEMBER_LIST, param,
                GroupMemberResponseObj.class, new BtCallBack<GroupMemberResponseObj>(GroupSetActivity.this) {

                    @Override
                    protected void onComplete(String url, String json, GroupMemberResponseObj reqObj) {
                        super.onComplete(url, json, reqObj);
                        ArrayList<GroupMemberObj> memberObjs =
                                reqObj.data;
                        // An empty or missing list returns early, keeping the avatars and userList
                        // from the last load.
                        if (memberObjs == null || memberObjs.isEmpty()) {
                            return;
                        }
                        // The avatar row receives the raw members; setGroupMemberShow trims them
                        // to the display limit.
                        setGroupMemberShow(memberObjs);//设置群成员列表
                        // userList is rebuilt in server order as new ContactsObj entries holding
                        // id, face URL and nick. Its size and second entry drive the exit and
                        // owner-transfer logic.
                        userList.clear();
                        for (GroupMemberObj member : memberObjs) {
                            if (memberObjs != null) {
                                ContactsObj obj = new ContactsObj();
                                obj.passportId = member.id;
                                obj.profile = member.faceUrl;
                                obj.name = member.nick;
                                userList.add(obj);
                            }
                        }

                    }
                }, false);
    }

    /**
     * 修改群信息
     *
     * @param groupNick 新的群名称
     */
    private void updataGroupInfo(final String groupNick) {
        GroupInfoUpdateRequestObj requestObj = new GroupInfoUpdateRequestObj();
        requestObj.name = groupNick;
        requestObj.description = groupInfo.description;
        requestObj.id = groupChadId;
        // Size type comes from maxusers: 200 gives 0, 500 gives 1, 1000 gives 2, and any other
        // value gives 0. For example, maxusers 500 sends the string 1.
        requestObj.type = String.valueOf(200 == groupInfo.maxusers ? 0 : (500 == groupInfo.maxusers ? 1 :
                (1000 == groupInfo.maxusers ? 2 : 0)));
        LKHttp.put(BtongApi.UPDATA_GROUP_INFO, requestObj,
                GroupInfoUpdateResponseObj.class, new BtCallBack<GroupInfoUpdateResponseObj>(this) {
                    @Override
                    public void onSuccess(String url, GroupInfoUpdateResponseObj response) {
                        super.onSuccess(url, response);
                        // The group returned by the server replaces groupInfo and the IM cache
                        // entry. Its id, name and face URL are then used in the change command
                        // sent to members.
                        GroupInfoObj infoObj = response.data;
                        if (infoObj != null) {
                            IMOtherService.getInstance().updateGroup(infoObj);
                            groupInfo = infoObj;
                            //发送指令通知所有群成员群名称改变
                            String name = UserManager.getUserNick();
                            // The notice text is the user's nick, the rename text, the new name
                            // and a quote mark.
                            String msg = name + LKStringUtil.getString(R.string.str_cng_change_name) + groupNick + "“";
                            IMSend.getInstance().cmdGroupChange(groupInfo.id, groupInfo.name, groupInfo.faceUrl,
                                    msg, new IMSend.CmdSendInter() {
                                        @Override
                                        public void onSuccess(LKIMMessage hxMessage_) {

                                        }

                                        @Override
                                        public void faile(LKIMMessage hxMessage_) {

                                        }
                                    });
                            // Records the info change, sets the result, then redraws the title and
                            // name from the new groupInfo.
                            isDataChanged = isDataChanged != 0 ? 3 : 1;
                            setResultBack();
                            setGroupInfo();//重新设置群信息
                        }
                    }

                    @Override
                    public void onFailure(String url, boolean isNetError, String msg) {
                        super.onFailure(url, isNetError, msg);
                    }
                }, true);
    }

    /**
     * 添加群成员
     */
    private void addGroupMember(final List<String> addList) {
        GroupMemberAddRequestObj requestObj = new GroupMemberAddRequestObj();
        requestObj.groupId = groupChadId;
        requestObj.userIdList = addList;
        LKHttp.post(BtongApi.ADD_GROUP_MEMBER, requestObj,
                GroupMemberAddResponseObj.class, new BtCallBack<GroupMemberAddResponseObj>(GroupSetActivity.this) {

                    @Override
                    public void onSuccess(String url, GroupMemberAddResponseObj response) {
                        super.onSuccess(url, response);
                        Boolean isAdded = response.data;
                        // Only an explicit true in data counts as success; null or false leaves
                        // the screen open and records no change.
                        if (null != isAdded && isAdded) {
                            isDataChanged = isDataChanged != 0 ? 3 : 1;
                            // The local member count becomes groupInfo's count plus the number
                            // invited, for example 10 + 2 = 12. groupInfo itself is not touched,
                            // since the screen finishes just after.
                            GroupDao.getInstance().updateCount(groupInfo.id, groupInfo.affiliationsCount + addList.size());
                            //发送指令通知所有群成员有新成员加入
                            IMSend.getInstance().cmdGroupChange(groupInfo.id, groupInfo.name, groupInfo.faceUrl,
                                    action, new IMSend.CmdSendInter() {
                                        @Override
                                        public void onSuccess(LKIMMessage hxMessage_) {

                                        }

                                        @Override
                                        public void faile(LKIMMessage hxMessage_) {

                                        }
                                    });
                            // The result is set before finish so the caller receives the change
                            // code.
                            setResultBack();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String url, boolean isNetError, String msg) {
                        super.onFailure(url, isNetError, msg);
                    }
                }, true);
    }

    /**
     * 退出群聊（群主退出时转让群主）
     */
    private void exitGroupChat(String userId, final boolean isOwner) {
        String memberId = "";
        GroupExitRequestObj requestObj = new GroupExitRequestObj();
        requestObj.groupId = groupChadId;
        List<String> userPassportIds = new ArrayList<>();
        userPassportIds.add(userId);
        requestObj.userIdList = userPassportIds;
        // The new owner is the second entry of userList, in server order. With one member or none
        // loaded, no new owner is named.
        if (isOwner && userList.size() > 1) {
            memberId = userList.get(1).passportId;
            requestObj.changedOwner = memberId;
        }
        // Copied into a final local so the anonymous callback can read it.
        final String finalMemberId = memberId;
        LKHttp.post(BtongApi.DELETE_GROUP_MEMBER, requestObj, GroupExitResponseObj.class,
                new BtCallBack<GroupExitResponseObj>(GroupSetActivity.this) {
                    @Override
                    public void onSuccess(String url, GroupExitResponseObj response) {
                        super.onSuccess(url, response);
                        Boolean isDeleted = response.data;
                        // Only an explicit true in data counts as a completed exit; anything else
                        // leaves every screen open.
                        if (null != isDeleted && isDeleted.booleanValue()) {
                            // 关闭所有页面
                            LKActivityManager.getInstance().
                                    finishAllActivity();
                            // After every registered activity is closed, an owner's exit sends a
                            // change command built from the user's nick in the owner-change text,
                            // with the new owner's id as the last argument.
                            if (isOwner) {
                                String name = UserManager.getUserNick();
                                String msg = String.format(getString(R.string.str_gci_set_group_owner_msg), name);
                                // The group name and avatar come from the local GroupTable rather
                                // than from groupInfo.
                                GroupTable table = GroupDao.getInstance().queryById(groupChadId);
                                IMSend.getInstance().cmdGroupChange(groupChadId, table.groupNick, table.groupAvatar, msg,
                                        cmdSendInter, finalMemberId);
                            }

                        }
                    }

                    @Override
                    public void onFailure(String url, boolean isNetError, String msg) {
                        super.onFailure(url, isNetError, msg);
                    }
                }, true);

    }

    /**
     * Shared callback for the ownership notice; both outcomes are ignored.
     */
    private IMSend.CmdSendInter cmdSendInter = new IMSend.CmdSendInter() {
        @Override
        public void onSuccess(LKIMMessage hxMessage_) {

        }

        @Override
        public void faile(LKIMMessage hxMessage_) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the activity manager so a later finishAllActivity no longer
        // reaches it.
        LKActivityManager.getInstance().removeActivity(GroupSetActivity.this);
    }

    /**
     * 解散群
     */
    private void dismissGroupChat() {
        GroupDismissRequestObj requestObj = new GroupDismissRequestObj();
        requestObj.groupId = groupChadId;
        Settings settings = new Settings(MediaTypeWrap.MEDIA_TYPE_FORM);
        // The group id goes both in the query string and in the body, and the body is encoded as a
        // form through the Settings passed last.
        LKHttp.delete(BtongApi.DELETE_GROUP + "?groupId=" + groupChadId,
                requestObj, GroupDismissResponseObj.class,
                new BtCallBack<GroupDismissResponseObj>(GroupSetActivity.this) {

                    @Override
                    public void onSuccess(String url, GroupDismissResponseObj response) {
                        super.onSuccess(url, response);
                        // The local conversation for the group is deleted before all registered
                        // activities close.
                        LKIMEdit.getInstance().delete(groupChadId);
                        LKActivityManager.getInstance().
                                finishAllActivity();
                    }

                    @Override
                    public void onFailure(String url, boolean isNetError, String msg) {
                        super.onFailure(url, isNetError, msg);
                    }
                }, true, settings);
    }

    /**
     * 设置群信息
     */
    private void setGroupInfo() {
        if (groupInfo != null) {
            String title = "";
            int memberNum = groupInfo.affiliationsCount;
            // The member count is appended only when positive. For example, 12 gives the title
            // text followed by (12人); zero or less shows the plain title.
            if (memberNum > 0) {
                title = getResources().getString(R.string.str_group_chat_info_title) +
                        "(" + memberNum + "人)";
            } else {
                title = getResources().getString(R.string.str_group_chat_info_title);
            }
            btbv_gci_top_bar.setTitle(title);//内容标题
            String userId = UserManager.getUserId();
            boolean isOwner = userId
                    .equals(groupInfo.owner);
            boolean isMemberOnly = groupInfo.membersonly == 1;
            setBottomBtnText(isOwner, isMemberOnly);
            // The add-member row changes visibility only when owner-only management is on;
            // otherwise its current visibility stays.
            if (groupInfo.isOwnerManage == 1) {
                if (userId
                        .equals(groupInfo.owner)) {
                    rl_add_member_layout.setVisibility(View.VISIBLE);
                } else {
                    rl_add_member_layout.setVisibility(View.GONE);
                }
            }
            tv_gci_exit_group_chat.setText(getResources().getString(R.string.str_gci_exit_group_chat));
            tv_gci_group_name.setText(groupInfo.name);
        }
    }

    /**
     * 设置返回操作
     */
    private void setResultBack() {
        // The extra carries isDataChanged: 0 for no change, 1 for group info changed, 2 for
        // history cleared, 3 for both. Each call replaces the earlier result.
        Intent data = new Intent();
        data.putExtra("key_refrush_group", isDataChanged);
        setResult(RESULT_OK, data);
    }

    /**
     * 设置按钮的状态
     */
    private void setButtonState() {
        // Without an id, the pin and do-not-disturb switches are disabled and the chat-time switch
        // is left as it is.
        if (TextUtils.isEmpty(groupChadId)) {
            btn_gci_stick.setEnabled(false);
            btn_gci_msg_free.setEnabled(false);
        } else {
            btn_gci_stick.setEnabled(true);
            btn_gci_msg_free.setEnabled(true);
            // Switch states mirror local storage: a pin row, a do-not-disturb row, and the stored
            // chat-time flag, which defaults to 0 (off).
            IMTopTable topTable = IMTopDao.getInstance().
                    queryById(groupChadId);
            if (topTable != null) {
                btn_gci_stick.setChecked(true);
            } else {
                btn_gci_stick.setChecked(false);
            }
            DNDTable dndTable = DNDDao.getInstance().
                    queryById(groupChadId);
            if (dndTable != null) {
                btn_gci_msg_free.setChecked(true);
            } else {
                btn_gci_msg_free.setChecked(false);
            }
            int chatTimeState = LKSPUtil.getInstance().getInt("CHAT_TIME_STATE" + groupChadId, 0);
            if (chatTimeState == 1) {
                btn_gci_chat_time_switch.setChecked(true);
            } else {
                btn_gci_chat_time_switch.setChecked(false);
            }
        }
    }

    /**
     * 设置底部按钮的显示
     * 群主：显示发起群聊和群管理，群类型为1或2时隐藏退出群聊
     * 非群主：membersOnly为1时显示发起群聊，否则隐藏
     */

    private void setBottomBtnText(boolean isOnwer, boolean isMemberOnly) {
        // Owners get start-chat and group management set visible. Exit is set to GONE for group
        // types 1 and 2; other types leave it as it is.
        if (isOnwer) {
            tv_gci_start_group_chat.setVisibility(View.VISIBLE);
            eiv_gci_group_manage.setVisibility(View.VISIBLE);
            if (groupInfo.type == 1 || groupInfo.type == 2) {
                tv_gci_exit_group_chat.setVisibility(View.GONE);
            }

        } else {
            // For non-owners only start-chat is touched; group management keeps its layout
            // visibility.
            if (isMemberOnly) {
                tv_gci_start_group_chat.setVisibility(View.VISIBLE);
            } else {
                tv_gci_start_group_chat.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置群成员列表
     */
    private void setGroupMemberShow(ArrayList<GroupMemberObj> memberObjList) {
        if (memberObjList == null && memberObjList.isEmpty()) {
            return;
        }
        // With more than SHOW_MEMBER_NUM members, the first five are copied into a new list and a
        // look-more tile follows them.
        if (memberObjList.size() > SHOW_MEMBER_NUM) {
            ArrayList<GroupMemberObj> list = new ArrayList<>();
            list.addAll(memberObjList.subList(0, SHOW_MEMBER_NUM));
            showMemberAvatar(true, list);
        } else {
            showMemberAvatar(false, memberObjList);
        }
    }

    /**
     * 显示头像栏的成员头像
     *
     * @param isLookMore 是否显示查看更多
     */
    private void showMemberAvatar(boolean isLookMore, ArrayList<GroupMemberObj> memberObjList) {
        // Earlier tiles are removed so each reload redraws the row instead of appending to it.
        ll_gci_member_avatar.removeAllViews();
        for (GroupMemberObj bean : memberObjList) {
            // A null entry still gets a tile, drawn with no name and no URL.
            if (bean != null) {
                loadAvatarImage(MEMBER_AVATAR_CLICK, bean.faceUrl, bean.nick);
            } else {
                loadAvatarImage(MEMBER_AVATAR_CLICK, null, null);
            }
        }
        if (isLookMore) {
            loadAvatarImage(LOOK_MORE_CLICK, null, null);
        }
    }

    /**
     * 加载头像资源
     *
     * @param type :  1、正常的头像    2、查看更多
     */
    private void loadAvatarImage(int type, String avatarUrl, @Nullable String nickName) {
        IMAvatar iv_icon = new IMAvatar(this);
        // The view is added before its layout params are read, because LinearLayout.addView gives
        // it default LinearLayout.LayoutParams; before that, getLayoutParams returns null.
        ll_gci_member_avatar.addView(iv_icon);
        final LinearLayout.LayoutParams layouParams =
                (LinearLayout.LayoutParams) iv_icon.getLayoutParams();
        layouParams.width = LKScreenUtil.dp2px(AVATAR_SIZE_WIDTH);
        layouParams.height = LKScreenUtil.dp2px(AVATAR_SIZE_HEIGHT);
        // Only a right margin is set, 23 dp, which spaces the avatars along the row.
        layouParams.setMargins(0, 0, LKScreenUtil.dp2px(AVATAR_RIGHT_MARGIN), 0);
        iv_icon.setLayoutParams(layouParams);
        if (type == MEMBER_AVATAR_CLICK) {
            iv_icon.initAvatar(nickName, avatarUrl);
        } else {
            iv_icon.initAvatar(R.mipmap.icon_imqun_setperson);
        }
        // Every tile, whether a member or look-more, opens the full member list with request code
        // 4002, the same as tapping the row itself.
        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupInfo == null) {
                    return;
                }
                Bundle btoRequestBundle = new Bundle();
                btoRequestBundle.putString("INTENT_GROUP_ID", groupChadId);
                btoRequestBundle.putBoolean("INTENT_IS_GROUP_MANAGER",
                        UserManager.getUserId().equals(groupInfo.owner));
                lkStartActivityForResult(GroupMemberListActivity.class, 4002,
                        btoRequestBundle);
            }
        });
    }
}

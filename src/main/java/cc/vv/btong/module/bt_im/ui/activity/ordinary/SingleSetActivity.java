/*
 * Settings screen for a one-to-one chat with a single contact. initData reads the contact's member
 * and passport ids, fetches the profile, and fills the header and both switches from the reply.
 * The pin switch writes straight to the local IMTopDao table, while the follow switch sends a
 * request to the server and then mirrors the result in AttentionDao. Picking contacts for a group
 * chat returns through onActivityResult, which builds the member list and notice text before
 * startGroupChat posts the group to the server. When the group is created, every activity
 * registered with LKActivityManager is closed.
 */
package cc.vv.btong.module.bt_im.ui.activity.ordinary;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_im.bean.ContactsMemberInfoBean;
import cc.vv.btong.module.bt_im.bean.request.CareForUserRequestObj;
import cc.vv.btong.module.bt_im.bean.request.ContactsMemberInfoRequestObj;
import cc.vv.btong.module.bt_im.bean.response.CareForUserResponseObj;
import cc.vv.btong.module.bt_im.bean.response.ContactsMemberInfoResponseObj;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.group.GroupInfoObj;
import cc.vv.btongbaselibrary.bean.group.response.GroupCreateResponseObj;
import cc.vv.btongbaselibrary.component.service.center.im.IMOtherService;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMInsert;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.db.dao.AttentionDao;
import cc.vv.btongbaselibrary.db.dao.IMTopDao;
import cc.vv.btongbaselibrary.db.table.AttentionTable;
import cc.vv.btongbaselibrary.db.table.IMTopTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.ui.view.SwitchButton;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKActivityManager;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 单聊设置
 */
@LayoutInject(R.layout.activity_singleset)
public class SingleSetActivity extends BTongBaseActivity {
    @ViewInject(R.id.iv_sci_user_avatar)
    private IMAvatar iv_sci_user_avatar;//用户头像
    @ViewInject(R.id.tv_sci_nick_name)
    private TextView tv_sci_nick_name;//昵称
    @ViewInject(R.id.tv_sci_post)
    private TextView tv_sci_post;//岗位
    @ViewInject(R.id.btn_sci_stick)
    private SwitchButton btn_sci_stick;//置顶
    @ViewInject(R.id.btn_sci_attention)
    private SwitchButton btn_sci_attention;//关注
    @ViewInject(R.id.btbv_sci_top_bar)
    private BaseTopBarView btbv_sci_top_bar;
    @ViewInject(R.id.tv_sci_start_group_chat)
    private TextView tv_sci_start_group_chat;//发起群聊
    /**
     * Sent as memberId in the profile request and to the contact information screen; it can only
     * start that request when initData leaves it non-empty.
     */
    private String userMemberId = "";//用户id
    /**
     * Used as the key for both local tables, as the target of follow requests and message
     * clearing, and as the extra member added to any new group.
     */
    private String userPassportId = "";//用户passportId
    /**
     * Holds at most one entry, the chat partner, and is passed to the contact picker under the key
     * goneMemberList.
     */
    private ArrayList<ContactsObj> userList;
    /**
     * Notice text built in onActivityResult and read later in startGroupChat's success callback;
     * it stays empty if no names were joined.
     */
    private String action = "";//群通知消息
    /**
     * Lets the first follow-switch event behave differently from later ones;
     * attentionSwitchButtonChange clears it on that first event.
     */
    private boolean isFirstIn = true;//第一次进来状态
    /**
     * Set only in showMemberInfoAndButtonState from the server's follow state; it is read only on
     * the first follow-switch event.
     */
    private boolean careUser = false;//关注按钮状态

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Only the left button does anything: it closes the screen. The close and right callbacks
        // are empty.
        btbv_sci_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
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
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Created before the ids are read, so the group-chat picker always gets a list, even an
        // empty one.
        userList = new ArrayList<ContactsObj>();
        //将当前activity引用加入回收管理器中
        LKActivityManager.getInstance().addActivity(SingleSetActivity.this);
        try {
            // The ids come from the bundle handed to initData, not from getIntent().
            userMemberId = savedInstanceState.getString("INTENT_MEMBER_ID");
            userPassportId = savedInstanceState.getString("INTENT_PASSPORT_ID");
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception, both ids fall back to a single space. TextUtils.isEmpty treats
            // that as non-empty, so the profile request and the userList entry below still go
            // ahead.
            userMemberId = " ";
            userPassportId = " ";
        }
        // With an empty member id no profile is loaded, so the header stays blank and neither
        // switch gets its starting state.
        if (!TextUtils.isEmpty(userMemberId)) {
            getPersonalInfo();//获取用户信息
        }
        //passportId
        if (!TextUtils.isEmpty(userPassportId)) {
            ContactsObj contacts = new ContactsObj();
            contacts.passportId = userPassportId;
            userList.add(contacts);
        }

    }

    @Override
    protected void onRequestFailure(String url, boolean isNet, String msg) {
        super.onRequestFailure(url, isNet, msg);
    }

    /**
     * The two-argument startActivity(Intent, Bundle) used for the user-info row needs API 16.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @MethodInject({R.id.eiv_sci_clear_chat_record, R.id.rl_sci_user_info, R.id.eiv_keySearch, R.id.tv_sci_start_group_chat})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.eiv_sci_clear_chat_record://清除聊天记录
                showDeleteDialog();
                break;
            case R.id.rl_sci_user_info://点击信息
                // The target screen is looked up by its class name through the router, not by
                // class reference. Here the bundle is attached both as extras and as the options
                // argument.
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(SingleSetActivity.this, "cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity");
                Bundle bundle = new Bundle();
                bundle.putString("memberId", userMemberId);
                intent.putExtras(bundle);
                startActivity(intent, bundle);
                break;
            case R.id.eiv_keySearch:
                // Searching the history needs the partner's passport id. Without it the click does
                // nothing.
                if (!TextUtils.isEmpty(userPassportId)) {
                    Intent recordIntent = new Intent(SingleSetActivity.this, IMRecordSearchActivity.class);
                    Bundle recordBundle = new Bundle();
                    // Conversation type "0" is passed with the partner's account, so the search
                    // stays within this single chat.
                    recordBundle.putString("IM_CONVERSATIONTYPE", "0");//聊天类型
                    recordBundle.putString("IM_ACCOUNT", userPassportId);//查询指定账号聊天记录
                    recordIntent.putExtras(recordBundle);
                    startActivity(recordIntent);
                }
                break;
            case R.id.tv_sci_start_group_chat://发起群聊
                Intent groupChatIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(SingleSetActivity.this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                Bundle groupChat = new Bundle();
                // The request code 1004 set below is the one onActivityResult checks before it
                // reads the picked contacts.
                groupChat.putInt("select_type", 5);
                groupChat.putParcelableArrayList("goneMemberList", userList);
                groupChat.putString("hint_msg", " ");
                groupChatIntent.putExtras(groupChat);
                startActivityForResult(groupChatIntent, 1004);
                break;
        }
    }

    /**
     * 提示框
     */
    private void showDeleteDialog() {
        // The cancel button and a touch outside both just dismiss the dialog. Only confirm changes
        // any data.
        final LKDialog dialog = new LKDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        View v = View.inflate(this, R.layout.dialog_group_set_view, null);
        TextView gs_title = (TextView) v.findViewById(R.id.tv_gs_title);
        TextView gs_confirm = (TextView) v.findViewById(R.id.tv_gs_confirm);//确定
        TextView gs_cancle = (TextView) v.findViewById(R.id.tv_gs_cancle);//取消
        dialog.setView(v);
        gs_title.setText(LKStringUtil.getString(R.string.str_chat_record_clear_title));
        gs_confirm.setText(LKStringUtil.getString(R.string.str_chat_record_clear));
        gs_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        gs_confirm.setOnClickListener(new View.OnClickListener() {//确定,清除聊天记录数据库数据
            @Override
            public void onClick(View v) {
                // This deletes every stored message for the partner's passport id. RESULT_OK then
                // tells whoever started this screen that the history was cleared, but the screen
                // itself stays open.
                LKIMEdit.getInstance().clearAllMessage(userPassportId);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the picker's result code and request code 1004 must match, so results from other
        // launches are ignored.
        if (resultCode == BTResultCode.SelectContactActivity_RESULT_CODE && requestCode == 1004) {//发起群聊
            if (data != null) {
                ArrayList<ContactsObj> contacts = data.getParcelableArrayListExtra("more_contacts_key");
                ArrayList<String> passportIds = new ArrayList<String>();
                StringBuilder stringBuilder = new StringBuilder();
                // If no contacts were picked, no group is created and action keeps its previous
                // value.
                if (contacts != null && contacts.size() > 0) {
                    for (ContactsObj contact : contacts) {
                        passportIds.add(contact.passportId);//需要邀请的用户passportId
                        stringBuilder.append(contact.name + "、");//需要邀请的用户姓名
                    }
                    if (stringBuilder.length() > 0) {
                        // The last character is dropped to remove the trailing separator: names A
                        // and B give "A、B、", which becomes "A、B".
                        action = UserManager.getUserNick() + LKStringUtil.getString(R.string.str_invitation) + stringBuilder.toString().substring(0, stringBuilder.length() - 1) + LKStringUtil.getString(R.string.str_add_group);
                    }
                    // The partner is added after the picked contacts, so the new group holds the
                    // picked people plus this chat's partner. The current user is passed as the
                    // owner.
                    passportIds.add(userPassportId);//添加好友的id
                    String passportId = UserManager.getUserId();//创建者passport
                    // Passing -1 for membersOnly, allowInvites and affiliationsCount, and null for
                    // the description, leaves those keys out of the request. The group is created
                    // with type "0".
                    startGroupChat(UserManager.getUserNick() + LKStringUtil.getString(R.string.str_start_group), null, -1, -1, "0", -1, passportId, passportIds);
                }
            }
        }
    }

    /**
     * 置顶开关
     *
     * @param btn
     * @param isChecked
     */
    @MethodInject(value = R.id.btn_sci_stick, type = SwitchButton.OnCheckedChangeListener.class)
    private void stickSwitchButtonChange(SwitchButton btn, boolean isChecked) {
        // Inserts only when no row exists and deletes only when one does. Setting the same state
        // again therefore writes nothing and never makes a duplicate row.
        IMTopTable imTopTable = IMTopDao.getInstance().queryById(userPassportId);
        if (isChecked) {//置顶开
            //查询数据库，如果没有这个好友，则添加一条
            if (imTopTable == null) {
                IMTopDao.getInstance().insert(new IMTopTable(userPassportId));
            }
        } else {//置顶关
            //查询数据库，如果有这个好友，则删除
            if (imTopTable != null) {
                IMTopDao.getInstance().deleteById(userPassportId);
            }
        }
    }

    /**
     * 关注开关
     *
     * @param btn
     * @param isChecked
     */
    @MethodInject(value = R.id.btn_sci_attention, type = SwitchButton.OnCheckedChangeListener.class)
    private void attentionSwitchButtonChange(SwitchButton btn, boolean isChecked) {
        // On the first event a request is sent only if the server did not already report the user
        // as followed. Every later event always sends a request.
        if (isFirstIn) {//第一次进来且已关注时不请求网络
            if (!careUser) {
                careForUser();
            }
            isFirstIn = false;
        } else {//网络请求
            careForUser();
        }
    }

    /**
     * 关注请求
     */
    private void careForUser() {
        // Without a partner id there is nothing to follow, so no request is made and the local
        // table stays unchanged.
        if (TextUtils.isEmpty(userPassportId)) {
            return;
        }
        CareForUserRequestObj careForUserRequestObj = new CareForUserRequestObj();
        careForUserRequestObj.fromPassportId = UserManager.getUserId();//关注人
        careForUserRequestObj.toPassportId = userPassportId;//被关注人
        // The same request is sent to follow and to unfollow; the switch's new state is not part
        // of it.
        LKHttp.post(BtongApi.CARE_FOR_USER,
                careForUserRequestObj,
                CareForUserResponseObj.class,
                new BtCallBack<CareForUserResponseObj>(this) {
                    @Override
                    protected void onComplete(String url, String response, CareForUserResponseObj obj) {
                        super.onComplete(url, response, obj);
                        // On success, the local follow row for the partner is flipped: added if
                        // missing, removed if present. It is not set from the switch state.
                        AttentionTable attentionTable = AttentionDao.getInstance().queryById(userPassportId);//判断状态
                        //添加本地数据库
                        if (attentionTable == null) {//关注开
                            AttentionDao.getInstance().insert(new AttentionTable(userPassportId));
                        } else {//关注关
                            AttentionDao.getInstance().deleteById(userPassportId);
                        }

                    }

                    @Override
                    public void onFailure(String url, boolean isNet, String msg) {
                        // A failed request leaves the local table untouched, even if the switch
                        // has already moved.
                        super.onFailure(url, isNet, msg);

                    }
                },
                false,
                new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));

    }

    /**
     * 根据memberId 请求网络获取用户信息
     */
    private void getPersonalInfo() {
        ContactsMemberInfoRequestObj contactsMemberInfoRequestObj = new ContactsMemberInfoRequestObj();
        contactsMemberInfoRequestObj.memberId = userMemberId;
        contactsMemberInfoRequestObj.userId = UserManager.getUserId();
        LKHttp.post(BtongApi.CONTACTS_MEMBER_INFO, contactsMemberInfoRequestObj, ContactsMemberInfoResponseObj.class,
                new BtCallBack<ContactsMemberInfoResponseObj>(this) {
                    @Override
                    protected void onComplete(String url, String response, ContactsMemberInfoResponseObj obj) {
                        super.onComplete(url, response, obj);
                        // The profile from the reply is passed straight on to fill the header and
                        // set both switches.
                        ContactsMemberInfoBean data = obj.data;
                        //界面数据填充
                        showMemberInfoAndButtonState(data);
                    }
                },
                true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 群聊创建
     *
     * @param name              聊群名称
     * @param description       群描述
     * @param membersOnly       是否需要审核
     * @param allowInvites      是否允许邀请
     * @param chatType          群类型
     * @param affiliationsCount 群成员数
     * @param owner             创建者passportId
     * @param passportIds       群成员
     */
    private void startGroupChat(@NonNull String name,
                                @Nullable String description,
                                @Nullable Integer membersOnly,
                                @Nullable Integer allowInvites,
                                @NonNull String chatType,
                                @Nullable Integer affiliationsCount,
                                @NonNull String owner,
                                @NonNull List<String> passportIds) {
        // Only the name, owner, type and member list are always sent. Each optional field is added
        // only when it is given.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Group names over 10 characters keep only their first 10; a 14-character name keeps
        // characters 0 to 9.
        hashMap.put("name", (name.length() > 10 ? name.substring(0, 10) : name));
        hashMap.put("owner", owner);
        hashMap.put("type", chatType);
        hashMap.put("groupUserList", passportIds);
        if (!TextUtils.isEmpty(description)) {
            hashMap.put("description", description);
        }
        // -1 marks an optional number as not given, so that key is left out of the request body.
        if (membersOnly != -1) {
            hashMap.put("membersonly", membersOnly);
        }
        if (allowInvites != -1) {
            hashMap.put("allowinvites", allowInvites);
        }
        if (affiliationsCount != -1) {
            hashMap.put("affiliationsCount", affiliationsCount);
        }

        LKHttp.post(BtongApi.ADD_GROUP, hashMap,
                GroupCreateResponseObj.class,
                new BtCallBack<GroupCreateResponseObj>(this) {
                    @Override
                    protected void onComplete(String url, String response, GroupCreateResponseObj groupCreateResponseObj) {
                        super.onComplete(url, response, groupCreateResponseObj);
                        GroupInfoObj groupInfoObj = groupCreateResponseObj.data;
                        // When the reply carries no group data nothing happens: no notice is sent,
                        // no screen opens, and this screen stays open.
                        if (groupInfoObj != null) {
                            //创建成功，更新群数据到本地
                            IMOtherService.getInstance().updateGroup(groupInfoObj);
                            //群通知
                            IMSend.getInstance().cmdGroupChange(groupInfoObj.id, groupInfoObj.name, groupInfoObj.faceUrl, action, new IMSend.CmdSendInter() {
                                @Override
                                public void faile(LKIMMessage message) {
                                }

                                @Override
                                public void onSuccess(LKIMMessage message) {

                                }
                            });

                            Intent intent = new Intent(SingleSetActivity.this, GroupActivity.class);
                            intent.putExtra("KEY_IM_ACCOUNT", groupInfoObj.id);//群id
                            startActivity(intent);
                            //发起群聊消息
                            IMInsert.getInstance().insertInformMessage(groupInfoObj.id, LKStringUtil.getString(R.string.str_cng_add_group), System.currentTimeMillis(),LKIMChatType.GroupChat);
                            // This closes every activity registered with the manager, including
                            // this one, which initData registered.
                            LKActivityManager.getInstance().finishAllActivity();
                        }
                    }
                }, true);
    }


    /**
     * 显示用户信息以及按钮的状态
     *
     * @param bean 用户信息
     */
    private void showMemberInfoAndButtonState(ContactsMemberInfoBean bean) {
        // The header shows the name and the company name from the profile; 16 is passed to
        // initAvatar.
        iv_sci_user_avatar.initAvatar(bean.name, bean.profile, 16);//头像
        tv_sci_nick_name.setText(bean.name);//名字
        tv_sci_post.setText(bean.companyName);//公司名称
        //获取置顶状态
        if (!TextUtils.isEmpty(userPassportId)) {
            // The pin switch can only be used when a partner id exists, and its starting state
            // comes from whether a local pin row is present.
            btn_sci_stick.setEnabled(true);
            IMTopTable stickState = IMTopDao.getInstance().queryById(userPassportId);//置顶状态
            if (stickState != null) {
                btn_sci_stick.setChecked(true);//打开置顶开关
            } else {
                btn_sci_stick.setChecked(false);//关闭置顶开关
            }
        } else {
            btn_sci_stick.setEnabled(false);
        }
        //获取关注状态
        String state = bean.state;//关注状态
        // The local follow row is always removed first and added back only for state "1". After
        // this, the table matches the server. States other than "0" or "1" leave the switch off
        // and careUser unchanged.
        AttentionDao.getInstance().deleteById(userPassportId);//删除此人的关注状态
        if (TextUtils.equals("0", state)) {//0:未关注
            btn_sci_attention.setChecked(false);
            careUser = false;
        } else if (TextUtils.equals("1", state)) {//1:关注
            // careUser is set first, so the change event that setChecked fires skips the request.
            careUser = true;
            btn_sci_attention.setChecked(true);
            AttentionDao.getInstance().insert(new AttentionTable(userPassportId));//添加关注
        } else {
            btn_sci_attention.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //将当前activity引用从回收管理器中移除
        LKActivityManager.getInstance().removeActivity(SingleSetActivity.this);
    }
}

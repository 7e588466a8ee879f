/*
 * Group chat screen: shows the conversation whose group id arrives in the launching intent, pages
 * history from the local IM store, and sends text, @-mentions, replies, voice, media, cards,
 * locations and forwards through IMSend. initView reads the id, builds the list and registers a
 * receiver for broadcast actions suffixed with that id; initData loads the first page and any
 * draft; every onResume refetches group details, whose success updates the @ rules and the title.
 * Broadcasts then insert, replace, repeal or delete entries in the shared mLKIMMessages list that
 * the adapter renders. Picker screens report back through onActivityResult by request code, and
 * the reply hint and multi-select mode swap which bottom view and title controls are shown.
 */
package cc.vv.btong.module.bt_im.ui.activity.ordinary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.bean.CreateDangSuccessParams;
import cc.vv.btong.module.bt_im.bean.CustomPhizObj;
import cc.vv.btong.module.bt_im.bean.response.GroupInfoResponseObj;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.GroupAdapter;
import cc.vv.btong.module.bt_im.ui.view.IMDefSendView;
import cc.vv.btong.module.bt_im.ui.view.IMMultipleOperateView;
import cc.vv.btong.module.bt_im.ui.view.bean.ExtIconObj;
import cc.vv.btong.module.bt_im.ui.view.bean.TopIconObj;
import cc.vv.btong.module.bt_main.ui.BTongActivity;
import cc.vv.btongbaselibrary.api.BtongBaseApi;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.group.GroupInfoObj;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.btongbaselibrary.component.service.center.im.IMOtherService;
import cc.vv.btongbaselibrary.component.service.center.im.bean.LKMap;
import cc.vv.btongbaselibrary.component.service.center.im.operate.IMConversationOperate;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.component.service.center.im.operate.voice.IMVoicePlayer;
import cc.vv.btongbaselibrary.component.service.center.voip.VoIPOperate;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.baseui.base.components.videoshooting.activty.ShootActivity;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.imagepicker.ImageGalleryUtil;
import cc.vv.btongbaselibrary.util.BTRequestAndResultCodeUtil;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.vFinal.BTRequestCode;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKActivityManager;
import cc.vv.lkimcomponent.lkim.bean.LKIMConversation;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.inter.LKIMMessageInter;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;
import cc.vv.lkimcomponent.lkim.operate.LKIMGet;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklocationcomponent.location.activity.LocationSourceActivity;
import cc.vv.lklocationcomponent.location.bean.LocationChooseObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Binds activity_chat as the layout; the ViewInject fields below are resolved against it and are
 * used directly by initView and initAction without any findViewById lookups.
 */
@LayoutInject(R.layout.activity_chat)
public class GroupActivity extends ChatBaseActivity {

    @ViewInject(R.id.btbv_ac_title)
    private BaseTopBarView btbv_ac_title;
    @ViewInject(R.id.srl_chat_refresh)
    private SwipeRefreshLayout srl_chat_refresh;
    @ViewInject(R.id.rv_ac_chat)
    private RecyclerView rv_ac_chat;
    @ViewInject(R.id.idsv_send)
    private IMDefSendView idsv_send;
    @ViewInject(R.id.ll_ac_rootView)
    private LinearLayout ll_ac_rootView;
    @ViewInject(R.id.imov_multiple)
    private IMMultipleOperateView imov_multiple;
    @ViewInject(R.id.iv_sa_voipCall)
    private ImageView iv_sa_voipCall;

    private GroupAdapter mAdapter;
    /**
     * Single list shared with GroupAdapter and, in multi-select, with the multi-operate view; it
     * is mutated in place, so every change must be followed by notifyDataSetChanged. Older pages
     * are inserted at index 0 and live messages appended, so it runs oldest to newest.
     */
    private List<LKIMMessage> mLKIMMessages = new ArrayList<>();
    /**
     * Group id taken from the intent; it is also the conversation id for LKIMGet and IMSend and
     * the suffix of every per-group broadcast action.
     */
    private String mAccount;
    /**
     * The five action fields are built in initView as a fixed prefix plus mAccount, so this screen
     * only reacts to broadcasts for its own group.
     */
    private String mIMInsertCacheAction;
    private String mIMRefreshAction;
    private String mIMRepealAction;
    private String mIMDeleteAction;
    private String mIMRefreshGroupInfo;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Message count from KEY_IM_NUMBER, or -1 when absent; while not -1 it sets the first page
     * size and a delayed scroll target, after which it is reset to -1.
     */
    private int mLoadNum;
    /**
     * When true, leaving the screen finishes it; when false, leaving starts BTongActivity instead.
     */
    private boolean isBack;
    //0表示全员@ 1表示群主@
    private int isOwnerAt = 1;
    /**
     * Owner id from the group details response; compared with the current user id to decide the
     * HASOWNERAT extra for the @ picker.
     */
    private String mOwnerId;
    //群名称
    private String mGroupNick;
    //群头像
    private String mGroupAvatar;
    //已选@成员：昵称 -> 账号
    private LKMap<String, String> mDefSelectMembers = new LKMap<>();
    //最新消息标志
    private boolean isNewMesage = false;
    //是否允许刷新adapter
    private boolean isAllowNotifyAdapter = true;
    //@ member
    private ArrayList<GroupMemberObj> mAtGroupMembers;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // KEY_IM_ACCOUNT is read first; IM_ACCOUNT is used only when the first extra is missing or
        // empty.
        mAccount = this.getIntent().getStringExtra("KEY_IM_ACCOUNT");
        if (TextUtils.isEmpty(mAccount)) {
            mAccount = this.getIntent().getStringExtra("IM_ACCOUNT");
        }
        isBack = getIntent().getBooleanExtra("KEY_IM_BACK", false);
        // Runs before any network reply, so the title first shows whatever group row is already
        // stored locally.
        setTopBarShow();

        srl_chat_refresh.setColorSchemeColors(getResources().getColor(R.color.color_E95407));
        mLinearLayoutManager = new LinearLayoutManager(this);
        rv_ac_chat.setLayoutManager(mLinearLayoutManager);
        mAdapter = new GroupAdapter(this, mLKIMMessages);
        rv_ac_chat.setAdapter(mAdapter);

        // Example: group id "g1" gives the action "IM_INSERT_MESSAGE_CACHEg1".
        mIMInsertCacheAction = String.format(Locale.CHINESE, "%s%s", "IM_INSERT_MESSAGE_CACHE", mAccount);
        mIMRefreshAction = String.format(Locale.CHINESE, "%s%s", "IM_REFRESH_MESSAGE", mAccount);
        mIMRepealAction = String.format(Locale.CHINESE, "%s%s", "IM_INSERT_MESSAGE_REPEAL", mAccount);
        mIMDeleteAction = String.format(Locale.CHINESE, "%s%s", "IM_DELETE_MESSAGE", mAccount);
        mIMRefreshGroupInfo = String.format(Locale.CHINESE, "%s%s", "IM_REFRESH_GROUPINFO", mAccount);
        // All actions go to one ChatReceiver; IM_REFRESH_CACHE has no group suffix, so it matches
        // whichever chat screen is registered.
        this.lkRegisterReceiver(true, new ChatReceiver(), mIMInsertCacheAction, mIMRefreshAction, mIMRepealAction,
                mIMDeleteAction, mIMRefreshGroupInfo, "IM_REFRESH_CACHE");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, and is also invoked from the receiver on the group-info broadcast;
        // the reply is handled in onRequestSuccess.
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", mAccount);
        LKHttp.get(BtongApi.GET_GROUP_DETAILS_INFO, params, GroupInfoResponseObj.class, new LKBaseActivity.BaseCallBack<>(this), false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any voice message still playing, calls deleteAtAndFavorExt for
        // this conversation and closes the reply hint.
        IMVoicePlayer.getInstance().stop();
        IMConversationOperate.getInstance().deleteAtAndFavorExt(mAccount);
        initSendOperateHint(null);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // With no count passed, -1 makes loadMessage use a page of 20.
        mLoadNum = this.getIntent().getIntExtra("KEY_IM_NUMBER", -1);
        loadMessage(null, mLoadNum);
        initDraft();
    }

    /**
     * Restores only the text saved in the conversation's draftText attribute; a draft made only of
     * whitespace is not put back into the input.
     */
    private void initDraft() {
        LKIMConversation conversation = LKIMGet.getInstance().getConversation(mAccount, LKIMChatType.GroupChat);
        if (null != conversation) {
            String draft = conversation.getAttribute("draftText", "");
            if (!TextUtils.isEmpty(draft.trim())) {
                idsv_send.appendTxt(draft);
            }
        }
    }

    @Override
    protected void onRequestSuccess(String tag, Object response) {
        super.onRequestSuccess(tag, response);
        // Other response types are ignored here; a null data block leaves the previous owner and @
        // settings untouched.
        if (response instanceof GroupInfoResponseObj) {
            GroupInfoObj data = ((GroupInfoResponseObj) response).data;
            if (null != data) {
                isOwnerAt = data.isOwnerAt;
                mOwnerId = data.owner;
                // setTopBarShow runs after updateGroup so the title and counts reread from
                // GroupDao reflect this response.
                IMOtherService.getInstance().updateGroup(data);
                setTopBarShow();
            }
        }
    }

    /**
     * A null startMessageId loads the newest page and replaces the list; a message id loads the
     * page older than it and prepends it. A num of -1 becomes 20. On failure the list is left
     * unchanged.
     */
    private void loadMessage(final String startMessageId, int num) {
        LKIMGet.getInstance().getMoreMessage(mAccount, startMessageId, -1 == num ? 20 : num, new LKIMMessageInter() {

            @Override
            public void success(List<LKIMMessage> lkimMessages) {
                if (null != lkimMessages) {
                    if (TextUtils.isEmpty(startMessageId)) {
                        mLKIMMessages.clear();
                    }
                    mLKIMMessages.addAll(0, lkimMessages);
                    mAdapter.notifyDataSetChanged();
                    // Every successful load first jumps to the newest message; the branches below
                    // may then move the view.
                    mLinearLayoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, 0);
                    // When opened with a count, the view moves 2000 ms later to itemCount minus
                    // that count. Example: 30 items loaded with KEY_IM_NUMBER 30 scrolls to
                    // position 0; the reset to -1 makes later loads use the normal behaviour.
                    if (-1 != mLoadNum) {
                        getHandler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mLinearLayoutManager.scrollToPosition(mAdapter.getItemCount() - mLoadNum);
                                mLoadNum = -1;
                            }
                        }, 2000);
                    } else {
                        // For an older page, position lkimMessages.size() is the message that was
                        // at the top before the insert. Example: 20 shown, 20 older prepended, so
                        // position 20 keeps the earlier top message in view.
                        if (!TextUtils.isEmpty(startMessageId)) {
                            mLinearLayoutManager.scrollToPosition(lkimMessages.size());
                        }
                    }
                }
            }

            @Override
            public void faile() {

            }
        });
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // The left button behaves like onBackPressed, except that it does not close the reply hint
        // and it does nothing while a voice recording is in progress.
        btbv_ac_title.setEventInterface(new BaseTopBarView.EventInterface() {

            @Override
            public void leftOnClick() {
                if (idsv_send.isRecording()) {
                    return;
                }
                if (idsv_send.extIsVisible()) {
                    idsv_send.cleseExtView();
                } else if (null != mAdapter && mAdapter.getMultipleState()) {
                    initMultipleState(false);
                } else {
                    // Stores the typed text together with the chosen @ nick map and member list
                    // before leaving.
                    IMChatService.getInstance().saveDraft(mAccount, LKIMChatType.GroupChat, idsv_send.getTxt(), mDefSelectMembers, mAtGroupMembers);
                    if (isBack) {
                        finish();
                    } else {
                        // When not isBack, BTongActivity is started with pushType 0 and this
                        // screen is not finished here.
                        Intent intent = new Intent(GroupActivity.this, BTongActivity.class);
                        intent.putExtra("pushType", 0);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void rightOnClick() {
                if (idsv_send.isRecording()) {
                    return;
                }
                // Clears the activities tracked by LKActivityManager, opens group settings with
                // request code 1013, then registers this activity with the manager again;
                // onDestroy removes it. The settings result is handled in the 1013 branch of
                // onActivityResult.
                LKActivityManager.getInstance().finishAllActivity();
                Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(GroupActivity.this, GroupSetActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("INTENT_GROUP_ID", mAccount);
                intent.putExtras(bundle);
                RouterTransferCenterUtil.getInstance().routerStartActivity(GroupActivity.this, intent, 1013);
                LKActivityManager.getInstance().addActivity(GroupActivity.this);
            }

            @Override
            public void leftCloseClick() {

            }
        });

        srl_chat_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // With an empty list there is no anchor, so nothing loads; the oldest message id
                // anchors a page of 20 older ones.
                if (mLKIMMessages.size() > 0) {
                    loadMessage(mLKIMMessages.get(0).getMsgId(), 20);
                }
                // The spinner is hidden after 500 ms whatever the load does or how long it takes.
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        srl_chat_refresh.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // init IDSV
        IMChatService.getInstance().initIconDataGroup(new IMChatService.IconDataInter() {

            @Override
            public void iconData(List<TopIconObj> topIconObjs, List<ExtIconObj> extIconObjs) {
                idsv_send.initView(GroupActivity.this, ll_ac_rootView, srl_chat_refresh, new IMDefSendView.ViewInter() {

                    @Override
                    public void viewChanged() {
                        // When the input area changes size, the list jumps to the bottom only if
                        // it has more than one item and the last row is not laid out.
                        View view = mLinearLayoutManager.findViewByPosition(mAdapter.getItemCount() - 1);
                        if (mAdapter.getItemCount() > 1 && null == view) {//最后一条不可见时滚动到底部
                            rv_ac_chat.scrollToPosition(mAdapter.getItemCount() - 1);
                        }
                    }
                });

                idsv_send.initData(topIconObjs, extIconObjs, new IMDefSendView.OperateInter() {

                    @Override
                    public void operateVoice(String voiceUrl, int voiceLength) {
                        IMSend.getInstance().sendVoice(mAccount, voiceUrl, voiceLength, LKIMChatType.GroupChat);
                    }

                    @Override
                    public void operateType(int operateType) {
                        // Extension panel taps arrive as type numbers and are dispatched by
                        // sendExtMsg.
                        sendExtMsg(operateType);
                    }

                    @Override
                    public void operateTxt(CharSequence txt) {
                        // While the reply hint is shown the text goes out as a reply to the
                        // inherited mLKIMMessage and the hint is closed; @ members are not
                        // resolved on this path.
                        if (idsv_send.getHintViewState() && null != mLKIMMessages) {
                            IMSend.getInstance().sendReply(mAccount, txt.toString(), mLKIMMessage, LKIMChatType.GroupChat);
                            initSendOperateHint(null);
                        } else {
                            // initAtMemberIds resolves the mentioned members from the text, the
                            // nick-to-account map and the member list; an empty result sends plain
                            // group text.
                            String memberIds = IMChatService.getInstance().initAtMemberIds(mAccount, txt, mDefSelectMembers, mAtGroupMembers);
                            if (memberIds.length() > 0) {
                                IMSend.getInstance().sendGroupAtMemberTxt(mAccount, txt.toString(), memberIds);
                            } else {
                                IMSend.getInstance().sendTxt(mAccount, txt.toString(), LKIMChatType.GroupChat);
                            }
                        }
                        // The saved draft is cleared after every send, whichever branch sent it.
                        IMChatService.getInstance().clearDraft(mAccount);
                    }

                    @Override
                    public void txtAppend(CharSequence txt) {
                        // Typing a trailing "@" opens the member picker with request code 1012,
                        // except while the reply hint is shown.
                        if (!idsv_send.getHintViewState() && !TextUtils.isEmpty(txt) && txt.toString().endsWith("@")) {
                            Intent intent = new Intent(GroupActivity.this, SelectGroupMemberActivity.class);
                            intent.putExtra("IM_ACCOUNT", mAccount);
                            intent.putExtra("TITLE", "选择要@的人");
                            intent.putExtra("MEMBER_HAS_MULTISELECT", true);
                            // && binds tighter than ||: true when isOwnerAt is 0, or when it is 1
                            // and the current user is the owner. Example: isOwnerAt 1, owner "u1",
                            // user "u2" gives false.
                            intent.putExtra("HASOWNERAT", 1 == isOwnerAt && TextUtils.equals(UserManager.getUserId(), mOwnerId) || 0 == isOwnerAt);
                            startActivityForResult(intent, 1012);
                        }
                    }

                    @Override
                    public void txtDelete(EditText et, CharSequence txt) {
                        // Removal of @ nicks on delete is delegated, passing the nick map so
                        // entries can be dropped along with the text.
                        IMChatService.getInstance().deleteAtNick(idsv_send, et, txt, mDefSelectMembers);
                    }

                    @Override
                    public void startActivity(int from, Bundle bundle) {
                        // Ignores from and bundle and always opens the custom emoticon editor with
                        // request code 1014.
                        startActivityForResult(new Intent(GroupActivity.this, CustomPhizEditActivity.class), 1014);
                    }

                    @Override
                    public void operateCustomPhiz(CustomPhizObj customPhizObj) {
                        IMSend.getInstance().sendCustomPhiz(mAccount, customPhizObj.emoticonUrl, customPhizObj.emoticonWide, customPhizObj.emoticonHigh, LKIMChatType.GroupChat);
                    }
                });
            }
        });

        rv_ac_chat.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // DOWN clears and UP sets isAllowNotifyAdapter, so while a finger is on the list
                // the insert broadcast does not append to a long list and sets isNewMesage
                // instead.
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isAllowNotifyAdapter = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isAllowNotifyAdapter = true;
                        break;
                }
                // Returning true takes the gesture from the rows: a touch while the extension
                // panel is open only closes it, and while recording every list touch is taken.
                if (idsv_send.extIsVisible() && !idsv_send.isRecording()) {
                    idsv_send.cleseExtView();
                    return true;
                } else if (idsv_send.isRecording()) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }
        });

        rv_ac_chat.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Deferred messages are pulled in once scrolling stops at the last row: the newest
                // page is reloaded with the current item count as its size, replacing the list
                // with the newest that many messages.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    if (isNewMesage && mLinearLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                        isNewMesage = false;
                        loadMessage(null, mAdapter.getItemCount());
                    }
                }
            }
        });

        //主动电话
        iv_sa_voipCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call icon first picks group members; the result is handled in the
                // SelectGroupMemberActivity branch of onActivityResult.
                startSelectGroupMemberActivity();
            }
        });
    }

    /**
     * 选择群成员
     */
    private void startSelectGroupMemberActivity() {
        // The picker is resolved through the router by class name and receives the group id plus a
        // member limit of 19 in KEY_PARAM_MEMBER_MAX.
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(GroupActivity.this, "cc.vv.btong.module_organizational.ui.activity.SelectGroupMemberActivity");
        intent.putExtra("groupId", mAccount);
        intent.putExtra("KEY_PARAM_MEMBER_MAX", 19);
        startActivityForResult(intent, BTRequestCode.SelectGroupMemberActivity_REQUEST_CODE);
    }

    /**
     * Each type opens a picker or starts a call, and each result comes back through
     * onActivityResult under the request code used here. Types 4, 8 and any other value fall to
     * default and do nothing; types 6, 7 and 9 leave the reply hint as it is.
     */
    private void sendExtMsg(int extType) {
        switch (extType) {
            case 0:
                initSendOperateHint(null);
                IMVoicePlayer.getInstance().stop();
                break;
            case 1://相册
                initSendOperateHint(null);
                if (LKPermissionUtil.getInstance().requestSD(GroupActivity.this)) {
                    // Only opens the gallery when requestSD reports the permission held; selected
                    // paths return under 1001.
                    ImageGalleryUtil.openGallery(this, 1001, false, 9);
                }
                break;
            case 2://拍摄
                initSendOperateHint(null);
                if (LKPermissionUtil.getInstance().requestCamera(GroupActivity.this)) {
                    // A taken photo or video returns under 1002.
                    RouterTransferCenterUtil.getInstance().routerStartActivity(GroupActivity.this, ShootActivity.class, 1002);
                }
                break;
            case 3://名片
                initSendOperateHint(null);
                Intent cardIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(GroupActivity.this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                cardIntent.putExtra("select_type", 1);
                RouterTransferCenterUtil.getInstance().routerStartActivity(GroupActivity.this, cardIntent, 1003);
                break;
            case 5:
                initSendOperateHint(null);
                break;
            case 6://语音聊天
                // Loading is shown and closed around the call in the same pass; the call gets the
                // group id with the nick and avatar last set by setTopBarShow.
                getLoading().showLoading();
                VoIPOperate.callSingleAudio(mAccount, this.mGroupNick, this.mGroupAvatar, "", GroupActivity.this);
                getLoading().closeLoading();
                break;
            case 7://视频聊天
                getLoading().showLoading();
                VoIPOperate.callSingleVideo(mAccount, this.mGroupNick, this.mGroupAvatar, "", GroupActivity.this);
                getLoading().closeLoading();
                break;
            case 9://位置
                if (LKPermissionUtil.getInstance().requestLocation(GroupActivity.this)) {
                    Intent intent = new Intent(GroupActivity.this, LocationSourceActivity.class);
                    // The location screen receives the file upload base address and returns its
                    // choice under 1009.
                    intent.putExtra("FILE_UPLOAD_IP_PORT", BtongBaseApi.API_BASE_FILE_UPLOAD);
                    startActivityForResult(intent, 1009);
                }
                break;
            default:
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch but the last needs a non-null data intent; the 1014 result is handled only
        // when data is null. Each matching call checks both the request and the result code.
        if (null != data) {
            if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1001, resultCode, BTResultCode.ImageSelectorActivity_RESULT_CODE)) {
                ArrayList<String> urls = data.getStringArrayListExtra("select_result");
                if (null != urls) {
                    for (String s : urls) {
                        // Each selected path is sent as its own image message, in the order
                        // returned.
                        IMSend.getInstance().sendImage(mAccount, s, LKIMChatType.GroupChat);
                    }
                }
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1002, resultCode, BTResultCode.ShootActivity_RESULT_CODE)) {
                // A photo path takes priority; otherwise the video, its thumbnail and its length
                // (0 when missing) are sent.
                String url = data.getStringExtra("IMAGEPATH");
                if (!TextUtils.isEmpty(url)) {
                    IMSend.getInstance().sendImage(mAccount, url, LKIMChatType.GroupChat);
                } else {
                    String videoUrl = data.getStringExtra("VIDEOPATH");
                    String thumbUrl = data.getStringExtra("THUMBPATH");
                    int length = data.getIntExtra("VIDEOLENGTH", 0);
                    IMSend.getInstance().sendVideo(mAccount, videoUrl, thumbUrl, length, LKIMChatType.GroupChat);
                }
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1003, resultCode, BTResultCode.SelectContactActivity_RESULT_CODE)) {
                ContactsObj contactsObj = data.getParcelableExtra("result_key");
                IMSend.getInstance().sendCard(mAccount, contactsObj.passportId, contactsObj.name, contactsObj.profile, contactsObj.position, contactsObj.memberId, LKIMChatType.GroupChat);
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1009, resultCode, RESULT_OK)) {
                LocationChooseObj locationChooseObj = (LocationChooseObj) data.getSerializableExtra("LOCATION_CHOOSE");
                IMSend.getInstance().sendLocation(mAccount, locationChooseObj, LKIMChatType.GroupChat);
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1010, resultCode, BTResultCode.SelectContactActivity_RESULT_CODE)) {
                ContactsObj contactsObj = data.getParcelableExtra("result_key");
                String account = data.getStringExtra("result_key");
                if (null != contactsObj) {
                    account = contactsObj.passportId;
                }
                LKIMChatType lkChatType = null == contactsObj ? LKIMChatType.GroupChat : LKIMChatType.SingleChat;
                IMSend.getInstance().sendForwarde(account, lkChatType, mLKIMMessage);
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1011, resultCode, RESULT_OK)) {
                // Marks the inherited mLKIMMessage with the Dang attributes, unread count taken
                // from dangUserCount and read count 0, saves it locally and redraws before sending
                // the command; the command callbacks do nothing, so the local attributes stay
                // whatever the outcome.
                CreateDangSuccessParams successParams = (CreateDangSuccessParams) data.getSerializableExtra("KEY_DANG_CREATESUCCESSPARAMS");
                //设置Dang属性
                mLKIMMessage.setAttribute("isDang", "1");
                mLKIMMessage.setAttribute("dangUnReadCount", String.valueOf(successParams.dangUserCount));
                mLKIMMessage.setAttribute("dangReadCount", "0");
                mLKIMMessage.setAttribute("dangMsgId", successParams.dangMsgId);
                //更新本地
                LKIMEdit.getInstance().update(mAccount, mLKIMMessage);
                mAdapter.notifyDataSetChanged();
                //发送DANG设置消息
                int remindType = successParams.dangRemindType;
                IMSend.getInstance().cmdDang(successParams.account, mLKIMMessage.getMsgId(), successParams.dangUserIds, remindType, LKIMChatType.GroupChat, new IMSend.CmdSendInter() {

                    @Override
                    public void onSuccess(LKIMMessage lkimMessage) {

                    }

                    @Override
                    public void faile(LKIMMessage lkimMessage) {

                    }
                });
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1012, resultCode, RESULT_OK)) {
                // mAtGroupMembers is replaced by the member list the picker returns;
                // initAtMemberNick receives the current text, the nick map and the selection, and
                // the string it returns is appended to the input.
                ArrayList<GroupMemberObj> groupSelectMembers = data.getParcelableArrayListExtra("GROUP_SELECT_MEMBER");
                mAtGroupMembers = data.getParcelableArrayListExtra("GROUP_MEMBER");
                String nickStr = IMChatService.getInstance().initAtMemberNick(idsv_send.getTxt(), mDefSelectMembers, groupSelectMembers);
                idsv_send.appendTxt(nickStr);
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1013, resultCode, RESULT_OK)) {
                // Settings result: 1 refreshes the title, 2 empties the shown list without
                // reloading, 3 does both; 0 or any other value changes nothing.
                int type = data.getIntExtra("key_refrush_group", 0);
                if (1 == type) {
                    setTopBarShow();
                } else if (2 == type) {
                    mLKIMMessages.clear();
                    mAdapter.notifyDataSetChanged();
                } else if (3 == type) {
                    setTopBarShow();
                    mLKIMMessages.clear();
                    mAdapter.notifyDataSetChanged();
                }
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1015, resultCode, BTResultCode.SelectContactActivity_RESULT_CODE)) {
                // With flag false the filtered messages are forwarded one by one; an empty
                // selection sends nothing, and multi-select is left either way.
                List<LKIMMessage> lkimMessages = IMChatService.getInstance().multipleForwardeFilter(mLKIMMessages, false);
                if (!lkimMessages.isEmpty()) {
                    ContactsObj contactsObj = data.getParcelableExtra("result_key");
                    String account = data.getStringExtra("result_key");
                    if (null != contactsObj) {
                        account = contactsObj.passportId;
                    }
                    LKIMChatType lkChatType = null == contactsObj ? LKIMChatType.GroupChat : LKIMChatType.SingleChat;
                    IMSend.getInstance().sendForwardeBatch(account, lkChatType, lkimMessages);
                }
                initMultipleState(false);
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1016, resultCode, BTResultCode.SelectContactActivity_RESULT_CODE)) {
                // With flag true the selection is forwarded as one merged record titled with the
                // group nick followed by the suffix in the format string.
                List<LKIMMessage> lkimMessages = IMChatService.getInstance().multipleForwardeFilter(mLKIMMessages, true);
                if (!lkimMessages.isEmpty()) {
                    ContactsObj contactsObj = data.getParcelableExtra("result_key");
                    String account = data.getStringExtra("result_key");
                    if (null != contactsObj) {
                        account = contactsObj.passportId;
                    }
                    LKIMChatType lkChatType = null == contactsObj ? LKIMChatType.GroupChat : LKIMChatType.SingleChat;
                    String mergeNick = String.format(Locale.CHINESE, "%s的聊天记录", mGroupNick);
                    IMSend.getInstance().sendForwardeMerge(account, mergeNick, lkimMessages, lkChatType);
                }
                initMultipleState(false);
            } else if (requestCode == BTRequestCode.SelectGroupMemberActivity_REQUEST_CODE) {
                startMeetingPrepare(data);
            }
        } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1014, resultCode, RESULT_OK)) {
            // The emoticon picker is told to refresh 500 ms after the editor returns.
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    idsv_send.customPhizChange();
                }
            }, 500);
        }
    }

    private void startMeetingPrepare(Intent data) {
        // The contacts picked in the group member picker are passed on unchanged under the same
        // extra key.
        ArrayList<ContactsObj> selectedCollectEntityList = data.getParcelableArrayListExtra("more_contacts_key");
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(GroupActivity.this, "cc.vv.btong.module_voip.activity.MeetingPrepareActivity");
        intent.putParcelableArrayListExtra("more_contacts_key", selectedCollectEntityList);
        startActivity(intent);
    }


    @Override
    public void addAtMember(String loginName, String nickShowText) {
        super.addAtMember(loginName, nickShowText);
        // Records nick-to-login so that initAtMemberIds can later turn the nick in the text into a
        // member id.
        mDefSelectMembers.put(nickShowText, loginName);
        idsv_send.appendTxt(nickShowText);
    }

    /**
     * A query exception is handled like a missing row. Example: nick "Team" with groupCount "12"
     * shows "Team(12人)"; with no row the title is empty and nick and avatar become "".
     */
    private void setTopBarShow() {
        GroupTable table;
        try {
            table = GroupDao.getInstance().queryById(mAccount);
        } catch (Exception e) {
            e.printStackTrace();
            table = null;
        }
        mGroupNick = null != table ? table.groupNick : "";
        mGroupAvatar = null != table ? table.groupAvatar : "";
        String groupCount = null != table && !TextUtils.isEmpty(table.groupCount) ? String.format("(%s人)", table.groupCount) : "";
        btbv_ac_title.getTv_ljtb_title().setText(String.format(Locale.CHINESE, "%s%s", mGroupNick, groupCount));
        btbv_ac_title.getTv_ljtb_title().setVisibility(View.VISIBLE);
        btbv_ac_title.getIv_ljtb_left_back().setImageResource(R.mipmap.icon_back);
        btbv_ac_title.getIv_ljtb_right_back().setImageResource(R.mipmap.icon_im_set_group);
        btbv_ac_title.getIv_ljtb_right_back().setVisibility(View.VISIBLE);
        btbv_ac_title.setWhetherShowDividerView(false);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the extension panel, then leaves multi-select, then closes the reply
        // hint; only when none applies is the draft saved and the screen left.
        if (idsv_send.extIsVisible()) {
            idsv_send.cleseExtView();
        } else if (null != mAdapter && mAdapter.getMultipleState()) {
            initMultipleState(false);
        } else if (idsv_send.getHintViewState()) {
            initSendOperateHint(null);
        } else {
            IMChatService.getInstance().saveDraft(mAccount, LKIMChatType.GroupChat, idsv_send.getTxt(), mDefSelectMembers, mAtGroupMembers);
            if (isBack) {
                finish();
            } else {
                Intent intent = new Intent(GroupActivity.this, BTongActivity.class);
                intent.putExtra("pushType", 0);
                startActivity(intent);
            }
        }
    }

    /**
     * Inner receiver that hands every matching broadcast to initReceiverOperate on this activity.
     */
    public class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            initReceiverOperate(intent);
        }

    }

    /**
     * Synchronized on the activity. Each branch assumes the intent carries extras; an intent whose
     * action matches none of the branches is ignored.
     */
    private synchronized void initReceiverOperate(Intent intent) {
        if (null == intent) {
            return;
        }
        if (mIMInsertCacheAction.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            LKIMMessage lkimMessage = bundle.getParcelable("IM_IMMESSGE");
            boolean isSend = bundle.getBoolean("IM_ISSEND", false);
            // Appends and scrolls when the list has two items or fewer, or when the message was
            // sent from here. Example: 10 items, an incoming message and the user scrolled up: the
            // last row is not laid out, so the message is deferred.
            if (!(mAdapter.getItemCount() > 2 && !isSend)) {
                mLKIMMessages.add(lkimMessage);
                mAdapter.notifyDataSetChanged();
                rv_ac_chat.scrollToPosition(mLKIMMessages.size() - 1);
            } else if (null != mLinearLayoutManager.findViewByPosition(mAdapter.getItemCount() - 1) && isAllowNotifyAdapter) {
                mLKIMMessages.add(lkimMessage);
                mAdapter.notifyDataSetChanged();
                rv_ac_chat.scrollToPosition(mLKIMMessages.size() - 1);
            } else {
                // The message is not kept here; the scroll listener reloads the newest page once
                // the list settles at the bottom.
                isNewMesage = true;
            }
            // The message is marked read whether it was shown or deferred.
            LKIMEdit.getInstance().setRead(mAccount, lkimMessage.getMsgId());
        } else if (mIMRefreshAction.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            String messageId = bundle.getString("IM_MESSAGE_ID");
            LKIMMessage lkimMessage = bundle.getParcelable("IM_IMMESSGE");
            // Searches from the newest end and replaces the first match in place; an unknown id
            // changes nothing, though the adapter is still notified.
            for (int i = mLKIMMessages.size() - 1; i >= 0; i--) {
                if (mLKIMMessages.get(i).getMsgId().equals(messageId)) {
                    mLKIMMessages.remove(i);
                    mLKIMMessages.add(i, lkimMessage);
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (mIMRepealAction.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            String messageId = bundle.getString("IM_MESSAGE_ID");
            // The original entry is removed and the replacement is appended at the end rather than
            // at the old position; it is appended even when the id was not found.
            for (int i = mLKIMMessages.size() - 1; i >= 0; i--) {
                if (mLKIMMessages.get(i).getMsgId().equals(messageId)) {
                    mLKIMMessages.remove(i);
                    break;
                }
            }
            LKIMMessage lkimMessage = bundle.getParcelable("IM_IMMESSGE");
            mLKIMMessages.add(lkimMessage);
            mAdapter.notifyDataSetChanged();
        } else if (mIMDeleteAction.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            String messageId = bundle.getString("IM_MESSAGE_ID");
            for (int i = mLKIMMessages.size() - 1; i >= 0; i--) {
                if (mLKIMMessages.get(i).getMsgId().equals(messageId)) {
                    mLKIMMessages.remove(i);
                    break;
                }
            }
            // Leaving multi-select also notifies the adapter, so the removal is drawn without a
            // separate notify call.
            initMultipleState(false);
        } else if (mIMRefreshGroupInfo.equals(intent.getAction())) {
            // Reuses onResume to refetch the group details.
            onResume();
        } else if ("IM_REFRESH_CACHE".equals(intent.getAction())) {
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void imBodyOperate(int operateType, LKIMMessage lkimMessage) {
        super.imBodyOperate(operateType, lkimMessage);
        if (null != mAdapter) {
            //0:回复 1:多选
            if (operateType == 0) {
                mLKIMMessage = lkimMessage;
                initSendOperateHint(mLKIMMessage);
            } else if (1 == operateType) {
                initMultipleState(true);
            }
        }
    }

    @Override
    public void changeState(int state) {
        super.changeState(state);
        //1:取消多选
        if (1 == state) {
            initMultipleState(false);
        }
    }

    @Override
    public void itemClickOperate(int itemClickType, LKIMMessage lkimMessage) {
        super.itemClickOperate(itemClickType, lkimMessage);
        // Only item click type 1 is handled here, calling initMask on the multi-operate view.
        if (1 == itemClickType) {
            imov_multiple.initMask();
        }
    }

    /**
     * 初始化多选状态
     *
     * @param b 是否进入多选
     */
    private void initMultipleState(boolean b) {
        if (b) {//进入多选
            mAdapter.setMultipleState(true);
            mAdapter.notifyDataSetChanged();
            imov_multiple.setVisibility(View.VISIBLE);
            idsv_send.setVisibility(View.GONE);
            imov_multiple.setIMData(GroupActivity.this, mLKIMMessages);
            btbv_ac_title.getIv_ljtb_left_back().setVisibility(View.GONE);
            btbv_ac_title.getIv_ljtb_right_back().setVisibility(View.GONE);
            btbv_ac_title.getTv_ljtb_left_back().setText("取消");
            btbv_ac_title.getTv_ljtb_left_back().setTextColor(getResources().getColor(R.color.color_E95407));
            btbv_ac_title.getTv_ljtb_left_back().setVisibility(View.VISIBLE);
            iv_sa_voipCall.setVisibility(View.GONE);
        } else {
            mAdapter.setMultipleState(false);
            idsv_send.setVisibility(View.VISIBLE);
            imov_multiple.setVisibility(View.GONE);
            imov_multiple.setIMData(null, null);
            mAdapter.notifyDataSetChanged();
            IMChatService.getInstance().initIMMessageMultipleState(mLKIMMessages);
            btbv_ac_title.getTv_ljtb_left_back().setVisibility(View.GONE);
            btbv_ac_title.getIv_ljtb_left_back().setVisibility(View.VISIBLE);
            btbv_ac_title.getIv_ljtb_right_back().setVisibility(View.VISIBLE);
            iv_sa_voipCall.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 回复初始化
     *
     * @param lkimMessage 被回复的消息，为null时关闭回复提示
     */
    private void initSendOperateHint(LKIMMessage lkimMessage) {
        // Passing null is how the hint is closed, from onPause, the extension actions and back.
        // Exceptions such as a failed body cast or query are caught, leaving the hint as it was.
        try {
            if (null != lkimMessage) {
                String msgType = lkimMessage.getAttribute("messageType", "");
                String account = lkimMessage.getFromAccount();
                AccountTable table = AccountDao.getInstance().queryById(account);
                if (null == table) { table = new AccountTable(); table.nick = account; }
                // Types "1" and "10" show the text with emoji parsed at size 20; "3", "6" and "9"
                // show a fixed label. Other types leave the hint unchanged. A missing account row
                // is shown by its account.
                if (TextUtils.equals("1", msgType) || TextUtils.equals("10", msgType)) {
                    LKIMTxtBody body = (LKIMTxtBody) lkimMessage.getLkIMBody();
                    SpannableString spannableString = ParseEmojiOperate.getInstance().parseEmoji(body.getMessage(), 20);
                    idsv_send.setSendHintView(String.format(Locale.CHINESE, "回复:%s", table.nick), spannableString);
                } else if (TextUtils.equals("3", msgType)) {
                    idsv_send.setSendHintView(String.format(Locale.CHINESE, "回复:%s", table.nick), "[图片]");
                } else if (TextUtils.equals("6", msgType)) {
                    idsv_send.setSendHintView(String.format(Locale.CHINESE, "回复:%s", table.nick), "[自定义表情]");
                } else if (TextUtils.equals("9", msgType)) {
                    idsv_send.setSendHintView(String.format(Locale.CHINESE, "回复:%s", table.nick), "[文件]");
                }
            } else {
                idsv_send.setSendHintView(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the superclass callback redraw the list; it is skipped when the adapter does not exist
     * yet.
     */
    @Override
    public void refreshAdapter() {
        super.refreshAdapter();
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in rightOnClick so the manager stops tracking this
        // screen.
        LKActivityManager.getInstance().removeActivity(this);
    }

}

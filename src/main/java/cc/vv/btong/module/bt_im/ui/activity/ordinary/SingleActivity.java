/*
 * Shows and runs a one-to-one chat with the account passed in the launch Intent. Message history
 * is paged from LKIMGet into one list that the adapter, the multi-select view and the forward
 * filters all share. Live changes arrive as broadcasts whose actions carry the peer's account, and
 * initReceiverOperate applies them to that list. The input view, the call menu and other screens
 * opened for a result send messages through IMSend, with each result matched by its request code.
 * Two shared modes change what the title bar, the back press and the input area do: multi-select,
 * and a reply hint set from mLKIMMessage.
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
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.SingleAdapter;
import cc.vv.btong.module.bt_im.ui.view.IMDefSendView;
import cc.vv.btong.module.bt_im.ui.view.IMMultipleOperateView;
import cc.vv.btong.module.bt_im.ui.view.bean.ExtIconObj;
import cc.vv.btong.module.bt_im.ui.view.bean.TopIconObj;
import cc.vv.btong.module.bt_main.ui.BTongActivity;
import cc.vv.btong.module_organizational.bean.ContactInformationObj;
import cc.vv.btongbaselibrary.api.BtongBaseApi;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.component.service.center.im.operate.IMConversationOperate;
import cc.vv.btongbaselibrary.component.service.center.im.operate.securitysend.IMSecurityOperate;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.component.service.center.im.operate.voice.IMVoicePlayer;
import cc.vv.btongbaselibrary.component.service.center.voip.VoIPOperate;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.dao.TopContactsDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.db.table.TopContactsTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.baseui.base.components.videoshooting.activty.ShootActivity;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.DialogListView;
import cc.vv.btongbaselibrary.ui.view.imagepicker.ImageGalleryUtil;
import cc.vv.btongbaselibrary.util.BTRequestAndResultCodeUtil;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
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
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;
import cc.vv.lklocationcomponent.location.activity.LocationSourceActivity;
import cc.vv.lklocationcomponent.location.bean.LocationChooseObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@LayoutInject(R.layout.activity_chat)
public class SingleActivity extends ChatBaseActivity {

    /**
     * Title bar: nick text, back icon, settings icon, and a text button that takes the back icon's
     * place in multi-select mode.
     */
    @ViewInject(R.id.btbv_ac_title)
    private BaseTopBarView btbv_ac_title;

    @ViewInject(R.id.rv_ac_chat)
    private RecyclerView rv_ac_chat;

    @ViewInject(R.id.srl_chat_refresh)
    private SwipeRefreshLayout srl_chat_refresh;

    /**
     * Bottom bar shown instead of the input view while multi-select is on; it is given the message
     * list on entry and null on exit.
     */
    @ViewInject(R.id.imov_multiple)
    private IMMultipleOperateView imov_multiple;

    @ViewInject(R.id.ll_ac_rootView)
    private LinearLayout ll_ac_rootView;

    /**语音通话*/
    @ViewInject(R.id.iv_sa_voipCall)
    private ImageView iv_sa_voipCall;

    /**回话*/
    @ViewInject(R.id.idsv_send)
    private IMDefSendView idsv_send;

    /**
     * Messages shown by the adapter, oldest first. The same instance goes to SingleAdapter and to
     * the multi-select view, so every change here must be followed by a notify on the UI thread.
     */
    private List<LKIMMessage> mLKIMMessages = new ArrayList<>();

    /**是否是后台进入*/
    private boolean isBack;

    /**用户账号*/
    private String mAccount;

    /**用户信息*/
    private AccountTable mAccountTable;

    /**单聊适配器*/
    private SingleAdapter mAdapter;

    /**线性管理器*/
    private LinearLayoutManager mLinearLayoutManager;

    /**定义插入消息广播事件*/
    private String mIMInsertCacheAction;

    /**更新消息广播事件*/
    private String mIMRefreshAction;

    /**消息撤回广播事件*/
    private String mIMRepealAction;

    /**消息删除广播事件*/
    private String mIMDeleteAction;

    /**获取对方未读的条数*/
    private int mLoadNum;

    /**是否有新消息*/
    private boolean isNewMesage = false;

    /**是否允许adapter刷新*/
    private boolean isAllowNotifyAdapter = true;

    /**
     * Reads the launch extras, loads or builds the peer's account row, sets up the title bar and
     * list, then registers one receiver for four per-account actions. initData reads
     * mAccountTable, so this must run first.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        //是否跳转至首页
        isBack = getIntent().getBooleanExtra("KEY_IM_BACK", false);
        mAccount = getIntent().getStringExtra("KEY_IM_ACCOUNT");
        mAccountTable = AccountDao.getInstance().queryById(mAccount);
        if(mAccountTable == null){
            mAccountTable = new AccountTable();
            mAccountTable.account = mAccount;
        }
        btbv_ac_title.getTv_ljtb_title().setText(mAccountTable == null ? "" : mAccountTable.nick);
        btbv_ac_title.getTv_ljtb_title().setVisibility(View.VISIBLE);

        btbv_ac_title.getIv_ljtb_left_back().setImageResource(R.mipmap.icon_back);
        btbv_ac_title.getIv_ljtb_right_back().setImageResource(R.mipmap.icon_im_set_single);
        btbv_ac_title.getIv_ljtb_right_back().setVisibility(View.VISIBLE);
        btbv_ac_title.setWhetherShowDividerView(false);

        srl_chat_refresh.setColorSchemeColors(this.getResources().getColor(R.color.color_E95407));

        mLinearLayoutManager = new LinearLayoutManager(this);
        rv_ac_chat.setLayoutManager(mLinearLayoutManager);

        mAdapter = new SingleAdapter(this, mLKIMMessages, mAccount, mAccountTable);
        rv_ac_chat.setAdapter(mAdapter);

        // Each action is a fixed prefix with the account appended. For account "abc" the refresh
        // action is "IM_REFRESH_MESSAGEabc", so this screen gets only broadcasts for its own peer.
        mIMInsertCacheAction = String.format(Locale.CHINESE, "%s%s", "IM_INSERT_MESSAGE_CACHE", mAccount);
        mIMRefreshAction = String.format(Locale.CHINESE, "%s%s", "IM_REFRESH_MESSAGE", mAccount);
        mIMRepealAction = String.format(Locale.CHINESE, "%s%s", "IM_INSERT_MESSAGE_REPEAL", mAccount);
        mIMDeleteAction = String.format(Locale.CHINESE, "%s%s", "IM_DELETE_MESSAGE", mAccount);
        lkRegisterReceiver(true, new ChatReceiver(), mIMInsertCacheAction, mIMRefreshAction, mIMRepealAction, mIMDeleteAction);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IMConversationOperate.getInstance().deleteFavorExt(mAccount);

        IMVoicePlayer.getInstance().stop();
        initSendOperateHint(null);
    }

    /**
     * Fetches the peer's contact record, loads the first history page and restores a saved draft.
     * The first page is sized by KEY_IM_NUMBER, or 20 when it is missing.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        queryContactsInfo(mAccountTable.memberId);

        //加载历史消息
        mLoadNum = getIntent().getIntExtra("KEY_IM_NUMBER", -1);
        loadMessage(null, mLoadNum);
        initDraft();
    }

    /**
     * 初始化草稿
     */
    private void initDraft(){
        LKIMConversation lkimConversation = LKIMGet.getInstance().getConversation(mAccount, LKIMChatType.SingleChat);
        if(lkimConversation != null){
            String draftText = lkimConversation.getAttribute("draftText", "");
            if(!TextUtils.isEmpty(draftText.trim())){
                idsv_send.appendTxt(draftText);
            }
        }
    }


    /**
     * 获取联系人信息
     */
    public void queryContactsInfo(String memberId) {
        // Posts memberId and the logged-in user's id as a form. When the response carries contact
        // data, a top-contact row is built from it and inserted or updated; an empty response
        // changes nothing.
        String userId = UserManager.getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("userId", userId);
        LKHttp.post(BtongApi.CONTACTS_INFO, params, ContactInformationObj.class,
                new BTongBaseActivity.BtCallBack<ContactInformationObj>(this) {
                    @Override
                    protected void onComplete(String url, String json, ContactInformationObj data) {
                        super.onComplete(url, json, data);
                        if (data.data != null) {
                            TopContactsTable topContactsTable = new TopContactsTable(data.data.passportId, data.data.name, data.data.profile, data.data.memberId, data.data.position, data.data.mobile);
                            TopContactsDao.getInstance().insertOrUpdate(topContactsTable);
                        }
                    }
                }, false, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 加载跟多消息
     *
     * @param startMessageId
     * @param loadNum
     */
    private void loadMessage(final String startMessageId, int loadNum) {
        LKIMGet.getInstance().getMoreMessage(mAccount, startMessageId, -1 == loadNum ? 20 : loadNum, new LKIMMessageInter() {
            @Override
            public void success(final List<LKIMMessage> lkimMessages) {
                if (lkimMessages != null && !lkimMessages.isEmpty()) {
                    // A load without a start id fetches the newest messages and replaces the list.
                    // Older pages are put in front, so the list stays ordered oldest first and the
                    // newest message is always last.
                    if (TextUtils.isEmpty(startMessageId)) {
                        mLKIMMessages.clear();
                    }
                    mLKIMMessages.addAll(0, lkimMessages);
                    // The callback may not run on the main thread, so the notify and all scrolling
                    // are posted to the UI thread.
                    SingleActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            // Always scrolls to the last item first. The checks below may then
                            // move to a different position.
                            mLinearLayoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, 0);
                            if(mLoadNum != -1){
                                // First load with an unread count: the view lands that many items
                                // above the end. For example, 12 items with mLoadNum 5 scrolls to
                                // position 7. The count is then reset so this happens once.
                                mLinearLayoutManager.scrollToPosition((mAdapter.getItemCount() - mLoadNum));
                                mLoadNum = -1;
                            }else if(!TextUtils.isEmpty(startMessageId)){
                                // Older page: its messages now sit at positions 0 to n-1.
                                // Scrolling to n puts back in view the message that was on top
                                // before the refresh; with 20 loaded that is position 20.
                                mLinearLayoutManager.scrollToPosition(lkimMessages.size());
                            }
                        }
                    });
                }
            }

            @Override
            public void faile() {

            }
        });
    }

    /**
     * Wires the title bar, pull-to-refresh, the input view, list touch and scroll handling, and
     * the call button.
     */
    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        //导航点击事件
        btbv_ac_title.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                if(!idsv_send.isRecording()){
                    if(idsv_send.extIsVisible()){
                        idsv_send.cleseExtView();
                    }else{
                        if(mAdapter != null && mAdapter.getMultipleState()){
                            initMultipleState(false);
                        }else{
                            IMChatService.getInstance().saveDraft(mAccount, LKIMChatType.SingleChat, idsv_send.getTxt(), null, null);
                            if (isBack) {
                                finish();
                            } else {
                                Intent intent = new Intent(SingleActivity.this, BTongActivity.class);
                                intent.putExtra("pushType", 0);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }

            @Override
            public void rightOnClick() {
                if(!idsv_send.isRecording()){
                    //关闭所有的Activity
                    LKActivityManager.getInstance().finishAllActivity();
                    Intent intent = new Intent(SingleActivity.this, SingleSetActivity.class);

                    //跳转所需数据
                    Bundle intentData = new Bundle();
                    intentData.putString("INTENT_MEMBER_ID", mAccountTable.memberId);
                    intentData.putString("INTENT_PASSPORT_ID", mAccount);
                    intent.putExtras(intentData);

                    RouterTransferCenterUtil.getInstance().routerStartActivity(SingleActivity.this, intent, 1013);
                    // Registers this screen with the activity manager after the others were
                    // finished. onDestroy removes it again.
                    LKActivityManager.getInstance().addActivity(SingleActivity.this);
                }
            }

            @Override
            public void leftCloseClick() {

            }
        });

        srl_chat_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mLKIMMessages.size() > 0) {
                    loadMessage(mLKIMMessages.get(0).getMsgId(), 20);
                }
                SingleActivity.this.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        srl_chat_refresh.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // The input view is set up only once the icon lists arrive from IMChatService, so its
        // callbacks exist only after that.
        IMChatService.getInstance().initIconDataSingle(new IMChatService.IconDataInter() {
            @Override
            public void iconData(List<TopIconObj> iconObjList, List<ExtIconObj> extIconObjs) {
                idsv_send.initView(SingleActivity.this, ll_ac_rootView, srl_chat_refresh, new IMDefSendView.ViewInter() {
                    @Override
                    public void viewChanged() {
                        View view = mLinearLayoutManager.findViewByPosition(mAdapter.getItemCount() - 1);
                        if (mAdapter.getItemCount() > 1 && view == null) {
                            rv_ac_chat.scrollToPosition(mAdapter.getItemCount() - 1);
                        }
                    }
                });
                idsv_send.initData(iconObjList, extIconObjs, new IMDefSendView.OperateInter() {
                    @Override
                    public void txtAppend(CharSequence str) {

                    }

                    @Override
                    public void txtDelete(EditText editText, CharSequence str) {

                    }

                    @Override
                    public void operateTxt(CharSequence str) {
                        if (idsv_send.getHintViewState() && mLKIMMessages != null) {
                            initSendOperateHint(null);
                            IMSend.getInstance().sendReply(mAccount, str.toString(), mLKIMMessage, LKIMChatType.SingleChat);
                        } else {
                            IMSend.getInstance().sendTxt(mAccount, str.toString(), LKIMChatType.SingleChat);
                        }
                        IMChatService.getInstance().clearDraft(mAccount);
                    }

                    @Override
                    public void operateVoice(String path, int size) {
                        IMSend.getInstance().sendVoice(mAccount, path, size, LKIMChatType.SingleChat);
                    }

                    @Override
                    public void operateType(int type) {
                        sendExtMsg(type);
                    }

                    @Override
                    public void startActivity(int requestCode, Bundle bundle) {
                        //自定义表情跳转
                        SingleActivity.this.startActivityForResult(new Intent(SingleActivity.this, CustomPhizEditActivity.class), 1014);
                    }

                    @Override
                    public void operateCustomPhiz(CustomPhizObj customPhizObj) {
                        IMSend.getInstance().sendCustomPhiz(mAccount, customPhizObj.emoticonUrl, customPhizObj.emoticonWide, customPhizObj.emoticonHigh, LKIMChatType.SingleChat);
                    }
                });
            }

        });

        rv_ac_chat.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isAllowNotifyAdapter = false;
                        break;

                    case MotionEvent.ACTION_UP:
                        isAllowNotifyAdapter = true;
                        break;
                }

                if(idsv_send.extIsVisible() && !idsv_send.isRecording()){
                    idsv_send.cleseExtView();
                    return true;
                }else if(idsv_send.isRecording()){
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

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
                if(newState == RecyclerView.SCROLL_STATE_IDLE && isNewMesage){
                    boolean isLastVisible = mLinearLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1 ? true : false;
                    if(isLastVisible){
                        isNewMesage = false;
                        SingleActivity.this.loadMessage(null, mAdapter.getItemCount());
                    }
                }
            }
        });

        // The call button builds a contact from the peer's row and offers audio, video or more
        // calling options.
        iv_sa_voipCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsObj bean = convertToContact(mAccountTable);
                showDialogMenu(bean);
            }
        });
    }

    /**
     * Copies account, memberId, nick and avatar into the matching contact fields.
     */
    public ContactsObj convertToContact(AccountTable account){
        ContactsObj contactsObj = new ContactsObj();
        // A null account gives an empty contact.
        if(account != null){
            contactsObj.passportId = account.account;
            contactsObj.memberId = account.memberId;
            contactsObj.name = account.nick;
            contactsObj.profile = account.avatar;
            return contactsObj;
        }else {
            return new ContactsObj();
        }
    }
    /**
     * 拨号
     */
    private void showDialogMenu(final ContactsObj bean) {
        final List<DialogListView.DialogListObj> list = new ArrayList<>();
        list.add(new DialogListView.DialogListObj(1, "语音通话"));
        list.add(new DialogListView.DialogListObj(2, "视频通话"));
        list.add(new DialogListView.DialogListObj(3, "更多拨打方式"));
        DialogListView.getInstance().initDialog(this, list, new DialogListView.OperateInter() {
            @Override
            public void onItemClick(DialogListView.DialogListObj item) {
                switch (item.type) {
                    case 1:
                        VoIPOperate.callSingleAudio(bean.passportId, bean.name, bean.profile, bean.memberId, SingleActivity.this);
                        break;
                    case 2:
                        VoIPOperate.callSingleVideo(bean.passportId, bean.name, bean.profile, bean.memberId, SingleActivity.this);
                        break;
                    case 3:
                        List<ContactsObj> contactsList = new ArrayList<>();
                        contactsList.add(bean);
                        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(SingleActivity.this, "cc.vv.btong.module_voip.activity.MeetingPrepareActivity");
                        intent.putParcelableArrayListExtra("more_contacts_key", (ArrayList<ContactsObj>) contactsList);
                        startActivity(intent);
                        break;
                }
            }
        });
    }


    /**
     * 发送扩展消息
     *
     * @param position
     */
    private void sendExtMsg(int position) {
        switch (position) {
            case 0:
                initSendOperateHint(null);
                IMVoicePlayer.getInstance().stop();
                break;
            //图片
            case 1:
                initSendOperateHint(null);
                // The gallery opens only when requestSD returns true. Its result comes back under
                // 1001.
                if (LKPermissionUtil.getInstance().requestSD(SingleActivity.this)) {
                    ImageGalleryUtil.openGallery(SingleActivity.this, 1001, false, 9);
                }
                break;
            //照片
            case 2:
                initSendOperateHint(null);
                // The shooting screen opens only when requestCamera returns true. Its image or
                // video result comes back under 1002.
                if (LKPermissionUtil.getInstance().requestCamera(SingleActivity.this)) {
                    RouterTransferCenterUtil.getInstance().routerStartActivity(SingleActivity.this,ShootActivity.class,1002);
                }
                break;
            //名片
            case 3:
                initSendOperateHint(null);
                // Opens contact selection with select_type 1. The chosen contact is sent as a card
                // under 1003.
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                intent.putExtra("select_type", 1);
                RouterTransferCenterUtil.getInstance().routerStartActivity(SingleActivity.this, intent, 1003);
                break;
            //实时语音
            case 5:
                initSendOperateHint(null);
                break;
            //语音通话
            case 6:
                VoIPOperate.callSingleAudio(mAccount, mAccountTable.nick, mAccountTable.avatar, mAccountTable.memberId, this);
                break;
            //视频通话
            case 7:
                VoIPOperate.callSingleVideo(mAccount, mAccountTable.nick, mAccountTable.avatar, mAccountTable.memberId, this);
                break;
            //位置
            case 9:
                // Both permission requests are made before checking, with no short-circuit, so one
                // tap can ask for both. The picker opens only when both return true, and it is
                // given the file-upload base address.
                boolean isLocationPermission = LKPermissionUtil.getInstance().requestLocation(SingleActivity.this);
                boolean isStorageReadPermission = LKPermissionUtil.getInstance().requestSD(SingleActivity.this);
                if (isLocationPermission && isStorageReadPermission) {
                    Intent intentLocation = new Intent(this, LocationSourceActivity.class);
                    intentLocation.putExtra("FILE_UPLOAD_IP_PORT", BtongBaseApi.API_BASE_FILE_UPLOAD);
                    RouterTransferCenterUtil.getInstance().routerStartActivity(this, intentLocation, 1009);
                }
                break;
            //私聊
            case 10:
                IMSecurityOperate.getInstance().startPrivateChatActivity(this, mAccount);
                break;
        }
    }

    /**
     * Every result from a screen opened here, including request codes used by other parts of this
     * chat, goes to initResultOperate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initResultOperate(requestCode, resultCode, data);
    }

    /**
     * 数据返回操作
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    private void initResultOperate(int requestCode, int resultCode, Intent intent) {
        if(intent != null){
            //相册
            if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1001,
                    resultCode, BTResultCode.ImageSelectorActivity_RESULT_CODE)) {
                // Each selected path is sent as its own image message, in list order. A missing
                // list sends nothing.
                ArrayList<String> stringArrayList = intent.getStringArrayListExtra("select_result");
                if (stringArrayList != null) {
                    for (String value : stringArrayList) {
                        IMSend.getInstance().sendImage(mAccount, value, LKIMChatType.SingleChat);
                    }
                }
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1002,
                    resultCode, BTResultCode.ShootActivity_RESULT_CODE)) {
                // The shooting screen returns either a photo or a video. A non-empty IMAGEPATH
                // wins; otherwise the video path, thumbnail and length are sent, with length
                // defaulting to 0.
                String pathImage = intent.getStringExtra("IMAGEPATH");
                if (!TextUtils.isEmpty(pathImage)) {
                    IMSend.getInstance().sendImage(mAccount, pathImage, LKIMChatType.SingleChat);
                } else {
                    String pathVideo = intent.getStringExtra("VIDEOPATH");
                    String imageCover = intent.getStringExtra("THUMBPATH");
                    int duration = intent.getIntExtra("VIDEOLENGTH", 0);
                    IMSend.getInstance().sendVideo(mAccount, pathVideo, imageCover, duration, LKIMChatType.SingleChat);
                }
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1003,
                    resultCode, BTResultCode.SelectContactActivity_RESULT_CODE)) {
                ContactsObj contactsObj = intent.getParcelableExtra("result_key");
                IMSend.getInstance().sendCard(mAccount, contactsObj.passportId, contactsObj.name, contactsObj.profile, contactsObj.position, contactsObj.memberId, LKIMChatType.SingleChat);
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1009,
                    resultCode, RESULT_OK)) {
                LocationChooseObj locationChooseObj = (LocationChooseObj) intent.getSerializableExtra("LOCATION_CHOOSE");
                IMSend.getInstance().sendLocation(mAccount, locationChooseObj, LKIMChatType.SingleChat);
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1010,
                    resultCode, BTResultCode.SelectContactActivity_RESULT_CODE)) {
                // The same key is read both as a contact and as a string. A contact means
                // forwarding to that person in a single chat. Otherwise the string is used as the
                // target and the chat type is GroupChat. The message forwarded is mLKIMMessage.
                ContactsObj contactsObj = intent.getParcelableExtra("result_key");
                String result = intent.getStringExtra("result_key");
                String account = contactsObj != null ? contactsObj.passportId : result;
                LKIMChatType chatType = contactsObj == null ? LKIMChatType.GroupChat : LKIMChatType.SingleChat;
                IMSend.getInstance().sendForwarde(account, chatType, mLKIMMessage);
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1011,
                    resultCode, RESULT_OK)) {
                //标记为DANG消息并刷新本地消息附加值
                mLKIMMessage.setAttribute("isDang", "1");
                mLKIMMessage.setAttribute("dangUnReadCount", "1");
                mLKIMMessage.setAttribute("dangReadCount", "0");
                LKIMEdit.getInstance().update(mAccount, mLKIMMessage);
                mAdapter.notifyDataSetChanged();

                CreateDangSuccessParams requestParams = (CreateDangSuccessParams)intent.getSerializableExtra("KEY_DANG_CREATESUCCESSPARAMS");
                int remindType = requestParams.dangRemindType;
                // chatType 0 in the returned params means a single chat. Any other value means a
                // group chat.
                LKIMChatType chatType = requestParams.chatType == 0 ? LKIMChatType.SingleChat : LKIMChatType.GroupChat;
                IMSend.getInstance().cmdDang(requestParams.account, mLKIMMessage.getMsgId(), requestParams.dangUserIds, remindType, chatType, new IMSend.CmdSendInter() {
                    @Override
                    public void faile(LKIMMessage message) {
                    }

                    @Override
                    public void onSuccess(LKIMMessage message) {
                    }
                });
            }else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1013,
                    resultCode, RESULT_OK)){
                // Settings returned RESULT_OK, so the shown history is emptied without reloading.
                mLKIMMessages.clear();
                mAdapter.notifyDataSetChanged();
            }else if(BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1015,
                    resultCode, BTResultCode.SelectContactActivity_RESULT_CODE)) {
                // Forwards the messages picked by the multi-select filter (false) one by one to
                // the chosen target. Nothing is sent if the filter returns none. Multi-select is
                // left either way.
                List<LKIMMessage> list = IMChatService.getInstance().multipleForwardeFilter(mLKIMMessages, false);
                if(!list.isEmpty()){
                    ContactsObj contactsObj = intent.getParcelableExtra("result_key");
                    String result = intent.getStringExtra("result_key");
                    String account = contactsObj != null ? contactsObj.passportId : result;
                    LKIMChatType chatType = contactsObj == null ? LKIMChatType.GroupChat : LKIMChatType.SingleChat;
                    IMSend.getInstance().sendForwardeBatch(account, chatType, list);
                }
                initMultipleState(false);
            }else if(BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1016,
                    resultCode, BTResultCode.SelectContactActivity_RESULT_CODE)){
                // Forwards the messages picked by the multi-select filter (true) as one merged
                // record titled with both nicks, "<my nick>和<peer nick>的聊天记录". Nothing is sent if
                // the filter returns none. Multi-select is left either way.
                List<LKIMMessage> list = IMChatService.getInstance().multipleForwardeFilter(mLKIMMessages, true);
                if(!list.isEmpty()){
                    ContactsObj contactsObj = intent.getParcelableExtra("result_key");
                    String result = intent.getStringExtra("result_key");
                    String account = contactsObj != null ? contactsObj.passportId : result;
                    LKIMChatType chatType = contactsObj == null ? LKIMChatType.GroupChat : LKIMChatType.SingleChat;
                    String title = String.format(Locale.CHINESE, "%s和%s的聊天记录", UserManager.getUserNick(), mAccountTable.nick);
                    IMSend.getInstance().sendForwardeMerge(account, title, list, chatType);
                }
                initMultipleState(false);
            }
        }else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1014,
                resultCode, RESULT_OK)) {
            // Waits 500 ms after the emoticon editor returns, then asks the input view to reload
            // its custom emoticons.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    idsv_send.customPhizChange();
                }
            }, 500);
        }
    }

    @Override
    public void onBackPressed() {
        if(idsv_send.extIsVisible()){
            idsv_send.cleseExtView();
        }else if(mAdapter != null && mAdapter.getMultipleState()) {
            initMultipleState(false);
        }else if(idsv_send.getHintViewState()){
            initSendOperateHint(null);
        }else{
            IMChatService.getInstance().saveDraft(mAccount, LKIMChatType.SingleChat, idsv_send.getTxt(), null, null);
            if (isBack) {
                finish();
            } else {
                Intent intent = new Intent(this, BTongActivity.class);
                intent.putExtra("pushType", 0);
                startActivity(intent);
            }
        }
    }

    /**
     * 接收者消息操作
     *
     * @param intent
     */
    private synchronized void initReceiverOperate(Intent intent) {
        if (intent != null) {
            if (mIMInsertCacheAction.equals(intent.getAction())) {
                //插入IM消息类型消息
                Bundle bundle = intent.getExtras();
                LKIMMessage lkimMessage = bundle.getParcelable("IM_IMMESSGE");
                boolean isSend = bundle.getBoolean("IM_ISSEND", false);

                //加载消息以后消息刷新不自动定位最新一条
                if(mAdapter.getItemCount() > 2 && !isSend){
                    View lastView = mLinearLayoutManager.findViewByPosition(mAdapter.getItemCount() - 1);
                    if(lastView == null || !isAllowNotifyAdapter){
                        isNewMesage = true;
                    }else{
                        mLKIMMessages.add(lkimMessage);
                        mAdapter.notifyDataSetChanged();
                        rv_ac_chat.scrollToPosition((mLKIMMessages.size() - 1));
                    }
                }else{
                    mLKIMMessages.add(lkimMessage);
                    mAdapter.notifyDataSetChanged();
                    rv_ac_chat.scrollToPosition((mLKIMMessages.size() - 1));
                }
                // The message is marked read even when it was not added to the list.
                LKIMEdit.getInstance().setRead(mAccount, lkimMessage.getMsgId());
            } else if (mIMRefreshAction.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                String msgId = bundle.getString("IM_MESSAGE_ID");
                LKIMMessage lkimMessage = bundle.getParcelable("IM_IMMESSGE");
                // Searches from the newest end and replaces the first message with the same id in
                // place, keeping its position. If no id matches, the list is unchanged but is
                // still redrawn.
                for (int i = mLKIMMessages.size() - 1; i >= 0; i--) {
                    if (mLKIMMessages.get(i).getMsgId().equals(msgId)) {
                        mLKIMMessages.remove(i);
                        mLKIMMessages.add(i, lkimMessage);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else if (mIMRepealAction.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                String msgId = bundle.getString("IM_MESSAGE_ID");
                // Removes the recalled message, if present, and appends the replacement at the end
                // rather than at the old position.
                for (int i = mLKIMMessages.size() - 1; i >= 0; i--) {
                    if (mLKIMMessages.get(i).getMsgId().equals(msgId)) {
                        mLKIMMessages.remove(i);
                        break;
                    }
                }
                LKIMMessage lkimMessage = bundle.getParcelable("IM_IMMESSGE");
                mLKIMMessages.add(lkimMessage);
                mAdapter.notifyDataSetChanged();
            } else if (mIMDeleteAction.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                 String msgId = bundle.getString("IM_MESSAGE_ID");
                 // On a non-empty list, removes the newest message with this id, if any, and
                 // leaves multi-select, which also redraws. An empty list is left as is with no
                 // redraw.
                 if((mLKIMMessages.size() - 1) >= 0){
                     for (int i = mLKIMMessages.size() - 1; i >= 0; i--) {
                         if (mLKIMMessages.get(i).getMsgId().equals(msgId)) {
                             mLKIMMessages.remove(i);
                             break;
                         }
                     }
                     initMultipleState(false);
                 }
            }
        }
    }

    @Override
    public void imBodyOperate(int type, LKIMMessage lkimMessage) {
        super.imBodyOperate(type, lkimMessage);
        if(mAdapter != null){
            if(0 == type){
                mLKIMMessage = lkimMessage;
                initSendOperateHint(mLKIMMessage);
            }else if(1 == type){
                initMultipleState(true);
            }
        }
    }

    @Override
    public void changeState(int state) {
        super.changeState(state);
        // State 1 leaves multi-select mode.
        if(1 == state){
            initMultipleState(false);
        }
    }

    @Override
    public void itemClickOperate(int type, LKIMMessage lkimMessage) {
        super.itemClickOperate(type, lkimMessage);
        if(1 == type){
            imov_multiple.initMask();
        }
    }

    /**
     * 初始化多选操作
     * @param state
     */
    private void initMultipleState(boolean state){
        if(state){
            mAdapter.setMultipleState(state);
            mAdapter.notifyDataSetChanged();

            imov_multiple.setVisibility(View.VISIBLE);
            idsv_send.setVisibility(View.GONE);
            imov_multiple.setIMData(this, mLKIMMessages);

            btbv_ac_title.getIv_ljtb_left_back().setVisibility(View.GONE);
            btbv_ac_title.getIv_ljtb_right_back().setVisibility(View.GONE);
            // The cancel text takes the back icon's place while multi-select is on.
            btbv_ac_title.getTv_ljtb_left_back().setText("取消");
            btbv_ac_title.getTv_ljtb_left_back().setTextColor(getResources().getColor(R.color.color_E95407));
            btbv_ac_title.getTv_ljtb_left_back().setVisibility(View.VISIBLE);

            iv_sa_voipCall.setVisibility(View.GONE);
        }else{
            mAdapter.setMultipleState(state);

            idsv_send.setVisibility(View.VISIBLE);
            imov_multiple.setVisibility(View.GONE);
            // Passing null releases the bar's hold on the activity and the list.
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
     * 初始化回复的信息
     */
    private void initSendOperateHint(LKIMMessage lkimMessage){
        try{
            // Null clears the hint. Message types not listed leave the current hint unchanged. Any
            // exception is printed and the hint stays as it was.
            if(lkimMessage != null){
                String messageType = lkimMessage.getAttribute("messageType", "");
                String account = lkimMessage.getFromAccount();
                AccountTable accountTable = AccountDao.getInstance().queryById(account);
                String nick = accountTable == null ? "" : accountTable.nick;
                if(TextUtils.equals("1", messageType)
                        || TextUtils.equals("10", messageType)){
                    LKIMTxtBody lkimTxtBody = (LKIMTxtBody) lkimMessage.getLkIMBody();
                    SpannableString txt = ParseEmojiOperate.getInstance().parseEmoji(lkimTxtBody.getMessage(),
                            20);
                    idsv_send.setSendHintView(String.format(Locale.CHINESE, "回复:%s", nick), txt);
                }else if(TextUtils.equals("3", messageType)){
                    idsv_send.setSendHintView(String.format(Locale.CHINESE, "回复:%s", nick), "[图片]");
                }else if(TextUtils.equals("6", messageType)){
                    idsv_send.setSendHintView(String.format(Locale.CHINESE, "回复:%s", nick), "[自定义表情]");
                }else if(TextUtils.equals("9", messageType)){
                    idsv_send.setSendHintView(String.format(Locale.CHINESE, "回复:%s", nick), "[文件]");
                }
            }else{
                idsv_send.setSendHintView(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void refreshAdapter() {
        super.refreshAdapter();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LKActivityManager.getInstance().removeActivity(this);
    }

    /**
     * IM消息广播接收器
     */
    public class ChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initReceiverOperate(intent);
        }
    }
}

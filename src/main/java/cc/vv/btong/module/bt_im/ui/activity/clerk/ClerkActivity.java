/*
 * Shows a one-to-one chat with the account passed in the intent and keeps the on-screen history in
 * sync with the IM store. initView resolves the peer's AccountTable, binds the adapter to the
 * shared mLKIMMessages list and registers four broadcast actions suffixed with that account;
 * initData then reads the table it built, so initView has to run first. Incoming changes arrive
 * through ChatReceiver into initReceiverOperate, and outgoing messages go through IMSend from the
 * send box, sendExtMsg and the request-code branches of initResultOperate. The list is shared by
 * the adapter, the multiple-select view and every handler, and each handler calls
 * notifyDataSetChanged after changing it. The message being quoted or forwarded is kept in the
 * inherited mLKIMMessage field.
 */
package cc.vv.btong.module.bt_im.ui.activity.clerk;

import android.app.Activity;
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
import android.widget.LinearLayout;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.bean.CreateDangSuccessParams;
import cc.vv.btong.module.bt_im.bean.CustomPhizObj;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.ChatBaseActivity;
import cc.vv.btong.module.bt_im.ui.adapter.clerk.ClerkAdapter;
import cc.vv.btong.module.bt_im.ui.view.IMMultipleOperateView;
import cc.vv.btong.module.bt_im.ui.view.bean.ExtIconObj;
import cc.vv.btong.module.bt_im.ui.view.bean.TopIconObj;
import cc.vv.btong.module.bt_im.ui.view.link.LinkDefSendView;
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

/**
 * The layout is injected from the annotation, and the fields below marked with ViewInject are
 * bound to views in that layout.
 */
@LayoutInject(R.layout.activity_clerk)
public class ClerkActivity extends ChatBaseActivity {

    @ViewInject(R.id.ll_ac_rootView)
    private LinearLayout ll_ac_rootView;
    @ViewInject(R.id.btbv_ac_title)
    private BaseTopBarView btbv_ac_title;
    @ViewInject(R.id.srl_chat_refresh)
    private SwipeRefreshLayout srl_chat_refresh;
    @ViewInject(R.id.rv_ac_chat)
    private RecyclerView rv_ac_chat;
    @ViewInject(R.id.ldsv_send)
    private LinkDefSendView ldsv_send;
    @ViewInject(R.id.imov_multiple)
    private IMMultipleOperateView imov_multiple;

    //布局管理器
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Holds a reference to mLKIMMessages rather than a copy, so any change to that list shows only
     * after notifyDataSetChanged is called.
     */
    private ClerkAdapter mAdapter;
    //消息
    private List<LKIMMessage> mLKIMMessages = new ArrayList<LKIMMessage>();
    //加载总数
    private int mLoadNum;

    //插入缓存
    private String mIMInsertCacheAction;
    //刷新信息
    private String mIMRefreshAction;
    //撤回
    private String mIMRepealAction;
    //删除
    private String mIMDeleteAction;
    //消息是否为新消息
    private boolean isNewMesage = false;
    //是否允许通知适配器更新数据
    private boolean isAllowNotifyAdapter = true;
    // 账户
    private String mAccount;
    // 个人表
    private AccountTable mAccountTable;
    //是否是【返回】处理
    private boolean isBack;

    /*************************************初始化操作**************************************/
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The base setup runs before the views below are touched.
        super.initView(savedInstanceState);
        // 获取需要的值
        isBack = getIntent().getBooleanExtra("KEY_IM_BACK", false);
        // The peer account keys everything here: the local account lookup, the broadcast action
        // names, the draft and every send call.
        mAccount = getIntent().getStringExtra("KEY_IM_ACCOUNT");
        // When there is no local row for the peer, a blank table is made with only account filled
        // in. Its nick, avatar and memberId then keep their defaults, and those fields are read
        // later by queryContactsInfo, the call tags and the merged-forward topic.
        mAccountTable = AccountDao.getInstance().queryById(mAccount);
        if (mAccountTable == null) {
            mAccountTable = new AccountTable();
            mAccountTable.account = mAccount;
        }
        //标题
        btbv_ac_title.getIv_ljtb_left_back().setImageResource(R.mipmap.icon_back);
        // The right icon stays visible in normal mode; initMultipleState hides it and restores it.
        btbv_ac_title.getIv_ljtb_right_back().setVisibility(View.VISIBLE);

        btbv_ac_title.setWhetherShowDividerView(false);
        //刷新颜色
        srl_chat_refresh.setColorSchemeColors(getResources().getColor(R.color.color_E95407));
        //布局管理器
        mLinearLayoutManager = new LinearLayoutManager(this);
        // A plain vertical manager is used, so adapter positions map directly onto the scroll
        // offsets used throughout.
        rv_ac_chat.setLayoutManager(mLinearLayoutManager);
        //适配器
        mAdapter = new ClerkAdapter(this, mLKIMMessages, mAccount, mAccountTable);
        // The adapter gets the same list instance that loadMessage and the receiver change in
        // place.
        rv_ac_chat.setAdapter(mAdapter);
        // Each action name is a fixed prefix followed by the account, so this screen only receives
        // broadcasts for its own peer; for example, an account "abc" gives
        // "IM_REFRESH_MESSAGEabc". The locale has no effect on plain %s joins.
        mIMInsertCacheAction = String.format(Locale.CHINESE, "%s%s", "IM_INSERT_MESSAGE_CACHE", mAccount);
        mIMRefreshAction = String.format(Locale.CHINESE, "%s%s", "IM_REFRESH_MESSAGE", mAccount);
        mIMRepealAction = String.format(Locale.CHINESE, "%s%s", "IM_INSERT_MESSAGE_REPEAL", mAccount);
        mIMDeleteAction = String.format(Locale.CHINESE, "%s%s", "IM_DELETE_MESSAGE", mAccount);
        //注册广播接收器
        lkRegisterReceiver(true, new ChatReceiver(), mIMInsertCacheAction, mIMRefreshAction,
                mIMRepealAction, mIMDeleteAction);
    }

    /**
     * Leaving the screen drops the conversation's favor extension, stops any voice clip that is
     * playing and removes the reply quote, so a half-started reply never survives a pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //清除会话的favor扩展信息
        IMConversationOperate.getInstance().deleteFavorExt(mAccount);
        //停止播放
        IMVoicePlayer.getInstance().stop();
        //清除状态
        initSendOperateHint(null);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // mAccountTable.memberId may be unset when initView fell back to a blank table.
        // KEY_IM_NUMBER defaults to -1, which loadMessage treats as a page of 20. Because
        // startMsgId is null, this first load clears the list before filling it.
        super.initData(savedInstanceState);
        // 查询通讯录信息
        queryContactsInfo(mAccountTable.memberId);
        //获取加载数量
        mLoadNum = getIntent().getIntExtra("KEY_IM_NUMBER", -1);
        //加载消息
        loadMessage(null, mLoadNum);
        //初始化草稿
        initDraft();
    }

    /**
     * 初始化草稿
     */
    private void initDraft() {
        // The draft lives as the draftText attribute of the single-chat conversation, written by
        // saveDraft in onBackPressed. A missing conversation or an empty draft leaves the send box
        // untouched, and a non-empty one is appended to whatever text is already there.
        LKIMConversation lkimConversation = LKIMGet.getInstance().getConversation(mAccount, LKIMChatType.SingleChat);
        if (lkimConversation != null) {
            String text = lkimConversation.getAttribute("draftText", "");
            if (!TextUtils.isEmpty(text))
                ldsv_send.appendTxt(text);
        }
    }

    /**
     * Posts memberId and the current user's id as a form to the contacts-info endpoint, and caches
     * the reply in TopContactsDao with insertOrUpdate so a repeat visit updates the same contact.
     */
    public void queryContactsInfo(String mMemberId) {
        String userId = UserManager.getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("memberId", mMemberId);
        params.put("userId", userId);
        // The callback is bound to this activity through BtCallBack; the request body is sent as a
        // form because of the MEDIA_TYPE_FORM setting.
        LKHttp.post(BtongApi.CONTACTS_INFO, params, ContactInformationObj.class, new BTongBaseActivity.BtCallBack<ContactInformationObj>(this) {
            @Override
            protected void onComplete(String url, String json, ContactInformationObj mContactInformationObj) {
                super.onComplete(url, json, mContactInformationObj);
                // A reply without data writes nothing to the cache.
                if (mContactInformationObj.data != null) {
                    TopContactsTable mTopContactsTable = new TopContactsTable(mContactInformationObj.data.passportId, mContactInformationObj.data.name, mContactInformationObj.data.profile,
                            mContactInformationObj.data.memberId, mContactInformationObj.data.position, mContactInformationObj.data.mobile);
                    TopContactsDao.getInstance().insertOrUpdate(mTopContactsTable);
                }
            }

        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 加载消息
     *
     * @param startMsgId 开始的消息ID，即消息条中的上一条消息Id
     * @param num        加载总数
     */
    private void loadMessage(String startMsgId, int num) {
        // Fetches up to num messages that come before startMsgId, or the newest ones when
        // startMsgId is null; -1 becomes 20. The result is delivered through the callback, so the
        // list is only touched inside success.
        LKIMGet.getInstance().getMoreMessage(mAccount, startMsgId, -1 == num ? 20 : num, new LKIMMessageInter() {
            @Override
            public void success(List<LKIMMessage> lkimMessages) {
                if (lkimMessages != null && !lkimMessages.isEmpty()) {
                    // A null or empty startMsgId marks a fresh load, so the old contents are
                    // dropped; a page load keeps them. In both cases the batch goes in at index 0,
                    // so older messages sit above the newer ones.
                    if (TextUtils.isEmpty(startMsgId)) mLKIMMessages.clear();
                    mLKIMMessages.addAll(0, lkimMessages);
                    mAdapter.notifyDataSetChanged();
                    // For an entry that asked for a set count, the list is scrolled after two
                    // seconds to itemCount minus that count. For example, 30 items and a count of
                    // 5 land on position 25. Resetting mLoadNum to -1 makes later page loads take
                    // the else branch.
                    if (-1 != mLoadNum) {
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLinearLayoutManager.scrollToPosition(mAdapter.getItemCount() - mLoadNum);
                                mLoadNum = -1;
                            }
                        }, 2000);
                    } else {
                        // After a page load, scrolling to the size of the batch keeps the message
                        // that used to be first on screen. With 20 older messages inserted, that
                        // message is now at position 20.
                        if (!TextUtils.isEmpty(startMsgId)) {
                            mLinearLayoutManager.scrollToPosition(lkimMessages.size());
                        }
                    }
                }
            }

            // A failed fetch leaves the list and the scroll position as they were.
            @Override
            public void faile() {

            }
        });
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        //关闭当前页面
        btbv_ac_title.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                // The title's back arrow finishes the screen directly, so it skips the draft
                // saving and the layered handling in onBackPressed.
                finish();
            }

            @Override
            public void leftCloseClick() {
            }

            @Override
            public void rightOnClick() {
            }
        });
        //下拉刷新
        srl_chat_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh pages 20 older messages starting from the first one held. With
                // an empty list nothing is requested, but the spinner is still cleared after half
                // a second whatever the load does.
                if (mLKIMMessages.size() > 0) {
                    loadMessage(mLKIMMessages.get(0).getMsgId(), 20);
                }
                //延时半秒结束刷新
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        srl_chat_refresh.setRefreshing(false);
                    }
                }, 500);
            }
        });
        //用于接收icon数据
        IMChatService.getInstance().initIconDataLink(new IMChatService.IconDataInter() {
            // The send box is only set up once IMChatService delivers the top and extra icon
            // lists, so none of its callbacks fire before that.
            @Override
            public void iconData(List<TopIconObj> mTopIconObjs, List<ExtIconObj> mExtIconObjs) {
                //发送框
                ldsv_send.initView(ClerkActivity.this, ll_ac_rootView, srl_chat_refresh, new LinkDefSendView.ViewInter() {
                    @Override
                    public void viewChanged() {
                        // Called when the send box changes the layout. If there is more than one
                        // item and the last one is not laid out, the list is scrolled to the end
                        // so the newest message stays visible above the input.
                        View view = mLinearLayoutManager.findViewByPosition(mAdapter.getItemCount() - 1);
                        if (mAdapter.getItemCount() > 1 && null == view)
                            rv_ac_chat.scrollToPosition(mAdapter.getItemCount() - 1);
                    }
                });
                ldsv_send.initData(mTopIconObjs, mExtIconObjs, new LinkDefSendView.OperateInter() {
                    @Override
                    public void operateTxt(CharSequence content) {
                        // A visible reply hint makes the text a reply to the inherited
                        // mLKIMMessage, which imBodyOperate set when the quote was chosen. The
                        // hint is cleared first so it does not stay on after sending. Without a
                        // hint the text is sent as a plain message.
                        if (ldsv_send.getHintViewState() && null != mLKIMMessages) {
                            initSendOperateHint(null);
                            IMSend.getInstance().sendReply(mAccount, content.toString(), mLKIMMessage, LKIMChatType.SingleChat);
                        } else {
                            IMSend.getInstance().sendTxt(mAccount, content.toString(), LKIMChatType.SingleChat);
                        }
                        //清除草稿
                        IMChatService.getInstance().clearDraft(mAccount);
                    }

                    @Override
                    public void operateVoice(String filePath, int second) {
                        IMSend.getInstance().sendVoice(mAccount, filePath, second, LKIMChatType.SingleChat);
                    }

                    @Override
                    public void operateType(int operateTag) {
                        // Extra-panel buttons arrive as numeric tags and are handled in
                        // sendExtMsg.
                        sendExtMsg(operateTag);
                    }

                    @Override
                    public void startActivity(int operateTag, Bundle mBundle) {
                        // The tag and bundle are ignored, so every request from the send box opens
                        // the custom emoticon editor. Its result comes back under 1014 and is
                        // handled in the data-is-null branch of initResultOperate.
                        Intent mIntent = new Intent(ClerkActivity.this, ClerkCustomPhizEditActivity.class);
                        startActivityForResult(mIntent, 1014);
                    }

                    @Override
                    public void operateCustomPhiz(CustomPhizObj mCustomPhizObj) {
                        // Custom emoticons are sent by their URL together with their width and
                        // height.
                        IMSend.getInstance().sendCustomPhiz(mAccount, mCustomPhizObj.emoticonUrl, mCustomPhizObj.emoticonWide, mCustomPhizObj.emoticonHigh, LKIMChatType.SingleChat);
                    }

                    @Override
                    public void txtAppend(CharSequence content) {

                    }

                    @Override
                    public void txtDelete(EditText view, CharSequence a) {

                    }
                });
            }
        });

        // A finger going down on the list sets isAllowNotifyAdapter to false and lifting it sets
        // it back to true. initReceiverOperate reads this flag to hold back incoming messages
        // while the user is touching the list. CANCEL leaves the flag as it is.
        rv_ac_chat.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        isAllowNotifyAdapter = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isAllowNotifyAdapter = true;
                        break;
                }
                // When the extra panel is open and no voice is being recorded, the first touch
                // only closes the panel and is consumed. During recording every touch is consumed,
                // so the list cannot scroll.
                if (ldsv_send.extIsVisible() && !ldsv_send.isRecording()) {
                    ldsv_send.cleseExtView();
                    return true;
                } else if (ldsv_send.isRecording()) {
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
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops on the last item and some incoming messages were held back,
                // the newest itemCount messages are fetched from scratch so the held-back ones
                // appear. With 40 items shown, the newest 40 are fetched and replace the list.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    //当前可见最后一条是最后一条数据
                    boolean resultItem = mLinearLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1;
                    if (isNewMesage && resultItem) {
                        isNewMesage = false;
                        loadMessage(null, mAdapter.getItemCount());
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /*************************************功能实现**************************************/
    /**
     * 额外功能处理
     *
     * @param operateTag 标志
     */
    private void sendExtMsg(int operateTag) {
        // Tags 1, 2 and 9 open other screens whose results return to initResultOperate under 1001,
        // 1002 and 1009; tag 3 does the same under 1003. Tags 6 and 7 start calls, and tag 10
        // opens the private chat. Any tag without a case here, such as 4 or 8, does nothing.
        switch (operateTag) {
            case 0:
                //隐藏状态颜色
                initSendOperateHint(null);
                //停止播放
                IMVoicePlayer.getInstance().stop();
                // Tag 0 only clears the reply quote and stops voice playback.
                break;
            case 1:    //相册选择
                //隐藏状态颜色
                initSendOperateHint(null);
                //检查SD存储权限
                if (LKPermissionUtil.getInstance().requestSD(this)) {
                    // 图片选择
                    ImageGalleryUtil.openGallery(this, 1001, false, 9);
                }
                break;
            case 2:    //拍摄
                //隐藏状态颜色
                initSendOperateHint(null);
                //检查相机权限
                if (LKPermissionUtil.getInstance().requestCamera(this)) {
                    //启动选择
                    RouterTransferCenterUtil.getInstance().routerStartActivity(this, ShootActivity.class, 1002);
                }
                break;
            case 3:    //名片
                //隐藏状态颜色
                initSendOperateHint(null);
                //电话薄
                Intent mIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                mIntent.putExtra("select_type", 1);
                RouterTransferCenterUtil.getInstance().routerStartActivity(this, mIntent, 1003);
                break;
            case 5:    //文件
                //隐藏状态颜色
                initSendOperateHint(null);
                // Tag 5 only clears the reply quote.
                break;
            case 6:    //语音通话
                // The call uses nick, avatar and memberId from mAccountTable, which are unset when
                // no local row existed for the peer.
                VoIPOperate.callSingleAudio(mAccount, mAccountTable.nick, mAccountTable.avatar, mAccountTable.memberId, ClerkActivity.this);
                break;
            case 7:    //视频通话
                VoIPOperate.callSingleVideo(mAccount, mAccountTable.nick, mAccountTable.avatar, mAccountTable.memberId, ClerkActivity.this);
                break;
            case 9:  //位置
                //权限检查
                if (LKPermissionUtil.getInstance().requestLocation(this)) {
                    Intent mLocationIntent = new Intent(this, LocationSourceActivity.class);
                    // The picker gets the file upload base address; the chosen location comes back
                    // under 1009.
                    mLocationIntent.putExtra("FILE_UPLOAD_IP_PORT", BtongBaseApi.API_BASE_FILE_UPLOAD);
                    startActivityForResult(mLocationIntent, 1009);
                }
                break;
            case 10:
                //密信
                IMSecurityOperate.getInstance().startPrivateChatActivity(this, mAccount);
                break;
        }
    }

    /**
     * 功能结果返回处理
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据实体
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees the result first, and then this screen dispatches on the request
        // code.
        super.onActivityResult(requestCode, resultCode, data);
        initResultOperate(requestCode, resultCode, data);
    }

    /**
     * 功能返回处理
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据实体
     */
    private void initResultOperate(int requestCode, int resultCode, Intent data) {
        // All branches except 1014 need a non-null data intent, while 1014 is handled only when
        // data is null.
        if (null != data) {
            // A branch runs only when both the request code and the result code match the expected
            // pair.
            if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1001, resultCode, BTResultCode.ImageSelectorActivity_RESULT_CODE)) {
                // 得到到选择的图片
                ArrayList<String> selectedImages = data.getStringArrayListExtra("select_result");
                if (null != selectedImages) {
                    //发送选中的图片
                    for (String path : selectedImages) {
                        // Each selected path becomes its own image message, sent in list order; a
                        // null list sends nothing.
                        IMSend.getInstance().sendImage(mAccount, path, LKIMChatType.SingleChat);
                    }
                }
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1002, resultCode, BTResultCode.ShootActivity_RESULT_CODE)) {
                String imagePath = data.getStringExtra("IMAGEPATH");
                if (!TextUtils.isEmpty(imagePath)) {
                    // A non-empty photo path wins. Otherwise the result is sent as a video, and a
                    // missing length is sent as 0.
                    IMSend.getInstance().sendImage(mAccount, imagePath, LKIMChatType.SingleChat);
                } else {
                    String videoPath = data.getStringExtra("VIDEOPATH");
                    String videoThumbnail = data.getStringExtra("THUMBPATH");
                    int videoLength = data.getIntExtra("VIDEOLENGTH", 0);
                    IMSend.getInstance().sendVideo(mAccount, videoPath, videoThumbnail, videoLength, LKIMChatType.SingleChat);
                }
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1003, resultCode, BTResultCode.SelectContactActivity_RESULT_CODE)) {
                //名片
                ContactsObj contactsObj = data.getParcelableExtra("result_key");
                // The picked contact's passport id, name, profile, position and memberId are
                // packed into a card message.
                IMSend.getInstance().sendCard(mAccount, contactsObj.passportId, contactsObj.name, contactsObj.profile, contactsObj.position, contactsObj.memberId, LKIMChatType.SingleChat);
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1009, resultCode, Activity.RESULT_OK)) {
                //位置
                LocationChooseObj locationChooseObj = (LocationChooseObj) data.getSerializableExtra("LOCATION_CHOOSE");
                // The chosen location object is sent unchanged as a location message.
                IMSend.getInstance().sendLocation(mAccount, locationChooseObj, LKIMChatType.SingleChat);
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1010, resultCode, BTResultCode.SelectContactActivity_RESULT_CODE)) {
                //转发
                ContactsObj contactsObj = data.getParcelableExtra("result_key");
                // The same result_key is read both as a parcelable and as a string. A contact
                // object means a single chat with its passportId, and otherwise the string is used
                // as a group target. The local mAccount hides the field, so the forward goes to
                // the chosen target and not to this peer.
                String account = data.getStringExtra("result_key");
                String mAccount = null != contactsObj ? contactsObj.passportId : account;
                LKIMChatType lkimChattype = null == contactsObj ? LKIMChatType.GroupChat : LKIMChatType.SingleChat;
                // The message forwarded is the inherited mLKIMMessage.
                IMSend.getInstance().sendForwarde(mAccount, lkimChattype, mLKIMMessage);
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1011, resultCode, Activity.RESULT_OK)) {
                //消息的标示
                mLKIMMessage.setAttribute("isDang", "1");
                mLKIMMessage.setAttribute("dangUnReadCount", "1");
                mLKIMMessage.setAttribute("dangReadCount", "0");
                //更新数据库
                LKIMEdit.getInstance().update(mAccount, mLKIMMessage);
                mAdapter.notifyDataSetChanged();
                //得到当当信息
                CreateDangSuccessParams mCreateDangSuccessParams = (CreateDangSuccessParams) data.getSerializableExtra("KEY_DANG_CREATESUCCESSPARAMS");
                int remindType = mCreateDangSuccessParams.dangRemindType;
                LKIMChatType lkimChattype = mCreateDangSuccessParams.chatType == 0 ? LKIMChatType.SingleChat : LKIMChatType.GroupChat;
                IMSend.getInstance().cmdDang(mCreateDangSuccessParams.account, mLKIMMessage.getMsgId(), mCreateDangSuccessParams.dangUserIds, remindType, lkimChattype, new IMSend.CmdSendInter() {
                    @Override
                    public void onSuccess(LKIMMessage message) {
                    }

                    @Override
                    public void faile(LKIMMessage message) {
                    }
                });
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1013, resultCode, Activity.RESULT_OK)) {
                //删除操作
                mLKIMMessages.clear();
                mAdapter.notifyDataSetChanged();
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1015, resultCode, BTResultCode.SelectContactActivity_RESULT_CODE)) {
                //过滤合法数据
                List<LKIMMessage> filterMessageList = IMChatService.getInstance().multipleForwardeFilter(mLKIMMessages, false);
                //转发操作
                if (!filterMessageList.isEmpty()) {
                    ContactsObj contactsObj = data.getParcelableExtra("result_key");
                    String account = data.getStringExtra("result_key");
                    String mAccount = null != contactsObj ? contactsObj.passportId : account;
                    LKIMChatType lkimChattype = null == contactsObj ? LKIMChatType.GroupChat : LKIMChatType.SingleChat;
                    IMSend.getInstance().sendForwardeBatch(mAccount, lkimChattype, filterMessageList);
                }
                initMultipleState(false);
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1016, resultCode, BTResultCode.SelectContactActivity_RESULT_CODE)) {
                //过滤合法合并数据
                List<LKIMMessage> filterMessageList = IMChatService.getInstance().multipleForwardeFilter(mLKIMMessages, true);
                //转发操作
                if (!filterMessageList.isEmpty()) {
                    ContactsObj contactsObj = data.getParcelableExtra("result_key");
                    String account = data.getStringExtra("result_key");
                    String mAccount = null != contactsObj ? contactsObj.passportId : account;
                    LKIMChatType lkimChattype = null == contactsObj ? LKIMChatType.GroupChat : LKIMChatType.SingleChat;
                    String toTopic = String.format(Locale.CHINESE, "%s和%s的聊天记录", UserManager.getUserNick(), mAccountTable.nick);
                    IMSend.getInstance().sendForwardeMerge(mAccount, toTopic, filterMessageList, lkimChattype);
                }
                initMultipleState(false);
            }
        } else {
            // The emoticon editor returns no data, so this branch sits under the null case. After
            // half a second the send box reloads its custom emoticons.
            if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1014, resultCode, Activity.RESULT_OK)) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ldsv_send.customPhizChange();
                    }
                }, 500);
            }
        }
    }

    /**
     * Each press undoes one layer in order: the extra panel, then multi-select, then the reply
     * quote. Only when none of these is showing is the draft saved and the screen left.
     */
    @Override
    public void onBackPressed() {
        //拦截处理
        if (ldsv_send.extIsVisible()) {
            ldsv_send.cleseExtView();
        } else if (null != mAdapter && mAdapter.getMultipleState()) {
            //多选状态
            initMultipleState(false);
        } else if (ldsv_send.getHintViewState()) {
            initSendOperateHint(null);
        } else {
            // The current input is stored as the conversation draft, which initDraft reads back
            // next time.
            IMChatService.getInstance().saveDraft(mAccount, LKIMChatType.SingleChat, ldsv_send.getTxt(), null, null);
            // With KEY_IM_BACK the screen simply finishes. Otherwise the main screen is started
            // with pushType 0, and this activity is not finished here.
            if (isBack) {
                finish();
            } else {
                Intent mIntent = new Intent(this, BTongActivity.class);
                mIntent.putExtra("pushType", 0);
                startActivity(mIntent);
            }
        }
    }

    /*************************************操作实现**************************************/
    /**
     * 刷新界面
     *
     * @param mIntent 广播接收信息
     */
    private synchronized void initReceiverOperate(Intent mIntent) {
        // Handles the four account-specific actions. The method is synchronized, so two broadcasts
        // can never change the shared list at the same time, and an intent whose action matches
        // none of them is ignored.
        if (null != mIntent) {
            if (mIMInsertCacheAction.equals(mIntent.getAction())) {
                Bundle mBundle = mIntent.getExtras();
                LKIMMessage mLKIMMessage = mBundle.getParcelable("IM_IMMESSGE");
                //是否为发送方
                boolean isSend = mBundle.getBoolean("IM_ISSEND", false);
                // An incoming message on a list of more than two items is appended only when the
                // last row is laid out and no finger is down. For example, with 10 items and the
                // last row off screen, it is not added and isNewMesage is set, and the scroll-idle
                // reload fetches it later. Messages sent by the user, or any message on a short
                // list, are always appended and scrolled to.
                if (2 < mAdapter.getItemCount() && !isSend) {
                    View view = mLinearLayoutManager.findViewByPosition(mAdapter.getItemCount() - 1);
                    if (null != view && isAllowNotifyAdapter) {
                        mLKIMMessages.add(mLKIMMessage);
                        mAdapter.notifyDataSetChanged();
                        rv_ac_chat.scrollToPosition(mLKIMMessages.size() - 1);
                    } else {
                        isNewMesage = true;
                    }
                } else {
                    mLKIMMessages.add(mLKIMMessage);
                    mAdapter.notifyDataSetChanged();
                    rv_ac_chat.scrollToPosition(mLKIMMessages.size() - 1);
                }
                //读取
                LKIMEdit.getInstance().setRead(mAccount, mLKIMMessage.getMsgId());
            } else if (mIMRefreshAction.equals(mIntent.getAction())) {
                Bundle mBundle = mIntent.getExtras();
                String messageId = mBundle.getString("IM_MESSAGE_ID");
                LKIMMessage mLKIMMessage = mBundle.getParcelable("IM_IMMESSGE");
                // The scan runs from the newest message and replaces the first one with a matching
                // id in place, keeping its position. When nothing matches, the list is unchanged
                // but the adapter is still notified.
                for (int i = mLKIMMessages.size() - 1; 0 <= i; i--) {
                    if (mLKIMMessages.get(i).getMsgId().equals(messageId)) {
                        mLKIMMessages.remove(i);
                        mLKIMMessages.add(i, mLKIMMessage);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else if (mIMRepealAction.equals(mIntent.getAction())) {
                Bundle mBundle = mIntent.getExtras();
                String messageId = mBundle.getString("IM_MESSAGE_ID");
                // The recalled message is removed, and its replacement is appended at the end
                // rather than at the old position. The replacement is appended even when no id
                // matched.
                for (int i = mLKIMMessages.size() - 1; 0 <= i; i--) {
                    if (mLKIMMessages.get(i).getMsgId().equals(messageId)) {
                        mLKIMMessages.remove(i);
                        break;
                    }
                }
                LKIMMessage mLKIMMessage = mBundle.getParcelable("IM_IMMESSGE");
                mLKIMMessages.add(mLKIMMessage);
                mAdapter.notifyDataSetChanged();
            } else if (mIMDeleteAction.equals(mIntent.getAction())) {
                Bundle mBundle = mIntent.getExtras();
                String messageId = mBundle.getString("IM_MESSAGE_ID");
                // The block runs only on a non-empty list and removes the newest message with a
                // matching id. The adapter refresh comes from initMultipleState(false), which also
                // leaves multi-select.
                if (0 <= mLKIMMessages.size() - 1) {
                    for (int i = mLKIMMessages.size() - 1; 0 <= i; i--) {
                        if (mLKIMMessages.get(i).getMsgId().equals(messageId)) {
                            mLKIMMessages.remove(i);
                            break;
                        }
                    }
                    initMultipleState(false);
                }
            }
        }
    }

    /**
     * 消息体操作
     *
     * @param operateTag   标示
     * @param mLKIMMessage IM消息
     */
    @Override
    public void imBodyOperate(int operateTag, LKIMMessage mLKIMMessage) {
        // Tag 0 stores the message as the quote used by operateTxt and the 1010 and 1011 results,
        // and shows it in the hint. Tag 1 enters multi-select. Nothing happens before the adapter
        // exists.
        super.imBodyOperate(operateTag, mLKIMMessage);
        if (null != mAdapter) {
            if (0 == operateTag) {
                this.mLKIMMessage = mLKIMMessage;
                initSendOperateHint(mLKIMMessage);
            } else if (1 == operateTag) {
                initMultipleState(true);
            }
        }
    }

    /**
     * 状态改变
     *
     * @param state 状态标示
     */
    @Override
    public void changeState(int state) {
        // State 1 leaves multi-select; other states only reach the base class.
        super.changeState(state);
        if (1 == state) {
            //取消多选
            initMultipleState(false);
        }
    }

    /**
     * 点击事件处理
     *
     * @param itemSate item状态
     * @param message  消息
     */
    @Override
    public void itemClickOperate(int itemSate, LKIMMessage message) {
        super.itemClickOperate(itemSate, message);
        // Item state 1 makes the multiple-operate view run initMask.
        if (1 == itemSate) {
            imov_multiple.initMask();
        }
    }

    /*************************************公共操作**************************************/
    /**
     * 多选处理
     *
     * @param mark 标示是否隐藏发送框
     */
    private void initMultipleState(boolean mark) {
        // Entering multi-select switches the adapter mode, swaps the send box for the operate view
        // bound to the shared list, and replaces the title icons with a text label in the accent
        // color.
        if (mark) {
            mAdapter.setMultipleState(true);
            mAdapter.notifyDataSetChanged();
            imov_multiple.setVisibility(View.VISIBLE);
            ldsv_send.setVisibility(View.GONE);
            imov_multiple.setIMData(this, mLKIMMessages);
            btbv_ac_title.getIv_ljtb_left_back().setVisibility(View.GONE);
            btbv_ac_title.getIv_ljtb_right_back().setVisibility(View.GONE);
            btbv_ac_title.getTv_ljtb_left_back().setText("取消");
            btbv_ac_title.getTv_ljtb_left_back().setTextColor(getResources().getColor(R.color.color_E95407));
            btbv_ac_title.getTv_ljtb_left_back().setVisibility(View.VISIBLE);

        } else {
            // Leaving reverses each step, unbinds the operate view and passes the shared list to
            // IMChatService after the adapter refresh. Calling it when not in multi-select just
            // shows the normal views again.
            mAdapter.setMultipleState(false);
            ldsv_send.setVisibility(View.VISIBLE);
            imov_multiple.setVisibility(View.GONE);
            imov_multiple.setIMData(null, null);
            mAdapter.notifyDataSetChanged();
            IMChatService.getInstance().initIMMessageMultipleState(mLKIMMessages);
            btbv_ac_title.getTv_ljtb_left_back().setVisibility(View.GONE);
            btbv_ac_title.getIv_ljtb_left_back().setVisibility(View.VISIBLE);
            btbv_ac_title.getIv_ljtb_right_back().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提示显示
     *
     * @param message 引用模式消息内容
     */
    private void initSendOperateHint(LKIMMessage message) {
        // null hides the hint. Types 1 and 10 quote the text with emoji parsed, 3, 6 and 9 show
        // fixed labels, and other types leave the hint as it was. A sender with no local account
        // row is shown by its account.
        try {
            if (null != message) {
                String messageType = message.getAttribute("messageType", "");
                String account = message.getFromAccount();
                AccountTable accountTable = AccountDao.getInstance().queryById(account);
                // Without a local account row the sender's account stands in as the nick, so the
                // quote label is never built from a missing table.
                if (null == accountTable) { accountTable = new AccountTable(); accountTable.nick = account; }
                if (TextUtils.equals("1", messageType) || TextUtils.equals("10", messageType)) {
                    // A type 1 or 10 message whose body is not a text body throws here. The catch
                    // below absorbs it and leaves the hint as it was.
                    LKIMTxtBody lkimTxtBody = (LKIMTxtBody) message.getLkIMBody();
                    SpannableString mSpannableString = ParseEmojiOperate.getInstance().parseEmoji(lkimTxtBody.getMessage(), 20);
                    ldsv_send.setSendHintView(String.format(Locale.CHINESE, "回复:%s", accountTable.nick), mSpannableString);
                } else if (TextUtils.equals("3", messageType)) {
                    ldsv_send.setSendHintView(String.format(Locale.CHINESE, "回复:%s", accountTable.nick), "[图片]");
                } else if (TextUtils.equals("6", messageType)) {
                    ldsv_send.setSendHintView(String.format(Locale.CHINESE, "回复:%s", accountTable.nick), "[自定义表情]");
                } else if (TextUtils.equals("9", messageType)) {
                    ldsv_send.setSendHintView(String.format(Locale.CHINESE, "回复:%s", accountTable.nick), "[文件]");
                }
            } else {
                ldsv_send.setSendHintView(false);
            }
        } catch (Exception e) {
            // Any failure while building the hint is printed and ignored, so a bad message cannot
            // crash the screen.
            e.printStackTrace();
        }
    }

    @Override
    public void refreshAdapter() {
        // When the base class asks for a refresh, the adapter is redrawn only once it exists.
        super.refreshAdapter();
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /*************************************广播接收器**************************************/
    public class ChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every intent for the four registered actions is passed on to the synchronized
            // handler.
            initReceiverOperate(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, the activity is removed from LKActivityManager's tracking.
        super.onDestroy();
        LKActivityManager.getInstance().removeActivity(this);
    }
}

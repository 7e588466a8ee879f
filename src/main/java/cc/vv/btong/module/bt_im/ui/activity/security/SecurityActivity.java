/*
 * Shows a one-to-one secure chat whose window blocks screenshots. The peer account is resolved
 * with and without its "0001" prefix. Stored history is loaded except read messages acknowledged
 * more than 59 seconds ago. The list is then kept in step with four per-account broadcast actions
 * handled by initReceiverOperate. The send view is wired only after IMChatService delivers icon
 * data. Text, voice and custom emoticons go straight to IMSecuritySend, while images return
 * through onActivityResult under request codes 1001 and 1002. mLKIMMessages backs the adapter, and
 * its slot 0 is an empty text message added before any load.
 */
package cc.vv.btong.module.bt_im.ui.activity.security;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.bean.CustomPhizObj;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.ChatBaseActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.CustomPhizEditActivity;
import cc.vv.btong.module.bt_im.ui.adapter.security.SecurityAdapter;
import cc.vv.btong.module.bt_im.ui.view.IMDefSendView;
import cc.vv.btong.module.bt_im.ui.view.bean.ExtIconObj;
import cc.vv.btong.module.bt_im.ui.view.bean.TopIconObj;
import cc.vv.btong.module.bt_main.ui.BTongActivity;
import cc.vv.btongbaselibrary.component.service.center.im.operate.securitysend.IMSecuritySend;
import cc.vv.btongbaselibrary.component.service.center.im.operate.voice.IMVoicePlayer;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.baseui.base.components.videoshooting.activty.ShootActivity;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.imagepicker.ImageGalleryUtil;
import cc.vv.btongbaselibrary.util.BTRequestAndResultCodeUtil;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.inter.LKIMMessageInter;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;
import cc.vv.lkimcomponent.lkim.operate.LKIMGet;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Function:安全会话界面
 */
@LayoutInject(R.layout.activity_security)
public class SecurityActivity extends ChatBaseActivity {


    @ViewInject(R.id.btbv_pca_title)
    private BaseTopBarView btbv_pca_title;
    @ViewInject(R.id.rv_pca_chat)
    private RecyclerView rv_pca_chat;
    @ViewInject(R.id.idsv_pca_send)
    private IMDefSendView idsv_pca_send;
    @ViewInject(R.id.ll_pca_rootView)
    private LinearLayout ll_pca_rootView;

    /**
     * Never null once initView has run: when the lookup finds nothing, a new table holding only
     * the raw intent account takes its place.
     */
    private AccountTable mAccountTable;
    private LinearLayoutManager mLinearLayoutManager;
    private SecurityAdapter mAdapter;
    /**
     * Shared with SecurityAdapter; every change here is followed by notifyDataSetChanged so the
     * list and the adapter stay consistent.
     */
    private List<LKIMMessage> mLKIMMessages = new ArrayList<>();

    //带"0001"前缀的会话账号
    private String mAccount;
    /**
     * Each action is a fixed tag followed by mAccount, so for account 0001abc the refresh action
     * is IM_REFRESH_MESSAGE0001abc; they are null until initView builds them.
     */
    private String mIMInsertCacheAction;
    private String mIMRefreshAction;
    private String mIMRepealAction;
    private String mIMDeleteAction;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

        // Marks the window secure so the system keeps the conversation out of screenshots and
        // screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.initView(savedInstanceState);

        // The extra must be present, since startsWith on null throws. Example: "0001abc" keeps
        // mAccount as "0001abc" and looks up "abc"; "abc" also looks up "abc" and builds mAccount
        // "0001abc".
        String providerAccount = getIntent().getStringExtra("KEY_IM_ACCOUNT");
        if (providerAccount.startsWith("0001")) {
            mAccount = providerAccount;
            mAccountTable = AccountDao.getInstance().queryById(providerAccount.substring(4));
        } else {
            mAccountTable =  AccountDao.getInstance().queryById(providerAccount);
            mAccount = "0001"+providerAccount;
        }
        if (mAccountTable == null) {
            mAccountTable = new AccountTable();
            mAccountTable.account = providerAccount;
        }

        btbv_pca_title.getIv_ljtb_left_back().setImageResource(R.mipmap.icon_back);
        btbv_pca_title.setWhetherShowDividerView(false);

        mLinearLayoutManager = new LinearLayoutManager(this);
        rv_pca_chat.setLayoutManager(mLinearLayoutManager);

        // This empty text message sits at index 0 ahead of all loaded messages; the repeal and
        // delete loops stop above index 0, so it is never removed.
        mLKIMMessages.add(LKIMMessage.createTxtSendMessage("", mAccount));
        mAdapter = new SecurityAdapter(this, mLKIMMessages, mAccount, mAccountTable);
        rv_pca_chat.setAdapter(mAdapter);

        // With a "%s%s" pattern the locale has no effect; the format only joins the tag and the
        // account.
        mIMInsertCacheAction = String.format(Locale.CHINESE, "%s%s", "IM_INSERT_MESSAGE_CACHE", mAccount);
        mIMRefreshAction = String.format(Locale.CHINESE, "%s%s", "IM_REFRESH_MESSAGE", mAccount);
        mIMRepealAction = String.format(Locale.CHINESE, "%s%s", "IM_INSERT_MESSAGE_REPEAL", mAccount);
        mIMDeleteAction = String.format(Locale.CHINESE, "%s%s", "IM_DELETE_MESSAGE", mAccount);
        // One ChatReceiver takes all four actions, so initReceiverOperate must tell them apart by
        // comparing the intent action.
        lkRegisterReceiver(true, new ChatReceiver(), mIMInsertCacheAction, mIMRefreshAction, mIMRepealAction, mIMDeleteAction);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        //消息本地加载
        loadMessage();
    }

    /**
     * 加载消息
     */
    private void loadMessage() {
        // Asks for up to Integer.MAX_VALUE messages for mAccount with no starting message given,
        // so the stored history is requested in one call.
        LKIMGet.getInstance().getMoreMessage(mAccount, null, Integer.MAX_VALUE, new LKIMMessageInter() {
            @Override
            public void success(List<LKIMMessage> result) {

                // On an empty or null result only the slot-0 message remains and no refresh or
                // scroll happens.
                if (result == null || result.isEmpty()) {
                    return;
                }

                for (LKIMMessage messgae : result) {

                    //判是不是阅读状态
                    String readstatus = messgae.getAttribute("readStatus", "0");
                    //多久阅读
                    long ackTime = Long.valueOf(messgae.getAttribute("ackTime", "0"));
                    // Seconds since acknowledgement. Example: readStatus "1" with ackTime 90 000
                    // ms ago gives deta 90 > 59, so the message is skipped; at 30 s it is still
                    // added. Unread messages pass whatever deta is, and a non-numeric ackTime
                    // makes Long.valueOf throw.
                    long deta = (System.currentTimeMillis() - ackTime) / 1000;
                    if (TextUtils.equals("1", readstatus) && deta > 59) {
                        //消息销毁,不显示
                    } else {
                        mLKIMMessages.add(messgae);
                    }
                }

                mAdapter.notifyDataSetChanged();
                // Jumps to the newest message once the whole batch is in place.
                rv_pca_chat.scrollToPosition(mAdapter.getItemCount() - 1);
            }

            @Override
            public void faile() {

            }
        });
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        btbv_pca_title.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {

                // While recording, a back tap does nothing; with the extension panel open it only
                // closes the panel; otherwise in-progress message status is reset before
                // finishing.
                if (!idsv_pca_send.isRecording()) {
                    if (idsv_pca_send.extIsVisible()) {
                        idsv_pca_send.cleseExtView();
                    } else {
                        IMChatService.getInstance().initInprogressMessageStatus();
                        finish();
                    }
                }
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {

            }
        });

        // The send view is initialised inside this callback, so its listeners exist only after the
        // icon lists arrive.
        IMChatService.getInstance().initIconDataSecurity(new IMChatService.IconDataInter() {
            @Override
            public void iconData(List<TopIconObj> topList, List<ExtIconObj> extList) {

                idsv_pca_send.initView(SecurityActivity.this, ll_pca_rootView, rv_pca_chat, new IMDefSendView.ViewInter() {
                    @Override
                    public void viewChanged() {

                        // findViewByPosition returns null when the last item is not laid out, so
                        // the list scrolls to the bottom only when that item is off screen and
                        // there is more than the slot-0 message.
                        View itemChild = mLinearLayoutManager.findViewByPosition(mAdapter.getItemCount() - 1);
                        if (mAdapter.getItemCount() > 1 && itemChild == null) {
                            rv_pca_chat.scrollToPosition(mAdapter.getItemCount() - 1);
                        }
                    }
                });
                idsv_pca_send.initData(topList, extList, new IMDefSendView.OperateInter() {
                    @Override
                    public void operateTxt(CharSequence txt) {

                        IMSecuritySend.getInstance().sendTxt(mAccount, txt.toString());
                    }

                    @Override
                    public void operateVoice(String path, int time) {

                        IMSecuritySend.getInstance().sendVoice(mAccount, path, time);
                    }

                    @Override
                    public void operateType(int typeCode) {

                        sendExtMsg(typeCode);
                    }

                    @Override
                    public void startActivity(int requestCode, Bundle bundle) {

                        // Ignores the given requestCode and bundle and always uses 1014, which
                        // initResultOperate matches in its null-data branch.
                        SecurityActivity.this.startActivityForResult(new Intent(SecurityActivity.this, CustomPhizEditActivity.class), 1014);
                    }

                    @Override
                    public void operateCustomPhiz(CustomPhizObj custom) {

                        IMSecuritySend.getInstance().sendCustomPhiz(mAccount, custom.emoticonUrl, custom.emoticonWide, custom.emoticonHigh);
                    }

                    @Override
                    public void txtAppend(CharSequence str) {
                    }

                    @Override
                    public void txtDelete(EditText et_digc_txt, CharSequence str) {

                    }
                });
            }
        });

        // Returning true swallows the gesture: during recording every touch on the list is
        // dropped, and with the panel open the first touch closes it instead of reaching the
        // items.
        rv_pca_chat.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (idsv_pca_send.extIsVisible() && !idsv_pca_send.isRecording()) {
                    idsv_pca_send.cleseExtView();
                    return true;
                } else if (idsv_pca_send.isRecording()) {
                    return true;
                }
                return false;
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }
        });
    }

    /**
     * Type 0 only stops voice playback; 1 opens the gallery under request 1001 and 2 opens the
     * shooter under 1002, each only if the permission check passes at call time. Any other code
     * does nothing.
     */
    private void sendExtMsg(int type) {
        switch (type) {
            case 0://语音
                IMVoicePlayer.getInstance().stop();
                break;
            case 1://本地相册
                if (LKPermissionUtil.getInstance().requestSD(this)) {
                    //调用三方图库 （不预览、最多9张图片）
                    ImageGalleryUtil.openGallery(SecurityActivity.this, 1001, false, 9);
                }
                break;
            case 2:

                if (LKPermissionUtil.getInstance().requestCamera(this)) {
                    //拍照
                    Intent intent = new Intent(this, ShootActivity.class);
                    intent.putExtra("shoot", 1);
                    RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent, 1002);
                }
                break;
        }
    }

    /**
     * Does not call super or finish; unless the panel is open, it starts BTongActivity with
     * pushType 0 instead.
     */
    @Override
    public void onBackPressed() {

        if (idsv_pca_send.extIsVisible()) {
            idsv_pca_send.cleseExtView();
        } else {

            Intent intent = new Intent(this, BTongActivity.class);
            intent.putExtra("pushType", 0);
            startActivity(intent);
        }
    }

    private void initReceiverOperate(Intent intent) {

        if (intent != null) {

            // A new message is appended at the end, shown, scrolled to and then marked read for
            // mAccount by its id. The intent must carry extras, or getParcelable is called on
            // null.
            if (mIMInsertCacheAction.equals(intent.getAction())) {

                Bundle bundle = intent.getExtras();
                LKIMMessage mIMMessage = bundle.getParcelable("IM_IMMESSGE");
                mLKIMMessages.add(mIMMessage);

                mAdapter.notifyDataSetChanged();
                rv_pca_chat.scrollToPosition(mAdapter.getItemCount() - 1);
                LKIMEdit.getInstance().setRead(mAccount, mIMMessage.getMsgId());

            } else if (mIMRefreshAction.equals(intent.getAction())) {

                Bundle bundle = intent.getExtras();
                String mIMMessageId = bundle.getString("IM_MESSAGE_ID");
                LKIMMessage mIMMessage = bundle.getParcelable("IM_IMMESSGE");
                // Scans from the newest message back and swaps the match in at the same index,
                // keeping its position; if no id matches the list is unchanged but still redrawn.
                for (int i = mLKIMMessages.size() - 1; i >= 0; i--) {
                    if (mLKIMMessages.get(i).getMsgId().equals(mIMMessageId)) {
                        mLKIMMessages.remove(i);
                        mLKIMMessages.add(i, mIMMessage);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else if (mIMRepealAction.equals(intent.getAction())) {

                Bundle bundle = intent.getExtras();
                String mIMMessageId = bundle.getString("IM_MESSAGE_ID");

                // The loop stops at i > 0, so slot 0 is never checked. The revoked original is
                // removed and the revoke message is appended at the end, even when no match was
                // found. Example: [slot0, A, B] with A revoked becomes [slot0, B, A'].
                for (int i = mLKIMMessages.size() - 1; i > 0; i--) {
                    if (mLKIMMessages.get(i).getMsgId().equals(mIMMessageId)) {
                        mLKIMMessages.remove(i);
                        break;
                    }
                }

                LKIMMessage mRepealImMessage = bundle.getParcelable("IM_IMMESSGE");
                mLKIMMessages.add(mRepealImMessage);
                mAdapter.notifyDataSetChanged();
            } else if (mIMDeleteAction.equals(intent.getAction())) {

                String mDelectImMessgeId = intent.getExtras().getString("IM_MESSAGE_ID");

                // Same newest-first search as repeal, stopping above slot 0; only the first match
                // from the end is removed.
                for (int i = mLKIMMessages.size() - 1; i > 0; i--) {
                    if (mLKIMMessages.get(i).getMsgId().equals(mDelectImMessgeId)) {
                        mLKIMMessages.remove(i);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 再返回的地方,统一调度
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void initResultOperate(int requestCode, int resultCode, Intent data) {

        // Both image results need data; the emoticon result is handled only when data is null.
        if (data != null) {

            if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1001, resultCode, BTResultCode.ImageSelectorActivity_RESULT_CODE)) {

                ArrayList<String> mImagePaths = data.getStringArrayListExtra("select_result");

                if (mImagePaths != null) {
                    // Each selected path becomes its own image message, so picking up to nine
                    // images sends up to nine messages.
                    for (String imagePath : mImagePaths) {

                        IMSecuritySend.getInstance().sendImage(mAccount, imagePath);
                    }
                }
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1002, resultCode, BTResultCode.ShootActivity_RESULT_CODE)) {

                String mImagePath = data.getStringExtra("IMAGEPATH");
                // An empty or missing path from the shooter sends nothing.
                if (!TextUtils.isEmpty(mImagePath)) {
                    IMSecuritySend.getInstance().sendImage(mAccount, mImagePath);
                }
            }
        } else {
            if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1014, resultCode, Activity.RESULT_OK)) {

                // The emoticon strip is refreshed 500 ms later through the handler rather than at
                // once.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        //表情添加
                        idsv_pca_send.customPhizChange();
                    }
                }, 500);
            }

        }
    }

    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);

        // A message with what == 1 only redraws the list; it is skipped if the adapter has not
        // been created yet.
        if (msg.what == 1 && mAdapter != null) {
            //刷新列表
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        initResultOperate(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the adapter's handlers and stops voice playback so neither outlives the screen.
        if (mAdapter != null) {
            mAdapter.clearHandlers();
        }
        IMVoicePlayer.getInstance().stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key resets in-progress status and finishes here; false is returned for every
        // key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IMChatService.getInstance().initInprogressMessageStatus();
            finish();
        }
        return false;
    }

    /**
     * An inner class, so it holds the activity and forwards each broadcast to initReceiverOperate.
     */
    public class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            initReceiverOperate(intent);
        }
    }

}

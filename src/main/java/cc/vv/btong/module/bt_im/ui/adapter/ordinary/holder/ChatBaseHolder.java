/*
 * Base RecyclerView holder for chat rows. It binds the parts every message row shares: the time
 * header, the send or receive half, avatars, read and dang labels, the multi-select tick, and the
 * long-press menu with the actions it runs. The adapter calls initMineInfo and initCacheData
 * first, then initBaseView, and subclasses fill their own content through initData. initBaseView
 * stores the current message and host activity in mIMMessage and mActivity, and every listener
 * reads those fields when it fires. messageAck is separate and sends read receipts for received
 * messages.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.bean.CreateDangParams;
import cc.vv.btong.module.bt_dang.ui.activity.IMConvertDangActivity;
import cc.vv.btong.module.bt_dang.ui.activity.MessageSureDetailActivity;
import cc.vv.btong.module.bt_im.bean.CustomPhizObj;
import cc.vv.btong.module.bt_im.bean.request.CustomPhizAddRequestObj;
import cc.vv.btong.module.bt_im.bean.response.CustomPhizAddResponseObj;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.ChatBaseActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.IMMessageSureDetailActivity;
import cc.vv.btong.module.bt_im.ui.helper.TransferVoice2TextHelper;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btongbaselibrary.component.service.center.im.IMReceiveService;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMInsert;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.component.service.center.im.operate.voice.IMVoicePlayer;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.DialogListView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.util.ClipboardUtil;
import cc.vv.btongbaselibrary.util.CollectUtil;
import cc.vv.btongbaselibrary.util.LKTimeUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.vFinal.BTSPKey;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lkbasecomponent.util.LKJsonUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMImageBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMVideoBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMVoiceBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holder 基类
 */
public class ChatBaseHolder extends RecyclerView.ViewHolder {
    /**
     * Header showing the message time; initBaseView shows it only when the gap to the previous
     * message is large enough.
     */
    protected TextView tv_im_time;

    /**
     * Only one of the two roots is visible per row; initBaseView picks it from the message
     * direction when viewType is not 0.
     */
    protected View v_receive_root;// 该item类型的接收根View
    protected View v_send_root;// 该item类型的发送根View

    /**
     * Shown only for group chats, with mNick as its text.
     */
    private TextView tv_receive_nick;// 接收者到用户名
    protected IMAvatar lav_receive_avatar;// 接收方头像

    protected IMAvatar lav_send_avatar;// 发送方头像
    /**
     * These content areas are the long-press and multi-select click targets, and their backgrounds
     * are chosen from the isDang and messageType attributes.
     */
    protected View rl_receive_content;// 接收内容区域
    protected View rl_send_content;// 发送内容区域

    /**
     * initSendDang shows at most one label from the def pair or the dang pair; FAIL and INPROGRESS
     * hide all four.
     */
    protected TextView tv_send_msgStatus_def_yes;// 消息状态：已读
    protected TextView tv_send_msgStatus_def_no;// 消息状态：未读
    protected TextView tv_send_msgStatus_dang_yes;// 消息状态：档案
    protected TextView tv_send_msgStatus_dang_no;// 消息状态：档案

    /**
     * The progress bar and the fail icon are switched by getLKIMStatus in initMessageStatus; the
     * fail icon is visible only for FAIL.
     */
    protected ProgressBar pb_im_sending;// 信息发送中的发送进度
    protected ImageView iv_im_fail;// 信息发送失败的图标


    /**
     * Message bound by the latest initBaseView call. Listeners read this field when they fire, not
     * when they are attached, so a recycled holder's listeners act on whatever message it was last
     * bound to.
     */
    protected LKIMMessage mIMMessage;

    /**
     * Per-message HH:mm labels, shown only when the conversation's CHAT_TIME_STATE preference is
     * 1.
     */
    private TextView tv_msgTime_send;
    private TextView tv_msgTime_receive;

    /**
     * Set by initMineInfo and used on the receive side: avatar, group nick, the @ mention text,
     * and the fallback nick when collecting.
     */
    private String mAvatar;// 接收方头像
    private String mNick;// 接收方昵称

    protected String mMineAvatar;// 我的头像
    protected String mMineNick;// 我的昵称
    protected String mMineAccount;// 我的账号

    /**
     * Other party's account; used as the @ mention target and as the collect account for received
     * messages.
     */
    protected String mAccount;// 账号

    /**
     * Set through initCacheData. When true, the avatar, status, fail-icon and long-press handlers
     * do nothing, and clicks on the content toggle selection instead.
     */
    protected boolean mMultipleState = false;// 是否是多选状态
    /**
     * Can be null for layouts without this view; initStateClickEvent checks for that before using
     * it.
     */
    private ImageView iv_selectState;// 多选状态下的选中状态

    /**
     * List passed to verifyUpperLimitNumber so that the selection cap of 20 is checked against all
     * loaded messages.
     */
    protected List<LKIMMessage> mLKIMMessages;
    /**
     * Host activity, replaced on every initBaseView call. Actions are routed back through it via
     * itemClickOperate, imBodyOperate, operateIMMessage, refreshAdapter and addAtMember.
     */
    protected ChatBaseActivity mActivity;

    /**
     * Each subclass layout may lack some of these ids. findViewById returns null for a missing id,
     * so the fields that depend on those ids are null-checked or left unused.
     */
    protected ChatBaseHolder(final View itemView) {
        super(itemView);
        // A failed cast is caught and printed, but it skips the lookups after it, and those fields
        // stay null.
        try {
            tv_im_time = (TextView) itemView.findViewById(R.id.tv_im_time);
            v_receive_root = itemView.findViewById(R.id.v_receive_root);
            v_send_root = itemView.findViewById(R.id.v_send_root);
            tv_receive_nick = (TextView) itemView.findViewById(R.id.tv_receive_nick);
            lav_receive_avatar = (IMAvatar) itemView.findViewById(R.id.lav_receive_avatar);
            lav_send_avatar = (IMAvatar) itemView.findViewById(R.id.lav_send_avatar);
            rl_receive_content = itemView.findViewById(R.id.rl_receive_content);
            rl_send_content = itemView.findViewById(R.id.rl_send_content);
            tv_send_msgStatus_def_no = (TextView) itemView.findViewById(R.id.tv_send_msgStatus_def_no);
            tv_send_msgStatus_def_yes = (TextView) itemView.findViewById(R.id.tv_send_msgStatus_def_yes);
            tv_send_msgStatus_dang_no = (TextView) itemView.findViewById(R.id.tv_send_msgStatus_dang_no);
            tv_send_msgStatus_dang_yes = (TextView) itemView.findViewById(R.id.tv_send_msgStatus_dang_yes);
            pb_im_sending = (ProgressBar) itemView.findViewById(R.id.pb_im_sending);
            iv_im_fail = (ImageView) itemView.findViewById(R.id.iv_im_fail);

            tv_msgTime_send = (TextView) itemView.findViewById(R.id.tv_msgTime_send);
            tv_msgTime_receive = (TextView) itemView.findViewById(R.id.tv_msgTime_receive);

            iv_selectState = (ImageView) itemView.findViewById(R.id.iv_selectState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Must run before initBaseView, because the selection and long-press listeners read
     * mMultipleState while they are being attached. The list is stored by reference, so later
     * selectState changes on its messages are seen by the cap check.
     */
    public void initCacheData(List<LKIMMessage> lkIMMessages, boolean multipleState) {
        this.mLKIMMessages = lkIMMessages;
        this.mMultipleState = multipleState;
    }


    /**
     * Binds the shared part of a row. The whole body runs under one catch, so an exception part
     * way through, such as a non-numeric timestamp, leaves the rest of the row unbound for this
     * call.
     */
    public void initBaseView(ChatBaseActivity chatBaseActivity, LKIMMessage previousIMMessage, final LKIMMessage LKIMMessage, int viewType) {
        try {
            this.mActivity = chatBaseActivity;
            this.mIMMessage = LKIMMessage;

            // The first message in the list has no previous message, so it never gets a header.
            if (previousIMMessage == null || this.mIMMessage == null) {
                tv_im_time.setVisibility(View.GONE);
            } else {
                // Reads "timeStamp" and falls back to "timestamp" when the first is missing or
                // "0". Long.valueOf throws on non-numeric text, and the outer catch then also
                // skips the direction setup below.
                long preTime = Long.valueOf(previousIMMessage.getAttribute("timeStamp", String.valueOf(0)));
                if (preTime == 0) {
                    preTime = Long.valueOf(previousIMMessage.getAttribute("timestamp", String.valueOf(0)));
                }

                long nextTime = Long.valueOf(this.mIMMessage.getAttribute("timeStamp", String.valueOf(0)));
                if (nextTime == 0) {
                    nextTime = Long.valueOf(this.mIMMessage.getAttribute("timestamp", String.valueOf(0)));
                }

                // The header needs both times to be non-zero and LKTimeUtil.getTimeInterval(next,
                // previous) to be at least 5. With an interval of 4 it is hidden; otherwise it
                // shows formatTimeA of the newer message's time.
                if (0 != preTime && 0 != nextTime) {
                    long interval = LKTimeUtil.getInstance().getTimeInterval(nextTime, preTime);
                    if (interval >= 5) {
                        String content = LKTimeUtil.getInstance().formatTimeA(nextTime);
                        tv_im_time.setText(content);
                        tv_im_time.setVisibility(View.VISIBLE);
                    } else {
                        tv_im_time.setVisibility(View.GONE);
                    }
                } else {
                    tv_im_time.setVisibility(View.GONE);
                }
            }

            // Type 0 only gets the time header handled. Neither root has its visibility, avatar or
            // listeners set here.
            if (viewType != 0) {
                // Received row: shows the receive half, attaches the long-press and selection
                // handlers to its content, and hides the send half.
                if (LKIMDirect.RECEIVE == this.mIMMessage.getLKIMDirect()) {
                    v_receive_root.setVisibility(View.VISIBLE);
                    initLongClick(rl_receive_content);
                    initStateClickEvent(rl_receive_content);
                    initMsgTimeView(tv_msgTime_receive);

                    v_send_root.setVisibility(View.GONE);
                    // 显示会话成员的昵称
                    if (LKIMChatType.GroupChat == this.mIMMessage.getLKIMChatType()) {
                        tv_receive_nick.setVisibility(View.VISIBLE);
                        tv_receive_nick.setText(mNick);
                    } else {
                        tv_receive_nick.setVisibility(View.GONE);
                    }

                    // 显示相应的头像
                    String AVATAR_KEY = "";
                    try {
                        String userId = UserManager.getUserId();
                        String pendantKey = userId + "PENDANTURL";
                        String failureKey = userId + "FAILURETIME";
                        String pendantUrl = LKSPUtil.getInstance().getString(pendantKey, "");
                        String failureTime = LKSPUtil.getInstance().getString(failureKey, "");
                        if (!TextUtils.isEmpty(pendantUrl) && !TextUtils.isEmpty(failureTime)) {
                            // A non-numeric expiry throws here. The inner catch keeps AVATAR_KEY
                            // empty, so the avatar is still drawn and the rest of the binding
                            // continues.
                            long failureTimeLong = Long.valueOf(failureTime);
                            if (System.currentTimeMillis() < failureTimeLong) {
                                AVATAR_KEY = pendantUrl;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    lav_receive_avatar.initAvatarOfExt(mNick, mAvatar, AVATAR_KEY);
                    initMsgTimeView(tv_msgTime_receive);

                    initAvatarClick(lav_receive_avatar);
                    // Chooses the received content background last, after the avatar listeners are
                    // set.
                    initReceiveDang();
                } else if (LKIMDirect.SEND == this.mIMMessage.getLKIMDirect()) {
                    v_send_root.setVisibility(View.VISIBLE);
                    v_receive_root.setVisibility(View.GONE);
                    // 显示相应的头像
                    String AVATAR_KEY = "";
                    try {
                        // The decoration is used only while the current time is before
                        // getDecorationExpire; after that the avatar is drawn without one.
                        long decorationExpire = UserManager.getDecorationExpire();
                        if (System.currentTimeMillis() < decorationExpire) {
                            AVATAR_KEY = UserManager.getDecorationImg();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    lav_send_avatar.initAvatarOfExt(mMineNick, mMineAvatar, AVATAR_KEY);
                    initMsgTimeView(tv_msgTime_send);

                    // Status runs first, so labels and background are set before the listeners
                    // that act on them are attached.
                    initMessageStatus();
                    initLongClick(rl_send_content);
                    initFailClick();
                    initStateClickEvent(rl_send_content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化多选状态下的状态
     */
    private void initStateClickEvent(View view) {
        // Layouts without the tick view skip multi-select handling entirely.
        if (iv_selectState != null) {
            if (mMultipleState) {// 消息为多选状态
                iv_selectState.setVisibility(View.VISIBLE);
                // Only the attribute value "1" counts as selected; a missing attribute reads as
                // "0".
                String selectState = mIMMessage.getAttribute("selectState", "0");
                iv_selectState.setSelected(TextUtils.equals("1", selectState));


                // Toggles selection when the content is tapped. Once verifyUpperLimitNumber
                // reports that the cap of 20 is reached, only deselecting is allowed: a message at
                // "0" gets a toast and stays unchanged, and one at "1" becomes "0".
                // itemClickOperate(1, ...) is called in every case, including the toast case.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String selectState = mIMMessage.getAttribute("selectState", "0");
                        if (IMChatService.getInstance().verifyUpperLimitNumber(20, mLKIMMessages)) {// 超过了20条记录
                            if (TextUtils.equals("1", selectState)) {
                                mIMMessage.setAttribute("selectState", "0");
                                iv_selectState.setSelected(false);
                            } else {
                                LKToastUtil.showToastShort("选择上限20条消息");
                            }
                        } else {
                            if (TextUtils.equals("0", selectState)) {
                                mIMMessage.setAttribute("selectState", "1");
                                iv_selectState.setSelected(true);
                            } else {
                                mIMMessage.setAttribute("selectState", "0");
                                iv_selectState.setSelected(false);
                            }
                        }

                        mActivity.itemClickOperate(1, mIMMessage);
                    }
                });

                // The icon applies the same 20-message check as the content click.
                iv_selectState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a select attempt is blocked at the cap; deselecting a "1" message
                        // always goes through.
                        String selectState = mIMMessage.getAttribute("selectState", "0");
                        if (TextUtils.equals("0", selectState) && IMChatService.getInstance().verifyUpperLimitNumber(20, mLKIMMessages)) {
                            LKToastUtil.showToastShort("选择上限20条消息");
                        } else if (TextUtils.equals("0", selectState)) {
                            mIMMessage.setAttribute("selectState", "1");
                            iv_selectState.setSelected(true);
                        } else {
                            mIMMessage.setAttribute("selectState", "0");
                            iv_selectState.setSelected(false);
                        }

                        mActivity.itemClickOperate(1, mIMMessage);
                    }
                });
            } else {// 消息为非多选状态
                iv_selectState.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置具体的发送时间
     */
    private void initMsgTimeView(TextView tv_msgTime) {
        // Preference key is "CHAT_TIME_STATE" plus the message's toAccount. The default of 0 hides
        // the label.
        int timeState = LKSPUtil.getInstance().getInt("CHAT_TIME_STATE" + mIMMessage.getToAccount(), 0);
        if (1 == timeState) {
            tv_msgTime.setVisibility(View.VISIBLE);
            // When the attribute is missing, the default is the current time, so the label shows
            // "now". The "timestamp" fallback is used only when "timeStamp" is stored as "0".
            long tempTime = Long.valueOf(mIMMessage.getAttribute("timeStamp", String.valueOf(System.currentTimeMillis())));
            if (tempTime == 0) {
                tempTime = Long.valueOf(mIMMessage.getAttribute("timestamp", String.valueOf(System.currentTimeMillis())));
            }

            String time = LKTimeUtil.getInstance().formatTime("HH:mm", tempTime);
            tv_msgTime.setText(time);
        } else {
            tv_msgTime.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化头像的点击事件
     */
    private void initAvatarClick(IMAvatar receiveAvatar) {
        // Tapping the avatar opens the contact screen through the router by class name, passing
        // the message's memberId attribute (empty when it is absent).
        if (receiveAvatar != null) {
            receiveAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mMultipleState) {// 消息为多选状态
                        return;
                    }

                    String otherAc = mIMMessage.getAttribute("memberId", "");
                    Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(mActivity, "cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity");
                    Bundle bundle = new Bundle();
                    bundle.putString("memberId", otherAc);
                    intent.putExtras(bundle);
                    RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, intent);
                }
            });

            // In group chats only, a long press on the avatar asks the activity to add an @
            // mention of mAccount with the text "@" + mNick + a space; for example, nick "Li"
            // gives "@Li ". The press is consumed either way.
            if (LKIMChatType.GroupChat == mIMMessage.getLKIMChatType()) {
                receiveAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (mMultipleState) {// 消息为多选状态
                            return true;
                        }

                        mActivity.addAtMember(mAccount, String.format(Locale.CHINESE, "@%s ", mNick));
                        return true;
                    }
                });
            }
        }
    }

    /**
     * 初始化接受的档案
     */
    private void initReceiveDang() {
        // Checked in priority order: isDang "1" wins over messageType "7", so a dang location
        // message gets the dang background. messageType defaults to "1" and isDang to "0".
        String messageType = mIMMessage.getAttribute("messageType", "1");
        String isDang = mIMMessage.getAttribute("isDang", "0");

        if ("1".equals(isDang)) {// 是档案消息
            rl_receive_content.setBackgroundResource(R.drawable.layerlist_imreceive_dang1);
        } else if ("7".equals(messageType)) {// 地理位置
            rl_receive_content.setBackgroundResource(R.color.color_FFFFFF);
        } else {
            rl_receive_content.setBackgroundResource(R.drawable.selector_im_radius_ffffff_receive);
        }
    }

    /**
     * 设置档案信息;
     */
    private void initSendDang() {
        // Called only for SUCCESS messages. It sets both the read or confirm label and the sent
        // content background.
        String messageType = mIMMessage.getAttribute("messageType", "1");
        String isDang = mIMMessage.getAttribute("isDang", "0");
        if ("1".equals(isDang)) {// 设置为档案
            tv_send_msgStatus_def_no.setVisibility(View.GONE);
            tv_send_msgStatus_def_yes.setVisibility(View.GONE);

            // Integer.valueOf throws on non-numeric counts; the catch in initMessageStatus then
            // leaves the labels as they were partly set.
            String dangReadCount = mIMMessage.getAttribute("dangReadCount", "0");
            int i_dangReadCount = Integer.valueOf(dangReadCount);
            // In single chat, a dangReadCount of 0 means unconfirmed, and any other value means
            // confirmed.
            if (LKIMChatType.SingleChat == mIMMessage.getLKIMChatType()) {
                if (i_dangReadCount == 0) {
                    tv_send_msgStatus_dang_no.setVisibility(View.VISIBLE);
                    tv_send_msgStatus_dang_yes.setVisibility(View.GONE);
                    tv_send_msgStatus_dang_no.setText(LKStringUtil.getString(R.string.string_im_unConfirm));
                } else {
                    tv_send_msgStatus_dang_yes.setVisibility(View.VISIBLE);
                    tv_send_msgStatus_dang_no.setVisibility(View.GONE);
                    tv_send_msgStatus_dang_yes.setText(LKStringUtil.getString(R.string.string_im_confirmed));
                }
            } else {// 群聊
                String dangUnReadCount = mIMMessage.getAttribute("dangUnReadCount", "0");

                // 计算出未确认的信息
                int notDangCount = 0;
                {
                    int i_dangUnReadCount = Integer.valueOf(dangUnReadCount);
                    notDangCount = i_dangUnReadCount - i_dangReadCount;
                }
                if (notDangCount > 0) {// 部分未确认
                    tv_send_msgStatus_dang_no.setVisibility(View.VISIBLE);
                    tv_send_msgStatus_dang_yes.setVisibility(View.GONE);
                    tv_send_msgStatus_dang_no.setText(String.format(Locale.CHINESE, LKStringUtil.getString(R.string.string_im_unConfirm_portion),
                            notDangCount));

                    initMessageStatusClick(tv_send_msgStatus_dang_no, false, false);
                } else {// 全部确认
                    tv_send_msgStatus_dang_yes.setVisibility(View.VISIBLE);
                    tv_send_msgStatus_dang_no.setVisibility(View.GONE);
                    tv_send_msgStatus_dang_yes.setText(LKStringUtil.getString(R.string.string_im_confirmed_all));
                }
            }

            // Message types 1, 2 and 11 share one dang background, and every other type uses the
            // second one.
            if (TextUtils.equals("1", messageType) || TextUtils.equals("2", messageType)
                    || TextUtils.equals("11", messageType)) {
                rl_send_content.setBackgroundResource(R.drawable.layerlist_imsend_dang1);
            } else {
                rl_send_content.setBackgroundResource(R.drawable.layerlist_imsend_dang2);
            }
        } else {// 设置为信息
            tv_send_msgStatus_dang_no.setVisibility(View.GONE);
            tv_send_msgStatus_dang_yes.setVisibility(View.GONE);
            if (LKIMChatType.SingleChat == mIMMessage.getLKIMChatType()) {
                // In single chat, a message counts as read when isAcked is "1", or else when the
                // isPcRead attribute is "1".
                if (TextUtils.equals("1", mIMMessage.getIsAcked())) {// 已读
                    tv_send_msgStatus_def_yes.setVisibility(View.VISIBLE);
                    tv_send_msgStatus_def_no.setVisibility(View.GONE);
                    tv_send_msgStatus_def_yes.setText(LKStringUtil.getString(R.string.string_im_read));
                } else {// 未读
                    if ("1".equals(mIMMessage.getAttribute("isPcRead", ""))) {// 已读
                        tv_send_msgStatus_def_yes.setVisibility(View.VISIBLE);
                        tv_send_msgStatus_def_no.setVisibility(View.GONE);
                        tv_send_msgStatus_def_yes.setText(LKStringUtil.getString(R.string.string_im_read));
                    } else {// 未读
                        tv_send_msgStatus_def_no.setVisibility(View.VISIBLE);
                        tv_send_msgStatus_def_yes.setVisibility(View.GONE);
                        tv_send_msgStatus_def_no.setText(LKStringUtil.getString(R.string.string_im_unread));
                    }
                }
            } else {// 群聊
                // Unread count is groupMemerCount minus readMembersCount. For example, 10 and 7
                // give 3 unread, and tapping opens the member read list. With both counts missing
                // the result is 0, so the label shows "read by all".
                String readMembersCount = mIMMessage.getAttribute("readMembersCount", "0");// 已读
                String groupMemerCount = mIMMessage.getAttribute("groupMemerCount", "0");// 总共几个群成员

                int i_readMembersCount = Integer.valueOf(readMembersCount);
                int i_groupMemerCount = Integer.valueOf(groupMemerCount);

                int notReadCount = i_groupMemerCount - i_readMembersCount;
                if (notReadCount > 0) {// 部分人未读
                    tv_send_msgStatus_def_no.setVisibility(View.VISIBLE);
                    tv_send_msgStatus_def_yes.setVisibility(View.GONE);
                    tv_send_msgStatus_def_no.setText(String.format(Locale.CHINESE, LKStringUtil.getString(R.string.string_im_unread_portion),
                            notReadCount));

                    initMessageStatusClick(tv_send_msgStatus_def_no, true, false);
                } else {// 全部人已读
                    tv_send_msgStatus_def_yes.setVisibility(View.VISIBLE);
                    tv_send_msgStatus_def_no.setVisibility(View.GONE);
                    tv_send_msgStatus_def_yes.setText(LKStringUtil.getString(R.string.string_im_read_all));

                    // Because holders are recycled, this replaces any listener left on def_no by
                    // an earlier binding. The new listener routes to the dang detail screen
                    // instead of the member list.
                    initMessageStatusClick(tv_send_msgStatus_def_no, false, false);
                }
            }

            // Message types 1, 2 and 11 get one sent background, type 7 plain white, and the rest
            // the default sent selector.
            if (TextUtils.equals("1", messageType) || TextUtils.equals("2", messageType)
                    || TextUtils.equals("11", messageType)) {
                rl_send_content.setBackgroundResource(R.drawable.selector_im_radius_fbd6a0);
            } else if ("7".equals(messageType)) {// 地理位置
                rl_send_content.setBackgroundResource(R.color.color_FFFFFF);
            } else {
                rl_send_content.setBackgroundResource(R.drawable.selector_im_radius_ffffff_send);
            }
        }
    }

    /**
     * 初始化 信息或档案未读或已读的点击事件
     */
    private void initMessageStatusClick(TextView textView, final boolean clickAble, boolean mGone) {
        // When mGone is true, no listener is attached; every call in this class passes false.
        if (mGone) {
            return;
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMultipleState) {// 消息为多选状态
                    return;
                }

                // With clickAble true, the activity first records the message, then
                // IMMessageSureDetailActivity opens for result 1011 with the read and unread
                // member ids and the create-dang parameters. Otherwise MessageSureDetailActivity
                // opens with dangMsgId and a source of "2".
                if (clickAble) {
                    mActivity.operateIMMessage(mIMMessage);

                    String unReadMemberIds = mIMMessage.getAttribute("unReadMemberIds", "");
                    String readMemberIds = mIMMessage.getAttribute("readMemberIds", "");
                    Intent intent = new Intent(mActivity, IMMessageSureDetailActivity.class);
                    intent.putExtra("UNREADMEMBERIDS", unReadMemberIds);
                    intent.putExtra("READMEMBERIDS", readMemberIds);
                    CreateDangParams createDangParams = IMChatService.getInstance().initIMCreateDangParams(mIMMessage);
                    intent.putExtra("IM_CREATEDANGPARAMS", createDangParams);
                    mActivity.startActivityForResult(intent, 1011);
                } else {
                    Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(mActivity, MessageSureDetailActivity.class);
                    intent.putExtra("INTENT_DANG_MESSAGE_ID", mIMMessage.getAttribute("dangMsgId", ""));
                    intent.putExtra("INTENT_DANG_MESSAGE_SURE_FROM", "2");
                    RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, intent);
                }
            }
        });
    }

    /**
     * 设置单聊，群聊消息的发送状态
     */
    private void initMessageStatus() {
        try {
            // A status other than these three leaves the progress, fail and label views as they
            // were.
            switch (mIMMessage.getLKIMStatus()) {
                // FAIL and INPROGRESS hide all four status labels, so a message only shows read or
                // confirm state after it was sent successfully.
                case FAIL:// 消息发送失败
                    iv_im_fail.setVisibility(View.VISIBLE);
                    pb_im_sending.setVisibility(View.GONE);
                    tv_send_msgStatus_def_no.setVisibility(View.GONE);
                    tv_send_msgStatus_def_yes.setVisibility(View.GONE);
                    tv_send_msgStatus_dang_no.setVisibility(View.GONE);
                    tv_send_msgStatus_dang_yes.setVisibility(View.GONE);
                    break;
                case INPROGRESS:// 消息发送中状态
                    pb_im_sending.setVisibility(View.VISIBLE);
                    tv_send_msgStatus_def_no.setVisibility(View.GONE);
                    tv_send_msgStatus_def_yes.setVisibility(View.GONE);
                    tv_send_msgStatus_dang_no.setVisibility(View.GONE);
                    tv_send_msgStatus_dang_yes.setVisibility(View.GONE);
                    iv_im_fail.setVisibility(View.GONE);
                    break;
                case SUCCESS:// 消息发送成功状态--正常状态
                    pb_im_sending.setVisibility(View.GONE);
                    iv_im_fail.setVisibility(View.GONE);

                    // Labels and the sent background are set only on this branch.
                    initSendDang();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Must run before initBaseView. The mine* values draw sent rows, and the rest draw received
     * rows, the @ mention and the collect fallback nick.
     */
    public void initMineInfo(String mMineAccount, String mMineNick, String mMineAvatar,
                             String mAccount, String mNick, String mAvatar) {
        this.mMineAccount = mMineAccount;
        this.mMineNick = mMineNick;
        this.mMineAvatar = mMineAvatar;

        this.mAccount = mAccount;
        this.mNick = mNick;
        this.mAvatar = mAvatar;
    }


    /**
     * Fills the row's own views; each message type's holder overrides it.
     */
    public void initData() {
    }

    /**
     * 处理消息的确认
     */
    public void messageAck() {
        // Sends read receipts for received messages only; sent messages fall through without doing
        // anything.
        try {
            if (mIMMessage == null) {
                return;
            }

            if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {// IM的方向--接收信息
                if (LKIMChatType.SingleChat == mIMMessage.getLKIMChatType()) {// 会话类型-单聊

                    // The PC receipt goes out only while isAcked is "0". The local ackRead below
                    // runs on every call for single chat.
                    if (TextUtils.equals("0", mIMMessage.getIsAcked())) {
                        // If this lookup returns null, the receipt is sent with an empty nick and
                        // avatar.
                        AccountTable accountTable = AccountDao.getInstance().queryById(mIMMessage.getFromAccount());
                        // A null account row is allowed here, and the receipt is then sent with
                        // empty nick and avatar.
                        final String nick = accountTable != null ? accountTable.nick : "";
                        final String avatar = accountTable != null ? accountTable.avatar : "";
                        final String fromAccount = mIMMessage.getFromAccount();

                        // The message is captured in a final local because the holder may be
                        // rebound to another message before the callback fires, and mIMMessage
                        // would then point to that one.
                        final LKIMMessage ackMessage = mIMMessage;
                        // onSuccess does nothing. faile marks readStatus "0" and saves it under
                        // the sender's conversation.
                        IMSend.getInstance().cmdAckRead_PC(mIMMessage.getFromAccount(), mIMMessage, LKIMChatType.SingleChat, new IMSend.CmdSendInter() {
                            @Override
                            public void onSuccess(LKIMMessage LKIMMessageTable) {

                            }

                            @Override
                            public void faile(LKIMMessage LKIMMessageTable) {
                                ackMessage.setAttribute("readStatus", "0");
                                LKIMEdit.getInstance().update(fromAccount, ackMessage);
                            }
                        }, nick, avatar, fromAccount);
                    }

                    LKIMEdit.getInstance().ackRead(mIMMessage.getFromAccount(), mIMMessage.getMsgId());
                } else {// 会话类型-群聊
                    // readStatus is set to "1" and saved before sending, so a rebind does not send
                    // a second receipt while the first is in flight. faile resets it to "0", so a
                    // later messageAck tries again.
                    if (TextUtils.equals("0", mIMMessage.getAttribute("readStatus", "0"))) {// 发送已读的回执
                        mIMMessage.setAttribute("readStatus", "1");
                        mIMMessage.setAttribute("toConversationId", mIMMessage.getToAccount());
                        LKIMEdit.getInstance().update(mIMMessage.getToAccount(), mIMMessage);

                        final LKIMMessage ackMessage = mIMMessage;
                        IMSend.getInstance().cmdAckRead(mIMMessage.getToAccount(), mIMMessage, LKIMChatType.GroupChat, new IMSend.CmdSendInter() {
                            @Override
                            public void onSuccess(LKIMMessage LKIMMessageTable) {

                            }

                            @Override
                            public void faile(LKIMMessage LKIMMessageTable) {
                                ackMessage.setAttribute("readStatus", "0");
                                LKIMEdit.getInstance().update(ackMessage.getToAccount(), ackMessage);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IM交互的长按事件
     */
    private void initLongClick(View view) {
        // In multi-select, this replaces any menu listener from an earlier binding with one that
        // returns false. The press is not consumed and no menu appears.
        if (mMultipleState) {// 消息为多选状态
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });
            return;
        }

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Voice playback stops before the menu opens.
                IMVoicePlayer.getInstance().stop();
                // IMChatService builds the menu entries from the message; each entry's type number
                // picks the branch below.
                List<DialogListView.DialogListObj> mDialogListObjs = IMChatService.getInstance().initIMAdapterDialog(mIMMessage);

                DialogListView.getInstance().initDialog(mActivity, mDialogListObjs, new DialogListView.OperateInter() {
                    @Override
                    public void onItemClick(DialogListView.DialogListObj objType) {
                        switch (objType.type) {
                            case 0:// 复制
                                imCopy();
                                break;
                            case 1:// 转发
                                imForwarde();
                                break;
                            case 2:// 删除
                                imDelete();
                                break;
                            case 3:// 收藏
                                imCollect();
                                break;
                            case 4:// 转为档案
                                imDang();
                                break;
                            case 5:// 撤回
                                imWithdrawInform();
                                break;
                            // Types 6 and 7 only write false or true to KEY_VOICEPLAY_ISOUTSIDE in
                            // the "spFinal" preference store.
                            case 6:
                                LKSPUtil.getInstance("spFinal").put("KEY_VOICEPLAY_ISOUTSIDE", false);
                                break;
                            case 7:
                                LKSPUtil.getInstance("spFinal").put("KEY_VOICEPLAY_ISOUTSIDE", true);
                                break;
                            case 8:// 添加表情
                                imAddCustomPhiz();
                                break;
                            case 9://回复消息
                                imReply();
                                break;
                            case 10:// 多选
                                imMultiple();
                                break;
                            case 11://语音转文字
                                voiveTranferWord();
                                break;
                            case 12://隐藏语音转文字
                                inVisibleTranferWord();
                                break;
                            case 13:// 复制连接
                                imCopyLink();
                                break;

                        }
                    }
                });
                // Returning true consumes the long press, so a click listener on the view does
                // not run when the finger lifts.
                return true;
            }
        });
    }

    /**
     * 隐藏声音的转文字
     */
    private void inVisibleTranferWord() {
        // Hiding resets the state to "0" but keeps voiceTransferWords, so showing the text again
        // reuses the stored words without a new conversion.
        mIMMessage.setAttribute("voiceTransferState", "0");
        String receiveAccount;
        // Conversation key is toAccount for group chats and fromAccount otherwise.
        if (LKIMChatType.GroupChat == mIMMessage.getLKIMChatType()) {
            receiveAccount = mIMMessage.getToAccount();
        } else {
            receiveAccount = mIMMessage.getFromAccount();
        }

        LKIMEdit.getInstance().update(receiveAccount, mIMMessage);
        mActivity.refreshAdapter();
    }

    /**
     * 语音转文字
     */
    private void voiveTranferWord() {
        // Stored words are reused directly. Otherwise the helper reports start, success and fail,
        // and each passes through initTranferWordExt, so the "转换中..." placeholder is saved and
        // shown until success or fail overwrites it.
        String transferWords = mIMMessage.getAttribute("voiceTransferWords", "");
        if (TextUtils.isEmpty(transferWords)) {// 未进行转换
            TransferVoice2TextHelper textHelper = new TransferVoice2TextHelper();
            textHelper.transferVoice2Text(mIMMessage, new TransferVoice2TextHelper.VoiceToTextListener() {
                @Override
                public void start(LKIMMessage LKIMMessage) {
                    initTranferWordExt(LKIMMessage, "转换中...");
                }

                @Override
                public void success(LKIMMessage LKIMMessage, String words) {
                    initTranferWordExt(LKIMMessage, words);
                }

                @Override
                public void fail(LKIMMessage LKIMMessage, String words) {
                    initTranferWordExt(LKIMMessage, words);
                }
            });
        } else {
            initTranferWordExt(mIMMessage, transferWords);
        }
    }

    /**
     * 初始化 语音转文字
     */
    private void initTranferWordExt(LKIMMessage LKIMMessage, String transferWords) {
        // Empty words switch the transcript off and clear it, so a fail callback with empty words
        // leaves no placeholder behind.
        if (TextUtils.isEmpty(transferWords)) {
            LKIMMessage.setAttribute("voiceTransferState", "0");
            LKIMMessage.setAttribute("voiceTransferWords", "");
        } else {
            LKIMMessage.setAttribute("voiceTransferState", "1");
            LKIMMessage.setAttribute("voiceTransferWords", transferWords);
        }

        String receiveAccount;
        // Conversation key is toAccount for group chats or sent messages, and fromAccount for
        // received single-chat messages; imDelete uses the same rule.
        if (LKIMChatType.GroupChat == LKIMMessage.getLKIMChatType() || LKIMDirect.SEND == LKIMMessage.getLKIMDirect()) {
            receiveAccount = LKIMMessage.getToAccount();
        } else {
            receiveAccount = LKIMMessage.getFromAccount();
        }

        LKIMEdit.getInstance().update(receiveAccount, LKIMMessage);

        mActivity.refreshAdapter();
    }

    /**
     * IM回复按钮
     */
    private void imReply() {
        // Operation 0 on the activity is reply and 1 is multi-select.
        mActivity.imBodyOperate(0, mIMMessage);
    }

    /**
     * IM多选按钮
     */
    private void imMultiple() {
        // Marks the triggering message as selected before the activity switches into multi-select,
        // so it starts ticked.
        mIMMessage.setAttribute("selectState", "1");

        mActivity.imBodyOperate(1, mIMMessage);
    }

    /**
     * IM复制按钮
     */
    private void imCopy() {
        try {
            // Only text bodies can be copied; any other body type throws ClassCastException here,
            // which is caught, and nothing is copied.
            LKIMTxtBody lkIMBody = (LKIMTxtBody) mIMMessage.getLkIMBody();
            final String message = lkIMBody.getMessage();
            ClipboardUtil.getInstance().copy(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IM转发 按钮
     */
    private void imForwarde() {
        try {
            // The message is handed to the activity first, so that when contact selection returns
            // under request 1010 the activity knows what to forward.
            mActivity.operateIMMessage(mIMMessage);
            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(mActivity, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
            intent.putExtra("select_type", 3);
            RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, intent, 1010);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IM 本地删除按钮
     */
    private void imDelete() {
        try {
            // Conversation id: fromAccount for received single-chat messages, and toAccount for
            // received group messages and for all sent ones. The local delete runs before
            // IMReceiveService is notified.
            String imChatId = "";
            if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {
                if (LKIMChatType.SingleChat == mIMMessage.getLKIMChatType()) {
                    imChatId = mIMMessage.getFromAccount();
                } else {
                    imChatId = mIMMessage.getToAccount();
                }
            } else {
                imChatId = mIMMessage.getToAccount();
            }

            LKIMEdit.getInstance().delete(imChatId, mIMMessage.getMsgId());

            IMReceiveService.getInstance().sendDelete(imChatId, mIMMessage.getMsgId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IM收藏 按钮
     */
    private void imCollect() {
        try {
            String account = "";
            String nick = "";

            // Sent messages are collected under the user's own account and nick. Received ones use
            // mAccount, with the stored account nick when found and mNick otherwise.
            if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {// 我的信息
                account = mMineAccount;
                nick = mMineNick;
            } else {// 别人发的信息
                account = mAccount;
                AccountTable accountTable = AccountDao.getInstance().queryById(account);
                nick = accountTable != null ? accountTable.nick : mNick;
            }

            // Group chats append the group nick; for example, "Li" in group "Team" becomes
            // "Li-Team".
            if (LKIMChatType.GroupChat == mIMMessage.getLKIMChatType()) {
                GroupTable groupTable = GroupDao.getInstance().queryById(mIMMessage.getToAccount());
                nick = String.format(Locale.CHINESE, "%s-%s", nick, groupTable.groupNick);
            }

            // Non-numeric types throw and are caught. Types other than 1, 2, 3, 5, 7, 8 and 9
            // collect nothing.
            String messageType = mIMMessage.getAttribute("messageType", "1");// 信息类型
            switch (Integer.valueOf(messageType)) {
                case 1:// 文本
                {
                    LKIMTxtBody lkIMBody = (LKIMTxtBody) mIMMessage.getLkIMBody();
                    CollectUtil.collectText(mActivity, nick, account, mIMMessage.getMsgId(), 0, lkIMBody.getMessage());
                }
                break;
                case 2:// 语音
                {
                    LKIMVoiceBody lkIMBody = (LKIMVoiceBody) mIMMessage.getLkIMBody();
                    CollectUtil.collectVoice(mActivity, nick, account, mIMMessage.getMsgId(), 0, lkIMBody.getRemoteUrl(), String.valueOf(lkIMBody.getDuration()));
                }
                break;
                case 3:// 图片
                {
                    LKIMImageBody lkIMBody = (LKIMImageBody) mIMMessage.getLkIMBody();
                    // The picture is collected with the current time as its string argument and 0L
                    // as the last value.
                    CollectUtil.collectPictrue(mActivity, nick, account, mIMMessage.getMsgId(), 0, lkIMBody.getRemoteUrl(), String.valueOf(System.currentTimeMillis()), 0L);
                }
                break;
                case 5:// 视频
                {
                    LKIMVideoBody lkIMBody = (LKIMVideoBody) mIMMessage.getLkIMBody();
                    CollectUtil.collectVideo(mActivity, nick, account, mIMMessage.getMsgId(), 0,
                            lkIMBody.getRemoteThumbUrl(), lkIMBody.getRemoteUrl(), lkIMBody.getFileName(), lkIMBody.getFileSize());
                }
                break;
                case 7:// 地理位置
                {
                    String locationName = mIMMessage.getAttribute("locationName", "");
                    String locationImgPath = mIMMessage.getAttribute("locationImgPath", "");// 地图

                    // Reads the attribute key "locationAdress" exactly as it is written by the
                    // message producer.
                    String locationAddress = mIMMessage.getAttribute("locationAdress", "");

                    String latitude = mIMMessage.getAttribute("latitude", "0");// 纬度
                    String longitude = mIMMessage.getAttribute("longitude", "0");// 经度

                    CollectUtil.collectGeographic(mActivity, nick, account, mIMMessage.getMsgId(), 0,
                            locationImgPath, locationAddress, locationName, longitude, latitude);
                }
                break;
                case 8:// 个人名片
                {
                    String cardId = mIMMessage.getAttribute("cardId", "");
                    String cardMemberId = mIMMessage.getAttribute("cardMemberId", "");

                    String cardName = mIMMessage.getAttribute("cardName", "");
                    String cardImgPath = mIMMessage.getAttribute("cardImgPath", "");
                    String cardPosition = mIMMessage.getAttribute("cardPosition", "");

                    // Both card ids are joined with a comma; for example, "12" and "34" give
                    // "12,34".
                    String associationIds = String.format(Locale.CHINESE, "%s,%s", cardId, cardMemberId);
                    CollectUtil.collectCard(mActivity, nick, account, mIMMessage.getMsgId(), 0,
                            associationIds, cardImgPath, cardPosition, cardName);

                }
                break;
                case 9:// 文件
                {
                    String fileName = mIMMessage.getAttribute("fileName", "");
                    String filePath = mIMMessage.getAttribute("filePath", "");
                    // A missing fileLength reads as "", Long.valueOf then throws, and the catch
                    // ends the collect without saving anything.
                    long fileLength = Long.valueOf(mIMMessage.getAttribute("fileLength", ""));

                    CollectUtil.collectFile(mActivity, nick, account, mIMMessage.getMsgId(), 0, filePath, fileName, fileLength);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IM转为档案 按钮
     */
    private void imDang() {
        try {
            // Uses the same pattern as forwarding: the activity records the message, then
            // IMConvertDangActivity opens for result 1011, the same request code the
            // unread-members screen uses.
            mActivity.operateIMMessage(mIMMessage);
            CreateDangParams createDangParams = IMChatService.getInstance().initIMCreateDangParams(mIMMessage);

            Intent intent = new Intent(mActivity, IMConvertDangActivity.class);
            intent.putExtra("KEY_CREATEDANGPARAMS", createDangParams);
            mActivity.startActivityForResult(intent, 1011);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IM撤回确认窗口 按钮
     */
    private void imWithdrawInform() {
        // Confirmation before withdrawing. Cancel or an outside touch only dismisses the dialog;
        // confirm calls imWithdraw and then dismisses.
        final LKDialog dialog = new LKDialog(mActivity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage("是否撤回该条消息");
        dialog.setLeftButton(LKStringUtil.getString(R.string.app_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setRightButton(LKStringUtil.getString(R.string.app_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imWithdraw();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * IM撤回  按钮
     */
    private void imWithdraw() {
        try {
            // toAccount is the conversation id. For single chat, the nick and avatar come from
            // AccountDao; for group chat, the group's nick, avatar and id come from GroupDao, and
            // all of them go with the withdraw command.
            final String account = mIMMessage.getToAccount();
            final LKIMMessage repealMessage = mIMMessage;
            String tempNick = "";
            String tempAvatar = "";
            String tempAccount = "";

            if (LKIMChatType.SingleChat == mIMMessage.getLKIMChatType()) {// 单聊
                AccountTable accountTable = AccountDao.getInstance().queryById(account);
                tempNick = accountTable.nick;
                tempAvatar = accountTable.avatar;
                tempAccount = account;
            } else {// 群聊
                GroupTable groupTable = GroupDao.getInstance().queryById(account);
                tempNick = groupTable.groupNick;
                tempAvatar = groupTable.groupAvatar;
                tempAccount = groupTable.groupId;
            }

            IMSend.getInstance().cmdRepeal_PC(account,
                    mIMMessage.getMsgId(),
                    mIMMessage.getLKIMChatType(),
                    new IMSend.CmdSendInter() {
                        @Override
                        public void onSuccess(LKIMMessage LKIMMessageTable) {
                            // On success, the original message is deleted locally, a local notice
                            // "你撤回了一条消息" is inserted with the current time, and sendInsertRepeal
                            // tells listeners to swap one for the other. The captured
                            // repealMessage is used because mIMMessage may have changed by then.
                            LKIMEdit.getInstance().delete(account, repealMessage.getMsgId());

                            LKIMMessage LKIMMessage =
                                    IMInsert.getInstance().insertInformMessage(account, "你撤回了一条消息", System.currentTimeMillis(), repealMessage.getLKIMChatType());

                            IMReceiveService.getInstance().sendInsertRepeal(account, repealMessage.getMsgId(), LKIMMessage);
                        }

                        @Override
                        public void faile(LKIMMessage LKIMMessageTable) {
                            // On failure, only a toast is shown; local data is unchanged.
                            LKToastUtil.showToastShort("撤回失败");
                        }
                    },
                    tempNick,
                    tempAvatar,
                    tempAccount
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IM 添加表情 按钮
     */
    private void imAddCustomPhiz() {
        // The emoticon URL is the imagePath attribute, falling back to url. Width and height
        // default to "0", and the name is always "[表情]".
        String imagePath = mIMMessage.getAttribute("imagePath", "");
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = mIMMessage.getAttribute("url", "");
        }
        String emoticonWide = mIMMessage.getAttribute("imageWidth", "0");
        String emoticonHigh = mIMMessage.getAttribute("imageHeight", "0");
        CustomPhizAddRequestObj customPhizAddRequestObj = new CustomPhizAddRequestObj();
        customPhizAddRequestObj.userId = UserManager.getUserId();
        customPhizAddRequestObj.emoticonUrl = imagePath;
        customPhizAddRequestObj.emoticonWide = emoticonWide;
        customPhizAddRequestObj.emoticonHigh = emoticonHigh;
        customPhizAddRequestObj.emoticonName = "[表情]";

        // Posts the new emoticon to CUSTOMPHIZ_ADD. The cached list is touched only when the
        // response carries data.
        LKHttp
                .post(BtongApi.CUSTOMPHIZ_ADD, customPhizAddRequestObj, CustomPhizAddResponseObj.class,
                        new CallBack<CustomPhizAddResponseObj>() {

                            @Override
                            public void onSuccess(String url, CustomPhizAddResponseObj responseObj) {
                                super.onSuccess(url, responseObj);
                                if (responseObj != null && responseObj.data != null) {
                                    // Appends the returned entry to the per-user JSON list stored
                                    // under KEY_CUSTOMLIST plus the user id, starting a new list
                                    // when nothing is stored, and writes the list back.
                                    String localData = LKSPUtil.getInstance().getString(BTSPKey.KEY_CUSTOMLIST + UserManager.getUserId());
                                    List<CustomPhizObj> customPhizObjs;
                                    if (!TextUtils.isEmpty(localData)) {// 本地有表情
                                        Type type = new TypeToken<List<CustomPhizObj>>() {
                                        }.getType();
                                        customPhizObjs = LKJsonUtil.parseJsonToList(localData, type);
                                        if (customPhizObjs != null) {
                                            customPhizObjs.add(responseObj.data);
                                        }
                                    } else {
                                        customPhizObjs = new ArrayList<>();
                                        customPhizObjs.add(responseObj.data);
                                    }

                                    String saveData = LKJsonUtil.parseObjTJson(customPhizObjs);
                                    LKSPUtil.getInstance().put(BTSPKey.KEY_CUSTOMLIST + UserManager.getUserId(), saveData);

                                    LKToastUtil.showToastShort("添加成功");
                                }
                            }
                        }, true);
    }

    /**
     * IM 复制连接 按钮
     */
    private void imCopyLink() {
        try {
            // Copies the linkUrl attribute, which is an empty string when the attribute is absent.
            String linkUrl = mIMMessage.getAttribute("linkUrl", "");
            ClipboardUtil.getInstance().copy(linkUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化重新发送的按钮
     */
    private void initFailClick() {
        // Tapping the fail icon hands the bound message to IMSend.reSendOperate, except in
        // multi-select mode.
        if (iv_im_fail != null) {
            iv_im_fail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mMultipleState) {// 消息为多选状态
                        return;
                    }

                    IMSend.getInstance().reSendOperate(mIMMessage);
                }
            });
        }
    }
}

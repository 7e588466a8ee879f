/*
 * Binds the parts that every chat row shares: the time divider between messages, the received or
 * sent side, the avatar and nickname, the sent message's progress, failure and read or
 * confirmation status, the multi-select checkbox, and the long-press menu. The menu's actions
 * copy, forward, delete, collect, withdraw, reply, add a custom emoticon or convert voice to text.
 * Callers set state through initCacheData and initMineInfo before initBaseView, because binding
 * reads the multi-select flag, the message list and the stored identities. Click listeners read
 * mIMMessage when they fire, so a recycled holder acts on the message it was last bound to. Many
 * actions write attributes back into the message, persist them with LKIMEdit.update and then ask
 * ChatBaseActivity to refresh or handle the result.
 */
package cc.vv.btong.module.bt_im.ui.adapter.clerk.holder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.bean.CreateDangParams;
import cc.vv.btong.module.bt_dang.ui.activity.MessageSureDetailActivity;
import cc.vv.btong.module.bt_im.bean.CustomPhizObj;
import cc.vv.btong.module.bt_im.bean.request.CustomPhizAddRequestObj;
import cc.vv.btong.module.bt_im.bean.response.CustomPhizAddResponseObj;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btong.module.bt_im.ui.activity.clerk.IMMessageSureDetailActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.ChatBaseActivity;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The constructor and most fields are protected, so subclasses and same-package code reach the
 * bound views and the per-row state directly.
 */
public class ClerkBaseHolder extends RecyclerView.ViewHolder
{
    /******view******/
    protected TextView tv_im_time;//消息时间

    /**
     * initBaseView makes one of these two roots visible and hides the other, according to the
     * message direction.
     */
    protected View v_receive_root;//接收消息根部布局
    protected View v_send_root;//发送消息根部布局

    //接收消息view
    private TextView tv_receive_nick;//昵称
    protected IMAvatar lav_receive_avatar;//头像
    /**
     * The long-press menu and the multi-select click listener are attached here for received rows.
     */
    protected View rl_receive_content;//消息内容

    //发送消息view
    protected IMAvatar lav_send_avatar;//头像
    /**
     * This is the sent-side counterpart of rl_receive_content and carries the same listeners. Its
     * background is chosen in initSendDang.
     */
    protected View rl_send_content;//消息内容
    /**
     * The "def" pair serves ordinary messages and the "dang" pair serves messages whose isDang
     * attribute is "1". After a successful send, initSendDang leaves exactly one of the four
     * labels visible.
     */
    protected TextView tv_send_msgStatus_def_no;//默认消息具体状态 未读
    protected TextView tv_send_msgStatus_def_yes;//默认消息具体状态 已读
    protected TextView tv_send_msgStatus_dang_no;//党消息具体状态 未确认
    protected TextView tv_send_msgStatus_dang_yes;//党消息具体状态 已确认
    /**
     * The spinner and the failure icon are switched by initMessageStatus according to the
     * message's send status.
     */
    protected ProgressBar pb_im_sending;//发送中
    protected ImageView iv_im_fail;//发送失败
    /**
     * These per-message time labels appear only when the conversation's CHAT_TIME_STATE preference
     * is 1 (see initMsgTimeView).
     */
    private TextView tv_msgTime_send;
    private TextView tv_msgTime_receive;

    /**
     * Some layouts may lack this checkbox, so initStateClickEvent does nothing when the lookup
     * returned null.
     */
    private ImageView iv_selectState;

    /******cache******/
    protected List<LKIMMessage> mLKIMMessages;
    /**
     * This holds the message from the most recent initBaseView call. Every listener reads it when
     * clicked rather than capturing it, so listeners survive recycling.
     */
    protected LKIMMessage mIMMessage;

    /*****other******/
    protected ChatBaseActivity mActivity;

    /**
     * Sent rows use the user's own account, nick and avatar for the avatar view and as the sender
     * when a message is collected.
     */
    protected String mMineAccount;
    protected String mMineNick;
    protected String mMineAvatar;

    /**
     * Every received row is drawn with the peer values mNick and mAvatar, and the group long-press
     * mention uses mAccount.
     */
    protected String mAccount;
    private String mNick;
    private String mAvatar;

    /**
     * This flag is read both at bind time, to pick listeners and show the checkbox, and inside
     * listeners, to ignore avatar, status and failure clicks.
     */
    protected boolean mMultipleState = false;

    protected ClerkBaseHolder(View itemView)
    {
        super(itemView);

        // findViewById returns null for an absent id. A wrong cast throws, and the catch then
        // prints it and leaves that field and all later fields null.
        try
        {
            tv_im_time = (TextView) itemView.findViewById(R.id.tv_im_time);

            v_receive_root = itemView.findViewById(R.id.v_receive_root);
            v_send_root = itemView.findViewById(R.id.v_send_root);

            tv_receive_nick = (TextView) itemView.findViewById(R.id.tv_receive_nick);
            lav_receive_avatar = (IMAvatar) itemView.findViewById(R.id.lav_receive_avatar);
            rl_receive_content = itemView.findViewById(R.id.rl_receive_content);
            lav_send_avatar = (IMAvatar) itemView.findViewById(R.id.lav_send_avatar);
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
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @param lkimMessages 聊天消息集合（缓存）
     * @param multipleState 是否是多选状态
     */
    public void initCacheData(List<LKIMMessage> lkimMessages, boolean multipleState)
    {
        // Call this before initBaseView, because binding decides on the checkbox and on the
        // long-press behaviour from mMultipleState.
        this.mLKIMMessages = lkimMessages;
        this.mMultipleState = multipleState;
    }

    /**
     * @param activity ChatBaseActivity实例
     * @param preIMMessage 上一条消息
     * @param imMessage 当前消息
     * @param viewType 视图类型
     */
    public void initBaseView(ChatBaseActivity activity, LKIMMessage preIMMessage, LKIMMessage imMessage, int
            viewType)
    {
        try
        {
            // The activity and the message are stored first, so that the helper methods and
            // listeners set up below can use them.
            this.mActivity = activity;
            this.mIMMessage = imMessage;

            //消息时间
            if (null != preIMMessage && null != imMessage)
            {
                // The time is read from "timeStamp", and when that parses to 0 it falls back to
                // "timestamp". A non-numeric value throws NumberFormatException, and the outer
                // catch then skips the rest of the binding, leaving the views as the previous row
                // left them.
                long preMessageTime = Long.valueOf(preIMMessage.getAttribute("timeStamp", String.valueOf(0)));
                if (0 == preMessageTime)
                {
                    preMessageTime = Long.valueOf(preIMMessage.getAttribute("timestamp", String.valueOf(0)));
                }

                long currentMessageTime = Long.valueOf(imMessage.getAttribute("timeStamp", String.valueOf(0)));
                if (0 == currentMessageTime)
                {
                    currentMessageTime = Long.valueOf(imMessage.getAttribute("timestamp", String.valueOf(0)));
                }
                // A message with no usable time on either side never gets a divider.
                if (0 != preMessageTime && 0 != currentMessageTime)
                {
                    // The divider appears when getTimeInterval reports 5 or more. An interval of 4
                    // hides it, while 5 shows the current message's time formatted by formatTimeA.
                    long timeInterval = LKTimeUtil.getInstance().getTimeInterval(currentMessageTime, preMessageTime);
                    if (5 <= timeInterval)
                    {
                        String formatterString = LKTimeUtil.getInstance().formatTimeA(currentMessageTime);
                        tv_im_time.setText(formatterString);
                        tv_im_time.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tv_im_time.setVisibility(View.GONE);
                    }
                }
                else
                {
                    tv_im_time.setVisibility(View.GONE);
                }
            }
            else
            {
                // With no previous message, as on the first row, no divider is shown.
                tv_im_time.setVisibility(View.GONE);
            }

            // Row content is bound for every position, including position 0.
            if (null != imMessage)
            {
                //首条消息topMargin
                if (LKIMDirect.RECEIVE == imMessage.getLKIMDirect())
                {
                    // initMarginTop runs on every bind, because a recycled holder still carries
                    // the margin from its last position.
                    initMarginTop(v_receive_root);

                    v_receive_root.setVisibility(View.VISIBLE);

                    //恢复展示状态
                    initLongClick(rl_receive_content);
                    initStateClickEvent(rl_receive_content);

                    // Only group chats show the sender nick above a received message.
                    if (LKIMChatType.GroupChat == mIMMessage.getLKIMChatType())
                    {
                        tv_receive_nick.setVisibility(View.VISIBLE);
                        tv_receive_nick.setText(mNick);
                    }
                    else
                    {
                        tv_receive_nick.setVisibility(View.GONE);
                    }
                    lav_receive_avatar.initAvatar(mNick, mAvatar);

                    initMsgTimeView(tv_msgTime_receive);

                    //头像点击事件
                    initAvatarClick(lav_receive_avatar);

                    //消息内容背景
                    initReceiveDang();

                    // The send root is hidden explicitly, because the holder may previously have
                    // shown a sent message.
                    v_send_root.setVisibility(View.GONE);
                }
                else if (LKIMDirect.SEND == imMessage.getLKIMDirect())
                {
                    //装扮
                    String decorationPic = "";
                    // The decoration image is used only while the current time is before the
                    // stored expiry, which is compared as epoch milliseconds. Any exception leaves
                    // decorationPic empty, so the avatar is drawn undecorated.
                    try
                    {
                        long decorationExpire = UserManager.getDecorationExpire();
                        if (System.currentTimeMillis() < decorationExpire)
                        {
                            decorationPic = UserManager.getDecorationImg();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    initMarginTop(v_send_root);

                    v_send_root.setVisibility(View.VISIBLE);
                    // The receive root is hidden so that a recycled received row does not stay
                    // visible.
                    v_receive_root.setVisibility(View.GONE);

                    lav_send_avatar.initAvatarOfExt(mMineNick, mMineAvatar, decorationPic);

                    initMsgTimeView(tv_msgTime_send);

                    // This sets the spinner, the failure icon and, for sent messages only, the
                    // read or confirmation labels.
                    initMessageStatus();

                    //恢复展示状态
                    initLongClick(rl_send_content);
                    // The resend handler on the failure icon is attached for every sent row, and
                    // the icon's visibility decides whether it can be tapped.
                    initFailClick();
                    initStateClickEvent(rl_send_content);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //初始化选择状态
    private void initStateClickEvent(View contentView)
    {
        // Rows without a checkbox view get no selection listener from this method.
        if (null != iv_selectState)
        {
            if (mMultipleState)
            {
                //显示
                iv_selectState.setVisibility(View.VISIBLE);
                // The selection lives in the message's "selectState" attribute ("1" selected, "0"
                // not), so it survives rebinding and is visible to the activity.
                String selectState = mIMMessage.getAttribute("selectState", "0");
                iv_selectState.setSelected(TextUtils.equals("1", selectState));

                // Tapping the content toggles selection. When the limit check reports 20 messages
                // already chosen, a selected row can still be deselected, but an unselected row
                // only shows the limit toast. Under the limit, the row simply flips between "0"
                // and "1".
                contentView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        String selectState = mIMMessage.getAttribute("selectState", "0");
                        if (IMChatService.getInstance().verifyUpperLimitNumber(20, mLKIMMessages))//已选择20条消息
                        {
                            if (TextUtils.equals("1", selectState))
                            {
                                mIMMessage.setAttribute("selectState", "0");
                                iv_selectState.setSelected(false);
                            }
                            else
                            {
                                LKToastUtil.showToastShort("选择上限20条消息");
                            }
                        }
                        else
                        {
                            if (TextUtils.equals("0", selectState))
                            {
                                mIMMessage.setAttribute("selectState", "1");
                                iv_selectState.setSelected(true);
                            }
                            else
                            {
                                mIMMessage.setAttribute("selectState", "0");
                                iv_selectState.setSelected(false);
                            }
                        }

                        // The activity is notified with code 1 after every tap, including a tap
                        // that only produced the limit toast.
                        mActivity.itemClickOperate(1, mIMMessage);
                    }
                });
                // Tapping the checkbox checks the limit only when selecting. Deselecting is always
                // allowed, so the result matches a tap on the content.
                iv_selectState.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        String selectState = mIMMessage.getAttribute("selectState", "0");
                        if (TextUtils.equals("0", selectState))
                        {
                            if (IMChatService.getInstance().verifyUpperLimitNumber(20, mLKIMMessages))
                            {
                                LKToastUtil.showToastShort("选择上限20条消息");
                            }
                            else
                            {
                                mIMMessage.setAttribute("selectState", "1");
                                iv_selectState.setSelected(true);
                            }
                        }
                        else
                        {
                            mIMMessage.setAttribute("selectState", "0");
                            iv_selectState.setSelected(false);
                        }

                        mActivity.itemClickOperate(1, mIMMessage);
                    }
                });
            }
            else
            {
                // Outside multi-select the checkbox is hidden.
                iv_selectState.setVisibility(View.GONE);
            }
        }
    }

    //初始化首部间距
    private void initMarginTop(View rootView)
    {
        // The method returns quietly when the root view or its layout params are missing.
        if (null == rootView)
        {
            return;
        }

        // The cast assumes the root sits inside a RelativeLayout. Any other parent throws
        // ClassCastException, which the catch in initBaseView absorbs.
        RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        if (null == rootLayoutParams)
        {
            return;
        }

        // The margin uses getLayoutPosition(). Non-first rows are reset
        // to 0 because recycled holders keep the layout params from an earlier row.
        if (0 == getLayoutPosition())
        {
            // The margin of 50 is in pixels, since LayoutParams margins are pixel values. In
            // multi-select the checkbox is pushed down by the same amount so it stays level with
            // the row.
            rootLayoutParams.topMargin = 50;
            if (mMultipleState)
            {
                RelativeLayout.LayoutParams selectLayoutParams = (RelativeLayout.LayoutParams) iv_selectState.getLayoutParams();
                if (null != selectLayoutParams)
                {
                    selectLayoutParams.topMargin = 50;
                }
            }
        }
        else
        {
            rootLayoutParams.topMargin = 0;
        }
    }

    //显示时间
    private void initMsgTimeView(TextView msgTimeView)
    {
        //显示消息时间观察状态
        int chatTimeState = LKSPUtil.getInstance().getInt("CHAT_TIME_STATE" + mIMMessage.getToAccount(), 0);
        // The preference key is "CHAT_TIME_STATE" followed by the message's toAccount, so each
        // conversation has its own switch, and a missing key counts as 0, which means hidden.
        if (1 == chatTimeState)
        {
            msgTimeView.setVisibility(View.VISIBLE);
            // Only the "timeStamp" attribute is read here. If it is absent, the current time is
            // shown, and a non-numeric value throws.
            long itemTimeValue = Long.valueOf(mIMMessage.getAttribute("timeStamp", String.valueOf(System
                    .currentTimeMillis())));
            // For example, a time on the 7th of March at 14:05 shows as "03-07 14:05".
            msgTimeView.setText(LKTimeUtil.getInstance().formatTime("MM-dd HH:mm", itemTimeValue));
        }
        else
        {
            msgTimeView.setVisibility(View.GONE);
        }
    }

    //头像点击事件
    private void initAvatarClick(IMAvatar receiveLav)
    {
        // A tap opens the contact information screen through the router, using the class name and
        // the message's "memberId" attribute. In multi-select the tap does nothing.
        if (null != receiveLav)
        {
            receiveLav.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mMultipleState)
                    {
                        return;
                    }

                    //发送者
                    String memberId = mIMMessage.getAttribute("memberId", "");

                    Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(mActivity,
                            "cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity");
                    Bundle bundle = new Bundle();
                    bundle.putString("memberId", memberId);
                    intent.putExtras(bundle);
                    RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, intent);
                }
            });
            // The long-press listener is installed only for group chats. It hands the activity
            // mAccount and the mention text "@" + mNick + " ", so a nick of "Li" gives "@Li ", and
            // it returns true to consume the press.
            if (LKIMChatType.GroupChat == mIMMessage.getLKIMChatType())
            {
                receiveLav.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        if (mMultipleState)
                        {
                            return true;
                        }

                        mActivity.addAtMember(mAccount, String.format(Locale.CHINESE, "@%s ", mNick));
                        return true;
                    }
                });
            }
        }
    }

    //接收者 党 样式
    private void initReceiveDang()
    {
        // The defaults are messageType "1" and isDang "0". An isDang message gets the dang layer
        // list. Otherwise, type 7, which imCollect handles as a location, gets a flat white colour
        // and every other type gets the rounded receive selector.
        String messageType = mIMMessage.getAttribute("messageType", "1");
        String isDang = mIMMessage.getAttribute("isDang", "0");
        if ("1".equals(isDang))
        {
            rl_receive_content.setBackgroundResource(R.drawable.layerlist_imreceive_dang1);
        }
        else
        {
            if ("7".equals(messageType))
            {
                rl_receive_content.setBackgroundResource(R.color.color_FFFFFF);
            }
            else
            {
                rl_receive_content.setBackgroundResource(R.drawable.selector_im_radius_ffffff_receive);
            }
        }
    }

    //发送者党 样式
    private void initSendDang()
    {
        // This method is called only from the SUCCESS case of initMessageStatus, so its labels
        // never appear while a message is sending or has failed.
        String messageType = mIMMessage.getAttribute("messageType", "1");
        String isDang = mIMMessage.getAttribute("isDang", "0");
        if ("1".equals(isDang))
        {
            tv_send_msgStatus_def_no.setVisibility(View.GONE);
            tv_send_msgStatus_def_yes.setVisibility(View.GONE);

            // Integer.valueOf throws on a non-numeric count, and the catch in initMessageStatus
            // then stops the label setup.
            int dangReadCount = Integer.valueOf(mIMMessage.getAttribute("dangReadCount", "0"));
            //单聊确认状态
            if (LKIMChatType.SingleChat == mIMMessage.getLKIMChatType())
            {
                // In a single chat, any nonzero dangReadCount shows the confirmed label.
                if (dangReadCount == 0)
                {
                    tv_send_msgStatus_dang_no.setVisibility(View.VISIBLE);
                    tv_send_msgStatus_dang_yes.setVisibility(View.GONE);

                    tv_send_msgStatus_dang_no.setText(LKStringUtil.getString(R.string.string_im_unConfirm));//未确认
                }
                else
                {
                    tv_send_msgStatus_dang_yes.setVisibility(View.VISIBLE);
                    tv_send_msgStatus_dang_no.setVisibility(View.GONE);

                    tv_send_msgStatus_dang_yes.setText(LKStringUtil.getString(R.string.string_im_confirmed));//已确认
                }
            }
            //群聊确认状态
            else
            {
                int dangUnReadCount = Integer.valueOf(mIMMessage.getAttribute("dangUnReadCount", "0"));
                // For group chats the remaining count is dangUnReadCount minus dangReadCount. With
                // 8 and 3 the label reads 5 unconfirmed and opens the dang detail screen, while 0
                // or less shows the all-confirmed label.
                int unConfirmCount = dangUnReadCount - dangReadCount;
                if (unConfirmCount > 0)
                {
                    tv_send_msgStatus_dang_no.setVisibility(View.VISIBLE);
                    tv_send_msgStatus_dang_yes.setVisibility(View.GONE);

                    tv_send_msgStatus_dang_no.setText(String.format(Locale.CHINESE, LKStringUtil.getString(R.string
                            .string_im_unConfirm_portion), unConfirmCount));//%d位未确认
                    initMessageStatusClick(tv_send_msgStatus_dang_no, false, false);
                }
                else
                {
                    tv_send_msgStatus_dang_yes.setVisibility(View.VISIBLE);
                    tv_send_msgStatus_dang_no.setVisibility(View.GONE);

                    tv_send_msgStatus_dang_yes.setText(LKStringUtil.getString(R.string.string_im_confirmed_all));//全部确认
                }
            }

            //加急样式
            if (TextUtils.equals("1", messageType) || TextUtils.equals("2", messageType) || TextUtils.equals
                    ("11", messageType))
            {
                //加急恢复背景颜色
                rl_send_content.setBackgroundResource(R.drawable.layerlist_imsend_dang1);
            }
            else
            {
                rl_send_content.setBackgroundResource(R.drawable.layerlist_imsend_dang2);
            }
        }
        else
        {
            tv_send_msgStatus_dang_no.setVisibility(View.GONE);
            tv_send_msgStatus_dang_yes.setVisibility(View.GONE);

            //单聊读取状态
            if (LKIMChatType.SingleChat == mIMMessage.getLKIMChatType())
            {
                // In a single chat, the read label depends only on isAcked being "1".
                String isAcked = mIMMessage.getIsAcked();
                if (TextUtils.equals("1", isAcked))
                {
                    tv_send_msgStatus_def_yes.setVisibility(View.VISIBLE);
                    tv_send_msgStatus_def_no.setVisibility(View.GONE);

                    tv_send_msgStatus_def_yes.setText(LKStringUtil.getString(R.string.string_im_read));//已读
                }
                else
                {
                    tv_send_msgStatus_def_no.setVisibility(View.VISIBLE);
                    tv_send_msgStatus_def_yes.setVisibility(View.GONE);

                    tv_send_msgStatus_def_no.setText(LKStringUtil.getString(R.string.string_im_unread));//未读
                }
            }
            //群聊读取状态
            else
            {
                int groupCount = Integer.valueOf(mIMMessage.getAttribute("groupMemerCount", "0"));
                int readMembersCount = Integer.valueOf(mIMMessage.getAttribute("readMembersCount", "0"));
                // The unread count is groupMemerCount minus readMembersCount. With 10 and 4 the
                // label shows 6 unread and becomes a clickable link to the member detail screen,
                // while 0 or less shows all read.
                int unReadMembersCount = groupCount - readMembersCount;
                if (unReadMembersCount > 0)
                {
                    tv_send_msgStatus_def_no.setVisibility(View.VISIBLE);
                    tv_send_msgStatus_def_yes.setVisibility(View.GONE);

                    tv_send_msgStatus_def_no.setText(String.format(Locale.CHINESE, LKStringUtil.getString(R.string
                            .string_im_unread_portion), unReadMembersCount));//%d位未读
                    initMessageStatusClick(tv_send_msgStatus_def_no, true, false);
                }
                else
                {
                    tv_send_msgStatus_def_yes.setVisibility(View.VISIBLE);
                    tv_send_msgStatus_def_no.setVisibility(View.GONE);

                    tv_send_msgStatus_def_yes.setText(LKStringUtil.getString(R.string.string_im_read_all));//全部已读
                    initMessageStatusClick(tv_send_msgStatus_def_no, false, false);
                }
            }

            //不是党消息 加急样式
            if (TextUtils.equals("1", messageType) || TextUtils.equals("2", messageType) || TextUtils.equals
                    ("11", messageType))
            {
                //加急恢复背景颜色
                rl_send_content.setBackgroundResource(R.drawable.selector_im_radius_fbd6a0);
            }
            else
            {
                if ("7".equals(messageType))
                {
                    rl_send_content.setBackgroundResource(R.color.color_FFFFFF);
                }
                else
                {
                    //恢复背景颜色
                    rl_send_content.setBackgroundResource(R.drawable.selector_im_radius_ffffff_send);
                }
            }
        }
    }

    private void initMessageStatusClick(TextView view, final boolean clickAble, final boolean multipleState)
    {
        // Every call in this class passes false for multipleState, so the listener is always
        // installed, and multi-select is instead checked at click time through mMultipleState.
        if (!multipleState)
        {
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mMultipleState)
                    {
                        return;
                    }

                    // When clickAble is true, the activity first receives the message through
                    // operateIMMessage. IMMessageSureDetailActivity is then started for result
                    // with request code 1011, carrying the read and unread member id strings and
                    // the dang parameters built from the message.
                    if (clickAble)
                    {
                        //跳转
                        mActivity.operateIMMessage(mIMMessage);

                        String UnReadMemberIds = mIMMessage.getAttribute("unReadMemberIds", "");
                        String ReadMemberIds = mIMMessage.getAttribute("readMemberIds", "");
                        Intent intent = new Intent(mActivity, IMMessageSureDetailActivity.class);
                        intent.putExtra("UNREADMEMBERIDS", UnReadMemberIds);
                        intent.putExtra("READMEMBERIDS", ReadMemberIds);

                        CreateDangParams imCreateDangParams = IMChatService.getInstance()
                                .initIMCreateDangParams(mIMMessage);
                        intent.putExtra("IM_CREATEDANGPARAMS", imCreateDangParams);
                        mActivity.startActivityForResult(intent, 1011);
                    }
                    else
                    {
                        //跳转
                        Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(mActivity,
                                MessageSureDetailActivity.class);
                        intent.putExtra("INTENT_DANG_MESSAGE_ID", mIMMessage.getAttribute
                                ("dangMsgId", ""));
                        intent.putExtra("INTENT_DANG_MESSAGE_SURE_FROM", "2");
                        RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, intent);
                    }
                }
            });
        }
    }

    //获取消息状态
    private void initMessageStatus()
    {
        try
        {
            // INPROGRESS shows only the spinner and FAIL shows only the failure icon, with all
            // four status labels hidden in both cases. SUCCESS hides both indicators and lets
            // initSendDang choose a label. A status with no case leaves the views as the previous
            // binding left them.
            switch (mIMMessage.getLKIMStatus())
            {
                case INPROGRESS:
                    pb_im_sending.setVisibility(View.VISIBLE);

                    tv_send_msgStatus_def_no.setVisibility(View.GONE);
                    tv_send_msgStatus_def_yes.setVisibility(View.GONE);

                    tv_send_msgStatus_dang_no.setVisibility(View.GONE);
                    tv_send_msgStatus_dang_yes.setVisibility(View.GONE);

                    iv_im_fail.setVisibility(View.GONE);
                    break;
                case FAIL:
                    iv_im_fail.setVisibility(View.VISIBLE);

                    pb_im_sending.setVisibility(View.GONE);
                    tv_send_msgStatus_def_no.setVisibility(View.GONE);
                    tv_send_msgStatus_def_yes.setVisibility(View.GONE);

                    tv_send_msgStatus_dang_no.setVisibility(View.GONE);
                    tv_send_msgStatus_dang_yes.setVisibility(View.GONE);
                    break;
                case SUCCESS:
                    pb_im_sending.setVisibility(View.GONE);
                    iv_im_fail.setVisibility(View.GONE);
                    //发送者消息内容背景
                    initSendDang();
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @param mineAccount 自己账号
     * @param mineNick 自己昵称
     * @param mineAvatar 自己头像
     * @param toAccount 对方账号（群聊或者单聊）
     * @param toNick 对方昵称
     * @param toAvatar 对方头像
     */
    public void initMineInfo(String mineAccount, String mineNick, String mineAvatar, String toAccount, String toNick,
            String toAvatar)
    {
        // The "to" values stand for the conversation peer or group. Callers set them before
        // binding, since received rows and the mention and collect actions read them.
        this.mMineAccount = mineAccount;
        this.mMineNick = mineNick;
        this.mMineAvatar = mineAvatar;

        this.mAccount = toAccount;
        this.mNick = toNick;
        this.mAvatar = toAvatar;
    }

    /**
     * This works on the last bound message and returns early if initBaseView has not yet supplied
     * one. Sent messages are ignored.
     */
    public void messageAck()
    {
        try
        {
            if (null == mIMMessage)
            {
                return;
            }

            if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect())
            {
                //单聊，走单聊接口，剩余走发命令。
                if (LKIMChatType.SingleChat == mIMMessage.getLKIMChatType())
                {
                    // Single chats acknowledge through the IM library's read receipt, keyed by the
                    // sender account and the message id.
                    LKIMEdit.getInstance().ackRead(mIMMessage.getFromAccount(), mIMMessage.getMsgId());
                }
                else
                {
                    // For group chats, "readStatus" works as a send-once guard. It is set to "1"
                    // and persisted before the read command goes out, so repeated binds do not
                    // resend it.
                    String readStatus = mIMMessage.getAttribute("readStatus", "0");
                    if (TextUtils.equals("0", readStatus))
                    {
                        mIMMessage.setAttribute("readStatus", "1");
                        LKIMEdit.getInstance().update(mIMMessage.getToAccount(), mIMMessage);

                        IMSend.getInstance().cmdAckRead(mIMMessage.getToAccount(), mIMMessage, LKIMChatType
                                .GroupChat, new IMSend.CmdSendInter()
                        {
                            @Override
                            public void faile(LKIMMessage imMessage)
                            {
                                // On failure the flag is reset to "0" and persisted, so the next
                                // call to messageAck tries again. The success callback has nothing
                                // to do, because the state is already saved.
                                mIMMessage.setAttribute("readStatus", "0");
                                LKIMEdit.getInstance().update(mIMMessage.getToAccount(), mIMMessage);
                            }

                            @Override
                            public void onSuccess(LKIMMessage imMessage)
                            {

                            }
                        });
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //长按
    private void initLongClick(View contentView)
    {
        // In multi-select the long press does nothing. Returning false leaves the press
        // unconsumed, so the view's regular click handling can still run.
        if (mMultipleState)
        {
            contentView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    return false;
                }
            });
        }
        else
        {
            contentView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    // Voice playback stops before the menu opens. The menu entries come from
                    // IMChatService for this message, and each entry's type code selects one
                    // action in the switch below.
                    IMVoicePlayer.getInstance().stop();
                    List<DialogListView.DialogListObj> dialogListObjList = IMChatService.getInstance()
                            .initIMAdapterDialog(mIMMessage);
                    DialogListView.getInstance().initDialog(mActivity, dialogListObjList, new DialogListView
                            .OperateInter()
                    {
                        @Override
                        public void onItemClick(DialogListView.DialogListObj dialogListObj)
                        {
                            switch (dialogListObj.type)
                            {
                                case 0://复制
                                    imCopy();
                                    break;
                                case 1://转发
                                    imForwarde();
                                    break;
                                case 2://删除
                                    imDelete();
                                    break;
                                case 3://收藏
                                    imCollect();
                                    break;
                                case 4://加急
                                    imDang();
                                    break;
                                case 5://撤回
                                    imWithdrawInform();
                                    break;
                                case 6://听筒
                                    // Codes 6 and 7 only store the playback route, earpiece as
                                    // false and speaker as true, under KEY_VOICEPLAY_ISOUTSIDE in
                                    // the "spFinal" preferences, without playing anything.
                                    LKSPUtil.getInstance("spFinal").put("KEY_VOICEPLAY_ISOUTSIDE", false);
                                    break;
                                case 7://扬声器
                                    LKSPUtil.getInstance("spFinal").put("KEY_VOICEPLAY_ISOUTSIDE", true);
                                    break;
                                case 8://添加自定义表情
                                    imAddCustomPhiz();
                                    break;
                                case 9://回复
                                    imReply();
                                    break;
                                case 10://多选
                                    imMultiple();
                                    break;
                                case 11://语音2文字
                                    voiveTranferWord();
                                    break;
                                case 12://关闭语音2文字
                                    inVisibleTranferWord();
                                    break;
                                case 13://复制链接
                                    imCopyLink();
                                    break;
                            }
                        }
                    });
                    return false;
                }
            });
        }
    }

    //关闭语音转文字
    private void inVisibleTranferWord()
    {
        // Only the state is reset and the converted words are kept, so a later convert action
        // shows the cached text without a new conversion.
        mIMMessage.setAttribute("voiceTransferState", "0");
        // The conversation id given to update is the toAccount for group chats and the fromAccount
        // otherwise. initTranferWordExt uses the same rule.
        String account;
        if (LKIMChatType.GroupChat == mIMMessage.getLKIMChatType())
        {
            account = mIMMessage.getToAccount();
        }
        else
        {
            account = mIMMessage.getFromAccount();
        }
        LKIMEdit.getInstance().update(account, mIMMessage);

        mActivity.refreshAdapter();
    }

    //复制连接
    private void imCopyLink()
    {
        try
        {
            // A message without a "linkUrl" attribute copies an empty string.
            String linkUrl = mIMMessage.getAttribute("linkUrl", "");
            ClipboardUtil.getInstance().copy(linkUrl);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //语音转文字
    private void voiveTranferWord()
    {
        // Cached words are reused directly. Otherwise TransferVoice2TextHelper runs the conversion
        // and reports through start, success and fail, and each report is written into the
        // message.
        String voiceTransferWords = mIMMessage.getAttribute("voiceTransferWords", "");
        if (TextUtils.isEmpty(voiceTransferWords))
        {
            TransferVoice2TextHelper transferVoice2TextHelper = new TransferVoice2TextHelper();
            transferVoice2TextHelper.transferVoice2Text(mIMMessage, new TransferVoice2TextHelper
                    .VoiceToTextListener()
            {
                @Override
                public void start(LKIMMessage imMessage)
                {
                    initTranferWordExt(imMessage, "转换中...");
                }

                @Override

                public void success(LKIMMessage imMessage, String value)
                {
                    initTranferWordExt(imMessage, value);
                }

                @Override
                public void fail(LKIMMessage imMessage, String voiceTransferWords)
                {
                    initTranferWordExt(imMessage, voiceTransferWords);
                }
            });
        }
        else
        {
            initTranferWordExt(mIMMessage, voiceTransferWords);
        }
    }

    private void initTranferWordExt(LKIMMessage imMessage, String voiceTransferWords)
    {
        // Empty words reset the state to "0" and clear the text, while any other text sets the
        // state to "1". So the "转换中..." placeholder from start is stored and shown until success
        // replaces it or an empty fail value clears it.
        if (TextUtils.isEmpty(voiceTransferWords))
        {
            imMessage.setAttribute("voiceTransferState", "0");
            imMessage.setAttribute("voiceTransferWords", "");
        }
        else
        {
            imMessage.setAttribute("voiceTransferState", "1");
            imMessage.setAttribute("voiceTransferWords", voiceTransferWords);
        }
        String account;
        if (LKIMChatType.GroupChat == imMessage.getLKIMChatType())
        {
            account = imMessage.getToAccount();
        }
        else
        {
            account = imMessage.getFromAccount();
        }
        LKIMEdit.getInstance().update(account, imMessage);

        // The adapter is refreshed after every update so the row redraws with the new transfer
        // state.
        mActivity.refreshAdapter();
    }

    private void imReply()
    {
        // Reply and multi-select are handed to the activity as operation codes 0 and 1.
        mActivity.imBodyOperate(0, mIMMessage);
    }

    private void imMultiple()
    {
        // The message that opened multi-select is marked selected before the activity switches
        // modes.
        mIMMessage.setAttribute("selectState", "1");
        mActivity.imBodyOperate(1, mIMMessage);
    }

    private void imCopy()
    {
        try
        {
            // Copying assumes a text body. Any other body type throws ClassCastException, which is
            // caught, and nothing is copied.
            LKIMTxtBody lkimTxtBody = (LKIMTxtBody) mIMMessage.getLkIMBody();
            String message = lkimTxtBody.getMessage();
            ClipboardUtil.getInstance().copy(message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void imForwarde()
    {
        try
        {
            //执行消息长按操作
            mActivity.operateIMMessage(mIMMessage);

            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(mActivity,
                    "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
            intent.putExtra("select_type", 3);
            RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, intent, 1010);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void imDelete()
    {
        try
        {
            String account;
            // A received single-chat message is stored under the sender's account, and every other
            // message under toAccount. The local delete runs first, and sendDelete then reports
            // the same account and message id.
            if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect() && LKIMChatType.SingleChat == mIMMessage
                    .getLKIMChatType())
            {
                account = mIMMessage.getFromAccount();
            }
            else
            {
                account = mIMMessage.getToAccount();
            }
            LKIMEdit.getInstance().delete(account, mIMMessage.getMsgId());

            //发送删除操作
            IMReceiveService.getInstance().sendDelete(account, mIMMessage.getMsgId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void imCollect()
    {
        try
        {
            // The sender is the user for sent messages and the peer otherwise, with the peer's
            // nick looked up in AccountDao. Group chats append the group name, so "Wang" in group
            // "Team" becomes "Wang-Team".
            String collectAccount = null;
            String collectNick = null;
            if (LKIMDirect.SEND == mIMMessage.getLKIMDirect())
            {
                collectAccount = mMineAccount;
                collectNick = mMineNick;
            }
            else
            {
                collectAccount = mAccount;
                AccountTable accountTable = AccountDao.getInstance().queryById(mAccount);
                collectNick = accountTable.nick;
            }
            if (LKIMChatType.GroupChat == mIMMessage.getLKIMChatType())
            {
                GroupTable groupTable = GroupDao.getInstance().queryById(mIMMessage.getToAccount());
                collectNick = String.format(Locale.CHINESE, "%s-%s", collectNick, groupTable.groupNick);
            }

            String attribute = mIMMessage.getAttribute("messageType", "1");
            // messageType is parsed as an integer, and a non-numeric value throws into the catch.
            // Types without a case, such as 4 or 6, collect nothing.
            switch (Integer.valueOf(attribute))
            {
                case 1://文本
                    LKIMTxtBody lkimTxtBody = (LKIMTxtBody) mIMMessage.getLkIMBody();
                    CollectUtil.collectText(mActivity, collectNick, collectAccount, mIMMessage.getMsgId(), 0,
                            lkimTxtBody.getMessage());
                    break;
                case 2://语音
                    LKIMVoiceBody lkimVoiceBody = (LKIMVoiceBody) mIMMessage.getLkIMBody();
                    CollectUtil.collectVoice(mActivity, collectNick, collectAccount, mIMMessage.getMsgId(), 0,
                            lkimVoiceBody.getRemoteUrl(), String.valueOf(lkimVoiceBody.getDuration()));
                    break;
                case 3://图片
                    LKIMImageBody lkimImageBody = (LKIMImageBody) mIMMessage.getLkIMBody();
                    // Image collection passes the current time as a string together with 0L, in
                    // place of any value read from the message.
                    CollectUtil.collectPictrue(mActivity, collectNick, collectAccount, mIMMessage.getMsgId(), 0,
                            lkimImageBody.getRemoteUrl(), String.valueOf(System.currentTimeMillis()), 0L);
                    break;
                case 5://视频
                    LKIMVideoBody lkimVideoBody = (LKIMVideoBody) mIMMessage.getLkIMBody();
                    CollectUtil.collectVideo(mActivity, collectNick, collectAccount, mIMMessage.getMsgId(), 0,
                            lkimVideoBody.getRemoteThumbUrl(), lkimVideoBody.getRemoteUrl(), lkimVideoBody
                                    .getFileName(), lkimVideoBody.getFileSize());
                    break;
                case 7://地理位置
                    String locationName = mIMMessage.getAttribute("locationName", "");
                    String locationImgPath = mIMMessage.getAttribute("locationImgPath", "");
                    String locationAdress = mIMMessage.getAttribute("locationAdress", "");
                    String latitude = mIMMessage.getAttribute("latitude", "0");
                    String longitude = mIMMessage.getAttribute("longitude", "0");
                    CollectUtil.collectGeographic(mActivity, collectNick, collectAccount, mIMMessage.getMsgId(), 0,
                            locationImgPath, locationAdress, locationName, longitude, latitude);
                    break;
                case 8://名片
                    String cardId = mIMMessage.getAttribute("cardId", "");
                    String cardMemberId = mIMMessage.getAttribute("cardMemberId", "");
                    String cardName = mIMMessage.getAttribute("cardName", "");
                    String cardImgPath = mIMMessage.getAttribute("cardImgPath", "");
                    String cardPosition = mIMMessage.getAttribute("cardPosition", "");
                    // The card id is joined as cardId,cardMemberId, so "12" and "34" give "12,34".
                    String businessCardId = String.format(Locale.CHINESE, "%s,%s", cardId, cardMemberId);
                    CollectUtil.collectCard(mActivity, collectNick, collectAccount, mIMMessage.getMsgId(), 0,
                            businessCardId, cardImgPath, cardPosition, cardName);
                    break;
                case 9://文件
                    String fileName = mIMMessage.getAttribute("fileName", "");
                    String filePath = mIMMessage.getAttribute("filePath", "");
                    String fileLength = mIMMessage.getAttribute("fileLength", "");
                    // A missing "fileLength" is the empty string, and Long.valueOf then throws, so
                    // the catch skips collecting the file.
                    long fileLengthL = Long.valueOf(fileLength);
                    CollectUtil.collectFile(mActivity, collectNick, collectAccount, mIMMessage.getMsgId(), 0,
                            filePath, fileName, fileLengthL);
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void imDang()
    {
        try
        {
            //执行消息长按操作
            mActivity.operateIMMessage(mIMMessage);

            CreateDangParams createDangParams = IMChatService.getInstance().initIMCreateDangParams(mIMMessage);

            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(mActivity,
                    "cc.vv.btong.module.bt_dang.ui.activity.NewDangActivity");
            intent.putExtra("KEY_IM_CREATEDANGPARAMS", createDangParams);
            RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, intent, 1011);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void imWithdrawInform()
    {
        // The confirm dialog calls imWithdraw only from its right button. Cancel or a touch
        // outside just dismisses it.
        final LKDialog lkDialog = new LKDialog(mActivity);
        lkDialog.setCanceledOnTouchOutside(true);
        lkDialog.setMessage("是否撤回该条消息");
        lkDialog.setLeftButton(LKStringUtil.getString(R.string.app_cancel), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                lkDialog.dismiss();
            }
        });
        lkDialog.setRightButton(LKStringUtil.getString(R.string.app_confirm), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                imWithdraw();
                lkDialog.dismiss();
            }
        });
        lkDialog.show();
    }

    private void imWithdraw()
    {
        try
        {
            // The withdraw command always targets toAccount, whatever the message direction.
            final String account = mIMMessage.getToAccount();
            IMSend.getInstance().cmdRepeal(account, mIMMessage.getMsgId(), mIMMessage.getLKIMChatType(), new
                    IMSend.CmdSendInter()
            {
                @Override
                public void onSuccess(LKIMMessage cmdIMMessage)
                {
                    //delete
                    LKIMEdit.getInstance().delete(account, mIMMessage.getMsgId());
                    //insert
                    LKIMMessage informMessage = IMInsert.getInstance().insertInformMessage(account, "你撤回了一条消息",
                            System.currentTimeMillis(), mIMMessage.getLKIMChatType());
                    //cmd
                    IMReceiveService.getInstance().sendInsertRepeal(account, mIMMessage.getMsgId(),
                            informMessage);
                }

                @Override
                public void faile(LKIMMessage imMessage)
                {
                    LKToastUtil.showToastShort("撤回失败");
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void imAddCustomPhiz()
    {
        String imagePath = mIMMessage.getAttribute("imagePath", "");
        String url = mIMMessage.getAttribute("url", "");
        // A local imagePath is preferred, with the remote url as the fallback. Width and height
        // default to "0", and every emoticon is named "[表情]".
        String emoticonUrl = TextUtils.isEmpty(imagePath) ? url : imagePath;
        String imageWidth = mIMMessage.getAttribute("imageWidth", "0");
        String imageHeight = mIMMessage.getAttribute("imageHeight", "0");

        CustomPhizAddRequestObj customPhizAddRequestObj = new CustomPhizAddRequestObj();
        customPhizAddRequestObj.userId = UserManager.getUserId();
        customPhizAddRequestObj.emoticonUrl = emoticonUrl;
        customPhizAddRequestObj.emoticonWide = imageWidth;
        customPhizAddRequestObj.emoticonHigh = imageHeight;
        customPhizAddRequestObj.emoticonName = "[表情]";

        // The new emoticon is posted to the CUSTOMPHIZ_ADD endpoint. Nothing is cached unless the
        // response and its data are both non-null.
        LKHttp.post(BtongApi.CUSTOMPHIZ_ADD, customPhizAddRequestObj, CustomPhizAddResponseObj.class, new
                CallBack<CustomPhizAddResponseObj>()
                {
                    @Override
                    public void onSuccess(String url, CustomPhizAddResponseObj responseObj)
                    {
                        super.onSuccess(url, responseObj);
                        if (null != responseObj)
                        {
                            if (null != responseObj.data)
                            {
                                // The per-user cached list is read from KEY_CUSTOMLIST plus the
                                // user id, the returned emoticon is appended, and the list is
                                // written back as JSON. An empty cache starts a new one-item list.
                                String cacheResultString = LKSPUtil.getInstance().getString(BTSPKey.KEY_CUSTOMLIST + UserManager.getUserId());
                                List<CustomPhizObj> phizObjList;
                                if (!TextUtils.isEmpty(cacheResultString))
                                {
                                    phizObjList = LKJsonUtil.parseJsonToList(cacheResultString, new
                                            TypeToken<List<CustomPhizObj>>()
                                            {
                                            }.getType());
                                    if (null != phizObjList)
                                    {
                                        phizObjList.add(responseObj.data);
                                    }
                                }
                                else
                                {
                                    phizObjList = new ArrayList<>();
                                    phizObjList.add(responseObj.data);
                                }
                                String saveString = LKJsonUtil.parseObjTJson(phizObjList);
                                LKSPUtil.getInstance().put(BTSPKey.KEY_CUSTOMLIST + UserManager.getUserId(), saveString);

                                LKToastUtil.showToastShort("添加成功");
                            }
                        }
                    }
                }, true);
    }

    private void initFailClick()
    {
        if (null != iv_im_fail)
        {
            // Tapping the failure icon resends the bound message through IMSend, except in
            // multi-select where the tap is ignored.
            iv_im_fail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mMultipleState)
                    {
                        return;
                    }

                    IMSend.getInstance().reSendOperate(mIMMessage);
                }
            });
        }
    }
}

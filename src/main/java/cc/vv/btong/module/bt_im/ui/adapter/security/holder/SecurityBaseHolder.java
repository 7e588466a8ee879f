/*
 * Binds the parts shared by every row of a secure chat list: the time header, the left or right
 * side, avatars, read and send status, long-press menu and resend tap, and leaves per-type content
 * to subclasses through initData. initMineInfo and initCacheData store the peer, own and list
 * data. initBaseView stores the activity and message, and must run before messageAck, initData and
 * the listeners, since all of them read mIMMessage and mActivity. Once a message is read,
 * initTimeView counts down 60 seconds from its ackTime attribute, then deletes the message locally
 * and publishes the deletion through IMReceiveService.
 */
package cc.vv.btong.module.bt_im.ui.adapter.security.holder;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.app.BTongApplication;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.ChatBaseActivity;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btong.module.bt_im.ui.view.LKTimeTextView;
import cc.vv.btongbaselibrary.component.service.center.im.IMReceiveService;
import cc.vv.btongbaselibrary.component.service.center.im.operate.securitysend.IMSecuritySend;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMInsert;
import cc.vv.btongbaselibrary.component.service.center.im.operate.voice.IMVoicePlayer;
import cc.vv.btongbaselibrary.ui.view.DialogListView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.util.LKTimeUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;

import java.util.List;

/**
 * 类描述：安全聊天基础holder
 */
public class SecurityBaseHolder extends RecyclerView.ViewHolder {

    /**mIMMessage-on 点击 初始化试图 填充数据赋值 在其他点击事件操作IM数据的时候 使用*/
    protected LKIMMessage mIMMessage;

    /**
     * Time header row; it stays hidden when there is no previous message or the two messages are
     * close in time.
     */
    protected TextView tv_im_time;

    protected View v_receive_root;//对方根布局容器 包括对方发送的消息布局 包括时间布局
    protected View v_send_root;//己方根布局容器 包括己方发送的消息布局
    private TextView tv_receive_nick;//对方昵称 现在对于组群聊而言
    protected IMAvatar lav_receive_avatar;//对方头像
    protected IMAvatar lav_send_avatar;//己方头像

    protected View rl_receive_content;//对方文本消息布局
    protected View rl_send_content;//己方文本消息布局

    protected TextView tv_send_msgStatus_def_no;//点对点-己方发出-消息pending-未读状态显示
    protected LKTimeTextView tv_send_msgStatus_def_yes;//点对点-己方发出-消息pending-已读状态显示  对方读消息的时间戳
    /**
     * Countdown label on received messages, started once the local user has read the message.
     */
    protected LKTimeTextView tv_msgStatus_def_yes;
    /**
     * Both dang views are only ever hidden in this class, by initMessageStatus and initSendDang.
     */
    protected TextView tv_send_msgStatus_dang_no;
    protected TextView tv_send_msgStatus_dang_yes;

    protected ProgressBar pb_im_sending;//已方发送 消息  处于处理中 状态容器
    protected ImageView iv_im_fail;//已方发送 消息  处于失败中 状态容器
    protected ChatBaseActivity mActivity;
    protected String mNick;//对方昵称 非自己昵称 现在对于组群聊而言
    protected String mAvatar;//对方头像 非自己头像
    protected String mMineNick;//己方昵称
    protected String mMineAvatar;//己方头像
    protected String mAccount;//聊天 对方account
    protected String mMineAccount;//聊天 己方account
    /**
     * Holds only the Handler from the latest initTimeView call; each new countdown overwrites it.
     */
    private Handler mHandler;

    /**
     * Set by initCacheData and read by subclasses, for example to build an image preview list;
     * null until initCacheData runs.
     */
    protected List<LKIMMessage> mLKIMMessages;

    protected SecurityBaseHolder(View itemView) {
        super(itemView);
        // Any lookup or cast failure is printed and swallowed. Ids missing from a layout leave
        // their field null, which is why later code null-checks tv_im_time, iv_im_fail and the
        // countdown view.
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
            tv_send_msgStatus_def_yes = (LKTimeTextView) itemView.findViewById(R.id.tv_send_msgStatus_def_yes_sercurity);
            tv_msgStatus_def_yes = (LKTimeTextView) itemView.findViewById(R.id.tv_msgStatus_def_yes_sercurity);
            tv_send_msgStatus_dang_no = (TextView) itemView.findViewById(R.id.tv_send_msgStatus_dang_no);
            tv_send_msgStatus_dang_yes = (TextView) itemView.findViewById(R.id.tv_send_msgStatus_dang_yes);

            pb_im_sending = (ProgressBar) itemView.findViewById(R.id.pb_im_sending);
            iv_im_fail = (ImageView) itemView.findViewById(R.id.iv_im_fail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：加载缓存数据
     */
    public void initCacheData(List<LKIMMessage> LKIMMessages){
        // Keeps the caller's list reference, so click handlers see later changes made to that
        // list.
        mLKIMMessages = LKIMMessages;
    }


    /**
     * 功能：初始化基础的View
     * 参数：
     * 返回值:
     */
    public void initBaseView(ChatBaseActivity activity, LKIMMessage previousMessage, LKIMMessage lkimMessage, int position) {
        // All binding runs inside one try. An exception, such as a non-numeric timestamp, stops
        // binding partway and leaves later views as the recycled row had them.
        try {
            mActivity = activity;
            mIMMessage = lkimMessage;
            //1.初始化时间布局
            if (previousMessage != null && lkimMessage != null) {
                // A missing or "0" "timeStamp" makes the code try the lowercase "timestamp" key,
                // which falls back to the current time.
                long previousTime = Long.valueOf(previousMessage.getAttribute("timeStamp", "0"));
                if (previousTime == 0) {
                    previousTime = Long.valueOf(previousMessage.getAttribute("timestamp", String.valueOf(System.currentTimeMillis())));
                }

                long currentTime = Long.valueOf(lkimMessage.getAttribute("timeStamp", "0"));
                if (currentTime == 0) {
                    currentTime = Long.valueOf(lkimMessage.getAttribute("timestamp", String.valueOf(System.currentTimeMillis())));
                }
                int timeInterval = LKTimeUtil.getInstance().getTimeInterval(currentTime, previousTime);
                // The time row shows only when getTimeInterval returns 5 or more between this
                // message and previousMessage. Otherwise it is hidden so close messages share one
                // header.
                if (timeInterval >= 5) {
                    // The header shows the current message's time, not the previous one's.
                    String imTime = LKTimeUtil.getInstance().formatTimeA(currentTime);
                    tv_im_time.setText(imTime);
                    tv_im_time.setVisibility(View.VISIBLE);
                } else {
                    tv_im_time.setVisibility(View.GONE);
                }
            } else {
                // This is the only null check on tv_im_time; the branch above uses it unchecked.
                if (tv_im_time != null) {
                    tv_im_time.setVisibility(View.GONE);
                }
            }

            //2.初始化左右布局
            if (position != 0) {
                // A null lkimMessage throws here and is caught by the outer catch.
                if (LKIMDirect.RECEIVE == lkimMessage.getLKIMDirect()) {//对方发送
                    v_receive_root.setVisibility(View.VISIBLE);
                    v_send_root.setVisibility(View.GONE);

                    if (LKIMChatType.GroupChat == mIMMessage.getLKIMChatType()) {
                        tv_receive_nick.setVisibility(View.VISIBLE);
                        // mNick comes from initMineInfo, so it is null if that has not been called
                        // yet.
                        tv_receive_nick.setText(mNick);
                    } else {
                        tv_receive_nick.setVisibility(View.GONE);
                    }
                    // The avatar is a fixed drawable resource, so every peer shows the same icon.
                    lav_receive_avatar.initAvatar(R.mipmap.icon_boto_sec_head);//初始化对方头像

                    //初始化状态
                    initReceiveDang();

                    //初始化长按
                    initLongClick(rl_receive_content);

                } else if (LKIMDirect.SEND == lkimMessage.getLKIMDirect()) {//己方发送
                    // A direction other than RECEIVE or SEND changes neither root.
                    v_send_root.setVisibility(View.VISIBLE);
                    v_receive_root.setVisibility(View.GONE);

                    lav_send_avatar.initAvatar(R.mipmap.icon_boto_sec_head_wo);

                    //初始化状态
                    initMessageStatus();

                    //初始化长按
                    initLongClick(rl_send_content);

                    //初始化失败点击
                    initFailClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 功能：初始化对方消息的当 该消息被阅读后 改变当前消息的状态
     * 参数：
     * 返回值:
     */
    private void initReceiveDang() {
        // The background is reset on each bind because holders are recycled between messages.
        rl_receive_content.setBackgroundResource(R.drawable.selector_im_radius_ffffff_receive);
        // Any value other than "0", such as "1", counts as read. A missing attribute falls back to
        // "0", which means unread.
        String attribute = mIMMessage.getAttribute("readStatus", "0");
        if (!TextUtils.equals("0",attribute)) {
            //己方已经阅读过
            initTimeView(tv_msgStatus_def_yes);
        } else {
            //当前消息未被阅读过
            tv_msgStatus_def_yes.setText("");
        }
    }




    /**
     * 功能：初始化己方发送出去的消息的当 该消息被阅读后 改变当前消息的状态 以及背景
     * 参数：
     * 返回值:
     */
    private void initSendDang() {
        // A message with no type falls back to "1" and gets the coloured bubble below.
        String messageType = mIMMessage.getAttribute("messageType", "1");
        tv_send_msgStatus_dang_no.setVisibility(View.GONE);
        tv_send_msgStatus_dang_yes.setVisibility(View.GONE);
        // This is a string comparison: "3" shows the read countdown, while "0" or a missing
        // attribute shows the unread label.
        String attribute = mIMMessage.getAttribute("readMembersCount", "0");
        if (!TextUtils.equals("0",attribute)) {
            //对方已经阅读过
            tv_send_msgStatus_def_yes.setVisibility(View.VISIBLE);
            tv_send_msgStatus_def_no.setVisibility(View.GONE);
            initTimeView(tv_send_msgStatus_def_yes);
        } else {
            //当前消息未被阅读过
            tv_send_msgStatus_def_no.setVisibility(View.VISIBLE);
            tv_send_msgStatus_def_yes.setVisibility(View.GONE);
            tv_send_msgStatus_def_no.setText(LKStringUtil.getString(R.string.string_im_unread));
        }
        //按消息类型处理背景
        if("1".equals(messageType) || "2".equals(messageType)){
            rl_send_content.setBackgroundResource(R.drawable.selector_im_radius_fbd6a0);
        } else if("7".equals(messageType)){
            rl_send_content.setBackgroundResource(R.color.color_FFFFFF);
        } else{
            rl_send_content.setBackgroundResource(R.drawable.selector_im_radius_ffffff_send);
        }

    }


    /**
     * 功能：处理发送出去的消息的时候 不同的发送状态 显示效果
     * 参数：
     * 返回值:
     */
    private void initMessageStatus() {
        try {
            // Statuses other than these three leave the status views as the recycled row had them.
            switch (mIMMessage.getLKIMStatus()) {
                // While sending, every status view is hidden except the progress bar.
                case INPROGRESS:
                    pb_im_sending.setVisibility(View.VISIBLE);
                    tv_send_msgStatus_def_no.setVisibility(View.GONE);
                    tv_send_msgStatus_def_yes.setVisibility(View.GONE);
                    tv_send_msgStatus_dang_no.setVisibility(View.GONE);
                    tv_send_msgStatus_dang_yes.setVisibility(View.GONE);
                    iv_im_fail.setVisibility(View.GONE);
                    break;
                // Only the fail icon shows; initFailClick makes tapping it resend.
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
                    // Only a successful send sets the read label and bubble background, through
                    // initSendDang.
                    initSendDang();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 功能：设置己方和对方的信息
     * 参数：
     * 返回值:
     */
    public void initMineInfo(String mineAccount, String mineNick, String mineAvatar,
                             String account,String nick,String avatar) {

        // Call this before initBaseView so group chat rows can show mNick.
        mMineAccount = mineAccount;
        mMineNick = mineNick;
        mMineAvatar = mineAvatar;

        mAccount = account;
        mNick = nick;
        mAvatar = avatar;
    }


    /**
     * 功能：消息阅读
     * 参数：
     * 返回值:
     */
    public void messageAck() {
        // Only received messages are acknowledged. Before initBaseView, mIMMessage is null and
        // this does nothing.
        if (mIMMessage != null && LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {
           IMChatService.getInstance().securityAckRead(mIMMessage, new IMChatService.AckInter() {
               @Override
               public void callBack() {
                   // The view update is posted through the application's Handler instead of
                   // running directly in the ack callback.
                   BTongApplication.getHandler().post(new Runnable() {
                       @Override
                       public void run() {
                           initTimeView(tv_msgStatus_def_yes);
                       }
                   });
               }
           });
        }
    }


    /**
     * 功能：初始化长按
     * 参数：view 需要长按的容器 相当于监听 给其设置OnLongClickListener
     * 返回值:
     */
    private void initLongClick(View view) {
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Stops any voice playback before the menu opens.
                IMVoicePlayer.getInstance().stop();
                List<DialogListView.DialogListObj> dialogListObjList
                        = IMChatService.getInstance().initSecurityIMAdapterDialog(mIMMessage);
                DialogListView.getInstance().initDialog(mActivity, dialogListObjList, new DialogListView.OperateInter() {
                    @Override
                    public void onItemClick(DialogListView.DialogListObj dialogListObj) {
                        // Type 2 deletes, 5 asks to withdraw, and 6 and 7 store the voice output
                        // preference; any other type does nothing.
                        switch (dialogListObj.type) {
                            case 2://删除
                                imDelete();
                                break;
                            case 5://撤回
                                imWithdrawInform();
                                break;
                            case 6://播放器听筒
                                // Both voice cases write the same key in the "spFinal"
                                // preferences, false here and true in case 7.
                                LKSPUtil.getInstance("spFinal").put("KEY_VOICEPLAY_ISOUTSIDE", false);
                                break;
                            case 7://播放器扬声器
                                LKSPUtil.getInstance("spFinal").put("KEY_VOICEPLAY_ISOUTSIDE", true);
                                break;
                        }
                    }
                });
                // Returning false leaves the long press unconsumed, so a click listener on the
                // same view can also run when the finger lifts.
                return false;
            }
        });
    }


    /**
     * 功能：消息撤回通知
     * 参数：
     * 返回值:
     */
    private void imWithdrawInform() {
        // Cancel or a touch outside closes the dialog without withdrawing.
        final LKDialog dialog = new LKDialog(mActivity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage("是否撤回该条消息");
        dialog.setLeftButton(LKStringUtil.getString(R.string.app_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(LKStringUtil.getString(R.string.app_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The withdraw request is sent before the dialog closes.
                imWithdraw();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 功能：消息撤回
     * 参数：
     * 返回值:
     */
    private void imWithdraw() {
        try {
            // Copies are captured so the callback acts on the message bound when the request was
            // made, even if the holder is rebound before the reply.
            final String accountCopy = mIMMessage.getToAccount();
            final LKIMMessage messageCopy = mIMMessage;
            // On success the local copy is deleted, a notice message is inserted and the list is
            // told to swap the message for the notice.
            IMSecuritySend.getInstance().cmdRepeal(accountCopy, mIMMessage.getMsgId(), new IMSecuritySend.CmdSecuritySendInter() {
                @Override
                public void onSuccess(LKIMMessage lkimMessage) {
                    //1.1删除
                    LKIMEdit.getInstance().delete(accountCopy, messageCopy.getMsgId());
                    //1.2插入删除通知
                    LKIMMessage informMessage = IMInsert.getInstance().insertInformMessage(accountCopy,
                            "你撤回了一条消息", System.currentTimeMillis(),
                            messageCopy.getLKIMChatType());

                    //1.3通知上层刷新界面
                    IMReceiveService.getInstance().sendInsertRepeal(accountCopy, messageCopy.getMsgId(),
                            informMessage);
                }

                // On failure nothing changes and the message stays in place.
                @Override
                public void faile(LKIMMessage lkimMessage) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 功能：初始化失败 点击
     * 参数：
     * 返回值:
     */
    private void initFailClick() {
        // Layouts without a fail icon get no listener.
        if (iv_im_fail != null) {
            iv_im_fail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mIMMessage when tapped, so it resends whichever message is bound at
                    // that moment.
                    IMSecuritySend.getInstance().reSendOperate(mIMMessage);
                }
            });
        }
    }


    /**
     * 功能：同步阅读时间
     * 参数：
     * 返回值:
     */
    private void initTimeView(final LKTimeTextView textView) {
        // Layouts without this view skip the countdown.
        if(textView == null){
            return;
        }
        textView.setVisibility(View.VISIBLE);
        // The remaining time is 60 minus whole seconds since ackTime. For example, ackTime 20 s
        // ago shows "已读40s". A missing ackTime falls back to 0, which gives a large negative
        // value.
        final long ackTime = Long.valueOf(mIMMessage.getAttribute("ackTime", "0"));
        textView.setText("已读" + String.valueOf(60 - (System.currentTimeMillis() - ackTime)/1000) + "s");
        // The view ticks every 1000 ms and returns its Handler, which is kept in mHandler.
        mHandler = textView.initTime(1000, new LKTimeTextView.WhileInter() {
            @Override
            public void whileOperate() {
                long time = 60 - (System.currentTimeMillis() - ackTime) / 1000;
                textView.setText("已读" + String.valueOf(time) + "s");
                // Once 60 s have passed since ackTime (61 s gives -1), ticking stops and the
                // message is deleted.
                if(time < 1){
                    textView.deleteHandler();
                    imDelete();
                }
            }
        });
    }

    /**
     * 功能：删除消息
     * 参数：
     * 返回值:
     */
    private void imDelete() {
        try {
            // Deletes from the local store under mAccount, set by initMineInfo, then broadcasts
            // the deletion so the list can drop the row.
            LKIMEdit.getInstance().delete(mAccount, mIMMessage.getMsgId());
            IMReceiveService.getInstance().sendDelete(mAccount, mIMMessage.getMsgId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the row's own views; each message type's holder overrides it.
     */
    public void initData() {
    }

    /**
     * Returns the Handler of the latest countdown, or null if none has started.
     */
    public Handler getCacheHandler(){
        return mHandler;
    }

}

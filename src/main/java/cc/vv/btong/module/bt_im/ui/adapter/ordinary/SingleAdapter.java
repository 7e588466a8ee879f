/*
 * Renders one chat conversation in a RecyclerView. Each message's "messageType" attribute becomes
 * the view type, which picks the layout and holder class in onCreateViewHolder and the cast in
 * onBindViewHolder, so the two switches must list the same numbers. Binding gives every holder the
 * same sequence: both parties' identities, the shared message list and multi-select flag, the
 * previous and current messages, a read-receipt step, and only then the subtype's initData. The
 * list is kept by reference, so the adapter reads whatever the caller has put in it at bind time.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.ChatBaseActivity;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder.ChatAudioCallHolder;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder.ChatBaseHolder;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder.ChatCardHolder;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder.ChatCustomFaceHolder;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder.ChatForwardeMergeHolder;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder.ChatImageHolder;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder.ChatInformHolder;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder.ChatLinkHolder;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder.ChatLocationHolder;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder.ChatReplyHolder;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder.ChatSafetyHolder;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder.ChatTxtHolder;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder.ChatVideoCallHolder;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder.ChatVideoHolder;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder.ChatVoiceHolder;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;

import java.util.List;

public class SingleAdapter extends RecyclerView.Adapter<ChatBaseHolder> {
    private ChatBaseActivity mActivity;
    /**
     * Backing list; getItemCount and onBindViewHolder read it directly and need it non-null, while
     * getItemViewType tolerates null.
     */
    private List<LKIMMessage> mLKIMMessages;
    //我的头像昵称&&对方的头像昵称
    private String mNick, mAccount, mAvatar, mMineNick, mMineAccount, mMineAvatar;
    //多选标记
    private boolean mMultipleState = false;

    public SingleAdapter(ChatBaseActivity activity, List<LKIMMessage> LKIMMessages, String account, AccountTable partnerAccountTable) {
        mActivity = activity;
        mLKIMMessages = LKIMMessages;
        mAccount = account;
        // Without a partner record the partner nick and avatar stay null and are passed to holders
        // as null.
        if (partnerAccountTable != null) {
            mNick = partnerAccountTable.nick;
            mAvatar = partnerAccountTable.avatar;
        }
        // Own identity is read once here, so later changes in UserManager reach rows only through
        // a new adapter.
        mMineAccount = UserManager.getUserId();
        mMineNick = UserManager.getUserNick();
        mMineAvatar = UserManager.getUserAvatar();
    }

    /**
     * 多选标记
     *
     * @param multiple
     */
    public void setMultipleState(boolean multiple) {
        mMultipleState = multiple;
    }

    public boolean getMultipleState() {
        return mMultipleState;
    }

    @Override
    public ChatBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatBaseHolder tempHolder;
        View view;
        switch (viewType) {
            case 0://系统提示类
                // Views are inflated with no parent, so layout attributes on each layout's root
                // are not applied and the RecyclerView supplies the row's layout params.
                view = View.inflate(mActivity, R.layout.adapter_chat_inform, null);
                tempHolder = new ChatInformHolder(view);
                break;
            case 1://文本消息
                view = View.inflate(mActivity, R.layout.adapter_chat_txt, null);
                tempHolder = new ChatTxtHolder(view);
                break;
            case 2://语音消息
                view = View.inflate(mActivity, R.layout.adapter_chat_voice, null);
                tempHolder = new ChatVoiceHolder(view);
                break;
            case 3://图片消息
                view = View.inflate(mActivity, R.layout.adapter_chat_image, null);
                tempHolder = new ChatImageHolder(view);
                break;
            case 4://链接消息
                view = View.inflate(mActivity, R.layout.adapter_chat_link, null);
                tempHolder = new ChatLinkHolder(view);
                break;
            case 5://视频消息
                view = View.inflate(mActivity, R.layout.adapter_chat_video, null);
                tempHolder = new ChatVideoHolder(view);
                break;
            case 6://自定义消息
                view = View.inflate(mActivity, R.layout.adapter_chat_customface, null);
                tempHolder = new ChatCustomFaceHolder(view);
                break;
            case 7://定位消息
                view = View.inflate(mActivity, R.layout.adapter_chat_location, null);
                tempHolder = new ChatLocationHolder(view);
                break;
            case 8://名片消息
                view = View.inflate(mActivity, R.layout.adapter_chat_card, null);
                tempHolder = new ChatCardHolder(view);
                break;
            // There is no case 9; a message of type 9, like any unlisted number, falls to the
            // default holder.
            case 10://回复消息
                view = View.inflate(mActivity, R.layout.adapter_chat_reply, null);
                tempHolder = new ChatReplyHolder(view);
                break;
            case 11://合并消息
                view = View.inflate(mActivity, R.layout.adapter_chat_forwardemerge, null);
                tempHolder = new ChatForwardeMergeHolder(view);
                break;
            case 200: //语音会话
                view = View.inflate(mActivity, R.layout.adapter_chat_audiocall, null);
                tempHolder = new ChatAudioCallHolder(view);
                break;
            case 201: //视频会话
                view = View.inflate(mActivity, R.layout.adapter_chat_videocall, null);
                tempHolder = new ChatVideoCallHolder(view);
                break;
            // Any type without a case, including 9 and numbers above 11 other than 200 and 201,
            // gets the fallback holder.
            default://默认的留着处理未知消息
                view = View.inflate(mActivity, R.layout.adapter_chat_safety, null);
                tempHolder = new ChatSafetyHolder(view);
                break;
        }
        return tempHolder;
    }

    @Override
    public void onBindViewHolder(ChatBaseHolder holder, int position) {
        // The type is computed again from the message, so it must match the one used when this
        // holder was created.
        int type = getItemViewType(position);
        // The previous message is null for the first row and otherwise the message just above;
        // initBaseView gets it alongside the current one.
        LKIMMessage imPreMessage = null;
        if (position != 0) {
            imPreMessage = mLKIMMessages.get(position - 1);
        }
        // Holders are set up in a fixed order: identities and the shared list first, then base
        // views from the two messages, then the read receipt, with the subtype's initData last in
        // the switch below.
        LKIMMessage imCurMessage = mLKIMMessages.get(position);

        //缓存头像昵称信息
        holder.initMineInfo(mMineAccount, mMineNick, mMineAvatar,
                mAccount, mNick, mAvatar);
        //缓存数据信息
        holder.initCacheData(mLKIMMessages, mMultipleState);
        //基础控件的创建处理
        holder.initBaseView(mActivity, imPreMessage, imCurMessage, type);
        //已读回执
        holder.messageAck();

        // Each cast must match the holder class created for the same number; a mismatch throws
        // ClassCastException.
        switch (type) {
            case 0://系统提示类
                ((ChatInformHolder) holder).initData();
                break;
            case 1://文本消息
                ((ChatTxtHolder) holder).initData();
                break;
            case 2://语音消息
                ((ChatVoiceHolder) holder).initData();
                break;
            case 3://图片消息
                ((ChatImageHolder) holder).initData();
                break;
            case 4://链接消息
                ((ChatLinkHolder) holder).initData();
                break;
            case 5://视频消息
                ((ChatVideoHolder) holder).initData();
                break;
            case 6://自定义消息
                ((ChatCustomFaceHolder) holder).initData();
                break;
            case 7://定位消息
                ((ChatLocationHolder) holder).initData();
                break;
            case 8://名片消息
                ((ChatCardHolder) holder).initData();
                break;
            case 10://回复消息
                ((ChatReplyHolder) holder).initData();
                break;
            case 11://合并消息
                ((ChatForwardeMergeHolder) holder).initData();
                break;
            case 200: //语音会话
                ((ChatAudioCallHolder) holder).initData();
                break;
            case 201: //视频会话
                ((ChatVideoCallHolder) holder).initData();
                break;
            default://默认的留着处理未知消息
                // The fallback holder gets only the shared base setup above; no subtype data is
                // bound.
                ChatSafetyHolder safetyHolder = (ChatSafetyHolder) holder;
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Throws if the list is null; there is no guard here like the one in getItemViewType.
        return mLKIMMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        int tempResult = 0;
        try {
            if (mLKIMMessages != null) {
                // A message without "messageType" counts as text (1). A non-numeric value or a bad
                // position throws, is caught below, and leaves 0, so the row shows as a system
                // notice. For example, "4" gives 4 (link) and "x" gives 0.
                tempResult = Integer.valueOf(mLKIMMessages.get(position).getAttribute(
                        "messageType",
                        "1"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempResult;
    }
}

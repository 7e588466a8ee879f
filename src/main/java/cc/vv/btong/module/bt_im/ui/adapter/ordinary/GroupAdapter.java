/*
 * Renders a group chat in a RecyclerView, choosing a holder for each LKIMMessage by its
 * messageType attribute. getItemViewType parses that attribute into a view-type number,
 * onCreateViewHolder maps the number to a holder class and layout, and onBindViewHolder passes the
 * holder the signed-in user's details, the sender's details, the message list, the multi-select
 * flag and the message with its predecessor, then calls the holder's initData. Unlike the
 * one-to-one flow, the other party is not fixed. Each bind looks up the message's sender in
 * AccountDao. The signed-in user's id, nick and avatar are read from UserManager once, in the
 * constructor.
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
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;

import java.util.List;

/**
 * 群聊
 */
public class GroupAdapter extends RecyclerView.Adapter<ChatBaseHolder> {
    private ChatBaseActivity mActivity;
    private List<LKIMMessage> mLKIMMessages;//消息数据源
    private String mMineAccount;// 当前登录人的userId
    private String mMineNick;//当前登录人的name
    private String mMineAvatar;//当前登录人的headUrl

    private boolean mMultipleState = false;//是否为多选状态

    public GroupAdapter(ChatBaseActivity activity, List<LKIMMessage> lkimMessages) {
        this.mActivity = activity;
        this.mLKIMMessages = lkimMessages;

        mMineAccount = UserManager.getUserId();
        mMineNick = UserManager.getUserNick();
        mMineAvatar = UserManager.getUserAvatar();
    }

    /**
     * 设置多选状态
     */
    public void setMultipleState(boolean multipleState) {
        // Only stores the flag; holders receive it through initCacheData on their next bind.
        this.mMultipleState = multipleState;
    }

    /**
     * 获取多选状态
     */
    public boolean getMultipleState() {
        return mMultipleState;
    }

    /**
     * There is no case for 300 here, so that type falls to ChatSafetyHolder in a group chat. Any
     * new type needs a case both here and in the cast switch in onBindViewHolder.
     */
    @Override
    public ChatBaseHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ChatBaseHolder chatBaseHolder = null;
        switch (i) {
            case 0:
                chatBaseHolder = new ChatInformHolder(View.inflate(mActivity, R.layout.adapter_chat_inform, null));
                break;
            case 1:
                chatBaseHolder = new ChatTxtHolder(View.inflate(mActivity, R.layout.adapter_chat_txt, null));
                break;
            case 2:
                chatBaseHolder = new ChatVoiceHolder(View.inflate(mActivity, R.layout.adapter_chat_voice, null));
                break;
            case 3:
                chatBaseHolder = new ChatImageHolder(View.inflate(mActivity, R.layout.adapter_chat_image, null));
                break;
            case 4:
                chatBaseHolder = new ChatLinkHolder(View.inflate(mActivity, R.layout.adapter_chat_link, null));
                break;
            case 5:
                chatBaseHolder = new ChatVideoHolder(View.inflate(mActivity, R.layout.adapter_chat_video, null));
                break;
            case 6:
                chatBaseHolder = new ChatCustomFaceHolder(View.inflate(mActivity, R.layout.adapter_chat_customface, null));
                break;
            case 7:
                chatBaseHolder = new ChatLocationHolder(View.inflate(mActivity, R.layout.adapter_chat_location, null));
                break;
            case 8:
                chatBaseHolder = new ChatCardHolder(View.inflate(mActivity, R.layout.adapter_chat_card, null));
                break;
            case 10:
                chatBaseHolder = new ChatReplyHolder(View.inflate(mActivity, R.layout.adapter_chat_reply, null));
                break;
            case 11:
                chatBaseHolder = new ChatForwardeMergeHolder(View.inflate(mActivity, R.layout.adapter_chat_forwardemerge, null));
                break;
            case 200:
                chatBaseHolder = new ChatAudioCallHolder(View.inflate(mActivity, R.layout.adapter_chat_audiocall, null));
                break;
            case 201:
                chatBaseHolder = new ChatVideoCallHolder(View.inflate(mActivity, R.layout.adapter_chat_videocall, null));
                break;
            default://未匹配到商定类型
                chatBaseHolder = new ChatSafetyHolder(View.inflate(mActivity, R.layout.adapter_chat_safety, null));
                break;
        }
        return chatBaseHolder;
    }

    @Override
    public void onBindViewHolder(ChatBaseHolder chatBaseHolder, final int i) {
        // The whole bind is wrapped: any exception, including a failed cast or DAO lookup, is
        // printed and the holder keeps whatever was set before the failure.
        try {
            int type = getItemViewType(i);

            LKIMMessage lastLkimMessage = null;
            // Position 0 has no previous message and passes null; for example, position 5 passes
            // messages 4 and 5.
            if (i != 0) {
                lastLkimMessage = mLKIMMessages.get(i - 1);
            }
            LKIMMessage lkimMessage = mLKIMMessages.get(i);

            //群聊中按发送人查询昵称和头像
            AccountTable accountTable = AccountDao.getInstance().queryById(lkimMessage.getFromAccount());
            // If the sender is not in the account table, the nick falls back to the app name
            // string and the avatar to an empty string.
            String nick = accountTable == null ? LKStringUtil.getString(R.string.app_name) : accountTable.nick;
            String avatar = accountTable == null ? "" : accountTable.avatar;
            // The sender of this message takes the other-party slot, so each row may show a
            // different person.
            chatBaseHolder.initMineInfo(mMineAccount, mMineNick, mMineAvatar, lkimMessage.getFromAccount(), nick, avatar);
            chatBaseHolder.initCacheData(mLKIMMessages, mMultipleState);
            chatBaseHolder.initBaseView(mActivity, lastLkimMessage, lkimMessage, type);
            chatBaseHolder.messageAck();

            // Each cast relies on type being the number that onCreateViewHolder used to pick the
            // holder class.
            switch (type) {
                case 0:
                    ((ChatInformHolder) chatBaseHolder).initData();
                    break;
                case 1:
                    ((ChatTxtHolder) chatBaseHolder).initData();
                    break;
                case 2:
                    ((ChatVoiceHolder) chatBaseHolder).initData();
                    break;
                case 3:
                    ((ChatImageHolder) chatBaseHolder).initData();
                    break;
                case 4:
                    ((ChatLinkHolder) chatBaseHolder).initData();
                    break;
                case 5:
                    ((ChatVideoHolder) chatBaseHolder).initData();
                    break;
                case 6:
                    ((ChatCustomFaceHolder) chatBaseHolder).initData();
                    break;
                case 7:
                    ((ChatLocationHolder) chatBaseHolder).initData();
                    break;
                case 8:
                    ((ChatCardHolder) chatBaseHolder).initData();
                    break;
                case 10:
                    ((ChatReplyHolder) chatBaseHolder).initData();
                    break;
                case 11:
                    ((ChatForwardeMergeHolder) chatBaseHolder).initData();
                    break;
                case 200:
                    ((ChatAudioCallHolder) chatBaseHolder).initData();
                    break;
                case 201:
                    ((ChatVideoCallHolder) chatBaseHolder).initData();
                    break;
                default://未匹配到商定类型
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mLKIMMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        try {
            if (mLKIMMessages != null) {
                // If the attribute is missing, the default "1" selects the text holder. A
                // non-numeric value or a bad position throws; the exception is printed and type
                // stays 0, which selects ChatInformHolder.
                type = Integer.valueOf(mLKIMMessages.get(position).getAttribute("messageType", "1"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }
}

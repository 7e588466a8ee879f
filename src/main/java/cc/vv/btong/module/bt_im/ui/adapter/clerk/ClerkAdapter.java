/*
 * Renders a one-to-one chat in a RecyclerView, choosing a holder for each LKIMMessage by its
 * messageType attribute. getItemViewType parses that attribute into a view-type number,
 * onCreateViewHolder maps the number to a holder class and layout, and onBindViewHolder gives the
 * holder both parties' identity, the whole message list, the multi-select flag, the message and
 * the one before it, then calls that holder's own initData. The friend's nick and avatar come from
 * the AccountTable passed to the constructor, and the signed-in user's id, nick and avatar are
 * read from UserManager once, at construction. Besides the ordinary chat types it handles type 300
 * with ClerkLinkHolder.
 */
package cc.vv.btong.module.bt_im.ui.adapter.clerk;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.ChatBaseActivity;
import cc.vv.btong.module.bt_im.ui.adapter.clerk.holder.ClerkLinkHolder;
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

public class ClerkAdapter extends RecyclerView.Adapter<ChatBaseHolder> {
    private ChatBaseActivity mActivity;
    private List<LKIMMessage> mLKIMMessages;//消息数据源
    private String mAccount;// 接收人
    private String mNick;// 接收人的昵称
    private String mAvatar;// 接收人
    private String mMineAccount;// 当前登录人的account
    private String mMineNick;//当前登录人的name
    private String mMineAvatar;//当前登录人的headUrl

    private boolean mMultipleState = false;//是否为多选状态


    public ClerkAdapter(ChatBaseActivity activity, List<LKIMMessage> lkimMessages, String friendAccount, AccountTable accountTable) {
        this.mActivity = activity;
        this.mLKIMMessages = lkimMessages;
        this.mAccount = friendAccount;
        // A null AccountTable leaves mNick and mAvatar null, and holders then receive null for the
        // friend's nick and avatar.
        if (accountTable != null) {
            this.mNick = accountTable.nick;// 接收人的昵称
            this.mAvatar = accountTable.avatar;// 接收人
        }

        this.mMineAccount = UserManager.getUserId();
        this.mMineNick = UserManager.getUserNick();
        this.mMineAvatar = UserManager.getUserAvatar();
    }

    /**
     * 设置多选状态
     */
    public void setMultipleState(boolean multipleState) {
        // Only stores the flag; bound rows see the new value when onBindViewHolder runs for them
        // again.
        this.mMultipleState = multipleState;
    }

    /**
     * 获取多选状态
     */
    public boolean getMultipleState() {
        return mMultipleState;
    }

    /**
     * Maps the number from getItemViewType to a holder and its layout. Any number without a case,
     * such as 9, gets ChatSafetyHolder, and onBindViewHolder calls no initData for it. A new type
     * needs a case here and a matching cast in onBindViewHolder, because that switch casts by the
     * same numbers.
     */
    @Override
    public ChatBaseHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ChatBaseHolder chatBaseHolder = null;
        switch (i) {
            case 0:
                // With a null root, the inflater turns none of the layout_* attributes on the XML
                // root into LayoutParams, so RecyclerView supplies its own defaults.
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
            case 300:
                chatBaseHolder = new ClerkLinkHolder(View.inflate(mActivity, R.layout.adapter_clerk_link, null));
                break;
            default://未匹配到商定类型
                chatBaseHolder = new ChatSafetyHolder(View.inflate(mActivity, R.layout.adapter_chat_safety, null));
                break;
        }
        return chatBaseHolder;
    }

    @Override
    public void onBindViewHolder(ChatBaseHolder chatBaseHolder, final int i) {
        // The type is worked out again from the message, and it is the same number that chose the
        // holder class, so each cast below matches the holder that onCreateViewHolder built.
        int type = getItemViewType(i);
        LKIMMessage lastLkimMessage = null;
        // The holder gets the previous message as well as the current one. The first row has none
        // and gets null; binding position 3, for example, passes messages 2 and 3.
        if (i != 0) {
            lastLkimMessage = mLKIMMessages.get(i - 1);
        }
        LKIMMessage lkimMessage = mLKIMMessages.get(i);
        // Order matters for initData. ClerkLinkHolder.initData reads inherited fields such as
        // mIMMessage, mMultipleState and mActivity, so it runs only after these base calls, which
        // receive the message, the flag and the activity.
        chatBaseHolder.initMineInfo(mMineAccount, mMineNick, mMineAvatar, mAccount, mNick, mAvatar);
        chatBaseHolder.initCacheData(mLKIMMessages, mMultipleState);
        chatBaseHolder.initBaseView(mActivity, lastLkimMessage, lkimMessage, type);
        chatBaseHolder.messageAck();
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
            case 300:
                ((ClerkLinkHolder) chatBaseHolder).initData();
                break;
            // Unmatched types were given ChatSafetyHolder and get only the base calls above.
            default://未匹配到商定类型
                break;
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
                // If the attribute is missing, the default "1" selects the text holder, and "300"
                // yields 300 and ClerkLinkHolder. A non-numeric value or a bad position throws;
                // the exception is printed and type stays 0, which selects ChatInformHolder.
                type = Integer.valueOf(mLKIMMessages.get(position).getAttribute("messageType", "1"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }
}

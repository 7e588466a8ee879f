/*
 * getItemViewType picks a holder class for each row, and onCreateViewHolder inflates its layout
 * and records the holder. onBindViewHolder then gives the holder both parties' identities, the
 * whole message list and the message above it, acknowledges the message and fills in its data.
 * List element 0 holds the head slot and is never bound, so messages begin at position 1. The
 * recorded holders let clearHandlers cancel their pending Handler work.
 */
package cc.vv.btong.module.bt_im.ui.adapter.security;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.ChatBaseActivity;
import cc.vv.btong.module.bt_im.ui.adapter.security.holder.SecurityBaseHolder;
import cc.vv.btong.module.bt_im.ui.adapter.security.holder.SecurityCustomFaceHolder;
import cc.vv.btong.module.bt_im.ui.adapter.security.holder.SecurityHeadHolder;
import cc.vv.btong.module.bt_im.ui.adapter.security.holder.SecurityImageHolder;
import cc.vv.btong.module.bt_im.ui.adapter.security.holder.SecurityInformHolder;
import cc.vv.btong.module.bt_im.ui.adapter.security.holder.SecuritySafetyHolder;
import cc.vv.btong.module.bt_im.ui.adapter.security.holder.SecurityTxtHolder;
import cc.vv.btong.module.bt_im.ui.adapter.security.holder.SecurityVideoHolder;
import cc.vv.btong.module.bt_im.ui.adapter.security.holder.SecurityVoiceHolder;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;

/**
 * 安全聊天_适配器: row 0 is the burn-after-reading notice, the others are the messages by their
 * "messageType" attribute (0 notice, 1 text, 2 voice, 3 picture, 5 video, 6 custom emoticon; any
 * other type a plain row). Received rows are acknowledged when bound, which starts their 60 s
 * countdown.
 */
public class SecurityAdapter extends RecyclerView.Adapter<SecurityBaseHolder> {
    /**
     * Only position 0 gets this type; message rows take theirs from the messageType attribute.
     */
    private static final int TYPE_HEAD = -1;

    private final ChatBaseActivity mActivity;
    private final List<LKIMMessage> mLKIMMessages;
    private final String mAccount;
    /**
     * The peer's nick and avatar stay null when no account row is passed.
     */
    private String mNick;
    private String mAvatar;
    private final String mMineAccount;
    private final String mMineNick;
    private final String mMineAvatar;
    /** Every holder made, so their countdowns can be stopped with the screen. */
    private final List<SecurityBaseHolder> mHolders = new ArrayList<>();

    /**
     * @param account      the secure conversation ("0001" and the peer)
     * @param accountTable the peer's row (may hold only the account)
     */
    public SecurityAdapter(ChatBaseActivity activity, List<LKIMMessage> lkimMessages, String account, AccountTable accountTable) {
        this.mActivity = activity;
        this.mLKIMMessages = lkimMessages;
        this.mAccount = account;
        if (accountTable != null) {
            this.mNick = accountTable.nick;
            this.mAvatar = accountTable.avatar;
        }
        // The user's own identity is read once here, so a later change of nick or avatar shows
        // only in a new adapter.
        this.mMineAccount = UserManager.getUserId();
        this.mMineNick = UserManager.getUserNick();
        this.mMineAvatar = UserManager.getUserAvatar();
    }

    @Override
    public SecurityBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SecurityBaseHolder holder;
        switch (viewType) {
            case TYPE_HEAD:
                holder = new SecurityHeadHolder(inflate(R.layout.adapter_security_head));
                break;
            case 0:
                holder = new SecurityInformHolder(inflate(R.layout.adapter_security_inform));
                break;
            case 1:
                holder = new SecurityTxtHolder(inflate(R.layout.adapter_security_txt));
                break;
            case 2:
                holder = new SecurityVoiceHolder(inflate(R.layout.adapter_security_voice));
                break;
            case 3:
                holder = new SecurityImageHolder(inflate(R.layout.adapter_security_image));
                break;
            case 5:
                holder = new SecurityVideoHolder(inflate(R.layout.adapter_security_video));
                break;
            case 6:
                holder = new SecurityCustomFaceHolder(inflate(R.layout.adapter_security_customface));
                break;
            default:
                holder = new SecuritySafetyHolder(inflate(R.layout.adapter_security_safety));
                break;
        }
        // Holders are only ever added, never dropped on recycling; clearHandlers empties the list.
        mHolders.add(holder);
        return holder;
    }

    private View inflate(int layout) {
        return View.inflate(mActivity, layout, null);
    }

    @Override
    public void onBindViewHolder(SecurityBaseHolder holder, int position) {
        // The head row needs no message data and stays as inflated.
        if (position == 0) {
            return;
        }
        LKIMMessage lkimMessage = mLKIMMessages.get(position);
        // Position 1 is the first message row, so only rows from position 2 get the message above
        // them; element 0 is never passed as a previous message.
        LKIMMessage lastMessage = position > 1 ? mLKIMMessages.get(position - 1) : null;
        // Holders are reused for other positions, so every bind sets the identities, the list and
        // the base view afresh before messageAck and initData run for this message.
        holder.initMineInfo(mMineAccount, mMineNick, mMineAvatar, mAccount, mNick, mAvatar);
        holder.initCacheData(mLKIMMessages);
        holder.initBaseView(mActivity, lastMessage, lkimMessage, position);
        holder.messageAck();
        holder.initData();
    }

    @Override
    public int getItemCount() {
        // The count includes element 0, which shows as the head row rather than as a message.
        return mLKIMMessages == null ? 0 : mLKIMMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        try {
            // A missing messageType counts as "1", a text row; a type with no case of its own,
            // such as 4, falls to the default plain row.
            return Integer.valueOf(mLKIMMessages.get(position).getAttribute("messageType", "1"));
        } catch (NumberFormatException e) {
            // Integer.MAX_VALUE matches no case, so an unparsable type also gets the default plain
            // holder.
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Stops the countdowns of every row (the screen is closing).
     */
    public void clearHandlers() {
        for (SecurityBaseHolder holder : mHolders) {
            Handler handler = holder.getCacheHandler();
            if (handler != null) {
                // Passing null removes every pending callback and message of that Handler, so no
                // countdown fires once the screen is gone.
                handler.removeCallbacksAndMessages(null);
            }
        }
        mHolders.clear();
    }
}

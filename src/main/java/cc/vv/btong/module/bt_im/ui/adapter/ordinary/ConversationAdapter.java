/*
 * Binds one conversation row on each call of convert: name and avatar first, then the preview text
 * from IMChatService.initShowText, the time, the mute icon, the unread badge and the pinned state.
 * Flags are read from the conversation's string attributes security, dnd and top. Each counts as
 * on only when it equals "1", and as off when missing.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.btongbaselibrary.util.LKTimeUtil;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;
import cc.vv.lkimcomponent.lkim.bean.LKIMConversation;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;

import java.util.List;

/**
 * 会话列表_适配器：头像、名称、最后一条消息（或草稿）、时间、未读数、置顶、免打扰
 * <p>
 * The name and avatar come from the local account table (one-to-one) or group table (group);
 * a secure conversation shows the secure-chat head instead of the peer.
 */
public class ConversationAdapter extends LKBaseSingleAdapter<LKIMConversation, LKBaseViewHolder> {

    public ConversationAdapter(int layoutResId, @Nullable List<LKIMConversation> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, LKIMConversation item) {
        super.convert(helper, item);
        IMAvatar ima_avatar = helper.getView(R.id.ima_avatar);
        TextView tv_nick = helper.getView(R.id.tv_nick);
        boolean isSecurity = "1".equals(item.getAttribute("security", "0"));
        String nick;
        if (isSecurity) {
            // A secure conversation hides whose it is: the fixed private name and head are used
            // whatever its chat type.
            nick = tv_nick.getContext().getString(R.string.string_im_private);
            ima_avatar.initAvatar(R.mipmap.icon_boto_sec_head);
        } else if (LKIMChatType.GroupChat == item.getLKIMChatType()) {
            GroupTable group = GroupDao.getInstance().queryById(item.getConversationId());
            // A missing group row or an empty group name falls back to the conversation id, which
            // then also feeds the avatar.
            nick = group == null || TextUtils.isEmpty(group.groupNick) ? item.getConversationId() : group.groupNick;
            ima_avatar.initAvatar(nick, group == null ? "" : group.groupAvatar);
        } else {
            AccountTable account = AccountDao.getInstance().queryById(item.getConversationId());
            // The same fallback holds for a one-to-one chat: no account row or an empty nick shows
            // the id, and having no row also means an empty avatar.
            nick = account == null || TextUtils.isEmpty(account.nick) ? item.getConversationId() : account.nick;
            ima_avatar.initAvatar(nick, account == null ? "" : account.avatar);
        }
        tv_nick.setText(nick);

        TextView tv_content = helper.getView(R.id.tv_content);
        tv_content.setText(IMChatService.getInstance().initShowText(item));

        TextView tv_time = helper.getView(R.id.tv_time);
        long time = item.getTime();
        // A time of 0 or less leaves the field blank instead of formatting it.
        tv_time.setText(time > 0 ? LKTimeUtil.getInstance().formatTimeC(time) : "");

        boolean isDnd = "1".equals(item.getAttribute("dnd", "0"));
        ImageView iv_dnd = helper.getView(R.id.iv_dnd);
        iv_dnd.setVisibility(isDnd ? View.VISIBLE : View.GONE);

        // A muted conversation shows a dot instead of the number.
        int unread = item.getUnRreadMsgCount();
        TextView tv_unread = helper.getView(R.id.tv_unread);
        View v_unreadDot = helper.getView(R.id.v_unreadDot);
        if (unread > 0 && !isDnd) {
            tv_unread.setVisibility(View.VISIBLE);
            // Counts above 99 are capped: 150 shows "99+", while 99 shows "99".
            tv_unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            v_unreadDot.setVisibility(View.GONE);
        } else {
            tv_unread.setVisibility(View.GONE);
            // Example: a muted conversation with 5 unread hides the number and shows the dot; 0
            // unread hides both, muted or not.
            v_unreadDot.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }

        // Pinned rows are marked through the view's selected state, which the row layout can
        // style. Every bind sets it, so a recycled view does not keep an old value.
        helper.itemView.setSelected("1".equals(item.getAttribute("top", "0")));
    }
}

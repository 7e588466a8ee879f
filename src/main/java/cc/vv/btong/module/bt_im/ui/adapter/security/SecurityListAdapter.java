/*
 * For each conversation, the adapter takes the peer's account from the conversation id and looks
 * that account up for a nick and avatar. It asks SecurityListService for the summary text, then
 * sets the time label, the unread badge and the pin state.
 */
package cc.vv.btong.module.bt_im.ui.adapter.security;

import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.service.SecurityListService;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;
import cc.vv.lkimcomponent.lkim.bean.LKIMConversation;
import cc.vv.btongbaselibrary.util.LKTimeUtil;

/**
 * 安全聊天会话列表_适配器: the peer (its conversation id is "0001" and the peer's account), what the
 * last message was (read or not, never its text), its time, the unread count and the pin.
 */
public class SecurityListAdapter extends LKBaseSingleAdapter<LKIMConversation, LKBaseViewHolder> {

    public SecurityListAdapter(int layoutResId, @Nullable List<LKIMConversation> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, LKIMConversation item) {
        super.convert(helper, item);
        String conversationId = item.getConversationId();
        // Strips the four-character "0001" prefix, e.g. "0001abc" gives "abc"; an id without that
        // prefix is used as the account unchanged.
        String account = conversationId.startsWith("0001") ? conversationId.substring(4) : conversationId;
        AccountTable table = AccountDao.getInstance().queryById(account);
        // With no stored row or an empty nick, the account itself is shown as the name.
        String nick = table == null || TextUtils.isEmpty(table.nick) ? account : table.nick;
        IMAvatar ima_avatar = helper.getView(R.id.ima_avatar);
        ima_avatar.initAvatar(nick, table == null ? "" : table.avatar);
        ((TextView) helper.getView(R.id.tv_nick)).setText(nick);

        SpannableString content = SecurityListService.getInstance().initShowPrivateText(item);
        ((TextView) helper.getView(R.id.tv_content)).setText(content == null ? "" : content);

        // A time of zero or less leaves the time label empty instead of formatting it.
        long time = item.getTime();
        ((TextView) helper.getView(R.id.tv_time)).setText(time > 0 ? LKTimeUtil.getInstance().formatTimeC(time) : "");

        int unread = item.getUnRreadMsgCount();
        TextView tv_unread = helper.getView(R.id.tv_unread);
        tv_unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 read "99+"; at zero the badge is hidden, though its text is still set to
        // "0".
        tv_unread.setText(unread > 99 ? "99+" : String.valueOf(unread));

        // A pinned conversation ("top" attribute "1", default "0") is drawn through the row's
        // selected state.
        helper.itemView.setSelected("1".equals(item.getAttribute("top", "0")));
    }
}

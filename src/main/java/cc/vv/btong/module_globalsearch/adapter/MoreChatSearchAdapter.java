/*
 * Binds chat messages that matched a search into a single-type list, one MoreChatSearchHolder per
 * message. Each row shows the sender's name and avatar, the message time and, for text messages,
 * the body with the search string highlighted. Received messages take sender data from the local
 * account table, and other messages take the current user's data. The caller sets the search
 * string through setSearchStr before rows are bound.
 */
package cc.vv.btong.module_globalsearch.adapter;

import android.support.annotation.Nullable;

import cc.vv.btong.module_globalsearch.R;
import cc.vv.btong.module_globalsearch.adapter.holder.MoreChatSearchHolder;
import cc.vv.btong.module_globalsearch.util.TextSpanUtil;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.util.LKTimeUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMType;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class MoreChatSearchAdapter extends BaseQuickAdapter<LKIMMessage, MoreChatSearchHolder> {

    /**
     * Empty until setSearchStr runs; it is passed to TextSpanUtil to highlight the text body.
     */
    private String searchStr = "";

    public MoreChatSearchAdapter(int layoutResId, @Nullable List<LKIMMessage> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MoreChatSearchHolder helper, LKIMMessage item) {
        if (item == null) {
            return;
        }

        if (item.getLKIMDirect() == LKIMDirect.RECEIVE) {
            // Looks up the sender by account id. When no row is stored, the app name stands in as
            // the nickname and the avatar path is empty.
            AccountTable table = AccountDao.getInstance().queryById(item.getFromAccount());
            String nick = table == null ? LKStringUtil.getString(R.string.app_name) : table.nick;
            String avatarPath = table == null ? "" : table.avatar;
            helper.tv_amcsi_name.setText(nick);
            helper.av_amcsi_avatar.initAvatarWithSize(nick, avatarPath, 0, 14);
        } else {
            // Any message not marked RECEIVE is shown as the current user's, so no table lookup is
            // needed.
            helper.tv_amcsi_name.setText(UserManager.getUserNick());
            helper.av_amcsi_avatar.initAvatarWithSize(UserManager.getUserNick(), UserManager.getUserAvatar(), 0, 14);
        }

        // A message without either attribute gets the current time, so it shows as just sent.
        Long timeStamp = Long.valueOf(item.getAttribute("timeStamp", "0"));

        // Fall back to the lower-case attribute key when the first one holds no time
        if (timeStamp == 0) {
            timeStamp = Long.valueOf(item.getAttribute("timestamp", String.valueOf(System.currentTimeMillis())));
        }

        String time = LKTimeUtil.getInstance().formatTimeC(timeStamp);

        helper.tv_amcsi_time.setText(time);

        // The cast to LKIMTxtBody is only valid because of this type check.
        if (item.getLKIMType() == LKIMType.TXT)
            TextSpanUtil.setSearchTextColor(((LKIMTxtBody) item.getLkIMBody()).getMessage(), searchStr, helper.tv_amcsi_subtext);

    }


    /**
     * Affects only rows bound after the call; the method does not refresh the list itself.
     */
    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }
}

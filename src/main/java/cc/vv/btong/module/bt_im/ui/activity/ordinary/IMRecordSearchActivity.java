/*
 * Searches one conversation's local history. Each search reloads every stored message page by page
 * through loadAll, reverses the list to newest first and lets IMChatService.imSearchDataFilter
 * fill mResults and return the summary shown in the filter view. The sender filter is picked in
 * GroupMemberSelectActivity from the candidates built by members(), and the picked members come
 * back as filter entries on the filter view. ResultAdapter renders mResults with the keyword
 * highlighted, and a tapped result reopens the conversation's chat activity with the result's
 * position.
 */
package cc.vv.btong.module.bt_im.ui.activity.ordinary;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.bean.IMSearchResultObj;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btong.module.bt_im.ui.activity.selectoperate.GroupMemberSelectActivity;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btong.module.bt_im.ui.view.IMRecordFilterView;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.dao.GroupMemberDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.db.table.GroupMemberTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.util.LKTimeUtil;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;
import cc.vv.lkimcomponent.lkim.inter.LKIMMessageInter;
import cc.vv.lkimcomponent.lkim.operate.LKIMGet;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找聊天记录（单聊设置、群设置进入）
 * <p>
 * Extras: IM_ACCOUNT (the conversation) and IM_CONVERSATIONTYPE ("0" one-to-one, "1" group).
 * Searches the conversation's stored messages by keyword, sender and start date
 * (IMChatService.imSearchDataFilter), newest first. A result opens the chat with enough history
 * loaded to show it.
 */
@LayoutInject(R.layout.activity_imrecord_search)
public class IMRecordSearchActivity extends BTongBaseActivity {
    /** 选择发送人 */
    private static final int REQUEST_SELECT_MEMBER = 3001;
    /**
     * Page size for each getMoreMessage call; a page of exactly this size is taken to mean older
     * messages may remain.
     */
    private static final int PAGE = 200;

    @ViewInject(R.id.irfv_ars_filter)
    private IMRecordFilterView irfv_ars_filter;
    @ViewInject(R.id.rv_ars_result)
    private RecyclerView rv_ars_result;

    /**
     * Conversation id: the peer's account for a one-to-one chat and the group id for a group. Both
     * members() and the chat intent use it.
     */
    private String mAccount;
    private boolean isGroup;
    private final ArrayList<IMSearchResultObj> mResults = new ArrayList<>();
    private ResultAdapter mAdapter;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mAccount = getIntent().getStringExtra("IM_ACCOUNT");
        // Any type other than "1", including a missing extra, is treated as one-to-one.
        isGroup = TextUtils.equals("1", getIntent().getStringExtra("IM_CONVERSATIONTYPE"));
        irfv_ars_filter.setHint(getString(R.string.string_im_record_search_hint));
        rv_ars_result.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ResultAdapter(R.layout.adapter_imrecord_search, mResults);
        rv_ars_result.setAdapter(mAdapter);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        irfv_ars_filter.initView(new IMRecordFilterView.OperateInter() {
            @Override
            public void searchEvent(CharSequence searchKey, long timeFilter, String memberIdsFilter) {
                search(searchKey, timeFilter, memberIdsFilter);
            }

            @Override
            public void selectMemberEvent() {
                Intent intent = new Intent(IMRecordSearchActivity.this, GroupMemberSelectActivity.class);
                intent.putExtra("IM_ACCOUNT", mAccount);
                intent.putExtra("TITLE", getString(R.string.string_im_record_select_member));
                // The current member filter goes along with the candidate list, so the picker
                // receives both the choices and the present selection.
                intent.putExtra("GROUP_SELECT_MEMBER_IDS", irfv_ars_filter.getMemberFilterProduction());
                intent.putParcelableArrayListExtra("GROUP_MEMBER", members());
                startActivityForResult(intent, REQUEST_SELECT_MEMBER);
            }

            @Override
            public void closeEvent() {
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IMSearchResultObj result = mAdapter.getItem(position);
                if (result == null) {
                    return;
                }
                // Group results open GroupActivity and one-to-one results open SingleActivity,
                // with the result's position and the back flag set.
                Intent intent = new Intent(IMRecordSearchActivity.this, isGroup ? GroupActivity.class : SingleActivity.class);
                intent.putExtra("KEY_IM_ACCOUNT", mAccount);
                intent.putExtra("KEY_IM_BACK", true);
                intent.putExtra("KEY_IM_NUMBER", result.position);
                startActivity(intent);
            }
        });
    }

    /**
     * Finds the matching messages, newest first, and shows how many there are.
     */
    private void search(final CharSequence keyword, final long timeFilter, final String memberIds) {
        final List<LKIMMessage> messages = new ArrayList<>();
        // loadAll starts with a null anchor and walks back page by page. The whole history is read
        // again on each search, since nothing is kept between searches.
        loadAll(null, messages);
        // imSearchDataFilter expects the newest message first.
        java.util.Collections.reverse(messages);
        // mResults is the list the adapter shows, so it is emptied and refilled in place before
        // notifying.
        mResults.clear();
        String des = IMChatService.getInstance().imSearchDataFilter(mResults, messages, keyword, timeFilter, memberIds);
        irfv_ars_filter.setExtDes(des);
        // The keyword is stored before the refresh so every rebound row highlights the new term.
        mAdapter.setKeyword(keyword);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Collects every stored message of the conversation, oldest first.
     */
    private void loadAll(final String before, final List<LKIMMessage> into) {
        final List<LKIMMessage> page = new ArrayList<>();
        LKIMGet.getInstance().getMoreMessage(mAccount, before, PAGE, new LKIMMessageInter() {
            @Override
            public void success(List<LKIMMessage> lkimMessages) {
                page.addAll(lkimMessages);
            }

            @Override
            public void faile() {
            }
        });
        // An empty page ends the walk; a failed load leaves the page empty, so it ends there too.
        if (page.isEmpty()) {
            return;
        }
        // Each older page is put in front of what was gathered, keeping the whole list oldest
        // first.
        into.addAll(0, page);
        // Example: 450 stored messages come back as pages of 200, 200 and 50. The two full pages
        // each recurse with their first message's id as the anchor, and the page of 50 stops the
        // walk. A history of exactly 400 makes one more call, which ends the walk once it yields
        // nothing.
        if (page.size() == PAGE) {
            loadAll(page.get(0).getMsgId(), into);
        }
    }

    /**
     * The people who can have sent messages here: the group's members, or the two sides of a
     * one-to-one chat.
     */
    private ArrayList<GroupMemberObj> members() {
        ArrayList<GroupMemberObj> members = new ArrayList<>();
        if (isGroup) {
            // Every row of the group's member table becomes a candidate tagged with this group id.
            for (GroupMemberTable table : GroupMemberDao.getInstance().queryByColumn("groupId", mAccount)) {
                GroupMemberObj member = new GroupMemberObj(table.account, table.nick, table.avatar);
                member.groupId = mAccount;
                members.add(member);
            }
        } else {
            // For a one-to-one chat the candidates are the current user and the peer. When the
            // account table has no row for the peer, its id serves as the name and the avatar is
            // empty.
            members.add(new GroupMemberObj(UserManager.getUserId(), UserManager.getUserNick(), UserManager.getUserAvatar()));
            AccountTable peer = AccountDao.getInstance().queryById(mAccount);
            members.add(new GroupMemberObj(mAccount, peer == null ? mAccount : peer.nick, peer == null ? "" : peer.avatar));
        }
        return members;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the current filter as it was; a null member list
        // sets an empty filter.
        if (REQUEST_SELECT_MEMBER == requestCode && RESULT_OK == resultCode && data != null) {
            ArrayList<GroupMemberObj> selected = data.getParcelableArrayListExtra("GROUP_SELECT_MEMBER");
            List<IMRecordFilterView.FilterObj> filters = new ArrayList<>();
            if (selected != null) {
                for (GroupMemberObj member : selected) {
                    filters.add(new IMRecordFilterView.FilterObj(member.id, member.nick, member.faceUrl));
                }
            }
            irfv_ars_filter.setMemberFilterDes(filters);
        }
    }

    /**
     * 搜索结果：发送人头像、昵称、时间和内容（关键字高亮）
     */
    private static class ResultAdapter extends LKBaseSingleAdapter<IMSearchResultObj, LKBaseViewHolder> {
        /**
         * Search term of the last search, used only for highlighting; null or empty means no
         * highlight.
         */
        private CharSequence mKeyword;

        ResultAdapter(int layoutResId, List<IMSearchResultObj> list) {
            super(layoutResId, list);
        }

        void setKeyword(CharSequence keyword) {
            mKeyword = keyword;
        }

        @Override
        protected void convert(LKBaseViewHolder helper, IMSearchResultObj item) {
            super.convert(helper, item);
            LKIMMessage message = item.lkimMessage;
            String nick;
            String avatar;
            // Sent messages show the current user's profile. Received ones use the sender's
            // account row if there is one, else the nick and avatar attributes carried on the
            // message, else the sender id and no avatar.
            if (LKIMDirect.SEND == message.getLKIMDirect()) {
                nick = UserManager.getUserNick();
                avatar = UserManager.getUserAvatar();
            } else {
                AccountTable sender = AccountDao.getInstance().queryById(message.getFromAccount());
                nick = sender == null ? message.getAttribute("nick", message.getFromAccount()) : sender.nick;
                avatar = sender == null ? message.getAttribute("avatar", "") : sender.avatar;
            }
            IMAvatar ima_avatar = helper.getView(R.id.ima_avatar);
            ima_avatar.initAvatar(nick, avatar, 12);
            ((TextView) helper.getView(R.id.tv_nick)).setText(nick);
            ((TextView) helper.getView(R.id.tv_time)).setText(LKTimeUtil.getInstance().formatTimeE(message.getMsgTime()));

            String content;
            // A message whose messageType attribute is "9" is shown by its fileName attribute;
            // other non-text bodies show nothing.
            if (TextUtils.equals("9", message.getAttribute("messageType", "0"))) {
                content = message.getAttribute("fileName", "");
            } else if (message.getLkIMBody() instanceof LKIMTxtBody) {
                content = ((LKIMTxtBody) message.getLkIMBody()).getMessage();
            } else {
                content = "";
            }
            SpannableString text = ParseEmojiOperate.getInstance().parseEmoji(content, 16);
            if (!TextUtils.isEmpty(mKeyword)) {
                // Only the first exact, case-sensitive match is coloured: for keyword "ab" in "xab
                // yab", only characters 1 and 2 change colour.
                int start = text.toString().indexOf(mKeyword.toString());
                if (start >= 0) {
                    text.setSpan(new ForegroundColorSpan(helper.itemView.getResources().getColor(R.color.color_E95407)),
                            start, start + mKeyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            ((TextView) helper.getView(R.id.tv_txt)).setText(text);
        }
    }
}

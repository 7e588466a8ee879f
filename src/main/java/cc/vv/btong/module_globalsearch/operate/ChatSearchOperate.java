/*
 * Searches locally stored IM text messages for a substring, either inside one conversation or
 * across all conversations, and reports results through a SearchedCallback. Both entry points
 * check their arguments, then hand the work to a BTThreadUtil runner whose doInBackground asks
 * LKIMGet for conversations or messages and whose doFinally calls onFinish. A message is only
 * matched when its IM type is TXT and its "messageType" attribute is "1", and the test is a
 * case-sensitive String.contains. The per-conversation search returns the matching messages
 * themselves. The global search returns one SearchItemBean per conversation, carrying a match
 * count, the matched text and a display name and avatar from the local account or group tables.
 */
package cc.vv.btong.module_globalsearch.operate;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cc.vv.btong.module_globalsearch.R;
import cc.vv.btong.module_globalsearch.bean.SearchItemBean;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.btongbaselibrary.util.BTThreadUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMConversation;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMType;
import cc.vv.lkimcomponent.lkim.inter.LKIMConversationInter;
import cc.vv.lkimcomponent.lkim.inter.LKIMMessageInter;
import cc.vv.lkimcomponent.lkim.operate.LKIMGet;

import java.util.ArrayList;
import java.util.List;

public class ChatSearchOperate {

    /**
     * Receives a search's results in onGet and a completion signal in onFinish. The runner's
     * doFinally is what calls onFinish, while onGet is called from inside the LKIMGet success
     * callbacks.
     */
    public interface SearchedCallback<T> {
        void onGet(List<T> t);

        void onFinish();
    }

    /**
     * Collects the messages of one conversation whose text contains searchTxt. When conversationId
     * or searchTxt is null or empty, or callback is null, it returns at once and neither onGet nor
     * onFinish is called, so a caller waiting for onFinish must pass valid arguments.
     */
    public static void getSearchedChatList(final String conversationId, final String searchTxt, final SearchedCallback<LKIMMessage> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(searchTxt)) {
            return;
        }
        BTThreadUtil.getInstance().execute(new BTThreadUtil.BTRun() {
            @Override
            protected Object doInBackground() throws Exception {
                final List<LKIMMessage> chats = new ArrayList<>();
                // Passes null as the second argument and Integer.MAX_VALUE as the third, so the
                // request is not held to a small page of messages.
                LKIMGet.getInstance().getMoreMessage(conversationId, null, Integer.MAX_VALUE, new LKIMMessageInter() {
                    @Override
                    public void success(List<LKIMMessage> modelArrayList) {
                        if (modelArrayList != null && !modelArrayList.isEmpty()) {
                            // Walks the list from last to first, so chats holds the matches in
                            // reverse of the order LKIMGet returned. For example, a list [a, b, c]
                            // in which a and c match gives [c, a].
                            for (int x = modelArrayList.size() - 1; x >= 0; x--) {
                                LKIMMessage message = modelArrayList.get(x);
                                // The attribute defaults to "1" when it is absent, so a message
                                // with no "messageType" counts as plain text, while any other
                                // value excludes the message.
                                String msgType = message.getAttribute("messageType", "1");
                                if (message != null) {
                                    if (message.getLKIMType() == LKIMType.TXT && "1".equals(msgType)) {
                                        // This cast depends on the TXT type check just above; a
                                        // body of any other type never reaches it.
                                        LKIMTxtBody body = (LKIMTxtBody) message.getLkIMBody();
                                        String msg = body.getMessage();
                                        // contains is case-sensitive, so a search for "hello" does
                                        // not match a message "Hello there". Messages with null or
                                        // empty text are skipped.
                                        if (!TextUtils.isEmpty(msg) && msg.contains(searchTxt)) {
                                            chats.add(message);
                                        }
                                    }
                                }
                            }
                        }
                        // onGet is still called when the fetch returned null or no messages, and
                        // in that case it receives an empty list.
                        if (callback != null) {
                            callback.onGet(chats);
                        }
                    }

                    // On failure nothing is reported through onGet; the caller only sees onFinish
                    // from doFinally.
                    @Override
                    public void faile() {

                    }
                });
                return null;
            }

            // Runs after doInBackground and signals completion to the caller whether or not any
            // match was found.
            @Override
            protected void doFinally(@Nullable Object o) {
                super.doFinally(o);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * Searches every eligible conversation and summarises each one that has a match as a
     * SearchItemBean of chat type. It returns without any callback when callback is null or
     * searchTxt is null or empty.
     */
    public static void getSearchedChatList(final String searchTxt, final SearchedCallback<SearchItemBean> callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(searchTxt)) {
            return;
        }
        BTThreadUtil.getInstance().execute(new BTThreadUtil.BTRun() {
            @Override
            protected Object doInBackground() throws Exception {
                LKIMGet.getInstance().getConversation(new LKIMConversationInter() {
                    @Override
                    public void success(List<LKIMConversation> list) {
                        // Holds one bean for each conversation that has at least one match. Beans
                        // are added inside the per-conversation success callbacks below.
                        final List<SearchItemBean> chats = new ArrayList<>();
                        for (final LKIMConversation lkimConversation : list) {
                            // Skips null conversations, conversations whose id starts with "0000",
                            // and conversations whose "security" attribute is anything other than
                            // "0". An absent "security" attribute is read as "0", so such a
                            // conversation is included.
                            if (lkimConversation != null
                                    && !lkimConversation.getConversationId().startsWith("0000")
                                    && TextUtils.equals("0", lkimConversation.getAttribute("security", "0"))) {
                                LKIMGet.getInstance().getMoreMessage(lkimConversation.getConversationId(), null, Integer.MAX_VALUE, new LKIMMessageInter() {
                                    @Override
                                    public void success(List<LKIMMessage> modelArrayList) {
                                        if (modelArrayList != null && !modelArrayList.isEmpty()) {
                                            // One bean is built per conversation. count and
                                            // bean.chatCount track the number of matches, and
                                            // matchStr is overwritten on each match, so it ends as
                                            // the last match in list order. For example, three
                                            // matching messages give chatCount 3 and the third
                                            // message's text as matchStr.
                                            SearchItemBean bean = new SearchItemBean();
                                            final int[] count = {0};
                                            for (LKIMMessage message : modelArrayList) {
                                                String msgType = message.getAttribute("messageType", "1");
                                                if (message != null) {
                                                    if (message.getLKIMType() == LKIMType.TXT && "1".equals(msgType)) {
                                                        LKIMTxtBody body = (LKIMTxtBody) message.getLkIMBody();
                                                        String msg = body.getMessage();
                                                        if (!TextUtils.isEmpty(msg) && msg.contains(searchTxt)) {
                                                            count[0] += 1;
                                                            bean.chatCount = count[0];
                                                            bean.matchStr = msg;
                                                        }
                                                    }
                                                }
                                            }
                                            // Only conversations with at least one match yield a
                                            // bean; a bean created for a conversation with no
                                            // match is dropped.
                                            if (count[0] > 0) {
                                                bean.id = lkimConversation.getConversationId();
                                                // For a single chat, the account id is the
                                                // conversation id, with a leading "0001" removed
                                                // when present, so "0001abc" is looked up as "abc".
                                                // When no account row is found, the name falls back
                                                // to the app name string and the avatar is empty.
                                                // chatType 0 is what ClickServer.chatItemClick reads
                                                // to open a single chat.
                                                if (LKIMChatType.SingleChat == lkimConversation.getLKIMChatType()) {
                                                    String accountId = lkimConversation.getConversationId();
                                                    if (accountId.startsWith("0001")) {
                                                        accountId = accountId.substring(4);
                                                    }
                                                    AccountTable accountTable = AccountDao.getInstance().queryById(accountId);
                                                    String nick = accountTable == null ? LKStringUtil.getString(R.string.app_name) : accountTable.nick;
                                                    String avatar = accountTable == null ? "" : accountTable.avatar;
                                                    bean.avatar = avatar;
                                                    bean.chatName = nick;
                                                    bean.chatType = 0;
                                                } else if (LKIMChatType.GroupChat == lkimConversation.getLKIMChatType()) {
                                                    // Name, avatar, chatType and memberCount are only
                                                    // filled when a group row exists; otherwise they
                                                    // stay as the new SearchItemBean left them.
                                                    // memberCount is copied only when groupCount is
                                                    // non-empty.
                                                    GroupTable groupTable = GroupDao.getInstance().queryById(lkimConversation.getConversationId());
                                                    if (groupTable != null) {
                                                        String nick = groupTable == null ? LKStringUtil.getString(R.string.app_name) : groupTable.groupNick;
                                                        String avatar = groupTable == null ? "" : groupTable.groupAvatar;
                                                        bean.avatar = avatar;
                                                        bean.chatName = nick;
                                                        bean.chatType = 1;
                                                        if (!TextUtils.isEmpty(groupTable.groupCount)) {
                                                            bean.memberCount = groupTable.groupCount;
                                                        }
                                                    }
                                                }
                                                // ClickServer.chatItemClick reads searchStr to save
                                                // the search history entry and to pass the keyword
                                                // on to the list of matches.
                                                bean.searchStr = searchTxt;
                                                bean.itemType = SearchItemBean.ITEM_TYPE_CHAT;
                                                chats.add(bean);
                                            }
                                        }
                                    }

                                    @Override
                                    public void faile() {
                                    }
                                });
                            }
                        }
                        // Each bean records the total number of matched conversations, so four
                        // beans each get typeCounts 4.
                        if (callback != null) {
                            for (SearchItemBean bean : chats) {
                                bean.typeCounts = chats.size();
                            }
                            callback.onGet(chats);
                        }
                    }

                    // When conversations cannot be loaded, the caller still gets onGet, with an
                    // empty list, followed by onFinish.
                    @Override
                    public void faile() {
                        if (callback != null) {
                            callback.onGet(new ArrayList<SearchItemBean>());
                        }
                    }
                });
                return null;
            }

            @Override
            protected void doFinally(@Nullable Object o) {
                super.doFinally(o);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }
}

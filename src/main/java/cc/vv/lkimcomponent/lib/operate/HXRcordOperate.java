package cc.vv.lkimcomponent.lib.operate;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.lkbasecomponent.util.LKJsonUtil;
import cc.vv.lklibrary.log.LogOperate;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环信本地记录（会话、消息）操作
 * <p>
 * The record layer under LKIMEdit and LKIMGet. Everything works on the logged-in user's
 * conversations in the SDK; without a logged-in user lookups find nothing and writes are dropped.
 */
public class HXRcordOperate {
    private static HXRcordOperate mInstance;

    private HXRcordOperate() {
    }

    public static HXRcordOperate getInstance() {
        if (mInstance == null) {
            synchronized (HXRcordOperate.class) {
                if (mInstance == null) {
                    mInstance = new HXRcordOperate();
                }
            }
        }
        return mInstance;
    }

    /**
     * 插入消息到本地会话; the conversation is created when missing, as a group conversation for a
     * group message and a one-to-one conversation otherwise. A stored message with the same id is
     * replaced.
     *
     * @param to      会话id
     * @param message 消息
     */
    public void insert(@NonNull String to, @NonNull EMMessage message) {
        EMConversation conversation = getConversation(to, EMMessage.ChatType.GroupChat == message.getChatType()
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
        if (conversation != null) {
            conversation.insertMessage(message);
        }
    }

    /**
     * 插入消息到本地会话，并把扩展字段合并进会话扩展字段
     *
     * @param to      会话id
     * @param message 消息
     * @param json    JSON map of string attributes; keys already on the conversation are kept unless
     *                the map holds them too
     */
    public void insert(@NonNull String to, @NonNull EMMessage message, String json) {
        insert(to, message);
        EMConversation conversation = getConversation(to);
        if (conversation == null || TextUtils.isEmpty(json)) {
            return;
        }
        TypeToken typeToken = new TypeToken<HashMap<String, String>>() {
        };
        HashMap<String, String> others = LKJsonUtil.parseJsonToMap(json, typeToken.getType());
        if (others == null || others.isEmpty()) {
            return;
        }
        synchronized (conversation) {
            HashMap<String, String> extMaps = null;
            String extField = conversation.getExtField();
            if (!TextUtils.isEmpty(extField)) {
                extMaps = LKJsonUtil.parseJsonToMap(extField, typeToken.getType());
            }
            if (extMaps == null) {
                extMaps = new HashMap<>();
            }
            extMaps.putAll(others);
            conversation.setExtField(LKJsonUtil.parseObjTJson(extMaps));
        }
    }

    /**
     * 删除会话及其消息
     *
     * @param to 会话id
     */
    public void delete(@NonNull String to) {
        EMClient.getInstance().chatManager().deleteConversation(to);
    }

    /**
     * 删除会话中的某条消息
     *
     * @param to        会话id
     * @param messageId 消息id
     */
    public void delete(@NonNull String to, @NonNull String messageId) {
        EMConversation conversation = getConversation(to);
        if (conversation != null) {
            conversation.removeMessage(messageId);
        }
    }

    /**
     * 更新本地消息; the stored message with the same message id is replaced, in whichever of the
     * user's conversations it is.
     *
     * @param conversationId 会话id, as the callers pass it; the message id is what finds the record
     * @param message        消息
     * @return true when a stored message was replaced
     */
    public boolean update(@NonNull String conversationId, @NonNull EMMessage message) {
        EMConversation conversation = getConversation(conversationId);
        if (conversation != null && conversation.updateMessage(message)) {
            return true;
        }
        return EMClient.getInstance().chatManager().updateMessage(message);
    }

    /**
     * 设置消息已读
     */
    public void setRead(@NonNull String to, @NonNull String messageId) {
        EMConversation conversation = getConversation(to);
        if (conversation != null) {
            conversation.markMessageAsRead(messageId);
        }
    }

    /**
     * 发送已读回执(单聊); failures are only logged
     */
    public void ackRead(@NonNull String to, @NonNull String messageId) {
        try {
            EMClient.getInstance().chatManager().ackMessageRead(to, messageId);
        } catch (HyphenateException e) {
            e.printStackTrace();
            LogOperate.e("发送已读回执异常", e);
        }
    }

    /**
     * 设置会话全部消息已读
     */
    public void setAllRead(@NonNull String to) {
        EMConversation conversation = getConversation(to);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }

    /**
     * @param conversationId 会话id
     * @return 会话, null when there is none
     */
    public EMConversation getConversation(@NonNull String conversationId) {
        return EMClient.getInstance().chatManager().getConversation(conversationId);
    }

    /**
     * @param conversationId 会话id
     * @param type           会话类型
     * @return 会话, created empty when missing (so drafts and attributes can be kept on it); null
     * only without a logged-in user or id
     */
    public EMConversation getConversation(@NonNull String conversationId, @NonNull EMConversation.EMConversationType type) {
        return EMClient.getInstance().chatManager().getConversation(conversationId, type, true);
    }

    /**
     * @param type 会话类型
     * @return 该类型的全部会话, never null
     */
    @NonNull
    public List<EMConversation> getConversation(@NonNull EMConversation.EMConversationType type) {
        List<EMConversation> conversations = new ArrayList<>();
        for (EMConversation conversation : getConversation().values()) {
            if (type == conversation.getType()) {
                conversations.add(conversation);
            }
        }
        return conversations;
    }

    /**
     * @return 全部会话，按会话id
     */
    @NonNull
    public Map<String, EMConversation> getConversation() {
        return EMClient.getInstance().chatManager().getAllConversations();
    }

    /**
     * 获取消息
     *
     * @param conversationId 会话id
     * @param messageId      消息id
     * @param searchAllConversations true: look the id up in all of the user's conversations (走客户端);
     *                       false: only in this conversation
     * @return 消息, or null
     */
    public EMMessage getEMMessage(@NonNull String conversationId, @NonNull String messageId, boolean searchAllConversations) {
        if (searchAllConversations) {
            return EMClient.getInstance().chatManager().getMessage(messageId);
        }
        return getEMMessage(conversationId, messageId);
    }

    /**
     * 获取会话中的消息 (not marked read)
     *
     * @return 消息, or null
     */
    public EMMessage getEMMessage(@NonNull String conversationId, @NonNull String messageId) {
        EMConversation conversation = getConversation(conversationId);
        return conversation == null ? null : conversation.getMessage(messageId, false);
    }

    /**
     * 分页获取消息
     *
     * @param conversationId 会话id
     * @param messageId      messages older than this one; null or empty for the newest page
     * @param pageSize       每页条数
     * @return 消息，按时间从旧到新; empty when the conversation does not exist
     */
    @NonNull
    public List<EMMessage> getEMMessage(String conversationId, String messageId, int pageSize) {
        EMConversation conversation = TextUtils.isEmpty(conversationId) ? null : getConversation(conversationId);
        if (conversation == null) {
            return new ArrayList<>();
        }
        return conversation.loadMoreMsgFromDB(messageId, pageSize);
    }
}

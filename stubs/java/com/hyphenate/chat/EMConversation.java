// Stand-in for the Hyphenate IM SDK class EMConversation (outside code not available here): one
// conversation of one user of the in-process IM, holding its messages in memory in time order plus
// a free-form extension string.
package com.hyphenate.chat;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation: a peer, a group or a room, with its stored messages.
 */
public class EMConversation {

    /**
     * What the conversation is with.
     */
    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String conversationId;
    private final EMConversationType type;
    /** Kept sorted by message time, oldest first. */
    private final List<EMMessage> messages = new ArrayList<>();
    private String extField = "";

    EMConversation(String conversationId, EMConversationType type) {
        this.conversationId = conversationId;
        this.type = type;
    }

    /**
     * The conversation type that holds messages of this chat type.
     */
    static EMConversationType typeOf(EMMessage.ChatType chatType) {
        if (chatType == EMMessage.ChatType.GroupChat) {
            return EMConversationType.GroupChat;
        }
        if (chatType == EMMessage.ChatType.ChatRoom) {
            return EMConversationType.ChatRoom;
        }
        return EMConversationType.Chat;
    }

    public String conversationId() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    public synchronized String getExtField() {
        return extField;
    }

    public synchronized void setExtField(String extField) {
        this.extField = extField;
    }

    /**
     * @return the newest message, or null when there is none
     */
    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * @return how many received messages are unread
     */
    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread() && message.direct() == EMMessage.Direct.RECEIVE) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markMessageAsRead(String messageId) {
        EMMessage message = find(messageId);
        if (message != null) {
            message.setUnread(false);
        }
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
    }

    /**
     * Removes every message; the conversation and its extension stay.
     */
    public synchronized void clearAllMessages() {
        messages.clear();
    }

    /**
     * @param markAsRead also mark the message read
     * @return the message with that id, or null
     */
    public synchronized EMMessage getMessage(String messageId, boolean markAsRead) {
        EMMessage message = find(messageId);
        if (message != null && markAsRead) {
            message.setUnread(false);
        }
        return message;
    }

    public synchronized void removeMessage(String messageId) {
        EMMessage message = find(messageId);
        if (message != null) {
            messages.remove(message);
        }
    }

    /**
     * Stores the message at its place in time order. A stored message with the same id is
     * replaced.
     */
    public synchronized void insertMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        removeMessage(message.getMsgId());
        int index = messages.size();
        while (index > 0 && messages.get(index - 1).getMsgTime() > message.getMsgTime()) {
            index--;
        }
        messages.add(index, message);
    }

    /**
     * Replaces the stored message that has the same id.
     *
     * @return false when no such message is stored
     */
    public synchronized boolean updateMessage(EMMessage message) {
        if (message == null) {
            return false;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (TextUtils.equals(messages.get(i).getMsgId(), message.getMsgId())) {
                messages.set(i, message);
                return true;
            }
        }
        return false;
    }

    /**
     * A page of older messages.
     *
     * @param startMsgId messages before this one; null or empty starts from the newest
     * @param pageSize   at most this many
     * @return oldest first; empty when startMsgId is not stored here
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.size();
        if (!TextUtils.isEmpty(startMsgId)) {
            EMMessage start = find(startMsgId);
            end = start == null ? 0 : messages.indexOf(start);
        }
        int begin = Math.max(0, end - Math.max(pageSize, 0));
        return new ArrayList<>(messages.subList(begin, end));
    }

    private EMMessage find(String messageId) {
        if (messageId == null) {
            return null;
        }
        for (EMMessage message : messages) {
            if (messageId.equals(message.getMsgId())) {
                return message;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "EMConversation{" + conversationId + ", " + type + ", messages=" + messages.size() + "}";
    }
}

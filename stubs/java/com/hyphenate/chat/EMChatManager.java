// Stand-in for the Hyphenate IM SDK class EMChatManager (outside code not available here): the
// message store and transport of the in-process IM. Each user's conversations and waiting messages
// live in a static map keyed by user name. Sending stores the message in the sender's conversation
// and puts a received copy in the peer's inbox, or for a group message in each other member's
// (EMGroupManager; files go to EMFileStore); the inbox is emptied into the
// peer's conversations and message listeners while the peer is the logged-in user (at once, or at
// their next login). Command messages travel the same way but are never stored.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Conversations and messages of the current user.
 */
public class EMChatManager {

    /**
     * What the IM keeps for one user.
     */
    private static class UserData {
        final Map<String, EMConversation> conversations = new LinkedHashMap<>();
        /** Received copies not yet handed to the user. */
        final List<EMMessage> inbox = new ArrayList<>();
    }

    /** Every user's data, by user name. Guarded by itself. */
    private static final Map<String, UserData> USERS = new HashMap<>();

    private final EMClient client;
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private static UserData data(String user) {
        synchronized (USERS) {
            UserData data = USERS.get(user);
            if (data == null) {
                data = new UserData();
                USERS.put(user, data);
            }
            return data;
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    /**
     * Conversations are held in memory all the time, so there is nothing to load.
     */
    public void loadAllConversations() {
    }

    /**
     * Sends the message from the current user. It is marked INPROGRESS and (unless it is a command)
     * stored in the sender's conversation at once; the upload and the delivery to the peer run on
     * the worker thread, and the result comes back on the main thread through the message's status
     * callback. Without a connection (no network) it fails and stays stored.
     * A file body needs its local file, unless it already has a remote URL; the file is then
     * uploaded to the IM's file store.
     */
    public void sendMessage(final EMMessage message) {
        if (message == null) {
            return;
        }
        final String sender = client.getCurrentUser();
        final EMCallBack callback = message.getMessageStatusCallback();
        if (sender == null) {
            fail(message, callback, EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        final String to = message.getTo();
        if (TextUtils.isEmpty(to) || message.getBody() == null) {
            fail(message, callback, EMError.MESSAGE_INVALID, "message has no receiver or no body");
            return;
        }
        if (TextUtils.isEmpty(message.getFrom())) {
            message.setFrom(sender);
        }
        message.setDirection(EMMessage.Direct.SEND);
        message.setUnread(false);
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getType() != EMMessage.Type.CMD) {
            conversation(sender, to, EMConversation.typeOf(message.getChatType()), true).insertMessage(message);
        }
        if (!client.isConnected()) {
            // Kept as failed, so it can be sent again once the connection is back.
            fail(message, callback, EMError.SERVER_NOT_REACHABLE, "not connected");
            return;
        }
        client.runAsync(new Runnable() {
            @Override
            public void run() {
                final boolean uploaded = upload(message.getBody());
                // The result reaches the sender as a server answer would: after the call that sent
                // it has returned (on the main thread, behind what the caller does next).
                client.onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!uploaded) {
                            message.setStatus(EMMessage.Status.FAIL);
                            EMClient.error(callback, EMError.FILE_NOT_FOUND, "local file not found");
                            return;
                        }
                        message.setStatus(EMMessage.Status.SUCCESS);
                        if (callback != null) {
                            callback.onProgress(100, "sent");
                            callback.onSuccess();
                        }
                    }
                });
                // A one-to-one message reaches the peer, a group message the group's other
                // members (as the app's server listed them). A message to oneself is already in
                // one's own conversation.
                List<String> receivers = new ArrayList<>();
                if (uploaded && message.getChatType() == EMMessage.ChatType.Chat) {
                    receivers.add(to);
                } else if (uploaded && message.getChatType() == EMMessage.ChatType.GroupChat) {
                    receivers.addAll(EMGroupManager.receivers(to));
                }
                receivers.remove(sender);
                for (String receiver : receivers) {
                    EMMessage copy = message.copyForReceiver();
                    synchronized (USERS) {
                        data(receiver).inbox.add(copy);
                    }
                    if (receiver.equals(client.getCurrentUser())) {
                        deliverWaiting(receiver);
                    }
                }
            }
        });
    }

    private void fail(final EMMessage message, final EMCallBack callback, final int code, final String reason) {
        message.setStatus(EMMessage.Status.FAIL);
        client.onMain(new Runnable() {
            @Override
            public void run() {
                EMClient.error(callback, code, reason);
            }
        });
    }

    /**
     * Uploads the files of a file body to the IM's file store (EMFileStore), whose URLs become the
     * remote URLs.
     *
     * @return false when a needed local file is missing
     */
    private static boolean upload(EMMessageBody body) {
        if (!(body instanceof EMFileMessageBody)) {
            return true;
        }
        EMFileMessageBody fileBody = (EMFileMessageBody) body;
        if (TextUtils.isEmpty(fileBody.getRemoteUrl())) {
            String url = TextUtils.isEmpty(fileBody.getLocalUrl()) ? null : EMFileStore.publish(new File(fileBody.getLocalUrl()));
            if (url == null) {
                return false;
            }
            fileBody.setRemoteUrl(url);
        }
        if (body instanceof EMVideoMessageBody) {
            EMVideoMessageBody video = (EMVideoMessageBody) body;
            String thumb = video.getLocalThumb();
            if (TextUtils.isEmpty(video.getThumbnailUrl()) && !TextUtils.isEmpty(thumb)) {
                video.setThumbnailUrl(EMFileStore.publish(new File(thumb)));
            }
        }
        return true;
    }

    /**
     * A received copy has none of the sender's local files; a voice message is downloaded at once
     * (into the receiver's files folder), as the IM does, the others when the app fetches them.
     */
    private void receiveFiles(String user, EMMessage message) {
        if (!(message.getBody() instanceof EMFileMessageBody)) {
            return;
        }
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        body.setLocalUrl(null);
        if (body instanceof EMVideoMessageBody) {
            ((EMVideoMessageBody) body).setLocalThumb(null);
        }
        android.content.Context context = client.getContext();
        byte[] bytes = EMFileStore.get(body.getRemoteUrl());
        if (!(body instanceof EMVoiceMessageBody) || context == null || bytes == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "hyphenate/" + user + "/voice");
        File file = new File(dir, message.getMsgId() + "_" + body.getFileName());
        if ((dir.isDirectory() || dir.mkdirs()) && write(file, bytes)) {
            body.setLocalUrl(file.getAbsolutePath());
        }
    }

    private static boolean write(File file, byte[] bytes) {
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /**
     * Hands the user's waiting messages over, if the user is logged in: stores the ordinary ones
     * in their conversations, then tells the listeners (ordinary messages first, then commands).
     * Runs on the worker thread.
     */
    void deliverWaiting(String user) {
        List<EMMessage> waiting;
        synchronized (USERS) {
            if (!user.equals(client.getCurrentUser())) {
                return;
            }
            UserData data = data(user);
            waiting = new ArrayList<>(data.inbox);
            data.inbox.clear();
        }
        List<EMMessage> messages = new ArrayList<>();
        List<EMMessage> commands = new ArrayList<>();
        for (EMMessage message : waiting) {
            if (message.getType() == EMMessage.Type.CMD) {
                commands.add(message);
            } else {
                receiveFiles(user, message);
                conversation(user, message.conversationId(), EMConversation.typeOf(message.getChatType()), true)
                        .insertMessage(message);
                messages.add(message);
            }
        }
        if (!messages.isEmpty()) {
            for (EMMessageListener listener : messageListeners) {
                listener.onMessageReceived(new ArrayList<>(messages));
            }
        }
        if (!commands.isEmpty()) {
            for (EMMessageListener listener : messageListeners) {
                listener.onCmdMessageReceived(new ArrayList<>(commands));
            }
        }
    }

    private static EMConversation conversation(String user, String conversationId, EMConversation.EMConversationType type,
                                               boolean create) {
        synchronized (USERS) {
            Map<String, EMConversation> conversations = data(user).conversations;
            EMConversation conversation = conversations.get(conversationId);
            if (conversation == null && create) {
                conversation = new EMConversation(conversationId, type);
                conversations.put(conversationId, conversation);
            }
            return conversation;
        }
    }

    /**
     * @return the current user's conversation with that id, or null (also without a user)
     */
    public EMConversation getConversation(String conversationId) {
        String user = client.getCurrentUser();
        if (user == null || conversationId == null) {
            return null;
        }
        return conversation(user, conversationId, null, false);
    }

    /**
     * @param createIfNotExists make an empty conversation of that type when there is none
     * @return the conversation, or null (also without a user)
     */
    public EMConversation getConversation(String conversationId, EMConversation.EMConversationType type,
                                          boolean createIfNotExists) {
        String user = client.getCurrentUser();
        if (user == null || TextUtils.isEmpty(conversationId)) {
            return null;
        }
        return conversation(user, conversationId, type == null ? EMConversation.EMConversationType.Chat : type,
                createIfNotExists);
    }

    /**
     * @return a copy of the current user's conversations by id (empty without a user)
     */
    public Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        if (user == null) {
            return new LinkedHashMap<>();
        }
        synchronized (USERS) {
            return new LinkedHashMap<>(data(user).conversations);
        }
    }

    /**
     * Deletes the current user's conversation with its messages.
     *
     * @return false when there was no such conversation
     */
    public boolean deleteConversation(String conversationId) {
        String user = client.getCurrentUser();
        if (user == null) {
            return false;
        }
        synchronized (USERS) {
            return data(user).conversations.remove(conversationId) != null;
        }
    }

    /**
     * @return the current user's message with that id from any conversation, or null
     */
    public EMMessage getMessage(String messageId) {
        for (EMConversation conversation : getAllConversations().values()) {
            EMMessage message = conversation.getMessage(messageId, false);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * Replaces the current user's stored message that has the same id.
     *
     * @return false when it is not stored
     */
    public boolean updateMessage(EMMessage message) {
        if (message == null) {
            return false;
        }
        for (EMConversation conversation : getAllConversations().values()) {
            if (conversation.updateMessage(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a read receipt for a received one-to-one message: the message is marked acked, and so
     * is the sender's copy. Does nothing when read receipts are off in the options.
     *
     * @param to        the sender (the conversation id)
     * @param messageId the received message
     * @throws HyphenateException without a logged-in user, or when the message is not stored
     */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        if (!client.getOptions().isRequireAck()) {
            return;
        }
        EMConversation conversation = getConversation(to);
        EMMessage message = conversation == null ? null : conversation.getMessage(messageId, false);
        if (message == null) {
            throw new HyphenateException(EMError.MESSAGE_NOT_FOUND, "no message " + messageId + " with " + to);
        }
        if (message.direct() != EMMessage.Direct.RECEIVE || message.getChatType() != EMMessage.ChatType.Chat) {
            return;
        }
        message.setAcked(true);
        if (TextUtils.isEmpty(message.getFrom())) {
            return;
        }
        EMConversation senderSide = conversation(message.getFrom(), user, EMConversation.EMConversationType.Chat, false);
        EMMessage original = senderSide == null ? null : senderSide.getMessage(messageId, false);
        if (original != null) {
            original.setAcked(true);
        }
    }
}

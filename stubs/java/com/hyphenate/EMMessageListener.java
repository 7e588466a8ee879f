// Stand-in for the Hyphenate IM SDK interface EMMessageListener (outside code not available here):
// receives the messages the in-process IM delivers to the logged-in user.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Message events for the current user. Called on the client's worker thread.
 */
public interface EMMessageListener {
    /**
     * New (non command) messages arrived.
     */
    void onMessageReceived(List<EMMessage> messages);

    /**
     * Command messages arrived; they are not stored in any conversation.
     */
    void onCmdMessageReceived(List<EMMessage> messages);

    /**
     * The peer has read these sent messages.
     */
    void onMessageRead(List<EMMessage> messages);

    /**
     * These sent messages reached the peer.
     */
    void onMessageDelivered(List<EMMessage> messages);

    /**
     * These messages were recalled by their sender.
     */
    void onMessageRecalled(List<EMMessage> messages);

    /**
     * A stored message changed.
     */
    void onMessageChanged(EMMessage message, Object change);
}

// Stand-in for the Hyphenate IM SDK class EMOptions (outside code not available here): settings
// handed to EMClient.init. The in-process IM acts on requireAck (read receipts); the others are
// kept as given.
package com.hyphenate.chat;

/**
 * Client settings.
 */
public class EMOptions {
    private boolean acceptInvitationAlways;
    private boolean autoAcceptGroupInvitation;
    private boolean requireAck = true;
    private boolean requireDeliveryAck;
    private boolean deleteMessagesAsExitGroup;
    private boolean autoLogin = true;
    private String appKey;

    public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
        this.acceptInvitationAlways = acceptInvitationAlways;
    }

    public void setAutoAcceptGroupInvitation(boolean autoAcceptGroupInvitation) {
        this.autoAcceptGroupInvitation = autoAcceptGroupInvitation;
    }

    /**
     * Whether read receipts are sent (EMChatManager.ackMessageRead does nothing without).
     */
    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    boolean isRequireAck() {
        return requireAck;
    }

    public void setRequireDeliveryAck(boolean requireDeliveryAck) {
        this.requireDeliveryAck = requireDeliveryAck;
    }

    public void setDeleteMessagesAsExitGroup(boolean deleteMessagesAsExitGroup) {
        this.deleteMessagesAsExitGroup = deleteMessagesAsExitGroup;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        return "EMOptions{appKey=" + appKey + ", autoLogin=" + autoLogin + ", requireAck=" + requireAck
                + ", requireDeliveryAck=" + requireDeliveryAck + ", acceptInvitationAlways=" + acceptInvitationAlways
                + ", autoAcceptGroupInvitation=" + autoAcceptGroupInvitation
                + ", deleteMessagesAsExitGroup=" + deleteMessagesAsExitGroup + "}";
    }
}

/*
 * Forwards Hyphenate group change events to the LKIMGroupListener that LKIMManager currently
 * holds, passing the arguments through unchanged and in the same order. The listener is looked up
 * on every event rather than cached, so one that is set or replaced after registration takes
 * effect at once. When no listener is set, the event is dropped rather than queued. Shared file
 * events are the exception, since they are only logged.
 */
package cc.vv.lkimcomponent.lib.listener;

import cc.vv.lkimcomponent.lkim.LKIMManager;
import cc.vv.lkimcomponent.lkim.listener.LKIMGroupListener;
import cc.vv.lklibrary.log.LogOperate;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMMucSharedFile;

import java.util.List;

/**
 * IM服务器群组状态监听类
 */

public class HXGroupListener implements EMGroupChangeListener {
    /**
     * Holds no per-event state, so the single instance can serve every registration.
     */
    private static HXGroupListener mInstance;

    private HXGroupListener() {
    }

    /**
     * Created on first use; HXIMOperate.initSDK registers this instance with the group manager.
     */
    public static HXGroupListener getInstance() {
        if (mInstance == null) {
            synchronized (HXGroupListener.class) {
                if (mInstance == null) {
                    mInstance = new HXGroupListener();
                }
            }
        }
        return mInstance;
    }


    @Override
    public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
        // Every handler repeats this lookup and null check, so an event that arrives before the
        // app sets a listener is lost.
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onInvitationReceived(groupId, groupName, inviter, reason);
    }

    @Override
    public void onRequestToJoinReceived(String groupId, String groupName, String applicant, String reason) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onRequestToJoinReceived(groupId, groupName, applicant, reason);
    }

    @Override
    public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onRequestToJoinAccepted(groupId, groupName, accepter);
    }

    @Override
    public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onRequestToJoinDeclined(groupId, groupName, decliner, reason);
    }

    /**
     * This callback carries no group name, only the group id, the invitee and the reason.
     */
    @Override
    public void onInvitationAccepted(String groupId, String invitee, String reason) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onInvitationAccepted(groupId, invitee, reason);
    }

    @Override
    public void onInvitationDeclined(String groupId, String invitee, String reason) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onInvitationDeclined(groupId, invitee, reason);
    }

    /**
     * Removal of the current user and destruction of the whole group reach the app as separate
     * callbacks.
     */
    @Override
    public void onUserRemoved(String groupId, String groupName) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onUserRemoved(groupId, groupName);
    }

    @Override
    public void onGroupDestroyed(String groupId, String groupName) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onGroupDestroyed(groupId, groupName);
    }

    /**
     * HXIMOperate's options turn on automatic acceptance of group invitations; the inviter and the
     * invite message pass through as received.
     */
    @Override
    public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onAutoAcceptInvitationFromGroup(groupId, inviter, inviteMessage);
    }

    /**
     * The SDK's mutes list is handed on as the same object, not a copy, and muteExpire is passed
     * unchanged.
     */
    @Override
    public void onMuteListAdded(String groupId, List<String> mutes, long muteExpire) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onMuteListAdded(groupId, mutes, muteExpire);
    }

    @Override
    public void onMuteListRemoved(String groupId, List<String> mutes) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onMuteListRemoved(groupId, mutes);
    }

    @Override
    public void onAdminAdded(String groupId, String administrator) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onAdminAdded(groupId, administrator);
    }

    @Override
    public void onAdminRemoved(String groupId, String administrator) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onAdminRemoved(groupId, administrator);
    }

    /**
     * The arguments keep the SDK's order, with the new owner first and the group id last, unlike
     * the other handlers, which lead with the group id.
     */
    @Override
    public void onOwnerChanged(String newOwner, String oldOwner, String groupId) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onOwnerChanged(newOwner, oldOwner, groupId);
    }

    @Override
    public void onMemberJoined(String groupId, String member) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onMemberJoined(groupId, member);
    }

    @Override
    public void onMemberExited(String groupId, String member) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onMemberExited(groupId, member);
    }

    @Override
    public void onAnnouncementChanged(String groupId, String announcement) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onAnnouncementChanged(groupId, announcement);
    }

    /**
     * Not forwarded to the app: the group id and the file are ignored and only a log line is
     * written.
     */
    @Override
    public void onSharedFileAdded(String s, EMMucSharedFile emMucSharedFile) {
        LogOperate.e("群共享文件添加");
    }

    @Override
    public void onSharedFileDeleted(String s, String s1) {
        // Deletions are likewise only logged.
        LogOperate.e("群共享文件删除");
    }
}

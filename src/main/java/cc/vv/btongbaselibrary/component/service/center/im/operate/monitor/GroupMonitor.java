package cc.vv.btongbaselibrary.component.service.center.im.operate.monitor;

import cc.vv.btongbaselibrary.component.service.center.im.IMReceiveService;
import cc.vv.lkimcomponent.lkim.listener.LKIMGroupListener;

import java.util.List;

/**
 * IM关于群组的监听类
 * <p>
 * Group details are kept by the app's own server, so a group event from IM only asks the open
 * screens to reload: a change inside a group refreshes that group's info, and leaving or losing a
 * group, or being added to one, also refreshes the conversation list. Join requests and
 * invitations need no action here, because invitations are accepted automatically (IM options).
 */
public class GroupMonitor implements LKIMGroupListener {
    private static GroupMonitor mInstance;

    private GroupMonitor() {
    }

    public static GroupMonitor getInstance() {
        if (null == mInstance) {
            synchronized (GroupMonitor.class) {
                if (null == mInstance) {
                    mInstance = new GroupMonitor();
                }
            }
        }
        return mInstance;
    }

    /**
     * 刷新群资料
     */
    private void refreshGroup(String groupId) {
        IMReceiveService.getInstance().sendRefreshGroupInfo(groupId);
    }

    /**
     * 刷新群资料及会话列表
     */
    private void refreshGroupAndConversation(String groupId) {
        IMReceiveService.getInstance().sendRefreshGroupInfo(groupId);
        IMReceiveService.getInstance().sendRefreshConversation();
    }

    @Override
    public void onRequestToJoinDeclined(String groupId, String groupName, String inviterName, String inviteMessage) {
    }

    // 加群申请被同意
    @Override
    public void onRequestToJoinAccepted(String groupId, String groupName, String accepterName) {
        refreshGroupAndConversation(groupId);
    }

    // 被移出群聊
    @Override
    public void onUserRemoved(String groupId, String groupName) {
        refreshGroupAndConversation(groupId);
    }

    // 群聊被解散
    @Override
    public void onGroupDestroyed(String groupId, String groupName) {
        refreshGroupAndConversation(groupId);
    }

    // 自动同意了群邀请
    @Override
    public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
        refreshGroupAndConversation(groupId);
    }

    // 群主更换（群id在最后）
    @Override
    public void onOwnerChanged(String newOwner, String oldOwner, String groupId) {
        refreshGroup(groupId);
    }

    @Override
    public void onMemberJoined(String groupId, String member) {
        refreshGroup(groupId);
    }

    @Override
    public void onMemberExited(String groupId, String member) {
        refreshGroup(groupId);
    }

    @Override
    public void onAdminAdded(String groupId, String administrator) {
        refreshGroup(groupId);
    }

    @Override
    public void onAdminRemoved(String groupId, String administrator) {
        refreshGroup(groupId);
    }

    @Override
    public void onMuteListAdded(String groupId, List<String> mutes, long muteExpire) {
        refreshGroup(groupId);
    }

    @Override
    public void onMuteListRemoved(String groupId, List<String> mutes) {
        refreshGroup(groupId);
    }

    @Override
    public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
    }

    @Override
    public void onInvitationAccepted(String groupId, String invitee, String reason) {
        refreshGroup(groupId);
    }

    @Override
    public void onInvitationDeclined(String groupId, String invitee, String reason) {
    }

    @Override
    public void onAnnouncementChanged(String groupId, String announcement) {
        refreshGroup(groupId);
    }

    @Override
    public void onRequestToJoinReceived(String groupId, String groupName, String applyer, String reason) {
    }
}

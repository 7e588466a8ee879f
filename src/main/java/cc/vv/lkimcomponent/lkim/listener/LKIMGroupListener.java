/*
 * Receives group events covering membership requests and invitations, member and role changes,
 * mute list changes, announcements and group dissolution. Each method gets the group id and the
 * names or ids involved as plain strings, and mute additions also carry an expiry value. No
 * behaviour lives here; implementers decide how to react to each event.
 */
package cc.vv.lkimcomponent.lkim.listener;

import java.util.List;

/**
 * onOwnerChanged takes the group id last, after the new and old owner, while the other methods
 * take it first; implementers must mind this order so the ids do not get swapped.
 */
public interface LKIMGroupListener {
    /**
     * 用户申请加入群聊被拒绝
     *
     * @param groupId 群组id
     * @param groupName    群组名称
     */
    void onRequestToJoinDeclined(String groupId, String groupName, String inviterName, String inviteMessage);

    /**
     * 用户申请加入群聊被接受
     */
    void onRequestToJoinAccepted(String groupId, String groupName, String accepterName);

    /**
     * 用户被管理员移除出群聊
     */
    void onUserRemoved(String groupId, String groupName);

    /**
     * 群聊被解散
     */
    void onGroupDestroyed(String groupId, String groupName);

    /**
     * 如果群聊权限是auto accept，当有用户发出邀请时触发
     */
    void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage);

    /**
     * 群主更换
     */
    void onOwnerChanged(String newOwner, String oldOwner, String groupId);

    /**
     * 有用户加入群组
     */
    void onMemberJoined(String groupId, String member);

    /**
     * 有用户退出群组
     */
    void onMemberExited(String groupId, String member);

    /**
     * 管理员增加
     */
    void onAdminAdded(String groupId, String administrator);

    /**
     * 管理员移除
     */
    void onAdminRemoved(String groupId, String administrator);

    /**
     * 禁言列表增加
     */
    void onMuteListAdded(String groupId, final List<String> mutes, final long muteExpire);

    /**
     * 禁言列表移除
     */
    void onMuteListRemoved(String groupId, final List<String> mutes);

    /**
     * 群组加入邀请
     */
    void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

    /**
     * 群组加入邀请同意
     */
    void onInvitationAccepted(String groupId, String invitee, String reason);

    /**
     * 群组加入邀请拒绝
     */
    void onInvitationDeclined(String groupId, String invitee, String reason);

    /**
     * 公告变化
     */
    void onAnnouncementChanged(String groupId, String announcement);

    /**
     * 申请加入群组请求
     */
    void onRequestToJoinReceived(String groupId, String groupName, String applyer, String reason);
}

/*
 * Callbacks a meeting window receives: timer text to display, membership changes carried as
 * VoIPExtraData, call-ending cases such as room destruction, refusal, creator cancel, no-answer
 * timeout and service destroy, and per-uid channel events for join, offline, mute and speaker
 * volume.
 */
package cc.vv.btongbaselibrary.component.service.center.voip.group.window;

import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoIPExtraData;

public interface CenterMeetingWindowInter {
    void onTimerTick(String times);
    void onJoinNewMembers(VoIPExtraData imObj);
    void onServiceDestroy();
    void onJoinChannelSuccess(String channel, int uid);
    void onDeleteMember(VoIPExtraData imObj);
    void onDestoryRoom(VoIPExtraData imObj);
    void onRefuseToAnswer(VoIPExtraData imObj);
    void onCreatorCancel(VoIPExtraData imObj);
    void timeOutNoAnswer(VoIPExtraData imObj);
    void onSpeakerActive(int uid, int volume);
    void onLeaveChannelSuccess();
    void onGetRemoteVideo(int uid);
    void onUserOffline(int uid, int reason);
    void onUserMuteVideo(int uid, boolean muted);
    void onUserMuteAudio(int uid, boolean muted);
    void onUserJoined(int uid, int elapsed);
}

/*
 * Declares the controller for a group meeting call: init hands over the call setup (context,
 * launch intent, channel name, extra data, call type, outgoing flag and party listener), windows
 * subscribe and unsubscribe through the listener pair, and the remaining methods receive channel,
 * membership, connection, network-quality and speaker events.
 */
package cc.vv.btongbaselibrary.component.service.center.voip.group.controller;

import android.content.Context;
import android.content.Intent;

import cc.vv.btongbaselibrary.component.service.center.voip.OnPartyListener;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoIPExtraData;
import cc.vv.btongbaselibrary.component.service.center.voip.group.window.CenterMeetingWindowInter;

public interface CenterMeetingControllerInter {
    void init(Context context, Intent intent, String channelName, VoIPExtraData imObj,
              int callType, boolean isOutCall, OnPartyListener partyListener);

    /**
     * MeetingWindowMonitorView registers itself through a method of the same name on its
     * controller, from its constructor, when that controller is not null.
     */
    void addChangeDataListener(CenterMeetingWindowInter windowInter);

    void removeChangeDataListener(CenterMeetingWindowInter windowInter);

    void onServiceDestroy();

    void onJoinChannelSuccess(String channel, int uid);

    void onRejoinChannelSuccess(String channel, int uid);

    void onGetRemoteVideo(int uid);

    void onLeaveChannelSuccess();

    void onUserOffline(int uid, int reason);

    void onUserMuteVideo(int uid, boolean muted);

    void onUserMuteAudio(int uid, boolean muted);

    void onUserJoined(int uid, int elapsed);

    void onConnectionLost();

    void onConnectionInterrupted();

    void onConnectionBanned();

    void onDestoryRoom(VoIPExtraData imObj);

    void onJoinNewMembers(VoIPExtraData imObj);

    void onDeleteMember(VoIPExtraData imObj);

    /**
     * Unlike the window's timeOutNoAnswer, this one takes no VoIPExtraData, so any member data
     * must already be held by the controller.
     */
    void timeOutNoAnswer();

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    void onSpeakerActive(int uid, int volume);

    void onCallEventCallBack(VoIPExtraData imObj);
}

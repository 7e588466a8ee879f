package cc.vv.btongbaselibrary.component.service.center.voip.single.controller;

import android.content.Context;
import android.content.Intent;

import cc.vv.btongbaselibrary.component.service.center.voip.OnPartyListener;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoIPExtraData;
import cc.vv.btongbaselibrary.component.service.center.voip.single.window.CenterSingleWindowInter;

/**
 * Contract between CenterService and the one-to-one call controller. Channel, connection and
 * signalling events come in here, and call windows subscribe through addChangeDataListener.
 */
public interface CenterSingleControllerInter {
    /**
     * Called once per call before any event. callType 0 is voice and 1 is video; isOutCall marks
     * a call this user started, and partyListener receives the engine events.
     */
    void init(Context context, Intent intent, VoIPExtraData imObj, int callType, boolean isOutCall,
              OnPartyListener partyListener);

    void addChangeDataListener(CenterSingleWindowInter windowInter);

    void removeChangeDataListener(CenterSingleWindowInter windowInter);

    void onServiceDestroy();

    void onJoinChannelSuccess(String channel, int uid);

    void onRejoinChannelSuccess(String channel, int uid);

    void onGetRemoteVideo(int uid);

    void onLeaveChannelSuccess();

    void onUserOffline(int uid, int reason);

    void onConnectionLost();

    void onConnectionInterrupted();

    void onConnectionBanned();

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    void timeOutNoAnswer();

    /**
     * A signalling event from the peer, one of the Constant.CALL_EVENT_* values.
     */
    void onCallEventCallBack(String event);
}

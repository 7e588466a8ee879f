/*
 * Runs one voice or video call as a foreground Android service. The first start reads the call
 * extras, builds either a single-call or a meeting controller, registers it with CenterHolder,
 * arms a no-answer timeout and shows an ongoing notification that opens the matching call screen.
 * After that, two inner classes feed events to whichever controller exists: PartyListener takes
 * channel callbacks, and VoiceBrodCastReceiver takes app broadcasts such as answer, hang up,
 * reject, cancel and member changes. The controller fields, curExtraData, toID and the outgoing
 * flags are set in onStartCommand and read by both inner classes and by the delayed timeout tasks.
 * Teardown goes through clearServer, which tells the controllers the service is ending, drops
 * them, leaves the channel and releases the ring player.
 */
package cc.vv.btongbaselibrary.component.service.center.voip;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoIPExtraData;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoipMembersData;
import cc.vv.btongbaselibrary.component.service.center.voip.group.controller.CenterMeetingController;
import cc.vv.btongbaselibrary.component.service.center.voip.group.controller.CenterMeetingControllerInter;
import cc.vv.btongbaselibrary.component.service.center.voip.msgOperate.VoIPSendMessageOperate;
import cc.vv.btongbaselibrary.component.service.center.voip.single.controller.CenterSingleController;
import cc.vv.btongbaselibrary.component.service.center.voip.single.controller.CenterSingleControllerInter;
import cc.vv.btongbaselibrary.component.service.center.voip.util.LKJsonUtilVoip;
import cc.vv.btongbaselibrary.component.service.center.voip.util.NotificationUtil;
import cc.vv.btongbaselibrary.component.service.center.voip.util.PlayerTelephoneUtil;
import cc.vv.btongbaselibrary.component.service.center.voip.vFinal.VMessage;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.log.LogOperate;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One instance serves one call; an instance created while another call service is running stops
 * itself in onCreate.
 */
public class CenterService extends Service implements Serializable {
    /**
     * Set only for group calls, meaning state 2 or 3 or an outgoing call without both single
     * flags. It is null otherwise and after clearServer, and every listener checks it for null
     * before forwarding.
     */
    private CenterMeetingControllerInter mMeetingController;
    /**
     * Set only for one-to-one calls. When it is non-null, it is tried first in the else-if
     * dispatches of PartyListener and the broadcast receiver.
     */
    private CenterSingleControllerInter mSingleController;
    private VoiceBrodCastReceiver mVoIPReceiver;
    /**
     * Call payload from the EXTRA_TRANST_MSG_OBJ extra. For incoming calls its messageType,
     * mediaMessageType and voipType pick the controller, and its roomId filters the reject and
     * cancel broadcasts.
     */
    private VoIPExtraData curExtraData;
    /**
     * Peer id from EXTRA_TO_ID. It is the recipient of the single-call invitation and is also
     * passed to the meeting controller.
     */
    private String toID;
    /**
     * Chooses which delayed timeout task proceed posts: true gives the 60 s single timeout, false
     * the 45 s meeting timeout.
     */
    private boolean timeOutIsSingle = false;
    private OnPartyListener mPartyListener;
    /**
     * Whether this device started the call. It is read on the main thread in onJoinChannelSuccess
     * to choose between sending invitations and notifying the controller.
     */
    private boolean EXTRA_OUTGOING_CALL = false;


    @Override
    public void onCreate() {
        super.onCreate();
        // A running call service means a call is already in progress, so this instance shows a
        // warning and stops before registering itself or its receiver.
        if (VoIPHelper.serviceIsRunning(this)) {
            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_voip_running_warning));
            stopServiceAndClear();
            return;
        }
        Log.d("lx_log", "onCreate: onReceiveCMDMessage ===== 开启service, 开始会议");
        hasStart = false;
        // Registers this instance in CenterHolder before any controller exists; clearServer
        // removes it again with clearService.
        CenterHolder.getInstance().putService(this);
        mPartyListener = new PartyListener();
        // Registered once per instance here rather than per start command, and unregistered in
        // clearServer.
        initBroadCastReceiver();
    }

    /**
     * Guards against repeated startService calls: only the first onStartCommand after onCreate
     * sets up the call, and later ones return without touching the controllers or the
     * notification.
     */
    private boolean hasStart = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (hasStart) {
            return super.onStartCommand(intent, flags, startId);
        }
        hasStart = true;
        if (intent != null) {
            // proceed reads the same extra again into isHuChu, so both flags hold the same value
            // for a given start.
            EXTRA_OUTGOING_CALL = intent.getBooleanExtra("EXTRA_OUTGOING_CALL", false);
            // The serializable cast is wrapped, so a payload of the wrong type only leaves
            // curExtraData null; for an incoming call, proceed then stops the service.
            try {
                toID = intent.getStringExtra("EXTRA_TO_ID");
                curExtraData = (VoIPExtraData) intent.getSerializableExtra("EXTRA_TRANST_MSG_OBJ");
            } catch (Exception e) {
                LogOperate.e(e.getMessage(), e);
            }
        }

        // Returns 0 to 3 for the call kind, or -1 after it has already stopped the service.
        int state = proceed(intent, flags, startId);
        // Announces the start to other components whatever state was returned.
        sendBroadcast(new Intent("BROADCAST_VOIP_START"));

        // Defaults to the single voice screen, so any state outside 0 to 3 falls back to it.
        Intent i = RouterTransferCenterUtil.getInstance().getRouterIntent(this,"cc.vv.btong.module_voip.activity.SingleVoiceActivity");

        if (state == 0){
            i = RouterTransferCenterUtil.getInstance().getRouterIntent(this,
                    "cc.vv.btong.module_voip.activity.SingleVoiceActivity");
        }else if (state == 1) {
            i = RouterTransferCenterUtil.getInstance().getRouterIntent(this,
                    "cc.vv.btong.module_voip.activity.SingleVideoActivity");
        }else if (state == 2) {
            i = RouterTransferCenterUtil.getInstance().getRouterIntent(this,
                    "cc.vv.btong.module_voip.activity.GroupVoiceActivity");
        }else if (state == 3) {
            i = RouterTransferCenterUtil.getInstance().getRouterIntent(this,
                    "cc.vv.btong.module_voip.activity.GroupVideoActivity");
        }

        // startForeground with id 110 keeps the service in the foreground for the call. The
        // notification carries the intent chosen above, so tapping it reopens the screen for that
        // state; for example, state 3 opens GroupVideoActivity.
        startForeground(110, NotificationUtil.getInstance(BTongBaseApplication.getApplication())
                .getCallingNotification(state,i, LKStringUtil.getString(R.string.str_voip_notification_calling)));
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Outgoing flag shared by proceed and the join callback, refreshed from EXTRA_OUTGOING_CALL
     * each time proceed runs.
     */
    boolean isHuChu = false;

    /**
     * 根据呼叫参数创建单呼或会议控制器
     *
     * @return 0 单呼语音, 1 单呼视频, 2 群组语音, 3 群组视频, -1 失败
     */
    private int proceed(Intent intent, int flags, int startId) {
        // Starts at 0, so paths that set no state report single voice. Examples are an outgoing
        // meeting whose group id is neither 2 nor 3, or an incoming payload that matches no
        // branch.
        int state = 0;
        if (intent != null) {
            // Outgoing calls are classified by intent flags, and incoming calls by the fields of
            // curExtraData.
            isHuChu = intent.getBooleanExtra("EXTRA_OUTGOING_CALL", false);
            if (isHuChu) {
                boolean isSingleVoIPVoice = intent.getBooleanExtra("EXTRA_SINGLE_CALL_VOICE", false);//语音单呼
                boolean isSingleVoIPVideo = intent.getBooleanExtra("EXTRA_SINGLE_CALL_VIDEO", false);//视频单呼
                boolean isSingleVoIP = intent.getBooleanExtra("EXTRA_SINGLE_CALL", false);
                // For outgoing meetings this value is both the mode passed to the meeting
                // controller and the returned state: 2 gives group voice and 3 gives group video.
                int EXTRA_MEETING_GROUP_ID = intent.getIntExtra("EXTRA_MEETING_GROUP_ID", 0);
                // A single call needs EXTRA_SINGLE_CALL plus one media flag. Voice is checked
                // first, so a call with both media flags set is voice; anything else becomes a
                // meeting.
                if (isSingleVoIP && isSingleVoIPVoice) {//语音
                    timeOutIsSingle = true;
                    mSingleController = new CenterSingleController();
                    // Each controller is published to CenterHolder before init runs. The fifth
                    // init argument is 0 on the voice branch and 1 on the video branch, matching
                    // the returned state.
                    CenterHolder.getInstance().putSingleController(mSingleController);
                    mSingleController.init(getApplicationContext(), intent, curExtraData, 0, isHuChu, mPartyListener);
                    state = 0;
                } else if (isSingleVoIP && isSingleVoIPVideo) {//视频
                    timeOutIsSingle = true;
                    mSingleController = new CenterSingleController();
                    CenterHolder.getInstance().putSingleController(mSingleController);
                    mSingleController.init(getApplicationContext(), intent, curExtraData, 1, isHuChu, mPartyListener);
                    state = 1;
                } else {
                    timeOutIsSingle = false;
                    mMeetingController = new CenterMeetingController();
                    CenterHolder.getInstance().putMeetingController(mMeetingController);
                    mMeetingController.init(getApplicationContext(), intent, toID, curExtraData, EXTRA_MEETING_GROUP_ID, isHuChu, mPartyListener);

                    if (EXTRA_MEETING_GROUP_ID == 2) {
                        state = 2;
                    } else if (EXTRA_MEETING_GROUP_ID == 3) {
                        state = 3;
                    }
                }
            } else {
                // An incoming start without a payload cannot be classified, so the service stops
                // and -1 is returned before any timeout is posted.
                if (curExtraData == null) {
                    stopServiceAndClear();
                    return -1;
                }
                // Incoming single calls need messageType "100" and mediaMessageType 0, while group
                // calls also accept mediaMessageType 1. A payload that matches no branch creates
                // no controller.
                if ("100".equals(curExtraData.messageType) && (curExtraData.mediaMessageType == 0) && (curExtraData.voipType == VMessage.VALUE_TYPE_SINGLE_VOICE)) {
                    timeOutIsSingle = true;
                    mSingleController = new CenterSingleController();
                    CenterHolder.getInstance().putSingleController(mSingleController);
                    mSingleController.init(getApplicationContext(), intent, curExtraData, 0, isHuChu, mPartyListener);
                    state = 0;
                } else if (("100".equals(curExtraData.messageType) && (curExtraData.mediaMessageType == 0) && (VMessage.VALUE_TYPE_SINGLE_VIDEO == curExtraData.voipType))) {
                    timeOutIsSingle = true;
                    mSingleController = new CenterSingleController();
                    CenterHolder.getInstance().putSingleController(mSingleController);
                    mSingleController.init(getApplicationContext(), intent, curExtraData, 1, isHuChu, mPartyListener);
                    state = 1;
                } else if ("100".equals(curExtraData.messageType) && (curExtraData.mediaMessageType == 0 || (1 == curExtraData.mediaMessageType))
                        && (VMessage.VALUE_TYPE_GROUP_VOICE == curExtraData.voipType)
                ) {
                    timeOutIsSingle = false;
                    mMeetingController = new CenterMeetingController();
                    CenterHolder.getInstance().putMeetingController(mMeetingController);
                    // Unlike the outgoing path, the mode here is fixed by voipType: 2 for group
                    // voice and 3 for group video.
                    mMeetingController.init(getApplicationContext(), intent, toID, curExtraData, 2, isHuChu, mPartyListener);
                    state = 2;
                } else if ("100".equals(curExtraData.messageType) && (curExtraData.mediaMessageType == 0 || (1 == curExtraData.mediaMessageType))
                        && (VMessage.VALUE_TYPE_GROUP_VIDEO == curExtraData.voipType)
                ) {
                    timeOutIsSingle = false;
                    mMeetingController = new CenterMeetingController();
                    CenterHolder.getInstance().putMeetingController(mMeetingController);
                    mMeetingController.init(getApplicationContext(), intent, toID, curExtraData, 3, isHuChu, mPartyListener);
                    state = 3;
                }
            }
            // Both timeout tasks read the controller field when they fire. Once clearServer has
            // nulled the controllers, or when no controller was created, the task does nothing.
            if (timeOutIsSingle) {
                // Single calls give up after 60 * 1000 = 60000 ms without an answer.
                BTongBaseApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSingleController != null) {
                            mSingleController.timeOutNoAnswer();
                        }
                    }
                }, 60 * 1000);
            } else {
                // Meetings time out sooner, after 60 * 1000 - 15 * 1000 = 45000 ms.
                BTongBaseApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMeetingController != null) {
                            mMeetingController.timeOutNoAnswer();
                        }
                    }
                }, 60 * 1000 - 15 * 1000);
            }
        } else {
            // A null intent carries no call data, so the call is reported as failed and the
            // service stops.
            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_voip_call_fail));
            stopServiceAndClear();
            return -1;
        }
        return state;
    }

    /**
     * Used for every early exit. stopSelf leads to onDestroy later, while clearServer runs at
     * once, so cleanup happens now and again in onDestroy.
     */
    public void stopServiceAndClear() {
        stopSelf();
        clearServer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the call notification when the service ends.
        stopForeground(true);
        hasStart = false;
        // A second clearServer run after stopServiceAndClear finds the controllers already null,
        // so onServiceDestroy is not repeated.
        clearServer();
    }


    private void clearServer() {
        if (mVoIPReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is no
                // longer registered, which happens on the second clearServer run; the exception is
                // ignored.
                unregisterReceiver(mVoIPReceiver);
            } catch (Exception e) {
            }
        }
        // Controllers are told the service is ending before their references are dropped, and then
        // the holder forgets this service.
        if (mSingleController != null) {
            mSingleController.onServiceDestroy();
        }
        if (mMeetingController != null) {
            mMeetingController.onServiceDestroy();
        }
        CenterHolder.getInstance().clearService();
        mSingleController = null;
        mMeetingController = null;

        // Leaving the channel and releasing the ring player happen on every cleanup, even when no
        // controller was created.
        AgoraManager.getInstance().leaveChannel();
        PlayerTelephoneUtil.getInstance().release(BTongBaseApplication.getApplication());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is not supported and throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * These are the actions that VoiceBrodCastReceiver dispatches. An action added here needs a
     * matching branch there, or it is only logged as unknown.
     */
    private void initBroadCastReceiver() {
        IntentFilter voipReceiver = new IntentFilter();
        voipReceiver.addAction("BROADCAST_SINGLE_RECEIVER");
        voipReceiver.addAction("BROADCAST_SINGLE_HAND_UP");
        voipReceiver.addAction("BROADCAST_SINGLE_REJECT");
        voipReceiver.addAction("BROADCAST_SINGLE_CANCEL");
        voipReceiver.addAction("BROADCAST_CREATED_CANCEL");
        voipReceiver.addAction("BROADCAST_MEMBERS_JOIN_NEW");
        voipReceiver.addAction("BROADCAST_MEMBERS_DELETE");
        voipReceiver.addAction("BROADCAST_SINGLE_NORESPONDING");
        mVoIPReceiver = new VoiceBrodCastReceiver();
        // From API 33 registerReceiver takes an export flag, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps away from this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mVoIPReceiver, voipReceiver, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mVoIPReceiver, voipReceiver);
        }
    }


    /**
     * Channel event sink handed to each controller's init; it forwards events to whichever
     * controller field is set. Only the join and user-offline callbacks are moved to the main
     * thread, and the rest run on the calling thread.
     */
    private class PartyListener implements OnPartyListener {

        /**
         * 加入频道
         *
         * @param channel
         * @param uid
         */
        @Override
        public void onJoinChannelSuccess(final String channel, final int uid) {
            // Posted to the main handler so the shared fields and controllers are touched on the
            // main thread.
            BTongBaseApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Once in the channel, the caller invites the other side: each group member
                    // other than the current user gets a message, or toID gets one for a single
                    // call. On this path the event is not forwarded to the controller.
                    if (EXTRA_OUTGOING_CALL) {//如果是自己发起方得话
                        if (curExtraData != null) {
                            if (curExtraData.voipType == VMessage.VALUE_TYPE_GROUP_VOICE) {
                                ArrayList<VoipMembersData> voipMembersArrays = null;
                                try {
                                    // members holds a JSON array. A parse failure leaves the list
                                    // null, and the invitations are skipped.
                                    voipMembersArrays = LKJsonUtilVoip.jsonToArrayList(curExtraData.members, VoipMembersData.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogOperate.e(e.getMessage());
                                }
                                if (voipMembersArrays == null) {
                                    return;
                                }
                                for (int i = 0; i < voipMembersArrays.size(); i++) {
                                    // isHuChu is the same for every member, so either all non-self
                                    // members are invited or none are.
                                    if (isHuChu) {
                                        VoipMembersData voipMembersData = voipMembersArrays.get(i);
                                        if (voipMembersData != null) {
                                            // Skips the current user so the caller does not invite
                                            // themselves.
                                            if (!UserManager.getUserId().equals(voipMembersData.userId)) {
                                                Log.e("lk_chen", "result自己是发起方==" + curExtraData.toString());
                                                VoIPSendMessageOperate.sendTextToGroupNoCMD(voipMembersData.userId, curExtraData);
                                            }
                                        }
                                    }
                                }
                            } else if (curExtraData.voipType == VMessage.VALUE_TYPE_GROUP_VIDEO) {
                                ArrayList<VoipMembersData> voipMembersArrays = null;
                                try {
                                    voipMembersArrays = LKJsonUtilVoip.jsonToArrayList(curExtraData.members, VoipMembersData.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogOperate.e(e.getMessage());
                                }
                                if (voipMembersArrays == null) {
                                    return;
                                }
                                for (int i = 0; i < voipMembersArrays.size(); i++) {
                                    if (isHuChu) {
                                        VoipMembersData voipMembersData = voipMembersArrays.get(i);
                                        if (voipMembersData != null) {
                                            if (!UserManager.getUserId().equals(voipMembersData.userId)) {
                                                Log.e("lk_chen", "result自己是发起方==" + curExtraData.toString());
                                                VoIPSendMessageOperate.sendTextToGroupNoCMD(voipMembersData.userId, curExtraData);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Any voipType other than the two group types is treated as a
                                // single call and invited through toID.
                                VoIPSendMessageOperate.sendTextToSingleNoCMD(toID, curExtraData);
                            }
                        }
                    } else {
                        // The callee has joined, so the ringtone stops before the controller
                        // learns of the join.
                        PlayerTelephoneUtil.getInstance().stop();
                        // Group voice and group video go to the meeting controller, and every
                        // other type goes to the single controller.
                        if (curExtraData.voipType == VMessage.VALUE_TYPE_GROUP_VOICE || curExtraData.voipType == VMessage.VALUE_TYPE_GROUP_VIDEO) {
                            if (mMeetingController != null)
                                mMeetingController.onJoinChannelSuccess(channel, uid);
                        } else {
                            if (mSingleController != null)
                                mSingleController.onJoinChannelSuccess(channel, uid);
                        }
                    }
                }
            });
        }

        /**
         * 获取加入远端用户视频
         *
         * @param uid
         */
        @Override
        public void onGetRemoteVideo(int uid) {
            // The single controller is tried first; the meeting controller gets the event only
            // when the single one is null.
            if (mSingleController != null)
                mSingleController.onGetRemoteVideo(uid);
            else if (mMeetingController != null)
                mMeetingController.onGetRemoteVideo(uid);

        }

        /**
         * 获取发言人的uid和voulem;
         *
         * @param uid
         * @param volume
         */
        @Override
        public void onSpeakerActive(int uid, int volume) {
            // Speaker volume is forwarded only to the meeting controller, so single calls never
            // see it.
            if (mMeetingController != null)
                mMeetingController.onSpeakerActive(uid, volume);
        }

        @Override
        public void onLeaveChannelSuccess() {
            if (mSingleController != null)
                mSingleController.onLeaveChannelSuccess();
            else if (mMeetingController != null)
                mMeetingController.onLeaveChannelSuccess();
        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            // Moved to the main thread like the join callback before the controller is called.
            BTongBaseApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mSingleController != null)
                        mSingleController.onUserOffline(uid, reason);
                    else if (mMeetingController != null)
                        mMeetingController.onUserOffline(uid, reason);
                }
            });
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            // Join and mute events go only to the meeting controller, and a single call ignores
            // them here.
            if (mMeetingController != null)
                mMeetingController.onUserJoined(uid, elapsed);
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            if (mMeetingController != null)
                mMeetingController.onUserMuteVideo(uid, muted);
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            if (mMeetingController != null)
                mMeetingController.onUserMuteAudio(uid, muted);
        }

        @Override
        public void onConnectionLost() {
            // Connection events use separate checks rather than else-if. Since proceed creates one
            // controller per call, each event normally reaches exactly one controller.
            if (mMeetingController != null)
                mMeetingController.onConnectionLost();
            if (mSingleController != null)
                mSingleController.onConnectionLost();
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            // The elapsed value is dropped, and controllers receive only channel and uid.
            if (mMeetingController != null)
                mMeetingController.onRejoinChannelSuccess(channel, uid);
            if (mSingleController != null)
                mSingleController.onRejoinChannelSuccess(channel, uid);
        }

        @Override
        public void onConnectionBanned() {
            if (mMeetingController != null)
                mMeetingController.onConnectionBanned();
            if (mSingleController != null)
                mSingleController.onConnectionBanned();
        }

        @Override
        public void onConnectionInterrupted() {
            if (mMeetingController != null)
                mMeetingController.onConnectionInterrupted();
            if (mSingleController != null)
                mSingleController.onConnectionInterrupted();
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // Uplink and downlink quality values are passed through unchanged to whichever
            // controller exists.
            if (mMeetingController != null)
                mMeetingController.onNetworkQuality(uid, txQuality, rxQuality);
            if (mSingleController != null)
                mSingleController.onNetworkQuality(uid, txQuality, rxQuality);
        }
    }

    /**
     * Turns app broadcasts into controller calls. Most actions go to the meeting controller with
     * the payload when both exist; otherwise they go to the single controller as a Constant event
     * name.
     */
    private class VoiceBrodCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            try {
                // Payload under BUNDLE_TRANSMIT_EXTRA_DATA. When it is null, actions that have a
                // single-call branch take that branch.
                VoIPExtraData extraData = (VoIPExtraData) intent.getSerializableExtra("BUNDLE_TRANSMIT_EXTRA_DATA");
                if ("BROADCAST_SINGLE_RECEIVER".equals(intent.getAction())) {

                    // Answering stops the ringtone before dispatch, whatever the kind of call.
                    PlayerTelephoneUtil.getInstance().stop();

                    if (extraData != null && mMeetingController != null)
                        mMeetingController.onCallEventCallBack(extraData);
                    else if (mSingleController != null)
                        mSingleController.onCallEventCallBack(Constant.CALL_EVENT_RECEIVER);
                } else if ("BROADCAST_SINGLE_HAND_UP".equals(intent.getAction())) {

                    if (extraData != null && mMeetingController != null)
                        mMeetingController.onCallEventCallBack(extraData);
                    else if (mSingleController != null){
                        mSingleController.onCallEventCallBack(Constant.CALL_EVENT_HAND_UP);
                        PlayerTelephoneUtil.getInstance().stop();
                    }
                } else if ("BROADCAST_SINGLE_REJECT".equals(intent.getAction())) {
                    if (extraData != null && mMeetingController != null) {
                        // A meeting ignores the reject unless its roomId equals the current
                        // call's, so events for another room leave this meeting alone.
                        if (TextUtils.equals(curExtraData.roomId, extraData.roomId))
                            mMeetingController.onCallEventCallBack(extraData);
                    } else if (mSingleController != null){
                        mSingleController.onCallEventCallBack(Constant.CALL_EVENT_REJECTED);
                        PlayerTelephoneUtil.getInstance().stop();
                    }
                } else if ("BROADCAST_SINGLE_CANCEL".equals(intent.getAction())) {
                    if (extraData != null && mMeetingController != null)
                        mMeetingController.onCallEventCallBack(extraData);
                    else if (mSingleController != null) {
                        // A single call honours the cancel only when the payload's roomId matches
                        // the current call.
                        if (TextUtils.equals(curExtraData.roomId, extraData.roomId)) {
                            mSingleController.onCallEventCallBack(Constant.CALL_EVENT_CANCEL);
                            PlayerTelephoneUtil.getInstance().stop();
                        }
                    }
                } else if ("BROADCAST_CREATED_CANCEL".equals(intent.getAction())) {
                    if (extraData != null && mMeetingController != null) {
                        if (TextUtils.equals(curExtraData.roomId, extraData.roomId)) {
                            mMeetingController.onCallEventCallBack(extraData);
                            PlayerTelephoneUtil.getInstance().stop();
                        }
                    }
                }else if ("BROADCAST_MEMBERS_JOIN_NEW".equals(intent.getAction())) {//邀请成员加入
                    // Member invitation and removal apply only to meetings and need the payload.
                    if (extraData != null && mMeetingController != null)
                        mMeetingController.onJoinNewMembers(extraData);
                }else if ("BROADCAST_MEMBERS_DELETE".equals(intent.getAction())) {//删除成员
                    if (extraData != null && mMeetingController != null)
                        mMeetingController.onDeleteMember(extraData);
                }else if ("BROADCAST_SINGLE_NORESPONDING".equals(intent.getAction())) {
                    if (extraData != null && mMeetingController != null)
                        mMeetingController.onCallEventCallBack(extraData);
                    else if (mSingleController != null) {
                        // No response from the peer is reported to a single call as a cancel
                        // event.
                        mSingleController.onCallEventCallBack(Constant.CALL_EVENT_CANCEL);
                        PlayerTelephoneUtil.getInstance().stop();
                    }
                } else {
                    // Actions that match no branch are only logged.
                    LogOperate.w("音视频广播,未找到对应通知类型!");
                }
            } catch (Exception e) {
                // Any exception while dispatching is logged, so one bad broadcast does not end the
                // receiver's work with a crash.
                LogOperate.e(e.getMessage(), e);
            }

        }
    }
}

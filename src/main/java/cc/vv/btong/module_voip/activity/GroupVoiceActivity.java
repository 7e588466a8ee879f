/*
 * Runs the full-screen group voice call screen. It reads the shared meeting controller's call data
 * and shows the incoming, outgoing, in-call or ended layout. Button taps become Agora channel
 * actions, meeting server requests and IM command messages. The member list is kept as a JSON
 * string in the controller's imObj.members; each callback parses it, changes one member's state or
 * mute flag, writes it back and refreshes the grid adapter. Controller and Agora callbacks are
 * posted to the activity handler, where END leaves the channel and notifies the server, FINISH
 * follows 1.5 s later, and the overridden finish() tears the call service down after one more
 * second.
 */
package cc.vv.btong.module_voip.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_voip.R;
import cc.vv.btong.module_voip.adapter.GroupVoiceAdapter;
import cc.vv.btong.module_voip.server.MeetingPrepareServer;
import cc.vv.btong.module_voip.server.MeetingRequestPortServer;
import cc.vv.btong.module_voip.view.CustomScaleAnim;
import cc.vv.btong.module_voip.view.MeetingContactAvatarView;
import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.component.service.center.im.IMReceiveService;
import cc.vv.btongbaselibrary.component.service.center.voip.AgoraManager;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterHolder;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterService;
import cc.vv.btongbaselibrary.component.service.center.voip.VoIPHelper;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoIPExtraData;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoipMembersData;
import cc.vv.btongbaselibrary.component.service.center.voip.group.controller.CenterMeetingController;
import cc.vv.btongbaselibrary.component.service.center.voip.group.window.CenterMeetingWindowInter;
import cc.vv.btongbaselibrary.component.service.center.voip.msgOperate.VoIPSendMessageOperate;
import cc.vv.btongbaselibrary.component.service.center.voip.util.LKJsonUtilVoip;
import cc.vv.btongbaselibrary.component.service.center.voip.util.PlayerTelephoneUtil;
import cc.vv.btongbaselibrary.component.service.center.voip.util.VoipUtils;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.FastClickUtil;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkbasecomponent.util.LKActivityManager;
import cc.vv.lkbasecomponent.util.LKBarUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.log.LogOperate;

import java.util.ArrayList;
import java.util.List;

public class GroupVoiceActivity extends BTongNewBaseActivity implements CenterMeetingWindowInter {

    /**
     * Handler message codes for onHandleMsg. Callbacks and buttons send these codes instead of
     * changing the call flow directly, so the transitions run on the handler in the order they
     * were queued.
     */
    private final int USERINFO_INIT = 7005;
    private final int END = 11;
    private final int ANSWER = 8;
    private final int HANGUP = 10;
    private final int REJECT = 9;
    private final int TIMEOUT = 7;
    private final int FINISH = 6;
    private ViewHolder mViewHolder;
    private AudioManager mAudioManager;
    private GroupVoiceAdapter mAdapter;
    protected KeyguardManager mKeyguardManager;
    /**
     * Agora channel name, copied from imObj.roomId in initData and passed to joinChannel when an
     * invitee accepts.
     */
    private String strChannel;
    protected PowerManager.WakeLock mWakeLock;
    /**
     * Server-side meeting id from imObj.meetingId. Every MeetingRequestPortServer call in this
     * class uses it, and END skips its server call when it is empty.
     */
    private String conversationId;
    /**
     * Fetched from CenterHolder rather than created here, so its call state, mute and speaker
     * flags and member JSON persist when this screen closes and is opened again.
     */
    protected CenterMeetingController mController;
    /**
     * Set in initView and cleared in onDestroy; onNewIntent re-runs initData only while it is
     * false.
     */
    private boolean isCreated = false;
    /**
     * Set after an invitee hangs up through stopCall, so END does not also send
     * rejectMeetingInvite for the same meeting.
     */
    private boolean isEndMeeting = false;

    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        switch (msg.what) {
            case USERINFO_INIT:
                // Fills the header with the creator's company, position, nickname and avatar;
                // nothing happens without a controller and its imObj.
                if (mController != null && mController.imObj != null) {
                    VoIPExtraData imObj = mController.imObj;
                    mViewHolder.tv_gva_company.setText(imObj.creatorCompany);
                    mViewHolder.tv_gva_position.setText(imObj.creatorPosition);
                    mViewHolder.tv_gva_nickUser.setText(imObj.fromNick);
                    //头像初始化
                    mViewHolder.iv_gva_avatar.initAvatarWithSize(imObj.fromNick, imObj.fromAvatar, R.mipmap.default_user_voip_avatar, 24);
                    // Only the caller asks the server to start the meeting. Clearing
                    // requestCreatePort right afterwards stops a second USERINFO_INIT, for example
                    // on reopening, from starting it twice.
                    if (mController.mIsOutCall && mController.requestCreatePort) {
                        MeetingRequestPortServer.getInstance().startCall(this, imObj.roomId, "audio",
                                "multi", conversationId, MeetingPrepareServer.getInstance().getAllMemberPasportId(imObj.members));
                        mController.requestCreatePort = false;
                    }
                }
                break;
            case TIMEOUT:
                // A caller still ringing out ends only if no other member has a non-zero
                // activeState; the current user's own entry is not checked. Example: members
                // self(0), A(0), B(1) leave flag false because B has joined, so the call goes on;
                // with B at 0 too, the call ends.
                if (mController != null && mController.mCallState == CenterMeetingController.MeetingCallState.OUTGOING) {
                    String members = mController.imObj.members;
                    ArrayList<VoipMembersData> list = MeetingPrepareServer.getInstance().transVoipData(members);
                    if (list == null) return;
                    boolean flag = true;
                    for (int i = 0; i < list.size(); i++) {
                        VoipMembersData data = list.get(i);
                        if (data != null && !UserManager.getUserId().equals(data.userId) && data.activeState != 0) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        // These fields travel with sendCMDToMeeting; only the caller broadcasts
                        // them, but both directions then run END.
                        mController.imObj.mediaMessageType = 2;
                        mController.imObj.voipType = 2;
                        //手动取消让无应答消失
                        mController.imObj.mediaMessageNotice = 3;
                        if (mController.mIsOutCall) {
                            VoIPSendMessageOperate.sendCMDToMeeting(mController.imObj);
                        }
                        getHandler().sendEmptyMessage(END);
                    }
                } else if (mController != null && mController.mCallState == CenterMeetingController.MeetingCallState.INCOMING) {
                    getHandler().sendEmptyMessage(END);
                }
                break;
            case ANSWER:
                // ANSWER comes from onJoinChannelSuccess, so the in-call layout appears only after
                // Agora has joined the channel.
                setCallReceiver();
                break;
            case HANGUP:
                // The chronometer stops first so the shown duration freezes during the delay
                // before the screen closes.
                mViewHolder.ct_gva_timer.stop();
                getHandler().sendEmptyMessage(END);
                break;
            case REJECT:
                getHandler().sendEmptyMessage(END);
                break;
            case END:
                //离开聊天室
                AgoraManager.getInstance().leaveChannel();
                PlayerTelephoneUtil.getInstance().stop();
                //关闭视图
                mViewHolder.view_avvs_cover.setVisibility(View.VISIBLE);
                // The caller ends the whole meeting on the server. An invitee only declines, and
                // skips that when the hang-up button already sent stopCall.
                if (mController.mIsOutCall) {
                    if (!TextUtils.isEmpty(conversationId)) {
                        MeetingRequestPortServer.getInstance().endMeeting(this, conversationId);
                    }
                } else {
                    if (!isEndMeeting && !TextUtils.isEmpty(conversationId)) {
                        MeetingRequestPortServer.getInstance().rejectMeetingInvite(this, conversationId);
                    }
                }
                // 1500 ms delay, then FINISH calls the overridden finish(), which waits another
                // 1000 ms, so the screen closes about 2.5 s after END.
                getHandler().sendEmptyMessageDelayed(FINISH, 500 * 3);
                break;
            case FINISH:
                // Stops the tone again in case a callback restarted it during the delay.
                PlayerTelephoneUtil.getInstance().stop();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_voip_voice_group;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected void baseOnClick(int viewId) {
        // Taps that come too soon after the previous one are dropped, so a double tap cannot hang
        // up or accept twice.
        if (FastClickUtil.isFastClick())
            return;
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_gva_min)) {
            // Plain super.finish skips OnCallFinish, so the service and timer keep running and
            // onStop shows the small window.
            dismissFinish();
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_gva_mute)) {
            //静音
            if (mViewHolder.iv_gva_mute.isSelected()) {
                // The new mute flag is the opposite of the button's current selection. It is
                // written into the member JSON before Agora is told, so the grid refresh below
                // shows the new state.
                mController.isVoiceMute = false;
            } else {
                mController.isVoiceMute = true;
            }
            MeetingPrepareServer.getInstance().getNewMuteMySelfStr(mController, UserManager.getUserId(), mController.isVoiceMute);
            mViewHolder.iv_gva_mute.setSelected(mController.isVoiceMute);
            //声网静音
            AgoraManager.getInstance().onMuteclick(mViewHolder.iv_gva_mute.isSelected());
            if (mAdapter != null) {
                mAdapter.refrushData(mController.imObj.members);
            }
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_gva_mt)) {
            //扬声器
            if (mViewHolder.iv_gva_mt.isSelected()) {
                // Same toggle for the speaker; only Agora is told, the member JSON is not changed.
                mController.isVoiceMt = false;
            } else {
                mController.isVoiceMt = true;
            }
            mViewHolder.iv_gva_mt.setSelected(mController.isVoiceMt);
            //声网扬声器
            AgoraManager.getInstance().onSpeakerphone(mViewHolder.iv_gva_mt.isSelected());
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_gva_outEnd)) {
            //结束通话
            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_voip_call_end));
            //声网挂断
            AgoraManager.getInstance().leaveChannel();
            // Disabled at once so a second tap cannot repeat the hang-up while END is pending.
            mViewHolder.iv_gva_outEnd.setEnabled(false);
            mController.stopTimer();
            mViewHolder.ll_gva_income.setVisibility(View.GONE);
            mController.imObj.mediaMessageType = 2;
            mController.imObj.voipType = 2;
            // The caller broadcasts the end with notice 3. An invitee sets notice 2 and instead
            // asks the server to stop its participation, marking isEndMeeting so END does not also
            // reject.
            if (mController.mIsOutCall) {
                //若为主动呼叫
                mController.imObj.mediaMessageNotice = 3;
                VoIPSendMessageOperate.sendCMDToMeeting(mController.imObj);
            } else {
                mController.imObj.mediaMessageNotice = 2;
                if (!TextUtils.isEmpty(conversationId)) {
                    MeetingRequestPortServer.getInstance().stopCall(this, conversationId);
                    isEndMeeting = true;
                }
            }
            PlayerTelephoneUtil.getInstance().endMp3(this, true);
            getHandler().sendEmptyMessage(END);
            // The state is set after END is queued; the handler runs END on a later loop pass, by
            // which time the state is already END.
            mController.mCallState = CenterMeetingController.MeetingCallState.END;
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_gva_incomeEnd)) {
            //拒听
            if (mController == null)
                return;
            // A refusal is broadcast with notice 1 whatever the call direction, then both answer
            // buttons are disabled.
            mController.mCallState = CenterMeetingController.MeetingCallState.REFUSH;
            LKToastUtil.showToastLong(LKStringUtil.getString(R.string.str_voip_call_selft_reject));
            //声网挂断
            AgoraManager.getInstance().leaveChannel();
            mViewHolder.iv_gva_incomeAccept.setEnabled(false);
            mViewHolder.iv_gva_incomeEnd.setEnabled(false);
            mController.imObj.mediaMessageType = 2;
            mController.imObj.mediaMessageNotice = 1;
            mController.imObj.voipType = 2;
            VoIPSendMessageOperate.sendCMDToMeeting(mController.imObj);
            PlayerTelephoneUtil.getInstance().endMp3(this, true);
            getHandler().sendEmptyMessage(END);
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_gva_incomeAccept)) {
            //接听
            mController.isVoiceMt = false;
            //声网扬声器
            AgoraManager.getInstance().onSpeakerphone(mController.isVoiceMt);
            // Answering starts on the earpiece, starts the call timer, disables both buttons and
            // stops the ringtone; the in-call layout follows from onJoinChannelSuccess through
            // ANSWER.
            mController.mCallState = CenterMeetingController.MeetingCallState.INCALL_ANSWER;
            mController.startTimer();
            mViewHolder.iv_gva_incomeAccept.setEnabled(false);
            mViewHolder.iv_gva_incomeEnd.setEnabled(false);
            PlayerTelephoneUtil.getInstance().stop();
            String mobile = UserManager.getMobile();
            // The Agora uid comes from the phone number: an 11-character mobile gives its last 8
            // characters (substring from index 3); an empty value or any other length gives "0".
            String channelUid = "0";
            if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                channelUid = mobile.substring(3, mobile.length());
            }
            AgoraManager.getInstance().joinChannel(strChannel, channelUid);
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_gva_all_mute)) {
            //全员静音
            boolean selected = !mViewHolder.iv_gva_all_mute.isSelected();
            // Toggles from the button's current selection and applies the new value to all users
            // through AgoraManager.
            AgoraManager.getInstance().setAllUserMute(selected);
            mViewHolder.iv_gva_all_mute.setSelected(selected);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // A missing audio permission only shows a toast; the screen still opens.
        if (!LKPermissionUtil.getInstance().requestAudio(this))
            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_voip_audio_permission));
        isCreated = true;
    }

    @Override
    protected void initData(Bundle bundle) {
        LKActivityManager.getInstance().finishAllActivity();
        mController = (CenterMeetingController) CenterHolder.getInstance().getMeetingController();
        // Without a controller or its imObj there is no call to show, so the overridden finish()
        // runs the delayed teardown.
        if (mController == null || mController.imObj == null) {
            finish();
            return;
        }
        strChannel = mController.imObj.roomId; //频道Id
        conversationId = mController.imObj.meetingId;
        // Must run before onResume, whose wakeUpScreenMode needs the wake lock and keyguard
        // manager set here.
        initManagers();
        if (mController != null) {
            // Registers this screen for controller callbacks; onDestroy removes it again.
            mController.addChangeDataListener(this);
        }
        LKSPUtil.getInstance().put("KEY_NEW_VOIP_RECORD", true);
        // Item taps open the contact picker, with current members passed as "goneMemberList". Taps on a
        // member open the member menu, but not for the current user.
        mAdapter = new GroupVoiceAdapter(this, mController.imObj.members, mController, new GroupVoiceAdapter.OnItemClickCallback() {
            @Override
            public void ItemClickCallback(int remainCount) {
                //添加参与者
                Intent mIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(GroupVoiceActivity.this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                Bundle bundle = new Bundle();
                // The number of free places is sent as "KEY_PARAM_MEMBER_MAX". The result comes back in
                // onActivityResult under request 1005.
                bundle.putInt("select_type", 7);
                // remainCount comes from the adapter, so the picker cannot select more members
                // than the grid has room for.
                bundle.putInt("KEY_PARAM_MEMBER_MAX", remainCount);
                bundle.putString("memberId", UserManager.getMemberId());
                List<VoipMembersData> list = mAdapter.getAllData();
                List<ContactsObj> contactList = MeetingPrepareServer.getInstance().replaceContactsData((ArrayList<VoipMembersData>) list);
                bundle.putParcelableArrayList("goneMemberList", (ArrayList<ContactsObj>) contactList);
                bundle.putString("hint_msg", " ");
                mIntent.putExtras(bundle);
                // The same request code 1005 is matched in onActivityResult.
                startActivityForResult(mIntent, 1005);
            }

            @Override
            public void itemMemberClickCallback(int position, int isMute, boolean isMySelef, int state) {
                if (isMySelef)
                    return; //跳过自己
                // activeState and mute flag from the tapped item decide which action the menu
                // offers.
                showOperateDialog(position, isMute, state);
            }
        });
        mViewHolder.gv_gva_list.setAdapter(mAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A running instance ignores new intents; only a not-yet-created one re-reads the
        // controller.
        if (!isCreated) {
            setIntent(intent);
            super.onNewIntent(intent);
            initData(intent.getExtras());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1005://添加参与者
                // New contacts are appended to the adapter's data, sent to the server by passport
                // id, and written back as the members JSON; an empty JSON result stops before any
                // IM message is sent.
                if (resultCode == BTResultCode.SelectContactActivity_RESULT_CODE && data != null) {
                    ArrayList<ContactsObj> list = data.getParcelableArrayListExtra("more_contacts_key");
                    ArrayList<VoipMembersData> listOld = (ArrayList<VoipMembersData>) mAdapter.getAllData();
                    if (listOld != null && list != null && mAdapter != null) {
                        List<VoipMembersData> resultList = MeetingPrepareServer.getInstance().replaceVoipData(list);
                        List<VoipMembersData> add = mAdapter.getAllData();
                        add.addAll(resultList);
                        List<String> stList = new ArrayList<>();
                        for (ContactsObj obj : list) {
                            if (obj == null)
                                continue;
                            stList.add(obj.passportId);
                        }
                        // Null contacts are skipped when building the passport id list sent here.
                        MeetingRequestPortServer.getInstance().addMeetingMember(this, conversationId, stList);
                        String s = LKJsonUtilVoip.arrayListToJsonString(add);
                        if (TextUtils.isEmpty(s)) return;
                        mController.imObj.members = s;
                        // The adapter is refreshed from the stored JSON rather than from the
                        // in-memory list, so both stay in the same order.
                        mAdapter.refrushData(mController.imObj.members);
                        //向新增人员发送消息
                        for (int i = 0; i < list.size(); i++) {
                            ContactsObj contactsObj = list.get(i);
                            if (contactsObj != null)
                                VoIPSendMessageOperate.sendTextToGroupNoCMD(contactsObj.passportId, mController.imObj);
                        }
                        //向所有成员发送消息
                        for (int i = 0; i < listOld.size(); i++) {
                            VoipMembersData data1 = listOld.get(i);
                            if (data1 == null || UserManager.getUserId().equals(data1.userId))
                                continue;
                            // Each entry in listOld other than the current user gets a join-member
                            // command carrying the updated imObj.
                            VoIPSendMessageOperate.sendCMDToMeetingJoinMember(mController.imObj, data1.userId);
                        }
                        // Asks the IM layer to refresh the conversation list after the member
                        // change.
                        IMReceiveService.getInstance().sendRefreshConversation();
                    }
                }
                break;
        }
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        // initViewCall applies a state only for a fresh call; USERINFO_INIT then fills the header
        // through the handler.
        if (mController != null) {
            initViewCall();
            getHandler().sendEmptyMessage(USERINFO_INIT);
        }
    }

    /**
     * Maps a controller call state to a layout and syncs the mute and speaker buttons with the
     * controller flags. It runs again on every onResume through initState; a null state matches no
     * branch and only syncs the buttons.
     */
    protected void setCallState(CenterMeetingController.MeetingCallState incomingCall) {
        mController.mCallState = incomingCall;
        mViewHolder.iv_gva_mute.setSelected(mController.isVoiceMute);
        mViewHolder.iv_gva_mt.setSelected(mController.isVoiceMt);
        //来电邀请
        if (incomingCall == CenterMeetingController.MeetingCallState.INCOMING) {
            // An invitee hears the ringtone while the accept and reject buttons are shown and the
            // member grid is hidden.
            PlayerTelephoneUtil.getInstance().startMp3(this, true);
            mViewHolder.ll_gva_request.setVisibility(View.GONE);
            mViewHolder.ll_gva_income.setVisibility(View.VISIBLE);
            mViewHolder.tv_gva_callMsg.setText(LKStringUtil.getString(R.string.str_invite_join_meeting));
            mViewHolder.gv_gva_list.setVisibility(View.GONE);
            mViewHolder.ll_gva_callmsg.setVisibility(View.VISIBLE);
            mViewHolder.rl_gva_status.setVisibility(View.VISIBLE);
        } else if (incomingCall == CenterMeetingController.MeetingCallState.OUTGOING) {
            //拨出
            if (mController.isCalling) {
                PlayerTelephoneUtil.getInstance().startMp3(this, true);
                // isCalling is turned off after the first ring, so reapplying OUTGOING on resume
                // does not restart the ringback.
                mController.isCalling = !mController.isCalling;
            }
            mViewHolder.iv_gva_min.setVisibility(View.VISIBLE);
            mViewHolder.tv_gva_callMsg.setVisibility(View.INVISIBLE);
            mViewHolder.ll_gva_times.setVisibility(View.VISIBLE);
            mViewHolder.ll_gva_income.setVisibility(View.GONE);
            mViewHolder.ll_gva_request.setVisibility(View.VISIBLE);
            mViewHolder.rl_gva_mute.setVisibility(View.VISIBLE);
            mViewHolder.rl_gva_outEnd.setVisibility(View.VISIBLE);
            mViewHolder.rl_gva_mt.setVisibility(View.VISIBLE);
            mViewHolder.gv_gva_list.setVisibility(View.VISIBLE);
            mViewHolder.ll_gva_callmsg.setVisibility(View.GONE);
            mViewHolder.rl_gva_status.setVisibility(View.VISIBLE);
            //初始化开始计时
            mController.startTimer();
        } else if (incomingCall == CenterMeetingController.MeetingCallState.INCALL_ANSWER
                || incomingCall == CenterMeetingController.MeetingCallState.HUNGUP) {
            //通话中
            mViewHolder.iv_gva_min.setVisibility(View.VISIBLE);
            mViewHolder.tv_gva_callMsg.setVisibility(View.INVISIBLE);
            mViewHolder.ll_gva_times.setVisibility(View.VISIBLE);
            mViewHolder.ll_gva_income.setVisibility(View.GONE);
            mViewHolder.ll_gva_request.setVisibility(View.VISIBLE);
            mViewHolder.rl_gva_mute.setVisibility(View.VISIBLE);
            mViewHolder.rl_gva_outEnd.setVisibility(View.VISIBLE);
            mViewHolder.rl_gva_mt.setVisibility(View.VISIBLE);
            if (mController.mIsOutCall) {
                mViewHolder.iv_gva_all_mute.setVisibility(View.GONE);
            } else {
                mViewHolder.iv_gva_all_mute.setVisibility(View.GONE);
            }
            mViewHolder.gv_gva_list.setVisibility(View.VISIBLE);
            mViewHolder.ll_gva_callmsg.setVisibility(View.GONE);
            mViewHolder.rl_gva_status.setVisibility(View.VISIBLE);
        } else if (incomingCall == CenterMeetingController.MeetingCallState.REFUSH) {
            //拒接
            mViewHolder.iv_gva_min.setVisibility(View.VISIBLE);
            mViewHolder.tv_gva_callMsg.setVisibility(View.INVISIBLE);
            mViewHolder.ll_gva_times.setVisibility(View.VISIBLE);
            mViewHolder.ll_gva_income.setVisibility(View.GONE);
            mViewHolder.ll_gva_request.setVisibility(View.VISIBLE);
            mViewHolder.rl_gva_mute.setVisibility(View.VISIBLE);
            mViewHolder.rl_gva_outEnd.setVisibility(View.VISIBLE);
            mViewHolder.rl_gva_mt.setVisibility(View.VISIBLE);
            if (mController.mIsOutCall) {
                mViewHolder.iv_gva_all_mute.setVisibility(View.GONE);
            } else {
                mViewHolder.iv_gva_all_mute.setVisibility(View.GONE);
            }
            mViewHolder.gv_gva_list.setVisibility(View.VISIBLE);
            mViewHolder.ll_gva_callmsg.setVisibility(View.GONE);
            mViewHolder.rl_gva_status.setVisibility(View.VISIBLE);
        } else if (incomingCall == CenterMeetingController.MeetingCallState.END) {
            // Restoring a screen whose call already ended hides the controls and queues END, so
            // the screen closes.
            mViewHolder.iv_gva_min.setVisibility(View.GONE);
            mViewHolder.tv_gva_callMsg.setVisibility(View.VISIBLE);
            mViewHolder.tv_gva_callMsg.setText(LKStringUtil.getString(R.string.str_voip_call_end));
            mViewHolder.ll_gva_income.setVisibility(View.GONE);
            mViewHolder.ll_gva_request.setVisibility(View.GONE);
            mViewHolder.rl_gva_mute.setVisibility(View.GONE);
            mViewHolder.rl_gva_outEnd.setVisibility(View.GONE);
            mViewHolder.rl_gva_mt.setVisibility(View.GONE);
            getHandler().sendEmptyMessage(END);
        }
    }

    /*
        接听并入会
     */
    private void setCallReceiver() {
        // Same layout as the in-call branch of setCallState, applied once the channel join
        // succeeds.
        mViewHolder.iv_gva_min.setVisibility(View.VISIBLE);
        mViewHolder.tv_gva_callMsg.setVisibility(View.INVISIBLE);
        mViewHolder.ll_gva_times.setVisibility(View.VISIBLE);
        mViewHolder.ll_gva_income.setVisibility(View.GONE);
        mViewHolder.ll_gva_request.setVisibility(View.VISIBLE);
        mViewHolder.rl_gva_mute.setVisibility(View.VISIBLE);
        mViewHolder.rl_gva_outEnd.setVisibility(View.VISIBLE);
        mViewHolder.rl_gva_mt.setVisibility(View.VISIBLE);
        mViewHolder.gv_gva_list.setVisibility(View.VISIBLE);
        mViewHolder.ll_gva_callmsg.setVisibility(View.GONE);
        mViewHolder.rl_gva_status.setVisibility(View.VISIBLE);
        if (mController.mIsOutCall) {
            mViewHolder.iv_gva_all_mute.setVisibility(View.GONE);
        } else {
            mViewHolder.iv_gva_all_mute.setVisibility(View.GONE);
        }
    }

    private void initViewCall() {
        if (mController == null)
            return;
        // The call direction picks OUTGOING for the caller and INCOMING for an invitee, but only
        // when the controller has no state yet, so a reopened call keeps its current state.
        CenterMeetingController.MeetingCallState val = mController.mIsOutCall
                ? CenterMeetingController.MeetingCallState.OUTGOING : CenterMeetingController.MeetingCallState.INCOMING;
        if (mController.mCallState == null)
            setCallState(val);
    }

    /**
     * 悬浮窗
     */
    public void dismissFinish() {
        // Closes only the screen; the call service keeps running.
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the voice-call stream with the system volume UI, and the back key is
        // consumed so only the on-screen buttons can leave.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) { //调小音量
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) { //调大音量
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Full teardown: stops the timer, removes the remote view, stops and clears the call service,
     * then calls Activity.finish; GroupVoiceActivity.super bypasses the override below.
     */
    final Runnable OnCallFinish = new Runnable() {
        @Override
        public void run() {
            if (mController != null) {
                mController.stopTimer();
                mController.removeRemoteView();
            }
            CenterService service = CenterHolder.getInstance().getService();
            if (service != null) {
                service.stopServiceAndClear();
            }
            GroupVoiceActivity.super.finish();
        }
    };

    /**
     * 结束通话
     */
    @Override
    public void finish() {
        // Any finish() on this activity lands here and schedules OnCallFinish 1 s later; paths
        // that must only close the screen call super.finish directly.
        getHandler().postDelayed(OnCallFinish, 1000);
    }

    /**
     * 初始化
     */
    private void initManagers() {
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired; the tag
        // carries the class name.
        mAudioManager = (AudioManager) BTongBaseApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        PowerManager mPowerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "CALL_ACTIVITY#" + super.getClass().getName());
        mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the call service has already stopped there is no call to resume, so the screen closes
        // without teardown; otherwise the screen is woken, the stored state reapplied and the
        // small window hidden.
        if (!VoIPHelper.serviceIsRunning(this)) {
            super.finish();
        } else {
            wakeUpScreenMode();
            initState();
            if (mController != null)
                mController.hideSmallWindow();
        }
    }

    protected void initState() {
        if (mController != null) {
            // Logs the controller state before it is reapplied.
            Log.e("voip_dev", "initState这是数据的状态==" + mController.mCallState);
            setCallState(mController.mCallState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Overlay and audio permissions are checked every time the screen becomes visible, not
        // only on creation.
        checkPermission();
        if (mController != null) {
            mController.hideSmallWindow();
        }
    }

    /**
     * 检测悬浮窗和录音权限
     */
    private void checkPermission() {
        //6.0以上需要检测悬浮窗权限
        if (Build.VERSION.SDK_INT >= 23) {
            // The overlay permission is needed for the small window; the toast appears while
            // KEY_FIRST_FLOATING_WINDOWPERMISSION is true or not yet stored.
            if (!Settings.canDrawOverlays(this)) {
                if (LKSPUtil.getInstance().getBoolean("KEY_FIRST_FLOATING_WINDOWPERMISSION", true))
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_voip_floating_window_permission));
            }
        }
        if (!LKPermissionUtil.getInstance().requestAudio(this))
            LKToastUtil.showToastShort(LKStringUtil.getString(cc.vv.btongbaselibrary.R.string.str_voip_audio_permission));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the wake lock and re-enables the keyguard taken in onResume.
        releaseWakeLock();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground shows the controller's small window and stops any ringing tone.
        if (mController != null)
            mController.showSmallWindow();
        PlayerTelephoneUtil.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCreated = false;
        if (mController != null) {
            // Stops controller callbacks from reaching this destroyed screen.
            mController.removeChangeDataListener(this);
        }
    }

    @Override
    public void onTimerTick(String msg) {
        // Receives formatted elapsed-time text from the controller's timer.
        mViewHolder.ct_gva_timer.setText(msg);
    }

    @Override
    public void onServiceDestroy() {
        // The service is already gone, so the plain finish avoids running service teardown again.
        super.finish();
    }

    @Override
    public void onRefuseToAnswer(final VoIPExtraData callImObj) {
        if (callImObj == null) {
            return;
        }
        // The callback may arrive off the main thread, so the member update is posted to the
        // handler.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                transData(callImObj, 2);
            }
        });
    }


    /**
     * Sets activeState on the member whose userId matches the sender's fromID, writes the JSON
     * back and refreshes the grid. If the count of members at state 2 equals the list size minus
     * one, the ringback stops; for example four members with three at 2 gives 3 == 4 - 1.
     */
    private void transData(VoIPExtraData callImObj, int activeState) {
        String members = mController.imObj.members;
        ArrayList<VoipMembersData> list = MeetingPrepareServer.getInstance().transVoipData(members);
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            VoipMembersData data = list.get(i);
            if (data == null || !callImObj.fromID.equals(data.userId))
                continue;
            list.get(i).activeState = activeState;
            mController.imObj.members = LKJsonUtilVoip.arrayListToJsonString(list);
            mAdapter.refrushData(mController.imObj.members);
            break;
        }
        int num = 0;
        for (VoipMembersData data1 : list) {
            if (data1.activeState == 2)
                num++;
        }
        if (num == list.size() - 1)
            PlayerTelephoneUtil.getInstance().endMp3(GroupVoiceActivity.this, true);
    }

    @Override
    public void timeOutNoAnswer(VoIPExtraData data) {
        // Handled as TIMEOUT on the handler, which checks the call direction and member states.
        getHandler().sendEmptyMessage(TIMEOUT);
    }


    @Override
    public void onCreatorCancel(VoIPExtraData data) {
        // The creator cancelled, so the end tone plays, END is queued and the state becomes END.
        PlayerTelephoneUtil.getInstance().endMp3(this, true);
        getHandler().sendEmptyMessage(END);
        mController.mCallState = CenterMeetingController.MeetingCallState.END;
    }

    @Override
    public void onLeaveChannelSuccess() {
        PlayerTelephoneUtil.getInstance().stop();
        // Leaving the Agora channel ends the screen through END.
        getHandler().sendEmptyMessage(END);
    }

    @Override
    public void onDestoryRoom(VoIPExtraData data) {

    }

    @Override
    public void onJoinNewMembers(final VoIPExtraData imObj) { //增加成员
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The whole members JSON is replaced with the one from the message.
                mController.imObj.members = imObj.members;
                mAdapter.refrushData(mController.imObj.members);
            }
        });
    }

    @Override
    public void onDeleteMember(final VoIPExtraData imObj) { //删除成员
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (imObj == null)
                    return;
                ArrayList<VoipMembersData> list = null;
                try {
                    // A parse failure leaves list null, which skips the removal check, but the
                    // members JSON is still replaced below.
                    list = LKJsonUtilVoip.jsonToArrayList(imObj.members, VoipMembersData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (list != null) {
                    boolean flag = false;
                    for (int i = 0; i < list.size(); i++) {
                        VoipMembersData data = list.get(i);
                        if (data == null)
                            continue;
                        if (data.userId.equals(UserManager.getUserId())) {
                            flag = true;
                            break;
                        }
                    }
                    // If the new list no longer contains the current user, a toast says the
                    // creator removed them and the meeting will end, and END closes the call.
                    if (!flag) {
                        LKToastUtil.showToastShort("你已被会议创建者移除，即将结束会议");
                        getHandler().sendEmptyMessage(END);
                    }
                }
                mController.imObj.members = imObj.members;
                mAdapter.refrushData(mController.imObj.members);
            }
        });
    }

    @Override
    public void onSpeakerActive(final int uid, final int volume) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                String members = mController.imObj.members;
                ArrayList<VoipMembersData> list = MeetingPrepareServer.getInstance().transVoipData(members);
                // Only volumes above 100 animate. Each member's UID string is parsed and compared
                // with the Agora uid; non-numeric UIDs are skipped.
                if (volume > 100 && list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        VoipMembersData data = list.get(i);
                        if (!VoipUtils.isIntegerNum(data.UID))
                            continue;
                        int u = Integer.parseInt(data.UID);
                        if (uid == u) {
                            // Grid children exist only for visible items, so the list index is
                            // shifted by the first visible position; an off-screen member gives
                            // null and no animation.
                            View itemView = mViewHolder.gv_gva_list.getChildAt(i - mViewHolder.gv_gva_list.getFirstVisiblePosition());
                            if (itemView != null) {
                                MeetingContactAvatarView item_ac_avatar = itemView.findViewById(R.id.av_member_headIcon);
                                //头像闪烁
                                View view = item_ac_avatar.getAnimView();
                                setAvatarAnimation(view);
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * One 500 ms scale pulse with repeatCount 1, so it plays twice, about 1 s in all, at constant
     * speed.
     */
    private void setAvatarAnimation(View view) {
        CustomScaleAnim customScaleAnim = CustomScaleAnim.getCustomScaleAnim();
        customScaleAnim.setDuration(500L);
        customScaleAnim.setRepeatCount(1);
        customScaleAnim.setInterpolator(new LinearInterpolator());
        view.startAnimation(customScaleAnim);
    }


    @Override
    public void onUserOffline(final int uid, int reason) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The leaving uid is marked with activeState 3 in the member JSON before the grid
                // refresh.
                MeetingPrepareServer.getInstance().getNewActiveStr(mController, uid, 3);
                mAdapter.refrushData(mController.imObj.members);
                // If the leaving uid is the creator's, the call ends here too.
                if (VoipUtils.isIntegerNum(mController.imObj.creatorUUID) && Integer.parseInt(mController.imObj.creatorUUID) == uid) {
                    getHandler().sendEmptyMessage(END);
                }
                // When the caller removed this member in the delete dialog, deleteUID matches and
                // the server removal is sent again now the user has left.
                if (mController.mIsOutCall && VoipUtils.isIntegerNum(mController.deleteUID) && Integer.parseInt(mController.deleteUID) == uid) {
                    MeetingRequestPortServer.getInstance().removeMeetingMember(GroupVoiceActivity.this, conversationId, mController.deleteMemberId);
                }
            }
        });
    }

    @Override
    public void onGetRemoteVideo(int uid) {

    }

    @Override
    public void onUserJoined(final int uid, int elapsed) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The caller's ringback stops once anyone joins; an invitee keeps its ringtone
                // while still at INCOMING.
                if (mController.mIsOutCall) {
                    PlayerTelephoneUtil.getInstance().stop();
                } else {
                    if (mController.mCallState != CenterMeetingController.MeetingCallState.INCOMING) {
                        PlayerTelephoneUtil.getInstance().stop();
                    }
                }
                // The joining uid is marked activeState 1, which makes the member menu offer mute
                // instead of re-calling.
                MeetingPrepareServer.getInstance().getNewActiveStr(mController, uid, 1);
                mAdapter.refrushData(mController.imObj.members);
            }
        });
    }

    @Override
    public void onUserMuteVideo(int i, boolean b) {

    }

    /**
     * 静音
     */
    @Override
    public void onUserMuteAudio(final int uid, final boolean muted) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Writes the remote user's mute flag into the member JSON, then refreshes the
                // grid.
                MeetingPrepareServer.getInstance().getNewMuteStr(mController, uid, muted);
                mAdapter.refrushData(mController.imObj.members);
            }
        });

    }

    /**
     * View holder for the member menu; the field names match the ids checked in its click handler.
     */
    private class DialogHolder extends PublicViewHolder {
        TextView dialog_gva_mute;
        TextView dialog_gva_remove;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid) {
        // ANSWER switches to the in-call layout on the handler.
        getHandler().sendEmptyMessage(ANSWER);
    }

    /**
     * View holder for the delete confirmation; only the confirm id is acted on, any other tap just
     * closes it.
     */
    private class ConfirmDialogHolder extends PublicViewHolder {
        TextView tv_gs_cancle, tv_gs_confirm;
        private TextView tv_gs_title;
    }

    @Override
    protected int statusBarColor() {
        // Light status bar mode is turned off to match the dark background colour returned here.
        LKBarUtil.setStatusBarLightMode(this, false);
        return getResources().getColor(R.color.color_202020);
    }

    /**
     * 释放唤醒锁
     */
    private void releaseWakeLock() {
        try {
            // The first release only happens while the lock is held, and it also re-enables the
            // keyguard; the finally block calls release again and only logs what it throws.
            if (mWakeLock.isHeld()) {
                if (mKeyguardLock != null) {
                    mKeyguardLock.reenableKeyguard();
                    mKeyguardLock = null;
                }
                mWakeLock.release();
            }
        } catch (Exception e) {
        } finally {
            try {
                if (null != mWakeLock)
                    mWakeLock.release();
            } catch (Exception e) {
                LogOperate.e(e.getMessage(), e);
            }
        }
    }

    protected void wakeUpScreenMode() {
        // Nothing to do before initManagers has created the lock.
        if (mWakeLock == null) {
            return;
        }
        //在onPause()方法中需要释放该锁
        if (!mWakeLock.isHeld()) {
            // 如果代码中使用了两次release，另外一个地方需要acquire之后再申请release。通过设置该参数，只会执行一次release操作，减少引用次数
            mWakeLock.setReferenceCounted(false);
            mWakeLock.acquire();
        }

        // A new keyguard lock is taken and disabled on every resume so the call screen shows over
        // the lock screen; releaseWakeLock re-enables it.
        mKeyguardLock = mKeyguardManager.newKeyguardLock("");
        mKeyguardLock.disableKeyguard();
    }

    /**
     * Set in wakeUpScreenMode and cleared in releaseWakeLock.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock = null;

    /**
     * For a member with activeState 1 the first action toggles their mute: Agora gets the member's
     * current isMute and the adapter stores the flipped value (0 becomes 1). For any other state
     * it re-sends the invitation text to that user. The label follows the same choice.
     */
    private void showOperateDialog(final int position, final int isMute, final int activeState) {
        final LKDialog dialog = new LKDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        final View view = View.inflate(this, R.layout.dialog_group_voice, null);
        DialogHolder holder = new DialogHolder();
        BTResourceUtil.getInstance().initViewHolderResource(this, view, holder, new BTResourceUtil.ViewEventInterface() {
            @Override
            public void viewOnClick(int viewId) {
                if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.dialog_gva_mute)) {
                    if (activeState == 1) {
                        if (mAdapter != null) {
                            List<VoipMembersData> list = mAdapter.getAllData();
                            if (list == null) return;
                            VoipMembersData data = list.get(position);
                            if (!TextUtils.isEmpty(data.UID)) {
                                AgoraManager.getInstance().setOtherMute(Integer.parseInt(data.UID), data.isMute);
                                mAdapter.setOtherMute(position, data.isMute == 0 ? 1 : 0);
                            }
                        }
                    } else {
                        //向对方发送呼叫
                        LKToastUtil.showToastLong("重新呼叫");
                        if (mAdapter != null) {
                            List<VoipMembersData> list = mAdapter.getAllData();
                            if (list == null) return;
                            VoipMembersData data = list.get(position);
                            if (!TextUtils.isEmpty(data.userId)) {
                                VoIPSendMessageOperate.sendTextToGroupNoCMD(data.userId, mController.imObj);
                            }
                        }
                    }
                } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.dialog_gva_remove)) {
                    // Removal opens a second confirmation dialog instead of acting at once.
                    showDeleteContactsDialog(position);
                }
                dialog.dismiss();
            }
        });
        String text = null;
        if (activeState == 1) {
            text = LKStringUtil.getString(isMute == 0 ? R.string.str_gva_mute : R.string.str_gva_not_mute);
        } else {
            text = LKStringUtil.getString(R.string.str_gva_call_repeat);
        }
        holder.dialog_gva_mute.setText(text);
        dialog.setView(view);
        dialog.show();
    }

    /**
     * The removed member's ids are read before deleteContacts shifts the positions and are stored
     * on the controller, so onUserOffline can match the uid later; an out-of-range position leaves
     * them null.
     */
    private void showDeleteContactsDialog(final int position) {
        final LKDialog dialog = new LKDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        final View view = View.inflate(this, R.layout.dialog_group_set_view, null);
        dialog.setView(view);
        ConfirmDialogHolder holder = new ConfirmDialogHolder();
        BTResourceUtil.getInstance().initViewHolderResource(this, view, holder, new BTResourceUtil.ViewEventInterface() {
            @Override
            public void viewOnClick(int viewId) {
                if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_gs_confirm)) {
                    if (mAdapter != null) {
                        mController.deleteMemberId = null;
                        mController.deleteUID = null;
                        if (mAdapter.getAllData() != null && position < mAdapter.getAllData().size()) {
                            mController.deleteMemberId = mAdapter.getAllData().get(position).userId;
                            mController.deleteUID = mAdapter.getAllData().get(position).UID;
                        }
                        mAdapter.deleteContacts(position);
                        MeetingRequestPortServer.getInstance().removeMeetingMember(GroupVoiceActivity.this, conversationId, mController.deleteMemberId);
                        List<VoipMembersData> list = mAdapter.getAllData();
                        if (list == null) return;
                        String s = LKJsonUtilVoip.arrayListToJsonString(list);
                        if (TextUtils.isEmpty(s)) return;
                        // The previous JSON is kept so the delete command also reaches the removed
                        // member, who is no longer in the new list; the current user is skipped.
                        String startMember = mController.imObj.members;
                        mController.imObj.members = s;
                        try {
                            ArrayList<VoipMembersData> list1 = LKJsonUtilVoip.jsonToArrayList(startMember, VoipMembersData.class);
                            if (list1 != null) {
                                for (int i = 0; i < list1.size(); i++) {
                                    VoipMembersData data = list1.get(i);
                                    if (data == null)
                                        continue;
                                    //排除自己
                                    if (UserManager.getUserId().equals(data.userId))
                                        continue;
                                    VoIPSendMessageOperate.sendCMDToMeetingDeleteMember(mController.imObj, data.userId);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogOperate.e(e.getMessage());
                        }
                    }
                }
                dialog.dismiss();
            }
        });
        holder.tv_gs_title.setText(LKStringUtil.getString(R.string.str_delete_meeting_contact));
        dialog.show();

    }


    /**
     * Views of the call screen: header, timer, member grid, incoming and in-call controls, and the
     * end cover shown by END.
     */
    private class ViewHolder extends PublicViewHolder {
        private Chronometer ct_gva_timer; //计时器
        ImageView iv_gva_min, iv_gva_mute, iv_gva_mt, iv_gva_outEnd, iv_gva_incomeAccept, iv_gva_incomeEnd, iv_gva_all_mute;
        private GridView gv_gva_list;
        private RelativeLayout rl_gva_mute, rl_gva_outEnd, rl_gva_mt, rl_gva_status; //静音，退出聊天室，扬声器,状态栏
        private LinearLayout ll_gva_times, ll_gva_income, ll_gva_request, ll_gva_callmsg; //计时器，接听，取消
        private TextView tv_gva_company, tv_gva_position, tv_gva_nickUser, tv_gva_callMsg; //公司，职位，昵称
        private LKAvatarView iv_gva_avatar; //头像
        private View view_avvs_cover; //结束时的遮罩
    }


}

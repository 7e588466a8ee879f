/*
 * Runs the full-screen group video meeting screen, working off a shared CenterMeetingController
 * taken from CenterHolder rather than holding call state itself. The screen registers with the
 * controller as a listener. Engine and meeting events arrive through the callback methods, are
 * posted to the activity Handler, and either rewrite the members JSON in mController.imObj and
 * refresh the adapter, or send a message code. Call state decides which layout groups are visible
 * through setCallState. Ending runs END, then FINISH 1500 ms later, then the overridden finish,
 * which stops the service after another 500 ms. onStop shows the controller's small window and
 * onStart/onResume hide it again.
 */
package cc.vv.btong.module_voip.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_voip.R;
import cc.vv.btong.module_voip.adapter.GroupVideoAdapter;
import cc.vv.btong.module_voip.server.MeetingPrepareServer;
import cc.vv.btong.module_voip.server.MeetingRequestPortServer;
import cc.vv.btong.module_voip.view.CustomScaleAnim;
import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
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
import cc.vv.btongbaselibrary.ui.view.DialogListView;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.ui.view.PopWListView;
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

/**
 * Implements the meeting window interface so the controller can deliver call events here. It also
 * implements the adapter's item callback so taps on member tiles and the add button come back to
 * this class.
 */
public class GroupVideoActivity extends BTongNewBaseActivity implements CenterMeetingWindowInter, GroupVideoAdapter.OnItemClickCallback{

    /**
     * The activity borrows this from CenterHolder instead of creating it. State kept here (call
     * state, toggles, isFirst, the meeting data in imObj) is what later resumes re-read. onDestroy
     * resets some flags and unregisters this activity.
     */
    protected CenterMeetingController mController;
    /**
     * Message codes handled in onHandleMsg. They must stay distinct from each other because the
     * handler switches on msg.what.
     */
    private final int USERINFO_INIT = 7005, END = 11, ANSWER = 8, HANGUP = 10, REJECT = 9, TIMEOUT = 7, FINISH = 6;
    private ViewHolder mViewHolder;
    private GroupVideoAdapter mAdapter;
    /**
     * Set from imObj.roomId and used as the channel name when an invitee accepts and joins.
     */
    private String strChannel;
    /**
     * Set from imObj.meetingId and used in every MeetingRequestPortServer call. Each server call
     * is skipped when it is empty.
     */
    private String conversationId;
    /**
     * isCreated lets onNewIntent reload data only while the screen is not set up. isEndMeeting
     * records that an invitee already sent stopCall, so the END handler does not also send a
     * reject.
     */
    private boolean isCreated = false,isEndMeeting = false;
    /**
     * Each tap on the popup entry flips these flags, and the new value is passed to AgoraManager.
     * Nothing else in this class resets them.
     */
    private boolean isAllMute = false, isAllVideoMute = false;//更多菜单：全员静音、全员关闭摄像头
    private PowerManager pm;
    private AudioManager mAudioManager;
    protected KeyguardManager mKeyguardManager;
    /**
     * Created in wakeUpScreenMode. A null value means releaseWakeLock has no keyguard to
     * re-enable.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock = null;
    /**
     * Built in initManagers with flags that turn the screen on. It is acquired only when the
     * screen is off at resume.
     */
    protected PowerManager.WakeLock mWakeLock;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_voip_video_group;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        // Stores the holder in mViewHolder as well as returning it, so the rest of the class reads
        // the same instance the base class receives.
        return mViewHolder = new ViewHolder();
    }

    @Override
    protected void baseOnClick(int id) {
        // A click that arrives too soon after the previous one is dropped entirely, whichever view
        // it came from.
        if(FastClickUtil.isFastClick())return;
        // Minimising calls super.finish directly and skips the overridden finish. The service is
        // not stopped, and onStop then shows the small window so the call keeps going.
        if(BTResourceUtil.whetherResourceIDSame(id,R.id.iv_group_video_min)){
            dismissFinish();
        }else if(BTResourceUtil.whetherResourceIDSame(id,R.id.rl_group_video_camera)){
            // Camera switching is refused while setSurfaceViews is rebuilding the full-screen
            // view, because it clears isSwitchEnable until the rebuild is done. onDestroy also
            // clears the flag.
            if(mController == null || !mController.isSwitchEnable)return;
            // The icon's selected state mirrors isVideoCameraSwitch. Flipping it here lets FINISH
            // later switch the camera back when the flag is still true.
            if(mViewHolder.iv_group_video_camera.isSelected()){
                mController.isVideoCameraSwitch = false;
            }else {
                mController.isVideoCameraSwitch = true;
            }
            mViewHolder.iv_group_video_camera.setSelected(mController.isVideoCameraSwitch);
            AgoraManager.getInstance().onSwitchCamera();
        }else if(BTResourceUtil.whetherResourceIDSame(id,R.id.rl_group_video_mt)){
            if(mController == null)return;
            // Same toggle pattern for the speaker: the new isVideoMt value drives both the icon
            // and onSpeakerphone.
            if(mViewHolder.iv_group_video_mt.isSelected()){
                mController.isVideoMt = false;
            }else {
                mController.isVideoMt = true;
            }
            mViewHolder.iv_group_video_mt.setSelected(mController.isVideoMt);
            AgoraManager.getInstance().onSpeakerphone(mController.isVideoMt);
        }else if(BTResourceUtil.whetherResourceIDSame(id,R.id.rl_group_video_outEnd)){
            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_voip_call_end));
            // Disabling the end button keeps a second tap from sending the end notice and END
            // message twice.
            mViewHolder.iv_group_video_outEnd.setEnabled(false);
            mController.stopTimer();
            mViewHolder.ll_group_video_income.setVisibility(View.GONE);
            // The notice value depends on the side. The initiator uses 3 and broadcasts a meeting
            // command. An invitee uses 2 and instead tells the server via stopCall.
            mController.imObj.mediaMessageType = 2;
            mController.imObj.voipType = 3;
            if (mController.mIsOutCall) {
                mController.imObj.mediaMessageNotice = 3;
                VoIPSendMessageOperate.sendCMDToMeeting(mController.imObj);
            } else {
                mController.imObj.mediaMessageNotice = 2;
                if (!TextUtils.isEmpty(conversationId)) {
                    MeetingRequestPortServer.getInstance().stopCall(this, conversationId);
                    // Set only when stopCall was actually sent, so the END handler will not also
                    // call rejectMeetingInvite for this invitee.
                    isEndMeeting = true;
                }
            }

            PlayerTelephoneUtil.getInstance().endMp3(this, true);
            // The END message runs on the Handler after this method returns, so mCallState is
            // already END by the time the cleanup runs.
            getHandler().sendEmptyMessage(END);
            mController.mCallState = CenterMeetingController.MeetingCallState.END;

        }else if(BTResourceUtil.whetherResourceIDSame(id,R.id.iv_group_video_incomeEnd)){
            if(mController == null)return;
            // Rejecting an incoming invite: the state passes through REFUSH and ends as END once
            // the reject command is sent.
            mController.mCallState = CenterMeetingController.MeetingCallState.REFUSH;
            LKToastUtil.showToastLong(LKStringUtil.getString(R.string.str_voip_call_selft_reject));
            // Leaves the channel immediately. The END handler calls leaveChannel again during its
            // cleanup.
            AgoraManager.getInstance().leaveChannel();
            mViewHolder.iv_group_video_incomeAccept.setEnabled(false);
            mViewHolder.iv_group_video_incomeEnd.setEnabled(false);
            mController.imObj.mediaMessageType = 2;
            mController.imObj.mediaMessageNotice = 1;
            mController.imObj.voipType = 3;
            VoIPSendMessageOperate.sendCMDToMeeting(mController.imObj);
            PlayerTelephoneUtil.getInstance().endMp3(this, true);
            getHandler().sendEmptyMessage(END);
            mController.mCallState = CenterMeetingController.MeetingCallState.END;
        }else if(BTResourceUtil.whetherResourceIDSame(id,R.id.iv_group_video_incomeAccept)){
            // Accepting: applies the saved speaker choice and starts the controller timer before
            // the in-call layout is shown.
            AgoraManager.getInstance().onSpeakerphone(mController.isVideoMt);
            mController.mCallState = CenterMeetingController.MeetingCallState.INCALL_ANSWER;
            mController.startTimer();

            mViewHolder.ll_group_video_request.setVisibility(View.VISIBLE);
            mViewHolder.rl_group_video_accept.setVisibility(View.VISIBLE);
            mViewHolder.rl_group_video_status.setVisibility(View.VISIBLE);
            mViewHolder.ll_group_video_income.setVisibility(View.GONE);
            mViewHolder.ll_group_video_head.setVisibility(View.GONE);
            mViewHolder.iv_group_video_incomeAccept.setEnabled(false);
            mViewHolder.iv_group_video_incomeEnd.setEnabled(false);
            setCallState(mController.mCallState);
            PlayerTelephoneUtil.getInstance().stop();
            // The id passed to joinChannel comes from the user's mobile number. An 11-character
            // number keeps its last 8 characters, so "10000000001" becomes "00000001". Any other
            // length, or an empty value, gives "0".
            String userMobile = UserManager.getMobile();
            String toMobileId = "0";
            if(!TextUtils.isEmpty(userMobile)&&userMobile.length() == 11){
                toMobileId = userMobile.substring(3, userMobile.length());
            }else {
                toMobileId = "0";
            }
            // Joins the meeting's channel and chains setupLocalVideo on the object joinChannel
            // returns, so the local camera starts right after joining.
            AgoraManager.getInstance().joinChannel(strChannel,toMobileId).setupLocalVideo(getApplicationContext());
            // The current user's own member entry becomes the full-screen member, which is why the
            // self view fills the container after accepting.
            VoipMembersData selfObj = MeetingPrepareServer.getInstance().getSelfMemberData(mController.imObj.members);
            mController.currentVoipData = selfObj;
            setSurfaceViews(selfObj);
        }else if(BTResourceUtil.whetherResourceIDSame(id,R.id.rl_group_video_mute)){
            // The selected icon means muted. The new state is handed to MeetingPrepareServer with
            // the controller and the user id before the engine mute is applied.
            boolean isSelected = !mViewHolder.iv_group_video_mute.isSelected();
            mViewHolder.iv_group_video_mute.setSelected(isSelected);
            mController.isVoiceMute = isSelected;
            MeetingPrepareServer.getInstance().getNewMuteMySelfStr(mController, UserManager.getUserId(), isSelected);
            // The full-screen member is kept outside the adapter list. When it is the current
            // user, its object is updated in place. Otherwise the self tile lives in the list and
            // the adapter is rebuilt from the members JSON.
            if(TextUtils.equals(mController.currentVoipData.userId,UserManager.getUserId())){
                mController.currentVoipData.isMute = isSelected?1:0;
            }else {
                mAdapter.refrushData(mController.imObj.members,mController.currentVoipData);
            }
            AgoraManager.getInstance().onMuteclick(isSelected);
        }else if(BTResourceUtil.whetherResourceIDSame(id,R.id.rl_group_video_camera_state)){
            // Same pattern as the mute toggle, but for the camera: selected means the local video
            // is closed.
            boolean isSelected = !mViewHolder.iv_group_video_camera_state.isSelected();
            mViewHolder.iv_group_video_camera_state.setSelected(isSelected);
            MeetingPrepareServer.getInstance().getVideoMuteMySelfStr(mController, UserManager.getUserId(), isSelected);
            if(TextUtils.equals(mController.currentVoipData.userId,UserManager.getUserId())){
                mController.currentVoipData.isVideoCameraClose = isSelected;
            }else {
                mAdapter.refrushData(mController.imObj.members,mController.currentVoipData);
            }
            AgoraManager.getInstance().setLocalVideoMute(isSelected);
        }else if(BTResourceUtil.whetherResourceIDSame(id,R.id.iv_group_video_more)){
            List<PopWListView.PopWListObj> dataList = MeetingPrepareServer.getInstance().initVoipFPopW();
            PopWListView.getInstance().initPopW(this, mViewHolder.iv_group_video_more, dataList, new PopWListView.OperateInter() {
                @Override
                public void onItemClick(PopWListView.PopWListObj obj) {
                    // Popup entry type 0 toggles muting everyone and type 1 toggles everyone's
                    // camera. Other types do nothing.
                    switch (obj.type) {
                        case 0:
                            isAllMute = !isAllMute;
                            AgoraManager.getInstance().setAllUserMute(isAllMute);
                            break;
                        case 1:
                            isAllVideoMute = !isAllVideoMute;
                            AgoraManager.getInstance().setAllMemberVideoMute(isAllVideoMute);
                            break;
                    }
                }
            }, Color.parseColor("#42000000"), R.mipmap.icon_group_video_arrow);
        }
    }

    @Override
    public void onAddBtnClick(int remainCount) {
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(GroupVideoActivity.this,
                "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
        Bundle bundle = new Bundle();
        // The number of free places is passed as the picker's member limit.
        bundle.putInt("select_type", 7);
        bundle.putInt("KEY_PARAM_MEMBER_MAX", remainCount);
        bundle.putString("memberId", UserManager.getMemberId());
        // The current members are converted to contact objects and passed under goneMemberList
        // together with the picker's select type and the user's member id.
        ArrayList<VoipMembersData> list = MeetingPrepareServer.getInstance().transVoipData(mController.imObj.members);
        bundle.putParcelableArrayList("goneMemberList", (ArrayList<? extends Parcelable>)
                MeetingPrepareServer.getInstance().replaceContactsData(list));
        bundle.putString("hint_msg", " ");
        intent.putExtras(bundle);
        startActivityForResult(intent, 1005);
    }

    @Override
    public void onVideoItemClick(VoipMembersData obj, int position) {
        // position indexes the adapter's data list. clickPos is the adapter row, shifted by one
        // when the add button takes the first row. For example, data index 2 is row 3 with the
        // button and row 2 without it. Data edits use position; notifications use finalClickPos.
        int clickPos = position;
        if (mAdapter.getAddBtnState()) {
            //有添加按钮
            clickPos = position + 1;
        } else {
            //无添加按钮
            clickPos = position;
        }
        final VoipMembersData voipData = obj;
        // The options offered depend on the tapped member and on whether this user started the
        // call.
        List<DialogListView.DialogListObj> dataList = MeetingPrepareServer.getInstance().initVoipPopData(voipData,
                mController.mIsOutCall);
        final int finalClickPos = clickPos;
        DialogListView.getInstance().initDialog(this, dataList, new DialogListView.OperateInter() {
            @Override
            public void onItemClick(DialogListView.DialogListObj obj) {
                // Option types: 0 toggles mute, 1 toggles the camera, 3 shows the member
                // full-screen, 4 removes the member after confirming, and 5 re-sends the
                // invitation.
                switch (obj.type) {
                    case 0:
                        //这个判断界面是显示什么状态，如果是显示麦没有mute 那就是点击后操作的是mute
                        if(TextUtils.equals(voipData.userId,UserManager.getUserId())){
                            AgoraManager.getInstance().onMuteclick(voipData.isMute == 0 ? true : false);
                            MeetingPrepareServer.getInstance().
                                    getNewMuteMySelfStr(mController, UserManager.getUserId(), voipData.isMute == 0 ? true : false);
                            mViewHolder.iv_group_video_mute.setSelected(voipData.isMute == 0 ? true : false);
                        }else {
                            if(mAdapter != null && mAdapter.getAllData() != null && position <= mAdapter.getAllData().size()-1){
                                AgoraManager.getInstance().setOtherMute(Integer.parseInt(voipData.UID),voipData.isMute);
                                MeetingPrepareServer.getInstance().getNewMuteStr(mController,
                                        Integer.parseInt(voipData.UID),voipData.isMute == 0 ? true : false);
                            }
                        }
                        // The flag is flipped only after the calls above, so they all read the
                        // state from before the tap.
                        voipData.isMute = voipData.isMute == 0 ? 1 : 0;
                        mAdapter.notifyItemChanged(finalClickPos);
                        break;
                    case 1: //摄像头状态
                        if(TextUtils.equals(voipData.userId,UserManager.getUserId())){
                            // Same as the mute case, using the boolean isVideoCameraClose: the
                            // negated value is what gets applied.
                            AgoraManager.getInstance().setLocalVideoMute(!voipData.isVideoCameraClose);
                            MeetingPrepareServer.getInstance().
                                    getVideoMuteMySelfStr(mController, UserManager.getUserId(),!voipData.isVideoCameraClose);
                            mViewHolder.iv_group_video_camera_state.setSelected(!voipData.isVideoCameraClose);
                        }else {
                            if(mAdapter != null && mAdapter.getAllData() != null && position <= mAdapter.getAllData().size() -1){
                                AgoraManager.getInstance().setOtherVideoMute(Integer.parseInt(voipData.UID),!voipData.isVideoCameraClose);
                                MeetingPrepareServer.getInstance().getVideoMuteStr(mController, Integer.parseInt(voipData.UID), !voipData.isVideoCameraClose);
                            }
                        }
                        voipData.isVideoCameraClose = !voipData.isVideoCameraClose;
                        mAdapter.notifyItemChanged(finalClickPos);
                        break;
                    case 3:
                        // Swaps the tapped member with the full-screen one. With list [A,B,C],
                        // full-screen S and a tap on B at index 1, the list becomes [A,S,C] and B
                        // goes full-screen.
                        setSurfaceViews(voipData);
                        if(mAdapter == null  || mAdapter.getAllData() == null || position > mAdapter.getAllData().size() -1)return;
                        mAdapter.getAllData().set(position,mController.currentVoipData);
                        mController.currentVoipData = voipData;
                        mAdapter.notifyItemChanged(finalClickPos);
                        break;
                    case 4:
                        // Both indexes are passed on: position to read and remove the data,
                        // finalClickPos to notify the adapter row.
                        showDeleteContactsDialog(position, finalClickPos);
                        break;
                    case 5:
                        //再次发送音视频邀请
                        if (voipData != null) {
                            // Re-invites the member by text and resets activeState to 0, the value
                            // the TIMEOUT check counts as not yet answered.
                            VoIPSendMessageOperate.sendTextToGroupNoCMD(voipData.userId, mController.imObj);
                            voipData.activeState = 0;
                            mAdapter.notifyItemChanged(finalClickPos);
                        }
                        break;
                }
            }
        });

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        boolean audio = LKPermissionUtil.getInstance().requestAudio(this);
        boolean ca = LKPermissionUtil.getInstance().requestCamera(this);
        if(!audio){
            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_voip_audio_permission));
        }
        if(!ca){
            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_voip_video_permission));
        }
        isCreated = true;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mViewHolder.rv_group_video_list.setLayoutManager(linearLayoutManager);
        mViewHolder.rv_group_video_list.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Asks LKActivityManager to finish its tracked activities before the meeting is loaded.
        LKActivityManager.getInstance().finishAllActivity();
        mController = (CenterMeetingController) CenterHolder.getInstance().getMeetingController();
        if (mController == null) {
            // Without a controller there is no meeting to show. The overridden finish then runs
            // OnCallFinish, which also stops the service.
            finish();
            return;
        }
        // Registers this activity for the controller's callbacks. onDestroy removes it with
        // removeChangeDataListener.
        mController.addChangeDataListener(this);
        if (mController != null) {
            strChannel = mController.imObj.roomId;
            conversationId = mController.imObj.meetingId;
        }
        initManagers();
        // The adapter gets the members JSON and the full-screen member. As elsewhere in this
        // class, the adapter's data plus currentVoipData together make up the whole member list.
        mAdapter = new GroupVideoAdapter(this, mController.imObj.members, mController.mIsOutCall,mController.currentVoipData, this);
        mViewHolder.rv_group_video_list.setAdapter(mAdapter);
        LKSPUtil.getInstance().put("KEY_NEW_VOIP_RECORD", true);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Only an activity that is not set up reloads from the new intent. Otherwise the intent is
        // ignored and the running meeting screen is kept.
        if (!isCreated) {
            setIntent(intent);
            super.onNewIntent(intent);
            initData(intent.getExtras());
        }
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        // Applies the first call state, then posts USERINFO_INIT to fill the caller header and,
        // for the initiator, register the call with the server.
        if (mController != null) {
            initViewCall();
            getHandler().sendEmptyMessage(USERINFO_INIT);
        }
    }

    /**
     * Central place that maps a call state to visible layouts. It runs on first display, on
     * accept, and again on every resume through initState, so each branch must tolerate being
     * repeated.
     */
    protected void setCallState(CenterMeetingController.MeetingCallState callState) {
        mController.mCallState = callState;
        Log.d("lx_log", "setCallState: " + callState);
        mViewHolder.iv_group_video_mt.setSelected(mController.isVideoMt);
        // An incoming call rings and shows only the invitation layout with the caller's header.
        if (callState == CenterMeetingController.MeetingCallState.INCOMING) {
            PlayerTelephoneUtil.getInstance().startMp3(this,true);
            mViewHolder.ll_group_video_request.setVisibility(View.GONE);
            mViewHolder.rl_group_video_accept.setVisibility(View.GONE);
            mViewHolder.rl_group_video_status.setVisibility(View.GONE);
            mViewHolder.ll_group_video_income.setVisibility(View.VISIBLE);
            mViewHolder.ll_group_video_head.setVisibility(View.VISIBLE);
        } else if (callState == CenterMeetingController.MeetingCallState.OUTGOING) {
            // isCalling is flipped after the first ring, so later resumes in OUTGOING do not
            // restart the ringback.
            if(mController.isCalling){
                PlayerTelephoneUtil.getInstance().startMp3(this,true);
                mController.isCalling = !mController.isCalling;
            }
            mViewHolder.ll_group_video_request.setVisibility(View.VISIBLE);
            mViewHolder.rl_group_video_accept.setVisibility(View.VISIBLE);
            mViewHolder.rl_group_video_status.setVisibility(View.VISIBLE);
            mViewHolder.ll_group_video_income.setVisibility(View.GONE);
            mViewHolder.ll_group_video_head.setVisibility(View.GONE);
            // This branch runs again on each resume while the state is still OUTGOING, so
            // startTimer is called every time.
            mController.startTimer(); //开始计时
            // The first OUTGOING display puts the current user full-screen and clears isFirst.
            // Later displays restore whichever member was full-screen before.
            if(mController.isFirst){
                VoipMembersData  selfObj = MeetingPrepareServer.getInstance().getSelfMemberData(mController.imObj.members);
                mController.currentVoipData = selfObj;
                setSurfaceViews(selfObj);
                mController.isFirst = false;
            }else {
                if(mController.currentVoipData != null){
                    setSurfaceViews(mController.currentVoipData );
                }
            }

        } else if (callState == CenterMeetingController.MeetingCallState.INCALL_ANSWER) {
            // After an answer, the in-call layout is shown and the saved full-screen member is
            // attached again.
            setCallReceiver();
            if(mController.currentVoipData != null){
                setSurfaceViews(mController.currentVoipData );
            }
        }else if(callState == CenterMeetingController.MeetingCallState.REFUSH){
            setCallReceiver();
        }else if(callState == CenterMeetingController.MeetingCallState.END){
            mViewHolder.ll_group_video_request.setVisibility(View.GONE);
            mViewHolder.rl_group_video_accept.setVisibility(View.GONE);
            mViewHolder.rl_group_video_status.setVisibility(View.GONE);
            mViewHolder.ll_group_video_income.setVisibility(View.GONE);
            mViewHolder.ll_group_video_head.setVisibility(View.GONE);
            getHandler().sendEmptyMessage(END);
        }

    }

    /**
     * Shows the in-call layout and syncs the speaker and camera-switch icons with the controller's
     * flags, which may have been changed before this screen was recreated.
     */
    private void setCallReceiver(){
        if(mController == null)return;
        mViewHolder.ll_group_video_request.setVisibility(View.VISIBLE);
        mViewHolder.rl_group_video_accept.setVisibility(View.VISIBLE);
        mViewHolder.rl_group_video_status.setVisibility(View.VISIBLE);
        mViewHolder.ll_group_video_income.setVisibility(View.GONE);
        mViewHolder.ll_group_video_head.setVisibility(View.GONE);
        mViewHolder.iv_group_video_mt.setSelected(mController.isVideoMt);
        mViewHolder.iv_group_video_camera.setSelected(mController.isVideoCameraSwitch);
    }

    private void initViewCall() {
        CenterMeetingController.MeetingCallState state = CenterMeetingController.MeetingCallState.INCOMING;
        if (mController.mIsOutCall) {
            state = CenterMeetingController.MeetingCallState.OUTGOING;
        } else {
            state = CenterMeetingController.MeetingCallState.INCOMING;
        }
        // A state is chosen only when the controller has none, meaning the meeting is shown for
        // the first time. An existing call keeps its state, which onResume re-applies.
        if (mController.mCallState == null) {
            setCallState(state);
        }
    }
    /**
     * Closes the screen without stopping the service or timer, because it skips the overridden
     * finish.
     */
    public void dismissFinish() {
        super.finish();
    }

    @Override
    public void finish() {
        // Every finish() call on this activity, including calls from its base class, is delayed
        // 500 ms and routed through OnCallFinish, which stops the service before closing.
        getHandler().postDelayed(OnCallFinish, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the contact picker started by onAddBtnClick. Other request codes and result
        // codes are ignored.
        if (requestCode == 1005 &&
                resultCode == BTResultCode.SelectContactActivity_RESULT_CODE) {
            if (data == null) {
                return;
            }
            if (data == null) {
                return;
            }
            // Collects the passport ids of the picked contacts for the server request. Null
            // entries are skipped.
            ArrayList<ContactsObj> list = data.getParcelableArrayListExtra("more_contacts_key");
            List<String> listPassportId = new ArrayList<>();
            if (list != null) {
                for (ContactsObj obj : list) {
                    if (obj == null) {
                        continue;
                    }
                    listPassportId.add(obj.passportId);
                }
            }
            //刷新adapter
            ArrayList<VoipMembersData> currentList = (ArrayList<VoipMembersData>) mAdapter.getAllData();
            if(currentList != null && mController.currentVoipData != null){
                currentList.add(mController.currentVoipData);
            }
            if (currentList == null || list == null || mAdapter == null) {
                return;
            }
            final List<VoipMembersData> addData = MeetingPrepareServer.getInstance().replaceVoipData(list);
            // New members are inserted at the front, ahead of existing ones.
            currentList.addAll(0, addData);
            //添加会议参与者
            MeetingRequestPortServer.getInstance().addMeetingMember(GroupVideoActivity.this, conversationId, listPassportId);
            //刷新好友列表
            String returnData = LKJsonUtilVoip.arrayListToJsonString(currentList);
            if (TextUtils.isEmpty(returnData)) {
                return;
            }
            // The members JSON is replaced only when serialisation produced text. The adapter is
            // then rebuilt from it.
            mController.imObj.members = returnData;
            mAdapter.refrushData(mController.imObj.members,mController.currentVoipData);
            //发送添加成功信息
            for (int i = 0; i < list.size(); i++) {
                ContactsObj obj = list.get(i);
                if (obj == null) {
                    continue;
                }
                VoIPSendMessageOperate.sendTextToGroupNoCMD(obj.passportId, mController.imObj);
            }
            // Every member except the current user, including those just added, is sent the join
            // command carrying the updated member list.
            for (int i = 0; i < currentList.size(); i++) {
                VoipMembersData data1 = currentList.get(i);
                if(data1 == null)continue;
                if(UserManager.getUserId().equals(data1.userId)){
                    continue;
                }
                VoIPSendMessageOperate.sendCMDToMeetingJoinMember(mController.imObj,data1.userId);
            }
        }
    }
    private void initManagers() {
        // The audio manager comes from the application context and is used only by onKeyDown. The
        // wake lock tag includes the class name.
        mAudioManager = (AudioManager) BTongBaseApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.FULL_WAKE_LOCK, "CALL_ACTIVITY" + "#" + super.getClass().getName());
        mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // When the VoIP service is no longer running, the screen closes through super.finish,
        // skipping OnCallFinish because there is no service left to stop.
        if (!VoIPHelper.serviceIsRunning(this)) {
            super.finish();//退出当前的activity
            return;
        }

        // Wakes the screen and lifts the keyguard, re-applies the stored call state, and hides the
        // small window while this screen is visible.
        wakeUpScreenMode();
        initState();
        if(mController != null){
            mController.hideSmallWindow();
        }
    }

    //onResume时，初始化状态
    protected void initState() {
        if (mController == null) {
            return;
        }
        // Re-applies whatever state the controller holds. This is how a screen reopened from the
        // small window returns to the right layout.
        setCallState(mController.mCallState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Permissions are checked on every start, and the small window is hidden since the full
        // screen is showing.
        checkPermission();
        if(mController != null){
            mController.hideSmallWindow();
        }
    }
    private void checkPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Drawing over other apps is needed for the small window on Android M and later. The
            // toast depends on a preference defaulting to true that this class never writes.
            if (!Settings.canDrawOverlays(this) && LKSPUtil.getInstance().getBoolean("KEY_FIRST_FLOATING_WINDOWPERMISSION", true)) {
                //没有权限
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_voip_floating_window_permission));
            }
        }
        boolean audio = LKPermissionUtil.getInstance().requestAudio(this);
        boolean ca = LKPermissionUtil.getInstance().requestCamera(this);
        // Only one toast is shown: a missing audio permission takes precedence over a missing
        // camera permission.
        if(!audio){
            LKToastUtil.showToastShort(LKStringUtil.getString(cc.vv.btongbaselibrary.R.string.str_voip_audio_permission));
        }else if(!ca){
            LKToastUtil.showToastShort(LKStringUtil.getString(cc.vv.btongbaselibrary.R.string.str_voip_video_permission));
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Releases the screen wake lock and re-enables the keyguard that onResume disabled.
        releaseWakeLock();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mController != null){
            // Leaving this screen without ending the call hands the meeting over to the
            // controller's small window. Any ringing is stopped.
            mController.showSmallWindow();
        }
        PlayerTelephoneUtil.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isCreated lets a later onNewIntent reload data. The controller's first-display
        // and switch flags are reset because the controller lives on after this activity.
        isCreated = false;
        if(mController != null){
            mController.isFirst  = false;
            mController.isSwitchEnable = false;
            mController.removeChangeDataListener(this);
        }
    }

    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        switch (msg.what) {
            // Fills the header from imObj. The initiator registers the call with the server once;
            // requestCreatePort is cleared so later USERINFO_INIT messages skip the request.
            case USERINFO_INIT:
                if (mController == null || mController.imObj == null) {
                    return;
                }
                VoIPExtraData imIbj = mController.imObj;
                mViewHolder.tv_group_video_company.setText(imIbj.creatorCompany);
                mViewHolder.tv_group_video_position.setText(imIbj.creatorPosition);
                mViewHolder.tv_group_video_nickUser.setText(imIbj.fromNick);
                mViewHolder.iv_group_video_avatar.initAvatarWithSize(imIbj.fromNick, imIbj.fromAvatar,
                        R.mipmap.default_user_voip_avatar, 24);
                 //主叫发，请求port
                if (mController.mIsOutCall && mController.requestCreatePort) {
                    MeetingRequestPortServer.getInstance().startCall(this, imIbj.roomId, "video", "multi", conversationId,
                            MeetingPrepareServer.getInstance().getAllMemberPasportId(imIbj.members));
                    mController.requestCreatePort = false;
                }
                break;
            // Sent by onJoinChannelSuccess, so the in-call layout appears once the channel is
            // joined.
            case ANSWER:
                setCallReceiver();
                break;
            case REJECT:
                getHandler().sendEmptyMessage(END);
                break;
            // An outgoing call times out only when every other member still has activeState 0. Any
            // other value stops the check. For example, self, A(0) and B(2) is not a timeout
            // because B is not 0.
            case TIMEOUT:
                if (mController == null) {
                    return;
                }
                if (mController.mCallState == CenterMeetingController.MeetingCallState.OUTGOING) {
                    String members = mController.imObj.members;
                    ArrayList<VoipMembersData> list = MeetingPrepareServer.getInstance().transVoipData(members);
                    if(list == null)return;
                    boolean isTimeOut = true;
                    for (int i = 0; i < list.size(); i++) {
                        VoipMembersData obj = list.get(i);
                        if (obj == null) {
                            continue;
                        }
                        if (UserManager.getUserId().equals(obj.userId)) {
                            continue;
                        }
                        if (obj.activeState != 0) {
                            isTimeOut = false;
                            break;
                        }
                    }
                    if (isTimeOut) {
                        mController.imObj.mediaMessageType = 2;
                        mController.imObj.voipType = 2;
                        mController.imObj.mediaMessageNotice = 3; //未应答
                        if(mController.mIsOutCall){
                            VoIPSendMessageOperate.sendCMDToMeeting(mController.imObj);
                        }
                        getHandler().sendEmptyMessage(END); //超时未应答
                    }
                } else if(mController.mCallState == CenterMeetingController.MeetingCallState.INCOMING){
                    getHandler().sendEmptyMessage(END); //超时未应答
                }
                break;
            case END:
                // Covers the video area, leaves the channel, stops sounds and the timer, and
                // removes remote views before the server is told.
                mViewHolder.view_avvvs_cover.setVisibility(View.VISIBLE);
                AgoraManager.getInstance().leaveChannel();
                PlayerTelephoneUtil.getInstance().endMp3(this, true);
                if(mController != null){
                    mController.stopTimer();
                    mController.removeRemoteView();
                }

                // The initiator ends the whole meeting on the server. An invitee rejects the
                // invite unless it already sent stopCall, as tracked by isEndMeeting.
                if (mController.mIsOutCall) {
                    //主叫结束，
                    if (!TextUtils.isEmpty(conversationId)) {
                        MeetingRequestPortServer.getInstance().endMeeting(this, conversationId);
                    }
                } else {
                    //被邀请者
                    if(!isEndMeeting){
                        if (!TextUtils.isEmpty(conversationId)) {
                            MeetingRequestPortServer.getInstance().rejectMeetingInvite(this, conversationId);
                        }
                    }

                }
                // The screen closes 1.5 s after the teardown through FINISH.
                getHandler().sendEmptyMessageDelayed(FINISH, 1500);
                break;
            case FINISH:
                PlayerTelephoneUtil.getInstance().stop();
                // finish() goes through the overridden 500 ms delayed path. A switched camera is
                // flipped back and its flag cleared so the next call starts from the unswitched
                // camera.
                finish();
                if(mController != null){
                    if(mController.isVideoCameraSwitch){
                        mController.isVideoCameraSwitch = false;
                        AgoraManager.getInstance().onSwitchCamera();
                    }
                }
                break;
            case HANGUP:
                // Stops the on-screen chronometer before running the normal END teardown.
                mViewHolder.ct_group_video_timer.stop();
                getHandler().sendEmptyMessage(END);
                break;
        }
    }

    @Override
    public void onTimerTick(String timer) {
        // The controller supplies the already formatted elapsed time; this view only displays the
        // text.
        mViewHolder.ct_group_video_timer.setText(timer);
    }

    @Override
    public void onServiceDestroy() {
        // The service is already gone, so the screen closes directly without OnCallFinish trying
        // to stop it again.
        super.finish();
    }

    @Override
    public void onRefuseToAnswer(final VoIPExtraData callImObj) {
        if (callImObj == null) {
            return;
        }
        // Posted to the Handler so the member list is changed on the same thread as the other
        // updates. activeState 2 marks the member as having refused.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                transData(callImObj, 2);
            }
        });

    }
    /**
     * Finds the member whose userId equals the sender's fromID, sets its state, rewrites the
     * members JSON and refreshes the list. Members are then counted by activeState 2.
     */
    private void transData(VoIPExtraData callImObj, int activeState) {
        int rejectCount = 0;
        String members = mController.imObj.members;
        ArrayList<VoipMembersData> list = MeetingPrepareServer.getInstance().transVoipData(members);
        if(list == null)return;
        int matchPos = -1;
        for (int i = 0 ; i<list.size(); i++) {
            VoipMembersData obj = list.get(i);
            if(obj == null)continue;
            if(callImObj.fromID.equals(obj.userId)){
                matchPos = i;
                break;
            }
        }
        if(matchPos != -1){
            list.get(matchPos).activeState = activeState;
            mController.imObj.members = LKJsonUtilVoip.arrayListToJsonString(list);
            mAdapter.refrushData(mController.imObj.members,mController.currentVoipData);
        }

        for (VoipMembersData obj : list) {
            if (obj.activeState == 2) {
                rejectCount++;
            }
        }
        // Ringing stops once all members but one (the current user) refused. With 4 members, 3
        // refusals meet 3 == 4 - 1.
        if (rejectCount == (list.size() - 1)) {
            PlayerTelephoneUtil.getInstance().endMp3(this, true);
        }
    }

    @Override
    public void onLeaveChannelSuccess() {
        // Leaving the channel by any route ends with the same END teardown.
        getHandler().sendEmptyMessage(END);
    }

    @Override
    public void onJoinNewMembers(final  VoIPExtraData imObj) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                mController.imObj.members = imObj.members;
                mAdapter.refrushData(mController.imObj.members,mController.currentVoipData );
            }
        });
    }

    @Override
    public void onDeleteMember(final VoIPExtraData imObj) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(imObj == null)return;
                ArrayList<VoipMembersData> list = null;
                try {
                    list = LKJsonUtilVoip.jsonToArrayList(imObj.members,VoipMembersData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(list != null){
                    boolean isExit = false;
                    for (int i = 0 ; i < list.size(); i++) {
                        VoipMembersData obj = list.get(i);
                        if(obj == null)continue;
                        if(obj.userId.equals(UserManager.getUserId())){
                            isExit = true;
                            break;
                        }
                    }
                    if(!isExit){
                        LKToastUtil.showToastShort("你已被会议创建者移除，即将结束会议");
                        getHandler().sendEmptyMessage(END);
                    }
                }
                mController.imObj.members = imObj.members;
                mAdapter.refrushData(mController.imObj.members,mController.currentVoipData );
            }
        });
    }

    @Override
    public void onSpeakerActive(final int uid, final int volume) {
        Log.d("lx_log", "onSpeakerActive: " + uid);
        // Callbacks for uid 0 are ignored. Only volumes above 100 animate a tile.
        if(mAdapter == null || uid == 0)return;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                ArrayList<VoipMembersData> result = (ArrayList<VoipMembersData>) mAdapter.getAllData();
                if(result == null)return ;
                if (volume > 100) {
                    for (int i = 0; i < result.size(); i++) {
                        VoipMembersData obj = result.get(i);
                        if (obj == null) {
                            return;
                        }
                        // Only members with a numeric UID can match the engine's uid.
                        if(VoipUtils.isIntegerNum(obj.UID)){
                            int currentId = Integer.parseInt(obj.UID);
                            if (uid == currentId && mAdapter != null) {
                                // The row shifts by one only for the initiator with the add button
                                // shown. A match at data index 0 then sits at row 1.
                                int startPos = i;
                                if(mController.mIsOutCall){
                                    if(mAdapter.getAddBtnState()){
                                        startPos = i+1;
                                    }
                                }
                                // A tile scrolled out of view has no view holder, so no animation
                                // plays for it.
                                RecyclerView.ViewHolder holder = mViewHolder.rv_group_video_list.findViewHolderForAdapterPosition(startPos);
                                View bg = holder == null ? null : holder.itemView;
                                if(bg != null){
                                    View view = bg.findViewById(R.id.iv_speck_bg);
                                    setAvatarAnimation(view);
                                }
                                break;
                            }
                        }

                    }
                }

            }
        });

    }
    /**
     * 说话成员头像的缩放动画
     * @param view
     */
    private void setAvatarAnimation(View view) {
        if(view == null)return;
        CustomScaleAnim voipScaleAnim = CustomScaleAnim.getCustomScaleAnim();
        voipScaleAnim.setDuration(500);
        voipScaleAnim.setRepeatCount(1);
        voipScaleAnim.setInterpolator(new LinearInterpolator());
        view.startAnimation(voipScaleAnim);
    }
    @Override
    public void onUserOffline(final int uid, int reason) {
        // The departed user's surface view is removed on the UI thread. Separately, through the
        // Handler, the member is marked with activeState 3 and the list is refreshed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AgoraManager.getInstance().removeSurfaceView(uid);
            }
        });
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                MeetingPrepareServer.getInstance().getNewActiveStr(mController, uid, 3);
                mAdapter.refrushData(mController.imObj.members,mController.currentVoipData );
                // When the departed uid equals the numeric creatorUUID, the meeting ends for
                // everyone left on this screen.
                if(VoipUtils.isIntegerNum(mController.imObj.creatorUUID) && Integer.parseInt(mController.imObj.creatorUUID) == uid){
                    //如果创建者离开会议，会议退出
                    getHandler().sendEmptyMessage(END);
                }
            }
        });

    }
    @Override
    public void onUserJoined(final int uid, int elapsed) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Ringing stops for the initiator, or for an invitee who has moved past INCOMING.
                // An invitee still being invited keeps ringing when others join.
                if(mController.mIsOutCall){
                    PlayerTelephoneUtil.getInstance().stop();
                }else if(mController.mCallState != CenterMeetingController.MeetingCallState.INCOMING) {
                    PlayerTelephoneUtil.getInstance().stop();
                }
                // Marks the joined uid with activeState 1 in the members JSON before refreshing
                // the list.
                MeetingPrepareServer.getInstance().getNewActiveStr(mController, uid, 1);
                Log.d("lx_log", "run: 会议数据: " + mController.imObj.members);
                mAdapter.refrushData(mController.imObj.members,mController.currentVoipData );
            }
        });
    }
    @Override
    public void onUserMuteVideo(final int uid,final boolean enable) {
        Log.d("lx_log", "onUserMuteVideo: uid ==   enable == " + enable);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The engine's enable value is passed unchanged to getVideoMuteStr for that uid,
                // then the list is rebuilt.
                MeetingPrepareServer.getInstance().getVideoMuteStr(mController, uid, enable);
                mAdapter.refrushData(mController.imObj.members,mController.currentVoipData);
            }
        });
    }

    @Override
    public void onUserMuteAudio(final int uid, final boolean muted) {
        Log.d("lx_log", "onUserMuteVideo: uid ==   muted == " + muted);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Records the remote member's audio mute in the members JSON, then rebuilds the
                // list.
                MeetingPrepareServer.getInstance().getNewMuteStr(mController, uid, muted);
                mAdapter.refrushData(mController.imObj.members,mController.currentVoipData);
            }
        });

    }

    @Override
    public void timeOutNoAnswer(VoIPExtraData callImObj) {
        // The passed data is not used; the decision is made by the TIMEOUT handler from the
        // current members.
        getHandler().sendEmptyMessage(TIMEOUT);
    }

    @Override
    public void onCreatorCancel(VoIPExtraData data) {
        PlayerTelephoneUtil.getInstance().endMp3(this, true);
        getHandler().sendEmptyMessage(END);
        // The state is set after END is posted, but the message runs later, so the teardown sees
        // END.
        mController.mCallState = CenterMeetingController.MeetingCallState.END;
    }
    @Override
    public void onJoinChannelSuccess(String channel, int uid) {
        // Channel and uid are not used; joining only triggers the switch to the in-call layout.
        getHandler().sendEmptyMessage(ANSWER);
    }

    /**
     * 设置全屏视图
     * @param obj
     */
    private void setSurfaceViews(final VoipMembersData obj) {
        if (obj == null) {
            return;
        }
        if(VoipUtils.isIntegerNum(obj.UID)){
            final int currentUid = Integer.parseInt(obj.UID);
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mController.isSwitchEnable = false;
                        mViewHolder.remote_group_video_view_container.removeAllViews();
                       // Another member gets a remote video surface for their uid with their
                       // nickname shown. The current user gets the local preview attached to the
                       // container instead.
                       if(!TextUtils.equals(obj.userId,UserManager.getUserId())){
                           AgoraManager.getInstance().setupRemoteVideo(GroupVideoActivity.this, currentUid, false);
                           mViewHolder.remote_group_video_view_container.addView(AgoraManager.getInstance().getSurfaceView(currentUid));
                           mViewHolder.tv_group_video_matter.setText(obj.userNick);
                       }else {
                           AgoraManager.getInstance().setupLocalVideoNew(mViewHolder.remote_group_video_view_container,
                                   GroupVideoActivity.this,false);
                           mViewHolder.tv_group_video_matter.setText("我");
                       }
                        mController.isSwitchEnable = true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    @Override
    public void onGetRemoteVideo(int uuid) {

    }

    @Override
    public void onDestoryRoom(VoIPExtraData data) {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys adjust the voice-call stream and show the system slider. Back is
        // consumed, so the screen can only be left by minimising or ending the call.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The delayed step behind finish(): stops the timer and remote views, stops and clears the
     * service when CenterHolder still has one, then really closes the activity.
     */
    final Runnable OnCallFinish = new Runnable() {
        public void run() {
            if (mController != null) {
                mController.stopTimer();
                mController.removeRemoteView();
            }
            CenterService service = CenterHolder.getInstance().getService();
            if (service != null) {
                service.stopServiceAndClear();
            }
            GroupVideoActivity.super.finish();
        }
    };

    @Override
    protected int statusBarColor() {
        // Turns off light status-bar mode before returning the dark bar colour.
        LKBarUtil.setStatusBarLightMode(this, false);
        return getResources().getColor(R.color.color_202020);
    }

    //##########################################以下是唤醒亮屏操作
    private void releaseWakeLock() {
        try {
            if (mKeyguardLock != null) {
                mKeyguardLock.reenableKeyguard();
                mKeyguardLock = null;
            }
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        } catch (Exception e) {

        } finally {
            try {
                if (mWakeLock != null)
                    mWakeLock.release();
            } catch (Exception e) {
                LogOperate.e(e.getMessage(), e);
            }
        }

    }

    protected void wakeUpScreenMode() {
        // The wake lock is taken only when the screen is off. Reference counting is disabled so
        // one release frees it however many resumes acquired it.
        if (!pm.isScreenOn()) {
            mWakeLock.setReferenceCounted(false);
            mWakeLock.acquire();
        }
        // The keyguard is disabled on every resume; releaseWakeLock re-enables it on pause.
        mKeyguardLock = mKeyguardManager.newKeyguardLock("");
        mKeyguardLock.disableKeyguard();
    }
//######################################################################
    private class ViewHolder extends PublicViewHolder{
        ImageView iv_group_video_min;
        RelativeLayout rl_group_video_camera,rl_group_video_mt, rl_group_video_outEnd;
        private RelativeLayout rl_group_video_status, rl_group_video_accept;
        FrameLayout remote_group_video_view_container;
         ImageView iv_group_video_more;
        private TextView tv_group_video_company, tv_group_video_position, tv_group_video_matter;
        private TextView tv_group_video_nickUser;
        private View  view_avvvs_cover;
        private ImageView iv_group_video_camera, iv_group_video_mt;
        private ImageView iv_group_video_outEnd;
        ImageView iv_group_video_incomeEnd, iv_group_video_incomeAccept;
        private LKAvatarView iv_group_video_avatar;
        private LinearLayout ll_group_video_income;
        private LinearLayout ll_group_video_head;

        //开关
        RelativeLayout rl_group_video_mute, rl_group_video_camera_state;
        private ImageView iv_group_video_mute, iv_group_video_camera_state;
        private RecyclerView rv_group_video_list;
        private Chronometer ct_group_video_timer;
        private  LinearLayout ll_group_video_request;
    }
    /**
     * Confirming removes the member at position. The id and UID are captured before deleteContacts
     * removes the item, and the full list is rebuilt as adapter data plus the full-screen member.
     * Cancel and other clicks only dismiss the dialog.
     */
    private void showDeleteContactsDialog(final int position, final int notifyPos) {
        final LKDialog dialog = new LKDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(this, R.layout.dialog_group_set_view, null);
        dialog.setView(view);
        ConfirmDialogHolder mHolder = new ConfirmDialogHolder();
        BTResourceUtil.getInstance().initViewHolderResource(this, view, mHolder, new BTResourceUtil.ViewEventInterface() {
            @Override
            public void viewOnClick(int id) {
                if(BTResourceUtil.whetherResourceIDSame(id,R.id.tv_gs_confirm)){
                    mController.deleteMemberId = null;
                    mController.deleteUID = null;
                    // Both ids stay null when position is outside the list, and that null id is
                    // what removeMeetingMember receives.
                    if(mAdapter.getAllData() != null && position < mAdapter.getAllData().size()){
                        mController.deleteMemberId = mAdapter.getAllData().get(position).userId;
                        mController.deleteUID = mAdapter.getAllData().get(position).UID;
                    }
                    mAdapter.deleteContacts(position, notifyPos);
                    List<VoipMembersData> dataList = new ArrayList<>();
                    dataList.addAll(mAdapter.getAllData());
                    dataList.add(mController.currentVoipData);
                    MeetingRequestPortServer.getInstance().removeMeetingMember(GroupVideoActivity.this, conversationId,
                            mController.deleteMemberId);
                    String result = LKJsonUtilVoip.arrayListToJsonString(dataList);
                    // An empty serialisation returns before the members JSON or the notifications
                    // change, and the dialog stays open.
                    if(TextUtils.isEmpty(result))return;
                    // The old list is kept so the delete command also reaches the removed member,
                    // who is no longer in the new JSON.
                    String oldValue = mController.imObj.members;
                    mController.imObj.members = result;
                    try {
                        ArrayList<VoipMembersData> lastList = LKJsonUtilVoip.jsonToArrayList(oldValue,VoipMembersData.class);
                        if(lastList != null){
                            for (int i = 0; i < lastList.size(); i++) {
                                VoipMembersData data = lastList.get(i);
                                if(data == null)continue;
                                if(UserManager.getUserId().equals(data.userId)){
                                    continue;
                                }
                                VoIPSendMessageOperate.sendCMDToMeetingDeleteMember(mController.imObj,data.userId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogOperate.e(e.getMessage());
                    }
                }
                dialog.dismiss();
            }
        });
        mHolder.tv_gs_title.setText(LKStringUtil.getString(R.string.str_delete_meeting_contact));
        dialog.show();
    }
    /**
     * Views of the confirmation dialog. Only the title is set here; the confirm click is
     * recognised by its id.
     */
    private class ConfirmDialogHolder extends PublicViewHolder{
        TextView tv_gs_cancle,tv_gs_confirm;
        private TextView tv_gs_title;
    }
}

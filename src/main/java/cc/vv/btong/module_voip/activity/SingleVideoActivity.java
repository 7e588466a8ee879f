/*
 * Runs the one-to-one video call screen. It takes the shared call controller from CenterHolder,
 * registers itself as the controller's listener, and turns each callback (answer, release,
 * refusal, timeout, channel events) into a handler message, so UI changes and teardown run in
 * onHandleMsg. Button clicks change the controller's flags, write call-record text to the local
 * database, send command messages to the peer, and post END. END leaves the channel, ends the ring
 * tone and schedules FINISH 1500 ms later. FINISH calls the overridden finish, which waits a
 * further 500 ms before it removes the remote view, stops the service and closes the screen. The
 * lifecycle hooks hide the small floating window on start and resume, and show it again on stop.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_voip.R;
import cc.vv.btong.module_voip.server.MeetingPrepareServer;
import cc.vv.btong.module_voip.server.MeetingRequestPortServer;
import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.component.service.center.voip.AgoraManager;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterHolder;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterService;
import cc.vv.btongbaselibrary.component.service.center.voip.VoIPHelper;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoIPExtraData;
import cc.vv.btongbaselibrary.component.service.center.voip.msgOperate.VoIPSaveMessageOperate;
import cc.vv.btongbaselibrary.component.service.center.voip.msgOperate.VoIPSendMessageOperate;
import cc.vv.btongbaselibrary.component.service.center.voip.single.controller.CenterSingleController;
import cc.vv.btongbaselibrary.component.service.center.voip.single.window.CenterSingleWindowInter;
import cc.vv.btongbaselibrary.component.service.center.voip.util.ChronometerUtil;
import cc.vv.btongbaselibrary.component.service.center.voip.util.PlayerTelephoneUtil;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.FastClickUtil;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKBarUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.log.LogOperate;

import java.util.List;

/**
 * voip in video activity
 */
public class SingleVideoActivity extends BTongNewBaseActivity implements CenterSingleWindowInter {
    // user info init
    private final int USERINFO_INIT = 7005;
    // release Call
    private final int END = 11;
    // is connected
    private final int ANSWER = 8;
    // is hung up
    private final int HANGUP = 10;
    // is refuse
    private final int REJECT = 9;
    // timout
    private final int TIMEOUT = 7;
    // finish
    private final int FINISH = 6;

    /**
     * Taken from the application context in initManagers. Only onKeyDown uses it, to move the
     * voice-call stream volume.
     */
    private AudioManager mAudioManager;
    /**
     * Room id copied from the controller's imObj in initData. It is passed to joinChannel when the
     * callee accepts.
     */
    private String strChannel;
    /**
     * Meeting id from imObj.meetingId. When it is not empty, END asks MeetingRequestPortServer to
     * stop the call, and USERINFO_INIT passes it to startCall.
     */
    private String conversationId;
    /**
     * Set at the end of initView and cleared in onDestroy. onNewIntent re-runs initData only while
     * it is false.
     */
    private boolean isCreated = false;
    /**
     * Set only in onResume when an already answered call is reopened. While it is true, the
     * INCALL_ANSWER branch of setCallState leaves the control bar as it is.
     */
    private boolean isFullScreen=false;
    /**
     * The same instance returned from initViewHolderObject; every view reference in this class is
     * read through it.
     */
    private ViewHolder mViewHolder;
    /**
     * Shared controller holding call state, peer details, the outgoing message object imObj and
     * the toggle flags. A null controller makes initData close the screen, and most handlers check
     * for null before touching it.
     */
    protected CenterSingleController mController;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_voip_video_single;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        // Kept in a field before it is handed to the base class, so the click, state and handler
        // code can reach the same views.
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    /**
     * Dispatches clicks by view id. A click within 1500 ms of the previous one is dropped by
     * FastClickUtil, so a double tap on end or accept acts only once.
     */
    @Override
    protected void baseOnClick(int viewId) {
        if (FastClickUtil.isFastClick(1500)) {
            return;
        }
        // Minimize calls dismissFinish, which skips the delayed teardown in finish, so the call
        // and its service keep running. onStop then shows the small window.
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_video_min)) { // minimize;
            dismissFinish();
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_video_camera)) { // camera;

            // isSwitchEnable is false while setSurfaceViews rebuilds the containers, so a camera
            // switch waits until the views exist again.
            if (mController == null || !mController.isSwitchEnable){
                return;
            }
            // The new flag is the inverse of the icon's selected state: a selected icon gives
            // false, an unselected one gives true. The icon is then set to match and the camera is
            // flipped once. FINISH reads this flag to flip back.
            if (mViewHolder.iv_video_camera.isSelected()) {
                mController.isVideoCameraSwitch = false;
            } else {
                mController.isVideoCameraSwitch = true;
            }
            mViewHolder.iv_video_camera.setSelected(mController.isVideoCameraSwitch);
            AgoraManager.getInstance().onSwitchCamera();
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_video_mt)) { // speakerphone;
            if(mController == null){
                return;
            }
            // The same inverse toggle as the camera button. The resulting flag is passed directly
            // to onSpeakerphone.
            if (mViewHolder.iv_video_mt.isSelected()) {
                mController.isVideoMt = false;
            } else {
                mController.isVideoMt = true;
            }
            mViewHolder.iv_video_mt.setSelected(mController.isVideoMt);
            AgoraManager.getInstance().onSpeakerphone(mController.isVideoMt);
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_video_outEnd)) { // release
            // Hang-up by this user. Disabling the button keeps the sequence from running twice.
            // The sequence stops the timer, writes one record, sends two commands and posts END.
            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_voip_call_end));
            mViewHolder.iv_video_outEnd.setEnabled(false);
            mController.stopTimer();
            mViewHolder.ll_video_income.setVisibility(View.GONE);
            // The notice code stored next to this type tells the peer how the call ended: 2 for a
            // call with a duration, 5 for a caller who cancels before answer.
            mController.imObj.mediaMessageType = 2;
            // As the caller, the record depends on whether the peer had answered. If so, it is the
            // duration label, a colon and the trimmed timer text; if not, it is the canceled text.
            if (mController.mIsOutCall) { // release in call;
                if (mController.mCallState == CenterSingleController.CallState.INCALL_ANSWER) {//已接通
                    mController.imObj.mediaMessageNotice = 2;
                    // duration;
                    VoIPSaveMessageOperate.insertTextMessageToDB(mController.imObj.creatorId, LKStringUtil.getString(R.string.str_voip_duration) + ":" + mViewHolder.ct_video_timer.getText().toString().trim(), mController.mCallPerNumber,
                            mController.mCallPerName, mController.mCallPerAvatar, mController.mCallPerMemberId, 1);
                } else {// cancelled before answer
                    mController.imObj.mediaMessageNotice = 5;
                    // call canceled;
                    VoIPSaveMessageOperate.insertTextMessageToDB(mController.imObj.creatorId, LKStringUtil.getString(R.string.str_voip_call_canceled), mController.mCallPerNumber,
                            mController.mCallPerName, mController.mCallPerAvatar, mController.mCallPerMemberId, 1);
                }
            } else { //当前用户为被呼叫方
                // On the callee side the duration record is written whatever the current state.
                mController.imObj.mediaMessageNotice = 2;
                // duration;
                VoIPSaveMessageOperate.insertTextMessageToDB(mController.imObj.creatorId, LKStringUtil.getString(R.string.str_voip_duration) + ":" + mViewHolder.ct_video_timer.getText().toString().trim(), mController.mCallPerNumber,
                        mController.mCallPerName, mController.mCallPerAvatar, mController.mCallPerMemberId, 1);
            }
            // The first command carries the notice code. bean below is the same object as imObj,
            // not a copy, so the release fields set for the second command stay on imObj
            // afterwards.
            mController.imObj.voipType = 1;
            VoIPSendMessageOperate.sendCMDToSingle(mController.mCallPerNumber, mController.imObj);
            // call release;
            VoIPExtraData bean = mController.imObj;
            // Type "101" marks the release command, with the duration derived from the timer text
            // by ChronometerUtil.
            bean.messageType = "101";
            bean.tipMessage = LKStringUtil.getString(R.string.str_voip_call_voice_end);
            String timing = mViewHolder.ct_video_timer.getText().toString().trim();
            bean.duration = ChronometerUtil.getInstance().getDurationFormat(timing);
            VoIPSendMessageOperate.sendCMDToSingle(mController.mCallPerNumber, bean);
            // other dismiss;
            getHandler().sendEmptyMessage(END);
            mController.mCallState = CenterSingleController.CallState.END;
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_video_incomeEnd)) { // income end;
            // The callee declines an incoming call before answering. Both incoming buttons are
            // disabled so neither can fire again.
            if(mController == null){
                return;
            }
            // voip unconnet cancel
            VoIPSaveMessageOperate.insertTextMessageToDB(mController.imObj.creatorId, LKStringUtil.getString(R.string.str_voip_call_selft_reject), mController.mCallPerNumber,
                    mController.mCallPerName, mController.mCallPerAvatar, mController.mCallPerMemberId, 1);
            // myself to called
            mController.mCallState = CenterSingleController.CallState.REFUSE;
            LKToastUtil.showToastLong(LKStringUtil.getString(R.string.str_voip_call_selft_reject));
            // Leaves the channel at once; END calls leaveChannel again as part of its own steps.
            AgoraManager.getInstance().leaveChannel();
            mViewHolder.iv_video_incomeAccept.setEnabled(false);
            mViewHolder.iv_video_incomeEnd.setEnabled(false);
            mController.imObj.mediaMessageType = 2;
            // Notice code 1 goes with the decline. The duration below is "0" because the call
            // never connected.
            mController.imObj.mediaMessageNotice = 1;
            mController.imObj.voipType = 1;
            VoIPSendMessageOperate.sendCMDToSingle(mController.mCallPerNumber,mController.imObj);
            // call Release;
            VoIPExtraData bean = mController.imObj;
            bean.messageType = "101";
            bean.tipMessage = LKStringUtil.getString(R.string.str_voip_call_voice_end);
            bean.duration = "0";
            VoIPSendMessageOperate.sendCMDToSingle(mController.mCallPerNumber, bean);
            // dimiss;
            getHandler().sendEmptyMessage(END);
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_video_incomeAccept)) {// income connected;
            // Accept applies the stored speaker flag, marks the call answered, starts the
            // controller timer and switches to the in-call layout. Ringing stops before the screen
            // joins channel strChannel.
            AgoraManager.getInstance().onSpeakerphone(mController.isVideoMt);
            mController.mCallState = CenterSingleController.CallState.INCALL_ANSWER;
            mController.startTimer();
            mViewHolder.ll_video_head.setVisibility(View.INVISIBLE);
            mViewHolder.rl_video_accept.setVisibility(View.VISIBLE);
            mViewHolder.iv_video_min.setVisibility(View.VISIBLE);
            mViewHolder.iv_video_incomeAccept.setEnabled(false);
            mViewHolder.iv_video_incomeEnd.setEnabled(false);
            PlayerTelephoneUtil.getInstance().stop();
            AgoraManager.getInstance().joinChannel(strChannel, "0");
        }else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.remote_video_view_container)) {
            // Tapping the large container toggles full screen, but only once the call is answered.
            if (mController.mCallState == CenterSingleController.CallState.INCALL_ANSWER){
                changeFullScreen();
            }
        }else if(BTResourceUtil.whetherResourceIDSame(viewId, R.id.local_video_view_container)){
            // Tapping the small container swaps which stream is shown in which container, then
            // rebuilds both.
            if (mController.mCallState == CenterSingleController.CallState.INCALL_ANSWER){
                mController.isVideoExchange=!mController.isVideoExchange;
                setSurfaceViews();
            }
        }

    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Requests audio and camera permission and shows a toast for each one that is not granted.
        // checkPermission repeats the requests on every onStart.
        super.initView(savedInstanceState);
        boolean audio = LKPermissionUtil.getInstance().requestAudio(this);
        boolean video = LKPermissionUtil.getInstance().requestCamera(this);
        if (!audio) {
            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_voip_audio_permission));
        }
        if (!video) {
            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_voip_video_permission));
        }
        // Marks creation as done, so a later onNewIntent does not reload data.
        isCreated = true;

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a controller, finish() is called. That runs the delayed teardown, which also
        // stops the service.
        mController = (CenterSingleController) CenterHolder.getInstance().getSingleController();
        if (mController != null) {
            // Registers this screen for controller callbacks; onDestroy unregisters it.
            mController.addChangeDataListener(this);
            if (mController != null){
                strChannel = mController.imObj.roomId;
                conversationId = mController.imObj.meetingId;
            }
            // Must run before wakeUpScreenMode in onResume, which returns early while mWakeLock is
            // null.
            initManagers();
            //刷新会议通话记录
            LKSPUtil.getInstance().put("KEY_NEW_VOIP_RECORD", true);
        } else {
            finish();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads only while isCreated is false. Otherwise the new intent is neither stored nor
        // passed to the superclass.
        if (!isCreated) {
            setIntent(intent);
            super.onNewIntent(intent);
            initData(intent.getExtras());
        }
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        // Both initViewCall and the USERINFO_INIT message read controller fields, so they run only
        // when a controller exists.
        if (mController != null) {
            initViewCall();
            getHandler().sendEmptyMessage(USERINFO_INIT);
        }
    }

    /**
     * set Connetion status;
     *
     * @param callState
     */
    protected void setCallState(CenterSingleController.CallState callState) {
        // Stores the state on the controller and rebuilds the visible controls for it. The REFUSE
        // and END branches also post END, so passing either state starts teardown.
        mController.mCallState = callState;
        mViewHolder.iv_video_mt.setSelected(mController.isVideoMt);
        // An incoming call rings and shows the accept/decline row instead of the request row.
        if (callState == CenterSingleController.CallState.INCOMING) {
            PlayerTelephoneUtil.getInstance().startMp3(this, true);
            mViewHolder.ll_video_request.setVisibility(View.GONE);
            mViewHolder.ll_video_income.setVisibility(View.VISIBLE);
            mViewHolder.tv_video_callMsg.setText(LKStringUtil.getString(R.string.str_voip_video_welcome));
        } else if (callState == CenterSingleController.CallState.OUTGOING) {
            // An outgoing call rings and shows only the hang-up control inside the request row.
            PlayerTelephoneUtil.getInstance().startMp3(this, true);
            mViewHolder.ll_video_request.setVisibility(View.VISIBLE);
            mViewHolder.tv_video_callMsg.setText(LKStringUtil.getString(R.string.str_voip_call_waiting));
            mViewHolder.ll_video_request.setVisibility(View.VISIBLE);
            mViewHolder.rl_video_camera.setVisibility(View.GONE);
            mViewHolder.rl_video_outEnd.setVisibility(View.VISIBLE);
            mViewHolder.rl_video_mt.setVisibility(View.GONE);
            mViewHolder.ll_video_income.setVisibility(View.GONE);
        } else if (callState == CenterSingleController.CallState.INCALL_ANSWER) {
            // onDestroy clears isFirst, so reopening the screen for an answered call rebuilds the
            // connected layout and the video containers here.
            if (!mController.isFirst) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setCallReceiver();
                        setSurfaceViews();
                    }
                });
            }
            // In full screen the control bar stays hidden; changeFullScreen restores it.
            if (!isFullScreen){
                mViewHolder.iv_video_min.setVisibility(View.VISIBLE);
                mViewHolder.tv_video_callMsg.setVisibility(View.INVISIBLE);
                mViewHolder.ll_video_times.setVisibility(View.VISIBLE);
                mViewHolder.ll_video_income.setVisibility(View.GONE);
                mViewHolder.ll_video_request.setVisibility(View.VISIBLE);
                mViewHolder.rl_video_camera.setVisibility(View.VISIBLE);
                mViewHolder.rl_video_outEnd.setVisibility(View.VISIBLE);
                mViewHolder.rl_video_mt.setVisibility(View.VISIBLE);
            }
        } else if (callState == CenterSingleController.CallState.REFUSE) {
            // A refusal shows the reject text, hides every control and starts teardown through
            // END.
            mViewHolder.iv_video_min.setVisibility(View.GONE);
            mViewHolder.tv_video_callMsg.setVisibility(View.VISIBLE);
            mViewHolder.tv_video_callMsg.setText(LKStringUtil.getString(R.string.str_voip_call_reject));
            mViewHolder.ll_video_income.setVisibility(View.GONE);
            mViewHolder.ll_video_request.setVisibility(View.GONE);
            mViewHolder.rl_video_outEnd.setVisibility(View.GONE);
            mViewHolder.rl_video_mt.setVisibility(View.GONE);
            getHandler().sendEmptyMessage(END);
        } else if (callState == CenterSingleController.CallState.END) {
            // An ended call shows the end text, hides every control and starts teardown through
            // END.
            mViewHolder.iv_video_min.setVisibility(View.GONE);
            mViewHolder.tv_video_callMsg.setVisibility(View.VISIBLE);
            mViewHolder.tv_video_callMsg.setText(LKStringUtil.getString(R.string.str_voip_call_end));
            mViewHolder.ll_video_income.setVisibility(View.GONE);
            mViewHolder.ll_video_request.setVisibility(View.GONE);
            mViewHolder.rl_video_outEnd.setVisibility(View.GONE);
            mViewHolder.rl_video_mt.setVisibility(View.GONE);
            getHandler().sendEmptyMessage(END);
        }
    }

    /**
     * connected layout;
     */
    private void setCallReceiver() {
        // Reached from the ANSWER message and from the INCALL_ANSWER branch of setCallState.
        if(mController == null){
            return;
        }
        // Restores the speaker and camera icons from the controller flags, then hides the caller
        // header and shows the timer and all three in-call controls.
        mViewHolder.iv_video_mt.setSelected(mController.isVideoMt);
        mViewHolder.iv_video_camera.setSelected(mController.isVideoCameraSwitch);
        mViewHolder.rl_video_accept.setVisibility(View.VISIBLE);
        mViewHolder.ll_video_head.setVisibility(View.INVISIBLE);
        mViewHolder.iv_video_min.setVisibility(View.VISIBLE);
        mViewHolder.tv_video_callMsg.setVisibility(View.INVISIBLE);
        mViewHolder.ll_video_times.setVisibility(View.VISIBLE);
        mViewHolder.ll_video_income.setVisibility(View.GONE);
        mViewHolder.ll_video_request.setVisibility(View.VISIBLE);
        mViewHolder.rl_video_camera.setVisibility(View.VISIBLE);
        mViewHolder.rl_video_outEnd.setVisibility(View.VISIBLE);
        mViewHolder.rl_video_mt.setVisibility(View.VISIBLE);
    }

    /**
     * Initialize layout
     */
    private void initViewCall() {
        // The direction comes from mIsOutCall. It is applied only when the controller has no state
        // yet, so a reopened screen keeps its existing state, which onResume then applies.
        CenterSingleController.CallState callState = (mController.mIsOutCall) ? CenterSingleController.CallState.OUTGOING : CenterSingleController.CallState.INCOMING;
        if (mController.mCallState == null) {
            setCallState(callState);
        }
    }

    public void dismissFinish() {
            // Closes the screen at once without OnCallFinish, so the controller and service stay
            // alive.
            super.finish();
    }

    @Override
    public void finish() {
        // Each call only schedules OnCallFinish after 500 ms; calling it twice schedules it twice.
        getHandler().postDelayed(OnCallFinish, 500);
    }

    /**
     * Teardown run from finish(): it removes the remote view, stops and clears the service if one
     * exists, and then performs the real finish.
     */
    final Runnable OnCallFinish = new Runnable() {

        @Override
        public void run() {
            if (mController != null) {
                mController.removeRemoteView();
            }
            CenterService service = CenterHolder.getInstance().getService();
            if (service != null) {
                service.stopServiceAndClear();
            }
            SingleVideoActivity.super.finish();
        }
    };

    private void initManagers() {
        // The wake lock combines FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP, so acquiring it turns
        // the screen on. Its tag contains the runtime class name.
        mAudioManager = (AudioManager) BTongBaseApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                , "CALL_ACTIVITY#" + super.getClass().getName());
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
     * Counts onResume calls on this instance. Only the first call does any work, and onDestroy
     * resets the count to 0.
     */
    private int resumeCount = 0;

    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;
        if (resumeCount <= 1) {
            // If the call service is not running, the screen closes directly through super.finish
            // and skips the teardown runnable.
            if (!VoIPHelper.serviceIsRunning(this)) {
                super.finish();
                return;
            }
            // Wakes the screen and lifts the keyguard, re-applies the stored call state to the
            // views, and hides the small window.
            wakeUpScreenMode();
            if (mController != null) {
                // Reopening an already answered call sets isFullScreen. Nothing else in this class
                // sets it, and setCallState then skips its control layout block.
                if (mController.mCallState == CenterSingleController.CallState.INCALL_ANSWER){
                    isFullScreen = true;
                }
                setCallState(mController.mCallState);
                mController.hideSmallWindow();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start: it re-checks the overlay and call permissions and hides the small
        // window.
        checkPermission();
        if (mController != null) {
            mController.hideSmallWindow();
        }
    }

    /**
     * Authority verification
     */
    private void checkPermission() {
        // Settings.canDrawOverlays exists only from API 23, so older devices skip the overlay
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //权限判断
            boolean canDrawOverlays = Settings.canDrawOverlays(this);
            if (!canDrawOverlays) {
                //on first open;
                boolean firstPermission = LKSPUtil.getInstance().getBoolean("KEY_FIRST_FLOATING_WINDOWPERMISSION", true);
                if (firstPermission) {
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_voip_floating_window_permission));
                }
            }
        }
        // detect permission;
        boolean audio = LKPermissionUtil.getInstance().requestAudio(this);
        boolean video = LKPermissionUtil.getInstance().requestCamera(this);
        // Unlike initView, the camera toast appears only when audio is granted, so at most one
        // toast is shown here.
        if (!audio) {
            LKToastUtil.showToastShort(LKStringUtil.getString(cc.vv.btongbaselibrary.R.string.str_voip_audio_permission));
        } else {
            if (!video) {
                LKToastUtil.showToastShort(LKStringUtil.getString(cc.vv.btongbaselibrary.R.string.str_voip_video_permission));
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground releases the wake lock and re-enables the keyguard.
        releaseWakeLock();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mController != null) {
            // Shows the floating small window while the call screen is not visible, then stops any
            // ringing.
            mController.showSmallWindow();
        }
        // close music
        PlayerTelephoneUtil.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets fields so the next setCallState with INCALL_ANSWER rebuilds the surfaces.
        // isSwitchEnable stays false, blocking camera switches until setSurfaceViews finishes
        // again.
        isCreated = false;
        resumeCount = 0;
        if (mController != null) {
            mController.isFirst = false;
            mController.isSwitchEnable = false;
            mController.removeChangeDataListener(this);
        }
    }

    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        // Several paths post END, such as a button, REJECT, HANGUP, TIMEOUT, onLeaveChannelSuccess
        // and onUserOffline. Each run repeats its steps and schedules another FINISH.
        switch (msg.what) {
            case END:
                // Covers the video area, leaves the channel, plays the end tone and removes the
                // remote view. FINISH follows 1500 ms later, and the meeting is stopped when a
                // meeting id exists.
                mViewHolder.view_avvvs_cover.setVisibility(View.VISIBLE);
                AgoraManager.getInstance().leaveChannel();
                PlayerTelephoneUtil.getInstance().endMp3(this, true);
                if (mController != null) {
                    mController.removeRemoteView();
                }
                getHandler().sendEmptyMessageDelayed(FINISH, 1500);
                /**
                 * 取消会议
                 */
                if (!TextUtils.isEmpty(conversationId)){
                    MeetingRequestPortServer.getInstance().stopCall(this,conversationId);
                }
                break;
            case FINISH://finish;
                // Stops ringing and schedules teardown. If the camera had been switched, it is
                // switched back once and the flag is cleared.
                PlayerTelephoneUtil.getInstance().stop();// close music
                finish();
                if (mController != null && mController.isVideoCameraSwitch){
                    mController.isVideoCameraSwitch = false;
                    AgoraManager.getInstance().onSwitchCamera();
                }
                break;
            case ANSWER: // connectoon successffuly;
                // Sent by both onCallAnswered and onJoinChannelSuccess, so the connected layout
                // may be applied twice.
                setCallReceiver();
                break;
            case REJECT: // refuse;
                getHandler().sendEmptyMessage(END);
                break;
            case HANGUP:
                // The peer hung up, so the chronometer is stopped before teardown.
                mViewHolder.ct_video_timer.stop();
                getHandler().sendEmptyMessage(END);
                break;
            case TIMEOUT:// timeout
                // A timeout ends the call only while it is still OUTGOING or INCOMING. Once
                // answered or ended it is ignored.
                if (mController != null) {
                    if (mController.mCallState == CenterSingleController.CallState.OUTGOING) {
                        getHandler().sendEmptyMessage(END);
                    } else if (mController != null && mController.mCallState == CenterSingleController.CallState.INCOMING) {
                        getHandler().sendEmptyMessage(END);
                    }
                }
                break;
            case USERINFO_INIT:
                if (mController != null) {
                    // Fills in the peer's name and avatar, using a default image and size 24.
                    mViewHolder.tv_video_nickUser.setText(mController.mCallPerName);
                    mViewHolder.iv_video_avatar.initAvatarWithSize(mController.mCallPerName,mController.mCallPerAvatar, R.mipmap.default_user_voip_avatar,24);
                    if (mController.imObj != null) {
                        // Collects passport ids from imObj.members; a null list skips the port
                        // request.
                        List<String> membes = MeetingPrepareServer.getInstance().getAllMemberPasportId(mController.imObj.members);
                        // only the caller requests the call port
                        if (membes != null) {
                            // Only the caller requests the call port. requestCreatePort is cleared
                            // after startCall, so the request is made once per call.
                            if (mController.mIsOutCall && mController.requestCreatePort){
                                MeetingRequestPortServer.getInstance().startCall(this,mController.imObj.roomId,"video","single",conversationId,membes);
                                mController.requestCreatePort = false;
                            }
                        }
                    }
                }
                break;
        }

    }

    /**
     * After the call, time;
     *
     * @param timing
     */
    @Override
    public void onTimerTick(String timing) {
        // Sets the chronometer text directly. The hang-up code reads that text back to record and
        // send the duration.
        mViewHolder.ct_video_timer.setText(timing);
    }

    /**
     * 销毁service
     */
    @Override
    public void onServiceDestroy() {
        // When the service is destroyed, the screen closes at once, skipping the teardown
        // runnable.
        super.finish();
    }

    /**
     * 接通语音
     *
     * @param msg
     */
    @Override
    public void onCallAnswered(String msg) {
        // Controller callbacks only post handler messages, so view work happens in onHandleMsg.
        getHandler().sendEmptyMessage(ANSWER);
    }

    /**
     * 挂断电话
     *
     * @param msg
     */
    @Override
    public void onCallReleased(String msg) {
        getHandler().sendEmptyMessage(HANGUP);
    }

    /**
     * 拒接电话
     *
     * @param msg
     */
    @Override
    public void onRefuseToAnswer(String msg) {
        getHandler().sendEmptyMessage(REJECT);
    }

    /**
     * 超时未接听
     */
    @Override
    public void timeOutNoAnswer() {
        getHandler().sendEmptyMessage(TIMEOUT);
    }

    /**
     * remote video available
     */
    @Override
    public void onGetRemoteVideo(int uid) {
        // Builds both video containers once the remote stream is available.
        setSurfaceViews();
    }

    @Override
    public void onLeaveChannelSuccess() {
        getHandler().sendEmptyMessage(END);
    }

    @Override
    public void onUserOffline(final int uid, int reason) {
        // Removes the offline user's surface on the UI thread, then posts END.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AgoraManager.getInstance().removeSurfaceView(uid);
            }
        });
        getHandler().sendEmptyMessage(END);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid) {
        getHandler().sendEmptyMessage(ANSWER);
    }

    private void setSurfaceViews() {
       runOnUiThread(new Runnable() {
           @Override
           public void run() {
               // Blocks camera switching while both containers are cleared and refilled.
               mController.isSwitchEnable = false;
               mViewHolder.remote_video_view_container.removeAllViews();
               mViewHolder.local_video_view_container.removeAllViews();
               // With isVideoExchange false, the local camera goes in the small container and the
               // remote stream in the large one; with it true, they swap. The boolean passed to
               // each setup call is inverted accordingly.
               if (!mController.isVideoExchange){
                   //初始化本地摄像头
                   AgoraManager.getInstance().setupLocalVideoNew(mViewHolder.local_video_view_container,SingleVideoActivity.this,true);
                   // initialize remote video
                   AgoraManager.getInstance().setupRemoteVideo(SingleVideoActivity.this,mController.mVideoUid,false);
                   // show remote video in the large window
                   mViewHolder.remote_video_view_container.addView(AgoraManager.getInstance().getSurfaceView(mController.mVideoUid));
               }else{
                   //初始化本地摄像头
                   AgoraManager.getInstance().setupLocalVideoNew(mViewHolder.remote_video_view_container,SingleVideoActivity.this,false);
                   // initialize remote video
                   AgoraManager.getInstance().setupRemoteVideo(SingleVideoActivity.this,mController.mVideoUid,true);
                   // show remote video in the small window
                   mViewHolder.local_video_view_container.addView(AgoraManager.getInstance().getSurfaceView(mController.mVideoUid));
               }
               mController.isSwitchEnable = true;
           }
       });
    }

        @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys adjust the voice-call stream with the system volume UI and are consumed.
        // Back is consumed too, so it does not close the call screen.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        } else if(keyCode == KeyEvent.KEYCODE_BACK){//屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int statusBarColor() {
        // Turns off light status-bar mode and uses a dark bar color.
        LKBarUtil.setStatusBarLightMode(this,false);
        return getResources().getColor(R.color.color_202020);
    }

    /***
     * Define screen-related variables;
     */
    protected PowerManager.WakeLock mWakeLock;

    /**
     * Created in wakeUpScreenMode and re-enabled and cleared in releaseWakeLock.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock = null;

    protected KeyguardManager mKeyguardManager;

    /**
     * Resource release
     */
    private void releaseWakeLock() {
        try {
            // If the lock is held, the keyguard is re-enabled and the lock released. The finally
            // block calls release again whenever mWakeLock is not null, logging any exception it
            // throws.
            if (mWakeLock.isHeld()) {
                if (mKeyguardLock != null) {
                    mKeyguardLock.reenableKeyguard();
                    mKeyguardLock = null;
                }
                mWakeLock.release();
            }
        } catch (Exception ignored) {

        } finally {
            try {
                if (mWakeLock != null) {
                    mWakeLock.release();
                }
            } catch (Exception e) {
                LogOperate.e(e.getMessage(), e);
            }
        }
    }

    protected void wakeUpScreenMode() {
        // Does nothing until initManagers has created the lock. Turning off reference counting
        // means one release frees it however many times it was acquired. Each call creates a new
        // keyguard lock and disables the keyguard.
        if (mWakeLock == null) {
            return;
        }
        if (!mWakeLock.isHeld()) {
            mWakeLock.setReferenceCounted(false);
            mWakeLock.acquire();
        }

        mKeyguardLock = mKeyguardManager.newKeyguardLock("");
        mKeyguardLock.disableKeyguard();
    }

    /**
     * Uses the request row's visibility as the current mode. If it is visible, the controls are
     * hidden, the local preview shrinks to 1x1 px and the full-screen flag is added; if not, all
     * of this is undone.
     */
    private void changeFullScreen(){
        if (mController.mCallState == CenterSingleController.CallState.INCALL_ANSWER){
            if (mViewHolder.ll_video_request.getVisibility()!= View.VISIBLE){
                mViewHolder.ll_video_request.setVisibility(View.VISIBLE);
                mViewHolder.iv_video_min.setVisibility(View.VISIBLE);
                mViewHolder.ll_video_times.setVisibility(View.VISIBLE);
                hideShowSmallVideo(true);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }else{
                mViewHolder.ll_video_request.setVisibility(View.GONE);
                mViewHolder.iv_video_min.setVisibility(View.GONE);
                mViewHolder.ll_video_times.setVisibility(View.GONE);
                hideShowSmallVideo(false);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    private void hideShowSmallVideo(boolean isShow){
        if (isShow){
            ViewGroup.LayoutParams params = mViewHolder.local_video_view_container.getLayoutParams();
            // Restores the preview to 120 by 150 dp, converted to pixels for the current density.
            params.width = LKScreenUtil.dp2px(120);
            params.height = LKScreenUtil.dp2px(150);
            mViewHolder.local_video_view_container.setLayoutParams(params);
        }else{
            ViewGroup.LayoutParams params = mViewHolder.local_video_view_container.getLayoutParams();
            // A 1x1 px size hides the preview while leaving the container in the layout.
            params.width = 1;
            params.height = 1;
            mViewHolder.local_video_view_container.setLayoutParams(params);
        }
    }

    /**
     * Holds every view this screen changes. The base class receives it through
     * initViewHolderObject.
     */
    private class ViewHolder extends PublicViewHolder{
        // avatar
        private LKAvatarView iv_video_avatar;
        // name
        private TextView tv_video_nickUser, tv_video_callMsg;
        // time;
        private Chronometer ct_video_timer;
        private LinearLayout ll_video_request, ll_video_times, ll_video_income,ll_video_head;
        private RelativeLayout rl_video_camera, rl_video_mt, rl_video_accept, rl_video_outEnd;
        ImageView iv_video_camera, iv_video_mt, iv_video_outEnd, iv_video_incomeAccept, iv_video_incomeEnd,iv_video_min;
        FrameLayout remote_video_view_container, local_video_view_container;
        /**
         * Made visible by END to cover the video area during teardown.
         */
        private View view_avvvs_cover;
    }

}

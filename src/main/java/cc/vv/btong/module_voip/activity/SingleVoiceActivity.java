/*
 * Runs the screen for a one-to-one voice call. The call state lives on a CenterSingleController
 * taken from CenterHolder, and this activity registers itself as that controller's listener.
 * Controller and channel callbacks, and the on-screen buttons, post message codes to the handler,
 * and onHandleMsg acts on them on the main thread. Ending a call goes REJECT/HANGUP/TIMEOUT → END
 * → (1500 ms) FINISH → finish() → (1000 ms) OnCallFinish, which stops the center service.
 * Lifecycle methods swap between this screen and the controller's small window. On the first
 * resume they also wake the screen.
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
import android.widget.Chronometer;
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
import cc.vv.btongbaselibrary.component.service.center.voip.single.controller.CenterSingleController.CallState;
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
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.log.LogOperate;

import java.util.List;

/**
 * 单聊音频通话界面
 */
public class SingleVoiceActivity extends BTongNewBaseActivity implements CenterSingleWindowInter {

	/**
	 * Created in initViewHolderObject and handed to the base class; every view access in this
	 * class goes through it.
	 */
	private ViewHolder mViewHolder;
	/**
	 * Taken from CenterHolder in initData, so it carries state across openings of this screen; the
	 * listener is removed again in onDestroy.
	 */
	protected CenterSingleController mController;
	/**
	 * Copied from imObj.roomId and passed to joinChannel when an incoming call is accepted.
	 */
	private String strChannel;
	/**
	 * Copied from imObj.meetingId; END calls stopCall only when it is non-empty.
	 */
	private String conversationId;
	/**
	 * Handler message codes handled in onHandleMsg; each switch case relies on these values being
	 * distinct.
	 */
	private final int USERINFO_INIT = 7005;
	private final int END = 11;
	private final int ANSWER = 8;
	private final int HANGUP = 10;
	private final int REJECT = 9;
	private final int TIMEOUT = 7;
	private final int FINISH = 6;
	private AudioManager mAudioManager;
	/**
	 * Set in initView and cleared in onDestroy; while it is true, onNewIntent ignores new intents.
	 */
	private boolean isCreated = false;
	/**
	 * Counts resumes since the last onDestroy, so the service check, wake-up and state setup in
	 * onResume run only on the first one.
	 */
	private int resumeCount = 0;
	/**
	 * Final teardown run by the overridden finish(). It calls SingleVoiceActivity.super.finish()
	 * because calling finish() here would only post this runnable again.
	 */
	final Runnable OnCallFinish = new Runnable() {
		public void run() {
			if(mController != null){
				mController.removeRemoteView();
			}
			CenterService centerService = CenterHolder.getInstance()
					.getService();
			if (centerService != null) {
				centerService.stopServiceAndClear();
			}
			SingleVoiceActivity.super.finish();
		}
	};
	@Override
	protected void onHandleMsg(Message msg) {
		super.onHandleMsg(msg);
		switch (msg.what) {
			case USERINFO_INIT:// 获取通话人详情成功
				if (mController != null) {
					mViewHolder.tv_sva_nickUser.setText(mController.mCallPerName);
					mViewHolder.iv_sva_avatar.initAvatarWithSize(mController.mCallPerName,
							mController.mCallPerAvatar,
							R.mipmap.default_user_voip_avatar, 24);
					// The meeting call starts only from the caller's side, only while
					// requestCreatePort is set and only when a member id list comes back.
					if(mController.imObj != null){
						List<String> allMemberPasportId = MeetingPrepareServer.getInstance().getAllMemberPasportId(mController.imObj.members);
						if(allMemberPasportId != null && mController.mIsOutCall && mController.requestCreatePort){
							MeetingRequestPortServer.getInstance()
							.startCall(this, mController.imObj.roomId,
									"audio", "single", conversationId,allMemberPasportId);
							// Clearing the flag on the shared controller keeps a later
							// USERINFO_INIT from starting the same call a second time.
							mController.requestCreatePort = false;
						}
					}
				}
				break;
			case ANSWER:// 接听成功
				setCallReceiver();
				break;
			case REJECT: //拒绝接听
				// A refusal by the other side needs no UI step of its own and goes straight to
				// teardown.
				getHandler().sendEmptyMessage(END);
				break;
			case HANGUP:// 挂断
				// The timer is stopped first so the shown duration is frozen before teardown.
				mViewHolder.ct_sva_timer.stop();
				getHandler().sendEmptyMessage(END);
				break;
			case END:// 通话结束
				if(!TextUtils.isEmpty(conversationId)){
					MeetingRequestPortServer.getInstance().stopCall(this, conversationId);
				}
				AgoraManager.getInstance().leaveChannel();
				PlayerTelephoneUtil.getInstance().endMp3(this,true);
				// The cover is made visible and stays up for the 1500 ms before FINISH.
				mViewHolder.view_avvs_cover.setVisibility(View.VISIBLE);
				getHandler().sendEmptyMessageDelayed(FINISH, 1500);
				break;
			case FINISH:
				PlayerTelephoneUtil.getInstance().stop();
				finish();
				break;
			case TIMEOUT:
				// A timeout ends the call only while it is still ringing, OUTGOING or INCOMING; in
				// any other state, or with no controller, it is ignored.
				if (mController != null && mController.mCallState == CallState.OUTGOING) {
					getHandler().sendEmptyMessage(END);
				} else if (mController != null
						&& mController.mCallState == CallState.INCOMING) { // 来去电超时未接通挂断
					getHandler().sendEmptyMessage(END);
				}
				break;
		}
	}

	@Override
	protected int initLayoutRes() {
		return R.layout.activity_voip_voice_single;
	}

	@Override
	protected PublicViewHolder initViewHolderObject() {
		mViewHolder = new ViewHolder();
		return mViewHolder;
	}

	@Override
	protected void baseOnClick(int id) {
		// Rapid repeated taps are dropped before any button is handled.
		if (FastClickUtil.isFastClick()) {
			return;
		}
		if (BTResourceUtil.whetherResourceIDSame(id, R.id.iv_sva_min)) {
			// Minimising calls the base finish directly, skipping OnCallFinish, so the service
			// keeps running and onStop shows the small window.
			dismissFinish();
		} else if (BTResourceUtil.whetherResourceIDSame(id, R.id.iv_sva_mute)) { // 静音
			// The new flag is the inverse of the current selection, and both the icon and the
			// engine follow the flag. Example: the icon is selected, so isVoiceMute becomes false,
			// the icon is cleared and onMuteclick(false) is called.
			if (mViewHolder.iv_sva_mute.isSelected()) {
				mController.isVoiceMute = false;
			} else {
				mController.isVoiceMute = true;
			}
			mViewHolder.iv_sva_mute.setSelected(mController.isVoiceMute);
			AgoraManager.getInstance().onMuteclick(mViewHolder.iv_sva_mute.isSelected());
		} else if (BTResourceUtil.whetherResourceIDSame(id, R.id.iv_sva_mt)) { // 扬声器
			// Same toggle rule as mute, applied to the speakerphone.
			if (mViewHolder.iv_sva_mt.isSelected()) {
				mController.isVoiceMt = false;
			} else {
				mController.isVoiceMt = true;
			}
			mViewHolder.iv_sva_mt.setSelected(mController.isVoiceMt);
			AgoraManager.getInstance().onSpeakerphone(mViewHolder.iv_sva_mt.isSelected());
		} else if (BTResourceUtil.whetherResourceIDSame(id, R.id.iv_sva_outEnd)) { // 取消
			// 结束通话
			LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_voip_call_end));

			AgoraManager.getInstance().leaveChannel();

			// The button is disabled at once so a second tap cannot send the hang-up commands
			// twice.
			mViewHolder.iv_sva_outEnd.setEnabled(false);
			mController.stopTimer();
			mViewHolder.ll_sva_income.setVisibility(View.GONE);
			mController.imObj.mediaMessageType = 2;
			// The record saved locally depends on the side and the state. A caller whose call was
			// answered, and any callee, get the duration text read from the chronometer. A caller
			// whose call was never answered gets the cancelled text.
			if (mController.mIsOutCall) {
				if (mController.mCallState == CallState.INCALL_ANSWER) {
					mController.imObj.mediaMessageNotice = 2; // 通话结束
					VoIPSaveMessageOperate.insertTextMessageToDB(
							mController.imObj.creatorId,
							LKStringUtil.getString(R.string.str_voip_duration) + ":"
									+ mViewHolder.ct_sva_timer.getText().toString().trim(),
							mController.mCallPerNumber, mController.mCallPerName,
							mController.mCallPerAvatar, mController.mCallPerMemberId, 0);
				} else {
					mController.imObj.mediaMessageNotice = 5; // 取消通话
					VoIPSaveMessageOperate.insertTextMessageToDB(
							mController.imObj.creatorId,
							LKStringUtil.getString(R.string.str_voip_call_canceled),
							mController.mCallPerNumber, mController.mCallPerName,
							mController.mCallPerAvatar, mController.mCallPerMemberId, 0);
				}
			} else {
				mController.imObj.mediaMessageNotice = 2; // 通话结束
				VoIPSaveMessageOperate.insertTextMessageToDB(
						mController.imObj.creatorId,
						LKStringUtil.getString(R.string.str_voip_duration) + ":"
								+ mViewHolder.ct_sva_timer.getText().toString().trim(),
						mController.mCallPerNumber, mController.mCallPerName,
						mController.mCallPerAvatar, mController.mCallPerMemberId, 0);
			}

			mController.imObj.voipType = 0; // 普通通话
			// Two commands go to the other side. The first sends imObj with the notice set above;
			// the second reuses the same object after changing its type, tip text and duration.
			VoIPSendMessageOperate.sendCMDToSingle(
					mController.mCallPerNumber, mController.imObj);

			// message is the same object as mController.imObj, so the fields set below stay on the
			// controller's imObj.
			VoIPExtraData message = mController.imObj;
			message.messageType="101";
			message.tipMessage = LKStringUtil.getString(R.string.str_voip_call_voice_end); // 通话结束
			String time = mViewHolder.ct_sva_timer.getText().toString().trim();
			// The duration is built from the chronometer text after stopTimer, so it matches the
			// saved record.
			message.duration = ChronometerUtil.getInstance().getDurationFormat(time);
			VoIPSendMessageOperate.sendCMDToSingle(mController.mCallPerNumber,
					message);

			PlayerTelephoneUtil.getInstance().endMp3(this,true);
			getHandler().sendEmptyMessage(END);

			// The handler runs END only after this method returns, so the state is already END by
			// then.
			mController.mCallState = CallState.END;
		} else if (BTResourceUtil.whetherResourceIDSame(id, R.id.iv_sva_incomeEnd)) { // 拒绝通话
			// Of the buttons, only reject guards against a missing controller.
			if (mController == null) {
				return;
			}

			VoIPSaveMessageOperate.insertTextMessageToDB(
					mController.imObj.creatorId,
					LKStringUtil.getString(R.string.str_voip_call_selft_reject),
					mController.mCallPerNumber, mController.mCallPerName,
					mController.mCallPerAvatar, mController.mCallPerMemberId, 0);

			// The state is set directly, not through setCallState, so the REFUSE layout branch
			// does not run here.
			mController.mCallState = CallState.REFUSE;
			LKToastUtil.showToastLong(LKStringUtil.getString(R.string.str_voip_call_selft_reject));

			AgoraManager.getInstance().leaveChannel();

			mViewHolder.iv_sva_incomeAccept.setEnabled(false);
			mViewHolder.iv_sva_incomeEnd.setEnabled(false);
			mController.imObj.mediaMessageType = 2;
			mController.imObj.mediaMessageNotice = 1;
			mController.imObj.voipType = 0; // 普通通话
			VoIPSendMessageOperate.sendCMDToSingle(
					mController.mCallPerNumber, mController.imObj);
			VoIPExtraData message = mController.imObj;
			message.messageType="101";
			message.tipMessage = LKStringUtil.getString(R.string.str_voip_call_voice_end); // 通话结束
			// The call was never answered, so the peer gets a zero duration.
			message.duration = "0";
			VoIPSendMessageOperate.sendCMDToSingle(mController.mCallPerNumber,
					message);
			PlayerTelephoneUtil.getInstance().endMp3(this,true);
			getHandler().sendEmptyMessage(END);
		} else if (BTResourceUtil.whetherResourceIDSame(id, R.id.iv_sva_incomeAccept)) { // 接听
			// Accepting forces the earpiece, marks the call answered and starts the timer before
			// joining the channel. A successful join comes back through onJoinChannelSuccess as
			// ANSWER and switches the layout.
			mController.isVoiceMt = false;
			AgoraManager.getInstance().onSpeakerphone(mController.isVoiceMt);
			mController.mCallState = CallState.INCALL_ANSWER;
			mController.startTimer();

			mViewHolder.iv_sva_incomeAccept.setEnabled(false);
			mViewHolder.iv_sva_incomeEnd.setEnabled(false);
			PlayerTelephoneUtil.getInstance().stop();

			AgoraManager.getInstance().joinChannel(strChannel,"0");
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// When requestAudio returns false, only a toast is shown and setup goes on.
		if (!LKPermissionUtil.getInstance().requestAudio(this)) {
			LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_voip_audio_permission));
		}
		isCreated = true;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// With no controller or no imObj there is nothing to show, so the activity closes through
		// the overridden, delayed finish.
		mController =  (CenterSingleController) CenterHolder.getInstance().getSingleController();
		if (mController == null || mController.imObj == null) {
			finish();
			return;
		}
		strChannel = mController.imObj.roomId;
		conversationId = mController.imObj.meetingId;
		// Managers are created here, before onResume, so wakeUpScreenMode finds a wake lock on the
		// first resume.
		initManagers();

		// 添加信息改变监听
		mController.addChangeDataListener(this);
		// Sets the KEY_NEW_VOIP_RECORD preference to true each time call data is loaded.
		LKSPUtil.getInstance().put("KEY_NEW_VOIP_RECORD", true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent reloads the call data only while isCreated is false.
		if(!isCreated){
			setIntent(intent);
			super.onNewIntent(intent);
			initData(intent.getExtras());
		}
	}

	@Override
	protected void initAction(Bundle savedInstanceState) {
		// The first layout and the peer's name and avatar are set up only when initData found a
		// controller.
		if (mController != null) {
			initViewCall();
			getHandler().sendEmptyMessage(USERINFO_INIT);
		}
	}

	/**
	 * Stores the state on the controller and rebuilds the screen for it. INCOMING and OUTGOING
	 * also start the ring sound, while REFUSE and END post END, so calling this with either of
	 * those closes the screen.
	 */
	protected void setCallState(CallState callstatus) {
		mController.mCallState = callstatus;
		mViewHolder.iv_sva_mute.setSelected(mController.isVoiceMute);
		mViewHolder.iv_sva_mt.setSelected(mController.isVoiceMt);

		if (callstatus == CallState.INCOMING) {// 来电
			PlayerTelephoneUtil.getInstance().startMp3(this, true);
			mViewHolder.ll_sva_request.setVisibility(View.GONE);
			mViewHolder.ll_sva_income.setVisibility(View.VISIBLE);
			mViewHolder.tv_sva_callMsg.setText(LKStringUtil.getString(R.string.str_voip_voice_welcome));
		} else if (callstatus == CallState.OUTGOING) {// 去电
			PlayerTelephoneUtil.getInstance().startMp3(this,true);
			mViewHolder.ll_sva_request.setVisibility(View.VISIBLE);
			mViewHolder.rl_sva_mute.setVisibility(View.GONE);
			mViewHolder.rl_sva_outEnd.setVisibility(View.VISIBLE);
			mViewHolder.rl_sva_mt.setVisibility(View.GONE);
			mViewHolder.ll_sva_income.setVisibility(View.GONE);
			mViewHolder.tv_sva_callMsg.setText(LKStringUtil.getString(R.string.str_voip_call_waiting));
		} else if (callstatus == CallState.INCALL_ANSWER) {
			mViewHolder.iv_sva_min.setVisibility(View.VISIBLE);
			mViewHolder.tv_sva_callMsg.setVisibility(View.INVISIBLE);
			mViewHolder.ll_sva_times.setVisibility(View.VISIBLE);
			mViewHolder.ll_sva_income.setVisibility(View.GONE);
			mViewHolder.ll_sva_request.setVisibility(View.VISIBLE);
			mViewHolder.rl_sva_mute.setVisibility(View.VISIBLE);
			mViewHolder.rl_sva_outEnd.setVisibility(View.VISIBLE);
			mViewHolder.rl_sva_mt.setVisibility(View.VISIBLE);
		} else if(callstatus == CallState.REFUSE){
			mViewHolder.iv_sva_min.setVisibility(View.GONE);
			mViewHolder.tv_sva_callMsg.setVisibility(View.VISIBLE);
			mViewHolder.tv_sva_callMsg.setText(LKStringUtil.getString(R.string.str_voip_call_reject));
			mViewHolder.ll_sva_income.setVisibility(View.GONE);
			mViewHolder.ll_sva_request.setVisibility(View.GONE);
			mViewHolder.rl_sva_mute.setVisibility(View.GONE);
			mViewHolder.rl_sva_outEnd.setVisibility(View.GONE);
			mViewHolder.rl_sva_mt.setVisibility(View.GONE);
			getHandler().sendEmptyMessage(END);
		}else if(callstatus == CallState.END){
			mViewHolder.iv_sva_min.setVisibility(View.GONE);
			mViewHolder.tv_sva_callMsg.setVisibility(View.VISIBLE);
			mViewHolder.tv_sva_callMsg.setText(LKStringUtil.getString(R.string.str_voip_call_end));
			mViewHolder.ll_sva_income.setVisibility(View.GONE);
			mViewHolder.ll_sva_request.setVisibility(View.GONE);
			mViewHolder.rl_sva_mute.setVisibility(View.GONE);
			mViewHolder.rl_sva_outEnd.setVisibility(View.GONE);
			mViewHolder.rl_sva_mt.setVisibility(View.GONE);
			getHandler().sendEmptyMessage(END);
		}
	}

	/**
	 * Applies the same layout as the INCALL_ANSWER branch of setCallState but leaves mCallState
	 * unchanged.
	 */
	private void setCallReceiver(){
		mViewHolder.iv_sva_min.setVisibility(View.VISIBLE);
		mViewHolder.tv_sva_callMsg.setVisibility(View.INVISIBLE);
		mViewHolder.ll_sva_times.setVisibility(View.VISIBLE);
		mViewHolder.ll_sva_income.setVisibility(View.GONE);
		mViewHolder.ll_sva_request.setVisibility(View.VISIBLE);
		mViewHolder.rl_sva_mute.setVisibility(View.VISIBLE);
		mViewHolder.rl_sva_outEnd.setVisibility(View.VISIBLE);
		mViewHolder.rl_sva_mt.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化通话View
	 */
	private void initViewCall() {
		if (mController == null) {
			return;
		}
		// 去电为OUTGOING，否则为来电INCOMING
		CallState callState = mController.mIsOutCall ? CallState.OUTGOING
				: CallState.INCOMING;
		// 尚无通话状态时才初始化
		if (mController.mCallState == null)
			setCallState(callState);
	}

	/**
	 * Holds the screen's views; onHandleMsg, baseOnClick, setCallState and onTimerTick all reach
	 * them through mViewHolder.
	 */
	private class ViewHolder extends PublicViewHolder {

		private LKAvatarView iv_sva_avatar;
		private TextView tv_sva_nickUser;
		private TextView tv_sva_callMsg;
		private Chronometer ct_sva_timer;
		private LinearLayout ll_sva_times;
		private LinearLayout ll_sva_request;
		private RelativeLayout rl_sva_mute;
		private RelativeLayout rl_sva_outEnd;
		private RelativeLayout rl_sva_mt;
		private LinearLayout ll_sva_income;
		ImageView iv_sva_incomeAccept;
		ImageView iv_sva_incomeEnd;
		ImageView iv_sva_min;
		ImageView iv_sva_outEnd;
		ImageView iv_sva_mute;
		ImageView iv_sva_mt;
		private View view_avvs_cover;
	}

	/**
	 * Closes the screen at once without OnCallFinish, so the call and its service keep going.
	 */
	public void dismissFinish(){
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys change the voice-call stream and are consumed. Back is consumed as well, so
		// it cannot close the call screen.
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

	@Override
	public void finish() {
		// Every finish() call here, including the early exit in initData, is delayed 1000 ms and
		// then runs the full teardown.
		getHandler().postDelayed(OnCallFinish, 1000);
	}

	private void initManagers() {
		mAudioManager = (AudioManager) BTongBaseApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP makes acquiring this full wake lock turn the screen on.
		mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "CALL_ACTIVITY#" + super.getClass().getName());
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeCount ++;
		if(resumeCount <= 1){
			/**通话服务未运行时不显示界面*/
			if(!VoIPHelper.serviceIsRunning(this)){
				super.finish();
				return;
			}
			wakeUpScreenMode();
			initState();
			if (mController != null) {
				mController.hideSmallWindow();
			}
		}
	}

	protected void initState() {
		if (mController != null) {
			// Re-applies whatever state the controller holds, which may be null when the state was
			// never set.
			setCallState(mController.mCallState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Permission checks and hiding the small window run on every start, not only on the first
		// one.
		checkPermission();
		if (mController != null) {
			mController.hideSmallWindow();
		}
	}

	private void checkPermission() {
		// Overlay permission only exists from API 23. The toast needs both the permission missing
		// and KEY_FIRST_FLOATING_WINDOWPERMISSION true, which is the default when unset.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
			// 判断是否已经赋予悬浮窗权限
			if (!Settings.canDrawOverlays(this) && LKSPUtil.getInstance().getBoolean("KEY_FIRST_FLOATING_WINDOWPERMISSION",true)) {
				LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_voip_floating_window_permission));
			}
		}

		if (!LKPermissionUtil.getInstance().requestAudio(this)) {
			LKToastUtil.showToastShort(LKStringUtil.getString(cc.vv.btongbaselibrary.R.string.str_voip_audio_permission));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume acquires only on the first resume, so after this pause the wake lock is not
		// taken again.
		releaseWakeLock();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mController != null) {
			// Leaving the foreground hands the call to the small window and silences the ring
			// sound.
			mController.showSmallWindow();
		}
		PlayerTelephoneUtil.getInstance().stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting these lets a later instance run first-resume setup and accept new intents
		// again.
		resumeCount = 0;
		isCreated = false;
		if (mController != null) {
			mController.removeChangeDataListener(this);
		}
	}

	@Override
	public void onTimerTick(String timeStr) {
		// 更新时间
		mViewHolder.ct_sva_timer.setText(timeStr);
	}

	@Override
	public void onServiceDestroy() {
		// When the service is gone, the base finish is used, since OnCallFinish would try to stop
		// the service again.
		super.finish();
	}

	@Override
	public void onCallAnswered(String from) {
		// 对方接听电话
		getHandler().sendEmptyMessage(ANSWER);
	}

	@Override
	public void onCallReleased(String from) {
		// 对方挂断
		getHandler().sendEmptyMessage(HANGUP);
	}

	@Override
	public void onGetRemoteVideo(int uid) {
	}

	@Override
	public void onRefuseToAnswer(String from) {
		// 对方拒绝
		getHandler().sendEmptyMessage(REJECT);
	}

	@Override
	public void timeOutNoAnswer() {
		// 超时未接通
		getHandler().sendEmptyMessage(TIMEOUT);
	}

	@Override
	public void onLeaveChannelSuccess() {
		// Leaving the channel and the peer going offline both end the call through the same END
		// path.
		getHandler().sendEmptyMessage(END);
	}

	@Override
	public void onUserOffline(int uid, int reason) {
		getHandler().sendEmptyMessage(END);
	}

	@Override
	public void onJoinChannelSuccess(String channel, int uid) {
		// 加入频道成功
		getHandler().sendEmptyMessage(ANSWER);
	}

	@Override
	protected int statusBarColor() {
		// Turns the light status bar mode off so the status bar fits the dark call screen colour.
		LKBarUtil.setStatusBarLightMode(this, false);
		return getResources().getColor(R.color.color_202020);
	}

	/**
	 * Release the wake lock if it is held.
	 */
	private void releaseWakeLock() {
		try {
			// The keyguard is re-enabled only when the wake lock is still held, and mKeyguardLock
			// is cleared afterwards.
			if (mWakeLock.isHeld()) {
				if (mKeyguardLock != null) {
					mKeyguardLock.reenableKeyguard();
					mKeyguardLock = null;
				}
				mWakeLock.release();
			}
		} catch (final Exception e) {
			return;
		} finally {
			try {
				if (mWakeLock != null) {
					mWakeLock.release();
				}
			} catch (final Exception e) {
				LogOperate.e(e.getMessage(), e);
			}
		}
	}

	/**
	 * The wake lock used while the call screen is shown.
	 */
	protected PowerManager.WakeLock mWakeLock;

	/**
	 * Set by wakeUpScreenMode and cleared once releaseWakeLock re-enables the keyguard.
	 */
	private KeyguardManager.KeyguardLock mKeyguardLock = null;

	/**
	 * Obtained in initManagers; wakeUpScreenMode uses it to create the keyguard lock.
	 */
	protected KeyguardManager mKeyguardManager;

	/**
	 * Does nothing if initManagers never ran. The lock is not reference-counted, so repeated resumes
	 * hold it once and one release frees it. The keyguard is disabled on every call and re-enabled
	 * in releaseWakeLock.
	 */
	protected void wakeUpScreenMode() {
		if (mWakeLock == null) {
			return;
		}
		if (!mWakeLock.isHeld()) {
			mWakeLock.setReferenceCounted(false);
			mWakeLock.acquire();
		}

		// Each call makes a new keyguard lock and stores it in mKeyguardLock.
		mKeyguardLock = mKeyguardManager.newKeyguardLock("");
		mKeyguardLock.disableKeyguard();
	}
}

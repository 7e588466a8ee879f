/*
 * Builds outgoing call requests and hands them to CenterService. Each call method first checks
 * whether a call is already active, meaning CenterHolder holds a service and the system lists
 * CenterService as running. If one is active it shows a warning toast and stops. Otherwise it
 * fills an Intent with boolean flags, target details and a VoIPExtraData payload, then starts the
 * service. The payload builders read the caller's identity from UserManager and create a room id
 * from the current time plus a six-digit random number.
 */
package cc.vv.btongbaselibrary.component.service.center.voip;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoIPExtraData;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoipMembersData;
import cc.vv.btongbaselibrary.component.service.center.voip.util.LKJsonUtilVoip;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.log.LogOperate;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VoIPHelper {
	public static final String EXTRA_SINGLE_CALL = "EXTRA_SINGLE_CALL";
	public static final String EXTRA_OUTGOING_CALL = "EXTRA_OUTGOING_CALL";
	public static final String EXTRA_TO_ID = "EXTRA_TO_ID";
	public static final String EXTRA_TO_NAME = "EXTRA_TO_NAME";
	public static final String EXTRA_TO_AVATAR = "EXTRA_TO_AVATAR";
	public static final String EXTRA_TO_MEMBER_ID = "EXTRA_TO_MEMBER_ID";
	public static final String EXTRA_TRANST_MSG_OBJ = "EXTRA_TRANST_MSG_OBJ";
	public static final String EXTRA_SINGLE_CALL_VOICE = "EXTRA_SINGLE_CALL_VOICE";
	public static final String EXTRA_SINGLE_CALL_VIDEO = "EXTRA_SINGLE_CALL_VIDEO";
	public static final String EXTRA_GROUP_MEET_CALL_VOICE = "EXTRA_GROUP_MEET_CALL_VOICE";
	public static final String EXTRA_GROUP_MEET_CALL_VIDEO = "EXTRA_GROUP_MEET_CALL_VIDEO";
	public static final String EXTRA_MEETING_GROUP_ID = "EXTRA_MEETING_GROUP_ID";

	/**
	 * Returns true only when both checks pass: CenterHolder returns a non-null service, and the
	 * system's running-service list contains CenterService's class name. Any exception from the
	 * lookup is logged and counts as not running.
	 */
	public static boolean serviceIsRunning(Context context) {
		CenterService service = CenterHolder.getInstance().getService();
		if (service != null) {
			boolean isRunning = false;
			try {
				isRunning = isServiceRunning(context.getApplicationContext(),
						CenterService.class.getName());
			} catch (Exception e) {
				LogOperate.e(e.getMessage(), e);
			}
			if (isRunning) {
				return true;
			}
		}
		return false;
	}

	public static void callSingleAction(String toId, String toName,
			String toAvatar, String toMemberId, Activity activity,
			int callVoIPType, String callId) {
		// Only one call at a time is allowed, so an active service blocks a new outgoing call.
		if (serviceIsRunning(activity) == true) {
			LKToastUtil.showToastShort(LKStringUtil
					.getString(R.string.str_voip_running_warning));
			return;
		}
		Intent service = new Intent(activity, CenterService.class);
		// A type of 0 marks a voice call and 1 marks a video call; any other value sets neither
		// flag, but the service is still started.
		if (callVoIPType == 0) {
			service.putExtra(EXTRA_SINGLE_CALL_VOICE, true);
		} else if (callVoIPType == 1) {
			service.putExtra(EXTRA_SINGLE_CALL_VIDEO, true);
		}
		service.putExtra(EXTRA_OUTGOING_CALL, true);
		service.putExtra(EXTRA_SINGLE_CALL, true);
		service.putExtra(EXTRA_TO_ID, toId);
		service.putExtra(EXTRA_TO_NAME, toName);
		service.putExtra(EXTRA_TO_AVATAR, toAvatar);
		service.putExtra(EXTRA_TO_MEMBER_ID, toMemberId);
		// The member list holds the current user first and the callee second; its JSON form
		// becomes the payload's member field.
		ArrayList<VoipMembersData> callVoipData = new ArrayList<VoipMembersData>();
		VoipMembersData data = new VoipMembersData();
		data.userId = UserManager.getUserId();
		callVoipData.add(data);
		data = new VoipMembersData();
		data.userId = toId;
		callVoipData.add(data);
		service.putExtra(EXTRA_TRANST_MSG_OBJ, generateSingleExtraData(callVoIPType, LKJsonUtilVoip.arrayListToJsonString(callVoipData), callId));
		activity.startService(service);
	}

	public static void callMeetingAction(Activity activity,
			int callMeetingType, String groupJson, String callId) {
		if (serviceIsRunning(activity) == true) {
			LKToastUtil.showToastShort(LKStringUtil
					.getString(R.string.str_voip_running_warning));
			return;
		}
		Intent service = new Intent(activity, CenterService.class);
		// A type of 2 marks a voice meeting and 3 a video meeting; any other value sets neither
		// flag.
		if (callMeetingType == 2) {
			service.putExtra(EXTRA_GROUP_MEET_CALL_VOICE, true);
		} else if (callMeetingType == 3) {
			service.putExtra(EXTRA_GROUP_MEET_CALL_VIDEO, true);
		}
		service.putExtra(EXTRA_OUTGOING_CALL, true);
		service.putExtra(EXTRA_SINGLE_CALL, false);
		// This extra carries the integer meeting type (2 or 3), not a group identifier.
		service.putExtra(EXTRA_MEETING_GROUP_ID, callMeetingType);
		service.putExtra(EXTRA_TRANST_MSG_OBJ, generateMeetingExtraData(callMeetingType, groupJson, callId));
		activity.startService(service);
	}

	/**
	 * The switch copies 0 to 3 unchanged and leaves any other value as 0. Both phone fields are
	 * fixed to "0", the message type to "100", and the media type and notice to 0. This uses the
	 * shorter VoIPExtraData constructor, which has no company or position fields.
	 */
	private static VoIPExtraData generateSingleExtraData(int callVoIPType, String groupJson, String callId) {
		String fromId = UserManager.getUserId();
		int callType = 0;
		switch (callVoIPType) {
		case 0:
			callType = 0;
			break;
		case 1:
			callType = 1;
			break;
		case 2:
			callType = 2;
			break;
		case 3:
			callType = 3;
			break;
		}
		String fromName = UserManager.getUserNick();
		String creatorMemberId = UserManager.getMemberId();
		String fromNick = fromName;
		String fromAvatar = UserManager.getUserAvatar();
		return new VoIPExtraData(fromId, "0", fromName, creatorMemberId,
				fromId, "0", fromNick, fromAvatar, System.currentTimeMillis() + "."
						+ getRandomNum6(), "100", 0, 0, callType, groupJson, callId);
	}

	public static VoIPExtraData generateMeetingExtraData(int callType, String groupJson, String callId) {
		String fromId = UserManager.getUserId();
		String userPhone = UserManager.getMobile();
		String fromPhone = "0";
		// An 11-digit mobile number is shortened to its last eight digits
		if (!TextUtils.isEmpty(userPhone) && userPhone.length() == 11) {
			// For example, "12345678901" becomes "45678901"; any empty number or one of another
			// length becomes "0".
			fromPhone = userPhone.substring(3, userPhone.length());
		} else {
			fromPhone = "0";
		}
		String fromName = UserManager.getUserNick();
		String creatorMemberId = UserManager.getMemberId();
		String fromNick = fromName;
		String fromAvatar = UserManager.getUserAvatar();

		int callTypeTemp = 0;
		switch (callType) {
		case 0:
			callTypeTemp = 0;
			break;
		case 1:
			callTypeTemp = 1;
			break;
		case 2:
			callTypeTemp = 2;
			break;
		case 3:
			callTypeTemp = 3;
			break;
		}
		// The room id is the millisecond time, a dot, then six random digits, such as
		// "1700000000000.523481"; two calls in the same millisecond differ only by the random
		// part.
		String roomId = System.currentTimeMillis() + "." + getRandomNum6();
		int mediaMessageType = 0;
		int mediaMessageNotice = 0;
		String creatorCompany = UserManager.getCompanyName();

		String messageType = "100";
		String members = groupJson;
		String creatorPosition = UserManager.getPosition();
		return new VoIPExtraData(fromId, fromPhone, fromName, creatorMemberId, fromId, fromPhone, fromNick, fromAvatar, roomId,
				messageType, mediaMessageType, mediaMessageNotice, callTypeTemp, creatorCompany, members, creatorPosition, callId);
	}

	/**
	 * Sends a payload the caller has already built, for example with generateMeetingExtraData. It
	 * sets no voice/video flag and no meeting type extra, only the target id and the outgoing and
	 * non-single flags.
	 */
	public static void callMeetingAction(String toID, VoIPExtraData extraData,
			Activity act) {
		if (serviceIsRunning(act) == true) {
			LKToastUtil.showToastShort(LKStringUtil
					.getString(R.string.str_voip_running_warning));
			return;
		}
		Intent service = new Intent(act, CenterService.class);
		service.putExtra(EXTRA_OUTGOING_CALL, true);
		service.putExtra(EXTRA_SINGLE_CALL, false);
		service.putExtra(EXTRA_TO_ID, toID);
		service.putExtra(EXTRA_TRANST_MSG_OBJ, extraData);
		act.startService(service);
	}

	/**
	 * Shows the call-ended toast and then finishes the given activity.
	 */
	public static void errorFinish(Activity activity) {
		LKToastUtil.showToastShort(LKStringUtil
				.getString(R.string.str_voip_call_end));
		activity.finish();
	}

	 /**
	  * Asks ActivityManager for running services with no limit and scans the list from its end,
	  * stopping at the first class-name match. A null or empty list returns false at once.
	  */
	 private static boolean isServiceRunning(Context mContext, String className) throws Exception{
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);

		if (serviceList != null && serviceList.size() > 0) {
			for (int i = serviceList.size() - 1; i >= 0; i--) {
				if (serviceList.get(i).service.getClassName().equals(className) == true) {
					isRunning = true;
					break;
				}
			}
		} else {
			return false;
		}
		return isRunning;
	}

	/**
	 * nextInt(899999) yields 0 to 899998, so adding 100000 gives 100000 to 999998, which always
	 * has six digits.
	 */
	private static long getRandomNum6() {
		return new Random().nextInt(899999) + 100000;
	}

}

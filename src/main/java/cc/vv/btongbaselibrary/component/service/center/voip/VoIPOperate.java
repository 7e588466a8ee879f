/*
 * Gives UI code entry points for starting one-to-one or meeting calls, either voice or video. On
 * Android 6.0 and later, if the app cannot draw overlays and a stored flag is still true, a dialog
 * offers the overlay settings before the call goes ahead. The flag is written false as soon as the
 * dialog shows. The private call and callMeet methods then request microphone (and for video,
 * camera) permission and pass the call to VoIPHelper with a fresh call id. Other methods report
 * whether a call service is running and stop it.
 */
package cc.vv.btongbaselibrary.component.service.center.voip;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.component.service.center.voip.vFinal.VMessage;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import java.util.Random;

public class VoIPOperate {

	public static void callSingleAudio(String toId, String name,
			String head, String memberId, final Activity act) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The prompt appears only when the overlay permission is missing and the flag is still
			// true, which is its default when never stored. In every other case the call is placed
			// directly.
			if (!Settings.canDrawOverlays(act) && LKSPUtil.getInstance().getBoolean("KEY_FIRST_FLOATING_WINDOWPERMISSION", true)) {
				final LKDialog dialog = new LKDialog(act);
				dialog.setMessage(R.string.str_request_floating_window).setLeftButton(R.string.cannel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Cancelling the prompt still places the call, as voice type 0.
						call(toId, name, head, memberId, act, 0);
					}
				}).setRightButton(R.string.confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Confirming only opens the overlay settings screen; no call is placed, so
						// the user must start the call again.
						Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
						act.startActivity(intent);
					}
				}).show();
				// The flag is cleared right after show, not on a button press, so however the
				// dialog closes, it is not shown again.
				LKSPUtil.getInstance().put("KEY_FIRST_FLOATING_WINDOWPERMISSION",false);
			} else {
				call(toId, name, head, memberId, act, 0);
			}
		} else {
			call(toId, name, head, memberId, act, 0);
		}
	}

	public static void callSingleVideo(String toId, String name,
			String head, String memberId, final Activity act) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// This follows the same prompt flow as the audio call, but the call is placed with
			// video type 1.
			if (!Settings.canDrawOverlays(act) && LKSPUtil.getInstance().getBoolean("KEY_FIRST_FLOATING_WINDOWPERMISSION", true)) {
				final LKDialog dialog = new LKDialog(act);
				dialog.setMessage(R.string.str_request_floating_window).setLeftButton(R.string.cannel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						call(toId, name, head, memberId, act, 1);
					}
				}).setRightButton(R.string.confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
						act.startActivity(intent);
					}
				});
				dialog.show();
				LKSPUtil.getInstance().put("KEY_FIRST_FLOATING_WINDOWPERMISSION",false);
			} else {
				call(toId, name, head, memberId, act, 1);
			}
		} else {
			call(toId, name, head, memberId, act, 1);
		}
	}

	private static void call(String toId, String name,
			String head, String memberId, Activity act, int voipType) {
		// The call id joins the millisecond time and eight random digits with no separator, for
		// example "1700000000000" + "12345678" gives a 21-digit string.
		String callId = System.currentTimeMillis() + "" + getRandomNum();
		// voipType is matched against VMessage constants, but the type passed on to VoIPHelper is
		// the literal 0 or 1. A value matching neither constant does nothing.
		if (voipType == VMessage.VALUE_TYPE_SINGLE_VOICE) {
			if (LKPermissionUtil.getInstance().requestAudio(act)) {
				VoIPHelper.callSingleAction(toId, name, head, memberId, act,
						0, callId);
			} else {
				LKToastUtil.showToastShort(LKStringUtil
						.getString(R.string.str_voip_audio_permission));
			}
		} else if (voipType == VMessage.VALUE_TYPE_SINGLE_VIDEO) {
			// Both permission requests run before either result is checked. If both are missing,
			// only the audio warning is shown.
			boolean audioPermission = LKPermissionUtil.getInstance().requestAudio(
					act);
			boolean cameraPermission = LKPermissionUtil.getInstance().requestCamera(act);
			if (audioPermission && cameraPermission) {
				VoIPHelper.callSingleAction(toId, name, head, memberId, act,
						1, callId);
			} else if (!audioPermission) {
				LKToastUtil.showToastShort(LKStringUtil
						.getString(R.string.str_voip_audio_permission));
			} else {
				LKToastUtil.showToastShort(LKStringUtil
						.getString(R.string.str_voip_video_permission));
			}
		}
	}

	/**
	 * This follows the same prompt flow as the single calls, but for a voice meeting of type 2.
	 * The groups string is passed through unchanged as the member JSON.
	 */
	public static void callMeetingAudio(final Activity act,
			final String groups) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(act) && LKSPUtil.getInstance().getBoolean("KEY_FIRST_FLOATING_WINDOWPERMISSION", true)) {
				final LKDialog dialog = new LKDialog(act);
				dialog.setMessage(R.string.str_request_floating_window).setLeftButton(R.string.cannel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						callMeet(act, 2, groups);
					}
				}).setRightButton(R.string.confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
						act.startActivity(intent);
					}
				});
				dialog.show();
				LKSPUtil.getInstance().put("KEY_FIRST_FLOATING_WINDOWPERMISSION", false);
			} else {
				callMeet(act, 2, groups);
			}
		} else {
			callMeet(act, 2, groups);
		}
	}

	public static void callMeetingVideo(final Activity act,
			final String groups) {
		// This follows the same prompt flow for a video meeting of type 3.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(act) && LKSPUtil.getInstance().getBoolean("KEY_FIRST_FLOATING_WINDOWPERMISSION", true)) {
				final LKDialog dialog = new LKDialog(act);
				dialog.setMessage(R.string.str_request_floating_window).setLeftButton(R.string.cannel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						callMeet(act, 3, groups);
					}
				}).setRightButton(R.string.confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
						act.startActivity(intent);
					}
				});
				dialog.show();
				LKSPUtil.getInstance().put("KEY_FIRST_FLOATING_WINDOWPERMISSION", false);
			} else {
				callMeet(act, 3, groups);
			}
		} else {
			callMeet(act, 3, groups);
		}
	}

	private static void callMeet(Activity act, int voip_type, String groups) {
		// The call id is built the same way as in call, from the time followed by eight random
		// digits.
		String callId = System.currentTimeMillis() + "" + getRandomNum();
		// Type 2 needs only audio; type 3 needs both audio and camera; any other type does
		// nothing.
		if (voip_type == 2) {
			if (LKPermissionUtil.getInstance().requestAudio(act)) {
				VoIPHelper.callMeetingAction(act,
						2, groups, callId);
			} else {
				LKToastUtil.showToastShort(LKStringUtil
						.getString(R.string.str_voip_audio_permission));
			}
		} else if (voip_type == 3) {
			boolean audioPermission = LKPermissionUtil.getInstance().requestAudio(
					act);
			boolean cameraPermission = LKPermissionUtil.getInstance().requestCamera(act);
			if (audioPermission && cameraPermission) {
				VoIPHelper.callMeetingAction(act,
						3, groups, callId);
			} else if (!audioPermission) {
				LKToastUtil.showToastShort(LKStringUtil
						.getString(R.string.str_voip_audio_permission));
			} else {
				LKToastUtil.showToastShort(LKStringUtil
						.getString(R.string.str_voip_video_permission));
			}
		}
	}

	/**
	 * Uses the application context, so it can be called without an Activity.
	 */
	public static boolean isVoIPCalling() {
		return VoIPHelper.serviceIsRunning(BTongBaseApplication
				.getApplication());
	}

	/**
	 * Does nothing when CenterHolder holds no service; otherwise it asks the service to stop and
	 * clear itself.
	 */
	public static void stopVoIP() {
		CenterService service = CenterHolder.getInstance().getService();
		if (service != null) {
			service.stopServiceAndClear();
		}
	}

	/**
	 * nextInt(89999999) yields 0 to 89999998, so adding 10000000 gives 10000000 to 99999998, which
	 * always has eight digits.
	 */
	private static long getRandomNum() {
		return new Random().nextInt(89999999) + 10000000;
	}

}

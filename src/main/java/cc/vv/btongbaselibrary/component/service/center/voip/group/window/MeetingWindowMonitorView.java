/*
 * A draggable floating window shown during a group call: it displays the call timer text and, when
 * tapped, reopens the call screen from its stored intent. The constructor fetches the shared
 * CenterMeetingController from CenterHolder and registers itself, so controller events arrive
 * through the CenterMeetingWindowInter methods. Most handlers keep the controller's imObj.members
 * JSON current by parsing it into VoipMembersData, changing one entry and writing the whole list
 * back. Call-ending events tear down ringing, the Agora channel and the service only after
 * setUIVisible(true), and setParams must be called before the first drag.
 */
package cc.vv.btongbaselibrary.component.service.center.voip.group.window;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.component.service.center.voip.AgoraManager;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterHolder;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterService;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoIPExtraData;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoipMembersData;
import cc.vv.btongbaselibrary.component.service.center.voip.group.controller.CenterMeetingController;
import cc.vv.btongbaselibrary.component.service.center.voip.util.LKJsonUtilVoip;
import cc.vv.btongbaselibrary.component.service.center.voip.util.PlayerTelephoneUtil;
import cc.vv.btongbaselibrary.component.service.center.voip.util.VoipUtils;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import java.util.ArrayList;

public class MeetingWindowMonitorView extends RelativeLayout implements View.OnTouchListener, CenterMeetingWindowInter {
    //用于更新小悬浮窗的位置xInScreen, yInScreen
    private float xInScreen;
    private float yInScreen;
    //用于获取手指按下时的坐标
    private float xDownInScreen;
    private float yDownInScreen;
    //xInView, yInView表示手指按下时在小悬浮窗内的相对坐标
    private float xInView;
    private float yInView;
    private TextView tv_small_window;

    private WindowManager windowManager;
    private Intent intent;
    private Context context;
    /**
     * One-shot tap guard: the first tap clears it and later taps return early unless something
     * outside this class sets it back to true.
     */
    public boolean isIntent = true;
    private WindowManager.LayoutParams mParams;
    /**
     * Gates every teardown in removeWindow, onDeleteMember and onUserOffline; stays false until
     * setUIVisible(true) is called.
     */
    private boolean UIVisible = false;
    /**
     * Fetched once from CenterHolder; when it is null the window is not registered for controller
     * events.
     */
    private final CenterMeetingController mController;


    public MeetingWindowMonitorView(Context context, int type) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        mController =
                (CenterMeetingController) CenterHolder.getInstance().getMeetingController();
        // With attachToRoot true, inflate returns this view itself, so the lookups and the touch
        // listener below apply to the whole window.
        View view = LayoutInflater.from(context).inflate(R.layout.small_window_monitor, this, true);
        tv_small_window = (TextView) view.findViewById(R.id.tv_small_window);
        View rl_swm_bg = view.findViewById(R.id.rl_swm_bg);
        // Type 0 selects the voice-call background; every other value selects the video
        // background.
        if (type == 0) {
            rl_swm_bg.setBackgroundResource(R.mipmap.icon_voip_small_window_bg);
        } else {
            rl_swm_bg.setBackgroundResource(R.mipmap.icon_video_small_window_bg);
        }
        view.setOnTouchListener(this);
        if (mController != null) mController.addChangeDataListener(this);

    }

    public MeetingWindowMonitorView(Context context, Intent intent, int type) {
        this(context, type);
        this.intent = intent;
    }

    /**
     * These must be the params the window was added with, because updateViewPosition edits them in
     * place and passes them back to WindowManager.updateViewLayout.
     */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }


    /**
     * Keeps the finger at the same spot inside the window: pressing at (40, 30) inside the view
     * and moving to screen point (500, 800) puts the window at x=460, y=770.
     */
    private void updateViewPosition() {
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(this, mParams);
    }

    private int getStatusBarHeight() {
        return LKScreenUtil.getStatusHeight();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                // The status bar height is subtracted from raw y here and at every later step, so
                // the press point and each move point share the same origin.
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // 手指移动的距离
                float xMove = xInScreen - xDownInScreen;
                float yMove = yInScreen - yDownInScreen;
                // A release within 20 px of the press on both axes counts as a tap: pressing at
                // (100, 300) and releasing at (112, 290) moves 12 and -10 and opens the call
                // screen, while moving 25 px on either axis counts as a drag.
                if (Math.abs(xMove) < 20 && Math.abs(yMove) < 20) {
                    // 解决多次点击问题
                    if (isIntent) {
                        isIntent = false;
                    } else {
                        return true;
                    }
                    // CLEAR_TOP makes an existing instance of the target activity come forward and
                    // closes the activities above it, instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    RouterTransferCenterUtil.getInstance().routerStartActivity(context, intent);
                }
                break;
            default:
                break;
        }
        // Every event is consumed so the MOVE and UP events of the same gesture keep arriving
        // here.
        return true;
    }

    @Override
    public void onTimerTick(String times) {
        if (tv_small_window != null) {
            tv_small_window.setText(times);
        }
        postInvalidate();
    }

    /**
     * Returns null instead of throwing when the JSON cannot be parsed, and each caller treats null
     * as nothing to update.
     */
    public ArrayList<VoipMembersData> transVoipData(String json) {
        ArrayList<VoipMembersData> datas = null;
        try {
            datas = LKJsonUtilVoip.jsonToArrayList(json, VoipMembersData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * Sets activeState on the first member whose userId equals the sender's fromID, then writes
     * the whole list back into the controller; with no match the stored members stay unchanged.
     */
    private void transDataReject(VoIPExtraData imObj, int activeState) {
        ArrayList<VoipMembersData> datas = transVoipData(mController.imObj.members);
        if (datas == null) return;
        for (int i = 0; i < datas.size(); i++) {
            VoipMembersData bean = datas.get(i);
            if (bean != null){
                //如果没有加入的成员，则认为拒绝加入
               if (imObj.fromID.equals(bean.userId)){
                    bean.activeState = activeState;

                    String json = LKJsonUtilVoip.arrayListToJsonString(datas);
                    mController.imObj.members = json;
                    break;
                }
            }
        }
    }


    /**
     * Accepts unsigned digits with an optional fractional part: "42" and "3.5" pass, while null,
     * empty, "-1", ".5" and "1e3" fail.
     */
    public boolean isIntegerNum(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        } else {
            String regex = "^[0-9]+(\\.[0-9]+)?$";
            if (number.matches(regex)) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * Matches the channel uid against each member's UID string and stores activeState on the first
     * match; uid 0 is skipped. Callers pass 1 on join and 3 on offline.
     */
    private void userJoinSuccess(int uid, int activeState) {
        if (uid == 0)
            return;
        ArrayList<VoipMembersData> datas = transVoipData(mController.imObj.members);
        if (datas == null) return;
        for (int i = 0; i < datas.size(); i++) {
            VoipMembersData bean = datas.get(i);
            if (bean != null && isIntegerNum(bean.UID) &&
                    (uid == Integer.parseInt(bean.UID))) {
                bean.activeState = activeState;
                String json = LKJsonUtilVoip.arrayListToJsonString(datas);
                mController.imObj.members = json;
                break;
            }
        }
    }

    @Override
    public void onRefuseToAnswer(VoIPExtraData imObj) {
        if (imObj == null) return;
        transDataReject(imObj, 1);
    }

    @Override
    public void timeOutNoAnswer(VoIPExtraData imObj) {
        if (mController != null && mController.mCallState == CenterMeetingController.MeetingCallState.OUTGOING) {
            ArrayList<VoipMembersData> datas =
                    transVoipData(mController.imObj.members);
            if (datas == null) return;
            boolean othersNoJoin = true;
            for (int i = 0; i < datas.size(); i++) {
                VoipMembersData voipMembersData = datas.get(i);
                if (voipMembersData != null) {
                    if (!UserManager.getUserId().equals(voipMembersData.userId) &&
                            -1 != voipMembersData.activeState) {
                        othersNoJoin = false;
                        break;
                    }
                }
            }
            if (othersNoJoin) {
                removeWindow();
            }

        } else if (mController != null && mController.mCallState == CenterMeetingController.MeetingCallState.INCOMING) {
            removeWindow();
        }
    }

    /**
     * Shows the timeout text even when called for creator cancel or leaving the channel, and stops
     * ringing, the channel and the service only if CenterHolder still holds a service.
     */
    private void removeWindow() {
        if (UIVisible) {
            if (tv_small_window != null)
                tv_small_window.setText(LKStringUtil.getString(R.string.str_voip_timeOut));
            CenterService centerService = CenterHolder.getInstance().getService();
            if (centerService != null) {
                PlayerTelephoneUtil.getInstance().stop();
                AgoraManager.getInstance().leaveChannel();
                centerService.stopServiceAndClear();
            }
        }
    }

    @Override
    public void onDestoryRoom(VoIPExtraData imObj) {
    }

    @Override
    public void onCreatorCancel(VoIPExtraData imObj) {
        removeWindow();
    }

    @Override
    public void onServiceDestroy() {

    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid) {

    }

    @Override
    public void onLeaveChannelSuccess() {
        removeWindow();
    }


    @Override
    public void onJoinNewMembers(VoIPExtraData imObj) {
        // Stops the ringtone, then replaces the stored member JSON wholesale with the incoming
        // list.
        PlayerTelephoneUtil.getInstance().stop();
        mController.imObj.members = imObj.members;
    }

    @Override
    public void onDeleteMember(VoIPExtraData imObj) {
        ArrayList<VoipMembersData> datas = null;
        try {
            datas = LKJsonUtilVoip.jsonToArrayList(imObj.members, VoipMembersData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (datas == null) return;

        boolean removeUser = true;
        for (int i = 0; i < datas.size(); i++) {
            VoipMembersData voipMembersData = datas.get(i);
            if (voipMembersData != null && voipMembersData.userId.equals(UserManager.getUserId())) {
                removeUser = false;
                break;
            }
        }
        if (removeUser && UIVisible) {
            LKToastUtil.showToastShort("你已被会议创建者移除，即将结束会议");
            removeWindow();
        }
    }


    @Override
    public void onUserOffline(int uid, int reason) {
        String createUUid = mController.imObj.creatorUUID;
        if (isIntegerNum(createUUid) &&
                (Integer.parseInt(createUUid) == uid)) {
            if (tv_small_window != null)
                tv_small_window.setText("");
            if (UIVisible) {
                PlayerTelephoneUtil.getInstance().stop();
                AgoraManager.getInstance().leaveChannel();
                CenterService centerService = CenterHolder.getInstance().getService();
                if (centerService != null)
                    centerService.stopServiceAndClear();
            }
        }
        userJoinSuccess(uid, 3);
    }

    @Override
    public void onGetRemoteVideo(int uid) {

    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {

    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        if (uid == 0)
            return;
        ArrayList<VoipMembersData> datas = transVoipData(mController.imObj.members);
        if (datas == null) return;
        for (int i = 0; i < datas.size(); i++) {
            VoipMembersData bean = datas.get(i);
            if (bean != null && VoipUtils.isIntegerNum(bean.UID) &&
                    (uid == Integer.parseInt(bean.UID))) {
                // The stored flag is the inverse of muted: muted true writes 0, false writes 1.
                bean.isMute = muted ? 0 : 1;
                String json = LKJsonUtilVoip.arrayListToJsonString(datas);
                mController.imObj.members = json;
                break;
            }
        }

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        // Ringing stops for an outgoing call, or for an incoming one whose state has moved past
        // INCOMING; while an incoming call is still ringing, another member joining leaves the
        // ring playing.
        if (mController.mIsOutCall) {
            PlayerTelephoneUtil.getInstance().stop();
        } else if (mController.mCallState != CenterMeetingController.MeetingCallState.INCOMING) {
            PlayerTelephoneUtil.getInstance().stop();
        }
        userJoinSuccess(uid, 1);
    }

    /**
     * Must be set to true for removal, deletion and creator-offline events to end the call.
     */
    public void setUIVisible(boolean visible) {
        UIVisible = visible;
    }

    @Override
    public void onSpeakerActive(int uid, int volume) {

    }
}

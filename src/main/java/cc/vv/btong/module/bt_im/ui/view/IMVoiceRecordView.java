/*
 * Press-and-hold voice recording control: a long press on the record button starts an
 * IMVoiceRecord, a vertical drag of more than 120 pixels switches to a cancel state, and lifting
 * the finger either stops the recording or stops and deletes it. Recorder callbacks update a
 * seconds counter shown as mm:ss and end the recording at 60 seconds. Finished recordings longer
 * than one second go to the OperateInter. mIsVoiceOpreate and mIsShowDuration carry the recording
 * and cancel state between the touch handler and these callbacks. initView must run before any
 * touch, because it stores the Activity used to post UI updates and attaches the listeners.
 */
package cc.vv.btong.module.bt_im.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.component.service.center.im.operate.voice.IMVoiceRecord;
import cc.vv.btongbaselibrary.component.service.center.voip.VoIPOperate;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import java.io.File;
import java.util.Locale;

public class IMVoiceRecordView extends LinearLayout implements View.OnTouchListener {
    /**
     * True from a long press that started a recording until the finger lifts or the gesture is
     * cancelled; onTouch only reacts to moves and releases while it is set.
     */
    private boolean  mIsVoiceOpreate = false;
    /**
     * Raw screen Y of the finger at ACTION_DOWN, the reference point for the cancel distance.
     */
    private float    mDefRawY        = 0.0F;
    /**
     * False while the finger is in the cancel zone: the time display stops updating, and the
     * 60-second stop deletes the file instead of keeping it.
     */
    private boolean  mIsShowDuration = true;
    /**
     * Elapsed recording seconds, capped at 60.
     */
    private int      mDuration       = 0;
    private Activity mActivity;
    // 语音录制工具类
    private IMVoiceRecord mIMVoiceRecord;
    // 按住说话
    private TextView tv_voice_record;
    // 红灯闪烁
    private ImageView iv_voice_tag;
    // 录制时间
    private TextView tv_voice_top_hine;
    // 提示信息
    private TextView tv_voice_bottom_hine;

    public IMVoiceRecordView(Context context) {
        this(context, null);

    }

    public IMVoiceRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public IMVoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated without a parent and added as the only child, so the inner views
        // are looked up on it directly.
        View view = inflate(context, R.layout.view_im_voicerecord, null);
        tv_voice_record = (TextView)view.findViewById(R.id.tv_voice_record);
        iv_voice_tag = (ImageView)view.findViewById(R.id.iv_voice_tag);
        tv_voice_top_hine = (TextView)view.findViewById(R.id.tv_voice_top_hine);
        tv_voice_bottom_hine = (TextView)view.findViewById(R.id.tv_voice_bottom_hine);
        addView(view);

    }

    @SuppressLint("ClickableViewAccessibility")
    public void initView(Activity activity, final IMDefSendView.OperateInter inter) {
        mActivity = activity;
        tv_voice_record.setOnTouchListener(this);
        tv_voice_record.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // No recording starts during a VoIP call, and returning false leaves the long
                // press unconsumed.
                if (VoIPOperate.isVoIPCalling()) {
                    return false;
                }
                mIsVoiceOpreate = true;
                tv_voice_record.setText(LKStringUtil.getString(R.string.string_im_voice_send));
                tv_voice_record.setBackgroundResource(R.mipmap.icon_im_voice_send);
                tv_voice_bottom_hine.setText("上滑取消发送");
                mDuration = 0;
                initDuration();
                // A new recorder is created for each long press; view changes inside its callbacks
                // are posted through mActivity.runOnUiThread.
                mIMVoiceRecord = new IMVoiceRecord(getContext(), new IMVoiceRecord.RecorderInter() {
                    @Override
                    public void duration(int duration) {
                        // At 60 seconds the recording ends: kept through stop() in the send zone,
                        // deleted in the cancel zone.
                        if (duration == 60) {
                            if (mIsShowDuration) {
                                mIMVoiceRecord.stop();
                            } else {
                                mIMVoiceRecord.stopAndDelete();
                            }
                        }
                        // Values above 60 are clamped, so the display never passes 01:00.
                        mDuration = duration > 60 ? 60 : duration;
                        if (mIsShowDuration) {
                            initDuration();
                        }

                    }

                    @Override
                    public void stop(int duration, final String filePath, String voiceName, File file) {
                        if (inter != null) {
                            // Recordings of one second or less are not delivered to inter.
                            if (duration > 1) {
                                inter.operateVoice(filePath, duration);
                            }
                        }
                        // Reset so the next recording starts with the time display on.
                        mIsShowDuration = true;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_voice_record.setText(LKStringUtil.getString(R.string.string_im_voice_start));
                                tv_voice_record.setBackgroundResource(R.mipmap.icon_im_voice_start);
                                tv_voice_top_hine.setVisibility(INVISIBLE);
                                tv_voice_bottom_hine.setVisibility(INVISIBLE);
                                initRecordTag(false);
                            }
                        });
                    }

                    @Override
                    public void noPermission() {
                        mIsShowDuration = true;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_voice_record.setText(LKStringUtil.getString(R.string.string_im_voice_start));
                                tv_voice_record.setBackgroundResource(R.mipmap.icon_im_voice_start);
                                tv_voice_top_hine.setVisibility(INVISIBLE);
                                tv_voice_bottom_hine.setVisibility(INVISIBLE);
                                initRecordTag(false);
                            }
                        });
                    }

                    @Override
                    public void amplitude(int Amplitude) {

                    }

                    @Override
                    public void fail() {
                        mIsShowDuration = true;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_voice_top_hine.setVisibility(INVISIBLE);
                                tv_voice_bottom_hine.setVisibility(INVISIBLE);
                                initRecordTag(false);
                            }
                        });
                    }

                });
                mIMVoiceRecord.start();
                // 红灯闪烁
                initRecordTag(true);
                tv_voice_top_hine.setVisibility(VISIBLE);
                tv_voice_bottom_hine.setVisibility(VISIBLE);
                // initRecordTag only starts blinking while the top hint is visible, so this call,
                // made after the hints are shown, starts the tag even when the earlier call found
                // them hidden.
                initRecordTag(true);
                return false;
            }
        });
        // Requests microphone permission when the control is set up, ahead of the first recording.
        LKPermissionUtil.getInstance().requestAudio(mActivity);

    }

    /**
     * Returns false in every case, so the button still gets the events it needs to detect the long
     * press.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDefRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsVoiceOpreate) {
                    float moveRawY = event.getRawY();
                    // The distance is absolute, so dragging 120 raw pixels downward also enters
                    // the cancel state.
                    if(Math.abs(mDefRawY  - moveRawY)  > 120) {
                        tv_voice_record.setText(LKStringUtil.getString(R.string.string_im_voice_cancel));
                        tv_voice_record.setBackgroundResource(R.mipmap.icon_im_voice_cancel);
                        tv_voice_top_hine.setText("取消当前语音发送");
                        tv_voice_bottom_hine.setText("当前录制的语音不会被保存");
                        // Stops the time display from updating while the cancel hints are shown.
                        mIsShowDuration = false;
                        //当前录制的音频不被保留
                        initRecordTag(false);
                    } else {
                        tv_voice_record.setText(LKStringUtil.getString(R.string.string_im_voice_send));
                        tv_voice_record.setBackgroundResource(R.mipmap.icon_im_voice_send);
                        tv_voice_bottom_hine.setText("上滑取消发送");
                        // Moving back within range restores the send hints and the current time.
                        initDuration();
                        mIsShowDuration = true;
                    }
                }
                break;
            // 结束录音
            case MotionEvent.ACTION_UP:
                // The recorder is only touched when a long press started one, which also means
                // mIMVoiceRecord is non-null here.
                if (mIsVoiceOpreate) {
                    mIsVoiceOpreate = false;
                    float moveRawY = event.getRawY();
                    if(Math.abs(mDefRawY  - moveRawY)  > 120) {
                        // The release position decides again, so letting go back inside 120 pixels
                        // sends; mIsShowDuration is reset before deleting so the next recording
                        // shows its time.
                        mIsShowDuration = true;
                        mIMVoiceRecord.stopAndDelete();
                    }  else {
                        mIMVoiceRecord.stop();
                    }
                }
                // The idle look is restored on every release, including a short tap that never
                // started a recording.
                tv_voice_record.setText(LKStringUtil.getString(R.string.string_im_voice_start));
                tv_voice_record.setBackgroundResource(R.mipmap.icon_im_voice_start);
                tv_voice_top_hine.setVisibility(INVISIBLE);
                tv_voice_bottom_hine.setVisibility(INVISIBLE);
                initRecordTag(false);
                break;
            //取消录音
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture always discards any recording; the null check is needed
                // because the cancel can arrive before a long press has created a recorder.
                mIsVoiceOpreate = false;
                mIsShowDuration = true;
                tv_voice_record.setText(LKStringUtil.getString(R.string.string_im_voice_start));
                tv_voice_record.setBackgroundResource(R.mipmap.icon_im_voice_start);
                tv_voice_top_hine.setVisibility(INVISIBLE);
                tv_voice_bottom_hine.setVisibility(INVISIBLE);
                initRecordTag(false);
                if (mIMVoiceRecord != null) {
                    mIMVoiceRecord.stopAndDelete();
                }
                break;
            default:
                break;
        }
        return false;

    }

    /**
     * 初始化时间
     */
    private void initDuration() {
        // Posted through mActivity, so initView must have run first. Examples: 5 gives 00:05, 42
        // gives 00:42, and 60 or more shows 01:00 and stops the blinking.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String durationText;
                if (mDuration < 10) {
                    initRecordTag(true);
                    durationText = String.format(Locale.CHINESE, "00:0%d", mDuration);
                } else if (mDuration >= 10 && mDuration < 60) {
                    initRecordTag(true);
                    durationText = String.format(Locale.CHINESE, "00:%d", mDuration);
                } else {
                    durationText = "01:00";
                    initRecordTag(false);
                }
                tv_voice_top_hine.setText(durationText);
            }

        });
   
    }

    /**
     * 开启或关闭红灯闪烁
     *
     * @param flag 是否开启闪烁
     */
    private void initRecordTag(boolean flag) {
        // Blinking only starts while the top hint is visible, so a call made before the hints are
        // shown hides the tag instead.
        if (flag && tv_voice_top_hine.getVisibility() == VISIBLE) {
            iv_voice_tag.setVisibility(VISIBLE);
            iv_voice_tag.setImageResource(R.drawable.animation_imvoice_re);
            // The cast relies on the drawable set just above being an AnimationDrawable.
            AnimationDrawable mAnimationDrawable = (AnimationDrawable)iv_voice_tag.getDrawable();
            if (mAnimationDrawable != null) {
                mAnimationDrawable.start();
            }

        } else {
            // Stops any running animation, resets the image and hides the tag.
            AnimationDrawable mAnimationDrawable = (AnimationDrawable)iv_voice_tag.getDrawable();
            if (mAnimationDrawable != null) {
                mAnimationDrawable.stop();
            }
            iv_voice_tag.setImageResource(R.drawable.animation_imvoice_re);
            iv_voice_tag.setVisibility(GONE);
        }
   
    }

    /**
     * False before the first long press, since no recorder exists yet.
     */
    public boolean isRecording() {
        return mIMVoiceRecord == null ? false : mIMVoiceRecord.isRecording();

    }
}

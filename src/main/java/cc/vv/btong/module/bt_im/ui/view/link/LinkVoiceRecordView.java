/*
 * Press-and-hold voice message button. `initView` must be called first; it stores the activity and
 * wires a long-click listener that starts an `IMVoiceRecord` and a touch listener that follows the
 * finger. During recording, a vertical move of more than 120px from the press point switches to
 * cancel mode. On release, the recording is either stopped, which sends it through `operateVoice`
 * when long enough, or stopped and deleted. `mIsVoiceOpreate` marks an active press-to-record
 * gesture and `mIsShowDuration` marks send mode as opposed to cancel mode. Recorder callbacks
 * update the UI through the activity's `runOnUiThread`.
 */
package cc.vv.btong.module.bt_im.ui.view.link;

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

public class LinkVoiceRecordView extends LinearLayout implements View.OnTouchListener {

    private TextView tv_voice_record;
    private ImageView iv_voice_tag;
    private TextView tv_voice_top_hine;
    private TextView tv_voice_bottom_hine;

    //保存当前Activity,进行run方法的对应UI修改
    private Activity mActivity;

    private IMVoiceRecord mIMVoiceRecord;

    /**
     * True from the start of a long press until the finger lifts or the gesture is cancelled; it
     * keeps plain taps from touching the recorder.
     */
    private boolean mIsVoiceOpreate = false;

    //上滑记录的初始值
    private float mDefRawY = 0;

    //是否显示录制时间
    private boolean mIsShowDuration = true;

    //当前录制时间
    private int mDuration = 0;

    public LinkVoiceRecordView(Context context) {
        // Both shorter constructors chain to the three-argument one, so the inflation happens
        // once.
        this(context,null);
    }

    public LinkVoiceRecordView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LinkVoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with no parent and added as this layout's child.
        View view = View.inflate(context, R.layout.view_link_voicerecord, null);
        tv_voice_record = (TextView) view.findViewById(R.id.tv_voice_record);
        iv_voice_tag = (ImageView) view.findViewById(R.id.iv_voice_tag);
        tv_voice_top_hine = (TextView) view.findViewById(R.id.tv_voice_top_hine);
        tv_voice_bottom_hine = (TextView) view.findViewById(R.id.tv_voice_bottom_hine);

        addView(view);
    }

    /**
     * Must be called before any touch; `mActivity` is used for every UI update made from
     * callbacks. Each call also requests the audio permission.
     */
    public void initView(Activity mActivity,final LinkDefSendView.OperateInter operateInter) {
        this.mActivity = mActivity;

        tv_voice_record.setOnTouchListener(LinkVoiceRecordView.this);
        tv_voice_record.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //如果当前有语音通话则不发送语音
                if (VoIPOperate.isVoIPCalling()) {
                    return false;
                }
                mIsVoiceOpreate = true;
                tv_voice_record.setText(LKStringUtil.getString(R.string.string_im_voice_send));
                tv_voice_record.setBackgroundResource(R.mipmap.icon_im_voice_send);
                tv_voice_bottom_hine.setText("上滑取消发送");
                // Resets the counter and shows "00:00" before the recorder reports any time.
                mDuration = 0;
                initDuration();
                // A new recorder is created for each long press; `isRecording` and the touch
                // handler use the latest one.
                mIMVoiceRecord = new IMVoiceRecord(getContext(), new IMVoiceRecord.RecorderInter() {
                    @Override
                    public void amplitude(int amplitude) {

                    }

                    @Override
                    public void duration(int duration) {
                        //1分钟自动停止并发送，处于上滑取消状态时则删除
                        if (duration == 60) {
                            if (mIsShowDuration) {
                                mIMVoiceRecord.stop();
                            } else {
                                mIMVoiceRecord.stopAndDelete();
                            }
                        }
                        // Caps the shown time, so a report of 61 displays as 60, which is "01:00".
                        mDuration = duration > 60 ? 60 : duration;
                        // In cancel mode the time label is not refreshed, so the cancel text stays
                        // visible.
                        if (mIsShowDuration){
                            initDuration();
                        }
                    }

                    @Override
                    public void stop(int duration, String voicePath, String voiceName, File mVoiceFile) {
                        // Only recordings with a duration greater than 1 are handed to the
                        // callback; a duration of 1 is not sent.
                        if (operateInter !=null && duration > 1) {
                            operateInter.operateVoice(voicePath,duration);
                        }
                        // Back to send mode, so the next recording shows its time.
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
                });
                // Starts recording before the hints are shown.
                mIMVoiceRecord.start();

                // Here the top hint may still be invisible, in which case `initRecordTag` hides
                // the tag; the second call after the hints become visible starts the animation.
                initRecordTag(true);

                LinkVoiceRecordView.this.tv_voice_top_hine.setVisibility(VISIBLE);
                tv_voice_bottom_hine.setVisibility(VISIBLE);

                initRecordTag(true);
                return false;
            }
        });

        //进来就申请权限
        LKPermissionUtil.getInstance().requestAudio(mActivity);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns false, so the button still gets each event and its long click is still
        // detected.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press point that later moves are measured from.
                mDefRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                //记录当前状态轻滑后上滑
                if (mIsVoiceOpreate) {
                    mIsVoiceOpreate = false;
                    final float rawY = event.getRawY();
                    //进行判断距离大小
                    if (Math.abs(mDefRawY - rawY) > 120) {
                        mIsShowDuration = true;
                        mIMVoiceRecord.stopAndDelete();
                    } else {
                        mIMVoiceRecord.stop();
                    }
                }
                // The button and hints reset on every release, whether or not a recording was
                // running.
                tv_voice_record.setText(LKStringUtil.getString(R.string.string_im_voice_start));
                tv_voice_record.setBackgroundResource(R.mipmap.icon_im_voice_start);
                tv_voice_top_hine.setVisibility(INVISIBLE);
                tv_voice_bottom_hine.setVisibility(INVISIBLE);
                initRecordTag(false);
                break;
            case MotionEvent.ACTION_MOVE:
                //记录当前状态轻滑后上滑
                if (mIsVoiceOpreate) {
                    final float rawY = event.getRawY();
                    //进行判断距离大小
                    if (Math.abs(mDefRawY - rawY) > 120) {
                        tv_voice_record.setText(LKStringUtil.getString(R.string.string_im_voice_cancel));
                        tv_voice_record.setBackgroundResource(R.mipmap.icon_im_voice_cancel);
                        tv_voice_top_hine.setText("取消当前语音发送");
                        tv_voice_bottom_hine.setText("当前录制的语音不会被保存");
                        mIsShowDuration = false;
                        initRecordTag(false);
                    } else {
                        tv_voice_record.setText(LKStringUtil.getString(R.string.string_im_voice_send));
                        tv_voice_record.setBackgroundResource(R.mipmap.icon_im_voice_send);
                        tv_voice_bottom_hine.setText("上滑取消发送");
                        initDuration();
                        mIsShowDuration = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture always discards any current recording rather than sending
                // it.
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
        }
        return false;
    }

    /**
     * 设置语音显示内容
     */
    private void initDuration() {
        // Posted to the UI thread because the recorder's duration callback also calls this method.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String time = "";
                // Formats seconds as mm:ss: 5 gives "00:05", 42 gives "00:42", and 60 or more
                // gives "01:00", which also stops the animation.
                if (mDuration < 10) {
                    initRecordTag(true);
                    time = String.format(Locale.CHINESE, "00:0%d", mDuration);
                } else if (mDuration >= 10 && mDuration < 60) {
                    initRecordTag(true);
                    time = String.format(Locale.CHINESE, "00:%d", mDuration);
                } else {
                    time = "01:00";
                    initRecordTag(false);
                }
                tv_voice_top_hine.setText(time);
            }
        });
    }

    /**
     * 修改标识图片
     */
    private void initRecordTag(boolean isShow) {
        //如果在开始时时间显示且YES
        if (isShow && tv_voice_top_hine.getVisibility() == VISIBLE) {
            iv_voice_tag.setVisibility(VISIBLE);
            iv_voice_tag.setImageResource(R.drawable.animation_imvoice_re);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_voice_tag.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }else {
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_voice_tag.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            iv_voice_tag.setImageResource(R.drawable.animation_imvoice_re);
            iv_voice_tag.setVisibility(GONE);
        }
    }

    /**
     * 判断是否在录制
     */
    public boolean isRecording() {
        // False before the first long press, when no recorder exists yet.
        if (mIMVoiceRecord == null) {
            return false;
        }
        return mIMVoiceRecord.isRecording();
    }
}

/*
 * Holds the input for a message as either typed text or a recorded voice clip, and can also show a
 * fixed text or clip read-only. Callers pick one entry point: setOnlyText or setOnlyFinalText for
 * text, setOnlyVoice or setOnlyFinalVoice for a clip, or initTextAndVoice for the editable
 * text/voice switcher. mDangType, mVoiceUrl and mDuration form the shared state behind the
 * getters. The voice button's meaning follows mVoiceOperateEventType: a long press records in
 * state 0, and taps play or stop in states 1 and 2. The recorder and the player report back
 * through callbacks, and those callbacks update the same state and icons.
 */
package cc.vv.btong.module.bt_dang.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.app.BTongApplication;
import cc.vv.btongbaselibrary.component.service.center.im.operate.voice.IMVoicePlayer;
import cc.vv.btongbaselibrary.component.service.center.im.operate.voice.IMVoiceRecord;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import java.io.File;
import java.util.Locale;

public class DangTextVoiceView extends LinearLayout {

    //控件
    private View v_selectTypeRoot, v_voiceSelectRoot, v_voiceLine, v_textSelectRoot, v_textLine;//选择类型的根布局
    /**
     * tv_onlyText shows a fixed text; when it is on screen, getTextContent reads it in place of
     * the edit field.
     */
    private TextView tv_voiceSelectDes, tv_textSelectDes, tv_onlyText;//语音还是文本的文本
    private ImageView iv_voiceSelectTag, iv_textSelectTag;//语音还是文本的图片
    private View v_voiceOperateRoot, v_voiceTimeRoot;//语音时间的根布局
    private ImageView iv_voiceOperateAnim, iv_voiceOperateState;//操作动画 操作状态
    private TextView tv_voiceTime, tv_voiceOperateHine;//时间语音时间 提示语
    /**
     * Delete button for a recorded clip. It is shown only when the voice view is set up in
     * editable playback mode.
     */
    private View v_delete;//语音时有删除按钮
    /**
     * Editable text input. It is shown in text mode and hidden in voice mode.
     */
    private EditText et_text;//文本

    //数据
    //类型 1 文本 2 语音
    private int mDangType = 1;
    //时长
    private int mDuration = 0;//默认没有时长
    //语音路径
    private String mVoiceUrl = "";
    //语音操作类型 0 录音 1 播放 2 暂停
    private int mVoiceOperateEventType = 0;//默认录音
    //是否正在录制
    private boolean isRecording = false;
    //录制音频管理器
    private IMVoiceRecord mIMVoiceRecord;

    public DangTextVoiceView(Context context) {
        this(context, null);
    }

    public DangTextVoiceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DangTextVoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View v = View.inflate(context, R.layout.view_dangtextvoice, null);
        addView(v);
        initView(v);
    }

    /**
     * 初始化view
     *
     * @param v
     */
    private void initView(View v) {
        //类型 选择
        v_selectTypeRoot = v.findViewById(R.id.v_selectTypeRoot);
        v_voiceSelectRoot = v.findViewById(R.id.v_voiceSelectRoot);
        v_voiceLine = v.findViewById(R.id.v_voiceLine);
        tv_voiceSelectDes = (TextView) v.findViewById(R.id.tv_voiceSelectDes);
        iv_voiceSelectTag = (ImageView) v.findViewById(R.id.iv_voiceSelectTag);
        v_textSelectRoot = v.findViewById(R.id.v_textSelectRoot);
        v_textLine = v.findViewById(R.id.v_textLine);
        tv_textSelectDes = (TextView) v.findViewById(R.id.tv_textSelectDes);
        iv_textSelectTag = (ImageView) v.findViewById(R.id.iv_textSelectTag);
        tv_onlyText=(TextView)v.findViewById(R.id.tv_onlyText);
        //语音操作
        v_voiceOperateRoot = v.findViewById(R.id.v_voiceOperateRoot);
        v_voiceTimeRoot = v.findViewById(R.id.v_voiceTimeRoot);
        iv_voiceOperateAnim = (ImageView) v.findViewById(R.id.iv_voiceOperateAnim);
        tv_voiceTime = (TextView) v.findViewById(R.id.tv_voiceTime);
        iv_voiceOperateState = (ImageView) v.findViewById(R.id.iv_voiceOperateState);
        tv_voiceOperateHine = (TextView) v.findViewById(R.id.tv_voiceOperateHine);
        v_delete = v.findViewById(R.id.v_delete);
        //文本
        et_text = (EditText) v.findViewById(R.id.et_text);
    }

    /**
     * 仅显示END文本
     * @param text
     */
    public void setOnlyFinalText(CharSequence text){
        // Read-only text display. An empty or null text changes nothing, and mDangType keeps its
        // previous value.
        if(!TextUtils.isEmpty(text)){
            mDangType=1;
            tv_onlyText.setText(text);
            tv_onlyText.setVisibility(VISIBLE);
        }
    }

    /**
     * 仅显示文本
     * @param text
     */
    public void setOnlyText(CharSequence text){
        // Puts the text into the editable field and sets text mode. Empty input is ignored.
        if(!TextUtils.isEmpty(text)){
            mDangType=1;
            et_text.setText(text);
            et_text.setVisibility(VISIBLE);
        }
    }

    /**
     * 初始化仅显示END语音
     *
     * @param url      语音路径
     * @param duration 语音时长
     */
    public void setOnlyFinalVoice(String url, int duration) {
        // Mode 1 shows the clip ready to play but without a delete button, so the clip cannot be
        // removed here.
        if(!TextUtils.isEmpty(url)){
            mDangType=2;
            //时长
            mDuration = duration;
            //语音地址
            mVoiceUrl = url;
            //语音控件视图
            initVoiceView(1);
            //语音操作
            initVoiceOperateEvent();
        }
    }

    /**
     * 初始化仅显示语音
     * @param url
     * @param duration
     */
    public void setOnlyVoice(String url,int duration){
        // Mode 2 shows the clip ready to play with a delete button. The recorder's stop callback
        // also calls this to show a freshly recorded clip.
        if(!TextUtils.isEmpty(url)){
            mDangType=2;
            //时长
            mDuration = duration;
            //语音地址
            mVoiceUrl = url;
            //语音控件视图
            initVoiceView(2);
            //语音操作
            initVoiceOperateEvent();
        }
    }

    /**
     * 启用语音或者文本切换
     */
    public void initTextAndVoice() {
        // Starts in voice mode with the record button active. The two tabs below switch modes,
        // asking for confirmation first when the mode being left holds data.
        v_selectTypeRoot.setVisibility(VISIBLE);
        et_text.setVisibility(VISIBLE);
        //事件
        initSelectView(2);//默认语音模式
        initVoiceOperateEvent();
        //语音切换事件
        v_voiceSelectRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //在文字模式下 无语音数据 直接切换 文字有数据提示数据会被清空
                if (et_text.getText().length() == 0) {
                    // Text mode with an empty field switches at once. Any typed text triggers the
                    // confirmation dialog first, because switching clears it.
                    initSelectView(2);
                } else {//文字操作切换文字 提示
                    switchNotice(2);
                }
            }
        });
        //文本切换事件
        v_textSelectRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //语音模式时 无语音数据 直接切换 语音有数据提示数据会被清空
                if (TextUtils.isEmpty(mVoiceUrl)) {
                    // Switches at once when no clip exists; a recorded clip is cleared only after
                    // the user confirms.
                    initSelectView(1);
                } else {//语音操作切换文本 提示
                    switchNotice(1);
                }
            }
        });
    }

    /**
     * 切换提示
     * toDangType 需要切换的模式
     *
     * @param toDangType
     */
    private void switchNotice(final int toDangType) {
        //弹窗
        final LKDialog lkDialog = new LKDialog(getContext());
        //弹窗标题
        lkDialog.setTitle(1 == toDangType ? "确定要切换到文字输入模式？" : "确定要切换到语音输入模式？");
        //展现提示
        lkDialog.setMessage(1 == toDangType ? "切换到文字模式语音将被清空" : "切换到语音模式文本将被清空");
        //取消
        lkDialog.setLeftButton(LKStringUtil.getString(R.string.app_cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                lkDialog.dismiss();
            }
        });
        //确定
        lkDialog.setRightButton(LKStringUtil.getString(R.string.app_confirm), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming clears both the clip and the text, whatever the direction, and stops
                // playback before the new mode is drawn.
                lkDialog.dismiss();
                //数据初始化
                mDuration = 0;
                mVoiceUrl="";
                et_text.setText("");
                //删除按钮隐藏
                v_delete.setVisibility(INVISIBLE);
                //播放停止
                IMVoicePlayer.getInstance().stop();
                //初始化选中模式文本或语音
                initSelectView(toDangType);
            }
        });
        lkDialog.show();
    }

    /**
     * 初始化选中模式文本或语音
     * -1 模式切换 文本模式
     */
    private void initSelectView(int type) {
        // Sets the mode and restyles both tabs. In text mode the edit field is shown and the voice
        // controls are hidden (operate type -1). In voice mode the edit field is hidden and the
        // voice controls are reset to recording (operate type 0).
        mDangType = type;
        //语音
        v_voiceLine.setVisibility(2 == type ? VISIBLE : INVISIBLE);
        tv_voiceSelectDes.setTextColor(getResources().getColor(2 == type ? R.color.color_E95407 : R.color.color_848484));
        iv_voiceSelectTag.setImageResource(R.mipmap.icon_voice_check);
        //文本
        v_textLine.setVisibility(1 == type ? VISIBLE : INVISIBLE);
        tv_textSelectDes.setTextColor(getResources().getColor(1 == type ? R.color.color_E95407 : R.color.color_848484));
        iv_textSelectTag.setImageResource(1 == type ? R.mipmap.icon_text_check : R.mipmap.icon_text_normal);
        //有选中对应输入框 否则隐藏
        et_text.setVisibility(1 == type ? VISIBLE : INVISIBLE);
        //语音
        initVoiceView(1 == type ? -1 : 0);
    }

    /**
     * 初始化语音控件视图
     * -1 模式切换 文本模式
     * 获取语音模式时
     */
    private void initVoiceView(int operateType) {
        //-1 模式切换 文本模式 语音操作不可见
        if (-1 == operateType) {
            // operateType -1 hides the voice controls. 0 shows the record state, 1 shows the play
            // state, and 2 shows the play state plus the delete button.
            v_voiceOperateRoot.setVisibility(INVISIBLE);
        } else {
            //语音操作可见
            v_voiceOperateRoot.setVisibility(VISIBLE);
            //时长语音的时长
            initTimeViewDes();
            //操作状态 没有语音时录音 有语音播放
            initVoiceOperateState(0 == operateType ? operateType : 1);
            //删除按钮
            if (2 == operateType) {
                // Only mode 2 turns the delete button on. Modes 0 and 1 do not hide it, so callers
                // that need it hidden do that themselves.
                initVoiceDeleteEvent();
            }
        }
    }

    /**
     * 初始化语音删除事件
     */
    private void initVoiceDeleteEvent() {
        // Deleting stops playback and drops the clip, then puts the controls back into record mode
        // with no duration shown.
        v_delete.setVisibility(VISIBLE);
        v_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //数据归零
                mDuration = 0;
                mVoiceUrl = "";
                //停止播放
                voicePlayEvent(false);
                //语音模式操作为录制
                initVoiceView(0);
                //隐藏删除按钮
                v_delete.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * 初始化语音操作事件
     */
    private void initVoiceOperateEvent() {
        // A long press starts recording only in the record state. It returns false, and the click
        // listener ignores state 0, so no playback follows.
        iv_voiceOperateState.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //直接录制
                if (mVoiceOperateEventType == 0) {
                    voiceRecordEvent();
                }
                return false;
            }
        });
        // Lifting or cancelling the finger ends a recording in progress. The event is consumed
        // then; other touches return false so that long-press and click detection still run.
        iv_voiceOperateState.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //录制停止
                if (mVoiceOperateEventType == 0 && isRecording && (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())) {
                    //录制停止
                    Log.e("DANG", "触摸执行拉=========");
                    // Stopping leads to the recorder's stop callback, which clears isRecording and
                    // shows the result.
                    mIMVoiceRecord.stop();
                    return true;
                }
                return false;
            }
        });
        iv_voiceOperateState.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //播放或者暂停
                if (mVoiceOperateEventType != 0) {
                    // State 1 (ready) starts playback. State 2 (playing) passes false, which stops
                    // the player.
                    voicePlayEvent(1 == mVoiceOperateEventType);
                }
            }
        });
    }

    /**
     * 初始化语音操作状态
     *
     * @param type
     */
    private void initVoiceOperateState(int type) {
        //类型
        mVoiceOperateEventType = type;
        //图片
        iv_voiceOperateState.setImageResource(type == 0 ? R.mipmap.icon_voice_recond : 1 == type ? R.mipmap.icon_voice_play : R.mipmap.icon_voice_pause);
        //文本提示
        tv_voiceOperateHine.setText(type == 0 ? "长按录音" : 1 == type ? "点击播放" : "播放中...");
    }

    /**
     * 刷新时长文本
     */
    private void initTimeViewDes() {
        //时长不为0
        if (mDuration == 0) {
            v_voiceTimeRoot.setVisibility(INVISIBLE);
        } else {
            // The time row appears only for a non-zero duration. The image is reset to the
            // animation drawable so that initAnim can start it later.
            v_voiceTimeRoot.setVisibility(VISIBLE);
            //图片
            iv_voiceOperateAnim.setImageResource(R.drawable.animation_imvoice_re);
            //时长文本
            String duration = mDuration < 10 ? String.format(Locale.CHINESE,"00:0%d",mDuration) : String.format(Locale.CHINESE,"00:%d",mDuration);
            // Seconds are zero-padded below ten: 7 becomes "00:07" and 42 becomes "00:42".
            // Recordings are capped at 60 seconds, which shows as "00:60".
            tv_voiceTime.setText(duration);
        }
    }

    /**
     * 录制语音
     */
    private void voiceRecordEvent() {
        // Creates a new recorder for each recording and keeps it in a field, so the touch listener
        // can stop it on release.
        mIMVoiceRecord = new IMVoiceRecord(getContext(), new IMVoiceRecord.RecorderInter() {
            @Override
            public void noPermission() {

            }

            @Override
            public void amplitude(int amplitude) {

            }

            // Once the reported duration passes 59 seconds, the recorder is stopped from here.
            // Lower values are posted to the application handler instead of touching views inside
            // the callback.
            @Override
            public void duration(final int duration) {
                //最长录制时间
                if (duration > 59) {
                    //主动停止
                    mIMVoiceRecord.stop();
                } else {
                    //主线程更新时间
                    BTongApplication.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            initDuration(duration);
                        }
                    });
                }
            }

            @Override
            public void stop(final int duration, final String path, final String id, File voiceFile) {
                Log.e("DANG", duration + "===录制结束===" + path);
                //录制结束
                isRecording = false;
                // Results are posted to the application handler. A clip with a positive duration
                // becomes the current editable clip, clamped to 60 seconds (a reported 61 is
                // stored as 60). A zero-length recording resets the controls to the record state.
                BTongApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        //录制有效 有录音时长
                        if (duration > 0) {
                            //关联数据处理
                            setOnlyVoice(path,duration>60?60:duration);
                        } else {//无效录制 切换为录制模式
                            //控件初始化
                            initVoiceView(0);
                        }
                    }
                });
            }

            @Override
            public void fail() {

            }
        });
        // isRecording must be true before start, because the touch listener and initDuration only
        // act while it is set.
        isRecording = true;
        mIMVoiceRecord.start();
    }

    /**
     * 刷新时间操作
     * 动画
     * 时间转文本
     *
     * @param duration
     */
    private void initDuration(int duration) {
        // Ticks posted before the stop callback cleared isRecording are dropped here, so a late
        // tick cannot overwrite the final duration.
        if (isRecording) {
            Log.e("DANG", "录制中===" + duration);
            //数据
            mDuration = duration;
            //刷新视图动画
            initTimeViewDes();
            //录制动画
            initAnim(duration < 60);
        }
    }

    /**
     * 动画操作
     *
     * @param isAnim true 播放动画 ； false 停止动画
     */
    private void initAnim(boolean isAnim) {
        // Resetting the image before getDrawable gives an AnimationDrawable to start. The cast
        // assumes the resource is an animation-list.
        if (isAnim) {
            //动画
            iv_voiceOperateAnim.setImageResource(R.drawable.animation_imvoice_re);
            AnimationDrawable recordAnim = (AnimationDrawable) iv_voiceOperateAnim.getDrawable();
            if (recordAnim != null) {
                recordAnim.start();
            }
        } else {
            // Stops the running animation, then sets the resource again so the image returns to
            // its still state.
            AnimationDrawable recordAnim = (AnimationDrawable) iv_voiceOperateAnim.getDrawable();
            if (recordAnim != null) {
                recordAnim.stop();
            }
            iv_voiceOperateAnim.setImageResource(R.drawable.animation_imvoice_re);
        }
    }

    /**
     * 语音播放 重新播放 暂停播放
     *
     * @param isPlay
     */
    private void voicePlayEvent(boolean isPlay) {
        // Playback starts only when a clip path exists. Otherwise this branch stops the player and
        // returns the controls to the ready-to-play state.
        if (isPlay && !TextUtils.isEmpty(mVoiceUrl)) {
            IMVoicePlayer.getInstance().playUrl(mVoiceUrl, true, new IMVoicePlayer.PlayerInter() {
                @Override
                public void onStart() {
                    // Once the player has started, the button shows the pause icon with "播放中...";
                    // stop, error and completion all go back to state 1.
                    initAnim(true);
                    initVoiceOperateState(2);
                }

                @Override
                public void onStop() {
                    initAnim(false);
                    initVoiceOperateState(1);
                }

                @Override
                public void onError() {
                    initAnim(false);
                    initVoiceOperateState(1);
                }

                @Override
                public void onCompletion() {
                    initAnim(false);
                    initVoiceOperateState(1);
                }
            });
        } else {//暂停播放
            initAnim(false);
            initVoiceOperateState(1);
            IMVoicePlayer.getInstance().stop();
        }
    }

    //get
    //mDangType 1 文本模式 2 语音模式
    public int getDangType() {
        // 1 for text and 2 for voice. It is set by the setOnly methods and by mode switches.
        return mDangType;
    }

    //时长 0 无时长
    public int getDuration() {
        // Recorded or given length in seconds; 0 means there is no clip.
        return mDuration;
    }

    //语音 空 无语音
    public String getVoiceUrl() {
        // Path or URL of the clip; an empty string means there is no clip.
        return mVoiceUrl;
    }

    //文本 空 无文本
    public String getTextContent() {
        // Returns the fixed text when tv_onlyText is on screen; otherwise returns the edit field's
        // text, even while that field is hidden in voice mode.
        if(tv_onlyText.isShown()){
            return tv_onlyText.getText().toString();
        }else{
            return et_text.getText().toString();
        }
    }
}

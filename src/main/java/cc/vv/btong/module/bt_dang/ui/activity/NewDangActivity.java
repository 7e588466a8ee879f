/*
 * Composes an instruction as typed text or a recorded voice clip, with an optional image, file or
 * approval link, a recipient list, a remind type and an immediate or scheduled send time, and
 * posts it to SEND_DANG_MSG. initMsgTypeView picks the entry mode from the launching intent: a
 * plain start with nothing prefilled, an approval start that fixes the approver and prefills text,
 * or a start from a chat message that copies its content and locks most controls. hasText,
 * hasVoice and isUserNotEmpty are updated by the text watcher, the recorder panel and the picker
 * results, and isSendClickable turns them into the Send button's state. voiceState drives a small
 * recorder state machine that initVoiceRecordView draws. Send runs commitDang, then uploadContent
 * for a voice clip and/or an image, whose callbacks end in sendDangMessage. A successful post
 * sends the DANG_RECOVERY_TO_REFRESH broadcast, returns a result when started from a chat, and
 * finishes the screen.
 */
package cc.vv.btong.module.bt_dang.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.bean.CreateDangParams;
import cc.vv.btong.module.bt_dang.bean.CreateDangSuccessParams;
import cc.vv.btong.module.bt_dang.bean.DangFileUploadBean;
import cc.vv.btong.module.bt_dang.bean.SendDangAgainPartBean;
import cc.vv.btong.module.bt_dang.bean.request.DangFileUploadRequestObj;
import cc.vv.btong.module.bt_dang.bean.request.SendDangRequestObj;
import cc.vv.btong.module.bt_dang.bean.response.DangFileUploadResponseObj;
import cc.vv.btong.module.bt_dang.bean.response.SendDangResponseObj;
import cc.vv.btong.module.bt_dang.global.DangIntentKey;
import cc.vv.btong.module.bt_dang.ui.util.ColorUtil;
import cc.vv.btong.module.bt_work.bean.ApprovalPressObj;
import cc.vv.btongbaselibrary.api.BtongBaseApi;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.contacts.DeptObj;
import cc.vv.btongbaselibrary.component.service.center.im.operate.voice.IMVoicePlayer;
import cc.vv.btongbaselibrary.component.service.center.im.operate.voice.IMVoiceRecord;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.DialogListView;
import cc.vv.btongbaselibrary.ui.view.LKCircleImageView;
import cc.vv.btongbaselibrary.ui.view.SwitchButton;
import cc.vv.btongbaselibrary.ui.view.imagepicker.ImageGalleryUtil;
import cc.vv.btongbaselibrary.ui.view.wheelview.api.BrithDateChoseInter;
import cc.vv.btongbaselibrary.ui.view.wheelview.util.DateChoseDialog;
import cc.vv.btongbaselibrary.util.FileMD5Util;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.util.StringUtil;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKDialogUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * NewDangActivity
 *
 * @Description: 指令发送界面
 */
public class NewDangActivity extends BTongNewBaseActivity implements View.OnClickListener {

    /**
     * Values for mRemindType, sent unchanged as remindType; initRemindTypeView highlights the tab
     * that matches the current value.
     */
    public final static int REMIND_TYPE_APP = 1;
    public final static int REMIND_TYPE_MSG = 2;
    /**
     * Values for sendTimeType, sent as sendType; with the scheduled value sendDangMessage also
     * sends sendTime and rejects a time that is not in the future.
     */
    public final static int RIGHT_NOW_TYPE = 1;//立即发送
    private final static int SETING_SEND_TIME_TYPE = 2;//自己制定时间发送
    /**
     * Recorder states held in voiceState; initVoiceRecordView lays out the voice panel for each
     * one and sets hasVoice for the not-recorded, complete and playing states.
     */
    public final static int VOICE_NOT_RECORDS = 0;//录制界面
    public final static int VOICE_RECORDING = 1;//正在录制
    public final static int VOICE_RECORD_COMPLETE = 2;//录制完成
    public final static int VOICE_PLAYING = 3;//播放中
    public final static int VOICE_STOP = 4;//录制时间结束
    /**
     * Request codes for startActivityForResult; onActivityResult accepts a result only when the
     * request code, a non-null Intent and the expected result code all match.
     */
    public static final int CHOOSE_MEMBER = 1001; // 选择成员
    public static final int CHOOSE_PHOTO = 1002;// 选择图片
    public static final int CHOOSE_FILE = 1003; // 选择文件
    private final static int UPDATE_VOICE_TIME = 1004;
    /**
     * Recording cap: the recorder's duration callback stops recording when it reports this value,
     * and initDuration shows 01:00 for any value from 60 up.
     */
    private static final int MAX_TIME = 60;
    /**
     * Chooses the send path in commitDang and the dangType in sendDangMessage; initMsgTypeView
     * sets it to 1 when there are no chat parameters and per message type on a chat start, so the
     * default of 2 only lasts when the chat message type matches no case.
     */
    private int mMainMsgType = 2;//1文字，2语音，默认是语音
    /**
     * Local path of the current recording; an empty string means no recording, which popPrompts
     * and the delete handlers rely on.
     */
    private String mVoicePath = "";//录制语音之后的路径
    /**
     * Byte size of the last uploaded file, set only while an attachment is present and sent as
     * accessorySize for image attachments.
     */
    private int mAccessorySize;//附件图片的大小
    /**
     * Filled from an upload response or a chat message's remoteUrl; sendDangMessage sends it only
     * for image attachments (type 1).
     */
    private String mAccessoryUrl;//附件图片的路径（这个地方是上传之后的,要传的是网络图片路径）
    /**
     * Also sent as accessoryType; the value 4 blocks recipient picking and voice mode and stops
     * the text watcher from changing hasText.
     */
    private int mAffixType = 0;//附件类型 0:无附件 1:图片, 2:文件, 4:审批
    private final int ITEMTYPE_DEF = 0;
    private final int ITEMTYPE_TXT = 1;
    private final int ITEMTYPE_VOICE = 2;
    private final int ITEMTYPE_IMAGE = 3;
    private final int ITEMTYPE_FILE = 4;
    /**
     * Any non-zero value means the screen was opened from a chat message: recipient picking
     * switches to group members, adding attachments is blocked, the request carries bizId and
     * bizType, and setResultToChat returns data.
     */
    private int mMsgType = 0;// 消息类型 0:来自首页创建的指令   1:文字   2:语音   3:图片   4:文件
    private ViewHolder viewHolder;
    private CreateDangParams createDangParams;
    /**
     * ID of the chat message the instruction is created from; sent as bizId and echoed back to the
     * chat in the result.
     */
    private String imMessageId;
    private int sendTimeType = RIGHT_NOW_TYPE;//1立即发送，2自行制定
    /**
     * Static, so the choice outlives this screen and a later instance in the same process opens
     * with the remind type last picked.
     */
    private static int mRemindType = REMIND_TYPE_APP;//默认是应用消息推送
    /**
     * Scheduled send time in epoch milliseconds; 0 until the schedule switch is turned on, which
     * presets it to the current time.
     */
    private long sendTime;//指定的时间
    /**
     * Set from CreateDangParams: in single chat account is the sole recipient and is used when no
     * contacts are picked, in group chat it is passed to the member picker as groupId.
     */
    private int chatType = 0; // 聊天窗口类型必修        0:单聊   1:群聊
    private String account;                                     // 对方id或群聊id
    /**
     * Current recorder state; change it together with a call to initVoiceRecordView so the panel,
     * hasVoice and the Send state stay in step.
     */
    private int voiceState = VOICE_NOT_RECORDS;
    /**
     * Inputs of isSendClickable: hasText comes from the text watcher, hasVoice from the recorder
     * panel and isUserNotEmpty from recipient setup or a picker result.
     */
    private boolean hasText = false;
    private boolean hasVoice = false;
    /**
     * True while the record button is held; the duration callback updates the time label only
     * while it is set, and the touch listener clears it on release.
     */
    private boolean isRecordVoice = false;
    private boolean isUserNotEmpty = false;
    /**
     * Recorded length as last reported by the recorder's duration callback, or copied from a chat
     * voice message; sent as voiceTimeLength.
     */
    private int voiceTime;//录制时间
    /**
     * Replaced with the picker's list on each result, so it can become null when the result
     * carries no list; in sendDangMessage it becomes the recipient list.
     */
    private List<ContactsObj> selContactsList = new ArrayList<>(); // 用于选人界面回传数据
    /**
     * Department IDs go out as deptIds; the departments' member counts only feed the recipient
     * label.
     */
    private List<DeptObj> mSelDeptList = new ArrayList<>(); //选中的组织架构部门id集合
    /**
     * For file attachments this path, not mAccessoryUrl, is sent as accessoryUrl.
     */
    private String mFilePath;// 用于文件界面回传数据
    /**
     * Image to upload: the gallery path, replaced by the compressed file once compression
     * succeeds, or for a chat image its local path or else its remote URL.
     */
    private String mImgPath; // 用于图片界面回传数据
    private String mVoiceUrl; // 语音消息文件地址
    /**
     * Size string copied from a chat file message and sent as accessorySize for file attachments.
     */
    private String uploadFileSize; // 通用文件大小
    private ArrayList<String> photoList;
    /**
     * The first comma-separated part opens the approval web page; the whole string is sent as
     * accessoryUrl.
     */
    private String loadUrl;// 审批跳转h5的url
    /**
     * Built anew for each recording and null until the first one starts, hence the null checks
     * before deleting files.
     */
    private IMVoiceRecord mIMVoiceRecord;
    /**
     * Non-null only on an approval start; its passportId is added as a recipient in
     * sendDangMessage.
     */
    private ApprovalPressObj approvalPressObj; // 审批跳转对象

    @Override
    protected PublicViewHolder initViewHolderObject() {
        // Keeps the holder in a field so every later method reaches its views through it; the same
        // instance is returned to the base class.
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The top bar becomes a Cancel/Send bar: the back arrow and divider are hidden, and its
        // left and right text views are the buttons that initAction wires up.
        viewHolder.btbv_nda_top_bar.getIv_ljtb_left_back().setVisibility(View.GONE);
        viewHolder.btbv_nda_top_bar.getView_ljtb_divider().setVisibility(View.GONE);
        viewHolder.btbv_nda_top_bar.setLeftTVContent(getString(R.string.str_dang_canle));
        viewHolder.btbv_nda_top_bar.setRightTVContent(getString(R.string.str_dang_send));
        viewHolder.btbv_nda_top_bar.getTv_ljtb_left_back().setTextColor(ColorUtil.setBCColor(R.color.color_E95407));
        viewHolder.tvSend = viewHolder.btbv_nda_top_bar.getRightTV();
        viewHolder.tvSend.setVisibility(View.VISIBLE);
        viewHolder.tvCanle = viewHolder.btbv_nda_top_bar.getLeftTV();
        viewHolder.tvCanle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Order matters: the attachment area is reset first so initMsgTypeView can show it again
        // for chat images and files, and the remind tabs are drawn last from the static
        // mRemindType.
        initFileView(false);
        initMsgTypeView();
        initRemindTypeView();
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // Cancel closes without calling setResult, so a caller waiting for a result receives
        // RESULT_CANCELED.
        viewHolder.tvCanle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewHolder.tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before the send chain starts, which may run one or two
                // uploads before the post.
                stopImVoicePlayer();
                commitDang();
            }
        });
        viewHolder.edt_nda_input_content.addTextChangedListener(textChangeListener);
        viewHolder.ll_voice_root.setOnClickListener(this);
        viewHolder.ll_text_root.setOnClickListener(this);
        viewHolder.rl_nda_choose.setOnClickListener(this);
        viewHolder.tv_nda_send_app.setOnClickListener(this);
        viewHolder.tv_nda_send_msg.setOnClickListener(this);
        viewHolder.tv_nda_add_file.setOnClickListener(this);
        viewHolder.rl_nda_time_choose.setOnClickListener(this);
        viewHolder.iv_add_file.setOnClickListener(this);
        viewHolder.iv_delete_file.setOnClickListener(this);
        viewHolder.rl_attach_add.setOnClickListener(this);
        viewHolder.rl_approve_dang.setOnClickListener(this);
        viewHolder.switch_nda_btn.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    protected void baseOnClick(int v) {

    }

    @Override
    public void onClick(View v) {
        // Every click first stops playback. Two switches follow over different view IDs, and an
        // early return in either one leaves the whole method.
        stopImVoicePlayer();
        switch (v.getId()) {
            case R.id.ll_voice_root:
                // Voice mode is unavailable for approval instructions, and tapping the tab that is
                // already active does nothing.
                if (mAffixType == 4) {
                    return;
                }
                if (mMainMsgType == 2) {
                    return;
                }
                // popPrompts switches at once when nothing would be lost and otherwise asks for
                // confirmation first.
                popPrompts(true);
                break;
            case R.id.ll_text_root:
                if (mMainMsgType == 1) {
                    return;
                }
                popPrompts(false);
                break;
            case R.id.rl_approve_dang: // 跳转审批详情
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module.bt_work.ui.activity.JobOptionWebActivity");
                intent.putExtra("WEB_APP_LOAD_URL", loadUrl.split(",")[0]);
                RouterTransferCenterUtil.getInstance().routerStartActivity(NewDangActivity.this, intent);
                break;
            default:
                break;
        }

        switch (v.getId()) {
            case R.id.rl_nda_choose:
                if (mAffixType == 4) { // 审批下 不可选择收件人
                    return;
                }
                if (mMsgType == 0) { // 来自首页
                    startSelectContactActivity();
                } else {
                    startSelectGroupMemberActivity();
                }
                break;
            case R.id.tv_nda_send_app:
                mRemindType = REMIND_TYPE_APP;
                initRemindTypeView();
                break;
            case R.id.tv_nda_send_msg:
                mRemindType = REMIND_TYPE_MSG;
                initRemindTypeView();
                break;
            case R.id.tv_nda_add_file:
            case R.id.iv_add_file:
            case R.id.rl_attach_add:
                if (mMsgType != 0
                        && createDangParams != null) { // 来自互动消息
                    return;
                }
                showAddFileDialog();
                break;
            case R.id.iv_delete_file:
                // Removing the attachment only resets mAffixType and the controls; the old paths
                // are left alone, which works because commitDang and sendDangMessage check
                // mAffixType before reading them.
                mAffixType = 0;
                initFileView(false);
                viewHolder.iv_add_file.setImageResource(R.mipmap.icon_choose_file1);
                viewHolder.iv_add_file.setClickable(true);
                viewHolder.tv_nda_add_file.setClickable(true);
                viewHolder.rl_attach_add.setClickable(true);
                break;
            case R.id.rl_nda_time_choose:
                showDateTimePicker();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转选择群成员
     */
    private void startSelectGroupMemberActivity() {
        // Reopens the group member picker for the group in account with the current selection
        // preselected; the answer comes back with SelectGroupMemberActivity_RESULT_CODE.
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module_organizational.ui.activity.SelectGroupMemberActivity");
        if (selContactsList != null && selContactsList.size() > 0) {
            intent.putParcelableArrayListExtra("more_contacts_key", (ArrayList<ContactsObj>) selContactsList);
        }
        intent.putExtra("groupId", account);
        startActivityForResult(intent, CHOOSE_MEMBER);
    }

    /**
     * 跳转选择联系人
     */
    private void startSelectContactActivity() {
        // The full contact picker gets the current contacts and departments so the user edits the
        // selection rather than starting over; it answers with SelectContactActivity_RESULT_CODE.
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
        intent.putExtra("select_type", 5); // 多选
        // 包含我自己
        intent.putExtra("KEY_SHOW_MYSELF", true);
        if (selContactsList != null && selContactsList.size() > 0) {
            intent.putParcelableArrayListExtra("more_contacts_key", (ArrayList<ContactsObj>) selContactsList);
        }
        if (mSelDeptList != null && mSelDeptList.size() > 0) {
            intent.putParcelableArrayListExtra("more_dept_key", (ArrayList<DeptObj>) mSelDeptList);
        }
        startActivityForResult(intent, CHOOSE_MEMBER);
    }

    /**
     * Offers a single option, type 0, which opens the gallery under CHOOSE_PHOTO; the chosen image
     * arrives in onActivityResult.
     */
    private void showAddFileDialog() {
        List<DialogListView.DialogListObj> list = new ArrayList<>();
        list.add(new DialogListView.DialogListObj(0, LKStringUtil.getString(R.string.str_pop_photo)));
        DialogListView.getInstance().initDialog(this, list, new DialogListView.OperateInter() {
            @Override
            public void onItemClick(DialogListView.DialogListObj dialogListObj) {
                if (dialogListObj.type == 0) {
                    ImageGalleryUtil.openGallery(NewDangActivity.this, CHOOSE_PHOTO, true, 1);
                }
            }
        });
    }

    private void startRecord() {
        // Runs only after the long-press handler set VOICE_RECORDING. Each attempt builds a new
        // recorder whose callbacks move voiceState back to not-recorded on missing permission or
        // failure, or to complete when recording stops.
        if (voiceState == VOICE_RECORDING) {
            mIMVoiceRecord = new IMVoiceRecord(this, new IMVoiceRecord.RecorderInter() {
                @Override
                public void noPermission() {
                    LKToastUtil.showToastShort(getString(R.string.str_no_premission));
                    // The reset is posted to the UI thread because it redraws views from inside a
                    // recorder callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            voiceState = VOICE_NOT_RECORDS;
                            initVoiceRecordView();
                        }
                    });
                }

                @Override
                public void amplitude(int i) {

                }

                @Override
                public void duration(int i) {
                    // Reaching MAX_TIME stops the recorder; voiceTime keeps the last reported
                    // value and is later sent as voiceTimeLength.
                    if (i == MAX_TIME) {
                        mIMVoiceRecord.stop();
                    }
                    voiceTime = i;
                    if (isRecordVoice) {
                        initDuration();
                    }
                }

                @Override
                public void stop(int i, String s, String s1, File file) {
                    // A first argument below 2 counts as too short: the clip is deleted with a
                    // toast and the panel returns to not-recorded; otherwise its path becomes
                    // mVoicePath.
                    if (i >= 2) {
                        voiceState = VOICE_RECORD_COMPLETE;
                        initVoiceRecordView();
                        mVoicePath = s;
                    } else {
                        voiceState = VOICE_NOT_RECORDS;
                        LKToastUtil.showToastShort(getResources().getString(R.string.str_voice_to_short));
                        initVoiceRecordView();
                        mIMVoiceRecord.deleteFile(new File(s));
                    }
                }

                @Override
                public void fail() {
                    voiceState = VOICE_NOT_RECORDS;
                    initVoiceRecordView();
                }
            });
            mIMVoiceRecord.start();
        }
    }

    /**
     * 更新时间
     */
    private void initDuration() {
        // Formats voiceTime as mm:ss on the UI thread so recorder callbacks can call it, for
        // example 7 gives 00:07, 42 gives 00:42 and anything from 60 up gives 01:00.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String timeLenght = "";
                if (voiceTime < 10) {
                    timeLenght = String.format(Locale.CHINESE, "00:0%d", voiceTime);
                } else if (voiceTime >= 10 && voiceTime < 60) {
                    timeLenght = String.format(Locale.CHINESE, "00:%d", voiceTime);
                } else {
                    timeLenght = "01:00";
                }
                viewHolder.tv_voice_time_length.setText(timeLenght);
            }
        });
    }

    private void popPrompts(final boolean voice) {
        // Switching to voice needs confirmation only when text has been typed, because
        // initVoiceAndTxt clears the field; switching to text needs it only when a recording file
        // still exists.
        if (voice) {
            if (TextUtils.isEmpty(viewHolder.edt_nda_input_content.getText().toString().trim())) {
                hideSoftKeyboard(NewDangActivity.this);
                mMainMsgType = 2;
                voiceState = VOICE_NOT_RECORDS;
                initVoiceAndTxt();
                return;
            }
        } else {
            if (TextUtils.isEmpty(mVoicePath)) {
                mMainMsgType = 1;
                initVoiceAndTxt();
                return;
            }
            if (!new File(mVoicePath).exists()) {
                mMainMsgType = 1;
                initVoiceAndTxt();
                return;
            }
        }

        showDialog(voice);
    }

    private void showDialog(final boolean voice) {
        // Confirmation dialog for a mode switch that would throw input away; Cancel keeps the
        // current mode and input.
        View view = LayoutInflater.from(NewDangActivity.this).inflate(R.layout.dialog_prompts_isgoon, null);
        final Dialog dialog = LKDialogUtil.getDialog(view,
                0,
                0, Gravity.CENTER, true);
        TextView mTextTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView mTextComment = (TextView) view.findViewById(R.id.tv_comment);
        TextView mTextCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView mTextGoon = (TextView) view.findViewById(R.id.tv_goOn);
        if (voice) {
            mTextTitle.setText(getResources().getString(R.string.str_pop_voice_title));
            mTextComment.setText(getResources().getString(R.string.str_pop_voice_comment));
        } else {
            mTextTitle.setText(getResources().getString(R.string.str_pop_text_title));
            mTextComment.setText(getResources().getString(R.string.str_pop_text_comment));
        }
        dialog.show();
        mTextCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        mTextGoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Voice: the text is cleared afterwards by initVoiceAndTxt, which fires the text
                // watcher and resets hasText.
                if (voice) {
                    mMainMsgType = 2;
                    voiceState = VOICE_NOT_RECORDS;
                } else {
                    // Text: the recording is dropped and its file deleted; hasText is passed for
                    // both content flags, which gives the same result as hasText with hasVoice now
                    // false.
                    hasVoice = false;
                    stopRecordLightAnimation();
                    isSendClickable(hasText, hasText, isUserNotEmpty);
                    if (mIMVoiceRecord != null) {
                        mIMVoiceRecord.deleteFile(new File(mVoicePath));
                    }
                    mVoicePath = "";
                    mMainMsgType = 1;
                }
                dialog.cancel();
                initVoiceAndTxt();
            }
        });
    }

    private void hideSoftKeyboard(Activity activity) {
        // Hides the keyboard only when some view holds focus, since the window token is taken from
        // that view.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initMsgTypeView() {
        // Sets the screen up from the launching intent in two passes, the approval parameters
        // first and the chat parameters second; without chat parameters the second pass takes the
        // plain-start branch, otherwise it fills content and recipients from CreateDangParams.
        Intent intent = getIntent();

        // 判断htmljson
        java.io.Serializable htmlParams = intent.getSerializableExtra("KEY_HTML_CREATEDANGPARAMS");
        // The web pages' bridge (module_task's JavascriptInter) hands its own bean with the same fields.
        approvalPressObj = htmlParams == null || htmlParams instanceof ApprovalPressObj ? (ApprovalPressObj) htmlParams
                : JSON.parseObject(JSON.toJSONString(htmlParams), ApprovalPressObj.class);
        // Approval start: the attachment row is replaced by the approval row, the recipient label
        // shows the approver's name and the text is prefilled with the user's nickname.
        if (approvalPressObj != null) {
            viewHolder.rl_attach_add.setVisibility(View.GONE);
            viewHolder.rl_approve_dang.setVisibility(View.VISIBLE);
            loadUrl = approvalPressObj.loadUrl;
            // 发送对象
            String chatObjectName = approvalPressObj.name;
            String chatObject = String.format(getResources().
                    getString(R.string.dang_send_single_user), chatObjectName);
            viewHolder.tv_nda_choose_people.setTextColor(getResources().getColor(R.color.color_848484));
            viewHolder.tv_nda_choose_people.setText(chatObject);
            //审批说明
            String approve_content = UserManager.getUserNick() + LKStringUtil.getString(R.string.str_nda_approve_content);
            viewHolder.tv_approve_dang_content.setText(approve_content);
            // 填入文本内容
            String approve_remind = UserManager.getUserNick() + LKStringUtil.getString(R.string.str_nda_approve_remind);
            // This runs while mAffixType is still 0, so the text watcher marks the prefilled text
            // as present (hasText = true).
            viewHolder.edt_nda_input_content.setText(approve_remind);
            viewHolder.edt_nda_input_content.setSelection(approve_remind.length());
            // 赋值类型和判断状态
            mAffixType = 4;
            // mAffixType became 4 right after the prefill, so the text watcher no longer changes
            // hasText and Send stays enabled however the text is edited; sendDangMessage lets type
            // 4 through although isUserNotEmpty stays false.
            viewHolder.tvSend.setTextColor(getResources().getColor(R.color.color_E95407));
            viewHolder.tvSend.setClickable(true);
        } else {
            viewHolder.rl_attach_add.setVisibility(View.VISIBLE);
            viewHolder.rl_approve_dang.setVisibility(View.GONE);
            isUserNotEmpty = false;
            hasText = false;
            hasVoice = false;
            viewHolder.tvSend.setClickable(false);
        }

        if (intent != null) {
            createDangParams = (CreateDangParams) intent.getSerializableExtra("KEY_IM_CREATEDANGPARAMS");
        }
        // No chat parameters: isSendClickable disables Send because there is no recipient yet, and
        // for an approval start Send is then re-enabled right after.
        if (createDangParams == null) { // 来自首页创建指令
            mMsgType = 0;
            viewHolder.switch_nda_btn.setEnabled(true); // 首页可更改
            isUserNotEmpty = false; // 首页 默认没有收件人
            isSendClickable(hasText, hasVoice, isUserNotEmpty);
            viewHolder.tvSend.setClickable(false); // 首页 默认不能点击发送
            if (mAffixType == 4) { // 审批页发来的申请
                viewHolder.tvSend.setTextColor(getResources().getColor(R.color.color_E95407));
                viewHolder.tvSend.setClickable(true);
            }
            chatType = 0;
            // Without chat parameters the screen begins in text mode, overriding the field default
            // of 2.
            mMainMsgType = 1;
            initVoiceAndTxt();
            return;
        }
        // Chat start: the source message type selects the mode and the prefilled content, and
        // scheduling is unavailable because the schedule switch is disabled.
        mMsgType = createDangParams.messageType;
        imMessageId = createDangParams.imMessageId;
        viewHolder.switch_nda_btn.setEnabled(false); // 来源im 不能更改
        switch (mMsgType) {
            case ITEMTYPE_TXT:
                mMainMsgType = 1;
                if (!TextUtils.isEmpty(createDangParams.des)) {
                    // Emoji codes in the chat text are turned into spans before filling the input;
                    // hasText is set here as well.
                    SpannableString oldStr = ParseEmojiOperate.getInstance().
                            parseEmoji(createDangParams.des.trim(), 20);
                    viewHolder.edt_nda_input_content.setText(oldStr);
                    hasText = true;
                }
                break;
            case ITEMTYPE_VOICE:
                mMainMsgType = 2;
                voiceTime = createDangParams.duration;
                // Same mm:ss label as initDuration, e.g. 8 gives 00:08 and 35 gives 00:35.
                if (voiceTime < 10) {
                    viewHolder.tv_voice_time_length.setText("00:" + "0" + voiceTime);
                } else {
                    viewHolder.tv_voice_time_length.setText("00:" + voiceTime);
                }
                // The chat message's local clip becomes the recording, so commitDang uploads it
                // again as a voice file.
                mVoicePath = createDangParams.localUrl;
                voiceState = VOICE_RECORD_COMPLETE;
                hasVoice = true;
                break;
            case ITEMTYPE_IMAGE: { // 附件只有网络地址
                // The image stays in text mode; mImgPath is set later in initDangView and decides
                // whether commitDang uploads a file or reuses the remote URL.
                mAffixType = 1;
                // 0、装配网络路径
                if (!TextUtils.isEmpty(createDangParams.remoteUrl)) {
                    mAccessoryUrl = createDangParams.remoteUrl;
                }
                mMainMsgType = 1;
                initFileView(true);
            }
            break;
            case ITEMTYPE_FILE: { // 文件 一定要判断是图片还是（文档、PPT、Excel等）
                // File attachments are not uploaded on this path: the mode is text and
                // sendDangMessage sends mFilePath and the size string as they are.
                mAffixType = 2;
                // 0、装配网络路径，便于发送
                if (!TextUtils.isEmpty(createDangParams.remoteUrl)) {
                    mAccessoryUrl = createDangParams.remoteUrl;
                }
                mMainMsgType = 1;
                // 1、获得filePath，文件路径
                mFilePath = createDangParams.localUrl;
                String fileName = createDangParams.fileName;
                String fileSize = createDangParams.size;
                int fileType = createDangParams.fileType;
                ininImageView(mFilePath, fileName, fileSize, fileType);
                initFileView(true);
            }
            break;
        }

        // Recipients are set first, then the mode view, then the Send state; initDangView runs
        // last and applies its locks on top of what was set before.
        initUser(createDangParams);
        initVoiceAndTxt();
        isSendClickable(hasText, hasVoice, isUserNotEmpty);

        // 来自互动消息
        initDangView(createDangParams);
    }

    /**
     * 来自互动消息（初始化不可编辑状态等）
     */
    private void initDangView(CreateDangParams createDangParams) {
        // Locks the controls that would change content copied from the chat message: text cannot
        // be edited, the voice delete control is hidden, and the attachment add and delete
        // controls are marked not clickable. Only the image type loads a preview here.
        if (createDangParams == null) {
            return;
        }
        if (mMsgType == ITEMTYPE_TXT) { // 文字消息
            viewHolder.ll_voice_root.setClickable(false);
            viewHolder.ll_text_root.setClickable(false);
            viewHolder.edt_nda_input_content.setEnabled(false);
            viewHolder.edt_nda_input_content.setFocusable(false);
            viewHolder.tv_nda_add_file.setClickable(false);
            viewHolder.iv_delete_file.setClickable(false);
            viewHolder.rl_attach_add.setClickable(false);
            viewHolder.iv_delete_file.setVisibility(View.INVISIBLE);
            viewHolder.iv_add_file.setImageResource(R.mipmap.icon_choose_file_unchoose);
            viewHolder.iv_add_file.setClickable(false);
        } else if (mMsgType == ITEMTYPE_VOICE) { // 语音消息
            viewHolder.ll_voice_root.setClickable(false);
            viewHolder.ll_text_root.setClickable(false);
            viewHolder.tv_nda_add_file.setClickable(false);
            viewHolder.rl_attach_add.setClickable(false);
            viewHolder.iv_delete_file.setClickable(false);
            viewHolder.iv_delete_file.setVisibility(View.INVISIBLE);
            viewHolder.iv_add_file.setImageResource(R.mipmap.icon_choose_file_unchoose);
            viewHolder.iv_add_file.setClickable(false);

            viewHolder.ll_voice_delete.setClickable(false);
            viewHolder.ll_voice_delete.setVisibility(View.GONE);
            viewHolder.iv_voice_complete.setClickable(false);
        } else if (mMsgType == ITEMTYPE_IMAGE) { // 图片消息
            viewHolder.tv_nda_add_file.setClickable(false);
            viewHolder.rl_attach_add.setClickable(false);
            viewHolder.iv_delete_file.setClickable(false);
            viewHolder.iv_delete_file.setVisibility(View.INVISIBLE);
            viewHolder.iv_add_file.setImageResource(R.mipmap.icon_choose_file_unchoose);
            viewHolder.iv_add_file.setClickable(false);
            String pathImg = createDangParams.localUrl;
            // Prefers the chat image's local copy and otherwise loads its remote URL with a
            // placeholder; the chosen path becomes mImgPath, which uploadContent treats as remote
            // when no such file exists.
            if (TextUtils.isEmpty(pathImg)) {
                pathImg = createDangParams.remoteUrl;
                LKImage.load().placeHolder(R.mipmap.icon_im_image_def)
                        .error(R.mipmap.icon_im_image_def).load(pathImg).into(viewHolder.iv_nda_file);
            } else {
                LKImage.load().loadFile(pathImg).error(R.mipmap.icon_im_image_def).into(viewHolder.iv_nda_file);
            }
            mImgPath = pathImg;
        } else if (mMsgType == ITEMTYPE_FILE) { // 文件消息
            viewHolder.tv_nda_add_file.setClickable(false);
            viewHolder.rl_attach_add.setClickable(false);
            viewHolder.iv_delete_file.setClickable(false);
            viewHolder.iv_delete_file.setVisibility(View.INVISIBLE);
            viewHolder.iv_add_file.setImageResource(R.mipmap.icon_choose_file_unchoose);
            viewHolder.iv_add_file.setClickable(false);
        }
    }

    /**
     * 3、来自互动消息 -> 赋值文件大小
     */
    private void ininImageView(String fileUrl, String fileName, String fileSize, int fileType) {
        // Besides the icon it records the attachment as a file (type 2) with its path and size; a
        // fileType outside the listed constants leaves the current icon in place.
        mAffixType = 2;
        mFilePath = fileUrl;
        uploadFileSize = fileSize;
        switch (fileType) {
            case DangIntentKey.FILE_TYPE_ERROR: // 未知文件 显示图标为错误
                viewHolder.iv_nda_file.setImageResource(R.mipmap.icon_file_error);
                break;
            case DangIntentKey.FILE_TYPE_DOC: // word文档图标
                viewHolder.iv_nda_file.setImageResource(R.mipmap.icon_file_doc);
                break;
            case DangIntentKey.FILE_TYPE_TXT: // txt文档图标
                viewHolder.iv_nda_file.setImageResource(R.mipmap.icon_file_txt);
                break;
            case DangIntentKey.FILE_TYPE_EXC: // excel文档图标
                viewHolder.iv_nda_file.setImageResource(R.mipmap.icon_file_exc);
                break;
            case DangIntentKey.FILE_TYPE_MP3: // mp3文档图标
                viewHolder.iv_nda_file.setImageResource(R.mipmap.icon_file_mp3);
                break;
            case DangIntentKey.FILE_TYPE_PDF: // pdf文档图标
                viewHolder.iv_nda_file.setImageResource(R.mipmap.icon_file_pdf);
                break;
            case DangIntentKey.FILE_TYPE_PPT: // ppt文档图标
                viewHolder.iv_nda_file.setImageResource(R.mipmap.icon_file_ppt);
                break;

            default:
                break;
        }
    }

    /**
     * 发送对象
     */
    private void initUser(CreateDangParams createDangParams) {
        // Single chat: the recipient is the chat partner and cannot be changed, and isUserNotEmpty
        // becomes true only when the local account table has the partner with a nickname,
        // otherwise Send stays disabled. Group chat: members must be picked first.
        chatType = createDangParams.chatType;
        account = createDangParams.account;
        if (chatType == 0) { // 来自单人聊天
            viewHolder.rl_nda_choose.setClickable(false);
            viewHolder.tv_nda_choose_people.setVisibility(View.VISIBLE);
            // account 个人
            AccountTable accountTable = AccountDao.getInstance().queryById(account);
            if (accountTable != null) {
                String chatObjectName = accountTable.nick;
                if (chatObjectName != null) {
                    isUserNotEmpty = true;
                    String chatObject = String.format(getResources().
                            getString(R.string.dang_send_single_user), chatObjectName);
                    viewHolder.tv_nda_choose_people.setTextColor(getResources().getColor(R.color.color_848484));
                    viewHolder.tv_nda_choose_people.setText(chatObject);
                }
            }
        } else { // 来自群聊天
            viewHolder.rl_nda_choose.setClickable(true);
            viewHolder.lk_image_user_pic.setVisibility(View.GONE);
            viewHolder.tv_nda_choose_people.setVisibility(View.VISIBLE);
            isUserNotEmpty = false;
        }
    }

    /**
     * 文字语音切换
     */
    private void initVoiceAndTxt() {
        // The active tab gets the accent color and a 2dp underline, the other a grey 1px line; at
        // density 3.0 the 2dp line is 6px. Entering voice mode clears the text field, which resets
        // hasText through the watcher, and redraws the recorder panel.
        if (mMainMsgType == 2) { // 语音
            viewHolder.view_text.setBackgroundColor(getResources().getColor(R.color.color_E3E3E3));
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewHolder.view_text.getLayoutParams();
            param.height = 1;
            viewHolder.view_text.setLayoutParams(param);
            viewHolder.view_voice.setBackgroundColor(getResources().getColor(R.color.color_E95407));
            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) viewHolder.view_voice.getLayoutParams();
            param2.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            viewHolder.view_voice.setLayoutParams(param2);
            viewHolder.edt_nda_input_content.setVisibility(View.GONE);
            viewHolder.ll_nda_voice.setVisibility(View.VISIBLE);
            viewHolder.tv_voice.setTextColor(getResources().getColor(R.color.color_E95407));
            viewHolder.tv_txt_text.setTextColor(getResources().getColor(R.color.color_848484));
            viewHolder.iv_voice_icon.setBackgroundResource(R.mipmap.icon_voice_check);
            viewHolder.iv_txt_icon.setBackgroundResource(R.mipmap.icon_text_normal);
            viewHolder.edt_nda_input_content.setText("");
            initVoiceRecordView();
        } else { // 文字
            viewHolder.view_voice.setBackgroundColor(getResources().getColor(R.color.color_E3E3E3));
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewHolder.view_voice.getLayoutParams();
            param.height = 1;
            viewHolder.view_voice.setLayoutParams(param);
            viewHolder.view_text.setBackgroundColor(getResources().getColor(R.color.color_E95407));
            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) viewHolder.view_text.getLayoutParams();
            param2.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            viewHolder.view_text.setLayoutParams(param2);
            viewHolder.edt_nda_input_content.setVisibility(View.VISIBLE);
            viewHolder.ll_nda_voice.setVisibility(View.GONE);
            viewHolder.tv_voice.setTextColor(getResources().getColor(R.color.color_848484));
            viewHolder.tv_txt_text.setTextColor(getResources().getColor(R.color.color_E95407));
            viewHolder.iv_voice_icon.setBackgroundResource(R.mipmap.icon_voice_normal);
            viewHolder.iv_txt_icon.setBackgroundResource(R.mipmap.icon_text_check);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initVoiceRecordView() {
        // Draws the voice panel for voiceState and keeps hasVoice and the Send state in step with
        // it; the record, play and delete listeners are attached here, so state changes should go
        // through this method.
        switch (voiceState) {
            case VOICE_NOT_RECORDS:
                stopRecordLightAnimation();
                viewHolder.ll_voice_delete.setVisibility(View.GONE);
                viewHolder.iv_voice_tag.setVisibility(View.INVISIBLE);
                viewHolder.tv_voice_time_length.setVisibility(View.INVISIBLE);
                viewHolder.tv_voice_state.setVisibility(View.VISIBLE);
                viewHolder.tv_voice_state.setText(getResources().getString(R.string.str_click_voice));
                viewHolder.iv_voice_state.setVisibility(View.VISIBLE);
                viewHolder.iv_voice_complete.setVisibility(View.GONE);
                viewHolder.tv_voice_time_length.setText("00:00");
                viewHolder.iv_voice_state.setBackgroundResource(R.mipmap.icon_voice_recond);
                hasVoice = false;
                isSendClickable(hasText, hasVoice, isUserNotEmpty);
                // The record handlers are attached again each time the panel returns to the
                // not-recorded state.
                setVoiceBtnLongClick();
                setVoiceBtnOnTouchListener();
                break;
            case VOICE_RECORDING:
                startRecordLightAnimation();
                viewHolder.ll_voice_delete.setVisibility(View.GONE);
                viewHolder.iv_voice_tag.setVisibility(View.VISIBLE);
                viewHolder.tv_voice_time_length.setVisibility(View.VISIBLE);
                viewHolder.tv_voice_state.setVisibility(View.INVISIBLE);
                viewHolder.iv_voice_state.setVisibility(View.VISIBLE);
                viewHolder.iv_voice_complete.setVisibility(View.GONE);
                viewHolder.iv_voice_state.setBackgroundResource(R.mipmap.icon_voice_recond);
                break;
            case VOICE_RECORD_COMPLETE:
                stopRecordLightAnimation();
                hasVoice = true;
                isSendClickable(hasText, hasVoice, isUserNotEmpty);
                viewHolder.ll_voice_delete.setVisibility(View.VISIBLE);
                viewHolder.iv_voice_tag.setVisibility(View.VISIBLE);
                viewHolder.tv_voice_time_length.setVisibility(View.VISIBLE);
                viewHolder.tv_voice_state.setVisibility(View.VISIBLE);
                viewHolder.tv_voice_state.setText(getResources().getString(R.string.str_click_play));
                viewHolder.iv_voice_state.setVisibility(View.GONE);
                viewHolder.iv_voice_complete.setVisibility(View.VISIBLE);
                viewHolder.iv_voice_complete.setBackgroundResource(R.mipmap.icon_voice_play);
                // For a voice message taken from a chat, the delete control is hidden again on
                // every redraw, not only in initDangView.
                if (mMsgType == ITEMTYPE_VOICE) {
                    viewHolder.ll_voice_delete.setClickable(false);
                    viewHolder.ll_voice_delete.setVisibility(View.GONE);
                    viewHolder.iv_voice_complete.setClickable(false);
                }
                viewHolder.iv_voice_complete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startImVoicePlayer();
                    }
                });
                // The file is deleted only when a recorder exists, since mIMVoiceRecord does the
                // deleting; mVoicePath is cleared and the panel reset either way.
                viewHolder.ll_voice_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIMVoiceRecord != null) {
                            mIMVoiceRecord.deleteFile(new File(mVoicePath));
                        }
                        mVoicePath = "";
                        voiceState = VOICE_NOT_RECORDS;
                        initVoiceRecordView();
                    }
                });
                break;
            case VOICE_PLAYING:
                // Playing reuses the recording animation and shows the pause icon; tapping it
                // calls startImVoicePlayer again, and delete stops playback before removing the
                // file.
                startRecordLightAnimation();
                hasVoice = true;
                isSendClickable(hasText, hasVoice, isUserNotEmpty);
                viewHolder.ll_voice_delete.setVisibility(View.VISIBLE);
                viewHolder.iv_voice_tag.setVisibility(View.VISIBLE);
                viewHolder.tv_voice_time_length.setVisibility(View.VISIBLE);
                viewHolder.tv_voice_state.setVisibility(View.VISIBLE);
                viewHolder.tv_voice_state.setText(getResources().getString(R.string.str_voice_playing));
                viewHolder.iv_voice_state.setVisibility(View.GONE);
                viewHolder.iv_voice_complete.setVisibility(View.VISIBLE);
                viewHolder.iv_voice_complete.setBackgroundResource(R.mipmap.icon_voice_pause);
                viewHolder.iv_voice_complete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startImVoicePlayer();
                    }
                });
                viewHolder.ll_voice_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopImVoicePlayer();
                        if (mIMVoiceRecord != null) {
                            mIMVoiceRecord.deleteFile(new File(mVoicePath));
                        }
                        mVoicePath = "";
                        voiceState = VOICE_NOT_RECORDS;
                        initVoiceRecordView();
                    }
                });
                break;
            case VOICE_STOP:
                // VOICE_STOP only puts the play icon and label back and stops the animation;
                // hasVoice and the listeners stay as they were.
                viewHolder.iv_voice_complete.setVisibility(View.VISIBLE);
                viewHolder.iv_voice_complete.setBackgroundResource(R.mipmap.icon_voice_play);
                viewHolder.tv_voice_state.setVisibility(View.VISIBLE);
                viewHolder.tv_voice_state.setText(getResources().getString(R.string.str_click_play));
                stopRecordLightAnimation();
                break;
            default:
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setVoiceBtnOnTouchListener() {
        // Release or cancel ends a recording in progress; returning false lets the button still
        // handle the events it needs to detect the long press.
        viewHolder.iv_voice_state.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isRecordVoice = false;
                        if (voiceState == VOICE_RECORDING) {
                            mIMVoiceRecord.stop();
                        }

                        break;
                }
                return false;
            }
        });
    }

    private void setVoiceBtnLongClick() {
        viewHolder.iv_voice_state.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Recording starts only when external storage write access is granted; otherwise
                // LKPermissionUtil's audio permission request is made and nothing is recorded.
                if (ContextCompat.checkSelfPermission(NewDangActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    LKPermissionUtil.getInstance().requestAudio(NewDangActivity.this);
                } else {
                    isRecordVoice = true;
                    // State is set and the panel redrawn before the recorder starts, so
                    // startRecord sees VOICE_RECORDING and the label already reads 00:00.
                    voiceState = VOICE_RECORDING;
                    voiceTime = 0;
                    initDuration();
                    initVoiceRecordView();
                    if (isRecordVoice) {
                        startRecord();
                    }
                }
                return false;
            }
        });
    }

    /**
     * 开启录制动画
     */
    private void startRecordLightAnimation() {
        // The drawable is cast to AnimationDrawable, so animation_imvoice_re has to be an
        // animation list.
        viewHolder.iv_voice_tag.setVisibility(View.VISIBLE);
        viewHolder.iv_voice_tag.setImageResource(R.drawable.animation_imvoice_re);
        AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.iv_voice_tag.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    /**
     * 停止播放动画
     */
    private void stopRecordLightAnimation() {
        // Stops whatever animation list iv_voice_tag currently shows; a view without a drawable is
        // skipped.
        AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.iv_voice_tag.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    private void startImVoicePlayer() {
        // Plays mVoicePath and mirrors the player's callbacks in voiceState: start shows the
        // playing state, completion or stop returns to complete, and an error changes nothing.
        IMVoicePlayer.getInstance().
                playUrl(mVoicePath, true, new IMVoicePlayer.PlayerInter() {
                    @Override
                    public void onStart() {
                        voiceState = VOICE_PLAYING;
                        initVoiceRecordView();
                    }

                    @Override
                    public void onCompletion() {
                        voiceState = VOICE_RECORD_COMPLETE;
                        initVoiceRecordView();
                    }

                    @Override
                    public void onStop() {
                        voiceState = VOICE_RECORD_COMPLETE;
                        initVoiceRecordView();
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    private void stopImVoicePlayer() {
        // Called before any click is handled, on send, on pause and on destroy, so playback does
        // not run on behind another action or a closed screen.
        IMVoicePlayer.getInstance().stop();
    }

    /**
     * 根据类型刷新界面
     */
    private void initRemindTypeView() {
        // The selected tab gets the solid background and white text, the other the hollow
        // background with accent text; any other value changes nothing.
        switch (mRemindType) {
            case REMIND_TYPE_APP:
                viewHolder.tv_nda_send_app.setBackgroundResource(R.drawable.shape_leftradius_solid_4390e1);
                viewHolder.tv_nda_send_app.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                viewHolder.tv_nda_send_msg.setBackgroundResource(R.drawable.shape_rightradius_hollow_4390e1);
                viewHolder.tv_nda_send_msg.setTextColor(getResources().getColor(R.color.color_E95407));
                break;
            case REMIND_TYPE_MSG:
                viewHolder.tv_nda_send_app.setBackgroundResource(R.drawable.shape_leftradius_hollow_4390e1);
                viewHolder.tv_nda_send_app.setTextColor(getResources().getColor(R.color.color_E95407));
                viewHolder.tv_nda_send_msg.setBackgroundResource(R.drawable.shape_rightradius_solid_4390e1);
                viewHolder.tv_nda_send_msg.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Contact picker result: the returned lists replace the stored ones and the label is built
        // for one of three cases; if both lists come back empty, the label and isUserNotEmpty keep
        // their earlier values.
        if (requestCode == CHOOSE_MEMBER
                && data != null
                && resultCode == BTResultCode.SelectContactActivity_RESULT_CODE) {
            selContactsList = data.getParcelableArrayListExtra("more_contacts_key");
            mSelDeptList = data.getParcelableArrayListExtra("more_dept_key");
            String chatObject = "";
            // Contacts only: one contact shows the single-user text with its name, more show the
            // first name with the count, e.g. 3 contacts give the first name and 3.
            if (selContactsList != null && selContactsList.size() > 0 && (mSelDeptList == null || mSelDeptList.size() == 0)) {
                viewHolder.tv_nda_choose_people.setTextColor(getResources().getColor(R.color.color_848484));
                int number = selContactsList.size();
                if (1 == number) {
                    ContactsObj contactsObj = selContactsList.get(0);
                    if (contactsObj != null) {
                        chatObject = String.format(getResources().
                                        getString(R.string.dang_send_single_user),
                                selContactsList.get(0).name);
                    } else {
                        LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_get_contact_fail));
                    }
                } else if (number > 1) {
                    chatObject = String.format(getResources().
                                    getString(R.string.dang_send_muti_user),
                            selContactsList.get(0).name, number);
                }
                isUserNotEmpty = true;
                isSendClickable(hasText, hasVoice, isUserNotEmpty);
                viewHolder.tv_nda_choose_people.setText(chatObject);
            } else if (selContactsList != null && selContactsList.size() > 0 && mSelDeptList != null && mSelDeptList.size() > 0) {
                viewHolder.tv_nda_choose_people.setTextColor(getResources().getColor(R.color.color_848484));
                int countMember = selContactsList.size();
                for (DeptObj dept : mSelDeptList) {
                    countMember = countMember + dept.memberCount;
                }

                chatObject = String.format(getResources().
                                getString(R.string.dang_send_muti_user),
                        selContactsList.get(0).name, countMember);
                isUserNotEmpty = true;
                isSendClickable(hasText, hasVoice, isUserNotEmpty);
                viewHolder.tv_nda_choose_people.setText(chatObject);
            } else if ((selContactsList == null || selContactsList.size() == 0) && mSelDeptList != null && mSelDeptList.size() > 0) {
                viewHolder.tv_nda_choose_people.setTextColor(getResources().getColor(R.color.color_848484));
                int countMember = 0;
                for (DeptObj dept : mSelDeptList) {
                    countMember = countMember + dept.memberCount;
                }

                chatObject = String.format(getResources().
                                getString(R.string.dang_send_muti_user),
                        mSelDeptList.get(0).name, countMember);
                isUserNotEmpty = true;
                isSendClickable(hasText, hasVoice, isUserNotEmpty);
                viewHolder.tv_nda_choose_people.setText(chatObject);
            }

        } else if (requestCode == CHOOSE_MEMBER
                && data != null
                && resultCode == BTResultCode.SelectGroupMemberActivity_RESULT_CODE) { // 接收群聊选人界面回传id
            // Group member result: only the contact list is replaced and departments are kept; any
            // non-empty list sets isUserNotEmpty, even when its first entry is null and the label
            // stays empty.
            selContactsList = data.getParcelableArrayListExtra("more_contacts_key");
            String chatObject = "";
            if (selContactsList != null && selContactsList.size() > 0) {
                int number = selContactsList.size();
                if (selContactsList.get(0) != null) {
                    viewHolder.tv_nda_choose_people.setTextColor(getResources().getColor(R.color.color_848484));
                    if (1 == number) {
                        chatObject = String.format(getResources().
                                        getString(R.string.dang_send_single_user),
                                selContactsList.get(0).name);
                    } else if (number > 1) {
                        chatObject = String.format(getResources().
                                        getString(R.string.dang_send_muti_user),
                                selContactsList.get(0).name, number);
                    }
                }
                isUserNotEmpty = true;
                isSendClickable(hasText, hasVoice, isUserNotEmpty);
                viewHolder.tv_nda_choose_people.setText(chatObject);
            }
        } else if (requestCode == CHOOSE_PHOTO
                && data != null
                && resultCode == BTResultCode.ImageSelectorActivity_RESULT_CODE) { // 接收图片界面回传uri集合
            // Photo result: only the first path is used; compression runs in the background and
            // later swaps mImgPath for the compressed file, so a send before it finishes uploads
            // the original image.
            mAffixType = 1;
            photoList = data.getStringArrayListExtra("select_result");
            if (photoList != null && photoList.size() > 0) {
                mImgPath = photoList.get(0);
                compressWithLs(photoList);
                if (!TextUtils.isEmpty(mImgPath)) {
                    // The add controls are disabled while an image is attached; deleting the
                    // attachment turns them back on.
                    viewHolder.rl_attach_add.setClickable(false);
                    viewHolder.tv_nda_add_file.setClickable(false);
                    viewHolder.iv_add_file.setClickable(false);
                    viewHolder.iv_add_file.setImageResource(R.mipmap.icon_choose_file_unchoose);
                    //显示到加载中
                    LKImage.load().loadFile(mImgPath).error(R.mipmap.icon_botong_logo_radius).into(viewHolder.iv_nda_file);
                    initFileView(true);
                }
            }
        } else if (requestCode == CHOOSE_FILE // 接收文件界面回传消息
                && data != null
                && resultCode == Activity.RESULT_OK) {
            // A file result only resets the file fields to empty values with the unknown-file
            // icon.
            ininImageView("", "", "", DangIntentKey.FILE_TYPE_ERROR);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 压缩保存路径
     */
    private String getPath() {
        // Compressed images go to compressed/image under external storage; the path is returned
        // whether mkdirs created the folder or it already existed.
        String path = Environment.getExternalStorageDirectory() + "/compressed/image/";
        File file = new File(path);
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }

    private void compressWithLs(final List<String> photoList) {
        // Luban compresses the chosen images into getPath() with an ignoreBy threshold of 100; on
        // success the compressed file replaces mImgPath, on error mImgPath keeps the original
        // path.
        Luban.with(this)
                .load(photoList)
                .ignoreBy(100)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        showResult(photoList, file);
                        mImgPath = file.getPath();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
    }

    private void showResult(List<String> photos, File file) {
        // Builds width*height and kilobyte summaries of the original and the compressed image; >>
        // 10 divides bytes by 1024, so 2,097,152 bytes show as 2048k.
        int[] oldSize = computeSize(photos.get(0));
        int[] thumbSize = computeSize(file.getAbsolutePath());
        String oldTag = String.format(Locale.CHINA, "原图参数：%d*%d, %dk", oldSize[0], oldSize[1], new File(photos.get(0)).length() >> 10);
        String newTag = String.format(Locale.CHINA, "压缩后参数：%d*%d, %dk", thumbSize[0], thumbSize[1], file.length() >> 10);
    }

    private int[] computeSize(String srcImg) {
        // inJustDecodeBounds reads only the image header, so no bitmap is allocated; if the file
        // cannot be decoded both entries come back as -1.
        int[] size = new int[2];

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(srcImg, options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }

    /**
     * 上传内容（图片、语音）
     */
    private void uploadContent(String uploadFilePath, final String url) {
        // Uploads one file and continues the send chain from the callback. An empty path returns
        // without sending anything and without a toast. If an image path does not exist on disk,
        // mImgPath is taken as an already remote image address (an image forwarded from a chat
        // keeps its remote URL there) and the message is sent without uploading; a missing
        // recording fails the send with a toast.
        DangFileUploadRequestObj dangFileUploadRequestObj = new DangFileUploadRequestObj();
        if (TextUtils.isEmpty(uploadFilePath)) {
            return;
        }
        File uploadFile = new File(uploadFilePath);
        if (!uploadFile.exists()) { // 判断文件是否存在
            if (!BtongBaseApi.API_UPLOAD_IMAGE.equals(url)) {
                LKToastUtil.showToastShort(getResources().getString(R.string.dang_send_fail));
                return;
            }
            mAccessoryUrl = mImgPath;
            sendDangMessage();
        } else {
            String fileName = uploadFile.getName();
            // The extension is the text after the last dot: rec.amr gives amr, and a name with no
            // dot yields the whole name because lastIndexOf returns -1.
            String exName = fileName.substring(fileName.lastIndexOf(".") + 1);
            dangFileUploadRequestObj.file = uploadFile;
            dangFileUploadRequestObj.appKey = "1";
            dangFileUploadRequestObj.ext = exName;
            // With an attachment, the voice upload sets mAccessorySize first and the following
            // image upload overwrites it, so the image's size is what gets sent.
            if (mAffixType != 0) {
                mAccessorySize = (int) uploadFile.length();
            }
            // The long file length is cast to int for the request field.
            dangFileUploadRequestObj.fileSize = (int) uploadFile.length();
            dangFileUploadRequestObj.md5 = FileMD5Util.getFileMD5(uploadFile);
            LKHttp.upLoad(url, dangFileUploadRequestObj,
                    DangFileUploadResponseObj.class, new BTongBaseActivity.BtCallBack<DangFileUploadResponseObj>(this) {
                        @Override
                        protected void onComplete(String url, String error, DangFileUploadResponseObj obj) {
                            super.onComplete(url, error, obj);
                            // The response is routed by request URL: an image upload ends the
                            // chain by sending, and a voice upload continues with the image when
                            // an attachment is set or sends at once; a response without data stops
                            // the chain without sending.
                            if (url.contains(BtongBaseApi.API_UPLOAD_IMAGE)) { //上传图片地址回调
                                DangFileUploadBean dangFileUploadBean = obj.data;
                                if (dangFileUploadBean != null) {
                                    mAccessoryUrl = dangFileUploadBean.url;
                                    sendDangMessage();
                                }
                            } else if (url.contains(BtongBaseApi.API_UPLOAD_FILE)) { // 上传语音返回地址回调
                                DangFileUploadBean dangFileUploadBean = obj.data;
                                if (dangFileUploadBean != null) {
                                    mVoiceUrl = dangFileUploadBean.url;
                                    if (mAffixType != 0) {
                                        uploadContent(mImgPath, BtongBaseApi.API_UPLOAD_IMAGE);
                                    } else {
                                        sendDangMessage();
                                    }
                                }
                            }
                        }

                        @Override
                        protected boolean onGetBadCode(String url, DangFileUploadResponseObj obj, int status) {
                            // An upload failure shows the send-failed toast before the base
                            // callback handles the bad status.
                            LKToastUtil.showToastShort(getResources().getString(R.string.dang_send_fail));
                            return super.onGetBadCode(url, obj, status);
                        }
                    }, true);
        }
    }

    /**
     * 回传数据给聊天界面
     */
    private void setResultToChat(String dangMsgId) {
        // Only a chat start returns a result; the current time is stored in shared preferences
        // under the new dang ID, and the recipients are listed for the chat, the partner alone in
        // single chat or every picked member in group chat.
        if (mMsgType != 0) {
            LKSPUtil.getInstance().put(dangMsgId, System.currentTimeMillis());
            Intent intent = new Intent();
            CreateDangSuccessParams createDangSuccessParams = new CreateDangSuccessParams();
            createDangSuccessParams.chatType = chatType;
            createDangSuccessParams.account = account;
            createDangSuccessParams.dangRemindType = mRemindType;
            createDangSuccessParams.imMessageId = imMessageId;
            createDangSuccessParams.dangMsgId = dangMsgId;
            if (chatType == 0) { // 单聊
                createDangSuccessParams.dangUserCount = 1;
                createDangSuccessParams.dangUserIds = createDangParams.account;
            } else { // 群聊
                createDangSuccessParams.dangUserCount = selContactsList.size();
                String dangUserIds = "";
                // IDs are joined with a trailing comma, e.g. members a and b give a,b,.
                for (int i = 0; i < selContactsList.size(); i++) {
                    dangUserIds += selContactsList.get(i).passportId
                            + ",";
                }
                createDangSuccessParams.dangUserIds = dangUserIds;
            }
            intent.putExtra("KEY_DANG_CREATESUCCESSPARAMS", createDangSuccessParams);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * 发送消息
     */
    private void sendDangMessage() {
        SendDangRequestObj sendDangRequestObj = new SendDangRequestObj();
        if (mMsgType != 0) { // 消息类型
            sendDangRequestObj.bizId = imMessageId; // 来源于私信,需要传入消息ID(messageId)
            sendDangRequestObj.bizType = 2; // 消息类型 0：首页   1：审批  2：私信指令
        }
        sendDangRequestObj.userId = UserManager.getUserId();
        // The sender's phone goes out only when it is all digits, so parseLong is handed a numeric
        // string.
        if (UserManager.getMobile() != null && StringUtil.isDigit(UserManager.getMobile())) {
            sendDangRequestObj.sendTelephone = Long.parseLong(UserManager.getMobile());
        }

        ArrayList<SendDangAgainPartBean> arPartBean = new ArrayList<>();
        // Recipients are the picked contacts that have a passportId; with no picked contacts the
        // chat's account is the single recipient.
        if (selContactsList != null && selContactsList.size() > 0) { // 选中的联系人
            for (ContactsObj contactsObj : selContactsList) {
                SendDangAgainPartBean sendDangAgainPartBean = new SendDangAgainPartBean();
                if (contactsObj != null
                        && contactsObj.passportId != null) {
                    sendDangAgainPartBean.userId = contactsObj.passportId;
                    arPartBean.add(sendDangAgainPartBean);
                }
            }
        } else if (!TextUtils.isEmpty(account)) {
            SendDangAgainPartBean sendDangAgainPartBean = new SendDangAgainPartBean();
            sendDangAgainPartBean.userId = account;
            arPartBean.add(sendDangAgainPartBean);
        }
        // 审批人员id存储在收件人位置
        if (mAffixType == 4) {
            SendDangAgainPartBean sendDangAgainPartBean = new SendDangAgainPartBean();
            sendDangAgainPartBean.userId = approvalPressObj.passportId;
            arPartBean.add(sendDangAgainPartBean);
        }
        // 转换json串
        JSONArray receiveBody = JSONArray.parseArray(JSON.toJSONString(arPartBean));
        // Serializing and reparsing turns the bean list into the JSONArray the request field
        // expects, one object per recipient.
        sendDangRequestObj.receiveBody = receiveBody;

        // 部门id集合
        if (mSelDeptList != null && mSelDeptList.size() > 0) {
            List<String> ids = new ArrayList<>();
            for (DeptObj obj : mSelDeptList) {
                ids.add(obj.deptId);
            }
            sendDangRequestObj.deptIds = StringUtil.listToString(ids);
        }

        sendDangRequestObj.remindType = mRemindType;
        if (sendTimeType == RIGHT_NOW_TYPE) {
            sendDangRequestObj.sendType = sendTimeType;
        } else {
            sendDangRequestObj.sendType = sendTimeType;
            // A scheduled time must still lie ahead when Send is pressed; the switch presets
            // sendTime to the moment it was turned on, so sending without picking a later time
            // shows the error and stops here.
            if (sendTime <= System.currentTimeMillis()) {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_timed_send_error));
                return;
            }
            sendDangRequestObj.sendTime = sendTime;
        }

        // Text goes out with emoji converted to Unicode; voice goes out as the uploaded clip URL
        // with its length.
        if (mMainMsgType == 1) {
            sendDangRequestObj.dangType = mMainMsgType;
            sendDangRequestObj.sendContent = ParseEmojiOperate.getInstance().emoji2Unicode(viewHolder.edt_nda_input_content.getText().toString().trim());
        } else {
            sendDangRequestObj.dangType = mMainMsgType;
            sendDangRequestObj.sendContent = mVoiceUrl;
            sendDangRequestObj.voiceTimeLength = voiceTime;
        }

        if (mAffixType == 0) {
            sendDangRequestObj.isAccessory = mAffixType;
        } else if (mAffixType == 4) { // 附件是审批
            sendDangRequestObj.isAccessory = 1;
            sendDangRequestObj.bizType = 0;
            sendDangRequestObj.accessoryType = mAffixType;
            sendDangRequestObj.dangType = 1;
            // 跳转路径
            sendDangRequestObj.accessoryUrl = loadUrl;
        } else {
            sendDangRequestObj.isAccessory = 1;
            sendDangRequestObj.accessoryType = mAffixType;
            if (mAffixType == 1) { // 图片
                sendDangRequestObj.accessoryUrl = mAccessoryUrl;
                sendDangRequestObj.accessorySize = Integer.toString(mAccessorySize);
            } else {  // 文件
                sendDangRequestObj.accessoryUrl = mFilePath;
                sendDangRequestObj.accessorySize = uploadFileSize;
            }
        }

        // 没有收件人或没有内容时不发送
        if (!isUserNotEmpty) {
            // An approval instruction may go without a recipient; other cases need a recipient
            // plus text or voice, and return here silently when they lack them.
            if (mAffixType != 4)
                return;
        } else if (!hasText && !hasVoice && mAffixType != 4) {
            return;
        }

        // On success the refresh broadcast is sent, a chat start gets its result, a toast is shown
        // and the screen finishes; the finally block closes the screen even when showing the toast
        // throws.
        LKHttp.post(BtongApi.SEND_DANG_MSG,
                sendDangRequestObj, SendDangResponseObj.class, new BTongBaseActivity.BtCallBack<SendDangResponseObj>(this) {
                    @Override
                    protected void onComplete(String url, String error, SendDangResponseObj obj) {
                        super.onComplete(url, error, obj);
                        sendBroadcast(new Intent("DANG_RECOVERY_TO_REFRESH"));
                        if (mMsgType != 0) {
                            if (obj != null && obj.data != null) {
                                setResultToChat(obj.data.dangId);
                            }
                        }
                        try {
                            if (mAffixType == 4) {
                                LKToastUtil.showToastShort(getResources().getString(R.string.dang_develop_press));
                            } else {
                                LKToastUtil.showToastShort(getResources().getString(R.string.dang_send_success));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            finish();
                        }
                    }

                    @Override
                    protected boolean onGetBadCode(String url, SendDangResponseObj obj, int status) {
                        // After a failed send the screen stays open with its input.
                        LKToastUtil.showToastShort(getResources().getString(R.string.dang_send_fail));
                        return super.onGetBadCode(url, obj, status);
                    }
                }, true);
    }


    /**
     * Starts the send chain: voice mode uploads the clip first, and text mode uploads only an
     * image attachment; text without an attachment, a file or an approval goes straight to
     * sendDangMessage.
     */
    private void commitDang() {
        if (2 == mMainMsgType) { // 语音
            uploadContent(mVoicePath, BtongBaseApi.API_UPLOAD_FILE);
        } else if (1 == mMainMsgType) { // 文字
            if (1 != mAffixType) {
                sendDangMessage();
            } else {
                uploadContent(mImgPath, BtongBaseApi.API_UPLOAD_IMAGE);
            }
        }
    }

    /**
     * 初始化附件
     */
    private void initFileView(boolean isAddFile) {
        // true shows the attachment preview and delete icon and hides the add prompt; false
        // reverses it.
        if (isAddFile) {
            viewHolder.tv_nda_add_file.setVisibility(View.GONE);
            viewHolder.iv_nda_file.setVisibility(View.VISIBLE);
            viewHolder.iv_delete_file.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_nda_add_file.setVisibility(View.VISIBLE);
            viewHolder.iv_nda_file.setVisibility(View.GONE);
            viewHolder.iv_delete_file.setVisibility(View.GONE);
        }
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_new_dang;
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopImVoicePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopImVoicePlayer();
    }

    @SuppressLint("SetTextI18n")
    private SwitchButton.OnCheckedChangeListener checkedChangeListener = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            if (isChecked) {
                sendTimeType = SETING_SEND_TIME_TYPE;
                viewHolder.rl_nda_send_time.setVisibility(View.VISIBLE);
                sendTime = System.currentTimeMillis();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM" +
                        getResources().getString(R.string.str_month) +
                        "dd" +
                        getResources().getString(R.string.str_day) +
                        "HH:mm");//设置日期格式
                Date currentTime = new Date();
                currentTime.setTime(sendTime);
                viewHolder.tv_nda_choose_time.setText(simpleDateFormat.format(currentTime));//获取当前时间
                viewHolder.tv_nda_choose_time.setSelected(false);
            } else {
                sendTimeType = RIGHT_NOW_TYPE;
                viewHolder.rl_nda_send_time.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 判断发送按钮是否可以被点击
     */
    private TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Counts trimmed text, so spaces alone do not enable Send; in approval mode it returns
        // before hasText is touched.
        @Override
        public void afterTextChanged(Editable editable) {
            int textLength = viewHolder.edt_nda_input_content.getText().toString().trim().length();
            if (mAffixType == 4) { // 审批时不变色
                return;
            }
            if (textLength > 0) {
                hasText = true;
            } else {
                hasText = false;
            }
            isSendClickable(hasText, hasVoice, isUserNotEmpty);
        }
    };

    /**
     * 设置发送按钮点击事件
     */
    private void isSendClickable(boolean hasText, boolean hasVoice, boolean isUserNotEmpty) {
        // Send is enabled only with a recipient and with either text or a recording.
        if (!isUserNotEmpty) {
            viewHolder.tvSend.setTextColor(getResources().getColor(R.color.color_FBD6A0));
            viewHolder.tvSend.setClickable(false);
            return;
        } else if (hasText || hasVoice) {
            viewHolder.tvSend.setTextColor(getResources().getColor(R.color.color_E95407));
            viewHolder.tvSend.setClickable(true);
        } else {
            viewHolder.tvSend.setTextColor(getResources().getColor(R.color.color_FBD6A0));
            viewHolder.tvSend.setClickable(false);
        }
    }

    /**
     * 点击选择时间
     */
    private void showDateTimePicker() {
        // Opens the picker at sendTime when one is set, or at the picker's own default otherwise;
        // Calendar months are zero-based, so March is passed as 2.
        Calendar cal = null;
        if (sendTime > 0) {
            cal = Calendar.getInstance();
            cal.setTimeInMillis(sendTime);
            int mYear = cal.get(Calendar.YEAR);
            int mMonth = cal.get(Calendar.MONTH);
            int mDay = cal.get(Calendar.DAY_OF_MONTH);
            int mHour = cal.get(Calendar.HOUR_OF_DAY);
            int mMinute = cal.get(Calendar.MINUTE);
            DateChoseDialog.getInstance().initBirthDatePicker(this, mYear, mMonth, mDay, mHour, mMinute, 1);
        } else {
            DateChoseDialog.getInstance().initBirthDatePicker(this, 1);
        }
        DateChoseDialog.getInstance().setBrithDatenterface(new BrithDateChoseInter() {

            @SuppressLint("SetTextI18n")
            @Override
            public void resultData(Date date) {

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM" +
                        getResources().getString(R.string.str_month) +
                        "dd" +
                        getResources().getString(R.string.str_day) +
                        "HH:mm");//设置日期格式
                String currentTime = simpleDateFormat.format(date);//格式化选中的时间
                // A time in the past only shows a hint; sendTime and the label keep their previous
                // values.
                if (date.getTime() < System.currentTimeMillis()) {
                    LKToastUtil.showToastLong(LKStringUtil.getString(R.string.str_send_time_hint));
                } else {
                    sendTime = date.getTime();
                    viewHolder.tv_nda_choose_time.setSelected(true);
                    viewHolder.tv_nda_choose_time.setText(currentTime);
                }
            }
        });
        DateChoseDialog.getInstance().showBirthDateDialog();
    }

    /**
     * View references for the screen; tvCanle and tvSend are taken from the top bar in initView.
     */
    public class ViewHolder extends PublicViewHolder {
        private BaseTopBarView btbv_nda_top_bar; //标题
        private TextView tvCanle;
        private TextView tvSend;
        /**
         * Recipient row, schedule picker row, and the row holding the scheduled time that is shown
         * only while the switch is on.
         */
        private RelativeLayout rl_nda_choose, rl_nda_time_choose, rl_nda_send_time;
        private LinearLayout ll_voice_root, ll_text_root; // 语音编辑、文字编辑的点击框
        private RelativeLayout ll_nda_voice; // 语音编辑
        private TextView tv_voice, tv_txt_text; // 语音或文字
        private ImageView iv_voice_icon, iv_txt_icon; // 图标
        private View view_voice, view_text; // 点击的背景
        private TextView tv_nda_send_app, tv_nda_send_msg;
        // 数据界面
        private LKCircleImageView lk_image_user_pic;
        private TextView tv_nda_choose_people;
        private ImageView iv_voice_state;
        private TextView tv_voice_state;
        private EditText edt_nda_input_content;
        private ImageView iv_voice_tag;
        private TextView tv_voice_time_length;
        private ImageView iv_voice_complete;
        private LinearLayout ll_voice_delete;
        private TextView tv_nda_choose_time;
        private SwitchButton switch_nda_btn;

        // 文件上传或者图片上传
        private RelativeLayout rl_attach_add;
        private TextView tv_nda_add_file;
        /**
         * Attachment preview and the add icon, which shows the disabled image while an attachment
         * is set or locked.
         */
        private ImageView iv_nda_file, iv_add_file;
        private ImageView iv_delete_file;

        // 审批跳转
        private RelativeLayout rl_approve_dang;
        private TextView tv_approve_dang_name;
        private TextView tv_approve_dang_content;
    }
}

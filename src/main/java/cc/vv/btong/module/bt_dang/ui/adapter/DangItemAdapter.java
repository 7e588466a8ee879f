/*
 * Binds each message row of a list: the selection checkbox, sender and time, text, voice and
 * attachment sections, and the confirm and reply state, which differs for sender and receiver. Row
 * actions from the "more" dialog and the confirm button are not performed here. They become
 * Handler Messages whose what code names the action and whose obj is the bean. Voice playback
 * state is shared through one string stored under URL_STATUS via LKSPUtil, holding the voice URL
 * plus a status suffix. Player callbacks write that string and call notifyDataSetChanged, and
 * convert reads it back to start or stop each row's animation. A tap downloads the voice into the
 * app's external "DangVoice" folder if needed and plays it, and observerUpData replays the current
 * file on request.
 */
package cc.vv.btong.module.bt_dang.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.bean.DangMessageBean;
import cc.vv.btong.module.bt_dang.global.DangHandlerKey;
import cc.vv.btong.module.bt_dang.ui.activity.MessageSureDetailActivity;
import cc.vv.btongbaselibrary.inter.ObserverListener;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.btongbaselibrary.util.CommentUtil;
import cc.vv.btongbaselibrary.util.DangVoicePlayer;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.util.ObserverManager;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lkbasecomponent.util.LKDialogUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;
import cc.vv.lklibrary.log.LogOperate;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * describe  当 列表item适配器
 */
public class DangItemAdapter extends LKBaseSingleAdapter<DangMessageBean, LKBaseViewHolder> implements ObserverListener {

    /**
     * Registers this adapter for observerUpData callbacks from ObserverManager; the constructor
     * already makes the same call.
     */
    public void addReceiver() {
        ObserverManager.getInstance().add(this);
    }

    /**
     * Receives every action Message built by confirmReceiveMsg, collectionMsg, deleteMsg, cleanMsg
     * and recoveryMsg, so it must be non-null before any of those rows is tapped.
     */
    private Handler mHandler;

    /**
     * Time in ms of the last voice tap that was not treated as a double tap; a new tap less than
     * 400 ms after it stops playback instead of toggling.
     */
    private long currentTime;
    /**
     * Only read and written through isEdit()/setEdit(); convert decides the selection UI from each
     * bean's own isEdit flag, not from this field.
     */
    private boolean isEdit;
    /**
     * Running count changed by one on each checkbox tap and broadcast. It is never recomputed from
     * the data, so bulk changes such as select-all or leaving edit mode must realign it through
     * setSelectedNum.
     */
    private int selectedNum = 0;
    private Context context;
    /**
     * Chooses the dialog actions: "1" offers collect and delete, "2" offers restore and permanent
     * delete; any other value leaves the first entry in its layout default and the delete entry
     * inert.
     */
    private String dialogType = "1";// 1 列表界面，2 已删除界面
    /**
     * Key of the shared playback string, which is the voice URL followed by one suffix, e.g.
     * "voice/123.amr" + URL_STATUS_START while playing; empty means no voice is being tracked.
     */
    public static final String URL_STATUS = "URL_STATUS";
    public static final String URL_STATUS_START = "URL_STATUS_START";
    public static final String URL_STATUS_COMPLETION = "URL_STATUS_COMPLETION";
    public static final String URL_STATUS_ERROR = "URL_STATUS_ERROR";
    public static final String URL_STATUS_STOP = "URL_STATUS_STOP";

    /**
     * Clearing URL_STATUS here means no row starts out animated from a state saved by an earlier
     * screen, and the first voice tap takes the download path.
     */
    public DangItemAdapter(int layoutResId, @Nullable List<DangMessageBean> data, Handler handler, Context context) {
        super(layoutResId, data);
        this.mHandler = handler;
        this.context = context;
        ObserverManager.getInstance().add(this);
        LKSPUtil.getInstance().put(URL_STATUS, "");
    }

    /**
     * Called for each bound row. Every section is set to visible or gone explicitly in each
     * branch, so a view bound earlier for a different message does not keep the old layout.
     */
    @Override
    protected void convert(LKBaseViewHolder helper, final DangMessageBean item) {
        super.convert(helper, item);

        // 多选、全选
        if (item.isEdit) {
            helper.getView(R.id.ll_adi_select).setVisibility(View.VISIBLE);
            // The icon reflects the bean's current isSelect, so a rebind after select-all or
            // deselect shows the right state.
            if (item.isSelect) {
                ((ImageView) helper.getView(R.id.iv_adi_select)).setImageResource(R.mipmap.icon_file_check_yes);
            } else {
                ((ImageView) helper.getView(R.id.iv_adi_select)).setImageResource(R.mipmap.icon_file_check_no);
            }

            // Click handler: the branch uses isSelect before it is flipped, so an unselected item
            // gets the checked icon and selectedNum rises by one, e.g. 2 → 3.
            helper.getView(R.id.ll_adi_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (item.isSelect) {
                            ((ImageView)helper.getView(R.id.iv_adi_select)).setImageResource(R.mipmap.icon_file_check_no);
                            selectedNum--;
                        } else {
                            ((ImageView)helper.getView(R.id.iv_adi_select)).setImageResource(R.mipmap.icon_file_check_yes);
                            selectedNum++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Flipped after the icon and count change; moving this above the try would
                    // invert both the icon and the count.
                    item.isSelect = !item.isSelect;

                    // Reports the new total in a "DANG_SELECT_NUM" broadcast with extra
                    // "INTENT_DANG_SELECT_NUM", so the hosting screen can update its counter
                    // without a direct reference to the adapter.
                    Intent intent = new Intent("DANG_SELECT_NUM") ;
                    intent.putExtra("INTENT_DANG_SELECT_NUM", selectedNum);
                    mContext.sendBroadcast(intent);
                }
            });
        } else {
            helper.getView(R.id.ll_adi_select).setVisibility(View.GONE);
        }

        // 头像
        ((LKAvatarView) helper.getView(R.id.iv_adi_head_img)).initAvatarWithSize(item.userNick, item.userAvatar, R.mipmap.icon_default_1_1, 12);

        // 发信名字
        helper.setText(R.id.tv_adi_name, item.userNick);

        // 时间
        ((TextView) helper.getView(R.id.tv_adi_date)).setText(CommentUtil.getDayOrHours(item.sendTime));

        // 点击更多 弹框
        helper.getView(R.id.iv_adi_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreDialog(item);
            }
        });


        // 内容
        TextView tv = helper.getView(R.id.tv_adi_content);
        // Text shows only for dangType "1" with non-empty content; if emoji parsing throws, the
        // raw text is shown so the row is never blank.
        if ("1".equals(item.dangType) && !TextUtils.isEmpty(item.sendContent)) {
            try {
                tv.setText(ParseEmojiOperate.getInstance().parseEmoji(item.sendContent, 20));
            } catch (Exception e) {
                e.printStackTrace();
                tv.setText(item.sendContent);
            }
            tv.setVisibility(View.VISIBLE);

        } else {
            tv.setVisibility(View.GONE);
        }

        // Voice
        if ("2".equals(item.dangType)) {
            if (!TextUtils.isEmpty(item.voiceTimeLength)) {

                // voiceTimeLength must be a decimal integer string, because Integer.parseInt is
                // applied to it before the bubble width is chosen.
                initBodyViewWidth(helper.getView(R.id.rl_adi_voice_img), Integer.parseInt(item.voiceTimeLength));

                // The length is shown in seconds with a '' suffix, e.g. "12" becomes 12''.
                helper.setText(R.id.tv_adi_voice_length, item.voiceTimeLength + "''");
                helper.getView(R.id.rl_adi_add_voice).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.rl_adi_add_voice).setVisibility(View.GONE);
            }

        } else {
            helper.getView(R.id.rl_adi_add_voice).setVisibility(View.GONE);
        }

        // A row animates only if the stored state string contains this row's URL; a null
        // sendContent skips the check and shows the idle icon.
        String voicePlayState = LKSPUtil.getInstance().getString(URL_STATUS, "");
        // 根据播放状态切换语音动画
        if(item.sendContent != null && voicePlayState.contains(item.sendContent)){
            adiVoiceImg(voicePlayState,(ImageView) helper.getView(R.id.iv_adi_voice_img));
        }else{
            // Every other row stops any running frame animation and resets to the idle drawable,
            // so only the URL named in the state string appears to play.
            AnimationDrawable mAnimation = (AnimationDrawable) ((ImageView) helper.getView(R.id.iv_adi_voice_img)).getDrawable();
            if(mAnimation!=null){
                mAnimation.stop();
            }
            ((ImageView) helper.getView(R.id.iv_adi_voice_img)).setImageResource(R.drawable.animation_imreceive_voice_play);
        }

        // Attached for every row; adiVoiceImgOnClick returns without setting a listener when
        // sendContent is empty.
        adiVoiceImgOnClick(helper.getView(R.id.rl_adi_voice_img),item.sendContent);
        // 是否有附件 1有
        if ("1".equals(item.isAccessory)) {
            // 附件类型 1图片 2文档 4工作流 5任务
            if ("1".equals(item.accessoryType)) {
                // accessoryType "1" is an image, shown in a box as wide as the screen and 153 dp
                // high, with the 16:9 placeholder shown while loading or on error.
                helper.getView(R.id.rl_adi_add_img).setVisibility(View.VISIBLE);
                helper.getView(R.id.rl_adi_add_file).setVisibility(View.GONE);

                // 图片信息
                LKImage.load()
                        .load(item.accessoryUrl)
                        .placeHolder(R.mipmap.icon_default_16_9)
                        .error(R.mipmap.icon_default_16_9)
                        .override(LKScreenUtil.getScreenWidth(), LKScreenUtil.dp2px(153))
                        .into((ImageView) helper.getView(R.id.iv_adi_img));

            } else if ("2".equals(item.accessoryType)) {
                helper.getView(R.id.rl_adi_add_img).setVisibility(View.GONE);
                helper.getView(R.id.rl_adi_add_file).setVisibility(View.VISIBLE);

                // 通过 accessoryUrl 获取 文档 类型
                String type = "";
                if (!TextUtils.isEmpty(item.accessoryUrl)) {
                    int subIndex = item.accessoryUrl.lastIndexOf(".");
                    type = item.accessoryUrl.substring(subIndex + 1);
                }

                if ("doc".equalsIgnoreCase(type) || "docx".equalsIgnoreCase(type)) {
                    helper.setImageResource(R.id.iv_adi_file_img, R.mipmap.icon_file_doc);

                } else if ("xls".equalsIgnoreCase(type) || "xlsx".equalsIgnoreCase(type)) {
                    helper.setImageResource(R.id.iv_adi_file_img, R.mipmap.icon_file_exc);

                } else if ("wav".equalsIgnoreCase(type) || "mp3".equalsIgnoreCase(type) || "wma".equalsIgnoreCase(type)) {
                    helper.setImageResource(R.id.iv_adi_file_img, R.mipmap.icon_file_mp3);

                } else if ("pdf".equalsIgnoreCase(type)) {
                    helper.setImageResource(R.id.iv_adi_file_img, R.mipmap.icon_file_pdf);

                } else if ("ppt".equalsIgnoreCase(type) || "pptx".equalsIgnoreCase(type)) {
                    helper.setImageResource(R.id.iv_adi_file_img, R.mipmap.icon_file_txt);

                } else {
                    helper.setImageResource(R.id.iv_adi_file_img, R.mipmap.icon_file_error);
                }

                helper.setText(R.id.tv_adi_file_name, item.accessoryName);
                helper.setText(R.id.tv_adi_file_length, item.accessorySize);
                // Removes any workflow or task listener attached to this view by an earlier bind,
                // so a plain document row does nothing on tap.
                helper.getView(R.id.rl_adi_add_file).setOnClickListener(null);

            } else if ("4".equals(item.accessoryType)) {
                helper.getView(R.id.rl_adi_add_img).setVisibility(View.GONE);
                helper.getView(R.id.rl_adi_add_file).setVisibility(View.VISIBLE);
                // 标题
                helper.setText(R.id.tv_adi_file_name,"代办任务通知");
                // 图标
                helper.setImageResource(R.id.iv_adi_file_img, R.mipmap.icon_approve_press);

                // accessoryType "4" is a workflow notice; the subtitle is the sender's nick
                // followed by a fixed string resource.
                helper.setText(R.id.tv_adi_file_length, item.userNick + LKStringUtil.getString(R.string.str_nda_approve_content));

                helper.getView(R.id.rl_adi_add_file).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(mContext,
                                "cc.vv.btong.module.bt_work.ui.activity.JobOptionWebActivity");
                        // For workflows accessoryUrl holds two comma-separated URLs: index 0 opens
                        // for the sender (isSender "1"), index 1 for a receiver (isSender "0").
                        // With fewer than two parts nothing opens, and isSender must be non-null
                        // because equals is called on it.
                        String[] urlParam = item.accessoryUrl.split(",");
                        if(urlParam.length < 2){
                            return;
                        }

                        if(item.isSender.equals("0")){
                            intent.putExtra("WEB_APP_LOAD_URL", urlParam[1]);
                        }else if(item.isSender.equals("1")){
                            intent.putExtra("WEB_APP_LOAD_URL", urlParam[0]);
                        }
                        RouterTransferCenterUtil.getInstance().routerStartActivity(mContext, intent);
                    }
                });
            }else if ("5".equals(item.accessoryType)) {
                helper.getView(R.id.rl_adi_add_img).setVisibility(View.GONE);
                helper.getView(R.id.rl_adi_add_file).setVisibility(View.VISIBLE);
                // 标题
                helper.setText(R.id.tv_adi_file_name,"任务通知");
                // 图标
                helper.setImageResource(R.id.iv_adi_file_img, R.mipmap.icon_notice_default_side);

                // accessoryType "5" is a task notice; its accessoryUrl is used whole as the page
                // URL, with no splitting.
                helper.setText(R.id.tv_adi_file_length, TextUtils.concat(item.userNick, "给您发布了新任务，请及时处理").toString());

                helper.getView(R.id.rl_adi_add_file).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(mContext,
                                "cc.vv.btong.module.bt_work.ui.activity.JobOptionWebActivity");

                        intent.putExtra("WEB_APP_LOAD_URL", item.accessoryUrl);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(mContext, intent);
                    }
                });
            }
        } else {
            helper.getView(R.id.rl_adi_add_img).setVisibility(View.GONE);
            helper.getView(R.id.rl_adi_add_file).setVisibility(View.GONE);
        }

        // Set for every row, but it is reachable only when the image box is visible, that is for
        // accessoryType "1"; the viewer opens at position 0 with accessoryUrl.
        helper.getView(R.id.rl_adi_add_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(mContext,
                        "cc.vv.btongbaselibrary.ui.view.image.ImageWatcherActivity");
                intent.putExtra("INTENT_IMGS_URLS", item.accessoryUrl);
                intent.putExtra("INTENT_IMGS_POSITION", 0);
                RouterTransferCenterUtil.getInstance().routerStartActivity(mContext, intent);
            }
        });

        // 是否是 发信人 0非1是
        if ("0".equals(item.isSender)) {
            // 隐藏 全部已读，展示确认按钮
            helper.getView(R.id.ll_adi_all_receipt).setVisibility(View.GONE);
            // 确认状态 0未确认 1已确认
            if ("0".equals(item.confirmStatus)) {
                // A receiver who has not confirmed sees only the confirm button; replies appear
                // once confirmStatus is "1".
                helper.getView(R.id.tv_adi_confirm_receipt).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_adi_reply).setVisibility(View.GONE);

            } else if ("1".equals(item.confirmStatus)) {
                helper.getView(R.id.tv_adi_confirm_receipt).setVisibility(View.GONE);
                helper.getView(R.id.ll_adi_reply).setVisibility(View.VISIBLE);
                // 回复数
                if (TextUtils.isEmpty(item.commentsNums)) {
                    helper.setText(R.id.tv_adi_reply, LKStringUtil.getString(R.string.dang_no_reply));
                } else {
                    helper.setText(R.id.tv_adi_reply, item.commentsNums + LKStringUtil.getString(R.string.dang_has_reply));
                }
            }
        } else if ("1".equals(item.isSender)) {
            // 隐藏 确认按钮，展示全部已读
            helper.getView(R.id.tv_adi_confirm_receipt).setVisibility(View.GONE);
            // The sender always sees the read summary and the reply count; neither depends on
            // confirmStatus.
            helper.getView(R.id.ll_adi_all_receipt).setVisibility(View.VISIBLE);

            helper.getView(R.id.ll_adi_reply).setVisibility(View.VISIBLE);
            // 回复数
            if (TextUtils.isEmpty(item.commentsNums)) {
                helper.setText(R.id.tv_adi_reply, LKStringUtil.getString(R.string.dang_no_reply));
            } else {
                helper.setText(R.id.tv_adi_reply, item.commentsNums + LKStringUtil.getString(R.string.dang_has_reply));
            }

            if ("0".equals(item.confirmStatus)) {
                // unConfirmNums "0" means every receiver has confirmed, so the grey all-confirmed
                // icon and text are shown; otherwise the count is shown in the highlight color,
                // e.g. "3" plus the unconfirmed string.
                if ("0".equals(item.unConfirmNums)) {
                    helper.setImageResource(R.id.iv_adi_all_receipt, R.mipmap.icon_dang_all_receive_sure);
                    helper.setText(R.id.tv_adi_all_receipt, LKStringUtil.getString(R.string.dang_list_all_sure));
                    ((TextView) helper.getView(R.id.tv_adi_all_receipt)).setTextColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.color_FFC0C0C0)));
                } else {
                    helper.setImageResource(R.id.iv_adi_all_receipt, R.mipmap.icon_dang_not_all_receive_sure);
                    helper.setText(R.id.tv_adi_all_receipt, item.unConfirmNums + LKStringUtil.getString(R.string.dang_has_no_sure));
                    ((TextView) helper.getView(R.id.tv_adi_all_receipt)).setTextColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.color_E95407)));
                }
            } else if ("1".equals(item.confirmStatus)) {
                // A sender whose own confirmStatus is "1" always gets the all-confirmed look,
                // whatever unConfirmNums holds.
                helper.setImageResource(R.id.iv_adi_all_receipt, R.mipmap.icon_dang_all_receive_sure);
                helper.setText(R.id.tv_adi_all_receipt, LKStringUtil.getString(R.string.dang_list_all_sure));
                ((TextView) helper.getView(R.id.tv_adi_all_receipt)).setTextColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.color_FFC0C0C0)));
            }
        }

        // 确认按钮
        helper.getView(R.id.tv_adi_confirm_receipt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is handed to mHandler; the confirm request and any list refresh happen
                // in its owner.
                confirmReceiveMsg(item);
            }
        });

        // 全部已读
        helper.getView(R.id.ll_adi_all_receipt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MessageSureDetailActivity.class);
                // Opens the confirmation detail screen for this message with "2" as the from
                // value, read by MessageSureDetailActivity.
                intent.putExtra("INTENT_DANG_MESSAGE_ID", item.dangId);
                intent.putExtra("INTENT_DANG_MESSAGE_SURE_FROM", "2");
                mContext.startActivity(intent);
            }
        });

        // 如果是最后一个 不显示下线
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            helper.setVisible(R.id.view_adi_line, false);
        } else {
            helper.setVisible(R.id.view_adi_line, true);
        }
    }

    /**
     * Plays or stops the voice at sendContent when the bubble is tapped; null views and empty URLs
     * get no listener.
     */
    private void adiVoiceImgOnClick(View view, String sendContent) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(sendContent)) {
            return;
        }
        //播放语音
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor context is cast to Activity for the permission request, so the
                // adapter must be built with an Activity; without audio permission the tap does
                // nothing.
                boolean typeResult = LKPermissionUtil.getInstance().requestAudio((Activity) context);
                if(!typeResult){
                    return;
                }

                // 快速连续点击时停止播放
                if(System.currentTimeMillis()-currentTime<400){
                    DangVoicePlayer.getInstance().stop();
                    return;
                }
                currentTime = System.currentTimeMillis();
                String voicePlayState = LKSPUtil.getInstance().getString(URL_STATUS, "");

                // With no tracked voice the file is fetched or reused and played. If another URL
                // is tracked, the tap does nothing until that state is cleared by completion,
                // error or stop.
                if(TextUtils.isEmpty(voicePlayState)){
                    downVoiceFile(sendContent);
                }else{
                    if(voicePlayState.contains(sendContent)){
                        // For the tracked URL, a false playStart() result leads to fetching and
                        // playing again, and a true result stops playback, so one tap toggles.
                        if(!DangVoicePlayer.getInstance().playStart()){
                            downVoiceFile(sendContent);
                        }else{
                            DangVoicePlayer.getInstance().stop();
                        }
                    }
                }
            }
        });
    }

    /**
     * Start begins the frame animation on a fresh idle drawable. Completion, error and stop reset
     * the icon and clear URL_STATUS, so the next bind shows idle everywhere and the next tap takes
     * the download path.
     */
    private void adiVoiceImg(String voicePlayState,ImageView tempView){
        // 根据播放状态切换语音动画：播放中、播放完毕、播放异常、停止
        if(voicePlayState.contains(URL_STATUS_START)){
            tempView.setImageResource(R.drawable.animation_imreceive_voice_play);
            AnimationDrawable mAnimation = (AnimationDrawable) tempView.getDrawable();
            if (mAnimation != null) {
                mAnimation.start();
            }
        }else if(voicePlayState.contains(URL_STATUS_COMPLETION)){
            AnimationDrawable mAnimation = (AnimationDrawable) tempView.getDrawable();
            if (mAnimation != null) {
                mAnimation.stop();
            }
            tempView.setImageResource(R.drawable.animation_imreceive_voice_play);
            LKSPUtil.getInstance().put(URL_STATUS, "");
        }else if(voicePlayState.contains(URL_STATUS_ERROR)){
            AnimationDrawable mAnimation = (AnimationDrawable) tempView.getDrawable();
            if (mAnimation != null) {
                mAnimation.stop();
            }
            tempView.setImageResource(R.drawable.animation_imreceive_voice_play);
            LKSPUtil.getInstance().put(URL_STATUS, "");
        }else if(voicePlayState.contains(URL_STATUS_STOP)){
            AnimationDrawable mAnimation = (AnimationDrawable) tempView.getDrawable();
            if (mAnimation != null) {
                mAnimation.stop();
            }
            tempView.setImageResource(R.drawable.animation_imreceive_voice_play);
            LKSPUtil.getInstance().put(URL_STATUS, "");
        }
    }

    /**
     * Current selection count as last changed by taps or setSelectedNum.
     */
    public int getSelectedNum() {
        return selectedNum;
    }

    public void setSelectedNum(int selectedNum) {
        this.selectedNum = selectedNum;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public String getDialogType() {
        return dialogType;
    }

    /**
     * describe 弹出框显示 列表 或 已删除
     *           1 删除和收藏；  2 彻底删除和恢复
     */
    public void setDialogType(String dialogType) {
        this.dialogType = dialogType;
    }

    /**
     * Builds the per-row "more" dialog, whose entries depend on dialogType and, in list mode, on
     * item.isCollect. Any exception while building or showing it is logged and no dialog appears.
     */
    private void openMoreDialog(final DangMessageBean item) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_dang_more, null);
            // 第一个 根据收藏和非收藏 显示不同的item
            final Dialog dialog = LKDialogUtil.getDialog(view, 0, 0, Gravity.CENTER, true);

            final TextView tvCollection = (TextView) view.findViewById(R.id.tv_ddm_collect);
            if ("1".equals(dialogType)) {
                // Only isCollect 0 offers collecting; 1 hides the entry and its divider, and any
                // other value leaves both as the layout defines them.
                if (item.isCollect == 0) {
                    tvCollection.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.view_ddm_line).setVisibility(View.VISIBLE);

                    tvCollection.setText(LKStringUtil.getString(R.string.dang_dialog_collect));
                    tvCollection.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // 收藏
                            collectionMsg(item);
                        }
                    });
                } else if (1 == item.isCollect) {
                    tvCollection.setVisibility(View.GONE);
                    view.findViewById(R.id.view_ddm_line).setVisibility(View.GONE);
                }
            } else if ("2".equals(dialogType)) {
                tvCollection.setVisibility(View.VISIBLE);
                view.findViewById(R.id.view_ddm_line).setVisibility(View.VISIBLE);

                tvCollection.setText(LKStringUtil.getString(R.string.dang_dialog_recovery));
                tvCollection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // 恢复
                        recoveryMsg(item);
                    }
                });
            }

            TextView tv_delete = ((TextView) view.findViewById(R.id.tv_ddm_delete));
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // 删除
                    if ("1".equals(dialogType)) {
                        deleteMsg(item);
                    } else if ("2".equals(dialogType)) {
                        // 彻底删除
                        cleanMsg(item);
                    }
                }
            });
            // The dialog is the screen width minus 50 dp, e.g. 1080 px − 150 px = 930 px at
            // density 3.
            WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
            attrs.width = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(50);
            dialog.onWindowAttributesChanged(attrs);
            dialog.show();
        } catch (final Exception e) {
            LogOperate.e("dang弹出框异常", e);
        }
    }


    // 确认收件
    private void confirmReceiveMsg(DangMessageBean item) {
        // The action is performed by mHandler's owner for HANDLER_RECEIVE_MSG, with the bean as
        // obj; the collect, delete, clean and restore helpers below follow the same pattern with
        // their own codes.
        Message msg = new Message();
        msg.obj = item;
        msg.what = DangHandlerKey.HANDLER_RECEIVE_MSG;
        mHandler.sendMessage(msg);
    }

    // 收藏
    private void collectionMsg(DangMessageBean item) {
        Message msg = new Message();
        msg.obj = item;
        msg.what = DangHandlerKey.HANDLER_MSG_COLLECTION;
        mHandler.sendMessage(msg);
    }

    // 删除
    private void deleteMsg(DangMessageBean item) {
        Message msg = new Message();
        msg.obj = item;
        msg.what = DangHandlerKey.HANDLER_MSG_DELETE;
        mHandler.sendMessage(msg);
    }

    // 彻底删除
    private void cleanMsg(DangMessageBean item) {
        Message msg = new Message();
        msg.obj = item;
        msg.what = DangHandlerKey.HANDLER_MSG_CLEAN;
        mHandler.sendMessage(msg);
    }

    // 恢复
    private void recoveryMsg(DangMessageBean item) {
        Message msg = new Message();
        msg.obj = item;
        msg.what = DangHandlerKey.HANDLER_MSG_RECOVERY;
        mHandler.sendMessage(msg);
    }

    /**
     * Replays the tracked voice only while playStart() returns true and its local file exists;
     * type is passed on as the auto-play flag, 0 meaning no auto-play.
     */
    @Override
    public void observerUpData(int type) {
        if(DangVoicePlayer.getInstance().playStart()){
            //1、播放音频
            String tempPath = mContext.getExternalFilesDir("DangVoice").getPath();
            //1.1 拿到播放的URL
            String voiceUrl = LKSPUtil.getInstance().getString(URL_STATUS, "");
            // Removes each status suffix to recover the bare URL, e.g. "voice/123.amr" +
            // URL_STATUS_STOP gives "voice/123.amr"; an empty result stops here.
            voiceUrl = voiceUrl.replace(URL_STATUS_START, "");
            voiceUrl = voiceUrl.replace(URL_STATUS_COMPLETION, "");
            voiceUrl = voiceUrl.replace(URL_STATUS_ERROR, "");
            voiceUrl = voiceUrl.replace(URL_STATUS_STOP, "");
            if(!TextUtils.isEmpty(voiceUrl)){
                //1.2 转化文件路径
                int subIndex = voiceUrl.lastIndexOf("/");
                String fileName = voiceUrl.substring(subIndex + 1);
                String path = tempPath + File.separator + fileName;

                //1.3 文件是否存在
                File file = new File(path);
                if(file.exists()){
                    startOpenVoice(type,path,voiceUrl);
                }
            }
        }
    }

    private void downVoiceFile(String sendContent) {
        String tempPath = mContext.getExternalFilesDir("DangVoice").getPath();
        String downPath = "";
        if(!TextUtils.isEmpty(sendContent)){
            //1. 根据URL中的文件名生成本地路径
            int subIndex = sendContent.lastIndexOf("/");
            String fileName = sendContent.substring(subIndex + 1);
            downPath = tempPath + File.separator + fileName;
        }

        File file = new File(downPath);
        // An existing non-empty file is played directly, with no download.
        if(!file.exists() || file.length() == 0){
            try {
                // Creating the empty file first is allowed to fail; the exception is printed and
                // the download is still started.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            LKHttp.downLoadWithGet(sendContent, null,
                    downPath, true, new CallBack<String>() {
                        @Override
                        public void onDownLoadProgress(String url, String savePath, int progress) {
                            super.onDownLoadProgress(url, savePath, progress);
                        }

                        @Override
                        public void onDownLoadFailure(String url, String savePath) {
                            super.onDownLoadFailure(url, savePath);
                        }

                        @Override
                        public void onDownLoadSuccess(String url, String savePath) {
                            super.onDownLoadSuccess(url, savePath);

                            // Playback starts only after the download has finished, with the path
                            // the download reports.
                            startOpenVoice(1,savePath,sendContent);
                        }
                    }, false);

        }else{
            startOpenVoice(1,downPath,sendContent);
        }
    }

    private void startOpenVoice(int type,String savePath,String sendContent){
        // Any type other than 0 enables auto-play; downVoiceFile always passes 1.
        boolean isAutoPlay = type == 0?false:true;

        // Each callback stores the URL with its status suffix and then calls notifyDataSetChanged,
        // so convert and adiVoiceImg re-read the new state for every row.
        DangVoicePlayer.getInstance().playUrlOther(savePath, new DangVoicePlayer.PlayerInter() {
            @Override
            public void onStart() {
                LKSPUtil.getInstance().put(URL_STATUS, sendContent+URL_STATUS_START);
                notifyDataSetChanged();
            }

            @Override
            public void onCompletion() {
                LKSPUtil.getInstance().put(URL_STATUS, sendContent+URL_STATUS_COMPLETION);
                notifyDataSetChanged();
            }

            @Override
            public void onError() {
                LKSPUtil.getInstance().put(URL_STATUS, sendContent+URL_STATUS_ERROR);
                notifyDataSetChanged();
            }

            @Override
            public void onStop() {
                LKSPUtil.getInstance().put(URL_STATUS, sendContent+URL_STATUS_STOP);
                notifyDataSetChanged();
            }
        },isAutoPlay);

    }

    /**
     * The voice bubble grows in 23 dp steps by length in seconds: under 4 s gives 2 steps, under 8
     * s 3, under 15 s 4, under 30 s 5, under 50 s 6, otherwise 7. For example, 10 s gives 4 × 23 =
     * 92 dp.
     */
    private void initBodyViewWidth(View view, int time) {
        int dp23 = LKScreenUtil.dp2px(23);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (time < 4) {
            layoutParams.width = dp23 * 2;
        } else if (time < 8) {
            layoutParams.width = dp23 * 3;
        } else if (time < 15) {
            layoutParams.width = dp23 * 4;
        } else if (time < 30) {
            layoutParams.width = dp23 * 5;
        } else if (time < 50) {
            layoutParams.width = dp23 * 6;
        } else {
            layoutParams.width = dp23 * 7;
        }
    }

}

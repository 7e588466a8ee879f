/*
 * Binds a voice message row: the duration, the play-icon animation, an optional speech-to-text
 * line and a content width that steps with duration, plus tap-to-play. Received voices play the
 * local file when it exists; otherwise they are downloaded into the app's external voice folder
 * and played once the download succeeds. Sent voices always play their local path. Playback state
 * is shared through the message's "isPlay" attribute, which VoicePlay writes on start and stop.
 * This lets a later bind restart the animation for a message that is still playing.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary.holder;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.app.BTongApplication;
import cc.vv.btongbaselibrary.component.service.center.im.operate.voice.IMVoicePlayer;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMVoiceBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class ChatVoiceHolder extends ChatBaseHolder {

    private ImageView tv_receive_tag;
    private TextView  tv_receive_duration;
    private View      v_receive_line;
    private TextView  tv_receive_txt;

    private ImageView tv_send_tag;
    private TextView  tv_send_duration;
    private View      v_send_line;
    private TextView  tv_send_txt;

    public ChatVoiceHolder(View v) {
        super(v);
        // 接受
        tv_receive_tag = v.findViewById(R.id.iv_receive_tag);
        tv_receive_duration = v.findViewById(R.id.tv_receive_duration);
        v_receive_line = v.findViewById(R.id.v_receive_line);
        tv_receive_txt = v.findViewById(R.id.tv_receive_txt);
        // 发送
        tv_send_tag = v.findViewById(R.id.iv_send_tag);
        tv_send_duration = v.findViewById(R.id.tv_send_duration);
        v_send_line = v.findViewById(R.id.v_send_line);
        tv_send_txt = v.findViewById(R.id.tv_send_txt);
    }

    @Override
    public void initData() {
        LKIMVoiceBody lkIMBody = (LKIMVoiceBody) mIMMessage.getLkIMBody();
        if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {// 接受
            // The duration is formatted as an integer followed by a double quote, so 7 shows as
            // 7".
            tv_receive_duration.setText(String.format(Locale.CHINESE, "%d\"", lkIMBody.getDuration()));
            // The animation resource is set on every bind but started only when the message is
            // marked "isPlay" = "1". This lets a row scrolled back into view keep showing
            // playback.
            tv_receive_tag.setImageResource(R.drawable.animation_imreceive_voice_play);
            String isPlay = mIMMessage.getAttribute("isPlay", "0");
            if ("1".equals(isPlay)) {
                AnimationDrawable animationDrawable = (AnimationDrawable) tv_receive_tag.getDrawable();
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }
            initTxtView(v_receive_line, tv_receive_txt);
            initBodyViewWidth(rl_receive_content, lkIMBody.getDuration());
            initReceiveClick(lkIMBody.getRemoteUrl(), lkIMBody.getLocalUrl());
        } else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {// 自己
            tv_send_duration.setText(String.format(Locale.CHINESE, "%d\"", lkIMBody.getDuration()));
            tv_send_tag.setImageResource(R.drawable.animation_imsend_voice_play);
            String isPlay = mIMMessage.getAttribute("isPlay", "0");
            if ("1".equals(isPlay)) {
                AnimationDrawable animationDrawable = (AnimationDrawable) tv_send_tag.getDrawable();
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }
            initTxtView(v_send_line, tv_send_txt);
            initBodyViewWidth(rl_send_content, lkIMBody.getDuration());
            initSendClick(tv_send_tag, lkIMBody.getLocalUrl());
        }
    }

    /**
     * 根据时间调整宽度
     */
    private void initBodyViewWidth(View contentView, int duration) {
        // The width steps with the duration in seconds. Up to 10 seconds gives 124dp, 11 to 40
        // gives 159dp (194 - 35), and anything longer gives 194dp; for example, 25 seconds uses
        // 159dp.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        int shortPx = LKScreenUtil.dp2px(124);
        int mediumPx = LKScreenUtil.dp2px(194 - 35);
        int longPx = LKScreenUtil.dp2px(194);
        if (duration <= 10) {
            layoutParams.width = shortPx;
        } else if (duration <= 40) {
            layoutParams.width = mediumPx;
        } else {
            layoutParams.width = longPx;
        }
    }

    /**
     * 初始化录音点击
     *
     * @param remoteUrl 远程地址
     * @param localUrl  本地地址
     */
    private void initReceiveClick(final String remoteUrl, final String localUrl) {
        // In multi-select mode no new click listener is set for this bind.
        if (mMultipleState) {// 多选状态
            return;
        }
        rl_receive_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local copy is used only when its path is non-empty and the file still
                // exists; otherwise the voice is fetched again from remoteUrl.
                if (!TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
                    receiveVoicePlay(localUrl);
                } else {
                    downVoiceFile(remoteUrl);
                }
            }
        });
    }

    private void downVoiceFile(String remoteUrl) {
        // Each download writes a new file under the app's external "voice" directory, named with
        // the current time in milliseconds followed by "bt.amr"; a time of 1234 gives 1234bt.amr.
        File file = BTongApplication.getApplication().getExternalFilesDir("voice");
        final File voiceFile = new File(file, System.currentTimeMillis() + "bt.amr");
        // The file is created beforehand when absent. A creation failure is only printed, and the
        // download is still attempted.
        if (!voiceFile.exists()) {
            try {
                voiceFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only playback uses the new file. Nothing here records its path on the message, so the
        // next tap checks the old localUrl again.
        LKHttp.downLoadWithGet(remoteUrl, null, voiceFile.getAbsolutePath(),
                true, new CallBack<String>() {
                    // The progress and failure callbacks only defer to the base CallBack, so a
                    // failed download plays nothing.
                    @Override
                    public void onDownLoadProgress(String url, String path, int progress) {
                        super.onDownLoadProgress(url, path, progress);
                    }

                    @Override
                    public void onDownLoadFailure(String url, String errorMsg) {
                        super.onDownLoadFailure(url, errorMsg);
                    }

                    @Override
                    public void onDownLoadSuccess(String url, String path) {
                        super.onDownLoadSuccess(url, path);
                        // Playback uses voiceFile's own path rather than the path argument passed
                        // to the callback.
                        receiveVoicePlay(voiceFile.getAbsolutePath());
                    }
                }, false);
    }

    /**
     * 接受方播放录音
     *
     * @param filePath 文件路径
     */
    private void receiveVoicePlay(String filePath) {
        // Each play creates a new VoicePlay that captures the message bound right now. Callbacks
        // arriving after the holder is rebound therefore update only that message's attribute.
        IMVoicePlayer.getInstance().playUrl(filePath, false,
                new VoicePlay(tv_receive_tag, R.drawable.animation_imreceive_voice_play));
    }

    /**
     * 初始化录音自己
     *
     * @param localUrl 本地地址
     */
    private void initSendClick(final ImageView iv_send_tag, final String localUrl) {
        if (mMultipleState) {// 多选状态
            return;
        }
        // The listener sits on the send content area. The icon it animates is the image view
        // passed in from initData.
        rl_send_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMVoicePlayer.getInstance().playUrl(localUrl, false,
                        new VoicePlay(iv_send_tag, R.drawable.animation_imsend_voice_play));
            }
        });
    }

    /**
     * 初始化文字
     *
     * @param line    线
     * @param txtView 文本
     */
    private void initTxtView(View line, TextView txtView) {
        // Transcribed text shows only when the state attribute is not "0" and voiceTransferWords
        // is non-empty. The divider line and the text are always shown or hidden together, so the
        // line never appears without text.
        String voiceTransferState = mIMMessage.getAttribute("voiceTransferState", "0");// 默认状态
        if (TextUtils.equals("0", voiceTransferState))  {// 未转换
            line.setVisibility(View.GONE);
            txtView.setVisibility(View.GONE);
        } else {
            String voiceTransferWords = mIMMessage.getAttribute("voiceTransferWords", "");
            if (TextUtils.isEmpty(voiceTransferWords)) {
                line.setVisibility(View.GONE);
                txtView.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
                txtView.setVisibility(View.VISIBLE);
                txtView.setText(voiceTransferWords);

            }
        }
    }

    /**
     * Keeps the played message's "isPlay" attribute and, while that message is still the one bound
     * here, its icon's animation in step with the player. Stop, complete and error all stop the
     * animation, re-set the same resource and write "isPlay" = "0".
     */
    private class VoicePlay implements IMVoicePlayer.PlayerInter {
        /**
         * Holds the message that was bound when playback was requested. It is compared by
         * reference with the holder's current mIMMessage to tell whether the holder has since been
         * rebound to another message.
         */
        private final LKIMMessage playMessage = mIMMessage;
        private final ImageView tag;
        private final int animation;

        VoicePlay(ImageView tag, int animation) {
            this.tag = tag;
            this.animation = animation;
        }

        @Override
        public void onStart() {
            // The attribute is written before the rebind check. The played message therefore stays
            // marked even when another holder now shows it, and that holder starts the animation
            // when it binds.
            playMessage.setAttribute("isPlay", "1");// 正在播放
            if (mIMMessage != playMessage) {
                return;
            }
            tag.setImageResource(animation);
            AnimationDrawable animationDrawable = (AnimationDrawable) tag.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }

        @Override
        public void onStop() {
            stop();
        }

        @Override
        public void onCompletion() {
            stop();
        }

        @Override
        public void onError() {
            stop();
        }

        private void stop() {
            playMessage.setAttribute("isPlay", "0");
            // After a rebind only the attribute is reset; the icon now belongs to a different
            // message and is left alone.
            if (mIMMessage != playMessage) {
                return;
            }
            AnimationDrawable animationDrawable = (AnimationDrawable) tag.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            tag.setImageResource(animation);
        }
    }
}

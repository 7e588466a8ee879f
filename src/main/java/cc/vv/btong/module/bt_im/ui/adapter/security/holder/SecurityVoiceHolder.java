/*
 * Binds a voice message row and drives its playback. Binding shows the duration, restarts the wave
 * animation when the isPlay attribute is "1", sets the read marker for incoming messages and
 * widens the bubble by duration. Tapping an incoming message plays its local file, or first
 * downloads the remote file and then plays it. Its player callbacks keep isPlay in step and write
 * it back through LKIMEdit, which is how a rebound row knows to animate. Tapping an outgoing
 * message plays its local path with the same animation handling but no write-back.
 */
package cc.vv.btong.module.bt_im.ui.adapter.security.holder;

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
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class SecurityVoiceHolder extends SecurityBaseHolder {
	private TextView tv_msgStatus_def_no_sercurity;
	private ImageView iv_receive_tag;
	private TextView tv_receive_duration;
	private View v_receive_line;
	private TextView tv_receive_txt;

	private ImageView iv_send_tag;
	private TextView tv_send_duration;
	private View v_send_line;
	private TextView tv_send_txt;

	public SecurityVoiceHolder(View itemView) {
		super(itemView);
		tv_msgStatus_def_no_sercurity = (TextView) itemView.findViewById(R.id.tv_msgStatus_def_no_sercurity);
		//接收
		iv_receive_tag = (ImageView) itemView.findViewById(R.id.iv_receive_tag);
		tv_receive_duration = (TextView) itemView.findViewById(R.id.tv_receive_duration);
		v_receive_line = itemView.findViewById(R.id.v_receive_line);
		tv_receive_txt = (TextView) itemView.findViewById(R.id.tv_receive_txt);

		//发送
		iv_send_tag = (ImageView) itemView.findViewById(R.id.iv_send_tag);
		tv_send_duration = (TextView) itemView.findViewById(R.id.tv_send_duration);
		v_send_line = itemView.findViewById(R.id.v_send_line);
		tv_send_txt = (TextView) itemView.findViewById(R.id.tv_send_txt);
	}

	@Override
	public void initData() {
		// The body must be an LKIMVoiceBody; other body types throw here.
		final LKIMVoiceBody lkBody = (LKIMVoiceBody) mIMMessage.getLkIMBody();

		if (LKIMDirect.RECEIVE == mIMMessage.getLKIMDirect()) {

			// The duration is shown as a number followed by a double quote mark, so 12 shows as
			// 12"; a fixed locale keeps the digit format stable.
			tv_receive_duration.setText(String.format(Locale.CHINESE, "%d\"", lkBody.getDuration()));
			iv_receive_tag.setImageResource(R.drawable.animation_imsend_voice_play);
			if ("1".equals(mIMMessage.getAttribute("isPlay", "0"))) {
				// The cast requires the resource to be an animation list; the null check covers a
				// view with no drawable.
				AnimationDrawable ad = (AnimationDrawable) iv_receive_tag.getDrawable();
				if (ad != null) {
					ad.start();
				}
			}


			// A missing readStatus counts as "0", unread, which shows the unread marker and hides
			// the read marker. Any other value does the reverse.
			String readStatus = mIMMessage.getAttribute("readStatus", "0");
			if (TextUtils.equals(readStatus, "0")) {
				tv_msgStatus_def_no_sercurity.setVisibility(View.VISIBLE);
				tv_msgStatus_def_yes.setVisibility(View.GONE);
			} else {
				tv_msgStatus_def_no_sercurity.setVisibility(View.GONE);
				tv_msgStatus_def_yes.setVisibility(View.VISIBLE);
			}

			initBodyViewWidth(rl_receive_content, lkBody.getDuration());
			initReceiveClick(lkBody.getRemoteUrl(),lkBody.getLocalUrl());
		} else if (LKIMDirect.SEND == mIMMessage.getLKIMDirect()) {

			tv_send_duration.setText(String.format(Locale.CHINESE, "%d\"", lkBody.getDuration()));
			iv_send_tag.setImageResource(R.drawable.animation_imsend_voice_play);
			if (TextUtils.equals("1", mIMMessage.getAttribute("isPlay", "0"))) {
				AnimationDrawable ad = (AnimationDrawable) iv_send_tag.getDrawable();
				if (ad != null) {
					ad.start();
				}
			}

			initBodyViewWidth(rl_send_content, lkBody.getDuration());
			initSendClick(iv_send_tag, lkBody.getLocalUrl());

		}
	}

	/**
	 * Picks one of three bubble widths from the duration. Up to 10 gives 124 dp, 11 to 40 gives
	 * 159 dp, and above 40 gives 194 dp, so 25 lands on 159 dp. Zero or negative durations take
	 * the smallest width.
	 */
	private void initBodyViewWidth(View bodyView, int duration) {
		ViewGroup.LayoutParams params = bodyView.getLayoutParams();
		int s = LKScreenUtil.dp2px(124);
		int m = LKScreenUtil.dp2px(159);
		int l = LKScreenUtil.dp2px(194);
		if (duration <= 10) {
			params.width = s;
		} else if (duration <=40){
			params.width = m;
		} else {
			params.width = l;
		}

	}

	/**
	 * 接收语音点击
	 */
	private void initReceiveClick(final String remoteUrl, final String localUrl) {

		// Swaps in the receive animation over the drawable set in initData, and restarts it if the
		// message is marked as playing.
		iv_receive_tag.setImageResource(R.drawable.animation_imreceive_voice_play);
		if ("1".equals(mIMMessage.getAttribute("isPlay", "0"))) {
			AnimationDrawable playing = (AnimationDrawable) iv_receive_tag.getDrawable();
			if (playing != null) {
				playing.start();
			}
		}
		rl_receive_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The message is written back with mAccount as it stands, before the playback
				// source is chosen.
				LKIMEdit.getInstance().update(mAccount, mIMMessage);
				// A local copy is used only if its path is non-empty and the file exists;
				// otherwise the remote file is fetched first.
				if (!TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
					receiveVoicePlay(localUrl);
				} else {
					downVoiceFile(remoteUrl);
				}
			}
		});

	}


	/**
	 * 下载音频文件
	 * @param voiceUrl
	 */
	private void downVoiceFile(String voiceUrl) {

		// Downloads go to a "voice" folder under the app's external files directory.
		File path = BTongApplication.getApplication().getExternalFilesDir("voice");

		// The name is the current time in milliseconds plus "bt.amr", so each download gets a new
		// file rather than reusing an earlier one.
		final File localFile = new File(path, System.currentTimeMillis() + "bt.amr");
		// A failed createNewFile is only printed; the download is attempted anyway.
		if (!localFile.exists()) {
			try {
				localFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Progress and failure only defer to the base callback, so a failed download plays
		// nothing. On success the holder plays localFile's path rather than the path the callback
		// reports.
		LKHttp.downLoadWithGet(voiceUrl, null, localFile.getAbsolutePath(), true, new CallBack<String>() {
			@Override
			public void onDownLoadProgress(String url, String localPath, int progress) {
				super.onDownLoadProgress(url, localPath, progress);
			}

			@Override
			public void onDownLoadFailure(String url, String error) {
				super.onDownLoadFailure(url, error);
			}

			@Override
			public void onDownLoadSuccess(String url, String localPath) {
				super.onDownLoadSuccess(url, localPath);
				receiveVoicePlay(localFile.getAbsolutePath());
			}
		}, false);
	}

	/**
	 * 播放下载文件
	 * @param path
	 */
	private void receiveVoicePlay(String path) {
		// The message and account are held for the callbacks, and the row's views are touched only
		// while the holder still shows this message, since a recycled holder shows another one.
		final LKIMMessage message = mIMMessage;
		// A leading "0001" is stripped from the account used for write-back, so "0001abc" becomes
		// "abc"; other accounts pass through unchanged.
		final String account = mAccount.startsWith("0001") ? mAccount.substring(4) : mAccount;
		IMVoicePlayer.getInstance().playUrl(path, false, new IMVoicePlayer.PlayerInter() {
			@Override
			public void onStart() {
				// The view work runs only while this holder still shows the message being played.
				if (mIMMessage == message) {
				iv_receive_tag.setImageResource(R.drawable.animation_imreceive_voice_play);
				AnimationDrawable ad = (AnimationDrawable) iv_receive_tag.getDrawable();
				if (ad != null) {
					ad.start();
				}
				}

				//播放中接口更新UI
				message.setAttribute("isPlay", "1");
				// Marking the message as playing and saving it lets initData restart the animation
				// if the row is rebound during playback.
				LKIMEdit.getInstance().update(account, message);
			}

			@Override
			public void onCompletion() {

				if (mIMMessage == message) {
				// The acknowledgement and the hiding of the unread marker happen only if the row
				// still shows this message.
				messageAck();

				tv_msgStatus_def_no_sercurity.setVisibility(View.GONE);

				//播放完成后接口更新UI
				AnimationDrawable ad = (AnimationDrawable) iv_receive_tag.getDrawable();
				if (ad != null) {
					ad.stop();
				}
				iv_receive_tag.setImageResource(R.drawable.animation_imreceive_voice_play);
				}
				// isPlay is cleared and saved whether or not the row still shows the message, so a
				// later bind draws it idle.
				message.setAttribute("isPlay", "0");
				LKIMEdit.getInstance().update(account, message);
			}

			@Override
			public void onError() {
				if (mIMMessage == message) {
				AnimationDrawable ad = (AnimationDrawable) iv_receive_tag.getDrawable();
				if (ad != null) {
					ad.stop();
				}
				iv_receive_tag.setImageResource(R.drawable.animation_imreceive_voice_play);
				}

				message.setAttribute("isPlay", "0");
				LKIMEdit.getInstance().update(account, message);
			}

			@Override
			public void onStop() {
				if (mIMMessage == message) {
				AnimationDrawable ad = (AnimationDrawable) iv_receive_tag.getDrawable();
				if (ad != null) {
					ad.stop();
				}
				iv_receive_tag.setImageResource(R.drawable.animation_imreceive_voice_play);
				}

				// Unlike completion and error, stopping resets isPlay only in memory and writes
				// nothing through LKIMEdit.
				message.setAttribute("isPlay", "0");
			}
		});
	}

	/**
	 * 发送语音点击
	 */
	private void initSendClick(final ImageView iv_send_tag, final String localUrl) {

		iv_send_tag.setImageResource(R.drawable.animation_imsend_voice_play);

		rl_send_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Outgoing playback uses the local path as given, with no existence check and no
				// download fallback.
				IMVoicePlayer.getInstance().playUrl(localUrl, false, new IMVoicePlayer.PlayerInter() {
					@Override
					public void onStart() {
						iv_send_tag.setImageResource(R.drawable.animation_imsend_voice_play);
						AnimationDrawable ad = (AnimationDrawable) iv_send_tag.getDrawable();
						if (ad != null) {
							ad.start();
						}

						// These callbacks read mIMMessage when they fire, not when the tap
						// happened, and change isPlay only in memory; nothing is written through
						// LKIMEdit.
						mIMMessage.setAttribute("isPlay", "1");
					}

					@Override
					public void onCompletion() {
						AnimationDrawable ad = (AnimationDrawable) iv_send_tag.getDrawable();
						if (ad != null) {
							ad.stop();
						}
						iv_send_tag.setImageResource(R.drawable.animation_imsend_voice_play);

						mIMMessage.setAttribute("isPlay", "0");
					}

					@Override
					public void onError() {
						AnimationDrawable ad = (AnimationDrawable) iv_send_tag.getDrawable();
						if (ad != null) {
							ad.stop();
						}
						iv_send_tag.setImageResource(R.drawable.animation_imsend_voice_play);

						mIMMessage.setAttribute("isPlay", "0");
					}

					@Override
					public void onStop() {
						AnimationDrawable ad = (AnimationDrawable) iv_send_tag.getDrawable();
						if (ad != null) {
							ad.stop();
						}
						iv_send_tag.setImageResource(R.drawable.animation_imsend_voice_play);

						mIMMessage.setAttribute("isPlay", "0");
					}
				});
			}
		});

	}
}

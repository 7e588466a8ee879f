/*
 * Wraps a VideoView in a frame with a play/pause button, a loading circle and a state text, all
 * inflated from view_video_player_standard. setUp shows the circle and gives the VideoView its
 * source. The player's prepared, completion and error callbacks then hide the circle or show the
 * failure text. Play, pause, release and each callback end in updatePlayButton, so the button
 * follows whether the video is playing at that moment.
 */
package cc.vv.btongbaselibrary.ui.baseui.base.components.videoplayer.lkmediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import cc.vv.btongbaselibrary.R;

/**
 * 视频播放控件: a video surface with a play/pause button, a loading circle while the video is
 * prepared, and a message when it can't be played. setUp names the video, start plays it.
 */
public class VideoPlayerStandard extends FrameLayout {

    private final VideoView videoView;
    private final ImageView ivPlay;
    private final ProgressBar pbLoading;
    private final TextView tvState;

    public VideoPlayerStandard(Context context) {
        this(context, null);
    }

    public VideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_player_standard, this, true);
        videoView = (VideoView) findViewById(R.id.vv_vps_video);
        ivPlay = (ImageView) findViewById(R.id.iv_vps_play);
        pbLoading = (ProgressBar) findViewById(R.id.pb_vps_loading);
        tvState = (TextView) findViewById(R.id.tv_vps_state);
        // Preparing ends the loading state. The button is read again here because isPlaying can
        // change once the player is ready, after an earlier start has already refreshed it.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                pbLoading.setVisibility(GONE);
                updatePlayButton();
            }
        });
        // At the end of the video isPlaying is false, so the button switches back to its
        // not-playing state.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                updatePlayButton();
            }
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own. The button is hidden because there is nothing to play.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                pbLoading.setVisibility(GONE);
                ivPlay.setVisibility(GONE);
                tvState.setText("视频无法播放");
                tvState.setVisibility(VISIBLE);
                return true;
            }
        });
        ivPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single button toggles: a tap while playing pauses, any other tap starts.
                if (videoView.isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
    }

    /**
     * Names the video (a URL or a local path) and begins preparing it.
     */
    public void setUp(String url, String title) {
        // A null or empty title hides the state text, so it shows only when a title is given.
        tvState.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
        tvState.setText(title);
        pbLoading.setVisibility(VISIBLE);
        // A value that begins with "/" is taken as a local path and turned into a file Uri;
        // anything else is parsed as a URI as it stands.
        videoView.setVideoURI(url != null && url.startsWith("/") ? Uri.fromFile(new java.io.File(url)) : Uri.parse(url));
        updatePlayButton();
    }

    public void start() {
        videoView.start();
        updatePlayButton();
    }

    public void pause() {
        videoView.pause();
        updatePlayButton();
    }

    /**
     * Stops playback and frees the player.
     */
    public void release() {
        videoView.stopPlayback();
        updatePlayButton();
    }

    private void updatePlayButton() {
        // Selected marks playing. Each refresh also shows the button again, even if an error has
        // hidden it.
        ivPlay.setSelected(videoView.isPlaying());
        ivPlay.setVisibility(VISIBLE);
    }

}

/*
 * Keeps at most one full-screen dialog with a VideoPlayerStandard in mDialog. playVideo closes any
 * earlier dialog, builds the new one, shows it and only then sets up and starts the video.
 * Dismissing the dialog, by the close button or by back, releases the player, and detaching the
 * dialog's window clears mDialog.
 */
package cc.vv.btongbaselibrary.ui.baseui.base.components.videoplayer.lkmediaplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.util.LKToastUtil;

/**
 * 全屏播放视频: opens a full-screen player over the activity and starts the video; back or the
 * close button stops it and closes the player.
 */
public class VideoPlayerUtils {

    /**
     * Process-wide instance. mDialog lives on between calls, so a second playVideo can close the
     * first player.
     */
    private static VideoPlayerUtils mInstance;
    private Dialog mDialog;

    public static VideoPlayerUtils getInstance() {
        if (mInstance == null) {
            synchronized (VideoPlayerUtils.class) {
                if (mInstance == null) {
                    mInstance = new VideoPlayerUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Plays url (a URL or a local path) full screen; an empty url only tells the user.
     */
    public void playVideo(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            LKToastUtil.showToastShort("视频地址为空");
            return;
        }
        // A finishing activity can no longer host a dialog window, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Dismissing the earlier dialog runs that dialog's own dismiss listener, which releases
        // its player before the new one is built.
        close();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View content = activity.getLayoutInflater().inflate(R.layout.dialog_video_player, null);
        FrameLayout container = (FrameLayout) content.findViewById(R.id.fl_dvp_player);
        final VideoPlayerStandard player = new VideoPlayerStandard(activity);
        container.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        content.findViewById(R.id.iv_dvp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(content);
        // The close button, back and close() all end in dismiss, so each of them stops and frees
        // the player here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                player.release();
            }
        });
        dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The field is cleared only while it still holds this dialog. A newer dialog may
                // already have replaced it, and clearing the field then would lose track of the
                // newer one.
                if (mDialog == dialog) {
                    mDialog = null;
                }
            }
        });
        mDialog = dialog;
        dialog.show();
        player.setUp(url, null);
        player.start();
    }


    private void close() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so an old reference does not linger.
        mDialog = null;
    }
}

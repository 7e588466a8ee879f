/*
 * Lets the user choose a photo or a video and hands the capture to a camera app, with a file of
 * this app as the output. The file is checked when the result comes back. A non-empty file
 * switches the screen from the choice buttons to a preview with retake and confirm; any other
 * result deletes the file and shows the choice again. Confirm fills the result intent, and for a
 * video it first saves a thumbnail and reads the length. mShotFile and mShotIsVideo carry the shot
 * across the camera round trip and are kept in the saved state.
 */
package cc.vv.btongbaselibrary.ui.baseui.base.components.videoshooting.activty;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.baseui.base.components.videoshooting.shoot.ReturnLisenter;
import cc.vv.btongbaselibrary.ui.baseui.base.components.videoshooting.shoot.ShootResultKey;
import cc.vv.btongbaselibrary.ui.baseui.base.components.videoshooting.shoot.TypeLisenter;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkimagecomponent2.LKImage;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍摄: takes a photo or records a video with the device's camera app, shows the shot and lets
 * the user take it again or use it. Using it returns result code
 * BTResultCode.ShootActivity_RESULT_CODE with IMAGEPATH for a photo, or VIDEOPATH, THUMBPATH
 * (a frame saved as JPEG) and VIDEOLENGTH (seconds) for a video (keys in ShootResultKey).
 */
public class ShootActivity extends BTongNewBaseActivity {

    /**
     * Request codes of the two capture intents; onActivityResult ignores every other code.
     */
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;

    private ViewHolder mViewHolder;
    private File mShotFile;
    private boolean mShotIsVideo;

    /**
     * 再拍一次: the shot is dropped and the choice shown again.
     */
    private final ReturnLisenter mReturnLisenter = new ReturnLisenter() {
        @Override
        public void onReturn() {
            // Deleting the file keeps dropped shots from piling up in the shoot folder. Clearing
            // the field makes a later confirm do nothing.
            if (mShotFile != null) {
                mShotFile.delete();
                mShotFile = null;
            }
            showShot(false);
        }
    };

    private final TypeLisenter mTypeLisenter = new TypeLisenter() {
        @Override
        public void cancel() {
            // Any shot is deleted first, so leaving without confirming leaves no file behind.
            mReturnLisenter.onReturn();
            setResult(RESULT_CANCELED);
            finish();
        }

        @Override
        public void confirm() {
            returnShot();
        }
    };

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_shoot;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);
        showShot(false);
    }

    @Override
    protected void baseOnClick(int viewId) {
        if (viewId == R.id.ll_sa_back) {
            mTypeLisenter.cancel();
        } else if (viewId == R.id.tv_sa_photo) {
            shoot(false);
        } else if (viewId == R.id.tv_sa_video) {
            shoot(true);
        } else if (viewId == R.id.tv_sa_return) {
            mReturnLisenter.onReturn();
        } else if (viewId == R.id.tv_sa_confirm) {
            mTypeLisenter.confirm();
        }
    }

    @Override
    public void onBackPressed() {
        // Back skips super: cancel deletes the shot, sets RESULT_CANCELED and finishes.
        mTypeLisenter.cancel();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity can be recreated while the camera app is in front. Without these values,
        // the returning result would find mShotFile null and drop the shot.
        if (mShotFile != null) {
            outState.putString("shotFile", mShotFile.getAbsolutePath());
        }
        outState.putBoolean("shotIsVideo", mShotIsVideo);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("shotFile");
        // No key is saved when there was no shot, so null leaves mShotFile unchanged.
        if (path != null) {
            mShotFile = new File(path);
        }
        mShotIsVideo = savedInstanceState.getBoolean("shotIsVideo", false);
    }

    private void shoot(boolean video) {
        File dir = getExternalFilesDir("shoot");
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // folder is used instead.
        if (dir == null) {
            dir = new File(getFilesDir(), "shoot");
        }
        dir.mkdirs();
        mShotIsVideo = video;
        // The name holds the current time in milliseconds, as IMG_<millis>.jpg or
        // VID_<millis>.mp4.
        mShotFile = new File(dir, (video ? "VID_" : "IMG_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mShotFile));
        try {
            startActivityForResult(intent, video ? REQUEST_VIDEO : REQUEST_PHOTO);
        } catch (ActivityNotFoundException e) {
            mShotFile = null;
            LKToastUtil.showToastShort("没有可用的相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO && requestCode != REQUEST_VIDEO) {
            return;
        }
        // length() is 0 for a missing file, so an OK result that wrote nothing counts as no shot
        // and goes through retake.
        if (resultCode == RESULT_OK && mShotFile != null && mShotFile.length() > 0) {
            showShot(true);
        } else {
            mReturnLisenter.onReturn();
        }
    }

    private void showShot(boolean shot) {
        // true shows the preview and the retake/confirm row and hides the choice row; false does
        // the reverse and clears the preview image.
        mViewHolder.ll_sa_choose.setVisibility(shot ? View.GONE : View.VISIBLE);
        mViewHolder.ll_sa_result.setVisibility(shot ? View.VISIBLE : View.GONE);
        mViewHolder.iv_sa_preview.setVisibility(shot ? View.VISIBLE : View.GONE);
        if (!shot) {
            mViewHolder.iv_sa_preview.setImageDrawable(null);
        } else if (mShotIsVideo) {
            // A video is previewed by a single frame. If no frame can be read, the bitmap is null
            // and the preview stays empty.
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(mShotFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
            mViewHolder.iv_sa_preview.setImageBitmap(frame);
        } else {
            LKImage.load().loadFile(mShotFile).error(R.mipmap.icon_def_image).into(mViewHolder.iv_sa_preview);
        }
    }

    private void returnShot() {
        if (mShotFile == null) {
            return;
        }
        Intent data = new Intent();
        if (mShotIsVideo) {
            data.putExtra(ShootResultKey.VIDEOPATH, mShotFile.getAbsolutePath());
            // THUMBPATH is null when no frame could be saved, and VIDEOLENGTH is 0 when the
            // duration can't be read.
            data.putExtra(ShootResultKey.THUMBPATH, saveThumbnail(mShotFile));
            data.putExtra(ShootResultKey.VIDEOLENGTH, videoSeconds(mShotFile));
        } else {
            data.putExtra(ShootResultKey.IMAGEPATH, mShotFile.getAbsolutePath());
        }
        setResult(BTResultCode.ShootActivity_RESULT_CODE, data);
        finish();
    }

    /**
     * A frame of the video saved next to it as JPEG; null when no frame can be read.
     */
    private static String saveThumbnail(File video) {
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame == null) {
            return null;
        }
        // "VID_123.mp4" becomes "VID_123_thumb.jpg" in the same folder.
        File thumb = new File(video.getParentFile(), video.getName().replace(".mp4", "") + "_thumb.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(thumb);
            frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return thumb.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed on every path. A failing close is ignored because the returned
            // value is already decided.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The duration metadata is in milliseconds and is rounded to the nearest second: 75400 gives
     * 75 and 75500 gives 76. A missing value or any failure gives 0, and the retriever is released
     * in every case.
     */
    private static int videoSeconds(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : (int) Math.round(Long.parseLong(ms) / 1000.0);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private class ViewHolder extends PublicViewHolder {
        LinearLayout ll_sa_back;
        private LinearLayout ll_sa_choose;
        private LinearLayout ll_sa_result;
        private ImageView iv_sa_preview;
        TextView tv_sa_photo;
        TextView tv_sa_video;
        TextView tv_sa_return;
        TextView tv_sa_confirm;
    }
}

/*
 * The camera is opened only after camera permission is granted, and is released whenever the
 * screen pauses. Preview runs only while both the camera and the preview surface exist, and
 * whichever of them arrives second starts it. Each preview frame is handed to a one-thread
 * decoder, and its result comes back on the UI thread, where the decoding flag is cleared. The
 * done flag is set by the first code read, and from then on no frame is decoded and the camera is
 * not reopened.
 */
package cc.vv.btong.module_zx;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.router.RouterActivityIntentResourceKey;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

/**
 * 扫一扫：the back camera's preview frames are read as QR codes; a code read opens the web-login
 * confirmation with the code's text as its uuid, and this screen closes.
 */
@LayoutInject(R.layout.activity_capture)
public class CaptureActivity extends BTongBaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    @ViewInject(R.id.btbv_ac_title)
    private BaseTopBarView btbv_ac_title;
    @ViewInject(R.id.sv_ac_preview)
    private SurfaceView sv_ac_preview;

    /**
     * Non-null only between a successful openCamera and closeCamera; openCamera relies on this to
     * avoid opening twice.
     */
    private Camera camera;
    /**
     * Set only while the preview surface exists; startPreview needs it.
     */
    private SurfaceHolder surface;
    /** Frames are read one at a time off the main thread; frames coming in meanwhile are dropped. */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /**
     * True from handing a frame to the decoder until its result is back on the UI thread, so at
     * most one frame is decoded at a time.
     */
    private boolean decoding;
    /**
     * Once set, onResume no longer reopens the camera and onCode ignores further results.
     */
    private boolean done;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        sv_ac_preview.getHolder().addCallback(this);
        // The camera is not opened here; onResume opens it, and onResume runs again after the
        // permission dialog closes.
        LKPermissionUtil.getInstance().requestCamera(this);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        btbv_ac_title.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftCloseClick() {
            }

            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void rightOnClick() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume because onPause released the camera, and the first resume may
        // come before permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the camera here frees it while this screen is hidden; onResume opens it again.
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops the decoder thread, but a result that is already posted still goes through
        // the done and isFinishing check in onCode.
        decoder.shutdownNow();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which Android gives when the request is interrupted, does not
        // finish the screen; only a denial of the first permission does.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            LKToastUtil.showToastShort(getString(R.string.str_zx_no_camera));
            finish();
        }
    }

    private void openCamera() {
        if (camera != null || done) {
            return;
        }
        try {
            // Camera.open() with no argument opens the first back-facing camera; it throws
            // RuntimeException when that camera is busy or unavailable, and returns null when
            // there is none.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            LKToastUtil.showToastShort(getString(R.string.str_zx_no_camera));
            finish();
            return;
        }
        // This rotates only the on-screen preview for portrait; the frames given to onPreviewFrame
        // stay unrotated.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        // If the surface does not exist yet, surfaceCreated starts the preview instead.
        if (surface != null) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surface);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed before release so that no frame reaches onPreviewFrame
            // afterwards.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Without a surface the preview cannot draw, so it is stopped; the camera stays open, and
        // the next surfaceCreated restarts the preview.
        surface = null;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * A preview frame (NV21: its first width*height bytes are the luminance the reader needs).
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera frameCamera) {
        // Frames that arrive while another frame is decoding are dropped rather than queued.
        if (decoding || done || data == null) {
            return;
        }
        // The size is read here, on the calling thread, because the camera may be released before
        // the decoder runs.
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decoding = true;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared only here, so the next frame is accepted after this result has
                        // been handled.
                        decoding = false;
                        if (text != null) {
                            onCode(text);
                        }
                    }
                });
            }
        });
    }

    /** The QR code's text in the frame, or null when none can be read. */
    private static String decode(byte[] data, int width, int height) {
        try {
            // The crop is the whole frame, not mirrored; for example, a 1280x720 preview reads the
            // first 921,600 bytes.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        }
    }

    /** A code read: the web login it stands for is confirmed on the next screen. */
    private void onCode(String text) {
        // A result that arrives after the first code, or while the screen is closing, is ignored.
        if (done || isFinishing()) {
            return;
        }
        // Set before anything else, so onResume and onPreviewFrame stay idle while the next screen
        // opens.
        done = true;
        closeCamera();
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this,
                RouterActivityIntentResourceKey.KEY_BT_SCAVENGER_CONFIRM);
        // The decoded text is passed unchanged under the key uuid.
        intent.putExtra("uuid", text);
        RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent);
        finish();
    }
}

/*
 * Drives the three entries of the chooser dialog from one host activity: each click must close the
 * dialog and record a start-for-result, whose intent is then used to build the screen it names.
 * DeviceMediaStore.install runs first, and the camera part writes its photo to the first path
 * DeviceMediaStore.SCANNED holds. The album, camera and file parts run in order inside one test
 * and share the host, so each choose call consumes the next start the host recorded.
 */
package cc.vv.btongbaselibrary.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.DeviceMediaStore;
import cc.vv.btongbaselibrary.Idle;
import cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.activity.FileSelectActivity;
import cc.vv.btongbaselibrary.ui.baseui.base.components.videoshooting.activty.ShootActivity;
import cc.vv.btongbaselibrary.ui.view.imagepicker.ImageSelectorActivity;
import cc.vv.btongbaselibrary.vFinal.BTRequestCode;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo / album / file chooser: each choice opens its screen for a result, and the album and
 * camera screens hand back the picture's path the way callers read it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAndPictureChooseDialogTest {

    /**
     * Shows a fresh dialog, clicks the given entry, checks the dialog dismissed itself, and
     * returns the next start-for-result recorded on host; calls must come in the same order as the
     * starts they expect.
     */
    private ShadowActivity.IntentForResult choose(Activity host, int viewId) {
        PhotoAndPictureChooseDialog dialog = new PhotoAndPictureChooseDialog(host);
        dialog.show();
        dialog.findViewById(viewId).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(host).getNextStartedActivityForResult();
    }

    @Test
    public void albumCameraAndFileChoices() throws Exception {
        // Installed before any screen is built so the album and camera screens below work against
        // it.
        DeviceMediaStore.install();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // album: the picture in DCIM is listed, ticked and returned
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/a.jpg");
        // Three bytes are enough, since only the returned path is checked, not the picture.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        ShadowActivity.IntentForResult album = choose(host, R.id.tv_ui_avatar_from_phone_album);
        assertEquals(BTRequestCode.ImageSelectorActivity_REQUEST_CODE, album.requestCode);
        assertEquals(ImageSelectorActivity.class.getName(), album.intent.getComponent().getClassName());
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, album.intent).setup().get();
        final GridView grid = selector.findViewById(R.id.gv_ais_images);
        // The grid fills only after the looper runs; a count of 1 means only this picture is
        // listed.
        Idle.until(() -> grid.getAdapter().getCount() == 1);
        // Ticks position 0 with no view; the label then reads 确定(1/1), one picked of one allowed.
        grid.performItemClick(null, 0, 0);
        TextView commit = selector.findViewById(R.id.tv_ais_commit);
        assertEquals("确定(1/1)", commit.getText().toString());
        commit.performClick();
        assertEquals(BTResultCode.ImageSelectorActivity_RESULT_CODE, shadowOf(selector).getResultCode());
        assertEquals(Arrays.asList(picture.getAbsolutePath()),
                shadowOf(selector).getResultIntent().getStringArrayListExtra("select_result"));

        // camera: the photo the camera app writes is shown, then used
        ShadowActivity.IntentForResult camera = choose(host, R.id.tv_ui_avatar_take_photo);
        assertEquals(BTRequestCode.ShootActivity_REQUEST_CODE, camera.requestCode);
        ShootActivity shoot = Robolectric.buildActivity(ShootActivity.class, camera.intent).setup().get();
        // The capture intent is only recorded, not run; the test plays the camera by writing the
        // photo file itself and then delivering RESULT_OK.
        shoot.findViewById(R.id.tv_sa_photo).performClick();
        Intent capture = shadowOf(shoot).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The first path recorded in SCANNED is where the shoot screen is expected to look for the
        // photo.
        File photo = new File(DeviceMediaStore.SCANNED.get(0));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{4, 5, 6});
        }
        // The result carries no data intent, so the screen has to find the photo through the path
        // it set up, not through the reply.
        shadowOf(shoot).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, shoot.findViewById(R.id.ll_sa_result).getVisibility());
        shoot.findViewById(R.id.tv_sa_confirm).performClick();
        assertEquals(BTResultCode.ShootActivity_RESULT_CODE, shadowOf(shoot).getResultCode());
        assertEquals(photo.getAbsolutePath(), shadowOf(shoot).getResultIntent().getStringExtra("IMAGEPATH"));

        // file: the local file picker is asked
        ShadowActivity.IntentForResult file = choose(host, R.id.tv_choose_jobFile);
        // 201 is the same request code the file picker test passes to startSelectFile.
        assertEquals(201, file.requestCode);
        assertEquals(FileSelectActivity.class.getName(), file.intent.getComponent().getClassName());
        // Confirming earlier is expected to have closed the shoot screen.
        assertTrue(shoot.isFinishing());
    }
}

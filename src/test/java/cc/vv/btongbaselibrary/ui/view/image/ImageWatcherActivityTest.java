/*
 * Writes three small PNGs of distinct colour and width under the app's files, opens the viewer on
 * them at position 1, and checks the page counter. It then moves the pager to the last page, waits
 * until that page's PhotoView holds a decoded bitmap, long-presses it and taps the first row of
 * the menu. The save is checked three ways: the toast, a single file in DCIM/BTong byte-equal to
 * the source, and the row DeviceMediaStore recorded with that file's path.
 */
package cc.vv.btongbaselibrary.ui.view.image;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.DeviceMediaStore;
import cc.vv.btongbaselibrary.Idle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image viewer pages through the pictures it is given, counts them, and saves the shown one to
 * DCIM/BTong from the long-press menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageWatcherActivityTest {

    @Test
    public void swipeThenSaveTheShownPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceMediaStore.install();
        // Storage permissions are granted before the viewer starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ArrayList<String> urls = new ArrayList<>();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            File file = new File(app.getExternalFilesDir("pics"), "p" + i + ".png");
            // Widths 20, 21 and 22 make every file different, so the byte comparison shows which
            // picture was saved; the blue 22 by 20 one is expected.
            Bitmap bitmap = Bitmap.createBitmap(20 + i, 20, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            urls.add(file.getAbsolutePath());
        }
        Intent intent = new Intent(app, ImageWatcherActivity.class)
                .putStringArrayListExtra("INTENT_IMGS_URLS", urls).putExtra("INTENT_IMGS_POSITION", 1);
        ImageWatcherActivity activity = Robolectric.buildActivity(ImageWatcherActivity.class, intent).setup().get();
        final TextView count = activity.findViewById(R.id.tv_aiw_image_count);
        final ViewPager pager = activity.findViewById(R.id.vp_aiw_photo);
        assertEquals("2/3", count.getText().toString());

        pager.setCurrentItem(2);
        // Both the counter and a loaded BitmapDrawable are polled, since the long-press below acts
        // on the shown picture.
        Idle.until(() -> "3/3".equals(count.getText().toString()) && photo(pager).getDrawable() instanceof BitmapDrawable);

        photo(pager).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ViewGroup rows = menu.findViewById(R.id.ll_dlv_root);
        // Two menu rows, the first being save.
        assertEquals(2, rows.getChildCount());
        TextView save = rows.getChildAt(0).findViewById(R.id.tv_dlvi_item);
        assertEquals("保存图片", save.getText().toString());
        rows.getChildAt(0).performClick();

        final File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/BTong");
        // The toast marks the end of the save; listing the folder before it could see no file.
        Idle.until(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // The saved file must hold the very bytes of p2.png.
        assertArrayEquals(Files.readAllBytes(new File(urls.get(2)).toPath()), Files.readAllBytes(saved[0].toPath()));
        // The first insert DeviceMediaStore recorded must point at the saved file.
        assertEquals(saved[0].getAbsolutePath(), DeviceMediaStore.INSERTED.get(0).getAsString(MediaStore.Images.Media.DATA));
    }

    /**
     * The picture view of the last page the pager made, which is the shown one after moving to the end.
     */
    private static PhotoView photo(ViewPager pager) {
        // Each page layout carries its picture under the iv_show id.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        return page.findViewById(R.id.iv_show);
    }
}

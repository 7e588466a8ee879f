package cc.vv.lkimagecomponent2.convertplugin;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads facts of image files without decoding the pixels.
 */
public class ConvertPlugin {

    private static volatile ConvertPlugin mInstance;

    private ConvertPlugin() {
    }

    public static ConvertPlugin getInstance() {
        if (mInstance == null) {
            synchronized (ConvertPlugin.class) {
                if (mInstance == null) {
                    mInstance = new ConvertPlugin();
                }
            }
        }
        return mInstance;
    }

    /**
     * Width in px as the image is shown (a photo turned by 90 degrees in its EXIF data reports
     * its height); 0 when the file is no image.
     */
    public int getImageWidth(String path) {
        return size(path)[0];
    }

    /**
     * Height in px as the image is shown; 0 when the file is no image.
     */
    public int getImageHeight(String path) {
        return size(path)[1];
    }

    private static int[] size(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int w = Math.max(0, o.outWidth);
        int h = Math.max(0, o.outHeight);
        if (isTurned(path)) {
            return new int[]{h, w};
        }
        return new int[]{w, h};
    }

    private static boolean isTurned(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            return orientation == ExifInterface.ORIENTATION_ROTATE_90
                    || orientation == ExifInterface.ORIENTATION_ROTATE_270
                    || orientation == ExifInterface.ORIENTATION_TRANSPOSE
                    || orientation == ExifInterface.ORIENTATION_TRANSVERSE;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}

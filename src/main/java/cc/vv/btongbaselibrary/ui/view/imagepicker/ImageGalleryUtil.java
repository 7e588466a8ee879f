package cc.vv.btongbaselibrary.ui.view.imagepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开本地相册选图. The pictures chosen come back to the activity's onActivityResult with
 * requestCode, result code BTResultCode.ImageSelectorActivity_RESULT_CODE and their paths in
 * the string list extra "select_result".
 */
public class ImageGalleryUtil {

    /**
     * @param single  true: a tap on a picture returns it at once; false: pictures are ticked and
     *                returned with the sure button
     * @param maxNum  most pictures that can be ticked
     */
    public static void openGallery(Activity activity, int requestCode, boolean single, int maxNum) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.EXTRA_SINGLE, single);
        intent.putExtra(ImageSelectorActivity.EXTRA_MAX_NUM, maxNum);
        activity.startActivityForResult(intent, requestCode);
    }
}

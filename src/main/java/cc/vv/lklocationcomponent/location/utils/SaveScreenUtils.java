/*
 * Captures views to PNG files through the drawing cache. saveScreen writes a whole view into
 * FileKey's screenshot folder under a timestamped name. It returns null when no cache bitmap is
 * produced or the stream cannot open. saveImage grabs the window's decor view, crops out the
 * rectangle a given view covers on screen, and writes it to one fixed file on external storage.
 */
package cc.vv.lklocationcomponent.location.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import cc.vv.lklocationcomponent.location.global.FileKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveScreenUtils {

	// 生成同目录截屏文件
	public static File saveScreen(View view){

		// The drawing cache must be enabled and built before getDrawingCache can return a bitmap.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();

		// 获取屏幕
		Bitmap b = view.getDrawingCache();
		// 保存图片
		File imageFile = null;
		FileOutputStream fos = null;

		if (b != null) {
			File file = new File(FileKey.PATH_SCREEN_LOCATION);
			if (!file.exists()) {
				file.mkdirs();
			}
			// 根据系统时间为新截屏图片命名
			imageFile = new File(file, System.currentTimeMillis() + "screen.png");
			Log.e("截屏地址=====", imageFile.getAbsolutePath());

			// The name is the current millisecond time plus screen.png, so two captures in the
			// same millisecond share one file. A failed createNewFile is only logged, because
			// opening the stream below also creates the file.
			if (!imageFile.exists()) {
				try {
					imageFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				fos = new FileOutputStream(imageFile);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			// The quality value 100 has no effect for lossless PNG.
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);

			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return imageFile;
	}

	// 定向生成截屏文件
    public static File saveImage(Activity activity, View v){
		// The path is fixed, so each call replaces the previous capture.
		String Str_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/screen.png";

        // 获取屏幕
        View dView = activity.getWindow().getDecorView();
		dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmp = dView.getDrawingCache();
        // 获取窗口可见区域
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        int width = v.getWidth();
        int height = v.getHeight();

        // 获取视图在屏幕中的坐标
        int[] location = new int[2];
        // On-screen coordinates serve as offsets into the decor bitmap, which lines up when the
        // decor view starts at the screen's top-left corner.
        v.getLocationOnScreen(location);

        // createBitmap throws IllegalArgumentException when the view has zero size or its
        // rectangle runs past the bitmap, and that case is caught below.
        try{
            // 按视图区域裁剪
            Bitmap ret = Bitmap.createBitmap(bmp, location[0], location[1], width, height);

            // 保存图片
            FileOutputStream fos = new FileOutputStream(Str_path);
            try {
                ret.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally {
                fos.close();
            }

            // 返回图片文件
            return new File(Str_path);

        }catch (IOException e) {
            e.printStackTrace();
            Log.e("截屏", "生成预览图片失败：" + e);
			return null;
        }catch (IllegalArgumentException e) {
            Log.e("截屏", "width is <= 0, or height is <= 0");
			return null;
        }finally {
            // The decor cache is destroyed on every path, including the failure returns.
            dView.destroyDrawingCache();
        }
    }
}

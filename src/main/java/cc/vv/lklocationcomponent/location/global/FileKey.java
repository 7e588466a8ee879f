/*
 * Builds a cache directory tree on external storage from the storage root and the application's
 * package name. Each path extends the one before it, and the deepest folder is where
 * SaveScreenUtils writes its timestamped captures.
 */
package cc.vv.lklocationcomponent.location.global;

import android.os.Environment;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;

/**
 * The paths are static and set when the class loads, so LKBaseApplication.getApplication() must
 * already return the application before FileKey is first used.
 */
public class FileKey {
	/**
	 * SDPATH 拼接 = /mnt/sdcard/
	 */
	public final static String SDPATH = Environment
			.getExternalStorageDirectory().getPath();
	/**
	 * CACHEPATH 拼接 = /mnt/sdcard/Android/data/xxx.xxx.xxx
	 */
	public final static String CACHEPATH = SDPATH + "/Android/data/"
			+ LKBaseApplication.getApplication().getPackageName();
	/**
	 * BTPATH 拼接 = /mnt/sdcard/Android/data/xxx.xxx.xxx/bTong/
	 */
	public final static String BTPATH = CACHEPATH + "/bTong/";

	/** // 图片的缓存 */
	/**
	 * PATH_CACHE_IMG 拼接 = /mnt/sdcard/Android/data/xxx.xxx.xxx/bTong/image
	 */
	public static String PATH_CACHE_IMG = BTPATH + "image";

	/** // 截屏图片的缓存 */
	/**
	 * PATH_SCREEN_LOCATION 拼接 = /mnt/sdcard/Android/data/xxx.xxx.xxx/bTong/image/screen
	 */
	public static String PATH_SCREEN_LOCATION = PATH_CACHE_IMG + "/screen";
}

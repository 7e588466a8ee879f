package cc.vv.lkimagecomponent2.lib;

/**
 * Uri prefixes of the image sources LKImage can load.
 */
public class Contants {
    public static final String ANDROID_RESOURCE = "android.resource://";
    public static final String FOREWARD_SLASH = "/";
    public static final String ANDROID_CONTENT = "content://";
    public static final String ASSETS_PATH = "file:///android_asset/";
}

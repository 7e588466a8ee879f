/*
 * Static helpers for the image loader. They provide a lazily created Handler on the main looper,
 * dp-to-pixel conversion from the display density, and image format detection from a file's first
 * four bytes. They also map a LoadConfig to a Uri by trying its sources in a fixed order. Format
 * detection turns the header into hex through bytesToHexString and matches it against known
 * signatures. The cached Handler is the only state the class keeps.
 */
package cc.vv.lkimagecomponent2.loaderplugin.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimagecomponent2.lib.Contants;
import cc.vv.lkimagecomponent2.loaderplugin.LoadConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图片加载工具类
 */
public class ImageUtil {
    /**
     * Creates the Handler on the first call and returns that same instance on every later call.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (ImageUtil.class) {
                if (mainHandler == null)
                    mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }

    private static Handler mainHandler = null;

    /**
     * dip转pix
     *
     * @param value dip值
     * @return px值
     */
    public static int dip2px(final float value) {
        float scale = LKImage.getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before the int cast truncates: with density
        // 2.0, 10.3dp gives 20.6 + 0.5 = 21.1, which becomes 21.
        return (int) (value * scale + 0.5f);
    }

    /**
     * 获取真正文件类型，未识别时返回文件头的16进制字符串
     *
     * @param file 文件
     * @return 文件类型
     */
    public static String getRealType(final File file) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[4];
            try {
                // 读取文件前4位字节
                inputStream.read(buffer, 0, buffer.length);
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
            // The buffer always holds four bytes, which gives eight hex digits, uppercased to
            // match the signatures; the checks run in order and the first match wins.
            String b = bytesToHexString(buffer).toUpperCase();
            if (b.contains("FFD8FF")) {
                return "jpg";
            } else if (b.contains("89504E47")) {
                return "png";
            } else if (b.contains("47494638")) {
                return "gif";
            } else if (b.contains("49492A00")) {
                return "tif";
            } else if (b.contains("424D")) {
                return "bmp";
            }
            // An unrecognised header comes back as its eight-digit hex string rather than a type
            // name.
            return b;
        } catch (Exception e) {
            // Other failures, such as a missing file when the stream is opened, end with the empty
            // string returned after the finally block.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * 根据配置的图片来源构建uri
     *
     * @param config 加载配置
     * @return uri，无可用来源时为null
     */
    public static Uri buildUriByType(final LoadConfig config) {
        // Sources are tried in this order: a valid URL, the same string as an existing local file,
        // resource id, file path, content provider, assets path, then raw id; the first usable one
        // is returned.
        if (!TextUtils.isEmpty(config.getUrl()) && URLUtil.isValidUrl(config.getUrl())) {
            // 网络图片
            return Uri.parse(config.getUrl());
        }
        // A url that fails URL validation is treated as a local path, and a directory is skipped
        // so that later sources get a chance.
        if (!TextUtils.isEmpty(config.getUrl()) && !URLUtil.isValidUrl(config.getUrl())) {
            File file = new File(config.getUrl());
            if (file.exists() && !file.isDirectory()) {
                // 本地图片
                return Uri.fromFile(file);
            }
        }
        // Resource and raw ids build the same resource Uri form from the package name, and only
        // positive ids count.
        if (config.getResId() > 0) {
            // 资源id
            return Uri.parse(Contants.ANDROID_RESOURCE + config.getContext().getPackageName() + Contants.FOREWARD_SLASH + config
                    .getResId());
        }
        if (!TextUtils.isEmpty(config.getFilePath())) {
            File file = new File(config.getFilePath());
            if (file.exists()) {
                // SDCard
                return Uri.fromFile(file);
            }
        }
        if (!TextUtils.isEmpty(config.getContentProvider())) {
            // 内容提供者
            String str = config.getContentProvider();
            // The prefix is added only when it is missing, so a string that already carries it is
            // not doubled; the assets branch below follows the same rule.
            return Uri.parse(str.startsWith(Contants.ANDROID_CONTENT) ? str : Contants.ANDROID_CONTENT + str);
        }
        if (!TextUtils.isEmpty(config.getAssertspath())) {
            // assert
            String str = config.getAssertspath();
            return Uri.parse(str.startsWith(Contants.ASSETS_PATH) ? str : Contants.ASSETS_PATH + str);
        }
        if (config.getRawId() > 0) {
            // Raw
            return Uri.parse(Contants.ANDROID_RESOURCE + config.getContext().getPackageName() + Contants.FOREWARD_SLASH + config
                    .getRawId());
        }
        // Null when no source is set or none is usable.
        return null;
    }

    /**
     * byte 转换成String 16进制
     *
     * @param src 字节数组
     * @return 16进制字符串，数组为空时为null
     */
    private static String bytesToHexString(final byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF maps a signed byte to 0-255, so byte -1 gives 255 and "ff" rather
            // than "ffffffff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single digits so that each byte takes two characters: byte 8 gives "8", which
            // is written as "08". The output is lowercase, and getRealType uppercases it.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}

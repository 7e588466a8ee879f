package cc.vv.btongbaselibrary.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 用其他应用打开文件: asks the system for an app that views the file's type (from its
 * extension; unknown types open as any file).
 */
public class FileOpenUtil {

    private static FileOpenUtil mInstance;

    public static FileOpenUtil getInstance() {
        if (mInstance == null) {
            synchronized (FileOpenUtil.class) {
                if (mInstance == null) {
                    mInstance = new FileOpenUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Starts a viewer for file; with no app for its type the user is told so.
     */
    public void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getName()));
        try {
            context.startActivity(Intent.createChooser(intent, "选择打开方式").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            LKToastUtil.showToastShort("没有可以打开此文件的应用");
        }
    }

    /**
     * The MIME type for the file name's extension, "*&#47;*" when unknown.
     */
    public String getMimeType(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0) {
            String ext = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }
}

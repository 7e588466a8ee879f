/*
 * Copies text to and reads text from the system clipboard, always through the application context,
 * so no activity is needed.
 */
package cc.vv.btongbaselibrary.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cc.vv.btongbaselibrary.app.BTongBaseApplication;

/***
 * 剪切板操作
 */
public class ClipboardUtil {
    private static ClipboardUtil mInstance;

    private ClipboardUtil() {

    }

    public static ClipboardUtil getInstance() {
        if (mInstance == null) {
            synchronized(ClipboardUtil.class) {
                if (mInstance == null) {
                    mInstance = new ClipboardUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * The content is trimmed before copying, so leading and trailing spaces are lost. A null
     * argument throws NullPointerException at trim().
     */
    @SuppressLint("NewApi")
    public void copy(String copyContent) {
        // 获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) BTongBaseApplication.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("label_text", copyContent.trim());
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
    }

    /**
     * Returns an empty string when the clipboard holds no clip. Otherwise the text of every item
     * is joined and trimmed only at the ends, e.g. items "ab " and " cd" give "ab  cd".
     */
    @SuppressLint("NewApi")
    public String paste() {
        ClipboardManager cm = (ClipboardManager) BTongBaseApplication.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String result = "";
        if (!cm.hasPrimaryClip()) {
            return result;
        }
        ClipData cdata = cm.getPrimaryClip();
        final int itemCount = cdata.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            ClipData.Item item = cdata.getItemAt(i);
            CharSequence str = item.coerceToText(BTongBaseApplication.getApplication());
            result += str;
        }
        return result.trim();
    }
}

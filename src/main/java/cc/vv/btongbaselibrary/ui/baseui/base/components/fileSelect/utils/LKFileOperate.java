/*
 * Provides shared file helpers for the file selector: external storage checks, asynchronous
 * directory listing, sorting, size lookup and formatting, deletion, writing text and resolving a
 * Uri to a path. getFileList builds one HashMap per directory entry under the private key
 * constants below and hands the list to a FileQueryInter on a new thread. defaultOrder compares
 * those same maps by the same keys, so the two must agree on key names. The single instance is
 * reached through getInstance.
 */
package cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.api.FileQueryInter;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class LKFileOperate {
    /**
     * Keys of the per-entry maps built by getFileList and read by defaultOrder; any code reading
     * those maps must use the same literal strings.
     */
    private final String FILE_NAME = "fName";
    private final String FILE_ISFOLDER = "fIsDir";
    private final String FILE_TYPE = "fType";
    // 统计里面的文件夹相关
    private final String FILE_NUM_SONDIRS = "fSonDirs";
    private final String FILE_NUM_SONFILES = "fSonFiles";
    /**
     * Set only for directories whose contents could be listed; plain files and unreadable
     * directories have no total entry.
     */
    private final String FILE_NUM_TOTAL = "fSonTotals";
    private final String FILE_PATH = "fPath";
    private final String FILE_OBJ = "fObj";
    private final String FILE_SIZE = "fSize";
    private final String FILE_CREATTIME = "fTime";

    private static LKFileOperate mInstance = null;

    /**
     * Creates the shared instance on first use, checking again inside the class lock so threads
     * arriving together build only one.
     */
    public static LKFileOperate getInstance() {
        if (mInstance == null) {
            synchronized (LKFileOperate.class) {
                if (mInstance == null) {
                    mInstance = new LKFileOperate();
                }
            }
        }
        return mInstance;
    }

    private LKFileOperate() {
    }

    /**
     * 判断是否有SD卡
     *
     * @return
     */
    public boolean isSDExist() {
        // Only a fully mounted, writable state counts; read-only or removed media report false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡路径
     *
     * @return
     */
    public String getSDPath() {
        // Returns null when storage is not mounted, so callers must check before building paths
        // from it.
        if (isSDExist())
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        else
            return null;
    }

    /**
     * 获取列表
     */
    public void getFileList(final FileQueryInter mFileQueryInter, final String filePath) {
        // Every call starts its own thread, and fileQuery runs on that thread, not the caller's;
        // UI updates in the callback must be posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A path that is not a directory, or whose listing fails, results in
                // fileQuery(null) rather than an empty list.
                File path = new File(filePath);
                if (path.isDirectory()) {
                    ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
                    File[] fileArray = path.listFiles();
                    if (fileArray != null) {
                        for (int i = 0; i < fileArray.length; i++) {
                            HashMap<String, Object> tempHash = new HashMap<String, Object>();
                            File tempFile = fileArray[i];
                            tempHash.put(FILE_NAME, tempFile.getName());
                            if (tempFile.isDirectory()) {
                                tempHash.put(FILE_ISFOLDER, true);
                                // Looks one level down only, counting how many children are
                                // folders.
                                File[] tempFileS = tempFile.listFiles();
                                // A directory whose contents cannot be read gets zero counts
                                // instead of failing the whole listing.
                                if (tempFileS == null) {
                                    tempHash.put(FILE_NUM_SONDIRS, 0);
                                    tempHash.put(FILE_NUM_SONFILES, 0);
                                } else {
                                    int folderNum = 0;
                                    for (int j = 0; j < tempFileS.length; j++) {
                                        if (tempFileS[j].isDirectory())
                                            folderNum += 1;
                                    }
                                    tempHash.put(FILE_NUM_SONDIRS, folderNum);
                                    // Example: five children, two of them folders, give sonDirs 2,
                                    // sonFiles 3 and total 5.
                                    tempHash.put(FILE_NUM_SONFILES, tempFileS.length - folderNum);
                                    tempHash.put(FILE_NUM_TOTAL, tempFileS.length);
                                }
                            } else {
                                // Plain files always get zero child counts, so every map carries
                                // both count keys; the size is stored as a Long byte count.
                                tempHash.put(FILE_ISFOLDER, false);
                                tempHash.put(FILE_NUM_SONDIRS, 0);
                                tempHash.put(FILE_NUM_SONFILES, 0);
                                tempHash.put(FILE_TYPE, getFileType(tempFile.getName()));
                                tempHash.put(FILE_SIZE, getFileSize(tempFile));
                            }
                            // The map holds the File object, its absolute path string and the
                            // last-modified time in milliseconds.
                            tempHash.put(FILE_OBJ, tempFile.getAbsoluteFile());
                            tempHash.put(FILE_PATH, tempFile.getAbsolutePath());
                            tempHash.put(FILE_CREATTIME, tempFile.lastModified());
                            mList.add(tempHash);
                        }
                        // Entries arrive in whatever order listFiles returns them; defaultOrder
                        // can sort them.
                        mFileQueryInter.fileQuery(mList);
                    } else {
                        mFileQueryInter.fileQuery(null);
                    }
                } else {
                    mFileQueryInter.fileQuery(null);
                }
            }
        }).start();
    }

    /**
     * 获取文件后缀
     *
     * @param fileName
     * @return
     */
    public String getFileType(String fileName) {
        // Names of three characters or fewer have no extension here. Example: "a.b" gives "",
        // while "ab.c" finds the dot at index 2 and returns "c".
        if (fileName == "" || fileName.length() <= 3) {
            return "";
        }
        int lastIndex = fileName.lastIndexOf(".");
        // A dot at index 0, as in ".profile", counts as a hidden name with no extension.
        if (lastIndex > 0) {
            return fileName.substring(lastIndex + 1);
        } else {
            return "";
        }
    }

    /**
     * 获取文件Size
     *
     * @param f
     * @return
     */
    public long getFileSize(File f) {
        // A missing file, or one whose length cannot be read, yields 0.
        long size = 0;
        // A missing file, or a failure reading its length, gives 0 instead of an exception.
        try {
            if (f.exists()) {
                size = f.length();
            } else {
                size = 0;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return size;
    }


    /**
     * Convert file Size
     *
     * @param filesize
     * @return
     */
    public String fileSizeConvert(long filesize) {
        String strSize = "";
        // Units step by 1024 and show two decimals. Example: 1536 bytes is 1.5 KB, shown as
        // "1.50KB"; 1023 bytes stays "1023B".
        DecimalFormat df = new DecimalFormat(
                "#.00");
        if (filesize < 1024) {
            strSize = filesize + "B";
        } else if (filesize < 1024 * 1024) {
            double size = filesize;
            strSize = df.format(size / 1024) + "KB";
        } else if (filesize < 1024 * 1024 * 1024) {
            double size = filesize;
            strSize = df.format(size / (1024 * 1024)) + "MB";
        } else {
            double size = filesize;
            // Example: 1073741824 bytes divides to exactly 1, shown as "1.00GB".
            strSize = df.format(size / (1024f * 1024 * 1024)) + "GB";
        }
        return strSize;
    }

    /**
     * Comparator 定义排序规则
     *
     * @return
     */
    public Comparator<Map<String, Object>> defaultOrder() {

        // Puts folders before files, then sorts each group by name with String.compareTo, so case
        // matters: "B" sorts before "a". Both maps must contain the folder and name keys, as maps
        // from getFileList always do.
        return new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> firstMap, Map<String, Object> lastMap) {
                boolean isFirstFolder = firstMap.get(FILE_ISFOLDER).equals(true);
                boolean isLastFolder = lastMap.get(FILE_ISFOLDER).equals(true);
                if (isFirstFolder == isLastFolder)
                    return firstMap.get(FILE_NAME).toString().compareTo(lastMap.get(FILE_NAME).toString());
                else
                    return isFirstFolder ? -1 : 1;
            }
        };

    }

    /**
     * 获取SD卡可用容量
     *
     * @return
     */
    public long getSDTotalSize() {
        if (isSDExist()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath());
            // Returns the free space available to the app, not the total capacity. API 18 uses
            // getAvailableBytes; other versions multiply the free block count by the block size.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // 4.3
                return sf.getAvailableBytes();
            } else {
                long availCount = sf.getAvailableBlocks();
                // availCount is a long, so the product is computed in long and large cards do not
                // wrap. Example: 1000 blocks of 4096 bytes give 4096000.
                return sf.getBlockSize() * availCount;
            }
        } else {
            return 0;
        }

    }


    /**
     * 删除文件；目录只删除其下一级的文件
     *
     * @param deleteFile
     */
    public void delteFiles(File deleteFile) {
        // A null or missing target does nothing.
        if (deleteFile == null || !deleteFile.exists()) {
            return;
        }
        if (deleteFile.isDirectory()) {
            File[] files = deleteFile.listFiles();
            if (files == null) {
                return;
            }
            // Only direct child files are removed; subfolders, their contents and the directory
            // itself remain, and failed deletes are ignored.
            for (File f : files) {
                if (!f.isDirectory()) {
                    f.delete();
                }
            }
        } else {
            deleteFile.delete();
        }
    }

    /*
    * 获取文件夹大小
    * */
    public long getFolderSize(File file) {
        // Adds up file lengths recursively; folders contribute only their contents, and unreadable
        // or empty folders add 0.
        long size = 0;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] fileList = file.listFiles();
                if (fileList != null && fileList.length > 0) {
                    for (int i = 0; i < fileList.length; i++) {
                        size = size + getFolderSize(fileList[i]);
                    }
                }
            } else {
                size = file.length();
            }
        } else {
            return 0;
        }
        return size;
    }

    /**
     * 保存字符串到文件
     *
     * @param str
     * @param filePath
     * @param IsAppend 是否支持追加模式
     * @return
     */
    public boolean strWriteFile(String str, File filePath, boolean IsAppend) {
        // Returns true only after a write and flush succeed; an empty or null string, or a null
        // file, returns false without touching the file.
        boolean flag = false;
        if ((!TextUtils.isEmpty(str)) && (filePath != null)) {
            FileWriter fw = null;
            try {
                // With IsAppend false, an existing file is truncated before writing.
                fw = new FileWriter(filePath, IsAppend);
                fw.write(str);
                fw.flush();
                flag = true;
            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                // The writer is closed whether or not the write succeeded.
                closeCloseable(fw);
            }
        }
        return flag;
    }

    /**
     * 关闭IO流
     *
     * @param Close
     */
    private void closeCloseable(Closeable Close) {
        // A failure while closing is printed and swallowed, so it never changes the result of the
        // caller.
        try {
            if (Close != null)
                Close.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Resolves a Uri to a filesystem path. A missing scheme or a file scheme uses the Uri path
     * directly. A content scheme queries the DATA column through the application's
     * ContentResolver. Any other scheme, an empty cursor or a missing column returns null.
     */
    public String getFilePath(final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = BTongBaseApplication.getApplication().getApplicationContext().getContentResolver().query(
                    uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null,
                    null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed after the first row is read, whether or not a value was
                // found.
                cursor.close();
            }
        }
        return data;
    }
}

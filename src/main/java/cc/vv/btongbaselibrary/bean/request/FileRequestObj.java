/*
 * Describes a file to upload. The path constructor fills in the file, its MD5, an empty extension
 * and the size, while appKey starts as "1" in both constructors.
 */
package cc.vv.btongbaselibrary.bean.request;

import android.support.annotation.NonNull;

import cc.vv.btongbaselibrary.util.FileMD5Util;
import cc.vv.lklibrary.log.LogOperate;

import java.io.File;

/**
 * 上传文件信息
 */

public class FileRequestObj extends BaseRequestObj {

    public File file;   // 上传文件对象
    public String appKey = "1"; // 应用key
    public String md5;// 文件的md5值
    public String ext;// 扩展名
    public int fileSize;// 上传文件的大小
    public String fileName;//具体应用 可定义

    public FileRequestObj() {

    }

    public FileRequestObj(@NonNull String candleFilePath) {
        try {
            this.file = new File(candleFilePath);
            this.md5 = FileMD5Util.getFileMD5(file);
            this.ext = "";
            // File.length returns 0 for a path that does not exist, and the value is narrowed to
            // int.
            this.fileSize = file != null ? (int) file.length() : 0;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure file is reset to null for callers to test, while fields assigned earlier
            // keep their values.
            file = null;
            LogOperate.eT("FILE", "文件上传创建失败");
        }
    }
}

package cc.vv.btong.module.bt_work.service;

import android.text.TextUtils;

import cc.vv.btongbaselibrary.bean.request.FileRequestObj;
import cc.vv.btongbaselibrary.util.FileMD5Util;

import java.io.File;

/**
 * 类描述：构建文件上传请求对象
 */
public class FileUploadService {

    private static FileUploadService mInstance;

    private FileUploadService() {

    }

    public static FileUploadService getInstance() {
        if (mInstance == null) {
            mInstance = new FileUploadService();
        }
        return mInstance;
    }

    public FileRequestObj upLoadImage(String imgPath) {
        // Returns null for a null or empty path, so callers must check the result.
        if (TextUtils.isEmpty(imgPath)) {
            return null;
        }
        FileRequestObj fileRequestObj = new FileRequestObj();
        File file = new File(imgPath);
        fileRequestObj.file = file;
        fileRequestObj.appKey = "123";
        // Text after the last dot of the file name, "a/b.jpg" gives "jpg"; with no dot in the file
        // name the extension is empty.
        String name = file.getName();
        fileRequestObj.ext = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf(".") + 1);//文件后缀名
        fileRequestObj.fileSize = (int) file.length();
        fileRequestObj.md5 = FileMD5Util.getFileMD5(file);
        // "/sdcard/a.jpg" gives "a.jpg"; a path with no slash is kept whole.
        fileRequestObj.fileName = imgPath.substring(imgPath.lastIndexOf("/") + 1);//文件名
        return fileRequestObj;
    }


}

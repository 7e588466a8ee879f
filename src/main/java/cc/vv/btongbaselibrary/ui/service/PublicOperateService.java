package cc.vv.btongbaselibrary.ui.service;

import android.support.annotation.NonNull;

import cc.vv.btongbaselibrary.bean.request.FileRequestObj;
import cc.vv.btongbaselibrary.util.FileMD5Util;

import java.io.File;

/**
 *
 * 公共操作服务类
 *
 */

public class PublicOperateService {

    private static PublicOperateService mInstance;

    private PublicOperateService() {
    }

    public static PublicOperateService getInstance() {
        if (null == mInstance) {
            synchronized (PublicOperateService.class) {
                if (null == mInstance) {
                    mInstance = new PublicOperateService();
                }
            }
        }
        return mInstance;
    }


    /**
     * 上传文件请求对象整理
     *
     * @param srcPath 文件地址
     * @return FileRequestObj
     */
    @NonNull
    public FileRequestObj initFileRequestParams(@NonNull String srcPath) {
        // Any exception is printed and swallowed. The caller still gets a non-null object with
        // only the fields set before the failing step.
        FileRequestObj requestObj = new FileRequestObj();
        try {
            File file = new File(srcPath);
            requestObj.file = file;
            requestObj.appKey = "1";
            // Text after the last dot of the file name, e.g. "a/clip.mp4" gives "mp4". With no dot
            // in the file name the extension is empty.
            String name = file.getName();
            requestObj.ext = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf(".") + 1);
            // A missing file gives length 0. The long is narrowed to int.
            requestObj.fileSize = (int) file.length();
            requestObj.md5 = FileMD5Util.getFileMD5(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestObj;
    }
}

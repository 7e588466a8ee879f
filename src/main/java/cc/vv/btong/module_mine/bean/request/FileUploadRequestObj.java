/*
 * Carries the upload fields on top of the common BaseRequestObj parameters.
 */
package cc.vv.btong.module_mine.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

import java.io.File;

/**
 * ===============================================================
 *
 * @describe 描述 文件上传请求参数
 * appKey：String，文件请求的key标识，非空
 * fileSize：int，文件大小，非空
 * md5：String，文件md5，非空
 * ext：String，文件后缀，非空
 * file：File，文件，非空
 * ===============================================================
 */
public class FileUploadRequestObj extends BaseRequestObj {
    public String appKey;
    /**
     * Because this is an int, it can only hold sizes up to Integer.MAX_VALUE.
     */
    public int fileSize;
    public String md5;
    public String ext;
    public File file;
}

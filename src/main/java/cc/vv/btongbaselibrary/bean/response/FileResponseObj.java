package cc.vv.btongbaselibrary.bean.response;

import cc.vv.btongbaselibrary.bean.FileObj;

/**
 *  文件上传 返回类
 *
 */

public class FileResponseObj extends BaseResponseObj<FileObj> {
}

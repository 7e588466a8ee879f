package cc.vv.btong.module.bt_dang.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

import java.io.File;

public class DangFileUploadRequestObj extends BaseRequestObj {
    public File file;	// file 文件
    public String ext; //String 后缀名
    /**
     * As an int, the byte count must stay at or below 2,147,483,647, about 2 GB.
     */
    public int fileSize;    //int 文件大小（字节）
    public String md5;	//String	文件md5
    public String appKey;  //String	否  文件appKey 作为文件桶的名称 如果不填写 默认是msgFile
}

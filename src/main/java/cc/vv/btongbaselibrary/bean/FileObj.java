/*
 * Plain holder for a file's URL, id and size, each paired with a small-version counterpart.
 */
package cc.vv.btongbaselibrary.bean;

/**
 * Name           : FileObj
 * Description    ：文件
 */
public class FileObj {
    public String smallUrl;
    public String url;
    public String fileId;
    public long fileSize;
    public String smallFileId;
    public long smallFileSize;
}

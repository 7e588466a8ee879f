/*
 * Serializable, via BaseEntityObj, holder of a download's file name, description and download
 * path.
 */
package cc.vv.btongbaselibrary.bean;

/**
 * Name           : FileDownloadObj
 */
public class FileDownloadObj extends BaseEntityObj{
    public String fileName;
    public String fileDesc;
    public String fileDownloadPath;
}

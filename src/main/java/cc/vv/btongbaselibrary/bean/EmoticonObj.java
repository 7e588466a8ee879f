/*
 * Plain holder for an emoticon's URL, file id, file size, width and height.
 */
package cc.vv.btongbaselibrary.bean;

/**
 * Name           : EmoticonObj
 * Description    ：表情包
 */
public class EmoticonObj {
    public String url;
    public String fileId;
    public long fileSize;
    public int width;
    public int height;
}

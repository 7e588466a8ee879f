/*
 * Serializable image reference with full and small URLs, a file id and two file sizes.
 */
package cc.vv.btongbaselibrary.bean;

/**
 * Name           : ImageObj
 */
public class ImageObj extends BaseEntityObj{
    public String url;
    public String smallUrl;
    public String fileId;
    public long fileSize;
    public long smallFileSize;

    /**
     * Prints only the two URLs.
     */
    @Override
    public String toString() {
        return "ImageObj{" +
                "url='" + url + '\'' +
                ", smallUrl='" + smallUrl + '\'' +
                '}';
    }
}

/*
 * Holds the parameters for one favorite item as public fields. Only type is required, through the
 * constructor; callers fill the rest afterwards, and until then strings stay null while the
 * numeric fields stay zero. The position values longitude and latitude are kept as strings, not
 * numbers, and the object is not Serializable, unlike the request classes.
 */
package cc.vv.btongbaselibrary.bean.im;

/**
 * 收藏
 */
public class CollectParamsObj {

    /**
     * content: 文件内容
     * name: 文件名称
     * author: 作者
     * favUserId：收藏人的id
     * picture:作者头像
     * screenshot:截图（图片类型没有截图）
     * job:标记
     * url:文件地址
     * path：收藏到云盘的路径
     */

    public String origin;
    public String originUserId;
    public String originId;
    public int type;
    public int isDang;
    public String content;
    public String screenshot;
    public String url;
    public String name;
    public long size;
    public String author;
    // 收藏人的id
    public String favUserId;
    // 作者的头像
    public String picture;
    public String job;
    public String longitude;
    public String latitude;

    public String path;

    /**
     * With no no-argument constructor, every instance must start from a type value; isDang and
     * size begin at zero.
     */
    public CollectParamsObj(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CollectParamsInnerObj{" +
                "origin='" + origin + '\'' +
                ", originUserId='" + originUserId + '\'' +
                ", originId='" + originId + '\'' +
                ", type=" + type +
                ", isDang=" + isDang +
                ", content='" + content + '\'' +
                ", screenshot='" + screenshot + '\'' +
                ", url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", size=" + size +
                ", author='" + author + '\'' +
                ", favUserId='" + favUserId + '\'' +
                ", picture='" + picture + '\'' +
                ", job='" + job + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}

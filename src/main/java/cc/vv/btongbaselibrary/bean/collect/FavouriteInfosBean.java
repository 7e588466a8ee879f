/*
 * Serializable record of one collected item, holding its ids, location, media addresses, text and
 * a list of attachment attributes. Instances travel inside RecordsBean when shown in a list and
 * inside CollectRequestObj when a collection is submitted.
 */
package cc.vv.btongbaselibrary.bean.collect;

import java.io.Serializable;
import java.util.List;

public class FavouriteInfosBean implements Serializable {

    public String favId;
    public String originId;
    /**
     * Boxed, so it can be null. RecordsBean.getItemType switches on it, reading 0 as text and 1 as
     * voice, and a null value throws there when it is unboxed.
     */
    public Integer type;
    public Integer isDang;
    public String url;
    public String screenshot;
    public String longitude;
    public String latitude;
    public String favUserId;
    public String picture;
    public String job;
    public String name;
    public String content;
    public String path;
    public String size;
    public String author;
    public List<FavouriteAttrBean> attr;

    @Override
    public String toString() {
        return "FavouriteInfosBean{" +
                "favId='" + favId + '\'' +
                ", originId='" + originId + '\'' +
                ", type=" + type +
                ", isDang=" + isDang +
                ", url='" + url + '\'' +
                ", screenshot='" + screenshot + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", favUserId='" + favUserId + '\'' +
                ", picture='" + picture + '\'' +
                ", job='" + job + '\'' +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", path='" + path + '\'' +
                ", size=" + size +
                ", author='" + author + '\'' +
                ", attr=" + attr +
                '}';
    }
}

/*
 * Serializable description of one attachment attribute: its name, type, size and address.
 */
package cc.vv.btongbaselibrary.bean.collect;

import java.io.Serializable;

public class FavouriteAttrBean implements Serializable {

    public String attrName;
    public String attrType;
    public Long attrSize;
    public String attrUrl;
}

/*
 * Serializable request body that submits collected items for a user from a given origin.
 */
package cc.vv.btongbaselibrary.bean.collect.request;

import cc.vv.btongbaselibrary.bean.collect.FavouriteInfosBean;

import java.io.Serializable;
import java.util.List;

public class CollectRequestObj implements Serializable {

    public String userId;

    public String origin;

    public List<FavouriteInfosBean> favouriteInfos;
}

/*
 * Request body for collecting dang messages: the collecting user, the source app and its business
 * id, and the objects to collect.
 */
package cc.vv.btong.module.bt_dang.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

import com.alibaba.fastjson.JSONArray;

public class DangCollectionMsgRequestObj extends BaseRequestObj {

    public String userId; //String 用户Id
    public String origin; //String  来源，来自哪个app的 不同的app,该字段不同
    public String originUserId; //String 原始业务id
    /**
     * A fastjson JSONArray, so several collected objects can go in one request.
     */
    public JSONArray favouriteInfos;    //array 必填 收藏对象

    /**
     * favouriteInfos prints through the array's own toString, unquoted, unlike the quoted string
     * fields.
     */
    @Override
    public String toString() {
        return "DangCollectionMsgRequestObj{" +
                "userId='" + userId + '\'' +
                ", origin='" + origin + '\'' +
                ", originUserId='" + originUserId + '\'' +
                ", favouriteInfos=" + favouriteInfos +
                '}';
    }
}

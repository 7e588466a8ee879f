/*
 * Serializable query for a user's collections, combining keyword, action and type filters with the
 * page number and page size.
 */
package cc.vv.btongbaselibrary.bean.collect.request;

import java.io.Serializable;

public class SearchRequestObj implements Serializable {

    public String userId;

    public int action;

    public int type;

    public String keyword;

    public int pageNo;

    public int pageSize;

    @Override
    public String toString() {
        return "SearchRequestObj{" +
                "userId='" + userId + '\'' +
                ", action=" + action +
                ", type=" + type +
                ", keyword='" + keyword + '\'' +
                ", pageNo=" + pageNo +
                ", pageSize=" + pageSize +
                '}';
    }
}

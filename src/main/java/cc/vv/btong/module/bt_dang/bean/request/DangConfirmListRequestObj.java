/*
 * Request holding a user id and a dang message id, used to fetch that message's confirm list.
 */
package cc.vv.btong.module.bt_dang.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

public class DangConfirmListRequestObj extends BaseRequestObj {
    public String userId;
    public String dangId;

    @Override
    public String toString() {
        return "DangMessageDetailRequestObj{" +
                "userId=" + userId +
                ", dangId=" + dangId +
                '}';
    }
}

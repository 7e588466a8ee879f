/*
 * Request body holding the passport ids of the sender and the target of a care request.
 */
package cc.vv.btong.module.bt_im.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

/**
 * description：关心某人请求数据实体类
 */

public class CareForUserRequestObj extends BaseRequestObj {
    public String toPassportId;
    public String fromPassportId;
}

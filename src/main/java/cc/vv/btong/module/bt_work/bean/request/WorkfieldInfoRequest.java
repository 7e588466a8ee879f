/*
 * Request body with two string parameters, id and userId, null unless set.
 */
package cc.vv.btong.module.bt_work.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

/**
 * 类描述：应用工作台入参
 * 包名： cc.vv.btong.module.bt_work.bean.request
 */
public class WorkfieldInfoRequest extends BaseRequestObj {
    public String id;
    public String userId;
}

package cc.vv.btong.module.bt_work.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

/**
 * 类描述：微报请求
 * 包名： cc.vv.btong.module.bt_work.bean.request
 */
public class JobNoticeRequest extends BaseRequestObj {

    public String passportId;//用户id
    public String companyId;//机构id
    /**
     * Both default to zero; set pageNo and pageSize before sending.
     */
    public int pageNo;//页码
    public int pageSize;//每页记录数

}

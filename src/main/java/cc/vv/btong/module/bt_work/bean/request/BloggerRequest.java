/*
 * Request body carrying two string identifiers, a user and a company, null until assigned.
 */
package cc.vv.btong.module.bt_work.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

/**
 * 类描述：他的博客接口请求bean
 * 包名： cc.vv.btong.module.bt_work.bean.request
 */
public class BloggerRequest extends BaseRequestObj {

    public String userId;//会员id
    public String companyId;//公司id

}

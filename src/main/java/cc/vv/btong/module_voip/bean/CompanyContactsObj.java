/*
 * Response bean whose data payload carries a company id, a name and an org logo, all as strings.
 */
package cc.vv.btong.module_voip.bean;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class CompanyContactsObj extends BaseResponseObj<CompanyContactsObj.DataBean> {

    public static class DataBean {

        public String companyId;
        public String name;
        public String orgLogo;
    }
}

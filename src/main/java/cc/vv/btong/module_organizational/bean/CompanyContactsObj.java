/*
 * Response wrapper whose data payload is a single company's id, name and logo.
 */
package cc.vv.btong.module_organizational.bean;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class CompanyContactsObj extends BaseResponseObj<CompanyContactsObj.DataBean> {

    public static class DataBean {

        public String companyId;
        public String name;
        public String orgLogo;
    }
}

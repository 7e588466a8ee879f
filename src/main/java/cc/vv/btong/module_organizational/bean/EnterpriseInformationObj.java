/*
 * Response wrapper for one organization's details: full and short name, a number field, address
 * and image URL.
 */
package cc.vv.btong.module_organizational.bean;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class EnterpriseInformationObj extends BaseResponseObj<EnterpriseInformationObj.DataBean> {


    public static class DataBean {

        public String name;
        public String shortName;
        //发证单位
        public String number;
        public String address ;
        public String orgImage;
    }
}

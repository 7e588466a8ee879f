/*
 * Response wrapper for one company level. Its members, departments and sub-company entries come
 * back as three separate lists.
 */
package cc.vv.btong.module_organizational.bean;

import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.contacts.DeptObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

import java.util.List;

public class SubCompanyListObj extends BaseResponseObj<SubCompanyListObj.DataBean> {


    public static class DataBean {

        public List<ContactsObj> memberListDTOList;

        public List<DeptObj> deptListDTOList;

        public List<SubCompanyDTOListBean> subCompanyDTOList;

    }

    /**
     * The sub-company entry sits beside DataBean rather than inside it and holds only a name, an
     * id and a logo URL.
     */
    public static class SubCompanyDTOListBean {
            public String name;
            public String companyId;
            public String orgLogo;
    }
}

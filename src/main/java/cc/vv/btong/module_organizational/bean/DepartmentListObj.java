/*
 * Response wrapper whose payload pairs a list of member contacts with a list of departments, both
 * typed by the base library's contacts beans.
 */
package cc.vv.btong.module_organizational.bean;

import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.contacts.DeptObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

import java.util.List;

public class DepartmentListObj extends BaseResponseObj<DepartmentListObj.DataBean> {


    public static class DataBean {


        public List<ContactsObj> memberListDTOList;

        public List<DeptObj> deptDTOList;
    }
}

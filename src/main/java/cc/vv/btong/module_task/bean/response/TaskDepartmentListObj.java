/*
 * Response type whose data holds two lists: all departments as DeptObj and the contacts as
 * ContactsObj. The envelope comes from BaseResponseObj.
 */
package cc.vv.btong.module_task.bean.response;

import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.contacts.DeptObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

import java.util.List;

public class TaskDepartmentListObj extends BaseResponseObj<TaskDepartmentListObj.DataBean> {

    public static class DataBean {
        /**
         * 所有部门
         */
        public List<DeptObj> deptDTOList;

        /**
         * 联系人
         */
        public List<ContactsObj> memberListDTOList;
    }
}

/*
 * Contract for browsing a department: the presenter fetches the sub-departments of a department id
 * and the view receives them. Helper methods update the local account table and check for, or
 * remove, a contact in a list of members.
 */
package cc.vv.btong.module_organizational.mvp.contract;

import cc.vv.btong.module_organizational.bean.DepartmentListObj;
import cc.vv.btongbaselibrary.app.mvp.BasePresenter;
import cc.vv.btongbaselibrary.app.mvp.BaseView;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;

import java.util.List;

public interface DepartmentContract {
    interface Model {

    }

    interface View extends BaseView {

        //查询子部门
        void getSubDeptList(DepartmentListObj.DataBean obj);
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * Takes the department id and the choiceContacts flag ("0" or "1") sent with the request.
         */
        public abstract void querySubDeptList(String deptId, String choiceContacts);

        //更新accoount表信息
        public abstract void updateAccountTable(List<ContactsObj> contactsObjs);

        /**
         * CompanyContactsPresenter's methods of the same name match entries by passportId.
         */
        public abstract boolean isContainsObj(List<ContactsObj> members, ContactsObj contacts);

        public abstract void removeObj(List<ContactsObj> members, ContactsObj contacts);
    }
}

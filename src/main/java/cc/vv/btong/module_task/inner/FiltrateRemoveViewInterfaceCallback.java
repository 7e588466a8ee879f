/*
 * Callback that receives one member along with the current department and contact lists, so the
 * implementer decides which view to remove.
 */
package cc.vv.btong.module_task.inner;

import cc.vv.btong.module_task.bean.MemberObj;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.contacts.DeptObj;

import java.util.ArrayList;

public interface FiltrateRemoveViewInterfaceCallback {
    /**
     * 根据条件进行视图删除
     */
    void removeCurrentView(MemberObj memberObj, ArrayList<DeptObj> deptList, ArrayList<ContactsObj> memberList);
}

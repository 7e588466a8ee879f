/*
 * Contract for listing a group's members: the presenter queries by group id and the view receives
 * the members as ContactsObj entries.
 */
package cc.vv.btong.module_organizational.mvp.contract;

import cc.vv.btongbaselibrary.app.mvp.BasePresenter;
import cc.vv.btongbaselibrary.app.mvp.BaseView;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;

import java.util.List;

public interface GroupMemberContract {
    interface Model {

    }

    interface View extends BaseView {
        //获取群组数据
        void returnGroupMember(List<ContactsObj> list);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void queryGroupMember(String groupId);
    }
}

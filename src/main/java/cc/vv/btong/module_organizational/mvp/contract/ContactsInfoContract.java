/*
 * Contract for a contact's detail page: the presenter fetches a member's details, optionally with
 * group and target ids, and writes the contact's follow state to the local account table.
 */
package cc.vv.btong.module_organizational.mvp.contract;

import cc.vv.btong.module_organizational.bean.ContactInformationObj;
import cc.vv.btongbaselibrary.app.mvp.BasePresenter;
import cc.vv.btongbaselibrary.app.mvp.BaseView;

public interface ContactsInfoContract {
    interface Model {

    }

    interface View extends BaseView {

        //获取联系人信息
        void getContactsInfo(ContactInformationObj obj);
    }

    abstract class Presenter extends BasePresenter<View> {
        //查询联系人信息
        public abstract void queryContactsInfo(String memberId);

        // 查询讨论组联系人信息
        public abstract void queryContactsInfo(String memberId, String groupId, String targetId);

        // 跟新account表信息
        public abstract void updateAccountTable(ContactInformationObj.DataBean obj, String state);
    }
}

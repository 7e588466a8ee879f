/*
 * Contract for the company contacts screen: the presenter loads the member's company directory and
 * the pinned contacts, and the view receives each through its own callback, plus the base error
 * and no-data callbacks.
 */
package cc.vv.btong.module_organizational.mvp.contract;

import cc.vv.btong.module_organizational.bean.CompanyContactsObj;
import cc.vv.btongbaselibrary.app.mvp.BasePresenter;
import cc.vv.btongbaselibrary.app.mvp.BaseView;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;

import java.util.List;

public interface CompanyContactsContract {
    interface Model {

    }

    interface View extends BaseView {

        //获取我的企业通讯录
        void getCompanyContact(CompanyContactsObj.DataBean obj);

        void returnTopContacts(List<ContactsObj> list);
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * CompanyContactsPresenter passes this flag unchanged to LKHttp.post.
         */
        public abstract void getCompanyContact(boolean isShowToast);

        public abstract void queryTopContacts();
    }
}

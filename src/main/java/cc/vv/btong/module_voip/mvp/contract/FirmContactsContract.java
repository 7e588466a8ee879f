/*
 * Declares the view and presenter sides of the company contacts screen: each presenter request
 * answers through its view callback, company data via getCompanyContact and stored top contacts
 * via returnTopContacts.
 */
package cc.vv.btong.module_voip.mvp.contract;

import cc.vv.btong.module_voip.bean.CompanyContactsObj;
import cc.vv.btongbaselibrary.app.mvp.BasePresenter;
import cc.vv.btongbaselibrary.app.mvp.BaseView;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;

import java.util.List;

public interface FirmContactsContract {
    interface View extends BaseView {
        void getCompanyContact(CompanyContactsObj.DataBean obj);

        void returnTopContacts(List<ContactsObj> list);
    }

    interface Model {

    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getCompanyContact(boolean isShow);

        public abstract void queryTopContacts();
    }
}

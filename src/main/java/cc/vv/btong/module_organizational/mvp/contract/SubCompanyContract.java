/*
 * Contract for browsing subsidiaries: the presenter fetches the sub-companies of a company id,
 * with a choiceContacts argument, and can write contacts into the local account table.
 */
package cc.vv.btong.module_organizational.mvp.contract;

import cc.vv.btong.module_organizational.bean.SubCompanyListObj;
import cc.vv.btongbaselibrary.app.mvp.BasePresenter;
import cc.vv.btongbaselibrary.app.mvp.BaseView;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;

import java.util.List;

public interface SubCompanyContract {
    interface Model {

    }

    interface View extends BaseView {

        //查询子公司
        void subCompanyList(SubCompanyListObj.DataBean obj);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void querySubCompanyList(String companyId, String choiceContacts);

        // 更新account表信息
        public abstract void updateAccountTable(List<ContactsObj> contactsObjs);
    }
}

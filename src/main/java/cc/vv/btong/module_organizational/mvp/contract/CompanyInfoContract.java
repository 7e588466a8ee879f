/*
 * Contract for one company's profile: the presenter queries it by company id, and the view gets
 * the data or the base no-data or error callback.
 */
package cc.vv.btong.module_organizational.mvp.contract;

import cc.vv.btong.module_organizational.bean.EnterpriseInformationObj;
import cc.vv.btongbaselibrary.app.mvp.BasePresenter;
import cc.vv.btongbaselibrary.app.mvp.BaseView;

public interface CompanyInfoContract {
    interface Model {

    }

    interface View extends BaseView {

        //获取企业信息成功
        void returnCompanyInfo(EnterpriseInformationObj.DataBean obj);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void queryCompanyInfo(String companyId);
    }
}

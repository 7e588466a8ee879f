/*
 * Contract for searching the organization: the presenter sends the typed input and the view
 * receives the parsed result data.
 */
package cc.vv.btong.module_organizational.mvp.contract;

import cc.vv.btong.module_organizational.bean.OrgSearchObj;
import cc.vv.btongbaselibrary.app.mvp.BasePresenter;
import cc.vv.btongbaselibrary.app.mvp.BaseView;

public interface OrgSearchContract {
    interface Model {

    }

    interface View extends BaseView {
        // 返回查询结果
        void returnSearchResult(OrgSearchObj.DataBean obj);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void orgSearch(String input);
    }
}

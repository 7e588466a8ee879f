/*
 * Contract for the user's discussion group list: queryMyGroup takes no arguments and the view
 * receives the whole list response.
 */
package cc.vv.btong.module_organizational.mvp.contract;

import cc.vv.btongbaselibrary.app.mvp.BasePresenter;
import cc.vv.btongbaselibrary.app.mvp.BaseView;
import cc.vv.btongbaselibrary.bean.response.GroupListResponseObj;

public interface MyGroupContract {
    interface Model {

    }

    interface View extends BaseView {
        //返回讨论组列表
        void getMyGroup(GroupListResponseObj obj);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void queryMyGroup();
    }
}

/*
 * Contract for follow actions on a member: the presenter adds a follow, removes one or sets a
 * followed person by member id, and the view receives a status code or a newly created group.
 */
package cc.vv.btong.module_organizational.mvp.contract;

import cc.vv.btongbaselibrary.app.mvp.BasePresenter;
import cc.vv.btongbaselibrary.app.mvp.BaseView;
import cc.vv.btongbaselibrary.bean.group.GroupInfoObj;

public interface MoreContract {
    interface Model {

    }

    interface View extends BaseView {
        //集团联系人创建群成功
        void groupCreateSuccess(GroupInfoObj obj);

        //关注,取消关注,设置为关注人
        void returnStatusCode(int status);
    }

    abstract class Presenter extends BasePresenter<View> {
        //添加关注
        public abstract void addAttention(String memberId);

        //取消关注
        public abstract void deleteAttention(String memberId);

        //设置为关注人
        public abstract void setFollow(String memberId);
    }
}

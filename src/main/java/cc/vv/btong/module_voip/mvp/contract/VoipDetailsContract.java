/*
 * Pairs a call details presenter with its view: queryRecordsDetails takes a conversation id and
 * answers through returnRecordsDetails on success or requestFailure with the failure message.
 */
package cc.vv.btong.module_voip.mvp.contract;

import cc.vv.btong.module_voip.bean.VoipDetailsObj;
import cc.vv.btongbaselibrary.app.mvp.BasePresenter;
import cc.vv.btongbaselibrary.app.mvp.BaseView;

/**
 * @function 通话详情
 */
public interface VoipDetailsContract {
    interface View extends BaseView {
        void returnRecordsDetails(VoipDetailsObj.DataBean dataBean);

        void requestFailure(String str);
    }

    interface Model {

    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void queryRecordsDetails(String id);
    }
}

/*
 * Declares the call records screen: the presenter fetches paged call records and paged dial search
 * results, and the view receives each data object through returnCallRecord and returnSesrchResult
 * respectively.
 */
package cc.vv.btong.module_voip.mvp.contract;

import cc.vv.btong.module_voip.bean.VoipDialSearchObj;
import cc.vv.btong.module_voip.bean.VoipRecordObj;
import cc.vv.btongbaselibrary.app.mvp.BasePresenter;
import cc.vv.btongbaselibrary.app.mvp.BaseView;

public interface VoipRecordContract {
    interface View extends BaseView {
        void returnCallRecord(VoipRecordObj.DataBean dataBean);

        void returnSesrchResult(VoipDialSearchObj.DataBean dataBean);
    }

    interface Model {

    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void queryCallRecord(int no, int size);

        public abstract void queryDialSearch(String key, int no, int size);
    }
}

/*
 * Declares empty view, model and presenter types for the meeting screen, none adding methods.
 */
package cc.vv.btong.module_voip.mvp.contract;

import cc.vv.btongbaselibrary.app.mvp.BasePresenter;
import cc.vv.btongbaselibrary.app.mvp.BaseView;

public interface VoipMeetingContract {
    interface View extends BaseView {

    }

    interface Model {

    }

    abstract class Presenter extends BasePresenter<View> {

    }
}

package cc.vv.btong.module_voip.mvp.presenter;

import cc.vv.btong.module_voip.mvp.contract.VoipMeetingContract;

public class VoipMeetingPresenter extends VoipMeetingContract.Presenter {
}

package cc.vv.btongbaselibrary.component.service.center.voip;

import cc.vv.btongbaselibrary.component.service.center.voip.group.controller.CenterMeetingControllerInter;
import cc.vv.btongbaselibrary.component.service.center.voip.single.controller.CenterSingleControllerInter;

/**
 * Process-wide holder of the running call: the CenterService and the controller of the current
 * single call or meeting. The call screens and helpers reach the call through it.
 */
public class CenterHolder {
    private static volatile CenterHolder sInstance;
    private CenterService mService;
    private CenterSingleControllerInter mSingleController;
    private CenterMeetingControllerInter mMeetingController;

    private CenterHolder() {
    }

    public static CenterHolder getInstance() {
        if (sInstance == null) {
            synchronized (CenterHolder.class) {
                if (sInstance == null) {
                    sInstance = new CenterHolder();
                }
            }
        }
        return sInstance;
    }

    public CenterService getService() {
        return mService;
    }

    public void putService(CenterService service) {
        mService = service;
    }

    public CenterSingleControllerInter getSingleController() {
        return mSingleController;
    }

    public void putSingleController(CenterSingleControllerInter controller) {
        mSingleController = controller;
    }

    public CenterMeetingControllerInter getMeetingController() {
        return mMeetingController;
    }

    public void putMeetingController(CenterMeetingControllerInter controller) {
        mMeetingController = controller;
    }

    /**
     * Forgets the service and both controllers; the call is over.
     */
    public void clearService() {
        mService = null;
        mSingleController = null;
        mMeetingController = null;
    }
}

package cc.vv.lkimcomponent.lib.listener;

import cc.vv.lkimcomponent.lkim.LKIMManager;
import cc.vv.lkimcomponent.lkim.listener.LKIMGroupListener;
import cc.vv.lklibrary.log.LogOperate;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMMucSharedFile;

import java.util.List;

/**
 * IM服务器群组状态监听类
 */

public class HXGroupListener implements EMGroupChangeListener {
    /**
     * Forwards the SDK's group callbacks to whichever LKIMGroupListener LKIMManager currently
     * holds. One instance is registered in initSDK.
     */
    private static HXGroupListener mInstance;

    private HXGroupListener() {
    }

    public static HXGroupListener getInstance() {
        if (mInstance == null) {
            synchronized (HXGroupListener.class) {
                if (mInstance == null) {
                    mInstance = new HXGroupListener();
                }
            }
        }
        return mInstance;
    }


    /**
     * Each callback looks the listener up again, so one set or replaced after registration is
     * used. When none is set, the event is dropped. Arguments are passed through unchanged and in
     * the same order.
     */
    @Override
    public void onInvitationReceived(String s, String s1, String s2, String s3) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onInvitationReceived(s, s1, s2, s3);
    }

    @Override
    public void onRequestToJoinReceived(String s, String s1, String s2, String s3) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onRequestToJoinReceived(s, s1, s2, s3);
    }

    @Override
    public void onRequestToJoinAccepted(String s, String s1, String s2) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onRequestToJoinAccepted(s, s1, s2);
    }

    @Override
    public void onRequestToJoinDeclined(String s, String s1, String s2, String s3) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onRequestToJoinDeclined(s, s1, s2, s3);
    }

    @Override
    public void onInvitationAccepted(String s, String s1, String s2) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onInvitationAccepted(s, s1, s2);
    }

    @Override
    public void onInvitationDeclined(String s, String s1, String s2) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onInvitationDeclined(s, s1, s2);
    }

    @Override
    public void onUserRemoved(String s, String s1) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onUserRemoved(s, s1);
    }

    @Override
    public void onGroupDestroyed(String s, String s1) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onGroupDestroyed(s, s1);
    }

    @Override
    public void onAutoAcceptInvitationFromGroup(String s, String s1, String s2) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onAutoAcceptInvitationFromGroup(s, s1, s2);
    }

    /**
     * The long value is forwarded exactly as received, with no conversion.
     */
    @Override
    public void onMuteListAdded(String s, List<String> list, long l) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onMuteListAdded(s, list, l);
    }

    @Override
    public void onMuteListRemoved(String s, List<String> list) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onMuteListRemoved(s, list);
    }

    @Override
    public void onAdminAdded(String s, String s1) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onAdminAdded(s, s1);
    }

    @Override
    public void onAdminRemoved(String s, String s1) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onAdminRemoved(s, s1);
    }

    @Override
    public void onOwnerChanged(String s, String s1, String s2) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onOwnerChanged(s, s1, s2);
    }

    @Override
    public void onMemberJoined(String s, String s1) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onMemberJoined(s, s1);
    }

    @Override
    public void onMemberExited(String s, String s1) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onMemberExited(s, s1);
    }

    @Override
    public void onAnnouncementChanged(String s, String s1) {
        LKIMGroupListener lkimGroupListener = LKIMManager.getInstance().getIMGroupListener();
        if (null != lkimGroupListener)
            lkimGroupListener.onAnnouncementChanged(s, s1);
    }

    /**
     * Shared-file events are only logged and never forwarded, so LKIMGroupListener does not see
     * them.
     */
    @Override
    public void onSharedFileAdded(String s, EMMucSharedFile emMucSharedFile) {
        LogOperate.e("群共享文件添加");
    }

    @Override
    public void onSharedFileDeleted(String s, String s1) {
        LogOperate.e("群共享文件删除");
    }
}

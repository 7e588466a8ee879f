/*
 * Sends the meeting lifecycle requests to the server: create, hang up, finish, invite, kick off a
 * member and reject an invite. Each operation has an overload without a callback that passes null,
 * and a full version. The full version fills a request object with the conversation id and other
 * fields, posts it through LKHttp with a BTongBaseActivity.BtCallBack bound to the activity, and
 * relays the outcome to the optional ConversationRequestCallBack. The class keeps no state, and
 * its single instance is created lazily.
 */
package cc.vv.btong.module_voip.server;

import cc.vv.btong.module_voip.api.BtongApi;
import cc.vv.btong.module_voip.bean.request.ConversationCreateRequestObj;
import cc.vv.btong.module_voip.bean.request.ConversationFinishRequestObj;
import cc.vv.btong.module_voip.bean.request.ConversationHangupRequestObj;
import cc.vv.btong.module_voip.bean.request.ConversationInviteRequestObj;
import cc.vv.btong.module_voip.bean.request.ConversationKickoffRequestObj;
import cc.vv.btong.module_voip.bean.response.ConversationCreateResponseObj;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.request.ConversationRejectRequestObj;
import cc.vv.btongbaselibrary.bean.response.ConversationResponseObj;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import java.util.List;

/**
 * 音频视频会议相关的所有接口
 */
public class MeetingRequestPortServer {

    private MeetingRequestPortServer() {
    }

    /**
     * volatile, so a thread that sees a non-null instance outside the lock also sees it fully
     * constructed.
     */
    private static volatile MeetingRequestPortServer instance;

    public static MeetingRequestPortServer getInstance() {
        if (instance == null) {
            // The lock is taken on MeetingPrepareServer.class, so creation here shares that
            // monitor with MeetingPrepareServer.getInstance.
            synchronized (MeetingPrepareServer.class) {
                if (instance == null) {
                    instance = new MeetingRequestPortServer();
                }
            }
        }
        return instance;
    }

    /**
     * 开始会议请求
     */
    public void startCall(BTongBaseActivity activity, String roomName, String meettingType, String callCateGory, String callMeetingACallbackTag, List<String> passtportList) {
        // Passing null makes the callback branches of each post skip the notify step, leaving only
        // BtCallBack's own handling; every short overload in this class works this way.
        startCall(activity, roomName, meettingType, callCateGory, callMeetingACallbackTag, passtportList, null);
    }

    /**
     * 开始会议请求
     */
    public void startCall(BTongBaseActivity activity, String roomName, String meettingType, String callCateGory, String callMeetingACallbackTag, List<String> passtportList, final ConversationRequestCallBack conversationRequestCallBack) {
        // members carries passport ids, and conversationId takes callMeetingACallbackTag as given.
        ConversationCreateRequestObj cc = new ConversationCreateRequestObj();
        cc.type = meettingType;//会议类型
        cc.category = callCateGory;//会议分类
        cc.members = passtportList;//会议人员
        cc.roomId = roomName;//房间号
        cc.conversationId = callMeetingACallbackTag;//会话id
        // Create and invite are posted without a Settings argument. Hang-up, finish, kick-off and
        // reject are sent with Settings(MEDIA_TYPE_FORM).
        LKHttp.post(BtongApi.CONVERSATION_CREATE, cc, ConversationCreateResponseObj.class, new BTongBaseActivity.BtCallBack<ConversationCreateResponseObj>(activity) {
            @Override
            protected void onComplete(String errcode, String msg, ConversationCreateResponseObj obj) {
                // super.onComplete runs first, so the base callback's handling happens before the
                // body is checked; a null body ends here with no callback.
                super.onComplete(errcode, msg, obj);
                if (obj == null) {
                    return;
                }

                // obj is already known to be non-null, so only the callback check matters. The
                // value passed on is the response's data.id, not errcode.
                if (obj != null && conversationRequestCallBack != null) {
                    conversationRequestCallBack.onSuccess(obj.data.id);
                }
            }


            @Override
            protected boolean onGetBadCode(String errcode, ConversationCreateResponseObj obj, int code) {
                // The caller hears of the failure first, then the base class result is returned
                // unchanged, so its own bad-code handling still decides the outcome.
                if (conversationRequestCallBack != null) {
                    conversationRequestCallBack.onFailed(errcode);
                }
                return super.onGetBadCode(errcode, obj, code);
            }
        }, true);
    }

    /**
     * 挂断会议请求
     */
    public void stopCall(BTongBaseActivity activity, String callMeetingACallbackTag) {
        stopCall(activity, callMeetingACallbackTag, null);
    }

    /**
     * 挂断会议请求
     */
    public void stopCall(BTongBaseActivity activity, String callMeetingACallbackTag, final ConversationRequestCallBack conversationRequestCallBack) {
        // Hang-up sends only the conversation id, and it is posted as a form body.
        ConversationHangupRequestObj cc = new ConversationHangupRequestObj();
        cc.conversationId = callMeetingACallbackTag;
        LKHttp.post(BtongApi.CONVERSATION_HANGUP, cc, ConversationResponseObj.class, new BTongBaseActivity.BtCallBack<ConversationResponseObj>(activity) {
            @Override
            protected void onComplete(String errcode, String msg, ConversationResponseObj obj) {
                super.onComplete(errcode, msg, obj);
                if (obj == null) {
                    return;
                }
                // Here and in the other requests after create, onSuccess receives errcode rather
                // than an id.
                if (conversationRequestCallBack != null) {
                    conversationRequestCallBack.onSuccess(errcode);
                }
            }

            @Override
            protected boolean onGetBadCode(String errcode, ConversationResponseObj obj, int code) {
                if (conversationRequestCallBack != null) {
                    conversationRequestCallBack.onFailed(errcode);
                }
                return super.onGetBadCode(errcode, obj, code);
            }
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 结束会议请求
     */
    public void endMeeting(BTongBaseActivity activity, String callMeetingACallbackTag) {
        endMeeting(activity, callMeetingACallbackTag, null);
    }

    /**
     * 结束会议请求
     */
    public void endMeeting(BTongBaseActivity activity, String callMeetingACallbackTag, final ConversationRequestCallBack conversationRequestCallBack) {
        // Finish uses the same request shape and form encoding as hang-up but posts to
        // CONVERSATION_FINISH.
        ConversationFinishRequestObj cc = new ConversationFinishRequestObj();
        cc.conversationId = callMeetingACallbackTag;
        LKHttp.post(BtongApi.CONVERSATION_FINISH, cc, ConversationResponseObj.class, new BTongBaseActivity.BtCallBack<ConversationResponseObj>(activity) {
            @Override
            protected void onComplete(String errcode, String msg, ConversationResponseObj obj) {
                super.onComplete(errcode, msg, obj);
                if (obj == null) {
                    return;
                }
                if (conversationRequestCallBack != null) {
                    conversationRequestCallBack.onSuccess(errcode);
                }
            }

            @Override
            protected boolean onGetBadCode(String errcode, ConversationResponseObj obj, int code) {
                if (conversationRequestCallBack != null) {
                    conversationRequestCallBack.onFailed(errcode);
                }
                return super.onGetBadCode(errcode, obj, code);
            }
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 添加会议成员
     */
    public void addMeetingMember(BTongBaseActivity activity, String callMeetingACallbackTag, List<String> passtportList) {
        addMeetingMember(activity, callMeetingACallbackTag, passtportList, null);
    }

    /**
     * 添加会议成员
     */
    public void addMeetingMember(BTongBaseActivity activity, String callMeetingACallbackTag, List<String> passtportList, final ConversationRequestCallBack conversationRequestCallBack) {
        ConversationInviteRequestObj cc = new ConversationInviteRequestObj();
        cc.conversationId = callMeetingACallbackTag;
        // passtportList is sent as the members to invite into the conversation named by
        // callMeetingACallbackTag.
        cc.members = passtportList;
        LKHttp.post(BtongApi.CONVERSATION_INVITE, cc, ConversationResponseObj.class, new BTongBaseActivity.BtCallBack<ConversationResponseObj>(activity) {
            @Override
            protected void onComplete(String errcode, String msg, ConversationResponseObj obj) {
                super.onComplete(errcode, msg, obj);
                if (obj == null) {
                    return;
                }
                if (conversationRequestCallBack != null) {
                    conversationRequestCallBack.onSuccess(errcode);
                }

            }

            @Override
            protected boolean onGetBadCode(String errcode, ConversationResponseObj obj, int code) {
                if (conversationRequestCallBack != null) {
                    conversationRequestCallBack.onFailed(errcode);
                }
                return super.onGetBadCode(errcode, obj, code);
            }
        }, true);
    }

    /**
     * 移除成员接口
     */
    public void removeMeetingMember(BTongBaseActivity activity, String callMeetingACallbackTag, String removePassportId) {
        removeMeetingMember(activity, callMeetingACallbackTag, removePassportId, null);
    }

    /**
     * 移除成员接口
     */
    public void removeMeetingMember(BTongBaseActivity activity, String callMeetingACallbackTag, String removePassportId, final ConversationRequestCallBack conversationRequestCallBack) {
        // Kick-off names a single member by passport id, so removing several members takes one
        // call each.
        ConversationKickoffRequestObj cc = new ConversationKickoffRequestObj();
        cc.conversationId = callMeetingACallbackTag;
        //被移除的passportId
        cc.member = removePassportId;
        LKHttp.post(BtongApi.CONVERSATION_KICKOFF, cc, ConversationResponseObj.class, new BTongBaseActivity.BtCallBack<ConversationResponseObj>(activity) {
            @Override
            protected void onComplete(String errcode, String msg, ConversationResponseObj obj) {
                super.onComplete(errcode, msg, obj);
                if (obj == null) {
                    return;
                }
                if (conversationRequestCallBack != null) {
                    conversationRequestCallBack.onSuccess(errcode);
                }
            }

            @Override
            protected boolean onGetBadCode(String errcode, ConversationResponseObj obj, int code) {
                if (conversationRequestCallBack != null) {
                    conversationRequestCallBack.onFailed(errcode);
                }
                return super.onGetBadCode(errcode, obj, code);
            }
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 拒绝邀请
     */
    public void rejectMeetingInvite(BTongBaseActivity activity, String callMeetingACallbackTag) {
        rejectMeetingInvite(activity, callMeetingACallbackTag, null);
    }

    /**
     * 拒绝邀请
     */
    public void rejectMeetingInvite(BTongBaseActivity activity, String callMeetingACallbackTag, final ConversationRequestCallBack conversationRequestCallBack) {
        // The reject request type comes from the base library package, unlike the other request
        // types here, and it is posted form-encoded.
        ConversationRejectRequestObj cc = new ConversationRejectRequestObj();
        cc.conversationId = callMeetingACallbackTag;
        LKHttp.post(BtongApi.CONVERSATION_REJECT, cc, ConversationResponseObj.class, new BTongBaseActivity.BtCallBack<ConversationResponseObj>(activity) {
            @Override
            protected void onComplete(String errcode, String msg, ConversationResponseObj obj) {
                super.onComplete(errcode, msg, obj);
                if (obj == null) {
                    return;
                }
                if (conversationRequestCallBack != null) {
                    conversationRequestCallBack.onSuccess(errcode);
                }
            }

            @Override
            protected boolean onGetBadCode(String errcode, ConversationResponseObj obj, int code) {
                if (conversationRequestCallBack != null) {
                    conversationRequestCallBack.onFailed(errcode);
                }
                return super.onGetBadCode(errcode, obj, code);
            }
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }


    //请求回调
    public interface ConversationRequestCallBack {
        /**
         * Receives the created conversation's data.id from startCall and the errcode string from
         * every other request.
         */
        void onSuccess(String callMeetingACallbackTag);

        /**
         * Called from onGetBadCode with the server error code, before the base class handles it.
         */
        void onFailed(String errcode);
    }


}

/*
 * Endpoint URLs for the VoIP module, each formed by appending a relative path to API_BASE_APP.
 * There are three groups: one company contacts path, eight conversation paths under
 * api/im/conversation, and one search path. Because every value depends on API_BASE_APP, changing
 * that base moves all of these endpoints together.
 */
package cc.vv.btong.module_voip.api;

import cc.vv.btongbaselibrary.api.BtongBaseApi;

/**
 * Extending BtongBaseApi is what brings API_BASE_APP into scope. The constants below use it
 * without qualification.
 */
public interface BtongApi extends BtongBaseApi {

    //企业通讯录
    String COMPANY_CONTACTS = API_BASE_APP + "api/contacts/contacts/company/headquarters";

    //电话通记录
    String CALL_RECORDS = API_BASE_APP + "api/im/conversation/list";
    //通话详情
    String CALL_DETAILS = API_BASE_APP + "api/im/conversation/details";
    //创建会话
    String CONVERSATION_CREATE = API_BASE_APP + "api/im/conversation/create";

    //挂断
    String CONVERSATION_HANGUP = API_BASE_APP + "api/im/conversation/hangup";

    //结束
    String CONVERSATION_FINISH = API_BASE_APP + "api/im/conversation/finish";

    //邀请
    String CONVERSATION_INVITE = API_BASE_APP + "api/im/conversation/invite";

    //踢出群组
    String CONVERSATION_KICKOFF = API_BASE_APP + "api/im/conversation/kickoff";

    //拒绝
    String CONVERSATION_REJECT = API_BASE_APP + "api/im/conversation/reject";


    //搜索
    String SEARCH = API_BASE_APP + "api/search/search";



}

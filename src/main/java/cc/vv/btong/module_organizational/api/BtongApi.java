/*
 * URL constants for this module's group and contacts requests. Each value is the shared
 * API_BASE_APP prefix followed by a relative path. As interface fields they are implicitly public,
 * static and final, so callers read them as BtongApi.NAME.
 */
package cc.vv.btong.module_organizational.api;

import cc.vv.btongbaselibrary.api.BtongBaseApi;

/**
 * Extending BtongBaseApi supplies API_BASE_APP, so every path below resolves against the same app
 * base.
 */
public interface BtongApi extends BtongBaseApi {

    //根据群id获取成员列表
    String GET_GROUP_MEMBER_LIST = API_BASE_APP + "api/im/group/member";

    // 创建群
    String ADD_GROUP = API_BASE_APP + "api/im/group/add";

    // 获取总企信息
    String COMPANY_CONTACTS = API_BASE_APP + "api/contacts/contacts/company/headquarters";

    // 获取子企业、部门和成员列表
    String SUB_COMPANY_LIST = API_BASE_APP + "api/contacts/contacts/v2/company/sequencelist";

    // 获取部门和成员列表
    String DEPT_LIST = API_BASE_APP + "api/contacts/contacts/v2/dept/sequencelist";

    //获取名片信息
    String CONTACTS_INFO = API_BASE_APP + "api/contacts/contacts/member/info";

    //获取企业详情
    String COMPANY_INFO = API_BASE_APP + "api/contacts/contacts/company/info";

    //关注/取消关注
    String CONCERN = API_BASE_APP + "api/org/careFor/user/operation";

    //搜索
    String SEARCH = API_BASE_APP + "api/contacts/contacts/search";

    //获取群成员详情列表
    String GROUP_MEMBER_LIST = API_BASE_APP + "api/contacts/contacts/member/group-detail";
}

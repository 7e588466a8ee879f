/*
 * Collects the app's server endpoint addresses as string constants. Nearly every value appends a
 * relative path to the base prefix inherited from BtongBaseApi, so changing that prefix moves all
 * of them together. The four web page addresses at the end are absolute and stay fixed. As
 * interface fields they are implicitly public, static and final, and are computed once when the
 * interface is initialized. CUSTOMPHIZ_GET is a format pattern: String.format(CUSTOMPHIZ_GET,
 * "42") yields the emoticon path ending in "all?userId=42", so it must be formatted before use.
 */
package cc.vv.btong.api;

import cc.vv.btongbaselibrary.api.BtongBaseApi;

/**
 * Extending BtongBaseApi makes API_BASE_APP usable here without qualification; this interface adds
 * no methods of its own.
 */
public interface BtongApi extends BtongBaseApi {

    /**
     * Code login and password login are separate paths, and the login code sender is distinct from
     * API_SEND_CODE, which targets the recover-password code path.
     */
    String API_LOGIN_BY_CODE = API_BASE_APP + "api/passport/user/login-code";
    String API_LOGIN_BY_PWD = API_BASE_APP + "api/passport/user/login-pwd";
    String API_SEND_LOGIN_CODE = API_BASE_APP + "api/passport/user/send-login-code";
    String API_SEND_CODE = API_BASE_APP + "api/passport/user/send-recover-password-code";
    String API_CHECK_CODE = API_BASE_APP + "api/passport/user/verify-recover-password-code";
    String API_UP_PWD = API_BASE_APP + "api/passport/user/update-pwd";

    //叮消息
    String SEND_DANG_MSG = API_BASE_APP + "api/dang/dang/send";
    String GET_DANG_LIST = API_BASE_APP + "api/dang/dang/list";
    String GET_DANG_CONFIRM_LIST = API_BASE_APP + "api/dang/dang/confirm-list";
    String GET_DANG_DETAIL = API_BASE_APP + "api/dang/dang/details";
    String CONFIRM_RECEIVE_DANG_MSG = API_BASE_APP + "api/dang/dang/confirm";
    String SEND_DANG_MESSAGE_AGAIN = API_BASE_APP + "api/dang/dang/send-again";
    /**
     * Resolves to the same favourite-save address as ADD_COLLECT, so both constants reach one
     * endpoint.
     */
    String COLLECTION_DANG_MSG = API_BASE_APP + "api/favourite/favourite/save";
    /**
     * Delete, recover and empty are three separate paths under the dang service.
     */
    String DELETE_DANG_MSG = API_BASE_APP + "api/dang/dang/deletes";
    String RECOVERY_DANG_MSG = API_BASE_APP + "api/dang/dang/recover";
    String CLEAN_DANG_MSG = API_BASE_APP + "api/dang/dang/empty";
    String DANG_NOTICE_COUNT = API_BASE_APP + "api/dang/dang/notice/count";
    String DANG_UNREAD_CLEAR = API_BASE_APP + "api/dang/dang/notice/unread-list/confirm";
    String DANG_REPLY_CLEAR = API_BASE_APP + "api/dang/dang/notice/reply-list/confirm";
    String DANG_UNREAD_LIST = API_BASE_APP + "api/dang/dang/notice/unread-list";
    String DANG_REPLY_LIST = API_BASE_APP + "api/dang/dang/notice/reply-list";
    String DANG_ADD_REPLY = API_BASE_APP + "api/dang/dang/notice/comment/add";
    /**
     * DANG_SEARCH points at the general search service rather than the dang prefix its neighbours
     * share.
     */
    String DANG_SEARCH = API_BASE_APP + "api/search/search";
    String GET_COMMENT_LIST = API_BASE_APP + "api/comment/comments/query";

    //工作台
    String WORK_BLOGGERS_LIST = API_BASE_APP + "api/contacts/contacts/company/switch";
    /**
     * These workbench addresses sit under different services (app-center and third-party) even
     * though they are grouped together.
     */
    String WORK_FIELD_DATA_INFORMATION = API_BASE_APP + "api/app-center/org/app/work/index";
    String WORK_NOTICE_PUSH_DATALIST = API_BASE_APP + "api/third-party/push/list-page";

    //收藏
    String ADD_COLLECT = API_BASE_APP + "api/favourite/favourite/save";
    String DELETE_COLLECT = API_BASE_APP + "api/favourite/favourite/delete";
    String GET_COLLECT = API_BASE_APP + "api/favourite/favourite/search";

    /**
     * Equal to CONTACTS_INFO in the contacts block; both name the member info path.
     */
    String CONTACTS_MEMBER_INFO = API_BASE_APP + "api/contacts/contacts/member/info";
    /**
     * Equal to CONCERN in the contacts block; both name the careFor operation path.
     */
    String CARE_FOR_USER = API_BASE_APP + "api/org/careFor/user/operation";
    String CARE_FOR_List = API_BASE_APP + "api/org/careFor/user/getCareForIdList";
    String GET_USER_GROUP = API_BASE_APP + "/api/contacts/contacts/member/group";

    //群组
    String GET_GROUP_DETAILS_INFO = API_BASE_APP + "api/im/group/detail";
    String SET_GROUP_MANAGE = API_BASE_APP + "/api/im/group/setting";
    String SINGLE_TRANSFER_GROUP = API_BASE_APP + "/api/im/group/single-transfer-group";
    String GET_GROUP_MEMBER_LIST = API_BASE_APP + "api/im/group/member";
    String UPDATA_GROUP_INFO = API_BASE_APP + "api/im/group/update";
    /**
     * Member removal and addition are batch paths under group-user, not under the group path used
     * by the other group constants.
     */
    String DELETE_GROUP_MEMBER = API_BASE_APP + "api/im/group-user/single-group-delete-batch";
    String ADD_GROUP_MEMBER = API_BASE_APP + "api/im/group-user/single-group-add-batch";
    String ADD_GROUP = API_BASE_APP + "api/im/group/add";
    String DELETE_GROUP = API_BASE_APP + "api/im/group/delete";
    /**
     * Grouped with the group constants, but the path lives under the secretary activity service.
     */
    String SAVE_SHARE_REECORD = API_BASE_APP + "/api/secretary/activity/save-share-record";

    //账号与安全
    String SEND_UPDATE_CODE_OLD = API_BASE_APP + "api/passport/user/send-verify-old-phone-code";
    String SEND_UPDATE_CODE_NEW = API_BASE_APP + "api/passport/user/send-verify-new-phone-code";
    String VERIFY_UPDATE_CODE = API_BASE_APP + "api/passport/user/verify-update-code";
    String UPDATE_ACCOUNT = API_BASE_APP + "api/passport/user/update-account";
    String VERIFY_PWD = API_BASE_APP + "api/passport/user/verify-pwd";
    /**
     * Equal to API_UP_PWD above; both name the same update-pwd path.
     */
    String UPDATE_PWD = API_BASE_APP + "api/passport/user/update-pwd";
    String REQUEST_DEVICES_LIST = API_BASE_APP + "api/passport/device/get-list";
    String DELETE_DEVICES_LIST = API_BASE_APP + "api/passport/device/delete";
    String MODIFY_ACCOUNT_PROTECT_STATE = API_BASE_APP + "api/passport/device/security/modify";
    String SET_SECRET_PASSWORD = API_BASE_APP + "api/passport/security/setting-safe-code";
    String CHECK_SECRET_PASSWORD = API_BASE_APP + "api/passport/security/verify-safe-code";
    String OPEN_SECRET_PASSWORD = API_BASE_APP + "api/passport/security/security-config/enable";
    String CLOSE_SECRET_PASSWORD = API_BASE_APP + "api/passport/security/security-config/disable";
    String CLOSE_SECRET_LEVEL = API_BASE_APP + "api/passport/security/security-config/setting";
    String OLD_SAFE_CODE_CHANGE_SAFE_CODE = API_BASE_APP + "api/passport/security/change-safe-code";
    String MODIFY_DEVICES_NAME = API_BASE_APP + "api/passport/device/update/name";
    /**
     * Profile edits go to the contacts user path, not to passport like the rest of this block.
     */
    String MODIFY_USER_INFORMATION = API_BASE_APP + "api/contacts/user/modify";
    /**
     * The interceptor in BTongApplication matches each outgoing request URL against this value,
     * and a match makes that request carry the refresh token instead of the access token. Changing
     * this path therefore changes which calls are sent with the refresh token.
     */
    String REFRESH_TOKEN_URL = API_BASE_APP + "api/auth-server/auth/refresh-token";

    //通讯录----
    String COMPANY_CONTACTS=API_BASE_APP+"api/contacts/contacts/company/headquarters";//总公司联系人
    String SUB_COMPANY_LIST=API_BASE_APP+"api/contacts/contacts/company/list";//分公司列表
    String DEPT_LIST=API_BASE_APP+"api/contacts/contacts/dept/list";//部门列表
    String CONTACTS_INFO=API_BASE_APP+"api/contacts/contacts/member/info";//联系人信息
    String COMPANY_INFO=API_BASE_APP+"api/contacts/contacts/company/info";//公司信息
    String CONCERN=API_BASE_APP+"api/org/careFor/user/operation";//关注/取消关注
    String SEARCH=API_BASE_APP+"api/contacts/contacts/search";//通讯录搜索




    /********************自定义表情API***********************/
    // 表情删除
    String CUSTOMPHIZ_DELETE = API_BASE_APP+"api/im/emoticon/remove";
    // 表情添加
    String CUSTOMPHIZ_ADD = API_BASE_APP+"api/im/emoticon/add";
    // 获取自定义表情
    String CUSTOMPHIZ_GET = API_BASE_APP+"api/im/emoticon/all?userId=%s";
    /********************自定义表情API***********************/

    //扫码确认登录
    String CONFIRM_CODE_LOGIN = API_BASE_APP + "api/passport/websocket/sweep-login";

    //隐私政策
    String PRIVACY_POLICY = "https://h5.app.example/#/privacy";
    //服务协议
    String SERVICE_CONTRACT = "https://h5.app.example/#/serviceAgreement";
    //新增功能介绍
    String NEW_FUNCTION = "https://h5.app.example/#/newFunction";
    //版权声明
    String COPYRIGH = "https://h5.app.example/#/copyRight";
}

/*
 * Collects request addresses as string constants on one interface, so callers read them as
 * CollectApi.NAME with no instance. Most are built by appending a path to API_BASE_APP or
 * API_BASE_FILE_UPLOAD, which this interface inherits from BtongBaseApi, so changing either base
 * moves every address built on it. A few are complete fixed addresses that do not follow the
 * bases. The constants hold no state and have no call order beyond the requests that use them.
 */
package cc.vv.btong.module_collect.api;

import cc.vv.btongbaselibrary.api.BtongBaseApi;

public interface CollectApi extends BtongBaseApi {

    /**
     * The four page addresses here are complete fixed strings, so they ignore API_BASE_APP and
     * must be edited one by one.
     */
    String NEW_FUNCTION="http://192.168.10.89:1300/#/newFunction";//新功能介绍

    String SERVICE_CONTRACT="http://192.168.10.89:1300/#/serviceAgreement";//服务协议

    String PRIVACY_POLICY="http://192.168.10.89:1300/#/privacy";//隐私协议

    String COPYRIGH="http://192.168.10.89:1300/#/copyRight";//版权声明

    /**
     * The base constants are resolved when the interface is initialized, and the file-service
     * paths below share API_BASE_FILE_UPLOAD rather than API_BASE_APP.
     */
    String API_PICTURE_UPLOAD=API_BASE_FILE_UPLOAD+"file/upload-pic";//图片上传

    String API_FILE_UPLOAD=API_BASE_FILE_UPLOAD+"file/upload";//文件上传

    String API_LARGE_FILE_UPLOAD_=API_BASE_FILE_UPLOAD+"file/upload-large-file";//大文件上传

    String API_FILE_DELETE=API_BASE_FILE_UPLOAD+"file/fullFileId";//删除文件

    String SEND_DANG_MSG =API_BASE_APP+"api/dang/dang/send";//发送当通知

    String GET_DANG_LIST =API_BASE_APP+"api/dang/dang/list";//当通知列表

    String GET_DANG_CONFIRM_LIST =API_BASE_APP+"api/dang/dang/confirm-list";//获取当通知回执列表

    String GET_DANG_DETAIL=API_BASE_APP+"api/dang/dang/details";//当通知详情

    /**
     * A full fixed address, unlike its neighbours, so it is unaffected by changes to the base
     * constants.
     */
    String API_VERSION_CHECK="http://192.168.10.62:10099/api/version/find-list-ios";//版本检查

    String CONFIRM_RECEIVE_DANG_MSG =API_BASE_APP+"api/dang/dang/confirm";//回执当通知

    String SEND_DANG_MESSAGE_AGAIN =API_BASE_APP+"api/dang/dang/send-again";//重发当通知

    /**
     * Resolves to the same save path as ADD_COLLECT, so both constants hit one endpoint and
     * changing one leaves the other as it was.
     */
    String COLLECTION_DANG_MSG =API_BASE_APP+"api/favourite/favourite/save";//收藏当通知

    String DELETE_DANG_MSG =API_BASE_APP+"api/dang/dang/deletes";//删除当通知

    String RECOVERY_DANG_MSG =API_BASE_APP+"api/dang/dang/recover";//恢复当通知

    String CLEAN_DANG_MSG =API_BASE_APP+"api/dang/dang/empty";//清空当通知

    String ADD_DANG_COMMENT =API_BASE_APP+"api/comment/comment/add";// 添加当通知评论

    String GET_COMMENT_LIST =API_BASE_APP+"api/comment/comments/query";// 获取评论列表

    String WORK_BLOGGERS_LIST =API_BASE_APP + "api/contacts/contacts/company/switch";// 通讯录

    String WORK_FIELD_DATA_INFORMATION =API_BASE_APP + "api/app-center/org/app/work/index";//各端默认启用的工作圈应用信息

    String WORK_NOTICE_PUSH_DATALIST=API_BASE_APP + "api/third-party/push/list-page";//工作圈资讯接口

    //收藏

    String ADD_COLLECT = API_BASE_APP + "api/favourite/favourite/save";//添加收藏

    String DELETE_COLLECT = API_BASE_APP + "api/favourite/favourite/delete";//删除收藏

    String GET_COLLECT = API_BASE_APP + "api/favourite/favourite/search";//获取收藏列表

    /**
     * Same path as CONTACTS_INFO further down; the two constants are interchangeable.
     */
    String CONTACTS_MEMBER_INFO = API_BASE_APP + "api/contacts/contacts/member/info";

    //单位
    String CARE_FOR_USER = API_BASE_APP + "api/org/careFor/user/operation";
    /**
     * Shares the careFor path prefix with CARE_FOR_USER; only the last segment differs.
     */
    String CARE_FOR_List = API_BASE_APP + "api/org/careFor/user/getCareForIdList";
    //群聊
    String GET_GROUP_DETAILS_INFO = API_BASE_APP + "api/im/group/detail";//查看群聊信息

    String GET_GROUP_MEMBER_LIST = API_BASE_APP + "api/im/group/member";//群成员列表

    String UPDATA_GROUP_INFO = API_BASE_APP + "api/im/group/update";  //修改群聊信息

    String DELETE_GROUP_MEMBER = API_BASE_APP + "api/im/group-user/single-group-delete-batch";//删除群聊成员

    String ADD_GROUP_MEMBER = API_BASE_APP + "api/im/group-user/single-group-add-batch";//增加群成员

    String ADD_GROUP = API_BASE_APP + "api/im/group/add";//创建群

    String DELETE_GROUP = API_BASE_APP + "api/im/group/delete";//解散群

    //设置
    String SEND_UPDATA_CODE = API_BASE_APP + "api/passport/user/send-update-code";    //发送验证码

    String VERIFY_UPDATE_CODE = API_BASE_APP + "api/passport/user/verify-update-code";   //校验验证

    String UPDATE_ACCOUNT = API_BASE_APP + "api/passport/user/update-account";  //修改手机号

    String VERIFY_PWD = API_BASE_APP + "api/passport/user/verify-pwd";

    String UPDATE_PWD = API_BASE_APP + "api/passport/user/update-pwd";

    String MODIFY_USER_INFORMATION = API_BASE_APP + "api/contacts/user/modify";  //修改用户信息

    /**
     * Built on API_BASE_APP like the others, so the token refresh call follows the same host as
     * the data requests.
     */
    String REFRESH_TOKEN_URL=API_BASE_APP+"api/auth-server/auth/refresh-token";//刷新token

    //工作圈 通讯录
    String MY_GROUP  =API_BASE_APP+"api/contacts/contacts/member/group";//我的群

    String COMPANY_CONTACTS=API_BASE_APP+ "api/contacts/contacts/company/headquarters";//获取公司人员列表

    String SUB_COMPANY_LIST =API_BASE_APP+ "api/contacts/contacts/company/list";//公司列表

    String DEPT_LIST =API_BASE_APP+ "api/contacts/contacts/dept/list";//部门列表

    String CONTACTS_INFO =API_BASE_APP+ "api/contacts/contacts/member/info";//通讯录详情

    String COMPANY_INFO =API_BASE_APP+ "api/contacts/contacts/company/info";//公司详情

    /**
     * Identical to CARE_FOR_USER; both name the same operation endpoint.
     */
    String CONCERN =API_BASE_APP+"api/org/careFor/user/operation";//关注
    String SEARCH =API_BASE_APP+"api/contacts/contacts/search";//搜索
}

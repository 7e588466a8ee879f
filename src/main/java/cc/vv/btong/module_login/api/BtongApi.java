/*
 * Holds the endpoint URLs for the passport and login calls, each built by appending a path to
 * API_BASE_APP from the parent interface. As interface fields they are implicitly public static
 * final, so each URL is fixed once the interface is initialised.
 */
package cc.vv.btong.module_login.api;

import cc.vv.btongbaselibrary.api.BtongBaseApi;

public interface BtongApi extends BtongBaseApi {

    /**
     * These are the password-recovery code endpoints: one sends the code and one verifies it.
     */
    String API_SEND_CODE = API_BASE_APP + "api/passport/user/send-recover-password-code";
    String API_CHECK_CODE = API_BASE_APP + "api/passport/user/verify-recover-password-code";

    //修改密码
    String API_UP_PWD = API_BASE_APP + "api/passport/user/update-pwd";

    /**
     * 验证码登录
     */
    String API_LOGIN_BY_CODE = API_BASE_APP + "api/passport/user/login-code";

    /**
     * 密码登录
     */
    String API_LOGIN_BY_PWD = API_BASE_APP + "api/passport/user/login-pwd";

    /**
     * 发送验证码
     */
    String API_SEND_LOGIN_CODE = API_BASE_APP + "api/passport/user/send-login-code";

    /**
     * 获取关注列表
     */
    String CARE_FOR_List = API_BASE_APP+"api/org/careFor/user/getCareForIdList";

    /**
     * 获取是否容联推送
     */
    String FIND_PASSPORT_IGNORE = API_BASE_APP + "api/third-party/ignore/push/find-passport-ignore-setting";

    /**添加修改忽略用户消息*/
    String SETTING_IGNORE_PASSPORT = API_BASE_APP + "api/third-party/ignore/push/passport-ignore-setting";
}

/*
 * Holds the endpoint and page addresses this module uses, each built once by joining a relative
 * path onto a base prefix inherited from BtongBaseApi. Server calls append a path to API_BASE_APP,
 * web pages append a hash route to API_BASE_WEB, and the avatar upload uses API_BASE_FILE_UPLOAD.
 * Only the gesture page address can be replaced without changing code.
 */
package cc.vv.btong.module_mine.api;

import cc.vv.btongbaselibrary.api.BtongBaseApi;

/**
 * Constants in an interface are implicitly static final, so GESTURE_PWD reads the
 * btong.gesture.url system property only once, when this interface is first initialised. Setting
 * the property after that has no effect. When the property is unset, the value falls back to
 * API_BASE_WEB plus the #/pwd route. Changing a base prefix in BtongBaseApi changes every address
 * that is built from it.
 */
public interface BtongApi extends BtongBaseApi {
    /**
     * 头像上传
     */
    String API_FILE_UPLOAD = API_BASE_FILE_UPLOAD + "file/upload";
    /**
     * 旧手机号发送验证码
     */
    String SEND_UPDATE_CODE_OLD = API_BASE_APP + "api/passport/user/send-verify-old-phone-code";
    /**
     * 新手机号发送验证码
     */
    String SEND_UPDATE_CODE_NEW = API_BASE_APP + "api/passport/user/send-verify-new-phone-code";
    /**
     * 校验验证码
     */
    String VERIFY_UPDATE_CODE = API_BASE_APP + "api/passport/user/verify-update-code";
    /**
     * 更新手机号或者邮箱
     */
    String UPDATE_ACCOUNT = API_BASE_APP + "api/passport/user/update-account";
    /**
     * 校验密码
     */
    String VERIFY_PWD = API_BASE_APP + "api/passport/user/verify-pwd";
    /**
     * 修改密码
     */
    String UPDATE_PWD = API_BASE_APP + "api/passport/user/update-pwd";
    /**
     * 修改用户数据（昵称,照片,生日,性别,地址）
     */
    String MODIFY_USER_INFORMATION = API_BASE_APP + "api/contacts/user/modify";
    /**
     * 新功能
     */
    String NEW_FUNCTION = API_BASE_WEB + "#/newFunction";
    /**
     * 服务协议
     */
    String SERVICE_CONTRACT = API_BASE_WEB + "#/serviceAgreement";
    /**
     * 隐私政策
     */
    String PRIVACY_POLICY = API_BASE_WEB + "#/privacy";
    /**
     * 关于笨通助手
     */
    String COPYRIGH = API_BASE_WEB + "#/copyRight";
    /**
     * 技术支持 小程序
     */
    String CUSTOMER_SERVICE = API_BASE_WEB + "#/customerService";
    /**
     * 手势密码页面; the setting btong.gesture.url (a system property), by default the web root on
     * this machine.
     */
    String GESTURE_PWD = System.getProperty("btong.gesture.url", API_BASE_WEB + "#/pwd");

    /**
     * 获取设备列表
     */
    String REQUEST_DEVICES_LIST = API_BASE_APP + "api/passport/device/get-list";
    /**
     * 注销设备
     */
    String DELETE_DEVICES_LIST = API_BASE_APP + "api/passport/device/delete";
    /**
     * 修改账号保护状态
     */
    String MODIFY_ACCOUNT_PROTECT_STATE = API_BASE_APP + "api/passport/device/security/modify";
    /**
     * 旧安全码修改安全码
     */
    String OLD_SAFE_CODE_CHANGE_SAFE_CODE = API_BASE_APP + "api/passport/security/change-safe-code";
    /**
     * 关闭安全码
     */
    String CLOSE_SECRET_PASSWORD = API_BASE_APP + "api/passport/security/security-config/disable";
    /**
     * 修改设备名称
     */
    String MODIFY_DEVICES_NAME = API_BASE_APP + "api/passport/device/update/name";
    /**
     * 开启安全码
     */
    String OPEN_SECRET_PASSWORD = API_BASE_APP + "api/passport/security/security-config/enable";
    /**
     * 安全码配置设置
     */
    String CLOSE_SECRET_LEVEL = API_BASE_APP + "api/passport/security/security-config/setting";
    /**
     * 设置安全码
     */
    String SET_SECRET_PASSWORD = API_BASE_APP + "api/passport/security/setting-safe-code";

}

/*
 * Distinct integer request codes, 8001 and 8004, for telling results apart.
 */
package cc.vv.btong.module_mine.global;

public interface UserIntentRequestKey {

    /**
     * 设置用户姓名的请求码
     */
    int REQUEST_SET_USER_NAME = 8001;

    /**
     * 用户个人信息的请求码
     */
    int REQUEST_USER_INFO = 8004;


}

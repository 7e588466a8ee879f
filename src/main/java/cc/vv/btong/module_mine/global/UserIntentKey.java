/*
 * Constant string keys, each equal to its own field name, so no two keys in this interface share a
 * value.
 */
package cc.vv.btong.module_mine.global;

public interface UserIntentKey {

    /**
     * 刷新用户信息的key
     */
    String INTENT_REFRUSH_USER_INFO = "INTENT_REFRUSH_USER_INFO";

    /**
     * 设置用户姓名前的key
     */
    String INTENT_SET_USER_NAME_BEFOR = "INTENT_SET_USER_NAME_BEFOR";
    /**
     * 设置用户姓名后的key
     */
    String INTENT_SET_USER_NAME_AFTER = "INTENT_SET_USER_NAME_AFTER";


}

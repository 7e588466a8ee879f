/*
 * Names the keys that screens use to pass extras through Intents or Bundles, plus int codes for
 * the selection modes. The mode ints run from SINGLE_SEL = 1 to MORE_SEL_GROUP_MEMBER = 10 with no
 * repeats, so one int tells each mode apart. Most string keys equal their own names, but some
 * differ, such as "result_key", "groupId", "pushType" and INTENT_DEVICE_MESSAGE's
 * "INTENT_DANG_MESSAGE". Sender and receiver must use the same constant rather than a retyped
 * string. KEY_SINGLE_SEL_GROUP_RESULT and KEY_SINGLE_SEL_RESULT both hold "result_key", so in one
 * Intent or Bundle they name the same entry, and the later put replaces the earlier one.
 */
package cc.vv.btongbaselibrary.vFinal;

/**
 * 传递参数KEY
 */
public interface BTParamKey {

    /**
     * web的URL地址
     **/
    String WEB_APP_LOAD_URL = "WEB_APP_LOAD_URL";

    /**
     * 获取关于动态的地址
     */
    String WEB_ABOUT_LOAD_URL = "WEB_ABOUT_LOAD_URL";

    /**
     * 登录名
     **/
    String IM_ACCOUNT = "IM_ACCOUNT";

    /**
     * 登录名
     **/
    String IM_MINE_ACCOUNT = "IM_MINE_ACCOUNT";

    /**
     * 登录名的昵称
     **/
    String IM_MINE_NICK = "IM_MINE_NICK";
    /**
     * 用文件的地址
     */
    String FILE_DOWNLOAD_URL = "FILE_DOWNLOAD_URL";
    /**
     * 选择区分单选1
     **/
    int SINGLE_SEL = 1;
    /**
     * 多选2
     **/
    int MORE_SEL = 2;
    /**
     * 单选群列表------单选群列表类型
     **/
    int SINGLE_SEL_GROUP = 3;
    /**
     * 选择区分单选部门4
     **/
    int SINGLE_SEL_DEPT = 4;

    /**
     * 多选无群组传值
     **/
    int MORE_SEL_NO_GROUP = 5;
    /**
     * 多选第一级选择人员参数
     **/
    int MORE_SEL_MEMBER_ONE_GROUP = 6;

    /**
     * 多选无部门传值
     **/
    int MORE_SEL_NO_DEPT = 7;
    /**
     * 没人员不可点
     **/
    int MORE_SEL_NO_MEMBER = 8;
    /**
     * 用于单聊设置中点击群组信息判别是否群主选人员----私密单选
     **/
    int SINGLE_SEL_PRIVATE = 9;

    /**
     * 用于群聊设置中点击群组信息判别是群主----多选群成员数
     */
    int MORE_SEL_GROUP_MEMBER = 10;

    /************************************* 传递 *****************************************/
    /**
     * 单选群历史记录类型
     **/
    String KEY_SINGLE_SEL_GROUP_RESULT = "result_key";
    /**
     * 多选----类型
     **/
    String KEY_SELECT_TYPE = "select_type";
    /**
     * 单选删除的人员id参数Key值
     **/
    String KEY_SINGLE_SEL_RESULT = "result_key";
    /**
     * 多选回传删除成员的参数Key值
     **/
    String KEY_MORE_SEL_RESULT = "more_contacts_key";
    /**
     * 多选回传删除部门的参数Key值
     **/
    String KEY_MORE_DEPT_RESULT = "more_dept_key";
    /**
     * 刷新群信息
     **/
    String KEY_GROUP_ID = "groupId";
    /**
     * 群内人员关系去除
     **/
    String KEY_GONE_MEMBER_LIST = "goneMemberList";

    /**
     * 群数据是否变化
     **/
    String KEY_REFRUSH_GROUP = "key_refrush_group";
    /**
     * 群内删除群成员关系
     **/
    String KEY_DELETE_COLLECT = "key_delete_collect";
    /**
     * 加载提示信息参数
     **/
    String KEY_PARAM_HINT_MSG = "hint_msg";


    /**
     * 创建凿的Params
     **/
    String KEY_DANG_CREATESUCCESSPARAMS = "KEY_DANG_CREATESUCCESSPARAMS";

    /**
     * 查找人员的基本信息
     **/
    String KEY_PARAM_FIND_USER_INFO = "KEY_FIND_USER_INFO";

    /**
     * 切换登录名的标识
     **/
    String KEY_IM_ACCOUNT = "KEY_IM_ACCOUNT";

    /**
     * 切换登录名回调的标识
     **/
    String KEY_IM_BACK = "KEY_IM_BACK";

    /**
     * 多人会议成员上限KEY
     **/
    String KEY_PARAM_MEMBER_MAX = "KEY_PARAM_MEMBER_MAX";

    /**
     * 提示类型
     **/
    String KEY_PUSH_TYPE = "pushType";

    /**
     * 成员ID
     **/
    String KEY_PARAM_MEMBER_ID = "memberId";

    /**
     * 创建凿
     **/
    String KEY_IM_CREATEDANGPARAMS = "KEY_IM_CREATEDANGPARAMS";

    /**
     * html创建凿
     **/
    String KEY_HTML_CREATEDANGPARAMS = "KEY_HTML_CREATEDANGPARAMS";

    /**
     * 凿ImMessage转Json
     **/
    String LKIMMESSAGE = "LKIMMESSAGE";
    /**
     * 聊天原始消息
     **/
    String INTENT_DEVICE_MESSAGE = "INTENT_DANG_MESSAGE";
    /**
     * 凿详情ID
     **/
    String INTENT_DANG_MESSAGE_ID = "INTENT_DANG_MESSAGE_ID";
    /**
     * 凿详情来源前
     **/
    String INTENT_DANG_DETAIL_FROM = "INTENT_DANG_DETAIL_FROM";

    /**
     * 凿详情来源前
     **/
    String INTENT_DANG_DETAIL_COLLECTION_ID = "INTENT_DANG_DETAIL_COLLECTION_ID";
    /**
     * 查看大图URL集合
     **/
    String INTENT_IMGS_URLS = "INTENT_IMGS_URLS";
    /**
     * 查看大图点击POSITION
     **/
    String INTENT_IMGS_POSITION = "INTENT_IMGS_POSITION";
    /**
     * 扫码登录手机号码
     **/
    String CODE_LOGIN_PHOINE = "CODE_LOGIN_PHOINE";
    /**
     * 扫码登录的密码
     **/
    String LOGIN_PASSWORD = "LOGIN_PASSWORD";
    /**
     * 平台类型标识
     **/
    String EXTKEY_PLATFORM_TYPE_ANDROID = "Android";
    /**
     * Platform identifiers are matched as exact, case-sensitive text, so "iOS" is not equal to
     * "ios" or "IOS".
     */
    String EXTKEY_PLATFORM_TYPE_IOS = "iOS";
    /**
     * Like the two above, "PC" is compared by exact text, so any added platform needs its own
     * distinct string.
     */
    String EXTKEY_PLATFORM_TYPE_PC = "PC";
    /**
     * Its value repeats its name, as most keys here do. Where a value differs from its name, as
     * with KEY_PARAM_FIND_USER_INFO holding "KEY_FIND_USER_INFO", trace an extra by searching for
     * the string value itself.
     */
    String KEY_ILOGIN_MPHONE = "KEY_ILOGIN_MPHONE";
    /**
     * oraid标识
     */
    String KEY_ORGID = "KEY_ORGID";


    /**
     * 私聊标识
     */
    String SECRET_CHAT = "SECRET_CHAT";


    /**
     * 创建群组屏蔽多选的人员关键词
     **/
    String KEY_SHOW_MYSELF = "KEY_SHOW_MYSELF";
    /**
     * Its value equals its name and differs from KEY_SHOW_MYSELF, so the two travel as separate
     * extras and can be set together.
     */
    String BLOCK_MY_GROUP_CHOOSE_PERSON = "BLOCK_MY_GROUP_CHOOSE_PERSON";

    /**
     * 发布代办的提醒时间
     **/
    String DANG_REMIND_TIME = "DANG_REMIND_TIME";
    /**
     * 只有群主可以管理群标识
     **/
    String ONLY_GROUP_OWNER_MANAGER = "ONLY_GROUP_OWNER_MANAGER";
    /**
     * 只有群主可以发广播/帮标识
     **/
    String ONLY_GROUP_OWNER_NOTIFY = "ONLY_GROUP_OWNER_NOTIFY";

    /**
     * 聊天界面后台一段时间过程中切换，显示密码标识
     */
    String CHAT_TIME_STATE = "CHAT_TIME_STATE";
    /**
     * 忘记密码标识
     */
    String INTENT_FORGET_SECRET_PASSWORD = "FORGET_SECRET_PASSWORD";

    /**
     * 关闭页面标记
     */
    String CLOSE_CODE = "CLOSE_CODE";
    /**
     * 判断是否有应用权限
     **/
    String HAS_PERMISSION = "HAS_PERMISSION";

    /**
     * 锁定开关标识
     */
    String LOCK_SWITCH = "LOCK_SWITCH";
}

package cc.vv.btongbaselibrary.vFinal;


/**
 * BTSP的Key
 */
public interface BTSPKey {
    /**
     * 第一次悬浮窗权限
     */
    String KEY_FIRST_FLOATING_WINDOWPERMISSION = "KEY_FIRST_FLOATING_WINDOWPERMISSION";

    String KEY_Work_Ignore = "KEY_Work_Ignore";
    /**
     * 聊天语音播放状态
     **/
    String KEY_VOICEPLAY_ISOUTSIDE = "KEY_VOICEPLAY_ISOUTSIDE";
    /**
     * 用户进入后台到亮屏时间
     **/
    String APP_TO_BACKGROUND_TIME = "APP_TO_BACKGROUND_TIME";
    /**
     * 凿id参数
     */
    String KEY_DANG_ID = "KEY_DANG_ID";

    /**
     * 定位信息
     **/
    String KEY_LOACTION_INFO = "KEY_LOACTION_INFO";


    String KEY_NEW_VOIP_RECORD = "KEY_NEW_VOIP_RECORD";

    String KEY_COMPANT_ID = "key_company_id";

    /**
     * Preference file that holds the web pages' drafts alone, so a page reads and writes no other
     * app setting.
     */
    String WEB_DRAFT_SP = "webDraft";
    /**
     * 以下Key按当前用户id区分: each use appends UserManager.getUserId(), so the key follows the user
     * who is logged in at that moment.
     **/
    String ISOPEN_PROTECT = "ISOPEN_PROTECT";
    String ISOPEN_SCREEN_LOCK = "ISOPEN_SCREEN_LOCK";
    String SAFE_PASSWORD = "SAFE_PASSWORD";
    String SAFE_PASSWORD_STATE = "SAFE_PASSWORD_STATE";


    String KEY_PRIVATE_LEVEL = "KEY_PRIVATE_LEVEL";
    String KEY_PRIVATE_HIDE = "KEY_PRIVATE_HIDE";
    String KEY_PRIVATE_PROTECTED = "KEY_PRIVATE_PROTECTED";
    String KEY_CUSTOMLIST = "KEY_CUSTOMLIST";

    /**
     * This key has no user id suffix, so every account on the device shares this value.
     */
    String KEY_FONTSIZE = "KEY_FONTSIZE";


}

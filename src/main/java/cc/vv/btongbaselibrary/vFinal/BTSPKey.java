package cc.vv.btongbaselibrary.vFinal;

import cc.vv.btongbaselibrary.manager.UserManager;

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
     * 以下Key按当前用户id区分
     **/
    String ISOPEN_PROTECT = "ISOPEN_PROTECT" + UserManager.getUserId();
    /**
     * Interface fields are initialized only once, so this user id suffix is fixed when BTSPKey is
     * first used and does not follow a later change of user.
     */
    String ISOPEN_SCREEN_LOCK = "ISOPEN_SCREEN_LOCK" + UserManager.getUserId();
    String SAFE_PASSWORD = "SAFE_PASSWORD" + UserManager.getUserId();
    String SAFE_PASSWORD_STATE = "SAFE_PASSWORD_STATE" + UserManager.getUserId();


    String KEY_PRIVATE_LEVEL = "KEY_PRIVATE_LEVEL" + UserManager.getUserId();
    String KEY_PRIVATE_HIDE = "KEY_PRIVATE_HIDE" + UserManager.getUserId();
    String KEY_PRIVATE_PROTECTED = "KEY_PRIVATE_PROTECTED" + UserManager.getUserId();
    String KEY_CUSTOMLIST = "KEY_CUSTOMLIST" + UserManager.getUserId();

    /**
     * This key has no user id suffix, so every account on the device shares this value.
     */
    String KEY_FONTSIZE = "KEY_FONTSIZE";


}

/*
 * Keeps the signed-in user's profile, tokens and security settings in static fields and saves each
 * one in the key-value store that LKSPUtil provides. Most string getters read through a cache:
 * when the field is empty they load it from the store and keep it, and the setters write to both
 * the field and the store. Account type, the login flag and the switch and chat settings are read
 * from the store on every call. Many keys end in getUserId(), so those settings belong to one user
 * and depend on the user id being set before they are used.
 */
package cc.vv.btongbaselibrary.manager;

import android.text.TextUtils;

import cc.vv.btongbaselibrary.vFinal.BTSPKey;
import cc.vv.lkbasecomponent.util.LKSPUtil;

import java.util.List;

/**
 * Every member is static, so one shared copy of the user state lives for the whole process and any
 * caller sees changes made by any other.
 */
public class UserManager {

    /**
     * 用户昵称
     */
    private static final String SP_USER_NICK = "sp_user_nick";
    /**
     * 安全开关
     */
    private static final String SP_SECURITY_OPEN = "sp_security_open";
    /**
     * 用户标记
     */
    private static final String SP_ACCOUNTTYPE = "sp_account_type";
    /**
     * id
     */
    private static final String SP_USER_ID = "sp_user_id";
    private static final String SP_USER_AVATAR = "sp_user_avatar";
    /**
     * 用户id
     */
    private static final String SP_ID = "sp_id";
    /**
     * 区域
     */
    private static final String SP_AREA = "sp_area";
    /**
     * 区域id
     */
    private static final String SP_AREA_ID = "sp_area_id";
    /**
     * 性别
     */
    private static final String SP_GENDER = "sp_gender";
    /**
     * 生日
     */
    private static final String SP_BIRTHDAY = "sp_birthday";
    /**
     * 用户名
     */
    private static final String SP_MEMBER_ID = "sp_member_id";
    /**
     * 电话
     */
    private static final String SP_MOBLE = "sp_moble";
    /**
     * 职位
     */
    private static final String SP_POSITION = "sp_position";
    /**
     * token
     */
    private static final String SP_ACCESS_TOKEN = "sp_access_token";
    /**
     * nick
     */
    private static final String SP_MEMBER_NAME = "sp_member_name";
    /**
     * token
     */
    private static final String SP_REFRESH_TOKEN = "sp_refresh_token";

    /**
     * 公司id
     */
    private static final String SP_COMPANY_ID = "sp_company_id";
    /**
     * 公司名
     */
    private static final String SP_COMPANY_NAME = "sp_company_name";
    /**
     * 用户登录标记(1,表示用户已登录过,0或其他表示没登录过)
     */
    private static final String SP_ACCOUNT_LOGIN = "sp_account_login";
    /**
     * 用户安全密码启用项目
     */
    private static final String SP_SAFECODE_EABLE_ITEM = "sp_safecode_eable_item";

    /**
     * 用户昵称
     */
    private static String mUserNick = "";

    /**
     * 安全开关
     */
    private static int mSecurityOpen;
    /**
     * 安全密码锁开关
     */
    private static int mCodeLockOpen;
    /**
     * 安全密码启用项目
     */
    private static String mSafeCodeEnableItem;
    /**
     * 用户标记
     */
    private static int mAccountType;
    /**
     * 用户id
     */
    private static String mId;


    /**
     * 区域
     */
    private static String mArea;

    /**
     * 区域ID
     */
    private static String mAreaID;
    /**
     * 性别
     */
    private static int mGender = -1;

    /**
     * 生日
     */
    private static String mBirthday;

    /**
     * Stays null until getMemberId loads it or setMemberId sets it; clear() sets it back to null.
     */
    private static String mMemberId;

    /**
     * Loaded lazily by getMemberName, which uses "" as the default read value.
     */
    private static String mMemberName;

    /**
     * 电话
     */
    private static String mMobile;
    /**
     * Loaded lazily by getPosition; clear() sets it to null.
     */
    private static String mPosition;

    /**
     * token
     */
    private static String mAccessToken;
    /**
     * 刷新token
     */
    private static String mRefreshToken;
    /**
     * 公司id
     */
    private static String mCompanyId;
    /**
     * 公司名
     */
    private static String mCompanyName;
    /**
     * 用户登录标记(1,表示用户已登录过,0或其他表示没登录过)
     */
    private static int mAccountLogin;

    /**
     * 用户id
     */
    private static String mUserId = "";
    /**
     * 用户头像
     */
    private static String mUserAvatar = "";


    /**
     * 用户安全密码
     */
    private static String mSafeCode;
    /**
     * 安全聊天加密等级
     */
    private static int mSecurityChatLevel;

    /**
     * 是否隐藏加密消息图标
     */
    private static int mSecurityChatHidden = 1;

    /**
     * 获取用户昵称
     */
    public static String getUserNick() {
        // TextUtils.isEmpty treats null and "" the same, so an empty cached nickname sends every
        // call back to the store.
        if (TextUtils.isEmpty(mUserNick)) {
            mUserNick = LKSPUtil.getInstance().getString(SP_USER_NICK);
        }

        return mUserNick;
    }

    /**
     * 设置用户昵称
     *
     */
    public static void setUserNick(String userNick) {
        mUserNick = userNick;
        LKSPUtil.getInstance().put(SP_USER_NICK, userNick);
    }

    /**
     * 获取用户标记
     */
    public static int getAccountType() {
        // Not cached: the store is read on every call, and the field only mirrors the last value
        // read or written.
        mAccountType = LKSPUtil.getInstance().getInt(SP_ACCOUNTTYPE);
        return mAccountType;
    }

    /**
     * 设置用户标记
     *
     */
    public static void setAccountType(int accountType) {
        mAccountType = accountType;
        LKSPUtil.getInstance().put(SP_ACCOUNTTYPE, accountType);
    }

    /**
     * 获取用户id
     */
    public static String getUserId() {
        // Every per-user key below calls this, so the id held at the moment of a call decides
        // whose settings are read or written.
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = LKSPUtil.getInstance().getString(SP_USER_ID);
        }

        return mUserId;
    }

    /**
     * 设置用户id
     *
     */
    public static void setUserId(String userId) {
        mUserId = userId;
        LKSPUtil.getInstance().put(SP_USER_ID, userId);
    }

    /**
     * 设置用户头像
     *
     */
    public static void setUserAvatar(String userAvatar) {
        mUserAvatar = userAvatar;
        // Saves the value just assigned, so the cache and the store hold the same avatar.
        LKSPUtil.getInstance().put(SP_USER_AVATAR, mUserAvatar);
    }


    /**
     * 清除全部
     */
    public static void clear() {
        // Wipes only the default store instance; the "spFinal" instance used for the screen lock
        // state is a separate instance and is left as it is.
        LKSPUtil.getInstance().clear();
        // Some fields go to "" and others to null, but isEmpty treats both as empty, so the next
        // getter call reloads each one from the store that was just cleared.
        mUserNick = mUserId = mUserAvatar = "";
        mId = mSafeCodeEnableItem = mSafeCode = mArea = mAreaID = mBirthday = mMemberId = mMobile = null;
        mPosition = mAccessToken = mRefreshToken = mMemberName = mCompanyId = mCompanyName = null;
        // -1 is the "not loaded" mark that getGender checks with a less-than-zero test; the other
        // int fields and closeSafeCode keep their values.
        mGender = -1;
    }


    /**
     * 获取用户头像
     */
    public static String getUserAvatar() {
        if (TextUtils.isEmpty(mUserAvatar)) {
            mUserAvatar = LKSPUtil.getInstance().getString(SP_USER_AVATAR);
        }

        return mUserAvatar;
    }




    /**
     * 获得用户id
     */
    public static String getId() {
        if (TextUtils.isEmpty(mId)) {
            // Passing "" as the default means a missing entry is cached as an empty string, so the
            // store is read again on the next call.
            mId = LKSPUtil.getInstance().getString(SP_ID, "");
        }

        return mId;
    }

    /**
     * 设置用户id
     */
    public static void setId(String id) {
        mId = id;

        LKSPUtil.getInstance().put(SP_ID, mId);
    }

    public static void setSecurityOpen(int securityOpen) {
        mSecurityOpen = securityOpen;
        LKSPUtil.getInstance().put(SP_SECURITY_OPEN, mSecurityOpen);
    }

    public static void setSafeCodeLockOpen(int open) {
        mCodeLockOpen = open;
        // The key is SAFE_PASSWORD_STATE plus the current user id, so each user has their own
        // switch; the user id must be set first.
        LKSPUtil.getInstance().put(BTSPKey.SAFE_PASSWORD_STATE + getUserId(), mCodeLockOpen);
    }
    public static int getmSafeCodeLockOpen() {
        // Reads this user's stored switch and falls back to 1 when nothing was saved for them; the
        // store is read on every call.
        mSecurityOpen = LKSPUtil.getInstance().getInt(BTSPKey.SAFE_PASSWORD_STATE + getUserId(),1);
        return mSecurityOpen;
    }

    public static void setSafeCodeEnableItem(List<String> safecodeEnableItem) {
        // A null list leaves the stored item string and both switches derived from it unchanged.
        if (null == safecodeEnableItem) {
            return;
        }

        // List.toString gives the bracketed form, so the list SECURITY_TALK, SCREEN_LOCK is stored
        // as "[SECURITY_TALK, SCREEN_LOCK]"; an empty list becomes "[]", which is not empty.
        mSafeCodeEnableItem = safecodeEnableItem.toString();
        LKSPUtil.getInstance().put(SP_SAFECODE_EABLE_ITEM, mSafeCodeEnableItem);

        /**
         * 设置安全聊天开关
         */
        if (!TextUtils.isEmpty(mSafeCodeEnableItem) && safecodeEnableItem.contains("SECURITY_TALK")) {
            // Membership is tested on the list, not the string, so "SECURITY_TALK" must appear as
            // an exact element; an empty list turns the chat protection off.
            setSecurityChatProtected(true);
        } else {
            setSecurityChatProtected(false);
        }

        // Sets the screen lock state to 1 only when "SCREEN_LOCK" is an element of the list,
        // otherwise to 0.
        if (!TextUtils.isEmpty(mSafeCodeEnableItem) && safecodeEnableItem.contains("SCREEN_LOCK")) {
            setScreenLockState(1);
        }else {
            setScreenLockState(0);
        }
    }

    public static void setScreenLockState(int state){
        // Writes to the "spFinal" store instance under a per-user key, so clear() does not reset
        // it.
        LKSPUtil.getInstance("spFinal").put(BTSPKey.ISOPEN_SCREEN_LOCK + getUserId(), state);
    }

    public static int  getScreenLockState(){
        // Defaults to 0 (off) when nothing is stored for the current user.
        return LKSPUtil.getInstance("spFinal").getInt(BTSPKey.ISOPEN_SCREEN_LOCK + getUserId(),0);
    }

    public static String getSafeCodeEnableItem() {
        if (TextUtils.isEmpty(mSafeCodeEnableItem)) {
            // Returns the bracketed toString text saved by setSafeCodeEnableItem; it is never
            // parsed back into a list.
            mSafeCodeEnableItem = LKSPUtil.getInstance().getString(SP_SAFECODE_EABLE_ITEM);
        }
        return mSafeCodeEnableItem;
    }

    public static void setSafeCode(String safeCode) {
        mSafeCode = safeCode;

        // Stored per user under SAFE_PASSWORD plus the current user id.
        LKSPUtil.getInstance().put(BTSPKey.SAFE_PASSWORD + getUserId(), mSafeCode);
    }

    public static String getSafeCode() {
        if (TextUtils.isEmpty(mSafeCode)) {
            // Once loaded, the cached code is returned without reading the key again, so it
            // reflects the user id that was current when it was loaded, until setSafeCode or
            // clear() replaces it.
            mSafeCode = LKSPUtil.getInstance().getString(BTSPKey.SAFE_PASSWORD + getUserId());
        }
        return mSafeCode;
    }

    public static int getmSecurityOpen() {
        // This switch is global, not per user, and defaults to 1 when it has never been set.
        mSecurityOpen = LKSPUtil.getInstance().getInt(SP_SECURITY_OPEN,1);
        return mSecurityOpen;
    }


    /**
     * 获得区域名称
     */
    public static String getArea() {
        if (TextUtils.isEmpty(mArea)) {
            // An empty area string is not cached as loaded, so the store is read again on each
            // call until a non-empty value exists.
            mArea = LKSPUtil.getInstance().getString(SP_AREA, "");
        }

        return mArea;
    }

    public static void setArea(String area) {
        mArea = area;

        LKSPUtil.getInstance().put(SP_AREA, mArea);
    }



     /**
     * 获取区域ID
     */
    public static String getAreaId() {
        if (TextUtils.isEmpty(mAreaID)) {
            // No default is passed here, unlike getArea, so the result on a missing entry is
            // whatever LKSPUtil's one-argument getString returns.
            mAreaID = LKSPUtil.getInstance().getString(SP_AREA_ID);
        }

        return mAreaID;
    }

    /**
     * 设置区域id
     *
     */
    public static void setAreaID(String areaID) {
        mAreaID = areaID;
        LKSPUtil.getInstance().put(SP_AREA_ID, mAreaID);
    }


    /**
     * 获得性别
     */
    public static int getGender() {
        // Only a negative cache triggers a reload; the -1 default keeps it negative, so the store
        // is queried on every call until a gender of zero or more is saved.
        if (mGender < 0) {
            mGender = LKSPUtil.getInstance().getInt(SP_GENDER, -1);
        }
        return mGender;
    }

    public static void setGender(int gender) {
        mGender = gender;

        // After this call the cached value is returned from memory; a negative gender would send
        // reads back to the store.
        LKSPUtil.getInstance().put(SP_GENDER, mGender);
    }

    /**
     * 获得生日
     */
    public static String getBirthday() {
        if (TextUtils.isEmpty(mBirthday)) {
            mBirthday = LKSPUtil.getInstance().getString(SP_BIRTHDAY);
        }
        return mBirthday;
    }

    /**
     * 设置生日
     * @param birthday
     */
    public static void setBirthday(String birthday) {
        mBirthday = birthday;
        LKSPUtil.getInstance().put(SP_BIRTHDAY,mBirthday);
    }

    /**
     * 获取用户名
     */
    public static String getMemberId() {
        if(TextUtils.isEmpty(mMemberId)){
            // Reads with a "" default; a cached non-empty id is returned without touching the
            // store.
            mMemberId = LKSPUtil.getInstance().getString(SP_MEMBER_ID, "");
        }

        return mMemberId;
    }

    /**
     * 设置用户名
     * @param memberId
     */
    public static void setMemberId(String memberId) {
        mMemberId = memberId;
        LKSPUtil.getInstance().put(SP_MEMBER_ID, mMemberId);
    }


    /**
     * 获取手机
     */
    public static String getMobile() {
        if(TextUtils.isEmpty(mMobile)){
            // The key constant is spelled "sp_moble"; changing it would orphan mobile numbers
            // already saved.
            mMobile = LKSPUtil.getInstance().getString(SP_MOBLE, "");
        }

        return mMobile;
    }

    /**
     * 设置手机
     * @param mobile
     */
    public static void setMobile(String mobile) {
        mMobile = mobile;

        LKSPUtil.getInstance().put(SP_MOBLE, mMobile);
    }

    /**
     * 获取职位
     */
    public static String getPosition() {
        if(TextUtils.isEmpty(mPosition)){
            mPosition = LKSPUtil.getInstance().getString(SP_POSITION, "");
        }

        return mPosition;
    }

    /**
     * 设置职位
     * @param position
     */
    public static void setPosition(String position) {
        mPosition = position;

        LKSPUtil.getInstance().put(SP_POSITION, mPosition);
    }

    /**
     * 获取token
     */
    public static String getAccessToken() {
        // A token cached in memory wins over the store until setAccessToken or clear() replaces
        // it.
        if(TextUtils.isEmpty(mAccessToken)){
            mAccessToken = LKSPUtil.getInstance().getString(SP_ACCESS_TOKEN, "");
        }

        return mAccessToken;
    }

    /**
     * 设置token
     * @param token
     */
    public static void setAccessToken(String token) {
        mAccessToken = token;
        LKSPUtil.getInstance().put(SP_ACCESS_TOKEN, mAccessToken);
    }

    /**
     * 获取刷新token
     */
    public static String getRefreshToken() {
        if(TextUtils.isEmpty(mRefreshToken)){
            // Same read-through pattern as the access token, under its own key.
            mRefreshToken = LKSPUtil.getInstance().getString(SP_REFRESH_TOKEN, "");
        }

        return mRefreshToken;
    }

    /**
     * 设置刷新token
     * @param refreshToken
     */
    public static void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
        LKSPUtil.getInstance().put(SP_REFRESH_TOKEN, mRefreshToken);
    }

    /***
     *
     * 获取用户昵称
     */
    public static String getMemberName() {
        if(TextUtils.isEmpty(mMemberName)){
            // Stored under "sp_member_name", a different key from the nickname in getUserNick.
            mMemberName = LKSPUtil.getInstance().getString(SP_MEMBER_NAME, "");
        }

        return mMemberName;
    }

    /**
     * 设置用户昵称
     * @param memberName
     */
    public static void setMemberName(String memberName) {
        mMemberName = memberName;
        LKSPUtil.getInstance().put(SP_MEMBER_NAME, mMemberName);
    }

    /***
     * 获取公司id
     */
    public static String getCompanyId() {
        if(TextUtils.isEmpty(mCompanyId)){
            // Read-through with a "" default; the value stays cached once it is non-empty.
            mCompanyId = LKSPUtil.getInstance().getString(SP_COMPANY_ID, "");
        }

        return mCompanyId;
    }

    /**
     * 设置公司id
     * @param companyId
     */
    public static void setCompanyId(String companyId) {
        mCompanyId = companyId;

        LKSPUtil.getInstance().put(SP_COMPANY_ID, mCompanyId);
    }

    /**
     * 获取公司名
     */
    public static String getCompanyName() {
        if(TextUtils.isEmpty(mCompanyName)){
            // Read-through with a "" default; the value stays cached once it is non-empty.
            mCompanyName = LKSPUtil.getInstance().getString(SP_COMPANY_NAME, "");
        }

        return mCompanyName;
    }

    /**
     * 设置公司名
     * @param companyName
     */
    public static void setCompanyName(String companyName) {
        mCompanyName = companyName;

        LKSPUtil.getInstance().put(SP_COMPANY_NAME, mCompanyName);
    }

    /**
     * 获取用户登录标记(1,表示用户已登录过,0或其他表示没登录过)
     */
    public static boolean getAccountLogin() {
        // Defaults to -1, and only exactly 1 counts as logged in; for example 0, -1 and 2 all
        // return false.
        mAccountLogin = LKSPUtil.getInstance().getInt(SP_ACCOUNT_LOGIN, -1);
        return 1 == mAccountLogin ;
    }

    /**
     * 设置用户登录标记
     * @param accountLogin
     */
    public static void setAccountLogin(int accountLogin) {
        mAccountLogin = accountLogin;

        LKSPUtil.getInstance().put(SP_ACCOUNT_LOGIN, mAccountLogin);
    }

    /**
     * 设置安全聊天发送隐藏加密消息图标
     * @param hide
     */
    public static void setSecurityChatHide(int hide) {
        mSecurityChatHidden = hide;

        // The int is saved as a boolean, so 1 saves true and any other value, such as 0 or 2,
        // saves false.
        LKSPUtil.getInstance().put(BTSPKey.KEY_PRIVATE_HIDE + getUserId(), 1 == mSecurityChatHidden);
    }

    /**
     * 设置安全聊天加密等级
     *
     * @param level
     */
    public static void setSecurityLevel(int level) {
        mSecurityChatLevel = level;

        LKSPUtil.getInstance().put(BTSPKey.KEY_PRIVATE_LEVEL + getUserId(), mSecurityChatLevel);
    }

    public static boolean getSecurityChatHide() {
        // Defaults to true for a user who has never set this.
        return LKSPUtil.getInstance().getBoolean(BTSPKey.KEY_PRIVATE_HIDE + getUserId(), true);
    }

    /**
     * 获取安全聊天默认加密等级
     */
    public static int getSecurityLevel() {
        // Falls back to level 1 when no level is stored for the current user.
        return LKSPUtil.getInstance().getInt(BTSPKey.KEY_PRIVATE_LEVEL + getUserId(), 1);
    }

    /**
     * 获取安全聊天保护开关
     */
    public static boolean getSecurityChatProtected() {
        // Defaults to false; setSafeCodeEnableItem updates this whenever it gets a non-null list.
        return LKSPUtil.getInstance().getBoolean(BTSPKey.KEY_PRIVATE_PROTECTED + getUserId(), false);
    }

    public static void setSecurityChatProtected(boolean open) {
        LKSPUtil.getInstance().put(BTSPKey.KEY_PRIVATE_PROTECTED + getUserId(), open);
    }


    /**
     * Held only in memory: it is not saved to the store, starts false in each process, and is not
     * reset by clear().
     */
    private static boolean closeSafeCode;

    /**
     * 主要用于取消安全聊天安全码验证 true 表示不验证
     * @param closeSafeCode
     */
    public static void setCloseSafeCode(boolean closeSafeCode) {
        UserManager.closeSafeCode = closeSafeCode;
    }

    /**
     * 获取安全码验证
     */
    public static boolean getCloseSafeCode() {
        return closeSafeCode;
    }

    /**
     * 设置装饰框图片地址
     */
    public static void setDecorationImg(String userId, String img) {
        // An explicit userId wins, and null or empty falls back to the current user; for id "42"
        // the key is "DECORATIONIMG42". concat returns a CharSequence, so toString builds the
        // String key.
        LKSPUtil.getInstance().put(TextUtils.concat("DECORATIONIMG",TextUtils.isEmpty(userId) ? getUserId() : userId).toString(),img);
    }

    /**
     * 获取装饰框图片地址
     */
    public static String getDecorationImg() {
        // Reads only the current user's entry, with "" when nothing is stored.
        return LKSPUtil.getInstance().getString(TextUtils.concat("DECORATIONIMG",getUserId()).toString(), "");
    }

    /**
     * 设置装饰框过期时间
     */
    public static void setDecorationExpire(String userId, long expire) {
        // Builds its key the same way as setDecorationImg, with the "DECORATIONEXPIRE" prefix.
        LKSPUtil.getInstance().put(TextUtils.concat("DECORATIONEXPIRE",TextUtils.isEmpty(userId) ? getUserId() : userId).toString(),expire);
    }

    /**
     * 获取装饰框过期时间
     */
    public static long getDecorationExpire() {
        // With no stored expiry, the default is the current time in milliseconds, so the result
        // equals "now" at the moment of the call.
        return LKSPUtil.getInstance().getLong(TextUtils.concat("DECORATIONEXPIRE",getUserId()).toString(),System.currentTimeMillis());
    }
}

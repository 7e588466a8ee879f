package cc.vv.btongbaselibrary.util;

import android.text.TextUtils;

import cc.vv.btongbaselibrary.api.BtongBaseApi;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.base.app.LKBaseApplication;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lklibrary.log.LogOperate;

import java.io.Serializable;

/**
 * The access and refresh tokens of the logged-in account. Both are kept in SharedPreferences
 * through UserManager; the request interceptor sends them as "Bearer" Authorization headers.
 */
public class TokenUtil {

    /**
     * The refresh call; the interceptor sends the refresh token instead of the access token here.
     */
    private static final String REFRESH_TOKEN_URL = BtongBaseApi.API_BASE_APP + "api/auth-server/auth/refresh-token";

    /**
     * Answer status codes (same values as BTCodeKey.CODE_200 and BTCodeKey.CODE_200001).
     */
    private static final int CODE_OK = 200;
    private static final int CODE_TOKEN_INVALID = 200001;

    private static volatile TokenUtil mInstance;

    private TokenUtil() {
    }

    public static TokenUtil getInstance() {
        if (mInstance == null) {
            synchronized (TokenUtil.class) {
                if (mInstance == null) {
                    mInstance = new TokenUtil();
                }
            }
        }
        return mInstance;
    }

    public String getAccessToken() {
        return UserManager.getAccessToken();
    }

    public String getRefreshToken() {
        return UserManager.getRefreshToken();
    }

    /**
     * Handles a response status code that says the token is no longer valid (200001): both tokens
     * are dropped and the account is logged out to the login screen. Only the first bad answer
     * for a token acts; later ones find the tokens already gone.
     *
     * @return true when the code was a bad-token code
     */
    public boolean dealBadToken(int statusCode) {
        if (statusCode != CODE_TOKEN_INVALID) {
            return false;
        }
        if (TextUtils.isEmpty(UserManager.getAccessToken()) && TextUtils.isEmpty(UserManager.getRefreshToken())) {
            return true;
        }
        LogOperate.w("token invalid, logging out");
        UserManager.setAccessToken("");
        UserManager.setRefreshToken("");
        if (UserManager.getAccountLogin()) {
            AppManager.getInstance().loginOut(LKBaseApplication.getApplication());
        }
        return true;
    }

    /**
     * Asks the server for a new token pair with the refresh token and stores it. A bad-token answer
     * logs out (see dealBadToken); a network failure keeps the current tokens.
     */
    public void refreshAccessToken() {
        if (TextUtils.isEmpty(getRefreshToken())) {
            return;
        }
        LKHttp.post(REFRESH_TOKEN_URL, null, RefreshTokenResponseObj.class, new CallBack<RefreshTokenResponseObj>() {
            @Override
            public void onSuccess(String url, RefreshTokenResponseObj obj) {
                if (obj == null) {
                    return;
                }
                if (obj.statusCode == CODE_OK && obj.data != null && !TextUtils.isEmpty(obj.data.accessToken)) {
                    UserManager.setAccessToken(obj.data.accessToken);
                    if (!TextUtils.isEmpty(obj.data.refreshToken)) {
                        UserManager.setRefreshToken(obj.data.refreshToken);
                    }
                } else {
                    dealBadToken(obj.statusCode);
                }
            }

            @Override
            public void onFailure(String url, boolean isNetError, String msg) {
                LogOperate.e("token refresh failed: " + msg);
            }
        }, false);
    }

    /**
     * Answer of the refresh call: data holds the new token pair.
     */
    private static class RefreshTokenResponseObj extends BaseResponseObj<TokenObj> {
    }

    private static class TokenObj implements Serializable {
        String accessToken;
        String refreshToken;
    }
}

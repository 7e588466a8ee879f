// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

import com.google.gson.JsonObject;

/**
 * Accounts: password and SMS-code login (with new-device verification when account protection is
 * on), login and recovery codes, password reset and change, token refresh.
 */
public final class PassportArea implements Area {

    /** Answer to a login from a device the account has not verified while account protection is on. */
    public static final int NEW_DEVICE = 10203;
    public static final int NOT_REGISTERED = 10004;
    public static final int WRONG_PASSWORD = 10002;

    private final State state;

    public PassportArea(State state) {
        this.state = state;
    }

    @Override
    public void register(Router r) {
        r.open("POST", "/api/passport/user/login-pwd", this::loginByPassword);
        r.open("POST", "/api/passport/user/login-code", this::loginByCode);
        r.open("POST", "/api/passport/user/send-login-code", req -> sendCode(req, "login"));
        r.open("POST", "/api/passport/user/send-recover-password-code", req -> sendCode(req, "recover"));
        r.open("POST", "/api/passport/user/verify-recover-password-code", this::verifyRecoverCode);
        r.auth("PUT", "/api/passport/user/update-pwd", this::updatePassword);
        r.open("POST", "/api/auth-server/auth/refresh-token", this::refreshToken);
    }

    private Model.User account(String account, int accountType) throws ApiError {
        Model.User user = accountType == 2 ? state.userByEmail(account) : state.userByMobile(account);
        if (user == null) {
            throw new ApiError(NOT_REGISTERED, "该账号未注册");
        }
        return user;
    }

    /** JSON {account, passportPwd (MD5), accountType, deviceNo, deviceName, deviceVersion, closeSafeCode}. */
    private Object loginByPassword(Req req) throws ApiError {
        Model.User user = account(req.need("account"), req.integer("accountType", 1));
        if (user.pwd == null || !user.pwd.equalsIgnoreCase(req.need("passportPwd"))) {
            throw new ApiError(WRONG_PASSWORD, "密码错误");
        }
        String deviceNo = req.str("deviceNo");
        if (user.securityOpen == 1 && findDevice(user, deviceNo) == null) {
            throw new ApiError(NEW_DEVICE, "新设备登录，请验证手机号");
        }
        if (req.bool("closeSafeCode")) {
            // the person forgot the safe code and logged in again to drop it
            user.safeCode.enable = 0;
            user.safeCode.safeCode = null;
            user.safeCode.enableItem.clear();
        }
        return loggedIn(user, req);
    }

    /** Form {account, code, deviceNo, deviceName, deviceVersion}; the code proves the phone, so the device becomes known. */
    private Object loginByCode(Req req) throws ApiError {
        Model.User user = account(req.need("account"), 1);
        state.useCode(user.mobile, "login", req.need("code"));
        return loggedIn(user, req);
    }

    private JsonObject loggedIn(Model.User user, Req req) {
        rememberDevice(user, req);
        return Views.login(state, user, state.issueTokens(user.passportId));
    }

    /** Form {phoneNumber}: a code for a registered phone goes to the outbox. */
    private Object sendCode(Req req, String purpose) throws ApiError {
        String phone = req.need("phoneNumber");
        if (state.userByMobile(phone) == null) {
            throw new ApiError(NOT_REGISTERED, "该手机号未注册");
        }
        state.sendCode(phone, purpose);
        return Boolean.TRUE;
    }

    /** Form {phoneNumber, code}: answers tokens and the passport (CheckCodeResponse) so the password can be set. */
    private Object verifyRecoverCode(Req req) throws ApiError {
        String phone = req.need("phoneNumber");
        Model.User user = account(phone, 1);
        state.useCode(phone, "recover", req.need("code"));
        JsonObject o = new JsonObject();
        o.add("tokenVo", Views.tokens(state.issueTokens(user.passportId)));
        o.add("passportVO", Views.passportVO(user));
        return o;
    }

    /** JSON {passportId, pwd (MD5)}: the caller sets their own password; all their tokens end. */
    private Object updatePassword(Req req) throws ApiError {
        String passportId = req.need("passportId");
        if (!passportId.equals(req.userId())) {
            throw new ApiError(ApiError.FORBIDDEN, "无权修改该账号的密码");
        }
        String pwd = req.need("pwd");
        if (!pwd.matches("[0-9a-fA-F]{32}")) {
            throw new ApiError(ApiError.BAD_REQUEST, "密码格式错误");
        }
        req.user.pwd = pwd.toLowerCase();
        state.revokeAll(passportId);
        return Boolean.TRUE;
    }

    /** Bearer refresh token: a new token pair; the refresh token is used up. */
    private Object refreshToken(Req req) throws ApiError {
        State.Token token = state.refresh(req.bearer);
        if (token == null) {
            throw new ApiError(ApiError.BAD_TOKEN, "登录已失效，请重新登录");
        }
        return Views.tokens(token);
    }

    private static Model.Device findDevice(Model.User user, String deviceNo) {
        if (deviceNo == null) {
            return null;
        }
        for (Model.Device d : user.devices) {
            if (deviceNo.equals(d.deviceNo)) {
                return d;
            }
        }
        return null;
    }

    private void rememberDevice(Model.User user, Req req) {
        String deviceNo = req.str("deviceNo");
        if (deviceNo == null || deviceNo.isEmpty()) {
            return;
        }
        Model.Device device = findDevice(user, deviceNo);
        if (device == null) {
            device = new Model.Device();
            device.id = state.newId("dev");
            device.deviceNo = deviceNo;
            user.devices.add(device);
        }
        if (req.str("deviceName") != null) {
            device.deviceName = req.str("deviceName");
        }
        if (req.str("deviceVersion") != null) {
            device.deviceVersion = req.str("deviceVersion");
        }
        device.lastLoginTime = System.currentTimeMillis();
    }
}

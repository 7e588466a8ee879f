// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The Mine tab's paths: own profile changes, account protection and the device list, checking the
 * login password, changing the bound phone or the email, and the safe code with what it guards
 * (screen lock, secret chat) plus the secret-chat settings. Stand-in only: GET /stub/user?passportId=
 * answers the stored person.
 */
public final class MineArea implements Area {

    /** The phone or email is not the caller's own, or is taken by someone else. */
    public static final int ACCOUNT_REFUSED = 1001;
    public static final int WRONG_SAFE_CODE = 10401;
    public static final int NO_SAFE_CODE = 10402;
    static final String SAFE_CODE = "SAFE_CODE";
    static final String SCREEN_LOCK = "SCREEN_LOCK";
    static final String SECURITY_TALK = "SECURITY_TALK";
    static final String SECURITY_TALK_HIDDEN = "SECURITY_TALK_HIDDEN";
    static final String SECURITY_TALK_LEVEL = "SECURITY_TALK_LEVEL";
    /** A phone change must follow a check of the old phone within this time. */
    static final long OLD_PHONE_CHECK_TTL_MS = 30 * 60 * 1000;

    private final State state;
    /** passportId -> when the caller last proved the old phone (verify-update-code). */
    private final Map<String, Long> oldPhoneChecked = new HashMap<>();

    public MineArea(State state) {
        this.state = state;
    }

    @Override
    public void register(Router r) {
        r.auth("POST", "/api/contacts/user/modify", this::modifyProfile);
        r.auth("GET", "/api/passport/device/get-list", this::deviceList);
        r.auth("DELETE", "/api/passport/device/delete", this::deleteDevice);
        r.auth("POST", "/api/passport/device/update/name", this::renameDevice);
        r.auth("POST", "/api/passport/device/security/modify", this::setProtection);
        r.auth("POST", "/api/passport/user/verify-pwd", this::verifyPassword);
        r.auth("POST", "/api/passport/user/send-verify-old-phone-code", this::sendOldPhoneCode);
        r.auth("POST", "/api/passport/user/verify-update-code", this::verifyOldPhoneCode);
        r.auth("POST", "/api/passport/user/send-verify-new-phone-code", this::sendNewPhoneCode);
        r.auth("PUT", "/api/passport/user/update-account", this::updateAccount);
        r.auth("POST", "/api/passport/security/setting-safe-code", this::setSafeCode);
        r.auth("POST", "/api/passport/security/change-safe-code", this::changeSafeCode);
        r.auth("POST", "/api/passport/security/security-config/enable", this::enableItem);
        r.auth("POST", "/api/passport/security/security-config/disable", this::disableItem);
        r.auth("POST", "/api/passport/security/security-config/setting", this::talkSetting);
        // stand-in only: what the server holds of a person (profile, accounts, devices, safe code)
        r.open("GET", "/stub/user", req -> state.userById(req.need("passportId")));
    }

    // ------------------------------------------------------------------ profile

    /** {passportId, and one or more of nick, profile, gender 0|1, birthday yyyy-MM-dd, area + areaId}: the profile (UserInfoBean). */
    private Object modifyProfile(Req req) throws ApiError {
        own(req, req.str("passportId"));
        Model.User u = req.user;
        String nick = req.str("nick");
        if (nick != null) {
            if (nick.trim().isEmpty() || nick.trim().length() > 5) {
                throw new ApiError(ApiError.BAD_REQUEST, "昵称为1到5个字");
            }
            u.nick = nick.trim();
        }
        if (req.str("profile") != null) {
            u.profile = req.str("profile");
        }
        if (req.str("gender") != null) {
            int gender = req.integer("gender", -1);
            if (gender != 0 && gender != 1) {
                throw new ApiError(ApiError.BAD_REQUEST, "性别错误");
            }
            u.gender = gender;
        }
        String birthday = req.str("birthday");
        if (birthday != null) {
            if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
                throw new ApiError(ApiError.BAD_REQUEST, "生日格式错误");
            }
            u.birthday = birthday;
        }
        if (req.str("area") != null) {
            u.area = req.str("area");
            u.areaId = req.str("areaId");
        }
        return Views.userInfo(u);
    }

    // ------------------------------------------------------------------ devices and protection

    /** ?passportId: QueryDeviceObj {passportId, securityOpen, devices}. */
    private Object deviceList(Req req) throws ApiError {
        own(req, req.str("passportId"));
        JsonObject o = new JsonObject();
        o.addProperty("passportId", req.userId());
        o.addProperty("securityOpen", req.user.securityOpen);
        JsonArray list = new JsonArray();
        for (Model.Device d : req.user.devices) {
            JsonObject row = new JsonObject();
            row.addProperty("id", d.id);
            row.addProperty("passportId", req.userId());
            row.addProperty("deviceNo", d.deviceNo);
            row.addProperty("deviceName", d.deviceName);
            row.addProperty("deviceVersion", d.deviceVersion);
            row.addProperty("lastLoginTime", String.valueOf(d.lastLoginTime));
            list.add(row);
        }
        o.add("devices", list);
        return o;
    }

    /** ?id: forgets one of the caller's devices (it must verify again when protection is on). */
    private Object deleteDevice(Req req) throws ApiError {
        Model.Device device = device(req);
        req.user.devices.remove(device);
        return Boolean.TRUE;
    }

    /** {id, deviceName}: 1 to 30 characters. */
    private Object renameDevice(Req req) throws ApiError {
        Model.Device device = device(req);
        String name = req.str("deviceName");
        if (name == null || name.trim().isEmpty() || name.trim().length() > 30) {
            throw new ApiError(ApiError.BAD_REQUEST, "设备名称为1到30个字");
        }
        device.deviceName = name.trim();
        return Boolean.TRUE;
    }

    /** {passportId, securityOpen 0|1}: account protection (new devices must verify by SMS). */
    private Object setProtection(Req req) throws ApiError {
        own(req, req.str("passportId"));
        int open = req.integer("securityOpen", -1);
        if (open != 0 && open != 1) {
            throw new ApiError(ApiError.BAD_REQUEST, "securityOpen 为 0 或 1");
        }
        req.user.securityOpen = open;
        return Boolean.TRUE;
    }

    private Model.Device device(Req req) throws ApiError {
        String id = req.need("id");
        for (Model.Device d : req.user.devices) {
            if (id.equals(d.id)) {
                return d;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "设备不存在");
    }

    // ------------------------------------------------------------------ password, phone, email

    /** {passportId, pwd (MD5)}: true when it is the caller's login password. */
    private Object verifyPassword(Req req) throws ApiError {
        own(req, req.str("passportId"));
        checkPassword(req.user, req.need("pwd"));
        return Boolean.TRUE;
    }

    /** Form {phoneNumber}: the caller's own bound phone gets a code. */
    private Object sendOldPhoneCode(Req req) throws ApiError {
        String phone = req.need("phoneNumber");
        if (!phone.equals(req.user.mobile)) {
            throw new ApiError(ACCOUNT_REFUSED, "该手机号不是当前绑定的手机号");
        }
        state.sendCode(phone, "old-phone");
        return Boolean.TRUE;
    }

    /** Form {phoneNumber, code}: the code sent to the caller's phone; the new phone may then be bound. */
    private Object verifyOldPhoneCode(Req req) throws ApiError {
        String phone = req.need("phoneNumber");
        if (!phone.equals(req.user.mobile)) {
            throw new ApiError(ACCOUNT_REFUSED, "该手机号不是当前绑定的手机号");
        }
        state.useCode(phone, "old-phone", req.need("code"));
        oldPhoneChecked.put(req.userId(), System.currentTimeMillis());
        return Boolean.TRUE;
    }

    /** Form {phoneNumber}: a phone nobody has registered gets a code. */
    private Object sendNewPhoneCode(Req req) throws ApiError {
        String phone = req.need("phoneNumber");
        if (state.userByMobile(phone) != null) {
            throw new ApiError(ACCOUNT_REFUSED, "该手机号已被注册");
        }
        state.sendCode(phone, "new-phone");
        return Boolean.TRUE;
    }

    /**
     * JSON {id, accountType 1|2, account, code}: binds a new phone (after the old one was checked,
     * with the code sent to the new one; every token of the caller then ends) or a new email. The
     * changed account (UpdateAccountObj).
     */
    private Object updateAccount(Req req) throws ApiError {
        Model.User u = req.user;
        String id = req.str("id");
        if (id != null && !id.equals(u.passportId) && !id.equals(u.accountId)) {
            throw new ApiError(ApiError.FORBIDDEN, "无权修改该账号");
        }
        int type = req.integer("accountType", 0);
        String account = req.need("account");
        JsonObject o = new JsonObject();
        if (type == 1) {
            Long checked = oldPhoneChecked.get(u.passportId);
            if (checked == null || System.currentTimeMillis() - checked > OLD_PHONE_CHECK_TTL_MS) {
                throw new ApiError(ApiError.FORBIDDEN, "请先验证原手机号");
            }
            if (state.userByMobile(account) != null) {
                throw new ApiError(ACCOUNT_REFUSED, "该手机号已被注册");
            }
            state.useCode(account, "new-phone", req.need("code"));
            oldPhoneChecked.remove(u.passportId);
            u.mobile = account;
            state.revokeAll(u.passportId);
            o.addProperty("id", u.accountId);
        } else if (type == 2) {
            if (!account.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                throw new ApiError(ApiError.BAD_REQUEST, "邮箱格式错误");
            }
            Model.User other = state.userByEmail(account);
            if (other != null && other != u) {
                throw new ApiError(ACCOUNT_REFUSED, "该邮箱已被使用");
            }
            u.email = account;
            o.addProperty("id", u.accountId + "-mail");
        } else {
            throw new ApiError(ApiError.BAD_REQUEST, "accountType 为 1 或 2");
        }
        o.addProperty("passportId", u.passportId);
        o.addProperty("account", account);
        o.addProperty("accountType", type);
        o.addProperty("isMainAccount", type == 1 ? 1 : 0);
        return o;
    }

    // ------------------------------------------------------------------ safe code

    /** {safeCode (MD5)}: sets the safe code; it then guards the screen lock and secret chat. */
    private Object setSafeCode(Req req) throws ApiError {
        Model.SafeCode sc = req.user.safeCode;
        if (sc.enable == 1) {
            throw new ApiError(ApiError.BAD_REQUEST, "安全码已设置");
        }
        sc.enable = 1;
        sc.safeCode = md5(req.need("safeCode"));
        sc.enableItem.clear();
        sc.enableItem.add(SCREEN_LOCK);
        sc.enableItem.add(SECURITY_TALK);
        return Boolean.TRUE;
    }

    /** {oldSafeCode, safeCode} or, when the code is forgotten, {password (login MD5), safeCode}: a new safe code. */
    private Object changeSafeCode(Req req) throws ApiError {
        Model.SafeCode sc = req.user.safeCode;
        String newCode = md5(req.need("safeCode"));
        if (req.str("password") != null) {
            checkPassword(req.user, req.str("password"));
            if (sc.enable != 1) {
                sc.enableItem.clear();
                sc.enableItem.add(SCREEN_LOCK);
                sc.enableItem.add(SECURITY_TALK);
            }
        } else {
            checkSafeCode(sc, req.str("oldSafeCode"));
        }
        sc.enable = 1;
        sc.safeCode = newCode;
        return Boolean.TRUE;
    }

    /** {item}: SCREEN_LOCK or SECURITY_TALK (a safe code must be set), or SECURITY_TALK_HIDDEN. */
    private Object enableItem(Req req) throws ApiError {
        String item = req.need("item");
        if (SECURITY_TALK_HIDDEN.equals(item)) {
            req.user.securityTalk.hiddenEnable = 1;
            return Boolean.TRUE;
        }
        if (!SCREEN_LOCK.equals(item) && !SECURITY_TALK.equals(item)) {
            throw new ApiError(ApiError.BAD_REQUEST, "未知的设置项 " + item);
        }
        Model.SafeCode sc = req.user.safeCode;
        if (sc.enable != 1) {
            throw new ApiError(NO_SAFE_CODE, "请先设置安全码");
        }
        if (!sc.enableItem.contains(item)) {
            sc.enableItem.add(item);
        }
        return Boolean.TRUE;
    }

    /**
     * {item, safeCode}: SAFE_CODE drops the safe code and all it guards; SCREEN_LOCK or
     * SECURITY_TALK stops guarding that; both need the safe code. SECURITY_TALK_HIDDEN needs none.
     */
    private Object disableItem(Req req) throws ApiError {
        String item = req.need("item");
        if (SECURITY_TALK_HIDDEN.equals(item)) {
            req.user.securityTalk.hiddenEnable = 0;
            return Boolean.TRUE;
        }
        Model.SafeCode sc = req.user.safeCode;
        checkSafeCode(sc, req.str("safeCode"));
        if (SAFE_CODE.equals(item)) {
            sc.enable = 0;
            sc.safeCode = null;
            sc.enableItem.clear();
        } else if (SCREEN_LOCK.equals(item) || SECURITY_TALK.equals(item)) {
            sc.enableItem.remove(item);
        } else {
            throw new ApiError(ApiError.BAD_REQUEST, "未知的设置项 " + item);
        }
        return Boolean.TRUE;
    }

    /** {item SECURITY_TALK_LEVEL, value 1..3}: the secret-chat level. */
    private Object talkSetting(Req req) throws ApiError {
        if (!SECURITY_TALK_LEVEL.equals(req.need("item"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "未知的设置项 " + req.str("item"));
        }
        int level = req.integer("value", 0);
        if (level < 1 || level > 3) {
            throw new ApiError(ApiError.BAD_REQUEST, "安全等级为 1 到 3");
        }
        req.user.securityTalk.level = level;
        return Boolean.TRUE;
    }

    // ------------------------------------------------------------------ checks

    /** A passportId given in the request must be the caller's own. */
    private static void own(Req req, String passportId) throws ApiError {
        if (passportId != null && !passportId.isEmpty() && !passportId.equals(req.userId())) {
            throw new ApiError(ApiError.FORBIDDEN, "只能操作自己的账号");
        }
    }

    private static void checkPassword(Model.User u, String pwd) throws ApiError {
        if (pwd == null || u.pwd == null || !u.pwd.equalsIgnoreCase(pwd.trim())) {
            throw new ApiError(PassportArea.WRONG_PASSWORD, "密码错误");
        }
    }

    private static void checkSafeCode(Model.SafeCode sc, String given) throws ApiError {
        if (sc.enable != 1 || sc.safeCode == null) {
            throw new ApiError(NO_SAFE_CODE, "未设置安全码");
        }
        if (given == null || !sc.safeCode.equalsIgnoreCase(given.trim())) {
            throw new ApiError(WRONG_SAFE_CODE, "安全码错误");
        }
    }

    /** Safe codes travel as MD5 hex. */
    private static String md5(String code) throws ApiError {
        if (!code.matches("[0-9a-fA-F]{32}")) {
            throw new ApiError(ApiError.BAD_REQUEST, "安全码格式错误");
        }
        return code.toLowerCase();
    }
}

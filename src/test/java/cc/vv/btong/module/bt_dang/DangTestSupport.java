package cc.vv.btong.module.bt_dang;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module_login.ui.activity.LoginActivity;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.manager.UserManager;

/**
 * Shared steps of the Dang and favourites tests: logging in through the login screen, a host screen for
 * the tab fragments, and the backend stand-in called as another person (to set up what others sent).
 */
public final class DangTestSupport {

    /** Hosts one fragment as the main screen does. */
    public static class Host extends BTongBaseActivity {
        public <T extends Fragment> T show(T fragment) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            return fragment;
        }
    }

    /** Seeded people: phone and password MD5. */
    public static final String[] ZHANG = {"13800000001", "e10adc3949ba59abbe56e057f20f883e"};
    public static final String[] LI = {"13800000002", "e10adc3949ba59abbe56e057f20f883e"};
    public static final String[] ZHAO = {"13800000004", "e10adc3949ba59abbe56e057f20f883e"};

    private DangTestSupport() {
    }

    public static String token(String[] person) {
        return token(person[0], person[1]);
    }

    /** Logs in through the login screen with phone and password. */
    public static void login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_al_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_al_password)).setText(password);
        login.findViewById(R.id.tv_al_login).performClick();
        BackendRule.waitUntil(login::isFinishing);
        BackendRule.waitUntil(UserManager::getAccountLogin);
    }

    /** The access token of a seeded person, logged in over HTTP from a device the server knows. */
    public static String token(String phone, String md5Password) {
        JsonObject body = new JsonObject();
        body.addProperty("account", phone);
        body.addProperty("passportPwd", md5Password);
        body.addProperty("accountType", 1);
        body.addProperty("deviceNo", "aa:bb:cc:dd:ee:01");
        return call(null, "POST", "api/passport/user/login-pwd", body)
                .getAsJsonObject("data").getAsJsonObject("tokenVo").get("accessToken").getAsString();
    }

    /** Sends a text Dang as the token's person to the given passport ids; answers its dangId. */
    public static String sendText(String token, String text, String... to) {
        JsonObject body = new JsonObject();
        body.addProperty("dangType", 1);
        body.addProperty("sendType", 1);
        body.addProperty("remindType", 1);
        body.addProperty("sendContent", text);
        com.google.gson.JsonArray receivers = new com.google.gson.JsonArray();
        for (String id : to) {
            JsonObject r = new JsonObject();
            r.addProperty("userId", id);
            receivers.add(r);
        }
        body.add("receiveBody", receivers);
        return call(token, "POST", "api/dang/dang/send", body).getAsJsonObject("data").get("dangId").getAsString();
    }

    /** Uploads bytes as a file (file/upload, multipart) and answers the JSON (data.url). */
    public static JsonObject upload(String token, String name, byte[] bytes) {
        String boundary = "dangtest";
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        body.write(head, 0, head.length);
        body.write(bytes, 0, bytes.length);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        body.write(tail, 0, tail.length);
        return send(token, "POST", "file/upload", body.toByteArray(), "multipart/form-data; boundary=" + boundary);
    }

    /** POSTs a url-encoded form ("a=1&b=2") as the token's person and answers the JSON. */
    public static JsonObject form(String token, String path, String form) {
        return send(token, "POST", path, form.getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded");
    }

    /** Calls the backend stand-in with a JSON body (or none) and answers its JSON. */
    public static JsonObject call(String token, String method, String path, JsonObject body) {
        return send(token, method, path, body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8),
                "application/json; charset=utf-8");
    }

    private static JsonObject send(String token, String method, String path, byte[] body, String type) {
        try {
            return BackendRule.send(token, method, path, body, type);
        } catch (java.io.IOException e) {
            throw new AssertionError(method + " " + path, e);
        }
    }
}

/*
 * Drives the login screens under Robolectric. Each test builds a screen, types into its fields and
 * clicks. It then waits on a BackendRule condition: the screen finishing, a toast, a dialog or a
 * request received. Afterwards it checks what UserManager saved and which screen was started next.
 * Where one screen hands over to another, the test reads the started Intent with
 * BackendRule.nextStarted and builds the next activity from it, so extras such as the phone or
 * CLOSE_CODE arrive as the app set them. Phones 13800000001, 13800000002 and 13800000004 log in as
 * p1, p2 and p4, and 13900000000 is unregistered.
 */
package cc.vv.btong.module_login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module_login.ui.activity.CodeLoginActivity;
import cc.vv.btong.module_login.ui.activity.ImportCodeActivity;
import cc.vv.btong.module_login.ui.activity.ImportPhoneActivity;
import cc.vv.btong.module_login.ui.activity.LoginActivity;
import cc.vv.btong.module_login.ui.activity.MessageCodeLoginActivity;
import cc.vv.btong.module_login.ui.activity.SettingsPasswordActivity;
import cc.vv.btongbaselibrary.manager.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in through the login screens against the backend stand-in, and the error
 * answers the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Fully qualified class name of the main screen, compared by assertStarted with the component
     * of the Intent that a finished login starts.
     */
    private static final String MAIN = "cc.vv.btong.module.bt_main.ui.BTongActivity";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void passwordLoginSavesTheUserAndOpensTheMainScreen() throws Exception {
        // passwordLogin only clicks, so this wait for the screen to finish must come before any
        // UserManager value is read.
        LoginActivity login = passwordLogin("13800000001", "123456");
        BackendRule.waitUntil(login::isFinishing);

        assertTrue(UserManager.getAccountLogin());
        assertEquals("p1", UserManager.getUserId());
        assertEquals("张伟", UserManager.getUserNick());
        assertEquals("m1", UserManager.getMemberId());
        assertEquals("博通科技有限公司", UserManager.getCompanyName());
        // Only the token's length, 32 characters, is fixed by this test, not its content.
        assertEquals(32, UserManager.getAccessToken().length());
        assertStarted(login, MAIN);
        // after login: followed people, own groups, push setting of the company
        BackendRule.waitUntil(() -> backend.received("GET /api/third-party/ignore/push/find-passport-ignore-setting")
                && backend.received("POST /api/org/careFor/user/getCareForIdList")
                && backend.received("POST /api/contacts/contacts/member/group"));
    }

    @Test
    public void wrongPasswordAndUnknownPhoneAreRefused() {
        LoginActivity login = passwordLogin("13800000001", "654321");
        BackendRule.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getAccountLogin());

        // Reuses the open screen and changes only the phone; the password from the first attempt
        // stays, and the click must now give the unregistered-account toast.
        type(login, R.id.et_al_phone, "13900000000");
        login.findViewById(R.id.tv_al_login).performClick();
        BackendRule.waitUntil(() -> "该账号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getAccountLogin());
    }

    @Test
    public void loginAfterAForgottenSafeCodeTurnsTheSafeCodeOff() {
        // 13800000003 has the safe code with the screen lock on; the lock screen's "forgot" logs in again with CLOSE_CODE
        LoginActivity login = passwordLogin("13800000003", "abc123");
        BackendRule.waitUntil(login::isFinishing);
        assertEquals(1, UserManager.getScreenLockState());

        // CLOSE_CODE true is what makes this second login leave screen lock and safe-code lock at
        // 0, where the first plain login left the lock state at 1.
        Intent intent = new Intent().putExtra("CLOSE_CODE", true);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(again, R.id.et_al_phone, "13800000003");
        type(again, R.id.et_al_password, "abc123");
        again.findViewById(R.id.tv_al_login).performClick();
        BackendRule.waitUntil(again::isFinishing);
        assertEquals(0, UserManager.getScreenLockState());
        assertEquals(0, UserManager.getmSafeCodeLockOpen());
    }

    @Test
    public void newDeviceIsVerifiedBySmsCode() throws Exception {
        // 13800000002 has account protection on and has not used this device yet: answer 10203
        LoginActivity login = passwordLogin("13800000002", "123456");
        // With account protection this login answers with a dialog instead of finishing; its
        // tv_goOn leads on to the SMS screen.
        BackendRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_goOn).performClick();
        Intent next = BackendRule.nextStarted(login);
        assertEquals("13800000002", next.getStringExtra("CODE_LOGIN_PHOINE"));

        MessageCodeLoginActivity verify = Robolectric.buildActivity(MessageCodeLoginActivity.class, next).setup().get();
        // The reminder groups the 11 digits as 3, 4 and 4, so 13800000002 shows as 138 0000 0002.
        assertEquals("验证码已发送至 138 0000 0002", text(verify, R.id.tv_ica_code_reminder));
        // Picks a code that cannot match: if the last code sent is 000000 the test types 111111,
        // otherwise 000000, so the wrong-code toast is always reached.
        type(verify, R.id.et_ica_code, "000000".equals(backend.lastCode("13800000002")) ? "111111" : "000000");
        verify.findViewById(R.id.tv_ica_step).performClick();
        BackendRule.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(verify, R.id.et_ica_code, backend.lastCode("13800000002"));
        verify.findViewById(R.id.tv_ica_step).performClick();
        BackendRule.waitUntil(verify::isFinishing);
        assertEquals("p2", UserManager.getUserId());
        assertStarted(verify, MAIN);

        // the device is known now: the password alone logs in
        UserManager.setAccountLogin(0);
        LoginActivity again = passwordLogin("13800000002", "123456");
        BackendRule.waitUntil(again::isFinishing);
        assertTrue(UserManager.getAccountLogin());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        Intent intent = new Intent().putExtra("KEY_ILOGIN_MPHONE", "13800000004");
        CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class, intent).setup().get();
        login.findViewById(R.id.tv_cla_acquire_code).performClick();
        // The test takes a label ending in s, together with the disabled button, as the resend
        // countdown having started.
        BackendRule.waitUntil(() -> text(login, R.id.tv_cla_acquire_code).endsWith("s"));
        assertFalse(login.findViewById(R.id.tv_cla_acquire_code).isEnabled());
        String code = backend.lastCode("13800000004");
        assertNotNull(code);

        type(login, R.id.et_cla_code, code);
        login.findViewById(R.id.tv_cla_login).performClick();
        BackendRule.waitUntil(login::isFinishing);
        assertEquals("p4", UserManager.getUserId());
        assertStarted(login, MAIN);
    }

    @Test
    public void smsCodeForAnUnknownPhoneIsRefused() throws Exception {
        // Built without an Intent, so the phone goes into et_cla_account; the unregistered number
        // must get its toast and no code may be recorded for it.
        CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        type(login, R.id.et_cla_account, "13900000000");
        login.findViewById(R.id.tv_cla_acquire_code).performClick();
        BackendRule.waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.lastCode("13900000000"));
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        ImportPhoneActivity phone = Robolectric.buildActivity(ImportPhoneActivity.class).setup().get();
        type(phone, R.id.et_ipa_phone, "13800000001");
        phone.findViewById(R.id.tv_ipa_step).performClick();
        ImportCodeActivity code = Robolectric.buildActivity(ImportCodeActivity.class, BackendRule.nextStarted(phone)).setup().get();
        type(code, R.id.et_ica_code, backend.lastCode("13800000001"));
        code.findViewById(R.id.tv_ica_step).performClick();
        Intent next = BackendRule.nextStarted(code);
        // The PHONE extra carries the user id p1, not the phone number.
        assertEquals("p1", next.getStringExtra("PHONE"));

        SettingsPasswordActivity settings = Robolectric.buildActivity(SettingsPasswordActivity.class, next).setup().get();
        type(settings, R.id.et_spa_passwprd, "newpass1");
        settings.findViewById(R.id.tv_spa_finish).performClick();
        BackendRule.waitUntil(settings::isFinishing);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertStarted(settings, LoginActivity.class.getName());

        // The old password must now be refused and the new one accepted; the refused screen is
        // checked last to show it never finished.
        LoginActivity old = passwordLogin("13800000001", "123456");
        BackendRule.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        LoginActivity login = passwordLogin("13800000001", "newpass1");
        BackendRule.waitUntil(login::isFinishing);
        assertEquals("p1", UserManager.getUserId());
        assertFalse(old.isFinishing());
    }

    @Test
    public void resetForAnUnknownPhoneShowsTheNotRegisteredDialog() {
        ImportPhoneActivity phone = Robolectric.buildActivity(ImportPhoneActivity.class).setup().get();
        type(phone, R.id.et_ipa_phone, "13900000000");
        phone.findViewById(R.id.tv_ipa_step).performClick();
        BackendRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("该手机号未注册", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone_comment)).getText().toString());
        // An unknown number starts no screen; only the dialog's tv_phone_comment text reports it.
        assertNull(BackendRule.startedSoFar(phone));
    }

    /**
     * Builds a new LoginActivity on each call, fills both fields and clicks login without waiting,
     * so every caller waits for its own outcome.
     */
    private static LoginActivity passwordLogin(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_al_phone, phone);
        type(login, R.id.et_al_password, password);
        login.findViewById(R.id.tv_al_login).performClick();
        return login;
    }

    private static void assertStarted(Activity from, String activityClass) {
        Intent next = BackendRule.nextStarted(from);
        // A missing component becomes a null class name, so the assertion fails with a message
        // instead of a NullPointerException.
        assertEquals(activityClass, next.getComponent() == null ? null : next.getComponent().getClassName());
    }

    /**
     * Sets the text directly; unlike MineScreens.type it does not run the main looper.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

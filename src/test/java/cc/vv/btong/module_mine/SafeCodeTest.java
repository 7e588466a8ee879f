/*
 * Covers the safe code through its screens with the MineScreens helpers. A test logs in as p1, who
 * has no safe code, or as p3, whose code is 1234 with screen lock and secret chat on. It starts a
 * screen and enters four-digit codes with typeCode. It then checks the keypad prompts, toasts, the
 * safeCode part of the backend record and the UserManager values. Where a switch needs a code
 * check, SettingPasswordActivity is started from the Intent the parent asked for, and its result
 * goes back through giveBack.
 */
package cc.vv.btong.module_mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module_login.ui.activity.LoginActivity;
import cc.vv.btong.module_mine.ui.activity.ChangePassWordActivity;
import cc.vv.btong.module_mine.ui.activity.LockScreenActivity;
import cc.vv.btong.module_mine.ui.activity.SafePasswordLockActivity;
import cc.vv.btong.module_mine.ui.activity.SecurityRankActivity;
import cc.vv.btong.module_mine.ui.activity.SecuritySetActivity;
import cc.vv.btong.module_mine.ui.activity.SettingPasswordActivity;
import cc.vv.btong.module_mine.view.MyPasswordView;
import cc.vv.btong.module_mine.view.PasswordView;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.lkbasecomponent.util.LKSPUtil;

import com.tencent.common.MD5;

import static cc.vv.btong.module_mine.MineScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The safe code: set, close, change and forget it, the screen-lock and secret-chat
 * switches, and the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeCodeTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void setAndCloseTheSafeCode() {
        login("13800000001", "123456");
        SafePasswordLockActivity lock = start(SafePasswordLockActivity.class);
        // The change-code row stays hidden until a safe code exists.
        assertEquals(View.GONE, lock.findViewById(R.id.rl_spla_change_password).getVisibility());

        click(lock, R.id.switch_btn_spla_lock);
        Intent asked = next(lock, SettingPasswordActivity.class);
        SettingPasswordActivity set = start(SettingPasswordActivity.class, asked);
        assertEquals("请输入密码", text(set, R.id.tv_spa_password_state));
        // The same four digits are entered twice; the first entry switches the prompt to ask again
        // and the second saves the code.
        typeCode(set.findViewById(R.id.passwordView), "1357");
        assertEquals("请再次输入密码", text(set, R.id.tv_spa_password_state));
        typeCode(set.findViewById(R.id.passwordView), "1357");
        assertEquals("设置成功", toast());
        // The success toast comes before the backend holds the code, so the test waits for enable
        // to be 1 and settles before comparing the stored MD5 hex.
        waitFor(() -> safeCode(backend, "p1").get("enable").getAsInt() == 1);
        settle();
        assertEquals(MD5.MD5Encode("1357"), safeCode(backend, "p1").get("safeCode").getAsString());
        // Handing the child's result back is what turns the switch on and shows the change-code
        // row.
        giveBack(lock, asked, set);
        assertTrue(isOn(lock, R.id.switch_btn_spla_lock));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rl_spla_change_password).getVisibility());

        click(lock, R.id.switch_btn_spla_lock);
        SettingPasswordActivity close = start(SettingPasswordActivity.class, next(lock, SettingPasswordActivity.class));
        assertEquals("请输入安全码", text(close, R.id.tv_spa_password_state));
        typeCode(close.findViewById(R.id.passwordView), "0000");
        // A wrong code leaves four tries, as the toast says. The right code finishes the screen at
        // once, and the backend's enable is awaited afterwards.
        assertEquals("安全码错误，还可以输入4次", toast());
        typeCode(close.findViewById(R.id.passwordView), "1357");
        assertTrue(close.isFinishing());
        waitFor(() -> safeCode(backend, "p1").get("enable").getAsInt() == 0);
        assertEquals(0, UserManager.getmSafeCodeLockOpen());
    }

    @Test
    public void screenLockAndSecretChatSwitches() {
        login("13800000003", "abc123");
        SafePasswordLockActivity lock = start(SafePasswordLockActivity.class);
        assertTrue(isOn(lock, R.id.switch_btn_spla_screen_protect));
        assertTrue(isOn(lock, R.id.switch_btn_spla_secret_chat_protect));

        click(lock, R.id.switch_btn_spla_screen_protect);
        Intent asked = next(lock, SettingPasswordActivity.class);
        SettingPasswordActivity check = start(SettingPasswordActivity.class, asked);
        // Turning screen lock off asks for the code on a screen titled for that. Once 1234 is
        // accepted and the result given back, the switch, the local lock state and the backend's
        // SCREEN_LOCK item all go off.
        assertEquals("关闭锁屏保护", ((BaseTopBarView) check.findViewById(R.id.btbv_spa_top_bar)).getTv_ljtb_title().getText().toString());
        typeCode(check.findViewById(R.id.passwordView), "1234");
        giveBack(lock, asked, check);
        waitFor(() -> !isOn(lock, R.id.switch_btn_spla_screen_protect));
        assertEquals(0, UserManager.getScreenLockState());
        assertFalse(items(backend, "p3").contains("SCREEN_LOCK"));

        // Turning it back on asks for no code; the click alone adds SCREEN_LOCK again and sets the
        // local state to 1.
        click(lock, R.id.switch_btn_spla_screen_protect);
        waitFor(() -> items(backend, "p3").contains("SCREEN_LOCK"));
        assertTrue(isOn(lock, R.id.switch_btn_spla_screen_protect));
        assertEquals(1, UserManager.getScreenLockState());
    }

    @Test
    public void aSwitchTheServerRefusesGoesBack() {
        login("13800000001", "123456");
        // Only the local flag claims a safe code; p1 has none on the backend.
        UserManager.setSafeCodeLockOpen(1);
        SafePasswordLockActivity lock = start(SafePasswordLockActivity.class);
        // on at once, before the server's answer reaches the main looper
        lock.findViewById(R.id.switch_btn_spla_screen_protect).performClick();
        assertTrue(isOn(lock, R.id.switch_btn_spla_screen_protect));
        // The refusal toast comes with the answer, and by then the switch has reverted and the
        // local state reads 0.
        waitFor(() -> "请先设置安全码".equals(toast()));
        assertFalse(isOn(lock, R.id.switch_btn_spla_screen_protect));
        assertEquals(0, UserManager.getScreenLockState());
    }

    @Test
    public void changeTheSafeCode() {
        login("13800000003", "abc123");
        ChangePassWordActivity change = start(ChangePassWordActivity.class);
        PasswordView keypad = change.findViewById(R.id.cpwa_passwordView);
        typeCode(keypad, "9999");
        // The old code must be right before the keypad asks for the new one twice. The new code
        // ends up as MD5 both on the backend and in UserManager.
        assertEquals("安全码错误，还可以输入4次", toast());
        typeCode(keypad, "1234");
        assertEquals("请输入新密码", text(change, R.id.tv_cpwa_password_state));
        typeCode(keypad, "5678");
        assertEquals("请再次输入新密码", text(change, R.id.tv_cpwa_password_state));
        typeCode(keypad, "5678");
        waitFor(change::isFinishing);
        waitFor(() -> MD5.MD5Encode("5678").equals(safeCode(backend, "p3").get("safeCode").getAsString()));
        assertEquals(MD5.MD5Encode("5678"), UserManager.getSafeCode());
    }

    @Test
    public void forgotTheSafeCodeLocksForTenMinutesAfterFiveWrongPasswords() {
        login("13800000003", "abc123");
        SafePasswordLockActivity lock = start(SafePasswordLockActivity.class);
        // Attempts one to four get the wrong-password toast and the fifth gets the ten-minute
        // lockout toast. Resetting the toast after each keeps the next wait from matching an old
        // one.
        for (int i = 1; i <= 5; i++) {
            forgot(lock, "wrong1");
            String expected = i < 5 ? "密码错误" : "密码验证失败次数过多，请10分钟后再试";
            waitFor(() -> expected.equals(toast()));
            ShadowToast.reset();
        }
        // While locked out, even the right password sends no verify-pwd request, so the counts
        // before and after must be equal.
        int checks = count(backend, "POST /api/passport/user/verify-pwd");
        forgot(lock, "abc123");
        assertEquals(checks, count(backend, "POST /api/passport/user/verify-pwd"));

        // Moves errorTime 11 minutes back, 11 × 60 × 1000 = 660000 ms, past the ten-minute lock.
        // The right password then opens the set-code screen, and 2468 replaces the code.
        LKSPUtil.getInstance().put("errorTime", System.currentTimeMillis() - 11 * 60 * 1000);
        forgot(lock, "abc123");
        waitFor(() -> shadowOf(lock).peekNextStartedActivity() != null);
        SettingPasswordActivity set = start(SettingPasswordActivity.class, next(lock, SettingPasswordActivity.class));
        typeCode(set.findViewById(R.id.passwordView), "2468");
        typeCode(set.findViewById(R.id.passwordView), "2468");
        waitFor(() -> MD5.MD5Encode("2468").equals(safeCode(backend, "p3").get("safeCode").getAsString()));
    }

    @Test
    public void fiveWrongSafeCodesLogOut() {
        login("13800000003", "abc123");
        LockScreenActivity lock = start(LockScreenActivity.class);
        for (int i = 0; i < 5; i++) {
            // Each typeCode enters 0000 and waits for the keypad to clear; after the fifth entry,
            // a dialog asks for a fresh login.
            typeCode(lock.findViewById(R.id.ls_passwordView), "0000");
        }
        assertEquals("安全码已修改，请重新登录", dialogText(R.id.tv_comment));
        tapDialog(R.id.tv_goOn);
        waitFor(() -> !UserManager.getAccountLogin());
        waitFor(() -> safeCode(backend, "p3").get("enable").getAsInt() == 0);
        boolean closeCode = false;
        // Drains every started Intent, and |= keeps the result true once any LoginActivity Intent
        // carries CLOSE_CODE true, wherever it sits in the queue.
        for (Intent started; (started = shadowOf(lock).getNextStartedActivity()) != null; ) {
            closeCode |= started.getComponent() != null && LoginActivity.class.getName().equals(started.getComponent().getClassName())
                    && started.getBooleanExtra("CLOSE_CODE", false);
        }
        assertTrue(closeCode);
    }

    @Test
    public void privateChatSettingsAndLevel() {
        login("13800000003", "abc123");
        SecuritySetActivity set = start(SecuritySetActivity.class);
        // p3 starts at the middle level. The hide switch sets hiddenEnable to 1, and the protect
        // switch removes SECURITY_TALK from the guarded items.
        assertEquals("中级", text(set, R.id.tv_aps_safe));
        click(set, R.id.switch_btn_aps_is_hide);
        waitFor(() -> isOn(set, R.id.switch_btn_aps_is_hide));
        assertEquals(1, user(backend, "p3").getAsJsonObject("securityTalk").get("hiddenEnable").getAsInt());
        click(set, R.id.switch_btn_aps_is_protect);
        waitFor(() -> !isOn(set, R.id.switch_btn_aps_is_protect));
        assertFalse(items(backend, "p3").contains("SECURITY_TALK"));

        click(set, R.id.rl_aps_account_safe);
        SecurityRankActivity rank = start(SecurityRankActivity.class, next(set, SecurityRankActivity.class));
        assertEquals(View.VISIBLE, rank.findViewById(R.id.iv_apr_middle_check).getVisibility());
        // Picking the high row moves the check mark and sets level 3 on the backend and in
        // UserManager.
        click(rank, R.id.rl_apr_high);
        waitFor(() -> rank.findViewById(R.id.iv_apr_high_check).getVisibility() == View.VISIBLE);
        assertEquals(3, user(backend, "p3").getAsJsonObject("securityTalk").get("level").getAsInt());
        assertEquals(3, UserManager.getSecurityLevel());
    }

    /**
     * Opens the forget dialog, types the login password into its et_al_password field and confirms
     * without waiting; callers wait for the toast or the started screen.
     */
    private static void forgot(SafePasswordLockActivity lock, String password) {
        click(lock, R.id.rl_spla_forget_password);
        ((EditText) dialog().findViewById(R.id.et_al_password)).setText(password);
        tapDialog(R.id.tv_goOn);
    }

    @Test
    public void lockScreenUnlocksWithTheSavedCode() {
        // No login is made: setting the flag and the MD5 of 2580 locally is enough for the lock
        // screen to accept 2580 here.
        UserManager.setSafeCodeLockOpen(1);
        UserManager.setSafeCode(MD5.MD5Encode("2580"));
        LockScreenActivity lock = start(LockScreenActivity.class);
        MyPasswordView keypad = lock.findViewById(R.id.ls_passwordView);
        // typeCode finds the keypad grid by id, so the keypad must hold exactly one GridView.
        assertEquals(1, countViews(keypad, GridView.class));

        typeCode(keypad, "1111");
        assertEquals("安全码错误，还可以输入4次", toast());
        assertFalse(lock.isFinishing());

        typeCode(keypad, "2580");
        assertTrue(lock.isFinishing());
        // The right code finishes the lock screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    /**
     * Counts views of the given type depth-first: the view itself, then every child of a
     * ViewGroup. A keypad root that is not a GridView, holding one GridView below it, gives 0 plus
     * 1.
     */
    private static int countViews(android.view.View view, Class<?> type) {
        int n = type.isInstance(view) ? 1 : 0;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                n += countViews(group.getChildAt(i), type);
            }
        }
        return n;
    }
}

/*
 * Exercises the account and safety screens with the MineScreens helpers. Most tests log in through
 * the login screen and then start a screen directly. They drive it with clicks, typing, title-bar
 * taps and dialog taps, then check both the views and the user record read back through user().
 * Waits go through waitFor, which keeps running the main looper, because the app's HTTP answers
 * are handled there. Child screens are started from the Intent their parent asked for, and
 * giveBack hands their result back.
 */
package cc.vv.btong.module_mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module_mine.bean.MyDeviceBean;
import cc.vv.btong.module_mine.ui.activity.AccountAndSafeActivity;
import cc.vv.btong.module_mine.ui.activity.AccountProtectActivity;
import cc.vv.btong.module_mine.ui.activity.BindNewPhoneActivity;
import cc.vv.btong.module_mine.ui.activity.ChangeEmailActivity;
import cc.vv.btong.module_mine.ui.activity.ChangeLoginPasswordActivity;
import cc.vv.btong.module_mine.ui.activity.ChangePhoneActivity;
import cc.vv.btong.module_mine.ui.activity.ModifyDeviceNameActivity;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.SwitchButton;

import com.tencent.common.MD5;

import static cc.vv.btong.module_mine.MineScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account and safety: protection and devices, the login password, the
 * gesture page, the bound phone and the email.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void protectionSwitchAndDeviceList() {
        login("13800000001", "123456");
        // the phone still keeps protection on, which the server has off: the switch shows the server's state and asks nothing
        UserManager.setSecurityOpen(1);
        AccountProtectActivity protect = start(AccountProtectActivity.class);
        RecyclerView list = protect.findViewById(R.id.rv_apa_equipment);
        waitFor(() -> list.getChildCount() == 1);
        assertFalse(((SwitchButton) protect.findViewById(R.id.switch_btn_apa_isprotect)).isChecked());
        // Passes when no confirm dialog is up: there is none at all, the latest one has no tv_goOn
        // button, or it is no longer showing.
        assertTrue(dialog() == null || dialog().findViewById(R.id.tv_goOn) == null || !dialog().isShowing());
        // The expected name is the backend's first device, so the row is checked against the
        // record rather than a fixed string.
        String name = user(backend, "p1").getAsJsonArray("devices").get(0).getAsJsonObject().get("deviceName").getAsString();
        assertEquals(name, ((TextView) list.getChildAt(0).findViewById(R.id.tv_equipmet_name)).getText().toString());

        SwitchButton protection = protect.findViewById(R.id.switch_btn_apa_isprotect);
        // Turning protection on needs no confirmation. Turning it off asks first: tv_cancel keeps
        // it on and tv_goOn turns it off. Each state is checked against securityOpen on the
        // backend.
        protection.performClick();
        waitFor(() -> "账号保护已开启".equals(toast()));
        assertEquals(1, user(backend, "p1").get("securityOpen").getAsInt());
        protection.performClick();
        tapDialog(R.id.tv_cancel);
        assertTrue(protection.isChecked());
        protection.performClick();
        tapDialog(R.id.tv_goOn);
        waitFor(() -> "账号保护已关闭".equals(toast()));
        assertFalse(protection.isChecked());
        assertEquals(0, user(backend, "p1").get("securityOpen").getAsInt());

        BaseTopBarView bar = protect.findViewById(R.id.btbv_apa_top_bar);
        // The right title-bar button puts the list in edit mode. Its label becomes 完成 and the row
        // shows a delete icon; a confirmed delete empties the backend's device array.
        tapRight(bar);
        assertEquals("完成", bar.getRightTV().getText().toString());
        View delete = list.getChildAt(0).findViewById(R.id.iv_delete_device);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        tapDialog(R.id.tv_goOn);
        waitFor(() -> "删除设备成功".equals(toast()));
        assertEquals(0, user(backend, "p1").getAsJsonArray("devices").size());
    }

    @Test
    public void renameADeviceFromTheList() {
        login("13800000001", "123456");
        AccountProtectActivity protect = start(AccountProtectActivity.class);
        RecyclerView list = protect.findViewById(R.id.rv_apa_equipment);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent asked = next(protect, ModifyDeviceNameActivity.class);
        ModifyDeviceNameActivity rename = start(ModifyDeviceNameActivity.class, asked);
        BaseTopBarView bar = rename.findViewById(R.id.btbv_modify_device_top_bar);

        // Three spaces count as no name and get the 1-to-30-character toast while the screen stays
        // open.
        type(rename, R.id.et_modify_change_devicename, "   ");
        tapRight(bar);
        assertEquals("设备名称为1到30个字", toast());
        type(rename, R.id.et_modify_change_devicename, "我的手机");
        tapRight(bar);
        waitFor(rename::isFinishing);
        // The renamed device returns as a MyDeviceBean under INTENT_CHANGE_DEVICE_NAME_CODE.
        // giveBack passes that result to the list screen, whose first row must then show the new
        // name.
        MyDeviceBean back = (MyDeviceBean) shadowOf(rename).getResultIntent().getSerializableExtra("INTENT_CHANGE_DEVICE_NAME_CODE");
        assertEquals("我的手机", back.getDeviceName());
        assertEquals("我的手机", user(backend, "p1").getAsJsonArray("devices").get(0).getAsJsonObject().get("deviceName").getAsString());
        giveBack(protect, asked, rename);
        assertEquals("我的手机", ((TextView) list.getChildAt(0).findViewById(R.id.tv_equipmet_name)).getText().toString());
    }

    @Test
    public void changeTheLoginPasswordAfterCheckingTheOldOne() {
        login("13800000001", "123456");
        AccountAndSafeActivity safety = start(AccountAndSafeActivity.class);
        // In the old-password dialog, 000000 is wrong, and the test waits until the latest dialog
        // lacks the password field. Tapping that dialog's tv_goOn brings the input back, and
        // 123456 then leads to a screen start.
        click(safety, R.id.rl_aasa_btong_password);
        ((EditText) dialog().findViewById(R.id.edt_dialog_password)).setText("000000");
        tapDialog(R.id.tv_goOn);
        waitFor(() -> dialog().findViewById(R.id.edt_dialog_password) == null);
        tapDialog(R.id.tv_goOn);
        ((EditText) dialog().findViewById(R.id.edt_dialog_password)).setText("123456");
        tapDialog(R.id.tv_goOn);
        waitFor(() -> shadowOf(safety).peekNextStartedActivity() != null);

        ChangeLoginPasswordActivity change = follow(safety, ChangeLoginPasswordActivity.class);
        type(change, R.id.edt_clpa_input_new_password, "654321");
        click(change, R.id.tv_clpa_password_change_complete);
        waitFor(change::isFinishing);
        assertEquals("密码修改成功，请重新登录", toast());
        // The backend keeps the password as MD5 hex, so the expected value is computed the same
        // way; afterwards the user is logged out.
        assertEquals(MD5.MD5Encode("654321"), user(backend, "p1").get("pwd").getAsString());
        waitFor(() -> !UserManager.getAccountLogin());
    }

    @Test
    public void gesturePasswordPageIsOnThisMachine() {
        // Runs without a login. The gesture switch opens a web screen whose URL must match a
        // loopback address with any port and end in the pwd route.
        AccountAndSafeActivity safety = start(AccountAndSafeActivity.class);
        click(safety, R.id.switch_btn_gesture_switch);
        String url = shadowOf(safety).getNextStartedActivity().getStringExtra("WEB_APP_LOAD_URL");
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/web/#/pwd"));
        assertTrue(isOn(safety, R.id.switch_btn_gesture_switch));
        // The switch shows on once the page is opened; a second click turns it off with a toast.
        click(safety, R.id.switch_btn_gesture_switch);
        assertEquals("关闭手势密码", toast());
        assertFalse(isOn(safety, R.id.switch_btn_gesture_switch));
    }

    @Test
    public void changeThePhoneThenItIsTheAccount() {
        login("13800000001", "123456");
        ChangePhoneActivity check = start(ChangePhoneActivity.class);
        type(check, R.id.edt_cpa_phone_number, "13800000001");
        click(check, R.id.tv_get_code);
        waitFor(() -> "验证码已发送".equals(toast()));
        // For the current phone 000000 counts as a wrong code here; the last code sent is then
        // accepted and the screen finishes.
        type(check, R.id.edt_cpa_verification_code, "000000");
        click(check, R.id.tv_cpa_next_step);
        waitFor(() -> "请输入正确的手机号和验证码".equals(toast()));
        type(check, R.id.edt_cpa_verification_code, backend.lastCode("13800000001"));
        click(check, R.id.tv_cpa_next_step);
        waitFor(check::isFinishing);

        BindNewPhoneActivity bind = follow(check, BindNewPhoneActivity.class);
        // 13800000002 already belongs to another account, so it is refused. The free number
        // 13700000009 is bound, becomes the user's mobile and logs the user out.
        type(bind, R.id.edt_bnpa_phone_number, "13800000002");
        click(bind, R.id.tv_bnpa_get_code);
        waitFor(() -> "该手机号已被注册".equals(toast()));
        type(bind, R.id.edt_bnpa_phone_number, "13700000009");
        click(bind, R.id.tv_bnpa_get_code);
        waitFor(() -> "验证码已发送".equals(toast()));
        type(bind, R.id.edt_bnpa_verification_code, backend.lastCode("13700000009"));
        click(bind, R.id.tv_bnpa_complete);
        waitFor(() -> "绑定成功，请用新手机号重新登录".equals(toast()));
        assertEquals("13700000009", user(backend, "p1").get("mobile").getAsString());
        waitFor(() -> !UserManager.getAccountLogin());
    }

    @Test
    public void changeTheEmail() {
        login("13800000001", "123456");
        ChangeEmailActivity email = start(ChangeEmailActivity.class);
        // An address without a domain fails on the screen itself; the toast is read with no wait.
        type(email, R.id.edt_cea_email, "zhangwei@");
        click(email, R.id.tv_cea_complete);
        assertEquals("请输入正确的邮箱", toast());
        // This address does reach the backend, yet after settle the screen must still be open.
        // Only the second address finishes it and is stored as the email.
        type(email, R.id.edt_cea_email, "lina@example.com");
        click(email, R.id.tv_cea_complete);
        waitFor(() -> backend.received("PUT /api/passport/user/update-account"));
        settle();
        assertFalse(email.isFinishing());

        type(email, R.id.edt_cea_email, "zw@example.org");
        click(email, R.id.tv_cea_complete);
        waitFor(email::isFinishing);
        assertEquals("zw@example.org", user(backend, "p1").get("email").getAsString());
    }
}

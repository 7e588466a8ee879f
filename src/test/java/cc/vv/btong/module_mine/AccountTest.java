package cc.vv.btong.module_mine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.vv.btong.R;
import cc.vv.btong.module_mine.ui.activity.AccountAndSafeActivity;

import static cc.vv.btong.module_mine.MineScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account and safety (M-6..M-9, M-16, M-17): protection and devices, the login password, the
 * gesture page, the bound phone and the email.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void gesturePasswordPageIsOnThisMachine() {
        AccountAndSafeActivity safety = start(AccountAndSafeActivity.class);
        click(safety, R.id.switch_btn_gesture_switch);
        String url = shadowOf(safety).getNextStartedActivity().getStringExtra("WEB_APP_LOAD_URL");
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/web/#/pwd"));
        assertTrue(isOn(safety, R.id.switch_btn_gesture_switch));
        click(safety, R.id.switch_btn_gesture_switch);
        assertEquals("关闭手势密码", toast());
        assertFalse(isOn(safety, R.id.switch_btn_gesture_switch));
    }
}

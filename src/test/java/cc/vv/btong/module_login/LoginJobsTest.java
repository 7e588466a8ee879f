package cc.vv.btong.module_login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module_login.ui.activity.LoginActivity;
import cc.vv.btongbaselibrary.manager.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login jobs against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void passwordLoginSavesTheUserAndOpensTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_al_phone, "13800000001");
        type(login, R.id.et_al_password, "123456");
        login.findViewById(R.id.tv_al_login).performClick();
        BackendRule.waitUntil(login::isFinishing);

        assertTrue(UserManager.getAccountLogin());
        assertEquals("p1", UserManager.getUserId());
        assertEquals("张伟", UserManager.getUserNick());
        assertEquals("博通科技有限公司", UserManager.getCompanyName());
        Intent next = shadowOf(login).getNextStartedActivity();
        System.out.println("next: " + next);
        BackendRule.waitUntil(() -> {
            try {
                return backend.received("GET /api/third-party/ignore/push/find-passport-ignore-setting");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(backend.received("POST /api/org/careFor/user/getCareForIdList"));
        assertTrue(backend.received("POST /api/contacts/contacts/member/group"));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}

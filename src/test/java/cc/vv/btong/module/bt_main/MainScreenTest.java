package cc.vv.btong.module.bt_main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_main.ui.BTongActivity;
import cc.vv.btong.module.bt_main.ui.SplashActivity;
import cc.vv.btong.module_login.ui.activity.LoginActivity;
import cc.vv.btong.module_mine.ui.activity.LockScreenActivity;
import cc.vv.btongbaselibrary.manager.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S2-S4: after login the main screen opens with its five tabs and does its start-up work against the
 * backend stand-in; the next start returns to it; the screen lock after more than 30 s in the
 * background; a token the server no longer knows logs out.
 * BTongApplication is instrumented so that its clock follows Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cc.vv.btong.app")
public class MainScreenTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void mainScreenOpensWithFiveTabsAndDoesItsStartUpWork() {
        Intent main = logIn("13800000001", "123456");
        String loginToken = UserManager.getAccessToken();
        BTongActivity activity = Robolectric.buildActivity(BTongActivity.class, main).setup().get();

        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        String[] names = {"消息", "叮", "工作", "组织", "我的"};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tv_tabHost)).getText().toString());
        }
        // version check, access record and token refresh reach the server; IM login and push alias
        BackendRule.waitUntil(() -> !loginToken.equals(UserManager.getAccessToken()));
        BackendRule.waitUntil(() -> backend.received("GET /api/version/find-list-android"));
        BackendRule.waitUntil(() -> backend.received("POST /api/contacts/access-record/save"));
        assertTrue(backend.received("POST /api/auth-server/auth/refresh-token"));
        BackendRule.waitUntil(() -> "p1".equals(EMClient.getInstance().getCurrentUser()));
        assertEquals("p1", RuntimeEnvironment.getApplication().getSharedPreferences("jpush_state", Context.MODE_PRIVATE).getString("alias", null));
    }

    @Test
    public void aPushOpensTheTabItNames() {
        Intent main = logIn("13800000001", "123456").putExtra("pushType", 4);
        BTongActivity activity = Robolectric.buildActivity(BTongActivity.class, main).setup().get();
        assertEquals(4, ((TabHost) activity.findViewById(R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void nextStartReturnsToTheMainScreen() {
        logIn("13800000004", "123456");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BTongActivity.class.getName(), BackendRule.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void screenLockShowsAfterMoreThanThirtySecondsInTheBackground() {
        // 13800000003 has the safe code on with the screen lock
        Intent main = logIn("13800000003", "abc123");
        assertEquals(1, UserManager.getScreenLockState());
        ActivityController<BTongActivity> controller = Robolectric.buildActivity(BTongActivity.class, main).setup();
        Application app = RuntimeEnvironment.getApplication();

        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        controller.restart().resume();
        assertNull(BackendRule.startedSoFar(app));

        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        controller.restart().resume();
        Intent lock = BackendRule.startedSoFar(app);
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLogsOut() {
        Intent main = logIn("13800000001", "123456");
        backend.call("POST", "stub/reset");
        BTongActivity activity = Robolectric.buildActivity(BTongActivity.class, main).setup().get();
        BackendRule.waitUntil(() -> !UserManager.getAccountLogin());
        assertEquals("", UserManager.getAccessToken());
        assertEquals(LoginActivity.class.getName(), BackendRule.nextStarted(activity).getComponent().getClassName());
    }

    /** Logs in through the login screen (which then finishes) and answers the Intent of the screen it opens. */
    private static Intent logIn(String phone, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.et_al_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_al_password)).setText(password);
        login.findViewById(R.id.tv_al_login).performClick();
        Intent next = BackendRule.nextStarted(login);
        assertEquals(BTongActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().stop().destroy();
        return next;
    }
}

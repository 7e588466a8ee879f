/*
 * Checks the cold start in two parts. First, SplashActivity's delayed hand-off to LoginActivity is
 * timed by advancing the paused main looper. Second, the login screen's button is selected only
 * while both fields hold acceptable input. That screen is built from the intent the splash
 * actually produced, so it gets the same extras the app passes.
 */
package cc.vv.btong;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import java.time.Duration;

import cc.vv.btong.app.BTongApplication;
import cc.vv.btong.module.bt_main.ui.SplashActivity;
import cc.vv.btong.module_login.ui.activity.LoginActivity;
import cc.vv.btongbaselibrary.manager.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: BTongApplication is created, the splash waits 2 s and, with nobody logged in, opens the
 * login screen, whose fields drive its login button.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensLoginWhenNobodyIsLoggedIn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BTongApplication);
        // The splash picks its target by login state, so the test first checks that no login is
        // stored.
        assertFalse(UserManager.getAccountLogin());

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(splash.get().findViewById(R.id.iv_sp1));
        // 1900 ms and then 200 ms bracket the 2 s delay: nothing may start by 1900 ms, and
        // LoginActivity must have been started by 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself after starting the login screen.
        assertTrue(splash.get().isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        EditText phone = login.findViewById(R.id.et_al_phone);
        EditText password = login.findViewById(R.id.et_al_password);
        TextView button = login.findViewById(R.id.tv_al_login);
        assertFalse(button.isSelected());

        phone.setText("13800000001");
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_al_delete).getVisibility());
        // Three password characters leave the button unselected and four select it. Cutting the
        // phone to ten digits unselects it again, so both fields are checked on every change.
        password.setText("123");
        assertFalse(button.isSelected());
        password.setText("1234");
        assertTrue(button.isSelected());
        phone.setText("1380000000");
        assertFalse(button.isSelected());
    }
}

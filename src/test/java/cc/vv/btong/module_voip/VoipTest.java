package cc.vv.btong.module_voip;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import cc.vv.btong.BackendRule;
import cc.vv.btong.module.bt_im.ImTest;
import cc.vv.btong.module_login.ui.activity.LoginActivity;
import cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity;
import cc.vv.btongbaselibrary.component.service.center.im.operate.IMInit;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterHolder;
import cc.vv.btongbaselibrary.component.service.center.voip.CenterService;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.util.AppManager;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the call tests. People take turns on the one in-process IM (each login stands for
 * that person's phone); the call service the app starts is run as Android runs it, and listed as
 * running while it is, as Android's ActivityManager lists it. The call test classes extend it: the
 * backend stand-in and an empty IM and call state before each test.
 */
@RunWith(RobolectricTestRunner.class)
abstract class VoipTest {
    static final String ZHANG = "13800000001";
    static final String ZHAO = "13800000004";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Rule
    public final BackendRule backend = new BackendRule();

    /** Microphone, camera and the floating window allowed; the in-process IM and call state empty. */
    @Before
    public void setUp() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE);
        ShadowSettings.setCanDrawOverlays(true);
        idle(600);
        CenterService running = CenterHolder.getInstance().getService();
        if (running != null) {
            running.stopServiceAndClear();
        }
        ImTest.resetIm();
        while (shadowOf(app()).getNextStartedService() != null) {
            // drop services a previous test asked for
        }
    }

    /** Logs in through the login screen (password 123456), then into the IM as the main screen does. */
    static void login(String phone) {
        loginApp(phone);
        loginIm();
    }

    /** Logs in through the login screen only (the IM connection not up yet). */
    static void loginApp(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(cc.vv.btong.R.id.et_al_phone)).setText(phone);
        ((EditText) login.findViewById(cc.vv.btong.R.id.et_al_password)).setText("123456");
        login.findViewById(cc.vv.btong.R.id.tv_al_login).performClick();
        BackendRule.nextStarted(login);
    }

    /** Logs the logged-in person into the IM; what waits for them arrives. */
    static void loginIm() {
        IMInit.getInstance().login();
        BackendRule.waitUntil(() -> UserManager.getUserId().equals(EMClient.getInstance().getCurrentUser()));
        awaitIm();
    }

    /** Waits until the in-process IM has done what it was asked so far (its one worker is idle), then runs the main looper. */
    static void awaitIm() {
        try {
            Field f = EMClient.class.getDeclaredField("worker");
            f.setAccessible(true);
            ((ExecutorService) f.get(EMClient.getInstance())).submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle(100);
    }

    /**
     * Calls a member from their contact card ("语音通话" or "视频通话"), runs the call service and
     * answers the call screen's Intent.
     */
    static Intent callFromCard(String memberId, String how) {
        ContactsInformationActivity card = Robolectric.buildActivity(ContactsInformationActivity.class,
                new Intent().putExtra("memberId", memberId)).setup().get();
        BackendRule.waitUntil(() -> text(card, R.id.tv_cia_contactsName).length() > 0);
        tap(card.findViewById(R.id.btn_cia_sendVoice));
        choose(how);
        runCallService();
        return nextScreen();
    }

    /** Logs out (app, IM and any call) as the settings screen does: the phone is handed to the next person. */
    static void logout() {
        awaitIm();
        AppManager.getInstance().loginOut();
        BackendRule.waitUntil(() -> EMClient.getInstance().getCurrentUser() == null);
        listRunning(false);
    }

    /** Runs the main looper for the given time (the app's timers and posted work). */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the call service the app asked Android to start (waiting out the app's own delays), and
     * lists it as running.
     */
    static CenterService runCallService() {
        Intent[] next = new Intent[1];
        BackendRule.waitUntil(() -> {
            idle(500);
            return (next[0] = shadowOf(app()).getNextStartedService()) != null;
        });
        ServiceController<CenterService> service = Robolectric.buildService(CenterService.class, next[0]).create();
        listRunning(true);
        service.startCommand(0, 1);
        idle(100);
        return service.get();
    }

    /** Android's list of running services, with or without the call service. */
    static void listRunning(boolean running) {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        if (running) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new android.content.ComponentName(app(), CenterService.class);
            list.add(info);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(list.isEmpty() ? Collections.<ActivityManager.RunningServiceInfo>emptyList() : list);
    }

    /** The next screen the app started from a non-screen context (the call service, the call controller). */
    static Intent nextScreen() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next;
    }

    private static long lastTap;

    /**
     * Taps a view as a person does: not within a second (of the wall clock the app reads) of the last
     * tap, since the app drops such taps.
     */
    static void tap(View view) {
        long wait = lastTap + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle(100);
        view.performClick();
        lastTap = System.currentTimeMillis();
        idle(100);
    }

    /** Taps the row of the newest list dialog (DialogListView) that shows the text. */
    static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog is shown", dialog);
        View row = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, row);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        tap(row);
    }

    /** The view showing exactly this text under root, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

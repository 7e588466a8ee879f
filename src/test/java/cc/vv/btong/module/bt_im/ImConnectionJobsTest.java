/*
 * Follows one path from start to end: ZHANG sends ZHAO a message and logs out, the process is then
 * reported as being in the background, and ZHAO logs in through the login screen. The test then
 * checks that the main screen logs into the IM with the conversation list as its first tab, that
 * the waiting message posts a notification, and that the no-network bar follows connectivity
 * broadcasts. Last, it checks that logging out clears the IM user. Each step relies on the state
 * the step before it leaves, so the order matters.
 */
package cc.vv.btong.module.bt_im;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.SingleActivity;
import cc.vv.btong.module.bt_im.ui.fragment.IMFragment;
import cc.vv.btong.module.bt_main.ui.BTongActivity;
import cc.vv.btong.module_login.ui.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen logs into the IM and shows the conversation list (tab 0); losing the network
 * shows the no-network bar, getting it back hides it; a message that arrives while the app is in
 * the background posts a notification; logging out leaves the IM.
 */
public class ImConnectionJobsTest extends ImTest {

    @Test
    public void loginConnectionNotification() {
        ImTest.login(ImTest.ZHANG);
        SingleActivity chat = ImTest.openChat("m4");
        ImTest.send(chat, "下午来一下");
        // Waiting until the message is listed before logging out means it has left the sender's
        // chat, so it is waiting for ZHAO when she connects.
        ImTest.waitMessages(chat, 1);
        ImTest.logout();

        // The process list holds only this app's own pid at background importance, so the message
        // that arrives at ZHAO's login counts as arriving in the background, which is why a
        // notification is expected below.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));

        // The login is driven here rather than through ImTest.login, because the LoginActivity is
        // needed afterwards to find the main screen it starts.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_al_phone)).setText(ImTest.ZHAO);
        ((EditText) login.findViewById(R.id.et_al_password)).setText("123456");
        login.findViewById(R.id.tv_al_login).performClick();
        BackendRule.waitUntil(login::isFinishing);
        BTongActivity main = ImTest.open(ImTest.started(login, BTongActivity.class), BTongActivity.class);
        // "p4" is ZHAO's IM id (the chat opened as "m4" above); no notification can come before
        // the IM login ends.
        BackendRule.waitUntil(() -> "p4".equals(EMClient.getInstance().getCurrentUser()));
        Fragment tab = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(tab instanceof IMFragment);

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, one for the single message sent above.
        BackendRule.waitUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("下午来一下", shadowOf(notification).getContentText().toString());

        View noNetwork = tab.getView().findViewById(R.id.tv_fi_noNetWork);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as no network; the broadcast is still needed, because
        // changing the shadow alone notifies no receiver.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        BackendRule.waitUntil(() -> noNetwork.getVisibility() == View.VISIBLE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        BackendRule.waitUntil(() -> noNetwork.getVisibility() == View.GONE);

        ImTest.logout();
        assertEquals(null, EMClient.getInstance().getCurrentUser());
    }
}

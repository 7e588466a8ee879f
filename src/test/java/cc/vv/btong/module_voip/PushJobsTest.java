package cc.vv.btong.module_voip;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import cc.vv.btong.BackendRule;
import cc.vv.btong.module.bt_main.ui.BTongActivity;
import cc.vv.btong.module_organizational.OrgUi;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cn.jpush.android.api.JPushServer;

import static cc.vv.btong.module_voip.VoipTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: pushes the backend addresses to a person's alias, through the push stand-in,
 * to the app's JPushReceiver.
 */
public class PushJobsTest extends VoipTest {
    private static final String NOTICE = "{\"type\":\"1\",\"companyId\":\"c1\",\"companyName\":\"博通科技有限公司\","
            + "\"pushContent\":\"{\\\"msg\\\":\\\"国庆放假通知\\\",\\\"logo\\\":null}\"}";
    private static final String DANG = "{\"type\":\"2\",\"bizId\":\"dang9\"}";

    /** The local tables outlive a test: the company account a notice made goes again. */
    @After
    public void tearDown() {
        AccountDao.getInstance().deleteById("0000c1");
    }

    /** The main screen registers the person's alias; their pushes reach the phone until logout. */
    @Test
    public void aliasRegistration() {
        OrgUi.loginAs(ZHANG);
        idle(100);
        assertTrue(JPushServer.pushNotification(app(), "p1", "Dang", "新的Dang", DANG) > 0);
        assertEquals(-1, JPushServer.pushNotification(app(), "p4", "Dang", "新的Dang", DANG));
        logout();
        assertEquals(-1, JPushServer.pushNotification(app(), "p1", "Dang", "新的Dang", DANG));
    }

    /** A company notice becomes the company's conversation. */
    @Test
    public void companyNoticeBecomesTheCompanyConversation() {
        OrgUi.loginAs(ZHANG);
        BackendRule.waitUntil(() -> "p1".equals(com.hyphenate.chat.EMClient.getInstance().getCurrentUser()));
        awaitIm();
        JPushServer.pushNotification(app(), "p1", "博通科技有限公司", "国庆放假通知", NOTICE);
        idle(100);
        assertEquals("国庆放假通知", SingleCallJobsTest.lastChatLine("0000c1"));
        assertEquals("企业：博通科技有限公司", AccountDao.getInstance().queryById("0000c1").nick);
    }

    /** A Dang push tells the Dang lists to refresh. */
    @Test
    public void dangPushRefreshesTheLists() {
        OrgUi.loginAs(ZHANG);
        idle(100);
        shadowOf(app()).clearBroadcastIntents();
        JPushServer.pushNotification(app(), "p1", "Dang", "新的Dang", DANG);
        idle(100);
        Intent dang = broadcast("BROADCAST_PUSH_DANG_RECEIVE");
        assertEquals("dang9", dang.getStringExtra("INTENT_DANG_MESSAGE_ID"));
        broadcast("DANG_RECOVERY_TO_REFRESH");
    }

    /** Tapping a Dang notification opens the main screen on the Dang tab. */
    @Test
    public void tappingANotificationOpensTheMainScreenOnItsTab() throws Exception {
        OrgUi.loginAs(ZHANG);
        idle(100);
        int id = JPushServer.pushNotification(app(), "p1", "Dang", "新的Dang", DANG);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(id);
        assertEquals("新的Dang", shown.extras.getString(Notification.EXTRA_TEXT));
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // screens started before the tap
        }
        shown.contentIntent.send();
        idle(100);
        Intent open = nextScreen();
        assertEquals(BTongActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("pushType", -1));
        BTongActivity main = Robolectric.buildActivity(BTongActivity.class, open).setup().get();
        assertEquals(1, ((TabHost) main.findViewById(cc.vv.btong.R.id.tabhost)).getCurrentTab());
    }

    /** The broadcast of that action the app sent (waits for it). */
    private static Intent broadcast(String action) {
        Intent[] found = new Intent[1];
        BackendRule.waitUntil(() -> {
            for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
                if (action.equals(sent.getAction())) {
                    found[0] = sent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}

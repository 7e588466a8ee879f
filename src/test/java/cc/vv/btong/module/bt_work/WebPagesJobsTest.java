/*
 * Opens three more web screens (landscape, no-title and gesture-password) on a URL passed in
 * WEB_APP_LOAD_URL. It drives their bridges the same way as WebAppJobsTest, reusing its picker,
 * idle and texts helpers and the WebPage checks. It calls WebViewClient.shouldOverrideUrlLoading
 * directly to see which links load in place and which start an outside viewer. It also checks that
 * two router keys resolve to these screens.
 */
package cc.vv.btong.module.bt_work;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.ui.activity.FileDownLoadActivity;
import cc.vv.btong.module.bt_work.ui.activity.GesturePwdWebActivity;
import cc.vv.btong.module.bt_work.ui.activity.H5WebLandscapeActivity;
import cc.vv.btong.module.bt_work.ui.activity.JobOptionNoTitleWebActivity;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.btongbaselibrary.router.RouterActivityIntentResourceKey;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.vFinal.BTRequestCode;
import cc.vv.lkbasecomponent.util.LKSPUtil;

import static cc.vv.btong.module.bt_work.WorkTests.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The landscape page, the no-title chat link page and the gesture-password page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Generic over the screen class so one helper can build any of the three web activities with a
     * starting URL.
     */
    private static <T extends Activity> T open(Class<T> screen, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("WEB_APP_LOAD_URL", url);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The Intent the router gives for a screen's key. */
    private static Intent routed(String key) {
        // The assertion requires the component to equal the key itself, so these router keys are
        // the screens' full class names.
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(RuntimeEnvironment.getApplication(), key);
        assertEquals(key, intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void landscapePageShowsThePageWithItsTitleAndTheUsersPlace() throws Exception {
        login("13800000001");
        // the workbench keeps the last location where pages read it
        LKSPUtil.getInstance().put("KEY_LOACTION_INFO", "{\"cityCode\":\"010\",\"cityName\":\"北京市\",\"latitude\":39.9,\"longitude\":116.3}");
        H5WebLandscapeActivity land = open(H5WebLandscapeActivity.class, "http://127.0.0.1/board");
        WebPage page = new WebPage(land, R.id.wwv_h5Land_webView);
        assertEquals("http://127.0.0.1/board", page.lastUrl());
        // following a link on the page loads it in the page's web view
        page.shadow().getWebViewClient().shouldOverrideUrlLoading(page.web, "http://127.0.0.1/board/2");
        assertEquals("http://127.0.0.1/board/2", page.lastUrl());
        // Reads the declared orientation from the activity's manifest entry through the
        // PackageManager, not from the running window.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                land.getPackageManager().getActivityInfo(land.getComponentName(), 0).screenOrientation);

        page.call("setTitle", "数据大屏");
        page.finished();
        page.call("setRightBtn", "刷新", "javascript:reload()");
        WebAppJobsTest.idle();
        assertEquals("数据大屏", ((BaseTopBarView) land.findViewById(R.id.btv_h5Land_topBar)).getTv_ljtb_title().getText().toString());
        assertEquals("刷新", ((TextView) land.findViewById(R.id.tv_h5Land_rightContent)).getText().toString());

        // Type 1 returns the stored place, and type 0 returns the user information including the
        // logged-in member id.
        page.call("getApplicationRelevantInfo", 1, "javascript:onPlace(->path<-)");
        WebAppJobsTest.idle();
        assertTrue(page.lastUrl(), page.lastUrl().startsWith("javascript:onPlace({") && page.lastUrl().contains("\"cityName\":\"北京市\""));
        page.call("getApplicationRelevantInfo", 0, "javascript:onUser(->path<-)");
        WebAppJobsTest.idle();
        assertTrue(page.lastUrl(), page.lastUrl().contains("\"memberId\":\"m1\""));
    }

    @Test
    public void noTitleChatLinkPageForwardsItsLinkToAGroup() {
        login("13800000001");
        JobOptionNoTitleWebActivity link = open(JobOptionNoTitleWebActivity.class,
                WorkTests.baseUrl() + "web/app/notice?id=2");
        // The no-title screen uses the same layout ids as JobOptionWebActivity, but its top bar is
        // hidden.
        assertEquals(View.GONE, link.findViewById(R.id.btv_jobWeb_topBar).getVisibility());
        WebPage page = new WebPage(link, R.id.wwv_jobWeb_webView);
        // a link to another host goes to an outside viewer and the page stays; a link on the page's host loads here
        page.shadow().getWebViewClient().shouldOverrideUrlLoading(page.web, "https://example.org/x");
        // The page URL stays unchanged, showing the outside link was not loaded in the web view.
        assertEquals(WorkTests.baseUrl() + "web/app/notice?id=2", page.lastUrl());
        Intent outside = shadowOf(link).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.org/x", outside.getDataString());
        page.shadow().getWebViewClient().shouldOverrideUrlLoading(page.web, WorkTests.baseUrl() + "web/app/notice?id=3");
        assertEquals(WorkTests.baseUrl() + "web/app/notice?id=3", page.lastUrl());
        page.checkPictures(link);

        // Uses the same transmitClerk flow as the workbench test, but the result here is a group
        // rather than a person.
        page.call("transmitClerk", "{\"activityId\":\"act3\",\"linkTitle\":\"全员大会\",\"linkContent\":\"LOTTERY_WAITING\","
                + "\"linkIcon\":\"\",\"linkUrl\":\"http://127.0.0.1/act3\",\"linkSource\":\"\"}");
        Intent picker = WebAppJobsTest.picker(link, BTRequestCode.SelectContactActivity_REQUEST_CODE);
        assertEquals(3, picker.getIntExtra("select_type", 0));
        // the group picked is in the group table, as the chat list keeps it
        GroupDao.getInstance().createOrUpdate(new GroupTable("g1", "研发交流群", "", 4));
        // A group pick returns its id string under result_key instead of a ContactsObj, and the
        // group's details come from the row written just above.
        shadowOf(link).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result_key", "g1"));

        // Both the share record and the dialog arrive asynchronously, so each is waited for
        // separately.
        BackendRule.waitUntil(() -> backend.received("POST /api/secretary/activity/save-share-record"));
        BackendRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void gesturePasswordPageKeepsItsTitleAndOffersItsServices() throws Exception {
        login("13800000001");
        GesturePwdWebActivity gesture = open(GesturePwdWebActivity.class, WorkTests.baseUrl() + "web/app/gesture");
        BaseTopBarView bar = gesture.findViewById(R.id.btv_jobWeb_topBar);
        assertEquals("手势密码锁", bar.getTv_ljtb_title().getText().toString());
        // The gesture screen keeps the top bar but hides the close-page button.
        assertEquals(View.GONE, gesture.findViewById(R.id.tv_jobWeb_closePage).getVisibility());
        WebPage page = new WebPage(gesture, R.id.wwv_jobWeb_webView);
        // the page sets its second button before it has finished loading
        page.call("setRightTwoBut", "重置", "javascript:reset()");
        WebAppJobsTest.idle();

        page.finished();
        WebAppJobsTest.idle();
        // The screen's own title is still shown after onPageFinished.
        assertEquals("手势密码锁", bar.getTv_ljtb_title().getText().toString());
        TextView second = gesture.findViewById(R.id.tv_jobWeb_rightContentTwo);
        assertEquals("重置", second.getText().toString());
        second.performClick();
        assertEquals("javascript:reset()", page.lastUrl());
        page.checkPictures(gesture);

        // The same draft store serves the gesture page, and the key and value round-trip through
        // the val placeholder.
        page.call("setLocalDraft", "gesture", "1-5-9");
        page.call("getLocalDraft", "gesture", "javascript:restore('val')");
        WebAppJobsTest.idle();
        assertEquals("javascript:restore('1-5-9')", page.lastUrl());

        page.call("downloadFileAndShow", "说明.pdf", "http://127.0.0.1/files/f9/说明.pdf");
        Intent download = shadowOf(gesture).getNextStartedActivity();
        assertEquals(FileDownLoadActivity.class.getName(), download.getComponent().getClassName());

        // the page asks for the deleted-log reminder from its own thread, as a page's bridge calls come
        Object bridge = page.bridge();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        // Runs the bridge call off the main thread. Any Throwable is caught and stored, because an
        // exception on another thread would not fail the test by itself.
        Thread pageThread = new Thread(() -> {
            try {
                WorkTests.callBridge(bridge, "remindDailyDelete");
            } catch (Throwable t) {
                failed.set(t);
            }
        });
        pageThread.start();
        pageThread.join();
        // Rethrows the failure from the page thread on the test thread, keeping the original as
        // the cause.
        if (failed.get() != null) {
            throw new AssertionError("the reminder failed on the page's thread", failed.get());
        }
        // The reminder dialog is posted to the main looper, so it only exists after idling.
        WebAppJobsTest.idle();
        // The dialog text is checked through the bracketed form that texts produces.
        assertTrue(WebAppJobsTest.texts(ShadowDialog.getLatestDialog()).contains("[该日志已被删除]"));

        page.call("onBackHint", "手势未设置完成，确定退出？");
        bar.getRl_ljtb_left_layout().performClick();
        // The dialog showing and the screen not finishing confirm the back tap was held by the
        // hint.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!gesture.isFinishing());
        page.call("finishWebActivity");
        assertTrue(gesture.isFinishing());
    }

    @Test
    public void routerKeysOpenTheWebScreens() {
        // Each key must route to its screen's class, which routed has already asserted equals the
        // key itself.
        assertEquals(GesturePwdWebActivity.class.getName(),
                routed(RouterActivityIntentResourceKey.KEY_BT_GESTURE_H5_WEB).getComponent().getClassName());
        assertEquals(JobOptionNoTitleWebActivity.class.getName(),
                routed(RouterActivityIntentResourceKey.KEY_BT_LOG_NO_TITLE_H5_WEB).getComponent().getClassName());
    }
}

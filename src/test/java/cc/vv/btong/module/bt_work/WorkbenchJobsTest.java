/*
 * Drives the workbench flows from the main screen and the screens it starts. The tests cover a
 * company's tiles and the web page a tile opens, switching company and the reload that follows,
 * and the paged work-notice list reached from a push. They also cover the per-company pin and mute
 * switches. Each test logs in with WorkTests.login, which saves the user the screens read, then
 * polls BackendRule.waitUntil until visible texts or adapter counts show server data. Robolectric
 * only records started activities, so each test builds the next screen from the recorded intent
 * and hands results back with receiveResult.
 */
package cc.vv.btong.module.bt_work;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_main.ui.BTongActivity;
import cc.vv.btong.module.bt_work.ui.activity.BloggersChooseActivity;
import cc.vv.btong.module.bt_work.ui.activity.JobOptionWebActivity;
import cc.vv.btong.module.bt_work.ui.activity.WorkNoticeActivity;
import cc.vv.btong.module.bt_work.ui.activity.fileupload.WorkSetActivity;
import cc.vv.btongbaselibrary.db.dao.DNDDao;
import cc.vv.btongbaselibrary.db.dao.IMTopDao;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;

import static cc.vv.btong.module.bt_work.WorkTests.login;
import static cc.vv.btong.module.bt_work.WorkTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Workbench tiles, switch company, work notices, pin company and do-not-disturb,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** The main screen opened on its work tab (tab 2), as a push naming that tab opens it. */
    private static BTongActivity workTab() {
        // pushType 2 makes the main screen select tab index 2 at start-up; the assertion below
        // checks this before any test relies on it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BTongActivity.class).putExtra("pushType", 2);
        BTongActivity main = Robolectric.buildActivity(BTongActivity.class, intent).setup().get();
        assertEquals(2, ((TabHost) main.findViewById(R.id.tabhost)).getCurrentTab());
        return main;
    }

    @Test
    public void workbenchShowsTheCompanysTilesAndOpensOne() {
        login("13800000001");
        BTongActivity host = workTab();
        // The tile label appears only after the workbench request has returned and bound, so the
        // text checks below see loaded data.
        BackendRule.waitUntil(() -> texts(host).contains("报销"));

        String shown = texts(host);
        assertTrue(shown, shown.contains("博通科技有限公司"));
        assertTrue(shown, shown.contains("[日常办公][审批][考勤][公告]"));
        // Badge texts come right after the labels they belong to in view order, so this run checks
        // labels, badges and their order together.
        assertTrue(shown, shown.contains("[审批流程][3][请假][99+][报销]"));

        // The click goes to the label's parent view, the tile itself, not to the label.
        View tile = WorkTests.findText(host.getWindow().getDecorView(), "考勤");
        ((View) tile.getParent()).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(JobOptionWebActivity.class.getName(), web.getComponent().getClassName());
        // The expected URL is the app API base plus the tile path, so the check holds whatever
        // base the build sets.
        assertEquals(WorkTests.baseUrl() + "web/app/attendance", web.getStringExtra("WEB_APP_LOAD_URL"));
    }

    @Test
    public void switchingCompanyChangesTheUsersCompanyAndReloadsTheWorkbench() {
        login("13800000004");
        BTongActivity host = workTab();
        // A tile of the first company is waited for so that its disappearance later proves the
        // workbench reloaded.
        BackendRule.waitUntil(() -> texts(host).contains("考勤"));

        ((BaseTopBarView) host.findViewById(R.id.btv_wfg_topBar)).getRl_ljtb_left_layout().performClick();
        Intent choose = shadowOf(host).getNextStartedActivity();
        assertEquals(BloggersChooseActivity.class.getName(), choose.getComponent().getClassName());

        BloggersChooseActivity blogs = Robolectric.buildActivity(BloggersChooseActivity.class, choose).setup().get();
        RecyclerView list = blogs.findViewById(R.id.rv_blog_chooseData);
        // This user belongs to two companies, so the chooser lists two rows.
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        WorkTests.layout(list);
        assertTrue(texts(blogs), texts(blogs).contains("[博通科技有限公司][博通科技上海分公司]"));
        // After layout binds both rows, child 1 is the second company, c2.
        list.getChildAt(1).performClick();

        assertTrue(blogs.isFinishing());
        // The chooser finishes with result code 1000, which is handed unchanged to the host below.
        assertEquals(1000, shadowOf(blogs).getResultCode());
        // The new company, member id and position are already saved in UserManager before the host
        // receives the result.
        assertEquals("c2", UserManager.getCompanyId());
        assertEquals("m5", UserManager.getMemberId());
        assertEquals("技术支持", UserManager.getPosition());

        // Delivering the chooser's result makes the host reload. The first company's tile text
        // vanishing marks the reload as done, and the new company's name and tiles replace it.
        shadowOf(host).receiveResult(choose, 1000, null);
        BackendRule.waitUntil(() -> !texts(host).contains("考勤"));
        assertTrue(texts(host).contains("博通科技上海分公司"));
        assertTrue(texts(host).contains("[审批流程][请假]"));
    }

    @Test
    public void noticesListTheCompanysPushesAndPullLoadsTheNextPage() {
        login("13800000001");
        // a work-notice push opens the main screen with pushType 10, which opens the notices
        Intent push = new Intent(RuntimeEnvironment.getApplication(), BTongActivity.class).putExtra("pushType", 10);
        BTongActivity main = Robolectric.buildActivity(BTongActivity.class, push).setup().get();
        // The main screen starts the notice screen because of pushType 10; the test builds that
        // screen from the intent it started.
        Intent opened = BackendRule.nextStarted(main);
        assertEquals(WorkNoticeActivity.class.getName(), opened.getComponent().getClassName());
        WorkNoticeActivity notices = Robolectric.buildActivity(WorkNoticeActivity.class, opened).setup().get();
        RecyclerView list = notices.findViewById(R.id.rv_jobNotice_noticeData);
        // The first page holds 10 notices; the two more only arrive after the refresh below.
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("工作通知:博通科技有限公司", ((BaseTopBarView) notices.findViewById(R.id.btv_jobNotice_noticeTopBar)).getTv_ljtb_title().getText().toString());
        WorkTests.layout(list);
        String shown = texts(list);
        // A row's texts come out in view order, so each bracketed run checks both the contents and
        // their layout order.
        assertTrue(shown, shown.contains("[移动审批][请假申请 11][申请人: 李娜][待审批][事假 1 天][查看详情]"));
        assertTrue(shown, shown.contains("[公司公告][公告 12][本周五下午全员大会]"));

        // the pull-to-refresh gesture reaches the screen, which is the layout's listener
        notices.onRefresh();
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() == 12);

        WorkTests.layout(list);
        // After the second page, child 0 opens notice 12, as the expected URL with id=12 and
        // messageId=n12 shows.
        list.getChildAt(0).performClick();
        Intent web = shadowOf(notices).getNextStartedActivity();
        assertEquals(WorkTests.baseUrl() + "web/app/notice?id=12&&messageId=n12", web.getStringExtra("WEB_APP_LOAD_URL"));
    }

    @Test
    public void pinAndDoNotDisturbAreKeptAndSentToTheServer() {
        login("13800000001");
        // the company is neither pinned nor muted on this device yet
        IMTopDao.getInstance().deleteById("0000c1");
        DNDDao.getInstance().deleteById("0000c1");
        WorkSetActivity set = Robolectric.buildActivity(WorkSetActivity.class).setup().get();
        assertEquals("博通科技有限公司", ((BaseTopBarView) set.findViewById(R.id.btbv_asw_top_bar)).getTv_ljtb_title().getText().toString());

        // Pinning is written locally at once, so it is checked without waiting.
        set.findViewById(R.id.btn_asw_stick).performClick();
        assertNotNull(IMTopDao.getInstance().queryById("0000c1"));

        // Muting goes through the server. The local do-not-disturb row only appears after the
        // passport-ignore-setting POST returns, hence the wait.
        set.findViewById(R.id.btn_asw_msg_free).performClick();
        BackendRule.waitUntil(() -> DNDDao.getInstance().queryById("0000c1") != null);
        assertTrue(backend.received("POST /api/third-party/ignore/push/passport-ignore-setting"));

        // A second click unmutes, which again waits on the server before the local row goes. The
        // pin is then undone.
        set.findViewById(R.id.btn_asw_msg_free).performClick();
        BackendRule.waitUntil(() -> DNDDao.getInstance().queryById("0000c1") == null);
        set.findViewById(R.id.btn_asw_stick).performClick();
        assertNull(IMTopDao.getInstance().queryById("0000c1"));

        // A new screen reads the pin state again, so an unchecked switch shows the unpin was
        // stored, not just shown.
        WorkSetActivity again = Robolectric.buildActivity(WorkSetActivity.class).setup().get();
        assertFalse(((cc.vv.btongbaselibrary.ui.view.SwitchButton) again.findViewById(R.id.btn_asw_stick)).isChecked());
    }

    /** Opened with no company (none passed and the user has none), both switches are disabled. */
    @Test
    public void withNoCompanyBothSwitchesAreDisabled() {
        // An empty company id, with no company passed on the intent, leaves the screen no company
        // to pin or mute.
        UserManager.setCompanyId("");
        WorkSetActivity set = Robolectric.buildActivity(WorkSetActivity.class).setup().get();
        assertFalse(set.findViewById(R.id.btn_asw_stick).isEnabled());
        assertFalse(set.findViewById(R.id.btn_asw_msg_free).isEnabled());
    }
}

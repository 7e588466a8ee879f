/*
 * Robolectric tests that drive the task module's screens end to end, each starting with a login so
 * later requests run as that user. Each test walks from screen to screen the way Android would: it
 * takes the Intent a screen just started (getNextStartedActivity or its for-result form), checks
 * its target and builds that activity from it. Picker results go back through receiveResult. Data
 * loads asynchronously, so assertions wait through BackendRule.waitUntil or settle and lay lists
 * out again before reading rows. The last test logs in two IM users one after the other to check
 * that a forwarded link reaches the picked colleague.
 */
package cc.vv.btong.module_task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ImTest;
import cc.vv.btong.module.bt_work.WebPage;
import cc.vv.btong.module.bt_work.ui.activity.FileDownLoadActivity;
import cc.vv.btong.module.bt_work.ui.activity.JobOptionWebActivity;
import cc.vv.btong.module_task.bean.WebApporvalPressObj;
import cc.vv.btong.module_task.global.TaskIntentKey;
import cc.vv.btong.module_task.ui.activity.CreateFormActivity;
import cc.vv.btong.module_task.ui.activity.CreateRuleActivity;
import cc.vv.btong.module_task.ui.activity.EditTemplateActivity;
import cc.vv.btong.module_task.ui.activity.FiltrateActivity;
import cc.vv.btong.module_task.ui.activity.ManagerDetailActivity;
import cc.vv.btong.module_task.ui.activity.ReportPersonActivity;
import cc.vv.btong.module_task.ui.activity.StatisticalDetailFormActivity;
import cc.vv.btong.module_task.ui.activity.StatisticalManagerRuleActivity;
import cc.vv.btong.module_task.ui.activity.TaskActivity;
import cc.vv.btong.module_task.ui.activity.TaskWebActivity;
import cc.vv.btongbaselibrary.bean.FileDownloadObj;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.contacts.DeptObj;
import cc.vv.btongbaselibrary.router.RouterActivityIntentResourceKey;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;
import cc.vv.btongbaselibrary.vFinal.BTRequestCode;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.operate.LKIMGet;

import static cc.vv.btong.module.bt_work.WorkTests.clickText;
import static cc.vv.btong.module.bt_work.WorkTests.login;
import static cc.vv.btong.module.bt_work.WorkTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task app (TaskActivity through its router key, its four tabs, the statistics forms
 * and the task web page) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    /**
     * JUnit makes a fresh rule for each test; createFormSavesItOnTheServer also asks it, through
     * received, whether a given request arrived.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The app's API base address; expected web URLs and download paths are built on it, e.g.
     * base() + "web/#/unfinishedTask?index=1".
     */
    private static String base() {
        return cc.vv.btongbaselibrary.api.BtongBaseApi.API_BASE_APP;
    }

    /** The task app as another module opens it: by its router key. */
    private static TaskActivity openTask() {
        // Resolves the screen through the router, as another module would, and sets HAS_PERMISSION
        // to true on the Intent.
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(RuntimeEnvironment.getApplication(),
                RouterActivityIntentResourceKey.KEY_BT_TASK_TASKACTIVITY).putExtra("HAS_PERMISSION", true);
        // Fails here if the router key maps to another class, rather than later on a wrongly built
        // screen.
        assertEquals(TaskActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
    }

    /**
     * Switches the tab host to the given index and returns the fragment tagged with the current
     * tab; the tests use 1 for reports, 2 for statistics and 3 for management, the order of the
     * tab labels checked on the home screen.
     */
    private static Fragment tab(TaskActivity task, int index) {
        FragmentTabHost host = task.findViewById(R.id.fth_task);
        host.setCurrentTab(index);
        // Runs the work posted to the main looper, such as the tab change, before the fragment is
        // looked up and the tab's views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return task.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag());
    }

    /**
     * Checks that the Intent targets the expected screen, then builds it through setup so it is
     * created, started and resumed before use.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Lays the list out through WorkTests.layout before returning, because callers read its rows
     * with texts or getChildAt right away.
     */
    private static RecyclerView rows(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        cc.vv.btong.module.bt_work.WorkTests.layout(list);
        return list;
    }

    @Test
    public void homeShowsTheMembersCountsAndCurrentPlan() {
        login("13800000001");
        TaskActivity task = openTask();
        // texts yields one string of bracketed texts in layout order, so a contains check also
        // proves the four tab labels sit side by side in this order.
        assertTrue(texts(task), texts(task).contains("[首页][汇报][统计][管理]"));
        // The counts and plan rows fill in only after the home data arrives, so the test waits for
        // both before taking a snapshot.
        BackendRule.waitUntil(() -> texts(task).contains("接入工作台") && texts(task).contains("[2][未完成][2][新增任务]"));
        String home = texts(task);
        assertTrue(home, home.contains("[2][未完成][2][新增任务]"));
        assertTrue(home, home.contains("[完成登录模块][100%][接入工作台][80%]"));

        // Tapping the unfinished count must open the web screen on the unfinishedTask page with
        // index=1.
        task.findViewById(R.id.v_unfinished).performClick();
        Intent web = shadowOf(task).getNextStartedActivity();
        assertEquals(JobOptionWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(base() + "web/#/unfinishedTask?index=1", web.getStringExtra("WEB_APP_LOAD_URL"));
    }

    @Test
    public void reportsShowTheTilesAndBadges() {
        login("13800000001");
        TaskActivity task = openTask();
        tab(task, 1);
        // Badges can fill in after the tiles, so the wait covers the 写周报 tile and the my-task
        // badge together.
        BackendRule.waitUntil(() -> texts(task).contains("写周报")
                && "2".contentEquals(((TextView) task.findViewById(R.id.v_myTask).findViewById(R.id.tv_informNum)).getText()));
        String shown = texts(task);
        assertTrue(shown, shown.contains("[发布任务][写日报][写周报]"));
        // Each tile holds its own tv_informNum badge, so the lookup is scoped to the tile's view
        // first.
        assertEquals("2", ((TextView) task.findViewById(R.id.v_myTask).findViewById(R.id.tv_informNum)).getText().toString());
        assertEquals("1", ((TextView) task.findViewById(R.id.v_verifyTask).findViewById(R.id.tv_informNum)).getText().toString());
        assertEquals("2", ((TextView) task.findViewById(R.id.v_receivedReport).findViewById(R.id.tv_informNum)).getText().toString());

        // The tap is limited to the top tile row, so only the 写日报 tile there is matched.
        clickText(task.findViewById(R.id.v_topItemRoot), "写日报");
        assertEquals(base() + "web/#/AddDayReport", shadowOf(task).getNextStartedActivity().getStringExtra("WEB_APP_LOAD_URL"));
    }

    @Test
    public void statisticsListFiltersByType() {
        login("13800000001");
        TaskActivity task = openTask();
        tab(task, 2);
        RecyclerView list = rows(task, R.id.rv_sff_staticalForm);
        // Rows that arrive after the first layout are not yet child views, so the list is laid out
        // again once the adapter holds both.
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        cc.vv.btong.module.bt_work.WorkTests.layout(list);
        assertTrue(texts(list), texts(list).contains("[日汇报]") && texts(list).contains("[研发部等2人][2024.03.10-2024.03.16]"));

        FiltrateActivity filtrate = filterDayReports(task);
        // Hands the filter's result to the task screen, as Android does when a started-for-result
        // screen finishes; the statistics list should then reload with the chosen type.
        shadowOf(task).receiveResult(filtrate.getIntent(), shadowOf(filtrate).getResultCode(), shadowOf(filtrate).getResultIntent());
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("日汇报", ((TextView) task.findViewById(R.id.tv_sff_reportType)).getText().toString());
        cc.vv.btong.module.bt_work.WorkTests.layout(list);
        // After the filter, the 日汇报 row stays and the 李娜等1人 row is gone.
        assertTrue(texts(list), texts(list).contains("[日汇报]") && !texts(list).contains("[李娜等1人]"));
    }

    /** Opens the filter from the statistics tab, picks the type 日汇报 and confirms. */
    private static FiltrateActivity filterDayReports(TaskActivity task) {
        task.findViewById(R.id.ll_sff_filter).performClick();
        // The filter is started for result, so the pending request is taken to build the screen
        // and later deliver its result.
        Intent filter = shadowOf(task).getNextStartedActivityForResult().intent;
        FiltrateActivity filtrate = start(FiltrateActivity.class, filter);
        filtrate.findViewById(R.id.ll_fta_filtrateReportType).performClick();
        // The report type picker is shown as a PopupWindow, taken as the latest one the
        // application shows.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Lets the popup's posted work run so the wheel has a height before it is dragged.
        shadowOf(Looper.getMainLooper()).idle();
        View wheel = picker.getContentView().findViewById(R.id.wv_pw_single);
        // The drag distance is a fraction of the wheel's height; afterwards the chosen type must
        // read 日汇报, as asserted below.
        cc.vv.btongbaselibrary.Idle.dragUp(wheel, wheel.getHeight() / 7f);
        picker.getContentView().findViewById(R.id.tv_pw_confirm).performClick();
        assertEquals("日汇报", ((TextView) filtrate.findViewById(R.id.tv_fta_pleaseChooseType)).getText().toString());
        filtrate.findViewById(R.id.tv_fta_confirm).performClick();
        // Confirming sets result code 99 on the filter screen; callers pass that result back to
        // the task screen.
        assertEquals(99, shadowOf(filtrate).getResultCode());
        return filtrate;
    }

    /** A filter applied after the list scrolled to its second page shows the filtered first page only. */
    @Test
    public void filterAfterTheSecondPageReplacesTheRows() {
        // This account's statistics list holds more than one page: 20 rows first, then one more
        // once the list loads more.
        login("13800000004");
        TaskActivity task = openTask();
        tab(task, 2);
        RecyclerView list = task.findViewById(R.id.rv_sff_staticalForm);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        BackendRule.waitUntil(() -> adapter.getData().size() == 20);
        // runs the adapter's posted check: the rows overflow the list, so load-more turns on
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        // Scrolling to the last row makes the list load more, which appends the second page and
        // brings the data to 21 rows.
        list.scrollToPosition(adapter.getItemCount() - 1);
        BackendRule.waitUntil(() -> adapter.getData().size() == 21);

        FiltrateActivity filtrate = filterDayReports(task);
        shadowOf(task).receiveResult(filtrate.getIntent(), shadowOf(filtrate).getResultCode(), shadowOf(filtrate).getResultIntent());
        // Lets outstanding work finish before counting, so a second-page reply that arrives late
        // would show up as extra rows.
        BackendRule.settle();
        // Only the one filtered row of the new first page remains; rows from the earlier pages
        // must not stay.
        assertEquals(1, adapter.getData().size());
    }

    @Test
    public void createFormSavesItOnTheServer() throws Exception {
        login("13800000001");
        CreateFormActivity create = Robolectric.buildActivity(CreateFormActivity.class).setup().get();
        // Completing with nothing chosen is refused with a toast.
        create.findViewById(R.id.tv_cfa_complete).performClick();
        assertEquals("您有未选择项,请选择", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.ll_cfa_reportType).performClick();
        // Confirming the popup without turning the wheel keeps the first type, 日汇报.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pw_confirm).performClick();
        assertEquals("日汇报", ((TextView) create.findViewById(R.id.tv_cfa_pleaseChooseType)).getText().toString());
        // start and end a year back; then a later start is refused and the label keeps the first one
        pickDate(create, R.id.ll_cfa_startTime, -1);
        pickDate(create, R.id.ll_cfa_endTime, -1);
        // Both dates went back one year from the same default, so the start and end labels must be
        // equal.
        String start = ((TextView) create.findViewById(R.id.tv_cra_startTime)).getText().toString();
        assertEquals(start, ((TextView) create.findViewById(R.id.tv_cra_endTime)).getText().toString());
        pickDate(create, R.id.ll_cfa_startTime, 1);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(start, ((TextView) create.findViewById(R.id.tv_cra_startTime)).getText().toString());

        create.findViewById(R.id.ll_cfa_reportPerson).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        // The report person picker uses request code 100; that request is answered below.
        assertEquals(100, pick.requestCode);
        DeptObj dept = new DeptObj();
        dept.deptId = "d1";
        dept.name = "研发部";
        dept.memberCount = 2;
        ArrayList<DeptObj> depts = new ArrayList<>();
        depts.add(dept);
        // Returns one department with memberCount 2 under more_dept_key; the label joins name and
        // count, giving 研发部等2人.
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("more_dept_key", depts));
        assertEquals("研发部等2人", ((TextView) create.findViewById(R.id.tv_cfa_reportPer)).getText().toString());

        create.findViewById(R.id.tv_cfa_complete).performClick();
        // Saving runs asynchronously, so the test waits for the screen to finish before reading
        // its result.
        BackendRule.waitUntil(create::isFinishing);
        assertEquals(100, shadowOf(create).getResultCode());
        String id = shadowOf(create).getResultIntent().getStringExtra("id");
        // A new form id starts with sf, like the sf1 form the other tests open.
        assertTrue(id, id.startsWith("sf"));
        assertTrue(backend.received("POST /api/microapps/task/count/save"));
        // the form is saved with the start that the label shows, not the refused one
        com.google.gson.JsonObject form = BackendRule.send(cc.vv.btongbaselibrary.manager.UserManager.getAccessToken(),
                "GET", "api/microapps/task/count/detail?id=" + id, null, null).getAsJsonObject("data");
        // Parsing the label with yyyy-MM-dd gives epoch milliseconds in the default time zone,
        // which must equal the startTime the server stored.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(start).getTime(), form.get("startTime").getAsLong());
    }

    /** Opens the date picker of a field, turns its year wheel by the given steps and confirms. */
    private static void pickDate(CreateFormActivity create, int field, int years) {
        // Opening the field shows the date picker inside the activity's own window, so its views
        // are found from the decor view after idling.
        create.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View year = create.getWindow().getDecorView().findViewById(R.id.year);
        // The drag scales with years, so a negative count drags the wheel the other way; the
        // callers use -1 to go a year back.
        cc.vv.btongbaselibrary.Idle.dragUp(year, years * year.getHeight() / 7f);
        // Confirms the date; a start later than the end is refused with a toast and the label
        // keeps its old text.
        create.getWindow().getDecorView().findViewById(R.id.tv_bc_sure).performClick();
    }

    @Test
    public void formDetailShowsItsNumbersOffersItsFileAndIsDeleted() {
        login("13800000001");
        StatisticalDetailFormActivity detail = detail("sf1");
        BackendRule.waitUntil(() -> texts(detail).contains("研发部等2人"));
        String shown = texts(detail);
        assertTrue(shown, shown.contains("[日汇报]") && shown.contains("[2024.03.10-2024.03.16][研发部等2人]"));
        // The four counts show in pairs of label and number in this order.
        assertTrue(shown, shown.contains("[计划任务][2][新增任务][2][已完成任务][1][未完成任务][3]"));

        detail.findViewById(R.id.tv_sfa_downLoadBb).performClick();
        Intent download = shadowOf(detail).getNextStartedActivity();
        assertEquals(FileDownLoadActivity.class.getName(), download.getComponent().getClassName());
        FileDownloadObj file = (FileDownloadObj) download.getSerializableExtra("FILE_DOWNLOAD_URL");
        // The file must be served under base() + "files/" and named from the type and date range
        // shown, 2024.03.10-2024.03.16.
        assertTrue(file.fileDownloadPath, file.fileDownloadPath.startsWith(base() + "files/"));
        assertEquals("DayReport-20240310-20240316.csv", file.fileDesc);

        ((BTTitleView) detail.findViewById(R.id.btv_sfa_staticalTitle)).findViewById(R.id.tv_nextTextTwo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.tv_more_delete).performClick();
        // Delete asks for confirmation in a further dialog, so the 确定 text is tapped in the latest
        // dialog.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        BackendRule.waitUntil(detail::isFinishing);
        // Deleting finishes the screen with result code 101.
        assertEquals(101, shadowOf(detail).getResultCode());
        StatisticalDetailFormActivity gone = detail("sf1");
        // Reopening sf1 and settling loads whatever remains; the deleted form's members must no
        // longer be shown.
        BackendRule.settle();
        assertFalse(texts(gone).contains("研发部等2人"));
    }

    /**
     * Opens the form detail by id, passed under the key from TaskIntentKey's companion.
     */
    private static StatisticalDetailFormActivity detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatisticalDetailFormActivity.class)
                .putExtra(TaskIntentKey.Companion.getSTATICAL_FORM_ID(), id);
        return Robolectric.buildActivity(StatisticalDetailFormActivity.class, intent).setup().get();
    }

    @Test
    public void reportMembersDrillIntoADepartment() {
        login("13800000001");
        StatisticalDetailFormActivity detail = detail("sf1");
        detail.findViewById(R.id.ll_sfa_hbMember).performClick();
        ReportPersonActivity people = start(ReportPersonActivity.class, shadowOf(detail).getNextStartedActivity());
        RecyclerView list = people.findViewById(R.id.rv_rpa_reportPer);
        // The first level lists departments, here one row 研发部(2人).
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        cc.vv.btong.module.bt_work.WorkTests.layout(list);
        assertTrue(texts(list), texts(list).contains("[研发部(2人)]"));

        // getChildAt only works because the list was laid out above; tapping the department opens
        // another member screen listing its people.
        list.getChildAt(0).performClick();
        ReportPersonActivity dept = start(ReportPersonActivity.class, shadowOf(people).getNextStartedActivity());
        RecyclerView members = dept.findViewById(R.id.rv_rpa_reportPer);
        BackendRule.waitUntil(() -> members.getAdapter().getItemCount() == 2);
        cc.vv.btong.module.bt_work.WorkTests.layout(members);
        assertTrue(texts(members), texts(members).contains("[张伟]") && texts(members).contains("[赵敏]"));
    }

    @Test
    public void ruleAndTemplateScreens() {
        login("13800000001");
        TaskActivity task = openTask();
        tab(task, 3);
        // Adding a template opens the template editor.
        task.findViewById(R.id.tv_tmk_addTemplate).performClick();
        EditTemplateActivity template = start(EditTemplateActivity.class, shadowOf(task).getNextStartedActivity());
        assertTrue(texts(template).contains("[编辑模板]"));

        task.findViewById(R.id.rl_fmk_staManageRule).performClick();
        StatisticalManagerRuleActivity rules = start(StatisticalManagerRuleActivity.class, shadowOf(task).getNextStartedActivity());
        RecyclerView list = rows(rules, R.id.rv_smr_managerSta);
        // The rules list is laid out by rows, so its first child exists for the tap below.
        assertTrue(list.getAdapter().getItemCount() > 0);
        list.getChildAt(0).performClick();
        ManagerDetailActivity ruleDetail = start(ManagerDetailActivity.class, shadowOf(rules).getNextStartedActivity());
        assertTrue(texts(ruleDetail), texts(ruleDetail).contains("[编辑]"));

        ((BTTitleView) rules.findViewById(R.id.btv_smr_title)).findViewById(R.id.tv_nextTextTwo).performClick();
        CreateRuleActivity create = start(CreateRuleActivity.class, shadowOf(rules).getNextStartedActivity());
        // Saving with fields still empty is refused with a toast.
        create.findViewById(R.id.tv_cra_saveData).performClick();
        assertEquals("您还有未选择项，请选择完成后再次保存", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.ll_cra_reportType).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pw_confirm).performClick();
        // Each people field opens a picker for result; each is answered with one contact, 李娜,
        // under more_contacts_key.
        for (int id : new int[]{R.id.ll_cra_sendTo, R.id.ll_cra_receiverTo, R.id.ll_cra_copyTo}) {
            create.findViewById(id).performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
            ContactsObj li = new ContactsObj();
            li.name = "李娜";
            ArrayList<ContactsObj> people = new ArrayList<>();
            people.add(li);
            shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("more_contacts_key", people));
        }
        assertEquals("李娜", ((TextView) create.findViewById(R.id.tv_cra_copyTo)).getText().toString());
        create.findViewById(R.id.tv_cra_saveData).performClick();
        // With every field filled, saving finishes the screen at once, with no wait.
        assertTrue(create.isFinishing());
    }

    @Test
    public void taskWebPageAndItsBridge() {
        login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskWebActivity.class)
                .putExtra("URL", base() + "web/#/myTask");
        TaskWebActivity web = Robolectric.buildActivity(TaskWebActivity.class, intent).setup().get();
        // WebPage wraps the WebView inside LKWebView; lastUrl reports what the view last loaded,
        // here the start URL.
        WebPage page = new WebPage(((cc.vv.btong.module_task.ui.view.LKWebView) web.findViewById(R.id.v_webView)).getWebView());
        assertEquals(base() + "web/#/myTask", page.lastUrl());

        // Calls the page's bridge methods by name, as script in the page would.
        page.call("setTitle", "我的任务");
        page.call("setRightTwoBut", "筛选", "javascript:filter()");
        // Runs posted main-thread work so the title and right button changes show before the title
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        BTTitleView title = web.findViewById(R.id.v_taskWebTitle);
        assertTrue(texts(title), texts(title).contains("[我的任务]") && texts(title).contains("[筛选]"));
        // Tapping the new right button loads the script URL given to setRightTwoBut.
        title.findViewById(R.id.tv_nextTextTwo).performClick();
        assertEquals("javascript:filter()", page.lastUrl());

        // The reply comes back as a loaded URL built from the given template, holding the user's
        // JSON with memberId m1.
        page.call("getApplicationRelevantInfo", 0, "javascript:onUser(->path<-)");
        assertTrue(page.lastUrl(), page.lastUrl().contains("\"memberId\":\"m1\""));
        page.checkDrafts("day", "写了日报");
        page.checkPictures(web);

        page.call("approvalPress", "{\"router\":\"approvalDetail\",\"companyId\":\"c1\",\"memberId\":\"m1\",\"approvalId\":\"a3\"}");
        WebApporvalPressObj press = (WebApporvalPressObj) shadowOf(web).getNextStartedActivity().getSerializableExtra("KEY_HTML_CREATEDANGPARAMS");
        assertNotNull(press);
        // The load URL joins the approval detail URL and the handle URL with a comma, both
        // carrying approval a3.
        assertTrue(press.getLoadUrl(), press.getLoadUrl().contains("approvalDetail?show=true&companyId=c1&memberId=m1&approvalId=a3,")
                && press.getLoadUrl().endsWith("examineHandle?approvalId=a3"));

        // Operation event 1 finishes this page and opens a new task web screen on the given URL.
        page.call("setOperationEvent", 1, base() + "web/#/checkTask");
        assertTrue(web.isFinishing());
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(TaskWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(base() + "web/#/checkTask", next.getStringExtra("URL"));
    }

    @Test
    public void taskWebPageForwardsALinkToThePickedColleague() throws Exception {
        // Starts from a cleared IM state, then logs in the sender.
        ImTest.resetIm();
        ImTest.login(ImTest.ZHANG);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskWebActivity.class)
                .putExtra("URL", base() + "web/#/myTask");
        TaskWebActivity web = Robolectric.buildActivity(TaskWebActivity.class, intent).setup().get();
        WebPage page = new WebPage(((cc.vv.btong.module_task.ui.view.LKWebView) web.findViewById(R.id.v_webView)).getWebView());
        page.call("transmitClerk", "{\"activityId\":\"t1\",\"linkTitle\":\"本周任务\",\"linkContent\":\"请查看\","
                + "\"linkIcon\":\"\",\"linkUrl\":\"http://127.0.0.1/task/t1\",\"linkSource\":\"任务\"}");
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        // Forwarding opens the contact picker for result with select_type 3.
        assertEquals(BTRequestCode.SelectContactActivity_REQUEST_CODE, pick.requestCode);
        assertEquals(3, pick.intent.getIntExtra("select_type", 0));
        ContactsObj zhao = new ContactsObj();
        zhao.passportId = "p4";
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("result_key", zhao));
        // Returning contact p4 sends the link; the conversation with p4 appearing shows it went
        // out.
        BackendRule.waitUntil(() -> LKIMGet.getInstance().getConversation("p4") != null);
        ImTest.logout();

        // Logs in as the receiver, who waits for the sender's conversation, p1, to hold a last
        // message.
        ImTest.login(ImTest.ZHAO);
        BackendRule.waitUntil(() -> LKIMGet.getInstance().getConversation("p1") != null
                && LKIMGet.getInstance().getConversation("p1").getLastLKIMMessage() != null);
        LKIMMessage link = LKIMGet.getInstance().getConversation("p1").getLastLKIMMessage();
        // The link's URL and title arrive as message attributes, unchanged from what the page
        // passed.
        assertEquals("http://127.0.0.1/task/t1", link.getAttribute("linkUrl", ""));
        assertEquals("本周任务", link.getAttribute("linkTitle", ""));
    }
}

/*
 * Opens JobOptionWebActivity on a stub-server URL and calls its BenchJSInterface bridge methods
 * through WebPage.call, as a page script would. Each test then checks what the screen did: top-bar
 * views, started Intents, dialogs, and the javascript: URL it loads back into the web view. In the
 * callback templates, ->path<- marks where the screen puts its JSON result. Results from pickers
 * and galleries are fed back with receiveResult on the activity shadow. The static helpers here
 * (picker, assertRoutedTo, texts, idle, list, picture) are also used by WebPagesJobsTest.
 */
package cc.vv.btong.module.bt_work;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.bean.ApprovalPressObj;
import cc.vv.btong.module.bt_work.ui.activity.FileDownLoadActivity;
import cc.vv.btong.module.bt_work.ui.activity.H5WebLandscapeActivity;
import cc.vv.btong.module.bt_work.ui.activity.JobOptionWebActivity;
import cc.vv.btongbaselibrary.bean.FileDownloadObj;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.contacts.DeptObj;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.bean.SerializableHashMap;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.vFinal.BTRequestCode;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;

import static cc.vv.btong.module.bt_work.WorkTests.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A workbench web app in JobOptionWebActivity and the services its page asks for through
 * window.BenchJSInterface (called here as the page script calls them).
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppJobsTest {

    /**
     * Kept as a string rather than a class literal so the tests compile without the org module.
     * assertRoutedTo checks either outcome.
     */
    private static final String SELECT_CONTACT = "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity";

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * setup() runs the activity through create, start and resume, so the initial page load has
     * already been requested when open returns.
     */
    private JobOptionWebActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobOptionWebActivity.class)
                .putExtra("WEB_APP_LOAD_URL", WorkTests.baseUrl() + path);
        return Robolectric.buildActivity(JobOptionWebActivity.class, intent).setup().get();
    }

    @Test
    public void webAppLoadsItsPageAndTakesItsTitleAndButtons() {
        JobOptionWebActivity app = open("web/app/examine?flow=leave");
        WebPage page = new WebPage(app, R.id.wwv_jobWeb_webView);
        // The web view loads exactly the URL passed in WEB_APP_LOAD_URL, query string included.
        assertEquals(WorkTests.baseUrl() + "web/app/examine?flow=leave", page.lastUrl());
        assertTrue(page.web.getSettings().getJavaScriptEnabled());

        page.call("setTitle", "请假审批");
        page.call("setRightBtn", "提交-1", "javascript:submit()");
        page.finished();
        page.call("setRightTwoBut", "草稿", "javascript:draft()");
        // Runs the main-looper work queued by the bridge calls so the top-bar changes are in the
        // views before they are read.
        idle();
        BaseTopBarView bar = app.findViewById(R.id.btv_jobWeb_topBar);
        assertEquals("请假审批", bar.getTv_ljtb_title().getText().toString());
        TextView right = app.findViewById(R.id.tv_jobWeb_rightContent);
        assertEquals("提交", right.getText().toString());
        assertEquals(0x40E95407, right.getCurrentTextColor());
        TextView rightTwo = app.findViewById(R.id.tv_jobWeb_rightContentTwo);
        assertEquals("草稿", rightTwo.getText().toString());
        right.performClick();
        // Clicking the right button loads the script URL that was registered with setRightBtn.
        assertEquals("javascript:submit()", page.lastUrl());

        app.findViewById(R.id.tv_jobWeb_closePage).performClick();
        assertTrue(app.isFinishing());
    }

    @Test
    public void pagePicksAPictureAndAFileAndGetsTheirUploadedAddresses() throws Exception {
        login("13800000001");
        JobOptionWebActivity app = open("web/app/notice");
        WebPage page = new WebPage(app, R.id.wwv_jobWeb_webView);

        // With code "100", setBtnOnClickEvent opens the picture-source dialog. Picking the album
        // option then starts the gallery.
        page.call("setBtnOnClickEvent", "100", "javascript:onImages(->path<-)");
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.findViewById(R.id.tv_ui_avatar_from_phone_album).performClick();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        File picture = picture();
        // The gallery result must use ImageSelectorActivity_RESULT_CODE and a "select_result" list
        // of local paths.
        shadowOf(app).receiveResult(gallery, BTResultCode.ImageSelectorActivity_RESULT_CODE,
                new Intent().putStringArrayListExtra("select_result", list(picture.getPath())));
        // The upload runs asynchronously, so the test waits until the callback URL has been
        // loaded.
        BackendRule.waitUntil(() -> page.lastUrl().startsWith("javascript:onImages("));
        String js = page.lastUrl();
        // The callback JSON carries imgPath under the stub's files/ address and size as the file's
        // byte length written as a string.
        assertTrue(js, js.contains("\"imgPath\":\"" + WorkTests.baseUrl() + "files/"));
        assertTrue(js, js.contains("\"size\":\"" + picture.length() + "\""));
        assertTrue(backend.received("POST /file/upload-pic"));

        // With code "98", setUploadFile opens a dialog whose tv_choose_jobFile option starts the
        // file picker.
        page.call("setUploadFile", "98", "javascript:onFiles(->path<-)");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_jobFile).performClick();
        Intent files = shadowOf(app).getNextStartedActivity();
        // The file picker answers with a SerializableHashMap. Its selectedMap holds one entry
        // whose fPath points at the PNG, which is reused here as an ordinary file.
        SerializableHashMap chosen = new SerializableHashMap();
        chosen.selectedMap = new ArrayList<>();
        HashMap<String, Object> one = new HashMap<>();
        one.put("fPath", picture.getPath());
        chosen.selectedMap.add(one);
        shadowOf(app).receiveResult(files, Activity.RESULT_OK, new Intent().putExtra("FILEINFOMAP", chosen));
        BackendRule.waitUntil(() -> page.lastUrl().startsWith("javascript:onFiles("));
        // The returned address ends with a filename query holding the picked file's name, for
        // example ?filename=photo.png.
        assertTrue(page.lastUrl(), page.lastUrl().contains("?filename=" + picture.getName()));
        assertTrue(backend.received("POST /file/upload"));
    }

    @Test
    public void pagePicksPeopleAndDepartments() {
        JobOptionWebActivity app = open("web/app/notice");
        WebPage page = new WebPage(app, R.id.wwv_jobWeb_webView);

        // Code "101" with a maximum of 5 starts the picker for request 1001 with select_type 7 and
        // the maximum passed through as KEY_PARAM_MEMBER_MAX.
        page.call("setLargeMaxMembers", "101", "javascript:onPeople(->path<-)", 5);
        Intent picker = picker(app, 1001);
        assertEquals(7, picker.getIntExtra("select_type", 0));
        assertEquals(5, picker.getIntExtra("KEY_PARAM_MEMBER_MAX", 0));
        ContactsObj li = new ContactsObj();
        li.passportId = "p2";
        li.memberId = "m2";
        li.name = "李娜";
        li.mobile = "13800000002";
        shadowOf(app).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("more_contacts_key", list(li)));
        assertTrue(page.lastUrl(), page.lastUrl().startsWith("javascript:onPeople([{")
                && page.lastUrl().contains("\"memberId\":\"m2\"") && page.lastUrl().contains("\"name\":\"李娜\""));

        // Code "102" starts the same picker for request 1001, but with select_type 8 for
        // departments.
        page.call("setBtnOnClickEvent", "102", "javascript:onDepts(->path<-)");
        picker = picker(app, 1001);
        assertEquals(8, picker.getIntExtra("select_type", 0));
        DeptObj dept = new DeptObj();
        dept.deptId = "d1";
        dept.name = "研发部";
        dept.memberCount = 2;
        shadowOf(app).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("more_dept_key", list(dept)));
        // The department's memberCount of 2 comes back as the number deptMemCount, not as a
        // string.
        assertTrue(page.lastUrl(), page.lastUrl().contains("\"deptId\":\"d1\"") && page.lastUrl().contains("\"deptMemCount\":2"));
    }

    @Test
    public void pageForwardsALinkToAChatAndTheShareIsRecorded() {
        login("13800000001");
        JobOptionWebActivity app = open("web/app/notice");
        WebPage page = new WebPage(app, R.id.wwv_jobWeb_webView);

        // transmitClerk takes the link as a JSON string and starts the contact picker for
        // SelectContactActivity_REQUEST_CODE with select_type 3.
        page.call("transmitClerk", "{\"activityId\":\"act9\",\"linkTitle\":\"抽奖\",\"linkContent\":\"LOTTERY_STARTED\","
                + "\"linkIcon\":\"\",\"linkUrl\":\"http://127.0.0.1/act9\",\"linkSource\":\"\"}");
        Intent picker = picker(app, BTRequestCode.SelectContactActivity_REQUEST_CODE);
        assertEquals(3, picker.getIntExtra("select_type", 0));
        // the picker keeps the picked person in the account table, as the contact list does
        AccountDao.getInstance().createOrUpdate(new AccountTable("p2", "李娜", "", "m2", "市场专员"));
        ContactsObj li = new ContactsObj();
        li.passportId = "p2";
        // Only passportId is set on the result, so the name and member id come from the account
        // row written just above.
        shadowOf(app).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result_key", li));

        // The share record is sent asynchronously, and the follow-up dialog appears once it is
        // done, so the test waits for the dialog before checking both.
        BackendRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(backend.received("POST /api/secretary/activity/save-share-record"));
        assertEquals("继续访问", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_goOn)).getText().toString());
    }

    @Test
    public void approvalPressOpensANewDangWithTheApprovalPages() {
        JobOptionWebActivity app = open("web/app/examine");
        WebPage page = new WebPage(app, R.id.wwv_jobWeb_webView);
        // For the approvalDetail router, loadUrl joins two pages with a comma. With approvalId a7,
        // the detail page gets show=true plus the companyId, memberId and approvalId from the
        // JSON, and examineHandle gets approvalId=a7.
        page.call("approvalPress", "{\"router\":\"approvalDetail\",\"companyId\":\"c1\",\"memberId\":\"m1\",\"approvalId\":\"a7\"}");
        Intent dang = shadowOf(app).getNextStartedActivity();
        assertRoutedTo("cc.vv.btong.module.bt_dang.ui.activity.NewDangActivity", dang);
        ApprovalPressObj press = (ApprovalPressObj) dang.getSerializableExtra("KEY_HTML_CREATEDANGPARAMS");
        String base = WorkTests.baseUrl() + "web/app/";
        assertEquals(base + "approvalDetail?show=true&companyId=c1&memberId=m1&approvalId=a7,"
                + base + "examineHandle?approvalId=a7", press.loadUrl);
    }

    @Test
    public void otherPageServices() {
        login("13800000001");
        JobOptionWebActivity app = open("web/app/notice");
        WebPage page = new WebPage(app, R.id.wwv_jobWeb_webView);

        // Type 0 asks for the logged-in user's information, which comes back in the callback with
        // userName and orgId.
        page.call("getApplicationRelevantInfo", 0, "javascript:onUser(->path<-)");
        idle();
        assertTrue(page.lastUrl(), page.lastUrl().contains("\"userName\":\"张伟\"") && page.lastUrl().contains("\"orgId\":\"c1\""));

        page.checkDrafts("leave", "事假");
        page.checkPictures(app);

        // Type 1 shows the top-bar image with the icon_zx_coll_yes icon, and tapping it loads the
        // given script URL.
        page.call("setRightImageType", 1, "javascript:uncollect()");
        idle();
        ImageView image = app.findViewById(R.id.iv_jobWeb_imageViewType);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(R.mipmap.icon_zx_coll_yes, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        assertEquals("javascript:uncollect()", page.lastUrl());

        // Top-bar colour 0 turns the close-page text white.
        page.call("setTopBarColor", 0);
        idle();
        assertEquals(0xFFFFFFFF, ((TextView) app.findViewById(R.id.tv_jobWeb_closePage)).getCurrentTextColor());

        // The medal image address and the time string are passed as strings, and the image address
        // ends up in UserManager's decoration image.
        page.call("adornMedal", "http://127.0.0.1/medal.png", "4102358400000");
        assertEquals("http://127.0.0.1/medal.png", UserManager.getDecorationImg());

        // The JSON's imgLists entries become the viewer's URL list, and its index becomes the
        // start position.
        page.call("WatchBigPicture", "{\"imgLists\":[{\"img\":\"a.png\"},{\"img\":\"b.png\"}],\"index\":1}");
        Intent watcher = shadowOf(app).getNextStartedActivity();
        assertEquals(list("a.png", "b.png"), watcher.getStringArrayListExtra("INTENT_IMGS_URLS"));
        assertEquals(1, watcher.getIntExtra("INTENT_IMGS_POSITION", 0));

        // Operation event 0 opens the given URL in the landscape web screen.
        page.call("setOperationEvent", 0, "http://127.0.0.1/board");
        Intent landscape = shadowOf(app).getNextStartedActivity();
        assertEquals(H5WebLandscapeActivity.class.getName(), landscape.getComponent().getClassName());
        assertEquals("http://127.0.0.1/board", landscape.getStringExtra("WEB_APP_LOAD_URL"));

        // The first argument becomes the fileDesc of the FileDownloadObj passed to the download
        // screen.
        page.call("downloadFileAndShow", "制度.pdf", "http://127.0.0.1/files/f1/制度.pdf");
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(FileDownLoadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("制度.pdf", ((FileDownloadObj) download.getSerializableExtra("FILE_DOWNLOAD_URL")).fileDesc);

        // Once a back hint is set, the top bar's back tap shows a dialog with that text instead of
        // finishing the screen.
        page.call("onBackHint", "内容未保存，确定离开？");
        ((BaseTopBarView) app.findViewById(R.id.btv_jobWeb_topBar)).getRl_ljtb_left_layout().performClick();
        // The dialog's text dump puts each text in square brackets, so the regex keeps only the
        // bracketed entry that starts with the hint's first word.
        assertEquals("内容未保存，确定离开？", texts(ShadowDialog.getLatestDialog()).replaceAll(".*\\[(内容[^]]*)].*", "$1"));
        assertTrue(!app.isFinishing());

        // The bridge can finish the screen directly, without the back-hint dialog.
        page.call("finishWebActivity");
        assertTrue(app.isFinishing());
    }

    /**
     * The people picker started for the request code. The picker is the org module's screen, found
     * through the router by its class name once that module is in the build.
     */
    static Intent picker(Activity from, int requestCode) {
        // Takes the next activity started for a result and checks both its request code and its
        // target before handing its Intent back for receiveResult.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertRoutedTo(SELECT_CONTACT, started.intent);
        return started.intent;
    }

    /** The Intent is for the class the router key names (when that class is in the build). */
    static void assertRoutedTo(String className, Intent intent) {
        // Whether the class loads decides the check: if it loads, the component must name it;
        // otherwise the router gives an Intent with no component.
        try {
            Class.forName(className);
            assertEquals(className, intent.getComponent().getClassName());
        } catch (ClassNotFoundException notInTheBuildYet) {
            assertNull(intent.getComponent());
        }
    }

    /**
     * Dumps the texts of all views under the dialog's window so they can be searched as one
     * string.
     */
    static String texts(Dialog d) {
        return WorkTests.texts(d.getWindow().getDecorView());
    }

    static void idle() {
        // Runs every task posted to the main looper, including UI updates that bridge calls post
        // there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SafeVarargs
    static <T> ArrayList<T> list(T... items) {
        ArrayList<T> list = new ArrayList<>();
        for (T t : items) {
            list.add(t);
        }
        return list;
    }

    /** A small PNG in the app's files, as a picked photo. */
    static File picture() throws Exception {
        // Always writes to the same name in the app's files directory, so each call overwrites the
        // previous picture with an 8 by 8 PNG.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4A90E2);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

/*
 * Drives the file-download screen under Robolectric against the backend stub that BackendRule
 * provides. The first test reaches the screen from a statistics form's report button and downloads
 * the CSV. It then checks the saved contents, follows the second tap to an app chooser, and
 * reopens the screen to see that the file is already downloaded. The second test builds the
 * download offer by hand for a path whose download fails. It reads the screen's private task field
 * by reflection to wait for each attempt to end and to see that a second tap creates a new task.
 */
package cc.vv.btong.module.bt_work;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.ui.activity.FileDownLoadActivity;
import cc.vv.btong.module_task.global.TaskIntentKey;
import cc.vv.btong.module_task.ui.activity.StatisticalDetailFormActivity;
import cc.vv.btongbaselibrary.api.BtongBaseApi;
import cc.vv.btongbaselibrary.bean.FileDownloadObj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A file offered by a screen (here a statistics form's report) is downloaded from the server
 * and opened with another app; a later visit finds it downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void fileIsDownloadedThenOpened() throws Exception {
        WorkTests.login("13800000001");
        Intent form = new Intent(RuntimeEnvironment.getApplication(), StatisticalDetailFormActivity.class)
                .putExtra(TaskIntentKey.Companion.getSTATICAL_FORM_ID(), "sf1");
        StatisticalDetailFormActivity detail = Robolectric.buildActivity(StatisticalDetailFormActivity.class, form).setup().get();
        // Polls until the loaded summary text shows on the form, so the report button is clicked
        // only after the form's data has arrived from the stub.
        BackendRule.waitUntil(() -> WorkTests.texts(detail).contains("研发部等2人"));
        detail.findViewById(R.id.tv_sfa_downLoadBb).performClick();
        Intent offer = shadowOf(detail).getNextStartedActivity();

        FileDownLoadActivity download = Robolectric.buildActivity(FileDownLoadActivity.class, offer).setup().get();
        TextView action = download.findViewById(R.id.tv_fdl_downLoadDesc);
        assertEquals("下载", action.getText().toString());
        assertEquals("DayReport-20240310-20240316.csv", ((TextView) download.findViewById(R.id.tv_fdl_fileDetailDesc)).getText().toString());
        action.performClick();
        BackendRule.waitUntil(() -> "用其他应用打开".contentEquals(action.getText()));

        File saved = new File(download.getExternalFilesDir(FileDownLoadActivity.FILE_DIR_PATH), "DayReport-20240310-20240316.csv");
        String csv = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        // Checks the header row and one data row. Passing the CSV as the message prints the whole
        // content if the check fails.
        assertTrue(csv, csv.startsWith("成员,任务,状态,完成进度\n") && csv.contains("张伟,完成登录模块,unfinished,60%"));

        // The same view is tapped again in the downloaded state, and this time it opens the file
        // instead of downloading it.
        action.performClick();
        Intent chooser = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real VIEW Intent in EXTRA_INTENT, so the action and file path are
        // read from that inner Intent.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("DayReport-20240310-20240316.csv"));

        // A fresh screen built from the same offer starts in the downloaded state, so the file
        // already on disk is detected when the screen is created.
        FileDownLoadActivity again = Robolectric.buildActivity(FileDownLoadActivity.class, offer).setup().get();
        assertEquals("用其他应用打开", ((TextView) again.findViewById(R.id.tv_fdl_downLoadDesc)).getText().toString());
    }

    /** A failed download can be retried: tapping again after the attempt has ended starts a new download. */
    @Test
    public void failedDownloadIsRetriedOnTheNextTap() throws Exception {
        WorkTests.login("13800000001");
        FileDownloadObj missing = new FileDownloadObj();
        missing.fileName = "周报";
        missing.fileDesc = "report.csv";
        missing.fileDownloadPath = BtongBaseApi.API_BASE_APP + "files/gone/report.csv";
        // The offer travels under the same extra key the web screens use, so the screen reads it
        // exactly as if a page had opened it.
        Intent offer = new Intent(RuntimeEnvironment.getApplication(), FileDownLoadActivity.class).putExtra("FILE_DOWNLOAD_URL", missing);
        FileDownLoadActivity download = Robolectric.buildActivity(FileDownLoadActivity.class, offer).setup().get();

        download.findViewById(R.id.tv_fdl_downLoadDesc).performClick();
        // The screen shows nothing when the download fails, so the wait watches the status of the
        // task itself.
        BackendRule.waitUntil(() -> task(download).getStatus() == AsyncTask.Status.FINISHED);
        // Keeps the finished task so the retry can be compared with it by identity.
        AsyncTask<?, ?, ?> failed = task(download);

        // The retry tap goes to the pause icon, not to the description text used for the first
        // attempt.
        download.findViewById(R.id.iv_fdl_pause).performClick();
        assertNotSame("the second tap must start a new download task", failed, task(download));
        BackendRule.waitUntil(() -> task(download).getStatus() == AsyncTask.Status.FINISHED);
        // Filters the stub's request log for the file's GET. Exactly two entries means both the
        // first attempt and the retry reached the server.
        assertEquals(2L, java.util.stream.StreamSupport.stream(backend.call("GET", "stub/requests").getAsJsonArray("data").spliterator(), false)
                .filter(r -> r.getAsString().equals("GET /files/gone/report.csv")).count());
    }

    /** The screen's current download task (the screen shows nothing when a download fails). */
    private static AsyncTask<?, ?, ?> task(FileDownLoadActivity download) {
        try {
            // Reads the private field asyncTaskInstance. If that field is renamed, this throws and
            // the helper turns the failure into an AssertionError.
            java.lang.reflect.Field f = FileDownLoadActivity.class.getDeclaredField("asyncTaskInstance");
            f.setAccessible(true);
            return (AsyncTask<?, ?, ?>) f.get(download);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Runs the base library's HTTP client, download task, preferences and listener injection under
 * Robolectric against a JDK HttpServer on a free local port. Before each test the server starts
 * with a fixed 50000-byte file and a handler that records every request as one line into requests,
 * and after each test it is stopped. The HTTP test compares, in order, the callback events that
 * recorder writes into calls and the recorded request lines. The download test checks that a part
 * already on disk is resumed with a Range request and completed.
 */
package cc.vv.btongbaselibrary;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;
import cc.vv.btongbaselibrary.db.dao.FileDownLoadDao;
import cc.vv.btongbaselibrary.db.table.FileDownLoadTable;
import cc.vv.btongbaselibrary.inter.FileDownloadInter;
import cc.vv.btongbaselibrary.ui.view.SwitchButton;
import cc.vv.btongbaselibrary.util.FileDownloadAsyncTask;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.NPFInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rules the base library rests on: LKHttp's body forms and callback order and BtCallBack's routing (against
 * a local server), a resumed file download and its status row, preferences, and listener injection.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLibraryRulesTest {

    private HttpServer server;
    private String base;
    /**
     * Synchronized because the server handler adds entries from its own threads while the test
     * thread reads them.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Filled by the recorder callbacks; request clears it before each send.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Byte i holds i cast to a byte, so the content repeats every 256 bytes and a misplaced offset
     * shows up in the array comparison.
     */
    private final byte[] file = new byte[50000];

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The whole request body is read before answering so that it can be recorded.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) != -1; ) {
                    body.write(b, 0, n);
                }
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Each line holds the method, URI with query, Content-Type (or null), body, and then a
            // space and the Range value only when one was sent, so a bodyless GET line ends in a
            // space after null.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body.toString("UTF-8")
                    + (range == null ? "" : " " + range));
            int code = 200;
            byte[] answer;
            if (path.equals("/file/a.bin")) {
                // The offset is the Range value with every non-digit removed, e.g. "bytes=20000-"
                // gives 20000; a range answers 206, no range answers 200 from offset 0.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                answer = Arrays.copyOfRange(file, from, file.length);
                code = range == null ? 200 : 206;
            } else if (path.equals("/broken")) {
                // /broken answers HTTP 500 with a plain-text body.
                code = 500;
                answer = "down".getBytes(StandardCharsets.UTF_8);
            } else {
                // Every other path answers HTTP 200 with a JSON body whose statusCode is 501 for
                // /bad and 200 otherwise, so /bad is a bad code inside a successful response.
                int status = path.equals("/bad") ? 501 : 200;
                answer = ("{\"statusCode\":" + status + ",\"statusMessage\":\"m\"}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(code, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Each callback appends one event with its code to calls, so the order of callbacks can be
     * compared as a list; onFinish records the HTTP code and the completion flag.
     */
    private BTongBaseActivity.BtCallBack<BaseResponseObj> recorder() {
        return new BTongBaseActivity.BtCallBack<BaseResponseObj>(null) {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            protected void onComplete(String url, String json, BaseResponseObj obj) {
                calls.add("complete " + obj.statusCode);
            }

            @Override
            protected boolean onGetBadCode(String url, BaseResponseObj obj, int code) {
                calls.add("bad " + code);
                return true;
            }

            @Override
            public void onFailure(String url, boolean isNetError, String msg) {
                calls.add("failure " + isNetError);
            }

            @Override
            public void onFinish(String url, int code, boolean complete) {
                calls.add("finish " + code + " " + complete);
            }
        };
    }

    /**
     * Clears calls, sends, then waits through Idle.until until exactly as many events have arrived
     * as are expected before comparing the lists.
     */
    private void request(Runnable send, String... expected) throws Exception {
        calls.clear();
        send.run();
        Idle.until(() -> calls.size() == expected.length);
        assertEquals(Arrays.asList(expected), calls);
    }

    @Test
    public void httpBodiesAndCallbackOrder() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("name", "张三");
        // A post without Settings sends a JSON body, which recorded entry 0 checks below.
        request(() -> LKHttp.post(base + "/ok", params, BaseResponseObj.class, recorder(), false),
                "start", "complete 200", "finish 200 true");
        // /bad comes back as HTTP 200 with statusCode 501, hence start, bad 501, then finish with
        // HTTP code 200 and true; the Settings argument makes this post send a form body.
        request(() -> LKHttp.post(base + "/bad", params, BaseResponseObj.class, recorder(), false,
                new Settings(MediaTypeWrap.MEDIA_TYPE_FORM)), "start", "bad 501", "finish 200 true");
        request(() -> LKHttp.get(base + "/ok", params, BaseResponseObj.class, recorder(), false),
                "start", "complete 200", "finish 200 true");
        // The 500 from /broken reaches onFailure with isNetError false and onFinish with complete
        // false.
        request(() -> LKHttp.get(base + "/broken", null, BaseResponseObj.class, recorder(), false),
                "start", "failure false", "finish 500 false");

        // Entries 0 to 2 are the first three requests sent above, in order; the /broken request is
        // not checked.
        assertEquals("POST /ok application/json; charset=utf-8 {\"name\":\"张三\"}", requests.get(0));
        // The form key is removed before comparing, so only the percent-encoded UTF-8 value is
        // checked.
        assertEquals("POST /bad application/x-www-form-urlencoded %E5%BC%A0%E4%B8%89", requests.get(1).replace("name=", ""));
        // The GET carries the parameter in its query string, with no Content-Type and an empty
        // body.
        assertEquals("GET /ok?name=%E5%BC%A0%E4%B8%89 null ", requests.get(2));
    }

    @Test
    public void downloadResumesThePartOnDiskAndItsStatusIsKept() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("FILE_DIR_PATH");
        File target = new File(dir, "a.bin");
        // The first 20000 bytes are written where the task saves the file, as left by an earlier
        // interrupted download.
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(file, 0, 20000);
        }
        final List<String> events = new ArrayList<>();
        // Holds the latest progress pair: the bytes downloaded so far and the total size.
        final int[] last = new int[2];
        FileDownloadAsyncTask task = new FileDownloadAsyncTask(base + "/file/a.bin", dir.getPath(), new FileDownloadInter() {
            @Override
            public void fileDownloadProgress(int fileDownloadSize, int totalSize) {
                last[0] = fileDownloadSize;
                last[1] = totalSize;
            }

            @Override
            public void fileDownloadFailed() {
                events.add("failed");
            }

            @Override
            public void fileDownloadComplete() {
                events.add("complete");
                // On completion the test itself stores status 2 for the file path, and the last
                // assertion reads it back through the DAO.
                FileDownLoadTable row = new FileDownLoadTable();
                row.saveFilePath = target.getPath();
                row.fileDoLoadStatus = 2;
                FileDownLoadDao.getInstance().insertOrUpdateFileDownload(row);
            }

            @Override
            public void fileDownloadPause() {
                events.add("pause");
            }
        });
        task.execute();
        // Waits both for the task to finish and for a callback to have arrived, since either may
        // come first.
        Idle.until(() -> task.getStatus() == AsyncTask.Status.FINISHED && !events.isEmpty());

        assertEquals(Arrays.asList("complete"), events);
        // The first request asks for bytes from 20000 on, the size already on disk.
        assertTrue(requests.get(0).endsWith(" bytes=20000-"));
        // Progress ends at 50000 for both counts, so the reported size includes the part that was
        // already on disk.
        assertEquals(file.length, last[0]);
        assertEquals(file.length, last[1]);
        // The file equals the whole content, so the 30000 bytes sent were appended after the
        // existing 20000.
        assertArrayEquals(file, Files.readAllBytes(target.toPath()));
        assertEquals(2, FileDownLoadDao.getInstance().queryById(target.getPath()).fileDoLoadStatus);
    }

    @Test
    public void preferencesAreWrittenThrough() {
        LKSPUtil.getInstance().put("BASE_RULE_KEY", 42);
        assertEquals(42, LKSPUtil.getInstance().getInt("BASE_RULE_KEY", 0));
        // After clear the key is gone, so getInt falls back to its default of 0.
        LKSPUtil.getInstance().clear();
        assertEquals(0, LKSPUtil.getInstance().getInt("BASE_RULE_KEY", 0));
    }

    /**
     * A screen part whose switch listener is injected from an annotated method, as the IM settings screens do.
     */
    static class SwitchHolder {
        final List<Boolean> changes = new ArrayList<>();

        /**
         * Binds onSwitch as the OnCheckedChangeListener of the view with id 7, the id the test
         * gives the button.
         */
        @MethodInject(value = 7, type = SwitchButton.OnCheckedChangeListener.class)
        private void onSwitch(SwitchButton button, boolean isChecked) {
            changes.add(isChecked);
        }
    }

    @Test
    public void injectedSwitchListenerHearsClicksAndSetChecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        SwitchButton button = new SwitchButton(activity);
        button.setId(7);
        root.addView(button);
        SwitchHolder holder = new SwitchHolder();
        // inject looks up the annotated methods of holder and attaches them to the matching views
        // under root.
        NPFInject.getInstance().inject(holder, root);

        // The expected list means the click turns the switch on (true), setChecked(true) adds
        // nothing, setChecked(false) adds false, and the click after disabling adds nothing.
        button.performClick();
        button.setChecked(true);
        button.setChecked(false);
        button.setEnabled(false);
        button.performClick();
        assertEquals(Arrays.asList(true, false), holder.changes);
    }
}

/*
 * Writes docs/report.pdf of 2048 bytes under the external storage directory, asks for a pick
 * through startSelectFile with request code 201 and a limit of two, then builds the picker from
 * the intent the host recorded. Rows appear only after the main looper has run, so each step waits
 * with Idle.until before it clicks. The test opens the folder, checks the breadcrumb and the back
 * bar, ticks the file, commits, and reads path and size back from the FILEINFOMAP extra of the
 * result.
 */
package cc.vv.btongbaselibrary.ui.baseui;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.Idle;
import cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.activity.FileSelectActivity;
import cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.bean.SerializableHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local file picker lists the storage card, opens a folder, ticks a file and hands the choice
 * back to the screen that asked.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSelectActivityTest {

    @Test
    public void openFolderTickFileAndReturnIt() throws Exception {
        // Storage is set to mounted before anything is written or listed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        File report = new File(root, "docs/report.pdf");
        report.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(report)) {
            out.write(new byte[2048]);
        }

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The 2 comes back as the limit in the commit label 确定(1/2); the trailing argument is null
        // here.
        FileSelectActivity.startSelectFile(host, 201, 2, null);
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(201, asked.requestCode);
        // The picker is built from the recorded intent, so it sees exactly the extras
        // startSelectFile put in.
        FileSelectActivity picker = Robolectric.buildActivity(FileSelectActivity.class, asked.intent).setup().get();
        final ViewGroup list = picker.findViewById(R.id.ll_fileList);

        // Wait until the folder row is listed, then open it; clicking earlier would find no row.
        Idle.until(() -> row(list, "docs") != null);
        row(list, "docs").performClick();
        Idle.until(() -> row(list, "report.pdf") != null);
        // The folder name is expected as the first child of the second child of the inner
        // navigation bar, and the outer bar shows once inside a folder.
        TextView crumbs = (TextView) ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.ll_InnerNavigation)).getChildAt(1)).getChildAt(0);
        assertEquals("docs", crumbs.getText().toString());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.ll_outNavigation).getVisibility());

        row(list, "report.pdf").performClick();
        assertTrue(row(list, "report.pdf").findViewById(R.id.iv_state).isSelected());
        TextView commit = picker.findViewById(R.id.tv_commit);
        // One file ticked of the two allowed gives 确定(1/2).
        assertEquals("确定(1/2)", commit.getText().toString());
        commit.performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        SerializableHashMap chosen = (SerializableHashMap) result.getSerializableExtra("FILEINFOMAP");
        assertNotNull(chosen);
        HashMap<String, Object> file = chosen.selectedMap.get(0);
        assertEquals(report.getAbsolutePath(), file.get("fPath"));
        // The size comes back as a Long equal to the 2048 bytes written above.
        assertEquals(2048L, file.get("fSize"));
    }

    /**
     * The list row showing name, or null.
     */
    private static View row(ViewGroup list, String name) {
        // Scans the list's current rows by their tv_fileName text and returns the first match;
        // null means not listed yet, which Idle.until treats as keep waiting.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_fileName);
            if (name.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}

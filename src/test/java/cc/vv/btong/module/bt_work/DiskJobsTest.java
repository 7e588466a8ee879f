/*
 * Robolectric tests that drive the network-disk screens. Each test builds the disk home screen or
 * one of its sub-screens, clicks views by id and then checks what happened: the next Intent
 * started, the bracketed visible texts from WorkTests.texts, and the latest dialog, popup or
 * toast. The Intent captured from one screen is passed to start(), which launches the screen it
 * names, so a test can walk from screen to screen. The rows() helper must run on a RecyclerView
 * before its children are read or clicked.
 */
package cc.vv.btong.module.bt_work;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.ui.activity.CompanyDocumentActivity;
import cc.vv.btong.module.bt_work.ui.activity.FileDownLoadActivity;
import cc.vv.btong.module.bt_work.ui.activity.FileSearchResultActivity;
import cc.vv.btong.module.bt_work.ui.activity.LeastUsedActivity;
import cc.vv.btong.module.bt_work.ui.activity.MineFileActivity;
import cc.vv.btong.module.bt_work.ui.activity.NetDiskActivity;
import cc.vv.btong.module.bt_work.ui.activity.filedynamic.FileDynamicActivity;
import cc.vv.btong.module.bt_work.ui.activity.filedynamic.FileDynamicDetailActivity;
import cc.vv.btong.module.bt_work.ui.adapter.FileDynamicAdapter;
import cc.vv.btong.module.bt_work.bean.FileDynamicObj;
import cc.vv.btong.module.bt_work.ui.activity.fileoption.FileMoveActivity;
import cc.vv.btong.module.bt_work.ui.activity.fileoption.FileNewActivity;
import cc.vv.btong.module.bt_work.ui.activity.fileupload.FileUploadActivity;
import cc.vv.btong.module.bt_work.ui.fragment.DiskDataFragment;
import cc.vv.btong.module_organizational.ui.activity.SelectContactActivity;
import cc.vv.btongbaselibrary.db.dao.FileSearchHistoryDao;
import cc.vv.btongbaselibrary.db.dao.TopContactsDao;
import cc.vv.btongbaselibrary.db.table.TopContactsTable;
import cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.activity.FileSelectActivity;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;

import static cc.vv.btong.module.bt_work.WorkTests.texts;
import static cc.vv.btong.module.bt_work.WorkTests.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The company disk screens, on the rows their code builds.
 */
@RunWith(RobolectricTestRunner.class)
public class DiskJobsTest {

    /**
     * JUnit applies this rule around every test; the tests that wait on asynchronous answers use
     * its static waitUntil.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Resolves the activity class from the Intent's explicit component name and builds that class
     * with the same Intent, so one helper can launch any screen another screen asked for. setup()
     * takes the activity through create, start and resume before it is returned. The Intent must
     * carry a component. An unknown class name becomes an AssertionError, so the checked exception
     * never reaches the test signature.
     */
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * getNextStartedActivity removes the head of the started-activity queue, so each call checks
     * the next start in the order the screen made them. If nothing was started, the intent is null
     * and the test fails at this point.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Enters My Files through the home screen's tile, so the activity gets the extras the home
     * screen sets. Those are the title 我的文件 and the new-folder permission true, as
     * diskHomeOpensItsFiveParts asserts.
     */
    private static MineFileActivity myFiles() {
        NetDiskActivity disk = Robolectric.buildActivity(NetDiskActivity.class).setup().get();
        disk.findViewById(R.id.rl_netDisk_myFile).performClick();
        return (MineFileActivity) start(next(disk, MineFileActivity.class));
    }

    /**
     * Lays the list out on a 1080x4000 area so the adapter binds its rows. Without this,
     * getChildAt returns null and no row can be clicked or read.
     */
    private static RecyclerView rows(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        layout(list);
        return list;
    }

    @Test
    public void diskHomeOpensItsFiveParts() {
        // ids and screens are paired by index. Because next() consumes each start, every click
        // must be checked before the next click is made. Only the My Files entry is also checked
        // for its title and permission extras.
        NetDiskActivity disk = Robolectric.buildActivity(NetDiskActivity.class).setup().get();
        assertTrue(texts(disk).contains("[搜索文件][最近使用][我的文件][企业文件][文件动态]"));
        int[] ids = {R.id.ll_netDisk_search, R.id.rl_netDisk_leaseUsed, R.id.rl_netDisk_myFile, R.id.rl_netDisk_companyFile, R.id.rl_netDisk_fileDynamic};
        Class<?>[] screens = {FileSearchResultActivity.class, LeastUsedActivity.class, MineFileActivity.class, CompanyDocumentActivity.class, FileDynamicActivity.class};
        for (int i = 0; i < ids.length; i++) {
            disk.findViewById(ids[i]).performClick();
            Intent intent = next(disk, screens[i]);
            if (screens[i] == MineFileActivity.class) {
                assertEquals("我的文件", intent.getStringExtra("INTENT_NET_WORK_TITLE"));
                assertTrue(intent.getBooleanExtra("INTENT_NET_WORK_NEW_PERMISSION", false));
            }
        }
    }

    @Test
    public void myFilesListsFoldersAndFilesAndOpensThem() {
        MineFileActivity mine = myFiles();
        assertEquals("我的文件", ((BaseTopBarView) mine.findViewById(R.id.btv_myf_topBar)).getTv_ljtb_title().getText().toString());
        RecyclerView list = rows(mine, R.id.rv_myf_recycleViewMyFile);
        // The list shows ten rows. The first rows alternate a name and a timestamp, for example
        // [文件0][2018.4.2 10:10], in the order the adapter holds them.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(texts(list).startsWith("[文件0][2018.4.2 10:10][文件1][2018.4.2 10:11][文件2]"));

        // Row 0 is a folder: clicking it opens another MineFileActivity titled with the folder's
        // name. Row 2 starts nothing, and row 3 opens the download screen.
        list.getChildAt(0).performClick();
        Intent folder = next(mine, MineFileActivity.class);
        assertEquals("文件0", folder.getStringExtra("INTENT_NET_WORK_TITLE"));
        list.getChildAt(2).performClick();
        assertNull("a picture opens nothing", shadowOf(mine).getNextStartedActivity());
        list.getChildAt(3).performClick();
        next(mine, FileDownLoadActivity.class);

        // The row's more button opens an operations dialog headed by that row's file name. Tapping
        // rename dismisses the dialog.
        list.getChildAt(3).findViewById(R.id.ll_ddf_nextMore).performClick();
        Dialog operate = ShadowDialog.getLatestDialog();
        assertEquals("文件3", ((TextView) operate.findViewById(R.id.tv_fov_name)).getText().toString());
        operate.findViewById(R.id.tv_fov_rename).performClick();
        assertFalse(operate.isShowing());
    }

    /** My files recreated (as on rotation) still hold one file list. */
    @Test
    public void recreatedMyFilesHoldOneList() {
        NetDiskActivity disk = Robolectric.buildActivity(NetDiskActivity.class).setup().get();
        disk.findViewById(R.id.rl_netDisk_myFile).performClick();
        // The controller is kept so the activity can be recreated in place with the same Intent,
        // as happens on rotation.
        ActivityController<MineFileActivity> mine = Robolectric.buildActivity(MineFileActivity.class, next(disk, MineFileActivity.class)).setup();
        mine.recreate();
        // Idling the main looper runs the fragment transactions queued during recreation, so the
        // count below sees the final fragment set.
        shadowOf(Looper.getMainLooper()).idle();
        int lists = 0;
        // Only DiskDataFragments placed in the list container are counted. A second copy added on
        // recreation would make the count 2.
        for (Fragment f : mine.get().getSupportFragmentManager().getFragments()) {
            lists += f instanceof DiskDataFragment && f.getId() == R.id.fl_myf_listData ? 1 : 0;
        }
        assertEquals(1, lists);
    }

    @Test
    public void sortChoiceChangesTheSortLabel() {
        MineFileActivity mine = myFiles();
        TextView label = mine.findViewById(R.id.tv_fileSort);
        assertEquals("时间排序", label.getText().toString());
        // The sort bar opens a popup and marks its arrow icon selected. Picking name sort then
        // sets the label, closes the popup and clears the icon's selection.
        mine.findViewById(R.id.ll_fileSort).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(mine.findViewById(R.id.iv_fileSort).isSelected());
        pop.getContentView().findViewById(R.id.ll_fileNameSort).performClick();
        assertEquals("名称排序", label.getText().toString());
        assertFalse(pop.isShowing());
        assertFalse(mine.findViewById(R.id.iv_fileSort).isSelected());
    }

    @Test
    public void multiSelectCountsAndDeletesTheChosenFiles() {
        MineFileActivity mine = myFiles();
        BaseTopBarView bar = mine.findViewById(R.id.btv_myf_topBar);
        // Selection mode replaces the title with a running count, starting at 已选择(0), and turns
        // the right button into 全选.
        mine.findViewById(R.id.tv_fileSelect).performClick();
        assertEquals("已选择(0)", bar.getTv_ljtb_title().getText().toString());
        assertEquals("全选", bar.getRightTV().getText().toString());

        RecyclerView list = rows(mine, R.id.rv_myf_recycleViewMyFile);
        // Rows 4 and 5 are picked, so the count reads 2 and the batch-operation bar appears.
        list.getChildAt(4).performClick();
        list.getChildAt(5).performClick();
        assertEquals("已选择(2)", bar.getTv_ljtb_title().getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_myf_batchOperation).getVisibility());

        mine.findViewById(R.id.tv_myf_deleteFile).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定删除选中的文件吗？"));
        // Confirming in the dialog deletes the two picked files, leaving 10 - 2 = 8 rows.
        WorkTests.clickText(confirm.getWindow().getDecorView(), "确定");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(8, list.getAdapter().getItemCount());
        // The adapter changed after the last layout, so the list is laid out again before its
        // visible texts are read.
        layout(list);
        assertFalse(texts(list).contains("[文件4]"));
        assertFalse(texts(list).contains("[文件5]"));

        // The right button now selects every remaining row, giving 8, and its label changes to
        // 取消全选.
        bar.getRl_ljtb_right_layout().performClick();
        assertEquals("已选择(8)", bar.getTv_ljtb_title().getText().toString());
        assertEquals("取消全选", bar.getRightTV().getText().toString());
        // The left button leaves selection mode and restores the title, without finishing the
        // screen.
        bar.getRl_ljtb_left_layout().performClick();
        assertEquals("我的文件", bar.getTv_ljtb_title().getText().toString());
        assertFalse(mine.isFinishing());
    }

    @Test
    public void newFolderMoveAndUploadScreens() {
        MineFileActivity mine = myFiles();
        // Saving with an empty name only shows a toast. Typing a name reveals the clear button,
        // and saving a name finishes the create screen.
        mine.findViewById(R.id.tv_fileNew).performClick();
        FileNewActivity create = (FileNewActivity) start(next(mine, FileNewActivity.class));
        BaseTopBarView bar = create.findViewById(R.id.btv_fcr_topBar);
        bar.getRl_ljtb_right_layout().performClick();
        assertEquals("请输入文件夹名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_fcr_fileName)).setText("合同");
        assertEquals(View.VISIBLE, create.findViewById(R.id.ll_fcr_clear).getVisibility());
        bar.getRl_ljtb_right_layout().performClick();
        assertTrue(create.isFinishing());

        // Picking row 3 in selection mode and tapping move opens the move screen, which lists the
        // folder 文件0 as a destination.
        mine.findViewById(R.id.tv_fileSelect).performClick();
        rows(mine, R.id.rv_myf_recycleViewMyFile).getChildAt(3).performClick();
        mine.findViewById(R.id.tv_myf_moveFile).performClick();
        FileMoveActivity move = (FileMoveActivity) start(next(mine, FileMoveActivity.class));
        assertTrue(texts(move).contains("[移动到][文件0]"));

        ((BaseTopBarView) mine.findViewById(R.id.btv_myf_topBar)).getRl_ljtb_left_layout().performClick();
        // The storage-write permission is granted before the right top-bar button is tapped, so
        // the next started Intent is expected to be the upload screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((BaseTopBarView) mine.findViewById(R.id.btv_myf_topBar)).getRl_ljtb_right_layout().performClick();
        Intent upload = next(mine, FileUploadActivity.class);
        // The default of 0 is used so that a missing extra cannot pass as 1.
        assertEquals(1, upload.getIntExtra("NETWORKDISK_UPFILETO", 0));
        FileUploadActivity up = (FileUploadActivity) start(upload);
        ((BaseTopBarView) up.findViewById(R.id.bbv_flu_topBar)).getRl_ljtb_right_layout().performClick();
        // Committing with no file picked only shows a toast, and the screen stays open.
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(up).contains("[仅自己123456]"));
    }

    /** A file picked in the file chooser shows as a tile; people picked from the contacts show by name. */
    @Test
    public void uploadShowsThePickedFileAndPeople() throws Exception {
        // Logs in, then stores one top contact, 李娜, so the contact picker lists her without any
        // other setup.
        WorkTests.login("13800000001");
        TopContactsDao.getInstance().insertOrUpdate(new TopContactsTable("p2", "李娜", null, "m2", "市场专员", "13800000002"));
        // External storage is marked mounted and a 2048-byte report.pdf is written at its root, so
        // the file chooser has one file to list.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "report.pdf"))) {
            out.write(new byte[2048]);
        }
        MineFileActivity mine = myFiles();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((BaseTopBarView) mine.findViewById(R.id.btv_myf_topBar)).getRl_ljtb_right_layout().performClick();
        FileUploadActivity up = (FileUploadActivity) start(next(mine, FileUploadActivity.class));

        up.findViewById(R.id.rl_flu_fileUpload).performClick();
        Activity files = start(next(up, FileSelectActivity.class));
        // The chooser fills its list asynchronously, so the test waits until the file name appears
        // before clicking it.
        BackendRule.waitUntil(() -> WorkTests.findText(files.findViewById(R.id.ll_fileList), "report.pdf") != null);
        WorkTests.clickText(files.findViewById(R.id.ll_fileList), "report.pdf");
        files.findViewById(R.id.tv_commit).performClick();
        // The chooser's result code and Intent are handed back to the upload screen as the system
        // would on return. Once the file tile is shown, the choose-file prompt is hidden.
        shadowOf(up).receiveResult(files.getIntent(), shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        assertEquals(View.GONE, up.findViewById(R.id.rl_flu_fileUpload).getVisibility());
        ViewGroup tiles = (ViewGroup) ((ViewGroup) up.findViewById(R.id.ll_fis_selectedAll)).getChildAt(0);
        assertEquals("the file's tile and the add tile, each with a spacer", 4, tiles.getChildCount());
        assertEquals("the file's tile offers its delete icon", View.VISIBLE, ((ViewGroup) tiles.getChildAt(0)).getChildAt(1).getVisibility());

        up.findViewById(R.id.rl_flu_goToContact).performClick();
        Activity people = start(next(up, SelectContactActivity.class));
        BackendRule.waitUntil(() -> WorkTests.findText(people.findViewById(R.id.rv_sca_topContacts), "李娜") != null);
        // Select-all enables the confirm button only after it takes effect, hence the wait before
        // clicking it.
        people.findViewById(R.id.tv_sca_allSel).performClick();
        BackendRule.waitUntil(() -> people.findViewById(R.id.btn_sca_confirm).isEnabled());
        people.findViewById(R.id.btn_sca_confirm).performClick();
        shadowOf(up).receiveResult(people.getIntent(), shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        // The picked person's name follows the existing 仅自己123456 text, so the names are shown in
        // pick order.
        assertTrue(texts(up), texts(up).contains("[仅自己123456][李娜]"));

        ((ViewGroup) tiles.getChildAt(0)).getChildAt(1).performClick();
        // Child 1 of the file tile is its delete icon, clicked on the line above. Removing the
        // only file brings the choose-file prompt back.
        assertEquals("the only file deleted, the choose-file prompt is back", View.VISIBLE, up.findViewById(R.id.rl_flu_fileUpload).getVisibility());
    }

    @Test
    public void companyDocumentsExpandAndOpenAFolder() {
        // The screen shows three boxes. The second box starts with its folder list hidden, and
        // tapping its header shows two folders, the first labelled 公共区, read-only.
        CompanyDocumentActivity company = Robolectric.buildActivity(CompanyDocumentActivity.class).setup().get();
        LinearLayout boxes = company.findViewById(R.id.ll_cd_outFramework);
        assertEquals(3, boxes.getChildCount());
        View second = boxes.getChildAt(1);
        assertEquals(View.GONE, second.findViewById(R.id.ll_cd_folder).getVisibility());
        second.findViewById(R.id.rl_cd_firm).performClick();
        ViewGroup folders = second.findViewById(R.id.ll_cd_folder);
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals(2, folders.getChildCount());
        assertTrue(texts(folders).startsWith("[公共区][只读][2016-06-25 11:27][文件大小]"));

        folders.getChildAt(0).performClick();
        // Opening a company folder reuses MineFileActivity with the folder's name as title. The
        // default true is used so that the asserted false shows the new-folder permission is
        // really switched off.
        Intent open = next(company, MineFileActivity.class);
        assertEquals("公共区", open.getStringExtra("INTENT_NET_WORK_TITLE"));
        assertFalse(open.getBooleanExtra("INTENT_NET_WORK_NEW_PERMISSION", true));
        // Tapping the same header again collapses the folder list.
        second.findViewById(R.id.rl_cd_firm).performClick();
        assertEquals(View.GONE, folders.getVisibility());
    }

    @Test
    public void searchShowsResultsAndKeepsHistory() {
        // History is cleared first so the history section starts hidden, whatever earlier tests
        // stored.
        FileSearchHistoryDao.getInstance().deleteAll();
        FileSearchResultActivity search = Robolectric.buildActivity(FileSearchResultActivity.class).setup().get();
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_histroy).getVisibility());
        EditText box = search.findViewById(R.id.et_fsr_search);
        // Typing a query shows the delete icon and fills the result list with three matches.
        box.setText("FSF");
        assertEquals(View.VISIBLE, search.findViewById(R.id.iv_fsr_del).getVisibility());
        RecyclerView list = rows(search, R.id.rv_search_result);
        assertEquals(3, list.getAdapter().getItemCount());
        // Both the editor action and an Enter key press are sent. After them, FSF is the first
        // entry in the stored search history.
        box.onEditorAction(0);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("FSF", FileSearchHistoryDao.getInstance().queryAllSearchHistory().get(0).searchKey);

        // Clearing the box brings back the history section, now listing FSF. Deleting the history
        // hides the section again.
        search.findViewById(R.id.iv_fsr_del).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_histroy).getVisibility());
        assertTrue(texts(search).contains("[搜索历史][FSF]"));
        search.findViewById(R.id.iv_fsr_del_search_histroy).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_histroy).getVisibility());
    }

    @Test
    public void recentFilesAndFileActivity() {
        LeastUsedActivity recent = Robolectric.buildActivity(LeastUsedActivity.class).setup().get();
        // Only the item count is read here, so this list needs no layout.
        assertEquals(3, ((RecyclerView) recent.findViewById(R.id.rv_alu_recycleView)).getAdapter().getItemCount());

        FileDynamicActivity dynamic = Robolectric.buildActivity(FileDynamicActivity.class).setup().get();
        RecyclerView list = rows(dynamic, R.id.rv_fdl_fileDynamic);
        assertEquals(3, list.getAdapter().getItemCount());
        // The assertion message is the full text dump, so a failure shows what the rows actually
        // contained.
        assertTrue(texts(list), texts(list).contains("[11111][11111][aaaa.png]"));
        // The holder of row 0 is kept so it can be bound again below after row 0 has been clicked.
        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(0));
        list.getChildAt(0).performClick();
        // Row 0's detail screen lists its file, 文件1.
        FileDynamicDetailActivity detail = (FileDynamicDetailActivity) start(next(dynamic, FileDynamicDetailActivity.class));
        assertTrue(texts(detail), texts(detail).contains("[文件1]"));
        // a row bound again to an entry with no files keeps none of the earlier entry's
        ((FileDynamicAdapter) list.getAdapter()).getData().set(1, new FileDynamicObj("22222", null));
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(row, 1);
        // The row's extra-content container must be empty, since the entry it now shows has a null
        // file list.
        assertEquals(0, ((ViewGroup) row.itemView.findViewById(R.id.ll_fdc_otherContent)).getChildCount());
    }
}

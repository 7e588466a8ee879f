/*
 * Robolectric tests for the settings hub and the screens it opens: the about page's version check
 * and update download, the protection label, the log-out flow, cache clearing and the text-size
 * slider. Each test starts activities through the MineScreens helpers, drives their views, and
 * then asserts on toasts, dialogs, started intents, UserManager values or stored preferences. The
 * BackendRule field serves each test, and backend.call changes what it answers in the middle of a
 * test. Every test begins from whatever state UserManager holds, so the tests that need particular
 * values set them before starting a screen.
 */
package cc.vv.btong.module_mine;

import android.Manifest;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module_login.ui.activity.LoginActivity;
import cc.vv.btong.module_mine.api.BtongApi;
import cc.vv.btong.module_mine.ui.activity.AboutBTongActivity;
import cc.vv.btong.module_mine.ui.activity.AccountAndSafeActivity;
import cc.vv.btong.module_mine.ui.activity.GeneralActivity;
import cc.vv.btong.module_mine.ui.activity.SecuritySetActivity;
import cc.vv.btong.module_mine.ui.activity.SettingActivity;
import cc.vv.btong.module_mine.ui.activity.SettingTextSizeActivity;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.util.LKSPUtil;

import static cc.vv.btong.module_mine.MineScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings hub and what hangs off it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit rule whose backend the screens call over HTTP; tests can also post to it directly
     * through call.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void versionCheckFindsTheNewestAndDownloadsIt() {
        // The first check happens before any release is posted, so the only expected outcome is
        // the up-to-date toast.
        AboutBTongActivity about = start(AboutBTongActivity.class);
        click(about, R.id.rl_aba_version_check);
        waitFor(() -> "已是最新版本".equals(toast()));

        // Posting to stub/release registers a newer release. Its description parameter is expected
        // in the update dialog, and its size of 4096 is expected as the length of the downloaded
        // file.
        backend.call("POST", "stub/release?versionNum=2&versioncode=2.0&versiondesc=%E4%BF%AE%E5%A4%8D&size=4096");
        // Storage permissions are granted before the second check because the download writes a
        // file that the install intent then points to.
        shadowOf(about.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        click(about, R.id.rl_aba_version_check);
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.update_submit) != null);
        assertEquals("修复", dialogText(R.id.tv_desc));
        tapDialog(R.id.update_submit);
        // peekNextStartedActivity polls without consuming, so the next line can still take the
        // same intent.
        waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data path is a local file, and its length must equal the size
        // posted above.
        assertEquals(4096, new File(install.getData().getPath()).length());
    }

    @Test
    public void settingsHubShowsProtectionAndOpensItsPages() {
        // Setting the flag before start matters because the hub reads it when it builds the
        // protection label.
        UserManager.setSecurityOpen(1);
        SettingActivity settings = start(SettingActivity.class);
        assertEquals("已保护", text(settings, R.id.tv_sa_safe));
        click(settings, R.id.rl_sa_account_safe);
        Intent safety = next(settings, AccountAndSafeActivity.class);
        UserManager.setSecurityOpen(0);
        // Delivering a result from the account screen, with code 0 and no data, is enough to make
        // the hub read the flag again and switch the label.
        shadowOf(settings).receiveResult(safety, 0, null);
        assertEquals("未保护", text(settings, R.id.tv_sa_safe));

        click(settings, R.id.rl_sa_general);
        next(settings, GeneralActivity.class);
        click(settings, R.id.rl_sa_idea_feedback);
        String feedback = shadowOf(settings).getNextStartedActivity().getStringExtra("WEB_APP_LOAD_URL");
        // The port is matched with \d+ instead of a fixed number, so only the loopback host and
        // the customerService fragment are pinned.
        assertTrue(feedback, feedback.matches("http://127\\.0\\.0\\.1:\\d+/web/#/customerService"));
        click(settings, R.id.rl_sa_new_message_notation);
        // The message-notification row opens the system per-app notification settings action, not
        // a screen of this app.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(settings).getNextStartedActivity().getAction());
        click(settings, R.id.rl_sa_about_btong);
        AboutBTongActivity about = follow(settings, AboutBTongActivity.class);
        click(about, R.id.rl_aba_privacy_policy);
        assertEquals(BtongApi.PRIVACY_POLICY, shadowOf(about).getNextStartedActivity().getStringExtra("WEB_APP_LOAD_URL"));
    }

    @Test
    public void logOutClearsTheUserAndOpensLogin() {
        // Logging out needs a logged-in user, so an id, a nickname and the login flag are seeded
        // first.
        UserManager.setUserId("p1");
        UserManager.setUserNick("张伟");
        UserManager.setAccountLogin(1);
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.ll_sa_log_out);
        assertTrue(dialog().isShowing());
        tapDialog(R.id.tv_goOn);
        // The login screen starts only after the dialog's confirm work finishes, so the test waits
        // for it before asserting.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        next(settings, LoginActivity.class);
        assertFalse(UserManager.getAccountLogin());
        // A cleared nickname reads back as an empty string, not null.
        assertEquals("", UserManager.getUserNick());
    }

    @Test
    public void generalClearsTheCache() throws IOException {
        GeneralActivity general = start(GeneralActivity.class);
        // The file is placed under the cache directory so the general screen counts it. 1536 bytes
        // / 1024 = 1.5, which the dialog shows as 1.50KB.
        File cached = new File(general.getCacheDir(), "img/a.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1536]);
        }

        general.findViewById(R.id.rl_ga_clean_catch).performClick();
        assertEquals("当前缓存1.50KB，确定清除吗？", dialogText(R.id.tv_clean_catch_comment));
        tapDialog(R.id.tv_goOn);
        assertFalse(cached.exists());
        assertEquals("缓存已清除", toast());

        // A second click with the cache already empty shows a toast and no dialog.
        general.findViewById(R.id.rl_ga_clean_catch).performClick();
        assertEquals("暂无缓存", toast());

        general.findViewById(R.id.rl_ga_private_chat).performClick();
        follow(general, SecuritySetActivity.class);
    }

    @Test
    public void textSizeSnapsAndIsKept() {
        GeneralActivity general = start(GeneralActivity.class);
        general.findViewById(R.id.rl_ga_size).performClick();
        SettingTextSizeActivity size = follow(general, SettingTextSizeActivity.class);
        SeekBar seekBar = size.findViewById(R.id.seekBar);

        // Progress 75 snaps to 80 when tracking stops, and 80 is saved as font level 4 under
        // KEY_FONTSIZE in the spFinal preferences.
        seekBar.setProgress(75);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(80, seekBar.getProgress());
        assertEquals(4, LKSPUtil.getInstance("spFinal").getInt("KEY_FONTSIZE"));
        TextView sample = size.findViewById(R.id.tv_stsa_content);
        // Dividing the pixel size by scaledDensity gives back sp, so level 4 must render the
        // sample at 18sp.
        assertEquals(18f, sample.getTextSize() / size.getResources().getDisplayMetrics().scaledDensity, 0.01);

        // A new instance reads the stored level back, so its slider starts at 80 and not at the
        // default.
        SettingTextSizeActivity again = start(SettingTextSizeActivity.class);
        assertEquals(80, ((SeekBar) again.findViewById(R.id.seekBar)).getProgress());
    }
}

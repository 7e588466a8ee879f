package cc.vv.btong.module_mine;

import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cc.vv.btong.R;
import cc.vv.btong.module_mine.ui.activity.GeneralActivity;
import cc.vv.btong.module_mine.ui.activity.SecuritySetActivity;
import cc.vv.btong.module_mine.ui.activity.SettingTextSizeActivity;
import cc.vv.lkbasecomponent.util.LKSPUtil;

import static cc.vv.btong.module_mine.MineScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings hub and what hangs off it (M-4, M-5, M-15, M-19).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void generalClearsTheCache() throws IOException {
        GeneralActivity general = start(GeneralActivity.class);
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

        seekBar.setProgress(75);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(80, seekBar.getProgress());
        assertEquals(4, LKSPUtil.getInstance("spFinal").getInt("KEY_FONTSIZE"));
        TextView sample = size.findViewById(R.id.tv_stsa_content);
        assertEquals(18f, sample.getTextSize() / size.getResources().getDisplayMetrics().scaledDensity, 0.01);

        SettingTextSizeActivity again = start(SettingTextSizeActivity.class);
        assertEquals(80, ((SeekBar) again.findViewById(R.id.seekBar)).getProgress());
    }
}

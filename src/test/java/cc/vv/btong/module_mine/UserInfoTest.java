package cc.vv.btong.module_mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.vv.btong.R;
import cc.vv.btong.module_mine.ui.activity.SetUserNameActivity;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;

import static cc.vv.btong.module_mine.MineScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine header and the personal info screens (M-1..M-3).
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Test
    public void nicknameKeepsFiveHanCharacters() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetUserNameActivity.class)
                .putExtra("INTENT_SET_USER_NAME_AFTER", "张三");
        SetUserNameActivity screen = start(SetUserNameActivity.class, intent);
        EditText name = screen.findViewById(R.id.et_sun_change_name);
        assertEquals("张三", name.getText().toString());

        name.setText("李四a");
        assertEquals("李四", name.getText().toString());
        assertEquals("昵称只能是汉字", toast());
        name.setText("一二三四五六");
        assertEquals("一二三四五", name.getText().toString());
        assertEquals("昵称最多5个字", toast());

        tapRight((BaseTopBarView) screen.findViewById(R.id.btbv_sun_top_bar));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("一二三四五", shadowOf(screen).getResultIntent().getStringExtra("INTENT_SET_USER_NAME_BEFOR"));
    }
}

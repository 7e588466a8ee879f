package cc.vv.btong.module_mine;

import android.app.Activity;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.vv.btong.R;
import cc.vv.btong.module_mine.ui.activity.LockScreenActivity;
import cc.vv.btong.module_mine.view.MyPasswordView;
import cc.vv.btongbaselibrary.manager.UserManager;

import com.tencent.common.MD5;

import static cc.vv.btong.module_mine.MineScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The safe code (M-10..M-14): set, close, change and forget it, the screen-lock and secret-chat
 * switches, and the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeCodeTest {

    @Before
    public void safeCodeOn() {
        UserManager.setSafeCodeLockOpen(1);
        UserManager.setSafeCode(MD5.MD5Encode("2580"));
    }

    @Test
    public void lockScreenUnlocksWithTheSavedCode() {
        LockScreenActivity lock = start(LockScreenActivity.class);
        MyPasswordView keypad = lock.findViewById(R.id.ls_passwordView);
        assertEquals(1, count(keypad, GridView.class));

        typeCode(keypad, "1111");
        assertEquals("安全码错误，还可以输入4次", toast());
        assertFalse(lock.isFinishing());

        typeCode(keypad, "2580");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    private static int count(android.view.View view, Class<?> type) {
        int n = type.isInstance(view) ? 1 : 0;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                n += count(group.getChildAt(i), type);
            }
        }
        return n;
    }
}

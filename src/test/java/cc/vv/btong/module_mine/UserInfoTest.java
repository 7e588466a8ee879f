package cc.vv.btong.module_mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.vv.btong.R;
import cc.vv.btong.module_mine.ui.activity.SetUserNameActivity;
import cc.vv.btong.module_mine.ui.activity.SettingActivity;
import cc.vv.btong.module_mine.ui.activity.UserInfoActivity;
import cc.vv.btong.module_mine.ui.fragment.UserFragment;
import cc.vv.btongbaselibrary.manager.UserManager;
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
    public void mineHeaderShowsTheUserAndOpensItsEntries() {
        UserManager.setUserNick("张伟");
        UserManager.setCompanyName("博通科技有限公司");
        UserManager.setMemberId("m1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserFragment mine = new UserFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        idle();
        assertEquals("张伟", text(host, R.id.tv_user_names));
        assertEquals("博通科技有限公司", text(host, R.id.tv_user_company));

        UserManager.setCompanyName("博通科技上海分公司");
        host.sendBroadcast(new Intent("BROADCAST_SWITCH_COMPANIES"));
        idle();
        assertEquals("博通科技上海分公司", text(host, R.id.tv_user_company));

        click(host, R.id.ll_user_edit);
        Intent edit = next(host, UserInfoActivity.class);
        UserManager.setUserNick("张小伟");
        shadowOf(host).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("INTENT_REFRUSH_USER_INFO", true));
        assertEquals("张小伟", text(host, R.id.tv_user_names));

        click(host, R.id.rl_user_card);
        Intent card = shadowOf(host).getNextStartedActivity();
        assertEquals("m1", card.getStringExtra("memberId"));
        assertTrue(card.getBooleanExtra("KEY_FIND_USER_INFO", false));
        click(host, R.id.ev_user_setting);
        next(host, SettingActivity.class);
    }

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

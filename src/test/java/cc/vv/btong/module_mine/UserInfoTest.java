/*
 * Robolectric tests for the personal info screens and the Mine tab header. Each test logs in
 * through the MineScreens helpers, edits gender, birthday, area, avatar or nickname through
 * pickers, dialogs or the name screen, and then checks three places: the on-screen text,
 * UserManager, and the user record the backend keeps for p1. Screens are linked by hand: an intent
 * one activity starts is handed to start, and giveBack or receiveResult returns the result. The
 * popup helper at the end reads the picker that a row click opens.
 */
package cc.vv.btong.module_mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_main.ui.BTongActivity;
import cc.vv.btong.module_mine.ui.activity.SetUserNameActivity;
import cc.vv.btong.module_mine.ui.activity.SettingActivity;
import cc.vv.btong.module_mine.ui.activity.UserInfoActivity;
import cc.vv.btongbaselibrary.Idle;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;

import static cc.vv.btong.module_mine.MineScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine header and the personal info screens.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /**
     * Supplies the backend that login, the save calls and user(backend, ...) all talk to.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void editGenderBirthdayAndArea() {
        // Logging in with this account loads the profile that the first assertions expect: male,
        // born 1990-05-01, user id p1.
        login("13800000001", "123456");
        UserInfoActivity info = start(UserInfoActivity.class);
        assertEquals("男", text(info, R.id.tv_ui_user_gender));
        assertEquals("1990-05-01", text(info, R.id.tv_ui_user_birth));

        click(info, R.id.rl_ui_user_gender);
        View picker = popup(info);
        View wheel = picker.findViewById(R.id.wv_pw_single);
        // The drag offset is a seventh of the wheel's height. Its sign picks the direction:
        // negative here and for the town wheel, positive for the day wheel.
        Idle.dragUp(wheel, -wheel.getHeight() / 7f);
        picker.findViewById(R.id.tv_pw_confirm).performClick();
        waitFor(() -> "女".equals(text(info, R.id.tv_ui_user_gender)));
        // The second gender option is saved as 0, both on the backend record and in UserManager.
        assertEquals(0, user(backend, "p1").get("gender").getAsInt());
        assertEquals(0, UserManager.getGender());

        click(info, R.id.rl_ui_user_birth);
        // The birthday picker is inflated into the activity's own window, not a popup, so its
        // views are looked up on the decor view.
        View decor = info.getWindow().getDecorView();
        View day = decor.findViewById(R.id.day);
        Idle.dragUp(day, day.getHeight() / 7f);
        decor.findViewById(R.id.tv_bc_sure).performClick();
        waitFor(() -> "1990-05-02".equals(text(info, R.id.tv_ui_user_birth)));
        assertEquals("1990-05-02", user(backend, "p1").get("birthday").getAsString());

        click(info, R.id.rl_ui_user_address);
        View area = popup(info);
        View town = area.findViewById(R.id.wv_pcs_town);
        Idle.dragUp(town, -town.getHeight() / 7f);
        area.findViewById(R.id.tv_pcs_submit).performClick();
        waitFor(() -> "北京市 北京市 朝阳区".equals(text(info, R.id.tv_ui_user_address)));
        // The area is saved as three comma-joined ids, for province, city and district, matching
        // the three names in the label.
        assertEquals("1,101,10103", user(backend, "p1").get("areaId").getAsString());
        assertEquals("1,101,10103", UserManager.getAreaId());

        tapLeft((BaseTopBarView) info.findViewById(R.id.btbv_ui_top_bar));
        // Leaving through the top bar's left button sets INTENT_REFRUSH_USER_INFO, the flag the
        // Mine tab test sends back to make the header reload.
        assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("INTENT_REFRUSH_USER_INFO", false));
    }

    @Test
    public void avatarIsUploadedAndSaved() throws IOException {
        login("13800000001", "123456");
        UserInfoActivity info = start(UserInfoActivity.class);
        File picture = new File(info.getExternalFilesDir(null), "small.png");
        // The relative path assumes the tests run from the module directory; the copy stands in
        // for a picture in the album.
        Files.copy(Paths.get("src/main/res/mipmap-xhdpi/icon_rank_checked.png"), picture.toPath());
        click(info, R.id.rl_ui_user_avatar);
        dialog().findViewById(R.id.tv_ui_avatar_from_phone_album).performClick();
        // The album pick is started for a result, so that intent is the one to answer.
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(picture.getAbsolutePath()));
        // The selector's result code, with the path list under select_result, is what the info
        // screen takes as a chosen avatar.
        shadowOf(info).receiveResult(album, BTResultCode.ImageSelectorActivity_RESULT_CODE,
                new Intent().putStringArrayListExtra("select_result", chosen));
        // The avatar turns into a URL containing /files/ only after the upload answers, so the
        // wait comes before comparing it with the backend profile.
        waitFor(() -> UserManager.getUserAvatar().contains("/files/"));
        assertEquals(UserManager.getUserAvatar(), user(backend, "p1").get("profile").getAsString());
    }

    @Test
    public void nicknameFromInfoScreenIsSaved() {
        login("13800000001", "123456");
        UserInfoActivity info = start(UserInfoActivity.class);
        click(info, R.id.rl_ui_user_name);
        // The intent the info screen sent is reused to start the name screen, so it opens with the
        // current nickname in its field.
        Intent asked = next(info, SetUserNameActivity.class);
        SetUserNameActivity name = start(SetUserNameActivity.class, asked);
        assertEquals("张伟", text(name, R.id.et_sun_change_name));
        type(name, R.id.et_sun_change_name, "张大伟");
        tapRight((BaseTopBarView) name.findViewById(R.id.btbv_sun_top_bar));
        // giveBack hands the name screen's result to the info screen under the request it was
        // started with; without it the info label never changes.
        giveBack(info, asked, name);
        waitFor(() -> "张大伟".equals(text(info, R.id.tv_ui_user_name)));
        assertEquals("张大伟", UserManager.getUserNick());
        assertEquals("张大伟", user(backend, "p1").get("nick").getAsString());
    }

    @Test
    public void mineTabShowsTheUserAndOpensItsEntries() {
        // login returns the intent for the main host, which is started with it so the tabs belong
        // to the logged-in user.
        Intent main = login("13800000001", "123456");
        BTongActivity host = start(BTongActivity.class, main);
        TabWidget tabs = host.findViewById(android.R.id.tabs);
        // Child index 4 is the Mine tab; idle lets its fragment bind the user fields.
        tabs.getChildTabViewAt(4).performClick();
        idle();
        assertEquals("张伟", text(host, R.id.tv_user_names));
        assertEquals("博通科技有限公司", text(host, R.id.tv_user_company));

        UserManager.setCompanyName("博通科技上海分公司");
        // The header rereads the company name from UserManager only when this broadcast arrives.
        host.sendBroadcast(new Intent("BROADCAST_SWITCH_COMPANIES"));
        idle();
        assertEquals("博通科技上海分公司", text(host, R.id.tv_user_company));

        // Earlier starts are cleared so that next() sees the edit screen and not an intent left
        // from setup.
        shadowOf(host).clearNextStartedActivities();
        click(host, R.id.ll_user_edit);
        Intent edit = next(host, UserInfoActivity.class);
        UserManager.setUserNick("张小伟");
        // UserManager is changed first, and the header must pick up the new nickname from the
        // refresh flag in the result.
        shadowOf(host).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("INTENT_REFRUSH_USER_INFO", true));
        assertEquals("张小伟", text(host, R.id.tv_user_names));

        click(host, R.id.rl_user_card);
        Intent card = shadowOf(host).getNextStartedActivity();
        // The card row opens a lookup by memberId m1 with KEY_FIND_USER_INFO set.
        assertEquals("m1", card.getStringExtra("memberId"));
        assertTrue(card.getBooleanExtra("KEY_FIND_USER_INFO", false));
        click(host, R.id.ev_user_setting);
        next(host, SettingActivity.class);
    }

    /**
     * Returns the content of the most recent popup. idle runs first so pending layout finishes and
     * the wheels have the real heights the drags depend on.
     */
    private static View popup(Activity screen) {
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        idle();
        return popup.getContentView();
    }

    @Test
    public void nicknameKeepsFiveHanCharacters() {
        // The name screen is started directly with INTENT_SET_USER_NAME_AFTER to check the field
        // rules without logging in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetUserNameActivity.class)
                .putExtra("INTENT_SET_USER_NAME_AFTER", "张三");
        SetUserNameActivity screen = start(SetUserNameActivity.class, intent);
        EditText name = screen.findViewById(R.id.et_sun_change_name);
        assertEquals("张三", name.getText().toString());

        // Non-Han characters are removed as they are typed, with a toast; "李四a" keeps only the two
        // Han characters.
        name.setText("李四a");
        assertEquals("李四", name.getText().toString());
        assertEquals("昵称只能是汉字", toast());
        // Six characters are cut to the first five, with the length toast.
        name.setText("一二三四五六");
        assertEquals("一二三四五", name.getText().toString());
        assertEquals("昵称最多5个字", toast());

        tapRight((BaseTopBarView) screen.findViewById(R.id.btbv_sun_top_bar));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Confirming finishes with RESULT_OK and returns the cut name under
        // INTENT_SET_USER_NAME_BEFOR.
        assertEquals("一二三四五", shadowOf(screen).getResultIntent().getStringExtra("INTENT_SET_USER_NAME_BEFOR"));
    }
}

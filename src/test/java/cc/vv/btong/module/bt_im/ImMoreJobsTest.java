package cc.vv.btong.module.bt_im;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.tencent.common.MD5;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.DangTestSupport;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.CustomPhizEditActivity;
import cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupActivity;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Custom emoticons (IM-25), secure chat (IM-26), clerk chat (IM-27), QR web login (IM-28). */
@RunWith(RobolectricTestRunner.class)
public class ImMoreJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void emptyIm() throws Exception {
        ImTest.resetIm();
    }

    /** IM-25: from the emoticon panel's "add": a gallery picture uploaded and kept as an emoticon, then deleted. */
    @Test
    public void customEmoticons() throws Exception {
        ImTest.login(ImTest.ZHANG);
        ImTest.grantPermissions();
        GroupActivity group = ImGroupTest.openGroup(0);
        ((android.view.ViewGroup) group.findViewById(R.id.ll_idsv_topview)).getChildAt(4).performClick();
        group.findViewById(R.id.rl_customPhiz).performClick();
        ImGroupTest.click(group.findViewById(R.id.rv_customPhiz), 0);
        ImGroupTest.Started<CustomPhizEditActivity> edit = ImGroupTest.next(group, CustomPhizEditActivity.class);
        RecyclerView grid = edit.screen.findViewById(R.id.rv_customPhiz);
        TextView total = edit.screen.findViewById(R.id.tv_totalNum);
        BackendRule.waitUntil(() -> "共0个表情".equals(total.getText().toString()));

        ImGroupTest.click(grid, 0);
        ImGroupTest.menu("从相册选择");
        Intent gallery = BackendRule.nextStarted(edit.screen);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(ImTest.picture("smile.png").getAbsolutePath());
        shadowOf(edit.screen).receiveResult(gallery, BTResultCode.ImageSelectorActivity_RESULT_CODE,
                new Intent().putStringArrayListExtra("select_result", picked));
        BackendRule.waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        JsonArray kept = emoticons();
        assertEquals(1, kept.size());
        assertEquals("40", kept.get(0).getAsJsonObject().get("emoticonWide").getAsString());

        edit.screen.findViewById(R.id.rl_vtb_right_layout).performClick();
        ImGroupTest.click(grid, 0);
        TextView delete = edit.screen.findViewById(R.id.tv_deleteNum);
        assertEquals("删除(1)", delete.getText().toString());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_lkd_right).performClick();
        BackendRule.waitUntil(() -> emoticons().size() == 0);
        BackendRule.waitUntil(() -> grid.getAdapter().getItemCount() == 1);
    }

    private static JsonArray emoticons() {
        String token = DangTestSupport.token(ImTest.ZHANG, MD5.MD5Encode("123456"));
        return DangTestSupport.call(token, "GET", "api/im/emoticon/all?userId=p1", null).getAsJsonArray("data");
    }
}

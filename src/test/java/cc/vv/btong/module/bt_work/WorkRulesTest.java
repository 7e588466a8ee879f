/*
 * Runs two Robolectric tests of server-side rules through real screens. In the first, the
 * work-notice list asked for company c2 holds the one row the logged-in user may see. In the
 * second, deleting a statistics form the user did not make leaves the screen open and shows a
 * refusal toast. Each test logs in with WorkTests.login first, since the screens read the saved
 * user, then builds the activity from an intent carrying its extras. It then polls
 * BackendRule.waitUntil until the asynchronous requests have answered.
 */
package cc.vv.btong.module.bt_work;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.ui.activity.WorkNoticeActivity;
import cc.vv.btong.module_task.global.TaskIntentKey;
import cc.vv.btong.module_task.ui.activity.StatisticalDetailFormActivity;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the workbench and task jobs rest on: notices are the caller's own in the company asked
 * for, and only a form's maker may delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkRulesTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void noticesAreThePersonsOwnInTheCompanyAsked() {
        WorkTests.login("13800000004");
        // The notices are asked for company c2 through the KEY_ORGID extra rather than the user's
        // current company.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkNoticeActivity.class).putExtra("KEY_ORGID", "c2");
        WorkNoticeActivity notices = Robolectric.buildActivity(WorkNoticeActivity.class, intent).setup().get();
        RecyclerView list = notices.findViewById(R.id.rv_jobNotice_noticeData);
        // Waiting for the list-page request before counting rows makes the count check reflect the
        // server's answer.
        BackendRule.waitUntil(() -> backend.received("GET /api/third-party/push/list-page"));
        BackendRule.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Without this layout pass the RecyclerView has no bound row views, and texts(list) would
        // find nothing.
        WorkTests.layout(list);
        // the row without its time (shown in the device's time zone)
        assertEquals("[审批][移动审批][报销申请][金额: 300元]", WorkTests.texts(list).replaceAll("\\[20[^]]*]", ""));
    }

    @Test
    public void onlyTheMakerDeletesAForm() {
        WorkTests.login("13800000004");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatisticalDetailFormActivity.class)
                .putExtra(TaskIntentKey.Companion.getSTATICAL_FORM_ID(), "sf1");
        StatisticalDetailFormActivity detail = Robolectric.buildActivity(StatisticalDetailFormActivity.class, intent).setup().get();
        // The recipient summary text only appears once the form detail has loaded, so it marks the
        // screen as ready before its menu is used.
        BackendRule.waitUntil(() -> WorkTests.texts(detail).contains("研发部等2人"));
        ((BTTitleView) detail.findViewById(R.id.btv_sfa_staticalTitle)).findViewById(R.id.tv_nextTextTwo).performClick();
        // Runs the main looper's pending tasks so the menu dialog opened by the title button
        // exists before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_more_delete).performClick();
        // The delete opens a confirmation dialog, which is now the latest one, and its confirm
        // text is clicked.
        WorkTests.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The refusal comes back as a toast after the delete request returns; the screen not
        // finishing shows the form was kept.
        BackendRule.waitUntil(() -> "只能删除自己创建的报表".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
    }
}

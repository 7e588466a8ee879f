package cc.vv.btong.module_voip;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.vv.btong.BackendRule;
import cc.vv.btongbaselibrary.router.RouterActivityIntentResourceKey;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;

import static cc.vv.btong.module_voip.VoipTest.app;

/**
 * Call records, call details, search and call (V-8..V-10).
 */
@RunWith(RobolectricTestRunner.class)
public class VoipJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        VoipTest.setUp();
    }

    /** Opens the call records through their router key and waits for the first rows. */
    static RecyclerView openRecords() {
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(app(),
                RouterActivityIntentResourceKey.KEY_BT_VOIP_RECORD_ACTIVITY);
        android.app.Activity records = Robolectric.buildActivity(
                cc.vv.btong.module_voip.activity.VoipRecordsActivity.class, intent).setup().get();
        RecyclerView list = records.findViewById(R.id.rv_vrf_recordList);
        BackendRule.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    static String rowText(RecyclerView list, int row, int id) {
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}

package cc.vv.btong.module.bt_dang;

import android.support.v7.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.vv.btong.BackendRule;
import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.ui.adapter.DangItemAdapter;
import cc.vv.btong.module.bt_dang.ui.fragment.DangFragment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DangListJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void browseLists() {
        String zhao = DangTestSupport.token("13800000004", "e10adc3949ba59abbe56e057f20f883e");
        for (int i = 0; i < 25; i++) {
            DangTestSupport.sendText(zhao, "通知" + i, "p1");
        }
        DangTestSupport.login("13800000001", "123456");
        DangTestSupport.Host host = Robolectric.buildActivity(DangTestSupport.Host.class).setup().get();
        DangFragment fragment = host.show(new DangFragment());
        BackendRule.waitUntil(() -> {
            RecyclerView list = fragment.getView().findViewById(R.id.rv_fda_dang_all);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 20;
        });
        RecyclerView list = fragment.getView().findViewById(R.id.rv_fda_dang_all);
        assertEquals(20, ((DangItemAdapter) list.getAdapter()).getData().size());
    }
}

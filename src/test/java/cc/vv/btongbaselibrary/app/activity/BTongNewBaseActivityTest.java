/*
 * Launches a probe subclass of the base activity with one Intent extra and checks three outcomes:
 * each of the three init hooks gets a bundle carrying that extra, holder fields whose names match
 * view ids in activity_login are filled with those views while an unmatched name stays null, and a
 * click on a bound view reaches baseOnClick only when its field is not private. The probe records
 * bundles and click ids in its own lists, which the test reads once setup has finished.
 */
package cc.vv.btongbaselibrary.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The base activity's contract: the launching Intent's extras reach initView/initData/initAction, holder
 * fields are bound by id name, and clicks on non-private fields reach baseOnClick.
 */
@RunWith(RobolectricTestRunner.class)
public class BTongNewBaseActivityTest {

    /**
     * The lists and the holder are fields so the test can read, after setup, what the base class
     * passed in and bound.
     */
    public static class ProbeActivity extends BTongNewBaseActivity {
        final List<Bundle> bundles = new ArrayList<>();
        final List<Integer> clicks = new ArrayList<>();
        final Holder holder = new Holder();

        @Override
        protected int initLayoutRes() {
            return R.layout.activity_login;
        }

        @Override
        protected PublicViewHolder initViewHolderObject() {
            return holder;
        }

        @Override
        protected void baseOnClick(int viewId) {
            clicks.add(viewId);
        }

        @Override
        protected void initView(Bundle bundle) {
            bundles.add(bundle);
        }

        @Override
        protected void initData(Bundle bundle) {
            bundles.add(bundle);
        }

        @Override
        protected void initAction(Bundle bundle) {
            bundles.add(bundle);
        }

        /**
         * Field names are matched to view id names: tv_al_login and et_al_phone are expected to
         * bind, and no_such_view_id is expected to stay null.
         */
        class Holder extends PublicViewHolder {
            TextView tv_al_login;
            private EditText et_al_phone;
            TextView no_such_view_id;
        }
    }

    @Test
    public void extrasBindingAndClicks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProbeActivity.class).putExtra("KEY", "value");
        ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class, intent).setup().get();

        // One bundle per hook, since initView, initData and initAction each add once, so the count
        // is 3.
        assertEquals(3, activity.bundles.size());
        for (Bundle bundle : activity.bundles) {
            assertEquals("value", bundle.getString("KEY"));
        }
        assertSame(activity.findViewById(R.id.tv_al_login), activity.holder.tv_al_login);
        // The private field is still bound, yet its click below must not be recorded.
        assertNotNull(activity.holder.et_al_phone);
        assertNull(activity.holder.no_such_view_id);

        activity.holder.tv_al_login.performClick();
        activity.holder.et_al_phone.performClick();
        // Two clicks but one record: only the non-private tv_al_login reaches baseOnClick.
        assertEquals(1, activity.clicks.size());
        assertEquals(R.id.tv_al_login, (int) activity.clicks.get(0));
    }
}

/*
 * Drives TestActivity and three module MainActivity screens through their Robolectric lifecycle
 * and checks what they show. The first test also counts the application's receivers for the
 * connectivity broadcast. That count must rise by one while TestActivity is set up and fall back
 * once it is destroyed.
 */
package cc.vv.test;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.ui.view.NoDataView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The component test screen and the modules' placeholder screens open.
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void componentTestScreenOpensAndHearsTheNetwork() {
        Intent netChange = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // the IM, started 500 ms after the application, listens to the network too
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Counting only after the one-second idle puts receivers registered by delayed startup
        // work into the baseline, so the later rise by one can come only from the screen.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(netChange).size();
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        assertTrue(activity.findViewById(R.id.pv_test) instanceof PhotoView);
        assertEquals("显示无网络", ((Button) activity.findViewById(R.id.btn_show_nodata)).getText().toString());
        NoDataView noData = activity.findViewById(R.id.view_noData);
        assertEquals("暂无数据", ((TextView) noData.findViewById(R.id.tv_noData)).getText().toString());
        assertEquals(receivers + 1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(netChange).size());
        // The count must be back at the baseline after destroy, so the screen has to unregister
        // its receiver somewhere in pause, stop or destroy.
        controller.pause().stop().destroy();
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(netChange).size());
    }

    @Test
    public void modulePlaceholderScreensOpen() {
        Class<?>[] screens = {cc.vv.btong.module_dang.MainActivity.class, cc.vv.btong.module_collect.MainActivity.class,
                cc.vv.btong.module_globalsearch.MainActivity.class};
        for (Class<?> screen : screens) {
            // buildActivity needs a Class of an Activity subtype, while the array holds Class<?>,
            // hence the unchecked cast.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            assertFalse(activity.isFinishing());
            ViewGroup content = activity.findViewById(android.R.id.content);
            // No child in the content frame means the placeholder screen sets no layout, though it
            // still opens, stays unfinished and has a visible window.
            assertEquals(0, content.getChildCount());
            assertEquals(View.VISIBLE, activity.getWindow().getDecorView().getVisibility());
        }
    }
}

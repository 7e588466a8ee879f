package cc.vv.btong.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code: Robolectric's built-in TabHost shadow keeps tab specs in a list and
 * never puts the tab indicators into the TabWidget, which the main screen (BTongActivity) styles one by
 * one. Registered for all tests in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The same for TabHost.TabSpec, whose indicator the real TabHost needs. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}

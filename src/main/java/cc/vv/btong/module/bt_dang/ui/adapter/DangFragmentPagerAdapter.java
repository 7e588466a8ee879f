package cc.vv.btong.module.bt_dang.ui.adapter;

import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;

/**
 * Pages of the Dang tab (all, received, sent, recycle bin), titled from tab_dang in the same order:
 * the notice centre's pager adapter over these pages.
 */
public class DangFragmentPagerAdapter extends DangNoticeCountInfoAdapter {

    public DangFragmentPagerAdapter(FragmentManager fm, ArrayList<LKBaseFragment> fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}

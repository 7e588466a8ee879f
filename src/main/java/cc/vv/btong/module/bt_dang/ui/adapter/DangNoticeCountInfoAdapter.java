/*
 * Feeds a ViewPager from a list of fragments and a parallel array of tab titles, and lets a caller
 * replace one title in place. The page count comes from the fragment list alone, so the titles
 * array must be at least as long or getPageTitle fails for the extra pages.
 */
package cc.vv.btong.module.bt_dang.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;

import java.util.ArrayList;

/**
 * VV动态通知数量提示Adapter
 **/
public class DangNoticeCountInfoAdapter extends FragmentPagerAdapter {

    ArrayList<LKBaseFragment> mFragments;
    CharSequence[] mTitles;

    public DangNoticeCountInfoAdapter(FragmentManager fm, ArrayList<LKBaseFragment> mFragments
            ,CharSequence[] mTitles) {
        super(fm);
        this.mFragments = mFragments;
        this.mTitles = mTitles;
    }

    /**
     * Overwrites one title slot. An out-of-range position is caught and only logged, leaving all
     * titles unchanged. Nothing here notifies the pager, so the tab strip shows the new text only
     * once it reads the titles again.
     */
    public void initTitle(int position ,CharSequence mTitles) {
        try {
            this.mTitles[position] = mTitles;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // The container is invalidated before the base class finishes its update, so the pager
        // redraws after each round of page changes.
        container.invalidate();
        super.finishUpdate(container);
    }
}

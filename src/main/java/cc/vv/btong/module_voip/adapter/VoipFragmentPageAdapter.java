package cc.vv.btong.module_voip.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the call records screen: one fragment per tab, titled by the same index of titles.
 */
public class VoipFragmentPageAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;
    private final String[] mTitles;

    public VoipFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    /**
     * The title of the page, or null when fewer titles than pages were given.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (mTitles == null || position >= mTitles.length) {
            return null;
        }
        return mTitles[position];
    }
}

/*
 * Serves a ViewPager from a fragment list and a title array passed in by the caller, pairing them
 * by index. getCount follows the fragment list alone and gives 0 when it is null. getPageTitle
 * gives an empty string when the array is null or shorter than the list.
 */
package cc.vv.btong.module_globalsearch.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cc.vv.btong.module_globalsearch.fragment.BaseSearchFragment;

import java.util.List;

/**
 * The search screen's pages (all, contacts, groups, chat records), each titled by the tab title at
 * the same index.
 */
public class AllSearchFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseSearchFragment> mFragments;
    private final String[] mTitles;

    public AllSearchFragmentPagerAdapter(FragmentManager fm, List<BaseSearchFragment> fragments, String[] titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions come below getCount, so they stay within the fragment list.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles != null && position < mTitles.length ? mTitles[position] : "";
    }
}

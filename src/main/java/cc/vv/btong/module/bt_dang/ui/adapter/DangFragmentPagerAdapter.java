package cc.vv.btong.module.bt_dang.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;

/**
 * Pages of the Dang tab (all, received, sent, recycle bin), titled from tab_dang in the same order.
 */
public class DangFragmentPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<LKBaseFragment> mFragments;
    private final String[] mTitles;

    public DangFragmentPagerAdapter(FragmentManager fm, ArrayList<LKBaseFragment> fragments, String[] titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles != null && position < mTitles.length ? mTitles[position] : "";
    }
}

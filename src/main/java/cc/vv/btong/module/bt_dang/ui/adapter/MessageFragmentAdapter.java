/*
 * A state-saving ViewPager adapter over a list of fragments with a separate title array. The page
 * count comes from the titles, so fragmentList must have at least as many entries or getItem
 * fails. setmTitles replaces the titles and notifies the pager.
 */
package cc.vv.btong.module.bt_dang.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * 就传给我的信息状态ViewPager
 **/

public class MessageFragmentAdapter extends FragmentStatePagerAdapter {

    private String[] mTitles;

    private ArrayList<Fragment> fragmentList;


    public MessageFragmentAdapter(FragmentManager fm, String[] titleList,
                                  ArrayList<Fragment> fragmentList) {
        super(fm);
        this.mTitles = titleList;
        this.fragmentList = fragmentList;
    }

    /**
     * Swapping the array changes both the labels and, if its length differs, the number of pages.
     * notifyDataSetChanged makes the pager read getCount and the titles again.
     */
    public void setmTitles(String[] mTitles) {
        this.mTitles = mTitles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }


}

/*
 * Hosts a two-tab pager, call records first and contacts second, with tab titles from the
 * tab_str_voip string array. initView builds both fragments, passes them and the titles to
 * VoipFragmentPageAdapter and links the TabLayout to the ViewPager. The back view finishes the
 * activity, and onDestroy empties the fragment list.
 */
package cc.vv.btong.module_voip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import cc.vv.btong.module_voip.R;
import cc.vv.btong.module_voip.adapter.VoipFragmentPageAdapter;
import cc.vv.btong.module_voip.fragment.ContactsFragment;
import cc.vv.btong.module_voip.fragment.VoipRecordFragment;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import java.util.ArrayList;

/**
 * 语音通话/会议主页
 */
public class VoipRecordsActivity extends BTongNewBaseActivity {
    private ViewHolder mViewHolder;
    private VoipFragmentPageAdapter mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<>();


    @Override
    protected int initLayoutRes() {
        return R.layout.activity_voip_records;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected void baseOnClick(int viewID) {
        // The back view is the only click handled.
        if (BTResourceUtil.whetherResourceIDSame(viewID, R.id.ll_vra_back)) {
            //返回
            finish();
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        relateTabAndViewPager();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }

    private void relateTabAndViewPager() {
        // Titles are matched to fragments by position, so the array must list the records tab
        // before the contacts tab, as the fragments are added below.
        String tabStrings[] = LKStringUtil.getStringArray(R.array.tab_str_voip);
        VoipRecordFragment mRecordFragment = new VoipRecordFragment();
        ContactsFragment mContactsFragment = new ContactsFragment();

        // Cleared first so that calling this again does not leave duplicate pages.
        mFragments.clear();
        mFragments.add(mRecordFragment);
        mFragments.add(mContactsFragment);

        mAdapter = new VoipFragmentPageAdapter(getSupportFragmentManager(), mFragments, tabStrings);
        mViewHolder.vp_vra_contentPage.setAdapter(mAdapter);
        // Done after setAdapter so the tabs are created from the adapter's pages and titles.
        mViewHolder.tl_vra_tabLayout.setupWithViewPager(mViewHolder.vp_vra_contentPage);
    }

    private class ViewHolder extends PublicViewHolder {
        private TabLayout tl_vra_tabLayout;
        private ViewPager vp_vra_contentPage;
        LinearLayout ll_vra_back;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only passes the result on; keeping the super call lets the activity forward results to
        // fragments that started their own requests.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.clear();
    }
}

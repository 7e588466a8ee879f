/*
 * Shows who has and has not confirmed a DANG message, in two tabs. initData reads the dangId and
 * source from the intent, looks up the time stored under that dangId in shared preferences, and
 * creates the two fragments. The unconfirmed fragment also receives the seconds elapsed since that
 * time. A ViewPager with MessageFragmentAdapter holds the fragments, and TabLayout mirrors it. The
 * unconfirmed fragment's count callback rewrites the tab titles.
 */
package cc.vv.btong.module.bt_dang.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.ui.adapter.MessageFragmentAdapter;
import cc.vv.btong.module.bt_dang.ui.fragment.NotReciverFragment;
import cc.vv.btong.module.bt_dang.ui.fragment.ReciverFragment;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 消息确认详细页（包含接收未接收）
 */
@LayoutInject(R.layout.activity_message_sure_detail)
public class MessageSureDetailActivity extends BTongBaseActivity {
    @ViewInject(R.id.tb_msda_title)
    private BaseTopBarView tb_msda_title;
    @ViewInject(R.id.tab_message)
    private TabLayout tab_message;
    @ViewInject(R.id.vp_msda_message)
    private ViewPager vp_msda_message;
    private ArrayList<Fragment> mFragmentList;
    private NotReciverFragment notReciverFragment;
    private ReciverFragment reciverFragment;
    private MessageFragmentAdapter adapter;
    private String[] mTabNames;
    private String dangId = "";
    /**
     * This is a boxed Long, and a null value is treated as 0 when the elapsed time is computed.
     */
    private Long lastTime;
    private String from = "";

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        tb_msda_title.setWhetherShowDividerView(false);
        tb_msda_title.getIv_ljtb_left_back().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        try {
            if (getIntent() != null) {
                dangId = getIntent().getStringExtra("INTENT_DANG_MESSAGE_ID");
                // The dangId is the same key IMConvertDangActivity writes at send time. Any
                // exception here leaves the defaults in place ("" for dangId and from).
                lastTime = LKSPUtil.getInstance().getLong(dangId);
                from = getIntent().getStringExtra("INTENT_DANG_MESSAGE_SURE_FROM");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mFragmentList = new ArrayList<>();
        notReciverFragment = new NotReciverFragment();
        notReciverFragment.setDangId(dangId);
        notReciverFragment.setFromType(from);
        // Seconds since the stored time. Example: stored 1,000,000 ms and now 1,060,000 ms gives
        // (60,000)/1000 = 60.
        notReciverFragment.setLastReMindTime((System.currentTimeMillis() - (lastTime == null ? 0L : lastTime)) / 1000);
        reciverFragment = new ReciverFragment();
        reciverFragment.setDangId(dangId);

        // List order sets tab order: unconfirmed first, then confirmed, matching the titles set in
        // the count callback.
        mFragmentList.add(notReciverFragment);
        mFragmentList.add(reciverFragment);

        //创建适配器
        mTabNames = this.getResources().getStringArray(R.array.str_message_array);
        adapter = new MessageFragmentAdapter(getSupportFragmentManager(), mTabNames, mFragmentList);

        vp_msda_message.setAdapter(adapter);
        //将TabLayout和ViewPager关联起来
        tab_message.setupWithViewPager(vp_msda_message);

        notReciverFragment.addOnUnConfirmCount(new NotReciverFragment.OnUnConfirmCount() {
            @Override
            public void getUnConfirmCount(int count) {
                // Replaces the array titles with fixed strings that include the count, e.g. count
                // 3 gives "未确认(3)" and "已确认".
                adapter.setmTitles(new String[]{"未确认(" + count + ")", "已确认"});
            }
        });
    }
}

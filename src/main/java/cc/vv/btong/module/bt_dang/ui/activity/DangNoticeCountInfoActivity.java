package cc.vv.btong.module.bt_dang.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.bean.DangNoticeCountObj;
import cc.vv.btong.module.bt_dang.bean.response.DangNoticeCountResponseObj;
import cc.vv.btong.module.bt_dang.ui.adapter.DangNoticeCountInfoAdapter;
import cc.vv.btong.module.bt_dang.ui.fragment.DangNoticeDangCountFragment;
import cc.vv.btong.module.bt_dang.ui.fragment.DangNoticeReplyCountFragment;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.common.OnlyUserIdRequestObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import java.util.ArrayList;

/**
 * Shows unread and new-reply counts in two tabs. The tabs, fragments and adapter are built only
 * after the count request succeeds.
 */
@LayoutInject(value = R.layout.activity_dangnoticecountinfo)
public class DangNoticeCountInfoActivity extends BTongBaseActivity {
    @ViewInject(value = R.id.v_title)
    private BTTitleView v_title;
    @ViewInject(value = R.id.tl_navigation)
    private TabLayout tl_navigation;
    @ViewInject(value = R.id.vp_data)
    private ViewPager vp_data;

    private DangNoticeCountInfoAdapter mAdapter;


    private DangNoticeDangCountFragment mDangNoticeDangCountFragment;
    private DangNoticeReplyCountFragment mDangNoticeReplyCountFragment;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        v_title.setTitleContent("新通知",0);
        v_title.setRightOneText("设为已读",0);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        v_title.setOnClickListener(new BTTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightTextOneClick() {
                final LKDialog lkDialog = new LKDialog(DangNoticeCountInfoActivity.this);
                lkDialog.setMessage("确定全部设为已读？");
                lkDialog.setLeftButton(LKStringUtil.getString(R.string.app_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lkDialog.dismiss();
                    }
                });
                lkDialog.setRightButton(LKStringUtil.getString(R.string.app_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lkDialog.dismiss();

                        allReadEvent();

                    }
                });
                lkDialog.show();
            }
        });

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The result arrives in onRequestSuccess, and mAdapter stays null until this request
        // returns data.
        LKHttp.get(BtongApi.DANG_NOTICE_COUNT, new OnlyUserIdRequestObj(), DangNoticeCountResponseObj.class, new BtCallBack<DangNoticeCountResponseObj>(this){}, false);
    }

    /**
     * Rebuilds both fragments and the adapter. Tab 0 is unread and tab 1 is new replies. A null
     * response or a zero count shows the bare label: replyCount 3 gives "新回复(3)", and replyCount 0
     * gives "新回复". openReplyTab opens the reply tab.
     */
    private void initView(DangNoticeCountObj response,boolean openReplyTab) {
        CharSequence[] titles = new CharSequence[2];
        if (response != null && response.dangCount > 0 ){
            titles[0] = TextUtils.concat("未读","(" ,String.valueOf(response.dangCount),")");
        }else {
            titles[0] = "未读";
        }
        if (response != null && response.replyCount > 0 ){
            titles[1] = TextUtils.concat("新回复","(" ,String.valueOf(response.replyCount),")");
        }else {
            titles[1] = "新回复";
        }

        mDangNoticeDangCountFragment = new DangNoticeDangCountFragment();
        mDangNoticeReplyCountFragment = new DangNoticeReplyCountFragment();

        ArrayList<LKBaseFragment> fragments = new ArrayList<>();
        fragments.add(mDangNoticeDangCountFragment);
        fragments.add(mDangNoticeReplyCountFragment);
        mAdapter = new DangNoticeCountInfoAdapter(getSupportFragmentManager(),fragments,titles);
        vp_data.setAdapter(mAdapter);
        tl_navigation.setupWithViewPager(vp_data);

        if (openReplyTab){
            vp_data.setCurrentItem(1);
        }
    }

    private void allReadEvent(){
        // Clears whichever tab is showing. Index 1 clears replies, and any other index clears
        // unread.
        LKHttp.post(1 == vp_data.getCurrentItem() ? BtongApi.DANG_REPLY_CLEAR : BtongApi.DANG_UNREAD_CLEAR , new OnlyUserIdRequestObj(), BaseResponseObj.class, new BtCallBack<BaseResponseObj>(this){}, true ,new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    @Override
    protected void onRequestSuccess(String url, Object response) {
        super.onRequestSuccess(url, response);
        if (response instanceof DangNoticeCountResponseObj){
            DangNoticeCountObj data = ((DangNoticeCountResponseObj) response).data;
            // Without data, no tabs are built and mAdapter stays null.
            if (data == null){
                return;
            }
            // open the reply tab only when there are replies but no unread items
            boolean openReplyTab = false;
            if (data.dangCount > 0){
                openReplyTab = false;
            }else {
                if (data.replyCount > 0){
                    openReplyTab = true;
                }else {
                    openReplyTab = false;
                }
            }
            initView(data,openReplyTab);
        }else {
            // Any other response is taken as a clear result, and its URL decides which tab is
            // reset. A URL not containing DANG_UNREAD_CLEAR is treated as a reply clear.
            if (url.contains(BtongApi.DANG_UNREAD_CLEAR)){
                if (mDangNoticeDangCountFragment != null){
                    mDangNoticeDangCountFragment.clearCache();
                    titleNumChange(0,0);
                }
            }else {
                if (mDangNoticeReplyCountFragment != null){
                    mDangNoticeReplyCountFragment.clearCache();
                    titleNumChange(1,0);
                }
            }
            // This relies on mAdapter having been built by an earlier count response.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Type 0 is the unread tab and 1 the reply tab. Any other type sets an empty title. A size of
     * 0 shows the bare label, while size 5 on type 0 gives "未读(5)". mAdapter must already exist.
     */
    public void titleNumChange(int type , int size){
        CharSequence title = "";
        if (type == 0){
            if (size == 0){
                title = "未读";
            }else {
                title = TextUtils.concat("未读","(" ,String.valueOf(size),")");
            }
        }else if (1 == type){
            if (size == 0){
                title = "新回复";
            }else {
                title = TextUtils.concat("新回复","(" ,String.valueOf(size),")");
            }
        }
        mAdapter.initTitle(type,title);
        mAdapter.getPageTitle(type);
        mAdapter.notifyDataSetChanged();
    }
}

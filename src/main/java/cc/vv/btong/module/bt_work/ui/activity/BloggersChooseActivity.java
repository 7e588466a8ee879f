/*
 * Lists the companies the current user belongs to and switches the active one when an entry is
 * tapped. initData creates the adapter over bloggerObjs and starts a form POST with the user and
 * company ids from UserManager. The response refills that same list in place, and
 * defaultViewControl shows the no-data view when the list ends up empty. Pull-to-refresh and the
 * no-data reload button repeat the request. A tap copies the chosen entry's company and member
 * fields into UserManager. It broadcasts a switch and sets result 1000 only if the company differs
 * from the one captured at start, then records the access and finishes. initAction uses the
 * adapter built in initData, so it must run after it.
 */
package cc.vv.btong.module.bt_work.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.ui.util.ColorUtil;
import cc.vv.btong.module.bt_work.bean.BloggerObj;
import cc.vv.btong.module.bt_work.bean.request.BloggerRequest;
import cc.vv.btong.module.bt_work.bean.response.BloggerResponse;
import cc.vv.btong.module.bt_work.ui.adapter.BloggerAdapter;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.service.PublicApiService;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

@LayoutInject(R.layout.activity_blogger_choose)
public class BloggersChooseActivity extends BTongBaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    @ViewInject(R.id.btv_blog_chooseTopBar)
    private BaseTopBarView btv_blog_chooseTopBar;

    @ViewInject(R.id.rv_blog_chooseData)
    private RecyclerView rv_blog_chooseData;

    @ViewInject(R.id.nv_blog_defaultNoData)
    private NoDataView nv_blog_defaultNoData;

    @ViewInject(R.id.srl_blo_srlRefresh)
    private SwipeRefreshLayout srl_blo_srlRefresh;

    /**
     * Owned here and handed to the adapter as its data. It is only cleared and refilled, never
     * replaced, so notifyDataSetChanged shows the new rows.
     */
    private ArrayList<BloggerObj> bloggerObjs;

    private BloggerAdapter adapter;

    /**
     * The company that was active when the screen opened; the tap handler compares against it to
     * tell whether the company really changed.
     */
    private String companyId;


    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        //下拉刷新
        srl_blo_srlRefresh.setOnRefreshListener(this);
        srl_blo_srlRefresh.setColorSchemeColors(ColorUtil.setBCColor(R.color.color_E95407));

        rv_blog_chooseData.setLayoutManager(new LinearLayoutManager(BloggersChooseActivity.this,LinearLayoutManager.VERTICAL,false));
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        bloggerObjs = new ArrayList<>();
        adapter = new BloggerAdapter(R.layout.layout_blogger_item,bloggerObjs);
        rv_blog_chooseData.setAdapter(adapter);

        companyId = UserManager.getCompanyId();

        getHttpData(UserManager.getUserId(),UserManager.getCompanyId());

    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        //左上角返回
        btv_blog_chooseTopBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {

            }
        });

        //item选择
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Clears the flag on every entry, skipping nulls, so only the tapped one is left
                // marked.
                for (int i = 0; i < bloggerObjs.size(); i++) {
                    if (bloggerObjs.get(i) != null){
                        bloggerObjs.get(i).isDefault = 0;
                    }
                }

                bloggerObjs.get(position).isDefault = 1;
                adapter.notifyDataSetChanged();

                // Finds the entry just marked, which is the tapped one, and copies its fields;
                // break stops at the first match.
                for (int i = 0; i < bloggerObjs.size(); i++) {
                    BloggerObj obj = bloggerObjs.get(i);
                    if (obj != null && obj.isDefault == 1){
                        //获取倒公司id，memberid
                        UserManager.setCompanyId(obj.companyId);
                        UserManager.setMemberId(obj.memberId);
                        UserManager.setCompanyName(obj.name);
                        UserManager.setPosition(obj.position);
                        UserManager.setMemberName(obj.memberName);
                        //发送广播
                        if (!TextUtils.isEmpty(companyId) && !companyId.equals(obj.companyId)){
                            Intent intent = new Intent("BROADCAST_SWITCH_COMPANIES");
                            sendBroadcast(intent);
                            setResult(1000);
                        }
                        break;
                    }
                }
                // Runs on every tap, whether or not the company changed.
                PublicApiService.getInstance().accessRecord(BloggersChooseActivity.this);
                finish();
            }
        });

        //默认页面
        nv_blog_defaultNoData.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                getHttpData(UserManager.getUserId(),UserManager.getCompanyId());
            }
        });
    }

    /**
     * 请求数据
     * @param userId
     * @param CompanyId
     */
    private void getHttpData(String userId,String CompanyId){
        BloggerRequest bloggerRequest = new BloggerRequest();
        bloggerRequest.userId = userId;
        bloggerRequest.companyId = CompanyId;
        // The request carries the user and company ids read at call time and is sent form-encoded.
        LKHttp.post(BtongApi.WORK_BLOGGERS_LIST,bloggerRequest,BloggerResponse.class,new BTongBaseActivity.BtCallBack<BloggerResponse>(BloggersChooseActivity.this){
            @Override
            public void onFinish(String interfaceName, int code, boolean isSuccess) {
                super.onFinish(interfaceName, code, isSuccess);
                // The refresh spinner is stopped here rather than in onComplete or onFailure.
                srl_blo_srlRefresh.setRefreshing(false);
            }

            @Override
            protected void onComplete(String interfaceName, String jsonObj, BloggerResponse bloggerResponse) {
                super.onComplete(interfaceName, jsonObj, bloggerResponse);
                // A null data field leaves the list empty, which defaultViewControl turns into the
                // no-data view.
                bloggerObjs.clear();
                if (bloggerResponse.data != null){
                    bloggerObjs.addAll(bloggerResponse.data);
                }

                adapter.notifyDataSetChanged();

                defaultViewControl();

                // Success hides the reload button; failure shows it.
                nv_blog_defaultNoData.setReloadShow(false);
            }

            @Override
            public void onFailure(String interfaceName, boolean isNetError, String msg) {
                super.onFailure(interfaceName, isNetError, msg);

                // On failure the list keeps its earlier rows, so the no-data view appears only if
                // nothing was loaded before.
                defaultViewControl();

                nv_blog_defaultNoData.setReloadShow(true);
            }
        },false,new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 默认缺省页控制
     */
    private void defaultViewControl(){
        // Only an empty list shows the no-data view; any row closes it.
        if (bloggerObjs.size() == 0){
            nv_blog_defaultNoData.showType(NoDataView.TYPE.TYPE_NO_LISTDATA);
        }else {
            nv_blog_defaultNoData.close();
        }
    }

    @Override
    public void onRefresh() {
        // Re-reads the ids from UserManager at each refresh.
        getHttpData(UserManager.getUserId(),UserManager.getCompanyId());
    }
}

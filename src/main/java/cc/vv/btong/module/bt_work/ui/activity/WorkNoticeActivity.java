/*
 * Shows a paged list of work notices for one company and lets the user pull down to load more
 * pages. initData picks the company id, marks that company's messages as read and asks for page 1.
 * Each response replaces, appends to or leaves alone the shared dataList that the adapter shows.
 * pageNo, mCurrentCounter and TOTAL_COUNTER are shared by the pull handler and the request
 * callbacks. After every response, defaultViewControl chooses between the list and a placeholder.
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
import cc.vv.btong.module.bt_work.bean.JobNocitcObj;
import cc.vv.btong.module.bt_work.bean.request.JobNoticeRequest;
import cc.vv.btong.module.bt_work.bean.response.JobNoticeResponse;
import cc.vv.btong.module.bt_work.ui.activity.fileupload.WorkSetActivity;
import cc.vv.btong.module.bt_work.ui.adapter.JobNoticeAdapter;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

/**
 * <p>
 * Description: 1、工作消息通知
 * </P>
 * * <p>应用工作：显示列表</P>
 */
@LayoutInject(R.layout.activity_work_notice)
public class WorkNoticeActivity extends BTongBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.btv_jobNotice_noticeTopBar)
    private BaseTopBarView btv_jobNotice_noticeTopBar;
    @ViewInject(R.id.rv_jobNotice_noticeData)
    private RecyclerView rv_jobNotice_noticeData;
    @ViewInject(R.id.srl_jobNotice_srlRefresh)
    private SwipeRefreshLayout srl_jobNotice_srlRefresh;

    /**
     * Built in code in initView rather than injected, so it must exist before initAction attaches
     * its reload handler.
     */
    private NoDataView nv_jobNotice_defaultNoData;
    //当前页
    private int pageNo = 1;
    private int totalPage = 1;
    private int pageSize = 10;
    /**
     * Holds the server's total record count once a response carries data; until then it is 10.
     * Only mCurrentCounter is compared with it, to decide whether a later page is appended.
     */
    private int TOTAL_COUNTER = 10;
    /**
     * Number of items the adapter held after the last replace, append or failed page, not counting
     * the response being handled.
     */
    private int mCurrentCounter = 0;
    /**
     * Set to true only by the placeholder's reload click and to false by a pull, then handed to
     * LKHttp.get with every request.
     */
    private boolean reloadBtn = false;
    private ArrayList<JobNocitcObj> dataList;
    private JobNoticeAdapter adapter;
    private String companyId;

    @Override
    protected void initView(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // A name such as "Acme" becomes ":Acme" before it is formatted into the title string; an
        // empty name adds nothing.
        String name = TextUtils.isEmpty(UserManager.getCompanyName()) ? "" : ":" + UserManager.getCompanyName();
        btv_jobNotice_noticeTopBar.setTitle(String.format(LKStringUtil.getString(R.string.str_jobNotice_noticeData), name));
        btv_jobNotice_noticeTopBar.getIv_ljtb_right_back().setImageResource(R.mipmap.icon_work_setting);
        btv_jobNotice_noticeTopBar.getIv_ljtb_right_back().setVisibility(View.VISIBLE);
        //默认不展示分割线
        btv_jobNotice_noticeTopBar.setWhetherShowDividerView(false);
        nv_jobNotice_defaultNoData = new NoDataView(this);
        srl_jobNotice_srlRefresh.setOnRefreshListener(this);
        srl_jobNotice_srlRefresh.setColorSchemeColors(getResources().getColor(R.color.color_E95407));
    }

    @Override
    protected void initData(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        dataList = new ArrayList<>();
        // The "KEY_ORGID" extra wins; the signed-in user's company is the fallback. The same key
        // passes companyId on to WorkSetActivity.
        companyId = getIntent().getStringExtra("KEY_ORGID");
        if (TextUtils.isEmpty(companyId)) {
            companyId = UserManager.getCompanyId();
        }
        //更新最新消息数为0
        LKIMEdit.getInstance().setAllRead(String.format("%s%s", "0000", companyId));
        getNoticeListHttp(pageNo);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(false);
        // With a reversed layout the first record sits at the bottom, so appended pages appear
        // above it, where the pull gesture starts.
        layoutManager.setReverseLayout(true);
        rv_jobNotice_noticeData.setLayoutManager(layoutManager);
        adapter = new JobNoticeAdapter(R.layout.adapter_job_item, dataList, this);
        rv_jobNotice_noticeData.setAdapter(adapter);

    }

    @Override
    protected void initAction(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        btv_jobNotice_noticeTopBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftCloseClick() {

            }

            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void rightOnClick() {
                //跳转到应用设置
                Intent intent = new Intent(WorkNoticeActivity.this, WorkSetActivity.class);
                // Passes the resolved company, not the user's default one, so settings open for
                // the company shown here.
                intent.putExtra("KEY_ORGID", companyId);
                startActivity(intent);
            }
        });
        nv_jobNotice_defaultNoData.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                reloadBtn = true;
                // Retries with the current pageNo, which the failure callback has already stepped
                // back.
                getNoticeListHttp(pageNo);
            }
        });
        // Registered on the adapter created in initData, so initAction must run after initData.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 拼接url
                Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(WorkNoticeActivity.this, JobOptionWebActivity.class);
                // The record's url and id are joined with "&&messageId="; for example url "a?x=1"
                // and id "7" give "a?x=1&&messageId=7".
                intent.putExtra("WEB_APP_LOAD_URL", dataList.get(position).url + "&&" + "messageId" + "=" + dataList.get(position).id);
                RouterTransferCenterUtil.getInstance().routerStartActivity(WorkNoticeActivity.this, intent);
            }
        });
    }

    /**
     * 请求消息
     */
    private void getNoticeListHttp(int pageNo) {
        JobNoticeRequest jobNoticeRequest = new JobNoticeRequest();
        jobNoticeRequest.passportId = UserManager.getUserId();
        jobNoticeRequest.companyId = companyId;
        jobNoticeRequest.pageNo = pageNo;
        jobNoticeRequest.pageSize = pageSize;
        LKHttp.get(BtongApi.WORK_NOTICE_PUSH_DATALIST, jobNoticeRequest, JobNoticeResponse.class,
                new BtCallBack<JobNoticeResponse>(this) {
                    @Override
                    public void onFinish(String url, int code, boolean complete) {
                        super.onFinish(url, code, complete);
                        // Stops the pull spinner whether the request succeeded or failed.
                        srl_jobNotice_srlRefresh.setRefreshing(false);
                    }

                    @Override
                    protected void onComplete(String url, String json, JobNoticeResponse jobNoticeResponse) {
                        super.onComplete(url, json, jobNoticeResponse);
                        // A response without data keeps the previous totals.
                        if (null != jobNoticeResponse.data) {
                            TOTAL_COUNTER = jobNoticeResponse.data.total;
                            totalPage = jobNoticeResponse.data.pages;
                        }
                        // Reads the field pageNo, not the parameter of the same name; page 1
                        // clears and refills the list.
                        if (WorkNoticeActivity.this.pageNo == 1) {
                            dataList.clear();
                            if (null != jobNoticeResponse.data && null != jobNoticeResponse.data.records) {
                                dataList.addAll(jobNoticeResponse.data.records);
                            }
                            adapter.setNewData(dataList);
                            mCurrentCounter = adapter.getData().size();
                        } else if (mCurrentCounter >= TOTAL_COUNTER) {
                            WorkNoticeActivity.this.pageNo--;
                        } else {
                            if (null != jobNoticeResponse.data && null != jobNoticeResponse.data.records) {
                                dataList.addAll(jobNoticeResponse.data.records);
                            }
                            adapter.setNewData(dataList);
                            mCurrentCounter = adapter.getData().size();
                        }
                        defaultViewControl(false, NoDataView.TYPE.TYPE_NO_LISTDATA);
                    }

                    @Override
                    public void onFailure(String url, boolean isNetError, String msg) {
                        super.onFailure(url, isNetError, msg);
                        // A failed later page steps pageNo back so the next pull asks for the same
                        // page again; page 1 is left as it is.
                        if (1 != WorkNoticeActivity.this.pageNo) {
                            WorkNoticeActivity.this.pageNo--;
                            mCurrentCounter = adapter.getData().size();
                        }
                        // The no-network placeholder with its reload button shows only if the list
                        // is still empty.
                        defaultViewControl(true, NoDataView.TYPE.TYPE_NO_NET);
                    }
                }, reloadBtn);
    }

    @Override
    public void onRefresh() {
        reloadBtn = false;
        // Each pull asks for the next page rather than reloading page 1.
        pageNo++;
        getNoticeListHttp(pageNo);

    }

    /**
     * 异常页面控制器
     */
    private void defaultViewControl(boolean isReloadShow, NoDataView.TYPE typeStut) {
        // The placeholder appears only when no records are held; otherwise it is closed and
        // pulling stays enabled.
        if (dataList.size() == 0) {
            nv_jobNotice_defaultNoData.showType(typeStut);
            nv_jobNotice_defaultNoData.setReloadShow(isReloadShow);
            if (isReloadShow) {
                // While the reload button shows, pulling is disabled, so a retry goes only through
                // that button.
                srl_jobNotice_srlRefresh.setEnabled(false);
            } else {
                srl_jobNotice_srlRefresh.setEnabled(true);
            }
        } else {
            nv_jobNotice_defaultNoData.close();
            srl_jobNotice_srlRefresh.setEnabled(true);
        }
    }
}

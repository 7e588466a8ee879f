/*
 * Shows the current member's statistical reports as a paged list, with pull-to-refresh, load-more,
 * a filter screen, a create screen and a detail screen. The filter state lives in fields (type,
 * reportTypeName, startTime, endTime, deptList, conList). It is sent to FiltrateActivity, replaced
 * from that screen's result, shown as labels, and turned into form parameters by
 * httpGetStaticalData. Callers must set the pageNo field before each request: onRefresh and each
 * handled activity result set it to 1, and onLoadMoreRequested adds one. The response callback
 * drops replies whose page no longer matches the field, replaces the list on page 1 and appends
 * otherwise. Activity results are told apart by result code 99, 100 or 101, not by request code.
 */
package cc.vv.btong.module_task.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cc.vv.btong.module_task.R;
import cc.vv.btong.module_task.api.TaskApi;
import cc.vv.btong.module_task.bean.StatisticalListObj;
import cc.vv.btong.module_task.bean.request.ReportTypeRequestObj;
import cc.vv.btong.module_task.bean.response.ReportTypeResponseObj;
import cc.vv.btong.module_task.bean.response.StaticalListResponseObj;
import cc.vv.btong.module_task.global.TaskIntentKey;
import cc.vv.btong.module_task.ui.activity.CreateFormActivity;
import cc.vv.btong.module_task.ui.activity.FiltrateActivity;
import cc.vv.btong.module_task.ui.activity.StatisticalDetailFormActivity;
import cc.vv.btong.module_task.ui.adapter.StatisticalFormAdapter;
import cc.vv.btong.module_task.ui.fragment.holder.StatisticsHolder;
import cc.vv.btongbaselibrary.app.fragment.BTongNewBaseFragment;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.contacts.DeptObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.BTLoadMoreView;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKTimeUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKBarUtil;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 统计报表Fragment
 */
public class StatisticsFragment extends BTongNewBaseFragment<StatisticsHolder> implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * 页码
     */
    private int pageNo = 1;
    /**
     * 每页大小
     */
    private int pageSize = 20;

    /**
     * 总条数
     */
    private int TOTAL_COUNTER = 100;
    /**
     * 当前已加载条数
     */
    private int mCurrentCounter = 0;
    /**
     * 适配器
     */
    private StatisticalFormAdapter adapter;
    /**
     * 列表数据
     */
    private ArrayList<StatisticalListObj> dataList;
    /**
     * 部门id
     */
    private ArrayList<DeptObj> deptList;
    /**
     * 成员id
     */
    private ArrayList<ContactsObj> conList;
    /**
     * 创建后Id
     */
    private String createdFormId;
    /**
     * 筛选用
     */
    private String type = "";
    /**
     * Display name of the chosen report type; when it is empty (or null from a result), the type
     * label shows "全部" instead.
     */
    private String reportTypeName = "";
    /**
     * A value of 0 means "no bound": it is left out of the request and out of the time label, both
     * here and for endTime.
     */
    private Long startTime = 0l;
    private Long endTime = 0l;

    /**
     * Set when a filter result arrives and cleared on any request failure; when set, an empty
     * first page hides the no-data view as well as the list.
     */
    private boolean isFiltrate = false;

    @Override
    protected int initLayoutRes() {
        return R.layout.fragment_statistics;
    }

    @Override
    protected StatisticsHolder initViewHolderObject() {
        return new StatisticsHolder();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the white status bar and its light mode are applied again each
        // time the fragment comes back to the front.
        LKBarUtil.setStatusBarColor(mActivity,getResources().getColor(R.color.color_FFFFFF),0);
        LKBarUtil.setStatusBarLightMode(mActivity,true);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mViewHolder.srl_sff_staticalForm.setOnRefreshListener(this);
        // Sets the color of the pull-to-refresh spinner; the refresh itself triggers onRefresh
        // through the listener set on the line above.
        mViewHolder.srl_sff_staticalForm.setColorSchemeColors(getResources().getColor(R.color.color_E95407));
        mViewHolder.v_statisticsTitle.setTitleContent("统计报表",0);
        // The right-hand title text opens CreateFormActivity, handled in initAction with request
        // code 100.
        mViewHolder.v_statisticsTitle.setRightTwoText("创建报表",0);
        mViewHolder.v_statisticsTitle.setBackdropColor(

                getResources().getColor(R.color.color_FFFFFF));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // These three lists start empty and are the same objects used for the whole lifetime of
        // the fragment. dataList is handed to the adapter, so later clear/addAll calls on it
        // change what the RecyclerView shows.
        deptList = new ArrayList<>();
        conList = new ArrayList<>();
        dataList = new ArrayList<>();
        // Before any filter is applied the type label reads "全部"; the first page is then requested
        // with the default empty filter and the loading dialog shown.
        mViewHolder.getTv_sff_reportType().setText("全部");
        //初始化请求数据
        httpGetStaticalData(pageNo, type, startTime, endTime, true);
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        mViewHolder.v_statisticsTitle.setOnClickListener(new BTTitleView.OnClickListener() {

            @Override
            public void onBackClick() {
                mActivity.finish();

            }

            @Override
            public void onRightTextTwoClick() {
                super.onRightTextTwoClick();
                Intent intent = new Intent(getActivity(), CreateFormActivity.class);
                // Request code 100 matches result code 100 in onActivityResult, which reloads page
                // 1 and offers to open the new report.
                startActivityForResult(intent, 100);
            }
        });
        mViewHolder.getRv_sff_staticalForm().setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter keeps a reference to dataList rather than its own copy of the items, so the
        // response callback only edits dataList and then refreshes the adapter.
        adapter = new StatisticalFormAdapter(R.layout.layout_form_item, dataList);
        // BTLoadMoreView draws the footer for the loading, failed and end states driven by
        // loadMoreComplete, loadMoreFail and loadMoreEnd in the response callback.
        adapter.setLoadMoreView(new BTLoadMoreView());
        mViewHolder.getRv_sff_staticalForm().setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The library calls onLoadMoreRequested when the list is scrolled to its footer; that
        // method bumps pageNo before requesting.
        adapter.setOnLoadMoreListener(this, mViewHolder.getRv_sff_staticalForm());


    }

    @Override
    protected void baseOnClick(int id) {

        //筛选
        if (BTResourceUtil.whetherResourceIDSame(id, R.id.ll_sff_filter)) {
            // Sends the whole current filter, including both selection lists, so the filter screen
            // receives the values in effect now.
            Intent intent = new Intent(getActivity(), FiltrateActivity.class);
            intent.putExtra(TaskIntentKey.Companion.getFILTRATE_REPORT_TYPE(), type);
            intent.putExtra(TaskIntentKey.Companion.getFILTRATE_REPORT_TYPE_NAME(), reportTypeName);
            intent.putExtra(TaskIntentKey.Companion.getFILTRATE_START_TIME(), startTime);
            intent.putExtra(TaskIntentKey.Companion.getFILTRATE_END_TIME(), endTime);
            intent.putParcelableArrayListExtra(TaskIntentKey.Companion.getFILTRATE_MEMBER_ID(), conList);
            intent.putParcelableArrayListExtra(TaskIntentKey.Companion.getFILTRATE_DEPT_ID(), deptList);
            // Request code 99; the result is matched on result code 99, after which the filter
            // fields are overwritten from the returned extras.
            startActivityForResult(intent, 99);
        } else if (BTResourceUtil.whetherResourceIDSame(id, R.id.tv_sff_createReport)) {
            Intent intent = new Intent(getActivity(), CreateFormActivity.class);
            // Same create flow as the title's right text, also with request code 100.
            startActivityForResult(intent, 100);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. The values 99, 100 and 101 equal the request codes used
        // when launching the filter, create and detail screens.
        if (resultCode == 99) {
            if (data != null) {

                isFiltrate = true;

                // getStringExtra may give null here; the request builder and the type label both
                // use TextUtils.isEmpty, which treats null like "".
                type = data.getStringExtra(TaskIntentKey.Companion.getFILTRATE_REPORT_TYPE());
                reportTypeName = data.getStringExtra(TaskIntentKey.Companion.getFILTRATE_REPORT_TYPE_NAME());
                // A missing extra falls back to 0, which the rest of the code reads as "no start
                // time" (and likewise for the end time).
                startTime = data.getLongExtra(TaskIntentKey.Companion.getFILTRATE_START_TIME(), 0);
                endTime = data.getLongExtra(TaskIntentKey.Companion.getFILTRATE_END_TIME(), 0);
                // Both lists are replaced, not merged, so a filter result with no selections
                // clears earlier department and member choices.
                setAddMembers(data.<DeptObj>getParcelableArrayListExtra(TaskIntentKey.Companion.getFILTRATE_DEPT_ID()), data.<ContactsObj>getParcelableArrayListExtra(TaskIntentKey.Companion.getFILTRATE_MEMBER_ID()));
                // Refreshes the labels before the reload, so the labels reflect the new filter
                // even if the request fails.
                setTypeStrData();

                //筛选的数据重新请求数据
                pageNo = 1;
                // The literal 1 matches the pageNo field just set, so the stale-response check in
                // the callback lets this reply through.
                httpGetStaticalData(1, type, startTime, endTime, true);

            }
        } else if (resultCode == 100 && data != null) {
            //新建的数据重新获取
            pageNo = 1;
            // Reloads page 1 with the current filter so the newly created report can appear in the
            // list.
            httpGetStaticalData(1, type, startTime, endTime, true);
            //保存id，弹出是否查看弹框
            createdFormId = data.getStringExtra("id");
            // createdFormId must be stored before the dialog opens, because the "查看" button reads it later.
            showDialog();
        } else if (resultCode == 101) {
            //查看统计报表返回刷新
            pageNo = 1;
            // Returning from a report's detail screen with result 101 reloads page 1 with the
            // unchanged filter.
            httpGetStaticalData(1, type, startTime, endTime, true);
        }
    }

    /**
     * 设置选中后的成员数据
     *
     * @param deptObjs
     * @param contactsObjs
     */
    private void setAddMembers(ArrayList<DeptObj> deptObjs, ArrayList<ContactsObj> contactsObjs) {
        // Clearing before copying keeps the same list objects, which are later read by the request
        // builder and sent to the filter screen. A null argument leaves its list empty.
        deptList.clear();
        conList.clear();
        if (deptObjs != null){
            deptList.addAll(deptObjs);
        }
        if (contactsObjs != null){
            conList.addAll(contactsObjs);
        }
    }


    /**
     * 显示筛选的时间、发送人
     */
    private void setTypeStrData() {
        // Builds the person part and the time part separately, then joins them into one label.
        // When both are empty, the whole label row is hidden.
        String timeStr = setTypeTime();
        String nameStr = setTypeName(deptList, conList);
        if (TextUtils.isEmpty(reportTypeName)){
            mViewHolder.getTv_sff_reportType().setText("全部");
        }else {
            mViewHolder.getTv_sff_reportType().setText(reportTypeName);
        }

        if (TextUtils.isEmpty(timeStr) && TextUtils.isEmpty(nameStr)) {
            // INVISIBLE keeps the row's space in the layout, so the views around it do not shift
            // when a filter is cleared.
            mViewHolder.getLl_sff_dataStr().setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.getLl_sff_dataStr().setVisibility(View.VISIBLE);
            // The two parts are joined with no separator. For example, "X等15人" followed by a date
            // range gives one continuous string.
            mViewHolder.getTv_sff_reportTimeAll().setText(nameStr + timeStr);
        }
    }


    /**
     * 设置选择的时间范围
     */
    private String setTypeTime() {
        String timeStr = "";
        // Both bounds give "start-end" in yyyy.MM.dd form. A single bound is prefixed with "开始日期:"
        // or "结束日期:", and neither bound gives "".
        if (startTime > 0 && endTime > 0) {
            timeStr = LKTimeUtil.getStrTime(startTime, "yyyy.MM.dd") + "-" + LKTimeUtil.getStrTime(endTime, "yyyy.MM.dd");
        } else if (startTime > 0) {
            timeStr = "开始日期:" + LKTimeUtil.getStrTime(startTime, "yyyy.MM.dd");
        } else if (endTime > 0) {
            timeStr = "结束日期:" + LKTimeUtil.getStrTime(endTime, "yyyy.MM.dd");
        }
        return timeStr;
    }

    /**
     * 设置已选择的成员数据
     *
     * @param deptObjs
     * @param contactsObjs
     */
    private String setTypeName(ArrayList<DeptObj> deptObjs, ArrayList<ContactsObj> contactsObjs) {
        String nameStr = "";
        // Departments add their memberCount and each selected contact adds one, and the label uses
        // the first department's name. For example, departments with 5 and 7 members plus 3
        // contacts give the first department's name + "等15人".
        if (deptObjs != null && deptObjs.size() > 0 && contactsObjs != null && contactsObjs.size() > 0) {
            String deptName = deptObjs.get(0).name;
            int deptCount = 0;
            for (int i=0; i<deptObjs.size(); i++) {
                deptCount = deptCount + deptObjs.get(i).memberCount;
            }
            int memberCount = contactsObjs.size();
            nameStr = deptName + "等" + (deptCount + memberCount) + "人";
        } else if (deptObjs != null && deptObjs.size() > 0) {
            String deptName = deptObjs.get(0).name;
            int deptCount = 0;
            for (int i=0; i<deptObjs.size(); i++) {
                deptCount = deptCount + deptObjs.get(i).memberCount;
            }
            nameStr = deptName + "等" + deptCount + "人";
        } else if (contactsObjs != null && contactsObjs.size() > 0) {
            // With only contacts selected, the label is the first contact's name followed by the
            // contact count.
            nameStr = contactsObjs.get(0).name + "等" + contactsObjs.size() + "人";
        }
        return nameStr;

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), StatisticalDetailFormActivity.class);
        // The position comes from the adapter, which holds dataList, so it indexes the same list.
        // Items without an id do not open the detail screen.
        StatisticalListObj obj = dataList.get(position);
        if (null != obj && !TextUtils.isEmpty(obj.getId())) {
            intent.putExtra(TaskIntentKey.Companion.getSTATICAL_FORM_ID(), obj.getId());
            // Request code 101, the same as the dialog's "查看" button, so returning from either
            // path is handled by the result-101 branch.
            startActivityForResult(intent, 101);
        }
    }

    /**
     * 获取统计数据
     */
    private void httpGetStaticalData(final int pageNo, String type, Long start, Long end, boolean isShowDialog) {
        HashMap<String, Object> map = new HashMap<>();
        // Paging is sent as "current" (1-based page) and "size" (always pageSize, 20).
        map.put("current", pageNo);
        map.put("size", pageSize);
        //报表发送人id
        map.put("sendPersonId", UserManager.getMemberId());
        //筛选用参数
        if (!TextUtils.isEmpty(type)) {
            // Each filter key is only added when set: a non-empty type, or a non-zero start or end
            // time. Without it the server gets no constraint for that field.
            map.put("type", type);
        }
        if (start != 0l) {
            map.put("startTime", start);
        }
        if (end != 0l) {
            map.put("endTime", end);
        }
        // Departments and members are read from the fields, not from parameters, so they always
        // reflect the last filter result.
        StringBuffer deptBuffer = new StringBuffer();
        StringBuffer conBuffer = new StringBuffer();
        if (deptList != null && deptList.size() > 0){
            for (int i = 0; i < deptList.size(); i++) {
                deptBuffer.append(deptList.get(i).deptId + ",");
            }
            // Joins the ids with commas and trims the trailing one. For example, ids a and b build
            // "a,b," and send "a,b". The size check above ensures the buffer is not empty when it
            // is trimmed.
            map.put("depts", deptBuffer.substring(0, deptBuffer.length() - 1));
        }
        //判断是否为空进行添加
        if (conList != null && conList.size() > 0) {
            for (int i = 0; i < conList.size(); i++) {
                conBuffer.append(conList.get(i).memberId + ",");
            }
            // Member ids are joined the same way under "members", e.g. "m1,m2".
            map.put("members", conBuffer.substring(0, conBuffer.length() - 1));
        }
        //统计报表列表
        LKHttp.post(TaskApi.INSTANCE.getSTATICAL_LIST(), map, StaticalListResponseObj.class, new BtCallBack<StaticalListResponseObj>(this) {
            @Override
            protected void onComplete(String tag, StaticalListResponseObj obj) {
                super.onComplete(tag, obj);

                // A response for a page other than the current one is out of date and is ignored.
                if (pageNo != StatisticsFragment.this.pageNo) {
                    return;
                }
                if (null != obj.data) {
                    // Updates the total only when the body has data. Otherwise the previous value
                    // (initially 100) is kept for the load-more end check.
                    TOTAL_COUNTER = obj.data.total;
                }
                // The branch is picked by the field pageNo, not by the page number sent with this
                // request, so every page-1 call sets the field to 1 first.
                if (StatisticsFragment.this.pageNo == 1) {
                    // Load-more is turned back on because an earlier loadMoreEnd or a short page
                    // may have switched it off.
                    adapter.setEnableLoadMore(true);
                    dataList.clear();
                    if (null != obj.data && null != obj.data.records) {
                        dataList.addAll(obj.data.records);
                    }
                    adapter.setNewData(dataList);
                    // Turns load-more off again when the first page does not fill the visible
                    // list, so a short first page does not trigger further page requests.
                    adapter.disableLoadMoreIfNotFullPage();
                    mCurrentCounter = adapter.getData().size();
                    // Empty first page: without a filter the no-data view replaces the list; after
                    // a filter result, both the list and the no-data view are hidden.
                    if (mCurrentCounter == 0) {
                        if (isFiltrate) {
                            mViewHolder.srl_sff_staticalForm.setVisibility(View.GONE);
                            mViewHolder.getRl_sff_noDataStatical().setVisibility(View.GONE);
                        }else {
                            mViewHolder.getRl_sff_noDataStatical().setVisibility(View.VISIBLE);
                            mViewHolder.srl_sff_staticalForm.setVisibility(View.GONE);
                        }
                    } else {
                        mViewHolder.getRl_sff_noDataStatical().setVisibility(View.GONE);
                        mViewHolder.srl_sff_staticalForm.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Compares the count loaded before this reply with the server total. For
                    // example, with total 45 and pages of 20, page 3 brings the count to 45. The
                    // next request for page 4 then hits this branch, steps pageNo back to 3, ends
                    // load-more and discards that reply's records.
                    if (mCurrentCounter >= TOTAL_COUNTER) {
                        StatisticsFragment.this.pageNo--;
                        adapter.loadMoreEnd();
                    } else {
                        if (null != obj.data && null != obj.data.records) {
                            dataList.addAll(obj.data.records);
                        }
                        adapter.setNewData(dataList);
                        adapter.disableLoadMoreIfNotFullPage();
                        // The loaded count is taken from the adapter after appending, and is used
                        // by the next end-of-data check.
                        mCurrentCounter = adapter.getData().size();
                        adapter.loadMoreComplete();
                    }

                }

                // Runs after either branch, even when the reply changed nothing.
                adapter.notifyDataSetChanged();
            }

            @Override
            protected boolean onGetBadCode(String tag, StaticalListResponseObj obj, int code) {
                if (null != obj) {
                    // Shows the server's status message as a toast before the base class handles
                    // the bad code.
                    LKToastUtil.showToastLong(obj.statusMessage);

                }
                return super.onGetBadCode(tag, obj, code);
            }

            @Override
            public void onFailure(String tag, boolean isCanceled, String msg) {
                super.onFailure(tag, isCanceled, msg);
                // A failed load-more steps pageNo back, so the next scroll asks for the same page
                // again, and shows the retry footer. A failed page-1 request keeps pageNo at 1.
                if (1 != StatisticsFragment.this.pageNo) {
                    StatisticsFragment.this.pageNo--;
                    mCurrentCounter = adapter.getData().size();
                    adapter.loadMoreFail();
                }
                isFiltrate = false;
            }

            @Override
            public void onFinish(String tag, int code, boolean finish) {
                super.onFinish(tag, code, finish);
                // Stops the pull-to-refresh spinner once the request finishes.
                mViewHolder.srl_sff_staticalForm.setRefreshing(false);

            }
        }, isShowDialog, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 获取报表类型数据
     */
    private void httpGetReportTypeData() {
        ReportTypeRequestObj obj = new ReportTypeRequestObj();
        LKHttp.get(TaskApi.INSTANCE.getREPORT_TYPE_LIST(), obj, ReportTypeResponseObj.class, new BtCallBack<ReportTypeResponseObj>(this) {
            @Override
            protected void onComplete(String tag, ReportTypeResponseObj obj) {
                super.onComplete(tag, obj);
            }

            @Override
            protected boolean onGetBadCode(String tag, ReportTypeResponseObj obj, int code) {
                return super.onGetBadCode(tag, obj, code);
            }

            @Override
            public void onFailure(String tag, boolean isCanceled, String msg) {
                super.onFailure(tag, isCanceled, msg);
            }
        }, true);
    }

    /**
     * 是否查看
     */
    private void showDialog() {
        // Offered after a report is created with an id. "取消" only closes the dialog, and "查看"
        // opens the new report's details.
        final LKDialog lkDialog = new LKDialog(getActivity());
        lkDialog.setMessage("统计报表已生成，是否立即查看?");
        lkDialog.setCanceledOnTouchOutside(true);
        lkDialog.setLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lkDialog.dismiss();
            }
        });
        lkDialog.setRightButton("查看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lkDialog.dismiss();
                Intent intent = new Intent(getActivity(), StatisticalDetailFormActivity.class);
                // Reads the field createdFormId when the button is pressed, so it is whatever id
                // the latest create result stored.
                intent.putExtra(TaskIntentKey.Companion.getSTATICAL_FORM_ID(), createdFormId);
                startActivityForResult(intent, 101);
            }
        });
        lkDialog.show();
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and requests without the loading dialog, since the refresh spinner is
        // already showing.
        pageNo = 1;
        httpGetStaticalData(pageNo, type, startTime, endTime, false);
    }

    @Override
    public void onLoadMoreRequested() {
        // pageNo is advanced before sending, so the callback's page check matches this request. A
        // failure or the end-of-data branch steps it back.
        pageNo = pageNo + 1;
        httpGetStaticalData(pageNo, type, startTime, endTime, false);
    }

}

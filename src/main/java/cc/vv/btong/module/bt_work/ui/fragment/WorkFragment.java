/*
 * Builds the work tab from one server request: a top bar, a grid of daily-office options, a grid
 * of approval options, and a no-data view for empty or failed loads. getJobFieldHttp is the only
 * loader. It runs on every onResume, on pull-to-refresh, on the no-data reload button, and when
 * the chooser opened from the left top-bar button returns result code 1000. Each successful
 * response empties and refills both lists and rebuilds both grids, then defaultViewControl decides
 * whether the empty view shows. initData also starts a location lookup and stores any result as
 * JSON through LKSPUtil.
 */
package cc.vv.btong.module.bt_work.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.ui.util.ColorUtil;
import cc.vv.btong.module.bt_work.bean.WorkfieldListInfoObj;
import cc.vv.btong.module.bt_work.bean.request.WorkfieldInfoRequest;
import cc.vv.btong.module.bt_work.bean.response.WorkfieldInfoResponse;
import cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.bean.H5LociationInfo;
import cc.vv.btong.module.bt_work.ui.activity.BloggersChooseActivity;
import cc.vv.btong.module.bt_work.ui.activity.WorkNoticeActivity;
import cc.vv.btong.module.bt_work.ui.view.JobOptionView;
import cc.vv.btong.module.bt_work.ui.view.ApprovalOptionView;
import cc.vv.btongbaselibrary.app.fragment.BTongBaseFragment;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklocationcomponent.location.api.MyLocationListener;
import cc.vv.lklocationcomponent.location.utils.LocationUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;

import java.util.ArrayList;

/**
 * <p>工作栏目</p>
 *
 */
@LayoutInject(R.layout.fragment_work)
public class WorkFragment extends BTongBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    //默认顶部
    @ViewInject(R.id.btv_wfg_topBar)
    private BaseTopBarView btv_wfg_topBar;

    /**
     * Its spinner is stopped in the request's onFinish, and it is disabled while the no-network
     * view with its reload button is showing.
     */
    @ViewInject(R.id.srl_wfg_srlRefresh)
    private SwipeRefreshLayout srl_wfg_srlRefresh;

    /**
     * Rebuilt from jobOptionObjList after each successful response.
     */
    @ViewInject(R.id.jov_wfg_optionsAll)
    private JobOptionView ll_wfg_optionsAll;

    /**
     * Rebuilt from approvalOptionList after each successful response, in the same way as the
     * office grid.
     */
    @ViewInject(R.id.jov_wfg_optionsAll2)
    private ApprovalOptionView ll_wfg_approvalOptions;

    /**
     * Shown only when the response has a daily_office section. If response.data itself is null,
     * this title keeps its previous visibility.
     */
    @ViewInject(R.id.tv_optionOfficeTitle)
    private TextView tv_optionOfficeTitle;

    /**
     * Shown only when the response has an approval_process section. If response.data is null, it
     * keeps its previous visibility.
     */
    @ViewInject(R.id.tv_optionApproveTitle)
    private TextView tv_optionApproveTitle;

    /**
     * Made visible on the first successful response; nothing here hides it again.
     */
    @ViewInject(R.id.rl_wfg_notice)
    private RelativeLayout rl_wfg_notice;

    @ViewInject(R.id.nv_wfg_defaultNoData)
    private NoDataView nv_wfg_defaultNoData;

    /**
     * These hold the latest response's sections. defaultViewControl reads their sizes to choose
     * between the grids and the empty view, so they must exist (they are created in initData)
     * before any response arrives.
     */
    private ArrayList<WorkfieldListInfoObj.DailyOfficeBean> jobOptionObjList;
    private ArrayList<WorkfieldListInfoObj.ApprovalProcessBean> approvalOptionList;
    /**
     * Passed as the last argument of every LKHttp.get call. It starts true, is set true again by
     * the reload button, and is set false by a success or a pull-to-refresh.
     */
    private boolean reloadBtn = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        //顶部
        btv_wfg_topBar.getIv_ljtb_left_back().setVisibility(View.GONE);
        btv_wfg_topBar.setLeftTVContent(LKStringUtil.getString(R.string.str_jobOption_switch));
        btv_wfg_topBar.getTv_ljtb_left_back().setTextColor(ColorUtil.setBCColor(R.color.color_E95407));
        // The title is the current company name, and onActivityResult re-reads it after the
        // chooser returns.
        btv_wfg_topBar.setTitle(UserManager.getCompanyName());
        btv_wfg_topBar.getView_ljtb_divider().setVisibility(View.GONE);
        btv_wfg_topBar.setRightBtnImage(R.mipmap.icon_work_rightimg);

        //默认刷新
        srl_wfg_srlRefresh.setOnRefreshListener(this);
        srl_wfg_srlRefresh.setColorSchemeColors(getResources().getColor(R.color.color_E95407));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here reloads the panel each time the fragment resumes, in addition to the
        // explicit reload paths.
        getJobFieldHttp();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        jobOptionObjList = new ArrayList<>();
        approvalOptionList = new ArrayList<>();
        // A null location or an error stores nothing, so any previously saved location stays in
        // place.
        LocationUtils.getInstance(getActivity(), new MyLocationListener() {
            @Override
            public void GetLocationSuccess(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    H5LociationInfo locInfo = new H5LociationInfo();
                    locInfo.cityCode = aMapLocation.getCityCode();
                    locInfo.longitude = aMapLocation.getLongitude();
                    locInfo.latitude = aMapLocation.getLatitude();
                    locInfo.cityName = aMapLocation.getCity();
                    // Serialized with fastjson, this overwrites the previous value under the same
                    // key.
                    LKSPUtil.getInstance().put("KEY_LOACTION_INFO", JSON.toJSONString(locInfo));
                }

            }

            @Override
            public void GetLocationError() {

            }
        });
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        //顶部
        btv_wfg_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BloggersChooseActivity.class);
                // onActivityResult ignores this request code 100 and reacts only to result code
                // 1000.
                startActivityForResult(intent, 100);
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {
                RouterTransferCenterUtil.getInstance().routerStartActivity(getActivity(),WorkNoticeActivity.class);
            }
        });

        //默认数据
        nv_wfg_defaultNoData.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                reloadBtn = true;
                //重新加载
                getJobFieldHttp();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the title and the lists unchanged.
        if (resultCode == 1000) {
            //重新加载title,数据
            btv_wfg_topBar.setTitle(UserManager.getCompanyName());
            getJobFieldHttp();
        }
    }

    private void getJobFieldHttp() {
        // The request carries the company id and the member id currently held by UserManager.
        WorkfieldInfoRequest requestEntity = new WorkfieldInfoRequest();
        requestEntity.id = UserManager.getCompanyId();
        requestEntity.userId = UserManager.getMemberId();
        LKHttp.get(BtongApi.WORK_FIELD_DATA_INFORMATION, requestEntity, WorkfieldInfoResponse.class, new BTongBaseFragment.BtCallBack<WorkfieldInfoResponse>(this) {
            @Override
            public void onFinish(String url, int statusCode, boolean isFinished) {
                super.onFinish(url, statusCode, isFinished);
                // Stopping the spinner in onFinish keeps it out of both the success and the
                // failure branches.
                srl_wfg_srlRefresh.setRefreshing(false);
            }

            @Override
            protected void onComplete(String url, WorkfieldInfoResponse response) {
                super.onComplete(url, response);
                rl_wfg_notice.setVisibility(View.VISIBLE);
                reloadBtn = false;
                // The lists are cleared before refilling, so a section missing from the response
                // leaves its grid empty rather than stale.
                jobOptionObjList.clear();
                approvalOptionList.clear();
                // With null data both lists stay empty, so defaultViewControl below shows the
                // no-data view.
                if (response.data != null) {
                    if (response.data.daily_office != null) {
                        jobOptionObjList.addAll(response.data.daily_office);
                        tv_optionOfficeTitle.setVisibility(View.VISIBLE);
                    } else {
                        tv_optionOfficeTitle.setVisibility(View.GONE);
                    }

                    if (response.data.approval_process != null) {
                        tv_optionApproveTitle.setVisibility(View.VISIBLE);
                        approvalOptionList.addAll(response.data.approval_process);
                    } else {
                        tv_optionApproveTitle.setVisibility(View.GONE);
                    }
                }

                ll_wfg_optionsAll.clearAllJobOptionView();
                ll_wfg_optionsAll.addAllJobOptionsView(jobOptionObjList, 4);
                ll_wfg_approvalOptions.clearAllJobOptionView();
                ll_wfg_approvalOptions.addAllJobOptionsView(approvalOptionList, 4);
                // Passing false hides the reload button. The no-data type is shown only if both
                // lists ended up empty.
                defaultViewControl(false, NoDataView.TYPE.TYPE_NO_DATA);
            }

            @Override
            public void onFailure(String url, boolean isFileCache, String msg) {
                super.onFailure(url, isFileCache, msg);
                // A failure leaves the lists as they were. If earlier data exists, the grids stay
                // and the empty view closes; only when both lists are empty does the no-network
                // view show, with a reload button and refresh disabled.
                defaultViewControl(true, NoDataView.TYPE.TYPE_NO_NET);
            }
        }, reloadBtn);
    }

    @Override
    public void onRefresh() {
        // Clearing the flag marks this request as pull-to-refresh rather than a reload-button
        // request.
        reloadBtn = false;
        getJobFieldHttp();
    }

    private void defaultViewControl(boolean isshow_reload, NoDataView.TYPE mType) {
        // For example, a failure with both lists empty shows TYPE_NO_NET with reload and disables
        // swiping, while a success with one office item closes the view and enables swiping.
        if (jobOptionObjList.size() == 0 && approvalOptionList.size() == 0) {
            nv_wfg_defaultNoData.showType(mType);
            nv_wfg_defaultNoData.setReloadShow(isshow_reload);
            if (isshow_reload) {
                // Swiping is disabled so that reloading goes only through the visible reload
                // button.
                srl_wfg_srlRefresh.setEnabled(false);
            } else {
                srl_wfg_srlRefresh.setEnabled(true);
            }
        } else {
            //默认显示NoDataView关闭
            nv_wfg_defaultNoData.close();
            srl_wfg_srlRefresh.setEnabled(true);
        }
    }


}

/*
 * Drives the task home screen. It paints the orange title bar and status bar, loads two things for
 * the current member, and sends taps to web pages through the hosting TaskActivity. initData sends
 * the count request and the current-plan request once. After that, onStop sets isResumeRequest, so
 * every later onResume repeats both requests. The same flag, negated, is passed as the final
 * boolean of each LKHttp.get call, so that argument is true only on the first load. The count
 * reply fills two badges through setHomeNumber, and the plan reply either fills the WorkPlanView
 * or shows the empty view.
 */
package cc.vv.btong.module_task.ui.fragment;

import android.os.Bundle;
import android.view.View;

import cc.vv.btong.module_task.R;
import cc.vv.btong.module_task.api.TaskApi;
import cc.vv.btong.module_task.bean.CurrentPlanObj;
import cc.vv.btong.module_task.bean.CurrentPlanTaskObj;
import cc.vv.btong.module_task.bean.HomeNumberObj;
import cc.vv.btong.module_task.bean.request.CurrentPlanRequestObj;
import cc.vv.btong.module_task.bean.request.HomeNumberRequestObj;
import cc.vv.btong.module_task.bean.response.CurrentPlanResponseObj;
import cc.vv.btong.module_task.bean.response.HomeNumberResponseObj;
import cc.vv.btong.module_task.ui.activity.TaskActivity;
import cc.vv.btong.module_task.ui.fragment.holder.HomeHolder;
import cc.vv.btong.module_task.ui.view.WorkPlanView;
import cc.vv.btongbaselibrary.app.fragment.BTongBaseFragment;
import cc.vv.btongbaselibrary.app.fragment.BTongNewBaseFragment;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKBarUtil;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 任务首页
 */
public class HomeFragment extends BTongNewBaseFragment<HomeHolder> {
    /**
     * Expanded state of the work-plan list. WorkPlanView writes it back through the isShowMore
     * callback, and each reload hands it to the view again, so a refresh keeps the list as the
     * user left it.
     */
    private boolean isShowMore = false;
    /**
     * False until the first onStop. After that, onResume reloads both the counts and the plan, and
     * those requests pass false as their final LKHttp.get argument.
     */
    private boolean isResumeRequest;//是否onResume初始化数据

    @Override
    protected int initLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    protected HomeHolder initViewHolderObject() {
        return new HomeHolder();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // White title and back arrow on an orange backdrop, the same colour that onResume gives
        // the status bar.
        mViewHolder.v_homeTitle.setBackdropColor(getResources().getColor(R.color.color_E95407));
        mViewHolder.v_homeTitle.setTitleContent("首页", R.color.color_FFFFFF);
        mViewHolder.v_homeTitle.setBackImage(R.drawable.selector_back_white_iv, null, 0);
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        mViewHolder.v_homeTitle.setOnClickListener(new BTTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                // Back in the title closes the whole hosting activity, not just this fragment.
                mActivity.finish();
            }
        });
    }

    @Override
    protected void baseOnClick(int viewId) {
        // Every branch that opens a page casts mActivity to TaskActivity, so this fragment must be
        // hosted there or the cast throws ClassCastException.
        if (viewId == mViewHolder.v_unfinished.getId()) {//未完成任务
            String indexUrl = TaskApi.INSTANCE.getHOME_NO_COMPLETE();
            // The unfinished-task page is opened with index=1 added as its query string.
            indexUrl = indexUrl + "?index=1";
            ((TaskActivity) mActivity).jumpToWeb(indexUrl);
        } else if (viewId == mViewHolder.v_newTask.getId()) {//新增任务
            String indexUrl = TaskApi.INSTANCE.getHOME_ADD_TASK();
            ((TaskActivity) mActivity).jumpToWeb(indexUrl);
        } else if (viewId == mViewHolder.v_warning.getId()) {//我的预警
            LKToastUtil.showToastShort("正在开发中");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, since the other fragments shown here set a white light-mode
        // bar in their own onResume.
        LKBarUtil.setStatusBarColor(mActivity, getResources().getColor(R.color.color_E95407), 0);
        LKBarUtil.setStatusBarLightMode(mActivity, false);
        // Only true after an onStop, so the first resume does not repeat the requests that
        // initData sends.
        if (isResumeRequest) {
            getNumberHttp();
            currentPlanListHttp();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumeRequest = true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        getNumberHttp();
        currentPlanListHttp();//当前工作计划
    }

    /**
     * Fetches the unfinished and unread task counts for the logged-in member as a form-encoded GET
     * and passes them to setHomeNumber. On failure both badges are cleared.
     */
    private void getNumberHttp() {
        HomeNumberRequestObj requestObj = new HomeNumberRequestObj();
        requestObj.setMemberId(UserManager.getMemberId());
        LKHttp.get(TaskApi.INSTANCE.getCURRENT_HOME_NUMBER(), requestObj, HomeNumberResponseObj.class, new BTongBaseFragment.BtCallBack<HomeNumberResponseObj>(this) {
            @Override
            protected void onComplete(String tag, HomeNumberResponseObj response) {
                super.onComplete(tag, response);
                // A null response or null data leaves the badges as they were.
                if (null != response) {
                    HomeNumberObj data = response.data;
                    if (null != data) {
                        int unreadTaskCount = data.getUnreadTaskCount();
                        int unfinishedTaskCount = data.getUnfinishedTaskCount();

                        // Note the argument order: unfinished comes first and unread second, the
                        // reverse of the order they are read above.
                        setHomeNumber(unfinishedTaskCount, unreadTaskCount);
                    }
                }
            }

            @Override
            protected boolean onGetBadCode(String tag, HomeNumberResponseObj response, int httpCode) {
                return super.onGetBadCode(tag, response, httpCode);
            }

            @Override
            public void onFinish(String tag, int requestAllCount, boolean isAllFinish) {
                super.onFinish(tag, requestAllCount, isAllFinish);

            }

            @Override
            public void onFailure(String url, boolean isNetError, String msg) {
                super.onFailure(url, isNetError, msg);
                // Zero hides both badges, so counts from an earlier load are not left on screen.
                setHomeNumber(0, 0);
            }
        }, !isResumeRequest, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * A badge is shown only for a count above zero; zero or a negative number hides it. For
     * example, (5, 0) shows "5" on the unfinished badge and hides the new-task badge.
     */
    private void setHomeNumber(int unfinishedNum, int unreadTaskNum) {
        if (unfinishedNum > 0) {
            mViewHolder.getTv_unfinished_num().setVisibility(View.VISIBLE);
            mViewHolder.getTv_unfinished_num().setText(unfinishedNum + "");
        } else {
            mViewHolder.getTv_unfinished_num().setVisibility(View.GONE);
        }
        if (unreadTaskNum > 0) {
            mViewHolder.getTv_newAdd_num().setVisibility(View.VISIBLE);
            mViewHolder.getTv_newAdd_num().setText(unreadTaskNum + "");
        } else {
            mViewHolder.getTv_newAdd_num().setVisibility(View.GONE);
        }
    }

    /**
     * 获取首页工作计划列表
     */
    private void currentPlanListHttp() {
        // Fetches the member's current work plan. The callbacks below always make either the plan
        // view or the no-data view visible, and hide the other.
        CurrentPlanRequestObj obj = new CurrentPlanRequestObj();
        obj.setMemberId(UserManager.getMemberId());
        LKHttp.get(TaskApi.INSTANCE.getCURRENT_PLAN_LIST(), obj, CurrentPlanResponseObj.class, new BTongBaseFragment.BtCallBack<CurrentPlanResponseObj>(this) {
            @Override
            protected void onComplete(String tag, CurrentPlanResponseObj response) {
                super.onComplete(tag, response);
                if (null != response) {
                    CurrentPlanObj data = response.data;
                    // A missing data object and a missing or empty task list both fall through to
                    // the no-data view.
                    ArrayList<CurrentPlanTaskObj> tasks = null != data ? data.getTasks() : null;
                    if (null != tasks && tasks.size() > 0) {
                        mViewHolder.v_noData.setVisibility(View.GONE);
                        mViewHolder.v_workPlan.setVisibility(View.VISIBLE);
                        // data is non-null here, because tasks is only taken from a non-null data.
                        String id = data.getId();
                        mViewHolder.v_workPlan.initData(id, tasks, isShowMore, new WorkPlanView.WorkPlanInter() {
                            @Override
                            public void isShowMore(boolean isShow) {
                                // Stored in the fragment field so the next reload passes the same
                                // expanded state back into initData.
                                isShowMore = isShow;
                            }

                            @Override
                            public void viewEvent(@NotNull String url) {
                                ((TaskActivity) mActivity).jumpToWeb(url);
                            }
                        });
                    } else {
                        mViewHolder.v_noData.setVisibility(View.VISIBLE);
                        mViewHolder.v_workPlan.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected boolean onGetBadCode(String tag, CurrentPlanResponseObj response, int httpCode) {
                // On a bad status code with a body, the plan view is swapped for the no-data view
                // before the base class handles the code and picks the return value. A null body
                // leaves the views unchanged.
                if (null != response) {
                    mViewHolder.v_noData.setVisibility(View.VISIBLE);
                    mViewHolder.v_workPlan.setVisibility(View.GONE);
                }
                return super.onGetBadCode(tag, response, httpCode);
            }

            @Override
            public void onFailure(String url, boolean isNetError, String msg) {
                super.onFailure(url, isNetError, msg);
                // A failed request always ends on the no-data view, which hides any plan from an
                // earlier load.
                mViewHolder.v_noData.setVisibility(View.VISIBLE);
                mViewHolder.v_workPlan.setVisibility(View.GONE);
            }
        }, !isResumeRequest, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }
}

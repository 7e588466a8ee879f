/*
 * Builds the report screen: a grid of operation entries plus four count-carrying entries that open
 * web pages through TaskActivity. initData seeds mData with a fixed publish-task entry, then
 * requests the member's operation list and the unread counts. Both replies return through
 * onRequestSuccess, which tells them apart by type. Operation items are appended after the fixed
 * entry, and initTopItemView rebuilds the grid, four entries to a row. isClickLookJob is set on
 * pause and by most taps and cleared when counts arrive; while it is set, onResume fetches the
 * counts again.
 */
package cc.vv.btong.module_task.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.module_task.R;
import cc.vv.btong.module_task.api.TaskApi;
import cc.vv.btong.module_task.bean.parse.ReportOperateParseInnerObj;
import cc.vv.btong.module_task.bean.parse.ReportOperateParseOutObj;
import cc.vv.btong.module_task.bean.parse.ReportPushNumParseInnerObj;
import cc.vv.btong.module_task.bean.parse.ReportPushNumParseOutObj;
import cc.vv.btong.module_task.ui.activity.TaskActivity;
import cc.vv.btong.module_task.ui.fragment.holder.ReportHolder;
import cc.vv.btongbaselibrary.app.fragment.BTongBaseFragment;
import cc.vv.btongbaselibrary.app.fragment.BTongNewBaseFragment;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKBarUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent2.LKImage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 汇报
 */
public class ReportFragment extends BTongNewBaseFragment<ReportHolder> {
    /**
     * Source for the grid. After initData, index 0 is the local publish-task entry and server
     * items follow it.
     */
    private ArrayList<ReportOperateParseInnerObj> mData = new ArrayList<>();
    /**
     * Entries per grid row; each entry is one quarter of the screen width.
     */
    private final int ROWITEM_NUM = 4;

    /**
     * When true, the next onResume reloads the counts. It is cleared once a count reply with data
     * arrives.
     */
    private boolean isClickLookJob = false;

    @Override
    protected int initLayoutRes() {
        return R.layout.fragment_report;
    }

    @Override
    protected ReportHolder initViewHolderObject() {
        return new ReportHolder();
    }

    @Override
    public void onResume() {
        super.onResume();
        LKBarUtil.setStatusBarColor(mActivity, getResources().getColor(R.color.color_FFFFFF), 0);
        LKBarUtil.setStatusBarLightMode(mActivity, true);

        // Only the counts are fetched again here; the operation grid stays as initData and its
        // reply left it.
        if (isClickLookJob) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("memberId", UserManager.getMemberId());
            LKHttp.get(TaskApi.INSTANCE.getREPORT_PUSHCOUNT_LIST(), paramsMap, ReportPushNumParseOutObj.class,
                    new BTongBaseFragment.BtCallBack<ReportPushNumParseOutObj>(this), false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mViewHolder.v_reportTitle.setTitleContent("汇报", 0);
        mViewHolder.v_reportTitle.setBackdropColor(getResources().getColor(R.color.color_FFFFFF));

        // All four counts start at zero until the count reply arrives. The sent-reports entry is
        // never given a count afterwards.
        mViewHolder.v_myTask.setTagImage(R.mipmap.icon_task_mytask)
                .setContent("我的任务", 0).setInformNum(0);
        mViewHolder.v_verifyTask.setTagImage(R.mipmap.icon_task_verifytask)
                .setContent("查验的任务", 0).setInformNum(0);
        mViewHolder.v_receivedReport.setTagImage(R.mipmap.icon_task_receivedreport)
                .setContent("收到汇报", 0).setInformNum(0);
        mViewHolder.v_sendReport.setTagImage(R.mipmap.icon_task_sendreport)
                .setContent("发出的汇报", 0).setInformNum(0);

    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        mViewHolder.v_reportTitle.setOnClickListener(new BTTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                mActivity.finish();
            }
        });
    }

    @Override
    protected void baseOnClick(int viewId) {
        if (viewId == mViewHolder.v_myTask.getId()) {//我的任务
            isClickLookJob = true;
            String indexUrl = TaskApi.INSTANCE.getREPORT_MYTASK();
            ((TaskActivity) mActivity).jumpToWeb(indexUrl);
        } else if (viewId == mViewHolder.v_verifyTask.getId()) {//查验的任务
            isClickLookJob = true;
            String indexUrl = TaskApi.INSTANCE.getREPORT_CHECKTASK();
            ((TaskActivity) mActivity).jumpToWeb(indexUrl);
        } else if (viewId == mViewHolder.v_receivedReport.getId()) {//收到汇报
            isClickLookJob = true;
            String indexUrl = TaskApi.INSTANCE.getREPORT_RECEIVE();
            ((TaskActivity) mActivity).jumpToWeb(indexUrl);
        } else if (viewId == mViewHolder.v_sendReport.getId()) {//发出的汇报
            // This entry has no count and clears the flag instead of setting it. onPause still
            // sets the flag whenever the fragment pauses.
            isClickLookJob = false;
            String indexUrl = TaskApi.INSTANCE.getREPORT_SENDTO();
            ((TaskActivity) mActivity).jumpToWeb(indexUrl);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Cleared first so a repeated initData does not duplicate entries. The publish entry's
        // icon and target are hard-coded in initTopItemView and initTopItemEvent, so its own icon
        // and URL fields are left empty.
        mData.clear();
        mData.add(new ReportOperateParseInnerObj("发布任务", "", ""));
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("memberId", UserManager.getMemberId());
        // The two requests differ only in the last boolean: true for the operation list and false
        // for the counts.
        LKHttp.get(TaskApi.INSTANCE.getREPORT_OPERATE_LIST(), paramsMap, ReportOperateParseOutObj.class,
                new BTongBaseFragment.BtCallBack<ReportOperateParseOutObj>(this), true);

        LKHttp.get(TaskApi.INSTANCE.getREPORT_PUSHCOUNT_LIST(), paramsMap, ReportPushNumParseOutObj.class,
                new BTongBaseFragment.BtCallBack<ReportPushNumParseOutObj>(this), false);

        // Draws the grid at once with only the publish entry; it is drawn again when the operation
        // list arrives.
        initTopItemView();
    }

    @Override
    protected void onRequestSuccess(String tag, Object result) {
        super.onRequestSuccess(tag, result);
        // Results are told apart by runtime type. A null or empty operation list leaves the
        // one-entry grid as it is.
        if (result instanceof ReportOperateParseOutObj) {
            ReportOperateParseOutObj responseData = (ReportOperateParseOutObj) result;
            ArrayList<ReportOperateParseInnerObj> listData = responseData.data;
            if (null != listData && !listData.isEmpty()) {
                mData.addAll(listData);
                initTopItemView();
            }
        } else if (result instanceof ReportPushNumParseOutObj) {
            ReportPushNumParseOutObj responseData = (ReportPushNumParseOutObj) result;
            ReportPushNumParseInnerObj data = responseData.data;
            if (null != data) {
                // Cleared only when count data is present, so a reply without data makes the next
                // resume try again.
                isClickLookJob = false;
                mViewHolder.v_receivedReport.setInformNum(data.getReceiveReport());
                mViewHolder.v_myTask.setInformNum(data.getMyTask());
                mViewHolder.v_verifyTask.setInformNum(data.getCheckTask());
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isClickLookJob = true;
    }

    /**
     * 初始化任务的topItem
     */
    private void initTopItemView() {
        // Rows are rebuilt from scratch on each call, so calling it again after mData grows leaves
        // no old rows behind.
        mViewHolder.v_topItemRoot.removeAllViews();
        LinearLayout parentLine = null;

        for (int i = 0; i < mData.size(); i++) {
            final View topView = View.inflate(mActivity, R.layout.layout_tasktopview, null);
            // Each entry has a fixed width of screen width divided by four; on a 1080 px screen
            // that is 270 px.
            topView.setLayoutParams(new LinearLayout.LayoutParams(LKScreenUtil.getScreenWidth() / ROWITEM_NUM, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView itemTag = (ImageView) topView.findViewById(R.id.iv_itemTag);
            TextView itemDes = (TextView) topView.findViewById(R.id.tv_itemDes);

            // Index 0 is the local publish entry with a bundled icon. Every other entry loads its
            // server icon, with the launcher icon as placeholder and error image.
            if (i == 0) {
                itemTag.setImageResource(R.mipmap.icon_task_sendtask);
            } else {
                LKImage.load().crossFade(300).placeHolder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher).load(mData.get(i).getIcon())
                        .into(itemTag);
            }
            itemDes.setText(mData.get(i).getName());
            initTopItemEvent(topView, i, mData.get(i));

            // A new row starts at every multiple of four: with six entries, indexes 0 to 3 fill
            // the first row and indexes 4 and 5 the second. The null check also covers the first
            // pass.
            if (i % ROWITEM_NUM == 0 || parentLine == null) {
                parentLine = new LinearLayout(mActivity);
                parentLine.setOrientation(LinearLayout.HORIZONTAL);
                mViewHolder.v_topItemRoot.addView(parentLine);
            }
            parentLine.addView(topView);
        }
    }

    /**
     * 添加topItemView点击事件
     *
     * @param topItemView  View
     * @param currentLocal 当前位置
     * @param response     当前项数据
     */
    private void initTopItemEvent(View topItemView, int currentLocal, final ReportOperateParseInnerObj response) {
        topItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 opens the fixed publish-task page; any other entry opens the indexUrl
                // sent by the server.
                if (currentLocal == 0) {
                    ((TaskActivity) mActivity).jumpToWeb(TaskApi.INSTANCE.getREPORT_RELEASETASK());
                } else {
                    ((TaskActivity) mActivity).jumpToWeb(response.getIndexUrl());
                }
            }
        });
    }

}

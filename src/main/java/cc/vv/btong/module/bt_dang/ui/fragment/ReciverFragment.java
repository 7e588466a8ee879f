/*
 * Shows the members who have confirmed a dang in a pull-to-refresh list. The host sets dangId. The
 * list is fetched from the same confirm-list endpoint the first time the page becomes visible and
 * on each pull, and only the response's confirmList is used. A response with rows refills the
 * shared list and shows the RecyclerView. An empty response or a failed request hides it, and a
 * failure also shows a toast.
 */
package cc.vv.btong.module.bt_dang.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.bean.DangUserDetailBean;
import cc.vv.btong.module.bt_dang.bean.request.DangConfirmListRequestObj;
import cc.vv.btong.module.bt_dang.bean.response.DangConfirmListResponseObj;
import cc.vv.btong.module.bt_dang.ui.adapter.ReciverMessageAdapter;
import cc.vv.btongbaselibrary.app.fragment.BTongBaseFragment;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.log.LogOperate;

import java.util.ArrayList;

/**
 * The injection library binds the layout and the annotated views from these resource ids.
 */
@LayoutInject(R.layout.fragment_reciver)
public class ReciverFragment extends BTongBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.ndv_fr_no_data)
    private NoDataView ndv_fr_no_data;
    /**
     * 收到的消息
     */
    @ViewInject(R.id.rv_fr_message)
    private RecyclerView rv_fr_message;
    @ViewInject(R.id.swipe_fr_message)
    private SwipeRefreshLayout swipe_fr_message;
    private ReciverMessageAdapter messageAdapter;
    /**
     * Backing list shared with the adapter, refilled in place on each successful load.
     */
    private ArrayList<DangUserDetailBean> confirmList = new ArrayList<>();
    private String dangId = "";
    /**
     * Becomes false at the first visible call, so the automatic load happens at most once.
     */
    private boolean isFirst = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * Must be set before the page first becomes visible, or the automatic load is skipped for
     * good.
     */
    public void setDangId(String dangId) {
        this.dangId = dangId;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogOperate.e("====isVisibleToUser==" + isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirst) {
                // isFirst is cleared even when dangId is empty, so after that only a pull can load
                // the list.
                isFirst = false;
                if (!TextUtils.isEmpty(dangId)) {
                    getDangConfirmList();
                }
            }
        }
    }


    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        //注册
        swipe_fr_message.setOnRefreshListener(this);
        swipe_fr_message.setColorSchemeColors(getResources().getColor(R.color.color_E95407));
        //初始化Rv
        initMessageRv();
    }


    private void initMessageRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        rv_fr_message.setLayoutManager(layoutManager);
        rv_fr_message.setItemAnimator(itemAnimator);
        // The adapter keeps the confirmList reference, so refilling that list and notifying the
        // adapter is enough to update the rows.
        messageAdapter = new ReciverMessageAdapter(R.layout.item_reciver_layout, confirmList);
        rv_fr_message.setAdapter(messageAdapter);
    }


    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        if (!TextUtils.isEmpty(dangId)) {
            getDangConfirmList();
        } else {
            // With no dangId no request is sent, so the spinner is stopped here instead of in a
            // callback.
            swipe_fr_message.setRefreshing(false);
        }
    }

    /**
     * 获取dang信息
     */
    private void getDangConfirmList() {
        DangConfirmListRequestObj requestObj = new DangConfirmListRequestObj();
        requestObj.userId = UserManager.getUserId();
        requestObj.dangId = dangId;
        // Same endpoint and parameters as the unconfirmed page. This page reads only the confirmed
        // list from the reply.
        LKHttp.get(BtongApi.GET_DANG_CONFIRM_LIST,
                requestObj, DangConfirmListResponseObj.class, new BtCallBack<DangConfirmListResponseObj>(this) {
                    @Override
                    public void onSuccess(String respCode, DangConfirmListResponseObj obj) {
                        super.onSuccess(respCode, obj);
                        // Stops the spinner, whether this call came from a pull or from the first
                        // load.
                        swipe_fr_message.setRefreshing(false);
                        if (obj.data != null &&
                                obj.data.confirmList != null &&
                                obj.data.confirmList.size() > 0) {

                            // The list is replaced rather than appended to, so repeated pulls
                            // never duplicate rows.
                            confirmList.clear();
                            confirmList.addAll(obj.data.confirmList);
                            rv_fr_message.setVisibility(View.VISIBLE);
                            messageAdapter.notifyDataSetChanged();
                        } else {
                            // An empty or missing list hides the RecyclerView but keeps the
                            // earlier rows in confirmList.
                            rv_fr_message.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(String errorNo, boolean isDepServerError, String strMsg) {
                        super.onFailure(errorNo, isDepServerError, strMsg);
                        swipe_fr_message.setRefreshing(false);
                        //请求失败
                        LKToastUtil.showToastShort(LKStringUtil.
                                getString(R.string.dang_net_call_on_fail));
                        // After a failure the RecyclerView stays hidden until a later load returns
                        // rows.
                        rv_fr_message.setVisibility(View.GONE);
                    }
                }, true);
    }
}

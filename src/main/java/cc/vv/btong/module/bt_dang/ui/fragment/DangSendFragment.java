/*
 * Shows one tab of the message list: it loads the list page by page, supports pull-to-refresh and
 * load-more, and runs per-item actions (confirm receipt, favourite, delete, restore, clean) as
 * HTTP requests. The tab filter is fragmentType, set through initTabType. The adapter posts item
 * actions to this fragment's handler; onHandleMsg stores the item in mObj, fires the request, and
 * onRequestSuccess routes the reply by URL back to that same mObj. Item-level results go out as
 * DANG_RECOVERY_TO_REFRESH_LOCATION broadcasts, which DangListBroadcastReceiver turns into
 * in-place updates, removals or insertions. List state changes go out as DANG_LIST_REFRESH,
 * DANG_LIST_HAS_DATA and DANG_LIST_NO_DATA broadcasts.
 */
package cc.vv.btong.module.bt_dang.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.bean.DangCollectionBodyBean;
import cc.vv.btong.module.bt_dang.bean.DangMessageBean;
import cc.vv.btong.module.bt_dang.bean.request.DangCleanMsgRequestObj;
import cc.vv.btong.module.bt_dang.bean.request.DangCollectionMsgRequestObj;
import cc.vv.btong.module.bt_dang.bean.request.DangMessageListRequestObj;
import cc.vv.btong.module.bt_dang.bean.request.DangMsgConfirmReceiveRequestObj;
import cc.vv.btong.module.bt_dang.bean.request.DangMsgDeleteRequestObj;
import cc.vv.btong.module.bt_dang.bean.request.DangMsgRecoveryRequestObj;
import cc.vv.btong.module.bt_dang.bean.response.DangMessageBooleanResponseObj;
import cc.vv.btong.module.bt_dang.bean.response.DangMessageListResponseObj;
import cc.vv.btong.module.bt_dang.global.DangHandlerKey;
import cc.vv.btong.module.bt_dang.server.DangDetailActivityServer;
import cc.vv.btong.module.bt_dang.server.DangItemFragmentServer;
import cc.vv.btong.module.bt_dang.ui.activity.DangDetailActivity;
import cc.vv.btong.module.bt_dang.ui.adapter.DangItemAdapter;
import cc.vv.btongbaselibrary.app.fragment.BTongBaseFragment;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BTLoadMoreView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.DangVoicePlayer;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.util.ObserverManager;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.fragment_dang_all)
public class DangSendFragment extends BTongBaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{
    @ViewInject(R.id.rv_fda_dang_all)
    private RecyclerView rv_fda_dang_all;
    @ViewInject(R.id.srl_fda_dang_all)
    private SwipeRefreshLayout srl_fda_dang_all;
    @ViewInject(R.id.ndv_fda_no_data)
    private NoDataView ndv_fda_no_data;
    private DangItemAdapter adapter;
    /**
     * The backing list handed to the adapter in initAction; the first-page and load-more paths
     * refill it in place and pass it back through setNewData.
     */
    private ArrayList<DangMessageBean> dangMessageBeans = new ArrayList<>();
    /** 总的数据量*/
    private int TOTAL_COUNTER = 50;
    /** 当前的数据量*/
    private int mCurrentCounter = 0;
    /** 是否添加成功*/
    private boolean isSuccess = false;
    /** 0:全部，1:未收，2:已收，3:我发布的*/
    private int fragmentType = 2;
    /**
     * Registered in initData and unregistered in onDestroy, so it listens for refresh broadcasts
     * for as long as the fragment exists.
     */
    private DangListBroadcastReceiver dangListBroadcastReceiver;
    /** 是否由广播触发的刷新*/
    private boolean isBroadcastRefresh = false;
    /**
     * 1-based page of the last list request; load-more bumps it before sending and the failure
     * paths step it back so a retry asks for the same page.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * The item targeted by the last handler action; every item-action success branch in
     * onRequestSuccess reads it, so it holds whichever action was started most recently.
     */
    private DangMessageBean mObj;//通知服务器某条信息的标记

    /**
     * The adapter receives getHandler() in initAction, so these messages come from item buttons;
     * each case accepts only a DangMessageBean payload and silently ignores any other obj.
     */
    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        switch (msg.what) {
            case DangHandlerKey.HANDLER_RECEIVE_MSG:
                //确认收到
                if (msg.obj instanceof  DangMessageBean) {
                    mObj = (DangMessageBean) msg.obj;
                    confirmReceiveMsg();
                }
                break;
            case DangHandlerKey.HANDLER_MSG_COLLECTION:
                //收藏动态
                if (msg.obj instanceof  DangMessageBean) {
                    mObj = (DangMessageBean) msg.obj;
                    // The favourite endpoint takes a list, so the single item's body is wrapped in
                    // a one-element list and round-tripped through fastjson into a JSONArray.
                    DangCollectionBodyBean dangCollectionBodyBean = DangDetailActivityServer.getInstance().getDangCollectionBodyBean(mObj);
                    List<DangCollectionBodyBean> list = new ArrayList<>();
                    list.add(dangCollectionBodyBean);
                    collectionMsg(JSONArray.parseArray(JSON.toJSONString(list)));
                }
                break;
            case DangHandlerKey.HANDLER_MSG_DELETE:
                //删除动态
                if (msg.obj instanceof  DangMessageBean) {
                    mObj = (DangMessageBean) msg.obj;
                    deleteMsg();
                }
                break;
            case DangHandlerKey.HANDLER_MSG_RECOVERY:
                //恢复动态
                if (msg.obj instanceof  DangMessageBean) {
                    mObj = (DangMessageBean) msg.obj;
                    recoveryMsg();
                }
                break;
            case DangHandlerKey.HANDLER_MSG_CLEAN:
                //清除动态
                if (msg.obj instanceof  DangMessageBean) {
                    mObj = (DangMessageBean) msg.obj;
                    cleanMsg();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Must be called before initAction and the first getDangData, since both read fragmentType;
     * values 0 to 3 select all, unreceived, received or my-published, and the default is 2.
     */
    public void initTabType(int dangTabType) {
        this.fragmentType = dangTabType;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    /**
     * The receiver is registered before the first load so refresh broadcasts are not missed; the
     * first load passes isLoading true, unlike later refreshes.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initBroadcastReceiver();
        //首次进入加载第一页
        getDangData(false, true);
    }

    /**
     * The receiver is registered only when an activity is attached; onDestroy checks the same
     * condition before unregistering.
     */
    private void initBroadcastReceiver() {
        dangListBroadcastReceiver = new DangListBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DANG_RECOVERY_TO_REFRESH");
        filter.addAction("DANG_RECOVERY_TO_REFRESH_LOCATION");
        if (null != getActivity()) {
            getActivity().registerReceiver(dangListBroadcastReceiver, filter);
        }
    }

    /**
     * Unregisters from the current activity; it assumes that is the activity the receiver was
     * registered on in initBroadcastReceiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        if (null != dangListBroadcastReceiver && null != getActivity()) {
            getActivity().unregisterReceiver(dangListBroadcastReceiver);
        }

    }

    /**
     * Wires the list, the click, refresh and load-more listeners and the reload button;
     * setDialogType must come after the adapter exists, because it does nothing while adapter is
     * null.
     */
    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        if (null != getActivity()) {
            rv_fda_dang_all.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        }
        // The adapter shares dangMessageBeans and gets this fragment's handler, which is how item
        // actions reach onHandleMsg.
        adapter = new DangItemAdapter(R.layout.adapter_dang_item , dangMessageBeans, getHandler(), getActivity());
        adapter.setLoadMoreView(new BTLoadMoreView());
        rv_fda_dang_all.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (null != getActivity()) {
                    // The detail screen gets the message id plus a source flag: "2" when opened
                    // from the my-published tab (type 3), and "0" from every other tab.
                    Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(getActivity(), DangDetailActivity.class);
                    intent.putExtra("INTENT_DANG_MESSAGE_ID", dangMessageBeans.get(position).dangId);
                    if (3 != fragmentType) {
                        intent.putExtra("INTENT_DANG_DETAIL_FROM", "0");
                    } else {
                        intent.putExtra("INTENT_DANG_DETAIL_FROM", "2");
                    }
                    RouterTransferCenterUtil.getInstance().routerStartActivity(getActivity(), intent);
                    // Also tells listeners the list changed, stores the literal ">-<" under
                    // KEY_DANG_ID, and pauses voice playback before the detail screen takes over.
                    getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
                    LKSPUtil.getInstance().put("KEY_DANG_ID", ">-<");
                    DangVoicePlayer.getInstance().pause();
                }
            }
        });
        srl_fda_dang_all.setOnRefreshListener(this);
        srl_fda_dang_all.setColorSchemeColors(this.getResources().getColor(R.color.color_E95407));
        adapter.setOnLoadMoreListener(this, rv_fda_dang_all);
        // The my-published tab uses item dialog type "2"; all other tabs use "1".
        if (3 == fragmentType) {
            setDialogType("2");
        } else {
            setDialogType("1");
        }

        // Reload behaves like a pull refresh: it disables load-more and refetches page 1 without
        // the loading indicator.
        ndv_fda_no_data.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                //点击重新加载
                adapter.setEnableLoadMore(false);
                pageNo = 1;
                getDangData(false, false);
            }
        });
    }

    /**
     * On each show, isBroadcastRefresh is cleared so sendHasData always broadcasts, and the
     * selection count is reset to 0; only the my-published tab refetches page 1 here.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        isBroadcastRefresh = false;
        adapter.setSelectedNum(0);
        if (3 == fragmentType) {
            pageNo = 1;
            //只在打开我发布时默认获取第一页
            getDangData(false, false);
        }
        sendHasData();
    }

    /**
     * Load-more is disabled while page 1 reloads; setSuccessData turns it back on when page 1
     * arrives.
     */
    @Override
    public void onRefresh() {
        //下拉刷新
        adapter.setEnableLoadMore(false);
        pageNo = 1;
        getDangData(false, false);
    }

    /**
     * SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION holds the type of the currently shown tab (-1 if
     * unset). Any other tab ends load-more instead of fetching, so hidden tabs never page forward.
     */
    @Override
    public void onLoadMoreRequested() {
        //上拉加载，只有当前显示的Fragment才加载数据
        if (LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) ==  fragmentType) {
            pageNo = pageNo + 1;
            getDangData(false, false);
        } else {
            adapter.loadMoreEnd(true);
        }
    }

    /**
     * Builds a paged list request for the current user and tab, and records whether a broadcast
     * triggered it; the reply is handled by onRequestSuccess or onRequestFailure through the
     * BtCallBack bound to this fragment.
     */
    private void getDangData(boolean broadcastRefresh, boolean isLoading) {
        isBroadcastRefresh = broadcastRefresh;
        //请求网络获取数据
        DangMessageListRequestObj obj = new DangMessageListRequestObj();
        obj.userId = UserManager.getUserId();
        // Maps tab type to the server's dangStatus: 0 to -1, 1 to 0, 2 to 1, 3 to 2, and any other
        // value to -2.
        if (0 == this.fragmentType ) {
            //所有
            obj.dangStatus = -1;
        } else if (1 == this.fragmentType) {
            //未收
            obj.dangStatus = 0;
        } else if (2 == this.fragmentType) {
            //已收
            obj.dangStatus = 1;
        } else if (3 == this.fragmentType) {
            //我发布的
            obj.dangStatus = 2;
        } else {
            //错误默认
            obj.dangStatus = -2;
        }
        obj.pageNo = pageNo;
        obj.pageSize = this.pageSize;
        // isLoading is passed through to LKHttp; only the first load from initData passes true.
        LKHttp.get(BtongApi.GET_DANG_LIST, obj, DangMessageListResponseObj.class, new BtCallBack<DangMessageListResponseObj>(this){}, isLoading);

    }

    /**
     * Redraws the rows without reloading data; it is safe to call before initAction, when adapter
     * is still null.
     */
    public void refreshAdapter() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**确认收到动态*/
    private void confirmReceiveMsg() {
        // Sent as a form post with only user and message id; on success onRequestSuccess sets
        // mObj.confirmStatus to "1".
        DangMsgConfirmReceiveRequestObj obj = new DangMsgConfirmReceiveRequestObj();
        obj.userId = UserManager.getUserId();
        obj.dangId = this.mObj.dangId;
        LKHttp.post(BtongApi.CONFIRM_RECEIVE_DANG_MSG, obj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this){}, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * origin and originUserId come from mObj, the poster of the message being saved, while userId
     * is the current user.
     */
    private void collectionMsg(JSONArray dangCollectionBodyBean) {
        DangCollectionMsgRequestObj obj = new DangCollectionMsgRequestObj();
        obj.userId = UserManager.getUserId();
        obj.origin = this.mObj.userNick;
        obj.originUserId = this.mObj.userId;
        obj.favouriteInfos = dangCollectionBodyBean;
        LKHttp.post(BtongApi.COLLECTION_DANG_MSG, obj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this){}, true);
    }

    /**
     * dangIds here carries a single id from mObj; getDeleteMsgIds builds a comma-joined form but
     * is not used by this method.
     */
    private void deleteMsg() {
        DangMsgDeleteRequestObj obj = new DangMsgDeleteRequestObj();
        obj.userId = UserManager.getUserId();
        obj.dangIds = this.mObj.dangId;
        LKHttp.post(BtongApi.DELETE_DANG_MSG, obj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this){}, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * Joins the ids of selected rows with commas and drops the trailing comma; for selected ids a
     * and b it returns "a,b". With nothing selected it returns an empty string, and the guard
     * avoids calling substring on length 0.
     */
    public String getDeleteMsgIds() {
        String dangIds = "";
        List<DangMessageBean> datas = adapter.getData();
        for (DangMessageBean dangMessageBean : datas) {
            if (dangMessageBean.isSelect) {
                dangIds = dangIds + dangMessageBean.dangId + ",";
            }
        }
        if (dangIds.isEmpty()) {
            return dangIds;
        }
        dangIds = dangIds.substring(0, dangIds.length() - 1);
        return dangIds;
    }

    /**
     * Form post restoring mObj's message; on success a type "3" location broadcast lets each tab
     * insert or remove the item.
     */
    private void recoveryMsg() {
        DangMsgRecoveryRequestObj obj = new DangMsgRecoveryRequestObj();
        obj.userId = UserManager.getUserId();
        obj.dangIds = this.mObj.dangId;
        LKHttp.post(BtongApi.RECOVERY_DANG_MSG, obj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this){}, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * Form post cleaning mObj's message; on success the matching row is marked selected and
     * removed through delData.
     */
    private void cleanMsg() {
        DangCleanMsgRequestObj obj = new DangCleanMsgRequestObj();
        obj.userId = UserManager.getUserId();
        obj.dangId = this.mObj.dangId;
        LKHttp.post(BtongApi.CLEAN_DANG_MSG, obj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this){}, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * All of this fragment's requests reply here, so the branch is chosen by which API path the
     * URL contains; a status code of 200 counts as success and anything else shows a generic error
     * toast.
     */
    @Override
    protected void onRequestSuccess(String url, Object result) {
        //当前Fragment的下拉刷新、上拉加载请求回调，因为有多个Fragment，所以在这里要区分不同的请求用不同的方法处理
        srl_fda_dang_all.setRefreshing(false);
        // A non-200 list reply is treated like a failed load-more: pageNo steps back (page 3
        // becomes 2) so the next scroll retries the same page. The empty view is then chosen by
        // whether rows remain.
        if (url.contains(BtongApi.GET_DANG_LIST)) {
            DangMessageListResponseObj responseObj = (DangMessageListResponseObj) result;
            if (200 == responseObj.statusCode) {
                setSuccessData(responseObj);
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
                if (1 != pageNo) {
                    pageNo = pageNo - 1;
                    adapter.loadMoreFail();
                }
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
                }
                sendHasData();
                if (adapter.getData().size() == 0) {
                    showOrHideDefaultView(true, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                } else {
                    showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }
            }
        } else if (url.contains(BtongApi.CONFIRM_RECEIVE_DANG_MSG)) {
            DangMessageBooleanResponseObj responseObj = (DangMessageBooleanResponseObj) result;
            // Updates the shared item in place, then broadcasts type "1" so every tab listening,
            // including this one, syncs confirmStatus through retainRefresh.
            if (200 == responseObj.statusCode) {
                mObj.confirmStatus = "1";
                sendLocationRefresh("1");
                // When the message has a bizId, an IM command also reports the confirmation; both
                // IM callbacks are empty, so its outcome is not acted on.
                if (!TextUtils.isEmpty(this.mObj.bizId)) {
                    IMSend.getInstance().cmdAffirmDang(this.mObj.bizId , new IMSend.CmdSendInter() {
                        @Override
                        public void onSuccess(LKIMMessage message) {

                        }

                        @Override
                        public void faile(LKIMMessage message) {

                        }
                    });
                }
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (url.contains(BtongApi.COLLECTION_DANG_MSG)) {
            DangMessageBooleanResponseObj responseObj = (DangMessageBooleanResponseObj) result;
            if (200 == responseObj.statusCode) {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_msg_collection_success));
                // isCollect is set to 1 locally and then spread to the other tabs by the type "1"
                // location broadcast.
                this.mObj.isCollect = 1;
                sendLocationRefresh("1");
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (url.contains(BtongApi.DELETE_DANG_MSG)) {
            DangMessageBooleanResponseObj responseObj = (DangMessageBooleanResponseObj) result;
            if (200 == responseObj.statusCode) {
                // Removal is not done directly here; the type "2" broadcast reaches this
                // fragment's own receiver, which removes the row through notRetainRefresh.
                sendLocationRefresh("2");
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (url.contains(BtongApi.RECOVERY_DANG_MSG)) {
            DangMessageBooleanResponseObj responseObj = (DangMessageBooleanResponseObj) result;
            if (200 == responseObj.statusCode) {
                sendLocationRefresh("3");
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (url.contains(BtongApi.CLEAN_DANG_MSG)) {
            DangMessageBooleanResponseObj responseObj = (DangMessageBooleanResponseObj) result;
            if (200 == responseObj.statusCode) {
                // Marks the first row equal to mObj as selected so that delData, which removes
                // selected rows, removes only it (along with any rows already selected in edit
                // mode).
                for (int index = 0; index < adapter.getData().size(); index++) {
                    if (adapter.getData().get(index).equals(mObj)) {
                        adapter.getData().get(index).isSelect = true;
                        break;
                    }
                }
                delData();
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        }
    }

    /**
     * Limited to this app's package. The receiver picks the handler by the DEL extra ("1" update,
     * "2" remove, "3" restore); the reply count of 0 leaves commentsNums unchanged in
     * retainRefresh.
     */
    private void sendLocationRefresh(String dangMsgDel) {
        Intent intent = new Intent("DANG_RECOVERY_TO_REFRESH_LOCATION");
        intent.putExtra("INTENT_DANG_MESSAGE", mObj);
        intent.putExtra("INTENT_DANG_MESSAGE_DEL", dangMsgDel);
        intent.putExtra("INTENT_DANG_MESSAGE_REPLY_NUM", 0);
        if (null != getActivity()) {
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Every failure shows the same toast, but only list requests change state; failed item actions
     * leave mObj and the rows untouched.
     */
    @Override
    protected void onRequestFailure(String url, boolean savedResult, String string) {
        srl_fda_dang_all.setRefreshing(false);
        LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_fail));
        if (url.contains(BtongApi.GET_DANG_LIST)) {
            setFailureData();
        } else if (url.contains(BtongApi.CONFIRM_RECEIVE_DANG_MSG)) {
        } else if (url.contains(BtongApi.COLLECTION_DANG_MSG)) {
        } else if (url.contains(BtongApi.DELETE_DANG_MSG)) {
        } else if (url.contains(BtongApi.RECOVERY_DANG_MSG)) {
        } else if (url.contains(BtongApi.CLEAN_DANG_MSG)) {
        }
    }

    /**
     * Applies a list page. Page 1 replaces the rows; later pages append until the server total is
     * reached. It then updates the has-data broadcasts and the empty view.
     */
    private void setSuccessData(DangMessageListResponseObj result) {
        // Discards replies for a page other than the current one; for example, a late page 3 reply
        // that arrives after a pull refresh reset pageNo to 1 is ignored.
        if (null != result.data && result.data.current != pageNo) {
            return;
        }
        if (null != result.data) {
            this.TOTAL_COUNTER = result.data.total;
        }
        // Page 1 clears and refills the backing list; disableLoadMoreIfNotFullPage stops load-more
        // when the rows do not fill the screen.
        if (1 == pageNo) {
            //第一页数据
            adapter.setEnableLoadMore(true);
            dangMessageBeans.clear();
            if (result.data != null && result.data.records != null) {
                dangMessageBeans.addAll(result.data.records);
            }
            adapter.setNewData(dangMessageBeans);
            adapter.disableLoadMoreIfNotFullPage();
            mCurrentCounter = adapter.getData().size();
        } else {
            //加载更多
            if (mCurrentCounter >= TOTAL_COUNTER) {
                // Once all total rows are loaded (say 40 of 40), the extra page request is undone
                // by stepping pageNo back, and load-more is ended.
                pageNo= pageNo - 1;
                adapter.loadMoreEnd(true);
            } else {
                if (result.data != null && result.data.records != null) {
                    dangMessageBeans.addAll(result.data.records);
                }
                adapter.setNewData(dangMessageBeans);
                adapter.disableLoadMoreIfNotFullPage();
                mCurrentCounter = adapter.getData().size();
                adapter.loadMoreComplete();
            }
        }
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
        }
        sendHasData();
        if (adapter.getData().size() == 0) {
            //没有数据的时候
            showOrHideDefaultView(true, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
        } else {
            showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
        }
    }

    /**
     * The refresh spinner is stopped here as well as in the success and failure paths, so it ends
     * even for cancelled requests.
     */
    @Override
    protected void onRequestFinish(String url, int method, boolean isCancle) {
        super.onRequestFinish(url, method, isCancle);
        srl_fda_dang_all.setRefreshing(false);
    }

    /**
     * Page 1 failures only stop the spinner. Load-more failures step pageNo back and mark
     * load-more failed, so scrolling again retries the same page.
     */
    private void setFailureData() {
        if (1 == pageNo) {
            //第一页
            srl_fda_dang_all.setRefreshing(false);
        } else {
            //加载更多，需要重置page
            pageNo = pageNo - 1;
            mCurrentCounter = adapter.getData().size();
            adapter.loadMoreFail();
        }
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
        }
        sendHasData();
        // With no network, the empty view shows the reload button and disables pull-to-refresh;
        // reload then goes through the NoDataView callback set in initAction.
        if (adapter.getData().size() == 0) {
            //没有数据的时候
            showOrHideDefaultView(true, true, false, NoDataView.TYPE.TYPE_NO_NET);
        } else {
            showOrHideDefaultView(false, true, false, NoDataView.TYPE.TYPE_NO_NET);
        }
    }

    /**
     * Tells listeners whether this tab has rows. After a broadcast-triggered refresh, only the tab
     * whose type matches the stored position speaks, so hidden tabs do not overwrite the visible
     * tab's state; in every other case it always broadcasts.
     */
    private void sendHasData() {
        if (isBroadcastRefresh) {
            //通知是否显示有数据
            if (LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
                if (dangMessageBeans.size() == 0) {
                    //没有数据的时候
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                    }
                } else {
                    //有数据的时候
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                    }
                }
            }
        } else {
            if (dangMessageBeans.size() == 0) {
                //没有数据的时候
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                }
            } else {
                //有数据的时候
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                }
            }
        }
    }

    /**设置处于编辑状态或取消编辑状态*/
    public void editData(boolean isEdit) {
        // Switches edit mode on the adapter's rows through DangItemFragmentServer and reassigns
        // dangMessageBeans to what it returns; then it clears all observers and re-registers the
        // adapter's.
        if (null != adapter) {
            dangMessageBeans = DangItemFragmentServer.getInstance().setDangAllEditStatus((ArrayList<DangMessageBean>) adapter.getData(), isEdit);
            adapter.notifyDataSetChanged();
            ObserverManager.getInstance().removeAll();
            adapter.addReceiver();
        }
    }

    /**删除选中的动态*/
    public void delData() {
        // Removes every row with isSelect set, reached directly and also from clean, remove and
        // restore handling. The empty view and NO_DATA broadcast are updated only when this tab is
        // the stored visible one.
        if (null != adapter) {
            //遍历被选中的，删除
            dangMessageBeans = DangItemFragmentServer.getInstance().deleteSelectedDang((ArrayList<DangMessageBean>) adapter.getData());
            adapter.notifyDataSetChanged();
            getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
            if (LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
                if (dangMessageBeans.size() == 0) {
                    //删完后没数据了
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                    }
                    showOrHideDefaultView(true, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                } else {
                    //删完后还有数据
                    showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }
            }
        }
    }

    /**删除全部动态*/
    public void delAllData() {
        if (null != adapter) {
            //全部选中后删除
            dangMessageBeans = DangItemFragmentServer.getInstance().setAllSelectStatus((ArrayList<DangMessageBean>) adapter.getData(), true);
            // All rows are first marked selected, so the removal step that follows drops the whole
            // list.
            dangMessageBeans = DangItemFragmentServer.getInstance().deleteSelectedDang((ArrayList<DangMessageBean>) adapter.getData());
            adapter.notifyDataSetChanged();
            getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
            if (LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
                if (dangMessageBeans.size() == 0) {
                    //删完后没数据了
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                    }
                    showOrHideDefaultView(true, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                } else {
                    //删完后还有数据
                    showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }
            }
        }
    }

    /**设置全部选中或取消选中*/
    public void selectAllData(boolean isSelectAll) {
        // Selects or clears every row in the adapter's data and redraws; the selection count is
        // reset separately through resetSelectNum.
        if (null != adapter) {
            //全选或全不选
            dangMessageBeans = DangItemFragmentServer.getInstance().setAllSelectStatus((ArrayList<DangMessageBean>) adapter.getData(), isSelectAll);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes the count to the adapter; this does nothing before initAction creates the adapter.
     */
    public void resetSelectNum(int selectNum) {
        if (null != adapter) {
            adapter.setSelectedNum(selectNum);
        }
    }

    /**设置Item弹框的类型
     * @param dialogState */
    public void setDialogType(String dialogState) {
        // Tab type 3 uses "2" and the other tabs use "1" (see initAction); the redraw makes
        // existing rows pick up the new dialog type.
        if (null != adapter) {
            adapter.setDialogType(dialogState);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Type "1" update: copies confirmStatus and isCollect onto the row with the same dangId. A
     * commentNum of 0 means no change, so a reply count of 5 becomes "5" but 0 keeps the old text;
     * a null bean is ignored.
     */
    private void retainRefresh(DangMessageBean dangMessageBean, int commentNum) {
        //参与留言、收藏列表刷新
        if (null != dangMessageBean) {
            List<DangMessageBean> list = adapter.getData();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).dangId.equals(dangMessageBean.dangId)) {
                    list.get(i).confirmStatus = dangMessageBean.confirmStatus;
                    list.get(i).isCollect = dangMessageBean.isCollect;
                    if (0 != commentNum) {
                        list.get(i).commentsNums = "" + commentNum;
                    }
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Type "2" update: marks the row with the same dangId selected and removes it through delData;
     * if no row matches, delData still runs and removes only rows already selected.
     */
    private void notRetainRefresh(DangMessageBean dangMessageBean) {
        //删除、清理列表刷新
        if (null != dangMessageBean) {
            List<DangMessageBean> list = adapter.getData();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).dangId.equals(dangMessageBean.dangId)) {
                    list.get(i).isSelect = true;
                    break;
                }
            }
            delData();
        }
    }

    /**添加数据刷新*/
    private void addRetainRefresh(DangMessageBean dangMessageBean) {
        //恢复列表刷新
        if (null != dangMessageBean) {
            // A restored message goes back to the top of the tabs that list it: isSender "0" to
            // all (0) and unreceived (1), "1" to all (0) and received (2). The has-data broadcast
            // is sent only if this tab is the stored visible one.
            if ("0".equals(dangMessageBean.isSender)) {
                if (0 == fragmentType || 1 == fragmentType) {
                    List<DangMessageBean> list = adapter.getData();
                    list.add(0, dangMessageBean);
                    adapter.setNewData(list);
                    if (LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
                        if (null != getActivity()) {
                            getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                        }
                    }
                    showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }

            } else if ("1".equals(dangMessageBean.isSender)) {
                if (0 == fragmentType || 2 == fragmentType) {
                    List<DangMessageBean> list = adapter.getData();
                    list.add(0, dangMessageBean);
                    adapter.setNewData(list);
                    if (LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
                        if (null != getActivity()) {
                            getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                        }
                    }
                    showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }
            }

            // The my-published tab instead removes a restored message with the same dangId, by
            // marking it selected and calling delData.
            if (3 == fragmentType) {
                List<DangMessageBean> list = adapter.getData();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).dangId.equals(dangMessageBean.dangId)) {
                        list.get(i).isSelect = true;
                        break;
                    }
                }
                delData();
            }

        }
    }

    /**
     * Observers are re-registered on every resume, because editData clears all of them through
     * ObserverManager.
     */
    @Override
    public void onResume() {
        super.onResume();
        //重新注册Item的观察者
        if (null != adapter) {
            adapter.addReceiver();
        }
    }

    /**
     * Voice playback is stopped whenever the fragment stops, not just paused as on item click.
     */
    @Override
    public void onStop() {
        super.onStop();
        DangVoicePlayer.getInstance().stop();
    }

    /**显示或隐藏默认页面，showNoData控制是否显示重新加载，
     * showNoNet_NoData控制下拉刷新是否可用*/
    private void showOrHideDefaultView(boolean showDefault, boolean showNoData, boolean showNoNet_NoData, NoDataView.TYPE tpye) {
        // showDefault hides the list and shows NoDataView of the given type. showNoData toggles
        // the reload button and showNoNet_NoData enables or disables pull-to-refresh; with false
        // the list is shown and the placeholder closed.
        if (showDefault) {
            //如果显示就隐藏Item
            rv_fda_dang_all.setVisibility(View.GONE);
            ndv_fda_no_data.setReloadShow(showNoData);
            srl_fda_dang_all.setEnabled(showNoNet_NoData);
            ndv_fda_no_data.showType(tpye);
        } else {
            rv_fda_dang_all.setVisibility(View.VISIBLE);
            ndv_fda_no_data.close();
        }
    }

    /**
     * Handles two actions: a full reload of page 1 flagged as broadcast-triggered, and a per-item
     * update whose DEL extra picks update, remove or restore.
     */
    private class DangListBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passing true marks the refresh as broadcast-driven, so sendHasData only broadcasts
            // from the tab matching the stored visible position.
            if ("DANG_RECOVERY_TO_REFRESH".equals(intent.getAction())) {
                //通知刷新数据
                pageNo = 1;
                getDangData(true, false);
            } else if ("DANG_RECOVERY_TO_REFRESH_LOCATION".equals(intent.getAction())) {
                //通知刷新条目
                DangMessageBean dangMessageBean = (DangMessageBean) intent.getSerializableExtra("INTENT_DANG_MESSAGE");
                String dangMsgDel = intent.getStringExtra("INTENT_DANG_MESSAGE_DEL");
                int commentNum = intent.getIntExtra("INTENT_DANG_MESSAGE_REPLY_NUM", 0);
                // Any DEL value other than "1", "2" or "3", including a missing extra, is ignored.
                if ("1".equals(dangMsgDel)) {
                    //参与收藏类型
                    retainRefresh(dangMessageBean, commentNum);
                } else if ("2".equals(dangMsgDel)) {
                    //删除清理类型
                    notRetainRefresh(dangMessageBean);
                } else if ("3".equals(dangMsgDel)) {
                    //恢复类型
                    addRetainRefresh(dangMessageBean);
                }
            }
        }
    }

}

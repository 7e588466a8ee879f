/*
 * Shows one tab of a paged list of dang messages, fetched from BtongApi.GET_DANG_LIST with a
 * status picked from fragmentType, and runs the per-item actions that the adapter posts to this
 * fragment's handler: confirm, collect, delete, recover and clean. Every request answers through
 * onRequestSuccess or onRequestFailure, which tell endpoints apart by URL and then update the list
 * or broadcast a local refresh. The item actions share mObj: the handler stores the tapped bean
 * there and the response code later reads it. Broadcasts carry state both ways, and pageNo,
 * mCurrentCounter and TOTAL_COUNTER together drive pull-to-refresh and load-more.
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
import cc.vv.btongbaselibrary.bean.BasePagingEntityObj;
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
public class DangReceiveFragment extends BTongBaseFragment implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Paged list; it gets a vertical LinearLayoutManager and the DangItemAdapter in initAction.
     */
    @ViewInject(value = R.id.rv_fda_dang_all)
    private RecyclerView rv_fda_dang_all;

    /**
     * Pull-to-refresh container; it calls onRefresh, and every request end path stops its spinner.
     */
    @ViewInject(value = R.id.srl_fda_dang_all)
    private SwipeRefreshLayout srl_fda_dang_all;

    /**
     * Created in initAction with the handler from getHandler(), which is how item taps reach
     * onHandleMsg.
     */
    private DangItemAdapter adapter;

    @ViewInject(value = R.id.ndv_fda_no_data)
    private NoDataView ndv_fda_no_data;

    /**
     * Backing list for the adapter; editData, delData and similar methods reassign it to whatever
     * DangItemFragmentServer returns, and sendHasData checks its size.
     */
    private ArrayList<DangMessageBean> dangMessageBeans = new ArrayList<>();

    /**
     * Total record count on the server, overwritten by each page's data.total; the 50 only applies
     * until the first response.
     */
    private int TOTAL_COUNTER = 50;

    /**
     * Number of rows the adapter held after the last page arrived; the next load-more response
     * compares it with TOTAL_COUNTER.
     */
    private int mCurrentCounter = 0;

    private boolean isSuccess = false;

    /**
     * Tab type, 0 to 3 are handled in getDangData; other values request status -2. It defaults to
     * 1 until initTabType is called.
     */
    private int fragmentType = 1;

    /**
     * When true, sendHasData only reports if this tab matches the stored broadcast-refresh
     * position; getDangData sets it and onVisible clears it.
     */
    private boolean isBroadcastRefresh = false;

    /**
     * Message picked by the last handler action; the matching response handler reads it, so a
     * second action before the first reply makes both replies act on the later message.
     */
    private DangMessageBean mObj;

    /**
     * 1-based page index; it goes up before a load-more request and back down when that page fails
     * or is past the end.
     */
    private int pageNo = 1;
    private int pageSize=20;

    private DangListBroadcastReceiver dangListBroadcastReceiver;

    /**
     * Dispatches item actions posted by the adapter; each case drops the message unless obj is a
     * DangMessageBean, then records it in mObj before sending the request.
     */
    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        switch (msg.what){
            case DangHandlerKey.HANDLER_RECEIVE_MSG:
                if (!(msg.obj instanceof DangMessageBean)){
                    return;
                }
                mObj = (DangMessageBean) msg.obj;
                confirmReceiveMsg();
                break;
            case DangHandlerKey.HANDLER_MSG_COLLECTION:
                if (!(msg.obj instanceof DangMessageBean)){
                    return;
                }
                mObj = (DangMessageBean) msg.obj;
                // Collection takes a one-element JSON array built from the message's collection
                // body: the bean list is serialised with fastjson and parsed back into a
                // JSONArray.
                DangCollectionBodyBean dangCollectionBodyBean = DangDetailActivityServer.getInstance().getDangCollectionBodyBean(mObj);
                ArrayList<DangCollectionBodyBean> dangCollectionBodyBeans = new ArrayList<>();
                dangCollectionBodyBeans.add(dangCollectionBodyBean);
                JSONArray jsonArray = JSONArray.parseArray(JSON.toJSONString(dangCollectionBodyBeans));
                collectionMsg(jsonArray);
                break;
            case DangHandlerKey.HANDLER_MSG_DELETE:
                if (!(msg.obj instanceof DangMessageBean)){
                    return;
                }
                mObj = (DangMessageBean) msg.obj;
                deleteMsg();
                break;
            case DangHandlerKey.HANDLER_MSG_RECOVERY:
                if (!(msg.obj instanceof DangMessageBean)){
                    return;
                }
                mObj = (DangMessageBean) msg.obj;
                recoveryMsg();
                break;
            case DangHandlerKey.HANDLER_MSG_CLEAN:
                if (!(msg.obj instanceof DangMessageBean)){
                    return;
                }
                mObj = (DangMessageBean) msg.obj;
                cleanMsg();
                break;
        }
    }

    /**
     * Sets which status this tab lists; initAction reads it once for the dialog type, so call it
     * before the view is set up.
     */
    public void initTabType(int fragmentType){
        this.fragmentType = fragmentType;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    /**
     * Registers the receiver before the first load so refresh broadcasts sent while that load runs
     * are not missed; only this first load asks LKHttp to show its dialog.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initBroadcastReceiver();
        getDangData(false,true);
    }

    /**
     * Listens for a full reload action and a local per-item update action; registration needs the
     * activity, and onDestroy undoes it.
     */
    private void initBroadcastReceiver() {
        dangListBroadcastReceiver = new DangListBroadcastReceiver();
        IntentFilter dangListBroadcastFilter = new IntentFilter();
        dangListBroadcastFilter.addAction("DANG_RECOVERY_TO_REFRESH");
        dangListBroadcastFilter.addAction("DANG_RECOVERY_TO_REFRESH_LOCATION");
        if (getActivity() != null) {
            getActivity().registerReceiver(dangListBroadcastReceiver, dangListBroadcastFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dangListBroadcastReceiver != null && getActivity() != null) getActivity().unregisterReceiver(dangListBroadcastReceiver);
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // The adapter is built only after the layout manager is set, and setDialogType below works
        // only once the adapter exists, so this order has to stay.
        if (getActivity() != null) rv_fda_dang_all.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new DangItemAdapter(R.layout.adapter_dang_item, dangMessageBeans,getHandler(),getActivity());
        adapter.setLoadMoreView(new BTLoadMoreView());
        rv_fda_dang_all.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (getActivity()!=null) {
                    Intent intent= RouterTransferCenterUtil.getInstance().getConventionalIntent(getActivity(), DangDetailActivity.class);
                    // The detail screen gets the tapped message id and a from-flag of "0", or "2"
                    // for tab type 3.
                    intent.putExtra("INTENT_DANG_MESSAGE_ID",dangMessageBeans.get(position).dangId);
                    if (3 != fragmentType) {
                        intent.putExtra("INTENT_DANG_DETAIL_FROM","0");
                    }else{
                        intent.putExtra("INTENT_DANG_DETAIL_FROM", "2");
                    }
                    RouterTransferCenterUtil.getInstance().routerStartActivity(getActivity(),intent);
                    // After opening the detail, the code asks listeners to refresh, writes a fixed
                    // marker under KEY_DANG_ID and pauses any voice playback.
                    getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
                    LKSPUtil.getInstance().put("KEY_DANG_ID",">-<");
                    DangVoicePlayer.getInstance().pause();
                }
            }
        });
        srl_fda_dang_all.setOnRefreshListener(this);
        srl_fda_dang_all.setColorSchemeColors(getResources().getColor(R.color.color_E95407));
        adapter.setOnLoadMoreListener(this,rv_fda_dang_all);
        // Dialog type "2" goes with tab type 3 and "1" with every other tab; the adapter uses it
        // for its item dialogs.
        if (3 ==fragmentType){
            setDialogType("2");
        }else{
            setDialogType("1");
        }
        ndv_fda_no_data.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                // Reload from the empty view behaves like pull-to-refresh: load-more is turned off
                // and page 1 is fetched without a dialog.
                adapter.setEnableLoadMore(false);
                pageNo=1;
                getDangData(false,false);
            }
        });
    }

    /**
     * Each time the tab becomes visible, the broadcast-only reporting mode and the adapter's
     * selection count are reset. Only tab type 3 fetches page 1 again here; the others keep their
     * rows and just report whether they have data.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        isBroadcastRefresh = false;
        adapter.setSelectedNum(0);
        if (3 == fragmentType){
            pageNo = 1;
            getDangData(false,false);
        }
        sendHasData();
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled during a full refresh, and setSuccessData turns it back on once
        // page 1 arrives.
        adapter.setEnableLoadMore(false);
        pageNo=1;
        getDangData(false,false);
    }

    /**
     * Only the tab whose type equals the stored SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION pages
     * forward; any other tab ends load-more and hides its footer.
     */
    @Override
    public void onLoadMoreRequested() {
        int position = LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION",-1);
        if (position == fragmentType) {
            pageNo++;
            getDangData(false, false);
        } else {
            adapter.loadMoreEnd(true);
        }
    }

    /**
     * Maps fragmentType to the requested dangStatus: 0→-1, 1→0, 2→1, 3→2, anything else→-2. The
     * request uses the current pageNo and pageSize 20.
     */
    private void getDangData(boolean isBroadcastRefresh,boolean isShowDia) {
        this.isBroadcastRefresh = isBroadcastRefresh;
        DangMessageListRequestObj requestObj = new DangMessageListRequestObj();
        requestObj.userId = UserManager.getUserId();
        if (fragmentType==0){
            requestObj.dangStatus = -1;
        }else if (1 == fragmentType){
            requestObj.dangStatus = 0;
        }else if (2 == fragmentType){
            requestObj.dangStatus =  1;
        }else   if (3 == fragmentType){
            requestObj.dangStatus=  2;
        }else{
            requestObj.dangStatus = -2;
        }
        requestObj.pageNo =pageNo;
        requestObj.pageSize = pageSize;
        LKHttp.get(BtongApi.GET_DANG_LIST, requestObj, DangMessageListResponseObj.class, new BTongBaseFragment.BtCallBack<DangMessageListResponseObj>(this){},isShowDia);

    }

    //刷新列表
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    //确认接收
    private void confirmReceiveMsg() {
        DangMsgConfirmReceiveRequestObj requestObj = new DangMsgConfirmReceiveRequestObj();
        requestObj.userId = UserManager.getUserId();
        requestObj.dangId = mObj.dangId;
        LKHttp.post(BtongApi.CONFIRM_RECEIVE_DANG_MSG,requestObj, DangMessageBooleanResponseObj.class, new BTongBaseFragment.BtCallBack<DangMessageBooleanResponseObj>(this){},true,new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));

    }
    //收藏
    private void collectionMsg(JSONArray favouriteInfos) {
        DangCollectionMsgRequestObj requestObj = new DangCollectionMsgRequestObj();
        requestObj.userId = UserManager.getUserId();
        requestObj.origin = mObj.userNick;
        requestObj.originUserId = mObj.userId;
        requestObj.favouriteInfos = favouriteInfos;
        LKHttp.post(BtongApi.COLLECTION_DANG_MSG,requestObj, DangMessageBooleanResponseObj.class, new BTongBaseFragment.BtCallBack<DangMessageBooleanResponseObj>(this){},true);

    }

    //删除
    private void deleteMsg() {
        DangMsgDeleteRequestObj requestObj = new DangMsgDeleteRequestObj();
        requestObj.userId = UserManager.getUserId();
        requestObj.dangIds = mObj.dangId;
        LKHttp.post(BtongApi.DELETE_DANG_MSG,requestObj, DangMessageBooleanResponseObj.class, new BTongBaseFragment.BtCallBack<DangMessageBooleanResponseObj>(this){},true,new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * Joins the dangId of every selected row with commas and cuts off the trailing comma, so ids a
     * and b give "a,b". At least one row must be selected, because with none the substring end is
     * -1 and throws.
     */
    public String getDeleteMsgIds() {
        List<DangMessageBean> beanList = adapter.getData();
        String idsStr = "";
        for (DangMessageBean bean:beanList
             ) {
            if (bean.isSelect){
                idsStr += (bean.dangId + ",");
            }
        }
        // Removes the one trailing comma added by the loop.
        return idsStr.substring(0,idsStr.length()-1);
    }

    //恢复
    private void recoveryMsg() {
        DangMsgRecoveryRequestObj requestObj = new DangMsgRecoveryRequestObj();
        requestObj.userId = UserManager.getUserId();
        requestObj.dangIds = mObj.dangId;
        LKHttp.post(BtongApi.RECOVERY_DANG_MSG,requestObj, DangMessageBooleanResponseObj.class, new BTongBaseFragment.BtCallBack<DangMessageBooleanResponseObj>(this){},true,
                new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    //回收站（真实删除）
    private void cleanMsg() {
        DangCleanMsgRequestObj requestObj = new DangCleanMsgRequestObj();
        requestObj.userId = UserManager.getUserId();
        requestObj.dangId = mObj.dangId;
        LKHttp.post(BtongApi.CLEAN_DANG_MSG,requestObj, DangMessageBooleanResponseObj.class, new BTongBaseFragment.BtCallBack<DangMessageBooleanResponseObj>(this){},true,new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * Every response first stops the refresh spinner, then the URL decides which branch handles
     * it.
     */
    @Override
    protected void onRequestSuccess(String url, Object result) {
        srl_fda_dang_all.setRefreshing(false);
        if (url.contains(BtongApi.GET_DANG_LIST)){
            DangMessageListResponseObj responseObj = (DangMessageListResponseObj) result;
            // A non-200 list response counts as a failed page: a load-more page number is rolled
            // back and the footer shows failure, while the empty view offers no reload.
            if (200 == responseObj.statusCode) {
                setSuccessData(responseObj);
            }else{
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
                if (1 != pageNo) {
                    pageNo--;
                    adapter.loadMoreFail();
                }
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
                }
                sendHasData();
                if (adapter.getData().size() == 0) {
                    showOrHideDefaultView(true, false,true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                } else {
                    showOrHideDefaultView(false, false,true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }
            }
        }else if (url.contains(BtongApi.CONFIRM_RECEIVE_DANG_MSG)){
            DangMessageBooleanResponseObj responseObj = (DangMessageBooleanResponseObj) result;
            if (200 == responseObj.statusCode) {
                // On confirm, the local bean is marked "1", a keep-position refresh is broadcast,
                // and if the message has a bizId an IM confirm command is sent whose callbacks do
                // nothing.
                mObj.confirmStatus = "1";
                sendLocationRefresh("1");
                if (!TextUtils.isEmpty(mObj.bizId)) IMSend.getInstance().cmdAffirmDang(mObj.bizId, new IMSend.CmdSendInter() {
                    @Override
                    public void faile(LKIMMessage imMessage) {

                    }

                    @Override
                    public void onSuccess(LKIMMessage imMessage) {

                    }
                });
            }else{
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        }else if (url.contains(BtongApi.COLLECTION_DANG_MSG)){
            DangMessageBooleanResponseObj responseObj = (DangMessageBooleanResponseObj) result;
            if (200 == responseObj.statusCode) {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_msg_collection_success));
                // After a successful collection, isCollect becomes 1 and the other lists are told
                // to update that row in place.
                mObj.isCollect = 1;
                sendLocationRefresh("1");
            }else{
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        }else if (url.contains(BtongApi.DELETE_DANG_MSG)){
            DangMessageBooleanResponseObj responseObj = (DangMessageBooleanResponseObj) result;
            if (200 == responseObj.statusCode) {
                // Delete and recovery only broadcast; the receiver removes the row for "2" and
                // inserts or removes it by tab for "3".
                sendLocationRefresh("2");
            }else{
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        }else if (url.contains(BtongApi.RECOVERY_DANG_MSG)){
            DangMessageBooleanResponseObj responseObj = (DangMessageBooleanResponseObj) result;
            if (200 == responseObj.statusCode) {
                sendLocationRefresh("3");
            }else{
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        }else if (url.contains(BtongApi.CLEAN_DANG_MSG)){
            DangMessageBooleanResponseObj responseObj = (DangMessageBooleanResponseObj) result;
            if (200 == responseObj.statusCode) {
                // Clean flags the row equal to mObj as selected, then delData hands the whole
                // adapter list to deleteSelectedDang.
                List<DangMessageBean> dangMessageBeans = adapter.getData();
                for (int x = 0;x<dangMessageBeans.size();x++){
                    if (dangMessageBeans.get(x).equals(mObj)){
                        dangMessageBeans.get(x).isSelect = true;
                        break;
                    }
                }
                delData();
            }else{
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        }
    }

    //发送局部刷新的广播
    private void sendLocationRefresh(String retainType) {
        Intent intent = new Intent("DANG_RECOVERY_TO_REFRESH_LOCATION");
        intent.putExtra("INTENT_DANG_MESSAGE", mObj);
        intent.putExtra("INTENT_DANG_MESSAGE_DEL", retainType);
        intent.putExtra("INTENT_DANG_MESSAGE_REPLY_NUM" ,0);
        if (getActivity() != null) getActivity().sendBroadcast(intent.setPackage(getActivity().getPackageName()));
    }

    /**
     * Transport failures show a toast; only the list request changes the UI, through
     * setFailureData.
     */
    @Override
    protected void onRequestFailure(String url, boolean outLogin, String msg) {
        srl_fda_dang_all.setRefreshing(false);
        LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_fail));
        if (url.contains(BtongApi.GET_DANG_LIST)){
            setFailureData();
        }else if (url.contains(BtongApi.CONFIRM_RECEIVE_DANG_MSG)){

        }else if (url.contains(BtongApi.COLLECTION_DANG_MSG)){

        }else if (url.contains(BtongApi.DELETE_DANG_MSG)){

        }else if (url.contains(BtongApi.RECOVERY_DANG_MSG)){

        }else if (url.contains(BtongApi.CLEAN_DANG_MSG)){

        }
    }

    /**
     * Drops a page whose data.current differs from pageNo, e.g. a page 2 reply that comes after a
     * refresh has set pageNo back to 1.
     */
    private void setSuccessData(DangMessageListResponseObj result) {
        if (result.data!=null && ((BasePagingEntityObj<DangMessageBean>)result.data).current != pageNo){
            return;
        }
        if (result.data!=null){
            TOTAL_COUNTER = ((BasePagingEntityObj<DangMessageBean>)result.data).total;
        }
        // Page 1 replaces the rows and turns load-more back on, and disableLoadMoreIfNotFullPage
        // turns it off again if the rows do not fill the screen.
        if (1 == pageNo){
            adapter.setEnableLoadMore(true);
            dangMessageBeans.clear();
            if (result.data!=null&&((BasePagingEntityObj<DangMessageBean>)result.data).records!=null){
                dangMessageBeans.addAll(((BasePagingEntityObj<DangMessageBean>)result.data).records);
            }
            adapter.setNewData(dangMessageBeans);
            adapter.disableLoadMoreIfNotFullPage();
            mCurrentCounter = adapter.getData().size();
        }else{
            // The counter is checked before this page is added: with total 45, pages give 20, 40,
            // then 45 rows, and the next reply finds 45 ≥ 45, so pageNo goes back and load-more
            // ends.
            if (mCurrentCounter >= TOTAL_COUNTER){
                pageNo--;
                adapter.loadMoreEnd(true);
            }else{
                if (result.data!=null&&((BasePagingEntityObj<DangMessageBean>)result.data).records!=null){
                    dangMessageBeans.addAll(((BasePagingEntityObj<DangMessageBean>)result.data).records);
                }
                adapter.setNewData(dangMessageBeans);
                adapter.disableLoadMoreIfNotFullPage();
                mCurrentCounter = adapter.getData().size();
                adapter.loadMoreComplete();
            }
        }
        // After every list result, listeners are told to refresh, told whether this tab has data,
        // and the empty view matches the row count.
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
        }
        sendHasData();
        if (adapter.getData().size() == 0) {
            showOrHideDefaultView(true, false,true, NoDataView.TYPE.TYPE_NO_LISTDATA);
        } else {
            showOrHideDefaultView(false, false,true, NoDataView.TYPE.TYPE_NO_LISTDATA);
        }
    }

    /**
     * Stops the spinner once more after each request, whatever the outcome.
     */
    @Override
    protected void onRequestFinish(String url, int type, boolean isSuccess) {
        super.onRequestFinish(url, type, isSuccess);
        srl_fda_dang_all.setRefreshing(false);
    }

    /**
     * A failed page 1 only stops the spinner; a failed later page rolls pageNo back and marks the
     * footer failed. The empty view then shows the no-network type with reload, and
     * pull-to-refresh is turned off while it shows.
     */
    private void setFailureData() {
        if (1 == pageNo){
            srl_fda_dang_all.setRefreshing(false);
        }else{
            pageNo--;
            mCurrentCounter = adapter.getData().size();
            adapter.loadMoreFail();
        }
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
        }
        sendHasData();
        if (adapter.getData().size() == 0) {
            showOrHideDefaultView(true,true,false, NoDataView.TYPE.TYPE_NO_NET);
        } else {
            showOrHideDefaultView(false,true,false, NoDataView.TYPE.TYPE_NO_NET);
        }
    }

    /**
     * Sends DANG_LIST_NO_DATA or DANG_LIST_HAS_DATA based on dangMessageBeans. During a
     * broadcast-triggered reload, only the tab that matches the stored position sends it, so
     * hidden tabs stay quiet.
     */
    private void sendHasData() {
        if (isBroadcastRefresh){
            int position = LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION",-1);
            if (position == fragmentType){
                if (dangMessageBeans.size() == 0){
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                    }
                }else{
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                    }
                }
            }
        }else{
            if (dangMessageBeans.size() == 0){
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                }
            }else{
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                }
            }
        }
    }

    /**
     * Edit mode is switched through DangItemFragmentServer on the adapter's rows; all
     * ObserverManager observers are cleared before the adapter registers its receiver again, so
     * none are left twice.
     */
    public void editData(boolean isEditStatus) {
        if (adapter != null){
            dangMessageBeans = DangItemFragmentServer.getInstance().setDangAllEditStatus((ArrayList<DangMessageBean>) adapter.getData(),isEditStatus);
            adapter.notifyDataSetChanged();
            ObserverManager.getInstance().removeAll();
            adapter.addReceiver();
        }
    }

    /**
     * Keeps whatever list deleteSelectedDang returns and redraws. Only the tab that matches the
     * stored position reports empty and switches the empty view.
     */
    public void delData() {
        if (adapter != null){
            dangMessageBeans = DangItemFragmentServer.getInstance().deleteSelectedDang((ArrayList<DangMessageBean>) adapter.getData());
            adapter.notifyDataSetChanged();
            if (getActivity() != null) {
                getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
            }
            int position = LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION",-1);
            if (position == fragmentType){
                if (dangMessageBeans.size() == 0){
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                    }
                    showOrHideDefaultView(true,false,true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }else{
                    showOrHideDefaultView(false,false,true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }
            }
        }
    }

    /**
     * Marks every row selected, then runs the same delete and reporting steps as delData.
     */
    public void delAllData() {
        if (adapter != null){
            dangMessageBeans = DangItemFragmentServer.getInstance().setAllSelectStatus((ArrayList<DangMessageBean>) adapter.getData(),true);
            dangMessageBeans = DangItemFragmentServer.getInstance().deleteSelectedDang((ArrayList<DangMessageBean>) adapter.getData());
            adapter.notifyDataSetChanged();
            if (getActivity() != null) {
                getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
            }
            int position = LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION",-1);
            if (position == fragmentType){
                if (dangMessageBeans.size() == 0){
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                    }
                    showOrHideDefaultView(true,false,true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }else{
                    showOrHideDefaultView(false,false,true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }
            }
        }
    }

    /**
     * Sets or clears the selection on every adapter row and redraws.
     */
    public void selectAllData(boolean isSelectAll) {
        if (adapter != null){
            dangMessageBeans = DangItemFragmentServer.getInstance().setAllSelectStatus((ArrayList<DangMessageBean>) adapter.getData(),isSelectAll);
            adapter.notifyDataSetChanged();
        }
    }

    public void resetSelectNum(int selectedNum) {
        if (adapter != null){
            adapter.setSelectedNum(selectedNum);
        }
    }

    /**
     * Does nothing until initAction has created the adapter.
     */
    public void setDialogType(String typeStr) {
        if (adapter != null){
            adapter.setDialogType(typeStr);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the two actions from initBroadcastReceiver: a full reload goes back to page 1 in
     * broadcast mode, and a local update sends the bean to the helper chosen by
     * INTENT_DANG_MESSAGE_DEL.
     */
    private class DangListBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DANG_RECOVERY_TO_REFRESH".equals(intent.getAction())){
                pageNo=1;
                getDangData(true,false);
            }else if ("DANG_RECOVERY_TO_REFRESH_LOCATION".equals(intent.getAction())){
                DangMessageBean dangMessageBean = (DangMessageBean) intent.getSerializableExtra("INTENT_DANG_MESSAGE");
                String retainType = intent.getStringExtra("INTENT_DANG_MESSAGE_DEL");
                int replyNum = intent.getIntExtra("INTENT_DANG_MESSAGE_REPLY_NUM",0);
                if ("1".equals(retainType)){
                    retainRefresh(dangMessageBean,replyNum);
                }else if ("2".equals(retainType)){
                    notRetainRefresh(dangMessageBean);
                }else if ("3".equals(retainType)){
                    addRetainRefresh(dangMessageBean);
                }
            }
        }
    }

    //保留位置刷新
    private void retainRefresh(DangMessageBean dangMessageBean,int replyNum) {
        // Finds the row by dangId, copies confirmStatus and isCollect, and sets commentsNums only
        // when replyNum is not 0. A null bean is ignored.
        if (dangMessageBean != null) {
            List<DangMessageBean> dangMessageBeans = adapter.getData();
            for (int x = 0; x < dangMessageBeans.size(); x++) {
                if (dangMessageBeans.get(x).dangId.equals(dangMessageBean.dangId)) {
                    dangMessageBeans.get(x).confirmStatus = dangMessageBean.confirmStatus;
                    dangMessageBeans.get(x).isCollect = dangMessageBean.isCollect;
                    if (replyNum!=0){
                        dangMessageBeans.get(x).commentsNums = ""+replyNum;
                    }
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
    //不保留位置刷新
    private void notRetainRefresh(DangMessageBean dangMessageBean) {
        // Flags the row with the same dangId as selected and runs delData; if no row matches,
        // delData still runs.
        if (dangMessageBean != null){
            List<DangMessageBean> dangMessageBeans = adapter.getData();
            for (int x = 0;x<dangMessageBeans.size();x++){
                if (dangMessageBeans.get(x).dangId.equals(dangMessageBean.dangId)){
                    dangMessageBeans.get(x).isSelect = true;
                    break;
                }
            }
            delData();
        }
    }
    //不保留位置添加
    private void addRetainRefresh(DangMessageBean dangMessageBean) {
        // A bean with isSender "0" goes to the top of tabs 0 and 1, and one with isSender "1" goes
        // to the top of tabs 0 and 2. Tab type 3 instead drops its row with that dangId.
        if (dangMessageBean != null){
            if ("0".equals(dangMessageBean.isSender)) {
                // After inserting, only the tab that matches the stored position announces that it
                // has data; the empty view is hidden either way.
                if (0 == fragmentType || 1 == fragmentType) {
                    List<DangMessageBean> dangMessageBeans = adapter.getData();
                    dangMessageBeans.add(0, dangMessageBean);
                    adapter.setNewData(dangMessageBeans);
                    int position = LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1);
                    if (position == fragmentType) {
                        if (getActivity() != null) {
                            getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                        }
                    }
                    showOrHideDefaultView(false, false,true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }
            }else if ("1".equals(dangMessageBean.isSender)){
                if (0 == fragmentType || 2 == fragmentType){
                    List<DangMessageBean> dangMessageBeans = adapter.getData();
                    dangMessageBeans.add(0,dangMessageBean);
                    adapter.setNewData(dangMessageBeans);
                    int position = LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION",-1);
                    if (position == fragmentType) {
                        if (getActivity() != null) {
                            getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                        }
                    }
                    showOrHideDefaultView(false, false,true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }
            }
            if (3 == fragmentType){
                List<DangMessageBean> dangMessageBeans = adapter.getData();
                for (int x = 0;x<dangMessageBeans.size();x++){
                    if (dangMessageBeans.get(x).dangId.equals(dangMessageBean.dangId)){
                        dangMessageBeans.get(x).isSelect = true;
                        break;
                    }
                }
                delData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the adapter's receiver again each time the fragment resumes.
        if (adapter!=null) adapter.addReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops voice playback whenever the fragment is no longer visible.
        DangVoicePlayer.getInstance().stop();
    }

    /**
     * isShow hides the list and shows the empty view with the given type, reload button and swipe
     * state; otherwise the list comes back and the empty view closes.
     */
    private void showOrHideDefaultView(boolean isShow,boolean is_show_reload,boolean refreshFlag, NoDataView.TYPE type) {
        if (isShow) {
            rv_fda_dang_all.setVisibility(View.GONE);
            ndv_fda_no_data.setReloadShow(is_show_reload);
            srl_fda_dang_all.setEnabled(refreshFlag);
            ndv_fda_no_data.showType(type);
        } else {
            rv_fda_dang_all.setVisibility(View.VISIBLE);
            ndv_fda_no_data.close();
        }
    }
}

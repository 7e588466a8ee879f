/*
 * Shows one tab of a paged list of dang messages and applies per-item actions to it: confirm,
 * collect, delete, restore and permanent clean. The adapter posts a Message carrying a
 * DangMessageBean to this fragment's handler, and onHandleMsg stores it in mObj before sending a
 * POST. onRequestSuccess matches the URL and, on status 200, broadcasts
 * DANG_RECOVERY_TO_REFRESH_LOCATION, which every registered DangListBroadcastReceiver, this one
 * included, applies to its own list. List loads go through getDangData and end in setSuccessData
 * or setFailureData, which keep pageNo, the load-more state, the empty view and the DANG_LIST_*
 * broadcasts in step. The stored preference SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION limits
 * paging and most host broadcasts to the tab whose fragmentType matches it, and initTabType must
 * run before initData so that the first fetch uses the right filter.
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

/**
 * The layout holds a RecyclerView inside a SwipeRefreshLayout plus a NoDataView, and
 * showOrHideDefaultView switches between the list and the NoDataView. The fragment is its own
 * refresh and load-more listener.
 */
@LayoutInject(R.layout.fragment_dang_all)
public class DangRecycleFragment extends BTongBaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @ViewInject(R.id.rv_fda_dang_all)
    private RecyclerView rv_fda_dang_all;

    @ViewInject(R.id.srl_fda_dang_all)
    private SwipeRefreshLayout srl_fda_dang_all;

    @ViewInject(R.id.ndv_fda_no_data)
    private NoDataView ndv_fda_no_data;

    /**
     * Starts as the same list the adapter receives in initAction. editData, delData, delAllData
     * and selectAllData reassign it to whatever DangItemFragmentServer returns. sendHasData counts
     * this field, while most other checks count adapter.getData().
     */
    private ArrayList<DangMessageBean> dangMessageBeans = new ArrayList<>();
    private DangItemAdapter adapter;
    /**
     * Total record count reported by the server. It starts at 50 until a response with data
     * arrives, and a later page is discarded once mCurrentCounter reaches it.
     */
    private int TOTAL_COUNTER = 50;
    /**
     * Number of items in the adapter after the last successful page. setSuccessData compares it
     * with TOTAL_COUNTER before appending.
     */
    private int mCurrentCounter = 0;
    private boolean isSuccess = false;
    /**
     * Tab filter with the values 0 to 3 described on initTabType. The default of 3 makes an
     * untyped instance fetch the deleted list (dangStatus 2).
     */
    private int fragmentType = 3;
    /**
     * Set by every getDangData call and cleared by onVisible. When it is true, sendHasData reports
     * only if this tab matches the stored broadcast position.
     */
    private boolean isBroadcastRefresh = false;
    /**
     * One-based page index. Callers set it before getDangData, and it is rolled back when a later
     * page fails or turns out to be past the end.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Item targeted by the most recent action. The success branches read this field rather than
     * the response to know which item to update and broadcast.
     */
    private DangMessageBean mObj;

    @Override
    protected void onHandleMsg(Message message) {
        // Every case checks the payload with instanceof, so a message whose obj is not a
        // DangMessageBean is ignored. mObj is assigned before each request because the request
        // builders and onRequestSuccess both read it.
        super.onHandleMsg(message);

        switch (message.what) {

            case DangHandlerKey.HANDLER_RECEIVE_MSG:
                if (message.obj instanceof DangMessageBean) {
                    mObj = (DangMessageBean) message.obj;
                    confirmReceiveMsg();
                }
                break;

            case DangHandlerKey.HANDLER_MSG_COLLECTION:
                if (message.obj instanceof DangMessageBean) {
                    mObj = (DangMessageBean) message.obj;

                    // Builds a single favourite entry from the item and wraps it in a one-element
                    // list. It is serialised and parsed back through fastjson so that the request
                    // receives a JSONArray.
                    DangCollectionBodyBean dangCollectionBodyBean = DangDetailActivityServer.getInstance().getDangCollectionBodyBean(mObj);

                    ArrayList<DangCollectionBodyBean> bodyBeans = new ArrayList<>();
                    bodyBeans.add(dangCollectionBodyBean);

                    collectionMsg(JSONArray.parseArray(JSON.toJSONString(bodyBeans)));
                }
                break;

            case DangHandlerKey.HANDLER_MSG_DELETE:
                if (message.obj instanceof DangMessageBean) {
                    mObj = (DangMessageBean) message.obj;
                    deleteMsg();
                }
                break;

            case DangHandlerKey.HANDLER_MSG_RECOVERY:
                if (message.obj instanceof DangMessageBean) {
                    mObj = (DangMessageBean) message.obj;
                    recoveryMsg();
                }
                break;

            case DangHandlerKey.HANDLER_MSG_CLEAN:
                if (message.obj instanceof DangMessageBean) {
                    mObj = (DangMessageBean) message.obj;
                    cleanMsg();
                }
                break;

            default:
                break;
        }
    }

    /**
     * @param fragmentType:进入页面的标记  0    全部（除已删除）
     *                         1    未确认
     *                         2    已确认
     *                         3    已删除
     */
    public void initTabType(int fragmentType) {
        // Only stores the value. It takes effect at the next getDangData, at the dialog-type
        // choice in initAction, and in the checks against the stored broadcast position.
        this.fragmentType = fragmentType;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The receiver is registered before the first load so that location or refresh broadcasts
        // sent during that load are not missed. The first load keeps pageNo at 1 and shows the
        // loading indicator.
        initBroadcastReceiver();

        getDangData(false, true);
    }

    /**
     * Registers on the host activity for the two refresh actions. If the fragment is not attached,
     * nothing is registered, and onDestroy's null checks then skip unregistering.
     */
    private void initBroadcastReceiver() {

        dangListBroadcastReceiver = new DangListBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("DANG_RECOVERY_TO_REFRESH");
        filter.addAction("DANG_RECOVERY_TO_REFRESH_LOCATION");
        if(null != getActivity()) {
            getActivity().registerReceiver(dangListBroadcastReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != dangListBroadcastReceiver && null != getActivity()) {
            getActivity().unregisterReceiver(dangListBroadcastReceiver);
        }
    }

    private DangListBroadcastReceiver dangListBroadcastReceiver;

    /**
     * DANG_RECOVERY_TO_REFRESH reloads page 1 as a broadcast refresh without a loading indicator.
     * DANG_RECOVERY_TO_REFRESH_LOCATION patches a single item according to the
     * INTENT_DANG_MESSAGE_DEL code.
     */
    private class DangListBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            if("DANG_RECOVERY_TO_REFRESH".equals(intent.getAction())){
                pageNo = 1;
                getDangData(true, false);
            }else if("DANG_RECOVERY_TO_REFRESH_LOCATION".equals(intent.getAction())){

                DangMessageBean mObj = (DangMessageBean) intent.getSerializableExtra("INTENT_DANG_MESSAGE");
                String isDel = intent.getStringExtra("INTENT_DANG_MESSAGE_DEL");
                int replyNum = intent.getIntExtra("INTENT_DANG_MESSAGE_REPLY_NUM", 0);

                // "1" updates the matching item in place, "2" removes it, and "3" inserts or
                // removes it depending on the tab. Any other value, or a missing extra, does
                // nothing. For example, a delete success sends "2", and each list drops the item
                // with the same dangId.
                if("1".equals(isDel)){
                    retainRefresh(mObj,replyNum);
                }else if("2".equals(isDel)){
                    notRetainRefresh(mObj);
                }else if("3".equals(isDel)){
                    addRetainRefresh(mObj);
                }
            }
        }
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        if(null != getActivity()){
            // The list is vertical and not reversed. The layout manager is set only when the
            // fragment is attached.
            rv_fda_dang_all.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false));
        }
        // The adapter receives this fragment's handler, so item buttons post the HANDLER_*
        // messages that onHandleMsg turns into requests.
        adapter = new DangItemAdapter(R.layout.adapter_dang_item, dangMessageBeans, getHandler(),getActivity());
        adapter.setLoadMoreView(new BTLoadMoreView());
        rv_fda_dang_all.setAdapter(adapter);

        // Opens the detail screen by dangId, passing "2" as the source for the deleted tab and "0"
        // for any other tab. It then broadcasts DANG_LIST_REFRESH, writes a marker value under
        // KEY_DANG_ID and pauses voice playback.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if(null != getActivity()){
                    Intent intent2Dang = RouterTransferCenterUtil.getInstance().getConventionalIntent(getActivity(), DangDetailActivity.class);
                    intent2Dang.putExtra("INTENT_DANG_MESSAGE_ID", dangMessageBeans.get(position).dangId);
                    if(3 != fragmentType){
                        intent2Dang.putExtra("INTENT_DANG_DETAIL_FROM", "0");
                    }else{
                        intent2Dang.putExtra("INTENT_DANG_DETAIL_FROM", "2");
                    }
                    RouterTransferCenterUtil.getInstance().routerStartActivity(getActivity(), intent2Dang);
                    getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH")); //刷新数据
                    LKSPUtil.getInstance().put("KEY_DANG_ID", ">-<");

                    DangVoicePlayer.getInstance().pause();
                }
            }
        });

        srl_fda_dang_all.setOnRefreshListener(this);
        // Sets the colour of the swipe-refresh spinner.
        srl_fda_dang_all.setColorSchemeColors(getResources().getColor(R.color.color_E95407));
        // Load-more is attached to this RecyclerView. onLoadMoreRequested decides whether this tab
        // actually pages.
        adapter.setOnLoadMoreListener(this, rv_fda_dang_all);

        // The deleted tab uses dialog type "2" and every other tab uses "1". The adapter exists at
        // this point, so setDialogType does not skip the call.
        if(3 == fragmentType){
            setDialogType("2");
        }else{
            setDialogType("1");
        }

        ndv_fda_no_data.setEventInterface(new NoDataView.ReloadInterface() {

            @Override
            public void reloadOnClick() {
                // Load-more is switched off while page 1 reloads. setSuccessData switches it back
                // on when page 1 arrives.
                adapter.setEnableLoadMore(false);
                pageNo = 1;
                getDangData(false, false);
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Clearing the flag makes the next sendHasData report unconditionally, so the host learns
        // whether the now-visible tab has items.
        isBroadcastRefresh = false;
        // Only the deleted tab refetches page 1 every time it becomes visible. Other tabs keep
        // their data and only report its state.
        if(3 == fragmentType){
            pageNo = 1;
            getDangData(false, false);
        }
        sendHasData();
    }

    @Override
    public void onRefresh() {
        // Same sequence as the NoDataView reload: paging is disabled, the page is reset to 1 and
        // the data is refetched without a loading indicator.
        adapter.setEnableLoadMore(false);
        pageNo = 1;
        getDangData(false, false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Only the tab whose type matches the stored position advances a page. Any other tab ends
        // load-more with the footer hidden. For example, with a stored value of 1, tab 2 calls
        // loadMoreEnd(true) and never requests page 2.
        if(LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
            pageNo++;
            getDangData(false, false);
        }
        else
            adapter.loadMoreEnd(true);
    }

    private void getDangData(boolean isBroadcastRefresh, boolean isShowLoading) {
        // The flag is stored here so that sendHasData, called later from the success or failure
        // path, knows how this load was triggered.
        this.isBroadcastRefresh = isBroadcastRefresh;
        DangMessageListRequestObj requestObj = new DangMessageListRequestObj();
        requestObj.userId = UserManager.getUserId();
        // Maps the tab to the server status: 0 to -1, 1 to 0, 2 to 1, 3 to 2, and any other value
        // to -2.
        if (fragmentType == 0) {
            requestObj.dangStatus = -1;
        } else if (1 == fragmentType) {
            requestObj.dangStatus = 0;
        } else if (2 == fragmentType) {
            requestObj.dangStatus = 1;
        } else if (3 == fragmentType) {
            requestObj.dangStatus = 2;
        } else {
            requestObj.dangStatus = -2;
        }
        requestObj.pageNo = pageNo;
        requestObj.pageSize = pageSize;
        // The request uses the current pageNo and pageSize. The reply is dispatched by URL in
        // onRequestSuccess or onRequestFailure.
        LKHttp.get(BtongApi.GET_DANG_LIST, requestObj, DangMessageListResponseObj.class, new BtCallBack<DangMessageListResponseObj>(this) {
        }, isShowLoading);
    }

    /**
     * Redraws the current items without fetching. It does nothing before initAction has created
     * the adapter.
     */
    public void refreshAdapter() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 消息确认
     */
    private void confirmReceiveMsg() {
        // Sent form-encoded. On success the item's confirmStatus becomes "1" and the change is
        // broadcast to every list.
        DangMsgConfirmReceiveRequestObj requestObj = new DangMsgConfirmReceiveRequestObj();
        requestObj.userId = UserManager.getUserId();
        requestObj.dangId = mObj.dangId;

        LKHttp.post(BtongApi.CONFIRM_RECEIVE_DANG_MSG, requestObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 收藏
     */
    private void collectionMsg(JSONArray favouriteInfos) {
        // Posts the author's nickname and user id as the origin, together with the favourites
        // array. Unlike the other actions, no form-encoding Settings are passed.
        DangCollectionMsgRequestObj requestObj = new DangCollectionMsgRequestObj();
        requestObj.userId = UserManager.getUserId();
        requestObj.origin = mObj.userNick;
        requestObj.originUserId = mObj.userId;
        requestObj.favouriteInfos = favouriteInfos;

        LKHttp.post(BtongApi.COLLECTION_DANG_MSG, requestObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
        }, true);
    }

    /**
     * 删除
     */
    private void deleteMsg() {
        DangMsgDeleteRequestObj requestObj = new DangMsgDeleteRequestObj();
        requestObj.userId = UserManager.getUserId();
        // The dangIds field carries the single id of mObj, not a comma-separated list.
        requestObj.dangIds = mObj.dangId;

        LKHttp.post(BtongApi.DELETE_DANG_MSG, requestObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 获取批量删除的当的ids
     */
    public String getDeleteMsgIds() {
        // Joins the dangId of each selected adapter item with commas and strips the trailing
        // comma. It returns an empty string when nothing is selected; for example, selected ids a
        // and c give "a,c". The adapter must already exist.
        String ids = "";

        List<DangMessageBean> listObj = adapter.getData();
        for (DangMessageBean obj : listObj) {
            if (obj.isSelect) {
                ids += obj.dangId + ",";
            }
        }
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * 恢复
     */
    private void recoveryMsg() {
        DangMsgRecoveryRequestObj requestObj = new DangMsgRecoveryRequestObj();
        requestObj.userId = UserManager.getUserId();
        // Like deleteMsg, this sends one id in dangIds. Success broadcasts code "3" so that the
        // tabs can re-insert or drop the item.
        requestObj.dangIds = mObj.dangId;

        LKHttp.post(BtongApi.RECOVERY_DANG_MSG, requestObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 永久删除
     */
    private void cleanMsg() {
        DangCleanMsgRequestObj requestObj = new DangCleanMsgRequestObj();
        requestObj.userId = UserManager.getUserId();
        // Permanent removal. Success removes the item locally through delData instead of
        // broadcasting.
        requestObj.dangId = mObj.dangId;

        LKHttp.post(BtongApi.CLEAN_DANG_MSG, requestObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    @Override
    protected void onRequestSuccess(String url, Object result) {
        // The spinner is stopped for every URL, and onRequestFinish stops it again.
        srl_fda_dang_all.setRefreshing(false);

        // Branches are picked with url.contains, and each one treats only statusCode 200 as
        // success.
        if (url.contains(BtongApi.GET_DANG_LIST)) {
            DangMessageListResponseObj getMessageListObj = (DangMessageListResponseObj) result;
            if (200 == getMessageListObj.statusCode) {
                setSuccessData(getMessageListObj);
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
                // A failed page after the first rolls pageNo back so that the next load-more asks
                // for the same page again. For example, if page 3 fails, pageNo becomes 2 and the
                // next load-more requests 3.
                if (1 != pageNo) {
                    pageNo--;
                    adapter.loadMoreFail();
                }
                if(null != getActivity()) {
                    getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
                }

                // Host broadcasts and the empty view are updated on errors too, so the screen
                // reflects the current list size.
                sendHasData();
                if(adapter.getData().size() == 0) {
                    showOrHideDefaultView(true, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }else {
                    showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }
            }
        } else if (url.contains(BtongApi.CONFIRM_RECEIVE_DANG_MSG)) {
            DangMessageBooleanResponseObj entity = (DangMessageBooleanResponseObj) result;
            if (200 == entity.statusCode) {
                // mObj is updated in place first because sendLocationRefresh ships it. Code "1"
                // makes each receiver copy confirmStatus and isCollect onto the item with the same
                // dangId.
                mObj.confirmStatus = "1";
                sendLocationRefresh("1");
                // The IM affirm command is sent only when bizId is non-empty, and both of its
                // callbacks do nothing.
                if (!TextUtils.isEmpty(mObj.bizId)) {
                    IMSend.getInstance().cmdAffirmDang(mObj.bizId, new IMSend.CmdSendInter() {

                        @Override
                        public void onSuccess(LKIMMessage messageBean) {
                        }

                        @Override
                        public void faile(LKIMMessage messageBean) {
                        }
                    });
                }
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (url.contains(BtongApi.COLLECTION_DANG_MSG)) {
            DangMessageBooleanResponseObj entity = (DangMessageBooleanResponseObj) result;
            if (200 == entity.statusCode) {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_msg_collection_success));
                // Same in-place update and "1" broadcast as a confirm, so each list shows the item
                // as collected.
                mObj.isCollect = 1;
                sendLocationRefresh("1");
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (url.contains(BtongApi.DELETE_DANG_MSG)) {
            DangMessageBooleanResponseObj entity = (DangMessageBooleanResponseObj) result;
            if (200 == entity.statusCode) {
                // Code "2" makes every receiver remove the item with this dangId from its list.
                sendLocationRefresh("2");
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (url.contains(BtongApi.RECOVERY_DANG_MSG)) {
            DangMessageBooleanResponseObj entity = (DangMessageBooleanResponseObj) result;
            if (200 == entity.statusCode) {
                // Code "3": tabs 0, 1 and 2 may insert the item depending on isSender, and tab 3
                // removes it.
                sendLocationRefresh("3");
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (url.contains(BtongApi.CLEAN_DANG_MSG)) {
            DangMessageBooleanResponseObj entity = (DangMessageBooleanResponseObj) result;
            if (200 == entity.statusCode) {
                // Marks the first adapter item equal to mObj as selected, then delData removes
                // selected items, so the cleaned item disappears without a refetch.
                List<DangMessageBean> listObj = adapter.getData();
                for (int i = 0; i < listObj.size(); i++) {
                    if (listObj.get(i).equals(mObj)) {
                        listObj.get(i).isSelect = true;
                        break;
                    }
                }
                delData();
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        }
    }

    private void sendLocationRefresh(String del) {
        // Ships the whole bean, an action code, and a reply count of 0, so retainRefresh leaves
        // commentsNums unchanged. setPackage limits delivery to this app's receivers, and nothing
        // is sent while the fragment is detached.
        Intent intentLocation = new Intent("DANG_RECOVERY_TO_REFRESH_LOCATION");
        intentLocation.putExtra("INTENT_DANG_MESSAGE", mObj);
        intentLocation.putExtra("INTENT_DANG_MESSAGE_DEL", del);
        intentLocation.putExtra("INTENT_DANG_MESSAGE_REPLY_NUM", 0);
        if(null != getActivity()) {
            intentLocation.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intentLocation);
        }
    }

    @Override
    protected void onRequestFailure(String url, boolean isNetConnected, String exceptionMessage) {
        // Every failed request stops the spinner and shows the failure toast. Only a list load
        // changes any state.
        srl_fda_dang_all.setRefreshing(false);
        LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_fail));
        if (url.contains(BtongApi.GET_DANG_LIST)) {
            // 数据加载失败，进行相应的操作
            setFailureData();
        }else if (url.contains(BtongApi.CONFIRM_RECEIVE_DANG_MSG)) {
        }else if (url.contains(BtongApi.COLLECTION_DANG_MSG)) {
        }else if (url.contains(BtongApi.DELETE_DANG_MSG)) {
        }else if (url.contains(BtongApi.RECOVERY_DANG_MSG)) {
        }else if (url.contains(BtongApi.CLEAN_DANG_MSG)) {
        }
    }

    private void setSuccessData(DangMessageListResponseObj getMessageListObj) {
        // Drops a response whose current page differs from pageNo. For example, if a
        // pull-to-refresh resets pageNo to 1 while page 3 is still in flight, the page 3 reply has
        // current 3, not 1, and is ignored.
        if(null != getMessageListObj.data && getMessageListObj.data.current != pageNo) {
            return;
        }
        if(null != getMessageListObj.data) {
            TOTAL_COUNTER = getMessageListObj.data.total;
        }
        // Page 1 replaces the list and re-enables paging. disableLoadMoreIfNotFullPage then turns
        // paging off again when the first page does not fill the screen.
        if (1 == pageNo) {
            adapter.setEnableLoadMore(true);
            dangMessageBeans.clear();
            if(null != getMessageListObj.data && null != getMessageListObj.data.records) {
                dangMessageBeans.addAll(getMessageListObj.data.records);
            }
            adapter.setNewData(dangMessageBeans);
            adapter.disableLoadMoreIfNotFullPage();
            mCurrentCounter = adapter.getData().size();
        } else {
            // The check uses the count from before this page. With a total of 45 and a page size
            // of 20, page 2 brings the count to 40. Page 3 is appended because 40 is below 45,
            // bringing the count to 45. Page 4 is then discarded and pageNo returns to 3.
            if (mCurrentCounter >= TOTAL_COUNTER) {
                pageNo--;
                adapter.loadMoreEnd(true);// true is gone, false is visible
            } else {
                if(null != getMessageListObj.data && null != getMessageListObj.data.records) {
                    dangMessageBeans.addAll(getMessageListObj.data.records);
                }
                adapter.setNewData(dangMessageBeans);
                adapter.disableLoadMoreIfNotFullPage();
                mCurrentCounter = adapter.getData().size();
                adapter.loadMoreComplete();
            }
        }

        // Runs for both page 1 and later pages: the host is told to refresh and to learn whether
        // data exists, and the empty view follows the adapter size.
        if(null != getActivity()) {
            getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
        }

        sendHasData();
        if(adapter.getData().size() == 0) {
            showOrHideDefaultView(true, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
        }else {
            showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
        }
    }

    @Override
    protected void onRequestFinish(String url, int currentCount, boolean isSuccessed) {
        super.onRequestFinish(url, currentCount, isSuccessed);
        // Stops the spinner once any request finishes, whatever its outcome.
        srl_fda_dang_all.setRefreshing(false);
    }

    private void setFailureData() {
        // A page 1 failure keeps the items already shown. A later page rolls pageNo back and marks
        // load-more as failed so that it can be retried.
        if (1 == pageNo) {
            srl_fda_dang_all.setRefreshing(false);
        } else {
            pageNo -- ;
            mCurrentCounter = adapter.getData().size();
            adapter.loadMoreFail();
        }

        if(null != getActivity()) {
            getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
        }
        sendHasData();

        // An empty list shows the no-network view with its reload button and disables
        // pull-to-refresh, so the NoDataView reload is the way back. A non-empty list closes the
        // view.
        if(adapter.getData().size() == 0) {
            showOrHideDefaultView(true, true, false, NoDataView.TYPE.TYPE_NO_NET);
        }else {
            showOrHideDefaultView(false, true, false, NoDataView.TYPE.TYPE_NO_NET);
        }
    }

    private void sendHasData() {
        // After a broadcast-triggered reload, only the tab matching the stored position reports
        // DANG_LIST_NO_DATA or DANG_LIST_HAS_DATA. Otherwise this tab always reports, based on the
        // size of dangMessageBeans.
        if(isBroadcastRefresh) {
            if(LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
                if (dangMessageBeans.size() == 0) {
                    if(null != getActivity()) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                    }
                } else {
                    if(null != getActivity()) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                    }
                }
            }
        }else {
            if (dangMessageBeans.size() == 0) {
                if(null != getActivity()) {
                    getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                }
            } else {
                if(null != getActivity()) {
                    getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                }
            }
        }
    }

    /**
     * 进入编辑状态
     */
    public void editData(boolean isEdit) {
        // Applies the edit flag to every item through the server helper and redraws. It then calls
        // ObserverManager.removeAll followed by adapter.addReceiver, in that order, so the adapter
        // is registered again after the reset.
        if (adapter != null) {
            dangMessageBeans = DangItemFragmentServer.getInstance().setDangAllEditStatus((ArrayList<DangMessageBean>) adapter.getData(), isEdit);
            adapter.notifyDataSetChanged();
            ObserverManager.getInstance().removeAll();
            adapter.addReceiver();
        }
    }

    /**
     * 删除数据
     */
    public void delData() {
        // Removes selected items through the helper and always broadcasts DANG_LIST_REFRESH. The
        // empty-state broadcast and the empty view change only when this tab matches the stored
        // position.
        if (adapter != null) {
            dangMessageBeans = DangItemFragmentServer.getInstance().deleteSelectedDang((ArrayList<DangMessageBean>) adapter.getData());
            adapter.notifyDataSetChanged();
            if(null != getActivity()) {
                getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
            }

            if(LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
                if (dangMessageBeans.size() == 0) {
                    if(null != getActivity()) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                    }
                    showOrHideDefaultView(true, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }else {
                    showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }
            }
        }
    }

    /**
     * 删除所有数据
     */
    public void delAllData() {
        if (adapter != null) {
            // 将所有item设为选中状态,再执行删除
            dangMessageBeans = DangItemFragmentServer.getInstance().setAllSelectStatus((ArrayList<DangMessageBean>) adapter.getData(), true);
            dangMessageBeans = DangItemFragmentServer.getInstance().deleteSelectedDang((ArrayList<DangMessageBean>) adapter.getData());
            // The empty-state broadcast and empty view follow the same stored-position rule as
            // delData.
            adapter.notifyDataSetChanged();
            if(null != getActivity()) {
                getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
            }

            if(LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
                if (dangMessageBeans.size() == 0) {
                    if(null != getActivity()) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                    }
                    showOrHideDefaultView(true, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }else {
                    showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }
            }
        }
    }

    /**
     * 全选/非全选
     */
    public void selectAllData(boolean isSelectedAll) {
        if (adapter != null) {
            // Sets every item's selection to the given flag and redraws. No broadcast is sent.
            dangMessageBeans = DangItemFragmentServer.getInstance().setAllSelectStatus((ArrayList<DangMessageBean>) adapter.getData(), isSelectedAll);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 清空选中的个数
     */
    public void resetSelectNum(int num) {
        if (adapter != null) {
            // Passes the count straight to the adapter. It does nothing before initAction.
            adapter.setSelectedNum(num);
        }
    }

    public void setDialogType(String type) {
        // Calls made before the adapter exists are dropped. initAction sets the type from
        // fragmentType once the adapter is created.
        if (adapter != null) {
            adapter.setDialogType(type);
            adapter.notifyDataSetChanged();
        }
    }

    private void retainRefresh(DangMessageBean mObj, int replyNum) {
        // A broadcast without the bean extra is ignored.
        if (null == mObj) {
            return;
        }
        List<DangMessageBean> listObj = adapter.getData();
        for (int i = 0; i < listObj.size(); i++) {
            // Matches by dangId, copies confirmStatus and isCollect, and stops at the first match.
            // A replyNum of 0 keeps the old comment count, while 5 would set commentsNums to "5".
            // The list is redrawn even when no item matches.
            if (listObj.get(i).dangId.equals(mObj.dangId)) {
                listObj.get(i).confirmStatus = mObj.confirmStatus;
                listObj.get(i).isCollect = mObj.isCollect;
                if(0 != replyNum) {
                    listObj.get(i).commentsNums = "" + replyNum;
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void notRetainRefresh(DangMessageBean mObj) {
        if (null == mObj) {
            return;
        }
        List<DangMessageBean> listObj = adapter.getData();
        for (int i = 0; i < listObj.size(); i++) {
            // Marks the first item with the same dangId as selected so that delData removes it
            // along with any other selected items.
            if (listObj.get(i).dangId.equals(mObj.dangId)) {
                listObj.get(i).isSelect = true;
                break;
            }
        }
        delData();
    }

    private void addRetainRefresh(DangMessageBean mObj) {
        if (null == mObj) {
            return;
        }

        // Items with isSender "0" go to the top of tabs 0 and 1, and items with "1" go to the top
        // of tabs 0 and 2. For example, a restored item with isSender "1" appears first in tabs 0
        // and 2, is removed from tab 3 and is left alone in tab 1.
        if ("0".equals(mObj.isSender)) {
            if (fragmentType == 0 || 1 == fragmentType) {
                List<DangMessageBean> listObj = adapter.getData();
                listObj.add(0, mObj);
                adapter.setNewData(listObj);

                if(LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType){
                    if (null != getActivity()) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                    }
                }

                // An insert means the list is non-empty, so the list view is shown whatever the
                // stored position.
                showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
            }
        } else if ("1".equals(mObj.isSender)) {
            if (fragmentType == 0 || 2 == fragmentType) {
                List<DangMessageBean> listObj = adapter.getData();
                listObj.add(0, mObj);
                adapter.setNewData(listObj);

                if(LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType){
                    if (null != getActivity()) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                    }
                }
                showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
            }
        }

        // The deleted tab drops the restored item by dangId through the same select-then-delData
        // path as a delete.
        if (fragmentType == 3) {
            List<DangMessageBean> listObj = adapter.getData();
            for (int i = 0; i < listObj.size(); i++) {
                if (listObj.get(i).dangId.equals(mObj.dangId)) {
                    listObj.get(i).isSelect = true;
                    break;
                }
            }
            delData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the adapter's receiver on every resume once the adapter exists.
        if(null != adapter) {
            adapter.addReceiver();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any playing voice whenever the fragment stops, not only on item clicks.
        DangVoicePlayer.getInstance().stop();
    }

    private void showOrHideDefaultView(boolean isDefaultVisible, boolean isReload, boolean canRefresh, NoDataView.TYPE showDataType) {
        // The reload, refresh and type flags are applied only when the empty view is shown. Hiding
        // it closes the NoDataView and leaves the refresh layout's enabled state as it was.
        if(isDefaultVisible) {
            rv_fda_dang_all.setVisibility(View.GONE);
            ndv_fda_no_data.setReloadShow(isReload);
            srl_fda_dang_all.setEnabled(canRefresh);
            ndv_fda_no_data.showType(showDataType);
        }else {
            rv_fda_dang_all.setVisibility(View.VISIBLE);
            ndv_fda_no_data.close();
        }
    }
}

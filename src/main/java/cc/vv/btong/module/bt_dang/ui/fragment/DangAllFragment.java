/*
 * Shows one tab of a paged, pull-to-refresh message list, filtered by fragmentType, and runs
 * per-item actions on it: confirm, collect, delete, recover and clean. Item actions arrive in
 * onHandleMsg, which stores the target in mObj and posts a request; responses are handled in
 * onRequestSuccess and onRequestFailure by checking which API constant the URL contains.
 * Successful actions broadcast DANG_RECOVERY_TO_REFRESH_LOCATION, which each instance's registered
 * receiver uses to patch, remove or insert that item in its own list. pageNo is shared state:
 * callers set it before getDangData, and the failure and all-loaded paths roll it back.
 * initTabType has to be called before initData and initAction, because the status filter, dialog
 * type and reload-on-show rules all read fragmentType.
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
public class DangAllFragment extends BTongBaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Created and registered in initData and unregistered in onDestroy; it handles both the full
     * reload action and the in-place item update action.
     */
    private DangListBroadcastReceiver dangListBroadcastReceiver;

    //适配器
    private DangItemAdapter adapter;

    @ViewInject(R.id.rv_fda_dang_all)
    private RecyclerView rv_fda_dang_all;
    //下拉刷新进度条
    @ViewInject(R.id.srl_fda_dang_all)
    private SwipeRefreshLayout srl_fda_dang_all;

    @ViewInject(R.id.ndv_fda_no_data)
    private NoDataView ndv_fda_no_data;

    //讨论内容集合
    private ArrayList<DangMessageBean> dangMessageBeans = new ArrayList<>();

    /**
     * Replaced by the server's total on each accepted page; setSuccessData compares it with
     * mCurrentCounter to decide whether a further page may still be appended.
     */
    private int TOTAL_COUNTER = 50;
    // 当前已加载的条数
    private int mCurrentCounter = 0;

    private boolean isSuccess = false;

    /**
     * Item targeted by the latest handler action; the response branches read whatever item is
     * stored here when the response arrives.
     */
    private DangMessageBean mObj;

    /**
     * 0, 1, 2 and 3 map to request statuses -1, 0, 1 and 2, and any other value sends -2; tab 3
     * also uses dialog type "2", opens details with from "2" and reloads each time it becomes
     * visible.
     */
    private int fragmentType = 0;

    /**
     * True only for reloads started by the DANG_RECOVERY_TO_REFRESH broadcast; it makes
     * sendHasData report only when this tab matches the stored SP position.
     */
    private boolean isBroadcastRefresh = false;

    /**
     * One-based page index; onLoadMoreRequested raises it before the request, and the failure and
     * all-loaded paths lower it again.
     */
    private int pageNo = 1;

    private int pageSize = 20;

    /**
     * Must run before initData and initAction, since those read fragmentType to build the first
     * request and to choose the dialog type.
     */
    public void initTabType(int fragmentType) {
        this.fragmentType = fragmentType;
    }

    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Registration happens before the first load, so a refresh broadcast sent while that load
        // is in flight can already reach this tab.
        initBroadcastReceiver();
        //初始化数据
        getDangData(false, true);
    }

    /**
     * Listens for the full-reload action and the single-item update action on the hosting
     * activity; without an attached activity nothing is registered.
     */
    private void initBroadcastReceiver() {
        dangListBroadcastReceiver = new DangListBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DANG_RECOVERY_TO_REFRESH");
        intentFilter.addAction("DANG_RECOVERY_TO_REFRESH_LOCATION");
        if (null != getActivity()) {
            getActivity().registerReceiver(dangListBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Routes the two actions: the full reload resets to page 1, and the location update dispatches
     * on the delete-type extra.
     */
    private class DangListBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DANG_RECOVERY_TO_REFRESH".equals(intent.getAction())) {
                // Resetting to page 1 makes setSuccessData replace the list rather than append,
                // and the loading dialog stays hidden for this reload.
                pageNo = 1;
                getDangData(true, false);
            } else if ("DANG_RECOVERY_TO_REFRESH_LOCATION".equals(intent.getAction())) {
                // The extras mirror those written by sendLocationRefresh: "1" updates the item in
                // place, "2" removes it, and "3" inserts or removes it depending on the tab.
                DangMessageBean dangMessageBean = (DangMessageBean) intent.getSerializableExtra("INTENT_DANG_MESSAGE");
                String dangMessageDelType = intent.getStringExtra("INTENT_DANG_MESSAGE_DEL");
                // A value of 0, which is both the default and what sendLocationRefresh writes,
                // leaves the item's comment count untouched in retainRefresh.
                int replyNum = intent.getIntExtra("INTENT_DANG_MESSAGE_REPLY_NUM", 0);
                if ("1".equals(dangMessageDelType)) {
                    retainRefresh(dangMessageBean, replyNum);
                } else if ("2".equals(dangMessageDelType)) {
                    notRetainRefresh(dangMessageBean);
                } else if ("3".equals(dangMessageDelType)) {
                    addRetainRefresh(dangMessageBean);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same activity that registered the receiver is used to unregister it, which matters
        // because registration was also conditional on an attached activity.
        if (null != dangListBroadcastReceiver && null != getActivity()) {
            getActivity().unregisterReceiver(dangListBroadcastReceiver);
        }
    }

    @Override
    protected void initAction(Bundle bundle) {
        super.initAction(bundle);
        //初始化适配器内容
        if (getActivity() != null) {
            rv_fda_dang_all.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        }
        // The adapter shares the dangMessageBeans list and receives this fragment's handler
        // together with the activity.
        adapter = new DangItemAdapter(R.layout.adapter_dang_item, dangMessageBeans, getHandler(), getActivity());
        //设置列表项自定义的加载更多布局
        adapter.setLoadMoreView(new BTLoadMoreView());

        //设置适配器数据
        rv_fda_dang_all.setAdapter(adapter);
        //设置适配器点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (getActivity() != null) {
                    // Opens the detail screen for the tapped item's id; position indexes
                    // dangMessageBeans, which is the list handed to the adapter.
                    Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(getActivity(), DangDetailActivity.class);
                    intent.putExtra("INTENT_DANG_MESSAGE_ID", dangMessageBeans.get(position).dangId);
                    // The detail screen is told where it was opened from: "2" for tab 3, and "0"
                    // for every other tab.
                    if (3 != fragmentType) {
                        intent.putExtra("INTENT_DANG_DETAIL_FROM", "0");
                    } else {
                        intent.putExtra("INTENT_DANG_DETAIL_FROM", "2");
                    }
                    RouterTransferCenterUtil.getInstance().routerStartActivity(getActivity(), intent);
                    // After navigating, other lists are told to refresh, the fixed marker is
                    // stored under KEY_DANG_ID, and any voice playback is paused.
                    getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
                    LKSPUtil.getInstance().put("KEY_DANG_ID", ">-<");
                    DangVoicePlayer.getInstance().pause();
                }
            }
        });

        //设置下拉刷新监听，重新初始化数据
        srl_fda_dang_all.setOnRefreshListener(this);
        srl_fda_dang_all.setColorSchemeColors(getResources().getColor(R.color.color_E95407));

        //设置上拉加载更多监听，追加数据
        adapter.setOnLoadMoreListener(this, rv_fda_dang_all);

        //设置 对话框为 选择全部 或 删除
        if (3 == fragmentType) {
            // setDialogType does nothing while adapter is null, so this call has to stay after the
            // adapter is created above.
            setDialogType("2");
        } else {
            setDialogType("1");
        }

        ndv_fda_no_data.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                // Load-more is switched off during the page-1 reload, as in onRefresh, so a
                // load-more request can't run against a page number that is being reset.
                adapter.setEnableLoadMore(false);
                pageNo = 1;
                getDangData(false, false);
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Each time the tab is shown, the selection count is cleared and the broadcast flag
        // dropped, so sendHasData reports unconditionally; tab 3 also refetches page 1.
        adapter.setSelectedNum(0);
        isBroadcastRefresh = false;
        if (3 == fragmentType) {
            pageNo = 1;
            getDangData(false, false);
        }
        sendHasData();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 with load-more disabled; setSuccessData re-enables
        // it when page 1 arrives.
        adapter.setEnableLoadMore(false);
        pageNo = 1;
        getDangData(false, false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Paging continues only for the tab whose type matches the stored SP position; any other
        // tab ends load-more at once, and BaseQuickAdapter's loadMoreEnd(true) hides the end
        // footer.
        if (LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
            // Incremented before the request, so a late response for an older page fails the
            // current-page check in setSuccessData.
            pageNo = pageNo + 1;
            getDangData(false, false);
        } else {
            adapter.loadMoreEnd(true);
        }
    }


    /**
     * 获取论坛讨论内容集合，初始化适配器数据
     */
    private void getDangData(boolean isBroadcastRefresh, boolean isShowLoading) {

        // Stored in the field so that sendHasData, called later from the result handlers, knows
        // whether this load came from the reload broadcast.
        this.isBroadcastRefresh = isBroadcastRefresh;

        DangMessageListRequestObj dangMessageListObj = new DangMessageListRequestObj();
        dangMessageListObj.userId = UserManager.getUserId();

        // For example, fragmentType 2 sends dangStatus 1; the unmatched fallback sends -2.
        if (fragmentType == 0) {
            dangMessageListObj.dangStatus = -1;
        } else if (1 == fragmentType) {
            dangMessageListObj.dangStatus = 0;
        } else if (2 == fragmentType) {
            dangMessageListObj.dangStatus = 1;
        } else if (3 == fragmentType) {
            dangMessageListObj.dangStatus = 2;
        } else {
            dangMessageListObj.dangStatus = -2;
        }

        dangMessageListObj.pageNo = pageNo;
        dangMessageListObj.pageSize = pageSize;

        // Only the first load from initData passes isShowLoading true; the refresh, reload and
        // paging loads run without the loading dialog.
        LKHttp.get(BtongApi.GET_DANG_LIST, dangMessageListObj, DangMessageListResponseObj.class, new BtCallBack<DangMessageListResponseObj>(this) {
        }, isShowLoading);
    }

    /**
     * Redraws the current data without refetching.
     */
    public void refreshAdapter() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 确认接受实时群消息
     */
    private void confirmReceiveMsg() {
        // Reads mObj, so it must only run after onHandleMsg has stored the target item.
        DangMsgConfirmReceiveRequestObj confirmReceiveMsgObj = new DangMsgConfirmReceiveRequestObj();
        confirmReceiveMsgObj.userId = UserManager.getUserId();
        confirmReceiveMsgObj.dangId = mObj.dangId;

        // The confirm, delete, recover and clean requests are posted as form data; collect is
        // posted without these Settings.
        LKHttp.post(BtongApi.CONFIRM_RECEIVE_DANG_MSG, confirmReceiveMsgObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 群消息转发收藏
     */
    private void collectionMsg(JSONArray favouriteInfos) {
        // The original sender's nickname and id are copied from mObj, and favouriteInfos is the
        // one-element JSON array built in onHandleMsg.
        DangCollectionMsgRequestObj collectionMsgObj = new DangCollectionMsgRequestObj();
        collectionMsgObj.userId = UserManager.getUserId();
        collectionMsgObj.origin = mObj.userNick;
        collectionMsgObj.originUserId = mObj.userId;
        collectionMsgObj.favouriteInfos = favouriteInfos;

        LKHttp.post(BtongApi.COLLECTION_DANG_MSG, collectionMsgObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
        }, true);
    }

    /**
     * 删除群消息
     */
    private void deleteMsg() {
        DangMsgDeleteRequestObj deleteMsgObj = new DangMsgDeleteRequestObj();
        deleteMsgObj.userId = UserManager.getUserId();
        // A single id goes into dangIds, unlike getDeleteMsgIds, which joins several.
        deleteMsgObj.dangIds = mObj.dangId;

        LKHttp.post(BtongApi.DELETE_DANG_MSG, deleteMsgObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * Joins the ids of the selected items with commas and trims the trailing comma: selected ids 7
     * and 9 build "7,9," and return "7,9". When nothing is selected, the empty string is returned.
     */
    public String getDeleteMsgIds() {
        String dangId = "";
        for (DangMessageBean dangMessageBean : adapter.getData()) {
            if (dangMessageBean.isSelect) {
                dangId = dangId + dangMessageBean.dangId + ",";
            }
        }
        if (dangId.length() > 0) {
            dangId = dangId.substring(0, dangId.length() - 1);
        }
        return dangId;
    }

    /**
     * 恢复群消息
     */
    private void recoveryMsg() {
        DangMsgRecoveryRequestObj recoveryMsgObj = new DangMsgRecoveryRequestObj();
        recoveryMsgObj.userId = UserManager.getUserId();
        // Recovers only the single item in mObj; on success the "3" broadcast lets each tab insert
        // or remove that item.
        recoveryMsgObj.dangIds = mObj.dangId;

        LKHttp.post(BtongApi.RECOVERY_DANG_MSG, recoveryMsgObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 清除群消息
     */
    private void cleanMsg() {
        DangCleanMsgRequestObj dangCleanMsgRequestObj = new DangCleanMsgRequestObj();
        dangCleanMsgRequestObj.userId = UserManager.getUserId();
        // The clean response does not broadcast; only this fragment's list drops the item.
        dangCleanMsgRequestObj.dangId = mObj.dangId;

        LKHttp.post(BtongApi.CLEAN_DANG_MSG, dangCleanMsgRequestObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    @Override
    protected void onHandleMsg(Message message) {
        super.onHandleMsg(message);
        // Every action case first checks that message.obj is a DangMessageBean, so a message
        // carrying anything else is ignored and mObj is left unchanged.
        switch (message.what) {
            // 确认接收
            case DangHandlerKey.HANDLER_RECEIVE_MSG:
                if (message.obj instanceof DangMessageBean) {
                    mObj = (DangMessageBean) message.obj;
                    confirmReceiveMsg();
                }
                break;
            // 收藏
            case DangHandlerKey.HANDLER_MSG_COLLECTION:
                if (message.obj instanceof DangMessageBean) {
                    mObj = (DangMessageBean) message.obj;
                    // The body bean is wrapped in a list and round-tripped through a JSON string
                    // to produce the JSONArray type that the request field needs.
                    DangCollectionBodyBean dangCollectionBodyBean = DangDetailActivityServer.getInstance().getDangCollectionBodyBean(mObj);
                    ArrayList<DangCollectionBodyBean> list = new ArrayList<>();
                    list.add(dangCollectionBodyBean);
                    collectionMsg(JSONArray.parseArray(JSON.toJSONString(list)));
                }
                break;
            // 删除
            case DangHandlerKey.HANDLER_MSG_DELETE:
                if (message.obj instanceof DangMessageBean) {
                    mObj = (DangMessageBean) message.obj;
                    deleteMsg();
                }
                break;
            // 恢复
            case DangHandlerKey.HANDLER_MSG_RECOVERY:
                if (message.obj instanceof DangMessageBean) {
                    mObj = (DangMessageBean) message.obj;
                    recoveryMsg();
                }
                break;
            // 清除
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

    @Override
    protected void onRequestSuccess(String url, Object response) {
        // The spinner is stopped for any response, including action responses that never touch the
        // list.
        srl_fda_dang_all.setRefreshing(false);

        // Responses are told apart only by which API constant the URL contains.
        if (url.contains(BtongApi.GET_DANG_LIST)) {
            DangMessageListResponseObj obj = (DangMessageListResponseObj) response;
            if (200 == obj.statusCode) {
                setSuccessData(obj);
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
                // On a non-200 status for a later page, the earlier increment is undone and
                // load-more is marked failed so it can be retried; a failed page 1 leaves pageNo
                // at 1.
                if (1 != pageNo) {
                    pageNo = pageNo - 1;
                    adapter.loadMoreFail();
                }
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
                }
                sendHasData();
                // The empty view is shown only when nothing is loaded, with pull-to-refresh still
                // enabled and no reload button.
                if (adapter.getData().size() == 0) {
                    showOrHideDefaultView(true, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                } else {
                    showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }
            }
        } else if (url.contains(BtongApi.CONFIRM_RECEIVE_DANG_MSG)) {
            DangMessageBooleanResponseObj obj = (DangMessageBooleanResponseObj) response;
            if (200 == obj.statusCode) {
                // The local item is updated first, then broadcast with type "1" so retainRefresh
                // in every registered tab copies confirmStatus and isCollect.
                mObj.confirmStatus = "1";
                sendLocationRefresh("1");
                // The IM confirmation command is sent only when bizId is non-empty, and its
                // callbacks are empty, so its outcome does not affect the list.
                if (!TextUtils.isEmpty(mObj.bizId)) {
                    IMSend.getInstance().cmdAffirmDang(mObj.bizId, new IMSend.CmdSendInter() {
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
            DangMessageBooleanResponseObj obj = (DangMessageBooleanResponseObj) response;
            if (200 == obj.statusCode) {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_msg_collection_success));
                // The item is marked as collected before the "1" broadcast, which carries that
                // flag to the other tabs.
                mObj.isCollect = 1;
                sendLocationRefresh("1");
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (url.contains(BtongApi.DELETE_DANG_MSG)) {
            DangMessageBooleanResponseObj obj = (DangMessageBooleanResponseObj) response;
            if (200 == obj.statusCode) {
                // Type "2" makes each receiving tab mark the matching item and remove it through
                // notRetainRefresh.
                sendLocationRefresh("2");
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (url.contains(BtongApi.RECOVERY_DANG_MSG)) {
            DangMessageBooleanResponseObj obj = (DangMessageBooleanResponseObj) response;
            if (200 == obj.statusCode) {
                // Type "3" routes to addRetainRefresh, which prepends the item in tabs 0, 1 or 2
                // and removes it from tab 3.
                sendLocationRefresh("3");
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (url.contains(BtongApi.CLEAN_DANG_MSG)) {
            DangMessageBooleanResponseObj obj = (DangMessageBooleanResponseObj) response;
            if (200 == obj.statusCode) {
                // This local list shadows the field and is the adapter's data. The first item
                // equal to mObj is marked selected so that delData drops it.
                List<DangMessageBean> dangMessageBeans = adapter.getData();
                for (int i = 0; i < dangMessageBeans.size(); i++) {
                    if (dangMessageBeans.get(i).equals(mObj)) {
                        dangMessageBeans.get(i).isSelect = true;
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
     * Broadcasts mObj with the given delete type and a reply count of 0. setPackage limits
     * delivery to this app, and nothing is sent while the fragment is detached.
     */
    private void sendLocationRefresh(String delType) {
        Intent refreshIntent = new Intent("DANG_RECOVERY_TO_REFRESH_LOCATION");
        refreshIntent.putExtra("INTENT_DANG_MESSAGE", mObj);
        refreshIntent.putExtra("INTENT_DANG_MESSAGE_DEL", delType);
        refreshIntent.putExtra("INTENT_DANG_MESSAGE_REPLY_NUM", 0);
        if (null != getActivity()) {
            refreshIntent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(refreshIntent);
        }
    }

    @Override
    protected void onRequestFailure(String url, boolean isError, String errorMsg) {
        // Every failure stops the spinner and shows a toast, but only a failed list request
        // changes paging or the empty view.
        srl_fda_dang_all.setRefreshing(false);
        LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_fail));
        if (url.contains(BtongApi.GET_DANG_LIST)) {
            setFailureData();
        }
    }

    /**
     * Accepts a list page: page 1 replaces the data, a later page is appended, and a page past the
     * total is dropped; then the host is notified and the empty view is updated.
     */
    private void setSuccessData(DangMessageListResponseObj onResultBack) {
        // Stale-page guard: if a pull-to-refresh sets pageNo to 1 while page 3 is in flight, the
        // page 3 response carries current 3 and is discarded. When data is null, no check is made.
        if (onResultBack.data != null && ((BasePagingEntityObj) onResultBack.data).current != pageNo) {
            return;
        }
        if (onResultBack.data != null) {
            // The server's total count is taken from every accepted page.
            TOTAL_COUNTER = ((BasePagingEntityObj) onResultBack.data).total;
        }
        // Page 1 clears the shared list before refilling it, so a refresh never keeps rows from an
        // earlier paging run.
        if (1 == pageNo) {
            //设置正常加载状态
            adapter.setEnableLoadMore(true);

            dangMessageBeans.clear();
            if (null != onResultBack.data && null != ((BasePagingEntityObj) onResultBack.data).records) {
                dangMessageBeans.addAll(((BasePagingEntityObj) onResultBack.data).records);
            }
            adapter.setNewData(dangMessageBeans);
            // BaseQuickAdapter's disableLoadMoreIfNotFullPage turns load-more off when the rows
            // don't fill the screen.
            adapter.disableLoadMoreIfNotFullPage();

            mCurrentCounter = adapter.getData().size();
        } else if (mCurrentCounter >= TOTAL_COUNTER) {
            //数据全部加载完毕
            pageNo = pageNo - 1;
            // The check uses the count from before this response. With total 45 and pageSize 20,
            // page 3 grows the list from 40 to 45; the page 4 response then finds 45 ≥ 45,
            // discards its records and lowers pageNo back to 3.
            adapter.loadMoreEnd(true);
        } else {
            //成功获取数据
            if (null != onResultBack.data && null != ((BasePagingEntityObj) onResultBack.data).records) {
                // New records are appended to the same list instance that the adapter holds.
                dangMessageBeans.addAll(((BasePagingEntityObj) onResultBack.data).records);
            }
            adapter.setNewData(dangMessageBeans);
            adapter.disableLoadMoreIfNotFullPage();

            mCurrentCounter = adapter.getData().size();
            // Marks the current load-more round finished, so the next scroll to the end can
            // request another page.
            adapter.loadMoreComplete();
        }

        // The refresh broadcast and sendHasData run for every accepted page, whether it replaced
        // or appended data.
        if (null != getActivity()) {
            getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
        }

        sendHasData();
        // The empty view depends only on the adapter's row count after this page.
        if (adapter.getData().size() == 0) {
            showOrHideDefaultView(true, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
        } else {
            showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
        }
    }

    @Override
    protected void onRequestFinish(String url, int requestCode, boolean isCache) {
        super.onRequestFinish(url, requestCode, isCache);
        // The spinner is stopped here as well, so it ends even on paths that don't stop it
        // themselves.
        srl_fda_dang_all.setRefreshing(false);
    }

    private void setFailureData() {
        // A failed page 1 leaves the data unchanged; a failed later page rolls back the page
        // number and marks load-more failed so it can be retried.
        if (1 == pageNo) {
            srl_fda_dang_all.setRefreshing(false);
        } else {
            pageNo = pageNo - 1;
            // The counter is resynced from the adapter so the next all-loaded check uses the rows
            // actually shown.
            mCurrentCounter = adapter.getData().size();
            adapter.loadMoreFail();
        }

        if (null != getActivity()) {
            getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
        }
        sendHasData();
        // After a network failure, the no-network view is shown with a reload button and
        // pull-to-refresh disabled, but only when no rows are loaded.
        if (adapter.getData().size() == 0) {
            showOrHideDefaultView(true, true, false, NoDataView.TYPE.TYPE_NO_NET);
        } else {
            showOrHideDefaultView(false, true, false, NoDataView.TYPE.TYPE_NO_NET);
        }
    }

    /**
     * Reports DANG_LIST_HAS_DATA or DANG_LIST_NO_DATA from the shared list's size. After a
     * broadcast-triggered reload, only the tab matching the stored SP position reports; otherwise
     * this tab always reports.
     */
    private void sendHasData() {
        if (isBroadcastRefresh) {
            if (LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
                if (dangMessageBeans.size() == 0) {
                    if (null != getActivity()) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                    }
                } else {
                    if (null != getActivity()) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                    }
                }
            }
        } else {
            if (dangMessageBeans.size() == 0) {
                if (null != getActivity()) {
                    getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                }
            } else {
                if (null != getActivity()) {
                    getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                }
            }
        }
    }

    /**
     * Applies the edit state to every row through DangItemFragmentServer and stores the returned
     * list, then clears all ObserverManager entries before the adapter re-adds its receiver.
     */
    public void editData(boolean isSelect) {
        if (null != adapter) {
            dangMessageBeans = DangItemFragmentServer.getInstance().setDangAllEditStatus((ArrayList<DangMessageBean>) adapter.getData(), isSelect);
            adapter.notifyDataSetChanged();
            ObserverManager.getInstance().removeAll();
            adapter.addReceiver();
        }
    }

    /**
     * Removes the selected rows through DangItemFragmentServer and broadcasts a list refresh; only
     * the tab matching the stored SP position then reports its data state and updates the empty
     * view.
     */
    public void delData() {
        if (null != adapter) {
            dangMessageBeans = DangItemFragmentServer.getInstance().deleteSelectedDang((ArrayList<DangMessageBean>) adapter.getData());
            adapter.notifyDataSetChanged();
            getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
            if (LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
                if (dangMessageBeans.size() == 0) {
                    if (null != getActivity()) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                    }
                    showOrHideDefaultView(true, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                } else {
                    showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }
            }
        }
    }

    /**
     * Selects every row and then deletes the selected rows, so the list ends up emptied by the
     * same path that delData uses.
     */
    public void delAllData() {
        if (null != adapter) {
            dangMessageBeans = DangItemFragmentServer.getInstance().setAllSelectStatus((ArrayList<DangMessageBean>) adapter.getData(), true);
            dangMessageBeans = DangItemFragmentServer.getInstance().deleteSelectedDang((ArrayList<DangMessageBean>) adapter.getData());
            adapter.notifyDataSetChanged();
            getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
            if (LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
                if (dangMessageBeans.size() == 0) {
                    if (null != getActivity()) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                    }
                    showOrHideDefaultView(true, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                } else {
                    showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }
            }
        }
    }

    /**
     * Sets or clears the selection on every row and redraws, without removing anything.
     */
    public void selectAllData(boolean isSelect) {
        if (null != adapter) {
            dangMessageBeans = DangItemFragmentServer.getInstance().setAllSelectStatus((ArrayList<DangMessageBean>) adapter.getData(), isSelect);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwards the count to the adapter; onVisible sets it back to 0.
     */
    public void resetSelectNum(int selectNum) {
        if (null != adapter) {
            adapter.setSelectedNum(selectNum);
        }
    }

    /**
     * Takes effect only once the adapter exists, and redraws so each row picks up the new dialog
     * type.
     */
    public void setDialogType(String dialogType) {
        if (null != adapter) {
            adapter.setDialogType(dialogType);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the row with the same dangId and copies confirmStatus and isCollect into it; a
     * replyNum of 5 becomes commentsNums "5", while 0 keeps the old count. A null bean does
     * nothing.
     */
    private void retainRefresh(DangMessageBean dangMessageBean, int replyNum) {
        if (null != dangMessageBean) {
            List<DangMessageBean> dangMessageBeans = adapter.getData();
            for (int i = 0; i < dangMessageBeans.size(); i++) {
                if (dangMessageBeans.get(i).dangId.equals(dangMessageBean.dangId)) {
                    dangMessageBeans.get(i).confirmStatus = dangMessageBean.confirmStatus;
                    dangMessageBeans.get(i).isCollect = dangMessageBean.isCollect;
                    if (0 != replyNum) {
                        dangMessageBeans.get(i).commentsNums = "" + replyNum;
                    }
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the row with the same dangId and deletes it with delData; when no row matches, delData
     * still runs its redraw and broadcasts.
     */
    private void notRetainRefresh(DangMessageBean dangMessageBean) {
        if (null != dangMessageBean) {
            List<DangMessageBean> dangMessageBeans = adapter.getData();
            for (int i = 0; i < dangMessageBeans.size(); i++) {
                if (dangMessageBeans.get(i).dangId.equals(dangMessageBean.dangId)) {
                    dangMessageBeans.get(i).isSelect = true;
                    break;
                }
            }
            delData();
        }
    }

    /**
     * A recovered item with isSender "0" is prepended in tabs 0 and 1, and with "1" in tabs 0 and
     * 2; tab 3 removes it. For example, an item with isSender "1" appears at the top of tabs 0 and
     * 2, leaves tab 1 unchanged and disappears from tab 3.
     */
    private void addRetainRefresh(DangMessageBean dangMessageBean) {
        if (null != dangMessageBean) {
            if ("0".equals(dangMessageBean.isSender)) {
                if (fragmentType == 0 || 1 == fragmentType) {
                    List<DangMessageBean> dangMessageBeans = adapter.getData();
                    // The bean is prepended to the adapter's own data list and then passed back to
                    // setNewData, which redraws the list with the new row on top.
                    dangMessageBeans.add(0, dangMessageBean);
                    adapter.setNewData(dangMessageBeans);
                    if (LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
                        if (null != getActivity()) {
                            getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                        }
                    }
                    showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }
            } else if ("1".equals(dangMessageBean.isSender)) {
                if (fragmentType == 0 || 2 == fragmentType) {
                    List<DangMessageBean> dangMessageBeans = adapter.getData();
                    dangMessageBeans.add(0, dangMessageBean);
                    adapter.setNewData(dangMessageBeans);
                    if (LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
                        if (null != getActivity()) {
                            getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                        }
                    }
                    showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }
            }
            if (3 == fragmentType) {
                List<DangMessageBean> dangMessageBeans = adapter.getData();

                for (int i = 0; i < dangMessageBeans.size(); i++) {
                    if (dangMessageBeans.get(i).dangId.equals(dangMessageBean.dangId)) {
                        dangMessageBeans.get(i).isSelect = true;
                        break;
                    }
                }
                delData();
            }
        }
    }

    /**
     * The adapter's receiver is added again on every resume, matching the re-add performed in
     * editData.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != adapter) {
            adapter.addReceiver();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Voice playback is stopped whenever the fragment leaves the screen, in addition to the
        // pause on item click.
        DangVoicePlayer.getInstance().stop();
    }

    /**
     * The show branch hides the list, sets the reload button, the pull-to-refresh enabled state
     * and the view type; the hide branch shows the list and closes the view, leaving the
     * pull-to-refresh enabled state as it was.
     */
    private void showOrHideDefaultView(boolean isShow, boolean isShowReloadBtn, boolean isSRLEnable, NoDataView.TYPE type) {
        if (isShow) {
            rv_fda_dang_all.setVisibility(View.GONE);
            ndv_fda_no_data.setReloadShow(isShowReloadBtn);
            srl_fda_dang_all.setEnabled(isSRLEnable);
            ndv_fda_no_data.showType(type);
        } else {
            rv_fda_dang_all.setVisibility(View.VISIBLE);
            ndv_fda_no_data.close();
        }
    }
}

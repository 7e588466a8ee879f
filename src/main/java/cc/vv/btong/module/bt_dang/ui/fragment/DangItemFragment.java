/*
 * Shows one tab of a paged message list that the server filters by a status derived from
 * fragmentType, and applies item actions and list changes to it. Pull-to-refresh and the reload
 * button fetch page 1 again, load-more asks for the next page, and each response comes back to
 * onRequestSuccess or onRequestFailure, where the request URL picks the branch. Item actions
 * arrive from the adapter as handler messages; each one stores its message in mObj, then posts a
 * request whose success handler reads mObj again. Successful actions are broadcast as
 * DANG_RECOVERY_TO_REFRESH_LOCATION, and the receiver of each registered list instance, this one
 * included, updates, removes or inserts the matching row locally. The host learns of list state
 * through the DANG_LIST_REFRESH, DANG_LIST_HAS_DATA and DANG_LIST_NO_DATA broadcasts.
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
public class DangItemFragment extends BTongBaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Created in initAction, so the public methods below check it for null and do nothing when
     * they are called earlier.
     */
    private DangItemAdapter adapter;
    /**
     * Message targeted by the latest item action. The success branches read it rather than the
     * response, so they always act on whichever message was stored last.
     */
    private DangMessageBean mObj;
    /**
     * Registered with the activity in initData and unregistered in onDestroy.
     */
    private DangListBroadcastReceiver dangListBroadcastReceiver;

    @Override
    protected void onHandleMsg(Message msg) {
        // Each case ignores messages whose obj is not a DangMessageBean. It stores the bean before
        // sending the request because the matching success branch needs it.
        super.onHandleMsg(msg);
        switch (msg.what) {
            case DangHandlerKey.HANDLER_RECEIVE_MSG:
                if (msg.obj instanceof DangMessageBean) {
                    mObj = (DangMessageBean) msg.obj;
                    confirmReceiveMsg();
                }
                break;
            case DangHandlerKey.HANDLER_MSG_COLLECTION:
                if (msg.obj instanceof DangMessageBean) {
                    mObj = (DangMessageBean) msg.obj;
                    // The collect request takes a JSON array of bodies, so the single body is
                    // wrapped in a one-element list, serialized and parsed back as a JSONArray.
                    DangCollectionBodyBean dangCollectionBodyBean = DangDetailActivityServer.getInstance().getDangCollectionBodyBean(mObj);
                    List<DangCollectionBodyBean> dangCollectionBodyBeans = new ArrayList<>();
                    dangCollectionBodyBeans.add(dangCollectionBodyBean);
                    collectionMsg(JSONArray.parseArray(JSON.toJSONString(dangCollectionBodyBeans)));
                }
                break;
            case DangHandlerKey.HANDLER_MSG_DELETE:
                if (msg.obj instanceof DangMessageBean) {
                    mObj = (DangMessageBean) msg.obj;
                    deleteMsg();
                }
                break;
            case DangHandlerKey.HANDLER_MSG_RECOVERY:
                if (msg.obj instanceof DangMessageBean) {
                    mObj = (DangMessageBean) msg.obj;
                    recoveryMsg();
                }
                break;
            case DangHandlerKey.HANDLER_MSG_CLEAN:
                if (msg.obj instanceof DangMessageBean) {
                    mObj = (DangMessageBean) msg.obj;
                    cleanMsg();
                }
                break;
            default:
                break;
        }
    }

    @ViewInject(R.id.srl_fda_dang_all)
    private SwipeRefreshLayout srl_fda_dang_all;
    @ViewInject(R.id.rv_fda_dang_all)
    private RecyclerView rv_fda_dang_all;
    @ViewInject(R.id.ndv_fda_no_data)
    private NoDataView ndv_fda_no_data;
    /**
     * Backing list passed to the adapter. editData, delData, delAllData and selectAllData reassign
     * it to whatever the helper returns, and sendHasData tests its size.
     */
    private ArrayList<DangMessageBean> dangMessageBeans = new ArrayList<>();
    /**
     * Holds the server's total once a page has loaded; the initial 50 applies only until the first
     * successful response.
     */
    private int TOTAL_COUNTER = 50;
    /**
     * Row count after the last successful load. It is compared with TOTAL_COUNTER to decide when
     * load-more has nothing left.
     */
    private int mCurrentCounter = 0;
    private boolean isSuccess = false;
    /**
     * The default -10 matches no tab, so getDangData sends dangStatus -2 and none of the tab-3
     * branches run.
     */
    private int fragmentType = -10;
    /**
     * Set by every getDangData call. True only for reloads started by the DANG_RECOVERY_TO_REFRESH
     * broadcast, and it changes how sendHasData reports.
     */
    private boolean isBroadcastRefresh = false;
    /**
     * One-based page index. It is raised before a load-more request and lowered again when that
     * page fails or brings nothing new.
     */
    private int pageNo = 1;
    private int pageSize = 20;


    /**
     * Sets the tab index. initAction, onVisible, getDangData and the refresh handlers all branch
     * on it, so call it before the fragment initialises.
     */
    public void initTabType(int fragmentType) {
        this.fragmentType = fragmentType;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers the receiver first, then loads page 1 with the loading dialog shown. This is
        // the only initial fetch that shows one.
        super.initData(savedInstanceState);
        initBroadcastReceiver();
        getDangData(false,true);
    }

    private void initBroadcastReceiver() {
        // Listens for a full reload and for a single-row change. Registration is skipped when
        // there is no activity.
        dangListBroadcastReceiver = new DangListBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DANG_RECOVERY_TO_REFRESH");
        filter.addAction("DANG_RECOVERY_TO_REFRESH_LOCATION");
        if (getActivity() != null) {
            getActivity().registerReceiver(dangListBroadcastReceiver, filter);
        }
    }


    @Override
    public void onDestroy() {
        // Detaches the receiver from the activity it was registered with.
        super.onDestroy();
        if (dangListBroadcastReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(dangListBroadcastReceiver);
        }
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        // The adapter receives the fragment's handler, and that is how item actions come back to
        // onHandleMsg.
        super.initAction(savedInstanceState);
        if (getActivity() != null)
            rv_fda_dang_all.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new DangItemAdapter(R.layout.adapter_dang_item, dangMessageBeans, getHandler(), getActivity());
        adapter.setLoadMoreView(new BTLoadMoreView());
        rv_fda_dang_all.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (getActivity() != null) {
                    // Opens the detail screen for the tapped row. It passes "2" as the origin for
                    // tab 3 and "0" for the other tabs, writes a fixed marker string under
                    // KEY_DANG_ID, and pauses any voice playback.
                    Intent dangDetailIntent = RouterTransferCenterUtil.getInstance().getConventionalIntent(getActivity(), DangDetailActivity.class);
                    dangDetailIntent.putExtra("INTENT_DANG_MESSAGE_ID", dangMessageBeans.get(position).dangId);
                    if (3 != fragmentType) {
                        dangDetailIntent.putExtra("INTENT_DANG_DETAIL_FROM", "0");
                    } else {
                        dangDetailIntent.putExtra("INTENT_DANG_DETAIL_FROM", "2");
                    }
                    RouterTransferCenterUtil.getInstance().routerStartActivity(getActivity(),dangDetailIntent);
                    getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
                    LKSPUtil.getInstance().put("KEY_DANG_ID", ">-<");
                    DangVoicePlayer.getInstance().pause();
                }
            }
        });
        srl_fda_dang_all.setOnRefreshListener(this);
        // Binding load-more to the RecyclerView makes onLoadMoreRequested fire when the list
        // scrolls to its end.
        srl_fda_dang_all.setColorSchemeColors(getResources().getColor(R.color.color_E95407));

        adapter.setOnLoadMoreListener(this, rv_fda_dang_all);

        // Works here because the adapter now exists; setDialogType does nothing before that. Tab 3
        // gets "2" and every other tab gets "1".
        if (3 == fragmentType) {
            this.setDialogType("2");
        } else {
            this.setDialogType("1");
        }

        ndv_fda_no_data.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                // Turns load-more off before resetting to page 1, so a pending load-more cannot
                // add rows while the list is being replaced. setSuccessData turns it back on.
                adapter.setEnableLoadMore(false);
                pageNo = 1;
                getDangData(false,false);
            }
        });


    }

    @Override
    protected void onVisible() {
        super.onVisible();
        isBroadcastRefresh = false;
        if (3 == fragmentType) {
            pageNo = 1;
            getDangData(false,false);
        }
        sendHasData();
    }

    //================================网络请求===========================================//
    @Override
    public void onRefresh() {
        // The reset to page 1 makes setSuccessData replace the list, not append to it.
        adapter.setEnableLoadMore(false);//刷新时禁用加载跟多
        pageNo = 1;
        getDangData(false,false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Only the tab whose index is stored under this preference key pages further. Any other
        // tab ends load-more, passing true, which BaseQuickAdapter uses to hide the footer.
        if (LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
            pageNo++;//加载更多才加载，+1
            getDangData(false,false);
        } else {
            adapter.loadMoreEnd(true);
        }
    }

    /**
     * Maps the tab to a status filter: 0→-1, 1→0, 2→1, 3→2, any other value→-2. For example,
     * fragmentType 2 requests dangStatus 1 for page pageNo with 20 rows per page.
     */
    private void getDangData(boolean isBroadcastRefresh,boolean isShowDialog) {
        this.isBroadcastRefresh = isBroadcastRefresh;
        DangMessageListRequestObj dangMessageListRequestObj = new DangMessageListRequestObj();
        dangMessageListRequestObj.userId = UserManager.getUserId();
        if (fragmentType == 0) {
            dangMessageListRequestObj.dangStatus = -1;
        } else if (1 == fragmentType) {
            dangMessageListRequestObj.dangStatus = 0;
        } else if (2 == fragmentType) {
            dangMessageListRequestObj.dangStatus = 1;
        } else if (3 == fragmentType) {
            dangMessageListRequestObj.dangStatus = 2;
        } else {
            dangMessageListRequestObj.dangStatus = -2;
        }
        dangMessageListRequestObj.pageNo = pageNo;
        dangMessageListRequestObj.pageSize = pageSize;
        LKHttp.get(BtongApi.GET_DANG_LIST, dangMessageListRequestObj, DangMessageListResponseObj.class, new BtCallBack<DangMessageListResponseObj>(this) {}, isShowDialog);
    }

    //标记为已下载
    private void confirmReceiveMsg() {
        // Form-encoded post. On success, onRequestSuccess sets confirmStatus to "1" on mObj and
        // tells the other lists.
        DangMsgConfirmReceiveRequestObj dangMsgConfirmReceiveRequestObj = new DangMsgConfirmReceiveRequestObj();
        dangMsgConfirmReceiveRequestObj.userId = UserManager.getUserId();
        dangMsgConfirmReceiveRequestObj.dangId = mObj.dangId;
        LKHttp.post(BtongApi.CONFIRM_RECEIVE_DANG_MSG, dangMsgConfirmReceiveRequestObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {}, true,
                new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    //收藏消息
    private void collectionMsg(JSONArray favouriteInfos) {
        // The sender's nickname and id go into origin and originUserId; the current user comes
        // from UserManager.
        DangCollectionMsgRequestObj dangCollectionMsgRequestObj = new DangCollectionMsgRequestObj();
        dangCollectionMsgRequestObj.userId = UserManager.getUserId();
        dangCollectionMsgRequestObj.origin = mObj.userNick;
        dangCollectionMsgRequestObj.originUserId = mObj.userId;
        dangCollectionMsgRequestObj.favouriteInfos = favouriteInfos;
        LKHttp.post(BtongApi.COLLECTION_DANG_MSG, dangCollectionMsgRequestObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {}, true);
    }

    //确认删除消息
    private void deleteMsg() {
        // Sends mObj's single dangId in the dangIds field, form-encoded.
        DangMsgDeleteRequestObj dangMsgDeleteRequestObj = new DangMsgDeleteRequestObj();
        dangMsgDeleteRequestObj.userId = UserManager.getUserId();
        dangMsgDeleteRequestObj.dangIds = mObj.dangId;
        LKHttp.post(BtongApi.DELETE_DANG_MSG, dangMsgDeleteRequestObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {}, true,
                new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * Joins the dangId of every selected row with commas and drops the trailing comma. Selected
     * ids a and c give "a,c"; no selection gives an empty string, returned before substring would
     * be called on it.
     */
    public String getDeleteMsgIds() {
        String delteMsgIds = "";
        List<DangMessageBean> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect) {
                delteMsgIds = delteMsgIds + data.get(i).dangId + ",";
            }
        }
        if (delteMsgIds.isEmpty()) {
            return delteMsgIds;
        }
        return delteMsgIds.substring(0,delteMsgIds.length()-1);
    }

    //恢复消息
    private void recoveryMsg() {
        // Sends the single id of mObj as dangIds. On success, type "3" is broadcast, which inserts
        // the row into the matching tabs.
        DangMsgRecoveryRequestObj dangMsgRecoveryRequestObj = new DangMsgRecoveryRequestObj();
        dangMsgRecoveryRequestObj.userId = UserManager.getUserId();
        dangMsgRecoveryRequestObj.dangIds = mObj.dangId;
        LKHttp.post(BtongApi.RECOVERY_DANG_MSG, dangMsgRecoveryRequestObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {}, true,
                new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    private void cleanMsg(){
        // On success the row equal to mObj is removed locally through delData; the other lists are
        // not notified.
        DangCleanMsgRequestObj dangCleanMsgRequestObj=new DangCleanMsgRequestObj();
        dangCleanMsgRequestObj.userId=UserManager.getUserId();
        dangCleanMsgRequestObj.dangId=mObj.dangId;
        LKHttp.post(BtongApi.CLEAN_DANG_MSG, dangCleanMsgRequestObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {}, true,
                new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    @Override
    protected void onRequestSuccess(String url, Object javaBean) {
        // Stops the pull-to-refresh spinner first, whatever the URL, because any response ends the
        // visible refresh.
        srl_fda_dang_all.setRefreshing(false);
        if (url.contains(BtongApi.GET_DANG_LIST)) {
            DangMessageListResponseObj dangMessageListResponseObj = (DangMessageListResponseObj) javaBean;
            // Only statusCode 200 counts as success; any other code is handled as a failed list
            // load.
            if (200 == dangMessageListResponseObj.statusCode) {
                setSuccessData(dangMessageListResponseObj);
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
                // Undoes the increment made for a failed load-more, so page 3 failing sets pageNo
                // back to 2 and the next load-more asks for page 3 again. A failed page 1 leaves
                // pageNo at 1.
                if (1 != pageNo) {
                    pageNo--;
                    adapter.loadMoreFail();
                }
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
                }
                sendHasData();
                // The placeholder here offers no reload button and keeps pull-to-refresh enabled.
                if (adapter.getData().size() == 0) {
                    showOrHideDefaultView(true, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                } else {
                    showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                }
            }
        } else if (url.contains(BtongApi.CONFIRM_RECEIVE_DANG_MSG)) {
            DangMessageBooleanResponseObj dangMessageBooleanResponseObj = (DangMessageBooleanResponseObj) javaBean;
            if (200 == dangMessageBooleanResponseObj.statusCode) {
                // Updates the stored bean, then broadcasts type "1" so every list's retainRefresh
                // copies the new confirm and collect state onto its row with the same dangId.
                mObj.confirmStatus = "1";//已阅
                sendLocationRefresh("1");
                if (!TextUtils.isEmpty(mObj.bizId)) {
                    // When the message has a bizId, the confirmation is also sent as an IM
                    // command. Both callbacks are empty, so its outcome changes nothing here.
                    IMSend.getInstance().cmdAffirmDang(mObj.bizId, new IMSend.CmdSendInter() {
                        @Override
                        public void onSuccess(LKIMMessage msg) {

                        }

                        @Override
                        public void faile(LKIMMessage msg) {

                        }
                    });
                }
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (url.contains(BtongApi.COLLECTION_DANG_MSG)) {
            DangMessageBooleanResponseObj dangMessageBooleanResponseObj = (DangMessageBooleanResponseObj) javaBean;
            if (200 == dangMessageBooleanResponseObj.statusCode) {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_msg_collection_success));
                // Marks mObj as collected before the broadcast, so retainRefresh copies isCollect
                // 1 into every list.
                mObj.isCollect = 1;
                sendLocationRefresh("1");
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (url.contains(BtongApi.DELETE_DANG_MSG)) {
            DangMessageBooleanResponseObj dangMessageBooleanResponseObj = (DangMessageBooleanResponseObj) javaBean;
            if (200 == dangMessageBooleanResponseObj.statusCode) {
                // Type "2" makes each list's notRetainRefresh select the row with this dangId and
                // delete it.
                sendLocationRefresh("2");
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (url.contains(BtongApi.RECOVERY_DANG_MSG)) {
            DangMessageBooleanResponseObj dangMessageBooleanResponseObj = (DangMessageBooleanResponseObj) javaBean;
            if (200 == dangMessageBooleanResponseObj.statusCode) {
                // Type "3" makes each list's addRetainRefresh insert or remove the row depending
                // on isSender and the tab.
                sendLocationRefresh("3");
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (url.contains(BtongApi.CLEAN_DANG_MSG)) {
            DangMessageBooleanResponseObj dangMessageBooleanResponseObj = (DangMessageBooleanResponseObj) javaBean;
            if (200 == dangMessageBooleanResponseObj.statusCode) {
                // Marks the matching row as selected so the delData pass that follows removes it.
                // Any rows already selected are removed in the same pass.
                List<DangMessageBean> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).equals(mObj)) {
                        data.get(i).isSelect = true;
                        break;
                    }
                }
                delData();
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        }
    }

    private void sendLocationRefresh(String type) {
        // The package restriction keeps the broadcast inside this app. A reply count of 0 makes
        // retainRefresh leave commentsNums unchanged.
        Intent intent = new Intent("DANG_RECOVERY_TO_REFRESH_LOCATION");
        intent.putExtra("INTENT_DANG_MESSAGE", mObj);
        intent.putExtra("INTENT_DANG_MESSAGE_DEL", type);
        intent.putExtra("INTENT_DANG_MESSAGE_REPLY_NUM", 0);
        if (getActivity() != null) {
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    protected void onRequestFailure(String url, boolean isTimeout, String errorMsg) {
        // Every failed request stops the spinner and shows a toast. Only the list request gets
        // further handling; the action requests change no state.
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

    private void setSuccessData(DangMessageListResponseObj dangMessageListResponseObj) {
        // Drops a response for a page other than the one now wanted. For example, when load-more
        // asked for page 3 and a refresh then reset pageNo to 1, the late page-3 reply has current
        // 3, not 1, and is ignored. A null data skips this check.
        if (dangMessageListResponseObj.data != null && ((BasePagingEntityObj) dangMessageListResponseObj.data).current != pageNo) {
            return;
        }
        if (dangMessageListResponseObj.data != null) {
            TOTAL_COUNTER = ((BasePagingEntityObj) dangMessageListResponseObj.data).total;
        }
        // Page 1 replaces all rows. Load-more is turned on again, then
        // disableLoadMoreIfNotFullPage turns it off when the rows do not fill the screen.
        if (1 == pageNo) {
            adapter.setEnableLoadMore(true);//第一次加载开始，开启加载更多
            dangMessageBeans.clear();
            if (dangMessageListResponseObj.data != null && ((BasePagingEntityObj) dangMessageListResponseObj.data).records != null) {
                dangMessageBeans.addAll(((BasePagingEntityObj) dangMessageListResponseObj.data).records);
            }
            adapter.setNewData(dangMessageBeans);
            adapter.disableLoadMoreIfNotFullPage();
            mCurrentCounter = adapter.getData().size();
        } else {
            // With the total already loaded, the page increment is undone and load-more ends with
            // the footer hidden. With a total of 45, 40 rows loaded appends the new page; 45 rows
            // loaded ends instead.
            if (mCurrentCounter >= TOTAL_COUNTER) {
                pageNo--;
                adapter.loadMoreEnd(true);
            } else {
                if (dangMessageListResponseObj.data != null && ((BasePagingEntityObj) dangMessageListResponseObj.data).records != null) {
                    dangMessageBeans.addAll(((BasePagingEntityObj) dangMessageListResponseObj.data).records);
                }
                // The same backing list is passed again, so the adapter redraws with the appended
                // rows.
                adapter.setNewData(dangMessageBeans);
                adapter.disableLoadMoreIfNotFullPage();
                mCurrentCounter = adapter.getData().size();
                adapter.loadMoreComplete();
            }
        }
        // Every accepted list response ends the same way: notify the host, report has/no data,
        // then toggle the placeholder.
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

    @Override
    protected void onRequestFinish(String url, int code, boolean isTimeout) {
        super.onRequestFinish(url, code, isTimeout);
        // Stops the spinner once more after any request finishes, covering paths that return
        // early.
        srl_fda_dang_all.setRefreshing(false);
    }

    private void setFailureData() {
        // A failed page 1 keeps its current rows. A failed later page undoes its increment and
        // lets the adapter offer a retry.
        if (1 == pageNo) {
            srl_fda_dang_all.setRefreshing(false);
        } else {
            pageNo--;
            mCurrentCounter = adapter.getData().size();
            adapter.loadMoreFail();
        }
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
        }
        sendHasData();
        // Offline placeholder: the reload button is shown and pull-to-refresh is disabled.
        if (adapter.getData().size() == 0) {
            showOrHideDefaultView(true, true, false, NoDataView.TYPE.TYPE_NO_NET);
        } else {
            showOrHideDefaultView(false, true, false, NoDataView.TYPE.TYPE_NO_NET);
        }
    }


    /**
     * 当前页面有无数据判断
     */
    private void sendHasData() {
        // After a broadcast-driven reload, every list instance reloads, so only the one whose
        // fragmentType equals the stored preference index reports. Otherwise any instance reports
        // its own state.
        if (isBroadcastRefresh) {
            if (LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
                if (dangMessageBeans.size() == 0) {
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                    }
                }
            }
        } else {
            if (dangMessageBeans.size() == 0) {
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                }
            } else {
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                }
            }
        }
    }


    public void editData(boolean isEdit) {
        if (adapter != null) {
            // The helper sets the edit flag on every row and its result replaces the backing list.
            // All ObserverManager observers are then cleared and the adapter registers its
            // receiver again.
            dangMessageBeans = DangItemFragmentServer.getInstance().setDangAllEditStatus((ArrayList<DangMessageBean>) adapter.getData(), isEdit);
            adapter.notifyDataSetChanged();
            ObserverManager.getInstance().removeAll();
            adapter.addReceiver();
        }
    }

    public void delData() {
        if (adapter != null) {
            // The helper's result replaces the backing list, and the host is always told to
            // refresh. The no-data broadcast and placeholder change only for the tab matching the
            // stored preference index.
            dangMessageBeans = DangItemFragmentServer.getInstance().deleteSelectedDang((ArrayList<DangMessageBean>) adapter.getData());

            adapter.notifyDataSetChanged();
            getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
            if (LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
                if (dangMessageBeans.size() == 0) {
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                    }
                    showOrHideDefaultView(true, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                } else {
                    showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);

                }
            }
        }
    }
    public void delAllData(){
        if (adapter != null) {
            // Selects every row first, so the delete pass that follows treats them all as
            // selected. Nothing is sent to the server here.
            dangMessageBeans = DangItemFragmentServer.getInstance().setAllSelectStatus((ArrayList<DangMessageBean>) adapter.getData(),true);
            dangMessageBeans = DangItemFragmentServer.getInstance().deleteSelectedDang((ArrayList<DangMessageBean>) adapter.getData());
            adapter.notifyDataSetChanged();
            getActivity().sendBroadcast(new Intent("DANG_LIST_REFRESH"));
            if (LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
                if (dangMessageBeans.size() == 0) {
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_NO_DATA"));
                    }
                    showOrHideDefaultView(true, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
                } else {
                    showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);

                }
            }
        }
    }
    public void selectAllData(boolean isSelect) {
        if (adapter != null) {
            // Sets the select flag on every row to the given value and redraws.
            dangMessageBeans = DangItemFragmentServer.getInstance().setAllSelectStatus((ArrayList<DangMessageBean>) adapter.getData(), isSelect);
            adapter.notifyDataSetChanged();
        }
    }

    public void resetSelectNum(int num) {
        if (adapter != null) {
            // Passes the selected-row count to the adapter; does nothing before initAction.
            adapter.setSelectedNum(num);
        }
    }

    public void setDialogType(String isDraft) {
        if (adapter != null) {
            // Forwards the value to the adapter and redraws all rows so their dialogs use it.
            adapter.setDialogType(isDraft);
            adapter.notifyDataSetChanged();
        }
    }

    private void retainRefresh(DangMessageBean dangMessageBean, int commentNum) {
        // Finds the row by dangId and copies its confirm and collect state. A commentNum of 0
        // means unknown and keeps the old count; 5 stores "5". Rows without a matching id are left
        // alone, but the list still redraws.
        if (dangMessageBean == null) return;
        List<DangMessageBean> records = adapter.getData();
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).dangId.equals(dangMessageBean.dangId)) {
                records.get(i).confirmStatus = dangMessageBean.confirmStatus;
                records.get(i).isCollect = dangMessageBean.isCollect;
                if (commentNum != 0) {
                    records.get(i).commentsNums = commentNum + "";
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();

    }

    private void notRetainRefresh(DangMessageBean dangMessageBean) {
        // Marks the row with the same dangId as selected, then delData removes it together with
        // any other selected rows.
        if (dangMessageBean == null) return;
        List<DangMessageBean> records = adapter.getData();
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).dangId.equals(dangMessageBean.dangId)) {
                records.get(i).isSelect = true;
                break;
            }
        }
        delData();
    }

    private void addRetainRefresh(DangMessageBean dangMessageBean) {
        // isSender "0" puts the message at the top of tabs 0 and 1, and "1" puts it at the top of
        // tabs 0 and 2; any other value inserts nothing. Tab 3 instead removes its row with that
        // dangId. A message with isSender "1" appears in tabs 0 and 2, leaves tab 3, and tab 1 is
        // untouched.
        if (dangMessageBean == null) return;
        if ("0".equals(dangMessageBean.isSender)) {
            if (fragmentType == 0 || 1 == fragmentType) {
                List<DangMessageBean> records = adapter.getData();
                records.add(0, dangMessageBean);
                adapter.setNewData(records);
                if (LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                    }

                }
                showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
            }
        } else if ("1".equals(dangMessageBean.isSender)) {
            if (fragmentType == 0 || 2 == fragmentType) {
                List<DangMessageBean> records = adapter.getData();
                records.add(0, dangMessageBean);
                adapter.setNewData(records);
                if (LKSPUtil.getInstance().getInt("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION", -1) == fragmentType) {
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent("DANG_LIST_HAS_DATA"));
                    }

                }
                showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_LISTDATA);
            }
        }
        if (3 == fragmentType) {
            List<DangMessageBean> records = adapter.getData();
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).dangId.equals(dangMessageBean.dangId)) {
                    records.get(i).isSelect = true;
                    break;
                }
            }
            delData();
        }
    }

    /**
     * Handles the two actions registered in initBroadcastReceiver: a full page-1 reload, or a
     * single-row change picked by the "1", "2" or "3" type extra.
     */
    private class DangListBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DANG_RECOVERY_TO_REFRESH".equals(intent.getAction())) {
                // Full reload without a dialog, with the broadcast flag set so only the matching
                // tab reports has/no data.
                pageNo = 1;
                getDangData(true,false);
            } else if ("DANG_RECOVERY_TO_REFRESH_LOCATION".equals(intent.getAction())) {
                DangMessageBean dangMessageBean = (DangMessageBean) intent.getSerializableExtra("INTENT_DANG_MESSAGE");
                String refreshType = intent.getStringExtra("INTENT_DANG_MESSAGE_DEL");
                int commentsCNum = intent.getIntExtra("INTENT_DANG_MESSAGE_REPLY_NUM", 0);
                // Unknown or missing type values are ignored.
                if ("1".equals(refreshType)) {
                    retainRefresh(dangMessageBean, commentsCNum);
                } else if ("2".equals(refreshType)) {
                    notRetainRefresh(dangMessageBean);
                } else if ("3".equals(refreshType)) {
                    addRetainRefresh(dangMessageBean);
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //正常返回逻辑，不用重新获取数据，数据修改，通过监听修改
        if(adapter!=null){
            // Restores the adapter's receiver, which editData may have cleared through
            // ObserverManager, without fetching data again.
            adapter.addReceiver();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops voice playback whenever the fragment is no longer visible.
        DangVoicePlayer.getInstance().stop();
    }

    //===============================view中继===============================================//
    /**
     * 切换列表与占位图的显示
     *
     * @param isshow        是否显示占位图
     * @param noWifi        是否显示重新加载
     * @param isLayoutAll   是否允许下拉刷新
     * @param imageShowType 占位图类型
     */
    private void showOrHideDefaultView(boolean isshow, boolean noWifi, boolean isLayoutAll, NoDataView.TYPE imageShowType) {
        // Showing the placeholder hides the list and applies the reload and refresh flags. Hiding
        // it only shows the list again and closes the placeholder.
        if (isshow) {
            rv_fda_dang_all.setVisibility(View.GONE);
            ndv_fda_no_data.setReloadShow(noWifi);
            srl_fda_dang_all.setEnabled(isLayoutAll);
            ndv_fda_no_data.showType(imageShowType);
        } else {
            rv_fda_dang_all.setVisibility(View.VISIBLE);
            ndv_fda_no_data.close();
        }
    }
}

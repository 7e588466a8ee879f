/*
 * Shows the user's saved items in a paged list with pull-to-refresh and load-more, filled by
 * CollectUtil.searchCollect using pageNo and pageSize. A tap routes on the row's first favourite
 * entry: dang items and types 0 to 2 open detail screens that can report a deletion back, while
 * the other types open video, web, contact, location or file screens. A long-press stores the row
 * in pos and shows a confirm dialog built once in initView; confirming deletes the item on the
 * server and removes the row when the server succeeds. A returned key_delete_collect result either
 * removes the row at deletePosition or reloads page one, and noDataView switches between the list
 * and the empty view after each change.
 */
package cc.vv.btong.module_collect.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.module_collect.R;
import cc.vv.btong.module_collect.ui.adapter.CollectRecycleViewAdapter;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.collect.FavouriteInfosBean;
import cc.vv.btongbaselibrary.bean.collect.RecordsBean;
import cc.vv.btongbaselibrary.bean.collect.request.SearchRequestObj;
import cc.vv.btongbaselibrary.bean.collect.response.CollectSearchResponseObj;
import cc.vv.btongbaselibrary.component.service.center.im.operate.voice.IMVoicePlayer;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.baseui.base.components.videoplayer.lkmediaplayer.VideoPlayerUtils;
import cc.vv.btongbaselibrary.ui.view.BTLoadMoreView;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.BTRequestAndResultCodeUtil;
import cc.vv.btongbaselibrary.util.CollectUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKDialogUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 */
public class CollectActivity extends BTongNewBaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * view holder
     */
    private ViewHolder viewHolder;

    /**
     * item click reflect key
     */
    public static final String RECORDS_BEAN = "RECORDS_BEAN";

    /**
     * 全局适配器
     */
    private CollectRecycleViewAdapter adapter;

    /**
     * 全局点击适配器数据
     */
    private List<RecordsBean> mDatas = new ArrayList<>();

    /**
     * 分页搜索
     */
    private int pageNo = 1;

    /**
     * 分页搜索
     */
    private int pageSize = 20;

    /**
     * 获取点击收藏条目的位置，监听状态码
     */
    private int deletePosition = -1;

    /**
     * 请求点击进入搜索页面，再进入收藏详情页，返回之后状态码
     */
    private final int REQUEST_CODE = 1000;

    /**
     * Confirmation dialog for removing a saved item, created once in cancelCollectDialog and shown
     * again on every long-press.
     */
    private Dialog dialog;

    /**
     * 长按条目的位置
     */
    private int pos;

    @Override
    protected int initLayoutRes() {

        return R.layout.activity_collect;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        // Kept in a field so every later method can reach the bound views through it.
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The list scrolls vertically; the dialog is built here once, and the long-press handler
        // only shows it when it is non-null.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        viewHolder.rv_ca_collect_list.setLayoutManager(manager);
        cancelCollectDialog();
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        super.initData(bundle);
        // Starts from pageNo 1, so the first response takes the page-one branch that replaces the
        // list.
        getCollectData();
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        // 搜索
        viewHolder.include_collect_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset to -1 so that a deletion reported back through the search flow makes
                // onActivityResult reload page one instead of removing a row by an index that
                // belongs to another screen.
                deletePosition = -1;
                RouterTransferCenterUtil.getInstance().routerStartActivity(CollectActivity.this, CollectSearchActivity.class, REQUEST_CODE);
            }
        });

        // The adapter is built on mDatas; the success callbacks and the dialog read and change
        // rows through the same list.
        adapter = new CollectRecycleViewAdapter(mDatas);
        viewHolder.rv_ca_collect_list.setAdapter(adapter);
        adapter.setLoadMoreView(new BTLoadMoreView());

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from the adapter's data at the tapped position; only the first
                // favourite entry decides where the tap goes.
                List<RecordsBean> data = adapter.getData();
                RecordsBean recordsBean = data.get(position);
                // Rows with no record or with no favourite entries are ignored.
                if (recordsBean == null) {
                    return;
                }

                if (recordsBean.favouriteInfos.size() < 1) {
                    return;
                }
                final FavouriteInfosBean favouriteInfosBean = recordsBean.favouriteInfos.get(0);
                // A dang flag of 1 takes precedence over type; the position is recorded and the
                // detail screen gets the origin id, source "1" and the collection id so it can
                // report a deletion.
                if (1 == recordsBean.favouriteInfos.get(0).isDang) {
                    deletePosition = position;
                    Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(CollectActivity.this, "cc.vv.btong.module.bt_dang.ui.activity.DangDetailActivity");
                    intent.putExtra("INTENT_DANG_MESSAGE_ID", recordsBean.favouriteInfos.get(0).originId);
                    intent.putExtra("INTENT_DANG_DETAIL_FROM", "1");
                    intent.putExtra("INTENT_DANG_DETAIL_COLLECTION_ID", recordsBean.id);
                    RouterTransferCenterUtil.getInstance().routerStartActivity(CollectActivity.this, intent, REQUEST_CODE);
                    return;
                }

                // Each type value picks a target screen; values not listed fall through to default
                // and do nothing.
                switch (recordsBean.favouriteInfos.get(0).type) {
                    case 0:
                    case 1:
                    case 2:
                        // These types record the row, so a delete reported by the detail
                        // screen can remove exactly that row.
                        deletePosition = position;
                        Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(CollectActivity.this, CollectDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(RECORDS_BEAN, recordsBean);
                        intent.putExtras(bundle);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(CollectActivity.this, intent, REQUEST_CODE);
                        break;

                    // The video plays in place, with no request code, so no result comes back and
                    // deletePosition is left as it was.
                    case 3://点击视频播放
                        VideoPlayerUtils.getInstance().playVideo(CollectActivity.this, favouriteInfosBean.url);
                        break;

                    // Types 4, 9 and 10 all open the web screen with the saved path; it is started
                    // without a request code, so no deletion is reported back.
                    case 4:
                    case 9:
                    case 10:
                        Intent pageIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(CollectActivity.this, "cc.vv.btong.module.bt_work.ui.activity.JobOptionWebActivity");
                        pageIntent.putExtra("WEB_APP_LOAD_URL", favouriteInfosBean.path);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(CollectActivity.this, pageIntent);
                        break;

                    // The type-5 branch passes only the origin id, unlike the isDang branch above,
                    // and expects no result.
                    case 5://跳转当通知
                        Intent dangIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(CollectActivity.this, "cc.vv.btong.module.bt_dang.ui.activity.DangDetailActivity");
                        dangIntent.putExtra("INTENT_DANG_MESSAGE_ID", favouriteInfosBean.originId);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(CollectActivity.this, dangIntent);
                        break;

                    case 6:// 跳转联系人详情
                        // favUserId is split on commas and the last part is used, so "a,b,c" gives
                        // "c"; "," splits to an empty array, index -1 throws
                        // ArrayIndexOutOfBoundsException, the catch swallows it and userID stays
                        // "".
                        String userID = "";
                        try {
                            String[] favUserId = favouriteInfosBean.favUserId.split(",");
                            userID = favUserId[favUserId.length - 1];
                        } catch (IndexOutOfBoundsException e) {
                        }
                        Intent contactIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(CollectActivity.this, "cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity");
                        Bundle contactBundle = new Bundle();
                        contactBundle.putString("memberId", userID);
                        contactIntent.putExtras(contactBundle);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(CollectActivity.this, contactIntent);
                        break;

                    case 7://跳转位置
                        Intent locationIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(CollectActivity.this, "cc.vv.lklocationcomponent.location.activity.LocationNewActivity");
                        Bundle locationBundle = new Bundle();
                        // The coordinates are passed as doubles in a nested bundle stored under
                        // LOCATION_BUNDLE, together with the saved name as the title.
                        Double x = Double.valueOf(favouriteInfosBean.latitude);
                        Double y = Double.valueOf(favouriteInfosBean.longitude);
                        locationBundle.putDouble("LOCATION_LATITUDE", x );
                        locationBundle.putDouble("LOCATION_LONGITUDE", y);
                        locationBundle.putString("LOCATION_TITLE_TEXT", favouriteInfosBean.name);

                        locationIntent.putExtra("LOCATION_BUNDLE", locationBundle);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(CollectActivity.this, locationIntent);
                        break;

                    case 8:// 打开文件
                        // The saved url is handed to the download screen, which is started without
                        // a request code.
                        Intent fileIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(CollectActivity.this, "cc.vv.btong.module.bt_work.ui.activity.FileDownLoadActivity");
                        fileIntent.putExtra("FILE_DOWNLOAD_URL", favouriteInfosBean.url);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(CollectActivity.this, fileIntent);
                        break;
                    default:
                        break;
                }
            }
        });

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long-press on an empty list does nothing; returning true consumes the press in
                // both cases, so no tap follows it.
                if (mDatas.size() == 0) {
                    return true;
                }
                // The confirm handler reads pos later, so it must be set before the dialog is
                // shown.
                pos = position;
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
                return true;
            }
        });

        viewHolder.srl_ca_collect.setOnRefreshListener(this);
        // Sets the refresh spinner colour; a pull calls onRefresh through the listener set on the
        // line above.
        viewHolder.srl_ca_collect.setColorSchemeColors(getResources().getColor(R.color.color_E95407));
        // Load-more is bound to this list and turned off while the loaded rows do not fill a
        // screen.
        adapter.setOnLoadMoreListener(this, viewHolder.rv_ca_collect_list);
        adapter.disableLoadMoreIfNotFullPage(); //不满一页时关闭加载更多

        // 页面关闭
        viewHolder.btbv_ca_collect.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                // The top bar's left button closes the screen; the right and close buttons do
                // nothing.
                CollectActivity.this.finish();
            }

            @Override
            public void rightOnClick() {

            }

            @Override
            public void leftCloseClick() {

            }
        });

        //重连网络
        viewHolder.ndv_gml_noData.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                // A retry re-requests the current pageNo, which is still 1 after a first-page
                // failure, because only later-page failures change it.
                getCollectData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any voice clip that is playing when the screen leaves the foreground.
        IMVoicePlayer.getInstance().stop();
    }

    @Override
    protected void baseOnClick(int position) {
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off so it cannot fire during the refresh; the page-one branch of the
        // callback turns it back on.
        adapter.setEnableLoadMore(false);
        pageNo = 1;
        getCollectData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request. It is undone when the server total has already been
        // reached or the request fails.
        pageNo++;
        getCollectData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for REQUEST_CODE 1000 with RESULT_OK are handled; a cancelled detail screen
        // changes nothing.
        if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, REQUEST_CODE, resultCode, RESULT_OK)) {
            if (data == null) {
                return;
            }
            // A missing extra counts as false, so the list stays as it is unless the detail screen
            // sets the flag.
            boolean deleted = data.getBooleanExtra("key_delete_collect", false);
            if (deleted) {
                // 删除收藏，重新拉去收藏列表，模拟下拉刷新效果
                if (deletePosition != -1) {
                    // Removes the recorded row locally with no server call: if row 3 was opened
                    // and deleted in the detail screen, row 3 leaves the list.
                    adapter.getData().remove(deletePosition);
                    adapter.notifyItemRemoved(deletePosition);
                } else {
                    // With no recorded row, which happens after the search flow, the list is
                    // reloaded from page one at the default page size.
                    pageNo = 1;
                    pageSize = 20;
                    getCollectData();
                }
                noDataView();
            }
        }
    }

    /**
     * The server total replaces 50 whenever a response carries data; mCurrentCounter is the number
     * of rows loaded so far, compared against it on load-more.
     */
    private int TOTAL_COUNTER = 50; // 服务器条目总数
    private int mCurrentCounter = 0;

    /**
     * 获取收藏全局搜索列表
     */
    private void getCollectData() {
        // Action 0 with the current pageNo and pageSize; pageNo has already been changed by
        // onRefresh or onLoadMoreRequested.
        SearchRequestObj data = new SearchRequestObj();
        data.action = 0;
        data.pageNo = pageNo;
        data.pageSize = pageSize;

        CollectUtil.searchCollect(this, data, viewHolder.srl_ca_collect, new CollectUtil.searchCollectLisenter() {
            @Override
            public void Collect(CollectSearchResponseObj object) {
                // The total is taken before the page branch so that the end-of-list check below
                // uses the latest server count.
                if (object.data != null) {
                    TOTAL_COUNTER = object.data.total;
                }

                // Page one replaces the list, turns load-more back on and sets the counter to the
                // new row count.
                if (1 == pageNo) {
                    adapter.setEnableLoadMore(true);
                    mDatas.clear();
                    if (object.data != null && object.data.records != null) {
                        mDatas.addAll(object.data.records);
                    }
                    adapter.setNewData(mDatas);
                    adapter.disableLoadMoreIfNotFullPage();
                    mCurrentCounter = adapter.getData().size();
                    viewHolder.srl_ca_collect.setRefreshing(false);
                } else {
                    // The check uses the count from before this page: with total 45 and size 20,
                    // page 3 brings the count to 45, and the next request (page 4) finds 45 >= 45,
                    // discards its records, steps pageNo back to 3 and ends loading with the
                    // footer hidden.
                    if (mCurrentCounter >= TOTAL_COUNTER) {
                        pageNo--;
                        adapter.loadMoreEnd(true);
                    } else {
                        // Otherwise the page is appended, the counter is updated and the loading
                        // footer is released for the next request.
                        if (object.data != null && object.data.records != null) {
                            mDatas.addAll(object.data.records);
                        }
                        adapter.setNewData(mDatas);
                        adapter.disableLoadMoreIfNotFullPage();
                        mCurrentCounter = adapter.getData().size();
                        adapter.loadMoreComplete();
                    }
                }
                noDataView();
            }

            @Override
            public void Failure() {
                // A first-page failure hides the list and shows the no-network view with a reload
                // button; a later-page failure steps pageNo back so a retry asks for the same
                // page, and shows the adapter's failed footer.
                if (1 == pageNo) {
                    viewHolder.ll_collect_layout.setVisibility(View.GONE);
                    viewHolder.ndv_gml_noData.setReloadShow(true);
                    viewHolder.ndv_gml_noData.showType(NoDataView.TYPE.TYPE_NO_NET);
                } else {
                    pageNo--;
                    adapter.loadMoreFail();
                }
            }
        });

    }

    /**
     * dialog control
     */
    private void cancelCollectDialog() {
        // The content view is inflated on each call, but the dialog is only created from it when
        // none exists yet; the two buttons are looked up in this same view.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_collect, null);
        if (dialog == null) {
            dialog = LKDialogUtil.getDialog(contentView, 0, 0, Gravity.CENTER, false);
        }
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_collect_cancel);
        TextView tvRemind = (TextView) contentView.findViewById(R.id.tv_collect_remind);

        // Cancel only dismisses; pos is kept until the next long-press overwrites it.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });

        tvRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the checks, so a missing row or id closes it
                // silently with no request.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                List<String> list = new ArrayList<>();
                if (mDatas == null) {
                    return;
                }

                if (mDatas.get(pos) == null) {
                    return;
                }

                if (mDatas.get(pos).id == null) {
                    return;
                }

                // A single-id list is sent, so each confirm deletes exactly one saved item.
                list.add(mDatas.get(pos).id);
                // Copied to a final local because the anonymous callback needs a final value, and
                // later long-presses may change pos before the server replies.
                final int confirmedPos = pos;
                CollectUtil.deleteCollect(CollectActivity.this, UserManager.getUserId(), list, false, new CollectUtil.deleteCollectLisenter() {
                    @Override
                    public void success() {
                        LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_ca_cancel_collect_success));
                        // Runs only after the server confirms. The row is the one captured when
                        // the dialog was confirmed.
                        adapter.remove(confirmedPos);
                        // After the row is removed the whole list is redrawn, and noDataView then
                        // switches to the empty view if that was the last row.
                        adapter.notifyDataSetChanged();
                        noDataView();
                    }
                });
            }
        });
    }

    /**
     * 处理无数据显示逻辑
     */
    private void noDataView() {
        // An empty list shows the no-data view without a reload button, since nothing failed;
        // otherwise the list is shown and the no-data view is closed.
        if (adapter.getData().size() == 0) {
            viewHolder.ll_collect_layout.setVisibility(View.GONE);
            viewHolder.ndv_gml_noData.setReloadShow(false);
            viewHolder.ndv_gml_noData.showType(NoDataView.TYPE.TYPE_NO_LISTDATA);
        } else {
            viewHolder.ll_collect_layout.setVisibility(View.VISIBLE);
            viewHolder.ndv_gml_noData.close();
        }
    }

    /**
     * 集中查找
     */
    private class ViewHolder extends PublicViewHolder {

        /**
         * 返回
         */
        BaseTopBarView btbv_ca_collect;

        /**
         * 搜索点击
         */
        LinearLayout include_collect_search;

        /**
         * 设置SwipeRefreshLayout
         */
        SwipeRefreshLayout srl_ca_collect;

        /**
         * 是否显示recyclerview
         */
        LinearLayout ll_collect_layout;

        /**
         * recyclerview
         */
        RecyclerView rv_ca_collect_list;

        /**
         * 无数的显示
         */
        NoDataView ndv_gml_noData;
    }
}

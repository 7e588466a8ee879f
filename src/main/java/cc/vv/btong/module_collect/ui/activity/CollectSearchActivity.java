/*
 * Searches the user's saved collection items, either by a typed keyword or by a content-type
 * shortcut, and shows the results in a paged, pull-to-refresh list. Every trigger (IME search key,
 * type buttons, refresh, load-more, retry) first sets the shared fields action, type, searchKey
 * and pageNo, then calls searchCollect, which builds the request from them. Its success callback
 * replaces the list for page 1 or appends later pages, and setViewShow switches between the
 * shortcut panel, the result list and the empty text. Tapping a result routes on the type of its
 * first attached item. A deletion reported back by the detail screen removes the row and is passed
 * on to this activity's caller.
 */
package cc.vv.btong.module_collect.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_collect.R;
import cc.vv.btong.module_collect.ui.adapter.CollectRecycleViewAdapter;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.collect.DataBean;
import cc.vv.btongbaselibrary.bean.collect.FavouriteInfosBean;
import cc.vv.btongbaselibrary.bean.collect.RecordsBean;
import cc.vv.btongbaselibrary.bean.collect.request.SearchRequestObj;
import cc.vv.btongbaselibrary.bean.collect.response.CollectSearchResponseObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.baseui.base.components.videoplayer.lkmediaplayer.VideoPlayerUtils;
import cc.vv.btongbaselibrary.ui.view.BTLoadMoreView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.BTRequestAndResultCodeUtil;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.CollectUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

//搜索模块
public class CollectSearchActivity extends BTongNewBaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private ViewHolder viewHolder;
    private CollectRecycleViewAdapter adapter;
    private List<RecordsBean> mDatas = new ArrayList<>();
    /**
     * One-based page number of the next request. onLoadMoreRequested raises it before asking, and
     * the end-of-list and failure paths lower it again, so it ends up naming the last page that
     * was actually shown.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Static, like action and type, so the value outlives this activity instance within the
     * process. It is sent only when action is 1.
     */
    private static String searchKey;
    /**
     * 1 means keyword search from the IME search key and 2 means type filter from a shortcut
     * button. searchCollect sends the keyword only for 1 and the type only for 2.
     */
    private static int action;
    private static int type; //文件类型：0-文字,1-语音,2-图片,3-视频,6-名片,7-位置,8-文件
    public static final String RECORDS_BEAN = "RECORDS_BEAN";
    /**
     * Tags the launch of CollectDetailsActivity so onActivityResult can tell its result apart.
     */
    private final int REQUEST_CODE = 0x1111;
    /**
     * Set only for item types 0 to 2, the only ones that open the detail screen, which can report
     * a deletion.
     */
    private int deletePosition = -1;//跳出去删除的位置

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_collect_search;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void baseOnClick(int viewId) {
        // Each type shortcut sets action 2 and its type, restarts at page 1, writes the type's
        // label into the search box and queries at once. searchKey is left as it was.
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_ca_cancle)) { //取消
            hideKeyBoard();
            finish();
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_ca_del)) { //删除
            // Clearing the box returns to the shortcut panel. The adapter's data is kept, only
            // hidden.
            viewHolder.et_ca_search.setText("");
            setViewShow(true, false);
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_ca_type_text)) { //文字 0
            action = 2;
            type = 0;
            pageNo = 1;
            setEditText(LKStringUtil.getString(R.string.str_collect_appoint_text));
            searchCollect();
            hideKeyBoard();
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_ca_type_photo)) { //照片 2
            action = 2;
            type = 2;
            pageNo = 1;
            setEditText(LKStringUtil.getString(R.string.str_collect_appoint_photo));
            searchCollect();
            hideKeyBoard();
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_ca_type_voice)) { // 语音 1
            action = 2;
            type = 1;
            pageNo = 1;
            setEditText(LKStringUtil.getString(R.string.str_collect_appoint_voice));
            searchCollect();
            hideKeyBoard();
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_ca_type_media)) { //视频 3
            action = 2;
            type = 3;
            pageNo = 1;
            setEditText(LKStringUtil.getString(R.string.str_collect_appoint_media));
            searchCollect();
            hideKeyBoard();
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_ca_type_file)) { //文件 8
            action = 2;
            type = 8;
            pageNo = 1;
            setEditText(LKStringUtil.getString(R.string.str_collect_appoint_file));
            searchCollect();
            hideKeyBoard();
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The box gets focus before the delayed keyboard toggle in showKeyBoard runs, and the
        // screen starts on the shortcut panel.
        viewHolder.et_ca_search.setFocusable(true);
        showKeyBoard();
        setViewShow(true, false);
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        viewHolder.rv_search_result.setLayoutManager(layout);
        viewHolder.rv_search_result.setItemAnimator(itemAnimator);
        // 设置adapter
        adapter = new CollectRecycleViewAdapter(mDatas);
        viewHolder.rv_search_result.setAdapter(adapter);
        //第一次加载需要传入 false
        adapter.setEnableLoadMore(false);
        adapter.setLoadMoreView(new BTLoadMoreView());
        viewHolder.swipe_ca_collect.setOnRefreshListener(this);
        // 设置颜色
        viewHolder.swipe_ca_collect.setColorSchemeColors(getResources().getColor(R.color.color_E95407));
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Needs the adapter built in initView, so initView must run before initData.
        adapter.setOnLoadMoreListener(this, viewHolder.rv_search_result);
        adapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        //edittext监听器
        viewHolder.et_ca_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also fires for the programmatic setText in setEditText, so a shortcut label
                // makes the delete icon appear.
                viewHolder.iv_ca_del.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //键盘事件监听
        viewHolder.et_ca_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Returning false for any other action leaves
                // it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyBoard();
                    // Trimmed text is used as is, so an empty box still sends a search with an
                    // empty keyword.
                    searchKey = viewHolder.et_ca_search.getText().toString().trim();
                    action = 1;
                    pageNo = 1;
                    searchCollect();
                    return true;
                }
                return false;
            }
        });

        // 重试事件
        viewHolder.view_ca_noData.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                // Repeats the last request unchanged. The retry view appears only after a page-1
                // failure, so pageNo is still 1 here.
                searchCollect();
            }
        });

        //列表的条目点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the first entry of favouriteInfos decides the action, and a record with an
                // empty list does nothing.
                RecordsBean bean = (RecordsBean) adapter.getData().get(position);
                if (bean == null) return;
                if (bean.favouriteInfos.size() < 1) return;
                FavouriteInfosBean favouriteInfosBean = bean.favouriteInfos.get(0);

                // 0-文字,1-语音,2-图片,3-视频,6-名片,7-位置,8-文件
                switch (bean.favouriteInfos.get(0).type) {
                    case 2:
                    case 1:
                    case 0:
                        // Remembers the row so that a deletion reported in onActivityResult can
                        // remove it without a new query.
                        deletePosition = position;
                        Intent intenDetail = RouterTransferCenterUtil.getInstance().getConventionalIntent(CollectSearchActivity.this, CollectDetailsActivity.class);
                        Bundle bundleDetail = new Bundle();
                        bundleDetail.putSerializable(RECORDS_BEAN, bean);
                        intenDetail.putExtras(bundleDetail);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(CollectSearchActivity.this, intenDetail, REQUEST_CODE);
                        break;
                    case 3://视频
                        VideoPlayerUtils.getInstance().playVideo(CollectSearchActivity.this, bean.favouriteInfos.get(0).url);
                        break;
                    case 4: //文档
                    case 9: //文档
                    case 10://文档
                        // The target screen is found by its class name through the router, and the
                        // item URL is passed as the page to load.
                        Intent intentWeb = RouterTransferCenterUtil.getInstance().getRouterIntent(CollectSearchActivity.this, "cc.vv.btong.module.bt_work.ui.activity.JobOptionWebActivity");
                        intentWeb.putExtra("WEB_APP_LOAD_URL", bean.favouriteInfos.get(0).url);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(CollectSearchActivity.this, intentWeb);
                        break;
                    case 6:
                        // favUserId is a comma-separated list and the last id is used, so "a,b,c"
                        // gives "c". For "," split returns an empty array, the index throws, and
                        // the catch leaves memberId as "".
                        String memberId = "";
                        try {
                            String[] memberIds = favouriteInfosBean.favUserId.split(",");
                            memberId = memberIds[memberIds.length - 1];
                        } catch (IndexOutOfBoundsException e) {
                        }
                        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(CollectSearchActivity.this, "cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity");
                        Bundle bundle = new Bundle();
                        bundle.putString("memberId", memberId);
                        intent.putExtras(bundle);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(CollectSearchActivity.this, intent);
                        break;
                    case 7://位置
                        Intent intentLoc = RouterTransferCenterUtil.getInstance().getRouterIntent(CollectSearchActivity.this, "cc.vv.lklocationcomponent.location.activity.LocationNewActivity");
                        Bundle bundleLoc = new Bundle();
                        // Latitude and longitude are parsed from text with Double.valueOf, so a
                        // non-numeric value throws NumberFormatException here.
                        Double lat = Double.valueOf(favouriteInfosBean.latitude);
                        Double lon = Double.valueOf(favouriteInfosBean.longitude);
                        bundleLoc.putDouble("LOCATION_LATITUDE", lat);
                        bundleLoc.putDouble("LOCATION_LONGITUDE", lon);
                        bundleLoc.putString("LOCATION_TITLE_TEXT", favouriteInfosBean.name);
                        intentLoc.putExtra("LOCATION_BUNDLE", bundleLoc);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(CollectSearchActivity.this, intentLoc);
                        break;
                    case 8:
                        Intent intentFile = RouterTransferCenterUtil.getInstance().getRouterIntent(CollectSearchActivity.this, "cc.vv.btong.module.bt_work.ui.activity.FileDownLoadActivity");
                        intentFile.putExtra("FILE_DOWNLOAD_URL", favouriteInfosBean.url);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(CollectSearchActivity.this, intentFile);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Turns load-more off while page 1 reloads so the list bottom cannot fire an overlapping
        // page request. The success callback turns it back on.
        adapter.setEnableLoadMore(false);
        pageNo = 1;
        searchCollect();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request. The end-of-list and failure branches in searchCollect step
        // it back.
        pageNo++;
        searchCollect();
    }

    //自动填充文本框的内容
    private void setEditText(String content) {
        viewHolder.et_ca_search.setText(content);
        // The cursor goes to the length of the trimmed text, which is the end of the text unless
        // it has trailing spaces.
        viewHolder.et_ca_search.setSelection(viewHolder.et_ca_search.getText().toString().trim().length());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to a RESULT_OK reply from the detail screen launched with REQUEST_CODE.
        if (!BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, REQUEST_CODE, resultCode, RESULT_OK))
            return;
        if (data == null) return;
        boolean isDelete = data.getBooleanExtra("key_delete_collect", false);
        if (!isDelete) return;
        // Reports the deletion to whoever started this activity, using the same extra key and
        // value.
        Intent intent = new Intent();
        intent.putExtra("key_delete_collect", true);
        setResult(RESULT_OK, intent);
        // With a known row the item is removed locally. Otherwise the current search is re-run
        // from page 1 with the default page size.
        if (deletePosition != -1) {
            adapter.getData().remove(deletePosition);
            adapter.notifyItemRemoved(deletePosition);
        } else {
            pageNo = 1;
            pageSize = 20;
            searchCollect();
        }
        // Runs at once. In the re-query branch it reflects the old data until the asynchronous
        // callback calls setViewShow again.
        setViewShow(false, adapter.getData().size() > 0);
    }

    /**
     * Builds the request from the shared fields, so they must be set before the call. The result
     * arrives in Collect on success or in Failure.
     */
    private void searchCollect() {
        SearchRequestObj searchRequestObj = new SearchRequestObj();
        searchRequestObj.userId = UserManager.getUserId();
        searchRequestObj.action = action;
        if (1 == action) {
            searchRequestObj.keyword = searchKey;
        } else if (2 == action) {
            searchRequestObj.type = type;
        }
        searchRequestObj.pageNo = pageNo;
        searchRequestObj.pageSize = pageSize;

        CollectUtil.searchCollect(this, searchRequestObj, viewHolder.swipe_ca_collect, new CollectUtil.searchCollectLisenter() {
            @Override
            public void Collect(CollectSearchResponseObj searchObj) {
                viewHolder.view_ca_noData.close();
                // Undoes the disable done in onRefresh and initView.
                adapter.setEnableLoadMore(true);
                DataBean dataBean = searchObj.data;
                if (dataBean != null) {
                    List<RecordsBean> records = dataBean.records;
                    if (records != null) {
                        // Page 1 replaces the list. disableLoadMoreIfNotFullPage turns load-more
                        // off when the rows do not fill the screen, so a short result never asks
                        // for page 2.
                        if (1 == pageNo) {
                            mDatas.clear();
                            mDatas.addAll(records);
                            adapter.setNewData(mDatas);
                            adapter.disableLoadMoreIfNotFullPage();
                        } else {
                            // The check counts rows already shown, before adding this response,
                            // against the server total. With total 45: page 2 shows 20, then 40;
                            // page 3 reaches 45; page 4 finds 45 >= 45, drops its records and
                            // steps back to 3. loadMoreEnd(true) hides the load-more footer.
                            if (adapter.getData().size() >= dataBean.total) {
                                pageNo--;
                                adapter.loadMoreEnd();
                                adapter.loadMoreEnd(true);
                            } else {
                                mDatas.addAll(records);
                                adapter.setNewData(mDatas);
                                adapter.disableLoadMoreIfNotFullPage();
                                adapter.loadMoreComplete();
                            }
                        }
                    }
                }
                // When data or records is null the list stays unchanged, but the result or empty
                // view is still shown.
                setViewShow(false, adapter.getData().size() > 0);
            }

            @Override
            public void Failure() {
                // A page-1 failure shows the no-network view with a retry. A later page steps
                // pageNo back so the next load-more asks for the same page again.
                adapter.loadMoreFail();
                if (1 == pageNo) {
                    viewHolder.view_ca_noData.setReloadShow(true);
                    viewHolder.view_ca_noData.showType(NoDataView.TYPE.TYPE_NO_NET);
                } else {
                    pageNo--;
                }
            }
        });
    }

    /**
     * When isHistory is true the shortcut panel is shown and isData is ignored. Otherwise the
     * panel is hidden and isData picks either the result list or the empty-result text.
     */
    private void setViewShow(boolean isHistory, boolean isData) {
        if (isHistory) {
            viewHolder.ll_search_histroy.setVisibility(View.VISIBLE);
            viewHolder.tv_ca_search_result_empty.setVisibility(View.GONE);
            viewHolder.rl_search_result.setVisibility(View.GONE);
        } else {
            viewHolder.ll_search_histroy.setVisibility(View.GONE);
            if (isData) {
                viewHolder.rl_search_result.setVisibility(View.VISIBLE);
                viewHolder.tv_ca_search_result_empty.setVisibility(View.GONE);
            } else {
                viewHolder.rl_search_result.setVisibility(View.GONE);
                viewHolder.tv_ca_search_result_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    //显示键盘
    private void showKeyBoard() {
        // Posted 500 ms after initView. toggleSoftInput flips the current keyboard state, so it
        // opens the keyboard only if it is closed at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethod.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }

    //隐藏键盘
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search box's window token, so it works whichever view has focus in that window.
        imm.hideSoftInputFromWindow(viewHolder.et_ca_search.getWindowToken(), 0);
    }

    /**
     * Holds the views of activity_collect_search. baseOnClick compares clicked ids against the
     * R.id entries that share these names.
     */
    private class ViewHolder extends PublicViewHolder {
        EditText et_ca_search;
        ImageView iv_ca_del;
        TextView tv_ca_cancle;
        LinearLayout ll_search_histroy; //搜索历史记录
        TextView tv_ca_type_text; //文字
        TextView tv_ca_type_voice; //语音
        TextView tv_ca_type_photo; //照片
        TextView tv_ca_type_media; //视频
        TextView tv_ca_type_file; //文件
        RelativeLayout rl_search_result;
        RecyclerView rv_search_result;
        SwipeRefreshLayout swipe_ca_collect;
        NoDataView view_ca_noData;
        TextView tv_ca_search_result_empty;
    }
}

/*
 * Runs a paged keyword search limited to one result type (app, email, net disk or dang) and opens
 * whichever result is tapped. Text edits are debounced through the base-class handler:
 * afterTextChanged posts MSG_SEARCH after 400 ms, onHandleMsg resets page to 1 and calls doSearch,
 * and doSearch's callback fills mData, the list shared with the adapter, then posts MSG_REFRESH to
 * redraw it. The adapter's load-more callback calls doSearch again with the stored searchKey and
 * the page the last response advanced to. The result type and the starting keyword are read only
 * from the Bundle given to initData. The activity registers with SearchActivityManager so that one
 * cancel control can close every registered search screen.
 */
package cc.vv.btong.module_globalsearch.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cc.vv.btong.module_globalsearch.R;
import cc.vv.btong.module_globalsearch.adapter.SearchSpecifyAdapter;
import cc.vv.btong.module_globalsearch.bean.ResponseSearchBean;
import cc.vv.btong.module_globalsearch.bean.SearchItemBean;
import cc.vv.btong.module_globalsearch.constant.SearchAPI;
import cc.vv.btong.module_globalsearch.server.ClickServer;
import cc.vv.btong.module_globalsearch.server.SearchServer;
import cc.vv.btong.module_globalsearch.util.SearchActivityManager;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.BTLoadMoreView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专属搜索页面
 */
public class SpecifySearchActivity extends BTongNewBaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Handler message codes: MSG_SEARCH carries the edited Editable, MSG_REFRESH redraws the list
     * and MSG_CLOSE_LOADING closes the loading dialog.
     */
    private final int MSG_SEARCH = 1;
    private final int MSG_REFRESH = 100;
    private final int MSG_CLOSE_LOADING = 101;

    /**
     * Items requested per page; for email and net disk it is also the count below which a page is
     * treated as the last one.
     */
    private static final int PAGE_SIZE = 10;
    private ViewHolder viewHolder;
    /**
     * Next page to request, counted from 1; reset to 1 for each new keyword and incremented after
     * every response that has a data body.
     */
    private int page = 1;
    private SearchSpecifyAdapter mAdapter;
    /**
     * Backing list shared with mAdapter and changed in place, so the adapter shows new contents
     * once it is notified.
     */
    private ArrayList<SearchItemBean> mData = new ArrayList<>();
    /**
     * Result type this screen searches; set only from the Bundle in initData, and it chooses both
     * the hint and the response converter.
     */
    private int mType = 0;
    /**
     * Sent as the "type" parameter; only the app and dang types set it, so email and net disk
     * searches send it empty.
     */
    private String mTypeStr = "";
    /**
     * Keyword of the last search started; load-more repeats it and the keyboard search action
     * ignores a repeat of it.
     */
    private String searchKey = "";

    @Override
    protected void onHandleMsg(Message message) {
        super.onHandleMsg(message);
        switch (message.what) {
            case MSG_SEARCH:
                // The instanceof test also rejects a null obj, so such a message does nothing.
                if (message.obj instanceof Editable) {
                    Editable s = (Editable) message.obj;
                    if (s != null && s.length() > 0) {
                        viewHolder.iv_ascs_search_clear.setVisibility(View.VISIBLE);
                        // Resetting to page 1 makes the response handler clear old results before
                        // it adds the new ones.
                        page = 1;
                        this.searchKey = s.toString();
                        doSearch(searchKey, true);
                    } else {
                        // Empty text clears the list locally without sending a request.
                        viewHolder.iv_ascs_search_clear.setVisibility(View.INVISIBLE);
                        this.searchKey = "";
                        mData.clear();
                        page = 1;
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case MSG_REFRESH:
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_CLOSE_LOADING:
                getLoading().closeLoading();
                break;
        }
    }

    private void clickItem(SearchItemBean itemBean) {
        if (itemBean == null){
            return;
        }
        // Sends the tap to the ClickServer handler for the item's type; any other type is ignored.
        switch (itemBean.itemType) {
            case SearchItemBean.ITEM_TYPE_NET_DISK:
                ClickServer.netDiskItemClick(itemBean, this);
                break;
            case SearchItemBean.ITEM_TYPE_APP:
                ClickServer.appItemClick(itemBean, this);
                break;
            case SearchItemBean.ITEM_TYPE_DANG:
                ClickServer.dangItemClick(itemBean, this);
                break;
            case SearchItemBean.ITEM_TYPE_EMAIL:
                ClickServer.emailItemClick(itemBean, this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registered so that finishAll can close this screen as well; onDestroy removes it again.
        SearchActivityManager.getInstance().addActivity(this);
        mAdapter = new SearchSpecifyAdapter(mData);
        viewHolder.rv_ascs_list.setLayoutManager(new LinearLayoutManager(this));
        viewHolder.rv_ascs_list.setAdapter(mAdapter);

        NoDataView noDataView = new NoDataView(this);
        noDataView.setReloadShow(false);
        noDataView.showType(NoDataView.TYPE.TYPE_NO_SEARCH);
        noDataView.setLoadText(LKStringUtil.getString(R.string.string_search_nodata));
        // Shown by the adapter whenever mData is empty, with reload hidden and the no-results
        // text.
        mAdapter.setEmptyView(noDataView);
        mAdapter.setLoadMoreView(new BTLoadMoreView());
        // When the list is scrolled to its end, the adapter calls onLoadMoreRequested on this
        // activity.
        mAdapter.setOnLoadMoreListener(this, viewHolder.rv_ascs_list);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without a Bundle nothing is restored: the type stays 0 and the key stays empty, so no
        // first search runs.
        if (savedInstanceState != null) {
            try {
                String searchKey = savedInstanceState.getString("SEARCH_KEY");
                this.searchKey = searchKey;
                this.mType = savedInstanceState.getInt("ITEM_TYPE");
                savedInstanceState.getInt("ITEM_TYPE", 0);
                String hint = LKStringUtil.getString(R.string.app_search);
                // For example, ITEM_TYPE_DANG gives mTypeStr "dang" and the dang hint; a type that
                // matches no case keeps the generic search hint and an empty mTypeStr.
                switch (mType) {
                    case SearchItemBean.ITEM_TYPE_APP:
                        mTypeStr = "microApp";
                        hint = LKStringUtil.getString(R.string.string_app);
                        break;
                    case SearchItemBean.ITEM_TYPE_NET_DISK:
                        hint = LKStringUtil.getString(R.string.string_netdisk);
                        break;
                    case SearchItemBean.ITEM_TYPE_EMAIL:
                        hint = LKStringUtil.getString(R.string.string_email);
                        break;
                    case SearchItemBean.ITEM_TYPE_DANG:
                        mTypeStr = "dang";
                        hint = LKStringUtil.getString(R.string.string_dang);
                        break;
                }
                viewHolder.et_ascs_search.setText(searchKey);
                // If the Bundle has no key, searchKey is null and length() throws here, so the
                // catch block skips the hint and the first search.
                viewHolder.et_ascs_search.setSelection(searchKey.length());
                viewHolder.et_ascs_search.setHint(hint);

                if (!TextUtils.isEmpty(searchKey)) {
                    viewHolder.iv_ascs_search_clear.setVisibility(View.VISIBLE);
                    doSearch(searchKey, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doSearch(final String search, final boolean isLoading) {
        viewHolder.rv_ascs_list.setVisibility(View.VISIBLE);
        HashMap<String, Object> params = new HashMap<>(7);
        params.put("orgId", UserManager.getCompanyId());
        params.put("memberId", UserManager.getMemberId());
        params.put("keyword", search);
        params.put("type", mTypeStr);
        params.put("page", page);
        params.put("pageSize", PAGE_SIZE);

        // isLoading is passed last, so load-more calls, which pass false, run without the loading
        // dialog.
        LKHttp.get(SearchAPI.ALL_SEARCH, params, ResponseSearchBean.class,
                new BTongBaseActivity.BtCallBack<ResponseSearchBean>(this) {
                    @Override
                    protected void onComplete(String url, String msg, ResponseSearchBean bean) {
                        super.onComplete(url, msg, bean);

                        // A null data body ends here before the page changes; load-more is
                        // marked failed so a tap on the footer retries it.
                        if (bean.data == null) {
                            mAdapter.loadMoreFail();
                            return;
                        }

                        // The increment comes before the clear check. For example, a new keyword
                        // sets page to 1, the response raises it to 2 and mData is cleared and
                        // refilled; the next load-more asks for page 2, the page rises to 3 and
                        // the items are appended.
                        page++;
                        ArrayList<SearchItemBean> dataList = new ArrayList<>();
                        try {
                            // App and dang decide whether paging has ended from the server's
                            // current and pages counters; email and net disk compare the converted
                            // count with PAGE_SIZE, so 7 email items end paging and 10 do not.
                            switch (mType) {
                                case SearchItemBean.ITEM_TYPE_APP: {
                                    if (bean.data.microApp.current >= bean.data.microApp.pages) {
                                        mAdapter.loadMoreEnd(true);
                                    } else {
                                        mAdapter.loadMoreComplete();
                                    }
                                    dataList = SearchServer.convertToApp(bean.data, search, false);
                                    break;
                                }
                                case SearchItemBean.ITEM_TYPE_EMAIL: {
                                    dataList = SearchServer.convertToEmail(bean.data, search, false);
                                    if (dataList.size() < PAGE_SIZE) {
                                        mAdapter.loadMoreEnd(true);
                                    } else {
                                        mAdapter.loadMoreComplete();
                                    }
                                    break;
                                }
                                case SearchItemBean.ITEM_TYPE_NET_DISK: {
                                    dataList = SearchServer.convertToNetDisk(bean.data, search, false);
                                    if (dataList.size() < PAGE_SIZE) {
                                        mAdapter.loadMoreEnd(true);
                                    } else {
                                        mAdapter.loadMoreComplete();
                                    }
                                    break;
                                }
                                case SearchItemBean.ITEM_TYPE_DANG: {
                                    if (bean.data.dang.current >= bean.data.dang.pages) {
                                        mAdapter.loadMoreEnd(true);
                                    } else {
                                        mAdapter.loadMoreComplete();
                                    }
                                    dataList = SearchServer.convertToDang(bean.data, search, false);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // A failed conversion is only printed; the steps below still run with
                            // whatever dataList held, which can be empty, and the load-more state
                            // may be left unchanged.
                            e.printStackTrace();
                        }

                        if (page <= 2) {
                            mData.clear();
                        }
                        mData.addAll(dataList);
                        // Turns load-more off when the items do not fill the visible list, so a
                        // short first page does not show a loading footer.
                        mAdapter.disableLoadMoreIfNotFullPage();
                        // The redraw goes through the handler, together with the other UI updates,
                        // instead of notifying the adapter directly.
                        getHandler().sendEmptyMessage(MSG_REFRESH);


                    }

                    @Override
                    protected boolean onGetBadCode(String url, ResponseSearchBean response, int code) {
                        return super.onGetBadCode(url, response, code);
                    }

                    @Override
                    public void onFinish(String url, int errorNo, boolean isCache) {
                        super.onFinish(url, errorNo, isCache);
                    }
                }, isLoading);


    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        clickSoftwareSearch();

        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SearchItemBean itemBean = mAdapter.getItem(position);
                    clickItem(itemBean);
                }
            });
        }

        viewHolder.et_ascs_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing the pending MSG_SEARCH before posting a new one means only the last
                // edit within 400 ms searches; typing "abc" quickly sends a single request for
                // "abc". The message carries the Editable itself, so its text is read when the
                // message is handled.
                getHandler().removeMessages(MSG_SEARCH);
                Message msg = new Message();
                msg.what = MSG_SEARCH;
                msg.obj = s;
                getHandler().sendMessageDelayed(msg, 400);
            }
        });
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_specify_chat_search;
    }

    private void clickSoftwareSearch() {
        viewHolder.et_ascs_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty key only shows a toast, and a key equal to searchKey is ignored.
                // Because the debounced path already stores the untrimmed text, pressing search
                // after the delay usually matches and does nothing unless trimming changed the
                // text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = viewHolder.et_ascs_search.getText().toString().trim();
                    if (TextUtils.isEmpty(key)) {// 空搜索
                        LKToastUtil.showToastShort("请输入要查找的内容");
                        return true;
                    }
                    if (key.equals(searchKey)) {
                        return true;
                    }
                    // A keyboard search also restarts at page 1 and hides the keyboard before
                    // sending the request.
                    page = 1;
                    closeSoftWareMethod(viewHolder.et_ascs_search);
                    searchKey = key;
                    doSearch(key, true);
                    return true;
                }
                // Other editor actions return false so the editor still handles them itself.
                return false;
            }
        });
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        // Stored in viewHolder, which initView, initData, initAction and the callbacks all read.
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void baseOnClick(int resourceId) {
        // The three id checks are independent: ll_ascs_cancel closes only this screen, while
        // ll_cancel closes every screen registered with SearchActivityManager.
        if (BTResourceUtil.whetherResourceIDSame(resourceId, R.id.ll_ascs_cancel)) {
            finish();
        }
        if (BTResourceUtil.whetherResourceIDSame(resourceId, R.id.ll_cancel)) {
            SearchActivityManager.getInstance().finishAll();
        }
        if (BTResourceUtil.whetherResourceIDSame(resourceId, R.id.iv_ascs_search_clear)) {
            // Clearing the text also sets off the debounced watcher, which 400 ms later empties
            // searchKey and redraws. The list is hidden here at once, and the next doSearch makes
            // it visible again.
            viewHolder.et_ascs_search.setText("");
            mData.clear();
            viewHolder.rv_ascs_list.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SearchActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // Repeats the stored keyword with the page left by the last response, without the loading
        // dialog.
        doSearch(searchKey, false);
    }

    private class ViewHolder extends PublicViewHolder {
        private EditText et_ascs_search;
        private RecyclerView rv_ascs_list;
        View iv_ascs_search_clear;
        View ll_ascs_cancel;
        View ll_cancel;
    }

    /**
     * 关闭软键盘
     */
    public void closeSoftWareMethod(final EditText etComment) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window that holds the given field.
        imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
    }
}

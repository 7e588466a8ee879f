/*
 * Searches the organisation's contacts page by page over HTTP. Matches appear in a list with
 * load-more, or a panel of past contact search terms appears when no list is shown. doSearch
 * resets paging and fetches page 1, and scrolling to the end calls onLoadMoreRequested for the
 * next page. The response callback then replaces or appends to mList and sets the adapter's
 * load-more state. Before a search, results already held by AllSearchActivity at index 1 can be
 * reused through hasExistData and donotSearch. History of type "TYPE_SINGLE" is read in the
 * background and handled in onHandleMsg as MSG_HISTORY.
 */
package cc.vv.btong.module_globalsearch.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cc.vv.btong.module_globalsearch.R;
import cc.vv.btong.module_globalsearch.activity.AllSearchActivity;
import cc.vv.btong.module_globalsearch.adapter.SearchContactAdapter;
import cc.vv.btong.module_globalsearch.bean.ResponseSearchBean;
import cc.vv.btong.module_globalsearch.bean.SearchItemBean;
import cc.vv.btong.module_globalsearch.constant.Constant;
import cc.vv.btong.module_globalsearch.constant.SearchAPI;
import cc.vv.btong.module_globalsearch.server.ClickServer;
import cc.vv.btong.module_globalsearch.server.SearchServer;
import cc.vv.btong.module_globalsearch.view.LineFlowView;
import cc.vv.btongbaselibrary.app.fragment.BTongBaseFragment;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.db.dao.SearchHistoryDao;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.BTLoadMoreView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.BTThreadUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录界面
 */
public class SearchContactFragment extends BaseSearchFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private Holder holder;
    /**
     * Captured in initView and used for the empty view and for child-view clicks.
     */
    private Activity mActivity;


    /**
     * Backing list of mAdapter. It is only cleared and refilled in place, never reassigned.
     */
    private List<SearchItemBean> mList = new ArrayList();

    private SearchContactAdapter mAdapter;

    /**
     * Next page to request, starting at 1. It advances only when a response with data arrives, so
     * a request made after a failure asks for the same page again.
     */
    private int page = 1;


    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        switch (msg.what) {
            // search history loaded
            case MSG_HISTORY:
                try {
                    // A null or empty history hides the panel and leaves the method. A message
                    // object that is not a List only prints a stack trace.
                    List mHistoryList = (List) msg.obj;
                    if (mHistoryList == null || mHistoryList.size() <= 0) {
                        holder.rl_fscon_first.setVisibility(View.GONE);
                        return;
                    }
                    // Non-empty history fills the panel only while results are hidden. While the
                    // list is visible, the panel stays hidden.
                    if (holder.rv_fscon_list.getVisibility() != View.VISIBLE) {
                        holder.rl_fscon_first.setVisibility(View.VISIBLE);
                        holder.lfv_fscon_show.initData(mHistoryList);
                    } else {
                        holder.rl_fscon_first.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mActivity = getActivity();
        holder.rv_fscon_list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SearchContactAdapter(mList);
        NoDataView nodataview = new NoDataView(mActivity);
        nodataview.setReloadShow(false);
        nodataview.showType(NoDataView.TYPE.TYPE_NO_SEARCH);
        nodataview.setLoadText(LKStringUtil.getString(R.string.string_search_nodata));
        mAdapter.setEmptyView(nodataview);
        holder.rv_fscon_list.setAdapter(mAdapter);
        // BTLoadMoreView is the footer shown while the next page loads.
        mAdapter.setLoadMoreView(new BTLoadMoreView());
        refreshHistoryTable();

    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SearchItemBean item = ((SearchContactAdapter) adapter).getItem(position);
                    clickItem(item);
                }
            });
            // A tap on a child view inside a row goes to the three-argument contactItemClick,
            // which also gets the tapped view. A null item at that position is ignored.
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    SearchItemBean item = mAdapter.getItem(position);
                    if (item != null)
                        ClickServer.contactItemClick(view, item, mActivity);
                }
            });
        }
        holder.lfv_fscon_show.setTvOnClick(this);
        // Load-more is triggered by scrolling rv_fscon_list. disableLoadMoreIfNotFullPage switches
        // it off while the rows do not fill the list.
        mAdapter.setOnLoadMoreListener(this, holder.rv_fscon_list);
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The condition checks the history panel itself rather than the result list, so with empty
        // search text the panel is shown whatever the list state.
        if (TextUtils.isEmpty(mWantSearchStr) && holder.rl_fscon_first.getVisibility() != View.VISIBLE) {
            holder.rl_fscon_first.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void donotSearch(AllSearchActivity activity) {
        // Index 1 of the activity's searched lists holds contact results. A null list leaves mList
        // as it is.
        ArrayList<SearchItemBean> tempList = activity.getSearchedList(1);
        if (tempList != null) {
            mList.clear();
            mList.addAll(tempList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean hasExistData(AllSearchActivity activity) {
        ArrayList<SearchItemBean> tempList = activity.getSearchedList(1);
        // True only for a non-null, non-empty list. An empty list counts as no data.
        return tempList != null && tempList.size() > 0;
    }

    @Override
    void doSearch(String content) {
        // A new keyword always restarts at page 1. It passes true for first, while
        // onLoadMoreRequested passes false.
        page = 1;
        getSearchContact(content, true);
    }


    private void getSearchContact(final String content, boolean first) {
        // Six query values are sent. type is "contract", and the matching paging fields are read
        // back from body.data.contract.
        HashMap<String, Object> params = new HashMap<>(7);
        params.put("orgId", UserManager.getCompanyId());
        params.put("memberId", UserManager.getMemberId());
        params.put("keyword", content);
        params.put("type", "contract");
        params.put("page", page);
        params.put("pageSize", Constant.PAGE_SIZE);
        LKHttp.get(SearchAPI.ALL_SEARCH, params, ResponseSearchBean.class, new BTongBaseFragment.BtCallBack<ResponseSearchBean>(this) {
            @Override
            protected void onComplete(String url, ResponseSearchBean body) {
                super.onComplete(url, body);
                // Without data nothing changes here: page, mList and the load-more state are left
                // for onFinish.
                if (body.data == null) return;

                // page now names the next page to request.
                page++;

                // 判断当前组织所有成员是否已被加载完成，完成则为不可再加载，修改加载
                if (body.data.contract.current >= body.data.contract.pages)
                    mAdapter.loadMoreEnd(true);
                else mAdapter.loadMoreComplete();

                // After the increment, page 2 means the response was for page 1, so old results
                // are replaced. For example, page 1 arrives, page becomes 2 and the list is
                // cleared. Page 2 arrives, page becomes 3 and rows are appended.
                if (page <= 2) mList.clear();

                // SearchServer.convertToContract builds the rows from the response data and the
                // keyword.
                List<SearchItemBean> items = SearchServer.convertToContract(body.data, content);
                mList.addAll(items);

                // Rechecked after each batch so load-more stays off while the rows still do not
                // fill the list.
                mAdapter.disableLoadMoreIfNotFullPage();
                mAdapter.notifyDataSetChanged();

                // searchOver runs only for responses with data. Responses without data skip it.
                searchOver();
            }

            @Override
            public void onFinish(String url, int code, boolean complete) {
                super.onFinish(url, code, complete);

                // The list is shown after every finished request, successful or not, so the empty
                // view appears when nothing matched.
                showList();

                // Ends load-more only when onComplete did not already settle the load-more state.
                if (mAdapter.isLoading()) mAdapter.loadMoreEnd(true);
            }
        }, first);
    }

    @Override
    protected void showList() {
        holder.rv_fscon_list.setVisibility(View.VISIBLE);
        holder.rl_fscon_first.setVisibility(View.GONE);
    }

    @Override
    protected void hideList() {
        holder.rv_fscon_list.setVisibility(View.GONE);
        mList.clear();
        mAdapter.notifyDataSetChanged();
        // Emptying the list and reloading history lets MSG_HISTORY bring the history panel back,
        // because the list is now GONE.
        refreshHistoryTable();
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.fragment_search_contact;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        holder = new Holder();
        return holder;
    }

    @Override
    protected void baseOnClick(int viewId) {

    }

    @Override
    public void onSearchHistoryDelete() {
        // Removes only contact-type history, then reloads it so the panel reflects the deletion.
        SearchHistoryDao.getInstance().deleteByType("TYPE_SINGLE");
        refreshHistoryTable();
    }


    private class Holder extends PublicViewHolder {
        private View rl_fscon_first;
        private RecyclerView rv_fscon_list;
        private LineFlowView lfv_fscon_show;
    }


    private void refreshHistoryTable() {
        BTThreadUtil.getInstance().execute(new BTThreadUtil.BTRun(getHandler(), MSG_HISTORY) {
            @Override
            protected Object doInBackground() throws Exception {
                // Runs on a BTThreadUtil worker. Its return value is posted to getHandler() as
                // MSG_HISTORY.
                return SearchHistoryDao.getInstance().queryAllByType("TYPE_SINGLE");
            }
        });
    }

    private void clickItem(SearchItemBean item) {
        ClickServer.contactItemClick(item, getActivity());
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the page that page points to, using mWantSearchStr as the keyword and false for
        // first.
        getSearchContact(mWantSearchStr, false);
    }

}

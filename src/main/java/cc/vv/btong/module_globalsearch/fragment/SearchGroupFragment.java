/*
 * Searches groups page by page over HTTP with type "group". Matches appear in a load-more list, or
 * a panel of past group search terms appears when no list is visible. doSearch resets page to 1
 * and fetches, and onLoadMoreRequested fetches the next page with the keyword in mSearchedStr. The
 * callback replaces mList for the first page and appends for later ones. Results already held by
 * AllSearchActivity at index 0 can be reused through hasExistData and donotSearch. History of type
 * "TYPE_GROUP" is loaded on a background thread and handled in onHandleMsg as MSG_HISTORY.
 */
package cc.vv.btong.module_globalsearch.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cc.vv.btong.module_globalsearch.R;
import cc.vv.btong.module_globalsearch.activity.AllSearchActivity;
import cc.vv.btong.module_globalsearch.adapter.SearchGroupAdapter;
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

public class SearchGroupFragment extends BaseSearchFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    private ViewHolder holder;
    /**
     * Backing list of mAdapter. It is cleared and refilled in place, so the adapter always reads
     * this object.
     */
    private List<SearchItemBean> mList = new ArrayList<>();
    private SearchGroupAdapter mAdapter;
    private static int TOTAL_COUNTER = 50;
    /**
     * Next page to request. It starts at 1 and advances only after a response that carries data.
     */
    private int page = 1;

    @Override
    protected int initLayoutRes() {
        return R.layout.fragment_search_group;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        holder = new ViewHolder();
        return holder;
    }

    @Override
    protected void baseOnClick(int viewId) {

    }

    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        switch (msg.what) {
            // search history loaded
            case MSG_HISTORY:
                try {
                    // A null or empty history hides the panel and leaves the method. Any
                    // exception, such as a failed cast, is only printed.
                    List mHistoryList = (List) msg.obj;
                    if (mHistoryList == null || mHistoryList.size() <= 0) {
                        holder.rl_fsg_first.setVisibility(View.GONE);
                        return;
                    }
                    // History fills the panel only while results are hidden. Once the list is
                    // visible, the panel is hidden instead.
                    if (holder.rv_fsg_list.getVisibility() != View.VISIBLE) {
                        holder.rl_fsg_first.setVisibility(View.VISIBLE);
                        holder.lfv_fsg_show.initData(mHistoryList);
                    } else {
                        holder.rl_fsg_first.setVisibility(View.GONE);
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
        holder.rv_fsg_list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SearchGroupAdapter(mList);
        NoDataView nodataview = new NoDataView(getActivity());
        nodataview.setReloadShow(false);
        nodataview.showType(NoDataView.TYPE.TYPE_NO_SEARCH);
        nodataview.setLoadText(LKStringUtil.getString(R.string.string_search_nodata));
        mAdapter.setEmptyView(nodataview);
        // The load-more footer is set before the adapter is attached to the RecyclerView.
        mAdapter.setLoadMoreView(new BTLoadMoreView());
        holder.rv_fsg_list.setAdapter(mAdapter);
        refreshHistoryTable();
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A tap on a row opens the group item through ClickServer.groupItemClick.
                    SearchItemBean item = ((SearchGroupAdapter) adapter).getItem(position);
                    clickItem(item);
                }
            });
        }
        holder.lfv_fsg_show.setTvOnClick(this);
        // Scrolling rv_fsg_list triggers onLoadMoreRequested. The following call switches
        // load-more off while the rows do not fill the list.
        mAdapter.setOnLoadMoreListener(this, holder.rv_fsg_list);
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    public void onSearchHistoryDelete() {
        // Deletes only group history, then reloads it so the panel reflects the deletion.
        SearchHistoryDao.getInstance().deleteByType("TYPE_GROUP");
        refreshHistoryTable();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // With no search text and no visible results, the history panel is shown even when no
        // history exists.
        if (TextUtils.isEmpty(mWantSearchStr) && holder.rv_fsg_list.getVisibility() != View.VISIBLE) {
            holder.rl_fsg_first.setVisibility(View.VISIBLE);
        }
    }

    public class ViewHolder extends PublicViewHolder {
        private View rl_fsg_first;
        private RecyclerView rv_fsg_list;
        private LineFlowView lfv_fsg_show;
    }

    private void refreshHistoryTable() {
        BTThreadUtil.getInstance().execute(new BTThreadUtil.BTRun(getHandler(), MSG_HISTORY) {
            @Override
            protected Object doInBackground() throws Exception {
                // Runs on a BTThreadUtil worker. The returned rows reach onHandleMsg as
                // MSG_HISTORY.
                return SearchHistoryDao.getInstance().queryAllByType("TYPE_GROUP");
            }
        });
    }

    private void clickItem(SearchItemBean item) {
        ClickServer.groupItemClick(item, getActivity());
    }

    @Override
    protected void donotSearch(AllSearchActivity activity) {
        // Index 0 of the activity's searched lists holds group results. A null list leaves mList
        // unchanged.
        ArrayList<SearchItemBean> tempList = activity.getSearchedList(0);
        if (tempList != null) {
            mList.clear();
            mList.addAll(tempList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean hasExistData(AllSearchActivity activity) {
        ArrayList<SearchItemBean> tempList = activity.getSearchedList(0);
        // True only for a non-null, non-empty list.
        return tempList != null && tempList.size() > 0;
    }

    @Override
    void doSearch(String content) {
        // A new keyword always restarts at page 1. It passes true for first, while load-more
        // passes false.
        page = 1;
        getSearchFroup(content, true);
    }


    private void getSearchFroup(final String content, boolean first) {
        // Six query values are sent. type is "group", and the paging fields are read back from
        // body.data.group.
        HashMap<String, Object> params = new HashMap<>(7);
        params.put("orgId", UserManager.getCompanyId());
        params.put("memberId", UserManager.getMemberId());
        params.put("keyword", content);
        params.put("type", "group");
        params.put("page", page);
        params.put("pageSize", Constant.PAGE_SIZE);
        LKHttp.get(SearchAPI.ALL_SEARCH, params, ResponseSearchBean.class, new BTongBaseFragment.BtCallBack<ResponseSearchBean>(this) {
            @Override
            protected void onComplete(String url, ResponseSearchBean body) {
                super.onComplete(url, body);
                // A response without data leaves page, mList and the load-more state for onFinish.
                if (body.data == null) return;

                page++;

                // current at or above pages means the last page has arrived. For example, current
                // 3 of pages 3 ends load-more, while current 2 of 3 only completes this round.
                if (body.data.group.current >= body.data.group.pages)
                    mAdapter.loadMoreEnd(true);
                else mAdapter.loadMoreComplete();

                // page was just incremented, so a value of 2 marks the first page of a search and
                // old results are dropped. Later pages (page 3 and up) are appended.
                if (page <= 2) mList.clear();

                List<SearchItemBean> items = SearchServer.convertToGroup(body.data, content);
                mList.addAll(items);

                // Rechecked after each batch so load-more stays off while the rows do not fill the
                // list.
                mAdapter.disableLoadMoreIfNotFullPage();
                mAdapter.notifyDataSetChanged();
                // searchOver runs only when the response carried data.
                searchOver();

            }

            @Override
            protected boolean onGetBadCode(String url, ResponseSearchBean body, int code) {
                // Defers entirely to the base handling of a bad response code.
                return super.onGetBadCode(url, body, code);
            }

            @Override
            public void onFinish(String url, int code, boolean complete) {
                super.onFinish(url, code, complete);

                // The list is shown after every finished request, so the empty view appears when
                // nothing matched.
                showList();

                // Every finished request first marks the pending load as complete.
                mAdapter.loadMoreComplete();
                // Ends load-more only when the request did not complete. Otherwise onComplete
                // decides.
                if (!complete) mAdapter.loadMoreEnd(true);
                // Rechecked last, after any loadMoreEnd, with the rows now in mList.
                mAdapter.disableLoadMoreIfNotFullPage();
            }
        }, first);
    }


    @Override
    protected void showList() {
        holder.rv_fsg_list.setVisibility(View.VISIBLE);
        holder.rl_fsg_first.setVisibility(View.GONE);
    }

    @Override
    protected void hideList() {
        holder.rv_fsg_list.setVisibility(View.GONE);
        mList.clear();
        mAdapter.notifyDataSetChanged();
        // Reloading history after the list is hidden and emptied lets MSG_HISTORY show the panel
        // again.
        refreshHistoryTable();
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the page that page points to, using mSearchedStr as the keyword and false for
        // first.
        getSearchFroup(mSearchedStr, false);
    }
}

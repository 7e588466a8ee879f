/*
 * Shows chat search results in a list or, when no list is shown, a panel of past chat search
 * terms. A search runs through ChatSearchOperate. Its callback copies results into mList, which
 * the adapter reads, and posts MSG_REFRESH and then MSG_CLOSE_LOADING to the fragment's handler.
 * This way the list and visibility changes happen in onHandleMsg. History of type "TYPE_STR" is
 * read on a background thread by refreshHistoryTable and delivered as MSG_HISTORY. Because the
 * panel appears only while the result list is not visible, showList and hideList decide which of
 * the two the user sees.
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
import cc.vv.btong.module_globalsearch.adapter.SearchChatAdapter;
import cc.vv.btong.module_globalsearch.bean.SearchItemBean;
import cc.vv.btong.module_globalsearch.operate.ChatSearchOperate;
import cc.vv.btong.module_globalsearch.server.ClickServer;
import cc.vv.btong.module_globalsearch.view.LineFlowView;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.db.dao.SearchHistoryDao;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.BTThreadUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchChatFragment extends BaseSearchFragment {
    private Holder holder;
    /**
     * Backing list shared with mChatAdapter. It is only changed in place with clear and addAll, so
     * the adapter keeps reading the same list object.
     */
    private List<SearchItemBean> mList = new ArrayList<>();
    private SearchChatAdapter mChatAdapter;

    @Override
    protected int initLayoutRes() {
        return R.layout.fragment_search_chat;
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
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        holder.rv_fsc_list.setLayoutManager(new LinearLayoutManager(getContext()));
        mChatAdapter = new SearchChatAdapter(mList);
        // The adapter shows this view whenever mList is empty. Reload is hidden and the text is
        // the no-search-results string.
        NoDataView nodataview = new NoDataView(getActivity());
        nodataview.setReloadShow(false);
        nodataview.showType(NoDataView.TYPE.TYPE_NO_SEARCH);
        nodataview.setLoadText(LKStringUtil.getString(R.string.string_search_nodata));
        mChatAdapter.setEmptyView(nodataview);
        holder.rv_fsc_list.setAdapter(mChatAdapter);
        // Loads history at once so the panel can fill before any search. The rows arrive later as
        // MSG_HISTORY.
        refreshHistoryTable();
    }

    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        switch (msg.what) {
            // search finished
            case MSG_CLOSE_LOADING:
                // Reached from onFinish of a search. The list is made visible before
                // refreshHistoryTable, so the MSG_HISTORY that follows hides the history panel
                // instead of showing it.
                getLoading().closeLoading();
                showList();
                holder.rv_fsc_list.setVisibility(View.VISIBLE);
                refreshHistoryTable();
                break;
            // search results changed
            case MSG_REFRESH:
                if (mChatAdapter != null)
                    mChatAdapter.notifyDataSetChanged();
                break;
            // search history loaded
            case MSG_HISTORY:
                try {
                    // A null or empty history hides the panel whatever the list state. The return
                    // leaves onHandleMsg, which has no work after the switch. A message object
                    // that is not a List only prints a stack trace.
                    List mHistoryList = (List) msg.obj;
                    if (mHistoryList == null || mHistoryList.size() <= 0) {
                        holder.rl_fsc_first.setVisibility(View.GONE);
                        return;
                    }
                    // History is shown and filled only while no results are visible. For example,
                    // after hideList sets the list GONE, the next history load brings the panel
                    // back.
                    if (holder.rv_fsc_list.getVisibility() != View.VISIBLE) {
                        holder.rl_fsc_first.setVisibility(View.VISIBLE);
                        holder.lfv_fsc_show.initData(mHistoryList);
                    } else {
                        holder.rl_fsc_first.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        if (mChatAdapter != null) {
            mChatAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A tap on a row opens that chat item through ClickServer.chatItemClick.
                    SearchItemBean item = ((SearchChatAdapter) adapter).getItem(position);
                    clickItem(item);
                }
            });
        }
        // Taps on a term in the history flow view are reported to this fragment.
        holder.lfv_fsc_show.setTvOnClick(this);
    }

    @Override
    public void onSearchHistoryDelete() {
        // Deletes only chat-type history, then reloads it so the empty result hides the panel.
        SearchHistoryDao.getInstance().deleteByType("TYPE_STR");
        refreshHistoryTable();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // With no search text and no visible list, the panel is shown without checking whether any
        // history exists.
        if (TextUtils.isEmpty(mWantSearchStr) && holder.rv_fsc_list.getVisibility() != View.VISIBLE) {
            holder.rl_fsc_first.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void donotSearch(AllSearchActivity activity) {

    }

    @Override
    protected boolean hasExistData(AllSearchActivity activity) {
        // Always false, and donotSearch does nothing. This tab takes no stored results from
        // AllSearchActivity, while the contact and group tabs read its lists at indexes 1 and 0.
        return false;
    }

    private class Holder extends PublicViewHolder {
        private View rl_fsc_first;
        private RecyclerView rv_fsc_list;
        private LineFlowView lfv_fsc_show;

    }


    private void refreshHistoryTable() {
        // BTRun delivers the query result to getHandler() as MSG_HISTORY, so the view changes stay
        // in onHandleMsg.
        BTThreadUtil.getInstance().execute(new BTThreadUtil.BTRun(getHandler(), MSG_HISTORY) {
            @Override
            protected Object doInBackground() throws Exception {
                return SearchHistoryDao.getInstance().queryAllByType("TYPE_STR");
            }
        });
    }

    private void clickItem(SearchItemBean item) {
        ClickServer.chatItemClick(item, getActivity());
    }

    @Override
    void doSearch(String content) {
        // The loading indicator opened here is closed only when onFinish posts MSG_CLOSE_LOADING.
        getLoading().showLoading();
        ChatSearchOperate.getSearchedChatList(content, new ChatSearchOperate.SearchedCallback<SearchItemBean>() {
            @Override
            public void onGet(List<SearchItemBean> list) {
                // Each onGet replaces the list contents rather than appending, so only the latest
                // delivered batch is shown.
                mList.clear();
                mList.addAll(list);
                getHandler().sendEmptyMessage(MSG_REFRESH);
            }


            @Override
            public void onFinish() {
                // When onGet ran first, its MSG_REFRESH is queued ahead of this message, so the
                // adapter is refreshed before the list becomes visible.
                getHandler().sendEmptyMessage(MSG_CLOSE_LOADING);
                searchOver();
            }
        });
    }

    @Override
    protected void showList() {
        holder.rv_fsc_list.setVisibility(View.VISIBLE);
        holder.rl_fsc_first.setVisibility(View.GONE);
    }

    @Override
    protected void hideList() {
        // Hiding and emptying the list before reloading history lets the coming MSG_HISTORY show
        // the history panel again.
        holder.rv_fsc_list.setVisibility(View.GONE);
        mList.clear();
        if (mChatAdapter != null)
            mChatAdapter.notifyDataSetChanged();
        refreshHistoryTable();
    }

}

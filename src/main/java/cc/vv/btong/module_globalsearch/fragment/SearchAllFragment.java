/*
 * All-kinds search tab: a keyword triggers a server query for groups and contacts, then a chat
 * lookup, and both results fill one list with a footer that opens a wider search. While the list
 * is hidden, the saved search history shows in a flow view instead. That history is queried on a
 * worker thread and handed back through the fragment's handler. Refresh, loading close and history
 * all reach the UI as handler messages, and searchOver runs only after the chat step.
 */
package cc.vv.btong.module_globalsearch.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cc.vv.btong.module_globalsearch.R;
import cc.vv.btong.module_globalsearch.activity.AllSearchActivity;
import cc.vv.btong.module_globalsearch.activity.MoreSearchActivity;
import cc.vv.btong.module_globalsearch.activity.SpecifySearchActivity;
import cc.vv.btong.module_globalsearch.adapter.SearchAdapter;
import cc.vv.btong.module_globalsearch.bean.ResponseSearchBean;
import cc.vv.btong.module_globalsearch.bean.SearchItemBean;
import cc.vv.btong.module_globalsearch.constant.Constant;
import cc.vv.btong.module_globalsearch.constant.SearchAPI;
import cc.vv.btong.module_globalsearch.operate.ChatSearchOperate;
import cc.vv.btong.module_globalsearch.server.ClickServer;
import cc.vv.btong.module_globalsearch.server.SearchServer;
import cc.vv.btong.module_globalsearch.util.ListUtil;
import cc.vv.btong.module_globalsearch.view.LineFlowView;
import cc.vv.btongbaselibrary.app.fragment.BTongBaseFragment;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.db.dao.SearchHistoryDao;
import cc.vv.btongbaselibrary.db.table.SearchHistoryTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.BTThreadUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchAllFragment extends BaseSearchFragment {
    private Holder holder;
    private SearchAdapter mAllAdapter;
    /**
     * Backing list shared by the adapter and both result callbacks; it is cleared at the start of
     * each search and by hideList.
     */
    private ArrayList<SearchItemBean> mList = new ArrayList<SearchItemBean>();
    private TextView tv_footer;
    /**
     * Footer row below the results; tv_footer is its text, rewritten per keyword in doSearch.
     */
    private View mFooterView;

    /**
     * Runs the UI work posted from search callbacks and the history thread.
     */
    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        switch (msg.what) {
            // Loading ends by showing the list and reloading history; since the list is now
            // visible, the MSG_HISTORY case that follows hides the history flow.
            case MSG_CLOSE_LOADING:
                getLoading().closeLoading();
                showList();
                holder.rv_fsa_list.setVisibility(View.VISIBLE);
                refreshHistoryTable();
                break;
            case MSG_REFRESH:
                if (mAllAdapter != null) {
                    mAllAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_HISTORY: {
                try {
                    // Unchecked cast of the worker's result; any failure, such as a
                    // ClassCastException, is caught and printed.
                    List<SearchHistoryTable> history = (List<SearchHistoryTable>) msg.obj;
                    if (history == null || history.size() <= 0) {
                        holder.lfv_llfv_show.setVisibility(View.GONE);
                    } else {
                        // History appears only while no result list is shown.
                        if (holder.rv_fsa_list.getVisibility() != View.VISIBLE) {
                            holder.lfv_llfv_show.setVisibility(View.VISIBLE);
                            holder.lfv_llfv_show.initData(history);
                        } else {
                            holder.lfv_llfv_show.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            default:
                break;
        }
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        holder.rv_fsa_list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAllAdapter = new SearchAdapter(mList);
        NoDataView view = new NoDataView(getActivity());
        view.setReloadShow(false);
        view.showType(NoDataView.TYPE.TYPE_NO_SEARCH);
        view.setLoadText(LKStringUtil.getString(R.string.string_search_nodata));
        mFooterView = View.inflate(getActivity(), R.layout.layout_search_more_footer, null);
        tv_footer = mFooterView.findViewById(R.id.tv_asmi_name);
        // The footer is added once here and stays for every search, including empty ones.
        mAllAdapter.addFooterView(mFooterView);
        holder.rv_fsa_list.setAdapter(mAllAdapter);
        // Loads history at start so the empty screen shows past keywords.
        refreshHistoryTable();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        if (mAllAdapter != null) {
            mAllAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                 // getItem may return null for an invalid position, which clickItem ignores.
                 SearchItemBean item = mAllAdapter.getItem(position);
                    clickItem(item);
                }
            });
        }
        holder.lfv_llfv_show.setTvOnClick(this);

        // Child views route to the contact handler that takes the clicked view, whatever the row's
        // type.
        mAllAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SearchItemBean item = mAllAdapter.getItem(position);
                if (item != null) {
                    ClickServer.contactItemClick(view, item, mActivity);
                }
            }
        });
        // Section "more" links switch the host's pager: group to page 2, contact to 1, chat to 3;
        // other types do nothing.
        mAllAdapter.setMoreClickListener(new SearchAdapter.MoreClick() {
            @Override
            public void onMoreClick(int type, String searchStr) {
                try {
                    AllSearchActivity activity = (AllSearchActivity) getActivity();
                    switch (type) {
                        case SearchItemBean.ITEM_TYPE_GROUP:
                            activity.changeViewPageTo(2);
                            break;
                        case SearchItemBean.ITEM_TYPE_CONTACT:
                            activity.changeViewPageTo(1);
                            break;
                        case SearchItemBean.ITEM_TYPE_CHAT:
                            activity.changeViewPageTo(3);
                            break;
                        default:
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        });

        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MoreSearchActivity.class);
                // Passes the latest requested keyword, even if its search has not finished.
                i.putExtra("SEARCH_KEY", mWantSearchStr);
                startActivity(i);
            }
        });
    }

    /**
     * Opens the detail for groups, contacts and chats; app rows and other types do nothing on a
     * row click.
     */
    private void clickItem( SearchItemBean bean) {
        if (bean == null) {
            return;
        }
        switch (bean.itemType) {

            case SearchItemBean.ITEM_TYPE_GROUP:
                ClickServer.groupItemClick(bean, getActivity());
                break;
            case SearchItemBean.ITEM_TYPE_CONTACT:
                ClickServer.contactItemClick(bean, getActivity());
                break;
            case SearchItemBean.ITEM_TYPE_CHAT:
                ClickServer.chatItemClick(bean, getActivity());
                break;
            case SearchItemBean.ITEM_TYPE_APP:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    /**
     * After the base class has handled list state and searching, an empty keyword with no visible
     * list shows the first-use panel.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        if (TextUtils.isEmpty(mWantSearchStr)) {
            if (holder.rv_fsa_list.getVisibility() != View.VISIBLE) {
                holder.rl_fsa_first.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Clears old rows right away so stale results vanish while the new request runs.
     */
    @Override
    void doSearch(final String searchStr) {
        mList.clear();
        if (mAllAdapter != null) {
            mAllAdapter.notifyDataSetChanged();
        }
        if (tv_footer != null && !TextUtils.isEmpty(searchStr)) {
            String shortKeyword;
            // Keywords longer than 5 characters are cut for the footer, e.g. "abcdefgh" becomes
            // "abcde...", while "abc" stays whole.
            if (searchStr.length() > 5) {
                shortKeyword = searchStr.substring(0, 5) + "...";
            } else {
                shortKeyword = searchStr;
            }
            // The footer text is the formatted title, then a coloured copy of the short keyword,
            // then the trailing string.
            String oriStr = String.format(LKStringUtil.getString(R.string.string_search_more_title), shortKeyword);
            tv_footer.setText(oriStr);
            SpannableString ss = new SpannableString(shortKeyword);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#66ADF7"));
            ss.setSpan(colorSpan, 0, shortKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_footer.append(ss);
            tv_footer.append(LKStringUtil.getString(R.string.string_search_more_title_after));
        }
        // Requests page 0 of up to PAGE_SIZE (10) results per kind, limited to group and contract
        // by TYPE_ALL.
        HashMap<String, Object> parameter = new HashMap<>(7);
        parameter.put("orgId", UserManager.getCompanyId());
        parameter.put("memberId", UserManager.getMemberId());
        parameter.put("keyword", searchStr);
        parameter.put("type", Constant.TYPE_ALL);
        parameter.put("page", 0);
        parameter.put("pageSize", Constant.PAGE_SIZE);
        LKHttp.get(SearchAPI.ALL_SEARCH, parameter, ResponseSearchBean.class, new BTongBaseFragment.BtCallBack<ResponseSearchBean>(this) {
            @Override
            protected void onComplete(String reqId, ResponseSearchBean result) {
                super.onComplete(reqId, result);
                // With no data nothing is added; rows are not redrawn here, since the refresh
                // message comes only after the chat step.
                if (result.data == null) {
                    return;
                }
                AllSearchActivity activity = (AllSearchActivity) getActivity();
                ArrayList<SearchItemBean> all = SearchServer.convertAllSearchData(result.data, searchStr, activity);
                mList.addAll(all);
            }

            @Override
            protected boolean onGetBadCode(String reqId, ResponseSearchBean result, int errorCode) {
                return super.onGetBadCode(reqId, result, errorCode);
            }

            // The chat lookup is chained from onFinish rather than onComplete, so it starts even
            // when onComplete returned early; server rows then come before chat rows in mList.
            @Override
            public void onFinish(String reqId, int returnCode, boolean isMock) {
                super.onFinish(reqId, returnCode, isMock);
                getChatData(searchStr);
            }
        }, true);
    }

    /**
     * Shows loading until the chat lookup finishes, then posts refresh before close so the rows
     * are drawn before the list is shown.
     */
    private void getChatData(String searchStr) {
        getLoading().showLoading();
        ChatSearchOperate.getSearchedChatList(searchStr, new ChatSearchOperate.SearchedCallback<SearchItemBean>() {
            @Override
            public void onGet(List<SearchItemBean> data) {
                // Only the first Constant.MAX_SHOW (3) chat hits are kept in this combined tab.
                mList.addAll(ListUtil.subList(0, Constant.MAX_SHOW, data));
            }

            @Override
            public void onFinish() {
                getHandler().sendEmptyMessage(MSG_REFRESH);
                getHandler().sendEmptyMessage(MSG_CLOSE_LOADING);
                // Runs right after posting the messages, so the keyword counts as searched before
                // the handler has drawn the rows.
                searchOver();
            }
        });
    }

    @Override
    protected void showList() {
        holder.rv_fsa_list.setVisibility(View.VISIBLE);

    }

    /**
     * Hiding also drops the rows and reloads history, so the history flow can reappear.
     */
    @Override
    protected void hideList() {
        holder.rv_fsa_list.setVisibility(View.GONE);
        mList.clear();
        mAllAdapter.notifyDataSetChanged();
        refreshHistoryTable();
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.fragment_search_all;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        holder = new Holder();
        return holder;
    }

    /**
     * Each shortcut opens SpecifySearchActivity with an empty keyword and its item type; any other
     * id opens it with no extras.
     */
    @Override
    protected void baseOnClick(int id) {

        Intent i = new Intent(getActivity(), SpecifySearchActivity.class);
        if (BTResourceUtil.whetherResourceIDSame(id, R.id.tv_fsa_app)) {
            i.putExtra("SEARCH_KEY", "");
            i.putExtra("ITEM_TYPE", SearchItemBean.ITEM_TYPE_APP);
        }
        if (BTResourceUtil.whetherResourceIDSame(id, R.id.tv_fsa_dang)) {
            i.putExtra("SEARCH_KEY", "");
            i.putExtra("ITEM_TYPE", SearchItemBean.ITEM_TYPE_DANG);
        }
        if (BTResourceUtil.whetherResourceIDSame(id, R.id.tv_fsa_email)) {
            i.putExtra("SEARCH_KEY", "");
            i.putExtra("ITEM_TYPE", SearchItemBean.ITEM_TYPE_EMAIL);
        }
        if (BTResourceUtil.whetherResourceIDSame(id, R.id.tv_fsa_net_disk)) {
            i.putExtra("SEARCH_KEY", "");
            i.putExtra("ITEM_TYPE", SearchItemBean.ITEM_TYPE_NET_DISK);
        }
        startActivity(i);
    }

    @Override
    protected void donotSearch(AllSearchActivity activity) {

    }

    /**
     * Always false, so the base class always calls doSearch for a new keyword on becoming visible,
     * and donotSearch is never reached.
     */
    @Override
    protected boolean hasExistData(AllSearchActivity activity) {
        return false;
    }

    /**
     * The history query runs on a worker thread; BTRun passes its result to the handler as
     * MSG_HISTORY, read from msg.obj.
     */
    private void refreshHistoryTable() {
        BTThreadUtil.getInstance().execute(
                new BTThreadUtil.BTRun(getHandler(), MSG_HISTORY) {
                    @Override
                    protected Object doInBackground() throws Exception {
                        return SearchHistoryDao.getInstance().queryAll();
                    }
                }
        );
    }

    /**
     * Deletes every history row on the calling thread, then reloads so the flow view hides.
     */
    @Override
    public void onSearchHistoryDelete() {
        SearchHistoryDao.getInstance().deletAllRecord();
        refreshHistoryTable();
    }

    /**
     * Views of fragment_search_all; the tv_fsa_* shortcuts are the ones matched in baseOnClick.
     */
    private class Holder extends PublicViewHolder {
        private View rl_fsa_first;
        private LineFlowView lfv_llfv_show;
        private RecyclerView rv_fsa_list;
        View tv_fsa_app;
        View tv_fsa_dang;
        View tv_fsa_email;
        View tv_fsa_net_disk;
    }
}

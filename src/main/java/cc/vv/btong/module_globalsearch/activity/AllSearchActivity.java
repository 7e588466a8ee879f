/*
 * Runs a global search screen where one text field drives four result fragments, all, contacts,
 * groups and chats, shown as tabs over a ViewPager. Typing is debounced through MSG_SEARCH and the
 * activity handler, while the keyboard search action, the clear button and search-history clicks
 * call notifySearch directly; notifySearch clears the shared result cache and passes the key to
 * every fragment. Fragments store and read results through saveSearchedData and getSearchedList,
 * and call back here for history clicks. viewHolder comes from initViewHolderObject and is
 * dereferenced in initView, initAction and click handling.
 */
package cc.vv.btong.module_globalsearch.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cc.vv.btong.module_globalsearch.R;
import cc.vv.btong.module_globalsearch.adapter.AllSearchFragmentPagerAdapter;
import cc.vv.btong.module_globalsearch.bean.SearchItemBean;
import cc.vv.btong.module_globalsearch.fragment.BaseSearchFragment;
import cc.vv.btong.module_globalsearch.fragment.SearchAllFragment;
import cc.vv.btong.module_globalsearch.fragment.SearchChatFragment;
import cc.vv.btong.module_globalsearch.fragment.SearchContactFragment;
import cc.vv.btong.module_globalsearch.fragment.SearchGroupFragment;
import cc.vv.btong.module_globalsearch.server.ClickServer;
import cc.vv.btong.module_globalsearch.util.SearchActivityManager;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.db.dao.SearchHistoryDao;
import cc.vv.btongbaselibrary.db.table.SearchHistoryTable;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.BTThreadUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.log.LogOperate;

import java.util.ArrayList;

public class AllSearchActivity extends BTongNewBaseActivity implements BaseSearchFragment.SearchCallBack {
    /**
     * Code for the debounced search message: posted by the text watcher, matched in onHandleMsg.
     */
    private int MSG_SEARCH = 1;
    private AllSearchFragmentPagerAdapter adapter;
    private ViewHolder viewHolder;
    private SearchAllFragment searchAllFragment;
    private SearchContactFragment searchContactFragment;
    private SearchGroupFragment searchGroupFragment;
    private SearchChatFragment searchChatFragment;
    /**
     * The order added in relateTabAndViewPager fixes page positions: 0 all, 1 contacts, 2 groups,
     * 3 chats, which changeViewPageTo indexes.
     */
    private ArrayList<BaseSearchFragment> mFragments = new ArrayList<>();
    /**
     * Result lists keyed by an int search type; emptied by every notifySearch, so getSearchedList
     * returns null for a type not saved since the last search started.
     */
    private SparseArray<ArrayList<SearchItemBean>> mData = new SparseArray<>();

    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        // The instanceof test also rejects a null obj.
        if (msg.what == MSG_SEARCH && msg.obj instanceof Editable) {
            Editable editable = (Editable) msg.obj;
            // The obj is the Editable from afterTextChanged, the field's own buffer, so this reads
            // the text present when the message is handled; empty text still sends "" to the
            // fragments and hides the clear button.
            if (editable != null && editable.length() > 0) {
                viewHolder.iv_search_clear.setVisibility(View.VISIBLE);
                notifySearch(editable.toString());
            } else {
                viewHolder.iv_search_clear.setVisibility(View.INVISIBLE);
                notifySearch("");
            }
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Expired history is deleted on a background thread with no ordering against the searches
        // that follow.
        BTThreadUtil.getInstance().execute(new BTThreadUtil.BTRun() {
            @Override
            protected Object doInBackground() throws Exception {
                //删除过期的搜索记录
                SearchHistoryDao.getInstance().deletePastDueData();
                return null;
            }
        });
        // Registers with SearchActivityManager so cancel can finish all tracked activities;
        // onDestroy removes it.
        SearchActivityManager.getInstance().addActivity(this);
        relateTabAndViewPager();
        viewHolder.et_search.requestFocus();
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        clickSoftwareSearch();
        openSoftWareMethod(viewHolder.et_search);
        // A limit of 4 keeps all four pages around, so no page has its view torn down when off
        // screen.
        viewHolder.vp_aas_search.setOffscreenPageLimit(4);
        viewHolder.et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: each change cancels the pending search and posts a new one 400 ms out,
                // so typing three letters 100 ms apart runs one search, 400 ms after the third.
                getHandler().removeMessages(MSG_SEARCH);
                Message msg = new Message();
                msg.what = MSG_SEARCH;
                msg.obj = s;
                getHandler().sendMessageDelayed(msg, 400);
            }
        });
    }

    private void relateTabAndViewPager() {
        String[] tab_search = LKStringUtil.getStringArray(R.array.tab_search);
        searchAllFragment = new SearchAllFragment();
        searchAllFragment.setCallBack(this);
        searchContactFragment = new SearchContactFragment();
        searchContactFragment.setCallBack(this);
        searchGroupFragment = new SearchGroupFragment();
        searchGroupFragment.setCallBack(this);
        searchChatFragment = new SearchChatFragment();
        searchChatFragment.setCallBack(this);
        // Clearing first keeps the list at exactly four fragments if this runs again.
        mFragments.clear();
        mFragments.add(searchAllFragment);
        mFragments.add(searchContactFragment);
        mFragments.add(searchGroupFragment);
        mFragments.add(searchChatFragment);
        // Tab titles come from the tab_search string array and pair with fragments by position.
        adapter = new AllSearchFragmentPagerAdapter(getSupportFragmentManager(), mFragments, tab_search);
        viewHolder.vp_aas_search.setAdapter(adapter);
        viewHolder.tl_aas_tabBar.setupWithViewPager(viewHolder.vp_aas_search);
    }

    /**
     * Stores a fragment's results under its type, replacing any list already kept for that type.
     */
    public void saveSearchedData(int type, ArrayList<SearchItemBean> data) {
        if (mData != null) {
            mData.put(type, data);
        }
    }

    public ArrayList<SearchItemBean> getSearchedList(int type) {
        if (mData != null) {
            return mData.get(type);
        } else {
            return null;
        }
    }

    public void changeViewPageTo(int pos) {
        viewHolder.vp_aas_search.setCurrentItem(pos);
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_all_search;
    }

    private void notifySearch(String key) {
        // The cache is cleared before dispatch so no fragment reads another type's results from
        // the previous key.
        mData.clear();
        for (BaseSearchFragment f : mFragments) {
            if (f != null) {
                f.searchStr(key);
            }
        }
    }

    private void clickSoftwareSearch() {
        //点击软键盘上的搜索按钮 进行搜索
        viewHolder.et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false and get default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // This path trims the text and rejects an all-blank query with a toast, while
                    // the debounced path passes the text untrimmed.
                    String s = viewHolder.et_search.getText().toString().trim();
                    if (TextUtils.isEmpty(s)) {
                        LKToastUtil.showToastShort("请输入要查找的内容");
                        return true;
                    }

                    closeSoftWareMethod(viewHolder.et_search);
                    notifySearch(s);

                    return true;
                }

                return false;
            }
        });
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void baseOnClick(int id) {
        // Cancel finishes this activity and then every activity tracked by SearchActivityManager.
        if (BTResourceUtil.whetherResourceIDSame(id, R.id.ll_cancel)) {
            finish();
            SearchActivityManager.getInstance().finishAll();
        }

        if (BTResourceUtil.whetherResourceIDSame(id, R.id.iv_search_clear)) {
            // Clearing the field also fires the text watcher, which posts a delayed empty search;
            // the direct call below makes the reset immediate, so fragments get "" twice.
            viewHolder.et_search.setText("");
            notifySearch("");
        }
    }

    @Override
    protected void onDestroy() {
        // The fragment list is emptied before the base teardown, and deregistration from
        // SearchActivityManager happens after it.
        mFragments.clear();
        super.onDestroy();
        SearchActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void onSearchHistoryItemClick(SearchHistoryTable data) {
        try {
            // searchType picks the action: TYPE_STR repeats the keyword search, TYPE_GROUP and
            // TYPE_SINGLE open a chat by keywordId and do nothing when it is empty. A
            // NullPointerException in any branch is logged, not thrown.
            if (data != null && !TextUtils.isEmpty(data.searchType)) {
                if ("TYPE_STR".equals(data.searchType)) {
                    //搜索
                    viewHolder.et_search.setText(data.keyword);
                    // The cursor goes to the end of the restored keyword before the search runs.
                    viewHolder.et_search.setSelection(data.keyword.length());
                    notifySearch(data.keyword);
                } else if ("TYPE_GROUP".equals(data.searchType)) {
                    //群组
                    if (TextUtils.isEmpty(data.keywordId)) {
                        return;
                    }
                    ClickServer.startGroupChat(data.keywordId, this);
                } else if ("TYPE_SINGLE".equals(data.searchType)) {
                    //单聊
                    if (TextUtils.isEmpty(data.keywordId)) {
                        return;
                    }
                    ClickServer.startSingleChat(data.keywordId, this);
                }
            }
        } catch (NullPointerException e) {
            LogOperate.e(e);
        }
    }

    /**
     * Holds the search field, cancel and clear views, pager and tab bar that initView, initAction
     * and click handling use.
     */
    private class ViewHolder extends PublicViewHolder {
        private EditText et_search;
        View ll_cancel;
        View iv_search_clear;
        private ViewPager vp_aas_search;
        private TabLayout tl_aas_tabBar;
    }

    /**
     * Hides the keyboard for the field's window; called after a keyboard search.
     */
    public void closeSoftWareMethod(EditText etSearch) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    public void openSoftWareMethod(EditText etSearch) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to show the keyboard for the field; initAction calls
        // this when the screen opens.
        inputMethodManager.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
    }

}

/*
 * Runs the global search over mini apps and "dang" items for a keyword and shows the grouped
 * results. Each group's more link opens SpecifySearchActivity for that type. Edits to the search
 * box are debounced through the base handler into MSG_SEARCH, which stores the keyword in
 * searchKey and calls doSearch, or clears everything when the box is empty. doSearch sends one
 * HTTP request and applies the reply only if its keyword still equals searchKey, so late replies
 * to older keywords are dropped. The activity registers with SearchActivityManager so a global
 * cancel closes it along with the other search screens.
 */
package cc.vv.btong.module_globalsearch.activity;

import android.content.Intent;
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
import cc.vv.btong.module_globalsearch.adapter.SearchAdapter;
import cc.vv.btong.module_globalsearch.bean.ResponseSearchBean;
import cc.vv.btong.module_globalsearch.bean.SearchItemBean;
import cc.vv.btong.module_globalsearch.constant.Constant;
import cc.vv.btong.module_globalsearch.constant.SearchAPI;
import cc.vv.btong.module_globalsearch.server.ClickServer;
import cc.vv.btong.module_globalsearch.server.SearchServer;
import cc.vv.btong.module_globalsearch.util.SearchActivityManager;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description :全局搜索的更多activity
 */
public class MoreSearchActivity extends BTongNewBaseActivity {


    /**
     * Debounced search request; its obj carries the search box's Editable.
     */
    private final int MSG_SEARCH = 1;

    /**
     * Asks the handler to redraw the list after mList changed.
     */
    private final int MSG_REFRESH = 100;

    /**
     * Closes the loading dialog.
     */
    private final int MSG_CLOSE_LOADING = 101;


    private ViewHolder viewHolder;
    /**
     * Keyword of the newest search; replies for any other keyword are ignored.
     */
    private String searchKey = "";

    private SearchAdapter mAllAdapter;
    /**
     * Backing list of the adapter, cleared and refilled in place by each search result.
     */
    private ArrayList<SearchItemBean> mList = new ArrayList<>();


    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        switch (msg.what) {
            case MSG_SEARCH:
                if (msg.obj instanceof Editable) {
                    Editable editable = (Editable) msg.obj;
                    if (editable != null && editable.length() > 0) {
                        //搜索
                        viewHolder.iv_ams_search_clear.setVisibility(View.VISIBLE);
                        // The untrimmed box text becomes the keyword, so "app " and "app" count as
                        // different searches.
                        searchKey = editable.toString();
                        doSearch(searchKey);
                    } else {
                        //不搜索了
                        viewHolder.iv_ams_search_clear.setVisibility(View.INVISIBLE);
                        // Resetting the key makes any reply still in flight fail the equality
                        // check in doSearch, so an emptied box is not refilled late.
                        searchKey = "";
                        mList.clear();
                        // The list is redrawn through the handler, like a search result.
                        getHandler().sendEmptyMessage(MSG_REFRESH);
                    }
                }
                break;

            case MSG_REFRESH:
                if (mAllAdapter != null)
                    mAllAdapter.notifyDataSetChanged();
                break;
            case MSG_CLOSE_LOADING:
                getLoading().closeLoading();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        SearchActivityManager.getInstance().addActivity(this);


        viewHolder.rv_ams_list.setLayoutManager(new LinearLayoutManager(this));

        mAllAdapter = new SearchAdapter(mList);
        viewHolder.rv_ams_list.setAdapter(mAllAdapter);


        NoDataView view = new NoDataView(this);
        view.setReloadShow(false);
        view.showType(NoDataView.TYPE.TYPE_NO_SEARCH);
        view.setLoadText(LKStringUtil.getString(R.string.string_search_nodata));
        // Empty view shown while mList is empty, in no-search style and without a reload button.
        mAllAdapter.setEmptyView(view);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Only a saved-state bundle restores a keyword; otherwise the screen starts empty.
        if (savedInstanceState != null) {
            try {
                searchKey = (String) savedInstanceState.get("SEARCH_KEY");

                viewHolder.et_ams_search.setText(searchKey);

                viewHolder.et_ams_search.setSelection(searchKey.length());


                // The restored keyword is already in searchKey, so its reply passes the stale
                // check.
                doSearch(searchKey);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        clickSoftwareSearch();
        if (mAllAdapter != null) {
            mAllAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SearchItemBean item = ((SearchAdapter) adapter).getItem(position);
                    clickItem(item);
                }
            });
        }


        // Opens the per-type search screen for a group's more link, passing the keyword and the
        // group's item type as extras.
        mAllAdapter.setMoreClickListener(new SearchAdapter.MoreClick() {
            @Override
            public void onMoreClick(int itemType, String searchKey) {
                Intent intent = new Intent(MoreSearchActivity.this, SpecifySearchActivity.class);
                // This searchKey is the adapter's argument, which shadows the activity field.
                intent.putExtra("SEARCH_KEY", searchKey);
                intent.putExtra("ITEM_TYPE", itemType);
                startActivity(intent);
            }
        });

        viewHolder.et_ams_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Cancelling the pending request before reposting means only the last edit within
                // 400 ms triggers a search.
                getHandler().removeMessages(MSG_SEARCH);
                Message msg = new Message();
                msg.what = MSG_SEARCH;
                msg.obj = s;
                getHandler().sendMessageDelayed(msg, 400);//延迟400ms发送消息
            }
        });
    }

    /**
     * 执行查询
     */
    private void doSearch(final String searchStr) {
        // A capacity of 7 for six entries keeps the map from resizing.
        HashMap<String, Object> map = new HashMap<>(7);

        map.put("orgId", UserManager.getCompanyId());
        map.put("memberId", UserManager.getMemberId());
        map.put("keyword", searchStr);
        // Limits the search to the two result kinds that clickItem handles.
        map.put("type", "microApp,dang");

        // Only the first page is requested, up to Constant.PAGE_SIZE items.
        map.put("page", 1);
        map.put("pageSize", Constant.PAGE_SIZE);

        LKHttp.get(SearchAPI.ALL_SEARCH, map, ResponseSearchBean.class, new BTongBaseActivity.BtCallBack<ResponseSearchBean>(this) {
            @Override
            protected void onComplete(String errCode, String msg, ResponseSearchBean bean) {
                super.onComplete(errCode, msg, bean);
                // Stale check: a reply whose keyword differs from the current searchKey is
                // dropped, e.g. typing "ab" then "abc" leaves only the "abc" reply applied.
                if (!TextUtils.equals(searchStr, searchKey)) return;
                // A reply without data leaves the previous list on screen.
                if (bean.data == null) return;

                // SearchServer builds the adapter rows from the raw data and the keyword.
                ArrayList<SearchItemBean> data = SearchServer.convertMoreSearchData(bean.data, searchStr);
                mList.clear();
                mList.addAll(data);
                getHandler().sendEmptyMessage(MSG_REFRESH);
            }

            @Override
            protected boolean onGetBadCode(String errCode, ResponseSearchBean bean, int http_code) {
                return super.onGetBadCode(errCode, bean, http_code);
            }
        }, true);
    }

    /**
     * 点击了一个item
     */
    private void clickItem(SearchItemBean item) {
        // Item types other than DANG and APP are ignored.
        if (item == null) return;

        switch (item.itemType) {
            case SearchItemBean.ITEM_TYPE_DANG:
                ClickServer.dangItemClick(item, this);
                break;
            case SearchItemBean.ITEM_TYPE_APP:
                ClickServer.appItemClick(item, this);
                break;
            default:
                break;
        }
    }


    @Override
    protected int initLayoutRes() {
        return R.layout.activity_more_search;
    }

    /**
     * 软键盘搜索
     */
    private void clickSoftwareSearch() {
        viewHolder.et_ams_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed here, unlike the typed path, so "app " in the box becomes a search
                    // for "app".
                    String keyword = viewHolder.et_ams_search.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        LKToastUtil.showToastShort("请输入要查找的内容");
                        return true;
                    }
                    // Repeating the current keyword is handled without a new request.
                    if (keyword.equals(searchKey)) return true;
                    closeSoftWareMethod(viewHolder.et_ams_search);
                    // searchKey is set before the request so its reply passes the stale check.
                    searchKey = keyword;
                    doSearch(keyword);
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
    protected void baseOnClick(int viewId) {

        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_ams_cancel)) {
            finish();
        }

        // Closes every activity registered with SearchActivityManager, not just this one.
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_cancel)) {
            SearchActivityManager.getInstance().finishAll();
        }

        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.iv_ams_search_clear)) {
            // Emptying the text also fires the TextWatcher, whose delayed MSG_SEARCH then resets
            // searchKey and hides the clear icon.
            viewHolder.et_ams_search.setText("");
            mList.clear();
            mAllAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Returned to the base class from initViewHolderObject; the clickable views are matched by id
     * in baseOnClick.
     */
    private class ViewHolder extends PublicViewHolder {
        private EditText et_ams_search;
        private RecyclerView rv_ams_list;

        View ll_ams_cancel;
        View iv_ams_search_clear;

        View ll_cancel;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so SearchActivityManager no longer holds this activity after it is
        // destroyed.
        SearchActivityManager.getInstance().removeActivity(this);
    }


    /**
     * 关闭键盘
     */
    public void closeSoftWareMethod(EditText editText) {
        // Hides the soft keyboard attached to the edit text's window, with no flags.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}

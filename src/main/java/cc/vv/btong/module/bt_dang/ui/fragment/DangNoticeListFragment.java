/*
 * Runs one paged list tab of the notice centre; subclasses name the path, the answer class and the
 * tab index, and supply the adapter and a row's Dang id. initAction wires the list,
 * pull-to-refresh and load-more to one requestData, which asks for page pageNo. The answer either
 * replaces the rows (page 1) or appends to them, then sets the load-more state from the total,
 * reports the total to the hosting activity and shows or hides the empty view. pageNo is the
 * shared state: refresh resets it, load-more advances it, and a failed later page steps it back.
 */
package cc.vv.btong.module.bt_dang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.bean.request.DangUnreadListRequestObj;
import cc.vv.btong.module.bt_dang.ui.activity.DangDetailActivity;
import cc.vv.btong.module.bt_dang.ui.activity.DangNoticeCountInfoActivity;
import cc.vv.btongbaselibrary.app.fragment.BTongBaseFragment;
import cc.vv.btongbaselibrary.bean.response.BasePagingResponseObj;
import cc.vv.btongbaselibrary.ui.view.BTLoadMoreView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

/**
 * A list tab of the notice centre: rows of type T from a paged path, pulled to refresh and loaded
 * page by page; the total goes to the tab title, a row opens its Dang's detail.
 */
public abstract class DangNoticeListFragment<T> extends BTongBaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @ViewInject(R.id.srl_notice_list)
    private SwipeRefreshLayout srl_notice_list;
    @ViewInject(R.id.rv_notice_list)
    private RecyclerView rv_notice_list;
    @ViewInject(R.id.ndv_notice_list)
    private NoDataView ndv_notice_list;

    /**
     * The fragment owns this one list; the adapter is built over it, and every answer clears or
     * extends it in place before handing it back with setNewData.
     */
    private final ArrayList<T> mList = new ArrayList<>();
    private final String url;
    private final Class<? extends BasePagingResponseObj<T>> responseClass;
    private final int tab;
    private BaseQuickAdapter<T, ?> mAdapter;
    /**
     * The page being requested; 1 means a refresh, whose answer replaces the rows instead of
     * appending to them.
     */
    private int pageNo = 1;

    /**
     * @param url           the paged path
     * @param responseClass its answer
     * @param tab           the tab whose title shows the total
     */
    protected DangNoticeListFragment(String url, Class<? extends BasePagingResponseObj<T>> responseClass, int tab) {
        this.url = url;
        this.responseClass = responseClass;
        this.tab = tab;
    }

    /** The adapter showing the rows. */
    protected abstract BaseQuickAdapter<T, ?> newAdapter(List<T> list);

    /** The id of the Dang a row opens. */
    protected abstract String dangId(T item);

    @Override
    protected void initAction(Bundle bundle) {
        super.initAction(bundle);
        rv_notice_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is handed mList itself, so rows added to it later belong to the adapter
        // without rebuilding it.
        mAdapter = newAdapter(mList);
        mAdapter.setLoadMoreView(new BTLoadMoreView());
        rv_notice_list.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, rv_notice_list);
        srl_notice_list.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), DangDetailActivity.class);
                intent.putExtra("INTENT_DANG_MESSAGE_ID", dangId(mList.get(position)));
                intent.putExtra("INTENT_DANG_DETAIL_FROM", "0");
                startActivity(intent);
            }
        });
        // The first page is requested right away; pageNo is still 1, so its answer replaces the
        // rows.
        requestData();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before asking; if that page fails, the failure handlers step it back so the
        // next load-more asks for the same page again.
        pageNo++;
        requestData();
    }

    @SuppressWarnings("unchecked")
    private void requestData() {
        LKHttp.get(url, new DangUnreadListRequestObj(pageNo), (Class<BasePagingResponseObj<T>>) responseClass, new BtCallBack<BasePagingResponseObj<T>>(this) {
        }, false);
    }

    /**
     * All rows were marked read: the list empties.
     */
    public void clearCache() {
        mList.clear();
        if (mAdapter != null) {
            mAdapter.setNewData(mList);
            // Before initAction has run there is no adapter, so only the list is cleared and the
            // empty view is left alone.
            showEmpty();
        }
    }

    private void showEmpty() {
        if (mList.isEmpty()) {
            ndv_notice_list.showType(NoDataView.TYPE.TYPE_NO_LISTDATA);
        } else {
            ndv_notice_list.close();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onRequestSuccess(String url, Object result) {
        srl_notice_list.setRefreshing(false);
        BasePagingResponseObj<T> obj = (BasePagingResponseObj<T>) result;
        // Example: page 3 answers with a status other than 200, so pageNo drops back to 2 and the
        // adapter shows load-more failed. A failed first page only stops the spinner and shows the
        // toast.
        if (obj == null || obj.statusCode != 200) {
            if (pageNo > 1) {
                pageNo--;
                mAdapter.loadMoreFail();
            }
            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            return;
        }
        if (pageNo == 1) {
            mList.clear();
        }
        int total = 0;
        if (obj.data != null) {
            total = obj.data.total;
            if (obj.data.records != null) {
                mList.addAll(obj.data.records);
            }
        }
        mAdapter.setNewData(mList);
        // Example: with a total of 25 and 20 rows after page 1, load-more stays open. Page 2
        // brings 5 more, the 25 rows reach the total, and loading ends with the end view hidden.
        // An answer without data gives a total of 0, which also ends loading.
        if (mList.size() >= total) {
            mAdapter.loadMoreEnd(true);
        } else {
            mAdapter.loadMoreComplete();
        }
        // Only when the host is that activity is the tab's title told the new total; under any
        // other host the total is not shown.
        if (getActivity() instanceof DangNoticeCountInfoActivity) {
            ((DangNoticeCountInfoActivity) getActivity()).titleNumChange(tab, total);
        }
        showEmpty();
    }

    @Override
    protected void onRequestFailure(String url, boolean isNetError, String des) {
        srl_notice_list.setRefreshing(false);
        // Same rollback as for a bad status: a failed later page is asked for again on the next
        // load-more.
        if (pageNo > 1) {
            pageNo--;
            mAdapter.loadMoreFail();
        }
        LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_fail));
    }
}

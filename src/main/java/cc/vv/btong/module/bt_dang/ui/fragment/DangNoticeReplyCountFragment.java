package cc.vv.btong.module.bt_dang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.bean.DangNoticeReplyObj;
import cc.vv.btong.module.bt_dang.bean.request.DangUnreadListRequestObj;
import cc.vv.btong.module.bt_dang.bean.response.DangNoticeReplyListResponseObj;
import cc.vv.btong.module.bt_dang.ui.activity.DangDetailActivity;
import cc.vv.btong.module.bt_dang.ui.activity.DangNoticeCountInfoActivity;
import cc.vv.btong.module.bt_dang.ui.adapter.DangNoticeReplyCountAdapter;
import cc.vv.btongbaselibrary.app.fragment.BTongBaseFragment;
import cc.vv.btongbaselibrary.ui.view.BTLoadMoreView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

/**
 * Notice centre, new-replies tab: comments others left on the user's Dangs since they were last marked
 * read (dang/notice/reply-list), paged; a row opens the commented Dang's detail.
 */
@LayoutInject(R.layout.fragment_dang_notice_list)
public class DangNoticeReplyCountFragment extends BTongBaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @ViewInject(R.id.srl_notice_list)
    private SwipeRefreshLayout srl_notice_list;
    @ViewInject(R.id.rv_notice_list)
    private RecyclerView rv_notice_list;
    @ViewInject(R.id.ndv_notice_list)
    private NoDataView ndv_notice_list;

    private final ArrayList<DangNoticeReplyObj> mList = new ArrayList<>();
    private DangNoticeReplyCountAdapter mAdapter;
    private int pageNo = 1;

    @Override
    protected void initAction(Bundle bundle) {
        super.initAction(bundle);
        rv_notice_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new DangNoticeReplyCountAdapter(R.layout.adapter_dang_notice_reply, mList);
        mAdapter.setLoadMoreView(new BTLoadMoreView());
        rv_notice_list.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, rv_notice_list);
        srl_notice_list.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), DangDetailActivity.class);
                intent.putExtra("INTENT_DANG_MESSAGE_ID", mList.get(position).dangId);
                intent.putExtra("INTENT_DANG_DETAIL_FROM", "0");
                startActivity(intent);
            }
        });
        requestData();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        pageNo++;
        requestData();
    }

    private void requestData() {
        LKHttp.get(BtongApi.DANG_REPLY_LIST, new DangUnreadListRequestObj(pageNo), DangNoticeReplyListResponseObj.class,
                new BtCallBack<DangNoticeReplyListResponseObj>(this) {
                }, false);
    }

    /**
     * All replies were marked read: the list empties.
     */
    public void clearCache() {
        mList.clear();
        if (mAdapter != null) {
            mAdapter.setNewData(mList);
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
    protected void onRequestSuccess(String url, Object result) {
        srl_notice_list.setRefreshing(false);
        DangNoticeReplyListResponseObj obj = (DangNoticeReplyListResponseObj) result;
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
        if (mList.size() >= total) {
            mAdapter.loadMoreEnd(true);
        } else {
            mAdapter.loadMoreComplete();
        }
        if (getActivity() instanceof DangNoticeCountInfoActivity) {
            ((DangNoticeCountInfoActivity) getActivity()).titleNumChange(1, total);
        }
        showEmpty();
    }

    @Override
    protected void onRequestFailure(String url, boolean isNetError, String des) {
        srl_notice_list.setRefreshing(false);
        if (pageNo > 1) {
            pageNo--;
            mAdapter.loadMoreFail();
        }
        LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_fail));
    }
}

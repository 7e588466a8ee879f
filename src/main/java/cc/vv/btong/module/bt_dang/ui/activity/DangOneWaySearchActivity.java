/*
 * Runs a keyword search over DANG messages and their senders and shows the results in three lists:
 * a mixed list whose header holds the matching senders, a full sender list, and a list of one
 * sender's messages. Every request goes to the same search endpoint with a different type value,
 * and onRequestSuccess tells the replies apart by their response class. Each list keeps a page
 * counter holding the last page the server returned, and its next request asks for that page plus
 * one. Back presses step back through the lists one at a time, while clearEvent resets them all.
 */
package cc.vv.btong.module.bt_dang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.bean.DangSearchDangMsgObj;
import cc.vv.btong.module.bt_dang.bean.DangSearchDangSenderObj;
import cc.vv.btong.module.bt_dang.bean.DangSearchObj;
import cc.vv.btong.module.bt_dang.bean.response.DangSearchAllResponseObj;
import cc.vv.btong.module.bt_dang.bean.response.DangSearchDangResponseObj;
import cc.vv.btong.module.bt_dang.bean.response.DangSearchSenderResponseObj;
import cc.vv.btong.module.bt_dang.ui.adapter.DangOneWaySearchDangAdapter;
import cc.vv.btong.module.bt_dang.ui.adapter.DangOneWaySearchRootAdapter;
import cc.vv.btong.module.bt_dang.ui.adapter.DangOneWaySearchSenderAdapter;
import cc.vv.btong.module.bt_dang.ui.view.DangSearchHeadView;
import cc.vv.btong.module.bt_im.ui.view.SearchView;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.BasePagingEntityObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.BTLoadMoreView;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements SearchView.OperateInter so that the search bar drives searchEvent, clearEvent and
 * closeEvent.
 */
@LayoutInject(R.layout.activity_dangonewaysearch)
public class DangOneWaySearchActivity extends BTongBaseActivity implements SearchView.OperateInter{
	
	
	@ViewInject(R.id.sv_search)
	private SearchView	sv_search;
	
	@ViewInject(R.id.rc_dataRoot)
	private RecyclerView rc_dataRoot;
	private DangOneWaySearchRootAdapter mRootAdapter;	
	
	@ViewInject(R.id.rc_dataSender)
	private RecyclerView rc_dataSender;
	private DangOneWaySearchSenderAdapter mSenderAdapter;
	
	@ViewInject(R.id.rc_dataMsg)
	private RecyclerView rc_dataMsg;
	private DangOneWaySearchDangAdapter mDangAdapter;
	
	@ViewInject(R.id.v_noData)
	private LinearLayout	v_noData;
	
	/**
	 * Set only in searchEvent, and sent as the keyword by the root and sender requests.
	 */
	private CharSequence	mSearchKey;
	/**
	 * Holds the current page of the last root reply that carried messages; 0 makes the next root
	 * reply count as the first page, which rebuilds the header and the empty view.
	 */
	private int mRootDataPage = 0;
	
	/**
	 * First taken from the sender page inside the first root reply, so that paging the sender list
	 * carries on after the records that moreClick copies in.
	 */
	private int mSenderDataPage = 0;
	private ArrayList<DangSearchDangSenderObj>   mSenderData = new ArrayList<>();
	
	private int mDangDataPage = 0;
	/**
	 * mDangRootData backs the mixed root list, and mDangData backs the single-sender message list.
	 */
	private ArrayList<DangSearchDangMsgObj> mDangRootData = new ArrayList<>();
	private ArrayList<DangSearchDangMsgObj> mDangData = new ArrayList<>();
	
	@ViewInject(R.id.ll_dataDangMsg)
	private View ll_dataDangMsg;
	@ViewInject(R.id.tv_dataDangMsgDes)
	private TextView tv_dataDangMsgDes;
	
	/**
	 * True when the message list was opened from the root header and false when it was opened from
	 * the sender list; closeDangMsgView reads it to decide which list to show again.
	 */
	private boolean isShowRootView = false;
	/**
	 * The userId of the chosen sender, sent as the keyword by requestDangData.
	 */
	private String mSenderId = "";
	
	@Override
	protected void initView(@Nullable Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		
		rc_dataRoot.setLayoutManager(new LinearLayoutManager(this));
		// The root list and the message list use the same row layout.
		mRootAdapter = new DangOneWaySearchRootAdapter(R.layout.adapter_dangonewaysearchdang, mDangRootData);
		mRootAdapter.setLoadMoreView(new BTLoadMoreView());
		rc_dataRoot.setAdapter(mRootAdapter);
		
		rc_dataSender.setLayoutManager(new LinearLayoutManager(this));
		mSenderAdapter = new DangOneWaySearchSenderAdapter(R.layout.adapter_dangonewaysearchsender, mSenderData);
		mSenderAdapter.setLoadMoreView(new BTLoadMoreView());
		rc_dataSender.setAdapter(mSenderAdapter);
		
		rc_dataMsg.setLayoutManager(new LinearLayoutManager(this));
		mDangAdapter = new DangOneWaySearchDangAdapter(R.layout.adapter_dangonewaysearchdang, mDangData);
		mDangAdapter.setLoadMoreView(new BTLoadMoreView());
		rc_dataMsg.setAdapter(mDangAdapter);
	}
	
	@Override
	protected void initAction(@Nullable Bundle savedInstanceState) {
		super.initAction(savedInstanceState);
		
		sv_search.setHint("搜索DANG");
		sv_search.initView(this);
		
		mRootAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				DangSearchDangMsgObj item = mDangRootData.get(position);
				DangMsgClickEvent(item);
			}
		});
		
		mSenderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Opening messages from the full sender list, so Back from the message list
				// returns to the sender list.
				isShowRootView = false;
				DangSearchDangSenderObj item = mSenderData.get(position);
				mSenderId = item.userId;
				requestDangData(true);
			}
		});
		
		mDangAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				DangSearchDangMsgObj item = mDangData.get(position);
				DangMsgClickEvent(item);
			}
		});
	}
	
	/**
	 * Opens the detail screen with the message id and the source flag "0". Before starting it,
	 * sends a DANG_LIST_REFRESH broadcast and stores a fixed marker under KEY_DANG_ID through
	 * LKSPUtil.
	 */
	private void DangMsgClickEvent(DangSearchDangMsgObj item) {
		Intent intent = new Intent(DangOneWaySearchActivity.this,
				DangDetailActivity.class);
		intent.putExtra("INTENT_DANG_MESSAGE_ID",
				item.dangId);
		intent.putExtra("INTENT_DANG_DETAIL_FROM",
				"0");
		
		Intent mRefreshBroadcastIntent = new Intent("DANG_LIST_REFRESH");
		DangOneWaySearchActivity.this.sendBroadcast(mRefreshBroadcastIntent);
		LKSPUtil.getInstance().put("KEY_DANG_ID", ">-<");
		
		startActivity(intent);
	}
	
	@Override
	protected void initData(@Nullable Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Later root pages ask for messages only, because the senders already sit in the header;
		// no dialog is shown while paging.
		mRootAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				requestRootData(false, true);
			}
		}, rc_dataRoot);
		
		mSenderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				requestSenderData();
			}
		}, rc_dataSender);
		
		mDangAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				requestDangData(false);
			}
		}, rc_dataMsg);
	}
	
	/**
	 * Searches by sender rather than by the typed text: the keyword is mSenderId and the field is
	 * userId. The page asked for is mDangDataPage + 1, so it is page 1 after closeDangMsgView has
	 * reset the counter.
	 */
	private void requestDangData(boolean isShowDialog) {
		Map<String, Object> map = new HashMap<>();
		map.put("orgId", UserManager.getCompanyId());
		map.put("memberId", UserManager.getMemberId());
		map.put("keyword", mSenderId);
		map.put("type", "dang");
		map.put("field", "userId");
		map.put("page", mDangDataPage+1);
		map.put("pageSize", 20);
		LKHttp.get(BtongApi.DANG_SEARCH, map, DangSearchDangResponseObj.class, new BtCallBack<>(this), isShowDialog);
	}
	
	private void requestSenderData() {
		Map<String, Object> map = new HashMap<>();
		map.put("orgId", UserManager.getCompanyId());
		map.put("memberId", UserManager.getMemberId());
		map.put("keyword", mSearchKey);
		map.put("type", "dangSender");
		map.put("field", "userId");
		map.put("page", mSenderDataPage+1);
		map.put("pageSize", 20);
		LKHttp.get(BtongApi.DANG_SEARCH, map, DangSearchSenderResponseObj.class, new BtCallBack<>(this), false);
	}
	
	/**
	 * When isLoadDangData is false, asks for both "dangSender,dang", as a new search does. When it
	 * is true, asks for messages only, as load-more does.
	 */
	private void requestRootData(boolean isShowDialog, boolean isLoadDangData) {
		Map<String, Object> map = new HashMap<>();
		map.put("orgId", UserManager.getCompanyId());
		map.put("memberId", UserManager.getMemberId());
		map.put("keyword", mSearchKey);
		map.put("type", isLoadDangData ? "dang" : "dangSender,dang");
		map.put("field", "userId");
		map.put("page", mRootDataPage+1);
		map.put("pageSize", 20);
		LKHttp.get(BtongApi.DANG_SEARCH, map, DangSearchAllResponseObj.class, new BtCallBack<>(this), isShowDialog);
	}
	
	@Override
	protected void onRequestSuccess(String execFlag, Object response) {
		super.onRequestSuccess(execFlag, response);
		if (response instanceof DangSearchAllResponseObj) {
			// Any root reply hides the message section.
			ll_dataDangMsg.setVisibility(View.GONE);
			rc_dataMsg.setVisibility(View.GONE);
			DangSearchObj data = ((DangSearchAllResponseObj) response).data;
			if (data != null) {
				ArrayList<DangSearchDangSenderObj> sender = null;
				ArrayList<DangSearchDangMsgObj> dang = null;
				if (data.dangSender != null) {
					sender = data.dangSender.records;
				}
				if (data.dang != null) {
					dang = data.dang.records;
				}
				boolean hasDang = dang != null && !dang.isEmpty();
				// A counter of 0 means this is the first reply of a new search. Only then is the
				// header built, the sender page recorded and the empty view chosen; the empty view
				// shows only when both result lists are empty.
				if (mRootDataPage == 0) {
					if (data.dangSender != null) {
						mSenderDataPage = data.dangSender.current;
					}
					initRootAdapterHead(data.dangSender, hasDang);
					final boolean noData = (sender == null || sender.isEmpty())
							&& (dang == null || dang.isEmpty());
					v_noData.setVisibility(noData ? View.VISIBLE : View.INVISIBLE);
					rc_dataRoot.setVisibility(noData ? View.GONE : View.VISIBLE);
				}
				if (dang != null) {
					// For example, a reply with current 1 clears the list and then adds its
					// records, and the next load-more asks for page 2.
					mRootDataPage = data.dang.current;
					if (1 == mRootDataPage) {
						mDangRootData.clear();
					}
					mDangRootData.addAll(dang);
					// With total 45 and pageSize 20, list sizes of 20 and 40 keep load-more on,
					// and 45 turns it off.
					if (data.dang.total <= mDangRootData.size()) {
						mRootAdapter.setEnableLoadMore(false);
					} else {
						mRootAdapter.setEnableLoadMore(true);
					}
				}
				mRootAdapter.notifyDataSetChanged();
			} else {
				// A reply without data shows the empty view only when the list has no results left
				// from before.
				if (mDangRootData.isEmpty()) {
					v_noData.setVisibility(View.VISIBLE);
					rc_dataRoot.setVisibility(View.GONE);
				}
			}
		} else if (response instanceof DangSearchSenderResponseObj) {
			DangSearchObj data = ((DangSearchSenderResponseObj) response).data;
			if (data != null) {
				if (data.dangSender != null && data.dangSender.records != null) {
					mSenderDataPage = data.dangSender.current;
					// Appends without clearing, because the sender list's first records come from
					// the header through moreClick.
					mSenderData.addAll(data.dangSender.records);
					if (data.dangSender.total <= mSenderData.size()) {
						mSenderAdapter.setEnableLoadMore(false);
					} else {
						mSenderAdapter.setEnableLoadMore(true);
					}
				}
				mSenderAdapter.notifyDataSetChanged();
			}
		} else if (response instanceof DangSearchDangResponseObj) {
			// The message section is made visible before the records are checked.
			ll_dataDangMsg.setVisibility(View.VISIBLE);
			rc_dataMsg.setVisibility(View.VISIBLE);
			DangSearchObj data = ((DangSearchDangResponseObj) response).data;
			if (data != null) {
				if (data.dang != null && data.dang.records != null && !data.dang.records.isEmpty()) {
					mDangDataPage = data.dang.current;
					// On page 1 the old list is cleared, the title is built from the total and the
					// first record's userNick, and the root and sender lists are hidden.
					if (1 == mDangDataPage) {
						mDangData.clear();
						final String des = String
								.format(Locale.CHINESE, "共%d条“%s”发送的DANG消息", data.dang.total, data.dang.records.get(0).userNick);
						tv_dataDangMsgDes.setText(des);
						tv_dataDangMsgDes.setVisibility(View.VISIBLE);
						rc_dataRoot.setVisibility(View.GONE);
						rc_dataSender.setVisibility(View.GONE);
					}
					mDangData.addAll(data.dang.records);
					if (data.dang.total <= mDangData.size()) {
						mDangAdapter.setEnableLoadMore(false);
					} else {
						mDangAdapter.setEnableLoadMore(true);
					}
				}
				mDangAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Adds no header when the sender page or its records are null. Clicking a header sender opens
	 * that sender's messages with isShowRootView set to true. Clicking "more" swaps the root list
	 * for the full sender list.
	 */
	private void initRootAdapterHead(final BasePagingEntityObj<DangSearchDangSenderObj> senderPage,
	                                final boolean hasDang) {
		if (senderPage == null || senderPage.records == null) {
			return;
		}
		DangSearchHeadView searchHeadView = new DangSearchHeadView(this);
		searchHeadView.initData(mSearchKey, senderPage.records, hasDang, new DangSearchHeadView.OperateInter() {
			@Override
			public void itemClick(CharSequence searchKey, DangSearchDangSenderObj senderObj) {
				isShowRootView = true;
				mSenderId = senderObj.userId;
				requestDangData(true);
			}
			
			@Override
			public void moreClick(CharSequence searchKey, ArrayList<DangSearchDangSenderObj> records) {
				rc_dataRoot.setVisibility(View.GONE);
				mSenderData.clear();
				mSenderData.addAll(records);
				// Continues sender paging from the page the header's records came from.
				mSenderDataPage = senderPage.current;
				mSenderAdapter.notifyDataSetChanged();
				rc_dataSender.setVisibility(View.VISIBLE);
			}
		});
		mRootAdapter.setHeaderView(searchHeadView);
	}
	
	@Override
	protected void onRequestFinish(String execFlag, int requestCord, boolean isRequestSuccess) {
		super.onRequestFinish(execFlag, requestCord, isRequestSuccess);
		// Ends the loading footer on all three adapters whichever request finished, so no footer
		// is left in its loading state.
		mRootAdapter.loadMoreComplete();
		mSenderAdapter.loadMoreComplete();
		mDangAdapter.loadMoreComplete();
	}
	
	@Override
	public void searchEvent(CharSequence input) {
		mRootAdapter.setSearchKey(input);
		mSenderAdapter.setSearchKey(input);
		mDangAdapter.setSearchKey(input);
		
		// Clears before the new key is stored; resetting mRootDataPage to 0 makes the coming reply
		// count as a first page.
		clearEvent(false);
		mSearchKey = input;
		// Shows a dialog and asks for both senders and messages.
		requestRootData(true, false);
	}
	
	@Override
	public void closeEvent() {
		finish();
	}
	
	@Override
	public void clearEvent(boolean isShowNoData) {
		// Resets the root list, its header and its paging, then closes the sender and message
		// lists without restoring either one. isShowNoData chooses whether the empty view shows or
		// stays invisible.
		isShowRootView = false;
		mRootDataPage = 0;
		mRootAdapter.removeAllHeaderView();
		mDangRootData.clear();
		mRootAdapter.setEnableLoadMore(false);
		mRootAdapter.notifyDataSetChanged();
		v_noData.setVisibility(isShowNoData ? View.VISIBLE : View.INVISIBLE);
		closeSenderView(false);
		closeDangMsgView(false);
	}
	
	@Override
	public void onBackPressed() {
		// Closes the message list first, then the sender list; only when neither is showing does
		// Back leave the screen.
		if (ll_dataDangMsg.isShown()) {
			closeDangMsgView(true);
		} else if (rc_dataSender.isShown()) {
			closeSenderView(true);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Drops all sender results and resets the page counter. When isShowRootView is true, the root
	 * list is shown again.
	 */
	private void closeSenderView(boolean isShowRootView) {
		mSenderDataPage = 0;
		mSenderData.clear();
		mSenderAdapter.notifyDataSetChanged();
		rc_dataSender.setVisibility(View.GONE);
		if (isShowRootView) {
			rc_dataRoot.setVisibility(View.VISIBLE);
			mRootAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Drops the message results, the page counter and the title. When isRestoreView is true, the
	 * root list or the sender list is shown again according to the isShowRootView field.
	 */
	private void closeDangMsgView(boolean isRestoreView) {
		mDangDataPage = 0;
		mDangData.clear();
		mDangAdapter.notifyDataSetChanged();
		rc_dataMsg.setVisibility(View.GONE);
		tv_dataDangMsgDes.setText("");
		ll_dataDangMsg.setVisibility(View.GONE);
		if (isRestoreView) {
			// Return to whichever list the message view was opened from
			rc_dataRoot.setVisibility(isShowRootView ? View.VISIBLE : View.GONE);
			rc_dataSender.setVisibility(isShowRootView ? View.GONE : View.VISIBLE);
		}
	}
	
}

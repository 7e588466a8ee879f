/*
 * Shows a paged list of the user's call records beside a numeric dial pad that searches contacts
 * by number, places calls and starts meetings. Records are requested from the presenter with
 * queryCallRecord and arrive in returnCallRecord, which replaces the list on page 1 and appends on
 * later pages. Pull-to-refresh, load-more, the no-data reload button and onResume all feed that
 * one request and share pageNow, totalData and nowData. Digits typed on the pad collect in
 * mInputNumber, and each text change posts a delayed handler message that runs a dial search whose
 * results arrive in returnSesrchResult. Tapping a record or the start button opens a choice menu;
 * the chosen type is kept in mMeetingType so onActivityResult can start the meeting once contacts
 * are picked.
 */
package cc.vv.btong.module_voip.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_organizational.ui.adapter.OrgCommonAdapter;
import cc.vv.btong.module_organizational.ui.adapter.holder.ContactsViewHolder;
import cc.vv.btong.module_voip.R;
import cc.vv.btong.module_voip.activity.MeetingPrepareActivity;
import cc.vv.btong.module_voip.activity.VoipSearchContactActivity;
import cc.vv.btong.module_voip.adapter.VoipDialSearchAdapter;
import cc.vv.btong.module_voip.adapter.VoipRecordAdapter;
import cc.vv.btong.module_voip.bean.VoipDialSearchObj;
import cc.vv.btong.module_voip.bean.VoipRecordObj;
import cc.vv.btong.module_voip.mvp.contract.VoipRecordContract;
import cc.vv.btong.module_voip.mvp.presenter.VoipRecordPresenter;
import cc.vv.btong.module_voip.server.MeetingPrepareServer;
import cc.vv.btongbaselibrary.app.mvp.MvpFragment;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.component.service.center.voip.VoIPOperate;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.DialogListView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.vFinal.BTRequestCode;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkrouter.router.RouterActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the presenter's view, the number field's text watcher, the refresh listener and the
 * record adapter's load-more listener, so all of these callbacks share the fields below.
 */
public class VoipRecordFragment extends MvpFragment<VoipRecordPresenter> implements VoipRecordContract.View, TextWatcher, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    //初始化变量
    private VoipRecordAdapter mRecordAdapter;
    /**
     * Lists contacts matching the typed number; tapping a row dials that contact's mobile
     * directly.
     */
    private VoipDialSearchAdapter mSearchAdapter;
    /**
     * Type chosen in the last menu click; onActivityResult reads it to pick a voice (1) or video
     * (2) meeting after contact selection.
     */
    private int mMeetingType;

    /**
     * Whether the dial pad grid is visible, so the dial button can toggle it; showKeyboard,
     * hideKeyboard and the search-list fling handler all update it.
     */
    private boolean mKeyboardShow = false;
    /**
     * Number typed on the pad; search and dial read this field rather than the text view, so the
     * keypad handler and clearInput set both together.
     */
    private String mInputNumber = "";

    /**
     * One-based page last requested; refresh resets it to 1 and load-more computes it from
     * nowData.
     */
    private int pageNow = 1;
    private int pageSize = 15;
    /**
     * totalData is the total from the server's last non-empty reply and nowData the number of
     * records held in the adapter after it; load-more continues only while totalData exceeds
     * nowData.
     */
    private int totalData = 0;
    private int nowData = 0;


    /**
     * Passed to the contact picker as its member limit.
     */
    private static final int MAX_SEL_COUNT = 19;
    /**
     * Stays true until a first page with records arrives, so onResume keeps reloading while the
     * list has never been filled.
     */
    private boolean initDataTag = true;

    private ViewHolder mViewHolder;

    /**
     * 返回根布局
     */
    @Override
    protected int initLayoutRes() {
        return R.layout.fragment_voip_record;
    }

    /**
     * 返回ViewHolder
     */
    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    /**
     * 返回presenter层
     */
    @Override
    public VoipRecordPresenter initPresenter() {
        return new VoipRecordPresenter();
    }


    @Override
    protected void baseOnClick(int viewRid) {
        // The search bar opens the contact search screen; the other ids toggle the pad, open the
        // meeting menu, clear the number or dial it.
        if (BTResourceUtil.whetherResourceIDSame(viewRid, R.id.search_bar)) {
            startActivity(new Intent(mActivity, VoipSearchContactActivity.class));
        } else if (BTResourceUtil.whetherResourceIDSame(viewRid, R.id.ll_vrf_dial)) {
            if (mKeyboardShow) {
                hideKeyboard();
            } else {
                showKeyboard();
            }
        } else if (BTResourceUtil.whetherResourceIDSame(viewRid, R.id.ll_vrf_start)) {
            hideKeyboard();
            // With no members the menu offers only the two meeting types, and either choice sends
            // the user to pick contacts first.
            showDialogMenu(null, null);
        } else if (BTResourceUtil.whetherResourceIDSame(viewRid, R.id.iv_clear_text)) {
            clearInput();
        } else if (BTResourceUtil.whetherResourceIDSame(viewRid, R.id.tv_vrf_dialTEL)) {
            // Dials the typed number and then clears it; clearing empties the text view, which
            // fires afterTextChanged and hides the search area.
            dialPhone(mInputNumber);
            clearInput();
        } else if (BTResourceUtil.whetherResourceIDSame(viewRid, R.id.tv_vrf_number)) {

        } else if (BTResourceUtil.whetherResourceIDSame(viewRid, R.id.ll_vrf_dial_search)) {

        }
    }


    /**
     * 弹窗自定义点击
     */
    private void showDialogMenu(final List<ContactsObj> meetingMemberList, final VoipRecordObj.DataBean.RecordsBean recordsBean) {
        List<DialogListView.DialogListObj> dialogList = new ArrayList<>();
        // A single-member record offers the meeting types if its category is multi and the four
        // one-to-one options otherwise; a null list or any other member count gets only the
        // meeting types. recordsBean is read only in this branch, so it must be non-null whenever
        // the list has exactly one member.
        if (null != meetingMemberList && meetingMemberList.size() == 1) {
            if (TextUtils.equals(recordsBean.category, "multi")) {
                dialogList.add(new DialogListView.DialogListObj(1, getString(R.string.str_voip_meeting_voice)));
                dialogList.add(new DialogListView.DialogListObj(2, getString(R.string.str_voip_meeting_video)));
            } else {
                dialogList.add(new DialogListView.DialogListObj(3, getString(R.string.str_voip_normal_call)));
                dialogList.add(new DialogListView.DialogListObj(4, getString(R.string.str_voip_voice_call)));
                dialogList.add(new DialogListView.DialogListObj(5, getString(R.string.str_voip_video_call)));
                dialogList.add(new DialogListView.DialogListObj(6, getString(R.string.str_voip_more_call1)));
            }
        } else {
            dialogList.add(new DialogListView.DialogListObj(1, getString(R.string.str_voip_meeting_voice)));
            dialogList.add(new DialogListView.DialogListObj(2, getString(R.string.str_voip_meeting_video)));
        }
        // The dialog hands back the chosen item, whose type number selects the action below.
        DialogListView.getInstance().initDialog(mActivity, dialogList, new DialogListView.OperateInter() {
            @Override
            public void onItemClick(DialogListView.DialogListObj obj) {
                // Saved before branching because, when there is no member list, the action
                // finishes later in onActivityResult.
                mMeetingType = obj.type;
                // With members taken from a record, each choice acts at once; cases 3 to 6 use the
                // first member, and the menu offers them only when there is exactly one.
                if (null != meetingMemberList) {
                    switch (obj.type) {
                        case 1:         //语音会议
                            //转换为会议需要的格式
                            List<ContactsObj> voiceContactList = MeetingPrepareServer.getInstance().getMeetingContactList(meetingMemberList);
                            // The last argument is 2 for a voice meeting and 3 for video, the same
                            // mapping onActivityResult uses.
                            MeetingPrepareServer.getInstance().callVoiceMeeting(mActivity, voiceContactList, 2);
                            break;
                        case 2:         //视频会议
                            List<ContactsObj> videoContactList = MeetingPrepareServer.getInstance().getMeetingContactList(meetingMemberList);
                            MeetingPrepareServer.getInstance().callVoiceMeeting(mActivity, videoContactList, 3);
                            break;
                        case 3:         //普通电话
                            ContactsObj contactsObj = meetingMemberList.get(0);
                            dialPhone(contactsObj.mobile);
                            break;
                        case 4:         //语音通话
                            ContactsObj contactsObj2 = meetingMemberList.get(0);
                            VoIPOperate.callSingleAudio(contactsObj2.passportId, contactsObj2.name, contactsObj2.profile, contactsObj2.memberId, mActivity);
                            break;
                        case 5:     //视频通话
                            ContactsObj contactsObj3 = meetingMemberList.get(0);
                            VoIPOperate.callSingleVideo(contactsObj3.passportId, contactsObj3.name, contactsObj3.profile, contactsObj3.memberId, mActivity);
                            break;
                        case 6:     //更多
                            Intent intent = new Intent(mActivity, MeetingPrepareActivity.class);
                            // Hands the record's members to the meeting screen under the same
                            // extra key that onActivityResult reads from the contact picker.
                            intent.putParcelableArrayListExtra("more_contacts_key", (ArrayList) meetingMemberList);
                            mActivity.startActivity(intent);
                            break;
                    }
                } else {
                    // Without members, opens the contact picker through the router by class name
                    // with select type 7 and the member cap; the picked contacts come back to
                    // onActivityResult under this request code.
                    Intent intent = RouterActivity.getinstance().invok(mActivity, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                    intent.putExtra("select_type", 7);
                    intent.putExtra("KEY_PARAM_MEMBER_MAX", MAX_SEL_COUNT); //限制最多选取的人数
                    startActivityForResult(intent, BTRequestCode.SelectContactActivity_REQUEST_CODE);
                }
            }
        });
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mViewHolder.srl_rfv_refreshLayout.setColorSchemeColors(Color.parseColor("#E95407"));

        // Adapters are created here but attached in initData; initAction registers listeners on
        // both, so they must exist before it runs.
        mViewHolder.rv_vrf_recordList.setLayoutManager(new LinearLayoutManager(mActivity));
        mViewHolder.rv_vrf_searchList.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecordAdapter = new VoipRecordAdapter(R.layout.adapter_voip_record_item);
        mSearchAdapter = new VoipDialSearchAdapter(R.layout.adapter_dial_search_item);


        // Fills the dial pad grid with its key labels and click handling.
        initKeyboard();


    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewHolder.rv_vrf_recordList.setAdapter(mRecordAdapter);
        mViewHolder.rv_vrf_searchList.setAdapter(mSearchAdapter);
    }

    /**
     * 点击事件初始化
     */
    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // Every text change on the number view runs afterTextChanged, which drives the dial
        // search.
        mViewHolder.srl_rfv_refreshLayout.setOnRefreshListener(this);
        mViewHolder.tv_vrf_number.addTextChangedListener(this);
        mRecordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                hideKeyboard();
                // The presenter converts the record's members into contact objects for the menu
                // actions.
                List<ContactsObj> meetingMemberList = mPresenter.convertToContactsObj(mRecordAdapter.getData().get(position).memberList);
                VoipRecordObj.DataBean.RecordsBean recordsBean = mRecordAdapter.getData().get(position);
                showDialogMenu(meetingMemberList, recordsBean);
            }
        });

        // A fling on the search results hides the pad and the dial button and restores the bottom
        // bar; returning false leaves the list's normal fling handling in place.
        mViewHolder.rv_vrf_searchList.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                mViewHolder.rv_vrf_dial_keyboard.setVisibility(View.GONE);
                mViewHolder.ll_bottom_layout.setVisibility(View.VISIBLE);
                mViewHolder.tv_vrf_dialTEL.setVisibility(View.GONE);
                mKeyboardShow = false;
                return false;
            }
        });

        mSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dials the chosen contact's mobile, then clears the typed number and hides the
                // pad.
                dialPhone(mSearchAdapter.getData().get(position).mobile);
                clearInput();
                hideKeyboard();
            }
        });

        mViewHolder.ndv_vrf_noData.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                // Retry shows the spinner and requests the current page again.
                mViewHolder.srl_rfv_refreshLayout.setRefreshing(true);
                mPresenter.queryCallRecord(pageNow, pageSize);
            }
        });

        // Binds load-more to the record list so that reaching its end calls onLoadMoreRequested.
        mRecordAdapter.setOnLoadMoreListener(this, mViewHolder.rv_vrf_recordList);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A true flag forces a reload; returnCallRecord clears it once page 1 loads with records.
        boolean newRecord = LKSPUtil.getInstance().getBoolean("KEY_NEW_VOIP_RECORD", false);
        if (initDataTag || newRecord) {
            mViewHolder.srl_rfv_refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        //下拉刷新，页数置1，重新从接口获取数据
        pageNow = 1;
        mPresenter.queryCallRecord(pageNow, pageSize);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMoreRequested() {
        // Stops the pull-to-refresh spinner before the next page is requested.
        if (mViewHolder.srl_rfv_refreshLayout.isRefreshing()) {
            mViewHolder.srl_rfv_refreshLayout.setRefreshing(false);
        }

        if (totalData > nowData) {
            // The next page follows from the records already held: with 30 records and a page size
            // of 15, 30 / 15 + 1 requests page 3.
            pageNow = nowData / pageSize + 1;
            mPresenter.queryCallRecord(pageNow, pageSize);
        } else {
            // Every record the server reported is loaded, so the footer shows its end state.
            mRecordAdapter.loadMoreEnd();
        }
    }

    @Override
    public void returnCallRecord(VoipRecordObj.DataBean dataBean) {
        // Null or empty records go to showNoData on page 1 and end load-more on later pages.
        if (dataBean.records != null && dataBean.records.size() > 0) {
            mViewHolder.ndv_vrf_noData.setVisibility(View.GONE);
            if (pageNow == 1) {
                // Page 1 replaces the list, stops the spinner, turns load-more off when the rows
                // do not fill the page, and clears the new-record flag and the first-load tag so
                // onResume stops reloading.
                mRecordAdapter.setNewData(dataBean.records);
                mViewHolder.srl_rfv_refreshLayout.setRefreshing(false);
                mRecordAdapter.disableLoadMoreIfNotFullPage(mViewHolder.rv_vrf_recordList);
                LKSPUtil.getInstance().put("KEY_NEW_VOIP_RECORD", false);
                initDataTag = false;
            } else if (pageNow > 1) {
                mRecordAdapter.addData(dataBean.records);
                mRecordAdapter.loadMoreComplete();
            }
            // Both counters are refreshed after every non-empty page, giving onLoadMoreRequested
            // its numbers for the next page check.
            totalData = dataBean.total;
            nowData = mRecordAdapter.getData().size();
        } else if (pageNow > 1) {
            mRecordAdapter.loadMoreEnd();
        } else {
            showNoData();
        }
    }

    @Override
    public void returnSesrchResult(VoipDialSearchObj.DataBean result) {
        // Results replace the search list; a missing contract block sets an empty list so no
        // earlier results stay visible.
        mViewHolder.ndv_vrf_noData.setVisibility(View.GONE);
        if (null != result.contract) {

            mSearchAdapter.setNewData(result.contract.records);
        } else {
            mSearchAdapter.setNewData(new ArrayList<ContactsObj>());
        }
    }

    @Override
    public void showNoData() {
        // Stops the spinner and shows the no-records message in place of the list.
        mViewHolder.srl_rfv_refreshLayout.setRefreshing(false);
        mViewHolder.ndv_vrf_noData.showType(NoDataView.TYPE.TYPE_NO_LISTDATA);
        mViewHolder.ndv_vrf_noData.setTextContent(getString(R.string.str_voip_not_call_record));
        mViewHolder.ndv_vrf_noData.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRequestError(String msg) {
        // 关闭下拉刷新
        mViewHolder.srl_rfv_refreshLayout.setRefreshing(false);
        // Puts the load-more footer into its failed state; with records already shown only a toast
        // appears, otherwise the no-network view with its reload button covers the empty list.
        mRecordAdapter.loadMoreFail();
        if (mRecordAdapter.getData().size() > 0) {
            LKToastUtil.showToastShort("请求错误, 请检查网络!");
        } else {
            mViewHolder.ndv_vrf_noData.setVisibility(View.VISIBLE);
            mViewHolder.ndv_vrf_noData.showType(NoDataView.TYPE.TYPE_NO_NET);
            mViewHolder.ndv_vrf_noData.setReloadShow(true);
        }
    }

    /**
     * Holds the layout's views for this fragment; the click ids handled in baseOnClick refer to
     * several of them.
     */
    private class ViewHolder extends PublicViewHolder {
        private RelativeLayout rl_vrf_parentView;

        private SwipeRefreshLayout srl_rfv_refreshLayout;
        private RecyclerView rv_vrf_recordList;
        private RelativeLayout rl_vrf_data_show_layout;
        private RecyclerView rv_vrf_dial_keyboard;
        LinearLayout ll_vrf_dial_search;
        private LinearLayout ll_bottom_layout;
        private RecyclerView rv_vrf_searchList;
        private NoDataView ndv_vrf_noData;
        ImageView iv_clear_text;
        TextView tv_vrf_dialTEL;
        TextView tv_vrf_number;
        LinearLayout ll_vrf_dial;
        LinearLayout search_bar;
        LinearLayout ll_vrf_start;

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Typing shows the search area and dial button and hides the bottom bar, then posts
        // message 101 with a 400 ms delay; each change posts its own message, and onHandleMsg
        // reads mInputNumber at the moment the message is handled.
        if (editable.length() > 0) {
            mViewHolder.ll_vrf_dial_search.setVisibility(View.VISIBLE);
            mViewHolder.ll_bottom_layout.setVisibility(View.GONE);
            mViewHolder.tv_vrf_dialTEL.setVisibility(View.VISIBLE);

            Message message = new Message();
            message.what = 101;
            getHandler().sendMessageDelayed(message, 400);
        } else {
            // Empty input hides the search area and dial button, restores the bottom bar and
            // closes the pad.
            mViewHolder.ll_vrf_dial_search.setVisibility(View.GONE);
            mViewHolder.ll_bottom_layout.setVisibility(View.VISIBLE);
            mViewHolder.tv_vrf_dialTEL.setVisibility(View.GONE);
            hideKeyboard();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        switch (msg.what) {
            case 101:
                // Sets the keyword on the search adapter, then asks for page 1 with up to 500 rows
                // for the current number.
                mSearchAdapter.setSearchKeyword(mInputNumber);
                mPresenter.queryDialSearch(mInputNumber, 1, 500);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the picker opened from the member-less menu; nothing happens when no data came
        // back, and mMeetingType chooses a voice (2) or video (3) meeting.
        if (requestCode == BTRequestCode.SelectContactActivity_REQUEST_CODE) {
            if (null != data) {
                ArrayList<ContactsObj> contactsObjs = data.getParcelableArrayListExtra("more_contacts_key");
                List<ContactsObj> memberContactList = MeetingPrepareServer.getInstance().getMeetingContactList(contactsObjs);
                if (1 == mMeetingType)
                    MeetingPrepareServer.getInstance().callVoiceMeeting(mActivity, memberContactList, 2);
                if (2 == mMeetingType)
                    MeetingPrepareServer.getInstance().callVoiceMeeting(mActivity, memberContactList, 3);
            }
        }
    }

    /**
     * showKeyboard and hideKeyboard change only the pad's visibility and keep mKeyboardShow in
     * step with it.
     */
    private void showKeyboard() {
        mViewHolder.rv_vrf_dial_keyboard.setVisibility(View.VISIBLE);
        mKeyboardShow = true;
    }

    private void hideKeyboard() {
        mViewHolder.rv_vrf_dial_keyboard.setVisibility(View.GONE);
        mKeyboardShow = false;
    }

    /**
     * Resets the field and the text view together; the empty text also fires afterTextChanged,
     * which hides the search area.
     */
    private void clearInput() {
        mInputNumber = "";
        mViewHolder.tv_vrf_number.setText(mInputNumber);
    }


    /**
     * Returns early on an empty number and refuses the user's own mobile with a toast before
     * placing the call.
     */
    public void dialPhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        if (TextUtils.equals(phoneNumber, UserManager.getMobile())) {
            //增加防止拨打自己的电话
            LKToastUtil.showToastShort("无法拨打自己的电话");
            return;
        }
        // ACTION_CALL places the call directly rather than opening the dialer, and needs the
        // CALL_PHONE permission; without it the dialer opens instead.
        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
        phoneIntent.setData(Uri.parse("tel:" + phoneNumber));
        try {
            startActivity(phoneIntent);
        } catch (SecurityException e) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
        }
    }

    /**
     * 初始化键盘数字
     */
    private void initKeyboard() {
        // Grid cells come from the keyboard string array, three per row.
        OrgCommonAdapter<String> orgCommonAdapter = new OrgCommonAdapter<String>(R.layout.adapter_number_keyboard_item) {

            @Override
            protected void convert(ContactsViewHolder contactViewHolder, final String str, int position) {
                // Cell 9 stays in the grid but is made invisible, keeping its space so the cells
                // after it remain in their columns.
                if (position == 9) {
                    contactViewHolder.getConvertView().setVisibility(View.INVISIBLE);
                }

                if (position == 11) {
                    // Color.alpha(100) gives the alpha byte of 100, which is 0, so the delete
                    // cell's background becomes transparent while its delete icon is shown.
                    contactViewHolder.getView(R.id.keyboard_cardView).setBackgroundColor(Color.alpha(100));
                    contactViewHolder.getView(R.id.iv_keyboard_del).setVisibility(View.VISIBLE);
                }

                contactViewHolder.setText(R.id.tv_keyboard_number, str);
            }
        };
        mViewHolder.rv_vrf_dial_keyboard.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mViewHolder.rv_vrf_dial_keyboard.setAdapter(orgCommonAdapter);
        String[] keyboardTabItems = getResources().getStringArray(R.array.str_voip_keyboard);
        orgCommonAdapter.setNewData(Arrays.asList(keyboardTabItems));
        orgCommonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every key's label is appended first; for the delete key at position 11 one
                // trailing character is then cut, and the text is set only after that, so
                // afterTextChanged sees the final value.
                mInputNumber += adapter.getData().get(position);

                if (position != 11) {
                    mViewHolder.tv_vrf_number.setText(mInputNumber);
                } else {
                    if (!TextUtils.isEmpty(mInputNumber)) {
                        mInputNumber = mInputNumber.substring(0, mInputNumber.length() - 1);
                        mViewHolder.tv_vrf_number.setText(mInputNumber);
                    }
                }
            }
        });
    }
}

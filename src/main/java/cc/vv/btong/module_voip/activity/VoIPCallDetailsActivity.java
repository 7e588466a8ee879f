/*
 * Shows the details of one call record. initData reads a record id, category and call type from
 * the Bundle it receives and asks VoipDetailsPresenter for the details, which come back in
 * returnRecordsDetails. That callback sets the header avatar and name and collects the organizer
 * and members into meetingMember. For non-single calls it adds a five-column member grid as a list
 * header, and it loads the call entries into the adapter. Tapping the call-out icon converts
 * meetingMember to contacts and offers a menu whose choice starts a meeting, a phone call, a
 * one-to-one audio or video call, or the meeting setup screen. Before the details arrive
 * meetingMember is empty, so the menu then offers only the two meeting options.
 */
package cc.vv.btong.module_voip.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.module_voip.R;
import cc.vv.btong.module_voip.adapter.AttendMeetingsMemberAdapter;
import cc.vv.btong.module_voip.adapter.VoipRecordDetailsAdapter;
import cc.vv.btong.module_voip.bean.VoipDetailsObj;
import cc.vv.btong.module_voip.mvp.contract.VoipDetailsContract;
import cc.vv.btong.module_voip.mvp.presenter.VoipDetailsPresenter;
import cc.vv.btong.module_voip.server.MeetingPrepareServer;
import cc.vv.btong.module_voip.util.ObjConvertUtil;
import cc.vv.btongbaselibrary.app.mvp.MvpActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.component.service.center.voip.VoIPOperate;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.DialogListView;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * VoIP通话详情
 */
public class VoIPCallDetailsActivity extends MvpActivity<VoipDetailsPresenter> implements VoipDetailsContract.View {
    private ViewHolder mViewHolder;
    private VoipRecordDetailsAdapter mAdapter;
    /**
     * Holds the organizer first, then memberList, in the order returnRecordsDetails appends them;
     * it is never reset, so each further details callback appends the same people again.
     */
    private List<VoipDetailsObj.DataBean.MemberBean> meetingMember = new ArrayList<>();
    /**
     * Compared with "single" and "multi"; it stays null when initData gets no Bundle, and a null
     * category counts as not "single" in returnRecordsDetails.
     */
    private String category;
    /**
     * Only "outgoing" is checked, and only to choose whose avatar and name the header shows.
     */
    private String callType;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_voip_call_details;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected void baseOnClick(int viewID) {
        // Only the call-out icon is handled; any other id does nothing.
        if (BTResourceUtil.whetherResourceIDSame(viewID, R.id.iv_vcda_callOut)) {
            if (meetingMember == null) return;
            showDialogMenu();
        }
    }

    @Override
    public VoipDetailsPresenter initPresenter() {
        return new VoipDetailsPresenter();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mViewHolder.rv_vcda_callRecord.setLayoutManager(new LinearLayoutManager(this));
        // mAdapter holds the call entries and later also carries the member grid as its header
        // view.
        mAdapter = new VoipRecordDetailsAdapter(R.layout.adapter_voip_call_date_item);
        mViewHolder.rv_vcda_callRecord.setAdapter(mAdapter);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // All three values are read from this Bundle; when it is null no query is made, category
        // and callType stay null and the screen keeps its empty layout.
        if (savedInstanceState != null) {
            String recordId = savedInstanceState.getString("recordId");

            category = savedInstanceState.getString("category");
            callType = savedInstanceState.getString("callType");

            // The presenter's answer arrives in returnRecordsDetails.
            mPresenter.queryRecordsDetails(recordId);
        }
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // Only the left button acts, closing the screen; the close and right callbacks are left
        // empty.
        mViewHolder.btbv_vcda_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void leftCloseClick() {
            }

            @Override
            public void rightOnClick() {
            }
        });
    }


    @Override
    public void requestFailure(String errorMsg) {
    }

    @Override
    public void showNoData() {
    }

    @Override
    public void showRequestError(String msg) {
    }

    /***
     * 返回通话记录详情
     *
     * @param dataBean
     */
    @Override
    public void returnRecordsDetails(VoipDetailsObj.DataBean dataBean) {
        //发起人
        if (dataBean.organizer != null) {
            // Because the organizer is added first, index 0 of meetingMember is the organizer
            // whenever one is present.
            meetingMember.add(dataBean.organizer);
            mViewHolder.lkav_vcda_avatar.initAvatarWithSize(dataBean.organizer.name, dataBean.organizer.avatar,
                    R.mipmap.default_user_voip_avatar,12);
            mViewHolder.tv_vcda_name.setText(dataBean.organizer.name);
        }

        if (dataBean.memberList != null && dataBean.memberList.size() > 0) {

            // For an outgoing one-to-one call the header is overwritten with the first member
            // instead of the organizer; calling equals on the literal keeps a null callType or
            // category from throwing.
            if ("outgoing".equals(callType) && "single".equals(category)) {
                //去电 //单对单
                mViewHolder.lkav_vcda_avatar.initAvatarWithSize(dataBean.memberList.get(0).name,
                        dataBean.memberList.get(0).avatar, R.mipmap.default_user_voip_avatar,12);
                mViewHolder.tv_vcda_name.setText(dataBean.memberList.get(0).name);
            }
            meetingMember.addAll(dataBean.memberList);
            // Any category other than "single", including null, gets the member grid header.
            if (!"single".equals(category)) {
                showMemberList(dataBean);
            }
        }

        if (dataBean.records != null) {
            // Replaces the call entries; a null records list leaves whatever the adapter already
            // shows.
            mAdapter.setNewData(dataBean.records);
        }
    }

    private void showMemberList(VoipDetailsObj.DataBean dataBean) {
        AttendMeetingsMemberAdapter memberAdapter = new AttendMeetingsMemberAdapter(R.layout.adapter_attend_member_item);
        memberAdapter.setAdapterData(dataBean.memberList);

        // Inflated without a parent so it can be handed to the adapter as a header; every call of
        // this method adds one more header.
        View view = getLayoutInflater().inflate(R.layout.layout_record_details_member_list, null);
        RecyclerView rv_vcda_memberList = (RecyclerView) view.findViewById(R.id.rv_vcda_memberList);
        // Five members per row: for example 7 members fill one row of 5 and a second row of 2.
        rv_vcda_memberList.setLayoutManager(new GridLayoutManager(this, 5));
        rv_vcda_memberList.setAdapter(memberAdapter);
        mAdapter.addHeaderView(view);
    }

    /***
     * 显示会议菜单
     */
    private void showDialogMenu() {
        // Rebuilt from meetingMember on every tap, so it reflects whatever the details callback
        // has added so far.
        final List<ContactsObj> meetingMemberList = ObjConvertUtil.convertObjList(meetingMember);
        List<DialogListView.DialogListObj> menuItemList = new ArrayList<>();

        // Only a list of exactly one contact gets the one-to-one choices, and only when category
        // is not "multi". Organizer plus one member makes two contacts, so just the meeting
        // choices 1 and 2 appear, as they do for an empty or null list.
        if (meetingMemberList != null && meetingMemberList.size() == 1) {
            if (TextUtils.equals(category, "multi")) {
                menuItemList.add(new DialogListView.DialogListObj(1, getString(R.string.str_voip_meeting_voice)));
                menuItemList.add(new DialogListView.DialogListObj(2, getString(R.string.str_voip_meeting_video)));
            } else {
                menuItemList.add(new DialogListView.DialogListObj(3, getString(R.string.str_voip_normal_call)));//普通电话
                menuItemList.add(new DialogListView.DialogListObj(4, getString(R.string.str_voip_voice_call)));//语音电话
                menuItemList.add(new DialogListView.DialogListObj(5, getString(R.string.str_voip_video_call)));//视频电话
                menuItemList.add(new DialogListView.DialogListObj(6, getString(R.string.str_voip_more_call1)));//多人会议

            }
        } else {
            menuItemList.add(new DialogListView.DialogListObj(1, getString(R.string.str_voip_meeting_voice)));
            menuItemList.add(new DialogListView.DialogListObj(2, getString(R.string.str_voip_meeting_video)));
        }

        // The numeric type given to each DialogListObj is what the switch below dispatches on, so
        // the ids above and the cases must stay in step.
        DialogListView.getInstance().initDialog(this, menuItemList, new DialogListView.OperateInter() {
            @Override
            public void onItemClick(DialogListView.DialogListObj obj) {
                switch (obj.type) {
                    case 1:
                        //语音会议
                        List<ContactsObj> resultList = MeetingPrepareServer.getInstance().getMeetingContactList(meetingMemberList);
                        // The voice and video meeting branches differ only in the last argument, 2
                        // here and 3 in the next case.
                        MeetingPrepareServer.getInstance().callVoiceMeeting(VoIPCallDetailsActivity.this, resultList, 2);
                        break;
                    case 2:
                        //视频会议
                        List<ContactsObj> resultList1 = MeetingPrepareServer.getInstance().getMeetingContactList(meetingMemberList);
                        MeetingPrepareServer.getInstance().callVoiceMeeting(VoIPCallDetailsActivity.this, resultList1, 3);
                        break;
                    case 3:
                        //普通电话
                        ContactsObj contactsObj = meetingMemberList.get(0);
                        dialPhone(contactsObj.mobile);
                        break;
                    case 4:
                        //语音电话
                        ContactsObj contactsObj1 = meetingMemberList.get(0);
                        VoIPOperate.callSingleAudio(contactsObj1.passportId, contactsObj1.name, contactsObj1.profile, contactsObj1.memberId, VoIPCallDetailsActivity.this);
                        break;
                    case 5:
                        //视频电话
                        ContactsObj contactsObj2 = meetingMemberList.get(0);
                        VoIPOperate.callSingleVideo(contactsObj2.passportId, contactsObj2.name, contactsObj2.profile, contactsObj2.memberId, VoIPCallDetailsActivity.this);
                        break;
                    case 6:
                        //添加多人会议
                        Intent intent = new Intent(VoIPCallDetailsActivity.this, MeetingPrepareActivity.class);
                        // The cast requires the list returned by convertObjList to be an
                        // ArrayList.
                        intent.putParcelableArrayListExtra("more_contacts_key", (ArrayList<? extends Parcelable>) meetingMemberList);
                        startActivity(intent);
                        break;

                }
            }
        });
    }

    /***
     * 打电话
     *
     * @param dialPhone
     */
    @SuppressLint("MissingPermission")
    public void dialPhone(String dialPhone) {
        // A missing or empty number returns silently, without a toast.
        if (TextUtils.isEmpty(dialPhone)) {
            return;
        }
        //拨打的号码是自己，不用操作
        if (TextUtils.equals(dialPhone, UserManager.getMobile())) {
            LKToastUtil.showToastShort("无法拨打自己的电话");
            return;
        }
        // ACTION_CALL dials immediately without the dialer's confirmation and needs the CALL_PHONE
        // permission. Without it, startActivity throws SecurityException and the dialer opens instead.
        Intent phoneIntent = new Intent("android.intent.action.CALL");
        phoneIntent.setData(Uri.parse("tel:" + dialPhone));
        try {
            startActivity(phoneIntent);
        } catch (SecurityException e) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialPhone)));
        }
    }

    /**
     * Holds the views this activity reads; it is created in initViewHolderObject and returned to
     * the base class.
     */
    private class ViewHolder extends PublicViewHolder {
        private BaseTopBarView btbv_vcda_topBar;
        private LKAvatarView lkav_vcda_avatar;
        private TextView tv_vcda_name;
        private RecyclerView rv_vcda_callRecord;
        ImageView iv_vcda_callOut;
    }


}

/*
 * Shows one contact's profile card. initData reads memberId, groupId and passportId from the
 * saved-state bundle and asks the presenter for the profile. The presenter then calls back either
 * getContactsInfo, which fills the views, or showNoData/showRequestError. Taps are routed through
 * baseOnClick to the company page, the phone dialog, the voice/video picker, the IM chat, the
 * avatar viewer or the private chat. Every one of these except the phone call reads userData,
 * which is set only by getContactsInfo. Leaving through the top-bar back button or the back key
 * hands the follow state back to the caller as the activity result.
 */
package cc.vv.btong.module_organizational.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_organizational.R;
import cc.vv.btong.module_organizational.bean.ContactInformationObj;
import cc.vv.btongbaselibrary.app.mvp.MvpActivity;
import cc.vv.btong.module_organizational.mvp.contract.ContactsInfoContract;
import cc.vv.btong.module_organizational.mvp.presenter.ContactsInfoPresenter;
import cc.vv.btong.module_organizational.ui.adapter.OrgCommonAdapter;
import cc.vv.btong.module_organizational.ui.adapter.holder.ContactsViewHolder;
import cc.vv.btong.module_organizational.util.NotScrollLinearLayoutManager;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.component.service.center.im.operate.securitysend.IMSecurityOperate;
import cc.vv.btongbaselibrary.component.service.center.voip.VoIPOperate;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.DialogListView;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.ui.view.image.ImageWatcher;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKActivityManager;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimagecomponent2.LKImage;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

//联系人资料
public class ContactsInformationActivity extends MvpActivity<ContactsInfoPresenter> implements ContactsInfoContract.View {
    /**
     * Values compared with bean.state in setViewData; a state matching neither leaves the follow
     * icon as it already is.
     */
    private static final String FOLLOW = "1"; //是否已关注的标志：已关注
    private static final String UNFOLLOW = "0"; //是否已关注的标志：未关注

    /**
     * Profile last delivered by the presenter; null until the first getContactsInfo. finishResult
     * returns its state, and onRestart reuses its memberId.
     */
    private ContactInformationObj.DataBean userData;
    /**
     * Lists memberExtend entries as name/value rows; getContactsInfo replaces its data, so it must
     * exist before that callback runs.
     */
    private OrgCommonAdapter<ContactInformationObj.ExtendInfo> mAdapter;
    private ViewHolder mViewHolder;

    /**
     * Read in initData from the saved-state bundle; a memberId of "-1" switches the query to the
     * three-argument form that also sends groupId and targetId.
     */
    private String memberId;
    private String groupId;
    private String targetId;

    private ImageWatcher mImageWatcher;

    @Override
    public ContactsInfoPresenter initPresenter() {
        return new ContactsInfoPresenter();
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_contacts_information;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected void baseOnClick(int id) {
        if (BTResourceUtil.whetherResourceIDSame(id, R.id.layout_cia_company)) {
            findCompanyAction();
        } else if (BTResourceUtil.whetherResourceIDSame(id, R.id.rl_cia_mobile)) {  //拨打电话
            // No call is offered on the user's own card or when memberId is empty. The number
            // dialed is the text shown in tv_cia_mobileNumber, as written by setViewData.
            if (!TextUtils.isEmpty(memberId) && !memberId.equals(UserManager.getMemberId())) {
                showCallPhoneDialog(mViewHolder.tv_cia_mobileNumber.getText().toString().trim());
            }
        } else if (BTResourceUtil.whetherResourceIDSame(id, R.id.btn_cia_sendVoice)) {
            //语音视屏聊天
            sendAudioOrVideo();
        } else if (BTResourceUtil.whetherResourceIDSame(id, R.id.btn_cia_sendMessage)) {
            sendMessageAction();
        } else if (BTResourceUtil.whetherResourceIDSame(id, R.id.lkav_cia_contactsIcon)) {
            findBigImage();
        } else if (BTResourceUtil.whetherResourceIDSame(id, R.id.btn_cia_privateChat)) {
            // The private chat is keyed by the loaded profile's passportId.
            IMSecurityOperate.getInstance().startPrivateChatActivity(this, userData.passportId);
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Tracking this page lets sendMessageAction's finishAllActivity close it; onDestroy
        // removes it again.
        LKActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Without a bundle the three ids keep their defaults and none of the own-card or from-chat
        // adjustments run.
        if (savedInstanceState != null) {
            memberId = savedInstanceState.getString("memberId");
            groupId = savedInstanceState.getString("groupId");
            targetId = savedInstanceState.getString("passportId");
            if (!TextUtils.isEmpty(memberId)) {
                // On the user's own card the send buttons and the More button are hidden and the
                // title becomes "my name card". An empty memberId calls finish(), which only
                // schedules closing, so the query and registration below still run.
                if (memberId.equals(UserManager.getMemberId())) {
                    mViewHolder.ll_cia_sendLayout.setVisibility(View.GONE);
                    mViewHolder.btbv_cia_topBar.setTitle(getString(R.string.str_org_myNameCard));
                    mViewHolder.btbv_cia_topBar.setRightBtnImageShow(false);
                }
            } else {
                finish();
            }

            // Opened from a chat: the send buttons and the More button are hidden so the user
            // cannot start another chat from here.
            boolean isFromChat = savedInstanceState.getBoolean("KEY_FIND_USER_INFO");
            if (isFromChat) {
                mViewHolder.ll_cia_sendLayout.setVisibility(View.GONE);
                mViewHolder.btbv_cia_topBar.setRightBtnImageShow(false);
            }
        }

        // "-1" marks a member found by group and target rather than by member id, so the
        // three-argument query is used. For example memberId "-1", groupId "g" and targetId "t" go
        // out together.
        if (LKStringUtil.equals(memberId, "-1")){
            mPresenter.queryContactsInfo(memberId, groupId, targetId);
        } else {
            mPresenter.queryContactsInfo(memberId);
        }

        // Listens for the VoIP start broadcast so VoIPReceiver can close the loading shown while a
        // call is being set up.
        lkRegisterReceiver(true, new VoIPReceiver(), "BROADCAST_VOIP_START");

        // The adapter is built after the query is issued; getContactsInfo writes to it, so the
        // callback has to arrive after this line.
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new OrgCommonAdapter<ContactInformationObj.ExtendInfo>(R.layout.adapter_member_extend_item) {
            @Override
            protected void convert(ContactsViewHolder vh, ContactInformationObj.ExtendInfo item, int position) {
                // Each extend row shows the field's display name and its value.
                vh.setText(R.id.tv_extend_name, item.chnName);
                vh.setText(R.id.tv_extend_value, item.value);
            }
        };
        //linearLayoutManager方法设置适配器 纵向
        mViewHolder.rv_cia_memberInfo.setLayoutManager(new NotScrollLinearLayoutManager(this));
        mViewHolder.rv_cia_memberInfo.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // Top-bar handlers: the left button returns the follow state, and the right button opens
        // the More page.
        mViewHolder.btbv_cia_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftCloseClick() {

            }

            @Override
            public void leftOnClick() {
                // Same path as the hardware back key, so both report followStatus.
                finishResult();
            }

            @Override
            public void rightOnClick() {
                // The More page needs the loaded profile, so the button does nothing until
                // getContactsInfo has run. The profile goes as a Parcelable together with
                // memberId.
                if (null == userData) {
                    return;
                }
                Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(
                        ContactsInformationActivity.this, MoreActivity.class);

                Bundle bundle = new Bundle();
                bundle.putParcelable("contactsObj", userData);
                bundle.putString("memberId", memberId);
                intent.putExtras(bundle);

                RouterTransferCenterUtil.getInstance().routerStartActivity(ContactsInformationActivity.this, intent);
            }
        });

        mViewHolder.ndv_cia_noDataView.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                // Reload repeats the query that initData chose for the current memberId.
                if (LKStringUtil.equals(memberId, "-1")) {
                    mPresenter.queryContactsInfo(memberId, groupId, targetId);
                } else {
                    mPresenter.queryContactsInfo(memberId);
                }
            }
        });
    }

    //返回关注状态并关闭页面
    private void finishResult() {
        // The result is set only once a profile has loaded, carrying its state (for example "1"
        // when followed). The page closes either way.
        if (null != userData) {
            Intent intent = new Intent();
            intent.putExtra("followStatus", userData.state);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void findCompanyAction() {
        Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(
                this, EnterpriseInformationActivity.class);
        Bundle bundle = new Bundle();
        // Opens the enterprise page for the company of the loaded profile.
        bundle.putString("companyId", userData.companyId);
        intent.putExtras(bundle);
        RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent);
    }

    //查看大头像
    private void findBigImage() {
        // With no avatar URL the tap does nothing.
        String profile = userData.profile;
        if (TextUtils.isEmpty(profile)) {
            return;
        }

        // The viewer is resolved by class name through the router, and the single avatar URL is
        // passed under INTENT_IMGS_URLS.
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btongbaselibrary.ui.view.image.ImageWatcherActivity");
        intent.putExtra("INTENT_IMGS_URLS", profile);
        RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent);
    }

    private void sendMessageAction() {
        // Opens a one-to-one chat whose IM account is the contact's passportId.
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module.bt_im.ui.activity.ordinary.SingleActivity");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_IM_ACCOUNT", userData.passportId);
        intent.putExtras(bundle);
        RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent);
        // Then closes every activity tracked by LKActivityManager, this one included because
        // initView registered it.
        LKActivityManager.getInstance().finishAllActivity();
    }

    /**
     * 语音和视频聊天
     */
    private void sendAudioOrVideo() {
        // The type field picks the call: 0 is voice and 1 is video, and onItemClick branches on
        // it.
        ArrayList<DialogListView.DialogListObj> beans = new ArrayList<>();
        beans.add(new DialogListView.DialogListObj(0, LKStringUtil.getString(R.string.str_voice_list_string)));
        beans.add(new DialogListView.DialogListObj(1, LKStringUtil.getString(R.string.str_video_list_string)));

        DialogListView.getInstance().initDialog(this, beans, new DialogListView.OperateInter() {
            @Override
            public void onItemClick(DialogListView.DialogListObj listObj) {
                // A choice made before the profile has loaded is ignored.
                if (listObj == null || null == userData) {
                    return;
                }

                if (listObj.type == 0) {
                    VoIPOperate.callSingleAudio(userData.passportId, userData.name, userData.profile,
                            userData.memberId, ContactsInformationActivity.this);
                } else if (listObj.type == 1) {
                    VoIPOperate.callSingleVideo(userData.passportId, userData.name, userData.profile,
                            userData.memberId, ContactsInformationActivity.this);
                }
            }
        });
    }

    @Override
    public void getContactsInfo(ContactInformationObj obj) {
        // A successful load shows the content and hides the no-data view, undoing showNoData from
        // an earlier failure.
        mViewHolder.ll_cia_contentLayout.setVisibility(View.VISIBLE);
        mViewHolder.ndv_cia_noDataView.setVisibility(View.GONE);

        // Replaced on every callback, including the reload from onRestart, so later taps act on
        // the newest profile.
        userData = obj.data;

        mPresenter.updateAccountTable(obj.data, userData.memberId);
        setViewData(obj.data);
        // The extend list is replaced wholesale by memberExtend.
        mAdapter.setNewData(obj.data.memberExtend);
    }

    private void setViewData(ContactInformationObj.DataBean bean) {
        if (bean == null) return;

        // The own-card check here compares passportId with the user id, whereas initData compares
        // memberId. A profile with an empty mobile closes the page.
        if (!TextUtils.isEmpty(bean.mobile)) {
            if (bean.passportId.equals(UserManager.getUserId())) {
                mViewHolder.ll_cia_sendLayout.setVisibility(View.GONE);
                mViewHolder.btbv_cia_topBar.setTitle(getString(R.string.str_org_myNameCard));
                mViewHolder.btbv_cia_topBar.setRightBtnImageShow(false);
            }
        } else {
            finish();
        }

        mViewHolder.lkav_cia_contactsIcon.initAvatarWithSize(bean.name, bean.profile, 0, 14);

        //头像装扮
        if (bean.decoration != null &&
                System.currentTimeMillis() < bean.decoration.expire &&
                !TextUtils.isEmpty(bean.decoration.img)) {
            // Reached only when a decoration exists, its expire time in milliseconds is still
            // ahead of the current time, and it has an image URL. An already expired decoration
            // takes the else branch.
            mViewHolder.iv_avatarExt.setVisibility(View.VISIBLE);
            String camouflage_url = bean.decoration.img;
            LKImage.load().crossFade(300).load(camouflage_url).into(mViewHolder.iv_avatarExt);
        } else {
            // INVISIBLE rather than GONE keeps the decoration's space, so the avatar layout does
            // not shift.
            mViewHolder.iv_avatarExt.setVisibility(View.INVISIBLE);
        }

        mViewHolder.tv_cia_contactsName.setText(bean.name);
        // -1 leaves the sex icon as the layout has it; 1 selects the man icon and 0 the woman
        // icon. Any other value makes the icon visible without changing its image.
        if (bean.gender != -1) {
            mViewHolder.iv_cia_sexIcon.setVisibility(View.VISIBLE);
            if (bean.gender == 1) //男
                mViewHolder.iv_cia_sexIcon.setImageResource(R.mipmap.icon_org_sex_man);
            else if (bean.gender == 0)//女
                mViewHolder.iv_cia_sexIcon.setImageResource(R.mipmap.icon_org_sex_woman);
        }
        if (bean.state != null && bean.state.equals(UNFOLLOW)) { //0：未关注
            mViewHolder.iv_cia_followIcon.setVisibility(View.GONE);
        }
        if (bean.state != null && bean.state.equals(FOLLOW)) { //1：已关注
            mViewHolder.iv_cia_followIcon.setVisibility(View.VISIBLE);
        }

        mViewHolder.tv_cia_companyName.setText(bean.companyName);
        mViewHolder.tv_cia_user_name.setText(bean.realName);
        mViewHolder.tv_cia_mobileNumber.setText(bean.mobile);

        List<ContactInformationObj.MemberDept> deptList = bean.memberDeptDTOList;
        if (deptList != null && !deptList.isEmpty()) {
            // Only the last department entry is shown. Its name path is joined with "-":
            // ["Sales","East"] builds "Sales-East-", and the substring below drops the final dash
            // to give "Sales-East".
            ContactInformationObj.MemberDept dept = deptList.get(deptList.size() - 1);
            if (dept != null) {
                List<String> departs = dept.deptNameList;
                if (departs != null && !departs.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (String depart : departs) {
                        sb.append(depart + "-");
                    }


                    if (sb.toString().length() > 0)
                        mViewHolder.tv_cia_department.setText(sb.toString().substring(0, sb.length() - 1));
                }
            }
        }
    }

    private void showCallPhoneDialog(final String str) {
        // An empty number opens no dialog.
        if (TextUtils.isEmpty(str)) {
            return;
        }

        final LKDialog dialog = new LKDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        View v = View.inflate(this, R.layout.dialog_group_set_view, null);
        TextView tv_gs_title = v.findViewById(R.id.tv_gs_title);
        TextView tv_gs_cancle = v.findViewById(R.id.tv_gs_cancle);
        TextView tv_gs_confirm = v.findViewById(R.id.tv_gs_confirm);
        dialog.setView(v);
        tv_gs_title.setText(str);
        tv_gs_confirm.setText(LKStringUtil.getString(R.string.str_cia_call_phone));
        tv_gs_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_gs_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LKPermissionUtil permissionUtil = LKPermissionUtil.getInstance();
                // Dials only when requestCallPhone returns true; otherwise the user gets a toast
                // telling them to allow calls.
                if (permissionUtil.requestCallPhone(ContactsInformationActivity.this)) {
                    callPhone(str);
                } else {
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cia_call_notify));
                }
            }
        });
        dialog.show();
    }

    @SuppressLint("MissingPermission")
    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    //语音视频聊天VoIP收到回复
    public class VoIPReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "BROADCAST_VOIP_START".equals(intent.getAction())) {
                getLoading().closeLoading();
            }
        }
    }

    @Override
    public void showNoData() {
        // Swaps the content for the no-data view; getContactsInfo swaps them back.
        mViewHolder.ll_cia_contentLayout.setVisibility(View.GONE);
        mViewHolder.ndv_cia_noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRequestError(String msg) {
        // A failed request reuses the no-data layout but shows the no-network type with a reload
        // button, whose handler repeats the query.
        showNoData();
        mViewHolder.ndv_cia_noDataView.showType(NoDataView.TYPE.TYPE_NO_NET);
        mViewHolder.ndv_cia_noDataView.setReloadShow(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the page refreshes the profile by the loaded memberId through the
        // one-argument query, even if the page was first queried with "-1". Before the first load
        // nothing is re-queried.
        if (userData != null) {
            mPresenter.queryContactsInfo(userData.memberId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LKActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set before super handles the key, so the caller still receives
            // followStatus when back closes the page.
            finishResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the page's views; initViewHolderObject creates it, and the activity reaches every view
     * through mViewHolder.
     */
    private static class ViewHolder extends PublicViewHolder {
        private BaseTopBarView btbv_cia_topBar;

        private LinearLayout ll_cia_contentLayout;
        private NoDataView ndv_cia_noDataView;

        /*
        头像
        头像装饰
        性别
        关注
        */
        LKAvatarView lkav_cia_contactsIcon;
        ImageView iv_avatarExt;
        private ImageView iv_cia_sexIcon;
        private ImageView iv_cia_followIcon;
        private TextView tv_cia_contactsName;

        //就职信息
        private RecyclerView rv_cia_memberInfo;
        RelativeLayout layout_cia_company;
        private TextView tv_cia_companyName;
        private TextView tv_cia_user_name;
        private TextView tv_cia_department;

        //联系电话
        RelativeLayout rl_cia_mobile;
        private TextView tv_cia_mobileNumber;

        //发起聊天
        private LinearLayout ll_cia_sendLayout;
        Button btn_cia_sendVoice;
        Button btn_cia_sendMessage;
        Button btn_cia_privateChat;
    }
}

/*
 * Shows a contact's follow switch and an entry for sending that contact's card. The contact
 * details, including memberId and follow state, come from the bundle given to initView. Toggling
 * the switch asks the presenter to setFollow, and its returnStatusCode reply flips isFollow and
 * adds or removes the attention entry. Sending the card opens SelectContactActivity for a result:
 * several contacts first get a new group and finish in groupCreateSuccess, a single contact gets
 * the card in a single chat, and a chosen existing group gets it in a group chat.
 */
package cc.vv.btong.module_organizational.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import cc.vv.btong.module_organizational.R;
import cc.vv.btong.module_organizational.bean.ContactInformationObj;
import cc.vv.btongbaselibrary.app.mvp.MvpActivity;
import cc.vv.btong.module_organizational.mvp.contract.MoreContract;
import cc.vv.btong.module_organizational.mvp.presenter.MorePresenter;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.group.GroupInfoObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.SwitchButton;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.vFinal.BTRequestCode;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkbasecomponent.util.LKActivityManager;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;

import java.util.ArrayList;

/**
 * description: 更多
 */
public class MoreActivity extends MvpActivity<MorePresenter> implements View.OnClickListener, MoreContract.View {
    /**
     * State value that marks the contact as followed.
     */
    private static final String STAR = "1";
    private ViewHolder mViewHolder;
    /**
     * Local copy of the follow state; returnStatusCode chooses between add and delete from this
     * value, not from the switch.
     */
    private boolean isFollow;
    /**
     * Details of the shown contact; null when initView got no bundle or no contactsObj, in which
     * case toggling the switch sends nothing.
     */
    private ContactInformationObj.DataBean mDetailsInfo;

    @Override
    public MorePresenter initPresenter() {
        return new MorePresenter();
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_more;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        LKActivityManager.getInstance().addActivity(MoreActivity.this);
        if (savedInstanceState != null) {
            // The memberId is stored separately in the bundle and copied onto the parsed details.
            mDetailsInfo = savedInstanceState.getParcelable("contactsObj");
            if (mDetailsInfo != null) {
                mDetailsInfo.memberId = savedInstanceState.getString("memberId");
            }
            // A null state leaves isFollow false and the switch untouched.
            if (mDetailsInfo != null && mDetailsInfo.state != null) {
                if (mDetailsInfo.state.equals(STAR)) {
                    isFollow = true;
                    mViewHolder.sb_ma_switch.setChecked(true);
                } else {
                    isFollow = false;
                    mViewHolder.sb_ma_switch.setChecked(false);
                }
            }
        }
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        mViewHolder.btbv_ma_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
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
        // Any user toggle, on or off, sends the same setFollow request, and returnStatusCode later
        // decides the direction from isFollow. Because the listener is attached here, setChecked
        // calls made before this point send no request.
        mViewHolder.sb_ma_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                if (mDetailsInfo != null)
                    mPresenter.setFollow(mDetailsInfo.passportId);
            }
        });
        mViewHolder.rl_ma_sendName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_ma_sendName) {
            Intent intent = new Intent(MoreActivity.this, SelectContactActivity.class);
            // Passes select_type 6 to the picker; the reply comes back in onActivityResult with
            // SelectContactActivity_RESULT_CODE.
            intent.putExtra("select_type", 6);
            startActivityForResult(intent, BTRequestCode.SelectContactActivity_REQUEST_CODE);
        }
    }

    @Override
    public void returnStatusCode(int statusCode) {
        // statusCode is not inspected, so every reply toggles isFollow. For example, with isFollow
        // false, a toggle ends here: isFollow becomes true, a toast confirms the follow, and
        // addAttention is sent for the same passportId.
        if (!isFollow) {
            isFollow = true;
            LKToastUtil.showToastShort("关注成功");
            mPresenter.addAttention(mDetailsInfo.passportId);
        } else {
            isFollow = false;
            LKToastUtil.showToastShort("取消关注");
            mPresenter.deleteAttention(mDetailsInfo.passportId);
        }
    }

    @Override
    public void groupCreateSuccess(GroupInfoObj groupInfoObj) {
        //群组创建成功后发送名片并进入群聊
        mPresenter.sendNameCard(groupInfoObj.id, mDetailsInfo, LKIMChatType.GroupChat);
        // The card has just been sent to the new group id. The group chat screen is opened by
        // class name through the router, and finishAllActivity closes every activity registered
        // with LKActivityManager, this one included.
        Intent groupActivity = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupActivity");
        groupActivity.putExtra("KEY_IM_ACCOUNT", groupInfoObj.id);
        startActivity(groupActivity);
        LKActivityManager.getInstance().finishAllActivity();
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the contact picker's result code is handled; requestCode is not checked.
        if (resultCode == BTResultCode.SelectContactActivity_RESULT_CODE && data != null) {
            ArrayList<ContactsObj> contactsList = data.getParcelableArrayListExtra("more_contacts_key");
            String groupId = data.getStringExtra("result_key");
            if (contactsList != null) {
                //联系人大于1 为多人发送 自动生成群聊
                if (contactsList.size() > 1) {
                    // Several contacts: the group is named from the user's nickname plus
                    // str_org_create_group_name, and sending the card waits for
                    // groupCreateSuccess.
                    String groupName = UserManager.getUserNick() + LKStringUtil.getString(R.string.str_org_create_group_name);
                    mPresenter.createGroup(groupName, "", -1, -1, "0", -1, UserManager.getUserId(), contactsList);
                } else {
                    //单人发送
                    mPresenter.sendNameCard(contactsList.get(0).passportId, mDetailsInfo, LKIMChatType.SingleChat);
                    // A single contact: the card goes straight to that contact's passportId as a
                    // single chat. The main screen is then brought up with NEW_TASK and CLEAR_TOP,
                    // which clears the activities above it in its task.
                    Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module.bt_main.ui.BTongActivity");
                    intent.putExtra("pushType", 0);
                    //  flag_activity_clear_top
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
            if (groupId != null) {//点击发送已有群
                // This is checked separately from contactsList: the card goes to the chosen group
                // and the group chat opens, as in groupCreateSuccess.
                mPresenter.sendNameCard(groupId, mDetailsInfo, LKIMChatType.GroupChat);
                Intent groupActivity = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupActivity");
                groupActivity.putExtra("KEY_IM_ACCOUNT", groupId);
                startActivity(groupActivity);
                LKActivityManager.getInstance().finishAllActivity();
            }
        }
    }

    @Override
    public void showNoData() {

    }

    @Override
    public void showRequestError(String errorStr) {
        // Request errors only show a toast; isFollow and the switch are left as they are.
        LKToastUtil.showToastShort(errorStr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry that initView added to the shared activity list.
        LKActivityManager.getInstance().removeActivity(this);
    }

    @Override
    protected void baseOnClick(int viewId) {

    }

    private static class ViewHolder extends PublicViewHolder {
        private BaseTopBarView btbv_ma_topBar;
        private SwitchButton sb_ma_switch;
        private RelativeLayout rl_ma_sendName;
    }
}

/*
 * Shows the signed-in user's profile card from UserManager: avatar with an optional time-limited
 * decoration, nickname and company. Taps on the edit, card, collection and settings entries are
 * routed to their screens. The profile is filled in once from initData. It is filled in again only
 * when the edit screen returns with the refresh flag. The company line alone is also updated by a
 * company-switch broadcast that is registered in onResume. All of this reaches views through the
 * ViewHolder created in initViewHolderObject, so it relies on that holder being populated before
 * it runs.
 */
package cc.vv.btong.module_mine.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_mine.R;
import cc.vv.btong.module_mine.global.UserIntentRequestKey;
import cc.vv.btong.module_mine.ui.activity.SettingActivity;
import cc.vv.btong.module_mine.ui.activity.UserInfoActivity;
import cc.vv.btongbaselibrary.app.fragment.BTongNewBaseFragment;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.EntryItemView;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.lkimagecomponent2.LKImage;

/**
 * 我的
 */
public class UserFragment extends BTongNewBaseFragment {

    /**
     * Kept in a field so that setUserInfo and the broadcast receiver can reach the views after
     * creation.
     */
    private ViewHolder viewHolder;

    public class ViewHolder extends PublicViewHolder {

        LinearLayout ll_user_edit;
        RelativeLayout rl_user_card;
        EntryItemView ev_user_collection;
        EntryItemView ev_user_setting;

        private TextView tv_user_names;
        private TextView tv_user_company;
        private LKAvatarView ev_user_avatar;
        private ImageView iv_avatarExt;
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.fragment_user;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void baseOnClick(int rid) {
        if (BTResourceUtil.whetherResourceIDSame(rid, R.id.ll_user_edit)) {//编辑
            // onActivityResult checks the same request code, REQUEST_USER_INFO.
            RouterTransferCenterUtil.getInstance().routerStartActivity(getContext(), this, UserInfoActivity.class, UserIntentRequestKey.REQUEST_USER_INFO);
        } else if (BTResourceUtil.whetherResourceIDSame(rid, R.id.rl_user_card)) {//名片
            // The contact screen lives in another module and is addressed by its class-name
            // string. The bundle passes the current user's own member id.
            Intent transferIntentCollect = RouterTransferCenterUtil.getInstance().getRouterIntent(getContext(), "cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity");
            Bundle bundle = new Bundle();
            bundle.putString("memberId", cc.vv.btongbaselibrary.manager.UserManager.getMemberId());
            bundle.putBoolean("KEY_FIND_USER_INFO", true);
            transferIntentCollect.putExtras(bundle);
            RouterTransferCenterUtil.getInstance().routerStartActivity(getContext(), transferIntentCollect);
        } else if (BTResourceUtil.whetherResourceIDSame(rid, R.id.ev_user_collection)) {//收藏
            // The collection screen is also opened by class name rather than by class reference.
            RouterTransferCenterUtil.getInstance().routerStartActivity(getContext(), "cc.vv.btong.module_collect.ui.activity.CollectActivity");
        } else if (BTResourceUtil.whetherResourceIDSame(rid, R.id.ev_user_setting)) {//设置
            RouterTransferCenterUtil.getInstance().routerStartActivity(getContext(), SettingActivity.class);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is registered on every resume. It refreshes only the company label, and
        // it hides the label when the company name is empty, for example right after switching to
        // no company.
        lkRegisterReceiver(true, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String companyName = UserManager.getCompanyName();
                if (!TextUtils.isEmpty(companyName)) {
                    viewHolder.tv_user_company.setVisibility(View.VISIBLE);
                    viewHolder.tv_user_company.setText(companyName);
                } else {
                    viewHolder.tv_user_company.setVisibility(View.GONE);
                }
            }
        }, "BROADCAST_SWITCH_COMPANIES");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and the refresh extra are checked, not the result code. A missing
        // result Intent, such as when the user backs out, leaves the card unchanged.
        if (requestCode == UserIntentRequestKey.REQUEST_USER_INFO && data != null) {
            if (data.getBooleanExtra("INTENT_REFRUSH_USER_INFO", false)) {//个人信息改变
                setUserInfo();
            }
        }
    }

    private void setUserInfo() {
        // Despite the "old" prefix, these are whatever values UserManager holds at the moment this
        // method is called.
        String oldNickName = UserManager.getUserNick();
        String oldAvatar = UserManager.getUserAvatar();
        String companyName = UserManager.getCompanyName();
        try {
            // The decoration is shown only while the current time is before the expiry timestamp
            // and an image URL exists. For example, an expiry of 0 always hides it. Any exception
            // while checking or loading also hides it.
            if (System.currentTimeMillis() < UserManager.getDecorationExpire() && !TextUtils.isEmpty(UserManager.getDecorationImg())) {
                viewHolder.iv_avatarExt.setVisibility(View.VISIBLE);
                LKImage.load().crossFade(300).load(UserManager.getDecorationImg()).into(viewHolder.iv_avatarExt);
            } else {
                // INVISIBLE rather than GONE keeps the overlay's layout space, so the avatar does
                // not shift when the decoration disappears.
                viewHolder.iv_avatarExt.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.iv_avatarExt.setVisibility(View.INVISIBLE);
        }

        viewHolder.ev_user_avatar.initAvatarWithSize(oldNickName, oldAvatar, 0, 16);
        if (!TextUtils.isEmpty(oldNickName)) {
            viewHolder.tv_user_names.setText(oldNickName);
        } else {
            // An empty or null nickname shows a single space rather than leaving the previous text
            // in place.
            viewHolder.tv_user_names.setText(" ");
        }

        // Same visibility rule as the company-switch receiver, so both paths leave the label in
        // the same state.
        if (!TextUtils.isEmpty(companyName)) {
            viewHolder.tv_user_company.setVisibility(View.VISIBLE);
            viewHolder.tv_user_company.setText(companyName);
        } else {
            viewHolder.tv_user_company.setVisibility(View.GONE);
        }
    }

}

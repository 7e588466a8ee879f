/*
 * Shows the account's security level and two switches, one for hiding chats and one for
 * lock-protecting them, with all of their state kept in UserManager. onResume redraws the whole
 * screen from UserManager each time it comes forward, so values changed on other screens appear on
 * return. A switch tap reads the stored flag rather than the switch image and posts to the open or
 * close endpoint, naming the item. The success callback stores the new state and redraws the
 * switch. The error callback puts the old state back and toasts the server's message. The protect
 * switch acts only once a protection code has been set.
 */
package cc.vv.btong.module_mine.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.module_mine.R;
import cc.vv.btong.module_mine.api.BtongApi;
import cc.vv.btong.module_mine.bean.response.SetSecretPasswordResponseObj;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import java.util.LinkedHashMap;

/**
 * 安全设置
 */
public class SecuritySetActivity extends BTongNewBaseActivity {

    /**
     * Set in initViewHolderObject; every method and callback below reaches the screen's views
     * through this holder.
     */
    private ViewHolder holder;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Only the top bar is set up here; the level text and both switches are drawn in onResume,
        // which runs after creation and on every return.
        holder.btbv_aps_top_bar.setWhetherShowDividerView(false);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * 根据用户的安全设置刷新界面
     */

    private void initProtectView() {

        // Level 1, 2 and 3 map to the low, middle and high labels; any other value, such as 0 or
        // 4, falls back to the low label.
        switch (UserManager.getSecurityLevel()) {
            case 1:
                holder.tv_aps_safe.setText(LKStringUtil.getString(R.string.str_account_safe_level_low));
                break;
            case 2:
                holder.tv_aps_safe.setText(LKStringUtil.getString(R.string.str_account_safe_level_middle));
                break;
            case 3:
                holder.tv_aps_safe.setText(LKStringUtil.getString(R.string.str_account_safe_level_high));
                break;
            default:
                holder.tv_aps_safe.setText(LKStringUtil.getString(R.string.str_account_safe_level_low));
                break;
        }
        // The hide switch has no checked state of its own; its on or off look is just a background
        // image chosen from the stored flag.
        if (UserManager.getSecurityChatHide()) {
            holder.switch_btn_aps_is_hide.setBackgroundResource(R.mipmap.icon_switch_on);
        } else {
            holder.switch_btn_aps_is_hide.setBackgroundResource(R.mipmap.icon_switch_off);
        }

        if (UserManager.getmSafeCodeLockOpen() == 1) { // 保护口令是否已经设置
            holder.switch_btn_aps_is_protect.setEnabled(true);
            holder.tv_aps_protected.setTextColor(Color.parseColor("#2C2C2C"));
            holder.ll_aps_protected.setVisibility(View.INVISIBLE);
        } else {
            UserManager.setSecurityChatProtected(false);
            holder.switch_btn_aps_is_protect.setEnabled(false);
            holder.tv_aps_protected.setTextColor(Color.parseColor("#C0C0C0"));
            holder.ll_aps_protected.setVisibility(View.VISIBLE);
        }
        if (UserManager.getSecurityChatProtected()) {// 加锁保护是开
            holder.switch_btn_aps_is_protect.setBackgroundResource(R.mipmap.icon_switch_on);
        } else {
            holder.switch_btn_aps_is_protect.setBackgroundResource(R.mipmap.icon_switch_off);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing here rather than once in initView means a code set in SafePasswordLockActivity
        // enables the protect switch as soon as the user comes back.
        initProtectView();
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // The branch follows the stored flag: if chats are hidden now, the close request is sent,
        // otherwise the open request. The image changes only when the server replies.
        holder.switch_btn_aps_is_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getSecurityChatHide()) {// 退出隐藏
                    setSecretChatShowClose();
                } else {//隐藏
                    setSecretChatShowOpen();
                }
            }
        });
        holder.switch_btn_aps_is_protect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code check is repeated here, so a tap does nothing unless the protection
                // code is set, whatever the button's enabled state.
                if (UserManager.getmSafeCodeLockOpen() == 1) { // 保护口令是否已经设置
                    if (UserManager.getSecurityChatProtected()) {
                        setSecretChatClose();
                    } else {
                        setSecretChatOpen();
                    }
                }
            }
        });
        // Only the left arrow is handled, and it simply closes the screen; the other two top-bar
        // events are ignored.
        holder.btbv_aps_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void rightOnClick() {

            }

            @Override
            public void leftCloseClick() {

            }
        });
    }

    @Override
    protected void baseOnClick(int viewId) {
        // The password row opens SafePasswordLockActivity directly, while the account-level row is
        // started through the router by its class-name string.
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.tv_aps_tosetting_pwd)) {
            startActivity(new Intent(this, SafePasswordLockActivity.class));
        }
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.rl_aps_account_safe)) {   // 前往安全等级界面，规则设定
            RouterTransferCenterUtil.getInstance().routerStartActivity(this, "cc.vv.btong.module_mine.ui.activity.SecurityRankActivity");
        }
    }


    /**
     * 开启隐藏对话
     */

    private void setSecretChatShowOpen() {
        // Hiding uses the SECURITY_TALK_HIDDEN item against the open endpoint; the map holds only
        // that one entry.
        LinkedHashMap<String, String> paramBody = new LinkedHashMap<>(2);
        paramBody.put("item", "SECURITY_TALK_HIDDEN");
        LKHttp.post(BtongApi.OPEN_SECRET_PASSWORD, paramBody, SetSecretPasswordResponseObj.class, new BTongBaseActivity.BtCallBack<SetSecretPasswordResponseObj>(this) {
            @Override
            protected void onComplete(String code, String msg, SetSecretPasswordResponseObj obj) {
                super.onComplete(code, msg, obj);
                holder.switch_btn_aps_is_hide.setBackgroundResource(R.mipmap.icon_switch_on);
                // Hidden state is written as 1 and 0 here, while getSecurityChatHide is read back
                // as a boolean in onResume and the click handler.
                UserManager.setSecurityChatHide(1);

            }

            @Override
            protected boolean onGetBadCode(String str, SetSecretPasswordResponseObj obj, int errorCode) {
                holder.switch_btn_aps_is_hide.setBackgroundResource(R.mipmap.icon_switch_off);
                UserManager.setSecurityChatHide(0);
                // The server's status message is toasted before the base callback decides the
                // return value.
                LKToastUtil.showToastShort(obj.statusMessage);
                return super.onGetBadCode(str, obj, errorCode);
            }
        }, true);
    }

    /**
     * 关闭隐藏对话
     */

    private void setSecretChatShowClose() {
        // Same item as setSecretChatShowOpen but sent to the close endpoint; success and failure
        // set the opposite states to the open call.
        LinkedHashMap<String, String> paramBody = new LinkedHashMap<>(2);
        paramBody.put("item", "SECURITY_TALK_HIDDEN");
        LKHttp.post(BtongApi.CLOSE_SECRET_PASSWORD, paramBody, SetSecretPasswordResponseObj.class, new BTongBaseActivity.BtCallBack<SetSecretPasswordResponseObj>(this) {
            @Override
            protected void onComplete(String code, String msg, SetSecretPasswordResponseObj obj) {
                super.onComplete(code, msg, obj);
                holder.switch_btn_aps_is_hide.setBackgroundResource(R.mipmap.icon_switch_off);
                UserManager.setSecurityChatHide(0);
            }

            @Override
            protected boolean onGetBadCode(String str, SetSecretPasswordResponseObj obj, int errorCode) {
                holder.switch_btn_aps_is_hide.setBackgroundResource(R.mipmap.icon_switch_on);
                UserManager.setSecurityChatHide(1);
                LKToastUtil.showToastShort(obj.statusMessage);
                return super.onGetBadCode(str, obj, errorCode);
            }
        }, true);
    }


    /**
     * 打开口令保护
     */

    private void setSecretChatOpen() {
        // Protection uses the SECURITY_TALK item; turning it on sends no code, only the item name.
        LinkedHashMap<String, String> paramBody = new LinkedHashMap<>(2);
        paramBody.put("item", "SECURITY_TALK");
        LKHttp.post(BtongApi.OPEN_SECRET_PASSWORD, paramBody, SetSecretPasswordResponseObj.class, new BTongBaseActivity.BtCallBack<SetSecretPasswordResponseObj>(this) {
            @Override
            protected void onComplete(String code, String msg, SetSecretPasswordResponseObj obj) {
                super.onComplete(code, msg, obj);
                holder.switch_btn_aps_is_protect.setBackgroundResource(R.mipmap.icon_switch_on);
                UserManager.setSecurityChatProtected(true);
            }

            @Override
            protected boolean onGetBadCode(String str, SetSecretPasswordResponseObj obj, int errorCode) {
                holder.switch_btn_aps_is_protect.setBackgroundResource(R.mipmap.icon_switch_off);
                UserManager.setSecurityChatProtected(false);
                LKToastUtil.showToastShort(obj.statusMessage);
                return super.onGetBadCode(str, obj, errorCode);
            }
        }, true);
    }


    /**
     * 关闭口令保护
     */

    private void setSecretChatClose() {
        LinkedHashMap<String, String> paramBody = new LinkedHashMap<>(2);
        // Turning protection off also sends the stored safe code alongside the item, unlike the
        // other three requests.
        String safeCode = UserManager.getSafeCode();
        paramBody.put("item", "SECURITY_TALK");
        paramBody.put("safeCode", safeCode);

        LKHttp.post(BtongApi.CLOSE_SECRET_PASSWORD, paramBody, SetSecretPasswordResponseObj.class, new BTongBaseActivity.BtCallBack<SetSecretPasswordResponseObj>(this) {
            @Override
            protected void onComplete(String code, String msg, SetSecretPasswordResponseObj obj) {
                super.onComplete(code, msg, obj);
                holder.switch_btn_aps_is_protect.setBackgroundResource(R.mipmap.icon_switch_off);
                UserManager.setSecurityChatProtected(false);
            }

            @Override
            protected boolean onGetBadCode(String str, SetSecretPasswordResponseObj obj, int errorCode) {
                holder.switch_btn_aps_is_protect.setBackgroundResource(R.mipmap.icon_switch_on);
                // A failed close leaves protection on, so both the image and the stored flag go
                // back to on.
                UserManager.setSecurityChatProtected(true);
                LKToastUtil.showToastShort(obj.statusMessage);
                return super.onGetBadCode(str, obj, errorCode);
            }
        }, true);
    }


    @Override
    protected int initLayoutRes() {
        return R.layout.activity_securityset;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        // The new holder is stored in the field and also returned to the base class, so both work
        // with the same instance.
        return holder = new ViewHolder();
    }

    /**
     * Field names match the view ids used in the layout and click handling; tv_aps_tosetting_pwd
     * and rl_aps_account_safe are reached only through baseOnClick.
     */
    private class ViewHolder extends PublicViewHolder {

        private TextView tv_aps_safe;
        private Button switch_btn_aps_is_protect;

        BaseTopBarView btbv_aps_top_bar;
        LinearLayout ll_aps_protected;

        TextView tv_aps_tosetting_pwd;

        Button switch_btn_aps_is_hide;

        View rl_aps_account_safe;

        TextView tv_aps_protected;

    }
}

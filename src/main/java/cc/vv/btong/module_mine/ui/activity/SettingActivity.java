/*
 * A settings menu whose rows are sent by baseOnClick to account safety, system notification
 * settings, general, about, feedback or a logout prompt. The account-safety label and icon come
 * from UserManager.getmSecurityOpen. They are drawn in initView and redrawn in onActivityResult,
 * so they reflect changes made on the account screen after it returns. Logging out needs
 * confirmation in a dialog before AppManager runs it.
 */
package cc.vv.btong.module_mine.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_mine.R;
import cc.vv.btong.module_mine.api.BtongApi;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.AppManager;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.lkbasecomponent.util.LKDialogUtil;

/**
 * description：设置界面
 */
public class SettingActivity extends BTongNewBaseActivity {

    private ViewHolder viewHolder;

    /**
     * Request code passed when starting AccountAndSafeActivity; onActivityResult does not check it
     * and redraws for any returning activity.
     */
    public static final int GOTO_ACCOUNT_REQUEST_CODE = 2001;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_setting;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        return viewHolder = new ViewHolder();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void baseOnClick(int viewId) {
        // One else-if chain, so a click runs at most one branch; ids that match no row do nothing.
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.rl_sa_account_safe)) { ///账号与安全
            RouterTransferCenterUtil.getInstance().routerStartActivity(this, AccountAndSafeActivity.class,
                    GOTO_ACCOUNT_REQUEST_CODE);

        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.rl_sa_new_message_notation)) {// 新消息通知
            // Opens the system's notification settings for this app rather than an in-app screen.
            showNotificationSettings(SettingActivity.this);
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.rl_sa_general)) {    // 通用
            RouterTransferCenterUtil.getInstance().routerStartActivity(this, GeneralActivity.class);
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.rl_sa_about_btong)) {

            RouterTransferCenterUtil.getInstance().routerStartActivity(this, AboutBTongActivity.class);//关于泊通
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.ll_sa_log_out)) { // 退出登录
            showExitDialog();
        } else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.rl_sa_idea_feedback)) {  // 意见反馈
            // Feedback opens a web activity from another module, found by class-name string, with
            // BtongApi.CUSTOMER_SERVICE as the page URL and WEB_ABOUT_LOAD_URL set to 1.
            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module.bt_work.ui.activity.JobOptionWebActivity");
            intent.putExtra("WEB_APP_LOAD_URL", BtongApi.CUSTOMER_SERVICE);
            intent.putExtra("WEB_ABOUT_LOAD_URL", 1);
            RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent);
        }

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        viewHolder.btbv_sa_top_bar.setWhetherShowDividerView(false);
        // Draws the account-safety indicator once when the view is built; onActivityResult redraws
        // it later.
        initProtectView();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * 账号安全
     */

    private void initProtectView() {
        // Only the value 1 shows the "already safe" text and icon; every other value shows the
        // "not safe" pair.
        if (UserManager.getmSecurityOpen() == 1) {
            viewHolder.tv_sa_safe.setText(getResources().getString(R.string.str_already_safe));
            viewHolder.iv_sa_safe.setBackgroundResource(R.mipmap.icon_already_safe);
        } else {
            viewHolder.tv_sa_safe.setText(getResources().getString(R.string.str_no_safe));
            viewHolder.iv_sa_safe.setBackgroundResource(R.mipmap.icon_no_safe);
        }
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        viewHolder.btbv_sa_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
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

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void showNotificationSettings(Context context) {
        Intent intent = new Intent();
        // On API 21 and above, the app-notification settings screen is opened, with the package
        // and uid attached under two sets of extra keys.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 同时传入不同系统版本识别的参数
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * 退出登录提示框
     */

    private void showExitDialog() {
        // The dialog layout is inflated with no parent, then wrapped and shown centred; its
        // buttons are looked up on that same view after it is shown.
        View view = LayoutInflater.from(this).inflate(R.layout.exit_login_dialog, null);

        Dialog dialog = LKDialogUtil.getDialog(view, 0, 0, Gravity.CENTER, false);
        dialog.show();

        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_goOn = view.findViewById(R.id.tv_goOn);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the user stays logged in.
                dialog.cancel();
            }
        });

        tv_goOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, then logout runs.
                dialog.cancel();
                exiLogin();
            }
        });
    }


    /**
     * 退出登录
     */
    private void exiLogin() {
        // Logout is handed entirely to AppManager, with this activity passed in.
        AppManager.getInstance().loginOut(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request or result code and rereads the safety state from UserManager.
        initProtectView();
    }

    /**
     * The fields hold the clickable settings rows, the top bar, the logout row and the
     * account-safety text and icon that initProtectView updates.
     */
    class ViewHolder extends PublicViewHolder {
        RelativeLayout rl_sa_account_safe;
        RelativeLayout rl_sa_new_message_notation;
        RelativeLayout rl_sa_general;
        RelativeLayout rl_sa_about_btong;
        RelativeLayout rl_sa_idea_feedback;
        BaseTopBarView btbv_sa_top_bar;
        LinearLayout ll_sa_log_out;
        private TextView tv_sa_safe;
        private ImageView iv_sa_safe;

    }
}

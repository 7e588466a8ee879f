/*
 * Settings menu whose rows open the text-size, phone-change, email-change and security screens
 * through the router, and that clears the app cache after asking. The cache row first asks
 * DataCleanManager for the total size. A size of exactly "0KB" only shows a toast, and any other
 * value opens a confirm dialog that clears all cache. The top bar's left button closes the screen.
 */
package cc.vv.btong.module_mine.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_mine.R;
import cc.vv.btong.module_mine.utils.DataCleanManager;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKDialogUtil;
import cc.vv.lklibrary.log.LogOperate;

/**
 * 类描述：设置通用Activity
 */

public class GeneralActivity extends BTongNewBaseActivity {
    private ViewHolder viewHolder;


    @Override
    protected int initLayoutRes() {
        return R.layout.activity_general;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void baseOnClick(int viewId) {
        // 字体大小
        if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.rl_ga_size)) {
            RouterTransferCenterUtil.getInstance().routerStartActivity(GeneralActivity.this,SettingTextSizeActivity.class);
        }
        // 手机号
        else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.rl_ga_phone_number)) {
            RouterTransferCenterUtil.getInstance().routerStartActivity(GeneralActivity.this,ChangePhoneActivity.class);
        }
        // 邮箱
        else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.rl_ga_email)) {
            RouterTransferCenterUtil.getInstance().routerStartActivity(GeneralActivity.this, ChangeEmailActivity.class);
        }
        // 缓存
        else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.rl_ga_clean_catch)) {
            // Defaults to "0KB", so if reading the size throws, it is treated as having no cache
            // and the toast is shown.
            String totalCacheSize = "0KB";
            try {
                totalCacheSize = DataCleanManager.getTotalCacheSize(GeneralActivity.this);
            } catch (Exception e) {

            }
            // An exact string match against "0KB", so any other text from DataCleanManager,
            // including other zero forms, opens the dialog.
            if (!"0KB".equals(totalCacheSize)) {
                showCatchDialog(totalCacheSize);//弹出后点确定直接清楚缓存
            } else {
                LKToastUtil.showToastShort(getResources().getString(R.string.str_no_catch));
            }
        }
        // 私密
        else if (BTResourceUtil.whetherResourceIDSame(viewId, R.id.rl_ga_private_chat)) {
            // This screen is reached by its fully qualified class name string, unlike the class
            // literals used by the other rows.
            String path = "cc.vv.btong.module_mine.ui.activity.SecuritySetActivity";
            RouterTransferCenterUtil.getInstance().routerStartActivity(GeneralActivity.this,path);
        }


    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // Hides the top bar's divider line.
        viewHolder.btbv_ga_top_bar.getView_ljtb_divider().setVisibility(View.GONE);
        viewHolder.btbv_ga_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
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


    /**
     * 清除缓存提示
     *
     * @param totalCacheSize
     */
    private void showCatchDialog(String totalCacheSize) {
        // Builds a confirm dialog from a layout and binds the cancel and confirm actions. The size
        // is shown between two fixed strings.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_catch, null);
        final Dialog dialog = LKDialogUtil.getDialog(view, 0, 0, Gravity.CENTER, true);
        dialog.show();
        TextView tv_comment = (TextView) view.findViewById(R.id.tv_clean_catch_comment);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_goOn = (TextView) view.findViewById(R.id.tv_goOn);
        // For example, with size "2.5MB" the text is the dialog string, then "2.5MB", then the
        // title string, joined with no added spaces.
        tv_comment.setText(getResources().getString(R.string.str_clean_catch_dialog) + totalCacheSize + getResources().getString(R.string.str_clean_catch_title));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        tv_goOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before clearing. If clearing throws, the error is logged and
                // no success toast is shown.
                dialog.cancel();
                try {
                    DataCleanManager.clearAllCache(GeneralActivity.this);
                    LKToastUtil.showToastShort(getResources().getString(R.string.str_clean_catch_success));
                } catch (Exception e) {
                    LogOperate.e(e.getMessage(), e);
                }

            }
        });
    }

    /**
     * Row views are kept here for the base class, which gets this holder from
     * initViewHolderObject.
     */
    class ViewHolder extends PublicViewHolder {
        BaseTopBarView btbv_ga_top_bar;
        RelativeLayout rl_ga_phone_number,rl_ga_size, rl_ga_clean_catch,rl_ga_email,rl_ga_private_chat;
    }
}

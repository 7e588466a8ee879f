/*
 * Lets the user pick one of three secret-chat security levels: 1 low, 2 middle or 3 high. onResume
 * draws the level stored in UserManager. Tapping a row posts that level as item
 * SECURITY_TALK_LEVEL, and only when the request completes does setLevel redraw the screen and
 * store the level. setLevel is the single place that changes the icon, description and check
 * marks.
 */
package cc.vv.btong.module_mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.module_mine.R;
import cc.vv.btong.module_mine.api.BtongApi;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import java.util.HashMap;

/**
 * @Description: (安全等级选择)
 */

public class SecurityRankActivity extends BTongNewBaseActivity {
    /**
     * Assigned in initViewHolderObject and used by setLevel and the top bar setup.
     */
    private ViewHolder holder;
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a level changed elsewhere is shown whenever the screen comes
        // back.
        setLevel(UserManager.getSecurityLevel());
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // Only the left top-bar button has behaviour; it closes the screen.
        holder.btbv_apr_bar.setEventInterface(new BaseTopBarView.EventInterface() {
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
     * Maps the level to an icon, a description string and exactly one visible check mark, then
     * stores the level in UserManager. Any value other than 1, 2 or 3 matches no case, so nothing
     * changes. Example: level 2 shows the middle check, makes the low and high checks invisible
     * and stores 2.
     */
    private void setLevel(int level){
        switch (level) {
            case 1:
                holder.iv_apr_info
                        .setImageResource(R.mipmap.iconfont_setting_up_chuji);
                holder.tv_apr_level_show_info.setText(LKStringUtil.getString(R.string.str_account_safe_level_low_info));
                holder.iv_apr_low_check.setVisibility(View.VISIBLE);
                holder.iv_apr_middle_check.setVisibility(View.INVISIBLE);
                holder.iv_apr_high_check.setVisibility(View.INVISIBLE);
                // Also runs from onResume, where it writes back the value it just read.
                UserManager.setSecurityLevel(1);
                break;
            case 2:
                holder.iv_apr_info
                        .setImageResource(R.mipmap.iconfont_setting_up_zhongji);
                holder.tv_apr_level_show_info.setText(LKStringUtil.getString(R.string.str_account_safe_level_middle_info));
                holder.iv_apr_low_check.setVisibility(View.INVISIBLE);
                holder.iv_apr_middle_check.setVisibility(View.VISIBLE);
                holder.iv_apr_high_check.setVisibility(View.INVISIBLE);
                UserManager.setSecurityLevel(2);
                break;
            case 3:
                holder.iv_apr_info
                        .setImageResource(R.mipmap.iconfont_setting_up_gaoji);
                holder.tv_apr_level_show_info.setText(LKStringUtil.getString(R.string.str_account_safe_level_high_info));
                holder.iv_apr_low_check.setVisibility(View.INVISIBLE);
                holder.iv_apr_middle_check.setVisibility(View.INVISIBLE);
                holder.iv_apr_high_check.setVisibility(View.VISIBLE);
                UserManager.setSecurityLevel(3);
                break;
        }
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_securityrank;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        holder = new ViewHolder();
        return holder;
    }

    @Override
    protected void baseOnClick(int vid) {
        // The low, middle and high rows map to levels 1, 2 and 3 respectively.
        if (BTResourceUtil.whetherResourceIDSame(vid,R.id.rl_apr_low)){
            requestLevel(1);
        }else if (BTResourceUtil.whetherResourceIDSame(vid,R.id.rl_apr_middle)){
            requestLevel(2);
        }else if (BTResourceUtil.whetherResourceIDSame(vid,R.id.rl_apr_high)){
            requestLevel(3);
        }
    }
    private void requestLevel(final int level){
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("item","SECURITY_TALK_LEVEL");
        // Sent as a string, e.g. level 3 becomes "3".
        param.put("value",level+"");
        LKHttp.post(BtongApi.CLOSE_SECRET_LEVEL, param, BaseResponseObj.class, new BTongBaseActivity.BtCallBack<BaseResponseObj>(this) {
            @Override
            protected void onComplete(String tagName, String tip, BaseResponseObj response) {
                super.onComplete(tagName, tip, response);
                // The screen and stored level change only after the server completes the request.
                // On a bad code nothing is changed locally, and handling is left to the base
                // callback.
                setLevel(level);
            }
            @Override
            protected boolean onGetBadCode(String tagName, BaseResponseObj resp, int statusCode) {
                return super.onGetBadCode(tagName, resp, statusCode);
            }
        }, true);
    }

    /**
     * Check-mark, info and row views for the three levels, plus the top bar.
     */
    private class ViewHolder extends PublicViewHolder{
        private ImageView iv_apr_low_check;
        private ImageView iv_apr_middle_check;
        private ImageView iv_apr_high_check;
        private ImageView iv_apr_info;
        private TextView tv_apr_level_show_info;
        View rl_apr_low;
        View rl_apr_middle;
        View rl_apr_high;

        private BaseTopBarView btbv_apr_bar;


    }
}

/*
 * Lays out approval entries as a grid of square tiles, levelNum tiles per row, inside the
 * ll_job_optionAll container of the inflated layout. Each tile shows the entry's logo, its name
 * and a count badge. Tapping a tile opens JobOptionWebActivity with the entry's url.
 * addAllJobOptionsView only appends rows, so calling clearAllJobOptionView first avoids showing
 * the same entries twice.
 */
package cc.vv.btong.module.bt_work.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.bean.WorkfieldListInfoObj;
import cc.vv.btong.module.bt_work.ui.activity.JobOptionWebActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent2.LKImage;

import java.util.ArrayList;

public class ApprovalOptionView extends LinearLayout {

    /**
     * Replaced for every tile built, so after a build it holds the last tile's views; the click
     * listeners do not read it.
     */
    private ItemViewHolder itemViewHolder;
    private ViewHolder viewHolder;
    private Context mContext;

    public ApprovalOptionView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ApprovalOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public ApprovalOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * The context is cast to FragmentActivity, so this view must be created with a
     * FragmentActivity or the cast throws ClassCastException.
     */
    private void initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_job_option_view, null);
        viewHolder = new ViewHolder();
        // viewHolder.ll_job_optionAll is read later as the grid container, so this call is
        // expected to fill the holder from the inflated layout.
        BTResourceUtil.getInstance().initViewHolderResource((FragmentActivity) mContext, inflate, viewHolder, null);
        addView(inflate);
    }



    /**
     * Builds one horizontal LinearLayout per row and appends it to the container, leaving existing
     * rows in place; a null list does nothing, and levelNum must be above zero because it is a
     * divisor.
     */
    public void addAllJobOptionsView(ArrayList<WorkfieldListInfoObj.ApprovalProcessBean> datas, int levelNum) {
        if (datas == null) {
            return;
        }
        int dataSize = datas.size();
        // Rows are rounded up: 7 entries with levelNum 4 give 7 / 4 = 1 plus 1 for the remainder,
        // so 2 rows.
        int distance = dataSize / levelNum + (dataSize % levelNum == 0 ? 0 : 1);
        for (int i = 0; i < distance; i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setPadding(0, 10, 0, 10);
            int level = 0;
            // Row i starts at entry i * levelNum; level counts tiles in this row and stops the
            // loop at levelNum + 1, so row 1 of the 7-entry example takes entries 4, 5 and 6.
            for (int j = i * levelNum; j < datas.size(); j++) {
                level++;
                if (level == levelNum + 1) {
                    break;
                }
                final View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_job_option_item, null);
                // Each tile is a square of (screen width - 32dp) / levelNum pixels, e.g. (1080 -
                // 96) / 4 = 246 at density 3.
                int dimension = (LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(32));
                int x = dimension / levelNum;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(x, x);
                inflate.setLayoutParams(params);
                itemViewHolder = new ItemViewHolder();
                BTResourceUtil.getInstance().initViewHolderResource((FragmentActivity) mContext, inflate, itemViewHolder, null);
                // The icon and its background view share one 38dp square LayoutParams, so both
                // stay the same size.
                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) itemViewHolder.iv_job_optionImg.getLayoutParams();
                if (iconParams != null) {
                    iconParams.width = LKScreenUtil.dp2px(38);
                    iconParams.height = LKScreenUtil.dp2px(38);
                    itemViewHolder.iv_job_optionImg.setLayoutParams(iconParams);
                    itemViewHolder.vw_job_imageBg.setLayoutParams(iconParams);
                }
                final WorkfieldListInfoObj.ApprovalProcessBean jobOptionObj = datas.get(j);
                // A null entry adds no tile, so its row ends up shorter.
                if (jobOptionObj != null) {
                    LKImage.load().load(jobOptionObj.logo).placeHolder(R.mipmap.icon_default_1_1).into(itemViewHolder.iv_job_optionImg);
                    itemViewHolder.tv_job_optionDesc.setText(jobOptionObj.name);
                    int num = jobOptionObj.num;
                    // The badge is hidden for counts of zero or less, shows the number from 1 to
                    // 99, and shows "99+" above that, e.g. 150 shows "99+".
                    if (num > 0) {
                        if (num > 99) {
                            itemViewHolder.tv_angleNum.setText("99+");
                        } else {
                            itemViewHolder.tv_angleNum.setText(String.valueOf(jobOptionObj.num));
                        }
                        itemViewHolder.tv_angleNum.setVisibility(VISIBLE);
                    } else {
                        itemViewHolder.tv_angleNum.setVisibility(GONE);
                    }
                    if (viewHolder.ll_job_optionAll != null) {
                        // The listener captures this tile's own entry, so each tile opens its own
                        // url under the extra key "WEB_APP_LOAD_URL".
                        inflate.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(mContext, JobOptionWebActivity.class);
                                intent.putExtra("WEB_APP_LOAD_URL", jobOptionObj.url);
                                RouterTransferCenterUtil.getInstance().routerStartActivity(mContext, intent);
                            }
                        });
                        linearLayout.addView(inflate);
                    }
                }
            }
            // The row is added even when it holds no tiles.
            viewHolder.ll_job_optionAll.addView(linearLayout);
        }
    }

    /**
     * Removes every row, so the next addAllJobOptionsView call starts an empty grid.
     */
    public void clearAllJobOptionView() {
        if (viewHolder.ll_job_optionAll != null) {
            viewHolder.ll_job_optionAll.removeAllViews();
        }
    }

    private class ItemViewHolder extends PublicViewHolder {

        private ImageView iv_job_optionImg;
        private TextView tv_job_optionDesc;
        private View vw_job_imageBg;
        private TextView tv_angleNum;
    }

    private class ViewHolder extends PublicViewHolder {

        private LinearLayout ll_job_optionAll;
    }
}

/*
 * Builds a grid of job entries inside ll_job_optionAll, each cell showing a bean's logo and name
 * and opening JobOptionWebActivity with the bean's url when tapped. View holders are filled
 * through BTResourceUtil.initViewHolderResource, which is given the context cast to
 * FragmentActivity, so the view must be created with such an activity as its context.
 * addAllJobOptionsView appends rows without removing old ones, and clearAllJobOptionView empties
 * the container.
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

public class JobOptionView extends LinearLayout {
    private Context mContext;
    /**
     * Holds the container; its field is set only through BTResourceUtil in initView.
     */
    private ViewHolder viewHolder;
    /**
     * Overwritten for every cell built, so only the most recent cell's views stay referenced.
     */
    private ItemViewHolder itemViewHolder;

    public JobOptionView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public JobOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public JobOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_job_option_view,null);
        viewHolder = new ViewHolder();
        BTResourceUtil.getInstance().initViewHolderResource((FragmentActivity) mContext,view,viewHolder,null);
        addView(view);
    }
    /**
     * Splits the list into rows of at most number cells using ceiling division: 10 entries at 4
     * per row give 2 + 1 = 3 rows, with two cells in the last. number must be above zero. A null
     * list returns without adding.
     */
    public void addAllJobOptionsView(ArrayList<WorkfieldListInfoObj.DailyOfficeBean> list,int number){
        if(list == null){
            return;
        }
        //1 得到总数据数 每行的数据 3，算出分几行
        int listNum =list.size();
        int rowNumber = (listNum/number) + (listNum%number==0?0:1) ;
        //2,外返回定义linearLayout  动态代码添加
        for(int i = 0 ;i < rowNumber ;i++){
            LinearLayout vwOption = new LinearLayout(mContext);
            // These paddings are raw pixels, not dp.
            vwOption.setPadding(0,10,0,10);
            int j = 0 ;

            //3，外返回定义item 动态代码添加
            for (int k = i*number; k< list.size(); k++){
                j++;
                if(j ==number +1){
                    break;
                }
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_job_option_item,null);
                // Cell side is the screen width less 32dp, split evenly; a 1080px screen at
                // density 3 with 4 per row gives (1080 - 96) / 4 = 246px.
                int height = (LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(32))/number;
                view.setLayoutParams(new LinearLayout.LayoutParams(height,height));
                itemViewHolder = new ItemViewHolder();
                BTResourceUtil.getInstance().initViewHolderResource((FragmentActivity) mContext,view,itemViewHolder,null);

                RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) itemViewHolder.iv_job_optionImg.getLayoutParams();
                if(lpImage!=null){
                    // The icon and its background are fixed at 38dp whatever the cell size.
                    lpImage.width = LKScreenUtil.dp2px(38);
                    lpImage.height = LKScreenUtil.dp2px(38);
                    itemViewHolder.iv_job_optionImg.setLayoutParams(lpImage);
                    itemViewHolder.vw_job_imageBg.setLayoutParams(lpImage);
                }

                // Final so the click listener below opens this entry's url rather than a later
                // one.
                final WorkfieldListInfoObj.DailyOfficeBean jobOptionObj = list.get(k);

                // Null entries add no cell, so a row may hold fewer than number cells.
                if(jobOptionObj!=null){
                    LKImage.load().load(jobOptionObj.logo).placeHolder(R.mipmap.icon_default_1_1).into(itemViewHolder.iv_job_optionImg);
                    itemViewHolder.tv_job_optionDesc.setText(jobOptionObj.name);
                    if(viewHolder.ll_job_optionAll!=null){
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The url travels as the WEB_APP_LOAD_URL extra of an intent that
                                // RouterTransferCenterUtil builds and starts.
                                Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(mContext,JobOptionWebActivity.class);
                                intent.putExtra("WEB_APP_LOAD_URL", jobOptionObj.url);
                                RouterTransferCenterUtil.getInstance().routerStartActivity(mContext,intent);
                            }
                        });
                        vwOption.addView(view);
                    }
                }
            }
            viewHolder.ll_job_optionAll.addView(vwOption);
        }
    }

    private class ViewHolder extends PublicViewHolder{
        private LinearLayout ll_job_optionAll;
    }

    private class ItemViewHolder extends PublicViewHolder{
        private ImageView iv_job_optionImg;
        private View vw_job_imageBg;
        private TextView tv_job_optionDesc;
    }

    /**
     * Callers need this before adding again, since addAllJobOptionsView only appends.
     */
    public void clearAllJobOptionView() {
        if(viewHolder.ll_job_optionAll != null){
            viewHolder.ll_job_optionAll.removeAllViews();
        }
    }
}

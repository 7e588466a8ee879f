/*
 * Binds StatisticalListObj rows to their views. Each row gets a divider that is hidden on the
 * first row, a type icon chosen from the item's type string, the type name, the formatted creation
 * time, a person-info text and a start-to-end date range. The icon is picked by a chain of exact,
 * case-sensitive TextUtils.equals checks. Only DayReport has its own icon, while the Report and
 * Plan variants of Week, Month, Season and Year each share one.
 */
package cc.vv.btong.module_task.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.module_task.R;
import cc.vv.btong.module_task.bean.StatisticalListObj;
import cc.vv.btongbaselibrary.util.LKTimeUtil;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;

import java.util.List;

/**
 * 统计表格的 表格内容
 */

public class StatisticalFormAdapter extends LKBaseSingleAdapter<StatisticalListObj,LKBaseViewHolder> {

    public StatisticalFormAdapter(int layoutResId, @Nullable List<StatisticalListObj> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, StatisticalListObj item) {
        super.convert(helper, item);
        // The divider is hidden only at adapter position 0, so it separates each later row from
        // the one above. Both branches set visibility because rows are reused.
        int adapterPosition = helper.getAdapterPosition();
        View vw_sff_itemLine = helper.getView(R.id.vw_sff_itemLine);
        if(adapterPosition == 0){
            vw_sff_itemLine.setVisibility(View.GONE);
        }else{
            vw_sff_itemLine.setVisibility(View.VISIBLE);
        }
        ImageView iv_sff_typeImg = helper.getView(R.id.iv_sff_typeImg);
        TextView iv_sff_typeStrDesc = helper.getView(R.id.iv_sff_typeStrDesc);
        TextView tv_sff_createReportTime = helper.getView(R.id.tv_sff_createReportTime);
        TextView tv_sff_memberAllDesc = helper.getView(R.id.tv_sff_memberAllDesc);
        TextView tv_sff_startAndEndData = helper.getView(R.id.tv_sff_startAndEndData);
        // TextUtils.equals treats null as unequal to each of these strings, so a null or unknown
        // type sets no image and a reused row keeps the previous icon.
        if(TextUtils.equals("DayReport",item.getType())){
            iv_sff_typeImg.setImageResource(R.mipmap.icon_task_rireport);
        }else if(TextUtils.equals("WeekReport",item.getType())){
            iv_sff_typeImg.setImageResource(R.mipmap.icon_task_zhouplan);
        }else if(TextUtils.equals("MonthReport",item.getType())){
            iv_sff_typeImg.setImageResource(R.mipmap.icon_task_yueplan);
        }else if(TextUtils.equals("SeasonReport",item.getType())){
            iv_sff_typeImg.setImageResource(R.mipmap.icon_task_jidu);
        }else if(TextUtils.equals("YearReport",item.getType())){
            iv_sff_typeImg.setImageResource(R.mipmap.icon_task_year);
        }else if(TextUtils.equals("WeekPlan",item.getType())){
            iv_sff_typeImg.setImageResource(R.mipmap.icon_task_zhouplan);
        }else if(TextUtils.equals("MonthPlan",item.getType())){
            iv_sff_typeImg.setImageResource(R.mipmap.icon_task_yueplan);
        }else if(TextUtils.equals("SeasonPlan",item.getType())){
            iv_sff_typeImg.setImageResource(R.mipmap.icon_task_jidu);
        }else if(TextUtils.equals("YearPlan",item.getType())){
            iv_sff_typeImg.setImageResource(R.mipmap.icon_task_year);
        }
        iv_sff_typeStrDesc.setText(item.getTypeName());
        // The creation time is formatted to minute precision with the yyyy.MM.dd HH:mm pattern,
        // while the range below uses the day-only pattern.
        tv_sff_createReportTime.setText(LKTimeUtil.getStrTime(item.getCreatTime(),"yyyy.MM.dd HH:mm"));
        tv_sff_memberAllDesc.setText(item.getPersonInfo());
        // The start and end are each formatted as yyyy.MM.dd and joined with a single hyphen, with
        // no spaces around it.
        tv_sff_startAndEndData.setText(LKTimeUtil.getStrTime(item.getStartTime(),"yyyy.MM.dd") + "-" + LKTimeUtil.getStrTime(item.getEndTime(),"yyyy.MM.dd"));

    }
}

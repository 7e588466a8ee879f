/*
 * Lists call details grouped by day: each outer row shows a formatted date and hosts a nested,
 * non-scrolling list of that day's calls. The private inner adapter binds each call with a
 * direction icon, a video or voice label, the time and the duration. It marks rejected calls with
 * the reject icon and red text.
 */
package cc.vv.btong.module_voip.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cc.vv.btong.module_organizational.ui.adapter.holder.ContactsViewHolder;
import cc.vv.btong.module_organizational.util.NotScrollLinearLayoutManager;
import cc.vv.btong.module_voip.R;
import cc.vv.btong.module_voip.bean.VoipDetailsObj;
import cc.vv.btong.module_voip.util.TimeFormatUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VoipRecordDetailsAdapter extends VoIPCommonAdapter<VoipDetailsObj.DataBean.RecordsBean> {


    public VoipRecordDetailsAdapter(int layoutResId, @Nullable List<VoipDetailsObj.DataBean.RecordsBean> data) {
        super(layoutResId, data);
    }

    public VoipRecordDetailsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(ContactsViewHolder helper, VoipDetailsObj.DataBean.RecordsBean item) {
        // A null record leaves the holder as it was.
        if (item == null) {
            return;
        }
        // The day uses TimeFormatUtil.formatData, while each call's time uses formatTime.
        helper.setText(R.id.tv_theDayDate, TimeFormatUtil.formatData(item.date));
        RecyclerView rv_oneDayRecord = helper.getView(R.id.rv_oneDayRecord);
        // A new layout manager and inner adapter are built on every bind, so a reused row always
        // shows the current day's recordVOList.
        NotScrollLinearLayoutManager layoutManager = new NotScrollLinearLayoutManager(mContext);
        rv_oneDayRecord.setLayoutManager(layoutManager);
        VoipRecordOneDayDetailsAdapter oneDayDetailsAdapter = new VoipRecordOneDayDetailsAdapter(R.layout.adapter_voip_call_details_item, item.recordVOList);
        rv_oneDayRecord.setAdapter(oneDayDetailsAdapter);
    }

    /**
     * Binds one call of a day; it is private and created only by the outer convert.
     */
    private static class VoipRecordOneDayDetailsAdapter extends
            BaseQuickAdapter<VoipDetailsObj.DataBean.RecordsBean.RecordVOListBean, BaseViewHolder> {


        public VoipRecordOneDayDetailsAdapter(int layoutResId, @Nullable List<VoipDetailsObj.DataBean.RecordsBean.RecordVOListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoipDetailsObj.DataBean.RecordsBean.RecordVOListBean item) {
            if (TextUtils.equals(item.callType, "incoming")) {
                helper.setImageResource(R.id.iv_callOut_type, R.mipmap.icon_voip_call_in);
            }
            if (TextUtils.equals(item.callType, "outgoing")) {
                helper.setImageResource(R.id.iv_callOut_type, R.mipmap.icon_voip_call_out);
            }
            String typeName = "";
            if (TextUtils.equals(item.type, "video")) {
                typeName = mContext.getString(R.string.str_voip_item_video);
            }
            if (TextUtils.equals(item.type, "audio")) {
                typeName = mContext.getString(R.string.str_voip_item_voice);
            }
            helper.setText(R.id.tv_call_type, typeName);
            helper.setText(R.id.tv_call_time, TimeFormatUtil.formatTime(item.updateTime));
            // duration is shown exactly as the record provides it, with no formatting.
            helper.setText(R.id.tv_time_length, item.duration);
            // Checked after the direction icon, so a rejected call shows the reject icon whichever
            // way it went.
            if (TextUtils.equals(item.state, "reject")) {
                helper.setImageResource(R.id.iv_callOut_type, R.mipmap.icon_voip_call_reject);
                int textColor = mContext.getResources().getColor(R.color.color_EA6262);
                helper.setTextColor(R.id.tv_call_type, textColor);
                helper.setTextColor(R.id.tv_call_time, textColor);
            }
        }
    }
}

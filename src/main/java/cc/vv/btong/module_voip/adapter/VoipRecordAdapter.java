/*
 * Binds call-history records into rows and opens VoIPCallDetailsActivity when a row's info icon is
 * tapped. Each bind picks the title and avatar by category: multi records show a meeting label,
 * icon and member count, while others show the other party's name and avatar. Call direction sets
 * the in/out icon, the type sets the video or voice label, and a rejected state swaps in the
 * reject icon and red text. Both constructors register the adapter as its own child-click
 * listener, so the info icon registered in convert reaches onItemChildClick.
 */
package cc.vv.btong.module_voip.adapter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.module_organizational.ui.adapter.holder.ContactsViewHolder;
import cc.vv.btong.module_voip.R;
import cc.vv.btong.module_voip.activity.VoIPCallDetailsActivity;
import cc.vv.btong.module_voip.bean.VoipRecordObj;
import cc.vv.btong.module_voip.util.TimeFormatUtil;
import cc.vv.btongbaselibrary.manager.UserManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class VoipRecordAdapter extends VoIPCommonAdapter<VoipRecordObj.DataBean.RecordsBean>
        implements BaseQuickAdapter.OnItemChildClickListener {


    public VoipRecordAdapter(int layoutResId, @Nullable List<VoipRecordObj.DataBean.RecordsBean> data) {
        super(layoutResId, data);
        setOnItemChildClickListener(this);
    }

    public VoipRecordAdapter(int layoutResId) {
        super(layoutResId);
        setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(ContactsViewHolder helper, VoipRecordObj.DataBean.RecordsBean item) {
        // Registers the info icon for child clicks on each bind, so a tap goes to onItemChildClick
        // with this row's position.
        helper.addOnClickListener(R.id.iv_voip_item_info);
        ImageView inOrOutView = helper.getView(R.id.iv_voip_inOrOut);

        String voipType = "";
        String typeName = "";
        // Types other than video or audio leave the label empty.
        if (TextUtils.equals(item.type, "video")) {
            typeName = mContext.getString(R.string.str_voip_item_video);
        } else if (TextUtils.equals(item.type, "audio")) {
            typeName = mContext.getString(R.string.str_voip_item_voice);
        }

        // Meeting records use a fixed icon per type instead of a person's avatar. A type other
        // than video or audio sets no icon and leaves the title empty.
        if (TextUtils.equals(item.category, "multi")) {
            if (TextUtils.equals(item.type, "video")) {
                voipType = mContext.getString(R.string.str_voip_meeting_video);
                helper.setAVImageResource(R.id.av_voip_user_icon, R.mipmap.icon_voip_record_video);
            } else if (TextUtils.equals(item.type, "audio")) {
                voipType = mContext.getString(R.string.str_voip_meeting_voice);
                helper.setAVImageResource(R.id.av_voip_user_icon, R.mipmap.icon_voip_record_voice);
            }
            helper.setText(R.id.tv_voip_type_name, voipType);
            helper.setText(R.id.tv_voip_man_count, String.format(mContext.getString(R.string.str_voip_item_count), item.memberCount));
        } else {
            // For outgoing calls the row scans memberList for entries whose passportId differs
            // from the current user id. The loop does not stop at the first match, so when there
            // are several such members the last one is shown.
            if (TextUtils.equals(item.callType, "outgoing")) {
                //取出非自己的那一端
                if (item.memberList != null && item.memberList.size() > 0) {
                    for (VoipRecordObj.DataBean.RecordsBean.MemberListBean memberListBean : item.memberList) {
                        if (!TextUtils.equals(memberListBean.passportId, UserManager.getUserId())) {
                            helper.setAVImage(R.id.av_voip_user_icon, memberListBean.name, memberListBean.avatar);
                            helper.setText(R.id.tv_voip_type_name, memberListBean.name);
                        }
                    }
                }
            } else {
                //非呼出时，使用记录中的联系人
                helper.setAVImage(R.id.av_voip_user_icon, item.name, item.avatar);
                helper.setText(R.id.tv_voip_type_name, item.name);
            }
            // Cleared so a holder reused from a meeting row does not keep its member count.
            helper.setText(R.id.tv_voip_man_count, "");
        }

        if (TextUtils.equals(item.callType, "incoming")) {
            inOrOutView.setImageResource(R.mipmap.icon_voip_call_in);
        }
        if (TextUtils.equals(item.callType, "outgoing")) {
            inOrOutView.setImageResource(R.mipmap.icon_voip_call_out);
        }

        helper.setText(R.id.tv_voip_call_type, typeName);

        helper.setText(R.id.tv_voip_call_time, TimeFormatUtil.formatTime(item.updateTime));

        // Runs after the direction icon is set, so a rejected call always shows the reject icon
        // and red text; other rows get the layout's own colours back.
        Integer textColor = null;
        if (TextUtils.equals(item.state, "reject")) {
            helper.setImageResource(R.id.iv_voip_inOrOut, R.mipmap.icon_voip_call_reject);
            textColor = mContext.getResources().getColor(R.color.color_EA6262);
        }
        setRecordTextColor(helper, R.id.tv_voip_type_name, textColor);
        setRecordTextColor(helper, R.id.tv_voip_man_count, textColor);
        setRecordTextColor(helper, R.id.tv_voip_call_type, textColor);
        setRecordTextColor(helper, R.id.tv_voip_call_time, textColor);

        View divider = helper.getView(R.id.view_divider_line);
        // Hides the divider under the last record by comparing the holder's position with the data
        // size.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

    }

    private void setRecordTextColor(ContactsViewHolder helper, int viewId, @Nullable Integer color) {
        TextView textView = helper.getView(viewId);
        // The first call on a TextView saves its layout colours in the view's tag, and later calls
        // with null restore them. For example, a holder that showed a rejected record in red gets
        // its original colours back when it is reused for another record. The tag is taken for
        // this, so nothing else may store a tag on these views.
        if (textView.getTag() == null) {
            textView.setTag(textView.getTextColors());
        }
        if (color != null) {
            textView.setTextColor(color);
        } else if (textView.getTag() instanceof ColorStateList) {
            textView.setTextColor((ColorStateList) textView.getTag());
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        //点击查阅详情
        Intent intent = new Intent(mContext, VoIPCallDetailsActivity.class);
        // The details screen receives the record's id, category and callType under these keys,
        // read from the record at the tapped position.
        intent.putExtra("recordId", getData().get(position).id);
        intent.putExtra("category", getData().get(position).category);
        intent.putExtra("callType", getData().get(position).callType);
        mContext.startActivity(intent);
    }
}

/*
 * Backs the voice meeting grid with a BaseAdapter over mData, which is parsed from JSON in the
 * constructor and in refrushData. During an outgoing call (mController.mIsOutCall), a non-empty
 * list gets one add tile after the last member while fewer than 20 are listed, and only then do
 * avatar clicks reach OnItemClickCallback. Each member cell's avatar background, voice icon and
 * status text come from its mute flag and join state, and from whether it is the signed-in user or
 * the meeting creator. The mute setters and deleteContacts edit mData in place and then redraw.
 */
package cc.vv.btong.module_voip.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.vv.btong.module_voip.R;
import cc.vv.btong.module_voip.server.MeetingPrepareServer;
import cc.vv.btong.module_voip.view.MeetingContactAvatarView;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoipMembersData;
import cc.vv.btongbaselibrary.component.service.center.voip.group.controller.CenterMeetingController;
import cc.vv.btongbaselibrary.component.service.center.voip.util.LKJsonUtilVoip;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GroupVoiceAdapter extends BaseAdapter {
    private List<VoipMembersData> mData;
    private OnItemClickCallback itemClickCallback;
    private CenterMeetingController mController;
    /**
     * Cap on listed members; the add tile offers 20 minus the member count.
     */
    private static final int MAX_MEETING_COUNT = 20;
    private Context context;

    public GroupVoiceAdapter(@NonNull Context context, @NonNull String json, @NonNull CenterMeetingController controller, @NonNull OnItemClickCallback callback) {
        this.context = context;
        this.itemClickCallback = callback;
        //获取控制器
        this.mController = controller;
        //初始化数据
        if (TextUtils.isEmpty(json)) {
            mData = new ArrayList<>();
        } else {
            try {
                mData = LKJsonUtilVoip.parseJsonToList(json,
                        new TypeToken<List<VoipMembersData>>() {
                        }.getType());
            } catch (JsonSyntaxException e) {
                mData = new ArrayList<>();
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        // An empty list shows nothing, not even the add tile.
        if ((null == mData) || mData.isEmpty()) {
            return 0;
        } else {
            if (!mController.mIsOutCall) {
                return mData.size();
            } else {
                // Example: an outgoing call with 3 members → 4 cells, the last being the add tile;
                // with 20 members → 20 cells.
                return (mData.size() < MAX_MEETING_COUNT) ? (mData.size() + 1) : mData.size();
            }
        }
    }

    @Override
    public VoipMembersData getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupVoiceAdapter.ViewHolder holder = null;
        if (convertView != null && convertView.getTag() == null) {
            holder = (GroupVoiceAdapter.ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.adapter_participant_item, null);
            holder = new GroupVoiceAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        }
        convert(position, holder);
        // The listener is set again on each bind so that it captures this position; clicks do
        // nothing unless this is an outgoing call.
        holder.av_member_headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == itemClickCallback)
                    return;
                if (!mController.mIsOutCall) {
                    return;
                }

                // A position equal to mData.size() is the trailing add tile, and the callback gets
                // the free slot count, e.g. 17 for 3 members.
                if (position == mData.size()) {
                    if (mData.size() < MAX_MEETING_COUNT) {
                        itemClickCallback.ItemClickCallback(MAX_MEETING_COUNT - mData.size());
                    }
                } else {
                    if (position < mData.size()) {
                        // A member click passes its index, its mute flag, whether it is the
                        // signed-in user, and its activeState.
                        boolean isMsyelf = TextUtils.equals(mData.get(position).userId, UserManager.getUserId());
                        itemClickCallback.itemMemberClickCallback(position, mData.get(position).isMute, isMsyelf, mData.get(position).activeState);
                    }
                }
            }
        });
        return convertView;
    }

    private void convert(int position, ViewHolder holder) {
        if (mData == null) return;
        //将值填入对应的UI
        if (position < mData.size()) {
            // Both branches set the anim view visibility, single-line mode, name colour and status
            // visibility, so a reused cell keeps none of the other kind's settings.
            holder.av_member_headIcon.getAnimView().setVisibility(View.VISIBLE);
            VoipMembersData voipMembersData = mData.get(position);
            if (voipMembersData == null)
                return;
            holder.tv_member_name.setSingleLine(true);
            holder.tv_member_netStatus.setVisibility(View.VISIBLE);
            holder.rootView.setVisibility(View.VISIBLE);
            holder.av_member_headIcon.setAvatarAndDeleteState(voipMembersData.userNick,
                    voipMembersData.avatar, View.GONE);
            String netStatus = MeetingPrepareServer.getInstance().getActiveState(voipMembersData.activeState);
            // Voice icon choice: an unmuted other member gets icon_yinpin_chakangengduo, and the
            // unmuted signed-in user gets no icon (-1) and an empty status. A muted member gets
            // icon_yinping_jingyingeren once joined (activeState 1), otherwise
            // icon_yinpin_chakangengduo.
            int voiceFlag = -1;
            if (voipMembersData.isMute == 0) {
                if (!TextUtils.equals(voipMembersData.userId, UserManager.getUserId())) {
                    voiceFlag = R.mipmap.icon_yinpin_chakangengduo;
                } else {
                    netStatus = "";
                }
            } else {
                if (voipMembersData.activeState == 1) {
                    voiceFlag = R.mipmap.icon_yinping_jingyingeren;
                } else {
                    voiceFlag = R.mipmap.icon_yinpin_chakangengduo;
                }
            }

            // The meeting creator is always drawn with state 1 and no status text, whatever its
            // own activeState.
            if (TextUtils.equals(mController.imObj.creatorId, voipMembersData.userId)) {
                holder.av_member_headIcon.setAvatarBg(1, voiceFlag, voipMembersData.isMute);
                netStatus = "";
            } else {
                holder.av_member_headIcon.setAvatarBg(voipMembersData.activeState, voiceFlag, voipMembersData.isMute);
            }
            holder.tv_member_name.setTextColor(context.getResources().getColor(R.color.color_848484));
            if (TextUtils.equals(voipMembersData.userId, UserManager.getUserId())) {
                holder.tv_member_name.setText("我");
            } else {
                holder.tv_member_name.setText(voipMembersData.userNick);
            }
            holder.tv_member_netStatus.setText(netStatus);
        } else {
            // 末尾的添加按钮
            holder.av_member_headIcon.getAnimView().setVisibility(View.GONE);
            holder.tv_member_name.setSingleLine(false);
            // Example: 18 members → the label is formatted with 2.
            int residueCount = MAX_MEETING_COUNT - mData.size();
            holder.av_member_headIcon.setOnlyAvatar(R.mipmap.icon_voip_tianjia);
            holder.tv_member_name.setTextColor(context.getResources().getColor(R.color.color_C0C0C0));
            holder.tv_member_name.setText(String.format(LKStringUtil.getString(R.string.str_add_contact_num), residueCount));
            holder.tv_member_netStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Appends with no size check, so the list can exceed 20; getCount then shows no add tile. A
     * null list is ignored.
     */
    public void addData(List<VoipMembersData> membersDataList) {
        if (membersDataList != null) {
            mData.addAll(membersDataList);
            notifyDataSetChanged();
        }
    }

    public void setMeetingContaceData() {

    }

    /**
     * position is an mData index; indexes at or past the end, including the add tile's, are
     * ignored.
     */
    public void deleteContacts(int position) {
        if (null != mData) {
            if (position < mData.size()) {
                mData.remove(position);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the contents in place, keeping the same list object, and removes no user's entry. A
     * syntax error or a null parse result leaves the list as it was.
     */
    public void refrushData(String json) {
        if (!TextUtils.isEmpty(json)) {
            List<VoipMembersData> list = null;
            try {
                list = LKJsonUtilVoip.parseJsonToList(json,
                        new TypeToken<List<VoipMembersData>>() {
                        }.getType());
                if (list != null) {
                    mData.clear();
                    mData.addAll(list);
                    notifyDataSetChanged();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sets one member's mute flag by mData index; the add tile's index and any index past it are
     * ignored.
     */
    public void setOtherMute(int position, int isMute) {
        if (position < mData.size()) {
            mData.get(position).isMute = isMute;
            notifyDataSetChanged();
        }
    }

    /**
     * Applies the flag to every member except the signed-in user; setSelfMute below changes only
     * the signed-in user's entries.
     */
    public void setAllMenberMute(int isMute) {
        for (VoipMembersData membersData : mData) {
            if (!TextUtils.equals(membersData.userId, UserManager.getUserId())) {
                membersData.isMute = isMute;
            }
        }
        notifyDataSetChanged();
    }

    public void setSelfMute(int isMute) {
        for (VoipMembersData membersData : mData) {
            if (TextUtils.equals(membersData.userId, UserManager.getUserId())) {
                membersData.isMute = isMute;
            }
        }
        notifyDataSetChanged();
    }

    public List<VoipMembersData> getAllData() {
        return mData;
    }

    public static class ViewHolder {
        public View rootView;
        public MeetingContactAvatarView av_member_headIcon;
        public TextView tv_member_name;
        public TextView tv_member_netStatus;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.av_member_headIcon = rootView.findViewById(R.id.av_member_headIcon);
            this.tv_member_name = rootView.findViewById(R.id.tv_member_name);
            this.tv_member_netStatus = rootView.findViewById(R.id.tv_member_netStatus);
        }
    }

    /**
     * ItemClickCallback receives the free slot count from the add tile; itemMemberClickCallback
     * receives a member's index, mute flag, self flag and activeState.
     */
    public interface OnItemClickCallback {
        void ItemClickCallback(int remainCount);

        void itemMemberClickCallback(int position, int isMtue, boolean isMyself, int activeState);
    }

}

/*
 * Backs a grid of meeting participants: one avatar tile per contact in the shared list, then an
 * add tile while fewer than 20 are held, then a slot that becomes a delete button when enabled and
 * more than 2 are present. Both rendering and clicks decide a tile's role by comparing its
 * position with mData.size(). Two fields, avatarDelVisible and showAvatarAnim, hold a delete mode
 * that setDeleteVisible toggles. While it is on, member avatars show a delete badge and spin,
 * avatar taps report ContactsClick, and taps on the add tile are ignored. Every tap reaches the
 * caller through OnItemClickCallback.
 */
package cc.vv.btong.module_voip.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.vv.btong.module_voip.R;
import cc.vv.btong.module_voip.vFinal.MeetingPrepareClickState;
import cc.vv.btong.module_voip.view.CustomRotateAnim;
import cc.vv.btong.module_voip.view.MeetingContactAvatarView;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议邀请adapter
 */

public class MeetingPrapareAdapter extends BaseAdapter {
    /**
     * 最大会议人数
     */
    private static final int MAX_MEETING_COUNT = 20;
    /**
     * 最小会议人数
     */
    private static final int MIN_CONTACTS = 2;
    /**
     * Duration in milliseconds of one turn of the avatar rotation used in delete mode.
     */
    private static final int ANIM_DELAY = 350;
    private Context context;
    /**
     * Held by reference, not copied, so the caller's list, this field and getAllData's result are
     * one list.
     */
    private List<ContactsObj> mData;
    /**
     * 控制加号删除显示
     */
    private boolean delBtnVisible;
    /**
     * 控制删除头像显示
     */
    private int avatarDelVisible = View.GONE;
    private OnItemClickCallback itemClickCallback;
    /**
     * Whether member avatars spin. setDeleteVisible sets it together with avatarDelVisible, and
     * convert clears it once 2 or fewer members remain.
     */
    private boolean showAvatarAnim;

    public MeetingPrapareAdapter(@NonNull Context context,
                                 @NonNull List<ContactsObj> list,
                                 @NonNull boolean hasDelBtn,
                                 OnItemClickCallback clickCallback) {
        super();
        // A null list becomes an empty one so later size checks never meet null, even though the
        // parameter is marked @NonNull.
        if (list == null) {
            mData = new ArrayList<>();
        } else {
            mData = list;
        }
        this.context = context;
        this.delBtnVisible = hasDelBtn;
        itemClickCallback = clickCallback;
    }

    @Override
    public int getCount() {
        // An empty list yields no rows at all, so not even the add tile shows.
        if (mData == null || mData.isEmpty()) {
            return 0;
        } else {
            // With members present, the rows are the members plus an add slot and a delete slot;
            // at the cap the add slot is dropped. For 5 members this gives 7 rows: 0-4 are
            // avatars, 5 is add and 6 is delete. For 20 members it gives 21 rows: 0-19 are avatars
            // and 20 is delete.
            if (mData.size() < MAX_MEETING_COUNT) {
                return mData.size() + 2;
            }
            return mData.size() + 1;
        }
    }

    @Override
    public ContactsObj getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MeetingPrapareAdapter.ViewHolder viewHolder = null;
        if (convertView != null && convertView.getTag() == null) {
            viewHolder = (MeetingPrapareAdapter.ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.adapter_participant_item, null);
            viewHolder = new MeetingPrapareAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // convert fills the holder first. The listener set next is replaced on each bind and
        // captures this position, and the position's role is checked against the list size at tap
        // time.
        convert(position, viewHolder);
        final MeetingPrapareAdapter.ViewHolder finalViewHolder = viewHolder;
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickCallback == null) {
                    return;
                }
                // Uses the same split as convert: members first, then the add slot while under the
                // cap. Any other position goes to the delete handler.
                if (position < mData.size()) {
                    dealAvatarClick(finalViewHolder, position);
                } else if (position == mData.size() && mData.size() < MAX_MEETING_COUNT) {
                    dealAddBtnClick(position);
                } else {
                    dealDeleteBtnClick(position);
                }
            }
        });

        return convertView;
    }

    private void convert(int position, MeetingPrapareAdapter.ViewHolder helper) {
        if (mData == null) {
            return;
        }
        if (position < mData.size()) {
            // 用户头像
            helper.av_member_headIcon.getAnimView().setVisibility(View.VISIBLE);
            ContactsObj contactsObj = mData.get(position);
            if (contactsObj == null) {
                return;
            }
            helper.tv_member_name.setSingleLine(true);
            //用户网络状态
            helper.tv_member_netStatus.setVisibility(View.GONE);
            helper.rootView.setVisibility(View.VISIBLE);
            // The current user's own tile never gets a delete badge or animation, and it is
            // labelled 我 instead of with the name.
            if (TextUtils.equals(contactsObj.passportId, UserManager.getUserId())) {
                helper.av_member_headIcon.setAvatarAndDeleteState(contactsObj.name, contactsObj.profile, View.GONE);
                helper.tv_member_name.setText("我");
            } else {
                // These writes change the fields, not just this tile. Once 2 or fewer members
                // remain, delete mode and the animation switch off for the whole adapter, and
                // getDeleteVisible then returns false.
                avatarDelVisible = mData.size() > MIN_CONTACTS ? avatarDelVisible : View.GONE;
                showAvatarAnim = mData.size() > MIN_CONTACTS ? showAvatarAnim : false;
                helper.av_member_headIcon.setAvatarAndDeleteState(contactsObj.name, contactsObj.profile, avatarDelVisible);
                helper.tv_member_name.setText(contactsObj.name);
                if (showAvatarAnim) {
                    setAvatarAnimation(helper.av_member_headIcon);
                }
            }

            helper.tv_member_netStatus.setText("网络状态");
        } else {
            // 加号或者删除号
            helper.av_member_headIcon.getAnimView().setVisibility(View.GONE);
            helper.tv_member_name.setSingleLine(false);
            //用户网络状态
            helper.tv_member_netStatus.setVisibility(View.GONE);
            helper.rootView.setVisibility(View.VISIBLE);

            // Slots left under the cap, shown in the add tile's text; 5 members give 15. At 20
            // members the value is 0, so that position falls through to the delete check.
            int remainCount = MAX_MEETING_COUNT - mData.size();
            if (position == mData.size() && remainCount > 0) {
                helper.av_member_headIcon.setOnlyAvatar(R.mipmap.icon_voip_tianjia);
                helper.tv_member_name.setText(String.format(LKStringUtil.getString(R.string.str_add_contact_num), remainCount));
            } else if (delBtnVisible && mData.size() > MIN_CONTACTS) {
                helper.av_member_headIcon.setOnlyAvatar(R.mipmap.icon_voip_yichu);
                helper.tv_member_name.setText(LKStringUtil.getString(R.string.str_pma_delete));
            } else {
                // The slot is hidden when delete is not enabled for this adapter or when only 2
                // members remain.
                helper.rootView.setVisibility(View.GONE);
            }
        }
    }

    private void setAvatarAnimation(View avatarView) {
        CustomRotateAnim rotateAnim = CustomRotateAnim.getCustomRotateAnim();
        rotateAnim.setDuration(ANIM_DELAY);
        // -1 is Animation.INFINITE, so the rotation repeats without end at a linear pace.
        rotateAnim.setRepeatCount(-1);
        rotateAnim.setInterpolator(new LinearInterpolator());
        avatarView.startAnimation(rotateAnim);
    }

    private void dealAvatarClick(MeetingPrapareAdapter.ViewHolder helper, int index) {
        // Avatar taps are reported only in delete mode. The name passed is the tile's visible
        // label, which is 我 for the user's own tile.
        if (avatarDelVisible == View.VISIBLE) {
            itemClickCallback.ItemClickCallback(MeetingPrepareClickState.ContactsClick, index, helper.tv_member_name.getText().toString().trim());
        }


    }

    /**
     * @param index 点击加号按钮
     */
    private void dealAddBtnClick(int index) {
        // Adding is blocked while delete mode is on.
        if (avatarDelVisible == View.VISIBLE) {
            return;
        }
        itemClickCallback.ItemClickCallback(MeetingPrepareClickState.AddBtnClick, index, "");

    }

    private void dealDeleteBtnClick(int index) {
        // Reported with an empty name; the adapter does not toggle delete mode itself here.
        itemClickCallback.ItemClickCallback(MeetingPrepareClickState.DeleteBtnClick, index, "");
    }

    /**
     * @param contactsList 刷新数据
     */
    public void refrushData(List<ContactsObj> contactsList) {
        // Appends to the held list rather than replacing it, so passing the same contacts twice
        // keeps both copies. A null list is ignored.
        if (contactsList != null) {
            mData.addAll(contactsList);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取所有成员
     */
    public List<ContactsObj> getAllData() {
        return mData;
    }

    /**
     * 调用获取和隐藏删除按钮
     */
    public void setDeleteVisible() {
        // Flips delete mode and ties the animation to it, then rebinds every tile so the badges
        // and spinning follow. convert may switch both off again when 2 or fewer members remain.
        avatarDelVisible = (avatarDelVisible == View.VISIBLE) ? View.GONE : View.VISIBLE;
        showAvatarAnim = (avatarDelVisible == View.VISIBLE) ? true : false;
        notifyDataSetChanged();
    }

    public boolean getDeleteVisible() {
        return avatarDelVisible == View.VISIBLE;
    }

    /**
     * 删除某个成员
     */
    public void deleteContacts(int position) {
        // Positions at or past the end, such as the add or delete slot, are ignored.
        if (mData == null || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 剩余几个人
     */
    public int getRemainCount() {
        if (mData != null) {
            // The same number the add tile shows; 20 members give 0.
            return MAX_MEETING_COUNT - mData.size();
        } else {
            return 0;
        }
    }


    /**
     * Holds the root view and the three child views looked up from adapter_participant_item.
     */
    public static class ViewHolder {

        public MeetingContactAvatarView av_member_headIcon;
        public TextView tv_member_name;
        public TextView tv_member_netStatus;
        public View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            av_member_headIcon = (MeetingContactAvatarView) rootView.findViewById(R.id.av_member_headIcon);
            tv_member_name = (TextView) rootView.findViewById(R.id.tv_member_name);
            tv_member_netStatus = (TextView) rootView.findViewById(R.id.tv_member_netStatus);
        }
    }

    public interface OnItemClickCallback {
        /**
         * name is the tapped tile's label for ContactsClick and empty for AddBtnClick and
         * DeleteBtnClick.
         */
        void ItemClickCallback(MeetingPrepareClickState state, int position, String name);
    }
}

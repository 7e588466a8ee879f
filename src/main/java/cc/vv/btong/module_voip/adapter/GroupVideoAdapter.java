/*
 * Shows a group video call as a RecyclerView of member tiles, optionally led by an add-member
 * tile. Member data comes from JSON, parsed in the constructor and in refrushData into mData, with
 * one given user's entry taken out. The add tile takes position 0 only for the initiator and only
 * while fewer than 19 members are listed, so member binding then shifts each position back by one.
 * Binding a member tile sets its overlays from the join state and camera flag and attaches a live
 * video surface through AgoraManager. Clicks on both tile types are reported through
 * OnItemClickCallback.
 */
package cc.vv.btong.module_voip.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.module_voip.R;
import cc.vv.btong.module_voip.server.MeetingPrepareServer;
import cc.vv.btongbaselibrary.component.service.center.voip.AgoraManager;
import cc.vv.btongbaselibrary.component.service.center.voip.bean.VoipMembersData;
import cc.vv.btongbaselibrary.component.service.center.voip.util.LKJsonUtilVoip;
import cc.vv.btongbaselibrary.component.service.center.voip.util.VoipUtils;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimagecomponent2.LKImage;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GroupVideoAdapter extends RecyclerView.Adapter {
    public static final int TYPE_ITEM_NORMAL = 1;
    public static final int TYPE_ITEM_ADD = 0;
    /**
     * Upper bound used by getRemainCount: remaining slots = 19 − listed members.
     */
    private static final int MAX_CHOOSE_VALUE = 19;
    private OnItemClickCallback onItemClickCallback;
    private List<VoipMembersData> mData;
    /**
     * Only the initiator is ever shown the add tile.
     */
    private boolean isInitiator = false;
    private Context context;

    public GroupVideoAdapter(Context context, String json, boolean isInitiator, VoipMembersData userObject, OnItemClickCallback onItemClickCallback) {
        this.context = context;
        this.onItemClickCallback = onItemClickCallback;
        this.isInitiator = isInitiator;
        // An empty or null json, or a null parse result, leaves mData as an empty list, so later
        // methods call mData.size() without a null check.
        if (!TextUtils.isEmpty(json)) {
            List<VoipMembersData> dataList = MeetingPrepareServer.getInstance().transVoipData(json);
            if (dataList != null) {
                for (VoipMembersData data : dataList) {
                    // The entry to drop is the one with userObject's userId, or the signed-in
                    // user's id when userObject is null. Only the first match is removed, and the
                    // break right after remove ends the for-each loop before it can step over the
                    // changed list.
                    String uerId = userObject != null ? userObject.userId : UserManager.getUserId();
                    if (data != null && TextUtils.equals(data.userId, uerId)) {
                        dataList.remove(data);
                        break;
                    }
                }
                mData = dataList;
            } else {
                mData = new ArrayList<>();
            }

        } else {
            mData = new ArrayList<>();
        }

    }

    @Override
    public int getItemCount() {
        // Example: an initiator with 5 members → 14 remaining → 6 items, with the add tile first;
        // with 19 members → no add tile → 19 items.
        return getAddBtnState() ? mData.size() + 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (getAddBtnState()) {
            if (position == 0) {
                return TYPE_ITEM_ADD;
            } else {
                return TYPE_ITEM_NORMAL;
            }
        } else {
            return TYPE_ITEM_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM_ADD) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gva_item_add, parent, false);
            return new ADDViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gva_item_normal, parent, false);
            return new VideoViewHolder(inflate);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mData == null) return;
        Log.d("lx_log", "onBindViewHolder: mData: " + mData.size());

        if (holder instanceof ADDViewHolder) {
            ADDViewHolder addViewHolder = (ADDViewHolder) holder;
            // The label shows the remaining slots at bind time; the click reads getRemainCount
            // again, so the callback gets the count as it is when tapped.
            addViewHolder.tv_gva_user_count.setText(String.format(LKStringUtil.getString(R.string.str_add_contact_num), getRemainCount()));
            addViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickCallback != null) {
                        int remainCount = getRemainCount();
                        onItemClickCallback.onAddBtnClick(remainCount);
                    }
                }
            });
        } else {
            if (holder instanceof VideoViewHolder) {
                // Converts the adapter position to an mData index. Example: with the add tile
                // shown, adapter position 3 → mData.get(2).
                if (getAddBtnState()) {
                    position = position - 1;//这里需要减1 添加按钮占着一个item
                    Log.d("lx_log", "onBindViewHolder: position 1111: " + position);
                }

                Log.d("lx_log", "onBindViewHolder: position 222: " + position);
                final VoipMembersData videoObj = mData.get(position);
                if (videoObj == null)
                    return;
                boolean isVideoCameraClose = videoObj.isVideoCameraClose;
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                // 他人：仅在已加入且未关闭摄像头时显示视频
                if (!TextUtils.equals(videoObj.userId, UserManager.getUserId())) {
                    videoViewHolder.fl_gva_video.setVisibility(((videoObj.activeState == 1) && !isVideoCameraClose) ? View.VISIBLE : View.GONE);
                    //如果还没有加入提示  计入了就不再提示
                    videoViewHolder.iv_gva_not_conn.setVisibility((videoObj.activeState == 1) ? View.GONE : View.VISIBLE);
                    //未加入或关闭摄像头时显示背景
                    videoViewHolder.iv_gva_conn_bg.setVisibility(((videoObj.activeState == 1) && !isVideoCameraClose) ? View.GONE : View.VISIBLE);
                    //未加入或关闭摄像头时显示头像
                    videoViewHolder.iv_gva_video_avatar.setVisibility(((videoObj.activeState == 1) && !isVideoCameraClose) ? View.GONE : View.VISIBLE);
                } else {
                    //自己的默认显示摄像头图像 不需要加入隐藏 那些添加那些的
                    videoViewHolder.fl_gva_video.setVisibility(View.VISIBLE);
                    videoViewHolder.iv_gva_not_conn.setVisibility(View.GONE);
                    videoViewHolder.iv_gva_conn_bg.setVisibility(View.GONE);
                    videoViewHolder.iv_gva_video_avatar.setVisibility(View.GONE);
                }

                // Runs whatever the visibility above is, so a tile whose video container is GONE
                // still has its surface attached.
                setVideoView(videoViewHolder.fl_gva_video, videoObj);
                //是否显示禁音图标
                videoViewHolder.iv_gva_video_mute.setVisibility(videoObj.isMute == 0 ? View.GONE : View.VISIBLE);
                //是否显示摄像头关闭图标
                videoViewHolder.iv_gva_close_camera.setVisibility(isVideoCameraClose ? View.VISIBLE : View.GONE);
                // The avatar is loaded only when the rules above made it visible, meaning another
                // member who has not joined or has the camera off; the signed-in user's tile never
                // loads it.
                if (videoViewHolder.iv_gva_video_avatar.getVisibility() == View.VISIBLE) {
                    LKImage.load().load(videoObj.avatar).error(R.mipmap.icon_video_bg).placeHolder(R.mipmap.icon_video_bg).into(videoViewHolder.iv_gva_video_avatar);
                }

                videoViewHolder.tv_gva_user_name.setText(TextUtils.equals(videoObj.userId, UserManager.getUserId()) ? "我" : videoObj.userNick);
                videoViewHolder.tv_gva_conn_state.setText(MeetingPrepareServer.getInstance().getActiveState(videoObj.activeState));
                // finalPos is the mData index, not the adapter position; the member is read from
                // mData when the click happens.
                final int finalPos = position;
                videoViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickCallback != null) {
                            onItemClickCallback.onVideoItemClick(mData.get(finalPos), finalPos);
                        }
                    }
                });
            }

        }
    }

    /**
     * Views of one member tile, read directly by the outer adapter during binding.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private FrameLayout fl_gva_video;
        private ImageView iv_gva_close_camera;
        private ImageView iv_gva_video_mute;
        private TextView tv_gva_user_name;
        private TextView tv_gva_conn_state;
        private ImageView iv_gva_video_avatar;
        private ImageView iv_gva_not_conn;
        private ImageView iv_gva_conn_bg;
        private ImageView iv_speck_bg;

        private VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            fl_gva_video = itemView.findViewById(R.id.fl_gva_video);
            iv_gva_close_camera = itemView.findViewById(R.id.iv_gva_close_camera);
            iv_gva_video_mute = itemView.findViewById(R.id.iv_gva_video_mute);
            tv_gva_user_name = itemView.findViewById(R.id.tv_gva_user_name);
            tv_gva_conn_state = itemView.findViewById(R.id.tv_gva_conn_state);
            iv_gva_video_avatar = itemView.findViewById(R.id.iv_gva_video_avatar);
            iv_gva_not_conn = itemView.findViewById(R.id.iv_gva_not_conn);
            iv_gva_conn_bg = itemView.findViewById(R.id.iv_gva_conn_bg);
            iv_speck_bg = itemView.findViewById(R.id.iv_speck_bg);
        }
    }

    /**
     * Views of the add tile: its root for the click and the remaining-count label.
     */
    public static class ADDViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView tv_gva_user_count;

        private ADDViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tv_gva_user_count = itemView.findViewById(R.id.tv_gva_user_count);
        }
    }

    /**
     * Goes negative if mData holds more than 19 entries; getAddBtnState then hides the add tile.
     */
    public int getRemainCount() {
        return (MAX_CHOOSE_VALUE - mData.size());
    }

    public List<VoipMembersData> getAllData() {
        return mData;
    }

    /**
     * Drives the item count, the view types and the position shift in onBindViewHolder, so all
     * three change together when a member is added or removed.
     */
    public boolean getAddBtnState() {
        return isInitiator && (getRemainCount() > 0);
    }

    public void setVideoView(FrameLayout fl_gva_video, VoipMembersData videoObj) {
        // Clears any surface left from an earlier binding of this recycled holder before a new one
        // is attached.
        fl_gva_video.removeAllViews();
        // Only numeric UIDs are rendered. Any other UID returns with the container left empty.
        if (!VoipUtils.isIntegerNum(videoObj.UID))
            return;
        int uid = Integer.parseInt(videoObj.UID);
        // For another member, the remote stream for this UID is set up, and its SurfaceView is
        // added if AgoraManager returns one; for the signed-in user, the container itself is
        // handed to the local preview setup.
        if (!TextUtils.equals(videoObj.userId, UserManager.getUserId())) {
            AgoraManager.getInstance().setupRemoteVideo(context, uid, true);
            SurfaceView surfaceView = AgoraManager.getInstance().getSurfaceView(uid);
            if (surfaceView != null) {
                fl_gva_video.addView(surfaceView);
            }
        } else {
            AgoraManager.getInstance().setupLocalVideoNew(fl_gva_video, context, true);
        }
    }

    /**
     * Replaces the list contents in place, so references from getAllData stay valid. Unlike the
     * constructor, it removes no entry when userObject is null, because the loop breaks on its
     * first pass. A JSON syntax error or a null parse result leaves the list and the display
     * unchanged.
     */
    public void refrushData(String json, VoipMembersData userObject) {
        if (!TextUtils.isEmpty(json)) {
            List<VoipMembersData> list = null;
            try {
                list = LKJsonUtilVoip.parseJsonToList(json,
                        new TypeToken<List<VoipMembersData>>() {
                        }.getType());
                if (list == null) {
                    return;
                }
                for (VoipMembersData data : list) {
                    if (userObject != null) {
                        if (data != null && TextUtils.equals(data.userId, userObject.userId)) {
                            list.remove(data);
                            break;
                        }
                    } else {
                        break;
                    }
                }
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
     * Removes one member by mData index and redraws every tile, which brings back the add tile for
     * the initiator once fewer than 19 remain; indexes at or past the end are ignored.
     */
    public void deleteContacts(int position, int notifyPos) {
        if (null != mData) {
            if (position < mData.size()) {
                mData.remove(position);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * onVideoItemClick receives the member and its mData index; onAddBtnClick receives the number
     * of free slots.
     */
    public interface OnItemClickCallback {
        void onVideoItemClick(VoipMembersData videoObj, int position);

        void onAddBtnClick(int remainCount);
    }

}

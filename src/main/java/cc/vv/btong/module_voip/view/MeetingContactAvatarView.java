package cc.vv.btong.module_voip.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.vv.btong.module_voip.R;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;

/**
 * 会议成员头像: the avatar of a meeting member (picture, or the name on a coloured disc) with a
 * delete badge for the prepare screen and a voice mark for the running meeting; a member who has
 * not joined is drawn faded. The add and delete cells show only a picture.
 */
public class MeetingContactAvatarView extends RelativeLayout {
    /**
     * Opacity of the avatar of a member who has not joined (or refused, or hung up).
     */
    private static final float ALPHA_NOT_JOINED = 0.4f;
    private View mAnimView;
    private LKAvatarView mAvatar;
    private ImageView mDelete;
    private ImageView mVoice;

    public MeetingContactAvatarView(Context context) {
        this(context, null);
    }

    public MeetingContactAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeetingContactAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_meeting_contact_avatar, this, true);
        mAnimView = findViewById(R.id.fl_mcav_anim);
        mAvatar = findViewById(R.id.av_mcav_avatar);
        mDelete = findViewById(R.id.iv_mcav_delete);
        mVoice = findViewById(R.id.iv_mcav_voice);
    }

    /**
     * The part that shakes (delete mode) or pulses (speaking): the avatar with its marks.
     */
    public View getAnimView() {
        return mAnimView;
    }

    /**
     * A member: the avatar of url, or the name when there is none; deleteVisibility is the
     * visibility of the delete badge. Clears what a cell showed before.
     */
    public void setAvatarAndDeleteState(String name, String url, int deleteVisibility) {
        mAnimView.clearAnimation();
        mAvatar.setAlpha(1f);
        mAvatar.initAvatar(name, url, R.mipmap.default_user_voip_avatar);
        mDelete.setVisibility(deleteVisibility);
        mVoice.setVisibility(View.GONE);
    }

    /**
     * Only a picture (the add or the delete cell), without badge or voice mark.
     */
    public void setOnlyAvatar(@DrawableRes int resId) {
        mAnimView.clearAnimation();
        mAvatar.setAlpha(1f);
        mAvatar.initAvatar(resId);
        mDelete.setVisibility(View.GONE);
        mVoice.setVisibility(View.GONE);
    }

    /**
     * The member's state in the meeting: activeState 1 (joined) draws the avatar in full, any
     * other state faded; voiceFlag is the voice mark's picture, -1 for none; the mark is
     * selected while isMute is 1.
     */
    public void setAvatarBg(int activeState, int voiceFlag, int isMute) {
        mAvatar.setAlpha(activeState == 1 ? 1f : ALPHA_NOT_JOINED);
        if (voiceFlag == -1) {
            mVoice.setVisibility(View.GONE);
        } else {
            mVoice.setImageResource(voiceFlag);
            mVoice.setSelected(isMute == 1);
            mVoice.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Shows a read-only list of merged chat messages that arrive in the launching Intent. initData
 * reads a hint title and a parcelable list of ForwardeMergeObj. initTitle fills the two header
 * lines, and initViewData inflates one row per message into ll_data. Each row goes through
 * initChildViewData, which sets the sender avatar, nick and time. It then hands off to
 * initContentViewData, which picks one content block by messageType, and to initClickEvent, which
 * wires taps that open a profile, image preview, video player or map. Timestamps are strings
 * parsed with Long.valueOf.
 */
package cc.vv.btong.module.bt_im.ui.activity.ordinary;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.component.service.center.im.bean.ForwardeMergeObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.baseui.base.components.videoplayer.lkmediaplayer.VideoPlayerUtils;
import cc.vv.btongbaselibrary.util.LKTimeUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklocationcomponent.location.activity.LocationNewActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 聊天消息合并内容展示界面
 */
@LayoutInject(R.layout.activity_chat_forwardemerge_infol)
public class ForwardeMergeInfoActivity extends BTongBaseActivity {
    /**
     * 标题1
     */
    @ViewInject(R.id.tv_title1)
    private TextView tv_title1;
    /**
     * 标题2
     */
    @ViewInject(R.id.tv_title2)
    private TextView tv_title2;
    /**
     * 合并消息内容布局
     */
    @ViewInject(R.id.ll_data)
    private LinearLayout ll_data;


    //=======================================================方法================================================================================

    /**
     * 返回按钮点击
     */
    @MethodInject(R.id.v_back)
    private void onClick(View view) {
        // Only a click from the v_back view finishes the activity; any other id reaching this
        // handler is ignored.
        if (R.id.v_back == view.getId()) {
            finish();
        }
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        super.initData(bundle);
        // getStringExtra and getParcelableArrayListExtra return null when the extra is absent. A
        // null title becomes an empty first title. A null list leaves tv_title2 as the layout sets
        // it and adds no rows.
        String title = getIntent().getStringExtra("HINT_MSG");
        ArrayList<ForwardeMergeObj> datas = getIntent().getParcelableArrayListExtra("IM_FORWARDEMERGES");
        initTitle(title, datas);
        initViewData(datas);
    }


    //=======================================================方法================================================================================

    /**
     * 初始化标题
     */
    private void initTitle(String title, ArrayList<ForwardeMergeObj> datas) {
        tv_title1.setText(title == null ? "" : title);

        // The date range comes only from the first and last entries, so the list is read as
        // already being in time order.
        if (datas != null) {
            // Index 0 is read whenever the list is non-null, so callers are expected to pass at
            // least one message.
            ForwardeMergeObj firstObj = datas.get(0);
            Long firstTimeL;
            try {
                // A null or non-numeric timestamp makes Long.valueOf throw, and the current time
                // is shown instead so the title still gets a date.
                firstTimeL = Long.valueOf(firstObj.timestamp);
            } catch (Exception e) {
                e.printStackTrace();
                firstTimeL = System.currentTimeMillis();
            }

            String timeStr;
            // With one message there is no range, only that message's day in yyyy-MM-dd form.
            if (datas.size() == 1) {
                timeStr = LKTimeUtil.getInstance().formatTime("yyyy-MM-dd", firstTimeL);
            } else {
                ForwardeMergeObj lastObj = datas.get(datas.size() - 1);
                Long lastTimeL;
                try {
                    lastTimeL = Long.valueOf(lastObj.timestamp);
                } catch (Exception e) {
                    e.printStackTrace();
                    lastTimeL = System.currentTimeMillis();
                }
                // If first and last fall on the same day, a single date is shown. Otherwise the
                // text becomes "first ~ last", for example two messages on consecutive days give
                // both yyyy-MM-dd dates joined by " ~ ".
                if (LKTimeUtil.getInstance().isSameDay(firstTimeL, lastTimeL)) {
                    timeStr = LKTimeUtil.getInstance().formatTime("yyyy-MM-dd", firstTimeL.longValue());
                } else {
                    timeStr = String.format(Locale.CHINESE, "%s ~ %s", LKTimeUtil.getInstance().formatTime("yyyy-MM-dd", firstTimeL.longValue()), LKTimeUtil.getInstance().formatTime("yyyy-MM-dd", lastTimeL.longValue()));
                }
            }

            tv_title2.setText(timeStr);
        }
    }

    /**
     * 初始化数据
     */
    private void initViewData(ArrayList<ForwardeMergeObj> datas) {
        // Clearing first means a second call rebuilds the rows instead of appending duplicates
        // after the old ones.
        ll_data.removeAllViews();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                ForwardeMergeObj bean = datas.get(i);
                // preBean stays null for the first row, so the first row always shows its avatar.
                ForwardeMergeObj preBean = null;
                View view = View.inflate(this, R.layout.layout_forwardemergeinfo, null);
                if (i > 0) {
                    preBean = datas.get(i - 1);
                }
                boolean isLast;
                // Only the final row is flagged, so initChildViewData can hide the divider under
                // it.
                if (i == datas.size() - 1) {
                    isLast = true;
                } else {
                    isLast = false;
                }

                initChildViewData(view, bean, isLast, preBean);
                ll_data.addView(view);
            }
        }
    }

    /**
     * 初始化子视图数据
     */
    private void initChildViewData(View view, ForwardeMergeObj itemObj, boolean isLast, ForwardeMergeObj preItem) {
        IMAvatar ima = (IMAvatar) view.findViewById(R.id.ima_avatar);
        TextView tv_nick = (TextView) view.findViewById(R.id.tv_nick);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        View v_contentView = view.findViewById(R.id.v_contentView);
        View v_line = view.findViewById(R.id.v_line);

        Long timeL;
        // Consecutive messages from the same userId share one visible avatar. For senders A, A, B
        // the avatars are shown, hidden, shown. INVISIBLE keeps the avatar's space so the rows
        // stay aligned.
        if (preItem != null && TextUtils.equals(itemObj.userId, preItem.userId)) {
            ima.setVisibility(View.INVISIBLE);
        } else {
            ima.setVisibility(View.VISIBLE);
            ima.initAvatar(itemObj.nick, itemObj.avatar);
        }
        // The nick is set on every row, even when the avatar is hidden for a repeated sender.
        tv_nick.setText(itemObj.nick);
        try {
            // Same fallback as in the title: an unparseable timestamp shows the current time
            // rather than leaving the time empty.
            timeL = Long.valueOf(itemObj.timestamp);
        } catch (Exception e) {
            e.printStackTrace();
            timeL = System.currentTimeMillis();
        }
        tv_time.setText(LKTimeUtil.getInstance().formatTimeE(timeL.longValue()));
        if (isLast) {
            // INVISIBLE rather than GONE keeps the last row's height the same as the others.
            v_line.setVisibility(View.INVISIBLE);
        } else {
            v_line.setVisibility(View.VISIBLE);
        }

        // The content is filled before the listeners are attached. Both steps read the same
        // itemObj, so the tap action always matches the block on screen.
        initContentViewData(view, itemObj);
        initClickEvent(ima, v_contentView, itemObj);
    }

    /**
     * 初始化子内容数据
     */
    private void initContentViewData(View view, ForwardeMergeObj itemObj) {
        TextView tv_txt = (TextView) view.findViewById(R.id.tv_txt);
        ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        View v_video = view.findViewById(R.id.v_video);
        View v_location = view.findViewById(R.id.v_location);
        View v_card = view.findViewById(R.id.v_card);
        View v_fileview = view.findViewById(R.id.v_file);
        View v_reply = view.findViewById(R.id.v_reply);
        // Each branch makes exactly one of the seven content blocks visible. A type matching no
        // branch leaves every block as the inflated layout defines it.
        if (TextUtils.equals(itemObj.messageType, "1")) {
            tv_txt.setVisibility(View.VISIBLE);
            iv_image.setVisibility(View.GONE);
            v_video.setVisibility(View.GONE);
            v_location.setVisibility(View.GONE);
            v_card.setVisibility(View.GONE);
            v_fileview.setVisibility(View.GONE);
            v_reply.setVisibility(View.GONE);
            // The text body is run through the emoji parser on extContent, so emoji codes render
            // inside the TextView.
            tv_txt.setText(ParseEmojiOperate.getInstance().parseEmoji(itemObj.extContent, 20));
        } else if (TextUtils.equals(itemObj.messageType, "3") || TextUtils.equals(itemObj.messageType, "6")) {
            tv_txt.setVisibility(View.GONE);
            iv_image.setVisibility(View.VISIBLE);
            v_video.setVisibility(View.GONE);
            v_location.setVisibility(View.GONE);
            v_card.setVisibility(View.GONE);
            v_fileview.setVisibility(View.GONE);
            v_reply.setVisibility(View.GONE);
            initImageViewData(iv_image, itemObj);
        } else if (TextUtils.equals(itemObj.messageType, "5")) {
            tv_txt.setVisibility(View.GONE);
            iv_image.setVisibility(View.GONE);
            v_video.setVisibility(View.VISIBLE);
            v_location.setVisibility(View.GONE);
            v_card.setVisibility(View.GONE);
            v_fileview.setVisibility(View.GONE);
            v_reply.setVisibility(View.GONE);
            // The inner views of each block are looked up only in the branch that shows that
            // block.
            ImageView iv_video_image = (ImageView) view.findViewById(R.id.iv_video_image);
            TextView tv_video_des1 = (TextView) view.findViewById(R.id.tv_video_des1);
            TextView tv_video_des2 = (TextView) view.findViewById(R.id.tv_video_des2);
            initVideoViewData(iv_video_image, tv_video_des1, tv_video_des2, itemObj);
        } else if (TextUtils.equals(itemObj.messageType, "7")) {
            tv_txt.setVisibility(View.GONE);
            iv_image.setVisibility(View.GONE);
            v_video.setVisibility(View.GONE);
            v_location.setVisibility(View.VISIBLE);
            v_card.setVisibility(View.GONE);
            v_fileview.setVisibility(View.GONE);
            v_reply.setVisibility(View.GONE);
            TextView tv_location_des1 = (TextView) view.findViewById(R.id.tv_location_des1);
            TextView tv_location_des2 = (TextView) view.findViewById(R.id.tv_location_des2);
            ImageView iv_location_image = (ImageView) view.findViewById(R.id.iv_location_image);
            initLocationViewData(tv_location_des1, tv_location_des2, iv_location_image, itemObj);
        } else if (TextUtils.equals(itemObj.messageType, "8")) {
            tv_txt.setVisibility(View.GONE);
            iv_image.setVisibility(View.GONE);
            v_video.setVisibility(View.GONE);
            v_location.setVisibility(View.GONE);
            v_card.setVisibility(View.VISIBLE);
            v_fileview.setVisibility(View.GONE);
            v_reply.setVisibility(View.GONE);
            IMAvatar ima_card_avatar = (IMAvatar) view.findViewById(R.id.ima_card_avatar);
            TextView tv_card_des1 = (TextView) view.findViewById(R.id.tv_card_des1);
            TextView tv_card_des2 = (TextView) view.findViewById(R.id.tv_card_des2);
            initCardViewData(ima_card_avatar, tv_card_des1, tv_card_des2, itemObj);
        } else if (TextUtils.equals(itemObj.messageType, "9")) {
            tv_txt.setVisibility(View.GONE);
            iv_image.setVisibility(View.GONE);
            v_video.setVisibility(View.GONE);
            v_location.setVisibility(View.GONE);
            v_card.setVisibility(View.GONE);
            v_fileview.setVisibility(View.VISIBLE);
            v_reply.setVisibility(View.GONE);
            ImageView iv_file_image = (ImageView) view.findViewById(R.id.iv_file_image);
            TextView tv_file_des1 = (TextView) view.findViewById(R.id.tv_file_des1);
            TextView tv_file_des2 = (TextView) view.findViewById(R.id.tv_file_des2);
            initFileViewData(iv_file_image, tv_file_des1, tv_file_des2, itemObj);
        } else if (TextUtils.equals(itemObj.messageType, "10")) {
            tv_txt.setVisibility(View.GONE);
            iv_image.setVisibility(View.GONE);
            v_video.setVisibility(View.GONE);
            v_location.setVisibility(View.GONE);
            v_card.setVisibility(View.GONE);
            v_fileview.setVisibility(View.GONE);
            // Type "10" only makes the reply block visible; none of its inner views are filled
            // here.
            v_reply.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化点击事件
     */
    private void initClickEvent(IMAvatar imAvatar, View view, final ForwardeMergeObj itemObj) {
        // An avatar tap opens the contact screen by its class name through the router. It does
        // nothing when the sender's userId equals the logged-in user's. The screen receives
        // memberId, while the comparison uses userId.
        imAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.equals(UserManager.getUserId(), itemObj.userId)) {
                    Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(ForwardeMergeInfoActivity.this, "cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity");
                    Bundle bundle = new Bundle();
                    bundle.putString("memberId", itemObj.memberId);
                    intent.putExtras(bundle);
                    RouterTransferCenterUtil.getInstance().routerStartActivity(ForwardeMergeInfoActivity.this, intent);
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types "3" and "6" both open IMImagePreviewActivity with the item and the
                // forwarded business id. Only type "3" also passes IM_OPERATETAG "12".
                if (TextUtils.equals(itemObj.messageType, "3")) {
                    Intent intent = new Intent(ForwardeMergeInfoActivity.this, IMImagePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("IM_FORWARDEMERGE", itemObj);
                    bundle.putString("IM_BUSINESSID", getIntent().getStringExtra("IM_BUSINESSID"));
                    bundle.putString("IM_OPERATETAG", "12");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (TextUtils.equals(itemObj.messageType, "5")) {
                    // Video plays directly from the item's url; nothing is passed to another
                    // activity here.
                    VideoPlayerUtils.getInstance().playVideo(ForwardeMergeInfoActivity.this, itemObj.url);
                } else if (TextUtils.equals(itemObj.messageType, "6")) {
                    Intent intent = new Intent(ForwardeMergeInfoActivity.this, IMImagePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("IM_FORWARDEMERGE", itemObj);
                    bundle.putString("IM_BUSINESSID", getIntent().getStringExtra("IM_BUSINESSID"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (TextUtils.equals(itemObj.messageType, "7")) {
                    // Coordinates are stored on the item as strings and converted to doubles. They
                    // are wrapped in a nested LOCATION_BUNDLE rather than set as top-level extras.
                    Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(ForwardeMergeInfoActivity.this, LocationNewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("LOCATION_TITLE_TEXT", itemObj.locationName);
                    bundle.putDouble("LOCATION_LATITUDE", Double.valueOf(itemObj.latitude));
                    bundle.putDouble("LOCATION_LONGITUDE", Double.valueOf(itemObj.longitude));
                    intent.putExtra("LOCATION_BUNDLE", bundle);
                    RouterTransferCenterUtil.getInstance().routerStartActivity(ForwardeMergeInfoActivity.this, intent);
                } else if (TextUtils.equals(itemObj.messageType, "8")) {
                    // A card tap opens the carded contact only when cardMemberId is non-empty.
                    // Types "1", "9" and "10" have no tap action at all.
                    if (!TextUtils.isEmpty(itemObj.cardMemberId)) {
                        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(ForwardeMergeInfoActivity.this, "cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity");
                        Bundle bundle = new Bundle();
                        bundle.putString("memberId", itemObj.cardMemberId);
                        intent.putExtras(bundle);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(ForwardeMergeInfoActivity.this, intent);
                    }
                }
            }
        });
    }

    /**
     * 初始化图片视图数据
     */
    private void initImageViewData(ImageView view, ForwardeMergeObj itemObj) {
        // The space offered to the image is the screen size minus 85dp on each axis.
        // imageWidthHeightCalculate returns the width at index 0 and the height at index 1, and
        // these are written into the view's layout params.
        int screenW = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(85.0F);
        int screenH = LKScreenUtil.getScreenHeight() - LKScreenUtil.dp2px(85.0F);
        int[] wh = IMChatService.getInstance().imageWidthHeightCalculate(screenW, screenH, itemObj.imageWidth, itemObj.imageHeight);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = wh[0];
        params.height = wh[1];
        view.setLayoutParams(params);

        // The size is applied even without a path. An empty imagePath skips loading and leaves
        // whatever the ImageView already shows in that box.
        if (!TextUtils.isEmpty(itemObj.imagePath)) {
            LKImage.load()
                    .placeHolder(R.mipmap.icon_im_image_def)
                    .error(R.mipmap.icon_im_image_def)
                    .load(itemObj.imagePath)
                    .into(view);
        }
    }

    /**
     * 初始化视频视图数据
     */
    private void initVideoViewData(ImageView iv_video_image, TextView tv_video_des1, TextView tv_video_des2, ForwardeMergeObj itemObj) {
        // The thumbnail comes from imagePath, with the same default icon as placeholder and on
        // error.
        LKImage.load().load(itemObj.imagePath).placeHolder(R.mipmap.icon_im_image_def).error(R.mipmap.icon_im_image_def).into(iv_video_image);

        tv_video_des1.setText("短视频");
        int durationI;
        try {
            durationI = Integer.valueOf(itemObj.duration);
        } catch (Exception e) {
            e.printStackTrace();
            durationI = 0;
        }
        // Single-digit durations get a leading zero, for example "7" gives "0:07" and "42" gives
        // "0:42". A duration that fails to parse counts as 0 and takes the first branch.
        if (durationI < 10) {
            tv_video_des2.setText(String.format(Locale.CHINESE, "0:0%s", itemObj.duration));
        } else {
            tv_video_des2.setText(String.format(Locale.CHINESE, "0:%s", itemObj.duration));
        }
    }

    /**
     * 初始化文件视图数据
     */
    private void initFileViewData(ImageView iv_file_image, TextView tv_file_des1, TextView tv_file_des2, ForwardeMergeObj itemObj) {
        // Everything sits in one try, so a bad timestamp also clears the file name set just
        // before. Both lines end up empty rather than half filled.
        try {
            iv_file_image.setImageResource(R.mipmap.icon_botong_logo_radius);
            tv_file_des1.setText(itemObj.fileName);
            // The second line shows the message timestamp as a full date and time, not any
            // property of the file itself.
            tv_file_des2.setText(LKTimeUtil.getInstance().formatTime("yyyy-MM-dd HH:mm:ss", Long.valueOf(itemObj.timestamp).longValue()));
        } catch (Exception e) {
            tv_file_des1.setText("");
            tv_file_des2.setText("");
        }
    }

    /**
     * 初始化位置视图数据
     */
    private void initLocationViewData(TextView tv_location_des1, TextView tv_location_des2, ImageView iv_location_image, ForwardeMergeObj itemObj) {
        // Name and address are set as given. The map snapshot loads from locationImgPath with the
        // default image as placeholder and on error.
        tv_location_des1.setText(itemObj.locationName);
        tv_location_des2.setText(itemObj.locationAdress);
        LKImage.load().load(itemObj.locationImgPath).placeHolder(R.mipmap.icon_im_image_def).error(R.mipmap.icon_im_image_def).into(iv_location_image);
    }

    /**
     * 初始化卡片视图数据
     */
    private void initCardViewData(IMAvatar ima_card_avatar, TextView tv_card_des1, TextView tv_card_des2, ForwardeMergeObj itemObj) {
        // The card avatar is built from the card's own name and image path, not from the sender's.
        ima_card_avatar.initAvatar(itemObj.cardName, itemObj.cardImgPath, 12);
        tv_card_des1.setText(itemObj.cardName);
        tv_card_des2.setText(itemObj.cardPosition);
    }

    /**
     * 初始化回复视图数据
     */
    private void initReplyViewData(TextView tv_reply, TextView tv_reply_txt, ImageView iv_reply_image, View v_video, ImageView iv_video_image,
                                   TextView tv_video_des1, TextView tv_video_des2, TextView tv, ForwardeMergeObj itemObj) {
        // The header prefixes replyNick with "回复:". replyType then decides which of the text,
        // image or video views is visible.
        tv_reply.setText(String.format(Locale.CHINESE, "回复:%s", itemObj.replyNick));

        if (TextUtils.equals("1", itemObj.replyType)) {//文字
            tv_reply_txt.setVisibility(View.VISIBLE);
            iv_reply_image.setVisibility(View.GONE);
            v_video.setVisibility(View.GONE);
            tv_reply_txt.setText(ParseEmojiOperate.getInstance().parseEmoji(itemObj.extContent, 20));
        } else if (TextUtils.equals("2", itemObj.replyType) || TextUtils.equals("3", itemObj.replyType)) {//图片
            tv_reply_txt.setVisibility(View.GONE);
            iv_reply_image.setVisibility(View.VISIBLE);
            v_video.setVisibility(View.GONE);
            initImageViewData(iv_reply_image, itemObj);
        } else if (TextUtils.equals("4", itemObj.replyType)) {
            // Reply type "4" shows a fixed notice in the text view instead of content. Other reply
            // types leave all three views' visibility unchanged.
            tv_reply_txt.setVisibility(View.VISIBLE);
            iv_reply_image.setVisibility(View.GONE);
            v_video.setVisibility(View.GONE);
            tv_reply_txt.setText("当前版本不支持该类型消息");
        }

        // replyContent is written to tv whichever replyType branch ran, including when none
        // matched.
        tv.setText(ParseEmojiOperate.getInstance().parseEmoji(itemObj.replyContent, 20));
    }
}

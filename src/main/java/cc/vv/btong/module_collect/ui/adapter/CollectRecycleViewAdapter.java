/*
 * Binds collected records to three row layouts in a multi-type list: text with an optional link
 * preview, voice clips with tap-to-play, and a generic item row whose content depends on a numeric
 * type. For every row, convert reads only the first entry of the record's favouriteInfos, then
 * fills the star marker, content, origin and time. The voice row's click listener calls
 * playerVoice, which hands the URL to the IMVoicePlayer instance and animates that row's icon
 * through the player's callbacks.
 */
package cc.vv.btong.module_collect.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.vv.btong.module_collect.R;
import cc.vv.btongbaselibrary.api.BtongBaseApi;
import cc.vv.btongbaselibrary.bean.collect.FavouriteInfosBean;
import cc.vv.btongbaselibrary.bean.collect.RecordsBean;
import cc.vv.btongbaselibrary.component.service.center.im.operate.voice.IMVoicePlayer;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseMultiAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;
import cc.vv.lkbasecomponent.util.LKDateTimeUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;

import java.util.List;

public class CollectRecycleViewAdapter extends LKBaseMultiAdapter<RecordsBean, LKBaseViewHolder> {
    /**
     * Reassigned from IMVoicePlayer.getInstance() on each playerVoice call, right before playing.
     */
    private IMVoicePlayer imVoicePlayer;

    public CollectRecycleViewAdapter(List<RecordsBean> data) {
        super(data);
        // Each view-type code from CollectMultiItemEntity is tied to its row layout here; convert
        // switches on the same three codes to know which views exist in the row.
        addItemType(CollectMultiItemEntity.COLLECT_TEXT, R.layout.item_ca_text_voice_collect);
        addItemType(CollectMultiItemEntity.COLLECT_VOICE, R.layout.item_ca_voice_collect);
        addItemType(CollectMultiItemEntity.COLLECT_ITEM, R.layout.item_ca_collect);

    }

    @Override
    protected void convert(LKBaseViewHolder helper, final RecordsBean item) {
        // A null record returns before any view is set, so a recycled row keeps whatever the
        // previous binding left in it.
        if (item == null) {
            return;
        }
        switch (helper.getItemViewType()) {
            case CollectMultiItemEntity.COLLECT_TEXT:
                // Only the first favourite entry is shown; favouriteInfos must be non-null and
                // non-empty because get(0) is not guarded, while a null first entry leaves the row
                // unbound.
                final FavouriteInfosBean favouriteInfosBean = item.favouriteInfos.get(0);
                if (favouriteInfosBean==null){
                    return;
                }
                //是否是星标
                helper.setVisible(R.id.view_ca_text_collect_dang, favouriteInfosBean.isDang == 1);
                //加载文字内容
                if (!TextUtils.isEmpty(favouriteInfosBean.content)) {
                    // Emoji codes in the text are parsed into a SpannableString; when content is
                    // empty the text view is not touched, so a recycled row can still show older
                    // text.
                    SpannableString spannableString = ParseEmojiOperate.getInstance().parseEmoji(favouriteInfosBean.content, 20);
                    helper.setText(R.id.tv_ca_text_collect, spannableString);
                }
                //收藏来源
                if (!TextUtils.isEmpty(item.origin)) {
                    helper.setText(R.id.tv_ca_text_origin, item.origin);
                }
                //时间
                if (0 < item.createTime) {
                    // Only a positive createTime is formatted, and every '-' in the formatted
                    // string becomes '.'; zero or a negative value leaves the view as it was.
                    helper.setText(R.id.tv_ca_time, LKDateTimeUtil.formatDateTime(item.createTime).replace("-", "."));
                }
                //链接
                final RelativeLayout rlCollect = helper.getView(R.id.rl_ca_collect);
                // The preview block appears when the entry has at least one attr, and only the
                // first attr is used.
                if (favouriteInfosBean.attr.size() > 0) {
                    rlCollect.setVisibility(View.VISIBLE);
                    final ImageView ivPicture = helper.getView(R.id.iv_ca_text_picture);
                    // 判断站内地址
                    if (favouriteInfosBean.attr.get(0).attrUrl.startsWith(BtongBaseApi.API_BASE_WEB)) {
                        ivPicture.setVisibility(View.GONE);
                    } else {
                        ivPicture.setVisibility(View.VISIBLE);
                        LKImage.load().loadUrl(favouriteInfosBean.attr.get(0).attrUrl).into(ivPicture);
                    }

                } else {
                    rlCollect.setVisibility(View.GONE);
                }
                break;
            case CollectMultiItemEntity.COLLECT_VOICE:
                final FavouriteInfosBean favoInfo = item.favouriteInfos.get(0);
                if (favoInfo==null){
                    return;
                }
                helper.setVisible(R.id.view_ca_voice_collect_dang, favoInfo.isDang == 1);
                //播放时长
                if (!TextUtils.isEmpty(favoInfo.size)) {
                    // The length text gets two apostrophes appended, so a size of "12" shows as
                    // 12''.
                    final String sizeText = favoInfo.size + "''";
                    helper.setText(R.id.tv_collect_voice_size, sizeText);
                }
                // 播放和暂停
                RelativeLayout rlContent = helper.getView(R.id.rl_collect_content);
                rlContent.setVisibility(View.VISIBLE);
                final ImageView ivVoice = helper.getView(R.id.iv_voice_collect);
                // The listener is replaced on every bind so it captures this row's favoInfo and
                // holder; a recycled row never plays the clip of the record it showed before.
                rlContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playerVoice(favoInfo.url, helper);
                    }
                });


                //收藏来源
                if (!TextUtils.isEmpty(item.origin)) {
                    helper.setText(R.id.tv_ca_voice_origin, item.origin);
                }
                //时间
                if (0 < item.createTime) {
                    helper.setText(R.id.tv_ca_voice_time, LKDateTimeUtil.formatDateTime(item.createTime).replace("-", "."));
                }
                //链接
                RelativeLayout rlVoiceCollect = helper.getView(R.id.rl_ca_voice_collect);
                // Unlike the text row, the first attr URL here is always loaded, with no
                // API_BASE_WEB check.
                if (favoInfo.attr.size() > 0) {
                    rlVoiceCollect.setVisibility(View.VISIBLE);
                    final ImageView ivVoiceCollect = helper.getView(R.id.iv_ca_voice_collect);
                    LKImage.load().loadUrl(favoInfo.attr.get(0).attrUrl).into(ivVoiceCollect);
                } else {
                    rlVoiceCollect.setVisibility(View.GONE);
                }
                break;
            case CollectMultiItemEntity.COLLECT_ITEM:
                FavouriteInfosBean bean = item.favouriteInfos.get(0);
                if (bean==null){
                    return;
                }
                helper.setVisible(R.id.view_ca_collect_dang, bean.isDang == 1 ? true : false);
                //显示图片
                final ImageView ivPicture = helper.getView(R.id.iv_ca_picture);
                //用户头像
                final LKAvatarView avatarView = helper.getView(R.id.lklv_ca_picture);
                //视频图标
                helper.setVisible(R.id.iv_video, false);
                // These defaults are set before the type branches so a recycled row starts from
                // the same state: picture shown, avatar hidden, file-size line shown, video icon
                // hidden.
                ivPicture.setVisibility(View.VISIBLE);
                helper.setVisible(R.id.lklv_ca_picture, false);
                helper.setVisible(R.id.tv_ca_file_size, true);
                //名字
                if (!TextUtils.isEmpty(bean.name)) {
                    helper.setText(R.id.tv_ca_file_title, bean.name);
                }
                //图片
                if (2 == bean.type) {
                    // Type 2 shows bean.url as the picture and hides the title.
                    ivPicture.setVisibility(View.VISIBLE);
                    helper.setVisible(R.id.lklv_ca_picture, false);
                    helper.setVisible(R.id.tv_ca_file_title, false);
                    LKImage.load().loadUrl(bean.url).into(ivPicture);
                }
                //视频
                else if (3 == bean.type) {
                    // Type 3 loads bean.screenshot into the picture and overlays the video icon.
                    helper.setVisible(R.id.tv_ca_file_title, false);
                    helper.setVisible(R.id.iv_video, true);
                    LKImage.load().loadUrl(bean.screenshot).into(ivPicture);
                }
                else if (6 == bean.type) {
                    // Type 6 makes the picture INVISIBLE, which keeps its layout space, and draws
                    // an avatar from name and picture with a default resource; job, when present,
                    // replaces the file-size text.
                    ivPicture.setVisibility(View.INVISIBLE);
                    helper.setVisible(R.id.lklv_ca_picture, true);
                    helper.setVisible(R.id.tv_ca_file_size, true);
                    if (!TextUtils.isEmpty(bean.job)) {
                        helper.setText(R.id.tv_ca_file_size, bean.job);
                    }
                    avatarView.initAvatarWithSize(bean.name, bean.picture, R.mipmap.default_user_voip_avatar, 14);
                }
                //位置
                else if (7 == bean.type) {
                    // Type 7 removes the size line with GONE, swaps in the location icon and shows
                    // content as the title.
                    helper.getView(R.id.tv_ca_file_size).setVisibility(View.GONE);
                    helper.setImageResource(R.id.iv_ca_picture, R.mipmap.icon_location);
                    helper.setText(R.id.tv_ca_file_title, bean.content);
                } else if (8 == bean.type) {
                    // Type 8 only hides the title; type 9 shows the link icon without the size
                    // line.
                    helper.setVisible(R.id.tv_ca_file_title, false);
                } else if (9 == bean.type) {
                    helper.setImageResource(R.id.iv_ca_picture, R.mipmap.iconfont_lianjie);
                    helper.setVisible(R.id.tv_ca_file_size, false);
                } else if (10 == bean.type) {
                    // Type 10 shows author as the title when present; any type not listed keeps
                    // only the defaults and the name.
                    if (!TextUtils.isEmpty(bean.author)) {
                        helper.setText(R.id.tv_ca_file_title, bean.author);
                    }
                }
                //收藏来源
                if (!TextUtils.isEmpty(item.origin)) {
                    // Unlike the text and voice rows, the timestamp below is set even when
                    // createTime is 0 or negative.
                    helper.setText(R.id.tv_ca_origin, item.origin);
                }
                //显示时间戳
                helper.setText(R.id.tv_ca_time, LKDateTimeUtil.formatDateTime(item.createTime).replace("-", "."));
                break;

        }
    }

    /**
     * A null URL is ignored. The icon is looked up from the holder passed at bind time, and the
     * player callbacks start or stop that icon's drawable as an AnimationDrawable, which the icon
     * must hold for the casts to succeed.
     */
    private void playerVoice(String url, LKBaseViewHolder holder) {
        if (url == null) {
            return;
        }
        final ImageView iv_voice_collect = holder.getView(R.id.iv_voice_collect);
        imVoicePlayer = IMVoicePlayer.getInstance();
        imVoicePlayer.playUrl(url, true, new IMVoicePlayer.PlayerInter() {
            @Override
            public void onStart() {
                AnimationDrawable ad = (AnimationDrawable) iv_voice_collect.getDrawable();
                if (ad != null) {
                    ad.start();
                }
            }

            @Override
            public void onCompletion() {
                AnimationDrawable ad = (AnimationDrawable) iv_voice_collect.getDrawable();
                if (ad != null) {
                    ad.stop();
                }
                // Setting the resource again after stopping puts the icon back to the play
                // drawable for the next playback.
                iv_voice_collect.setImageResource(R.drawable.animation_imreceive_voice_play);
            }

            @Override
            public void onError() {
                // A playback error also shows a short toast before resetting the icon like the
                // other end callbacks.
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_ca_collect_voice_player_failure));
                AnimationDrawable ad = (AnimationDrawable) iv_voice_collect.getDrawable();
                if (ad != null) {
                    ad.stop();
                }
                iv_voice_collect.setImageResource(R.drawable.animation_imreceive_voice_play);
            }

            @Override
            public void onStop() {
                AnimationDrawable ad = (AnimationDrawable) iv_voice_collect.getDrawable();
                if (ad != null) {
                    ad.stop();
                }
                iv_voice_collect.setImageResource(R.drawable.animation_imreceive_voice_play);
            }
        });
    }

}

/*
 * Shows one saved favourite (text, voice clip or image) and lets the user forward it to contacts
 * or delete it. The record arrives through the saved-instance bundle in initData, and initAction
 * reads it to fill the header and pick which content view to show. The top-bar menu either starts
 * contact selection for a result or deletes the record through CollectUtil. onActivityResult
 * routes the selection to a group id, one contact or a new group created over HTTP, and
 * sendMessage or downloadImage then sends the content. recordsBean, favouriteInfosBean, the popup
 * and the shared voice player are kept as fields so that lifecycle callbacks can reach them.
 */
package cc.vv.btong.module_collect.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_collect.R;
import cc.vv.btong.module_collect.api.CollectApi;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.collect.FavouriteInfosBean;
import cc.vv.btongbaselibrary.bean.collect.RecordsBean;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.group.GroupInfoObj;
import cc.vv.btongbaselibrary.bean.group.response.GroupCreateResponseObj;
import cc.vv.btongbaselibrary.component.service.center.im.IMOtherService;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.component.service.center.im.operate.voice.IMVoicePlayer;
import cc.vv.btongbaselibrary.inter.FileDownloadInter;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.btongbaselibrary.ui.view.PopWListView;
import cc.vv.btongbaselibrary.util.CollectUtil;
import cc.vv.btongbaselibrary.util.FileDownloadAsyncTask;
import cc.vv.btongbaselibrary.util.LKTimeUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.vFinal.BTRequestCode;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CollectDetailsActivity extends BTongNewBaseActivity {
    /**
     * The saved record; only the first entry of its favouriteInfos list is ever shown or sent.
     */
    private RecordsBean recordsBean;
    /**
     * Cached first entry of recordsBean.favouriteInfos; it stays null when there is no record, and
     * initAction treats that as "nothing to show".
     */
    private FavouriteInfosBean favouriteInfosBean;
    /**
     * Kept only so onDestroy can dismiss a menu that is still open.
     */
    private PopupWindow popupWindow;
    /**
     * Set to the shared IMVoicePlayer instance on first playback so onPause can stop it.
     */
    private IMVoicePlayer imVoicePlayer;
    private ViewHolder viewHolder;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_collect_details;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void baseOnClick(int v_id) {

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        viewHolder.btbv_acd_topbar.setRightBtnImage(R.mipmap.icon_title_more);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (null != savedInstanceState) {
            recordsBean = (RecordsBean) savedInstanceState.get("RECORDS_BEAN");
        }
        if (null != recordsBean) {
            favouriteInfosBean = recordsBean.favouriteInfos.get(0);
        }
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        if (null == favouriteInfosBean) {
            return;
        }

        //头像和昵称
        viewHolder.iv_acd_details_profile.initAvatarWithSize(recordsBean.origin, favouriteInfosBean.picture, R.mipmap.default_user_voip_avatar, 14);
        viewHolder.tv_acd_details_nick.setText(recordsBean.origin);
        //时间
        String time = "收藏于" + LKTimeUtil.getInstance().formatTimeB(recordsBean.createTime);
        viewHolder.tv_acd_collect_time.setText(time);

        switch (favouriteInfosBean.type) {
            // Text favourite: only the text view is visible, and emoji codes are turned into spans
            // at size 20 before display.
            case 0:
                viewHolder.tv_acd_details_text.setVisibility(View.VISIBLE);
                viewHolder.rl_acd_details_voice.setVisibility(View.GONE);
                viewHolder.iv_acd_details_pictrue.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(favouriteInfosBean.content)) {
                    SpannableString spannableString = ParseEmojiOperate.getInstance().parseEmoji(favouriteInfosBean.content, 20);
                    viewHolder.tv_acd_details_text.setText(spannableString);
                }
                break;
            // Voice favourite: size is shown with two apostrophes as a seconds mark, e.g. "12"
            // becomes 12'', and tapping the row plays the URL.
            case 1:
                viewHolder.tv_acd_details_text.setVisibility(View.GONE);
                viewHolder.rl_acd_details_voice.setVisibility(View.VISIBLE);
                viewHolder.iv_acd_details_pictrue.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(favouriteInfosBean.size)) {
                    String voice_size = favouriteInfosBean.size + "''";
                    viewHolder.tv_acd_voice_size.setText(voice_size);
                }
                viewHolder.rl_acd_details_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playerVoice(favouriteInfosBean.url);
                    }
                });
                break;
            // Image favourite: the picture is loaded from its URL, and a tap opens the full-screen
            // viewer.
            case 2:
                viewHolder.tv_acd_details_text.setVisibility(View.GONE);
                viewHolder.rl_acd_details_voice.setVisibility(View.GONE);
                viewHolder.iv_acd_details_pictrue.setVisibility(View.VISIBLE);
                LKImage.load().load(favouriteInfosBean.url).into(viewHolder.iv_acd_details_pictrue);
                viewHolder.iv_acd_details_pictrue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        watchImage(favouriteInfosBean.url);
                    }
                });
                break;
            default:
                break;
        }

        viewHolder.btbv_acd_topbar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void leftCloseClick() {
            }

            // Builds the menu on each tap: forward is offered only for text (0) and image (2), and
            // delete is always added, so voice favourites get a one-item menu.
            @Override
            public void rightOnClick() {
                //弹窗选项
                List<PopWListView.PopWListObj> mPopList = new ArrayList<>();
                if (favouriteInfosBean.type == 0
                        || 2 == favouriteInfosBean.type) {
                    mPopList.add(new PopWListView.PopWListObj(0, 0, LKStringUtil.getString(R.string.str_cda_collect_transmit)));
                }
                mPopList.add(new PopWListView.PopWListObj(0, 1, LKStringUtil.getString(R.string.str_cda_collect_delete)));

                popupWindow = PopWListView.getInstance().initPopW(CollectDetailsActivity.this, viewHolder.btbv_acd_topbar.getIv_ljtb_right_back(), mPopList
                        , new PopWListView.OperateInter() {
                            @Override
                            public void onItemClick(PopWListView.PopWListObj popWListObj) {
                                // onItemClick dispatches on popWListObj.type: 0 opens contact
                                // selection and waits for onActivityResult, and 1 deletes this
                                // record by its id.
                                if (recordsBean == null) {
                                    return;
                                }
                                if (popWListObj.type == 0) {
                                    Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(CollectDetailsActivity.this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                                    Bundle bundle = new Bundle();
                                    // select_type 6 and a single-space hint are the values this
                                    // screen passes to the contact picker; the reply comes back
                                    // with SelectContactActivity_REQUEST_CODE.
                                    bundle.putInt("select_type", 6);
                                    bundle.putString("hint_msg", " ");
                                    intent.putExtras(bundle);
                                    RouterTransferCenterUtil.getInstance().routerStartActivity(CollectDetailsActivity.this, intent, BTRequestCode.SelectContactActivity_REQUEST_CODE);
                                } else if (1 == popWListObj.type) {
                                    List<String> ids = new ArrayList<>();
                                    ids.add(recordsBean.id);
                                    // Deletes only this record's id for the current user; the
                                    // toast is shown only in the success callback.
                                    CollectUtil.deleteCollect(CollectDetailsActivity.this, UserManager.getUserId(), ids, true, new CollectUtil.deleteCollectLisenter() {
                                        @Override
                                        public void success() {
                                            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_ca_cancel_collect_success));
                                        }
                                    });
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (null != imVoicePlayer) {
            imVoicePlayer.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == BTResultCode.SelectContactActivity_RESULT_CODE
                && requestCode == BTRequestCode.SelectContactActivity_REQUEST_CODE) {
            if (data == null) {
                return;
            }
            ArrayList<ContactsObj> list = data.getParcelableArrayListExtra("more_contacts_key");
            String result = data.getStringExtra("result_key");
            // Only types 0 and 2 are forwarded here; a voice favourite is not sent to the
            // result_key group.
            if (null != result) {
                if (0 == favouriteInfosBean.type) {
                    IMSend.getInstance().sendTxt(result, favouriteInfosBean.content, LKIMChatType.GroupChat);
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cda_collect_transmit_success));
                } else if (2 == favouriteInfosBean.type) {
                    downloadImage(result, favouriteInfosBean.url, LKIMChatType.GroupChat);

                }
            }
            if (list == null) {
                return;
            }
            // Exactly one contact sends to that contact's passportId as a single chat; two or more
            // (or an empty list) go through group creation.
            if (list.size() == 1) {
                startSingleChat(list.get(0).passportId);
            } else {
                startGroupChat(list);
            }
        }
    }


    /**
     * Holds the header views, the three mutually exclusive content views (text, voice row with its
     * icon and length, picture) and the top bar.
     */
    private class ViewHolder extends PublicViewHolder {
        BaseTopBarView btbv_acd_topbar;
        LKAvatarView iv_acd_details_profile;
        TextView tv_acd_details_nick;
        TextView tv_acd_collect_time;

        TextView tv_acd_details_text;
        RelativeLayout rl_acd_details_voice;
        TextView tv_acd_voice_size;
        ImageView iv_acd_voice;
        ImageView iv_acd_details_pictrue;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        if (imVoicePlayer != null) {
            imVoicePlayer = null;
        }
    }

    private void startSingleChat(String chatId) {
        // Only checks that the list exists; sendMessage then reads its first entry.
        if (recordsBean.favouriteInfos == null) {
            return;
        }
        sendMessage(chatId, LKIMChatType.SingleChat);
    }

    /**
     * Collects each contact's passportId and joins their names with "、", then cuts the trailing
     * separator: names A and B give "A、B、" and then "A、B". The invitation text is nick +
     * str_invitation + names + str_add_group; with no names it stays a single space. The group is
     * named nick + str_start_group and owned by the current user.
     */
    private void startGroupChat(ArrayList<ContactsObj> list) {
        List<String> passportIds = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (ContactsObj contactsObj : list) {
            passportIds.add(contactsObj.passportId);
            names.append(contactsObj.name).append("、");
        }

        String invitationStr = " ";
        if (names.length() > 0) {
            invitationStr = UserManager.getUserNick() + LKStringUtil.getString(R.string.str_invitation) + names.toString().substring(0, names.length() - 1)
                    + LKStringUtil.getString(R.string.str_add_group);
        }

        String passportId = UserManager.getUserId();
        createGroupChat(UserManager.getUserNick() + LKStringUtil.getString(R.string.str_start_group), null,
                -1, -1, "0", -1, passportId, passportIds, invitationStr);
    }

    private void createGroupChat(@NonNull String name, @Nullable String description,
                                 @Nullable Integer membersonly, @Nullable Integer allowinvites,
                                 @NonNull String type, @Nullable Integer affiliationsCount,
                                 @NonNull String owner, @NonNull List<String> groupUserList, @NotNull String action) {
        final Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("owner", owner);
        params.put("type", type);
        params.put("groupUserList", groupUserList);
        if (!TextUtils.isEmpty(description)) {
            params.put("description", description);
        }
        if (membersonly != -1) {
            params.put("membersonly", membersonly);
        }
        if (allowinvites != -1) {
            params.put("allowinvites", allowinvites);
        }
        if (affiliationsCount != -1) {
            params.put("affiliationsCount", affiliationsCount);
        }
        LKHttp.post(CollectApi.ADD_GROUP, params, GroupCreateResponseObj.class, new BTongBaseActivity.BtCallBack<GroupCreateResponseObj>(this) {
            @Override
            protected void onComplete(String url, String json, GroupCreateResponseObj data) {
                super.onComplete(url, json, data);

                GroupInfoObj groupInfoObj = data.data;
                if (null != groupInfoObj) {
                    IMOtherService.getInstance().updateGroup(groupInfoObj);

                    IMSend.getInstance().cmdGroupChange(groupInfoObj.id, groupInfoObj.name,
                            groupInfoObj.faceUrl, action, new IMSend.CmdSendInter() {
                                @Override
                                public void onSuccess(LKIMMessage lkimMessage) {

                                }

                                @Override
                                public void faile(LKIMMessage lkimMessage) {

                                }
                            });
                    sendMessage(groupInfoObj.id, LKIMChatType.GroupChat);
                }
            }
        }, true);
    }


    private void sendMessage(String chatId, LKIMChatType type) {
        // Sends the first favourite entry by type: 0 as text with a toast, 1 as a voice message
        // from its URL, and 2 by downloading the image first. Other types send nothing. No toast
        // is shown here for voice, and for images the toast is shown later, after the download.
        FavouriteInfosBean fInfoBean = recordsBean.favouriteInfos.get(0);
        if (recordsBean.favouriteInfos.get(0).type == 0) {
            IMSend.getInstance().sendTxt(chatId, fInfoBean.content, type);
            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cda_collect_transmit_success));
        } else if (1 == recordsBean.favouriteInfos.get(0).type) {
            IMSend.getInstance().sendVoice(chatId, fInfoBean.url, 0, type);
        } else if (2 == recordsBean.favouriteInfos.get(0).type) {
            downloadImage(chatId, fInfoBean.url, type);
        }
    }

    private void downloadImage(String chatId, String imageUrl, LKIMChatType type) {
        // Files go into the app's external files directory under "FILE_DIR_PATH".
        final String downloadPath = getExternalFilesDir("FILE_DIR_PATH").getPath();
        FileDownloadAsyncTask mTask = new FileDownloadAsyncTask(imageUrl, downloadPath, new FileDownloadInter() {
            @Override
            public void fileDownloadComplete() {
                // The sent path is rebuilt from the URL's last segment, e.g. ".../pic/a.jpg" gives
                // downloadPath/a.jpg. This must match the name the download task writes.
                String filePath = downloadPath + File.separator + imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                IMSend.getInstance().sendImage(chatId, filePath, type);
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_cda_collect_transmit_success));
            }

            @Override
            public void fileDownloadFailed() {

            }

            @Override
            public void fileDownloadPause() {

            }

            @Override
            public void fileDownloadProgress(int progress, int size) {

            }
        });
        //开始任务
        if (mTask.getStatus() != AsyncTask.Status.RUNNING) {
            // A newly built AsyncTask is PENDING, so this check passes on every call and each call
            // starts its own download.
            mTask.execute();
        }
    }

    private void watchImage(String url) {
        // The viewer takes a list of URLs plus a start index; here it gets a one-item list opened
        // at position 0.
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(url);
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btongbaselibrary.ui.view.image.ImageWatcherActivity");
        intent.putStringArrayListExtra("INTENT_IMGS_URLS", imgList);
        intent.putExtra("INTENT_IMGS_POSITION", 0);
        RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent);
    }


    private void playerVoice(String url) {
        // A null URL does nothing. Each other call reuses the shared player instance and starts
        // playback of the URL.
        if (url == null) {
            return;
        }
        imVoicePlayer = IMVoicePlayer.getInstance();
        imVoicePlayer.playUrl(url, true, new IMVoicePlayer.PlayerInter() {
            @Override
            public void onStart() {
                // Assumes the voice icon's drawable is an AnimationDrawable and starts its frames
                // while audio plays.
                AnimationDrawable mAnimationDrawable = (AnimationDrawable) viewHolder.iv_acd_voice.getDrawable();
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.start();
                }
            }

            @Override
            public void onCompletion() {
                AnimationDrawable mAnimationDrawable = (AnimationDrawable) viewHolder.iv_acd_voice.getDrawable();
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
                // Resetting the image resource after stopping restores the icon to its first
                // frame, ready for the next play. onError and onStop do the same reset.
                viewHolder.iv_acd_voice.setImageResource(R.drawable.animation_imreceive_voice_play);
            }

            @Override
            public void onError() {
                // A playback error shows a failure toast before the icon is reset.
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_ca_collect_voice_player_failure));
                AnimationDrawable mAnimationDrawable = (AnimationDrawable) viewHolder.iv_acd_voice.getDrawable();
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
                viewHolder.iv_acd_voice.setImageResource(R.drawable.animation_imreceive_voice_play);
            }

            @Override
            public void onStop() {
                AnimationDrawable mAnimationDrawable = (AnimationDrawable) viewHolder.iv_acd_voice.getDrawable();
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
                viewHolder.iv_acd_voice.setImageResource(R.drawable.animation_imreceive_voice_play);
            }
        });
    }
}

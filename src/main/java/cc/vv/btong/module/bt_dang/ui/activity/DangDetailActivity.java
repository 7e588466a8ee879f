/*
 * Shows one message and its paged replies, loaded by the id passed in the launching intent. The
 * user can reply, confirm receipt, play a voice body and open attachments, and can collect,
 * delete, recover or clean the message depending on which screen opened it. Every request goes
 * through LKHttp with a BtCallBack bound to this activity, and each result comes back to
 * onRequestSuccess or onRequestFailure, which pick a handler by testing which API path the URL
 * contains. The loaded message lives in dangMessageBean, which stays null until a detail response
 * carries data; the click handlers, the more dialog and the refresh broadcast read it afterwards.
 * Reply paging shares pageNo, commentList and TOTAL_COUNTER between the request helpers and the
 * response handlers, so pageNo must still name the page in flight when its response arrives.
 */
package cc.vv.btong.module.bt_dang.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.bean.DangCollectionBodyBean;
import cc.vv.btong.module.bt_dang.bean.DangCommentBean;
import cc.vv.btong.module.bt_dang.bean.DangMessageBean;
import cc.vv.btong.module.bt_dang.bean.request.DangAddCommentRequestObj;
import cc.vv.btong.module.bt_dang.bean.request.DangCleanMsgRequestObj;
import cc.vv.btong.module.bt_dang.bean.request.DangCollectionMsgRequestObj;
import cc.vv.btong.module.bt_dang.bean.request.DangCommentListRequestObj;
import cc.vv.btong.module.bt_dang.bean.request.DangMessageDetailRequestObj;
import cc.vv.btong.module.bt_dang.bean.request.DangMsgConfirmReceiveRequestObj;
import cc.vv.btong.module.bt_dang.bean.request.DangMsgDeleteRequestObj;
import cc.vv.btong.module.bt_dang.bean.request.DangMsgRecoveryRequestObj;
import cc.vv.btong.module.bt_dang.bean.response.DangCommentListResponseObj;
import cc.vv.btong.module.bt_dang.bean.response.DangMessageBooleanResponseObj;
import cc.vv.btong.module.bt_dang.bean.response.DangMessageDetailResponseObj;
import cc.vv.btong.module.bt_dang.bean.response.DangMessageStringResponseObj;
import cc.vv.btong.module.bt_dang.server.DangDetailActivityServer;
import cc.vv.btong.module.bt_dang.ui.adapter.DangReplyAdapter;
import cc.vv.btong.module.bt_dang.ui.util.HideSoftInputUtil;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.inter.ObserverListener;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BTLoadMoreView;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.CommentUtil;
import cc.vv.btongbaselibrary.util.DangVoicePlayer;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.util.ObserverManager;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKDialogUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;
import cc.vv.lklibrary.anno.NPFInject;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;
import cc.vv.lklibrary.log.LogOperate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 工作圈详情页面
 */
@LayoutInject(R.layout.activity_dang_detail)
public class DangDetailActivity extends BTongBaseActivity
        implements TextWatcher, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, ObserverListener {

    /**
     * Top bar whose left area acts as the back button and whose right image opens the more dialog;
     * both are wired in initAction.
     */
    @ViewInject(R.id.btbv_add_top_bar)
    private BaseTopBarView btbv_add_top_bar; //标题栏

    /**
     * Pull-to-refresh wrapper: onRefresh reloads the detail and the first reply page, and
     * showOrHideDefaultView and setDetailSuccessData switch its enabled state.
     */
    @ViewInject(R.id.srl_add_folderInfo) //下拉刷新
    private SwipeRefreshLayout srl_add_folderInfo;
    /**
     * Vertical list whose header is the message body (headView) and whose rows are the replies.
     */
    @ViewInject(R.id.rv_add_dang_detail)  //列表
    private RecyclerView rv_add_dang_detail;

    /**
     * Created in initAction over the commentList instance, so the response handlers change
     * commentList and then hand it back through setNewData.
     */
    private DangReplyAdapter adapter;

    /**
     * Placeholder shown in place of rl_add_data_root by showOrHideDefaultView; its reload callback
     * repeats the initial detail and first-page load.
     */
    @ViewInject(R.id.ndv_add_no_data)
    private NoDataView ndv_add_no_data;

    /**
     * Root of the normal content; hidden whenever the no-data view is shown.
     */
    @ViewInject(R.id.rl_add_data_root)
    private RelativeLayout rl_add_data_root;

    /**
     * Reply bar, visible when the user may comment: on a message they sent, or on a received one
     * after confirming it; tapping the header opens the keyboard only while this is visible.
     */
    @ViewInject(R.id.rl_add_reply)
    private RelativeLayout rl_add_reply; //回复的根布局

    /**
     * Reply input; this activity is its TextWatcher, and onTextChanged recolours the send button
     * from its content.
     */
    @ViewInject(R.id.et_add_content) //回复的输入框
    private EditText et_add_content;

    /**
     * Send button whose colour follows whether the input has text; its click goes to OnClick,
     * which trims the text and posts it.
     */
    @ViewInject(R.id.tv_add_send_msg) //回复的发送按钮
    private TextView tv_add_send_msg;

    /**
     * Shown to a receiver while confirmStatus is "0"; its click posts the single-message confirm
     * request, and a success swaps it for the reply bar.
     */
    @ViewInject(R.id.tv_add_confirm_reply) //确认回复按钮
    private TextView tv_add_confirm_reply;

    //头部
    private View headView;
    /**
     * Opens the unconfirmed-list screen with mode "1"; setDetailSuccessData shows it only for
     * received messages (isSender "0").
     */
    @ViewInject(R.id.tv_add_confirm_receipt) //确认已读的按钮
    private TextView tv_add_confirm_receipt;

    /**
     * One-tap confirm area, shown only for messages the user sent; it opens the same
     * unconfirmed-list screen with mode "2".
     */
    @ViewInject(R.id.ll_add_all_receipt)
    private LinearLayout ll_add_all_receipt;
    /**
     * Icon switched between the all-confirmed and not-all-confirmed images in
     * setDetailSuccessData.
     */
    @ViewInject(R.id.iv_add_all_receipt)
    private ImageView iv_add_all_receipt;
    /**
     * Shows either the all-confirmed label in grey or the unconfirmed count followed by a suffix
     * string in the accent colour.
     */
    @ViewInject(R.id.tv_add_all_receipt)
    private TextView tv_add_all_receipt;

    // 头部
    @ViewInject(R.id.iv_add_head_img) // 头像
    private LKAvatarView iv_add_head_img;

    /**
     * Set only when userNick is non-empty; otherwise it keeps whatever text it had before.
     */
    @ViewInject(R.id.tv_add_name)   // 名字
    private TextView tv_add_name;

    /**
     * Filled from sendTime through CommentUtil.getDayOrHours.
     */
    @ViewInject(R.id.tv_add_date)  //  时间
    private TextView tv_add_date;

    /**
     * Text body, visible only for dangType "1" with non-empty content; emoji codes are turned into
     * spans at size 20.
     */
    @ViewInject(R.id.tv_add_content)
    private TextView tv_add_content;

    /**
     * Reply count, formatted from the total of the latest reply-list response.
     */
    @ViewInject(R.id.tv_add_reply_num)
    private TextView tv_add_reply_num;

    /**
     * Voice block, made visible only when dangType is "2".
     */
    @ViewInject(R.id.rl_add_add_voice)
    private RelativeLayout rl_add_add_voice;

    /**
     * Tap target for playing and stopping the voice; initBodyViewWidth sizes it from the voice
     * length in seconds.
     */
    @ViewInject(R.id.rl_add_voice_img)
    private RelativeLayout rl_add_voice_img;

    /**
     * Holds the play animation while playback runs; the startVoice callbacks start and stop it.
     */
    @ViewInject(R.id.iv_add_voice_img)
    private ImageView iv_add_voice_img;

    /**
     * Voice length text: the raw voiceTimeLength followed by two apostrophes, e.g. "12''".
     */
    @ViewInject(R.id.tv_add_voice_length)
    private TextView tv_add_voice_length;

    /**
     * Image attachment container; tapping it opens the image viewer with the whole accessoryUrl
     * string.
     */
    @ViewInject(R.id.rl_add_add_img)
    private RelativeLayout rl_add_add_img;

    /**
     * Loaded at screen width by 153dp, with the same placeholder on load and on error.
     */
    @ViewInject(R.id.iv_add_img)
    private ImageView iv_add_img;

    /**
     * File or NDA attachment container; tapping it opens a web screen with one part of the
     * comma-separated accessoryUrl.
     */
    @ViewInject(R.id.rl_add_add_file)
    private RelativeLayout rl_add_add_file;

    /**
     * Icon chosen from the file extension in setDetailSuccessData; unmatched extensions get the
     * error icon.
     */
    @ViewInject(R.id.iv_add_file_img)
    private ImageView iv_add_file_img;

    /**
     * File name, or for accessoryType "4" a fixed title string.
     */
    @ViewInject(R.id.tv_add_file_name)
    private TextView tv_add_file_name;

    /**
     * File size text, or for accessoryType "4" the sender nick followed by a fixed string.
     */
    @ViewInject(R.id.tv_add_file_length)
    private TextView tv_add_file_length;

    /**
     * Null until a detail response with data arrives; later failures keep the last loaded value,
     * which decides whether the no-data view covers the whole screen.
     */
    private DangMessageBean dangMessageBean; //工作圈消息
    private DangCommentBean dangCommentBean; //回贴

    /**
     * The same instance backs the adapter: page 1 clears it and later pages append to it.
     */
    private ArrayList<DangCommentBean> commentList = new ArrayList<>();// 回贴列表

    /**
     * Launching intent, cached in initData while the id and source-screen extras are read.
     */
    private Intent intent;
    //工作圈的ID
    private String dangId = "";
    // 回贴的总条数
    private int TOTAL_COUNTER = 0;

    // 回贴当前条数
    private int mCurrentCounter = 0;

    // 页码
    private int pageNo = 1;

    // 每页的条数
    private int pageSize = 20;
    /*
    0--工作圈信息流界面，1.--我的收藏界面，2--回收站界面
     */
    private String fromType = "0";

    /**
     * Time in milliseconds of the last voice tap that was not treated as a double tap; it sets the
     * 400 ms stop window.
     */
    private long currentTime;
    //是否点击播放--目的是为了解决：退到后台回来，会自动播放一次。
    private boolean isClickStartPlaying = false;

    /**
     * Registers as an observer each time the screen comes forward, so observerUpData can resume
     * voice playback after a trip to the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //语音播放回调---后台切换到前台恢复播放
        ObserverManager.getInstance().add(this);
    }

    /**
     * Unregisters in onStop, so no playback callbacks reach this screen while it is in the
     * background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //语音播放取消回调---到后台。
        ObserverManager.getInstance().remove(this);
    }

    /**
     * Inflates the header layout and runs field injection against it, so header widgets get bound;
     * headView must exist before initAction passes it to adapter.addHeaderView.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        headView = View.inflate(this, R.layout.view_dang_detail_head, null);
        NPFInject.getInstance().inject(this, headView);
    }

    /**
     * Reads the message id and source-screen code from the intent, then, when the id is non-empty,
     * sends the detail request (with a progress dialog) and the first reply page together; the two
     * answers reach onRequestSuccess independently and in no fixed order.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Extra reading is wrapped so any exception only gets printed and the id stays at its
        // previous value.
        try {
            intent = getIntent();
            if (null != intent) {
                dangId = intent.getStringExtra("INTENT_DANG_MESSAGE_ID");
                // A missing extra leaves fromType null; openMoreDialog compares with
                // "0".equals(fromType) and the like, so null matches none of its branches.
                fromType = intent.getStringExtra("INTENT_DANG_DETAIL_FROM");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty id sends no request, so the screen stays as first laid out.
        if (!TextUtils.isEmpty(dangId)) {
            pageNo = 1;
            getDangMessageDetail(true);
            getDangCommentList();
        }
        LogOperate.e("===fromType===" + fromType);
    }


    /**
     * Pauses the shared DangVoicePlayer so a voice started here does not keep playing after the
     * screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭语音播放器
        DangVoicePlayer.getInstance().pause();
    }

    /**
     * Wires the top bar, pull-to-refresh, reply input, list adapter and every tap target; several
     * tap handlers read dangMessageBean, so they expect a detail to have loaded.
     */
    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        // 导航栏的返回事项
        btbv_add_top_bar.getRl_ljtb_left_layout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HideSoftInputUtil.hideKeyboard(DangDetailActivity.this);
                sendLocationRefresh("1");
                finish();
            }
        });

        // 导航栏的更多
        btbv_add_top_bar.getIv_ljtb_right_back().setVisibility(View.VISIBLE);
        btbv_add_top_bar.getIv_ljtb_right_back().setImageResource(R.mipmap.icon_title_more);

        // Opens the more dialog only after a detail with a non-empty dangId is loaded, because the
        // dialog reads dangMessageBean.
        btbv_add_top_bar.getIv_ljtb_right_back().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != dangMessageBean && !TextUtils.isEmpty(dangMessageBean.dangId)) {
                    openMoreDialog();
                }
            }
        });
        btbv_add_top_bar.setWhetherShowDividerView(false);


        // 下拉刷新
        srl_add_folderInfo.setOnRefreshListener(this);
        // Refresh spinner colour is the same accent colour used for the active send button.
        srl_add_folderInfo.setColorSchemeColors(getResources().getColor(R.color.color_E95407));

        //回复
        et_add_content.addTextChangedListener(this);
        //回复列表的相关
        rv_add_dang_detail.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Header is added first; the empty view is 200dp tall, and setHeaderAndEmpty(true) shows
        // it below the header when there are no replies.
        adapter = new DangReplyAdapter(R.layout.adapter_dang_reply_item, commentList);
        adapter.setLoadMoreView(new BTLoadMoreView());
        adapter.addHeaderView(headView);//头部
        View view = View.inflate(this, R.layout.view_dang_detail_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommentUtil.dip2px(this, 200)));
        adapter.setEmptyView(view);
        adapter.setHeaderAndEmpty(true);
        rv_add_dang_detail.setAdapter(adapter);
        // Load-more fires onLoadMoreRequested; disableLoadMoreIfNotFullPage switches it off while
        // the rows do not fill the list.
        adapter.setOnLoadMoreListener(this, rv_add_dang_detail);
        adapter.disableLoadMoreIfNotFullPage();

        // Tapping anywhere on the header focuses the reply input and opens the keyboard, but only
        // while the reply bar is visible.
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_add_reply.getVisibility() == View.VISIBLE) {
                    showSoftInputFromWindow();
                }
            }
        });

        //确认阅读
        tv_add_confirm_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideSoftInputUtil.hideKeyboard(DangDetailActivity.this);
                //跳转未确认消息列表页
                Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(DangDetailActivity.this, MessageSureDetailActivity.class);
                // Opens the unconfirmed-list screen for this message with mode "1"; the one-tap
                // confirm area below passes mode "2" instead.
                intent.putExtra("INTENT_DANG_MESSAGE_ID", dangMessageBean.dangId);
                intent.putExtra("INTENT_DANG_MESSAGE_SURE_FROM", "1");
                RouterTransferCenterUtil.getInstance().routerStartActivity(DangDetailActivity.this, intent);
            }
        });

        //打开文件
        rl_add_add_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // accessoryUrl is split on commas and needs at least two parts; a receiver
                // (isSender "0") gets the second part and a sender ("1") the first. Example:
                // "u1,u2" opens u2 for a receiver; any other isSender starts the screen with no
                // URL extra.
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(DangDetailActivity.this, "cc.vv.btong.module.bt_work.ui.activity.JobOptionWebActivity");
                String[] str = dangMessageBean.accessoryUrl.split(",");
                if (str.length < 2) return;
                if (dangMessageBean.isSender.equals("0")) {//收到的消息
                    intent.putExtra("WEB_APP_LOAD_URL", str[1]);
                } else if (dangMessageBean.isSender.equals("1")) {//发送的消息
                    intent.putExtra("WEB_APP_LOAD_URL", str[0]);
                }

                RouterTransferCenterUtil.getInstance().routerStartActivity(DangDetailActivity.this, intent);
            }
        });

        //一键确认
        ll_add_all_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HideSoftInputUtil.hideKeyboard(DangDetailActivity.this);

                //跳转未确认消息列表页
                Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(DangDetailActivity.this, MessageSureDetailActivity.class);
                intent.putExtra("INTENT_DANG_MESSAGE_ID", dangMessageBean.dangId);
                intent.putExtra("INTENT_DANG_MESSAGE_SURE_FROM", "2");
                RouterTransferCenterUtil.getInstance().routerStartActivity(DangDetailActivity.this, intent);
            }
        });

        //播放语音
        rl_add_voice_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //播放语音
                if (!LKPermissionUtil.getInstance().requestAudio(DangDetailActivity.this)) {
                    return;
                }
                // Two taps within 400 ms count as a double tap that stops playback; e.g. taps at
                // 1000 ms and 1300 ms stop it, and currentTime stays 1000 because the return comes
                // before the update.
                if (System.currentTimeMillis() - currentTime < 400) {
                    //双击停止语音
                    DangVoicePlayer.getInstance().stop();
                    return;
                }
                currentTime = System.currentTimeMillis();

                //----如果是播放的状态，就点击暂停；如果是暂停的状态，就点击播放
                if (DangVoicePlayer.getInstance().playStart()) {
                    isClickStartPlaying = false;
                } else {
                    isClickStartPlaying = true;
                }
                if (isClickStartPlaying) {
                    downVoiceFile(dangMessageBean.sendContent);
                } else {
                    DangVoicePlayer.getInstance().stop();
                }
            }
        });
        //重新加载数据
        ndv_add_no_data.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {
                //重新加载数据
                if (!TextUtils.isEmpty(dangId)) {
                    pageNo = 1;
                    getDangMessageDetail(true);
                    getDangCommentList();
                }
            }
        });

        rl_add_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //图片放大查看
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(DangDetailActivity.this, "cc.vv.btongbaselibrary.ui.view.image.ImageWatcherActivity");
                // Passes the whole accessoryUrl string and position 0 to the image viewer.
                intent.putExtra("INTENT_IMGS_URLS", dangMessageBean.accessoryUrl);
                intent.putExtra("INTENT_IMGS_POSITION", 0);

                RouterTransferCenterUtil.getInstance().routerStartActivity(DangDetailActivity.this, intent);
            }
        });
    }


    /*
    下载语音文件
     */
    private void downVoiceFile(String url) {
        // The cache folder is "DangVoice" under the app's external files directory, and the file
        // name is the last path segment of the URL, e.g. ".../v/ab.amr" becomes "<dir>/ab.amr"; an
        // empty URL leaves savePath empty.
        String voicePath = getExternalFilesDir("DangVoice").getPath();
        String savePath = "";
        if (!TextUtils.isEmpty(url)) {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            savePath = voicePath + File.separator + fileName;
        }
        final File file = new File(savePath);
        String finalSavePath = savePath;
        // A missing file is first created empty and then downloaded into; an existing file is
        // played at once with auto-play, so each voice is downloaded once per device.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            LKHttp.downLoadWithGet(url, null, savePath, true, new CallBack<String>() {
                @Override
                public void onDownLoadProgress(String url, String savePath, int progress) {
                    super.onDownLoadProgress(url, savePath, progress);
                }

                @Override
                public void onDownLoadFailure(String url, String savePath) {
                    super.onDownLoadFailure(url, savePath);
                    // Removes the file after a failed download so the next tap finds no file and
                    // downloads again.
                    file.delete();
                }

                @Override
                public void onDownLoadSuccess(String url, String savePath) {
                    super.onDownLoadSuccess(url, savePath);
                    // Auto-plays the saved file as soon as the download completes.
                    startVoice(1, savePath);
                }
            }, false);
        } else {
            startVoice(1, finalSavePath);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Non-empty input turns the send button to the accent colour and makes it clickable; empty
     * input only switches it to the lighter colour.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (!TextUtils.isEmpty(s) && s.length() > 0) {
            tv_add_send_msg.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.color_E95407)));
            tv_add_send_msg.setClickable(true);
        } else {
            tv_add_send_msg.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.color_FBD6A0)));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /*
    显示键盘
     */
    private void showSoftInputFromWindow() {
        // The input is made focusable and given focus before the keyboard is opened, since the
        // keyboard attaches to the focused view.
        et_add_content.setFocusable(true);
        et_add_content.setFocusableInTouchMode(true);
        et_add_content.requestFocus();
        HideSoftInputUtil.openKeybord(et_add_content, this);
    }

    /**
     * Bound by method injection to the confirm and send buttons and dispatched by view id.
     */
    @MethodInject({R.id.tv_add_confirm_reply, R.id.tv_add_send_msg})
    private void OnClick(View view) {
        switch (view.getId()) {
            //已读确认--单个消息确认
            case R.id.tv_add_confirm_reply:
                confirmReceiveMsg();
                break;
            //发送回贴
            case R.id.tv_add_send_msg:
                // Content is trimmed, so whitespace-only input counts as empty and shows a toast;
                // in both cases the keyboard is hidden and the input cleared.
                String content = et_add_content.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    addComment(content);
                } else {
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_msg_comment_empty));
                }
                //隐藏键盘
                HideSoftInputUtil.hideKeyboard(this);
                et_add_content.setText("");
                break;
        }
    }

    /**
     * Pull-to-refresh reloads the detail without a dialog and restarts replies from page 1; with
     * an empty id the spinner is left as is.
     */
    @Override
    public void onRefresh() {
        if (!TextUtils.isEmpty(dangId)) {
            getDangMessageDetail(false);
            pullRefreshDangCommentList();
        }
    }

    /**
     * Called by the adapter when the list reaches its end.
     */
    @Override
    public void onLoadMoreRequested() {
        slideLoadingDangCommentList();
    }

    /**
     * 下拉刷新回贴（从第一页拉取）
     */
    private void pullRefreshDangCommentList() {

        // Resetting to page 1 makes setCommentSuccessData clear the list before adding the
        // response.
        pageNo = 1;
        getDangCommentList();
    }

    /**
     * 上拉加载更多
     */
    private void slideLoadingDangCommentList() {
        // Asks for more only when at least one full page is loaded, e.g. 15 replies with pageSize
        // 20 sends nothing; pageNo is raised before the request, and onRequestFailure lowers it
        // again on failure.
        if (commentList == null || commentList.size() < pageSize) {
            return;
        }
        pageNo++;
        getDangCommentList();
    }

    /**
     * 获取消息详情
     */
    private void getDangMessageDetail(boolean isShowDialog) {
        // Sends the current user and message id; isShowDialog is true for the first load and
        // reload, false for pull-to-refresh.
        DangMessageDetailRequestObj dangMessageDetailRequestObj = new DangMessageDetailRequestObj();
        dangMessageDetailRequestObj.userId = UserManager.getUserId();
        dangMessageDetailRequestObj.dangId = dangId;
        LKHttp.get(BtongApi.GET_DANG_DETAIL, dangMessageDetailRequestObj, DangMessageDetailResponseObj.class,
                new BtCallBack<DangMessageDetailResponseObj>(this) {
                }, isShowDialog);
    }

    /**
     * 获取回贴列表
     */
    private void getDangCommentList() {

        // Type 1 selects this kind of object; the response handler reads pageNo to choose between
        // clearing and appending, so pageNo must not change before the answer arrives.
        DangCommentListRequestObj dangCommentListRequestObj = new DangCommentListRequestObj();
        dangCommentListRequestObj.type = 1;//1：工作圈、2：待办事项
        dangCommentListRequestObj.objectId = dangId;
        dangCommentListRequestObj.pageNo = pageNo;
        dangCommentListRequestObj.pageSize = pageSize;
        LKHttp.get(BtongApi.GET_COMMENT_LIST, dangCommentListRequestObj, DangCommentListResponseObj.class,
                new BtCallBack<DangCommentListResponseObj>(this) {
                }, false);
    }

    /**
     * 消息详情页面--消息确认(单个消息确认)
     */
    private void confirmReceiveMsg() {

        // Posted as a form body; a success sets confirmStatus to "1" and shows the reply bar.
        DangMsgConfirmReceiveRequestObj dangMsgConfirmReceiveRequestObj = new DangMsgConfirmReceiveRequestObj();
        dangMsgConfirmReceiveRequestObj.userId = UserManager.getUserId();
        dangMsgConfirmReceiveRequestObj.dangId = dangId;
        LKHttp.post(BtongApi.CONFIRM_RECEIVE_DANG_MSG, dangMsgConfirmReceiveRequestObj,
                DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
                }, true,
                new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 收藏消息
     */
    private void collectionMsg(JSONArray favouriteInfos) {
        // Sends the sender nick and user id from dangMessageBean plus the one-element array built
        // in openMoreDialog; a success stores the returned id in favouriteId, which deleteCollect
        // later sends.
        DangCollectionMsgRequestObj dangCollectionMsgRequestObj = new DangCollectionMsgRequestObj();
        dangCollectionMsgRequestObj.userId = UserManager.getUserId();
        dangCollectionMsgRequestObj.origin = dangMessageBean.userNick;
        dangCollectionMsgRequestObj.originUserId = dangMessageBean.userId;
        dangCollectionMsgRequestObj.favouriteInfos = favouriteInfos;

        LKHttp.post(BtongApi.COLLECTION_DANG_MSG, dangCollectionMsgRequestObj,
                DangMessageStringResponseObj.class, new BtCallBack<DangMessageStringResponseObj>(this) {
                }, true);
    }

    /**
     * 删除消息
     */
    private void deleteMsg() {
        // Sends the id taken from the intent, while recoveryMsg and cleanMsg send
        // dangMessageBean.dangId.
        DangMsgDeleteRequestObj dangMsgDeleteRequestObj = new DangMsgDeleteRequestObj();
        dangMsgDeleteRequestObj.userId = UserManager.getUserId();
        dangMsgDeleteRequestObj.dangIds = dangId;
        LKHttp.post(BtongApi.DELETE_DANG_MSG, dangMsgDeleteRequestObj,
                DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
                }, true,
                new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));

    }


    /**
     * 添加回贴
     */
    private void addComment(String content) {
        // Posts the reply as type 1 for this message; a success reloads page 1 so the new reply
        // shows in the list.
        DangAddCommentRequestObj dangAddCommentRequestObj = new DangAddCommentRequestObj();
        dangAddCommentRequestObj.type = 1;  //1：工作圈、2：待办事项(消息)
        dangAddCommentRequestObj.objectId = dangId;
        dangAddCommentRequestObj.content = content;
        dangAddCommentRequestObj.userId = UserManager.getUserId();

        LKHttp.post(BtongApi.DANG_ADD_REPLY, dangAddCommentRequestObj,
                DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
                }, true);
    }


    /**
     * 恢复消息
     */
    private void recoveryMsg() {

        // Form-encoded post; a success broadcasts code "3" and closes the screen.
        DangMsgRecoveryRequestObj dangMsgRecoveryRequestObj = new DangMsgRecoveryRequestObj();
        dangMsgRecoveryRequestObj.userId = UserManager.getUserId();
        dangMsgRecoveryRequestObj.dangIds = dangMessageBean.dangId;
        LKHttp.post(BtongApi.RECOVERY_DANG_MSG, dangMsgRecoveryRequestObj,
                DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
                }, true,
                new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));

    }

    /**
     * 清理消息
     */
    private void cleanMsg() {
        // Form-encoded post; a success shows the delete toast, broadcasts code "2" and closes.
        DangCleanMsgRequestObj dangCleanMsgRequestObj = new DangCleanMsgRequestObj();
        dangCleanMsgRequestObj.userId = UserManager.getUserId();
        dangCleanMsgRequestObj.dangId = dangMessageBean.dangId;
        LKHttp.post(BtongApi.CLEAN_DANG_MSG, dangCleanMsgRequestObj,
                DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
                }, true,
                new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));

    }


    /**
     * 取消收藏
     */
    private void deleteCollect(String userId, List<String> favIds) {
        // The id list is turned into a fastjson JSONArray by a serialise-and-parse round trip and
        // sent with the user id as a raw JSON body of a DELETE request, without a progress dialog.
        HashMap params = new HashMap();
        JSONArray jsonArray = JSON.parseArray(JSON.toJSONString(favIds));
        params.put("userId", userId);
        params.put("favIdList", jsonArray);
        LKHttp.delete(BtongApi.DELETE_COLLECT,
                params,
                DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
                }, false,
                new Settings(MediaTypeWrap.MEDIA_TYPE_RAW_JSON));

    }


    /*请求成功回调函数*/
    @Override
    protected void onRequestSuccess(String apiUrl, Object response) {
        // Every answer first stops the refresh spinner and ends the load-more state, then the
        // first branch whose path the URL contains handles it, so an endpoint whose path contains
        // another's must be tested before it.
        srl_add_folderInfo.setRefreshing(false);
        adapter.loadMoreComplete();

        //--获取工作圈详情的
        if (apiUrl.contains(BtongApi.GET_DANG_DETAIL)) {
            DangMessageDetailResponseObj dangMessageDetailResponseObj = (DangMessageDetailResponseObj) response;
            if (200 == dangMessageDetailResponseObj.statusCode) {

                setDetailSuccessData(dangMessageDetailResponseObj);
            } else if (611 == (dangMessageDetailResponseObj).statusCode) { //数据已被删除
                LKToastUtil.showToastShort(dangMessageDetailResponseObj.statusMessage);
                if (null == dangMessageBean) {
                    showOrHideDefaultView(true, false, true, NoDataView.TYPE.TYPE_NO_DATA);
                } else {
                    showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_DATA);
                }
            } else { //失败状态

                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
                if (null == dangMessageBean) {
                    showOrHideDefaultView(true, false, true, NoDataView.TYPE.TYPE_NO_DATA);
                } else {
                    showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_DATA);
                }
            }

            //获取回帖的
        } else if (apiUrl.contains(BtongApi.GET_COMMENT_LIST)) {
            // A 200 answer goes to setCommentSuccessData; other statuses only toast and leave
            // pageNo as it is.
            DangCommentListResponseObj dangCommentListResponseObj = (DangCommentListResponseObj) response;
            if (200 == dangCommentListResponseObj.statusCode) {

                setCommentSuccessData(dangCommentListResponseObj);
            } else { //失败状态
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (apiUrl.contains(BtongApi.CONFIRM_RECEIVE_DANG_MSG)) {// 消息确认
            // On success the local confirmStatus becomes "1" and the confirm button gives way to
            // the reply bar; when bizId is non-empty an IM command is sent with it, with empty
            // result callbacks.
            DangMessageBooleanResponseObj dangMessageBooleanResponseObj = (DangMessageBooleanResponseObj) response;
            if (200 == dangMessageBooleanResponseObj.statusCode) {
                dangMessageBean.confirmStatus = "1";
                tv_add_confirm_reply.setVisibility(View.GONE);
                rl_add_reply.setVisibility(View.VISIBLE);
                //向工作圈主页发命令，刷新列表信息
                if (!TextUtils.isEmpty(dangMessageBean.bizId)) {
                    IMSend.getInstance().cmdAffirmDang(dangMessageBean.bizId, new IMSend.CmdSendInter() {
                        @Override
                        public void faile(LKIMMessage lkimMessage) {

                        }

                        @Override
                        public void onSuccess(LKIMMessage lkimMessage) {

                        }
                    });
                }
            } else { //失败状态
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (apiUrl.contains(BtongApi.COLLECTION_DANG_MSG)) {// 收藏
            // On success the message is marked collected and the returned data is kept as
            // favouriteId, so a later uncollect can name it.
            DangMessageStringResponseObj dangMessageStringResponseObj = (DangMessageStringResponseObj) response;
            if (200 == dangMessageStringResponseObj.statusCode) {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_msg_collection_success));
                dangMessageBean.isCollect = 1;
                dangMessageBean.favouriteId = dangMessageStringResponseObj.data;
            } else { //失败状态
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (apiUrl.contains(BtongApi.DELETE_DANG_MSG)) {//删除信息

            // A successful delete broadcasts code "2" with the message and closes the screen.
            DangMessageBooleanResponseObj dangMessageBooleanResponseObj = (DangMessageBooleanResponseObj) response;
            if (200 == dangMessageBooleanResponseObj.statusCode) {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_msg_del_success));
                sendLocationRefresh("2");
                finish();
            } else { //失败状态
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));

            }
        } else if (apiUrl.contains(BtongApi.DANG_ADD_REPLY)) {//添加回帖

            // Reloads replies from page 1 after a successful post.
            DangMessageBooleanResponseObj dangMessageBooleanResponseObj = (DangMessageBooleanResponseObj) response;
            if (200 == dangMessageBooleanResponseObj.statusCode) {
                pageNo = 1;
                getDangCommentList();
            } else { //失败状态

                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (apiUrl.contains(BtongApi.DELETE_COLLECT)) {//取消收藏

            // isCollect becomes 0; when opened from the collection list (fromType "1") the screen
            // returns RESULT_OK with key_delete_collect true and closes.
            DangMessageBooleanResponseObj dangMessageBooleanResponseObj = (DangMessageBooleanResponseObj) response;

            if (200 == dangMessageBooleanResponseObj.statusCode) {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_msg_cancel_collection_success));
                dangMessageBean.isCollect = 0;

                //从我的收藏页面过来的，取消搜藏，直接删除此项。
                if ("1".equals(fromType)) {
                    Intent intent = new Intent();
                    intent.putExtra("key_delete_collect", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else { //失败状态
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (apiUrl.contains(BtongApi.RECOVERY_DANG_MSG)) {//恢复信息

            // A successful recovery broadcasts code "3" and closes.
            DangMessageBooleanResponseObj dangMessageBooleanResponseObj = (DangMessageBooleanResponseObj) response;
            if (200 == dangMessageBooleanResponseObj.statusCode) {
                sendLocationRefresh("3");
                finish();
            } else { //失败状态
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));

            }
        } else if (apiUrl.contains(BtongApi.CLEAN_DANG_MSG)) {//清理信息

            // Cleaning reports success like a delete: same toast, code "2", then close.
            DangMessageBooleanResponseObj dangMessageBooleanResponseObj = (DangMessageBooleanResponseObj) response;
            if (200 == dangMessageBooleanResponseObj.statusCode) {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_msg_del_success));
                sendLocationRefresh("2");
                finish();
            } else { //失败状态
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // System back does what the top-bar back arrow does: hide the keyboard, broadcast code
        // "1", close.
        HideSoftInputUtil.hideKeyboard(DangDetailActivity.this);
        sendLocationRefresh("1");
        finish();
        super.onBackPressed();
    }

    /*请求失败回调函数*/
    @Override
    protected void onRequestFailure(String apiUrl, boolean isExc, String exceptionMsg) {

        // Every failure toasts and stops the spinner and load-more state; a failed detail shows
        // the no-network view with reload and refresh off, a failed later reply page rolls back,
        // and the other requests only toast.
        LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_fail));

        srl_add_folderInfo.setRefreshing(false);
        adapter.loadMoreComplete();

        if (apiUrl.contains(BtongApi.GET_DANG_DETAIL)) {
            //获取详情数据
            if (null == dangMessageBean) {
                // Full-screen no-network view only when no detail was ever loaded; otherwise the
                // loaded content stays visible.
                showOrHideDefaultView(true, true, false, NoDataView.TYPE.TYPE_NO_NET);
            } else {
                showOrHideDefaultView(false, true, false, NoDataView.TYPE.TYPE_NO_NET);
            }
        } else if (apiUrl.contains(BtongApi.GET_COMMENT_LIST)) { //获取回帖列表
            // Only pages after the first roll back, e.g. a failed page 3 sets pageNo to 2 so the
            // next load-more asks for page 3 again; loadMoreFail lets the user retry.
            if (1 != pageNo) {   //页数大于1的就恢复
                pageNo--;
                mCurrentCounter = adapter.getData().size();
                adapter.loadMoreFail();
            }
        } else if (apiUrl.contains(BtongApi.CONFIRM_RECEIVE_DANG_MSG)) { // 消息确认
        } else if (apiUrl.contains(BtongApi.COLLECTION_DANG_MSG)) {// 收藏
        } else if (apiUrl.contains(BtongApi.DELETE_DANG_MSG)) {//删除信息
        } else if (apiUrl.contains(BtongApi.DANG_ADD_REPLY)) {//添加回帖
        } else if (apiUrl.contains(BtongApi.DELETE_COLLECT)) {//取消收藏
        } else if (apiUrl.contains(BtongApi.RECOVERY_DANG_MSG)) {//恢复信息
        } else if (apiUrl.contains(BtongApi.CLEAN_DANG_MSG)) {//清理信息
        }
    }

    /*
    处理数据显示的
     */
    private void setDetailSuccessData(DangMessageDetailResponseObj dangMessageDetailResponseObj) {
        // Replaces dangMessageBean with the response data; null data shows the no-data view with
        // refresh allowed, otherwise the content is shown and filled from the bean.
        dangMessageBean = dangMessageDetailResponseObj.data;
        if (null == dangMessageBean) {
            showOrHideDefaultView(true, false, true, NoDataView.TYPE.TYPE_NO_DATA);
        } else {
            showOrHideDefaultView(false, false, true, NoDataView.TYPE.TYPE_NO_DATA);
            // Refresh is switched back on because a failed detail load may have disabled it.
            srl_add_folderInfo.setEnabled(true);

            //工作圈详情实体
            iv_add_head_img.initAvatarWithSize(dangMessageBean.userNick, dangMessageBean.userAvatar, R.mipmap.icon_default_1_1, 14);
            //姓名
            if (!TextUtils.isEmpty(dangMessageBean.userNick)) {
                tv_add_name.setText(dangMessageBean.userNick);
            }
            //时间
            tv_add_date.setText(CommentUtil.getDayOrHours(dangMessageBean.sendTime));

            //1：文本 2：语音
            if ("1".equals(dangMessageBean.dangType) && !TextUtils.isEmpty(dangMessageBean.sendContent)) {
                try {
                    SpannableString s = ParseEmojiOperate.getInstance().parseEmoji(dangMessageBean.sendContent, 20);
                    tv_add_content.setText(s);
                } catch (Exception e) {
                    e.printStackTrace();
                    tv_add_content.setText(dangMessageBean.sendContent);
                }
                tv_add_content.setVisibility(View.VISIBLE);
            } else {
                tv_add_content.setVisibility(View.GONE);
            }


            //语音，图片，图片文件
            if ("2".equals(dangMessageBean.dangType)) { //语音类型
                rl_add_add_voice.setVisibility(View.VISIBLE);
                // voiceTimeLength must be a decimal integer string of seconds because
                // Integer.parseInt reads it to size the voice block.
                if (!TextUtils.isEmpty(dangMessageBean.voiceTimeLength)) {
                    initBodyViewWidth(rl_add_voice_img, Integer.parseInt(dangMessageBean.voiceTimeLength));
                    tv_add_voice_length.setText(dangMessageBean.voiceTimeLength + "''");
                }
            } else {
                rl_add_add_voice.setVisibility(View.GONE);
            }

            // Attachments need isAccessory "1"; accessoryType "1" shows the image, "2" the file
            // and "4" the NDA entry, and any other type leaves both containers as they were.
            if ("1".equals(dangMessageBean.isAccessory)) { //1 带附件
                //1：图片 2：文件 4：NDA批复
                if ("1".equals(dangMessageBean.accessoryType)) { //图片
                    rl_add_add_img.setVisibility(View.VISIBLE);
                    rl_add_add_file.setVisibility(View.GONE);
                    LKImage.load().placeHolder(R.mipmap.icon_default_16_9).error(R.mipmap.icon_default_16_9).load(dangMessageBean.accessoryUrl).override(LKScreenUtil.getScreenWidth(), LKScreenUtil.dp2px(153)).into(iv_add_img);

                } else if ("2".equals(dangMessageBean.accessoryType)) { //文件
                    rl_add_add_img.setVisibility(View.GONE);
                    rl_add_add_file.setVisibility(View.VISIBLE);
                    String fileType = "";
                    if (!TextUtils.isEmpty(dangMessageBean.accessoryUrl)) {
                        // The extension is the text after the last dot, compared
                        // case-insensitively, e.g. "a/report.PDF" gives "PDF" and the PDF icon;
                        // with no dot lastIndexOf gives -1, so the whole URL is compared and the
                        // error icon is chosen.
                        fileType = dangMessageBean.accessoryUrl.substring(dangMessageBean.accessoryUrl.lastIndexOf(".") + 1);
                    }

                    if ("doc".equalsIgnoreCase(fileType) || "docx".equalsIgnoreCase(fileType)) {
                        iv_add_file_img.setImageResource(R.mipmap.icon_file_doc);
                    } else if ("xls".equalsIgnoreCase(fileType) || "xlsx".equalsIgnoreCase(fileType)) {
                        iv_add_file_img.setImageResource(R.mipmap.icon_file_exc);
                    } else if ("wav".equalsIgnoreCase(fileType) || "mp3".equalsIgnoreCase(fileType) || "wma".equalsIgnoreCase(fileType)) {
                        iv_add_file_img.setImageResource(R.mipmap.icon_file_mp3);
                    } else if ("pdf".equalsIgnoreCase(fileType)) {
                        iv_add_file_img.setImageResource(R.mipmap.icon_file_pdf);
                    } else if ("ppt".equalsIgnoreCase(fileType) || "pptx".equalsIgnoreCase(fileType)) {
                        iv_add_file_img.setImageResource(R.mipmap.icon_file_ppt);
                    } else if ("txt".equalsIgnoreCase(fileType)) {
                        iv_add_file_img.setImageResource(R.mipmap.icon_file_txt);
                    } else {
                        iv_add_file_img.setImageResource(R.mipmap.icon_file_error);
                    }
                    tv_add_file_name.setText(dangMessageBean.accessoryName);
                    tv_add_file_length.setText(dangMessageBean.accessorySize);
                } else if ("4".equals(dangMessageBean.accessoryType)) {//NDA
                    rl_add_add_img.setVisibility(View.GONE);
                    rl_add_add_file.setVisibility(View.VISIBLE);
                    tv_add_file_name.setText(LKStringUtil.getString(R.string.str_nda_approve_title));
                    tv_add_file_length.setText(dangMessageBean.userNick + LKStringUtil.getString(R.string.str_nda_approve_content));
                }
            } else {
                rl_add_add_img.setVisibility(View.GONE);
                rl_add_add_file.setVisibility(View.GONE);
            }

            //区分接收的消息和发送的消息
            if ("0".equals(dangMessageBean.isSender)) { //接收的
                //消息确认字段的处理-----如果confirmStatus为0时，没有确认，1：已确认
                tv_add_confirm_receipt.setVisibility(View.VISIBLE);

                ll_add_all_receipt.setVisibility(View.GONE);

                // An unconfirmed received message hides the reply bar behind the confirm button;
                // once confirmed ("1") the reply bar shows; other values leave both as they were.
                if ("0".equals(dangMessageBean.confirmStatus)) {

                    //未确认情况
                    tv_add_confirm_reply.setVisibility(View.VISIBLE);
                    rl_add_reply.setVisibility(View.GONE);
                } else if ("1".equals(dangMessageBean.confirmStatus)) {//1：已确认

                    //确认消息后，直接显示回复栏
                    tv_add_confirm_reply.setVisibility(View.GONE);
                    rl_add_reply.setVisibility(View.VISIBLE);
                }

            } else if ("1".equals(dangMessageBean.isSender)) {//发送的

                tv_add_confirm_receipt.setVisibility(View.GONE);

                //发送的消息，可以发送回帖。
                tv_add_confirm_reply.setVisibility(View.GONE);
                rl_add_reply.setVisibility(View.VISIBLE);


                //发送者才有显示一键确认
                ll_add_all_receipt.setVisibility(View.VISIBLE);

                // For a sender with confirmStatus "0", unConfirmNums "0" shows the grey
                // all-confirmed state, and e.g. "3" shows "3" plus the unconfirmed suffix in the
                // accent colour; confirmStatus "1" always shows the grey state.
                if ("0".equals(dangMessageBean.confirmStatus)) {

                    //如果未确认条数为0，就是全部已确认，灰色。
                    if ("0".equals(dangMessageBean.unConfirmNums)) {
                        iv_add_all_receipt.setImageResource(R.mipmap.icon_dang_all_receive_sure);
                        tv_add_all_receipt.setText(LKStringUtil.getString(R.string.dang_list_all_sure));
                        tv_add_all_receipt.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.color_FFC0C0C0)));
                    } else {
                        iv_add_all_receipt.setImageResource(R.mipmap.icon_dang_not_all_receive_sure);
                        tv_add_all_receipt.setText(dangMessageBean.unConfirmNums + LKStringUtil.getString(R.string.dang_has_no_sure)); //后缀跟上“未确认”
                        tv_add_all_receipt.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.color_E95407)));
                    }
                } else if ("1".equals(dangMessageBean.confirmStatus)) {//1：全部已确认

                    iv_add_all_receipt.setImageResource(R.mipmap.icon_dang_all_receive_sure);
                    tv_add_all_receipt.setText(LKStringUtil.getString(R.string.dang_list_all_sure));
                    tv_add_all_receipt.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.color_FFC0C0C0)));
                }
            }
        }
    }


    /*
    处理回帖列表数据显示
     */
    private void setCommentSuccessData(DangCommentListResponseObj dangCommentListResponseObj) {
        // Null data changes nothing. Otherwise the total is stored and shown, page 1 clears the
        // list, records are appended, and the list is handed back to the adapter; when loaded rows
        // reach the total, load-more ends. Example: total 45 with pageSize 20 ends after page 3,
        // since 45 ≥ 45.
        if (null != dangCommentListResponseObj.data) {
            TOTAL_COUNTER = dangCommentListResponseObj.data.total;
            tv_add_reply_num.setText(String.format(LKStringUtil.getString(R.string.dang_msg_comment_num), dangCommentListResponseObj.data.total));

            if (1 == pageNo) {// 下拉刷新或者是第一次加载
                commentList.clear();
            }
            if (null != dangCommentListResponseObj.data.records) {
                commentList.addAll(dangCommentListResponseObj.data.records);
            }
            adapter.setNewData(commentList);
            mCurrentCounter = adapter.getData().size();

            if (mCurrentCounter >= TOTAL_COUNTER) {
                //数据全部加载完毕
                adapter.loadMoreEnd(true);
            }
        }
    }


    /*
    更新列表，或者删除某条
     */
    private void sendLocationRefresh(String str) {
        // sendBroadcast reaches only receivers in this app filtering on this action string. The code in the
        // extra tells them what happened: "1" when leaving with back, "2" after delete or clean,
        // "3" after recovery.
        Intent intent = new Intent("DANG_RECOVERY_TO_REFRESH_LOCATION");
        // dangMessageBean may still be null here if no detail ever loaded; the reply count sent is
        // the last total from the reply list.
        intent.putExtra("INTENT_DANG_MESSAGE", dangMessageBean);
        intent.putExtra("INTENT_DANG_MESSAGE_DEL", str);
        intent.putExtra("INTENT_DANG_MESSAGE_REPLY_NUM", TOTAL_COUNTER);
        // Setting the package limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }


    /*
    打开dialog
     */
    private void openMoreDialog() {

        // The options depend on fromType: "0" offers collect or uncollect plus delete, "1" only
        // uncollect, and "2" recover plus clean; with an isCollect other than 0 or 1 under "0",
        // the first option keeps its layout text and no listener.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_dang_more, null);
        final Dialog dialog = LKDialogUtil.getDialog(dialogView, 0, 0, Gravity.CENTER, true);

        TextView tv_ddm_collect = dialogView.findViewById(R.id.tv_ddm_collect);
        TextView tv_ddm_delete = dialogView.findViewById(R.id.tv_ddm_delete);

        //0--工作圈信息流，1--收藏，2--回收站
        if ("0".equals(fromType)) {
            if (dangMessageBean.isCollect == 0) {//未收藏
                tv_ddm_collect.setText(LKStringUtil.getString(R.string.dang_dialog_collect));
                tv_ddm_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The helper builds one collection entry from the loaded message; it is
                        // wrapped in a list and turned into a JSONArray for collectionMsg.
                        DangCollectionBodyBean dangCollectionBodyBean = DangDetailActivityServer.getInstance().getDangCollectionBodyBean(dangMessageBean);
                        List<DangCollectionBodyBean> mList = new ArrayList<>();
                        mList.add(dangCollectionBodyBean);
                        JSONArray jsonArray = JSONArray.parseArray(JSON.toJSONString(mList));
                        collectionMsg(jsonArray);
                    }
                });
            } else if (1 == dangMessageBean.isCollect) {//已收藏
                tv_ddm_collect.setText(LKStringUtil.getString(R.string.dang_dialog_cancel_collect));
                tv_ddm_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        List<String> favIds = new ArrayList<>();
                        // Uses the favouriteId from the detail or from a collect made on this
                        // screen.
                        favIds.add(dangMessageBean.favouriteId);
                        deleteCollect(UserManager.getUserId(), favIds);
                    }
                });
            }
            //工作圈信息流界面--可以删除
            tv_ddm_delete.setVisibility(View.VISIBLE);
            tv_ddm_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    deleteMsg();
                }
            });
        } else if ("1".equals(fromType)) {//收藏列表跳转过来

            tv_ddm_collect.setText(LKStringUtil.getString(R.string.dang_dialog_cancel_collect));
            tv_ddm_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    List<String> favIds = new ArrayList<>();
                    favIds.add(dangMessageBean.favouriteId);
                    deleteCollect(UserManager.getUserId(), favIds);
                }
            });
            tv_ddm_delete.setVisibility(View.GONE);

        } else if ("2".equals(fromType)) {//回收站跳转过来
            tv_ddm_collect.setText(LKStringUtil.getString(R.string.dang_dialog_recovery));
            tv_ddm_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    recoveryMsg();
                }
            });

            tv_ddm_delete.setVisibility(View.VISIBLE);
            tv_ddm_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    cleanMsg();
                }
            });
        }

        //设置弹窗宽度
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The dialog is made 50dp narrower than the screen, and the attributes are applied before
        // show.
        layoutParams.width = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(50);
        dialog.onWindowAttributesChanged(layoutParams);
        dialog.show();
    }

    @Override
    public void observerUpData(int onPlay) {
        // Acts only when the last tap started playback; it rebuilds the same cache path as
        // downVoiceFile and replays only a file that exists, passing onPlay on, so 0 means no
        // auto-play.
        if (isClickStartPlaying) {
            String voicePath = getExternalFilesDir("DangVoice").getPath();
            String savePath = "";
            String content = dangMessageBean.sendContent;
            if (!TextUtils.isEmpty(content)) {
                String fileName = content.substring(content.lastIndexOf("/") + 1);
                savePath = voicePath + File.separator + fileName;
            }
            //已经下载完毕，点击播放
            final File file = new File(savePath);
            if (file.exists()) {
                startVoice(onPlay, savePath);
            }
        }
    }

    /*
    播放本地语音文件，isOnPlay不为0时自动播放
     */
    private void startVoice(int isOnPlay, String path) {
        // An isOnPlay of 0 loads the file without auto-play; any other value, e.g. 1 from
        // downVoiceFile, auto-plays it.
        boolean isAutoPlay = isOnPlay == 0 ? false : true;
        //播放语音  载入本地的语音文件
        DangVoicePlayer.getInstance().playUrlOther(path, new DangVoicePlayer.PlayerInter() {
            @Override
            public void onStart() {
                //显示播放图片
                iv_add_voice_img.setImageResource(R.drawable.animation_imreceive_voice_play);
                // The cast relies on animation_imreceive_voice_play being an animation-list
                // drawable; onStart swaps it in and starts it.
                AnimationDrawable animationDrawable = (AnimationDrawable) iv_add_voice_img.getDrawable();
                if (null != animationDrawable) {
                    animationDrawable.start();
                }
            }

            @Override
            public void onCompletion() {
                // Completion, error and stop all stop the running animation and set the same
                // drawable again, so the icon goes back to its idle state.
                AnimationDrawable animationDrawable = (AnimationDrawable) iv_add_voice_img.getDrawable();
                if (null != animationDrawable) { //停止播放
                    animationDrawable.stop();
                }
                iv_add_voice_img.setImageResource(R.drawable.animation_imreceive_voice_play);
            }

            @Override
            public void onError() {
                AnimationDrawable animationDrawable = (AnimationDrawable) iv_add_voice_img.getDrawable();
                if (null != animationDrawable) { //停止播放
                    animationDrawable.stop();
                }
                iv_add_voice_img.setImageResource(R.drawable.animation_imreceive_voice_play);
            }

            @Override
            public void onStop() {
                AnimationDrawable animationDrawable = (AnimationDrawable) iv_add_voice_img.getDrawable();
                if (null != animationDrawable) { //停止播放
                    animationDrawable.stop();
                }
                iv_add_voice_img.setImageResource(R.drawable.animation_imreceive_voice_play);
            }
        }, isAutoPlay);
    }

    /**
     * With isShow true the content is hidden, the reload button and refresh follow the flags, and
     * the given type is shown; with isShow false the content returns and the no-data view closes,
     * and the other three arguments are ignored.
     */
    private void showOrHideDefaultView(boolean isShow, boolean showReLoad, boolean canRefresh, NoDataView.TYPE type) {
        if (isShow) {
            rl_add_data_root.setVisibility(View.GONE);

            ndv_add_no_data.setReloadShow(showReLoad);
            srl_add_folderInfo.setEnabled(canRefresh);
            ndv_add_no_data.showType(type);

        } else {
            rl_add_data_root.setVisibility(View.VISIBLE);
            ndv_add_no_data.close();
        }
    }

    /*
     基本值为23 长度分类，2，3 ，4，5 ，6， 以上的值 基本值乘以7
     为了标准控制播放的样式，设置动态的长度
     */
    private void initBodyViewWidth(View view, int length) {
        // The width in dp-based units comes from the length in seconds: under 4 gives 2× a 23dp
        // base, under 8 gives 3×, under 15 gives 4×, under 30 gives 5×, under 50 gives 6×, and
        // otherwise 7×; e.g. 10 seconds gives 4 × 23dp = 92dp.
        int baseValue = LKScreenUtil.dp2px(23);
        ViewGroup.LayoutParams linearParams = view.getLayoutParams();
        if (length < 4) {
            linearParams.width = baseValue * 2;
        } else if (length < 8) {
            linearParams.width = baseValue * 3;
        } else if (length < 15) {
            linearParams.width = baseValue * 4;
        } else if (length < 30) {
            linearParams.width = baseValue * 5;
        } else if (length < 50) {
            linearParams.width = baseValue * 6;
        } else {
            linearParams.width = baseValue * 7;
        }
    }

}

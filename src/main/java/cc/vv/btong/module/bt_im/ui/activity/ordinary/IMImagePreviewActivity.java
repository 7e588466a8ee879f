/*
 * Shows chat images full screen in a swipeable pager and offers actions on each image through a
 * long-press menu. initView reads everything from the savedInstanceState bundle. If the bundle
 * holds neither a message list nor a single message, it treats the data as forwarded-merge objects
 * and uses ForwardeMergeAdapter; otherwise it uses LKIMMessageAdapter. Both adapters read the
 * activity's lists directly and route menu choices to the private operate methods. The forward and
 * "Dang" actions store the message in mLKIMMessage before launching routed activities with request
 * codes 1010 and 1011, and onActivityResult later reads that field to finish the action.
 */
package cc.vv.btong.module.bt_im.ui.activity.ordinary;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.bean.CreateDangParams;
import cc.vv.btong.module.bt_dang.bean.CreateDangSuccessParams;
import cc.vv.btong.module.bt_im.bean.CustomPhizObj;
import cc.vv.btong.module.bt_im.bean.request.CustomPhizAddRequestObj;
import cc.vv.btong.module.bt_im.bean.response.CustomPhizAddResponseObj;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.component.service.center.im.bean.ForwardeMergeObj;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BtViewPager;
import cc.vv.btongbaselibrary.ui.view.DialogListView;
import cc.vv.btongbaselibrary.util.BTRequestAndResultCodeUtil;
import cc.vv.btongbaselibrary.util.CollectUtil;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.vFinal.BTFileKey;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.btongbaselibrary.vFinal.BTSPKey;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lkbasecomponent.util.LKBarUtil;
import cc.vv.lkbasecomponent.util.LKJsonUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimagecomponent2.downloadplugin.DownLoadCallback;
import cc.vv.lkimagecomponent2.loaderplugin.TargetViewCallback;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMImageBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;
import cc.vv.lklibrary.log.LogOperate;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/********************************************************
 * 类的介绍:大图预览
 */
public class IMImagePreviewActivity extends BTongNewBaseActivity {
    //界面显示句柄
    private ViewHolder mViewHolder;
    //当前操作的消息对象
    private LKIMMessage mLKIMMessage;
    //数据集合对象
    private List<LKIMMessage> mLKIMMessages = new ArrayList<>();
    //暂时转发集合对象
    private List<ForwardeMergeObj> mForwardeMergeData = new ArrayList<>();

    /**
     * Keeps the created holder in mViewHolder and returns that same instance, so initView, the
     * page listener and the adapters all reach the pager and counter through it.
     */
    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected int initLayoutRes() {
        // The layout must provide the pager and counter views declared in ViewHolder.
        return R.layout.activity_image_watcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android only accepts window features requested before content is added, so this call
        // comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // On API 23 and above the status bar is put in light mode over black; older versions fall
        // back to the base class's statusBarColor().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LKBarUtil.setStatusBarLightMode(this,true);
            LKBarUtil.setStatusBarColor(this, Color.parseColor("#000000"),0);
        } else {
            LKBarUtil.setStatusBarColor(this, statusBarColor());
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Runs after the base initialisation so the transparent bar setting is applied on top of
        // the colours chosen in onCreate.
        LKBarUtil.setTransparent(this);
        // All setup depends on this bundle. When it is null, no adapter is attached and the
        // counter keeps its layout text. The same "IM_IMMESSGES" key is read twice: first as
        // messages, then as ForwardeMergeObj items, but only when both message reads come back
        // null.
        if (savedInstanceState != null) {
            //获取显示的位置
            int showIndex = savedInstanceState.getInt("IM_INDEX", 0);
            //获取操作的Tag
            String operateTag = savedInstanceState.getString("IM_OPERATETAG", "");
            //获取本次显示的图片集合
            ArrayList<LKIMMessage> lkimMessages = savedInstanceState.getParcelableArrayList("IM_IMMESSGES");
            //获取本次显示的某一张图片对象
            LKIMMessage lkimMessage = savedInstanceState.getParcelable("IM_IMMESSGE");
            //不是LKIMMessage类型数据，就是转发合并对象
            if (lkimMessage == null && lkimMessages == null) {
                //转发数据集合
                ArrayList<ForwardeMergeObj> forwardeMergeObjs = savedInstanceState.getParcelableArrayList("IM_IMMESSGES");
                //转发对象
                ForwardeMergeObj forwardeMergeObj = savedInstanceState.getParcelable("IM_FORWARDEMERGE");
                //显示集合对象清空
                mForwardeMergeData.clear();
                //获取显示的转发集合对象
                if (forwardeMergeObjs != null && !forwardeMergeObjs.isEmpty()) {
                    //传递过来的是集合，给显示集合添加
                    mForwardeMergeData.addAll(forwardeMergeObjs);
                } else if (forwardeMergeObj != null) {
                    //传递过来的是一个实例对象，添加到显示的集合中
                    mForwardeMergeData.add(forwardeMergeObj);
                }
                // The business id defaults to empty; ForwardeMergeAdapter uses it as the prefix of
                // each collect id.
                String businessId = savedInstanceState.getString("IM_BUSINESSID", "");
                //创建相册适配器
                ForwardeMergeAdapter watcherAdapter = new ForwardeMergeAdapter(businessId, operateTag);
                // The adapter reads mForwardeMergeData at call time, so the list is filled before
                // this line.
                mViewHolder.vp_aiw_photo.setAdapter(watcherAdapter);
                //设置显示的位置
                mViewHolder.vp_aiw_photo.setCurrentItem(showIndex >= mForwardeMergeData.size() ? 0 : showIndex);
                //显示显示的位置中
                if (mForwardeMergeData.size() <= 1) {
                    // With zero or one item no position text is shown; the page listener only
                    // rewrites it when the selection changes.
                    mViewHolder.tv_aiw_image_count.setText("");
                } else {
                    // The counter is one-based: for example, showIndex 2 with five items gives
                    // "3/5".
                    mViewHolder.tv_aiw_image_count.setText(String.format(Locale.CHINESE, "%d/%d", showIndex + 1, mForwardeMergeData.size()));
                }

            } else {
                //显示集合对象
                mLKIMMessages.clear();
                //获取显示集合对象
                if (lkimMessages != null && !lkimMessages.isEmpty()) {
                    //传递过来的是一系列集合，就直接添加到显示集合中
                    mLKIMMessages.addAll(lkimMessages);
                } else if (lkimMessage != null) {
                    //传递过来的不是集合,直接给显示集合
                    mLKIMMessages.add(lkimMessage);
                }
                //是不是自定义表情
                boolean isPhiz = savedInstanceState.getBoolean("IM_ISPHIZ", false);
                //创建相册适配器
                LKIMMessageAdapter watcherAdapter = new LKIMMessageAdapter(isPhiz, operateTag);
                // isPhiz decides whether each page takes its image path from message attributes or
                // from the image body.
                mViewHolder.vp_aiw_photo.setAdapter(watcherAdapter);
                //设置显示的位置
                mViewHolder.vp_aiw_photo.setCurrentItem(showIndex >= mLKIMMessages.size() ? 0 : showIndex);
                //显示显示的位置中
                if (mLKIMMessages.size() <= 1) {
                    // With a single message there is nothing to page through, so the counter stays
                    // empty.
                    mViewHolder.tv_aiw_image_count.setText("");
                } else {
                    // Same one-based format as the forwarded case: index 0 with four messages
                    // reads "1/4".
                    mViewHolder.tv_aiw_image_count.setText(String.format(Locale.CHINESE, "%d/%d", showIndex + 1, mLKIMMessages.size()));
                }
            }

            // Registered once for whichever adapter was attached. It reads the count from the
            // pager's adapter, so it works for both data kinds.
            mViewHolder.vp_aiw_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // position comes from the pager and starts at 0, so the second page of three
                    // shows "2/3".
                    mViewHolder.tv_aiw_image_count.setText(String.format(Locale.CHINESE, "%d/%d", position + 1, mViewHolder.vp_aiw_photo.getAdapter().getCount()));
                }
            });

        }

    }

    /**
     * No view ids are handled here; taps and long presses are wired per page inside the adapters.
     */
    @Override
    protected void baseOnClick(int id) {

    }

    /**
     * 关闭该界面
     */
    private void finishActivity() {
        // Used by the tap listener on every page, so a single tap anywhere on an image closes the
        // viewer.
        finish();
    }

    /**
     * 全屏状态栏处理
     *
     * @param show 是否显示状态栏
     */
    private void initStatusBar(boolean show) {
        // true keeps only the layout-fullscreen flag, so the status bar stays visible. false also
        // sets SYSTEM_UI_FLAG_FULLSCREEN, which hides it.
        if (show) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**************************************基础操作************************************************/

    /**
     * 图片保存操作
     *
     * @param path 路径
     */
    private void imageSaveOperate(final String path) {
        // An empty or null path returns at once with no toast.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The save only proceeds when requestSD returns true; otherwise this call does nothing
        // further.
        if (LKPermissionUtil.getInstance().requestSD(this)) {
            // The name is the current millisecond count followed by "btong.jpg", so saves made in
            // different milliseconds never share a file name.
            File pictureFile = new File(BTFileKey.PATH_DCIM, System.currentTimeMillis() + "btong.jpg");
            final String downloadPath = pictureFile.getAbsolutePath();
            // path may be a remote URL or a local file path, depending on which adapter supplied
            // it.
            LKImage.downLoad().downLoad(path, downloadPath, new DownLoadCallback() {
                @Override
                public void onStart(String uri) {
                    super.onStart(uri);
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.save_start));
                }

                @Override
                public void onSuccess(String path) {
                    // This path parameter is the written file, not the source. Inserting it into
                    // MediaStore and broadcasting a scan makes the new image visible to gallery
                    // apps.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, path);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.save_success));
                }

                @Override
                public void onFail(String uri) {
                    super.onFail(uri);
                    // Only a toast is shown on failure; nothing is retried.
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.save_failure));
                }
            });
        }
    }

    /**
     * 收藏操作
     *
     * @param cnick      昵称
     * @param cuid       发送人id
     * @param businessId 消息id，转发id
     * @param filePath   收藏图片内容
     */
    private void imageCollectOperate(String cnick, String cuid, String businessId, String filePath) {
        //收藏图片
        CollectUtil.collectPictrue(this, cnick, cuid, businessId, 0, filePath, String.valueOf(System.currentTimeMillis()), 0L);
    }

    /**
     * 转发操作
     *
     * @param lkimMessage 图片消息对象
     */
    private void imageForwardeOperate(LKIMMessage lkimMessage) {
        // Any exception while building or starting the routed intent is printed, and no picker
        // opens. mLKIMMessage is still set first so onActivityResult can forward the right
        // message.
        try {
            //转发
            //通过组件里编写的工具类来实例化IntentObj对象,提供
            //路由路径以及与模块建立的任何关系
            this.mLKIMMessage = lkimMessage;
            Intent filedIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(IMImagePreviewActivity.this,
                    "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
            // The select_type value is passed to the picker unchanged.
            filedIntent.putExtra("select_type", 3);
            // Request code 1010 is the one onActivityResult matches for forwarding.
            RouterTransferCenterUtil.getInstance().routerStartActivity(IMImagePreviewActivity.this, filedIntent, 1010);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建吱一下操作
     *
     * @param lkimMessage 图片消息对象
     */
    private void imageDangOperate(LKIMMessage lkimMessage) {
        try {
            // Stored so the 1011 result can mark this message as "Dang" and send the command for
            // it.
            this.mLKIMMessage = lkimMessage;
            //初始化吱一下参数对象
            CreateDangParams createDangParams = IMChatService.getInstance().initIMCreateDangParams(lkimMessage);
            //页面跳─-吱一下功能
            //通过组件里编写的工具类来实例化IntentObj对象,提供
            //路由路径以及与模块建立的任何关系
            Intent dangIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module.bt_dang.ui.activity.NewDangActivity");
            //参数
            dangIntent.putExtra("KEY_IM_CREATEDANGPARAMS", createDangParams);
            //跳转到功能模块
            RouterTransferCenterUtil.getInstance().routerStartActivity(this, dangIntent, 1011);
        } catch (Exception e) {
            // On failure nothing is launched, but mLKIMMessage keeps the message set above.
            e.printStackTrace();
        }
    }

    /**
     * 添加自定义表情操作
     *
     * @param lkimMessage 图片消息对象
     */
    private void imageAddPhizOperate(LKIMMessage lkimMessage) {
        //获取本地文件路径
        String pathName = lkimMessage.getAttribute("imagePath", "");
        //没有本地地址就取线上地址
        if (TextUtils.isEmpty(pathName)) {
            // A local imagePath attribute is preferred; the remote url attribute is used only when
            // no local path is recorded.
            pathName = lkimMessage.getAttribute("url", "");
        }
        //获取宽高
        String imageWidth = lkimMessage.getAttribute("imageWidth", "0");
        // A missing width or height is sent as the string "0".
        String imageHeight = lkimMessage.getAttribute("imageHeight", "0");
        //添加自定义表情操作
        //获取请求对象
        CustomPhizAddRequestObj customPhizAddRequestObj = new CustomPhizAddRequestObj();
        // The request ties the emoticon to the current user, so the per-user cache key below uses
        // the same id.
        customPhizAddRequestObj.userId = UserManager.getUserId();
        customPhizAddRequestObj.emoticonUrl = pathName;
        customPhizAddRequestObj.emoticonWide = imageWidth;
        customPhizAddRequestObj.emoticonHigh = imageHeight;
        // The emoticon name is a fixed escaped string, not derived from the message.
        customPhizAddRequestObj.emoticonName = "[\u8868\u60c5]";
        //请求
        LKHttp.post(BtongApi.CUSTOMPHIZ_ADD, customPhizAddRequestObj, CustomPhizAddResponseObj.class, new CallBack<CustomPhizAddResponseObj>() {
            @Override
            public void onSuccess(String url, CustomPhizAddResponseObj response) {
                super.onSuccess(url, response);
                // A null response or null data ends the callback silently, with no cache update
                // and no toast.
                if (response != null && response.data != null) {
                    //数据对象
                    String sp = LKSPUtil.getInstance().getString(BTSPKey.KEY_CUSTOMLIST + UserManager.getUserId());
                    List<CustomPhizObj> customPhizObjs = null;
                    // With a cached list, the new entry is appended to the parsed list; an empty
                    // cache starts a new one-item list instead.
                    if (!TextUtils.isEmpty(sp)) {
                        customPhizObjs = LKJsonUtil.parseJsonToList(sp, new TypeToken<List<CustomPhizObj>>() {
                        }.getType());
                        if (customPhizObjs != null) {
                            customPhizObjs.add(response.data);
                        }
                    } else {
                        // First emoticon for this user: the list holds only the server's returned
                        // object.
                        customPhizObjs = new ArrayList<>();
                        customPhizObjs.add(response.data);
                    }
                    // The whole list is serialised and written back, replacing the previous cached
                    // value.
                    final String parseObjTJson = LKJsonUtil.parseObjTJson(customPhizObjs);
                    LKSPUtil.getInstance().put(BTSPKey.KEY_CUSTOMLIST + UserManager.getUserId(), parseObjTJson);
                    // The success toast text is a fixed escaped string.
                    LKToastUtil.showToastShort("\u6dfb\u52a0\u6210\u529f");
                }
            }
        }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handling runs first; a null data intent then skips both branches, including
        // cancelled pickers that return no data.
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are checked together, so a matching request code with a
        // different result code does nothing.
        if (data != null) {
            //转发处理
            if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1010,
                    resultCode, BTResultCode.SelectContactActivity_RESULT_CODE)) {
                // Forwarding needs the message stored by imageForwardeOperate; without it the
                // result is dropped.
                if (mLKIMMessage != null) {
                    //如果是群聊，userId就是roomId,如果是单聊，就是userId
                    ContactsObj selectObj = data.getParcelableExtra("result_key");
                    String userId = data.getStringExtra("result_key");
                    //选中的是人，就是user，不是联系人就是群
                    if (selectObj != null) {
                        // The "result_key" extra holds either a ContactsObj for a person or a
                        // plain id string for a group, so a parcelable hit means a single chat
                        // addressed by passportId.
                        userId = selectObj.passportId;
                    }
                    // A missing ContactsObj means the string extra is treated as a group room id.
                    LKIMChatType lkimChatType = selectObj == null ? LKIMChatType.GroupChat : LKIMChatType.SingleChat;
                    //发送
                    IMSend.getInstance().sendForwarde(userId, lkimChatType, mLKIMMessage);
                }
            }
            //吱一下处理
            else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1011, resultCode, RESULT_OK)) {
                // Requires the message stored by imageDangOperate; the result extras are read only
                // inside this check.
                if (mLKIMMessage != null) {
                    //如果是群聊，userId就是roomId,如果是单聊，就是userId
                    String direckID = mLKIMMessage.getToAccount();
                    //如果是接受的单聊消息，那么getFromAccount就是对方的passportId
                    if (LKIMChatType.SingleChat == mLKIMMessage.getLKIMChatType() &&
                            LKIMDirect.RECEIVE == mLKIMMessage.getLKIMDirect()) {
                        // For a received single-chat message the peer is the sender, so the
                        // conversation id switches from toAccount to fromAccount; all other cases
                        // keep toAccount.
                        direckID = mLKIMMessage.getFromAccount();
                    }
                    //发送
                    CreateDangSuccessParams createDangSuccessParams = (CreateDangSuccessParams) data.getSerializableExtra("KEY_DANG_CREATESUCCESSPARAMS");
                    //设置消息属性
                    mLKIMMessage.setAttribute("isDang", "1");
                    // The unread count starts at the number of users chosen in the "Dang" screen
                    // and the read count at "0".
                    mLKIMMessage.setAttribute("dangUnReadCount", String.valueOf(createDangSuccessParams.dangUserCount));
                    mLKIMMessage.setAttribute("dangReadCount", "0");
                    // dangMsgId links the image message to the created "Dang"; the message is then
                    // saved under direckID before the command is sent.
                    mLKIMMessage.setAttribute("dangMsgId", createDangSuccessParams.dangMsgId);
                    //更新数据库
                   LKIMEdit.getInstance().update(direckID,mLKIMMessage);
                    //命令消息
                    int cmdType = createDangSuccessParams.dangRemindType;
                    //发送命令消息
                    //用户名，消息id，被吱用户id，命令类型，群聊还是单聊
                    IMSend.getInstance().cmdDang(createDangSuccessParams.account, mLKIMMessage.getMsgId(), createDangSuccessParams.dangUserIds, cmdType,
                            LKIMChatType.GroupChat, new IMSend.CmdSendInter() {
                                // The send outcome is not acted on; both callbacks are empty.
                                @Override
                                public void onSuccess(LKIMMessage lkimMessage) {

                                }

                                // A failed command leaves the attributes already written to the
                                // database unchanged.
                                @Override
                                public void faile(LKIMMessage lkimMessage) {

                                }
                            });
                }
            }
        }
    }

    /********************************************************
     * 类的介绍:图片显示视图---转发显示
     */
    private class ForwardeMergeAdapter extends PagerAdapter {
        //操作的id
        String mOperateTag = "";
        //业务的Id
        String mBusinessId = "";

        /**
         * Both values are fixed for the adapter's lifetime. operateTag selects the long-press menu
         * entries and businessId prefixes collect ids.
         */
        public ForwardeMergeAdapter(@NonNull String businessId, @NonNull String operateTag) {
            this.mOperateTag = operateTag;
            this.mBusinessId = businessId;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            //转发对象
            final ForwardeMergeObj forwardeMergeObj = mForwardeMergeData.get(position);
            // Inflated without a parent; the view is attached to the pager only by
            // container.addView at the end, and returning it lets isViewFromObject match it.
            final View view = LayoutInflater.from(IMImagePreviewActivity.this).inflate(R.layout.adapter_photo_shower, null);
            // PhotoView supplies the zoom and pan; its tap and long-press listeners drive closing
            // and the action menu.
            PhotoView imageView = (PhotoView) view.findViewById(R.id.iv_show);
            // A single tap closes the activity instead of toggling any UI.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
            //图片长按监听
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Building or showing the menu is wrapped so any exception is logged and the
                    // long press is still consumed.
                    try {
                        //功能数据
                        List<DialogListView.DialogListObj> mDialogListObjs = IMChatService.getInstance().
                                initImagePreviewOperateDialogData(mOperateTag);
                        //显示选择对话框
                        DialogListView.getInstance().initDialog(IMImagePreviewActivity.this, mDialogListObjs, new DialogListView.OperateInter() {
                            @Override
                            public void onItemClick(DialogListView.DialogListObj dialogListObj) {
                                // Only type 1 (save) and type 2 (collect) are handled for
                                // forwarded images; other menu types do nothing here.
                                if (dialogListObj.type == 1) {
                                    //保存图片
                                    imageSaveOperate(forwardeMergeObj.imagePath);
                                } else if (2 == dialogListObj.type) {
                                    //收藏图片
                                    String businessId = String.format(Locale.CHINESE, "%s_%d", mBusinessId, position);
                                    // The collect id combines the business id and page index, for
                                    // example "abc_2" for the third page of business "abc", so
                                    // each image in one forwarded record gets its own id.
                                    imageCollectOperate(forwardeMergeObj.nick, forwardeMergeObj.userId, businessId, forwardeMergeObj.imagePath);
                                }
                            }
                        });
                    } catch (Exception e) {
                        LogOperate.e("图片下载,数组越界", e);
                    }
                    // Returning true consumes the long press, so no click follows.
                    return true;
                }
            });
            // The image view is made visible explicitly before loading starts.
            imageView.setVisibility(View.VISIBLE);
            // Loads the stored image path with a 16:9 placeholder, an error image and a 0.2
            // thumbnail multiplier, which shows a reduced version first.
            LKImage.load().load(forwardeMergeObj.imagePath).
                    placeHolder(R.mipmap.icon_default_16_9).
                    crossFade().
                    error(R.mipmap.icon_def_image).
                    thumbnail(0.2f).
                    into(new TargetViewCallback<PhotoView>(imageView) {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            // The callback sets drawables itself, so each state (start, success,
                            // fail) assigns its own drawable to the PhotoView.
                            target.setImageDrawable(drawable);
                        }

                        @Override
                        public void onStart(Drawable placeholder) {
                            super.onStart(placeholder);
                            // The placeholder is shown while loading so the page is not blank.
                            target.setImageDrawable(placeholder);
                        }

                        @Override
                        public void onFail(Drawable errorPlaceholder) {
                            super.onFail(errorPlaceholder);
                            // On failure the error drawable replaces the placeholder.
                            target.setImageDrawable(errorPlaceholder);
                        }
                    });

            // The view must be added to the container here; the pager only tracks the returned
            // object.
            container.addView(view);
            return view;
        }

        /**
         * Removes exactly the view returned by instantiateItem for this page.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // The count reads the activity's list live, so it matches the list filled in initView.
            return mForwardeMergeData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            //视图是否从对象
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the base behaviour (POSITION_UNCHANGED), so existing pages are not rebuilt
            // when the data changes.
            return super.getItemPosition(object);
        }
    }

    /********************************************************
     * 类的介绍:图片显示视图
     */
    private class LKIMMessageAdapter extends PagerAdapter {
        //是不是自定义表情
        boolean mIsPhiz = false;
        //操作的id
        String mOperateTag = "";

        /**
         * isPhiz switches the image source to message attributes; operateTag selects which
         * long-press actions are offered.
         */
        public LKIMMessageAdapter(boolean isPhiz, @NonNull String operateTag) {
            this.mIsPhiz = isPhiz;
            this.mOperateTag = operateTag;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //消息对象
            final LKIMMessage lkimMessage = mLKIMMessages.get(position);
            String imagePath;
            // Custom emoticon messages carry their image in attributes: the local imagePath if
            // present, else url, else an empty path.
            if (mIsPhiz) {
                //如果是自定义表情
                imagePath = lkimMessage.getAttribute("imagePath", "");
                if (TextUtils.isEmpty(imagePath)) {
                    imagePath = lkimMessage.getAttribute("url", "");
                }
            } else {
                //图片消息体
                LKIMImageBody ImageBody = (LKIMImageBody) lkimMessage.getLkIMBody();
                // Normal image messages are cast to LKIMImageBody; the remote URL is preferred and
                // the local file is used only when the remote one is empty.
                if (TextUtils.isEmpty(ImageBody.getRemoteUrl())) {
                    imagePath = ImageBody.getLocalUrl();
                } else {
                    imagePath = ImageBody.getRemoteUrl();
                }
            }

            // Same inflate-then-add pattern as the forwarded adapter; the view is attached at the
            // end of this method.
            final View view = LayoutInflater.from(IMImagePreviewActivity.this).inflate(R.layout.adapter_photo_shower, null);
            PhotoView imageView = (PhotoView) view.findViewById(R.id.iv_show);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
            // A final copy is needed because imagePath is assigned in several branches and cannot
            // be captured by the anonymous listener directly.
            final String imageUrl = imagePath;
            //图片长按监听
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        //功能数据
                        List<DialogListView.DialogListObj> mDialogListObjs = IMChatService.getInstance().
                                initImagePreviewOperateDialogData(mOperateTag);
                        //显示选择对话框
                        DialogListView.getInstance().initDialog(IMImagePreviewActivity.this, mDialogListObjs, new DialogListView.OperateInter() {
                            @Override
                            public void onItemClick(DialogListView.DialogListObj dialogListObj) {
                                // Menu types map to actions: 1 save, 2 collect, 3 forward, 4
                                // create "Dang", 5 add as custom emoticon; any other type is
                                // ignored.
                                if (dialogListObj.type == 1) {
                                    //保存图片
                                    imageSaveOperate(imageUrl);
                                } else if (2 == dialogListObj.type) {
                                    //收藏图片
                                    String cuid = UserManager.getUserId();
                                    // Defaults to the current user as the source, which applies to
                                    // messages this user sent.
                                    String cnick = UserManager.getUserNick();
                                    //如果是接收的消息，取发送人信息
                                    if (LKIMDirect.RECEIVE == lkimMessage.getLKIMDirect()) {
                                        // For received messages the sender's id is used and the
                                        // nickname is looked up from the local account table.
                                        cuid = lkimMessage.getFromAccount();
                                        AccountTable accountTable = AccountDao.getInstance().queryById(cuid);
                                        cnick = accountTable.nick;
                                    }
                                    //群聊
                                    if (LKIMChatType.GroupChat == lkimMessage.getLKIMChatType()) {
                                        // For group chats the group's nickname is appended, giving
                                        // "sender-group" as in "A-B".
                                        GroupTable groupTable = GroupDao.getInstance().queryById(lkimMessage.getToAccount());
                                        cnick = String.format(Locale.CHINESE, "%s-%s", cnick, groupTable.groupNick);
                                    }
                                    //图片消息体
                                    LKIMImageBody ImageBody = (LKIMImageBody) lkimMessage.getLkIMBody();
                                    // Collects using the message id as business id and always the
                                    // body's remote URL, even when the page showed a local file.
                                    imageCollectOperate(cnick, cuid, lkimMessage.getMsgId(), ImageBody.getRemoteUrl());
                                } else if (3 == dialogListObj.type) {
                                    //转发
                                    imageForwardeOperate(lkimMessage);
                                } else if (4 == dialogListObj.type) {
                                    //创建吱一下
                                    imageDangOperate(lkimMessage);
                                } else if (5 == dialogListObj.type) {
                                    //添加自定义表情操作
                                    imageAddPhizOperate(lkimMessage);
                                }
                            }
                        });
                    } catch (Exception e) {
                        LogOperate.e("图片下载,数组越界", e);
                    }
                    // The long press is always consumed, even when building the menu failed.
                    return true;
                }
            });
            imageView.setVisibility(View.VISIBLE);
            // Uses the same placeholder, error and 0.2 thumbnail settings as the forwarded pages,
            // with the path chosen above.
            LKImage.load().load(imagePath).
                    placeHolder(R.mipmap.icon_default_16_9).
                    crossFade().
                    error(R.mipmap.icon_def_image).
                    thumbnail(0.2f).
                    into(new TargetViewCallback<PhotoView>(imageView) {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            // Success replaces the placeholder with the loaded image.
                            target.setImageDrawable(drawable);
                        }

                        @Override
                        public void onStart(Drawable placeholder) {
                            super.onStart(placeholder);
                            // The placeholder fills the page until the load finishes.
                            target.setImageDrawable(placeholder);
                        }

                        @Override
                        public void onFail(Drawable errorPlaceholder) {
                            super.onFail(errorPlaceholder);
                            // A failed load leaves the error drawable visible; nothing is retried.
                            target.setImageDrawable(errorPlaceholder);
                        }
                    });

            // Attaching here pairs with destroyItem, which removes the same view.
            container.addView(view);
            return view;
        }

        /**
         * Pages are detached when the pager discards them; the ViewPager cast matches the
         * container the pager passes in.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // Count follows mLKIMMessages, which initView fills before the adapter is attached.
            return mLKIMMessages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            //视图是否从对象
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Default position handling; data changes do not move or drop existing pages.
            return super.getItemPosition(object);
        }
    }


    /********************************************************
     * 类的介绍:储存View对象
     */
    private class ViewHolder extends PublicViewHolder {

        //相册显示
        private BtViewPager vp_aiw_photo;
        //显示图片的数量相关情况
        private TextView tv_aiw_image_count;
        /**
         * The holder's fields are reached through mViewHolder: vp_aiw_photo hosts the pages and
         * tv_aiw_image_count shows the "n/total" text.
         */
        private RelativeLayout rl_aiw_layout;

    }

}

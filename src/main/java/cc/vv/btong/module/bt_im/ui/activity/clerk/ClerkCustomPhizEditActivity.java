/*
 * Shows the user's custom emoticons in a four-column grid and lets the user add one or delete
 * several. The list is loaded from the server into mDatas, which the adapter shares. Outside edit
 * mode the list starts with an add placeholder, and in edit mode that placeholder is removed and
 * taps toggle selection. Adding runs a picker or camera result through a size check, then a file
 * upload, then an add request. Each server response is dispatched by its type in onRequestSuccess.
 * After each successful load, delete or add, the list is written to shared preferences and the
 * result is set to OK.
 */
package cc.vv.btong.module.bt_im.ui.activity.clerk;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_im.bean.CustomPhizObj;
import cc.vv.btong.module.bt_im.bean.request.CustomPhizAddRequestObj;
import cc.vv.btong.module.bt_im.bean.request.CustomPhizDeleteRequestObj;
import cc.vv.btong.module.bt_im.bean.response.CustomPhizAddResponseObj;
import cc.vv.btong.module.bt_im.bean.response.CustomPhizResponseObj;
import cc.vv.btong.module.bt_im.service.IMChatService;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.CustomPhizEditAdapter;
import cc.vv.btongbaselibrary.api.BtongBaseApi;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.EmoticonObj;
import cc.vv.btongbaselibrary.bean.request.FileRequestObj;
import cc.vv.btongbaselibrary.bean.response.BooleanResponseObj;
import cc.vv.btongbaselibrary.bean.response.EmoticonResponseObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.baseui.base.components.videoshooting.activty.ShootActivity;
import cc.vv.btongbaselibrary.ui.service.PublicOperateService;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.DialogListView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.ui.view.imagepicker.ImageGalleryUtil;
import cc.vv.btongbaselibrary.util.BTRequestAndResultCodeUtil;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.btongbaselibrary.vFinal.BTSPKey;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKFileUtil;
import cc.vv.lkbasecomponent.util.LKJsonUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimagecomponent2.compressplugin.OnCompressListener;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@LayoutInject(R.layout.activity_customphizedit)
public class ClerkCustomPhizEditActivity extends BTongBaseActivity {
    @ViewInject(R.id.srl_customPhiz)
    private SwipeRefreshLayout srl_customPhiz;        //下拉刷新
    @ViewInject(R.id.rv_customPhiz)
    private RecyclerView rv_customPhiz;
    @ViewInject(R.id.ll_editView)
    private LinearLayout ll_editView;           //编辑(删除)布局
    @ViewInject(R.id.tv_totalNum)
    private TextView tv_totalNum;               //共多少个表情
    @ViewInject(R.id.tv_deleteNum)
    private TextView tv_deleteNum;              //删除
    @ViewInject(R.id.bbv_title)
    private BaseTopBarView bbv_title;                 //布局

    /**
     * Backing list shared with the adapter; outside edit mode it begins with a placeholder whose
     * id is ID_ADD, so code that counts or caches emoticons must skip it.
     */
    private List<CustomPhizObj> mDatas = new ArrayList<>();    //自定义表情
    /**
     * Ids of items whose selectState is set; rebuilt from mDatas by initDeleteNumView and
     * initEditView(true) rather than kept in step item by item.
     */
    private List<String> mIds = new ArrayList<>();                  //选中的表情
    private CustomPhizEditAdapter mAdapter;
    /**
     * Comma-joined ids of the last delete request, read by the BooleanResponseObj branch of
     * onRequestSuccess to know which items to drop.
     */
    private String mDeletingIds;
    /**
     * Sentinel id marking the add placeholder; compared with TextUtils.equals in click handling,
     * edit-mode switching and caching.
     */
    private final String ID_ADD = "add";                             //添加按钮ID

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        srl_customPhiz.setColorSchemeColors(getResources().getColor(R.color.color_E95407));
        bbv_title.getTv_ljtb_title().setText("添加表情");
        bbv_title.getTv_ljtb_title().setVisibility(View.VISIBLE);   //设置标题
        bbv_title.getIv_ljtb_left_back().setImageResource(R.mipmap.icon_back);   //返回
        bbv_title.setRightTVContent("编辑");                         //设置右上角
        bbv_title.setRightTVColor(getResources().getColor(R.color.color_E95407));  //更改右边字体颜色
        bbv_title.getRightTV().setVisibility(View.VISIBLE);
        bbv_title.setWhetherShowDividerView(false);

        // Added before the adapter is built so the grid shows the add cell before the first load
        // returns; onRequestSuccess later clears the list and initEditView(false) puts it back at
        // index 0.
        mDatas.add(new CustomPhizObj(ID_ADD));                              //初始化"添加"按钮,判断id
        rv_customPhiz.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new CustomPhizEditAdapter(R.layout.adapter_customphizedit, mDatas);
        rv_customPhiz.setAdapter(mAdapter);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        srl_customPhiz.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//设置自定义表情监听
            @Override
            public void onRefresh() {
                // Passes false, unlike the first load in initData, so the flag forwarded to
                // LKHttp.get differs between pull-to-refresh and first load.
                initCustomData(false);                   //初始化自定义表情

                // The spinner is stopped by a fixed 2000 ms timer, not by the response, so it
                // stops after two seconds whether or not the request has finished.
                getHandler().postDelayed(new Runnable() {//延迟2秒
                    @Override
                    public void run() {
                        srl_customPhiz.setRefreshing(false); //设置加载完毕
                    }
                }, 2000);
            }
        });
        bbv_title.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();//返回
            }
            @Override
            public void rightOnClick() {
                // The edit bar's visibility stands for the current mode, so a visible bar leaves
                // edit mode and a hidden one enters it.
                initEditView(!ll_editView.isShown());        //设置编辑布局状态
            }

            @Override
            public void leftCloseClick() {

            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes mDatas directly, which matches the grid because the adapter was
                // built on the same list.
                CustomPhizObj customPhizObj = mDatas.get(position);
                if (TextUtils.equals(ID_ADD, customPhizObj.id)) {         // 触发添加事件
                    initSelectInform();                                   //打开dialog
                } else if (mAdapter.getShowState()) {                     //编辑状态下触发选中事件
                    customPhizObj.selectState = !customPhizObj.selectState;  //状态反转
                    // Recounts selected items over the whole list after the flip.
                    initDeleteNumView();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initCustomData(true);                                         //初始化自定义表情
    }

    /**
     * 初始化自定义表情
     */
    private void initCustomData(boolean isShow) {
        // Formats the current user id into CUSTOMPHIZ_GET; the result comes back as a
        // CustomPhizResponseObj through onRequestSuccess.
        LKHttp.get(String.format(Locale.CHINESE, BtongApi.CUSTOMPHIZ_GET, UserManager.getUserId()), null,
                CustomPhizResponseObj.class, new LKBaseActivity.BaseCallBack<>(this), isShow);
    }

    @Override
    protected void onRequestSuccess(String url, Object response) {
        super.onRequestSuccess(url, response);

        // One branch per request this screen sends: list load, delete, file upload and add.
        if (response instanceof CustomPhizResponseObj) {
            CustomPhizResponseObj customPhizResponseObj = (CustomPhizResponseObj) response;
            // Cleared even when data is null, so an empty result leaves only the placeholder that
            // initEditView(false) re-inserts, and the total-count label keeps its old text.
            mDatas.clear();
            if (null != customPhizResponseObj.data) {
                mDatas.addAll(customPhizResponseObj.data);
                tv_totalNum.setText(String.format(Locale.CHINESE, "共%d个表情", customPhizResponseObj.data.size())); //自定义表情数量
                initCustomCache();                                                    //初始化表情到本地缓存
            }
            // Also leaves edit mode and resets mIds, so a refresh during editing returns the user
            // to normal mode.
            initEditView(false);
        } else if (response instanceof BooleanResponseObj) {
            BooleanResponseObj booleanResponseObj = (BooleanResponseObj) response;
            // A null data field counts as failure and shows the server's status message.
            if (null != booleanResponseObj.data && booleanResponseObj.data) {
                List<String> deletedIds = Arrays.asList(mDeletingIds.split(","));
                for (Iterator<CustomPhizObj> iterator = mDatas.iterator(); iterator.hasNext(); ) {
                    CustomPhizObj customPhizObj = iterator.next();
                    // Removes every item whose id is one of the comma-joined ids sent with the
                    // delete request. mDeletingIds must still hold that request's ids when the
                    // response arrives.
                    if (deletedIds.contains(customPhizObj.id)) {
                        iterator.remove();
                    }
                }
                // Deletion is only reachable in edit mode, where the placeholder was removed, so
                // leaving edit mode here restores it once.
                initEditView(false);                                                  //初始化编辑布局
                initCustomCache();                                                    //初始化表情到本地缓存
            } else {
                LKToastUtil.showToastShort(booleanResponseObj.statusMessage);
            }
        } else if (response instanceof EmoticonResponseObj) {
            EmoticonResponseObj emoticonResponseObj = (EmoticonResponseObj) response;
            // The file upload yields only a URL, dimensions and size; a second request registers
            // them as the user's emoticon.
            uploadToCustomPhizService(emoticonResponseObj.data);
        } else if (response instanceof CustomPhizAddResponseObj) {
            CustomPhizAddResponseObj customPhizResponseObj = (CustomPhizAddResponseObj) response;
            if (null != customPhizResponseObj.data) {
                // Appended after the placeholder at index 0, since adding is reachable only from
                // the add cell outside edit mode.
                mDatas.add(customPhizResponseObj.data);
                mAdapter.notifyDataSetChanged();
                initCustomCache();        //初始化表情到本地缓存
            } else {
                LKToastUtil.showToastShort(customPhizResponseObj.statusMessage);
            }
        }
    }

    /**
     * Bound to the delete button through the MethodInject annotation rather than a listener set in
     * initAction.
     */
    @MethodInject({R.id.tv_deleteNum})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_deleteNum:   //删除按钮点击事件
                deleteInform();
                break;
        }
    }

    /**
     * 删除提示
     */
    private void deleteInform() {
        // With nothing selected no dialog or request follows; this check also keeps
        // deleteCustomEvent from trimming an empty buffer.
        if (mIds.isEmpty()) return;
        final LKDialog dialog = new LKDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage("确定删除表情吗？");

        dialog.setLeftButton(LKStringUtil.getString(R.string.app_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setRightButton(LKStringUtil.getString(R.string.app_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is not changed here; items are removed only when the delete response
                // arrives.
                deleteCustomEvent();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 删除自定义表情
     */
    private void deleteCustomEvent() {
        StringBuffer buffer = new StringBuffer();
        for (String id : mIds) {
            buffer.append(id + ",");
        }
        // Drops the trailing comma: selected ids 7 and 9 build "7,9," and then "7,9", stored
        // before the post so the response handler can match it.
        mDeletingIds = buffer.substring(0, buffer.length() - 1);
        // Sent as form data through the Settings argument.
        LKHttp.post(BtongApi.CUSTOMPHIZ_DELETE, new CustomPhizDeleteRequestObj(mDeletingIds),
                BooleanResponseObj.class, new LKBaseActivity.BaseCallBack<>(this), true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    /**
     * 编辑(删除)布局状态改变
     */
    private void initEditView(boolean isShown) {
        // When entering edit mode mIds is rebuilt below; when leaving it stays empty.
        mIds.clear();
        // This show state is what onItemClick checks before toggling selection.
        mAdapter.setShowState(isShown);   //设置显示模式
        if (isShown) {
            bbv_title.setRightTVContent("取消");
            ll_editView.setVisibility(View.VISIBLE);
            int i = 0;
            // In normal mode the add item sits at index 0, so the loop usually removes it at once.
            // Selected ids are gathered from all remaining items.
            while (i < mDatas.size()) {
                CustomPhizObj customPhizObj = mDatas.get(i);
                if (TextUtils.equals(ID_ADD, customPhizObj.id)) {
                    mDatas.remove(i);//移除添加按钮
                    continue;
                }
                if (customPhizObj.selectState) {         //编辑状态下重现选中事件
                    mIds.add(customPhizObj.id);
                }
                i++;
            }
            // Counted after the placeholder is gone, so three emoticons give 共3个表情.
            tv_totalNum.setText(String.format(Locale.CHINESE, "共%d个表情", mDatas.size()));
        } else {
            bbv_title.setRightTVContent("编辑");
            ll_editView.setVisibility(View.GONE);
            // Inserted without checking for an existing placeholder, so this branch needs a list
            // that holds none, as after a clear or after edit mode removed it.
            mDatas.add(0, new CustomPhizObj(ID_ADD));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 显示删除的数量
     */
    private void initDeleteNumView() {
        // Taps on the placeholder open the picker and never flip its selectState.
        mIds.clear();
        for (CustomPhizObj customPhizObj : mDatas) {
            if (customPhizObj.selectState) {
                mIds.add(customPhizObj.id);
            }
        }
        if (mIds.isEmpty()) {
            tv_deleteNum.setText("删除");
        } else {
            // Two selected items show 删除(2); none restores the plain label.
            tv_deleteNum.setText(String.format(Locale.CHINESE, "删除(%d)", mIds.size()));
        }
    }

    /**
     * 唤醒照片选中dialog
     */
    public void initSelectInform() {
        // Entries come from IMChatService; type 0 opens the gallery, type 1 the shooting screen,
        // and other types do nothing.
        List<DialogListView.DialogListObj> dialogDataList = IMChatService.getInstance().initImageDialog();
        DialogListView.getInstance().initDialog(this, dialogDataList, new DialogListView.OperateInter() {

            @Override
            public void onItemClick(DialogListView.DialogListObj obj) {
                if (obj.type == 0) {
                    // Each branch goes on only when the permission helper returns true; otherwise
                    // this tap opens nothing.
                    if (LKPermissionUtil.getInstance().requestSD(ClerkCustomPhizEditActivity.this)) {
                        // Request code 1001 is matched in onActivityResult against the image
                        // selector's result code.
                        ImageGalleryUtil.openGallery(ClerkCustomPhizEditActivity.this, 1001, true, 1);
                    }
                } else if (1 == obj.type) {
                    if (LKPermissionUtil.getInstance().requestCamera(ClerkCustomPhizEditActivity.this)) {
                        Intent intent = new Intent(ClerkCustomPhizEditActivity.this, ShootActivity.class);
                        // ShootActivity gets 1 under "shoot" and its result returns under request
                        // code 1002.
                        intent.putExtra("shoot", 1);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(ClerkCustomPhizEditActivity.this, intent, 1002);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent is ignored for both request codes.
        if (null != data) {
            if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1001, resultCode, BTResultCode.ImageSelectorActivity_RESULT_CODE)) {
                // Only the first selected path is used.
                ArrayList<String> imagePaths = data.getStringArrayListExtra("select_result");
                if (null != imagePaths && !imagePaths.isEmpty()) {
                    imageVerify(imagePaths.get(0));
                }
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1002, resultCode, BTResultCode.ShootActivity_RESULT_CODE)) {
                String imagePath = data.getStringExtra("IMAGEPATH");   //获取拍照图片路径
                if (!TextUtils.isEmpty(imagePath)) {
                    imageVerify(imagePath);
                }
            }
        }
    }

    /**
     * 检验图片大小,gif超过500K不上传,其他图片超过200K先压缩再上传
     */
    private void imageVerify(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            final long fileSize = LKFileUtil.getFileSize(imagePath);
            // The gif case is decided by the path suffix alone.
            if (imagePath.endsWith("gif")) {
                // 512000 bytes is 500 × 1024; a 300,000-byte gif is uploaded as is, a 600,000-byte
                // one gets a toast and no upload.
                if (fileSize > 512000) {
                    LKToastUtil.showToastShort("图片不得大于500K");
                } else {
                    uploadToFileService(imagePath);
                }
            } else if (fileSize > 204800) {
                // Upload happens only in onSuccess with the compressed file; onStart and onError
                // are empty, so a failed compression uploads nothing and shows no message.
                LKImage.compress().compress(imagePath, 200, new OnCompressListener<File>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadToFileService(file.getAbsolutePath());
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                uploadToFileService(imagePath);
            }
        }
    }

    /**
     * 上传照片至文件服务器(图片)
     */
    private void uploadToFileService(String imagePath) {
        // Also guards paths that arrive from the compression callback.
        if (TextUtils.isEmpty(imagePath)) return;
        FileRequestObj fileRequestObj = PublicOperateService.getInstance().initFileRequestParams(imagePath);
        // The EmoticonResponseObj lands in onRequestSuccess, which passes its data to
        // uploadToCustomPhizService.
        LKHttp.upLoad(BtongBaseApi.API_UPLOAD_EMOTICON, fileRequestObj, EmoticonResponseObj.class,
                new LKBaseActivity.BaseCallBack<>(this), true);
    }

    /**
     * 添加一个自定义表情
     */
    private void uploadToCustomPhizService(EmoticonObj emoticonObj) {
        // A null upload result shows a toast and no add request is sent.
        if (null != emoticonObj) {
            CustomPhizAddRequestObj customPhizAddRequestObj = new CustomPhizAddRequestObj();
            customPhizAddRequestObj.userId = UserManager.getUserId();
            customPhizAddRequestObj.emoticonUrl = emoticonObj.url;
            // Width, height and size are sent as strings, with the fixed name [表情].
            customPhizAddRequestObj.emoticonWide = String.valueOf(emoticonObj.width);
            customPhizAddRequestObj.emoticonHigh = String.valueOf(emoticonObj.height);
            customPhizAddRequestObj.emoticonName = "[表情]";
            customPhizAddRequestObj.emoticonSize = String.valueOf(emoticonObj.fileSize);
            LKHttp.post(BtongApi.CUSTOMPHIZ_ADD, customPhizAddRequestObj, CustomPhizAddResponseObj.class, new LKBaseActivity.BaseCallBack<>(this), true);
        } else {
            LKToastUtil.showToastShort("添加失败,稍后再试!");
        }
    }

    /**
     * 初始化自定义表情缓存
     */
    private void initCustomCache() {
        // Copies every item except the placeholder, so the cache is the same whether or not edit
        // mode is on.
        List<CustomPhizObj> tempData = new ArrayList<>();
        for (CustomPhizObj customPhizObj : mDatas) {
            if (!TextUtils.equals(ID_ADD, customPhizObj.id)) {
                tempData.add(customPhizObj);
            }
        }
        String parseObjTJson = LKJsonUtil.parseObjTJson(tempData);
        // Keyed by KEY_CUSTOMLIST plus the user id, so each user's list is stored apart and
        // replaced whole on each write.
        LKSPUtil.getInstance().put(BTSPKey.KEY_CUSTOMLIST + UserManager.getUserId(), parseObjTJson);
        // Set on every cache write, so a screen that started this one sees RESULT_OK after a load,
        // delete or add.
        setResult(RESULT_OK);                                  //返回成功
    }
}

/*
 * Shows the current user's custom emoticons in a four-column grid and lets the user add one from
 * the gallery or camera, or delete selected ones. Every network reply comes back through
 * onRequestSuccess, which branches on the response class. Adding takes two requests: the picked
 * image is size-checked or compressed, uploaded as a file, and the returned emoticon is then
 * registered in the user's custom list. Deleting toggles edit mode, collects selected ids into
 * mIds, confirms, and posts them. After each successful load, add or delete, the list is cached as
 * JSON in shared preferences.
 */
package cc.vv.btong.module.bt_im.ui.activity.ordinary;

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

/**
 * Description:编辑自定义表情列表
 */

@LayoutInject(value = R.layout.activity_customphizedit)
public class CustomPhizEditActivity extends BTongBaseActivity {

    @ViewInject(R.id.bbv_title)
    private BaseTopBarView bbv_title;

    @ViewInject(R.id.rv_customPhiz)
    private RecyclerView rv_customPhiz;

    private CustomPhizEditAdapter mAdapter;
    /**
     * The adapter is built on this same list, so any change here followed by notifyDataSetChanged
     * shows in the grid. Outside edit mode, index 0 holds the placeholder tile whose id is ID_ADD.
     */
    private List<CustomPhizObj> mDatas = new ArrayList<>();

    /**
     * Id of the placeholder "add" tile. Tapping it opens the image source dialog; it is removed on
     * entering edit mode and left out of the cache.
     */
    private final String ID_ADD = "add";

    @ViewInject(R.id.ll_editView)
    private LinearLayout ll_editView;

    /**
     * Ids of emoticons whose selectState is set; rebuilt by initDeleteNumView and cleared by
     * initEditView. deleteInform does nothing while it is empty.
     */
    private List<String> mIds = new ArrayList<>();
    @ViewInject(R.id.tv_totalNum)
    private TextView tv_totalNum;
    @ViewInject(R.id.tv_deleteNum)
    private TextView tv_deleteNum;

    @ViewInject(R.id.srl_customPhiz)
    private SwipeRefreshLayout srl_customPhiz;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        srl_customPhiz.setColorSchemeColors(getResources().getColor(R.color.color_E95407));
        bbv_title.getTv_ljtb_title().setText("添加表情");
        bbv_title.getTv_ljtb_title().setVisibility(View.VISIBLE);
        bbv_title.getIv_ljtb_left_back().setImageResource(R.mipmap.icon_back);
        bbv_title.setRightTVContent("编辑");
        bbv_title.setRightTVColor(getResources().getColor(R.color.color_E95407));
        bbv_title.getRightTV().setVisibility(View.VISIBLE);
        bbv_title.setWhetherShowDividerView(false);
        // Added before the adapter is created, so the add tile shows while the first fetch is
        // still running.
        mDatas.add(new CustomPhizObj(ID_ADD));
        rv_customPhiz.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new CustomPhizEditAdapter(R.layout.adapter_customphizedit, mDatas);
        rv_customPhiz.setAdapter(mAdapter);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        srl_customPhiz.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh passes false as the intercept flag, where the first load passes
                // true.
                initCustomData(false);
                // The spinner is stopped after a fixed 2000 ms, whether or not the request has
                // finished.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        srl_customPhiz.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        bbv_title.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {
                // Toggles edit mode based on whether the bottom edit bar is currently visible.
                initEditView(!ll_editView.isShown());
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CustomPhizObj object = mDatas.get(position);
                // The placeholder always opens the picker; other tiles only toggle selection while
                // the adapter is in edit state, and taps are ignored otherwise.
                if (TextUtils.equals(ID_ADD, object.id)) {
                    initSelectInform();
                } else {
                    if (mAdapter.getShowState()) {
                        object.selectState = !object.selectState;
                        initDeleteNumView();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initCustomData(true);
    }

    private void initCustomData(boolean isIntercept) {
        // The user id is formatted into the CUSTOMPHIZ_GET URL; the reply arrives in
        // onRequestSuccess as a CustomPhizResponseObj.
        LKHttp.get(String.format(Locale.CHINESE, BtongApi.CUSTOMPHIZ_GET, UserManager.getUserId()), null, CustomPhizResponseObj.class, new BaseCallBack<>(this), isIntercept);
    }

    /**
     * Comma-joined ids sent in the latest delete request; read when the BooleanResponseObj reply
     * arrives to know which tiles to drop.
     */
    private String mDeletingIds;

    @Override
    protected void onRequestSuccess(String tag, Object response) {
        super.onRequestSuccess(tag, response);
        if (response instanceof CustomPhizResponseObj) {
            CustomPhizResponseObj customPhizResponseObj = (CustomPhizResponseObj) response;
            // The list is cleared even when data is null. initEditView(false) below then
            // re-inserts the placeholder at index 0 and leaves edit mode, so a reload always ends
            // in normal mode.
            mDatas.clear();
            if (customPhizResponseObj.data != null) {
                mDatas.addAll(customPhizResponseObj.data);
                tv_totalNum.setText((String.format(Locale.CHINESE, "共%d个表情", customPhizResponseObj.data.size())));
                initCustomCache();
            }
            initEditView(false);
        } else if (response instanceof BooleanResponseObj) {
            BooleanResponseObj booleanResponseObj = (BooleanResponseObj) response;
            // data is a Boolean that may be null; null and false both fall through to the server's
            // status message.
            if (booleanResponseObj.data != null && booleanResponseObj.data) {
                // match whole ids, not substrings of the joined string
                List<String> deletedIds = Arrays.asList(mDeletingIds.split(","));
                Iterator<CustomPhizObj> iterator = mDatas.iterator();
                while (iterator.hasNext()) {
                    CustomPhizObj object = iterator.next();
                    // For example, mDeletingIds "12,3" gives ["12","3"], so a tile with id "1" is
                    // kept.
                    if (deletedIds.contains(object.id)) {
                        iterator.remove();
                    }
                }
                // Leaving edit mode puts the placeholder back at index 0, since entering edit mode
                // removed it.
                initEditView(false);
                initCustomCache();
            } else {
                LKToastUtil.showToastShort(booleanResponseObj.statusMessage);
            }
        } else if (response instanceof EmoticonResponseObj) {
            EmoticonResponseObj responseObj = (EmoticonResponseObj) response;
            // A finished file upload starts the second step: registering the uploaded emoticon in
            // the user's custom list.
            uploadToCustomPhizService(responseObj.data);
        } else if (response instanceof CustomPhizAddResponseObj) {
            CustomPhizAddResponseObj responseObj = (CustomPhizAddResponseObj) response;
            if (responseObj.data != null) {
                // Appended at the end, so in normal mode the placeholder stays first.
                mDatas.add(responseObj.data);
                mAdapter.notifyDataSetChanged();
                initCustomCache();
            } else {
                LKToastUtil.showToastShort(responseObj.statusMessage);
            }
        }
    }


    @MethodInject(R.id.tv_deleteNum)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_deleteNum:
                deleteInform();
                break;
        }
    }

    /**
     * Shows a confirmation dialog; only the confirm button sends the delete request, and it
     * dismisses the dialog after sending.
     */
    private void deleteInform() {
        if (mIds.isEmpty()) {
            return;
        }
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
                deleteCustomEvent();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void deleteCustomEvent() {
        StringBuffer stringBuffer = new StringBuffer();
        for (String id : mIds) {
            stringBuffer.append(id + ",");
        }
        // The trailing comma is cut off. For example, ids "5" and "9" build "5,9," and send "5,9".
        // deleteInform's empty check guarantees at least one id here.
        mDeletingIds = stringBuffer.substring(0, stringBuffer.length() - 1);
        // Sent as a form body; the reply comes back as a BooleanResponseObj.
        LKHttp.post(BtongApi.CUSTOMPHIZ_DELETE, new CustomPhizDeleteRequestObj(mDeletingIds), BooleanResponseObj.class, new BaseCallBack<>(this), true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    private void initEditView(boolean isEdit) {
        // Cleared in both branches. When entering edit mode, the loop below re-collects tiles
        // still marked as selected.
        mIds.clear();
        mAdapter.setShowState(isEdit);
        if (isEdit) {
            bbv_title.setRightTVContent("取消");
            ll_editView.setVisibility(View.VISIBLE);
            // The placeholder is removed while iterating, so only real emoticons count toward the
            // total shown below.
            for (int i = 0; i < mDatas.size(); i++) {
                CustomPhizObj object = mDatas.get(i);
                if (TextUtils.equals(ID_ADD, object.id)) {
                    // i is stepped back so the item shifted into this index is still checked.
                    mDatas.remove(i--);
                    continue;
                }
                if (object.selectState) {
                    mIds.add(object.id);
                }
            }
            tv_totalNum.setText(String.format(Locale.CHINESE, "共%d个表情", mDatas.size()));
        } else {
            bbv_title.setRightTVContent("编辑");
            ll_editView.setVisibility(View.GONE);
            // selectState flags are not reset here, so earlier selections return when edit mode is
            // re-entered.
            mDatas.add(0, new CustomPhizObj(ID_ADD));
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initDeleteNumView() {
        // Recounted from the selectState flags on every tap. For example, three selected tiles
        // give the label "删除(3)", and none give plain "删除".
        mIds.clear();
        for (CustomPhizObj object : mDatas) {
            if (object.selectState) {
                mIds.add(object.id);
            }
        }
        if (mIds.isEmpty()) {
            tv_deleteNum.setText("删除");
        } else {
            tv_deleteNum.setText(String.format(Locale.CHINESE, "删除(%d)", mIds.size()));
        }
    }

    public void initSelectInform() {
        // Each dialog entry carries a type: 0 opens the gallery with request code 1001, and 1
        // opens ShootActivity with request code 1002.
        List<DialogListView.DialogListObj> mDialogList = IMChatService.getInstance().initImageDialog();

        DialogListView.getInstance().initDialog(this, mDialogList, new DialogListView.OperateInter() {
            @Override
            public void onItemClick(DialogListView.DialogListObj item) {
                if (item.type == 0) {
                    // The gallery opens only when the storage permission check returns true, and
                    // the camera below likewise needs the camera check.
                    if (LKPermissionUtil.getInstance().requestSD(CustomPhizEditActivity.this)) {
                        ImageGalleryUtil.openGallery(CustomPhizEditActivity.this, 1001, true, 1);
                    }
                } else if (1 == item.type) {
                    if (LKPermissionUtil.getInstance().requestCamera(CustomPhizEditActivity.this)) {
                        Intent intent = new Intent(CustomPhizEditActivity.this, ShootActivity.class);
                        // The "shoot" extra is set to 1 before routing to ShootActivity.
                        intent.putExtra("shoot", 1);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(CustomPhizEditActivity.this, intent, 1002);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs both the request code and its matching result code. Only the first
        // gallery path is used.
        if (data != null) {
            if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1001, resultCode, BTResultCode.ImageSelectorActivity_RESULT_CODE)) {
                ArrayList<String> imgArray = data.getStringArrayListExtra("select_result");
                if (imgArray != null && !imgArray.isEmpty()) {
                    imageVerify(imgArray.get(0));
                }
            } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, 1002, resultCode, BTResultCode.ShootActivity_RESULT_CODE)) {
                String picturePath = data.getStringExtra("IMAGEPATH");
                if (!TextUtils.isEmpty(picturePath)) {
                    imageVerify(picturePath);
                }
            }
        }
    }

    private void imageVerify(String targetPath) {
        if (TextUtils.isEmpty(targetPath)) {
            return;
        }
        // Size is checked by file suffix: names ending in "gif" go through untouched if small
        // enough, and all other images are compressed instead of rejected.
        long fileSize = LKFileUtil.getFileSize(targetPath);
        // The suffix test is case-sensitive, so a name ending in ".GIF" takes the compression
        // path.
        if (targetPath.endsWith("gif")) {
            // 500 * 1024 = 512000 bytes. A larger GIF is rejected with a toast and never uploaded.
            if (fileSize > 500 * 1024) {
                LKToastUtil.showToastShort("图片不得大于500K");
            } else {
                uploadToFileService(targetPath);
            }
        } else {
            // Above 204800 bytes the image is compressed with a target of 200 before upload. For
            // example, a 300 KB JPEG is compressed, while a 150 KB one is uploaded unchanged.
            if (fileSize > 200 * 1024) {


                LKImage.compress().compress(targetPath, 200, new OnCompressListener<File>() {
                    @Override
                    public void onSuccess(final File compressFile) {
                        uploadToFileService(compressFile.getAbsolutePath());
                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onStart() {

                    }
                });
            } else {
                uploadToFileService(targetPath);
            }
        }
    }


    /**
     * First server step of adding an emoticon; a successful reply arrives as an
     * EmoticonResponseObj.
     */
    private void uploadToFileService(String targetPath) {
        if (TextUtils.isEmpty(targetPath)) {
            return;
        }
        FileRequestObj fileRequestParams = PublicOperateService.getInstance().initFileRequestParams(targetPath);
        LKHttp.upLoad(BtongBaseApi.API_UPLOAD_EMOTICON, fileRequestParams, EmoticonResponseObj.class, new BaseCallBack<>(this), true);
    }

    /**
     * Second server step: width, height and file size from the upload reply are sent as strings,
     * and the name is always the fixed text "[表情]".
     */
    private void uploadToCustomPhizService(EmoticonObj object) {
        if (object != null) {
            CustomPhizAddRequestObj requestObj = new CustomPhizAddRequestObj();
            requestObj.userId = UserManager.getUserId();
            requestObj.emoticonUrl = object.url;
            requestObj.emoticonWide = String.valueOf(object.width);
            requestObj.emoticonHigh = String.valueOf(object.height);
            requestObj.emoticonName = "[表情]";
            requestObj.emoticonSize = String.valueOf(object.fileSize);
            LKHttp.post(BtongApi.CUSTOMPHIZ_ADD, requestObj, CustomPhizAddResponseObj.class, new BaseCallBack<>(this), true);
        } else {
            LKToastUtil.showToastShort("添加失败,稍后再试!");
        }
    }

    /**
     * Stores every tile except the placeholder as JSON, under the key KEY_CUSTOMLIST plus the user
     * id, replacing the previous cache. It runs after each successful load, add and delete, and
     * also sets the activity result to RESULT_OK.
     */
    private void initCustomCache() {
        List<CustomPhizObj> mCustoms = new ArrayList<>();
        for (CustomPhizObj customPhizObj : mDatas) {
            if (!TextUtils.equals(ID_ADD, customPhizObj.id)) {
                mCustoms.add(customPhizObj);
            }
        }
        String mJson = LKJsonUtil.parseObjTJson(mCustoms);
        LKSPUtil.getInstance().put(BTSPKey.KEY_CUSTOMLIST + UserManager.getUserId(), mJson);
        setResult(RESULT_OK);
    }

}

/*
 * Lets the user browse device storage from the card root and pick up to a caller-given number of
 * non-empty files. The result goes back either as a serializable list or through one of two upload
 * branches. mNavigation is a stack of folder maps that drives both the breadcrumb bar and the
 * folder being listed. Each listing is requested from LKFileOperate with this activity as the
 * callback, and fileQuery builds one clickable row per entry. mSelectFile is shared by row clicks,
 * the footer counter and the commit step, and mIsCommiting makes row taps and the commit button do
 * nothing once a submit passes its size checks.
 */
package cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.api.FileQueryInter;
import cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.bean.DefUploadFileObj;
import cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.bean.NetUploadFileObj;
import cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.bean.SerializableHashMap;
import cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.utils.LKFileOperate;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.base.app.LKBaseApplication;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.util.LKDateTimeUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkimagecomponent2.LKImage;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/*
 本地文件选择器
 */
public class FileSelectActivity extends LKBaseActivity implements FileQueryInter, View.OnClickListener {
    /**
     * Views bound in initView. ll_InnerNavigation holds the breadcrumb items, ll_outNavigation
     * wraps the bar and is hidden at root level, and ll_fileList receives the rows for the current
     * folder.
     */
    private LinearLayout ll_back, ll_InnerNavigation, ll_outNavigation, ll_fileList;
    private HorizontalScrollView sv_navigation;
    private ScrollView sv_outView;

    /**
     * Footer labels, rewritten by initCommit after every selection change.
     */
    private TextView tv_seleteNum, tv_commit;

    /**
     * mNavigation is the breadcrumb stack: index 0 is the storage root and the last entry is the
     * folder on screen, each read through its "fName" and "fPath" keys. mSelectFile holds the info
     * maps of chosen files, matched by "fPath" equality, and can start with entries passed in by
     * the caller.
     */
    private ArrayList<HashMap<String, Object>> mNavigation = new ArrayList<>(), mSelectFile = new ArrayList<>();
    /**
     * Upper bound on the size of mSelectFile, read from the "MAXNUM" extra, or 1 when the extra is
     * absent.
     */
    private int mMaxnum;
    /**
     * Filled by commitFileToNetdisk and read back in onHandleMsg when the FILE_UP_RESULT message
     * arrives.
     */
    private HashMap<String, Object> mNetDiskFileParams;
    /**
     * While true, file-row taps and the commit button do nothing; onRequestFailure and the
     * out-of-space message set it back to false.
     */
    private boolean mIsCommiting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fselect);
        // initView must run first: it binds the views and attaches the loading view that
        // initData's first listing uses.
        initView();
        initData();
        // Runs after initData so the footer already counts any preselected files before the first
        // tap.
        initCommit();
        initListener();
    }

    /**
     * 启动选择文件界面
     *
     * @param activity
     * @param maxnum       最大选择个数
     * @param chooseMap 已选文件集合可如果没有传null
     */
    public static void startSelectFile(Activity activity, int reqCode, int maxnum, @Nullable SerializableHashMap chooseMap) {
        // The extra keys written here are the ones initData and onClick read back; a null
        // chooseMap is treated by initData as no preselection.
        Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(activity, FileSelectActivity.class);
        intent.putExtra("MAXNUM", maxnum);
        intent.putExtra("CHOOSE_FILE_LIST", chooseMap);
        RouterTransferCenterUtil.getInstance().routerStartActivity(activity, intent, reqCode);
    }

    /**
     * 启动选择文件界面
     *
     * @param activity           上下文
     * @param maxnum             最大选择个数
     * @param isUpload           是否需要上传文件(上传文件此值必须为true)
     * @param isUploadToNetDisk  是否上传到网盘
     * @param netDiskFolderOrFileId 网盘文件ID
     * @param netDiskUpFileTo       网盘上传范围
     * @param fileKey            文件key
     * @param chooseMap       已选文件集合
     */
    public static void startSelectFile(Activity activity, int reqCode, int maxnum, boolean isUpload, boolean isUploadToNetDisk,
                                       String netDiskFolderOrFileId, String netDiskUpFileTo, String fileKey, @Nullable SerializableHashMap chooseMap) {
        // The upload extras are only read when ISUPLOAD is true; ISUPLOADTONETDISK then picks the
        // net disk branch over the plain upload branch.
        Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(activity, FileSelectActivity.class);
        intent.putExtra("MAXNUM", maxnum);
        intent.putExtra("ISUPLOAD", isUpload);
        intent.putExtra("ISUPLOADTONETDISK", isUploadToNetDisk);
        intent.putExtra("NETDISK_FOLDERORFILE_ID", netDiskFolderOrFileId);
        intent.putExtra("NETDISK_UPFILETO", netDiskUpFileTo);
        intent.putExtra("FILEKEY", fileKey);
        intent.putExtra("CHOOSE_FILE_LIST", chooseMap);
        RouterTransferCenterUtil.getInstance().routerStartActivity(activity, intent, reqCode);
    }

    /**
     * Left empty; this screen binds its views through the no-argument initView called from
     * onCreate.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

    }

    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_InnerNavigation = (LinearLayout) findViewById(R.id.ll_InnerNavigation);
        sv_navigation = (HorizontalScrollView) findViewById(R.id.sv_navigation);
        ll_outNavigation = (LinearLayout) findViewById(R.id.ll_outNavigation);
        ll_fileList = (LinearLayout) findViewById(R.id.ll_fileList);
        sv_outView = (ScrollView) findViewById(R.id.sv_outView);
        tv_seleteNum = (TextView) findViewById(R.id.tv_seleteNum);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        // The loading view must be attached here, before getDataAndInitView calls showLoading.
        getLoading().initLoadingView(this);

        mNavigation.clear();
        mSelectFile.clear();
    }

    protected void initData() {
        // With no "MAXNUM" extra, only one file can be chosen.
        mMaxnum = getIntent().getIntExtra("MAXNUM", 1);
        SerializableHashMap chooseMap = (SerializableHashMap) getIntent().getSerializableExtra("CHOOSE_FILE_LIST");
        if (null != chooseMap) {
            ArrayList<HashMap<String, Object>> choose = chooseMap.selectedMap;
            // An empty incoming list is treated the same as a null map, leaving the selection
            // empty.
            if (null != choose && !choose.isEmpty()) {
                mSelectFile.clear();
                mSelectFile.addAll(choose);
            }
        }
        // The root entry has a fixed label and the SD path, and it stays at index 0 because
        // breadcrumb trimming only removes higher indexes.
        String root = LKFileOperate.getInstance().getSDPath();
        mNavigation.clear();
        HashMap<String, Object> navi = new HashMap<>();
        navi.put("fName", "储存卡");
        navi.put("fPath", root);
        mNavigation.add(navi);
        getDataAndInitView(root);
    }

    private void initListener() {
        ll_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    /**
     * 获取文件夹列表  并初始化视图
     *
     * @param root
     */
    private void getDataAndInitView(String root) {
        // Clears the old rows and hides the list while the query runs; fileQuery shows the list
        // and closes the loading view once the new rows are queued.
        ll_fileList.removeAllViews();
        sv_outView.setVisibility(View.GONE);
        getLoading().showLoading();
        // The result comes back through fileQuery, because this activity is passed as the
        // FileQueryInter callback.
        LKFileOperate.getInstance().getFileList(this, root);
    }

    @Override
    public void fileQuery(ArrayList<HashMap<String, Object>> fileList) {
        // A null list adds no rows and leaves the list hidden, but the loading view is still
        // closed below.
        if (null != fileList) {
            // Sorts in place with the comparator from defaultOrder before any rows are built, so
            // rows appear in that order.
            Collections.sort(fileList, LKFileOperate.getInstance().defaultOrder());
            for (int i = 0; i < fileList.size(); i++) {
                final HashMap<String, Object> fileInfo = fileList.get(i);
                View localFileItem = LayoutInflater.from(this).inflate(R.layout.layout_localfile, null);
                LinearLayout ll_rootView = (LinearLayout) localFileItem.findViewById(R.id.ll_rootView);
                final ImageView iv_state = (ImageView) localFileItem.findViewById(R.id.iv_state);
                ImageView iv_fileImg = (ImageView) localFileItem.findViewById(R.id.iv_fileImg);
                ImageView iv_next = (ImageView) localFileItem.findViewById(R.id.iv_next);
                TextView tv_fileName = (TextView) localFileItem.findViewById(R.id.tv_fileName);
                TextView tv_fileInfo = (TextView) localFileItem.findViewById(R.id.tv_fileInfo);
                tv_fileName.setText((String) fileInfo.get("fName"));
                // These casts expect "fIsDir" as Boolean and "fTime" as Long; a missing key or
                // another type throws here.
                boolean fIsDir = (boolean) fileInfo.get("fIsDir");
                String fLmDate = LKDateTimeUtil.getStrTime((long) fileInfo.get("fTime"), "yyyy/MM/dd HH:mm");
                final String filePath = (String) fileInfo.get("fPath");
                System.out.println("filePath === "+filePath);
                if (!fIsDir) {
                    iv_state.setVisibility(View.VISIBLE);
                    iv_next.setVisibility(View.GONE);
                    String size = LKFileOperate.getInstance().fileSizeConvert((long) fileInfo.get("fSize"));
                    tv_fileInfo.setText(size + " | " + fLmDate);
                    //判断之前是否被选中
                    for (int j = 0; j < mSelectFile.size(); j++) {
                        if (mSelectFile.get(j).get("fPath").equals(filePath)) {
                            iv_state.setSelected(true);
                            break;
                        }
                    }
                    ll_rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // While a submit is in progress, taps leave both the selection and the
                            // checkmark unchanged.
                            if (!mIsCommiting) {
                                if (iv_state.isSelected()) {
                                    iv_state.setSelected(false);
                                    //移除
                                    for (int j = 0; j < mSelectFile.size(); j++) {
                                        if (mSelectFile.get(j).get("fPath").equals(filePath)) {
                                            mSelectFile.remove(j);
                                            break;
                                        }
                                    }
                                } else {
                                    // Zero-byte files are never added, so every entry added here
                                    // has a positive size.
                                    if ((long) fileInfo.get("fSize") > 0) {//文件必须有大小
                                        // For example, with mMaxnum 3 and three files chosen, a
                                        // fourth tap only shows the limit toast and leaves the row
                                        // unchecked.
                                        if (mSelectFile.size() >= mMaxnum) {
                                            LKToastUtil.showToastShort("已达选择上限");
                                        } else {
                                            iv_state.setSelected(true);
                                            //增加
                                            mSelectFile.add(fileInfo);
                                        }
                                    } else {
                                        LKToastUtil.showToastShort("禁止选择大小为0的文件");
                                    }
                                }
                                // Refreshes the footer after every accepted tap, including ones
                                // that changed nothing.
                                initCommit();
                            }
                        }
                    });
                } else {
                    iv_state.setVisibility(View.GONE);
                    iv_next.setVisibility(View.VISIBLE);
                    // A folder row shows its child count from "fSonTotals" instead of a size.
                    tv_fileInfo.setText(fileInfo.get("fSonTotals") + "项 | " + fLmDate);
                    ll_rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!mIsCommiting) {
                                // Pushing the folder map makes it the new last breadcrumb, so its
                                // "fName" becomes the label and its "fPath" the path to relist.
                                mNavigation.add(fileInfo);
                                initNavigation();
                                getDataAndInitView(filePath);
                            }
                        }
                    });
                }
                // Sets the row icon after the branch; image files get a thumbnail instead of a
                // fixed icon.
                initFileType(fIsDir, fileInfo, iv_fileImg);
                final View finalLocalFileItem = localFileItem;
                // Rows, then list visibility, then closing the loading view are posted to the same
                // handler, so they run in that order.
                LKBaseApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ll_fileList.addView(finalLocalFileItem);
                    }
                });
            }
            LKBaseApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    sv_outView.setVisibility(View.VISIBLE);
                }
            });
        }
        LKBaseApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                getLoading().closeLoading();
            }
        });
    }

    /**
     * 设置文件类型图片
     *
     * @param isDir   是否文件夹
     * @param fInfo   文件信息
     * @param fileImg 文件视图
     */
    private void initFileType(boolean isDir, HashMap<String, Object> fInfo, ImageView fileImg) {
        if (isDir) {
            fileImg.setImageResource(R.mipmap.icon_file_file);
        } else {
            // fType is compared case-sensitively, so for example "JPG" gets the generic icon; a
            // null fType throws.
            String fileType = (String) fInfo.get("fType");
            if (fileType.equals("txt") || fileType.equals("text")) {
                fileImg.setImageResource(R.mipmap.icon_txt);
            } else if (fileType.equals("zip") || fileType.equals("7z") || fileType.equals("rar")) {
                fileImg.setImageResource(R.mipmap.zip);
            } else if (fileType.equals("avi") || fileType.equals("mp4") || fileType.equals("mov")) {
                fileImg.setImageResource(R.mipmap.icon_avi);
            } else if (fileType.equals("mp3")) {
                fileImg.setImageResource(R.mipmap.icon_mp3);
            } else if (fileType.equals("doc") || fileType.equals("docx")) {
                fileImg.setImageResource(R.mipmap.icon_doc);
            } else if (fileType.equals("xls") || fileType.equals("xlsx") || fileType.equals("excel")) {
                fileImg.setImageResource(R.mipmap.icon_excel);
            } else if (fileType.equals("pdf")) {
                fileImg.setImageResource(R.mipmap.icon_pdf);
            } else if (fileType.equals("ppt")) {
                fileImg.setImageResource(R.mipmap.icon_ppt);
            } else if (fileType.equals("apk")) {
                fileImg.setImageResource(R.mipmap.apk);
            } else if (fileType.equals("jpg") || fileType.equals("png") || fileType.equals("gif")) {
                // Image files show a thumbnail loaded from their own path, with a default image on
                // load error. runOnUiThread keeps the load on the UI thread.
                final String picPath = (String) fInfo.get("fPath");
                final ImageView fImg = fileImg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LKImage.load()
                                .error(R.mipmap.icon_def_image)
                                .loadFile(picPath)
                                .into(fImg);
                    }
                });
            } else {
                fileImg.setImageResource(R.mipmap.icon_file);
            }
        }
    }

    /**
     * 底部确认状态设置
     */
    private void initCommit() {
        // For example, with two files chosen and a maximum of 5 the labels read "已选择:2个" and
        // "确定(2/5)".
        tv_seleteNum.setText("已选择:" + mSelectFile.size() + "个");
        tv_commit.setText("确定(" + mSelectFile.size() + "/" + mMaxnum + ")");
        // The button is clickable only with at least one selection, and its background reflects
        // that state.
        if (mSelectFile.size() > 0) {
            tv_commit.setClickable(true);
            tv_commit.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_click_commit));
        } else {
            tv_commit.setClickable(false);
            tv_commit.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_noclick_commit));
        }
    }

    /**
     * 导航栏
     */
    private void initNavigation() {
        // Rebuilds the whole bar from mNavigation on every call, so trimming or pushing the stack
        // is enough to update it.
        ll_InnerNavigation.removeAllViews();
        for (int i = 0; i < mNavigation.size(); i++) {
            final HashMap<String, Object> naviObj = mNavigation.get(i);
            View naviItem = LayoutInflater.from(this).inflate(R.layout.layout_navigation, null);
            TextView naviName = (TextView) naviItem.findViewById(R.id.tv_name);
            ImageView naviNext = (ImageView) naviItem.findViewById(R.id.iv_next);
            naviName.setText((String) naviObj.get("fName"));
            // The last item is the current folder: it has no arrow and uses the lighter text
            // color.
            if (i == mNavigation.size() - 1) {
                naviNext.setVisibility(View.GONE);
                naviName.setTextColor(getResources().getColor(R.color.color_666666));
            } else {
                naviNext.setVisibility(View.VISIBLE);
                naviName.setTextColor(getResources().getColor(R.color.color_323232));
            }
            navigationClick(naviItem, naviObj, i);
            ll_InnerNavigation.addView(naviItem);
        }
        // The bar is shown only below the root, i.e. when the stack holds more than one entry.
        if (mNavigation.size() > 1) {
            ll_outNavigation.setVisibility(View.VISIBLE);
            // The 10 ms delay lets the new items be measured before the bar scrolls to its full
            // width, so the deepest folder stays in view.
            LKBaseApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sv_navigation.smoothScrollTo(ll_InnerNavigation.getWidth(), 0);
                }
            }, 10);
        } else {
            ll_outNavigation.setVisibility(View.GONE);
        }
    }

    /**
     * 导航栏点击事件
     *
     * @param naviItem
     * @param naviObj
     */
    private void navigationClick(View naviItem, final HashMap<String, Object> naviObj, final int i) {
        naviItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trims the stack back to the tapped index. For example, with [root, A, B, C] a
                // tap on A (i = 1) removes B and C, leaving [root, A], and relists A.
                ArrayList<HashMap<String, Object>> removeArray = new ArrayList<>();
                for (int j = 0; j < mNavigation.size(); j++) {
                    if (j > i) {
                        removeArray.add(mNavigation.get(j));
                    }
                }
                mNavigation.removeAll(removeArray);
                // Rebuilds the bar before relisting, so the breadcrumb matches the folder being
                // loaded.
                initNavigation();
                String path = (String) naviObj.get("fPath");
                getDataAndInitView(path);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ll_back) {
            finish();
        } else if (vId == R.id.tv_commit) {
            if (!mIsCommiting) {
                // The button is already unclickable with no selection; this check shows a toast if
                // the click still arrives.
                if (null == mSelectFile || mSelectFile.size() <= 0) {
                    LKToastUtil.showToastShort("请选择文件");
                } else {
                    // ISUPLOAD false hands the selection straight back. Otherwise
                    // ISUPLOADTONETDISK chooses between the net disk branch and the plain upload
                    // branch.
                    if (getIntent().getBooleanExtra("ISUPLOAD", false)) {
                        if (getIntent().getBooleanExtra("ISUPLOADTONETDISK", false)) {
                            commitFileToNetdisk();
                        } else {
                            defCommitFile();
                        }
                    } else {
                        passBackFile();
                    }
                }
            }
        }
    }

    /**
     * 上传文件到网盘
     */
    private void commitFileToNetdisk() {
        // These extras are only written by the longer startSelectFile overload; with the short one
        // they read as null.
        String netdiskFileId = getIntent().getStringExtra("NETDISK_FOLDERORFILE_ID");
        String netDiskUpFileTo = getIntent().getStringExtra("NETDISK_UPFILETO");
        String fileKey = getIntent().getStringExtra("FILEKEY");
        try {
            // The account comes from shared preferences under "MINE_ACCOUNT", or an empty string
            // if unset.
            String mineAccount = LKSPUtil.getInstance().getString("MINE_ACCOUNT", "");
            mNetDiskFileParams = new HashMap<>();
            mNetDiskFileParams.put("userMobile", mineAccount);
            mNetDiskFileParams.put("folderId", netdiskFileId);
            mNetDiskFileParams.put("scope", netDiskUpFileTo);
            mNetDiskFileParams.put("lktime", 150000);
            // A null or empty key is stored as an empty string rather than left out.
            if (TextUtils.isEmpty(fileKey)) {
                mNetDiskFileParams.put("key", "");
            } else {
                mNetDiskFileParams.put("key", fileKey);
            }
            long fileSize = 0;
            int notNull = 1;
            // Each selected file goes in under its own key, icon_file0, icon_file1 and so on,
            // while the sizes add up to one total.
            for (int i = 0; i < mSelectFile.size(); i++) {
                HashMap<String, Object> item = mSelectFile.get(i);
                long fSize = (long) item.get("fSize");
                // Selection taps already reject zero-byte files, but entries passed in by the
                // caller skip that check, so they are checked again here.
                if (fSize == 0) {
                    notNull = 0;
                }
                fileSize += fSize;
                File fileObj = (File) item.get("fObj");
                mNetDiskFileParams.put("icon_file" + i, fileObj);
            }
            if (notNull != 0) {
                // The 30 MB limit, 30 * 1024 * 1024 = 31457280 bytes, applies to the total. For
                // example, two 20 MB files are refused together.
                if (fileSize <= 30 * 1024 * 1024) {
                    mIsCommiting = true;
                    HashMap<String, String> checkParams = new HashMap<>();
                    checkParams.put("folderId", netdiskFileId);
                    checkParams.put("scope", netDiskUpFileTo);
                    checkParams.put("fileSize", String.valueOf(fileSize));
                    Message msg = new Message();
                    msg.what = FILE_UP_RESULT;
                    // The FILE_UP_RESULT message reaches onHandleMsg, which branches on its arg2
                    // value.
                    LKBaseApplication.getHandler().sendEmptyMessage(FILE_UP_RESULT);
                } else {
                    LKToastUtil.showToastShort("单次上传最大限制为30M");
                }
            } else {
                LKToastUtil.showToastShort("禁止上传大小为0的文件");
            }
        } catch (Exception e) {
            // Any failure here, such as a missing "fSize" or "fObj" entry, is only printed;
            // mIsCommiting keeps whatever value it already had.
            e.printStackTrace();
        }
    }

    /**
     * 普通上传文件
     */
    private void defCommitFile() {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("lktime", 150000);
            long fileSize = 0;
            int notNull = 1;
            // Applies the same zero-size and 30 MB total checks as the net disk branch.
            for (int i = 0; i < mSelectFile.size(); i++) {
                HashMap<String, Object> item = mSelectFile.get(i);
                long fSize = (long) item.get("fSize");
                if (fSize == 0) {
                    notNull = 0;
                }
                fileSize += fSize;
                File fileObj = (File) item.get("fObj");
                params.put("filework", fileObj);
            }
            if (notNull != 0) {
                if (fileSize <= 30 * 1024 * 1024) {
                    // Sets the flag only when both checks pass; it blocks further row taps and
                    // commits.
                    mIsCommiting = true;
                } else {
                    LKToastUtil.showToastShort("单次上传最大限制为30M");
                }
            } else {
                LKToastUtil.showToastShort("禁止上传大小为0的文件");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onRequestSuccess(String tag, Object result) {
        super.onRequestSuccess(tag, result);
        // The response type picks the branch; a result of any other type is ignored here.
        if (result instanceof NetUploadFileObj) {
            NetUploadFileObj upLoadFile = (NetUploadFileObj) result;
            // On code 200 the whole NetUploadFileObj is returned under "FILELIST" and the screen
            // closes.
            if (FILE_200 == upLoadFile.code) {
                Intent intent = new Intent();
                intent.putExtra("FILELIST", upLoadFile);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                LKToastUtil.showToastShort("文件提交失败");
            }
        } else if (result instanceof DefUploadFileObj) {
            DefUploadFileObj fileUploadBean = (DefUploadFileObj) result;
            // Needs code 200 and non-empty data; only the first data element is returned, under
            // "FILEINFO".
            if (FILE_200 == fileUploadBean.code && (null != fileUploadBean.data && fileUploadBean.data.size() > 0)) {
                Intent intent = new Intent();
                intent.putExtra("FILEINFO", (Serializable) fileUploadBean.data.get(0));
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                LKToastUtil.showToastShort("文件提交失败");
            }
        }
    }

    @Override
    protected void onRequestFailure(String tag, boolean netHas, String des) {
        super.onRequestFailure(tag, netHas, des);
        // Clearing the flag makes rows and the commit button respond again, so the user can retry.
        mIsCommiting = false;
    }

    /**
     * 将数据传回
     */
    private void passBackFile() {
        // Here the 30 MB limit applies to each file, not the total. The loop stops at the first
        // zero-size or oversized file, so a selection ordered [31 MB, 0 B] shows the oversize
        // toast.
        boolean isSizeNull = false, isSizeOver = false;
        for (int i = 0; i < mSelectFile.size(); i++) {
            long fSize = (long) mSelectFile.get(i).get("fSize");
            if (fSize == 0) {
                isSizeNull = true;
                break;
            } else if (fSize > 30 * 1024 * 1024) {
                isSizeOver = true;
                break;
            }
        }
        if (isSizeNull) {
            LKToastUtil.showToastShort("禁止发送大小为0文件");
        } else if (isSizeOver) {
            LKToastUtil.showToastShort("禁止发送30M以上文件");
        } else {
            Intent intent = new Intent();
            SerializableHashMap serVal = new SerializableHashMap();
            // Returns the live selection list in a SerializableHashMap, the same type
            // startSelectFile takes as chooseMap, so the result can be passed back in to preselect
            // files.
            serVal.selectedMap = mSelectFile;
            intent.putExtra("FILEINFOMAP", serVal);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * FILE_UP_RESULT tags the message sent by commitFileToNetdisk. FILE_200 is compared with both
     * response codes and the message's arg2.
     */
    protected static final int FILE_UP_RESULT = 101, FILE_200 = 200;

    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        switch (msg.what) {
            case FILE_UP_RESULT:
                // arg2 holds the status. 677 is handled as out of space and clears mIsCommiting;
                // any other non-200 value only shows the failure toast.
                if (msg.arg2 == FILE_200) {//请求成功
                    String fName = (String) mNetDiskFileParams.get("folderId");
                } else if (msg.arg2 == 677) {//空间不足
                    mIsCommiting = false;
                    LKToastUtil.showToastShort("空间不足");
                } else {
                    LKToastUtil.showToastShort("上传失败");
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Shows one downloadable file and lets the user start, pause, resume or open it, keeping its state
 * in a local table keyed by the save path. initData reads a FileDownloadObj from the intent,
 * builds the save path inside the app's external files folder, and picks the label text from
 * whether the file exists and what status is stored. Clicks go through fileDownload, which starts
 * or cancels a FileDownloadAsyncTask. The task reports back through the FileDownloadInter
 * callbacks, which update the progress widgets and write status 1 or 2. onPause cancels a running
 * task and records status 1, so a later visit offers to continue.
 */
package cc.vv.btong.module.bt_work.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.FileDownloadObj;
import cc.vv.btongbaselibrary.db.dao.FileDownLoadDao;
import cc.vv.btongbaselibrary.db.table.FileDownLoadTable;
import cc.vv.btongbaselibrary.inter.FileDownloadInter;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;
import cc.vv.btongbaselibrary.util.FileDownloadAsyncTask;
import cc.vv.btongbaselibrary.util.FileOpenUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import java.io.File;
import java.io.IOException;

@LayoutInject(R.layout.activity_file_download)
public class FileDownLoadActivity extends BTongBaseActivity implements FileDownloadInter {
    @ViewInject(R.id.bbv_fdl_downLoadTopBar)//标题栏
    private BTTitleView bbv_fdl_downLoadTopBar;
    @ViewInject(R.id.iv_fdl_fileImage)//文件类型图片
    private ImageView iv_fdl_fileImage;
    @ViewInject(R.id.tv_fdl_downLoadDesc)//文件下载状态描述
    private TextView tv_fdl_downLoadDesc;
    @ViewInject(R.id.tv_fdl_fileDetailDesc)//文件名以及文件描述
    private TextView tv_fdl_fileDetailDesc;
    @ViewInject(R.id.rl_fdl_pause)//文件下载暂停View根布局
    private RelativeLayout rl_fdl_pause;
    @ViewInject(R.id.progressbarTest)//文件下载进度条
    private ProgressBar progressbar;
    @ViewInject(R.id.tv_fdl_downloadProgress)//文件下载进度描述
    private TextView tv_fdl_downloadProgress;
    /**
     * Path of the app-specific external folder named FILE_DIR_PATH; downloads are saved directly
     * inside it.
     */
    private String downloadPath;
    /**
     * Full path of the target file, also used as the key of its row in FileDownLoadTable; stays
     * null when there is no link or when resolveSaveFilePath rejects the name.
     */
    private String saveFilePath;
    private String fileDownloadPath;
    private String fileName;
    private String fileDesc;
    //执行异步任务的实例,通过判断是否被new来判断任务是否已经开始,如果任务开始则走后续步骤,
    //如果任务没有开始或者已经结束,则直接将该任务实例为null,但是依然可以从数据库查询到他的状态
    private FileDownloadAsyncTask asyncTaskInstance;
    //0:刚从详情页进入,未进行任何操作然后finish() 1:开始下载文件然后finish() 2:文件已经下载完毕
    private int fileDoLoadStatus = 0;
    /**
     * Set only once, in initData, from a File.exists check on saveFilePath.
     */
    private boolean isFileExist;
    /**
     * Total size in KB, taken from the first progress callback and reused as the divisor for every
     * later percentage.
     */
    private float totalSize;//文件的总大小 内部解析进行赋值
    /**
     * Formatted total such as "3.0KB"; while empty, the next progress callback computes it.
     */
    private String totalProgress;//文件的总大小单位+文字描述
    /**
     * Passed to getExternalFilesDir, so it is also the name of the download folder.
     */
    public static final String FILE_DIR_PATH="FILE_DIR_PATH";

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        FileDownloadObj fileDownloadObj;
        //解析数据,防止崩溃
        try {
            // Reads the extra under the key "FILE_DOWNLOAD_URL"; a value of another type makes the
            // cast throw, and that case is treated like a missing object.
            fileDownloadObj = (FileDownloadObj) getIntent().getSerializableExtra("FILE_DOWNLOAD_URL");
        } catch (Exception e) {
            fileDownloadObj = null;
            e.printStackTrace();
        }
        // Without an object, fileName and fileDesc stay null, so the title and detail text below
        // are set from null.
        if (fileDownloadObj == null) {
            tv_fdl_downLoadDesc.setClickable(false);
            LKToastUtil.showToastShort("下载路径不能为空");
        } else {
            fileName = fileDownloadObj.fileName;
            fileDesc = fileDownloadObj.fileDesc;
            fileDownloadPath = fileDownloadObj.fileDownloadPath;
            //根据文件的类型加载对应的图片
            initFileType(fileDesc, iv_fdl_fileImage);
        }
        bbv_fdl_downLoadTopBar.setTitleContent(fileName, 0);
        tv_fdl_fileDetailDesc.setText(fileDesc);
        //获取本app存放文件的文件夹
        downloadPath = getExternalFilesDir(FILE_DIR_PATH).getPath();
        // Only a non-empty link makes the label clickable and produces a save path.
        if(!TextUtils.isEmpty(fileDownloadPath)){
            tv_fdl_downLoadDesc.setClickable(true);
            //根据就存放的文件夹全路径以及下载路径获取本次存放的文件路径,因为有的下载链接会直接包含名字,就采取不一样的分割方式
            if(fileDownloadPath.contains("filename=")){
                saveFilePath = resolveSaveFilePath(fileDownloadPath.split("filename=")[1]);
            }else{
                saveFilePath = resolveSaveFilePath(fileDownloadPath.substring(fileDownloadPath.lastIndexOf("/")+1));
            }
        }
        // A null saveFilePath makes new File throw NullPointerException, which lands in the catch
        // below and shows the download label.
        try {
            //先判断文件是否存在
            File file=new File(saveFilePath);
            if(file.exists()){
                isFileExist=true;
            }
            if(isFileExist){
                // Lookup uses the full save path, the same key that the callbacks and onPause
                // write under.
                FileDownLoadTable fileDownLoadTable = FileDownLoadDao.getInstance().queryById(saveFilePath);
                //如果查询不到下载记录(这种情况可能是文件存在,但是下载数据库记录被删除了,统一认为文件出问题了,重新下载)
                if(fileDownLoadTable==null){
                    tv_fdl_downLoadDesc.setText(LKStringUtil.getString(R.string.str_fileDownLoad_title));
                    showDownloadProgressWidget(false);
                }else{
                    // Status values other than 1 and 2 leave the label text unchanged.
                    fileDoLoadStatus = fileDownLoadTable.fileDoLoadStatus;
                    //该文件已经下载完毕
                    if(fileDoLoadStatus==2){
                        showDownloadProgressWidget(false);
                        tv_fdl_downLoadDesc.setText(LKStringUtil.getString(R.string.str_fileOpen_other));
                    }else if(fileDoLoadStatus==1){
                        showDownloadProgressWidget(false);
                        tv_fdl_downLoadDesc.setText(LKStringUtil.getString(R.string.str_fileOpen_downloadContinue));
                    }
                }
            }else{
                //文件不存在,或者删除了,但是数据库还记录着它的存在,这样的话,删除该数据库该文件的下载记录
                FileDownLoadDao.getInstance().deleteById(saveFilePath);
                tv_fdl_downLoadDesc.setText(LKStringUtil.getString(R.string.str_fileDownLoad_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
            tv_fdl_downLoadDesc.setText(LKStringUtil.getString(R.string.str_fileDownLoad_title));
        }
    }

    //根据文件名获取其在下载文件夹中的路径,不在该文件夹内时返回null
    private String resolveSaveFilePath(String name) {
        // getName strips directory parts, so "../x/a.pdf" becomes "a.pdf" inside downloadPath.
        File file = new File(downloadPath, new File(name).getName());
        try {
            // The trailing separator stops a sibling folder with the same prefix, such as "files2"
            // next to "files", from passing the check. Returns null when the file falls outside
            // the folder or canonical paths cannot be read.
            String basePath = new File(downloadPath).getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(basePath)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file.getPath();
    }

    //切换下载进度widget的显示
    private void showDownloadProgressWidget(boolean showOrHide) {
        // Exactly one of the pause/progress row and the status label is visible: true shows the
        // row, false shows the label.
        if (showOrHide) {
            rl_fdl_pause.setVisibility(View.VISIBLE);
            tv_fdl_downLoadDesc.setVisibility(View.GONE);
        } else {
            rl_fdl_pause.setVisibility(View.GONE);
            tv_fdl_downLoadDesc.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // Back only finishes the screen; onPause then cancels any running task and stores status
        // 1.
        bbv_fdl_downLoadTopBar.setOnClickListener(new BTTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                FileDownLoadActivity.this.finish();
            }
        });
    }

    /**
     * The status label and the pause icon share this handler.
     */
    @MethodInject({R.id.tv_fdl_downLoadDesc, R.id.iv_fdl_pause})
    private void onClick(View view) {
        switch (view.getId()) {
            //文件状态描述TextView
            case R.id.tv_fdl_downLoadDesc:
                if(TextUtils.isEmpty(fileDownloadPath)){
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_file_pathNoNull));
                    return;
                }
                //选择其他方式打开
                switch (fileDoLoadStatus) {
                    // For 0 and 1 the inner break exits only the inner switch, so control falls
                    // through into the pause-icon case and calls fileDownload.
                    case 0://未下载
                        showDownloadProgressWidget(true);
                        break;
                    case 1://下载中
                        showDownloadProgressWidget(true);
                        break;
                    // A finished file is opened, and the return keeps a new download from
                    // starting.
                    case 2://下载完毕
                        showDownloadProgressWidget(false);
                        File file=new File(saveFilePath);
                        if(file.exists()){
                            FileOpenUtil.getInstance().openFile(this,file);
                        }else{
                            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_file_NoExist));
                        }
                        return;
                }
                //未下载完毕时继续执行下载
            //文件下载暂停按钮
            case R.id.iv_fdl_pause:
                // Reached from the pause icon, or by fall-through from the label. Each call
                // toggles the task: it starts one when none is running, or cancels the running
                // one.
                try {
                    fileDownload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Does nothing: the widgets keep their current state and no status is written.
     */
    @Override
    public void fileDownloadFailed() {
        //只有将来发现有特殊的false的处理时在处理
    }

    @Override
    public void fileDownloadProgress(int nowProgress, int totalProgress) {
        //根据当前进度和总进度,转换为KB后求出百分比,更新进度条
        float nowProgressKB = (float) nowProgress / 1024;
        //显示几号kb的数据
        String showNowProgressUnit;
        // Rounds to one decimal: 1536 bytes gives 1.5 KB and "1.5KB".
        showNowProgressUnit = (Math.round(nowProgressKB * 10)) / 10.0F + "KB";
        // Computed once per activity instance, so a restarted task keeps the first total. With a
        // total of 3072 bytes (3.0 KB) and 1536 done, the percent below is (int)(1.5 / 3.0 * 100)
        // = 50.
        if (TextUtils.isEmpty(this.totalProgress)) {
            //保存总共多少KB,将要以多少分为度量标准
            totalSize = (float) totalProgress / 1024;
            this.totalProgress = (Math.round(totalSize * 10)) / 10.0F + "KB";
        }
        int progressPercent = (int) (nowProgressKB / totalSize * 100);
        progressbar.setProgress(progressPercent);
        tv_fdl_downloadProgress.setText(LKStringUtil.getString(R.string.str_fileOpen_nowLoading) + "(" + showNowProgressUnit + "/" + this.totalProgress + ")");
    }

    @Override
    public void fileDownloadComplete() {
        // Dropping the instance makes fileDownload build a new task on the next tap.
        asyncTaskInstance=null;
        showDownloadProgressWidget(false);
        tv_fdl_downLoadDesc.setText(LKStringUtil.getString(R.string.str_fileOpen_other));
        //将当前文件的下载状态改为已下载完毕的状态
        fileDoLoadStatus = 2;
        // Stores status 2 under the save path, so the next visit shows the open label.
        FileDownLoadTable fileDownLoadTable = new FileDownLoadTable();
        fileDownLoadTable.saveFilePath = saveFilePath;
        fileDownLoadTable.fileDoLoadStatus = fileDoLoadStatus;
        FileDownLoadDao.getInstance().insertOrUpdateFileDownload(fileDownLoadTable);
    }

    @Override
    public void fileDownloadPause() {
        // Stores status 1, so reopening the screen shows the continue label.
        showDownloadProgressWidget(false);
        tv_fdl_downLoadDesc.setText(LKStringUtil.getString(R.string.str_fileOpen_downloadContinue));
        //将当前文件的下载状态改为开中断的状态
        fileDoLoadStatus = 1;
        FileDownLoadTable fileDownLoadTable = new FileDownLoadTable();
        fileDownLoadTable.saveFilePath = saveFilePath;
        fileDownLoadTable.fileDoLoadStatus = fileDoLoadStatus;
        FileDownLoadDao.getInstance().insertOrUpdateFileDownload(fileDownLoadTable);
    }

    private void fileDownload() {
        // An AsyncTask can execute only once, so a null or finished instance is replaced. The new
        // task gets the link, the folder and this activity as callback target, but not
        // saveFilePath.
        if (asyncTaskInstance == null || asyncTaskInstance.getStatus() == AsyncTask.Status.FINISHED) {
            asyncTaskInstance = new FileDownloadAsyncTask(fileDownloadPath, downloadPath, this);
        }
        // A second tap while running cancels the task and drops it. Otherwise the task is still
        // pending and gets executed.
        if (asyncTaskInstance.getStatus() == AsyncTask.Status.RUNNING) {
            asyncTaskInstance.cancel(true);
            asyncTaskInstance=null;
        } else {
            asyncTaskInstance.execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //如果当前页面中正在执行下载业务,中断它
        if (asyncTaskInstance != null && asyncTaskInstance.getStatus() == AsyncTask.Status.RUNNING) {
            // The status is written before the cancel, so the stored state reads as interrupted
            // whatever the task does after being cancelled.
            fileDoLoadStatus = 1;
            FileDownLoadTable fileDownLoadTable = new FileDownLoadTable();
            fileDownLoadTable.saveFilePath = saveFilePath;
            fileDownLoadTable.fileDoLoadStatus = fileDoLoadStatus;
            FileDownLoadDao.getInstance().insertOrUpdateFileDownload(fileDownLoadTable);
            asyncTaskInstance.cancel(true);
            asyncTaskInstance=null;
        }
    }

    //设置文件类型相关的小图标
    private void initFileType(String fileDesc, ImageView iv_file_image) {
        if (TextUtils.isEmpty(fileDesc)) {
            return;
        }
        // The placeholder matches no known type, so it falls through to the default icon.
        String fPath = "fPath";//防止是null进行的赋值
        if (fileDesc.contains(".")) {//判断当前的文件描述是否带有小数点
            // Only the part after the first dot is used: "report.pdf" gives "pdf", but "a.b.pdf"
            // gives "b" and the default icon. Matching is case-sensitive, so "PDF" also gets the
            // default icon.
            String path[] = fileDesc.split("\\.");
            if (path != null && path.length > 1) {
                fPath = path[1];
            }
        }
        //防止是空
        if (TextUtils.isEmpty(fPath)) {
            fPath = "fPath";
        }
        //判断文件是什么类型的

        if (fPath.equals("txt") || fPath.equals("text")) {
            iv_file_image.setImageResource(R.mipmap.icon_txt);
        } else if (fPath.equals("zip") || fPath.equals("7z") || fPath.equals("rar")) {
            iv_file_image.setImageResource(R.mipmap.zip);
        } else if (fPath.equals("avi") || fPath.equals("mp4")
                || fPath.equals("mov")) {
            iv_file_image.setImageResource(R.mipmap.icon_avi);
        } else if (fPath.equals("mp3")) {
            iv_file_image.setImageResource(R.mipmap.icon_mp3);
        } else if (fPath.equals("doc") || fPath.equals("docx")) {
            iv_file_image.setImageResource(R.mipmap.icon_doc);
        } else if (fPath.equals("xls") || fPath.equals("xlsx") || fPath.equals("excel")) {
            iv_file_image.setImageResource(R.mipmap.icon_excel);
        } else if (fPath.equals("pdf")) {
            iv_file_image.setImageResource(R.mipmap.icon_pdf);
        } else if (fPath.equals("ppt")) {
            iv_file_image.setImageResource(R.mipmap.icon_ppt);
        } else if (fPath.equals("apk")) {
            iv_file_image.setImageResource(R.mipmap.apk);
        } else if (fPath.equals("jpg") || fPath.equals("png")
                || fPath.equals("gif")) {
            iv_file_image.setImageResource(R.mipmap.icon_def_image);
        } else {//上面几种类型都不是,那就是使用罕见类型或者没有.可以识别的类型,给一个默认的未知图片
            iv_file_image.setImageResource(R.mipmap.icon_file);
        }
    }
}

/*
 * Checks the server for a newer app version and offers an in-app update. versionCheck requests the
 * version record; if the server's versionNum is higher than the local version code,
 * showVersionInfo opens a dialog, and otherwise the caller's DownloadStateInter.versionCheck
 * callback runs so it can carry on. Confirming the update opens a progress dialog, and downLoadApk
 * streams the package through a FileDownloadAsyncTask, showing progress in that dialog or, after
 * the user switches to background mode, in a notification. While either dialog flow is active, a
 * connectivity receiver toggles the mobile-network hint and the update button. A completed
 * download launches the package installer and ends the process.
 */
package cc.vv.btongbaselibrary.ui.view;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.api.BtongBaseApi;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.VersionCheckBean;
import cc.vv.btongbaselibrary.inter.FileDownloadInter;
import cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.utils.LKFileOperate;
import cc.vv.btongbaselibrary.util.FileDownloadAsyncTask;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.vFinal.BTCodeKey;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKDialogUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkbasecomponent.util.LKSystemUtil;
import cc.vv.lkbasecomponent.util.LkNetworkUtil;

import java.io.File;
import java.util.LinkedHashMap;

//版本检测，下载
public class LKVersionCheckView {

    /**
     * Switches progress output from the dialog to the notification; read on every progress
     * callback, so flipping it mid-download redirects the very next update.
     */
    private boolean isBgDownload = false;
    /**
     * Last reported percentage; -1 means nothing reported yet, so the next callback always counts
     * as a change.
     */
    private int mPrePros ;
    /**
     * Set only when the server returns data; the download steps read resurl from it, so they run
     * only after a successful check.
     */
    private VersionCheckBean.DataEntity dataEntity;
    private LKBaseActivity mActivity;
    private DownloadStateInter mInter;
    private boolean mShowLoad;
    private BroadcastReceiver netReceiver;
    private File logFileDir;
    private String downloadPath;
    /**
     * Formatted total size such as "5.3M", filled on the first progress callback and reused for
     * later ones.
     */
    private String totalProgress;
    /**
     * Total size in the same units as the formatted text; divisor for the percentage.
     */
    private float totalSize;

    /**
     * Fixed id so every progress update replaces the same notification and cancel removes it.
     */
    private final int mNotificationId =10000;
    private FileDownloadAsyncTask fileDownloadAsyncTask;

    /**
     * Called whenever no update dialog is shown (no newer version, empty data, failure or a
     * non-200 code), letting the host continue its own flow.
     */
    public interface DownloadStateInter{
        void versionCheck();
    }

    /**
     * mShowLoad decides both whether the request shows loading UI and whether the up-to-date toast
     * appears.
     */
    public LKVersionCheckView(LKBaseActivity activity, DownloadStateInter inter, boolean mShowLoad) {
        mPrePros = -1;
        this.mActivity = activity;
        this.mInter = inter;
        this.mShowLoad = mShowLoad;

    }

    //版本更新检查
    public void versionCheck() {
        // Raw map passed as query parameters; type is always "1" for this check.
        LinkedHashMap map = new LinkedHashMap();
        map.put("type", "1");
        LKHttp.get(BtongBaseApi.API_VERSION_CHECK, map, VersionCheckBean.class, new BTongBaseActivity.BtCallBack<VersionCheckBean>(mActivity){
            @Override
            protected void onComplete(String msg, String type, VersionCheckBean bean) {
                super.onComplete(msg, type, bean);
                // A null bean makes no callback, so the host's versionCheck never runs in this
                // case.
                if(bean == null)
                    return;
                // No data means no release record, which is treated as already current.
                if(bean.data == null) {
                    if(mShowLoad){
                        LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_new_version));
                    }
                    mInter.versionCheck();
                    return;
                }
                dataEntity = bean.data;
                // Local version code compared with the server's; for example local 12 and server
                // 13 opens the dialog, while 13 and 13 skips it.
                int ret = LKSystemUtil.checkVersionCode();
                if(ret < dataEntity.versionNum) {
                    showVersionInfo(dataEntity);
                } else {
                    mInter.versionCheck();
                }
            }

            @Override public void onFailure(String msg, boolean onNet, String errorNo) {
                super.onFailure(msg, onNet, errorNo);
                mInter.versionCheck();
            }

            // Any code other than 200 lets the host continue before the base class handles the
            // error.
            @Override protected boolean onGetBadCode(String msg, VersionCheckBean bean, int code) {
                if(BTCodeKey.CODE_200 != code) {
                    mInter.versionCheck();
                }
                return super.onGetBadCode(msg, bean, code);
            }
        }, mShowLoad, new Settings(4000L));
    }


    /**
     * 显示版本信息
     * @param data 版本具体信息
     */
    private void showVersionInfo(VersionCheckBean.DataEntity data) {
        if(data == null)
            return;
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_version_check, null);
        LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.ll_dialog_version);
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        TextView update_cancle = (TextView) view.findViewById(R.id.update_cancle);
        TextView update_submit = (TextView) view.findViewById(R.id.update_submit);
        TextView update_netState = (TextView) view.findViewById(R.id.tv_update_net_state);

        // Semicolons separate release notes; each one gets a line break, so "a;b" displays as "a;"
        // and "b" on separate lines.
        if(!TextUtils.isEmpty(data.versiondesc)) {
            String desc = data.versiondesc.replace(";",";\n");
            // Short notes (100 characters or fewer after line breaks are added) get a fixed 240dp
            // height instead of wrapping.
            if(desc.length() <= 100) {
                //如果更新文字比较少，则设置dialog的高度固定
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LKScreenUtil.dp2px(240));
                linearlayout.setLayoutParams(layoutParams);
            }
            tv_desc.setText(desc);
        }
        // Registered before the dialog is built so the network hint is correct as soon as it
        // shows.
        registerNetReceiver(update_netState,update_submit);
        final Dialog dialog = LKDialogUtil.getDialog(view, R.style.transparentFrameWindowStyle, 0, Gravity.CENTER, false);
        update_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消按钮
                unRegisterNetReceiver();
                dialog.dismiss();
            }
        });

        update_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更新按钮
                if(LKPermissionUtil.getInstance().requestSD(mActivity))
                {
                    //申请成功
                    dialog.dismiss();
                    // The network receiver stays registered here and keeps running until the
                    // download finishes, pauses or fails.
                    showDownloadingView();
                }else{
                    //申请失败
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_version_open_permission));
                }

            }
        });
        dialog.show();
    }

    /**
     * 版本更新网络监听
     * */
    private void registerNetReceiver(final TextView update_netState, final TextView update_submit) {
        // Registering on a finishing activity would leak the receiver, so nothing is set up.
        if(mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Initial state: the mobile-network hint shows whenever the connection is not Wi-Fi.
        if(LkNetworkUtil.netTypeIsWifi(mActivity)) {
            if(update_netState != null) {
                update_netState.setVisibility(View.GONE);
            }
        } else {
            if(update_netState != null) {
                update_netState.setVisibility(View.VISIBLE);
            }
        }
        // Drops any earlier receiver so at most one is registered and netReceiver always points to
        // the live one.
        unRegisterNetReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        netReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int netType = LkNetworkUtil.getNetworkType(mActivity);
                // Types 2 and 3 keep the button usable but show the hint; type 1 hides the hint;
                // anything else disables the button.
                if (netType == 3 || netType == 2) {
                    // 移动网络：显示网络提示
                    if (update_netState != null) {
                        update_netState.setVisibility(View.VISIBLE);
                    }
                    if (update_submit != null) {
                        update_submit.setClickable(true);
                        LkNetworkUtil.netTypeIsWifi(mActivity);
                    }
                } else if (netType == 1) {
                    if (update_netState != null) {
                        update_netState.setVisibility(View.GONE);
                    }
                    if (update_submit != null) {
                        update_submit.setClickable(true);
                    }
                } else {
                    // 其他网络状态：不可点击更新
                    if (update_netState != null) {
                        update_netState.setVisibility(View.GONE);
                    }
                    if (update_submit != null) {
                        update_submit.setClickable(false);
                    }
                }
            }
        };
        mActivity.registerReceiver(netReceiver, filter);
    }

    private void unRegisterNetReceiver() {
        if (netReceiver != null) {
            // A destroyed activity has already dropped its receivers.
            if (mActivity != null && !mActivity.isDestroyed()) {
                mActivity.unregisterReceiver(netReceiver);
            }
            // Cleared even when the activity is destroyed, so repeated calls are harmless no-ops.
            netReceiver = null;
        }
    }

    private void showDownloadingView() {
        // Each new download starts in foreground mode with the dialog.
        isBgDownload =false;
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_version_download, null);
        ProgressBar pb_downloading = (ProgressBar) view.findViewById(R.id.pb_downloading);
        TextView tv_percent = (TextView) view.findViewById(R.id.tv_percent);
        TextView tv_downloadBg = (TextView) view.findViewById(R.id.tv_downloadBg);

        final Dialog dialog = LKDialogUtil.getDialog(view, R.style.transparentFrameWindowStyle, 0, Gravity.CENTER, false);
        dialog.show();

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity);
        final NotificationManager manager = (NotificationManager) mActivity .getSystemService(Context.NOTIFICATION_SERVICE);
        logFileDir = mActivity.getExternalFilesDir("FILE_DIR_PATH");
        // Download target directory; the task receives this path and the file name is derived from
        // the URL.
        downloadPath = logFileDir.getPath();
        //最后一个"/"后面的字符串 为文件的名字
        File file = new File(downloadPath+File.separator+dataEntity.resurl.substring(dataEntity.resurl.lastIndexOf("/")+1));
        if (file.exists()) {
            // Removes a leftover package from an earlier attempt so the new download does not mix
            // with it.
            LKFileOperate.getInstance().delteFiles(file);//如果存在文件先删除文件
        }

        //开始下载
        downLoadApk(pb_downloading,tv_percent,dialog,builder,manager);

        tv_downloadBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //后台下载
                dialog.dismiss();
                // Reset so the first background progress callback always posts a notification.
                mPrePros = -1;
                isBgDownload =true;//后台下载 进度条信息用NOTIFY提示 不用dialog提示
                builder.setSmallIcon(R.mipmap.icon_botong_logo);//设置图标
                builder.setContentTitle("\u6b63\u5728\u4e0b\u8f7d");//设置标题
                manager.notify(mNotificationId, builder.build());//发送通知
            }
        });
    }

    /**
     * 下载安装包
     */
    private void downLoadApk(final ProgressBar pb_downloading, final TextView tv_percent, final Dialog dialog,final NotificationCompat.Builder builder, final NotificationManager manager) {

        // An AsyncTask can run only once, so a new task is built when none exists or the previous
        // one has finished.
        if(fileDownloadAsyncTask == null || fileDownloadAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            fileDownloadAsyncTask = new FileDownloadAsyncTask(dataEntity.resurl, downloadPath, new FileDownloadInter() {
                @Override
                public void fileDownloadProgress(int finished, int totalProgress) {

                    // Converts by dividing by 1048576 and rounds to one decimal: 5515512 gives
                    // 5.26, then round(52.6)=53, then 5.3, shown as "5.3M".
                    float fin = finished / 1048576.0F;
                    final String finishedText = Math.round(fin * 10.0F) / 10.0F +  "M";
                    // Empty only on the first callback, so the total is computed once and kept for
                    // the rest of the download.
                    if (TextUtils.isEmpty(LKVersionCheckView.this.totalProgress)) {
                        //第一次加载 保存当前下载的总长度

                        LKVersionCheckView.this.totalSize = totalProgress / 1048576.0F;
                        LKVersionCheckView.this.totalProgress = Math.round(LKVersionCheckView.this.totalSize * 10.0F) / 10.0F  + "M";
                    }

                    // Percentage from the two converted values, for example 2.0 of 8.0 gives 25.
                    int progress =(int)( fin/ LKVersionCheckView.this.totalSize* 100);//下载进度百分比

                    if(isBgDownload){
                        //后台下载
                        if(progress != mPrePros){//如果下载百分比有变化进行更新
                            // Maximum and current values are truncated to whole units, so a total
                            // below one unit gives a maximum of 0.
                            builder.setProgress((int)(LKVersionCheckView.this.totalSize),(int) fin, false);//显示进度
                            manager.notify(mNotificationId, builder.build());//发送通知
                        }
                    }else{
                        //通知文件下载进度条

                        pb_downloading.setProgress(progress);
                        tv_percent.setText(LKStringUtil.getString(R.string.str_fileOpen_nowLoading) + "(" + finishedText + "/" + LKVersionCheckView.this.totalProgress + ")");
                    }
                    mPrePros=progress;//记录本次的百分比
                    // Completion is detected when the finished amount equals the total reported by
                    // the task.
                    if (finished == totalProgress) {
                        //下载完成
                        mPrePros = -1;
                        if(isBgDownload){
                            //后台下载 清理掉NOTIFY的展示
                            manager.cancel(mNotificationId);
                        }else{
                            //前台下载 清理掉 DIALOG
                            dialog.dismiss();
                        }
                        unRegisterNetReceiver();
                        // Same name derivation as in showDownloadingView, so the installer gets
                        // the file that was just written.
                        File file = new File(downloadPath+File.separator+dataEntity.resurl.substring(dataEntity.resurl.lastIndexOf("/")+1));
                        if (file.exists()) {
                            installApk(file);
                        }
                    }
                }

                @Override
                public void fileDownloadPause() {
                    // A pause ends the whole UI flow: receiver removed and dialog or notification
                    // cleared, with no resume path here.
                    unRegisterNetReceiver();
                    if(isBgDownload){
                        //后台下载 清理掉NOTIFY的展示
                        manager.cancel(mNotificationId);
                    }else{
                        //前台下载 清理掉 DIALOG
                        dialog.dismiss();
                    }
                }

                @Override
                public void fileDownloadFailed() {
                    unRegisterNetReceiver();
                    //删除失败的文件
                    LKFileOperate.getInstance().delteFiles(new File(downloadPath));
                    if(isBgDownload){
                        //后台下载 清理掉NOTIFY的展示
                        manager.cancel(mNotificationId);
                    }else{
                        //前台下载 清理掉 DIALOG
                        dialog.dismiss();
                    }
                }

                @Override
                public void fileDownloadComplete() {

                }
            });
        }
        // Starts the task unless it is already running, so a second tap while downloading does not
        // start a parallel download.
        if(fileDownloadAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            fileDownloadAsyncTask.execute();
        }
    }

    /**
     * 安装新版本
     * @param file 安装包文件
     * */
    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A file URI with the package-archive MIME type asks the system installer to open the
        // file.
        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
        // Ends the app process right after handing the file to the installer.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

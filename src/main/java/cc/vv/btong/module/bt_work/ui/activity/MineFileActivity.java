/*
 * Shows the user's own network-disk files: the activity hosts a DiskDataFragment for the list and
 * switches between a browse mode and a batch-selection mode. FileOptionView reports taps through
 * optionView. The CheckFileNumberInter callbacks setCheckNum and setRightTitleStatus update the
 * top bar and the batch bar. The isCheckMore flag decides whether the top bar's left and right
 * buttons mean back/upload or cancel/select-all. Delete goes through a confirmation dialog that
 * calls the fragment, and upload starts FileUploadActivity once write-storage permission is held.
 */
package cc.vv.btong.module.bt_work.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.ui.util.ColorUtil;
import cc.vv.btong.module.bt_work.inter.CheckFileNumberInter;
import cc.vv.btong.module.bt_work.inter.OptionViewInter;
import cc.vv.btong.module.bt_work.ui.activity.fileoption.FileMoveActivity;
import cc.vv.btong.module.bt_work.ui.activity.fileoption.FileNewActivity;
import cc.vv.btong.module.bt_work.ui.activity.fileupload.FileUploadActivity;
import cc.vv.btong.module.bt_work.ui.fragment.DiskDataFragment;
import cc.vv.btong.module.bt_work.ui.view.FileOptionView;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.log.LogOperate;

import java.util.ArrayList;

/**
 * 我的文件界面类
 */
@LayoutInject(R.layout.activity_mine_file)
public class MineFileActivity extends BTongBaseActivity implements OptionViewInter, CheckFileNumberInter {
    /**
     * True only between initMoreSelect(true) and initMoreSelect(false); the top bar's left and
     * right handlers branch on it to choose between browse actions and batch actions.
     */
    private boolean isCheckMore = false;
    //顶部文件操作栏
    @ViewInject(R.id.fov_myf_topFileView)
    private FileOptionView fov_myf_topFileView;
    @ViewInject(R.id.btv_myf_topBar)
    private BaseTopBarView btv_myf_topBar;
    //批量操作布局
    @ViewInject(R.id.rl_myf_batchOperation)
    private RelativeLayout rl_myf_batchOperation;
    //删除文件确认对话框
    private LKDialog lkDialog;
    //记录批量操作的文件id
    private ArrayList<String> mOptionFileId = new ArrayList<>();
    //删除文件提醒布局
    private View remindView;

    //标题
    private String titleText;
    //可选择标志
    private boolean canChoice = true;
    //可新建标志
    private boolean canNewFolder = true;

    /**
     * Ties the write-storage request made in rightOnClick to its result in
     * onRequestPermissionsResult; results with any other request code are ignored there.
     */
    private static final int PERMISSION_REQUEST_CODE = 17;

    /**
     * Created once in initView and used by the batch, select-all and delete handlers, so those
     * handlers rely on initView having run first.
     */
    private DiskDataFragment myFileFragment;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Inflated before initFileDeleteDialog runs at the end of this method, because the dialog
        // takes this view as its content.
        remindView = LayoutInflater.from(this).inflate(R.layout.layout_delete_file_remind, null);
        btv_myf_topBar.getIv_ljtb_right_back().setImageResource(R.mipmap.icon_file_upload);
        btv_myf_topBar.getIv_ljtb_right_back().setVisibility(View.VISIBLE);

        // Registers this activity as the OptionViewInter, so option taps arrive in optionView
        // below.
        fov_myf_topFileView.initOption(this);
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The activity itself is handed to the fragment's constructor; it implements
            // CheckFileNumberInter, whose setCheckNum and setRightTitleStatus are defined below.
            myFileFragment = new DiskDataFragment(this);
            // The fragment receives the same bundle that initData reads the title and permission
            // flags from.
            myFileFragment.setArguments(savedInstanceState);
            // replace, not add: on recreation it drops the copy the system restored.
            transaction.replace(R.id.fl_myf_listData, myFileFragment);
            transaction.commit();
        } catch (Exception e) {
            LogOperate.e(e);
        }

        initFileDeleteDialog();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The keys match those NetDiskActivity puts in its launch bundle; a missing boolean key
        // reads as false, so a caller that omits one makes this screen pass false to the matching
        // FileOptionView setter.
        titleText = savedInstanceState.getString("INTENT_NET_WORK_TITLE");
        canChoice = savedInstanceState.getBoolean("INTENT_NET_WORK_CHOICE_PERMISSION");
        canNewFolder = savedInstanceState.getBoolean("INTENT_NET_WORK_NEW_PERMISSION");

        btv_myf_topBar.setTitle(titleText);
        fov_myf_topFileView.isOptionSelect(canChoice);
        fov_myf_topFileView.isOptionNew(canNewFolder);

    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        btv_myf_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                // Leaving batch mode resets the top bar through initMoreSelect(false), then
                // restores the option bar from the canChoice and canNewFolder values set in
                // initData and tells the fragment to stop multi-select.
                if (isCheckMore) {
                    //如果是批量操作模式,
                    //点击返回按钮回到没操作模式
                    initMoreSelect(false);
                    fov_myf_topFileView.isOptionSelect(canChoice);
                    fov_myf_topFileView.isOptionNew(canNewFolder);
                    myFileFragment.setCheckMore(false);
                } else {
                    //否则退出当前界面
                    finish();
                }
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {
                if (isCheckMore) {//如果是批量操作模式
                    // The label doubles as the toggle state: when it reads the cancel-select-all
                    // text, the tap unchecks all items and flips the label to select-all; any
                    // other text checks all items and flips it back. setRightTitleStatus and
                    // initMoreSelect rewrite this label, which changes what the next tap does.
                    if (getResources().getString(R.string.str_file_selectAllCancel).equals(btv_myf_topBar.getRightTV().getText())) {
                        btv_myf_topBar.getRightTV().setText(getResources().getString(R.string.str_file_selectAllYes));
                        myFileFragment.setCheckAllOrCancel(false);
                    } else {
                        btv_myf_topBar.getRightTV().setText(getResources().getString(R.string.str_file_selectAllCancel));
                        myFileFragment.setCheckAllOrCancel(true);
                    }
                } else {
                    // Outside batch mode the right button uploads; without write-storage
                    // permission it only asks for it, and the upload is then started from
                    // onRequestPermissionsResult if the user grants it.
                    if (ContextCompat.checkSelfPermission(getApplication(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(MineFileActivity.this, FileUploadActivity.class);
                        // Request code 101 and the NETWORKDISK_UPFILETO value of 1 are repeated in
                        // onRequestPermissionsResult, so both paths start the upload the same way.
                        intent.putExtra("NETWORKDISK_UPFILETO", 1);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(MineFileActivity.this, intent, 101);
                    } else {
                        // 请求授权
                        ActivityCompat.requestPermissions(MineFileActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSION_REQUEST_CODE);
                    }
                }
            }
        });
    }


    @MethodInject({R.id.tv_myf_moveFile, R.id.tv_myf_deleteFile})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_myf_moveFile:
                // Starts FileMoveActivity without extras or a request code.
                RouterTransferCenterUtil.getInstance().routerStartActivity(this, FileMoveActivity.class);
                break;
            case R.id.tv_myf_deleteFile:
                // Deletion happens only when the dialog's confirm button is pressed.
                lkDialog.show();
                break;
            default:
                break;
        }
    }


    //处理权限申请回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Android delivers an empty grant array when the request is interrupted, which the length
        // check skips; only the first result is read because only one permission is requested. A
        // denial does nothing.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(this, FileUploadActivity.class);
                intent.putExtra("NETWORKDISK_UPFILETO", 1);
                RouterTransferCenterUtil.getInstance().routerStartActivity(MineFileActivity.this, intent, 101);
            }
        }
    }

    @Override
    public void optionView(int option) {
        switch (option) {
            // Option 3 enters batch mode and option 4 opens FileNewActivity with request code 100;
            // any other value is ignored.
            case 3:
                //切换到多选模式
                //切换顶部按钮
                initMoreSelect(true);
                myFileFragment.setCheckMore(true);
                break;
            case 4:
                //新建文件
                RouterTransferCenterUtil.getInstance().routerStartActivity(this, FileNewActivity.class, 100);
                break;
            default:
                break;
        }
    }

    /**
     * Example: checkNum 2 shows the batch bar and sets the title to 已选择(2); checkNum 0 hides the
     * bar and shows 已选择(0). %1d sets only a minimum width of one, so 12 prints as 12.
     */
    @Override
    public void setCheckNum(int checkNum) {
        //进一步控制各个按钮的状态
        if (checkNum > 0) {
            rl_myf_batchOperation.setVisibility(View.VISIBLE);
        } else {
            rl_myf_batchOperation.setVisibility(View.GONE);
        }

        btv_myf_topBar.setTitle(String.format("已选择(%1d)", checkNum));
    }

    //回调给当前界面
    @Override
    public void setRightTitleStatus() {
        // Resets the right label to the cancel-select-all text, so the next right-button tap in
        // batch mode unchecks all items.
        btv_myf_topBar.getRightTV().setText(getResources().getString(R.string.str_file_selectAllCancel));
    }

    /**
     * 初始化删除文件提醒dialog
     */
    private void initFileDeleteDialog() {
        lkDialog = new LKDialog(this);
        lkDialog.setMessage(LKStringUtil.getString(R.string.str_delete_diskFile));
        lkDialog.setContentView(remindView);
        lkDialog.setLeftButton(LKStringUtil.getString(R.string.app_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lkDialog.dismiss();
            }
        });
        lkDialog.setRightButton(LKStringUtil.getString(R.string.app_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming calls the fragment's deleteFile, then shows the success toast and
                // closes the dialog; the cancel button only closes it.
                myFileFragment.deleteFile();
                LKToastUtil.showToastShort("删除成功");
                lkDialog.dismiss();
            }
        });
    }

    /**
     * 初始化多选模式界面
     */
    private void initMoreSelect(boolean isInit) {
        // Tells the fragment first, then rebuilds the top bar: entering swaps the back arrow for a
        // cancel text and the upload icon for a select-all text, and leaving reverses this.
        myFileFragment.setOnClickMoreOptionBtn(isInit);
        if (isInit) {
            //1,隐藏返回图标和上传按钮
            //2,显示取消、全选操作按钮
            //切换顶部按钮
            btv_myf_topBar.setLeftTVContent(LKStringUtil.getString(R.string.app_cancel));
            btv_myf_topBar.getTv_ljtb_left_back().setTextColor(getResources().getColor(R.color.color_E95407));
            btv_myf_topBar.getIv_ljtb_left_back().setVisibility(View.GONE);
            rl_myf_batchOperation.setVisibility(View.VISIBLE);

            isCheckMore = true;

            // mOptionFileId drives both the title count and the batch bar here; when it is empty,
            // as after initMoreSelect(false) clears it, the title reads 已选择(0) and the bar made
            // visible above is hidden again.
            btv_myf_topBar.setTitle(String.format("已选择(%1d)", mOptionFileId.size()));

            btv_myf_topBar.getRightTV().setText(getResources().getString(R.string.str_file_selectAllYes));
            btv_myf_topBar.getRightTV().setVisibility(View.VISIBLE);
            btv_myf_topBar.getRightTV().setTextColor(ColorUtil.setBCColor(R.color.color_E95407));
            btv_myf_topBar.getIv_ljtb_right_back().setVisibility(View.GONE);

            if (mOptionFileId.size() > 0) {
                rl_myf_batchOperation.setVisibility(View.VISIBLE);
            } else {
                rl_myf_batchOperation.setVisibility(View.GONE);
            }
        } else {
            btv_myf_topBar.setLeftBtnImage(R.mipmap.icon_back);
            btv_myf_topBar.getTv_ljtb_left_back().setVisibility(View.GONE);
            isCheckMore = false;
            rl_myf_batchOperation.setVisibility(View.GONE);
            btv_myf_topBar.setTitle(titleText);

            // Clearing here means the next entry into batch mode starts from a count of zero.
            mOptionFileId.clear();

            // The label is reset to the cancel-select-all text while hidden; initMoreSelect(true)
            // overwrites it with select-all before showing it again.
            btv_myf_topBar.getRightTV().setText(getResources().getString(R.string.str_file_selectAllCancel));
            btv_myf_topBar.getRightTV().setVisibility(View.GONE);
            btv_myf_topBar.getIv_ljtb_right_back().setVisibility(View.VISIBLE);
        }
    }

}

/*
 * Presents the network-disk home screen: each tappable entry opens a file screen through
 * RouterTransferCenterUtil, and the top bar's left button closes the activity. Only the my-files
 * entry carries data, a bundle with a title and two permission flags that MineFileActivity reads
 * in initData. Intents returned to this activity are only printed to standard output.
 */
package cc.vv.btong.module.bt_work.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.ui.activity.filedynamic.FileDynamicActivity;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

/**
 * 网盘界面类
 */

@LayoutInject(R.layout.activity_netdisk_main)
public class NetDiskActivity extends BTongBaseActivity {
    @ViewInject(R.id.btv_netDisk_topBar)
    private BaseTopBarView btv_netDisk_topBar;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // Only the left button acts; the close and right callbacks are left empty.
        btv_netDisk_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {

            }
        });
    }

    /**
     * Each of the five bound views opens one screen, and only the my-files entry sends extras.
     */
    @MethodInject({R.id.ll_netDisk_search, R.id.rl_netDisk_leaseUsed, R.id.rl_netDisk_myFile,
            R.id.rl_netDisk_companyFile, R.id.rl_netDisk_fileDynamic})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_netDisk_search:
                RouterTransferCenterUtil.getInstance().routerStartActivity(this, FileSearchResultActivity.class);
                break;
            case R.id.rl_netDisk_leaseUsed:
                RouterTransferCenterUtil.getInstance().routerStartActivity(this, LeastUsedActivity.class);
                break;
            case R.id.rl_netDisk_myFile:
                //跳转到我的文件，并传递标题及是否可新建、是否可选择的标志
                Intent mineFileIntent = RouterTransferCenterUtil.getInstance().
                        getConventionalIntent(this, MineFileActivity.class);
                Bundle mineFileBundle = new Bundle();
                // These three keys must match the strings MineFileActivity reads; both flags are
                // true here, so MineFileActivity passes true to both FileOptionView option
                // setters.
                mineFileBundle.putString("INTENT_NET_WORK_TITLE",
                        LKStringUtil.getString(R.string.str_mineFile_title));
                mineFileBundle.putBoolean("INTENT_NET_WORK_CHOICE_PERMISSION",
                        true);
                mineFileBundle.putBoolean("INTENT_NET_WORK_NEW_PERMISSION",
                        true);
                mineFileIntent.putExtras(mineFileBundle);
                RouterTransferCenterUtil.getInstance().routerStartActivity(NetDiskActivity.this, mineFileIntent);
                break;
            case R.id.rl_netDisk_companyFile:
                //跳转到公司文件界面
                RouterTransferCenterUtil.getInstance().routerStartActivity(this, CompanyDocumentActivity.class);
                break;
            case R.id.rl_netDisk_fileDynamic:
                //跳转到文件动态界面
                RouterTransferCenterUtil.getInstance().routerStartActivity(this, FileDynamicActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent is printed whatever the request or result code; an absent extra
        // prints as null.
        if (data != null) {
            System.out.println(" === " + data.getStringExtra("VIDEOPATH"));
            System.out.println(" === " + data.getStringExtra("THUMBPATH"));
            System.out.println(" === " + data.getStringExtra("VIDEOLENGTH"));
        }
    }
}

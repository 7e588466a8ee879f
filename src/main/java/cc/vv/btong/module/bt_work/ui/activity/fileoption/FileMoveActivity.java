/*
 * Screen that shows the folders a file can be moved into by placing one DiskDataFragment in the
 * fl_fmv_moveListData container. initView adds the fragment only when the container is empty, and
 * the other two hooks add nothing to the base class.
 */
package cc.vv.btong.module.bt_work.ui.activity.fileoption;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.ui.fragment.DiskDataFragment;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.log.LogOperate;

/**
 * 这里是被移动文件要移动到的文件夹 所以是复用的DiskDataFragment
 */
@LayoutInject(R.layout.activity_file_move)
public class FileMoveActivity extends BTongBaseActivity{

    /**
     * Hosts a DiskDataFragment in fl_fmv_moveListData, listing the target folders for a move.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (getSupportFragmentManager().findFragmentById(R.id.fl_fmv_moveListData) != null) {
            // The fragment manager restores the previously added DiskDataFragment itself.
            return;
        }
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            DiskDataFragment diskDataFragment = new DiskDataFragment();
            // add is safe here only because of the check above; without it a recreated activity
            // would stack a second DiskDataFragment over the restored one.
            fragmentTransaction.add(R.id.fl_fmv_moveListData, diskDataFragment);
            fragmentTransaction.commit();
        }catch (Exception e){
            // A failed transaction is only logged, so the screen stays open with an empty
            // container.
            LogOperate.e(e);
        }

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
    }
}

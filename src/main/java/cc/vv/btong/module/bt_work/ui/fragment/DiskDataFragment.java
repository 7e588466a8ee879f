/*
 * Shows a vertical list of files and folders, with a multi-select mode in which taps check items
 * instead of opening them. initData fills a list of ten DisplayFileObj entries and hands it to
 * DisplayFileAdapter. initAction then wires item taps to adapterOnClick and the adapter's per-item
 * operation button to a dialog, so initData must run first because initAction uses adapter.
 * setCheckMore, setCheckAllOrCancel and deleteFile change the entries of list and then notify the
 * adapter. Selection counts go back to the host through the CheckFileNumberInter given to the
 * constructor, when there is one.
 */
package cc.vv.btong.module.bt_work.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.bean.DisplayFileObj;
import cc.vv.btong.module.bt_work.inter.CheckFileNumberInter;
import cc.vv.btong.module.bt_work.ui.activity.FileDownLoadActivity;
import cc.vv.btong.module.bt_work.ui.activity.MineFileActivity;
import cc.vv.btong.module.bt_work.ui.adapter.DisplayFileAdapter;
import cc.vv.btongbaselibrary.app.fragment.BTongBaseFragment;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.lklibrary.anno.NPFInject;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 查看 我的文件
 */

@LayoutInject(R.layout.fragment_disk_data)
public class DiskDataFragment extends BTongBaseFragment {

    @ViewInject(R.id.rv_myf_recycleViewMyFile)
    private RecyclerView rv_myf_recycleViewMyFile;                   //我的文件列表

    ///文件操作dialog相应的参数  START
    @ViewInject(R.id.tv_fov_name)
    private TextView tv_fov_name;                                    //文件名字

    /**
     * These dialog fields, like tv_fov_name above, are bound to the dialog view by the injection
     * in showFileOperateDialog, so they refer to the most recently shown dialog.
     */
    @ViewInject(R.id.rl_fov_send)
    private RelativeLayout rl_fov_send;                              //文件操作框 转发

    @ViewInject(R.id.rl_fov_share)
    private RelativeLayout rl_fov_share;                             //文件操作框 分享

    @ViewInject(R.id.tv_fov_rename)
    private TextView tv_fov_rename;                                  //重命名

    @ViewInject(R.id.tv_fov_move)
    private TextView tv_fov_move;                                    //移动

    @ViewInject(R.id.tv_fov_delete)
    private TextView tv_fov_delete;                                  //删除
    ///文件操作dialog相应的参数  END

    private LKDialog fileOperateDialog;     //文件操作 Dialog

    // 适配器、文件列表、父类事件
    private DisplayFileAdapter adapter;
    /**
     * Holds the check state for every row. Adapter positions index straight into this list, so its
     * order must match what the adapter shows.
     */
    private ArrayList<DisplayFileObj> list;
    /**
     * Stays null when the no-argument constructor is used; every use checks for null before
     * reporting.
     */
    private CheckFileNumberInter checkFileNumberInter;
    /**
     * When true, item taps toggle check marks instead of opening items. The host sets it through
     * the setter; setCheckMore only updates the adapter and leaves this flag alone.
     */
    private boolean isOnClickMoreOptionBtn;


    /**
     * Both flags default to true and are forwarded to MineFileActivity when a folder is opened.
     */
    private boolean canChoice = true;//是否能选中
    private boolean canNewFolder = true;//是否能新建文件夹

    public boolean isOnClickMoreOptionBtn() {
        return isOnClickMoreOptionBtn;
    }

    public void setOnClickMoreOptionBtn(boolean onClickMoreOptionBtn) {
        isOnClickMoreOptionBtn = onClickMoreOptionBtn;
    }

    /**
     * 构造函数
     */
    public DiskDataFragment() {
    }

    /**
     * @param checkFileNumberInter
     * @desc 构造函数
     */
    @SuppressLint("ValidFragment")
    public DiskDataFragment(CheckFileNumberInter checkFileNumberInter) {
        // The listener lives only in this field, so a fragment that the system recreates through
        // the no-argument constructor has none and reports no counts.
        this.checkFileNumberInter = checkFileNumberInter;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Vertical and not reversed, so position 0 is at the top.
        rv_myf_recycleViewMyFile.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        list = new ArrayList<>();
        // Bundle.getBoolean returns false for a missing key, so a saved state without these keys
        // turns both permissions off.
        if (null != savedInstanceState) {
            canChoice = savedInstanceState.getBoolean("INTENT_NET_WORK_CHOICE_PERMISSION");
            canNewFolder = savedInstanceState.getBoolean("INTENT_NET_WORK_NEW_PERMISSION");
        }

        // Indexes 0 and 1 become folders. Later indexes are files: even ones get jpg and odd ones
        // get doc, so i=4 gives jpg and i=7 gives doc.
        for (int i = 0; i < 10; i++) {
            DisplayFileObj displayFileObj = new DisplayFileObj();
            displayFileObj.fileDataTime = "2018.4.2 10:1" + i;
            displayFileObj.fileName = "文件" + i;
            displayFileObj.isFileCheck = false;
            if (i <= 1) {
                //是文件夹
                displayFileObj.isFolder = true;
            } else {
                //是文件
                if (i % 2 == 0) {
                    displayFileObj.fileType = "jpg";
                } else {
                    displayFileObj.fileType = "doc";
                }
                displayFileObj.isFolder = false;
            }
            list.add(displayFileObj);
        }
        adapter = new DisplayFileAdapter(R.layout.adapter_disk_data_item, list);

        rv_myf_recycleViewMyFile.setAdapter(adapter);
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // The position is used unchanged as an index into list.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                adapterOnClick(position);
            }
        });
        // hide decides whether the send and share rows appear in the operation dialog.
        adapter.setFileOpereterClickListener(new DisplayFileAdapter.FileOpereterClickListener() {
            @Override
            public void fileOpereterClick(boolean hide, DisplayFileObj itemData) {
                showFileOperateDialog(hide, itemData.fileName);
            }

        });
    }

    /**
     * @param position 位置
     *                 列表点击
     */


    private void adapterOnClick(int position) {
        // 处理事件
        if (isOnClickMoreOptionBtn()) { // 显示选择框
            // A null entry is ignored and does not toggle, count or redraw.
            DisplayFileObj itemData = list.get(position);
            if (itemData == null) {
                return;
            }
            // Toggles the check mark, recounts the selection for the host, and then redraws only
            // this row.
            list.get(position).isFileCheck = !itemData.isFileCheck;
            selectedFileNumber();
            adapter.notifyItemChanged(position);

        } else {

            // Outside multi-select, a folder opens MineFileActivity through the router with its
            // name and the current permission flags. A non-jpg file opens FileDownLoadActivity
            // with no extras, and a jpg tap does nothing.
            if (list.get(position).isFolder) {

                Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(getActivity(), MineFileActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("INTENT_NET_WORK_TITLE", list.get(position).fileName);
                mBundle.putBoolean("INTENT_NET_WORK_CHOICE_PERMISSION", canChoice);
                mBundle.putBoolean("INTENT_NET_WORK_NEW_PERMISSION", canNewFolder);
                intent.putExtras(mBundle);
                RouterTransferCenterUtil.getInstance().routerStartActivity(getActivity(), intent);

            } else {

                // 图片文件不做处理
                if (!"jpg".equals(list.get(position).fileType)) {
                    RouterTransferCenterUtil.getInstance().routerStartActivity(getActivity(), FileDownLoadActivity.class);
                }
            }
        }
    }

    /**
     * 计算选择的文件的数量，并通知界面显示数量，如果全选上，需要更新界面
     */
    private void selectedFileNumber() {
        // Counts by scanning the whole list. For example, 3 checked out of 10 reports 3, while 10
        // of 10 also calls setRightTitleStatus. An empty list gives 0 == 0, so it counts as all
        // selected.
        int selectedNum = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isFileCheck) {
                selectedNum++;
            }
        }
        if (checkFileNumberInter != null) {
            checkFileNumberInter.setCheckNum(selectedNum);
            // 判断是否全部选中
            if (selectedNum == list.size()) {
                checkFileNumberInter.setRightTitleStatus();
            }
        }
    }

    /**
     * 如果点击了多个选择，做出相应的响应
     *
     * @param isShowMoreOptionBtn true 表示显示 ：false表示不显示
     */
    public void setCheckMore(boolean isShowMoreOptionBtn) {
        // 选择数据全部置为false
        for (int i = 0; i < list.size(); i++) {
            // Every check mark is cleared on entering or leaving multi-select, but no new count is
            // sent to the host here.
            list.get(i).isFileCheck = false;
        }
        adapter.setCheckMoreStatus(isShowMoreOptionBtn);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置所有的选择框状态
     *
     * @param isCheck true 选中，false 没选中
     */
    public void setCheckAllOrCancel(boolean isCheck) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isFileCheck = isCheck;
        }
        if (checkFileNumberInter != null) {
            // Reports the list size or 0 without rescanning, and unlike selectedFileNumber it
            // never calls setRightTitleStatus.
            checkFileNumberInter.setCheckNum(isCheck ? list.size() : 0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除选中的文件
     */
    public void deleteFile() {
        // 删除选中的文件
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            // Removal goes through the iterator because removing from list inside a for-each loop
            // would throw ConcurrentModificationException. Null entries are kept.
            DisplayFileObj child = (DisplayFileObj) iterator.next();
            if (child != null) {
                if (child.isFileCheck) {
                    iterator.remove();
                }
            }
        }

        // After removal the count is normally 0. If the whole list was deleted, size 0 equals
        // count 0 and the all-selected callback fires.
        selectedFileNumber();
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示 文件操作 框
     *
     * @param hide
     */
    private void showFileOperateDialog(boolean hide, String string) {
        // A new dialog is created on each call and replaces the field, so the click handler below
        // dismisses only the latest one.
        fileOperateDialog = new LKDialog(getContext());
        fileOperateDialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(getContext(), R.layout.dialog_file_operate_view, null);
        // Binds the annotated dialog fields to this freshly inflated view; the visibility and text
        // calls below depend on it.
        NPFInject.getInstance().inject(this, view);
        fileOperateDialog.setView(view);

        if (hide) {
            rl_fov_send.setVisibility(View.GONE);
            rl_fov_share.setVisibility(View.GONE);
        } else {
            rl_fov_send.setVisibility(View.VISIBLE);
            rl_fov_share.setVisibility(View.VISIBLE);
        }

        tv_fov_name.setText(string);

        fileOperateDialog.show();
    }

    /**
     * Each of the five actions only dismisses the current dialog. It relies on fileOperateDialog
     * having been set by showFileOperateDialog.
     */
    @MethodInject({R.id.rl_fov_send, R.id.rl_fov_share, R.id.tv_fov_rename, R.id.tv_fov_move, R.id.tv_fov_delete})
    private void onCLick(View view) {
        switch (view.getId()) {
            case R.id.rl_fov_send:  //转发
                fileOperateDialog.dismiss();
                break;
            case R.id.rl_fov_share: //分享
                fileOperateDialog.dismiss();
                break;
            case R.id.tv_fov_rename://重命名
                fileOperateDialog.dismiss();
                break;
            case R.id.tv_fov_move: //移动
                fileOperateDialog.dismiss();
                break;
            case R.id.tv_fov_delete:    //删除
                fileOperateDialog.dismiss();
                break;
            default:
                break;
        }
    }
}

/*
 * Shows a vertical list of FileDynamicObj items through LeastUsedAdapter and opens
 * FileDownLoadActivity when an item is tapped. initView sets the layout manager and initData
 * builds the list and adapter. initAction attaches the listeners and needs the adapter from
 * initData to exist. A failed request switches the no-data view to its no-network state.
 */
package cc.vv.btong.module.bt_work.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.bean.FileDynamicObj;
import cc.vv.btong.module.bt_work.ui.adapter.LeastUsedAdapter;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.FileDownloadObj;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

@LayoutInject(R.layout.activity_least_used)
public class LeastUsedActivity extends BTongBaseActivity {
    @ViewInject(R.id.btv_alu_topBar)
    private BaseTopBarView btv_alu_topBar;//标题View
    @ViewInject(R.id.rv_alu_recycleView)
    private RecyclerView rv_alu_recycleView;//列表
    @ViewInject(R.id.ndv_alu_noData)
    private NoDataView ndv_alu_noData;//无数据视图

    /**
     * Created in initData and dereferenced in initAction, so initData must run before initAction
     * or the listener setup fails.
     */
    private LeastUsedAdapter adapter;
    private ArrayList<FileDynamicObj> fileDynamicObjArrayList;//动态内容

    /**
     * 获取初始化界面参数方法
     *
     * @param savedInstanceState
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        rv_alu_recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * 数据初始化操作方法
     *
     * @param savedInstanceState
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Three fixed entries, each with a null second argument. The adapter receives this same
        // list object.
        fileDynamicObjArrayList = new ArrayList<>();
        fileDynamicObjArrayList.add(new FileDynamicObj("11111", null));
        fileDynamicObjArrayList.add(new FileDynamicObj("22222", null));
        fileDynamicObjArrayList.add(new FileDynamicObj("33333", null));

        // Each row is inflated from layout_fdynamic_item_content.
        adapter = new LeastUsedAdapter(R.layout.layout_fdynamic_item_content, fileDynamicObjArrayList);
        rv_alu_recycleView.setAdapter(adapter);
    }

    /**
     * 添加事件初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        btv_alu_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                // The back button only finishes this screen; there is no inner navigation to
                // unwind.
                finish();
            }

            @Override
            public void rightOnClick() {

            }

            @Override
            public void leftCloseClick() {

            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The index i is unused, so every row opens the same download. The intent is built
                // and started through the router util.
                Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(LeastUsedActivity.this, FileDownLoadActivity.class);
                FileDownloadObj downloadObj = new FileDownloadObj();
                downloadObj.fileName = "微信下载文件";
                downloadObj.fileDownloadPath = "http://dldir1.qq.com/weixin/android/weixin657android1040.apk";
                // The object travels under the FILE_DOWNLOAD_URL key, which the download screen
                // must read back by the same key.
                intent.putExtra("FILE_DOWNLOAD_URL", downloadObj);
                RouterTransferCenterUtil.getInstance().routerStartActivity(LeastUsedActivity.this, intent);
            }
        });
        // A reload tap does nothing here, so the list is not rebuilt.
        ndv_alu_noData.setEventInterface(new NoDataView.ReloadInterface() {
            @Override
            public void reloadOnClick() {

            }
        });
    }


    /**
     * 请求网络失败返回处理
     *
     * @param requestTag 请求标识
     * @param canRetry   是否可重试
     */
    @Override
    protected void onRequestFailure(String requestTag, boolean canRetry, String msg) {
        super.onRequestFailure(requestTag, canRetry, msg);
        // Any failure shows the no-network state, whatever the requestTag, canRetry or msg.
        ndv_alu_noData.showType(NoDataView.TYPE.TYPE_NO_NET);
    }
}

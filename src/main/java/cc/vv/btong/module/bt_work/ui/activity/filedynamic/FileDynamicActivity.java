/*
 * Lists file-change entries and opens a detail screen when one is tapped. initData builds three
 * fixed entries in memory and binds them to a vertical RecyclerView; no request is made.
 * initAction wires the top bar's back action and the item click, and it relies on the adapter that
 * initData created.
 */
package cc.vv.btong.module.bt_work.ui.activity.filedynamic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.bean.FileDynamicObj;
import cc.vv.btong.module.bt_work.ui.adapter.FileDynamicAdapter;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

@LayoutInject(R.layout.activity_file_dynamic)
public class FileDynamicActivity extends BTongBaseActivity {
    @ViewInject(R.id.btv_fdl_topBar)
    private BaseTopBarView btv_fdl_topBar;
    @ViewInject(R.id.rv_fdl_fileDynamic)
    private RecyclerView rv_fdl_fileDynamic;
    private FileDynamicAdapter adapter;
    private ArrayList<FileDynamicObj> fileDynamicObjArrayList;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Vertical and not reversed, so the entries appear top to bottom in the order they were
        // added.
        rv_fdl_fileDynamic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        fileDynamicObjArrayList = new ArrayList<>();
        // One list of three file names is shared by all three entries, so changing it changes
        // every row.
        ArrayList<String> _list = new ArrayList<>();
        _list.add("aaaa.png");
        _list.add("bbbb.jpeg");
        _list.add("cccc.png");
        fileDynamicObjArrayList.add(new FileDynamicObj("11111", _list));
        fileDynamicObjArrayList.add(new FileDynamicObj("22222", _list));
        fileDynamicObjArrayList.add(new FileDynamicObj("33333", _list));
        // The adapter is created here with the filled list; the item listener in initAction needs
        // it to exist already.
        adapter = new FileDynamicAdapter(R.layout.adapter_file_dynamic_item, fileDynamicObjArrayList);
        rv_fdl_fileDynamic.setAdapter(adapter);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        btv_fdl_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftCloseClick() {

            }

            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void rightOnClick() {

            }
        });
        //各文件动态详情
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail screen opens with no extra, so every row leads to the same content
                // whatever position is tapped.
                RouterTransferCenterUtil.getInstance().routerStartActivity(FileDynamicActivity.this, FileDynamicDetailActivity.class);
            }
        });
    }
}

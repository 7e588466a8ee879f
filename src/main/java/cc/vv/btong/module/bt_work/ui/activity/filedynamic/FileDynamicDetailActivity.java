/*
 * Shows the details of one file-change entry: a top bar, an avatar, name and time fields, and a
 * custom view listing files. initData fills the avatar with a local icon and hands seven fixed
 * file names to FileDynamicDetailView. initAction only wires the back action; the name and time
 * views are injected but left unset.
 */
package cc.vv.btong.module.bt_work.ui.activity.filedynamic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.ui.view.FileDynamicDetailView;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import java.util.ArrayList;

/**
 * <p>
 * Description: (文件动态详情)
 * </P>
 */
@LayoutInject(R.layout.activity_file_dynamic_detail)
public class FileDynamicDetailActivity extends BTongBaseActivity {
    @ViewInject(R.id.btv_fdd_topBar)
    private BaseTopBarView btv_fdd_topBar;
    @ViewInject(R.id.lav_fdd_dynamicImg)
    private LKAvatarView lav_fdd_dynamicImg;
    @ViewInject(R.id.tv_fdd_dynamicName)
    private TextView tv_fdd_dynamicName;
    @ViewInject(R.id.tv_fdd_dynamicTime)
    private TextView tv_fdd_dynamicTime;
    @ViewInject(R.id.ll_fdd_detailData)
    private FileDynamicDetailView ll_fdd_detailData;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Passes empty values together with R.mipmap.icon_avi, a local icon resource.
        lav_fdd_dynamicImg.initAvatar("", "", R.mipmap.icon_avi);
        //纵向数据加入
        ArrayList<String> _arr = new ArrayList<>();
        _arr.add("文件1");
        _arr.add("文件1");
        _arr.add("文件1");
        _arr.add("文件1");
        _arr.add("文件1");
        _arr.add("文件1");
        _arr.add("文件1");
        // Hands all seven names to the custom view in one call, in insertion order, duplicates
        // included.
        ll_fdd_detailData.addFileDynamicVerticalData(_arr);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // Only the left action finishes the screen; the close and right handlers do nothing.
        btv_fdd_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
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
    }
}

/*
 * Screen for picking files to upload and the members who receive them. Tapping the upload area
 * opens FileSelectActivity under request 103, and onActivityResult turns the returned fPath values
 * into selctedDataList. When fewer than 9 paths come back, the zwStrData marker is appended, and
 * the result map is kept in mMapSel. deleteImage and continueSelectedFile are called back by
 * SelectedFileShowView. They keep the list and the map in step, and put the marker last before the
 * view is refreshed. Contacts returned under request 100 are added as plain labels to the member
 * row, and the confirm button only checks that a selection exists.
 */
package cc.vv.btong.module.bt_work.ui.activity.fileupload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.ui.util.ColorUtil;
import cc.vv.btong.module.bt_work.inter.DeletedSelectedImageInter;
import cc.vv.btong.module.bt_work.ui.view.SelectedFileShowView;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.activity.FileSelectActivity;
import cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.bean.SerializableHashMap;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

@LayoutInject(R.layout.activity_fileupload)
public class FileUploadActivity extends BTongBaseActivity implements DeletedSelectedImageInter {
    @ViewInject(R.id.bbv_flu_topBar)
    private BaseTopBarView bbv_flu_topBar;
    @ViewInject(R.id.rl_flu_fileUpload)
    private RelativeLayout rl_flu_fileUpload;
    @ViewInject(R.id.ll_flu_members)
    private LinearLayout ll_flu_members;
    @ViewInject(R.id.ll_flu_allPic) //显示选中的文件的基布局
    private SelectedFileShowView ll_flu_allPic;
    //所有选中的内容
    private ArrayList<String> selctedDataList;
    /**
     * The map the picker last returned. continueSelectedFile hands it back as the picker's fourth
     * argument, and deleteImage removes entries from its selectedMap as the paths are removed.
     */
    private SerializableHashMap mMapSel;
    /**
     * Marker entry, not a path, kept at the end of selctedDataList. Each place that adds it
     * removes it first or rebuilds the list, so it is never held twice.
     */
    private String zwStrData = "zhaWeiShuJu";

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ll_flu_allPic.setDeletedSelectedImageInter(this);//删除图片接口
        bbv_flu_topBar.getIv_ljtb_left_back().setVisibility(View.GONE);
        bbv_flu_topBar.getTv_ljtb_left_back().setText(LKStringUtil.getString(R.string.app_cancel));
        bbv_flu_topBar.getTv_ljtb_left_back().setVisibility(View.VISIBLE);
        bbv_flu_topBar.getTv_ljtb_left_back().setTextColor(ColorUtil.setBCColor(R.color.color_E95407));

        bbv_flu_topBar.getRightTV().setText(LKStringUtil.getString(R.string.app_confirm));
        // Only the colour changes here; rightOnClick checks selctedDataList itself, so the button
        // still responds to taps.
        bbv_flu_topBar.getRightTV().setTextColor(ColorUtil.setBCColor(R.color.color_40E95407));//设置成不可点击
        bbv_flu_topBar.getRightTV().setVisibility(View.VISIBLE);
    }


    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Default member label. Names of picked contacts are appended after it rather than
        // replacing it.
        TextView textView=new TextView(this);
        textView.setText("仅自己123456");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        ll_flu_members.addView(textView);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        bbv_flu_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {
                // selctedDataList stays null until the first file result, which is what sends the
                // first tap to the toast.
                if (selctedDataList != null && selctedDataList.size() > 0) {
                    //确认上传
                } else {
                    LKToastUtil.showToastShort(LKStringUtil.getString(R.string.str_file_chooseFile));
                }
            }
        });
    }

    @MethodInject({R.id.rl_flu_fileUpload, R.id.ll_flu_members, R.id.rl_flu_goToContact})
    private void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.rl_flu_fileUpload: //文件上传
                // Request 103 is matched in onActivityResult, and 9 is the same count that decides
                // there whether the marker is appended.
                FileSelectActivity.startSelectFile(this, 103, 9,null);
                break;
            case R.id.ll_flu_members: //文件成员 查询成员
                RouterTransferCenterUtil.getInstance().routerStartActivity(this, MembersListActivity.class);
                break;
            case R.id.rl_flu_goToContact: //去通讯录选择
                // The contact picker is addressed by its class-name string through the router, and
                // its result comes back under request 100.
                Intent intentRouter = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                intentRouter.putExtra("key", "param");
                RouterTransferCenterUtil.getInstance().routerStartActivity(this, intentRouter, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either result code is accepted for both requests as long as an Intent came back; a
        // return without data changes nothing.
        if (data != null && (resultCode == Activity.RESULT_OK || resultCode == BTResultCode.SelectContactActivity_RESULT_CODE)) {
            //选择完文件
            if (requestCode == 103) {//选择文件回调
                SerializableHashMap resultMap = (SerializableHashMap) data.getSerializableExtra("FILEINFOMAP");
                ArrayList<HashMap<String, Object>> arrayListSel = resultMap.selectedMap;
                if (selctedDataList == null) {
                    selctedDataList = new ArrayList<String>();
                }
                // A new file result replaces the previous list rather than adding to it.
                selctedDataList.clear();//清空上一次选择的内容
                if(mMapSel==null) {
                    mMapSel = new SerializableHashMap();
                }
                mMapSel=resultMap;//所有被选中的内容
                for (int i = 0; i < arrayListSel.size(); i++) {
                    // String.valueOf turns a missing fPath into the text "null" instead of
                    // throwing.
                    String value = String.valueOf(arrayListSel.get(i).get("fPath"));//待选中的文件list
                    selctedDataList.add(value);
                }
                // Example: 3 paths give 4 entries with the marker last, while 9 paths get no
                // marker.
                if(selctedDataList.size()<9){
                    selctedDataList.add(zwStrData);
                }
                ll_flu_allPic.addAllSelectedFileView(selctedDataList, 5);
                ll_flu_allPic.setVisibility(View.VISIBLE);
                rl_flu_fileUpload.setVisibility(View.GONE);//隐藏上传提示
                bbv_flu_topBar.getRightTV().setTextColor(ColorUtil.setBCColor(R.color.color_E95407));
            }else if(requestCode==100){
                // Each returned contact adds another label, and repeated picks keep adding, so the
                // same name can appear more than once.
                ArrayList<ContactsObj> selectedContactList = data.getParcelableArrayListExtra("more_contacts_key");
                for(int i=0;i<selectedContactList.size();i++){
                    TextView textView=new TextView(this);
                    textView.setText(selectedContactList.get(i).name);
                    ll_flu_members.addView(textView);
                }
            }
        }

    }

    //当需要删除已选中的内容的时候调用
    @Override
    public void deleteImage(int position) {
        //取出待删除的文件路径
        String filePath=selctedDataList.get(position);
        // remove(Object) drops the first entry equal to the path, which for distinct paths is the
        // one at position.
        selctedDataList.remove(filePath);
        ArrayList<HashMap<String, Object>> arrayListSel = mMapSel.selectedMap;//选带回选择页面之前的值
        // Drops the map entry at the same index, relying on the map and the list sharing their
        // order ahead of the marker.
        arrayListSel.remove(position);
        // Then removes at most one further map entry whose fPath matches the deleted path.
        for(int i=0;i<arrayListSel.size();i++){
            HashMap<String, Object> mapItem=arrayListSel.get(i);
            String allValue=String.valueOf(mapItem.get("fPath"));
            if(filePath.equals(allValue)){//如果相等 删除当前的
                arrayListSel.remove(mapItem);
                mMapSel.selectedMap.remove(arrayListSel);
                break;
            }
        }
        // Re-adding after removal puts the marker last. Example: with 9 paths and no marker,
        // deleting one leaves 8 paths plus the marker.
        selctedDataList.remove(zwStrData);
        selctedDataList.add(zwStrData);
        ll_flu_allPic.addAllSelectedFileView(selctedDataList,5);//重新刷新数据
        // A size of 1 means only the marker is left. The list is emptied so the confirm check
        // fails, and the upload prompt and faded colour return.
        if (selctedDataList.size() == 1) {//说明就没有了
            selctedDataList.clear();
            ll_flu_allPic.setVisibility(View.GONE);
            rl_flu_fileUpload.setVisibility(View.VISIBLE);//显示上传提示
            bbv_flu_topBar.getRightTV().setTextColor(ColorUtil.setBCColor(R.color.color_40E95407));
        }
    }

    @Override
    public void continueSelectedFile() {
        // The marker is removed and re-added around the launch, so it stays last; the next result
        // rebuilds the list from scratch anyway.
        selctedDataList.remove(zwStrData);
        FileSelectActivity.startSelectFile(this, 103, 9, mMapSel);
        selctedDataList.add(zwStrData);
    }
}

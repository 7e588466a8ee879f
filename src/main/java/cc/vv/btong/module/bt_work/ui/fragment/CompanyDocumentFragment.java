/*
 * Builds a vertical stack of expandable company boxes in code, inside the outer container, during
 * the fragment's data stage. requestData calls addFirm, which inflates three boxes; only the first
 * starts with its folder rows filled and a down arrow, and the others show an up arrow with their
 * folder area as the layout inflates it. firmClick gives each box header a click handler. The
 * handler collapses the folder area when it is not GONE, or rebuilds it through addFirmFolder when
 * it is. Each folder row opens MineFileActivity with its title and two permission flags in a
 * Bundle.
 */
package cc.vv.btong.module.bt_work.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.ui.activity.MineFileActivity;
import cc.vv.btongbaselibrary.app.fragment.BTongBaseFragment;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 企业文档
 */

@LayoutInject(R.layout.fragment_company_document)
public class CompanyDocumentFragment extends BTongBaseFragment {

    /**
     * Outer container that addFirm clears and refills; company boxes are appended here in the
     * order they are built.
     */
    @ViewInject(R.id.ll_cd_outFramework)
    private LinearLayout ll_cd_outFramework;                        //外框

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Builds the company boxes after the base class has finished its own data setup.
        requestData();
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
    }


    /**
     * 准备数据
     */
    private void requestData() {
        addFirm(null);
    }

    /**
     * @param datas 企业集合
     *              添加企业框
     */
    private void addFirm(ArrayList<Object> datas) {
        // Clearing first means a second call replaces the boxes instead of stacking another set
        // under the old ones.
        ll_cd_outFramework.removeAllViews();
        // Builds exactly three boxes, indexes 0 to 2.
        for (int i = 0; i < 3; i++) {
            // Inflating with a null parent drops the layout_ attributes on the root of
            // layout_firmnetdisk, so the box gets the container's default layout params when
            // added.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_firmnetdisk, null);
            TextView tv_cd_name = (TextView) view.findViewById(R.id.tv_cd_name);//企业名称
            TextView tv_cd_folderSize = (TextView) view.findViewById(R.id.tv_cd_folderSize);//文件夹大小
            ImageView iv_cd_openOclose = (ImageView) view.findViewById(R.id.iv_cd_openOclose);//开启关闭按钮
            LinearLayout ll_cd_folder = (LinearLayout) view.findViewById(R.id.ll_cd_folder);//文件夹
            final RelativeLayout rl_cd_firm = (RelativeLayout) view.findViewById(R.id.rl_cd_firm);//企业框 触发事件

            tv_cd_name.setText("示例企业");
            tv_cd_folderSize.setText("共100G");
            // Only box 0 starts expanded, with its rows built and a down arrow. The down arrow
            // stands for open and the up arrow for closed, matching the images that firmClick
            // sets.
            if (i == 0) {
                addFirmFolder(ll_cd_folder, null, "");
                iv_cd_openOclose.setImageResource(R.mipmap.icon_down_arrows);
            } else {
                iv_cd_openOclose.setImageResource(R.mipmap.icon_up_arrows);
            }

            iv_cd_openOclose.setVisibility(View.VISIBLE);
            ll_cd_outFramework.addView(view);
            // The listener captures this box's own header, folder area and arrow, so a click
            // toggles only this box.
            firmClick(rl_cd_firm, ll_cd_folder, iv_cd_openOclose, null, " ");
        }
    }


    /**
     * @param ll_firmFolder 旗上的文件夹Layout控件
     * @param bean          文件夹数据集
     * @param firmId        企业ID
     *                      添加企业文件夹框内容
     */
    private void addFirmFolder(LinearLayout ll_firmFolder, ArrayList<Object> bean, final String firmId) {
        // Clearing first means each reopen rebuilds exactly two rows rather than adding two more
        // every time the box is expanded.
        ll_firmFolder.removeAllViews();
        for (int i = 0; i < 2; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_firmfoldernetdisk, null);
            final TextView tv_cd_name = (TextView) view.findViewById(R.id.tv_cd_name);//文件夹名称
            TextView tv_cd_folderPermission = (TextView) view.findViewById(R.id.tv_cd_folderPermission);//文件夹权限
            TextView tv_cd_folderTime = (TextView) view.findViewById(R.id.tv_cd_folderTime);//文件夹时间
            TextView tv_cd_folderSize = (TextView) view.findViewById(R.id.tv_cd_folderSize);//文件夹大小
            ImageView iv_cd_folderImage = (ImageView) view.findViewById(R.id.iv_cd_folderImage);//文件夹图片


            tv_cd_name.setText("公共区");
            tv_cd_folderTime.setText("2016-06-25 11:27");
            tv_cd_folderSize.setText("文件大小");
            if ("PUBLIC".equals("PUBLIC"))
                iv_cd_folderImage.setImageResource(R.mipmap.icon_networkdisk_public);
            else
                iv_cd_folderImage.setImageResource(R.mipmap.icon_folder);

            if ("PUBLIC".equals("PUBLIC"))
                tv_cd_folderPermission.setVisibility(View.VISIBLE);
            else
                tv_cd_folderPermission.setVisibility(View.GONE);


            // The title is read from the row's name view at click time and trimmed before it goes
            // into the Bundle.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    // The extra keys are the same strings that DiskDataFragment looks up for its
                    // title and permission flags.
                    mBundle.putString("INTENT_NET_WORK_TITLE", tv_cd_name.getText().toString().trim());
                    if ("PUBLIC".equals("PUBLIC")) {
                        mBundle.putBoolean("INTENT_NET_WORK_CHOICE_PERMISSION", false);
                        mBundle.putBoolean("INTENT_NET_WORK_NEW_PERMISSION", false);
                    } else {
                        mBundle.putBoolean("INTENT_NET_WORK_CHOICE_PERMISSION", false);
                        mBundle.putBoolean("INTENT_NET_WORK_NEW_PERMISSION", true);
                    }
                    lkStartActivity(MineFileActivity.class, mBundle);
                }
            });

            ll_firmFolder.addView(view);
        }

        // The area is made visible only after its rows are added, so the next header click sees it
        // as open and collapses it.
        ll_firmFolder.setVisibility(View.VISIBLE);
    }


    /**
     * @param rl_firm       当前企业框控件
     * @param ll_folder     文件夹框
     * @param iv_openOclose 开启关闭按钮
     * @param bean
     * @param firmId        点击
     */
    private void firmClick(final RelativeLayout rl_firm, final LinearLayout ll_folder, final ImageView iv_openOclose, final ArrayList<Object> bean, final String firmId) {
        rl_firm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than GONE, including INVISIBLE, counts as open. For example, a
                // VISIBLE area becomes GONE with an up arrow, and a GONE area is rebuilt with a
                // down arrow.
                if (ll_folder.getVisibility() != View.GONE) {
                    iv_openOclose.setImageResource(R.mipmap.icon_up_arrows);
                    ll_folder.setVisibility(View.GONE);
                } else {
                    iv_openOclose.setImageResource(R.mipmap.icon_down_arrows);
                    // Reopening rebuilds the rows instead of only showing the old ones;
                    // addFirmFolder also sets the area back to VISIBLE.
                    addFirmFolder(ll_folder, bean, firmId);
                }
            }
        });
    }


}

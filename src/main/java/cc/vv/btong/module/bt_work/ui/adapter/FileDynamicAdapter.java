/*
 * Binds one activity row per FileDynamicObj: an avatar, a text line and a time line at the top,
 * then one inflated sub-row per entry in the item's optList, stacked inside a LinearLayout. Each
 * sub-row takes its image, name line and size line from the same entry string, and its divider is
 * hidden.
 */
package cc.vv.btong.module.bt_work.ui.adapter;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.bean.FileDynamicObj;
import cc.vv.btong.module.bt_work.ui.adapter.holder.FileDynamicHolder;
import cc.vv.btong.util.DefaultImageUtil;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent2.LKImage;

import java.util.ArrayList;
import java.util.List;

public class FileDynamicAdapter extends LKBaseSingleAdapter<FileDynamicObj, FileDynamicHolder> {

    public FileDynamicAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(FileDynamicHolder helper, FileDynamicObj item) {
        super.convert(helper, item);
        //创建者头像
        LKAvatarView vAvatar = (LKAvatarView) helper.getView(R.id.lav_fdc_user);
        vAvatar.initAvatar(item.fileName, item.fileName, DefaultImageUtil.getDefauleImage());
        //用户名
        helper.setText(R.id.tv_fdc_nameAndDesc, item.fileName);
        //时间
        helper.setText(R.id.tv_fdc_time, item.fileName);


        //绘制其他消息布局
        ArrayList<String> fileList = item.optList;
        LinearLayout llOtherContent = (LinearLayout) helper.getView(R.id.ll_fdc_otherContent);
        // Removes sub-rows left from an earlier bind, so a recycled row does not pile up
        // duplicates or keep another item's files.
        llOtherContent.removeAllViews();
        // A null or empty optList leaves the container empty after the clear above.
        if (fileList != null && fileList.size() > 0) {
            View contentItem;
            for (int i = 0; i < fileList.size(); i++) {
                // The sub-row is inflated with no parent, so the layout root's own size attributes
                // are not applied. The params below give each sub-row full width and a fixed
                // height of 68dp, converted to pixels for the screen.
                contentItem = LayoutInflater.from(mContext).inflate(R.layout.layout_fdynamic_item_content, null);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        LKScreenUtil.dp2px(68.0F));
                contentItem.setLayoutParams(params);

                // The sub-row's own divider is hidden for every entry, including the last.
                contentItem.findViewById(R.id.wv_fic_line).setVisibility(View.GONE);

                ImageView ivTypeImg = (ImageView) contentItem.findViewById(R.id.iv_fic_type);
                TextView tvTypeName = (TextView) contentItem.findViewById(R.id.tv_fic_fileName);
                TextView tvTypeSize = (TextView) contentItem.findViewById(R.id.tv_fic_fileSize);

                String file = fileList.get(i);

                // Each entry string is handed to the image loader as its source, with a two-second
                // fade and the default placeholder.
                LKImage.load()
                        .load(file)
                        .crossFade(2000)
                        .placeHolder(DefaultImageUtil.getDefauleImage())
                        .into(ivTypeImg);
                tvTypeName.setText(file);
                tvTypeSize.setText(file);

                // Sub-rows are added in list order, so the first entry ends up on top.
                llOtherContent.addView(contentItem);
            }
        }
    }
}

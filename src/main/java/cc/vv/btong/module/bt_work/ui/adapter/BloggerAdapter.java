/*
 * Binds one organisation row per BloggerObj: the logo goes into a rounded image with a
 * placeholder, a mark appears for the default entry, and the name fills the text view. The layout
 * resource and data list given to the constructor are passed straight to the base adapter.
 */
package cc.vv.btong.module.bt_work.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.bean.BloggerObj;
import cc.vv.btong.module.bt_work.ui.adapter.holder.BloggerHolder;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkimagecomponent2.LKImage;

import java.util.List;

public class BloggerAdapter extends LKBaseSingleAdapter<BloggerObj, BloggerHolder> {

    public BloggerAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BloggerHolder helper, BloggerObj item) {
        super.convert(helper, item);

        ImageView ivLogo = (ImageView) helper.getView(R.id.iv_blo_companyImg);
        LKImage.load().load(item.orgLogo)
                .placeHolder(R.mipmap.ic_logo_foreground)
                .rectRoundCorner(50)
                .into(ivLogo);

        ImageView ivSelected = (ImageView) helper.getView(R.id.iv_blo_selectedCompany);
        // Only isDefault equal to 1 shows the mark. Both branches set visibility, so a recycled
        // row never keeps the previous item's state.
        if (item.isDefault == 1) {
            ivSelected.setVisibility(View.VISIBLE);
        } else {
            ivSelected.setVisibility(View.GONE);
        }
        TextView tvCompany = (TextView) helper.getView(R.id.tv_blo_companyName);
        tvCompany.setText(item.name);
    }
}

/*
 * Backs the grid used to edit custom stickers. Each item shows either a sticker loaded from its
 * URL or, for the item whose id is "add", a fixed add icon. When edit state is on, every sticker
 * other than the add item also shows a badge whose selected look mirrors item.selectState. Sticker
 * images load asynchronously as bitmaps, and a view tag keyed by the image's own id keeps a late
 * result from landing on a recycled view.
 */
package cc.vv.btong.module.bt_im.ui.adapter.ordinary;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.bean.CustomPhizObj;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimagecomponent2.loaderplugin.BitmapListener;

import java.util.List;

/**
 * @描述：自定义Emoji编辑列表
 */
public class CustomPhizEditAdapter extends LKBaseSingleAdapter<CustomPhizObj, LKBaseViewHolder> {
    /**
     * An item whose id equals this is drawn as the add tile and never gets an edit badge.
     */
    private final String ID_ADD = "add";

    /**
     * Read only in convert; a change shows on rows when they are bound again.
     */
    private boolean isShowEditState = false;

    public CustomPhizEditAdapter(int layoutResId, @Nullable List<CustomPhizObj> list) {
        super(layoutResId, list);
    }

    /**
     * 设置显示删除状态
     */
    public void setShowState(boolean state) {
        this.isShowEditState = state;
    }

    /**
     * 获取删除状态是否显示
     */
    public boolean getShowState() {
        return isShowEditState;
    }

    @Override
    protected void convert(LKBaseViewHolder helper, CustomPhizObj item) {
        super.convert(helper, item);
        final ImageView iv_customPhiz = helper.getView(R.id.iv_customPhiz);
        ImageView iv_editState = helper.getView(R.id.iv_editState);

        // TextUtils.equals accepts null, so an item with a null id counts as a normal sticker
        // here.
        if (isShowEditState && !TextUtils.equals(item.id, ID_ADD)) {//过滤掉最后一个添加
            iv_editState.setVisibility(View.VISIBLE);
            iv_editState.setSelected(item.selectState);
        } else {
            iv_editState.setVisibility(View.GONE);
        }

        if (TextUtils.equals(item.id, ID_ADD)) {
            // Clears the tag, so a load still pending for a sticker that this view showed earlier
            // fails the tag check and cannot overwrite the add icon.
            iv_customPhiz.setTag(R.id.iv_customPhiz, null);
            iv_customPhiz.setImageResource(R.mipmap.icon_im_add);
            iv_editState.setVisibility(View.GONE);
        } else {
            // The default icon is shown until onSuccess sets the image for the URL still bound to
            // this view. iv_customPhiz is final so the callback can reach it.
            final String url = item.emoticonUrl;
            iv_customPhiz.setTag(R.id.iv_customPhiz, url);
            iv_customPhiz.setImageResource(R.mipmap.icon_default_1_1);
            LKImage.load()
                    .placeHolder(R.mipmap.icon_default_1_1)
                    .error(R.mipmap.icon_default_1_1)
                    .load(item.emoticonUrl)
                    .asBitmap(new BitmapListener() {
                        @Override
                        public void onSuccess(Bitmap resource) {
                            // Example: a view bound to URL A is recycled and rebound to URL B
                            // before A finishes; A's onSuccess then sees the tag B, does not equal
                            // A, and is dropped.
                            if (TextUtils.equals((String) iv_customPhiz.getTag(R.id.iv_customPhiz), url)) {
                                iv_customPhiz.setImageBitmap(resource);
                            }
                        }
                    });
        }
    }
}

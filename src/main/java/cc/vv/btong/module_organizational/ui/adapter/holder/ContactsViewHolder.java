/*
 * A view holder for contact rows. Its helpers look up an LKAvatarView by id and fill it with text,
 * a bitmap, a drawable resource or an image loaded from a URL. Each helper casts the view it
 * finds, so the id must belong to an LKAvatarView. Most helpers return this, so calls can be
 * chained.
 */
package cc.vv.btong.module_organizational.ui.adapter.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.view.View;

import cc.vv.btong.module_organizational.R;
import cc.vv.btongbaselibrary.ui.view.LKAvatarView;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimagecomponent2.loaderplugin.BitmapListener;

public class ContactsViewHolder extends LKBaseViewHolder {

    public ContactsViewHolder(View view) {
        super(view);
    }

    /**
     * 设置头像上的文字
     * @param viewId
     * @param text
     * @return
     */
    public ContactsViewHolder setAVText(@IdRes int viewId, String text){
        LKAvatarView av = (LKAvatarView) getView(viewId);
        av.setText(text);
        return this;
    }
    /**
     * 设置AVImage的图片
     * @param viewId
     * @param bitmap
     * @return
     */
    public ContactsViewHolder setAVImage(@IdRes int viewId, Bitmap bitmap){
        LKAvatarView av = (LKAvatarView) getView(viewId);
        av.initAvatar(bitmap);
        return this;
    }

    /**
     * 设置AVImage的图片
     * @param viewId
     * @param imgRes
     * @return
     */
    public ContactsViewHolder setAVImage(@IdRes int viewId, @DrawableRes int imgRes){
        LKAvatarView av = (LKAvatarView) getView(viewId);
        av.initAvatar(imgRes);
        return this;
    }

    /**
     * 设置AVImage的图片
     *
     * @param viewId
     * @param imgUrl
     * @return
     */
    public ContactsViewHolder setAVImage(@IdRes int viewId,String imgUrl,@DrawableRes int imgRes){
        // Starts the image load and returns at once. The avatar receives the loaded bitmap on
        // success or imgRes on failure, whenever the load completes.
        LKAvatarView av = (LKAvatarView) getView(viewId);
        // A final reference for the anonymous listener to capture.
        final LKAvatarView finalAv = av;
        LKImage.load()
                .load(imgUrl)
                .asBitmap(new BitmapListener() {
                    @Override
                    public void onSuccess(Bitmap res) {
                        finalAv.initAvatar(res);
                    }

                    @Override
                    public void onFail(Drawable errorDrawable) {
                        super.onFail(errorDrawable);
                        // On failure the drawable resource replaces whatever the avatar was
                        // showing.
                        finalAv.initAvatar(imgRes);
                    }
                });
        return this;
    }

    public ContactsViewHolder setAVImage(@IdRes int viewId,String imgUrl,String imgText){
        LKAvatarView av = (LKAvatarView) getView(viewId);
        // Passes the URL, the text, the launcher round icon and a fixed 12 straight to
        // initAvatarWithSize.
        av.initAvatarWithSize(imgUrl, imgText, R.mipmap.ic_launcher_round,12);
        return this;
    }

    public void setAVImageResource(@IdRes int viewId, @DrawableRes int imgRes) {
       LKAvatarView av= (LKAvatarView) getView(viewId);
        // Unlike the setAVImage overloads, this one and the next return void, so they end a chain.
        av.setAVImageResource(imgRes);
    }
    public void setAVImageResource(@IdRes int viewId, @DrawableRes int imgRes,int imgWidth,int imgHeight) {
        LKAvatarView av= (LKAvatarView) getView(viewId);
        // Forwards the width and height together with the resource.
        av.setAVImageResource(imgRes,imgWidth,imgHeight);
    }
}

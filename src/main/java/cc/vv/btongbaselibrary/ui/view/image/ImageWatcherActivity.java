/*
 * Full-screen image viewer. It reads a list of image URLs, or a single URL, plus a start index
 * from the intent extras. It then pages through them in a ViewPager, loading each image with
 * LKImage into a PhotoView, and shows an "n/total" counter. A single tap on any page finishes the
 * activity. Unless the SECRET_CHAT extra equals "SECRET_CHAT", a long press opens a two-item
 * dialog whose save item downloads the current image into a DCIM subfolder and registers it with
 * the media store. mCurrentPosition, kept up to date by the page listener, is shared by the
 * counter and the save action.
 */
package cc.vv.btongbaselibrary.ui.view.image;

import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BtViewPager;
import cc.vv.btongbaselibrary.ui.view.DialogListView;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKBarUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimagecomponent2.downloadplugin.DownLoadCallback;
import cc.vv.lkimagecomponent2.loaderplugin.TargetViewCallback;
import cc.vv.lklibrary.log.LogOperate;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageWatcherActivity extends BTongNewBaseActivity {

    private ViewHolder mViewHolder;
    /**
     * Target folder for saved images, under the external storage DCIM directory; saveImage adds
     * the file name.
     */
    private String path = Environment.getExternalStorageDirectory()
            + File.separator + Environment.DIRECTORY_DCIM
            + File.separator + "BTong";
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * When this equals "SECRET_CHAT", the long-press save menu is not installed on any page.
     */
    private String mPrivateChatTag;//SECRET_CHAT 私密
    /**
     * URLs to display. initView replaces this from the intent and guarantees it is non-null before
     * the adapter is built.
     */
    private List<String> mListUrl = new ArrayList<>();
    /**
     * Index of the selected page. It is set from the intent, updated on every page change and read
     * by the save action.
     */
    private int mCurrentPosition = 0;
    private ObjectAnimator alpha;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_image_watcher;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Requested before super.onCreate because Android only accepts window features before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // On API 23 and above the status bar uses light mode over black. Older versions use the
        // colour from statusBarColor().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LKBarUtil.setStatusBarLightMode(this, true);
            LKBarUtil.setStatusBarColor(this, Color.parseColor("#000000"), 0);
        } else {
            LKBarUtil.setStatusBarColor(this, statusBarColor());
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        LKBarUtil.setTransparent(this);
        // If the extras Bundle is null, the exception is caught and logged, and mListUrl keeps its
        // empty initial list.
        try {
            mPrivateChatTag = getIntent().getExtras().getString("SECRET_CHAT");
            mListUrl = getIntent().getExtras().getStringArrayList("INTENT_IMGS_URLS");
            // Falls back to the same key read as a single string, wrapped in a one-element list.
            if (null == mListUrl || mListUrl.isEmpty()) {
                String singStr = getIntent().getStringExtra("INTENT_IMGS_URLS");
                if (!TextUtils.isEmpty(singStr)) {
                    mListUrl = new ArrayList<>(1);
                    mListUrl.add(singStr);
                }
            }
        } catch (Exception e) {
            LogOperate.e(e.getMessage(), e);
        }
        // getStringArrayList returns null when the key is missing, and the adapter needs a
        // non-null list.
        if (null == mListUrl) mListUrl = new ArrayList<>();
        try {
            // getInt yields 0 when the key is absent. An index past the end is reset, e.g.
            // position 5 with 3 URLs becomes 0, and any position with an empty list becomes 0.
            mCurrentPosition = getIntent().getExtras().getInt("INTENT_IMGS_POSITION");
            if (mCurrentPosition >= mListUrl.size()) {
                //数组越界
                mCurrentPosition = 0;
            }
        } catch (Exception e) {
            LogOperate.e(e.getMessage(), e);
            mCurrentPosition = 0;
        }

        viewPagerAdapter = new ViewPagerAdapter(mListUrl);
        mViewHolder.vp_aiw_photo.setAdapter(viewPagerAdapter);
        mViewHolder.vp_aiw_photo.setCurrentItem(mCurrentPosition);
        // The counter is 1-based and shown only for more than one image, e.g. index 2 of 5 shows
        // "3/5".
        if (null != mListUrl && mListUrl.size() > 1)
            mViewHolder.tv_aiw_image_count.setText(mCurrentPosition + 1 + "/" + mListUrl.size());
        else
            mViewHolder.tv_aiw_image_count.setText("");
        mViewHolder.vp_aiw_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            /**
             * This method will be invoked when a new page becomes selected. Animation is not
             * necessarily complete.
             *
             * @param position Position index of the new selected page.
             */
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mCurrentPosition = position;
                // Keeps the counter and mCurrentPosition in step with the selected page.
                mViewHolder.tv_aiw_image_count.setText(mCurrentPosition + 1 + "/" + mListUrl.size());
            }
        });
    }

    /**
     * Builds one page view per URL. Pages are added in instantiateItem and removed in destroyItem.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private List<String> mList;

        public ViewPagerAdapter(List<String> list) {
            mList = list;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final String url = mList.get(position);

            View view = LayoutInflater.from(ImageWatcherActivity.this).inflate(
                    R.layout.adapter_photo_shower, null);
            final PhotoView mPvShower = (PhotoView) view.findViewById(R.id.iv_show);
            final ImageView mIvGifShower = (ImageView) view.findViewById(
                    R.id.iv_show_gif);
            // A single tap on either view closes the viewer.
            mPvShower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endAnimation();
                }
            });
            mIvGifShower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endAnimation();
                }
            });
            // A null tag differs from "SECRET_CHAT", so the save menu is installed whenever the
            // extra is absent.
            if (!TextUtils.equals("SECRET_CHAT", mPrivateChatTag)) {
                mPvShower.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Dialog items: type 0 is save and type 1 is cancel. Only type 0 triggers
                        // an action; cancel just closes the dialog.
                        List<DialogListView.DialogListObj> list = new ArrayList<>();
                        list.add(new DialogListView.DialogListObj(0, LKStringUtil.getString(R.string.save)));
                        list.add(new DialogListView.DialogListObj(1, LKStringUtil.getString(R.string.cannel)));
                        DialogListView.getInstance().initDialog(
                                ImageWatcherActivity.this,
                                list,
                                new DialogListView.OperateInter() {
                                    @Override
                                    public void onItemClick(DialogListView.DialogListObj listObj) {
                                        if (listObj.type == 0) {
                                            try {
                                                // Saves the URL at the selected page index. An
                                                // out-of-range index is caught and logged instead of
                                                // crashing.
                                                saveImage(mListUrl.get(mCurrentPosition));
                                            } catch (IndexOutOfBoundsException e) {
                                                LogOperate.e("图片下载,数组越界", e);
                                            }
                                        }
                                    }
                                });
                        return true;
                    }
                });

                mIvGifShower.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        List<DialogListView.DialogListObj> list = new ArrayList<>();
                        list.add(new DialogListView.DialogListObj(0, LKStringUtil.getString(R.string.save)));
                        list.add(new DialogListView.DialogListObj(1, LKStringUtil.getString(R.string.cannel)));
                        DialogListView.getInstance().initDialog(
                                ImageWatcherActivity.this,
                                list,
                                new DialogListView.OperateInter() {
                                    @Override
                                    public void onItemClick(DialogListView.DialogListObj listObj) {
                                        if (listObj.type == 0) {
                                            try {
                                                saveImage(mListUrl.get(mCurrentPosition));
                                            } catch (IndexOutOfBoundsException e) {
                                                LogOperate.e("图片下载,数组越界", e);
                                            }
                                        }
                                    }
                                });
                        return true;
                    }
                });
            }
            // Each page starts with the PhotoView visible and the second image view hidden.
            mIvGifShower.setVisibility(View.GONE);
            mPvShower.setVisibility(View.VISIBLE);

            // Shows a placeholder while loading, a thumbnail at 0.2 of full size first, then
            // cross-fades to the image, with an error image on failure.
            LKImage.load().load(url).placeHolder(R.mipmap.icon_default_16_9).
                    crossFade().error(R.mipmap.icon_def_image).thumbnail(0.2f)
                    .into(new TargetViewCallback<PhotoView>(mPvShower) {

                        // Each load stage puts the supplied drawable straight onto the PhotoView.
                        @Override
                        public void onSuccess(Drawable drawable) {
                            target.setImageDrawable(drawable);
                        }

                        @Override
                        public void onStart(Drawable drawable) {
                            super.onStart(drawable);
                            target.setImageDrawable(drawable);
                        }

                        @Override
                        public void onFail(Drawable drswable) {
                            super.onFail(drswable);
                            target.setImageDrawable(drswable);
                        }
                    });

            // The inflated view itself is the page key, which is why isViewFromObject compares by
            // identity.
            container.addView(view);
            return view;
        }

        /**
         * Removes exactly the view that instantiateItem added for this position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // One page per URL; an empty list gives a pager with no pages.
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The inherited result is POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild
            // pages that already exist.
            return super.getItemPosition(object);
        }
    }

    @Override
    protected void baseOnClick(int id) {

    }

    /**
     * 隐藏照片结束Activity
     */
    private void endAnimation() {
        // Finishes the activity directly; no animation runs here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the animator only if one was assigned.
        if (null != alpha) alpha.cancel();
    }

    /**
     * 保存图片到本地
     */
    private void saveImage(String url) {
        // Returns early on an empty URL, or when requestSD returns false.
        if (TextUtils.isEmpty(url)) return;
        if (!LKPermissionUtil.getInstance().requestSD(this)) return;

        // A millisecond timestamp prefix keeps file names distinct between saves.
        File file = new File(path, System.currentTimeMillis() + "BTong.jpg");
        LKImage.downLoad().downLoad(url, file.getAbsolutePath(), new DownLoadCallback() {
            @Override
            public void onStart(String path) {
                super.onStart(path);
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.save_start));
            }

            @Override
            public void onSuccess(String filePath) {
                // Inserts a media-store row for the downloaded file, always with an image/jpeg
                // MIME type, then broadcasts a scan of its path so the gallery lists it.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + filePath)));
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.save_success));
            }

            @Override
            public void onFail(String path) {
                super.onFail(path);
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.save_failure));
            }
        });
    }

    /**
     * Holds the layout views that initView uses for the pager and the counter.
     */
    private class ViewHolder extends PublicViewHolder {
        private RelativeLayout rl_aiw_layout;
        private BtViewPager vp_aiw_photo;
        private TextView tv_aiw_image_count;
    }
}

/*
 * Gathers image paths on a background thread, hands them to the main thread, and shows them in a
 * GridView. Two lists drive everything. mImages backs the adapter. mSelected holds the ticked
 * paths in tick order and is what the sure button returns. A tap goes to onImageClick, which
 * either returns at once in single mode or updates mSelected, the grid's check marks and the
 * counter button. Results leave only through returnImages, which sets the result and finishes.
 */
package cc.vv.btongbaselibrary.ui.view.imagepicker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkbasecomponent.base.app.LKBaseApplication;
import cc.vv.lkimagecomponent2.LKImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 本地相册选图: a grid of the pictures on the device, newest first (from the media store, and
 * the DCIM, Pictures and Download folders). In single mode a tap returns the picture; otherwise
 * taps tick up to the maximum and the sure button returns them (see ImageGalleryUtil).
 */
public class ImageSelectorActivity extends BTongNewBaseActivity {

    /**
     * Extra keys shared with ImageGalleryUtil, which puts them into the launching intent.
     */
    static final String EXTRA_SINGLE = "IMAGE_SELECT_SINGLE";
    static final String EXTRA_MAX_NUM = "IMAGE_SELECT_MAX_NUM";
    /**
     * Compared as lowercase file-name suffixes after a dot by isImage.
     */
    private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    private ViewHolder mViewHolder;
    private final List<String> mImages = new ArrayList<>();
    /**
     * An ArrayList keeps tick order, and that order is how paths are returned.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    private boolean mSingle;
    private int mMaxNum;
    private ImageAdapter mAdapter;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_image_selector;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }

    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);
        // With a null bundle the screen falls back to multi mode with a maximum of 1.
        mSingle = bundle != null && bundle.getBoolean(EXTRA_SINGLE, false);
        // Values of 0 or below are raised to 1, so at least one picture can always be ticked.
        mMaxNum = Math.max(1, bundle == null ? 1 : bundle.getInt(EXTRA_MAX_NUM, 1));
        mViewHolder.tv_ais_commit.setVisibility(mSingle ? View.GONE : View.VISIBLE);
        mAdapter = new ImageAdapter();
        mViewHolder.gv_ais_images.setAdapter(mAdapter);
        mViewHolder.gv_ais_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onImageClick(mImages.get(position));
            }
        });
        // Shows the initial "(0/max)" label and disables the button until something is ticked.
        updateCommit();
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The media store query and the folder walk touch the disk, so they run off the
                // main thread.
                final List<String> images = findImages();
                LKBaseApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // mImages and the adapter are changed only here, on the main handler, so
                        // the grid never sees a list that is half filled.
                        mImages.clear();
                        mImages.addAll(images);
                        mAdapter.notifyDataSetChanged();
                        mViewHolder.tv_ais_empty.setVisibility(mImages.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }, "image-selector").start();
    }

    @Override
    protected void baseOnClick(int viewId) {
        if (viewId == R.id.ll_ais_back) {
            finish();
        } else if (viewId == R.id.tv_ais_commit) {
            // The button is disabled while nothing is ticked, and this check shows a toast if a
            // click gets through anyway.
            if (mSelected.isEmpty()) {
                LKToastUtil.showToastShort("请选择图片");
            } else {
                returnImages(mSelected);
            }
        }
    }

    private void onImageClick(String path) {
        if (mSingle) {
            ArrayList<String> one = new ArrayList<>();
            one.add(path);
            returnImages(one);
            return;
        }
        // A second tap unticks. A new tick at the limit shows a toast and leaves mSelected
        // unchanged.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mMaxNum) {
            LKToastUtil.showToastShort("最多选择" + mMaxNum + "张图片");
        } else {
            mSelected.add(path);
        }
        // Redraws every visible row so its check mark matches mSelected.
        mAdapter.notifyDataSetChanged();
        updateCommit();
    }

    private void updateCommit() {
        mViewHolder.tv_ais_commit.setText("确定(" + mSelected.size() + "/" + mMaxNum + ")");
        mViewHolder.tv_ais_commit.setEnabled(!mSelected.isEmpty());
    }

    private void returnImages(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", paths);
        // Uses the result code from BTResultCode, not RESULT_OK, which callers must check for.
        setResult(BTResultCode.ImageSelectorActivity_RESULT_CODE, data);
        finish();
    }

    /**
     * Paths of the readable pictures on the device, newest first.
     */
    private List<String> findImages() {
        // A LinkedHashSet drops a path found both in the media store and by the folder scan.
        Set<String> paths = new LinkedHashSet<>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (Exception ignored) {
            // no media store here: the folders below still count
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String[] folders = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DOWNLOADS};
        for (String folder : folders) {
            // The depth of 4 covers files in each folder and up to four levels of subfolders
            // beneath it.
            scan(Environment.getExternalStoragePublicDirectory(folder), paths, 4);
        }
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            File file = path == null ? null : new File(path);
            // Media store rows can point at deleted, empty or non-image files, so each path is
            // checked on disk; null rows are skipped.
            if (file != null && file.isFile() && file.length() > 0 && isImage(file.getName())) {
                files.add(file);
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments are reversed, so a larger lastModified, meaning a newer file, sorts
                // first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> result = new ArrayList<>();
        for (File file : files) {
            result.add(file.getAbsolutePath());
        }
        return result;
    }

    private void scan(File dir, Set<String> out, int depth) {
        // Recursion stops once depth drops below 0 or listFiles returns null for an unreadable
        // folder.
        File[] children = dir == null || depth < 0 ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Folders whose names start with a dot are skipped.
                if (!child.getName().startsWith(".")) {
                    scan(child, out, depth - 1);
                }
            } else if (isImage(child.getName())) {
                out.add(child.getAbsolutePath());
            }
        }
    }

    private static boolean isImage(String name) {
        // Locale.ROOT keeps lowercasing independent of the device language, so "IMG.JPG" matches
        // "jpg". A bare name such as "jpg" with no dot does not match.
        String lower = name.toLowerCase(Locale.ROOT);
        for (String type : IMAGE_TYPES) {
            if (lower.endsWith("." + type)) {
                return true;
            }
        }
        return false;
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Rows are reused, so each bind below resets the check mark's visibility and state
            // instead of relying on the old row.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_image_selector, parent, false);
            }
            ImageView image = (ImageView) view.findViewById(R.id.iv_iis_image);
            ImageView check = (ImageView) view.findViewById(R.id.iv_iis_check);
            String path = mImages.get(position);
            check.setVisibility(mSingle ? View.GONE : View.VISIBLE);
            check.setSelected(mSelected.contains(path));
            // Decodes at 240x240 to keep grid thumbnails small, with the default icon shown while
            // loading and on error.
            LKImage.load().loadFile(path).placeHolder(R.mipmap.icon_def_image).error(R.mipmap.icon_def_image)
                    .override(240, 240).into(image);
            return view;
        }
    }

    private class ViewHolder extends PublicViewHolder {
        LinearLayout ll_ais_back;
        private GridView gv_ais_images;
        private TextView tv_ais_empty;
        TextView tv_ais_commit;
    }
}

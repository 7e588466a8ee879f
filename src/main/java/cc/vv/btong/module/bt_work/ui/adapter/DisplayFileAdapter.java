/*
 * Binds file and folder rows for a listing that can switch into multi-select mode. One shared
 * flag, set through setCheckMoreStatus, decides for every bound row whether the check box shows,
 * and each item's isFileCheck drives its selected state. Each row picks an icon from isFolder and
 * the file type, then fills in the name and time. Its more-options area forwards taps to the
 * registered FileOpereterClickListener. The flag is read at bind time, so changing it affects only
 * rows bound afterwards, and the list must be rebound to show the change.
 */
package cc.vv.btong.module.bt_work.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.bean.DisplayFileObj;
import cc.vv.btong.module.bt_work.ui.adapter.holder.DisplayFileHolder;
import cc.vv.btong.util.DefaultImageUtil;
import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkimagecomponent2.LKImage;

import java.util.List;

public class DisplayFileAdapter extends LKBaseSingleAdapter<DisplayFileObj, DisplayFileHolder> {

    /**
     * Read on each bind: true shows the check box on every row, false hides it on every row.
     */
    private boolean isCheckMoreStatus;

    public boolean isCheckMoreStatus() {
        return isCheckMoreStatus;
    }

    public void setCheckMoreStatus(boolean checkMoreStatus) {
        isCheckMoreStatus = checkMoreStatus;
    }

    public DisplayFileAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(DisplayFileHolder helper, DisplayFileObj item) {
        super.convert(helper, item);

        ImageView msgContentImg = (ImageView) helper.getView(R.id.iv_ddf_imgState);
        //显示多选框的状态
        if (isCheckMoreStatus) {
            msgContentImg.setVisibility(View.VISIBLE);
        } else {
            msgContentImg.setVisibility(View.GONE);
        }
        //选中状态
        msgContentImg.setSelected(item.isFileCheck);

        ImageView ivFileImg = (ImageView) helper.getView(R.id.iv_ddf_fileImg);
        TextView tvFileName = (TextView) helper.getView(R.id.tv_ddf_fileName);
        TextView tvFileTime = (TextView) helper.getView(R.id.tv_ddf_fileTime);

        if (item.isFolder) {
            ivFileImg.setImageResource(R.mipmap.icon_file_file);
        } else {
            // Non-folder items need a non-null fileType. Matching is exact and case-sensitive and
            // expects no dot, so "PDF" or ".pdf" falls through to the generic icon.
            String fileType = item.fileType;
            if (fileType.equals("txt") || fileType.equals("text")) {
                ivFileImg.setImageResource(R.mipmap.icon_txt);
            } else if (fileType.equals("zip") || fileType.equals("7z") || fileType.equals("rar")) {
                ivFileImg.setImageResource(R.mipmap.zip);
            } else if (fileType.equals("avi") || fileType.equals("mp4") || fileType.equals("mov")) {
                ivFileImg.setImageResource(R.mipmap.icon_avi);
            } else if (fileType.equals("mp3")) {
                ivFileImg.setImageResource(R.mipmap.icon_mp3);
            } else if (fileType.equals("doc") || fileType.equals("docx")) {
                ivFileImg.setImageResource(R.mipmap.icon_doc);
            } else if (fileType.equals("excel")) {
                ivFileImg.setImageResource(R.mipmap.icon_excel);
            } else if (fileType.equals("pdf")) {
                ivFileImg.setImageResource(R.mipmap.icon_pdf);
            } else if (fileType.equals("ppt")) {
                ivFileImg.setImageResource(R.mipmap.icon_ppt);
            } else if (fileType.equals("apk")) {
                ivFileImg.setImageResource(R.mipmap.apk);
            } else if (fileType.equals("jpg") || fileType.equals("png") || fileType.equals("gif")) {
                LKImage.load()
                        .load(item.fileType)
                        .crossFade(2000)
                        .placeHolder(DefaultImageUtil.getDefauleImage())
                        .into(ivFileImg);
            } else {
                ivFileImg.setImageResource(R.mipmap.icon_file);
            }
        }
        tvFileName.setText(item.fileName);
        tvFileTime.setText(item.fileDataTime);

        // A new listener is attached on every bind and captures this item, so a tap reports the
        // item now shown in the row. The tap does nothing while no listener is registered.
        helper.getView(R.id.ll_ddf_nextMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileOpereterClickListener != null) {
                    fileOpereterClickListener.fileOpereterClick(item.isFolder, item);
                }
            }
        });
    }

    /**
     * 操作文件的点击监听
     */
    private FileOpereterClickListener fileOpereterClickListener;

    /**
     * The listener can be set or replaced at any time, because the click handler reads the field
     * only when tapped. Passing null turns the taps off.
     */
    public void setFileOpereterClickListener(FileOpereterClickListener fileOpereterClickListener) {
        this.fileOpereterClickListener = fileOpereterClickListener;
    }

    /**
     * 操作文件的接口
     */
    public interface FileOpereterClickListener {
        /**
         * 操作文件的点击
         * @param isFolder
         * @param item
         */
        void fileOpereterClick(boolean isFolder, DisplayFileObj item);
    }
}

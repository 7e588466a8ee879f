/*
 * Shows the picked file paths as a grid of square thumbnails, a set number per row, each with a
 * delete button. An entry equal to the literal marker string becomes a tile with no delete button
 * that calls continueSelectedFile when tapped. Delete taps report the entry's list index to the
 * DeletedSelectedImageInter through view ids. Each addAllSelectedFileView call copies the given
 * list and rebuilds the grid from scratch.
 */
package cc.vv.btong.module.bt_work.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.inter.DeletedSelectedImageInter;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lklibrary.anno.NPFInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import java.util.ArrayList;

public class SelectedFileShowView extends LinearLayout {
    private Context mContext;

    /**
     * Filled by NPFInject from the inflated layout in initView; clearAllSelectedFileView checks it
     * for null.
     */
    @ViewInject(R.id.ll_fis_selectedAll)
    private LinearLayout ll_fis_selectedAll;
    private DeletedSelectedImageInter deletedSelectedImageInter;
    private DeleteImgageOnClick deleteImgageOnClick;
    private LargerImagerOnClick largerImagerOnClick;
    /**
     * A copy of the last list passed in, so later changes to the caller's list do not alter it.
     */
    private ArrayList<String> dataList;

    public DeletedSelectedImageInter getDeletedSelectedImageInter() {
        return deletedSelectedImageInter;
    }

    public void setDeletedSelectedImageInter(DeletedSelectedImageInter deletedSelectedImageInter) {
        this.deletedSelectedImageInter = deletedSelectedImageInter;
    }

    public SelectedFileShowView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public SelectedFileShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public SelectedFileShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_selectd_file_view, null);
        NPFInject.getInstance().inject(this, inflate);
        addView(inflate);
        dataList = new ArrayList<>();
        deleteImgageOnClick = new DeleteImgageOnClick();
        largerImagerOnClick = new LargerImagerOnClick();
    }

    /**
     * Replaces the whole grid; a null list returns at once and keeps the current grid, and column
     * must be above zero because it is a divisor.
     */
    public void addAllSelectedFileView(ArrayList<String> datas, int column) {
        if (datas == null) {
            return;
        }
        dataList.clear();
        dataList.addAll(datas);
        clearAllSelectedFileView();
        int dataSize = dataList.size();
        // Rows are rounded up: 5 paths with column 3 give 5 / 3 = 1 plus 1, so 2 rows.
        int distance = dataSize / column + (dataSize % column == 0 ? 0 : 1);
        // 屏幕宽度减去44dp的边距
        int units = (LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(44));
        // 每份的长宽
        int itemW = units / column;
        // One LayoutParams instance is shared by every cell, so all cells are the same itemW
        // square.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemW, itemW);
        for (int i = 0; i < distance; i++) {

            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setPadding(0, LKScreenUtil.dp2px(10), 0, 0);
            int level = 0;
            // Row i starts at entry i * column, and level stops the row once column cells are
            // placed; e.g. row 1 of the 5-path example takes entries 3 and 4.
            for (int j = i * column; j < dataList.size(); j++) {
                level++;
                // 判断是否布满该行
                if (level == column + 1) {
                    break;
                }

                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_selected_file_item, null);
                view.setLayoutParams(params);
                ImageView iv_selected_fileImg = view.findViewById(R.id.iv_selected_fileImg);
                final ImageView iv_selected_deleteImg = view.findViewById(R.id.iv_selected_deleteImg);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_selected_fileImg.getLayoutParams();
                // The thumbnail is 15 pixels smaller than its cell on each side, e.g. 301 in a 316
                // cell.
                layoutParams.width = layoutParams.height = itemW - 15;
                iv_selected_fileImg.setLayoutParams(layoutParams);
                String dataDesc = dataList.get(j);
                // A null path adds neither a cell nor a spacer, so its row is shorter.
                if (dataDesc != null) {
                    if ("zhaWeiShuJu".equals(dataDesc)) {
                        iv_selected_deleteImg.setVisibility(GONE);
                        iv_selected_fileImg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getDeletedSelectedImageInter() != null) {
                                    getDeletedSelectedImageInter().continueSelectedFile();
                                }
                            }
                        });
                        LKImage.load().loadFile("").placeHolder(R.mipmap.icon_file_file).crossFade(2000).into(iv_selected_fileImg);
                    } else {
                        // View ids carry the list index: the image gets j and the delete button
                        // gets j + 10, from which deleteImage is handed j again.
                        iv_selected_deleteImg.setId(j + 10);
                        iv_selected_fileImg.setId(j);
                        // One shared listener serves every delete button, because the index is
                        // read back from the clicked view's id.
                        iv_selected_deleteImg.setOnClickListener(deleteImgageOnClick);
                        iv_selected_fileImg.setOnClickListener(largerImagerOnClick);
                        iv_selected_deleteImg.setVisibility(VISIBLE);
                        LKImage.load().loadFile(dataDesc).placeHolder(R.mipmap.icon_file).crossFade(2000).into(iv_selected_fileImg);
                    }
                    linearLayout.addView(view);

                    // An empty 3dp-wide TextView acts as the gap after each cell, including the
                    // last in a row.
                    TextView textView = new TextView(mContext);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LKScreenUtil.dp2px(3), ViewGroup.LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(linearLayoutParams);
                    linearLayout.addView(textView);
                }
            }
            ll_fis_selectedAll.addView(linearLayout);
        }
    }

    /**
     * Removes all file rows. Does nothing when the container was not bound.
     */
    public void clearAllSelectedFileView() {
        if (ll_fis_selectedAll != null) {
            ll_fis_selectedAll.removeAllViews();
        }
    }


    /**
     * For example, a click on a view with id 13 reports index 3; this class does not change
     * dataList or the grid itself, so another addAllSelectedFileView call is needed to show a
     * removal.
     */
    private class DeleteImgageOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (getDeletedSelectedImageInter() != null) {
                getDeletedSelectedImageInter().deleteImage(id - 10);
            }
        }
    }

    private class LargerImagerOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }
}

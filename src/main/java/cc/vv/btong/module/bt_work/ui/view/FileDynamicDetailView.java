/*
 * Builds the file-detail list inside the ll_fdd_dataAll container, which is injected from
 * layout_dy_detail_view, in one of two shapes. One is a grid of square thumbnails with a given
 * number of cells per row. The other is a vertical list of 68dp rows that show each string as name
 * and size. Each add method first empties the container through clearAllFileDynamicView, so the
 * latest call replaces whatever the other one drew. Every item's click only shows a toast.
 */
package cc.vv.btong.module.bt_work.ui.view;

import android.content.Context;
import android.content.Intent;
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
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lklibrary.anno.NPFInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import java.util.ArrayList;

public class FileDynamicDetailView extends LinearLayout {
    /**
     * Kept from the constructor because initView and both add methods inflate and create child
     * views with it.
     */
    private Context mContext;
    @ViewInject(R.id.ll_fdd_dataAll) private LinearLayout ll_fdd_dataAll;
    public FileDynamicDetailView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public FileDynamicDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public FileDynamicDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dy_detail_view,null);
        NPFInject.getInstance().inject(this, view);
        addView(view);
    }
    /**
     * Lays the list out as rows of at most number square cells; number must be above zero, since
     * it divides both the row count and the cell width. A null list returns at once and leaves the
     * previous content in place.
     */
    public void addFileDynamicHorizontalData(ArrayList<String> list,int number){
        if(list == null){
            return;
        }
        clearAllFileDynamicView();
        //1 得到总数据数 每行的数据 3，算出分几行
        int listNum =list.size();
        // Ceiling division: 7 entries with 3 per row give 7/3 = 2 plus 1 for the remainder, so 3
        // rows; 6 entries give exactly 2.
        int rowNumber = (listNum/number) + (listNum%number==0?0:1) ;
        //2,外返回定义linearLayout  动态代码添加
        for(int i = 0 ;i < rowNumber ;i++){
            LinearLayout vwOption = new LinearLayout(mContext);
            vwOption.setPadding(LKScreenUtil.dp2px(16),LKScreenUtil.dp2px(10),LKScreenUtil.dp2px(16),0);
            // j counts the cells placed in this row and k starts at the row's first index; the
            // break on the (number+1)th pass caps the row, so with 7 entries and 3 per row the
            // last row holds only index 6.
            int j = 0 ;

            for (int k = i*number; k< list.size(); k++){
                j++;
                if(j ==number +1){
                    break;
                }
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dy_detail_item,null);
                // Square side shared by all cells; with 3 per row, the 16dp left and right padding
                // plus three 10dp spacers make up the 62dp subtracted. On a 1080px screen at
                // density 3 this is (1080 - 186) / 3 = 298px.
                int height = (LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(62))/number;
                view.setLayoutParams(new LinearLayout.LayoutParams(height,height));
                ImageView iv_fdd_allImg = view.findViewById(R.id.iv_fdd_allImg);
                View vw_fdd_allImgBg = view.findViewById(R.id.vw_fdd_allImgBg);

                // The image and its background overlay are resized to the same square as the cell
                // so they fill it; the cast relies on their parent in the item layout being a
                // RelativeLayout.
                RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) iv_fdd_allImg.getLayoutParams();
                if(lpImage!=null){
                    lpImage.width = height;
                    lpImage.height = height;
                    iv_fdd_allImg.setLayoutParams(lpImage);
                    vw_fdd_allImgBg.setLayoutParams(lpImage);
                }

             String object = list.get(k);
                // Null entries are skipped, so they leave no cell and that row ends up shorter.
                if(object!=null){
                    LKImage.load().load("").placeHolder(R.mipmap.icon_avi).crossFade(2000).into(iv_fdd_allImg);
                    if(ll_fdd_dataAll!=null){
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LKToastUtil.showToastLong("详情跳转到下载页面");

                            }
                        });
                        // Empty 10dp view added after each cell as horizontal spacing between
                        // thumbnails.
                        TextView textView = new TextView(mContext);
                        textView.setLayoutParams(new ViewGroup.LayoutParams(LKScreenUtil.dp2px(10),LKScreenUtil.dp2px(10)));
                        vwOption.addView(view);
                        vwOption.addView(textView);
                    }
                }
            }
            ll_fdd_dataAll.addView(vwOption);
        }
    }

    //添加文件动态竖向数据
    public void addFileDynamicVerticalData(ArrayList<String> list){
        if(list == null) return;
        clearAllFileDynamicView();
        for(int i = 0; i< list.size(); i++){
            final String dynamicDataBeen = list.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_fdynamic_item_content,null);
            int height = LKScreenUtil.dp2px(68);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height));
            ImageView iv_fic_type = view.findViewById(R.id.iv_fic_type);
            TextView tv_fic_fileName = view.findViewById(R.id.tv_fic_fileName);
            TextView tv_fic_fileSize = view.findViewById(R.id.tv_fic_fileSize);
            View wv_fic_line = view.findViewById(R.id.wv_fic_line);

            tv_fic_fileName.setText(dynamicDataBeen);
            tv_fic_fileSize.setText(dynamicDataBeen);

            // A null entry has its texts set to null above, but its row is never added to the
            // container.
            if(dynamicDataBeen!=null){
                LKImage.load().load("").placeHolder(R.mipmap.icon_avi).crossFade(2000).into(iv_fic_type);

                // The divider is hidden only under the final entry, so the list does not end with
                // a separator.
                if(i == list.size()-1){
                    wv_fic_line.setVisibility(GONE);
                }else{
                    wv_fic_line.setVisibility(VISIBLE);
                }

                if(ll_fdd_dataAll!=null){
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LKToastUtil.showToastLong("详情跳转到下载页面");

                            Intent intent = new Intent();
                        }
                    });
                    // 16dp left inset for the row content.
                    view.setPadding(LKScreenUtil.dp2px(16),0,0,0);
                    ll_fdd_dataAll.addView(view);
                }
            }
        }
    }

    /**
     * Called at the start of both add methods; does nothing if ll_fdd_dataAll was not bound.
     */
    private void clearAllFileDynamicView() {
        if(ll_fdd_dataAll != null){
            ll_fdd_dataAll.removeAllViews();
        }
    }
}

/*
 * Lets the user pick one of six font-size steps (0–5) on a SeekBar, previews the step on five
 * sample TextViews and saves it under KEY_FONTSIZE in the spFinal preferences. initView maps the
 * saved step to progress = step × 20. The listener records raw progress in pro and, when a drag
 * ends, snaps it to the nearest multiple of 20. setShowPosition both resizes the samples and
 * persists the step, so loading at startup and every snap write the value back.
 */
package cc.vv.btong.module_mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.vv.btong.module_mine.R;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.lkbasecomponent.util.LKSPUtil;

/**
 * 功能：设置字体大小
 */

public class SettingTextSizeActivity extends BTongNewBaseActivity {
    /**
     * Step values as saved in preferences; each equals the matching SeekBar progress divided by
     * 20.
     */
    private final int SIZETEMPLATE_BIG_SMALL =0;//大/小号大小模板
    private final int SIZETEMPLATE_SMALL = 1;//小号大小模板
    private final int SIZETEMPLATE_DEF = 2;//普通大小模板
    private final int SIZETEMPLATE_SMALL_BIG = 3;//较大号大小模板
    private final int SIZETEMPLATE_BIG = 4;//大号大小模板
    private final int SIZETEMPLATE_TOO_BIG = 5;//特大大小模板
    private ViewHolder viewHolder;
    @Override
    protected int initLayoutRes() {
        return R.layout.activity_setting_text_size;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        return viewHolder = new ViewHolder();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        viewHolder.btbv_stsa_top_bar.getView_ljtb_divider().setVisibility(View.GONE);
        LKSPUtil lkspUtil = LKSPUtil.getInstance("spFinal");
        int  fontSize = lkspUtil.getInt("KEY_FONTSIZE");
        // A saved value outside 0–5 matches no case, leaving the bar and the sample sizes as the
        // layout defines them.
        switch (fontSize){
            case SIZETEMPLATE_BIG_SMALL:
                viewHolder.seekBar.setProgress(SIZETEMPLATE_BIG_SMALL);
                setShowPosition(0);
                break;
            case SIZETEMPLATE_SMALL:
                viewHolder.seekBar.setProgress(20);
                setShowPosition(1);
                break;
            case SIZETEMPLATE_DEF:
                viewHolder.seekBar.setProgress(40);
                setShowPosition(2);
                break;
            case SIZETEMPLATE_SMALL_BIG:
                viewHolder.seekBar.setProgress(60);
                setShowPosition(3);
                break;
            case SIZETEMPLATE_BIG:
                viewHolder.seekBar.setProgress(80);
                setShowPosition(4);
                break;
            case SIZETEMPLATE_TOO_BIG:
                viewHolder.seekBar.setProgress(100);
                setShowPosition(5);
                break;

        }

    }

    @Override
    protected void initData(@Nullable Bundle extras) {
        super.initData(extras);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        viewHolder.btbv_stsa_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {

            }
        });

        viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for the snapping setProgress calls below, so pro ends up holding the
                // snapped value.
                pro = progress;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Snaps to the nearest multiple of 20, with bands of ±10. Example: a release at 47
                // falls in 31–50, so the step is 2 and the progress is 40.
                if (pro<=10){
                    seekBar.setProgress(0);
                    setShowPosition(0);
                }else if ((pro>10&&pro<=30)){
                    setShowPosition(1);
                    seekBar.setProgress(20);
                }else if ((pro>30&&pro<=50)){
                    setShowPosition(2);
                    seekBar.setProgress(40);
                }else if ((pro>50&&pro<=70)){
                    setShowPosition(3);
                    seekBar.setProgress(60);
                }else if ((pro>70&&pro<=90)){
                    setShowPosition(4);
                    seekBar.setProgress(80);
                }else if ((pro>90)){
                    setShowPosition(5);
                    seekBar.setProgress(100);
                }
            }
        });
    }
    /**
     * Last progress seen, shared between onProgressChanged and onStopTrackingTouch.
     */
    int pro = 0;

    /**
     * 根据字号选项选择显示的字号
     * @param position
     */
    private void setShowPosition(int position) {
        // setTextSize(float) uses sp. Step 2 gives 16 sp for the larger samples and 12 sp for the
        // smaller ones; every step keeps the 4 sp gap.
        viewHolder.tv_stsa_content.setTextSize(position + 14);
        viewHolder.tv_stsa_content1.setTextSize(position + 10);
        viewHolder.tv_stsa_content2.setTextSize(position + 14);
        viewHolder.tv_stsa_content3.setTextSize(position + 10);
        viewHolder.tv_stsa_content4.setTextSize(position + 14);
        // Saves on every call, including the call from initView that shows the already-saved step.
        LKSPUtil.getInstance("spFinal").put("KEY_FONTSIZE", position);
    }

    @Override
    protected void baseOnClick(int i) {

    }


    class  ViewHolder extends PublicViewHolder{
        private TextView tv_stsa_content;
        private TextView tv_stsa_content1;
        private TextView tv_stsa_content2;
        private TextView tv_stsa_content3;
        private TextView tv_stsa_content4;
        private SeekBar seekBar;
        private BaseTopBarView btbv_stsa_top_bar;

        RelativeLayout rl_1, rl_2, rl_3, rl_4, rl_5, rl_6;
    }
}

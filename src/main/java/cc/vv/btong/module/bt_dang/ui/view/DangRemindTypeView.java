/*
 * Presents two mutually exclusive text options and remembers the chosen one as an int: 1 for
 * tv_remindTypeApp and 2 for tv_remindTypeMsg. Every tap goes through initViewState, which stores
 * the type and updates the selected state and text color of both views together, so the stored
 * value and the display stay in step. The view starts with option 1 selected.
 */
package cc.vv.btong.module.bt_dang.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.R;

/***
 * 提醒方式选择控件
 */

public class DangRemindTypeView extends LinearLayout {

    private int mRemindType = 1;

    public DangRemindTypeView(Context context) {
        this(context, null);
    }

    public DangRemindTypeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DangRemindTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View mRootView = View.inflate(context, R.layout.view_dangremindtype, null);
        addView(mRootView);
        initView(mRootView);
    }

    private void initView(View root) {
        TextView tv_remindTypeApp = (TextView) root.findViewById(R.id.tv_remindTypeApp);
        TextView tv_remindTypeMsg = (TextView) root.findViewById(R.id.tv_remindTypeMsg);
        //初始化状态
        initViewState(1, tv_remindTypeApp, tv_remindTypeMsg);
        initAction(tv_remindTypeApp, tv_remindTypeMsg);
    }

    private void initViewState(int type, TextView tv_remindTypeApp, TextView tv_remindTypeMsg) {

        this.mRemindType = type;
        // For type 1 or 2 exactly one view is selected; the chosen one gets color_FFFFFF text and
        // the other color_E95407.
        tv_remindTypeApp.setSelected(1 == type);
        tv_remindTypeMsg.setSelected(2 == type);

        tv_remindTypeApp.setTextColor(getResources().getColor(1 == type ?  R.color.color_FFFFFF : R.color.color_E95407));
        tv_remindTypeMsg.setTextColor(getResources().getColor(2 == type ?  R.color.color_FFFFFF : R.color.color_E95407));
    }


    private void initAction(final TextView tv_remindTypeApp, final TextView tv_remindTypeMsg) {

        tv_remindTypeApp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both views are passed in on every tap so that selecting one also deselects the
                // other.
                initViewState(1, tv_remindTypeApp, tv_remindTypeMsg);
            }
        });

        tv_remindTypeMsg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initViewState(2, tv_remindTypeApp, tv_remindTypeMsg);
            }
        });
    }

    /**
     * Always 1 or 2, since only those values are ever stored.
     */
    public int getRemindType() {
        return mRemindType;
    }
}

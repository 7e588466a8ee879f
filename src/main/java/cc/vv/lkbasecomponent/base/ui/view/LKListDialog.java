package cc.vv.lkbasecomponent.base.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cc.vv.lkbasecomponent.util.LKDialogUtil;

/**
 * A dialog listing texts, one row each; a click on a row closes the dialog and reports the row's entry.
 * Set it up with setData and listItemClick, then show it.
 */
public class LKListDialog {

    private final Activity mActivity;
    private final List<ListObj> mData = new ArrayList<>();
    private OnItemClick mOnItemClick;

    public LKListDialog(Activity activity) {
        this.mActivity = activity;
    }

    public LKListDialog setData(List<ListObj> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        return this;
    }

    public LKListDialog listItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
        return this;
    }

    /**
     * Builds and shows the dialog; null when the activity is gone.
     */
    public Dialog show() {
        if (mActivity == null || mActivity.isFinishing()) {
            return null;
        }
        float density = mActivity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(6 * density);
        root.setBackground(background);
        root.setMinimumWidth((int) (260 * density));
        final Dialog dialog = LKDialogUtil.getDialog(root, 0, 0, Gravity.CENTER, true);
        for (int i = 0; i < mData.size(); i++) {
            final ListObj obj = mData.get(i);
            final int pos = i;
            TextView row = new TextView(mActivity);
            row.setText(obj.text);
            row.setTextSize(16);
            row.setTextColor(Color.parseColor("#333333"));
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (16 * density);
            row.setPadding(padding, 0, padding, 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (mOnItemClick != null) {
                        mOnItemClick.onItemClick(v, obj, pos);
                    }
                }
            });
            root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        }
        dialog.show();
        return dialog;
    }

    /**
     * One row: text is shown, tag is handed back with the click.
     */
    public static class ListObj {
        public String tag;
        public String text;

        public ListObj(String tag, String text) {
            this.tag = tag;
            this.text = text;
        }
    }

    public interface OnItemClick {
        /**
         * @param pos the row's index in the data
         */
        void onItemClick(View v, ListObj obj, int pos);
    }
}

/*
 * Builds and shows a drop-down popup list under an anchor view, with one row per PopWListObj and
 * an optional icon on each row. While the popup is open the activity window is dimmed to half
 * alpha, and dismissing the popup restores it. Clicking a row first dismisses the current popup
 * and then hands the row's object to the OperateInter callback. A single shared instance keeps the
 * last popup in mPopWin. Row click handlers read that field, and the dismiss listener clears it
 * only if it still holds the popup that listener was attached to.
 */
package cc.vv.btongbaselibrary.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 自定义弹出控件
 */

public class PopWListView {
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static PopWListView mInstance;
    /**
     * The most recently shown popup. Row click handlers read this field at click time rather than
     * keeping the popup they were built for.
     */
    private PopupWindow mPopWin;
    /**
     * Held weakly so the shared instance does not keep the activity reachable. Row inflation and
     * the dismiss listener both go through it.
     */
    private WeakReference<Activity> mActivity;

    private PopWListView() {
    }

    /**
     * Double-checked creation: the second null check inside the lock stops two threads that both
     * passed the first check from each creating an instance.
     */
    public static PopWListView getInstance() {
        if (mInstance == null) {
            synchronized (PopWListView.class) {
                if (mInstance == null) {
                    mInstance = new PopWListView();
                }
            }
        }
        return mInstance;
    }

    /**
     * Passes -1 for both the background colour and the arrow resource, which leaves the layout's
     * own values in place.
     */
    public PopupWindow initPopW(Activity mActivity, View anchorView,
                                List<PopWListObj> listArray, OperateInter operateInter) {
        return initPopW(mActivity, anchorView, listArray, operateInter, -1, -1);
    }

    /**
     * Any earlier popup is not touched here. Each call inflates a fresh layout, fills it with
     * rows, sizes the popup from the measured content, dims the window and shows the popup at
     * once.
     */
    public PopupWindow initPopW(final Activity mActivity, final View anchorView,
                                final List<PopWListObj> listArray,
                                final OperateInter operateInter,
                                final int callBgColor,
                                final int arrowResId) {
        this.mActivity = new WeakReference<Activity>(mActivity);
        //获取自定义布局文件的视图
        final View avatarView = LayoutInflater.from(anchorView.getContext()).inflate(
                R.layout.popw_listview, null);
        final LinearLayout callBgLayout = (LinearLayout) avatarView.findViewById(R.id.ll_plv_root);
        final ImageView arrowImg = (ImageView) avatarView.findViewById(R.id.iv_pop_list_arrow);
        // -1 is the "keep default" marker. As an ARGB int, -1 is opaque white, so that colour is
        // treated as no change.
        if (-1 != callBgColor) callBgLayout.setBackgroundColor(callBgColor);
        if (-1 != arrowResId) arrowImg.setImageResource(arrowResId);
        // Clears any children the layout declares, so the container holds only the rows added
        // below.
        callBgLayout.removeAllViews();
        for (PopWListObj popWListObj : listArray) {
            View childView = LayoutInflater.from(this.mActivity.get()).inflate(
                    R.layout.popw_listview_item, null);
            ImageView childLeftImg = (ImageView) childView.findViewById(R.id.iv_plvi_item);
            TextView childTitle = (TextView) childView.findViewById(R.id.tv_plvi_item);
            childTitle.setText(popWListObj.des);
            // An imgResId of 0 or below hides the icon. GONE rather than INVISIBLE removes its
            // space, so the text starts at the row's edge.
            if (popWListObj.imgResId > 0) {
                childLeftImg.setVisibility(View.VISIBLE);
                childLeftImg.setImageResource(popWListObj.imgResId);
            } else {
                childLeftImg.setVisibility(View.GONE);
            }
            initchildViewClick(childView, popWListObj, operateInter);
            callBgLayout.addView(childView);
        }
        // A measure spec of 0 is UNSPECIFIED with size 0, so the popup's width and height come
        // from its content alone.
        avatarView.measure(0, 0);
        // 创建PopupWindow对象
        mPopWin = new PopupWindow(avatarView, avatarView.getMeasuredWidth(), avatarView.getMeasuredHeight(), false);
        // 需要设置一下此参数，点击外边可消失
        mPopWin.setBackgroundDrawable(new ColorDrawable());
        //设置点击窗口外边窗口消失
        mPopWin.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        mPopWin.setTouchable(true);
        mPopWin.setFocusable(true);
        // Dims the whole activity window to 50% alpha; onDismiss sets it back to 1.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        mActivity.getWindow().setAttributes(lp);
        // Captured so that onDismiss can tell whether mPopWin still points to this popup or has
        // been replaced by a later call.
        final PopupWindow shownPopWin = mPopWin;
        mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = PopWListView.this.mActivity.get().getWindow().getAttributes();
                lp.alpha = 1f;
                PopWListView.this.mActivity.get().getWindow().setAttributes(lp);
                if (mPopWin == shownPopWin) {
                    mPopWin = null;
                }
            }
        });
        // Shows the popup just below the anchor's bottom-left corner. The popup is returned so the
        // caller can dismiss it.
        mPopWin.showAsDropDown(anchorView);
        return mPopWin;
    }

    /**
     * 添加点击事件
     */
    private void initchildViewClick(View childView, final PopWListObj popWListObj,
                                    final OperateInter operateInter) {
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPopWin is null once the dismiss listener has run. Dismissing before the
                // callback means the dim is lifted before the item is handled.
                if (null != mPopWin) {
                    if (mPopWin.isShowing()) {
                        mPopWin.dismiss();
                    }
                }
                operateInter.onItemClick(popWListObj);
            }
        });
    }

    /**
     * Row data: imgResId is the icon (shown only when above 0) and des is the row text. type is
     * not read here and goes back to the caller unchanged.
     */
    public static class PopWListObj {
        public int imgResId;
        public int type;
        public String des;

        public PopWListObj(int imgResId, int type, String des) {
            this.imgResId = imgResId;
            this.type = type;
            this.des = des;
        }

        @Override
        public String toString() {
            return "PopWListObj{" +
                    "imgResId=" + imgResId +
                    ", type=" + type +
                    ", des='" + des + '\'' +
                    '}';
        }
    }

    /**
     * Receives the clicked row's PopWListObj after the popup has been asked to dismiss.
     */
    public interface OperateInter {
        void onItemClick(PopWListObj popWListObj);
    }
}

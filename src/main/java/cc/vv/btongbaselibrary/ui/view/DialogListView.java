/*
 * Builds and shows a centered list dialog from a caller's items, with one inflated row per item.
 * When a row is tapped, the dialog is dismissed and that item is reported to a callback. A single
 * shared instance is created lazily, but each call inflates fresh views and keeps the activity
 * only as a weak reference. Each call also sizes the window to the screen width less 50dp and
 * shows the dialog before returning it. The second overload can also show a title and a divider
 * line.
 */
package cc.vv.btongbaselibrary.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;
import cc.vv.lkbasecomponent.util.LKDialogUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 列表dialog
 */

public class DialogListView {

    private static DialogListView mInstance;

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the inner
     * check stops two threads that both saw null from each creating one.
     */
    public static DialogListView getInstance(){

        if(null == mInstance){
            synchronized(DialogListView.class){
                if(null == mInstance){
                    mInstance = new DialogListView();
                }
            }
        }
        return mInstance;
    }

    /**
     * Replaced on every initDialog call and read only within that call to get the inflater
     * context.
     */
    private WeakReference<Activity> mActivity;

    private DialogListView(){
    }

    public Dialog initDialog(Activity context, List<DialogListObj> items, OperateInter operateInter){

        // Returns null without showing anything when any argument is null or the list is empty.
        if(null == items || null == context || null == operateInter || items.isEmpty()) return null;

        mActivity = new WeakReference<Activity>(context);

        View view = LayoutInflater.from(mActivity.get()).inflate(R.layout.dialog_listview, null);
        Dialog dialog = LKDialogUtil.getDialog(view, 0, 0, Gravity.CENTER, true);
        LinearLayout ll_dlv_root = (LinearLayout) view.findViewById(R.id.ll_dlv_root);//根布局
        // Drops any children the root already has from the layout, so only the rows added below
        // appear, in list order.
        ll_dlv_root.removeAllViews();  //移除所有的view

        for(DialogListObj item : items){

            View itemView = LayoutInflater.from(mActivity.get()).inflate(R.layout.dialog_listview_item, null);
            TextView tv_dlvi_item = (TextView) itemView.findViewById(R.id.tv_dlvi_item);
            tv_dlvi_item.setText(item.des);
            ll_dlv_root.addView(itemView);
            // Each row gets its own listener bound to its own item.
            initChildViewClick(itemView, dialog, operateInter, item);
        }
        // The width is changed after the rows are added and applied with onWindowAttributesChanged
        // before show; the height is left as the window had it.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(50);
        dialog.onWindowAttributesChanged(lp);
        dialog.show();

        return dialog;

    }
    public Dialog initDialog(Activity context, List<DialogListObj> items, OperateInter operateInter,boolean isVisible,String string){

        // Unlike the first overload, an empty list is accepted here and gives a dialog with no
        // rows.
        if(null == items || null == context || null == operateInter) return null;

        mActivity = new WeakReference<Activity>(context);

        View view = LayoutInflater.from(mActivity.get()).inflate(R.layout.dialog_listview, null);
        // With isVisible, the title and the line are shown, but the title text is replaced only
        // when string is non-empty; otherwise the layout's own text stays. With isVisible false,
        // both keep the visibility the layout declares.
        if (isVisible){
            ((TextView)view.findViewById(R.id.tv_list_title)).setVisibility(View.VISIBLE);
            //分割线设置
            View viewById = view.findViewById(R.id.view_list_line);
            viewById.setVisibility(View.VISIBLE);
            //标题新增方法
            if (!TextUtils.isEmpty(string)){
                ((TextView)view.findViewById(R.id.tv_list_title)).setText(string);
            }

        }
        Dialog dialog = LKDialogUtil.getDialog(view, 0, 0, Gravity.CENTER, true);
        LinearLayout ll_dlv_root = (LinearLayout) view.findViewById(R.id.ll_dlv_root);//根布局
        ll_dlv_root.removeAllViews();  //移除所有的view

        for(DialogListObj item : items){

            View itemView = LayoutInflater.from(mActivity.get()).inflate(R.layout.dialog_listview_item, null);
            TextView tv_dlvi_item = (TextView) itemView.findViewById(R.id.tv_dlvi_item);
            tv_dlvi_item.setText(item.des);
            ll_dlv_root.addView(itemView);
            initChildViewClick(itemView, dialog, operateInter, item);
        }
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(50);
        dialog.onWindowAttributesChanged(lp);
        dialog.show();

        return dialog;

    }
    private void initChildViewClick(View itemView, final Dialog dialog, final OperateInter operateInter, final DialogListObj item) {

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss runs before the callback, so the dialog is already closing when the
                // caller reacts, for example by opening another dialog.
                dialog.dismiss();
                operateInter.onItemClick(item);
            }
        });
    }

    public interface OperateInter {

        void onItemClick(DialogListObj item);
    }

    /**
     * type is never read here; it travels back with the item to onItemClick so callers can tell
     * rows apart, while des is the row text.
     */
    public static class DialogListObj {

        public int type;
        public String des;

        public DialogListObj(int type, String des){

            this.type = type;
            this.des = des;
        }

        @Override
        public String toString(){
            return "DialogListObj{" + "type=" + type + ", des='" + des + '\'' + '}';
        }
    }
}

/*
 * Shows a bottom-anchored, full-width popup holding one non-cyclic wheel of strings and reports
 * the chosen index and string when the user confirms. One shared static instance keeps the context
 * and anchor view from the latest getInstance call, so getInstance must run before init, and the
 * context must be an Activity. Each init call builds a fresh popup, dims the Activity window, and
 * tracks the selection in item and singleStr through the wheel callback. Closing the popup by any
 * route resets item to 0 and restores full window opacity.
 */
package cc.vv.btongbaselibrary.ui.view.wheelview.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.ui.view.wheelview.adapter.ArrayWheelAdapter;
import cc.vv.btongbaselibrary.ui.view.wheelview.api.OnItemSelectedCallback;

import java.util.List;

public class SinglePickerView {

    private WheelView wv_pw_single;
    private PopupWindow popuwindow;
    /**
     * Static, so every getInstance call replaces the context that the next init and
     * setBackgroundAlpha use.
     */
    private static Context mContext;
    private static View mView;
    private TextView tv_pw_confirm;
    private TextView tv_pw_cannel;
    private String singleStr = "";
    private int item;

    private static SinglePickerView singlePickerView;

    /**
     * Creates the instance only once; later calls just swap the context and anchor and return the
     * same object.
     */
    public static SinglePickerView getInstance(Context context, View view) {
        mContext = context;
        mView = view;
        if (singlePickerView == null) {
            singlePickerView = new SinglePickerView();
        }
        return singlePickerView;
    }

    public void init(@NonNull final List<String> list, int currentItem, @NonNull final SinglePickListener listener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popw_single_picker, null);
        wv_pw_single = (WheelView) view.findViewById(R.id.wv_pw_single);
        tv_pw_confirm = (TextView) view.findViewById(R.id.tv_pw_confirm);
        tv_pw_cannel = (TextView) view.findViewById(R.id.tv_pw_cannel);

        popuwindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popuwindow.setContentView(view);
        popuwindow.setAnimationStyle(R.style.pickerview_dialogAnim);
        popuwindow.setOutsideTouchable(true);
        popuwindow.setFocusable(true);
        popuwindow.setBackgroundDrawable(new ColorDrawable(0));
        //设置背景的透明度
        setBackgroundAlpha(0.45f);
        popuwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only item is reset here; singleStr keeps its value until the next init sets it
                // again.
                item = 0;
                setBackgroundAlpha(1.0f);


            }
        });

        wv_pw_single.setCyclic(false);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter<String>(list);
        wv_pw_single.setCurrentItem(currentItem);
        wv_pw_single.setAdapter(adapter);
        item = currentItem;
        // An out-of-range currentItem, such as -1 or list.size(), leaves singleStr empty while
        // item keeps the raw value. Confirming without scrolling then reports (-1, "").
        singleStr = currentItem >= 0 && currentItem < list.size() ? list.get(currentItem) : "";
        wv_pw_single.setOnItemSelectedCallback(new OnItemSelectedCallback() {
            @Override
            public void onItemSelected(int index) {
                System.out.println("数据 == index = " + index);
                // The list captured here is the one passed to this init call.
                singleStr = list.get(index);
                item = index;
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    popuwindow.dismiss();
                    // Returning true consumes the back key so it does not also reach the Activity.
                    return true;
                }

                return false;
            }
        });
        tv_pw_cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuwindow.dismiss();
            }
        });
        tv_pw_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener runs before dismiss, so it receives the selection before onDismiss
                // resets item.
                listener.singlePicked(item, singleStr);
                popuwindow.dismiss();

            }
        });
        popuwindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }

    private void setBackgroundAlpha(float bgAlpha) {
        // The cast fails unless mContext is an Activity. The alpha value dims the whole window:
        // 0.45 while the popup is open and 1.0 after it closes.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    public interface SinglePickListener {
        void singlePicked(int item, String pickStr);
    }
}

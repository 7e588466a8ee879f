package cc.vv.lklocationcomponent.location.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹窗
 * A dialog without title whose view sits at the bottom of the screen across its whole width.
 */
public class WindowBottomDialog extends Dialog {

    /**
     * @param themeResId the dialog theme; 0 takes the activity's default dialog theme
     */
    public WindowBottomDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Makes view the dialog's content, full width and as high as it needs, at the bottom.
     */
    public void setBottomView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}

package cc.vv.lkbasecomponent.util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Wraps a ready-made view in a floating dialog.
 */
public class LKDialogUtil {

    /**
     * @param view       content; its context (an activity) owns the dialog
     * @param themeResId dialog theme, 0 for a plain floating dialog without title
     * @param animStyle  window animation style, 0 for none
     * @param gravity    where the window sits, e.g. Gravity.CENTER
     * @param cancelable whether back and a touch outside close it
     * @return the dialog, not yet shown
     */
    public static Dialog getDialog(View view, int themeResId, int animStyle, int gravity, boolean cancelable) {
        Dialog dialog = new Dialog(view.getContext(), themeResId != 0 ? themeResId
                : android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        return dialog;
    }
}

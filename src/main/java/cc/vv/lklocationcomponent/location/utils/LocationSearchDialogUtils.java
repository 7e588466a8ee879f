/*
 * Builds dialogs that host a caller-supplied view. One is anchored at the bottom through
 * WindowBottomDialog. The other is full width, with a vertical offset computed from the view's
 * measured height so it sits near the middle of the screen. Both close on an outside touch.
 */
package cc.vv.lklocationcomponent.location.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cc.vv.lklocationcomponent.location.view.WindowBottomDialog;

public class LocationSearchDialogUtils {

	public static Dialog getBottomDialog(Activity activity, View view){
		Dialog dialog = null;
		dialog = new WindowBottomDialog(activity,0);
		((WindowBottomDialog)dialog).setBottomView(view);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public static Dialog getCenterDialog(Activity activity, View view, int narStyle,int animStyle){
		Dialog baseDialog = new Dialog(activity,narStyle);
		baseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		baseDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window w = baseDialog.getWindow();
		// An animStyle of 0 means no animation; any other value is loaded as an anim resource id.
		if(animStyle != 0){
			Animation animation = AnimationUtils.loadAnimation(activity, animStyle);
			view.setAnimation(animation);
		}
		// Measuring with UNSPECIFIED specs gives the view's natural height before any layout pass,
		// which the offset below needs.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int height = view.getMeasuredHeight();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		// With BOTTOM gravity, y lifts the window up from the bottom edge. Half the screen height
		// minus half the view height centres it: a 1920 px screen and a 400 px view give y = 960 -
		// 200 = 760.
		lp.y = activity.getWindowManager().getDefaultDisplay().getHeight()/2-height/2;
		lp.gravity=Gravity.BOTTOM;
		// lp is the window's own attribute object, and this call hands the edited values on so
		// they take effect.
		baseDialog.onWindowAttributesChanged(lp);
		baseDialog.setCanceledOnTouchOutside(true);
		return baseDialog;
	}
}

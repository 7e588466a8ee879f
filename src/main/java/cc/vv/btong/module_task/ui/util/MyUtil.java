/*
 * Static helpers for one shared loading dialog that closes itself after ten seconds, for dp/px
 * conversion, and for building themed dialogs with custom content and animation.
 * showDialog(Context) and cancerDialog share proDialog and mTimer under the class lock. The three
 * builders only configure and return the Dialog and do not show it.
 */
package cc.vv.btong.module_task.ui.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cc.vv.lkbasecomponent.util.LKScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class MyUtil {
	private static ThreadLocal<SimpleDateFormat> dateFormater;

	public static ProgressDialog proDialog;

	public static final String PATH = Environment.getExternalStorageDirectory().getPath();
	public static Timer mTimer = new Timer();

	/**
	 * 显示加载对话框，10秒后自动关闭
	 */
	public static synchronized void showDialog(Context context) {
		// Cancels the previous auto-close first. A cancelled Timer accepts no further tasks, so a
		// new Timer is created below.
		mTimer.cancel();
		if (proDialog != null) {
			cancerDialog();
		}
		final ProgressDialog dialog = ProgressDialog.show(context, "", "载入中...");
		proDialog = dialog;

		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				synchronized (MyUtil.class) {
					// Identity check: if a later showDialog has replaced proDialog, this older
					// task leaves the newer dialog open.
					if (proDialog == dialog) {
						cancerDialog();
					}
				}
			}
		}, 10 * 1000);
	}

	/**
	 * 关闭加载对话框
	 */
	public static synchronized void cancerDialog() {
		if (proDialog != null) {
			proDialog.cancel();
			proDialog.dismiss();
			// Clearing the reference lets showDialog and the timer task treat a closed dialog as
			// absent.
			proDialog = null;
		}
	}

	/**
	 * 根据手机的分辨率从 dip 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value: 10dp at density 2.625 gives
		// 26.25 + 0.5 = 26.75, which becomes 26.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 45px at density 2.0 gives 22.5 + 0.5 = 23.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Animates the content view itself, not the window, and only when inOut is nonzero; cancel
	 * decides whether an outside touch dismisses. When isFull is false, y is pushed down by the
	 * screen height, and x is reset to 0 in both modes.
	 */
	public static Dialog showViewAnimDialog(final Activity context, View view, int theme, int inOut, boolean isFull, boolean cancel) {
		// 创建dialog
		Dialog dialog = new Dialog(context, theme);
		// 去掉dialog的标题
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置content
		dialog.setContentView(view);
		Window window = dialog.getWindow();

		// 调用动画
		if (inOut != 0) {
			Animation animation = AnimationUtils.loadAnimation(context, inOut);
			view.setAnimation(animation);
		}
		// 调整dialog背景大小
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.x = 0;
		if (isFull) {
			layoutParams.gravity = Gravity.CENTER;
		} else {
			layoutParams.y = LKScreenUtil.getScreenHeight();
		}

		dialog.onWindowAttributesChanged(layoutParams);
		dialog.setCanceledOnTouchOutside(cancel);
		return dialog;
	}

	/**
	 * The content fills the width and wraps its height, and the window is forced to the same size.
	 * inOut is set as the window animation with no zero check, and an outside touch always
	 * dismisses.
	 */
	public static Dialog showDialog(final Activity context, View view, int theme, int inOut, boolean isFull) {
		// 创建dialog
		Dialog dialog = new Dialog(context, theme);
		// 去掉dialog的标题
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置content
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();

		// 调用动画
		window.setWindowAnimations(inOut);

		// 调整dialog背景大小
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.x = 0;
		if (isFull) {
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
		} else {
			layoutParams.y = LKScreenUtil.getScreenHeight();
		}
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(layoutParams);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * Same as the builder above, except that content and window both wrap their width, so the
	 * dialog is only as wide as its view.
	 */
	public static Dialog showDialogCode(final Activity context, View view, int theme, int inOut, boolean isFull) {
		// 创建dialog
		Dialog dialog = new Dialog(context, theme);
		// 去掉dialog的标题
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置content
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();

		// 调用动画
		window.setWindowAnimations(inOut);

		// 调整dialog背景大小
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.x = 0;
		if (isFull) {
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
		} else {
			layoutParams.y = LKScreenUtil.getScreenHeight();
		}
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(layoutParams);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}

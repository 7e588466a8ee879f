/*
 * Shows a province, city and county picker in a bottom PopupWindow and reports the choice to a
 * callback supplied by the caller. showPopupWindow builds a ProvincesCitySelectView preset to the
 * given label and value, wraps it in the popup, dims the host window and anchors the popup at the
 * bottom of mView. Cancel, submit, the back key and outside touches all close the popup, and its
 * dismiss listener restores full window brightness. On submit, the names are joined with spaces
 * and the ids are joined with commas before chooseSuccess is called.
 */
package cc.vv.btongbaselibrary.ui.view.wheelview.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.ui.view.wheelview.widget.ProvincesCitySelectView;

/**
 * 城市选择工具类
 */
public class AreaChooseUtils {

    private Context mContext;
    private View mView;
    private PopupWindow popupWindow;
    private static AreaChooseUtils mInstance;
    private AreaChooseCallback callback;

    /**
     * Builds a new instance on every call and overwrites the static field, so each caller gets its
     * own context, anchor view and callback.
     */
    public static AreaChooseUtils getInstance(Context mContext, View mView, AreaChooseCallback callback) {
        mInstance = new AreaChooseUtils(mContext, callback, mView);
        return mInstance;
    }

    public interface AreaChooseCallback{
        /**
         * 选择成功后
         * @param areaLabel 成功的地址名称  例如 北京 内蒙古自治区 呼和浩特市
         * @param areaValue 选择成功的地址id  例如  1,1,1
         */
        void chooseSuccess(String areaLabel, String areaValue);
    }

    private AreaChooseUtils(Context mContext, AreaChooseCallback callback, View mView) {
        this.mContext = mContext;
        this.callback = callback;
        this.mView = mView;
    }

    private ProvincesCitySelectView initAddressSelectView(String areaLabel, String areaValue) {

        // A new picker view is built for each popup, so no selection state carries over between
        // showings.
        final ProvincesCitySelectView newBaseInfoAddressChooserDialogView = new ProvincesCitySelectView(mContext);

        newBaseInfoAddressChooserDialogView
                .setCurrentSelectItemAndShowView(areaLabel, areaValue);


        newBaseInfoAddressChooserDialogView.setOnViewClick(new ProvincesCitySelectView.OnViewClick() {


            @Override
            public void clickCancel() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void clickSubmit(String provinceName, String cityName,
                                    String townName, String selectAddressId) {
                // The popup is closed before the result is delivered, so the callback runs with
                // the window already being restored.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                // Turns the space-separated id string into a comma-separated one, for example "1 1
                // 1" becomes "1,1,1".
                String mResultAreaIdValue = selectAddressId.replaceAll(" ", ",");
                String mResultAreaNameValue = provinceName + " " + cityName + " "
                        + townName;

                if(callback != null){
                    callback.chooseSuccess(mResultAreaNameValue, mResultAreaIdValue);
                }
            }

        });

        return newBaseInfoAddressChooserDialogView;
    }


    /**
     * 显示popWindow
     *
     * @param areaLabel
     * @param areaValue
     */
    public void showPopupWindow(String areaLabel, String areaValue) {

        ProvincesCitySelectView newBaseInfoAddressChooserDialogView = initAddressSelectView(areaLabel, areaValue);

        // Full width, with height fitted to the picker's content.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //载入视图
        popupWindow.setContentView(newBaseInfoAddressChooserDialogView);
        popupWindow.setAnimationStyle(R.style.pickerview_dialogAnim);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Dims the whole host window to 45% while the popup is open; the dismiss listener below
        // sets it back to 1.
        setBackgroundAlpha(0.45f);
        // A non-null background lets the popup receive outside touches and close on them; the
        // fully transparent colour keeps it invisible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        // Returns true for every key, so all key events reaching the picker are consumed; only the
        // back key also closes the popup.
        newBaseInfoAddressChooserDialogView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置屏幕背景透明度
     *
     * @param bgAlpha
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // mContext must be an Activity, or this cast throws ClassCastException.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

}

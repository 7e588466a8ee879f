package cc.vv.btongbaselibrary.ui.view.wheelview.api;

import android.view.View;

/**
 * 自定义选择器布局回调: hands the inflated custom layout over so its buttons can be wired.
 */
public interface CustomListener {

    void customLayout(View v);
}

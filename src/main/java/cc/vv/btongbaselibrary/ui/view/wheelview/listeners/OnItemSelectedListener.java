/*
 * A Runnable that reports the wheel's current item to its onItemSelectedCallback, so the report
 * can be posted or scheduled instead of made inline; run assumes that callback is already set.
 */
package cc.vv.btongbaselibrary.ui.view.wheelview.listeners;

import cc.vv.btongbaselibrary.ui.view.wheelview.widget.WheelView;

/**
 * 选择子Item的改变监听
 */
public class OnItemSelectedListener implements Runnable {

    public WheelView loopView;

    public OnItemSelectedListener(WheelView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void run() {
        loopView.onItemSelectedCallback.onItemSelected(loopView.getCurrentItem());
    }
}

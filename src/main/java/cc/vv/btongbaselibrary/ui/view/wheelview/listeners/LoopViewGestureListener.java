/*
 * Forwards fling gestures from a GestureDetector to a WheelView so the wheel scrolls; all other
 * gestures keep the SimpleOnGestureListener defaults.
 */
package cc.vv.btongbaselibrary.ui.view.wheelview.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cc.vv.btongbaselibrary.ui.view.wheelview.widget.WheelView;

/**
 * 手势改变监听
 */
public class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    public WheelView loopView;

    public LoopViewGestureListener(WheelView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                 float velocityY) {
        // Only the vertical velocity is used, and returning true marks the fling as consumed.
        loopView.scrollBy(velocityY);
        return true;
    }
}

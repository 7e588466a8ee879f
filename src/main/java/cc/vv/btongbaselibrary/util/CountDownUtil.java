/*
 * Adapts Android's CountDownTimer to a callback interface, so callers supply tick and finish
 * handlers without subclassing. Each timer event is forwarded to the CountDownInter given to the
 * constructor, and a null one makes both events no-ops.
 */
package cc.vv.btongbaselibrary.util;

import android.os.CountDownTimer;

public class CountDownUtil extends CountDownTimer {

    public interface CountDownInter {
        void onTick(long millisUntilFinished);
        void onFinish();
    }

    private CountDownInter mCountDownInter;

    public CountDownUtil(long millisInFuture, long countDownInterval,CountDownInter Inter) {
        super(millisInFuture, countDownInterval);
        mCountDownInter = Inter;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(mCountDownInter != null) {
            mCountDownInter.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if(mCountDownInter != null) {
            mCountDownInter.onFinish();
        }
    }
}

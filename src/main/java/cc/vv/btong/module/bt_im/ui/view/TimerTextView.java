/*
 * Text view that shows a countdown in seconds with a trailing quote mark. It has two separate
 * mechanisms. initTimer runs a CountDownTimer in milliseconds and shows a toast when it finishes.
 * setStartTime runs a main-looper Handler loop in seconds, which stopTimer halts by clearing a
 * flag.
 */
package cc.vv.btong.module.bt_im.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cc.vv.btongbaselibrary.util.LKToastUtil;

/**
 *@description 定时器
 */
public class TimerTextView extends AppCompatTextView {
    private int maxTime = 30;
    private boolean isRun = false;
    private CountDownTimer countDownTimer;
    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化计时器
     * @param maxTime
     *              按毫秒
     */
    public void initTimer(long maxTime){
        // Cancels any running timer so repeated calls never leave two countdowns updating the
        // text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        //第一个参数是父页面传入的值，第二个参数是循环的时间单位
        countDownTimer = new CountDownTimer(maxTime,1000){
            //每秒刷新剩余秒数
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 29,999 ms remaining shows 29.
                int res = (int)(millisUntilFinished/1000);
                setText(res + "\"");
            }

            //定时器结束事件
            @Override
            public void onFinish() {
                LKToastUtil.showToastLong("倒计时结束,删除消息");
            }
        };
        countDownTimer.start();
    }

    public void stopTimer(){
        isRun = false;
    }

    public void setStartTime(int maxTime){
        // Drops any pending tick so a restart does not run two chains at once.
        handler.removeMessages(1);
        isRun = true;
        this.maxTime = maxTime;
        if (this.maxTime>0){
            handler.sendEmptyMessage(1);
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After stopTimer clears isRun, the next pending tick does nothing and the chain ends.
            if (isRun && msg.what == 1){
                // The value is shown, then decremented. setStartTime(3) shows 3, 2 and 1 a second
                // apart, and 0 is never displayed.
                if (maxTime>0){
                    setText(maxTime+"\"");
                    handler.sendEmptyMessageDelayed(1,1000);
                    maxTime--;
                }
            }
        }
    };

}

package cc.vv.btong.module.bt_im.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 定时刷新的TextView：按固定间隔在主线程回调，直到deleteHandler
 */
public class LKTimeTextView extends AppCompatTextView {
    private static final int MSG_TICK = 1;
    private Handler mHandler;

    public LKTimeTextView(Context context) {
        super(context);
    }

    public LKTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LKTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts calling the operation every interval on the main thread, the first time one interval
     * from now. A countdown already running on this view is stopped first.
     *
     * @param interval 间隔毫秒
     * @return the handler that drives the ticks
     */
    public Handler initTime(final long interval, final WhileInter whileInter) {
        deleteHandler();
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != MSG_TICK || mHandler != this) {
                    return;
                }
                sendEmptyMessageDelayed(MSG_TICK, interval);
                if (whileInter != null) {
                    whileInter.whileOperate();
                }
            }
        };
        mHandler = handler;
        handler.sendEmptyMessageDelayed(MSG_TICK, interval);
        return handler;
    }

    /**
     * 停止计时
     */
    public void deleteHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        deleteHandler();
    }

    /**
     * 每次计时回调
     */
    public interface WhileInter {
        void whileOperate();
    }
}

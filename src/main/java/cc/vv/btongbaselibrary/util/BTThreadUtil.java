/*
 * Runs BTRun tasks on one shared thread pool and reports their results to a Handler. A BTRun calls
 * its hooks in order: doStart, doInBackground, doSuccess, then doFinally, and any Exception goes
 * to doException. It then posts a message whose obj is the result, sent only on success or always
 * depending on the careException flag. The handler is held through a WeakReference, so a handler
 * that has been collected simply receives nothing.
 */
package cc.vv.btongbaselibrary.util;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cc.vv.lklibrary.log.LogOperate;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BTThreadUtil {
    private static final String TAG = "BTThreadUtil";
    private ThreadPoolExecutor mPool = null;
    private static BTThreadUtil instance;


    // region Single instance,private method,inner class
    public BTThreadUtil() {
        // The pool has two core threads and an unbounded LinkedBlockingDeque. ThreadPoolExecutor
        // adds threads beyond the core only when the queue is full, so at most two tasks run at
        // once and the rest wait in the queue.
        mPool = new ThreadPoolExecutor(
                2,
                Integer.MAX_VALUE,
                50,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        return new Thread(r, "BTThreadUtil---子线程 @" + r.hashCode());
                    }
                },
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        // A rejected task is not dropped; it runs on a new thread outside the
                        // pool.
                        LogOperate.wT(TAG, "线程执行被拒绝,现在创建线程执行!");
                        Thread t = new Thread(r);
                        t.start();
                    }
                }
        );
    }

    public static BTThreadUtil getInstance() {
        if (instance == null) {
            synchronized(BTThreadUtil.class) {
                if (instance == null) {
                    instance = new BTThreadUtil();
                }
            }
        }
        return instance;
    }


    public void execute(BTRun run) {
        if (mPool != null && !mPool.isShutdown()) {
            mPool.execute(run);
        }
    }

    /**
     * 从线程队列中移除对象
     *
     * @param run 要移除的任务
     */
    public void remove(BTRun run) {
        if (mPool != null && !mPool.isShutdown()) {
            // Only tasks still waiting in the queue can be removed; a task that is already running
            // is unaffected.
            mPool.getQueue().remove(run);
        }
    }

    /**
     * 关闭线程池
     */
    public void shutDown() {
        if (mPool != null && !mPool.isShutdown()) {
            // The shared instance keeps this shut-down pool, so afterwards execute and remove do
            // nothing for every caller.
            mPool.shutdown();
        }
    }

    public static abstract class BTRun<T> implements Runnable {
        private WeakReference<Handler> mRefHandler;
        private int mDoneWhat;
        // 是否关心doinbackground异常
        private boolean isCareException = true;

        protected void doStart() {
        }

        protected abstract T doInBackground() throws Exception;

        protected void doSuccess(T t) {
        }

        protected void doException(Exception e) {
        }

        protected void doFinally(@Nullable T t) {

        }

        public BTRun(Handler handler, int doneWhat) {
            mRefHandler = new WeakReference<>(handler);
            mDoneWhat = doneWhat;
        }

        public BTRun(Handler handler, int doneWhat, boolean careException) {
            mRefHandler = new WeakReference<>(handler);
            mDoneWhat = doneWhat;
            isCareException = careException;
        }

        /**
         * Without a handler no done message is ever sent; only the hooks run.
         */
        public BTRun() {

        }

        @SuppressWarnings("unchecked")
        @Override
        public final void run() {
            T t = null;
            try {
                try {
                    doStart();
                    // Exceptions from doStart or doSuccess are also caught here and passed to
                    // doException, and in careException mode no success message is sent after
                    // them.
                    t = doInBackground();
                    doSuccess(t);
                    // 关心异常时只在成功后通知
                    if (isCareException && mRefHandler != null && mRefHandler.get() != null) {
                        Message m = mRefHandler.get().obtainMessage(mDoneWhat);
                        m.obj = t;
                        mRefHandler.get().sendMessage(m);
                    }
                } catch (Exception e) {
                    doException(e);
                    LogOperate.eT(TAG, "doInBackground异常", e);
                }
            } finally {
                // doFinally always runs and receives null when doInBackground failed. In
                // non-careException mode the message is sent even then, with obj set to null.
                doFinally(t);
                // 不关心异常时总是通知
                if (!isCareException && mRefHandler != null && mRefHandler.get() != null) {
                    Message m = mRefHandler.get().obtainMessage(mDoneWhat);
                    m.obj = t;
                    mRefHandler.get().sendMessage(m);
                }
            }
        }


    }

    // endregion
}

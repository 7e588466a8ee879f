package cc.vv.btong.module_mine.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the whole app goes to the background (its last visible activity stops) and when
 * it comes back to the front (an activity starts while none was visible).
 */
public class AppFrontBackHelper {

    /**
     * Hears the app's front/back changes.
     */
    public interface OnAppStatusListener {
        /**
         * The app came to the front.
         *
         * @param doIn true when it came in through a newly created activity (a fresh launch or
         *             entry), false when an activity it already had came back
         */
        void onFront(boolean doIn);

        /** The app went to the background. */
        void onBack();
    }

    private OnAppStatusListener mListener;
    private int mStartedCount;
    private boolean mCreatedSinceBack;
    private boolean mChangingConfig;

    private final Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (mStartedCount == 0 && !mChangingConfig) {
                mCreatedSinceBack = true;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mStartedCount++;
            if (mStartedCount == 1 && !mChangingConfig && mListener != null) {
                boolean doIn = mCreatedSinceBack;
                mCreatedSinceBack = false;
                mListener.onFront(doIn);
            }
            mChangingConfig = false;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (mStartedCount > 0) {
                mStartedCount--;
            }
            mChangingConfig = mStartedCount == 0 && activity.isChangingConfigurations();
            // a configuration change stops and restarts the activity without leaving the app
            if (mStartedCount == 0 && !activity.isChangingConfigurations() && mListener != null) {
                mListener.onBack();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public void register(Application application, OnAppStatusListener listener) {
        mListener = listener;
        application.registerActivityLifecycleCallbacks(mCallbacks);
    }
}

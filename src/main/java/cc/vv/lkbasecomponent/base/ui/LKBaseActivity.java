package cc.vv.lkbasecomponent.base.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cc.vv.lkbasecomponent.base.ui.loading.LKBaseLoading;
import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lkbasecomponent.util.LkNetworkUtil;
import cc.vv.lklibrary.anno.NPFInject;

/**
 * Base activity: sets the layout (through @LayoutInject), then calls initView, initData and initAction
 * with the launching Intent's extras; gives a Handler whose messages reach onHandleMsg, a loading view,
 * receivers unregistered with the activity, network changes to onNetChanged (when watched), and BaseCallBack, which hands
 * request results to onRequestSuccess / onRequestFailure / onRequestFinish.
 */
public abstract class LKBaseActivity extends AppCompatActivity {

    private Handler mHandler;
    private LKBaseLoading mLoading;
    private final List<BroadcastReceiver> mReceivers = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (statusBarColor() != 0) {
            getWindow().setStatusBarColor(statusBarColor());
        }
        initContentView();
        if (isWatchConnectionChange()) {
            lkRegisterReceiver(true, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onNetChanged(LkNetworkUtil.getNetworkType(context));
                }
            }, ConnectivityManager.CONNECTIVITY_ACTION);
        }
        Bundle extras = getIntent().getExtras();
        initView(extras);
        initData(extras);
        initAction(extras);
    }

    /**
     * Sets the layout; by default from the class's @LayoutInject, with its @ViewInject and @MethodInject members.
     */
    protected void initContentView() {
        NPFInject.getInstance().inject(this);
    }

    protected void initView(@Nullable Bundle bundle) {
    }

    protected void initData(@Nullable Bundle bundle) {
    }

    protected void initAction(@Nullable Bundle bundle) {
    }

    /**
     * The status bar colour set at creation; 0 leaves the theme's.
     */
    protected int statusBarColor() {
        return 0;
    }

    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new BaseHandler(this);
        }
        return mHandler;
    }

    protected void onHandleMsg(Message msg) {
    }

    public LKBaseLoading getLoading() {
        if (mLoading == null) {
            mLoading = createLoading();
            mLoading.initLoadingView(this);
        }
        return mLoading;
    }

    /**
     * The loading view getLoading gives.
     */
    protected LKBaseLoading createLoading() {
        return new LKBaseLoading(0);
    }

    /**
     * Registers receiver for actions; with autoUnregister it is unregistered when the activity is destroyed.
     */
    protected void lkRegisterReceiver(boolean autoUnregister, BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        registerReceiver(receiver, filter);
        if (autoUnregister) {
            mReceivers.add(receiver);
        }
    }

    protected void lkStartActivity(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(this, cls).putExtras(bundle == null ? new Bundle() : bundle));
    }

    protected void lkStartActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        startActivityForResult(new Intent(this, cls).putExtras(bundle == null ? new Bundle() : bundle), requestCode);
    }

    /**
     * True makes the activity hear network changes through onNetChanged while it lives.
     */
    protected boolean isWatchConnectionChange() {
        return false;
    }

    /**
     * Called when the network changes (while isWatchConnectionChange), with LkNetworkUtil's network type.
     */
    protected void onNetChanged(int netType) {
    }

    protected void onRequestSuccess(String tag, Object result) {
    }

    protected void onRequestFailure(String tag, boolean isNetError, String des) {
    }

    protected void onRequestFinish(String tag, int code, boolean complete) {
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        for (BroadcastReceiver receiver : mReceivers) {
            unregisterReceiver(receiver);
        }
        mReceivers.clear();
        super.onDestroy();
    }

    private static class BaseHandler extends Handler {
        private final WeakReference<LKBaseActivity> activity;

        BaseHandler(LKBaseActivity activity) {
            super(Looper.getMainLooper());
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LKBaseActivity a = activity.get();
            if (a != null) {
                a.onHandleMsg(msg);
            }
        }
    }

    /**
     * Shows the activity's loading view while a request that asks for it runs and hands its result to the activity's
     * onRequestSuccess / onRequestFailure.
     */
    public static class BaseCallBack<T> extends CallBack<T> {
        protected final LKBaseActivity activity;

        public BaseCallBack(LKBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
            if (isShowLoading() && activity != null && !activity.isFinishing()) {
                activity.getLoading().showLoading();
            }
        }

        @Override
        public void onSuccess(String url, T obj) {
            if (activity != null) {
                activity.onRequestSuccess(url, obj);
            }
        }

        @Override
        public void onFailure(String url, boolean isNetError, String msg) {
            if (activity != null) {
                activity.onRequestFailure(url, isNetError, msg);
            }
        }

        @Override
        public void onFinish(String url, int code, boolean complete) {
            if (activity != null) {
                if (isShowLoading()) {
                    activity.getLoading().closeLoading();
                }
                activity.onRequestFinish(url, code, complete);
            }
        }
    }
}

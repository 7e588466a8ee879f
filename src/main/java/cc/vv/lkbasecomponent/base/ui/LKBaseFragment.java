package cc.vv.lkbasecomponent.base.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cc.vv.lkbasecomponent.base.ui.loading.LKBaseLoading;
import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lklibrary.anno.NPFInject;

/**
 * Base fragment: its view comes from the class's @LayoutInject (with its @ViewInject / @MethodInject members)
 * and is kept for the fragment's life. The first time the fragment shows (resumed, its user-visible hint on
 * and not hidden) onFirstVisible calls initView, initData and initAction with the fragment's arguments; each
 * later showing calls onVisible. Gives a Handler whose messages reach onHandleMsg, the host's loading view,
 * receivers unregistered with the fragment, and BaseCallBack, which hands request results to
 * onRequestSuccess / onRequestFailure / onRequestFinish.
 */
public abstract class LKBaseFragment extends Fragment {

    /**
     * The host activity, while the fragment is attached to an LKBaseActivity.
     */
    protected LKBaseActivity mActivity;

    private View mRootView;
    private boolean mVisible;
    private boolean mFirstVisibleDone;
    private Handler mHandler;
    private LKBaseLoading mLoading;
    private final List<BroadcastReceiver> mReceivers = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LKBaseActivity) {
            mActivity = (LKBaseActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = NPFInject.getInstance().inject(this, inflater, container);
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible(getUserVisibleHint() && !isHidden());
    }

    @Override
    public void onPause() {
        dispatchVisible(false);
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchVisible(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchVisible(!hidden && getUserVisibleHint());
        }
    }

    private void dispatchVisible(boolean visible) {
        if (visible == mVisible) {
            return;
        }
        mVisible = visible;
        if (!visible) {
            return;
        }
        if (!mFirstVisibleDone) {
            mFirstVisibleDone = true;
            onFirstVisible();
        } else {
            onVisible();
        }
    }

    /**
     * The fragment shows for the first time: calls initView, initData and initAction with its arguments.
     */
    @CallSuper
    protected void onFirstVisible() {
        Bundle arguments = getArguments();
        initView(arguments);
        initData(arguments);
        initAction(arguments);
    }

    /**
     * The fragment shows again (after it was paused, hidden or paged away).
     */
    protected void onVisible() {
    }

    protected void initView(@Nullable Bundle bundle) {
    }

    protected void initData(@Nullable Bundle bundle) {
    }

    protected void initAction(@Nullable Bundle bundle) {
    }

    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new BaseHandler(this);
        }
        return mHandler;
    }

    protected void onHandleMsg(Message msg) {
    }

    /**
     * The host activity's loading view (an LKBaseActivity's own), else a plain one over the host.
     */
    public LKBaseLoading getLoading() {
        if (mActivity != null) {
            return mActivity.getLoading();
        }
        if (mLoading == null) {
            mLoading = new LKBaseLoading(0);
            mLoading.initLoadingView(getActivity());
        }
        return mLoading;
    }

    /**
     * Registers the receiver with the host for these actions.
     *
     * @param autoUnregister true: unregistered when the fragment is destroyed
     */
    protected void lkRegisterReceiver(boolean autoUnregister, BroadcastReceiver receiver, String... actions) {
        if (getActivity() == null || receiver == null || actions == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        getActivity().registerReceiver(receiver, filter);
        if (autoUnregister) {
            mReceivers.add(receiver);
        }
    }

    /**
     * Starts the activity cls from the host, with bundle as its extras.
     */
    protected void lkStartActivity(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(getActivity(), cls).putExtras(bundle == null ? new Bundle() : bundle));
    }

    protected void onRequestSuccess(String tag, Object result) {
    }

    protected void onRequestFailure(String tag, boolean isNetError, String des) {
    }

    /**
     * After every request's answer or failure.
     *
     * @param code     the HTTP code, or -1 when there was no answer
     * @param complete true when an answer was parsed
     */
    protected void onRequestFinish(String tag, int code, boolean complete) {
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        for (BroadcastReceiver receiver : mReceivers) {
            try {
                if (getActivity() != null) {
                    getActivity().unregisterReceiver(receiver);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        mReceivers.clear();
        super.onDestroy();
    }

    private static class BaseHandler extends Handler {
        private final WeakReference<LKBaseFragment> fragment;

        BaseHandler(LKBaseFragment fragment) {
            super(Looper.getMainLooper());
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LKBaseFragment f = fragment.get();
            if (f != null) {
                f.onHandleMsg(msg);
            }
        }
    }

    /**
     * Shows the loading view while a request that asks for it runs and hands its result to the fragment's
     * onRequestSuccess / onRequestFailure / onRequestFinish, while the fragment still has its host.
     */
    public static class BaseCallBack<T> extends CallBack<T> {
        protected final LKBaseFragment fragment;

        public BaseCallBack(LKBaseFragment fragment) {
            this.fragment = fragment;
        }

        private boolean hosted() {
            return fragment != null && fragment.getActivity() != null;
        }

        @Override
        public void onStart() {
            if (isShowLoading() && hosted() && !fragment.getActivity().isFinishing()) {
                fragment.getLoading().showLoading();
            }
        }

        @Override
        public void onSuccess(String url, T obj) {
            if (hosted()) {
                fragment.onRequestSuccess(url, obj);
            }
        }

        @Override
        public void onFailure(String url, boolean isNetError, String msg) {
            if (hosted()) {
                fragment.onRequestFailure(url, isNetError, msg);
            }
        }

        @Override
        public void onFinish(String url, int code, boolean complete) {
            if (hosted()) {
                if (isShowLoading()) {
                    fragment.getLoading().closeLoading();
                }
                fragment.onRequestFinish(url, code, complete);
            }
        }
    }
}

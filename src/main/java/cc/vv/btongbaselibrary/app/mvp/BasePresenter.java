package cc.vv.btongbaselibrary.app.mvp;

import android.content.Context;

/**
 * Presenter base: holds the screen's context (the activity, used for the HTTP callbacks) and its
 * view while attached. detach drops the view, so answers arriving later find mView null and stop.
 */
public abstract class BasePresenter<V> {

    public V mView;
    public Context mContext;

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void attach(V view) {
        this.mView = view;
    }

    public void detach() {
        this.mView = null;
    }
}

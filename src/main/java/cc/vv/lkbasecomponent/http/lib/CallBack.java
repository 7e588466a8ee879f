package cc.vv.lkbasecomponent.http.lib;

/**
 * Callback of one LKHttp request. LKHttp calls, on the main thread: onStart, then onSuccess(url, json, obj)
 * (which hands on to onSuccess(url, obj)) or onFailure (onCancel instead when the server answers
 * HTTP 401), then onFinish. Downloads report through the onDownLoad* methods between onStart and
 * onFinish.
 */
public abstract class CallBack<T> {

    /**
     * The loading flag the request was started with; set by LKHttp before onStart.
     */
    private boolean mShowLoading;

    /**
     * Called by LKHttp before onStart with the request's loading flag.
     */
    public final void setShowLoading(boolean showLoading) {
        this.mShowLoading = showLoading;
    }

    /**
     * @return true when the caller asked for a loading view while this request runs
     */
    public final boolean isShowLoading() {
        return mShowLoading;
    }

    public void onStart() {
    }

    /**
     * @param url  the request's url
     * @param json the raw answer
     * @param obj  the answer parsed into the class given to LKHttp
     */
    public void onSuccess(String url, String json, T obj) {
        onSuccess(url, obj);
    }

    public void onSuccess(String url, T obj) {
    }

    /**
     * @param isNetError true when no answer came (network or I/O), false when the answer could not be used
     */
    public void onFailure(String url, boolean isNetError, String msg) {
    }

    /**
     * The request was dropped without a usable answer.
     *
     * @param onTokenInvalid true when the server refused it as unauthorised (HTTP 401)
     */
    public void onCancel(String url, boolean onTokenInvalid) {
    }

    /**
     * @param code     the HTTP code, or -1 when there was no answer
     * @param complete true when an answer was parsed (or a download was saved)
     */
    public void onFinish(String url, int code, boolean complete) {
    }

    /**
     * @param progress 0..100
     */
    public void onDownLoadProgress(String url, String path, int progress) {
    }

    public void onDownLoadSuccess(String url, String path) {
    }

    public void onDownLoadFailure(String url, String fileDir) {
    }
}

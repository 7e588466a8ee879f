package cc.vv.lkbasecomponent.http.lib.setting;

import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

/**
 * Per-request options of LKHttp: the body encoding and/or a timeout. Anything not given keeps
 * LKHttp's default.
 */
public class Settings {

    /**
     * null: not given, LKHttp uses its default encoding.
     */
    private MediaTypeWrap mMediaType;
    /**
     * Timeout in milliseconds for connecting, reading and writing; 0: not given.
     */
    private long mTimeOut;

    public Settings(MediaTypeWrap mediaType) {
        this.mMediaType = mediaType;
    }

    /**
     * @param timeOut timeout in milliseconds
     */
    public Settings(long timeOut) {
        this.mTimeOut = timeOut;
    }

    public MediaTypeWrap getMediaType() {
        return mMediaType;
    }

    public long getTimeOut() {
        return mTimeOut;
    }
}

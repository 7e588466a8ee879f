package cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin;

import okhttp3.MediaType;

/**
 * How LKHttp encodes the parameters of a request body: as a url-encoded form or as raw JSON.
 */
public final class MediaTypeWrap {

    /**
     * Parameters sent as application/x-www-form-urlencoded (key=value pairs).
     */
    public static final MediaTypeWrap MEDIA_TYPE_FORM =
            new MediaTypeWrap(MediaType.parse("application/x-www-form-urlencoded"));

    /**
     * Parameters sent as one JSON document (application/json).
     */
    public static final MediaTypeWrap MEDIA_TYPE_RAW_JSON =
            new MediaTypeWrap(MediaType.parse("application/json; charset=utf-8"));

    private final MediaType mMediaType;

    private MediaTypeWrap(MediaType mediaType) {
        this.mMediaType = mediaType;
    }

    /**
     * The okhttp media type of the body.
     */
    public MediaType getMediaType() {
        return mMediaType;
    }
}

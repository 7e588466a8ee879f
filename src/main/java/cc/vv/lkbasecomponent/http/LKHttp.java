/*
 * Builds okhttp requests from a URL and a Map or bean of parameters, runs them on a shared client,
 * and hands results to a CallBack through the main-thread Handler. Each public verb wraps its
 * request building in a RequestMaker and passes it to send. send turns a build failure into
 * badRequest and otherwise calls execute, which delivers onStart, enqueues the call, then parses
 * the answer or reports the failure through post. One OkHttpClient is shared and rebuilt lazily by
 * client() after init or addIntercepter clears it. Downloads take their own path through writeFile
 * and downloadFailed.
 */
package cc.vv.lkbasecomponent.http;

import android.os.Looper;
import android.text.TextUtils;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;
import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.http.lib.wrap.InterceptorWrap;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;
import cc.vv.lklibrary.log.LogOperate;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP requests over okhttp. Every request runs on okhttp's threads and reports to its CallBack on
 * the main thread (LKBaseApplication.getHandler()): onStart, then onSuccess / onFailure / onCancel
 * (or the onDownLoad* methods), then onFinish.
 * <p>
 * Parameters are a Map or a bean (its non-static fields, superclass fields included; null values
 * are left out). GET sends them as query parameters; DELETE too, unless Settings asks for a raw
 * JSON body. POST and PUT send a JSON body unless Settings asks for MEDIA_TYPE_FORM. upLoad sends
 * multipart form data, File values as file parts. The answer is parsed with Gson into the class
 * given (String.class: the raw text).
 * <p>
 * The boolean isShowLoading is handed to the CallBack (CallBack.isShowLoading()) before onStart.
 */
public final class LKHttp {

    /**
     * These are the limits used when Settings gives no timeout: 15 000 ms to connect and 60 000 ms
     * for each read and write. client(settings) replaces all three when settings.getTimeOut() is
     * above 0.
     */
    private static final long CONNECT_TIMEOUT_MS = 15 * 1000;
    private static final long READ_WRITE_TIMEOUT_MS = 60 * 1000;
    /**
     * code given to onFinish when no HTTP answer came.
     */
    private static final int NO_CODE = -1;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * The configuration that client() builds from; init() replaces it. sConfig and sClient are
     * changed only under the LKHttp class lock: init and client are static synchronized, and
     * addIntercepter locks LKHttp.class.
     */
    private static HttpConfig sConfig = new HttpConfig();
    /**
     * The shared client, built lazily by client(). Null means the next request rebuilds it from
     * sConfig's interceptors. Calls already enqueued keep the client they were created on.
     */
    private static OkHttpClient sClient;

    private LKHttp() {
    }

    /**
     * Starts a fresh configuration (no interceptors); requests made after this use it.
     */
    public static synchronized HttpConfig init() {
        sConfig = new HttpConfig();
        // Clearing the client makes the next client() call build one without the old interceptors.
        sClient = null;
        return sConfig;
    }

    /**
     * The client configuration returned by init().
     */
    public static final class HttpConfig {
        /**
         * client() adds these application interceptors to the builder in the order they were
         * added, and does the same with mNetworkInterceptors.
         */
        private final List<Interceptor> mInterceptors = new ArrayList<>();
        private final List<Interceptor> mNetworkInterceptors = new ArrayList<>();

        private HttpConfig() {
        }

        /**
         * Adds an interceptor to every request.
         *
         * @param isNetwork true: a network interceptor (runs for each request that goes on the
         *                  wire, redirects included); false: an application interceptor (runs once
         *                  per call)
         */
        public HttpConfig addIntercepter(InterceptorWrap interceptor, boolean isNetwork) {
            if (interceptor == null) {
                return this;
            }
            // This is the same monitor as the static synchronized init and client, so a client
            // being built never sees these lists change while it iterates them.
            synchronized (LKHttp.class) {
                if (isNetwork) {
                    mNetworkInterceptors.add(interceptor);
                } else {
                    mInterceptors.add(interceptor);
                }
                // Only the current configuration drops the client. A configuration replaced by a
                // later init() still takes interceptors, but no client is built from it again.
                if (sConfig == this) {
                    sClient = null;
                }
            }
            return this;
        }
    }

    // ---------------------------------------------------------------- GET

    public static <T> void get(String url, Object params, Class<T> clazz, CallBack<T> callBack, boolean isShowLoading) {
        get(url, params, clazz, callBack, isShowLoading, null);
    }

    public static <T> void get(String url, Object params, Class<T> clazz, CallBack<T> callBack, boolean isShowLoading, Settings settings) {
        // The lambda puts off withQuery until send runs it, so an unparseable URL is caught there
        // as an IllegalArgumentException and reported through badRequest instead of being thrown
        // to the caller.
        send(url, () -> new Request.Builder().url(withQuery(url, params)).get().build(), clazz, callBack, isShowLoading, settings);
    }

    // ---------------------------------------------------------------- POST

    public static <T> void post(String url, Object params, Class<T> clazz, CallBack<T> callBack, boolean isShowLoading) {
        // Without Settings, the body is JSON and the default timeouts apply.
        post(url, params, clazz, callBack, isShowLoading, null);
    }

    public static <T> void post(String url, Object params, Class<T> clazz, CallBack<T> callBack, boolean isShowLoading, Settings settings) {
        // Request.Builder.url(String) throws IllegalArgumentException for a URL okhttp cannot
        // parse, and send reports that through badRequest.
        send(url, () -> new Request.Builder().url(url).post(body(params, settings)).build(), clazz, callBack, isShowLoading, settings);
    }

    // ---------------------------------------------------------------- PUT

    public static <T> void put(String url, Object params, Class<T> clazz, CallBack<T> callBack, boolean isShowLoading) {
        put(url, params, clazz, callBack, isShowLoading, null);
    }

    public static <T> void put(String url, Object params, Class<T> clazz, CallBack<T> callBack, boolean isShowLoading, Settings settings) {
        // The body follows the same rules as post: JSON unless settings asks for MEDIA_TYPE_FORM.
        send(url, () -> new Request.Builder().url(url).put(body(params, settings)).build(), clazz, callBack, isShowLoading, settings);
    }

    // ---------------------------------------------------------------- DELETE

    public static <T> void delete(String url, Object params, Class<T> clazz, CallBack<T> callBack, boolean isShowLoading) {
        delete(url, params, clazz, callBack, isShowLoading, null);
    }

    /**
     * Parameters go into the query, or into a JSON body when settings asks for MEDIA_TYPE_RAW_JSON.
     */
    public static <T> void delete(String url, Object params, Class<T> clazz, CallBack<T> callBack, boolean isShowLoading, Settings settings) {
        // Without settings, or with any other media type, the parameters go into the query and the
        // request has no body. For example, a url ending /items with the map {id=5} becomes
        // /items?id=5.
        send(url, () -> settings != null && settings.getMediaType() == MediaTypeWrap.MEDIA_TYPE_RAW_JSON
                ? new Request.Builder().url(url).delete(body(params, settings)).build()
                : new Request.Builder().url(withQuery(url, params)).delete().build(), clazz, callBack, isShowLoading, settings);
    }

    /** Makes a request; an IllegalArgumentException stands for a URL or parameters that can't be sent. */
    private interface RequestMaker {
        Request make();
    }

    /** Makes the request and runs it, or answers a request that can't be made through badRequest. */
    private static <T> void send(String url, RequestMaker maker, Class<T> clazz, CallBack<T> callBack, boolean isShowLoading, Settings settings) {
        Request request;
        try {
            // The request is built here on the caller's thread, so URL and parameter errors show
            // up before anything is enqueued.
            request = maker.make();
        } catch (IllegalArgumentException e) {
            // badRequest still calls onStart before onFailure and onFinish, so the callback order
            // matches that of a request that was sent.
            badRequest(url, callBack, isShowLoading, e);
            return;
        }
        execute(url, request, clazz, callBack, isShowLoading, settings);
    }

    // ---------------------------------------------------------------- upload

    /**
     * POSTs params as multipart/form-data: File values become file parts named after their key,
     * other values plain form fields.
     */
    public static <T> void upLoad(String url, Object params, Class<T> clazz, CallBack<T> callBack, boolean isShowLoading) {
        // The request is built inside the RequestMaker, so an empty parameter set or a bad URL
        // becomes a badRequest failure instead of an exception.
        send(url, () -> {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            boolean empty = true;
            for (Map.Entry<String, Object> entry : toParamMap(params).entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    // The part's filename is the file's own name. Its media type comes from
                    // guessMediaType, which falls back to application/octet-stream.
                    builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(guessMediaType(file), file));
                } else {
                    // Other values become text through toParamString, so a nested bean is sent as
                    // its JSON.
                    builder.addFormDataPart(entry.getKey(), toParamString(value));
                }
                empty = false;
            }
            // Null params, or a map whose values are all null, reach this throw. Without it,
            // build() on an empty MultipartBody.Builder would throw IllegalStateException, which
            // send does not catch.
            if (empty) {
                throw new IllegalArgumentException("nothing to upload");
            }
            // Settings is always null here, so uploads use the client's default timeouts.
            return new Request.Builder().url(url).post(builder.build()).build();
        }, clazz, callBack, isShowLoading, null);
    }

    // ---------------------------------------------------------------- download

    /**
     * GETs url (params as query) and writes the answer to savePath, reporting through
     * onDownLoadProgress / onDownLoadSuccess / onDownLoadFailure with savePath. The file is written
     * under a temporary name and renamed when complete.
     *
     * @param isCover true: download even when savePath already holds a file; false: a non-empty
     *                file already there counts as downloaded
     */
    public static void downLoadWithGet(final String url, Object params, final String savePath, boolean isCover,
                                       final CallBack<String> callBack, boolean isShowLoading) {
        final Request request;
        try {
            // An empty save path is handled like a bad URL: the callback gets onStart, onFailure
            // and onFinish, not the onDownLoad methods.
            if (TextUtils.isEmpty(savePath)) {
                throw new IllegalArgumentException("no save path");
            }
            request = new Request.Builder().url(withQuery(url, params)).get().build();
        } catch (IllegalArgumentException e) {
            badRequest(url, callBack, isShowLoading, e);
            return;
        }
        final File target = new File(savePath);
        // onStart is delivered before the existing-file check, so a skipped download still gets
        // onStart, then onDownLoadSuccess and onFinish.
        deliverStart(callBack, isShowLoading);
        // Example: isCover is false and savePath already holds a 2 048-byte file. No request is
        // made, and onFinish gets code -1 with complete true. A zero-length file is fetched again.
        if (!isCover && target.isFile() && target.length() > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onDownLoadSuccess(url, savePath);
                        callBack.onFinish(url, NO_CODE, true);
                    }
                }
            });
            return;
        }
        // client(null) means downloads ignore Settings timeouts and use the shared client's
        // defaults, but they still pass through every configured interceptor.
        client(null).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogOperate.e("download failed: " + url, e);
                downloadFailed(url, savePath, NO_CODE, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                ResponseBody body = response.body();
                try {
                    // A non-2xx status or a missing body gives onDownLoadFailure and onFinish with
                    // the HTTP code and complete false. Nothing is written.
                    if (!response.isSuccessful() || body == null) {
                        LogOperate.e("download failed: HTTP " + code + " " + url);
                        downloadFailed(url, savePath, code, callBack);
                        return;
                    }
                    // writeFile streams on okhttp's thread. Only its progress and result callbacks
                    // are posted to the main thread.
                    if (writeFile(url, body, target, callBack)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onDownLoadSuccess(url, savePath);
                                    callBack.onFinish(url, code, true);
                                }
                            }
                        });
                    } else {
                        downloadFailed(url, savePath, code, callBack);
                    }
                } finally {
                    // Closing in finally releases the connection whether the write succeeded,
                    // failed, or the status was bad.
                    response.close();
                }
            }
        });
    }

    /**
     * Streams body into a temporary file beside target, then renames it to target.
     */
    private static boolean writeFile(final String url, ResponseBody body, File target, final CallBack<String> callBack) {
        // getAbsoluteFile comes first, so a bare file name with no directory part still yields the
        // working directory as its parent instead of null.
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            LogOperate.e("download: cannot create " + dir);
            return false;
        }
        final String path = target.getPath();
        // The temporary file sits beside the target, named savePath plus ".download", so the final
        // renameTo stays within one directory. A leftover file of that name is overwritten.
        File temp = new File(path + ".download");
        // contentLength is -1 when the server sends no length. Then total > 0 is false and no
        // progress is reported.
        long total = body.contentLength();
        long done = 0;
        int lastProgress = -1;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // The percent is computed in long before the cast, e.g. 3 000 000 of 12 000
                    // 000 bytes gives 25. It is posted only when the whole percent changes, not
                    // once per 8 KiB buffer.
                    final int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    // path is the final target name, even though the bytes are
                                    // still going into the temporary file.
                                    callBack.onDownLoadProgress(url, path, progress);
                                }
                            }
                        });
                    }
                }
            }
            // The stream is closed and nulled before the rename, so the finally block neither
            // closes it again nor deletes the finished temporary file.
            out.close();
            out = null;
            // An existing target is deleted first, because what File.renameTo does when the
            // destination exists depends on the platform.
            if (target.exists() && !target.delete()) {
                LogOperate.e("download: cannot replace " + target);
                temp.delete();
                return false;
            }
            if (!temp.renameTo(target)) {
                LogOperate.e("download: cannot rename to " + target);
                temp.delete();
                return false;
            }
            return true;
        } catch (IOException e) {
            // An IOException here comes before the target is touched, so the old target stays as
            // it was and only the temporary file is removed.
            LogOperate.e("download failed: " + url, e);
            temp.delete();
            return false;
        } finally {
            // out is still set only when an exception, checked or not, left the copy early. The
            // partial temporary file is then closed and removed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
                temp.delete();
            }
        }
    }

    /**
     * Reports a failed download with the HTTP code, or -1 when no answer came. complete is always
     * false.
     */
    private static void downloadFailed(final String url, final String savePath, final int code, final CallBack<String> callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onDownLoadFailure(url, savePath);
                    callBack.onFinish(url, code, false);
                }
            }
        });
    }

    // ---------------------------------------------------------------- common

    private static <T> void execute(final String url, Request request, final Class<T> clazz, final CallBack<T> callBack,
                                    boolean isShowLoading, Settings settings) {
        // onStart comes before enqueue, so it precedes every later callback.
        deliverStart(callBack, isShowLoading);
        client(settings).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // This is read on okhttp's thread before posting. A call cancelled through okhttp
                // ends here with an IOException and is reported as onCancel(url, false) instead of
                // onFailure.
                final boolean canceled = call.isCanceled();
                LogOperate.e("request failed: " + url, e);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (canceled) {
                            callBack.onCancel(url, false);
                        } else {
                            // isNetError is true for every IOException. String.valueOf turns a
                            // null message into "null".
                            callBack.onFailure(url, true, String.valueOf(e.getMessage()));
                        }
                        callBack.onFinish(url, NO_CODE, false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                String json;
                try {
                    ResponseBody body = response.body();
                    // body.string() reads the whole answer into memory. An empty string stands for
                    // a missing body.
                    json = body == null ? "" : body.string();
                } catch (IOException e) {
                    LogOperate.e("reading answer failed: " + url, e);
                    // A read error after the headers arrived counts as a network error, but
                    // onFinish still gets the HTTP code.
                    answerFailed(url, code, true, String.valueOf(e.getMessage()), callBack);
                    return;
                } finally {
                    // The response is closed right after reading. Later steps use only code,
                    // isSuccessful and message, which do not need the body.
                    response.close();
                }
                // A 401 is reported as onCancel(url, true), not as onFailure. Nothing is parsed
                // and the answer text is dropped.
                if (code == 401) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onCancel(url, true);
                                callBack.onFinish(url, code, false);
                            }
                        }
                    });
                    return;
                }
                // Other non-2xx codes give onFailure with isNetError false and a message such as
                // "HTTP 500 Internal Server Error". The body goes only to the log.
                if (!response.isSuccessful()) {
                    LogOperate.e("HTTP " + code + " " + url + " " + json);
                    answerFailed(url, code, false, "HTTP " + code + " " + response.message(), callBack);
                    return;
                }
                final T obj;
                try {
                    // Parsing runs off the main thread. Gson's JsonSyntaxException is a
                    // RuntimeException, so it becomes onFailure with the real HTTP code.
                    obj = parse(json, clazz);
                } catch (RuntimeException e) {
                    LogOperate.e("answer not parsed: " + url + " " + json, e);
                    answerFailed(url, code, false, String.valueOf(e.getMessage()), callBack);
                    return;
                }
                final String answer = json;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            // onSuccess gets both the raw text and the parsed object. obj is null
                            // when clazz is a bean class and the answer was empty.
                            callBack.onSuccess(url, answer, obj);
                            callBack.onFinish(url, code, true);
                        }
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String json, Class<T> clazz) {
        // With String, Object or a null clazz, the raw text is returned unchanged, e.g. for a
        // plain-text answer.
        if (clazz == null || clazz == String.class || clazz == Object.class) {
            return (T) json;
        }
        // An empty answer gives null instead of a Gson error.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GSON.fromJson(json, clazz);
    }

    /**
     * Posts onFailure, then onFinish with complete false. code is the HTTP status that came back.
     */
    private static void answerFailed(final String url, final int code, final boolean isNetError, final String msg,
                                     final CallBack<?> callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(url, isNetError, msg);
                    callBack.onFinish(url, code, false);
                }
            }
        });
    }

    /**
     * The request could not be built (bad url or parameters): reported as a failure without an answer.
     */
    private static void badRequest(final String url, final CallBack<?> callBack, boolean isShowLoading, final Exception e) {
        LogOperate.e("bad request: " + url, e);
        // onStart is delivered here too, so a request that was never sent still opens with onStart
        // and closes with onFinish.
        deliverStart(callBack, isShowLoading);
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(url, false, String.valueOf(e.getMessage()));
                    callBack.onFinish(url, NO_CODE, false);
                }
            }
        });
    }

    private static void deliverStart(final CallBack<?> callBack, boolean isShowLoading) {
        if (callBack == null) {
            return;
        }
        // setShowLoading runs before onStart, so CallBack.isShowLoading() already holds the
        // caller's choice when onStart decides whether to show loading.
        callBack.setShowLoading(isShowLoading);
        // On the main thread, onStart runs at once, before the request method returns. From any
        // other thread it is posted, still ahead of any result posted later through the same
        // Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callBack.onStart();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        // Every callback goes through the application's main-thread Handler, which getHandler
        // creates if onCreate has not run yet.
        LKBaseApplication.getHandler().post(runnable);
    }

    private static synchronized OkHttpClient client(Settings settings) {
        if (sClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .readTimeout(READ_WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .writeTimeout(READ_WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            // Application interceptors go in first in the order they were added, then network
            // interceptors.
            for (Interceptor interceptor : sConfig.mInterceptors) {
                builder.addInterceptor(interceptor);
            }
            for (Interceptor interceptor : sConfig.mNetworkInterceptors) {
                builder.addNetworkInterceptor(interceptor);
            }
            sClient = builder.build();
        }
        // A positive Settings timeout gets its own derived client per call, and sClient itself
        // stays unchanged. newBuilder shares the base client's connection pool and dispatcher. For
        // example, getTimeOut() 5000 sets connect, read and write to 5 s.
        if (settings != null && settings.getTimeOut() > 0) {
            long timeOut = settings.getTimeOut();
            return sClient.newBuilder()
                    .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeOut, TimeUnit.MILLISECONDS)
                    .build();
        }
        return sClient;
    }

    // ---------------------------------------------------------------- parameters

    /**
     * JSON body by default; a url-encoded form when settings asks for MEDIA_TYPE_FORM.
     */
    private static RequestBody body(Object params, Settings settings) {
        MediaTypeWrap type = settings == null ? null : settings.getMediaType();
        // For a form, each parameter becomes key=value text through toParamString; e.g. {page=2,
        // size=10} gives page=2&size=10.
        if (type == MediaTypeWrap.MEDIA_TYPE_FORM) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : toParamMap(params).entrySet()) {
                form.add(entry.getKey(), toParamString(entry.getValue()));
            }
            return form.build();
        }
        String json;
        // Without a form, null becomes an empty JSON object and a String is taken as ready-made
        // JSON and sent unchanged. Anything else, Map or bean, is serialised by Gson, which leaves
        // out null fields by default.
        if (params == null) {
            json = "{}";
        } else if (params instanceof String) {
            json = (String) params;
        } else {
            json = GSON.toJson(params);
        }
        // The body always carries MEDIA_TYPE_RAW_JSON's media type, whatever other media type
        // settings named.
        return RequestBody.create(MediaTypeWrap.MEDIA_TYPE_RAW_JSON.getMediaType(), json);
    }

    /**
     * url with params appended as query parameters (after any query url already has).
     *
     * @throws IllegalArgumentException when url is not an http(s) url
     */
    private static HttpUrl withQuery(String url, Object params) {
        // HttpUrl.parse returns null for anything that is not http or https. That becomes an
        // IllegalArgumentException for send or downLoadWithGet to report.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        Map<String, Object> map = toParamMap(params);
        if (map.isEmpty()) {
            return httpUrl;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // New parameters go after the existing query, e.g. a url ending ?a=1 with {b=2} gives
            // ?a=1&b=2. addQueryParameter percent-encodes both names and values.
            builder.addQueryParameter(entry.getKey(), toParamString(entry.getValue()));
        }
        return builder.build();
    }

    /**
     * The non-null parameters of a Map or a bean, by name.
     */
    private static Map<String, Object> toParamMap(Object params) {
        // The LinkedHashMap keeps order: a Map's iteration order, or a bean's fields class by
        // class from the subclass up.
        Map<String, Object> map = new LinkedHashMap<>();
        if (params == null) {
            return map;
        }
        if (params instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                // Null keys and null values are dropped. Other keys become their String.valueOf
                // text.
                if (entry.getKey() != null && entry.getValue() != null) {
                    map.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            return map;
        }
        // Walks up the class chain; Object's own fields are never read.
        for (Class<?> c = params.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || map.containsKey(field.getName())) {
                    continue;
                }
                try {
                    // setAccessible lets private fields be read. A field that still cannot be read
                    // is logged and left out, and the request goes on.
                    field.setAccessible(true);
                    Object value = field.get(params);
                    if (value != null) {
                        map.put(field.getName(), value);
                    }
                } catch (Exception e) {
                    LogOperate.e("parameter not readable: " + field.getName(), e);
                }
            }
        }
        return map;
    }

    /**
     * Text of one parameter value: strings and other text, numbers, booleans and enums as themselves, anything
     * else as JSON.
     */
    private static String toParamString(Object value) {
        if (value instanceof CharSequence) {
            // text typed into a field (e.g. a search key) is sent as its characters
            return value.toString();
        }
        // Character is included so a char field sends its bare character rather than a quoted JSON
        // string.
        if (value instanceof Number || value instanceof Boolean || value instanceof Character) {
            return String.valueOf(value);
        }
        if (value instanceof Enum) {
            // Enums send their constant name, not toString(); e.g. a constant named ACTIVE sends
            // ACTIVE.
            return ((Enum<?>) value).name();
        }
        // Anything else, such as a List or a nested bean, becomes its JSON text, e.g. a List of 1
        // and 2 gives [1,2].
        return GSON.toJson(value);
    }

    private static MediaType guessMediaType(File file) {
        // The type is guessed from the file name's extension only, e.g. photo.png gives image/png.
        // Unknown or unparsable types fall back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        return mediaType != null ? mediaType : MediaType.parse("application/octet-stream");
    }
}

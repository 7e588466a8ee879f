package cc.vv.lkbasecomponent.http.lib.wrap;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * An okhttp interceptor added through LKHttp.init().addIntercepter. Subclasses do their work in
 * interceptWrap and must end it with chain.proceed(request).
 */
public abstract class InterceptorWrap implements Interceptor {

    @Override
    public final Response intercept(Chain chain) throws IOException {
        return interceptWrap(chain);
    }

    protected abstract Response interceptWrap(Interceptor.Chain chain) throws IOException;
}

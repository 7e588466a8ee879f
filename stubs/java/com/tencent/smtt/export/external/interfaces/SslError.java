// Stand-in for the Tencent X5 (TBS) SDK class SslError (outside code not available here): a
// certificate error of a page, wrapping the system WebView's android.net.http.SslError.
package com.tencent.smtt.export.external.interfaces;

/**
 * A certificate error.
 */
public class SslError {

    private final android.net.http.SslError mError;

    public SslError(android.net.http.SslError error) {
        mError = error;
    }

    @Override
    public String toString() {
        return String.valueOf(mError);
    }
}

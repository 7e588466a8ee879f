// Stand-in for the Tencent X5 (TBS) SDK interface SslErrorHandler (outside code not available
// here): the answer to a certificate error, passed on to the system WebView's handler.
package com.tencent.smtt.export.external.interfaces;

/**
 * Decides whether a page with a certificate error is loaded.
 */
public interface SslErrorHandler {

    /** Load it anyway. */
    void proceed();

    /** Do not load it. */
    void cancel();
}

// Stand-in for the Tencent X5 (TBS) SDK class WebViewClient (outside code not available here):
// page load events of a com.tencent.smtt.sdk.WebView, fed by the system WebView inside it. The
// defaults behave like the system WebViewClient's.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

/**
 * Hears page loads of a WebView.
 */
public class WebViewClient {

    /**
     * @return true when the app handles the link itself; false lets the WebView open it
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }

    /**
     * The page itself failed to load.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * A request failed; for the page itself this also calls the four-argument form.
     */
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()),
                    String.valueOf(request.getUrl()));
        }
    }

    /**
     * A certificate error; by default the page is not loaded.
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}

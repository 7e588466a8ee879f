// Stand-in for the Tencent X5 (TBS) SDK class WebChromeClient (outside code not available here):
// progress and title of the page in a com.tencent.smtt.sdk.WebView, fed by the system WebView.
package com.tencent.smtt.sdk;

/**
 * Hears the browser side of a WebView.
 */
public class WebChromeClient {

    /**
     * @param newProgress 0..100
     */
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}

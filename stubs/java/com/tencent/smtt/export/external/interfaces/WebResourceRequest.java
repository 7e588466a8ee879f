// Stand-in for the Tencent X5 (TBS) SDK interface WebResourceRequest (outside code not available
// here): a request the page made, as handed to WebViewClient; backed by the system WebView's.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/**
 * A resource request of the page.
 */
public interface WebResourceRequest {

    Uri getUrl();

    /** True for the page itself, false for a resource inside it. */
    boolean isForMainFrame();
}

// Stand-in for the Tencent X5 (TBS) SDK class WebResourceError (outside code not available
// here): why a resource failed to load, as handed to WebViewClient.
package com.tencent.smtt.export.external.interfaces;

/**
 * A load error: one of the system WebViewClient ERROR_* codes and a description.
 */
public abstract class WebResourceError {

    public abstract int getErrorCode();

    public abstract CharSequence getDescription();
}

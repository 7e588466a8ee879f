/*
 * Mirrors page loading progress into an optional ProgressBar. The bar is shown while loading and
 * hidden at 100.
 */
package cc.vv.btong.module_task.ui.view

import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

class LKWebChromeClient(val mProgressBar: ProgressBar?, val mLKWebViewInter: LKWebView.LKWebViewInter?) : WebChromeClient() {

    override fun onProgressChanged(webView: WebView, progress: Int) {
        super.onProgressChanged(webView, progress)
        Log.e("NAN","--进度----$progress")
        // INVISIBLE hides the bar but keeps its layout space, so the page does not shift when
        // loading finishes.
        mProgressBar?.visibility = if (progress == 100) View.INVISIBLE else View.VISIBLE
        mProgressBar?.progress = progress

    }
}

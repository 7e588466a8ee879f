/*
 * A WebViewClient that keeps every navigation inside the WebView it serves. On API 21 and later, a
 * link request is loaded again in the same view and then reported as handled. The older
 * string-based callback reports links as handled without loading anything. Pages with SSL
 * certificate errors are cancelled instead of shown. Both error callbacks add no handling of their
 * own.
 */
package cc.vv.btong.module_task.ui.view

import android.net.http.SslError
import android.os.Build
import android.support.annotation.RequiresApi
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class LKWebViewClient(webView: WebView?) : WebViewClient() {

    val mWebView: WebView? = webView

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
    }

    /**
     * Returning true stops the WebView from passing the URL to another app. The explicit loadUrl
     * then opens it in this same view.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (view != null) {
            view.loadUrl(request?.url?.toString())
        }
        return true
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
    }

    /**
     * Calling cancel, and not super, stops any page whose certificate fails, so the user gets no
     * way to proceed past the error.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
        handler.cancel()
    }

    private fun webViewReset(){
        mWebView?.loadUrl("javascript:window.handler.show(document.documentElement.outerHTML);");
        mWebView?.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('center'); " +
                "for (var i= 0;i < objs.length;i++)" +
                "{" +
                "var center = objs[i]; " +
                "center.style.width = 'auto'; " +
                "center.style.maxWidth = '100%';" +
                "center.style.height = 'auto'; " +
                "}" +
                "})()");
        ////替换掉p标签里的样式
        mWebView?.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('p'); " +
                "for(var i=0;i<objs.length;i++)" +
                "{" +
                "var p = objs[i];" +
                "p.style.width = 'auto'; " +
                " p.style.maxWidth = '100%'; " +
                "p.style.height = 'auto'; " +
                "}" +
                "})()");
        //替换掉table上的内联样式
        mWebView?.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('table'); " +
                "for(var i=0;i<objs.length;i++)" +
                "{" +
                "var table = objs[i];" +
                "table.style.width = '100%'; " +
                " table.style.maxWidth = '100%'; " +
                "table.style.height = 'auto';}" +
                "})()");
        //替换掉Img标签里的风格样式
        mWebView?.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)" +
                "{" +
                "var img = objs[i]; " +
                "img.style.width = '100%'; "  +
                " img.style.maxWidth = '100%'; " +
                "img.style.height = 'auto'; " +
                "}" +
                "})()");
        // 替换掉video标签里的风格样式
        mWebView?.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('video'); " +
                "for(var i=0;i<objs.length;i++)" +
                "{" +
                "var video = objs[i];" +
                "video.style.width = '100%'; " +
                "video.style.maxWidth = '100%'; " +
                "video.style.height = 'auto';" +
                "}" +
                "})()");
        // 替换掉iframe标签里的风格样式
        mWebView?.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('iframe'); " +
                "for(var i=0;i<objs.length;i++)" +
                "{" +
                "var iframe = objs[i]; iframe.style.width = '100%'; " +
                "iframe.style.maxWidth = '100%'; " +
                "iframe.style.height = 'auto';" +
                "}" +
                "})()");
    }

    /**
     * The legacy error callback is overridden empty, so those errors are dropped silently.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
    }

    /**
     * On versions that use only this callback, link taps are reported as handled and nothing is
     * loaded.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return true
    }
}

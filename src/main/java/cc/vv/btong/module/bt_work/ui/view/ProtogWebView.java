/*
 * A WebView preset with JavaScript, DOM storage and no caching. It keeps every link inside itself
 * and lets the back key step through its history. When a page finishes it sends the page's HTML
 * through a JavaScript bridge and runs scripts that resize centered blocks, paragraphs, tables,
 * images, videos and iframes to the view's width. It also tells an optional LoadCallBack that
 * loading is done. Scroll changes go to an optional SlidingMonitor.
 */
package cc.vv.btong.module.bt_work.ui.view;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.vv.lklibrary.log.LogOperate;

public class ProtogWebView extends WebView {
    private Context mContext;
    /**
     * Optional; each notification checks it for null first, so none is needed.
     */
    private LoadCallBack loadCallBack;
    private SlidingMonitor slidingMonitor;

    public ProtogWebView(Context context) {
        super(context);
        mContext = context;
        initWebView();
    }

    public ProtogWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initWebView();
    }

    public ProtogWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initWebView();
    }

    /**
     * Each setup block has its own try/catch that only logs, so a failure in one still lets the
     * view be built.
     */
    private void initWebView() {
        try {
            WebSettings webSettings = getSettings();
            // Every load goes to the network rather than the HTTP cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setAllowFileAccess(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setJavaScriptEnabled(true);
            // 启用DOM存储
            webSettings.setDomStorageEnabled(true);

            // Zoom is switched off; with built-in zoom on but its on-screen controls hidden, no
            // zoom buttons ever appear.
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setUseWideViewPort(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // HTTPS pages may still load passive HTTP content such as images, but HTTP scripts
                // and frames are blocked.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // Only ACTION_DOWN of the back key is consumed, and only while there is page history;
            // otherwise false lets the host handle back, e.g. by closing the screen.
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
                        goBack();
                        return true;
                    }
                    return false;
                }
            });
            setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        // This has its own try block so a failure here does not stop the resize
                        // scripts below; the HTML request is queued before the scripts change any
                        // styles.
                        setUrlLoader();
                    } catch (Exception e) {
                        LogOperate.e(e.getMessage());
                    }

                    try {
                        centerReset();
                        pReset();
                        tableReset();
                        imgReset();
                        videoReset();
                    } catch (Exception e) {
                        LogOperate.e(e.getMessage());
                    }

                    super.onPageFinished(view, url);
                    // The no-argument and (view, url) callbacks fire here, in that order; the HTML
                    // content callback arrives later through LoaderHandler.
                    if (getLoadCallBack() != null) {
                        getLoadCallBack().onLoadingFinished();
                        getLoadCallBack().onLoadingFinished(view, url);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogOperate.e(url);
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // 证书有误时不继续加载
                    handler.cancel();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }
            });
            // Sets the layout algorithm again: API 19 and above keep NARROW_COLUMNS, older
            // versions switch to NORMAL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            } else {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
            try {
                // The bridge is registered as "handler", the name setUrlLoader calls through
                // window.handler, so the two must change together.
                addJavascriptInterface(new LoaderHandler(), "handler");
            } catch (Exception e) {
                LogOperate.e(e.getMessage());
            }
            setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });


        } catch (Exception e) {
            LogOperate.e(e.getMessage());
        }

        //屏蔽滚动条
        try {
            this.setHorizontalScrollBarEnabled(false);
            this.setVerticalScrollBarEnabled(false);
        } catch (Exception e) {
            LogOperate.e(e.getMessage());
        }
    }

    /**
     * Runs script in the page that passes the full document markup to LoaderHandler.show.
     */
    private void setUrlLoader() {
        loadUrl("javascript:window.handler.show(document.documentElement.outerHTML);");
    }

    class LoaderHandler {
        @JavascriptInterface
        public void show(String content) {
            if (getLoadCallBack() != null) {
                getLoadCallBack().onLoadingFinished(content);
            }
        }
    }

    //重设html中<center>的尺寸.
    private void centerReset() {
        String centerJs = "javascript:(function(){var objs = document.getElementsByTagName('center'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{var center = objs[i];     " +
                "center.style.width = 'auto';  " +
                "center.style.maxWidth = '100%'; " +
                "center.style.height = 'auto';  " +
                "}" + "})()";
        loadUrl(centerJs);
    }

    //重设html中<p>的尺寸.
    private void pReset() {
        String pJs = "javascript:(function(){var objs = document.getElementsByTagName('p'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{var p = objs[i];     " +
                "p.style.width = 'auto';  " +
                "p.style.maxWidth = '100%'; " +
                "p.style.height = 'auto'; " +
                "}" + "})()";
        loadUrl(pJs);
    }

    //重设html中<table>的尺寸.
    private void tableReset() {
        // Tables, images, videos and iframes are forced to 100% width, while center and p blocks
        // get width auto; all get a 100% max width and height auto.
        String tableJs = "javascript:(function(){var objs = document.getElementsByTagName('table'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{var table = objs[i];     " +
                "table.style.width = '100%';  " +
                "table.style.maxWidth = '100%'; " +
                "table.style.height = 'auto';  " +
                "}" + "})()";
        loadUrl(tableJs);
    }

    //重设html中<img>的尺寸.
    private void imgReset() {
        String imgJs = "javascript:(function(){var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{var img = objs[i];     " +
                "img.style.width = '100%';  " +
                "img.style.maxWidth = '100%'; " +
                "img.style.height = 'auto';  " +
                "}" + "})()";
        loadUrl(imgJs);
    }

    //重设html中<video>和<iframe>的尺寸.
    private void videoReset() {
        // Video and iframe get the same rules through two separate scripts, one per tag.
        String videoJs = "javascript:(function(){var objs = document.getElementsByTagName('video'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{var video = objs[i];      " +
                "video.style.width = '100%'; " +
                "video.style.maxWidth = '100%'; " +
                "video.style.height = 'auto';  " +
                "}" + "})()";
        loadUrl(videoJs);

        String iframeJs = "javascript:(function(){var objs = document.getElementsByTagName('iframe'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{var iframe = objs[i];      " +
                "iframe.style.width = '100%'; " +
                "iframe.style.maxWidth = '100%'; " +
                "iframe.style.height = 'auto';  " +
                "}" + "})()";
        loadUrl(iframeJs);
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }

    public LoadCallBack getLoadCallBack() {
        return loadCallBack;
    }

    public void setLoadCallBack(LoadCallBack loadCallBack) {
        this.loadCallBack = loadCallBack;
    }

    public SlidingMonitor getSlidingMonitor() {
        return slidingMonitor;
    }

    public void setSlidingMonitor(SlidingMonitor slidingMonitor) {
        this.slidingMonitor = slidingMonitor;
    }

    /**
     * The scroll offsets are forwarded after the base class has handled the change.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getSlidingMonitor() != null) {
            getSlidingMonitor().onSChanged(l, t, oldl, oldt);
        }
    }

    public interface SlidingMonitor {
        void onSChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * onPageFinished calls the no-argument and the (view, url) overloads, and the String overload
     * receives the page markup from the bridge; implementers must supply all three.
     */
    public interface LoadCallBack {
        void onLoadingFinished(WebView view, String url);

        void onLoadingFinished(String content);

        void onLoadingFinished();
    }
}

/*
 * WebView subclass on the smtt SDK that every constructor configures the same way: JavaScript and
 * DOM storage on, no cache, zoom off, and the back key steps back through history. When a page
 * finishes, it asks the page to send its HTML back through a JavaScript bridge named handler. It
 * then injects scripts that fit center, p, table, img, video and iframe elements to the view
 * width, and notifies the LoadCallBack. Link taps go through openOutside, which either hands the
 * link to another app or lets this view load it. Scroll changes are forwarded to an optional
 * SlidingMonitor.
 */
package cc.vv.btong.module.bt_work.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import cc.vv.lklibrary.log.LogOperate;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * <p>自定义WebView</p>
 */
public class BtWebView extends WebView {
    public BtWebView(Context context) {
        super(context);
        //加载配置
        initWebView();
    }


    public BtWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //加载配置
        initWebView();
    }


    public BtWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //加载配置
        initWebView();
    }

    /**
     * Receives the HTML sent by the script in setUrlLoader and forwards it to
     * onLoadingFinished(String). Nothing happens when no callback is set.
     */
    class LoaderHandler {
        @JavascriptInterface
        public void show(String html) {
            if (getLoadCallBack() != null) {
                getLoadCallBack().onLoadingFinished(html);
            }
        }
    }

    private void initWebView() {
        // Any exception in this setup is logged and ends the remaining steps, but the scrollbar
        // step below still runs.
        try {
            WebSettings ws = this.getSettings();
            // LOAD_NO_CACHE makes every load go to the network instead of the cache.
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
            ws.setAllowFileAccess(true);
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            ws.setLoadsImagesAutomatically(true);
            // This setting is replaced below according to the API level.
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            ws.setDefaultTextEncodingName("utf-8");
            ws.setJavaScriptEnabled(true);
            ws.setDomStorageEnabled(true);
            ws.setSupportZoom(false);
            ws.setBuiltInZoomControls(true);
            ws.setDisplayZoomControls(false);
            ws.setUseWideViewPort(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //仅允许图片等被动混合内容，拦截HTTP脚本
                ws.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            this.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down is handled. Back with history is consumed; any other case
                    // returns false, so the key goes on to the host.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                if (BtWebView.this.canGoBack()) {
                                    BtWebView.this.goBack();
                                    return true;
                                }
                                break;
                        }
                    }
                    return false;
                }
            });

            this.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        // This has its own try block, so a failure to capture the HTML does not
                        // stop the style resets.
                        BtWebView.this.setUrlLoader();
                    } catch (Exception e) {
                        LogOperate.e(e.getMessage());
                    }
                    try {
                        // Each reset is a separate javascript: loadUrl call, run in this order.
                        BtWebView.this.centerReset();
                        BtWebView.this.pReset();
                        BtWebView.this.tableReset();
                        BtWebView.this.imgReset();
                        BtWebView.this.videoReset();
                    } catch (Exception e) {
                        LogOperate.e(e.getMessage());
                    }
                    super.onPageFinished(view, url);
                    // These two notifications follow the queued resets; the HTML variant arrives
                    // separately through LoaderHandler.
                    if (BtWebView.this.getLoadCallBack() != null) {
                        BtWebView.this.getLoadCallBack().onLoadingFinished();
                        BtWebView.this.getLoadCallBack().onLoadingFinished(view, url);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogOperate.e(url);
                    // Either way this returns true, so any link kept in the app is loaded through
                    // an explicit loadUrl.
                    if (openOutside(view, url)) {
                        return true;
                    }
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }

            });
            // On API 19 and above NARROW_COLUMNS stays; older versions switch to NORMAL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            } else {
                ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
            try {
                // The name handler must match window.handler in the script from setUrlLoader.
                this.addJavascriptInterface(new LoaderHandler(), "handler");
            } catch (Exception e) {
                LogOperate.e(e.getMessage());
            }
            this.setWebChromeClient(new WebChromeClient() {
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
        try {
            // In a separate try block, so the scrollbars are hidden even when the setup above
            // failed.
            BtWebView.this.setHorizontalScrollBarEnabled(false);
            BtWebView.this.setVerticalScrollBarEnabled(false);
        } catch (Exception e) {
            LogOperate.e(e.getMessage());
        }
    }

    private void setUrlLoader() {
        // Sends the whole document's outerHTML to LoaderHandler.show.
        this.loadUrl("javascript:window.handler.show(document.documentElement.outerHTML);");
    }

    private void centerReset() {
        // Center elements get auto width and height, capped at the view width.
        this.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('center'); " +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "var center = objs[i];    " +
                " center.style.width = 'auto'; " +
                " center.style.maxWidth = '100%';" +
                " center.style.height = 'auto'; " +
                " }" +
                "})()");
    }

    private void pReset() {
        this.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('p'); " +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "var p = objs[i];    " +
                " p.style.width = 'auto'; " +
                " p.style.maxWidth = '100%';" +
                " p.style.height = 'auto';" +
                " }" +
                "})()");
    }

    private void tableReset() {
        // Tables are forced to the full view width with auto height.
        this.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('table'); " +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "var table = objs[i];    " +
                " table.style.width = '100%'; " +
                " table.style.maxWidth = '100%';" +
                " table.style.height = 'auto'; " +
                " }" +
                "})()");
    }

    /**
     * Every image is set to 100% width with auto height, so small images are stretched to the view
     * width too.
     */
    private void imgReset() {
        this.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "var img = objs[i];    " +
                " img.style.width = '100%'; " +
                " img.style.maxWidth = '100%';" +
                " img.style.height = 'auto'; " +
                " }" +
                "})()");
    }

    private void videoReset() {
        // Two scripts run here: the first fits videos and the second fits iframes, both to full
        // width.
        this.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('video'); " +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "var video = objs[i];     " +
                " video.style.width = '100%';" +
                " video.style.maxWidth = '100%';" +
                " video.style.height = 'auto'; " +
                " }" +
                "})()");

        this.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('iframe'); " +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "var iframe = objs[i];     " +
                " iframe.style.width = '100%';" +
                " iframe.style.maxWidth = '100%';" +
                " iframe.style.height = 'auto'; " +
                " }" +
                "})()");

    }


    /**
     * Hands a link to the app that opens it, so the web view does not load it, when its scheme is
     * not http, https, file or javascript, or when it is a web link to another host than the page
     * shown: a page elsewhere never gets the view's script bridge. Returns false for the links the
     * web view loads itself.
     */
    public static boolean openOutside(WebView view, String url) {
        // Example: an https link on the same host as the current page returns false, while a tel
        // link or an https link to another host starts ACTION_VIEW.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // When no page is loaded yet, pageUrl is null and any http or https link counts as
        // same-host.
        String pageUrl = view.getUrl();
        boolean samePageHost = pageUrl == null || TextUtils.equals(Uri.parse(pageUrl).getHost(), uri.getHost());
        // A null scheme, as in a relative link, stays inside this view.
        if (scheme == null || (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && samePageHost)
                || "file".equalsIgnoreCase(scheme) || "javascript".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is added because the view's context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            // If no app accepts the link, the exception is logged and true is still returned, so
            // the link is not loaded anywhere.
            LogOperate.e(e.getMessage());
        }
        return true;
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }


    /**
     * Optional; every caller checks it for null before use.
     */
    private LoadCallBack loadCallBack;

    public LoadCallBack getLoadCallBack() {
        return loadCallBack;
    }

    public void setLoadCallBack(LoadCallBack loadCallBack) {
        this.loadCallBack = loadCallBack;
    }

    /**
     * onLoadingFinished(String) is called from the script bridge; the other two are called when a
     * page finishes.
     */
    public interface LoadCallBack {
        void onLoadingFinished();

        void onLoadingFinished(String html);

        void onLoadingFinished(WebView view, String url);

    }

    /**
     * Optional; onScrollChanged forwards to it only when it is set.
     */
    private SlidingMonitor slidingMonitor;

    public SlidingMonitor getSlidingMonitor() {
        return slidingMonitor;
    }

    public void setSlidingMonitor(SlidingMonitor slidingMonitor) {
        this.slidingMonitor = slidingMonitor;
    }

    public interface SlidingMonitor {
        /**
         * l and t are the new scroll offsets, oldl and oldt the previous ones.
         */
        void onSChanged(int l, int t, int oldl, int oldt);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.getSlidingMonitor() != null) {
            // super runs first, so the view's scroll state is updated before the monitor is told.
            this.getSlidingMonitor().onSChanged(l, t, oldl, oldt);
        }
    }


}

package cc.vv.btong.module.bt_work;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The web page inside a screen's web view (the X5 stand-in holds a system WebView): what it loaded,
 * its JavaScript bridge object, and the page finishing to load.
 */
public final class WebPage {

    public final WebView web;

    /** @param x5Id id of the screen's X5 web view */
    public WebPage(Activity activity, int x5Id) {
        this((WebView) ((ViewGroup) activity.findViewById(x5Id)).getChildAt(0));
    }

    public WebPage(WebView web) {
        this.web = web;
    }

    ShadowWebView shadow() {
        return shadowOf(web);
    }

    /** The bridge the screen registered for the page's scripts. */
    public Object bridge() {
        return shadow().getJavascriptInterface("BenchJSInterface");
    }

    /** window.BenchJSInterface.method(args) from the page. */
    public Object call(String method, Object... args) {
        return WorkTests.callBridge(bridge(), method, args);
    }

    public String lastUrl() {
        return shadow().getLastLoadedUrl();
    }

    /** The page finished loading. */
    public void finished() {
        shadow().getWebViewClient().onPageFinished(web, lastUrl());
    }
}

package cc.vv.btong.module.bt_work;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.shadows.ShadowWebView;

import cc.vv.btongbaselibrary.vFinal.BTSPKey;
import cc.vv.lkbasecomponent.util.LKSPUtil;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

    /**
     * The page's drafts under the key: saved, read back into the callback and cleared in the draft
     * store, a draft with a line break and quotes read back escaped, and the app's own settings out
     * of the page's reach.
     */
    public void checkDrafts(String key, String draft) {
        call("setLocalDraft", key, draft);
        call("getLocalDraft", key, "javascript:fill('val')");
        assertEquals("javascript:fill('" + draft + "')", lastUrl());
        call("clearLocalDraft", key);
        assertEquals("", LKSPUtil.getInstance(BTSPKey.WEB_DRAFT_SP).getString(key));
        // the page neither reads nor replaces the user id the login keeps in the app's settings
        String userId = LKSPUtil.getInstance().getString("sp_user_id");
        assertTrue(userId.length() > 0);
        call("getLocalDraft", "sp_user_id", "javascript:fill('val')");
        assertEquals("javascript:fill('')", lastUrl());
        call("setLocalDraft", "sp_user_id", "x");
        assertEquals(userId, LKSPUtil.getInstance().getString("sp_user_id"));
        // a draft with a line break and quotes comes back escaped inside the quoted callback
        call("setLocalDraft", key, "第一行\n'二'");
        call("getLocalDraft", key, "javascript:fill('val')");
        assertEquals("javascript:fill('第一行\\n\\'二\\'')", lastUrl());
    }

    /** The page's pictures, handed over as a script array (a String[] on the bridge), open in the image viewer at the one given. */
    public void checkPictures(Activity screen) {
        call("setLargerPicture", new String[]{"http://127.0.0.1/a.png", "http://127.0.0.1/b.png"}, 1);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals("cc.vv.btongbaselibrary.ui.view.image.ImageWatcherActivity", viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("http://127.0.0.1/a.png", "http://127.0.0.1/b.png"), viewer.getStringArrayListExtra("INTENT_IMGS_URLS"));
        assertEquals(1, viewer.getIntExtra("INTENT_IMGS_POSITION", 0));
    }
}

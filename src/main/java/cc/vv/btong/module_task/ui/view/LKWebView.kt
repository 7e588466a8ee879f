/*
 * Builds a vertical container with a thin, hidden horizontal progress bar stacked above a
 * full-size WebView, both created in the constructor. The host must call initData once after
 * construction. It attaches the page and chrome clients, registers a JavascriptInter bridge named
 * "BenchJSInterface", applies the WebSettings and then loads the URL. The bridge is kept in a
 * field so that onActivityResult can read the link it holds and send that link through IMSend as a
 * single or group chat after a contact pick. onDestroyWebView blanks, clears and destroys the
 * WebView, then detaches this view from its parent.
 */
package cc.vv.btong.module_task.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar

import cc.vv.btong.module_task.R
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend
import cc.vv.btongbaselibrary.vFinal.BTRequestCode
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType
import cc.vv.lkbasecomponent.util.LKScreenUtil

/**
 * Description :任务webview
 */
class LKWebView : LinearLayout {

    /**
     * Both shorter constructors pass down to the three-argument one, so the two children are built
     * in one place.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.VERTICAL
        // The progress bar is added before the web view, so in this vertical layout it sits on
        // top.
        progressBar = initProgressBar()
        addView(progressBar)
        webView = initWebView()
        addView(webView)
    }

    var progressBar: ProgressBar? = null
    var webView: WebView? = null
    /**
     * Set by initData and read by onActivityResult to find the link that waits to be shared; it
     * stays null until initData runs.
     */
    private var javascriptInter: JavascriptInter? = null

    private fun initProgressBar(): ProgressBar {
        var progressBar = ProgressBar(context, null, android.R.style.Widget_ProgressBar_Horizontal)
        progressBar.isIndeterminate = false
        progressBar.progressDrawable = resources.getDrawable(R.drawable.layerlist_progressbar_eaeaea)
        progressBar.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LKScreenUtil.dp2px(2f))
        // INVISIBLE rather than GONE keeps the 2dp strip reserved, so the web view below does not
        // shift when the bar appears.
        progressBar.visibility = View.INVISIBLE
        // With max 100, a progress value is a direct percentage, e.g. 40 fills 40% of the width.
        progressBar.max = 100
        return progressBar
    }

    private fun initWebView(): WebView {
        var webView = WebView(context)
        // MATCH_PARENT height in this vertical layout lets the web view take all the space left
        // below the 2dp bar.
        webView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        webView.setBackgroundColor(resources.getColor(R.color.color_F1F1F1))
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        return webView
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebViewConfig() = try {
        val webSettings = webView?.settings
        webSettings?.useWideViewPort = false
        webSettings?.loadWithOverviewMode = true
        // LOAD_NO_CACHE makes every load fetch from the network instead of from the HTTP cache.
        webSettings?.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings?.allowFileAccess = true
        webSettings?.javaScriptCanOpenWindowsAutomatically = true
        webSettings?.loadsImagesAutomatically = true
        webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings?.defaultTextEncodingName = "utf-8"
        webSettings?.javaScriptEnabled = true
        webSettings?.domStorageEnabled = true
        webSettings?.setSupportZoom(false)
        webSettings?.builtInZoomControls = true
        webSettings?.displayZoomControls = false
        // layoutAlgorithm is assigned several times here, and the SDK branch below writes last, so
        // that branch decides the final value.
        webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings?.useWideViewPort = false
        webView?.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, the compatibility mode lets some insecure subresources load
            // inside secure pages.
            webSettings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //适配内容大小
            webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        } else {
            //API19以下
            webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("NAN", e.message)

    }

    /**
     * The clients and the bridge are installed before the URL loads, so the first page already
     * sees BenchJSInterface and reports its progress and title.
     */
    fun initData(activity: Activity, url: String, lkWebViewInter: LKWebViewInter) {
        webView?.webViewClient = LKWebViewClient(webView)
        webView?.webChromeClient = LKWebChromeClient(progressBar, lkWebViewInter)
        javascriptInter = JavascriptInter(activity, lkWebViewInter)
        webView?.addJavascriptInterface(javascriptInter, "BenchJSInterface")
        initWebViewConfig()
        loadUrl(url)
    }

    fun loadUrl(url: String) {
        // An empty URL is ignored and the current page stays as it is.
        if (!TextUtils.isEmpty(url)) {
            webView?.loadUrl(url)
        }
    }

    /**
     * Returns the web view's canGoBack result, or null when there is no web view; apply keeps that
     * value and runs goBack on the web view.
     */
    fun goBack() = webView?.canGoBack().apply {
        webView?.goBack()
    }

    fun onDestroyWebView() {
        try {
            // An empty page is loaded first so the current page's content is replaced before the
            // cache and history are cleared and the view is destroyed.
            webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView?.clearCache(true)
            webView?.clearHistory()
            webView?.clearMatches()
            webView?.destroy()
            (parent as ViewGroup).removeView(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Acts only on the contact-picker request code, and only when an intent came back and the
     * bridge holds a link to share.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val link = javascriptInter?.webForwardeObj
        if (requestCode != BTRequestCode.SelectContactActivity_REQUEST_CODE || data == null || link == null) {
            return
        }
        // The picker answers a person (ContactsObj) or a group id under the same key.
        val passportId = data.getParcelableExtra<ContactsObj>("result_key")?.passportId
        // When the picker returned a ContactsObj with a passportId, the target is one person.
        // Otherwise the same "result_key" is read as a string group id.
        val single = !TextUtils.isEmpty(passportId)
        val account = if (single) passportId else data.getStringExtra("result_key")
        if (!TextUtils.isEmpty(account)) {
            // account is non-empty here. Missing link fields are sent as empty strings, and the
            // chat type follows the single flag chosen above.
            IMSend.getInstance().sendLink(account!!, link.linkTitle ?: "", link.linkContent ?: "", link.linkIcon ?: "", link.linkSource ?: "",
                    link.linkUrl ?: "", if (single) LKIMChatType.SingleChat else LKIMChatType.GroupChat)
        }
    }

    /**
     * Callbacks that the host screen implements so page-driven events can update its title, its
     * colours and its right-side buttons, or request a new URL.
     */
    interface LKWebViewInter {
        /**
         * 网站标题
         */
        fun onTitle(titleStr: CharSequence?)

        /**
         * 颜色定制
         */
        fun onViewColor(@ColorInt viewColor: Int, @ColorInt fontColor: Int)

        /**
         * 事件
         */
        fun onRight1BtnEvent(btnDes: String, clickEvent: String)

        /**
         * Same contract as onRight1BtnEvent, but for the second right-side button.
         */
        fun onRight2BtnEvent(btnDes: String, clickEvent: String)

        fun onRightImageEvent(@DrawableRes imgRes: Int, clickEvent: String)

        fun loadUrl(url: String)
    }
}

/*
 * Hosts a web page, named by the intent extra WEB_APP_LOAD_URL, in a BtWebView under a native top
 * bar with a close label and two optional right-hand text buttons. The page drives this native
 * chrome through a JavaScript bridge named BenchJSInterface. Through it the page can set the
 * title, set the two buttons and the URLs they load, recolour the top bar, and request user or
 * location info. Requested info is returned by loading a script string into the page. Bridge
 * values are stored in fields and shown only after onPageFinished sets webViewCompletionStatus,
 * which then reapplies all three. Back navigation walks the web history before finishing, and
 * onDestroy tears the WebView down.
 */
package cc.vv.btong.module.bt_work.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.ui.util.ColorUtil;
import cc.vv.btong.module.bt_work.global.JobH5FinalKey;
import cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.ParentEventProcessFactory;
import cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.bean.H5LociationInfo;
import cc.vv.btong.module.bt_work.service.JobOptionWebService;
import cc.vv.btong.module.bt_work.ui.view.BtWebView;
import cc.vv.btong.module.bt_work.ui.view.ProgressView;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.manager.ActivityStackManager;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.log.LogOperate;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * H5网页ACT
 */

@LayoutInject(R.layout.activity_job_web_option_h5lan)
public class H5WebLandscapeActivity extends BTongBaseActivity implements ParentEventProcessFactory.EventProcessingResultInterface {
    @ViewInject(R.id.btv_h5Land_topBar)
    private BaseTopBarView btv_h5Land_topBar;
    @ViewInject(R.id.wwv_h5Land_webView)
    private BtWebView wwv_h5Land_webView;
    @ViewInject(R.id.tv_h5Land_closePage)
    private TextView tv_h5Land_closePage;
    @ViewInject(R.id.tv_h5Land_rightContent)
    private TextView tv_h5Land_rightContent;
    @ViewInject(R.id.tv_h5Land_rightContentTwo)
    private TextView tv_h5Land_rightContentTwo;
    @ViewInject(R.id.pv_h5Land_progressBar)
    private ProgressView pv_h5Land_progressBar;


    /**
     * Read from the WEB_APP_LOAD_URL extra in initView and loaded once in initData; it is null
     * when the extra is absent.
     */
    private String loadUrl;//页面路由
    /**
     * This field and the four below are written on the bridge thread and read on the UI thread by
     * the setter methods. A null content value from the page becomes an empty string before
     * display.
     */
    private String title = "";//标题
    private String rightBtnContent = "";//右边按钮文本内容
    private String rightBtnOnClick = "";//右边按钮点击事件路由
    private String rightTwoBtnContent = "";//右二按钮文本内容
    private String rightTwoBtnOnClick = "";//右二按钮点击事件路由
    /**
     * Gates setTitleContent and both button setters: before the first onPageFinished, bridge calls
     * only store their values. It is never reset to false, so on later pages bridge calls apply at
     * once.
     */
    private boolean webViewCompletionStatus = false;//WebView加载完成状态


    /**
     * 获取初始化界面参数方法
     *
     * @param savedInstanceState
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        loadUrl = getIntent().getStringExtra("WEB_APP_LOAD_URL");
        // Starts at 10 so the bar shows some progress before the first onProgressChanged callback
        // arrives.
        pv_h5Land_progressBar.setColor(ColorUtil.setBCColor(R.color.color_E95407));
        pv_h5Land_progressBar.setProgress(10);
    }

    /**
     * 数据初始化操作方法
     *
     * @param savedInstanceState
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Both clients are set before loadUrl so the first page's finish and progress callbacks
        // reach this activity.
        wwv_h5Land_webView.setWebViewClient(new MyWebViewClient());
        wwv_h5Land_webView.setWebChromeClient(new MyWebCromeClient());
        wwv_h5Land_webView.loadUrl(loadUrl);
        // Exposes JSInterface to page scripts as BenchJSInterface. Its annotated methods run off
        // the UI thread, which is why each one hops through runOnUiThread before touching views.
        wwv_h5Land_webView.addJavascriptInterface(new JSInterface(), "BenchJSInterface");
    }

    /**
     * 添加事件初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        btv_h5Land_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                if (wwv_h5Land_webView.canGoBack()) {
                    wwv_h5Land_webView.goBack();
                } else {
                    finish();
                }

            }

            @Override
            public void rightOnClick() {

            }

            @Override
            public void leftCloseClick() {

            }
        });
    }

    /**
     * Bound to the close label by the injection annotation, so this close skips the web history
     * entirely.
     */
    @MethodInject(R.id.tv_h5Land_closePage)
    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_h5Land_closePage) {
            // Closing is handed to the shared activity stack manager instead of finish().
            ActivityStackManager.getInstance().exit(2);
        }
    }


    /**
     * 设置标题
     */
    private void setTitleContent() {
        // Before the page finishes, the title stays stored and onPageFinished applies it later.
        if (!webViewCompletionStatus) return;
        if (title == null) title = "";
        btv_h5Land_topBar.setTitle(title);
    }

    /**
     * 设置右边按钮内容
     */
    private void setRightBtnContent() {
        if (!webViewCompletionStatus) return;
        if (rightBtnContent == null) rightBtnContent = "";
        // An empty or null content hides the button, so the page can remove it with
        // setRightBtn("", null).
        tv_h5Land_rightContent.setVisibility(TextUtils.isEmpty(rightBtnContent) ? View.GONE : View.VISIBLE);
        tv_h5Land_rightContent.setText(rightBtnContent);
        tv_h5Land_rightContent.setTextColor(ColorUtil.setBCColor(R.color.color_E95407));
        // The listener is replaced on every call, with a no-op when no URL is given, so an old
        // click URL does not linger. Example: setRightBtn("Save", url) followed by setRightBtn("",
        // null) leaves the button hidden and its click inert.
        if (!TextUtils.isEmpty(rightBtnOnClick)) {
            tv_h5Land_rightContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so a newer setRightBtn changes what this
                    // listener loads.
                    wwv_h5Land_webView.loadUrl(rightBtnOnClick);
                }
            });
        } else {
            tv_h5Land_rightContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * 设置右二按钮内容
     */
    private void setRightTwoBtnContent() {
        if (!webViewCompletionStatus) return;
        if (rightTwoBtnContent == null) rightTwoBtnContent = "";
        // Uses the same show and hide rule as the first button. No text colour is set here, so
        // this button keeps its layout colour until setTopBarColor(1) runs.
        tv_h5Land_rightContentTwo.setVisibility(TextUtils.isEmpty(rightTwoBtnContent) ? View.GONE : View.VISIBLE);
        tv_h5Land_rightContentTwo.setText(rightTwoBtnContent);
        if (!TextUtils.isEmpty(rightTwoBtnOnClick)) {
            tv_h5Land_rightContentTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wwv_h5Land_webView.loadUrl(rightTwoBtnOnClick);
                }
            });
        } else {
            tv_h5Land_rightContentTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }


    /**
     * 请求网络成功返回处理
     *
     * @param requestTag 请求标识
     * @param obj        返回对象
     */
    @Override
    protected void onRequestSuccess(String requestTag, Object obj) {
        super.onRequestSuccess(requestTag, obj);
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(), once the base class has finished its own teardown.
        destructionWebView();
    }

    /**
     * 销毁WebView，结束子WebView程序释放内存
     */
    private void destructionWebView() {
        if (null != wwv_h5Land_webView) {
            try {
                // Loads an empty document first so the current page stops before history and cache
                // are cleared.
                wwv_h5Land_webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                wwv_h5Land_webView.clearHistory();
                wwv_h5Land_webView.clearMatches();
                ((ViewGroup) wwv_h5Land_webView.getParent()).removeView(wwv_h5Land_webView);
                wwv_h5Land_webView.clearCache(true);
                wwv_h5Land_webView.destroy();
                // Nulling the field makes a second call skip the teardown through the null check
                // above.
                wwv_h5Land_webView = null;
            } catch (Exception e) {
                LogOperate.e(e.getMessage(), e);
            }
        }
    }

    /**
     * WebView事件
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // The flag is set before the UI-thread hop, so bridge calls landing afterwards apply
            // directly. The three setters then show the values stored while loading.
            webViewCompletionStatus = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTitleContent();
                    setRightBtnContent();
                    setRightTwoBtnContent();
                }
            });
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Links that BtWebView.openOutside handles are consumed. Every other link loads in
            // this same WebView, so navigation builds the back history used by leftOnClick and
            // onKeyDown.
            if (BtWebView.openOutside(webView, url)) {
                return true;
            }
            webView.loadUrl(url);
            return true;
        }
    }

    /**
     * WebViewCom类
     */
    private class MyWebCromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            // At 100 the bar hides; any other value shows it and sets the progress, so the next
            // page load brings it back.
            if (i == 100) {
                pv_h5Land_progressBar.setVisibility(View.GONE);
            } else {
                pv_h5Land_progressBar.setVisibility(View.VISIBLE);
                pv_h5Land_progressBar.setProgress(i);
            }
            super.onProgressChanged(webView, i);
        }
    }

    /**
     * JS回调接口
     */
    private class JSInterface {
        JSInterface() {
        }

        @JavascriptInterface
        public void setTitle(String title) {
            // The title is stored on the bridge thread and applied on the UI thread, subject to
            // the load gate.
            H5WebLandscapeActivity.this.title = title;
            H5WebLandscapeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    H5WebLandscapeActivity.this.setTitleContent();
                }
            });
        }

        @JavascriptInterface
        public void setRightBtn(String content, String onClickUrl) {
            // Both values are stored together; an empty or null onClickUrl turns the button's
            // click into a no-op.
            H5WebLandscapeActivity.this.rightBtnContent = content;
            H5WebLandscapeActivity.this.rightBtnOnClick = onClickUrl;
            H5WebLandscapeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    H5WebLandscapeActivity.this.setRightBtnContent();
                }
            });
        }

        @JavascriptInterface
        public void setRightTwoBut(String content, String onClickUrl) {
            // Stored the same way as setRightBtn but for the second button; the page calls it by
            // this exact method name.
            H5WebLandscapeActivity.this.rightTwoBtnContent = content;
            H5WebLandscapeActivity.this.rightTwoBtnOnClick = onClickUrl;
            H5WebLandscapeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    H5WebLandscapeActivity.this.setRightTwoBtnContent();
                }
            });
        }

        @JavascriptInterface
        public void getApplicationRelevantInfo(final int type, final String js) {
            if (type == JobH5FinalKey.GET_INFO_USER) {
                final String newJs = js.replace("->path<-", JobOptionWebService.getInstance().getApplicationRelevantInfoString(type, null));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wwv_h5Land_webView.loadUrl(newJs);
                    }
                });
            } else if (type == JobH5FinalKey.GET_INFO_LOCATION) {
                // The empty default means that when no location was stored, the check below skips
                // the reply.
                String infoJson = LKSPUtil.getInstance().getString("KEY_LOACTION_INFO", "");
                if (!TextUtils.isEmpty(infoJson)) {
                    try {
                        H5LociationInfo info = JSON.parseObject(infoJson, H5LociationInfo.class);
                        if (info != null) {
                            final String newJs = js.replace("->path<-", JobOptionWebService.getInstance().getApplicationRelevantInfoString(type, info));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wwv_h5Land_webView.loadUrl(newJs);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Parse failures are only printed, and the page gets no reply.
                        e.printStackTrace();
                    }
                }
            }
        }

        @JavascriptInterface
        public void setTopBarColor(int type) {
            // Only type 1 is handled: white bar, back icon, black texts, orange close and button
            // texts, and the divider shown. Other values change nothing.
            if (type == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btv_h5Land_topBar.setLayoutBGColor(ColorUtil.setBCColor(R.color.color_FFFFFF));
                        btv_h5Land_topBar.setLeftBtnImage(R.mipmap.icon_back);
                        tv_h5Land_closePage.setTextColor(ColorUtil.setBCColor(R.color.color_E95407));
                        btv_h5Land_topBar.getTv_ljtb_left_back().setTextColor(ColorUtil.setBCColor(R.color.color_000000));
                        btv_h5Land_topBar.getRightTV().setTextColor(ColorUtil.setBCColor(R.color.color_000000));
                        btv_h5Land_topBar.getTv_ljtb_title().setTextColor(ColorUtil.setBCColor(R.color.color_000000));
                        btv_h5Land_topBar.setWhetherShowDividerView(true);
                        tv_h5Land_rightContent.setTextColor(ColorUtil.setBCColor(R.color.color_E95407));
                        tv_h5Land_rightContentTwo.setTextColor(ColorUtil.setBCColor(R.color.color_E95407));
                    }
                });
            }
        }
    }

    /**
     * 结果成功返回
     *
     * @param js
     */
    @Override
    public void resultSuccess(String eventId, final String js) {
        // Loads the script returned by an event processor into the page, on the UI thread because
        // the callback thread is not fixed here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wwv_h5Land_webView.loadUrl(js);
            }
        });
    }

    /**
     * 失败返回
     *
     * @param message
     */
    @Override
    public void resultFailure(String eventId, String message) {
    }

    /**
     * Failure and other-option callbacks leave the page unchanged.
     */
    @Override
    public void otherOption(String type, String js, String members, int max) {

    }

    /**
     * 按键事件处理
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Goes back in web history while possible; otherwise the key falls through to the
        // superclass handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && wwv_h5Land_webView.canGoBack()) {
            wwv_h5Land_webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

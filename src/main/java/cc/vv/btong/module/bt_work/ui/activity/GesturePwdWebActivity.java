/*
 * Hosts a web page in a WebView under a fixed top-bar title and lets the page's script drive
 * native behaviour through an object registered as "BenchJSInterface". Script calls write into
 * this activity's fields: the title, the right-button texts and their URLs, the back hint, the
 * selection type and the current event-processing factory. They then post UI work to the main
 * thread, and title and button changes take effect only once onPageFinished has set
 * webViewCompletionStatus. A selection request creates a ParentEventProcessFactory subclass, which
 * calls otherOption to open a picker or dialog. The picker result comes back through
 * onActivityResult or an upload callback, is handed to the factory, and the factory's
 * resultSuccess JavaScript URL is loaded back into the page.
 */
package cc.vv.btong.module.bt_work.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.ui.util.ColorUtil;
import cc.vv.btong.module.bt_work.bean.ApprovalPressObj;
import cc.vv.btong.module.bt_work.bean.BoTongClerkObj;
import cc.vv.btong.module.bt_work.bean.response.SaveShareRecordResponse;
import cc.vv.btong.module.bt_work.global.JobH5FinalKey;
import cc.vv.btong.module.bt_work.service.FileUploadService;
import cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.ParentEventProcessFactory;
import cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.PicturesChooseEventProcessFactory;
import cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.PublicEventProcessFactory;
import cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.UserChooseEventProcessFactory;
import cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.bean.EventProcessingResultPublicInfo;
import cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.bean.H5DeptInfo;
import cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.bean.H5ImageInfo;
import cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.bean.H5LociationInfo;
import cc.vv.btong.module.bt_work.service.JobOptionWebService;
import cc.vv.btong.module.bt_work.ui.view.BtWebView;
import cc.vv.btong.module.bt_work.ui.view.ProgressView;
import cc.vv.btongbaselibrary.api.BtongBaseApi;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.FileDownloadObj;
import cc.vv.btongbaselibrary.bean.ImageObj;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.contacts.DeptObj;
import cc.vv.btongbaselibrary.bean.request.FileRequestObj;
import cc.vv.btongbaselibrary.bean.response.ImageResponseObj;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.bean.SerializableHashMap;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.ui.view.PhotoAndPictureChooseDialog;
import cc.vv.btongbaselibrary.util.BTRequestAndResultCodeUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.btongbaselibrary.util.StringUtil;
import cc.vv.btongbaselibrary.vFinal.BTRequestCode;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.btongbaselibrary.vFinal.BTSPKey;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lkbasecomponent.util.LKBarUtil;
import cc.vv.lkbasecomponent.util.LKDialogUtil;
import cc.vv.lkbasecomponent.util.LKJsonUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.log.LogOperate;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：手势密码锁 HTML5 页面
 */
@LayoutInject(R.layout.activity_job_web_option)
public class GesturePwdWebActivity extends BTongBaseActivity implements ParentEventProcessFactory.EventProcessingResultInterface {
    /**
     * Web 页面显示内容
     */
    @ViewInject(R.id.wwv_jobWeb_webView)
    private BtWebView wwv_jobWeb_webView;
    /**
     * Web 页面Title
     */
    @ViewInject(R.id.btv_jobWeb_topBar)
    private BaseTopBarView btv_jobWeb_topBar;
    /**
     * 进度条
     */
    @ViewInject(R.id.pv_jobWeb_progressBar)
    private ProgressView pv_jobWeb_progressBar;
    /**
     * 关闭页面控件
     */
    @ViewInject(R.id.tv_jobWeb_closePage)
    private TextView tv_jobWeb_closePage;
    /**
     * 右边按钮内容
     */
    @ViewInject(R.id.tv_jobWeb_rightContent)
    private TextView tv_jobWeb_rightContent;
    /**
     * 右边按钮内容二
     */
    @ViewInject(R.id.tv_jobWeb_rightContentTwo)
    private TextView tv_jobWeb_rightContentTwo;
    /**
     * 标题栏右边图片图标
     */
    @ViewInject(R.id.iv_jobWeb_imageViewType)
    private ImageView iv_jobWeb_imageViewType;
    // ***********************************************************************************************
    // 变量区域
    // ***********************************************************************************************
    /**
     * Web 加载地址
     */
    private String loadUrl;
    /**
     * 页面Title
     */

    private String title = "";

    /**
     * Text of the first right-hand button. A "-1" anywhere in it asks for the dimmed colour, and
     * setRightBtnContent strips it out before the text is shown.
     */
    private String rightBtnContent = "";// 右边按钮显示内容
    /**
     * URL loaded into the WebView when the first right-hand button is clicked. The click listener
     * reads this field at click time, and an empty value makes the click do nothing.
     */
    private String rightBtnOnClick = "";// 右键按钮点击事件地址

    /**
     * Text of the second right-hand button. An empty value hides the button but keeps its space
     * (INVISIBLE).
     */
    private String rightTwoBtnContent = "";// 右边按钮显示内容
    /**
     * URL loaded into the WebView when the second right-hand button is clicked. An empty value
     * makes the click do nothing.
     */
    private String rightTwoBtnOnClick = "";// 右键两个按钮点击事件地址
    /**
     * H5 传入的操作类型，选择结果返回时据此处理
     */
    private String PERSON_OR_DEPT_SELCTED_TYPE;

    /**
     * Web 页面是否加载完成状态
     */
    private boolean webViewCompletionStatus = false;
    /**
     * 当人数人多时，是否需要人员数据返回
     */
    private boolean isCarryMembers = false;
    // 声明 Js DOM 对象
    private JSInterface mJsInterface;

    /**
     * 是否显示自己
     **/
    private boolean isShowMySelf = true;

    /**
     * Factory created by the most recent selection call from the page. onActivityResult and both
     * upload callbacks feed their results into whichever factory is stored here. A new selection
     * call therefore replaces the old factory, and any result still pending goes to the newest
     * one.
     */
    private ParentEventProcessFactory parentProcessFactoryClass = null;
    /**
     * Picture, camera and file chooser dialog, created once in initView. otherOption configures it
     * per selection type before each show.
     */
    private PhotoAndPictureChooseDialog picPhotoDialog;
    /**
     * Set by transmitClerk and read when the contact picker returns with
     * SelectContactActivity_REQUEST_CODE. If it is still null at that point, no link is sent and
     * no share is recorded.
     */
    private BoTongClerkObj boTongClerkObj;    //转发日志的对象

    /**
     * Reads the page URL and prepares the top bar and progress bar. The page itself is only
     * requested later, in initData.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The same "WEB_APP_LOAD_URL" key is used when this class opens H5WebLandscapeActivity.
        // The value is null when the extra is absent, and approvalPress later calls replace on it.
        loadUrl = getIntent().getStringExtra("WEB_APP_LOAD_URL");
        btv_jobWeb_topBar.setTitle("手势密码锁");
        // The close control starts hidden. If it is ever shown, the @MethodInject onClick below
        // finishes the activity.
        tv_jobWeb_closePage.setVisibility(View.GONE);
        picPhotoDialog = new PhotoAndPictureChooseDialog(this);
        pv_jobWeb_progressBar.setColor(ColorUtil.setBCColor(R.color.color_E95407));
        // A non-zero starting value makes the bar show some progress before the first
        // onProgressChanged callback arrives.
        pv_jobWeb_progressBar.setProgress(10);
        btv_jobWeb_topBar.setWhetherShowDividerView(false);

    }

    /**
     * Starts loading the page, attaches the progress and navigation clients, and registers the
     * script bridge.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // 加载 webview URL 地址
        wwv_jobWeb_webView.loadUrl(loadUrl);
        // 添加触发事件
        wwv_jobWeb_webView.setWebViewClient(new MyWebViewClient());
        // 添加进度条事件
        wwv_jobWeb_webView.setWebChromeClient(new MyWebCromeClient());
        // 注入 js 实体对象
        mJsInterface = new JSInterface();
        // The page reaches every @JavascriptInterface method of JSInterface through the name
        // "BenchJSInterface". mJsInterface must exist before onKeyDown or showHintOperate run,
        // because both read its hint field.
        wwv_jobWeb_webView.addJavascriptInterface(mJsInterface, "BenchJSInterface");
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // On-screen back first goes back one entry in web history. On the first entry it asks for
        // confirmation when the page has set a back hint, and otherwise finishes, matching
        // onKeyDown for the hardware back key.
        btv_jobWeb_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                if (wwv_jobWeb_webView.canGoBack()) {
                    wwv_jobWeb_webView.goBack();
                } else {
                    // An empty hint (or a null one, after confirming once) skips the dialog and
                    // closes the page directly.
                    if (mJsInterface != null && !TextUtils.isEmpty(mJsInterface.mOnBackHintStr)) {
                        showHintOperate();
                    } else {
                        finish();
                    }
                }
            }

            // Left close and right taps of the bar are not used here. The right-hand texts get
            // their own listeners in setRightBtnContent and setRightTwoBtnContent.
            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {

            }
        });
    }

    /**
     * Bound by annotation to the close view only, so the switch has a single case.
     */
    @MethodInject(value = R.id.tv_jobWeb_closePage)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_jobWeb_closePage:
                finish();
                break;
        }
    }

    // **********************************************************************************************
    // Method Code Section
    // **********************************************************************************************

    /**
     * 设置页面 title
     */
    private void setTitleContent() {
        // Before the first onPageFinished, setTitle only stores the value and onPageFinished
        // applies it later. An empty title falls back to the fixed "手势密码锁" text.
        if (webViewCompletionStatus) {
            btv_jobWeb_topBar.setTitle(TextUtils.isEmpty(title) ? "手势密码锁" : title);
        }
    }

    /**
     * 设置右边文字，以及设置点击事件
     * <p/>
     */
    private void setRightBtnContent() {
        // Gated on page completion like the title. Calls made earlier only store the fields, and
        // onPageFinished applies them.
        if (webViewCompletionStatus) {
            // For example, "提交-1" switches the text to the dimmed colour and is shown as "提交".
            // Nothing in this method restores the normal colour; only setTopBarColor resets it.
            if (!TextUtils.isEmpty(rightBtnContent) && rightBtnContent.contains("-1")) {
                tv_jobWeb_rightContent.setTextColor(ColorUtil.setBCColor(R.color.color_40E95407));
                // The stripped text is written back to the field, so a later call such as the one
                // from onPageFinished no longer sees the marker. replace removes every "-1" in the
                // string, not just a trailing one.
                rightBtnContent = rightBtnContent.replace("-1", "");
            }

            // INVISIBLE rather than GONE keeps the button's layout space, so the second button and
            // the icon do not shift.
            tv_jobWeb_rightContent.setVisibility(TextUtils.isEmpty(rightBtnContent) ? View.INVISIBLE : View.VISIBLE);
            tv_jobWeb_rightContent.setText(TextUtils.isEmpty(rightBtnContent) ? "" : rightBtnContent);
            // Each call installs a fresh listener that replaces the previous one. Because it reads
            // rightBtnOnClick when clicked, a later setRightBtn call takes effect even before the
            // listener is rebuilt.
            tv_jobWeb_rightContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(rightBtnOnClick)) {
                        wwv_jobWeb_webView.loadUrl(rightBtnOnClick);
                    }
                }
            });
        }
    }

    /**
     * 设置右边第二个按钮
     */
    private void setRightTwoBtnContent() {
        // Unlike the first button, visibility here is updated even before the page has finished
        // loading. The text and click listener still wait for webViewCompletionStatus.
        tv_jobWeb_rightContentTwo.setVisibility(TextUtils.isEmpty(rightTwoBtnContent) ? View.INVISIBLE : View.VISIBLE);
        if (webViewCompletionStatus) {
            // 设置文字
            tv_jobWeb_rightContentTwo.setText(TextUtils.isEmpty(rightTwoBtnContent) ? "" : rightTwoBtnContent);
            tv_jobWeb_rightContentTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(rightTwoBtnOnClick)) {
                        wwv_jobWeb_webView.loadUrl(rightTwoBtnOnClick);
                    }
                }
            });
        }
    }

    /**
     * Destroys the view, lets the base class finish, then runs destructionWebView. Any exception
     * raised inside destructionWebView's steps is caught and logged there, not thrown.
     */
    @Override
    protected void onDestroy() {
        if (wwv_jobWeb_webView != null) {
            wwv_jobWeb_webView.destroy();
        }
        super.onDestroy();
        destructionWebView();
    }

    /**
     * 清空并销毁 WebView
     */
    private void destructionWebView() {
        // The null check, together with nulling the field at the end, makes a repeated call do
        // nothing.
        if (wwv_jobWeb_webView != null) {
            try {
                // Steps in order: load a blank document, clear the cache including disk files
                // (true), clear the history and find-in-page matches, detach from the parent,
                // destroy, then drop the reference.
                wwv_jobWeb_webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                wwv_jobWeb_webView.clearCache(true);
                wwv_jobWeb_webView.clearHistory();
                wwv_jobWeb_webView.clearMatches();
                ((ViewGroup) wwv_jobWeb_webView.getParent()).removeView(wwv_jobWeb_webView);
                wwv_jobWeb_webView.destroy();
                wwv_jobWeb_webView = null;
            } catch (Exception e) {
                e.printStackTrace();
                LogOperate.e(e.getMessage(), e);
            }
        }
    }

    /**
     * Js SDK 接口对象  Js 的触发，触发相应的返回 Native 操作
     */
    private class JSInterface {

        /**
         * A non-empty value makes back on the first history entry ask for confirmation with this
         * text. The page sets it through onBackHint, and confirming the dialog sets it to null.
         */
        private String mOnBackHintStr = "";

        /**
         * Bridge methods are called on a WebView thread rather than the main thread, so the value
         * is stored first and the view change is posted with runOnUiThread. A null argument
         * becomes the text "null" through String.valueOf.
         */
        @JavascriptInterface
        public void setTitle(String title) {
            GesturePwdWebActivity.this.title = String.valueOf(title);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTitleContent();
                }
            });
        }

        /**
         * Stores both the text and the click URL before posting, so onPageFinished can apply them
         * if the page has not finished yet.
         */
        @JavascriptInterface
        public void setRightBtn(String content, String onClick) {
            GesturePwdWebActivity.this.rightBtnContent = content;// 显示文字
            GesturePwdWebActivity.this.rightBtnOnClick = onClick;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 设置右边文字，以及设置点击事件
                    setRightBtnContent();
                }
            });
        }

        /**
         * Same pattern as setRightBtn, for the second right-hand button.
         */
        @JavascriptInterface
        public void setRightTwoBut(String content, String onClick) {
            GesturePwdWebActivity.this.rightTwoBtnContent = content;// 显示文字
            GesturePwdWebActivity.this.rightTwoBtnOnClick = onClick;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 设置右边文字，以及设置点击事件
                    setRightTwoBtnContent();
                }
            });
        }

        /**
         * Only writes the field, with no thread hop. It is read on the main thread by the back
         * handlers and showHintOperate.
         */
        @JavascriptInterface
        public void onBackHint(String str) {
            mOnBackHintStr = str;
            Log.e("JS", "提示内容设置了吗？===" + str);
        }


        /**
         * 有多个选项用的接口
         *
         * @param optionTypeKeyCode : 选择类型
         * @param jSMethodName      : 当前类中回调的 JS 方法名
         */
        @JavascriptInterface
        public void setBtnOnClickEvent(String optionTypeKeyCode, String jSMethodName) {
            // The type is recorded before the switch, because onActivityResult routes picker
            // results on it. An unmatched code still overwrites the type but leaves the previous
            // factory in place.
            PERSON_OR_DEPT_SELCTED_TYPE = optionTypeKeyCode;

            // A Java switch on a String calls hashCode on it, so a null optionTypeKeyCode throws a
            // NullPointerException here.
            switch (optionTypeKeyCode) {
                case JobH5FinalKey.SELECT_HAVA_UPDATAFILE:
                case JobH5FinalKey.SELECT_ONLY_CAMERA:
                case JobH5FinalKey.SELECT_PICTURE:
                    // 图片选择
                    parentProcessFactoryClass = new PicturesChooseEventProcessFactory(optionTypeKeyCode, jSMethodName, GesturePwdWebActivity.this);
                    break;
                case JobH5FinalKey.SELECT_PERSON:
                case JobH5FinalKey.SELECT_DEPT:
                case JobH5FinalKey.SELECT_SINGLE_PERSON:
                case JobH5FinalKey.SELECT_ONLY_DEPT:
                    // No member data comes with this call, so otherOption opens the picker without
                    // preselected or excluded entries.
                    isCarryMembers = false;
                    parentProcessFactoryClass = new UserChooseEventProcessFactory(optionTypeKeyCode, jSMethodName, GesturePwdWebActivity.this);
                    break;
                // Code "0" gets the generic factory, which is not tied to a picker type.
                case "0":
                    parentProcessFactoryClass = new PublicEventProcessFactory(optionTypeKeyCode, jSMethodName, GesturePwdWebActivity.this);
                    break;
            }
        }

        /**
         * Uses the same dispatch as the two-argument setBtnOnClickEvent, with the same three
         * groups of codes.
         */
        @JavascriptInterface
        public void setUploadFile(String optionTypeKeyCode, String jSMethodName) {
            PERSON_OR_DEPT_SELCTED_TYPE = optionTypeKeyCode;

            switch (optionTypeKeyCode) {
                case JobH5FinalKey.SELECT_HAVA_UPDATAFILE:
                case JobH5FinalKey.SELECT_ONLY_CAMERA:
                case JobH5FinalKey.SELECT_PICTURE:
                    // 图片选择
                    parentProcessFactoryClass = new PicturesChooseEventProcessFactory(optionTypeKeyCode, jSMethodName, GesturePwdWebActivity.this);
                    break;
                case JobH5FinalKey.SELECT_PERSON:
                case JobH5FinalKey.SELECT_DEPT:
                case JobH5FinalKey.SELECT_SINGLE_PERSON:
                case JobH5FinalKey.SELECT_ONLY_DEPT:
                    isCarryMembers = false;
                    parentProcessFactoryClass = new UserChooseEventProcessFactory(optionTypeKeyCode, jSMethodName, GesturePwdWebActivity.this);
                    break;
                case "0":
                    parentProcessFactoryClass = new PublicEventProcessFactory(optionTypeKeyCode, jSMethodName, GesturePwdWebActivity.this);
                    break;
            }
        }

        /**
         * 有多个选项用的接口
         *
         * @param optionTypeKeyCode : 选择类型
         * @param jSMethodName      : 当前类中回调的 JS 方法名
         */
        @JavascriptInterface
        public void setBtnOnClickEvent(String optionTypeKeyCode, String jSMethodName, String membersJson) {
            // There is no switch: any code gets a user-choose factory that carries membersJson.
            // Setting isCarryMembers makes otherOption parse that JSON into preselected or
            // excluded entries.
            PERSON_OR_DEPT_SELCTED_TYPE = optionTypeKeyCode;

            isCarryMembers = true;
            parentProcessFactoryClass = new UserChooseEventProcessFactory(optionTypeKeyCode, jSMethodName, membersJson, GesturePwdWebActivity.this);
        }

        /**
         * 有多个选项用的接口
         *
         * @param optionTypeKeyCode : 选择类型
         * @param jSMethodName      : 当前类中回调的 JS 方法名
         */
        @JavascriptInterface
        public void setLargeMaxMembers(String optionTypeKeyCode, String jSMethodName, int count) {
            // Only code "101" creates a factory, with count as the selection limit. Unlike the
            // four- and five-argument forms, the type is recorded even for other codes.
            PERSON_OR_DEPT_SELCTED_TYPE = optionTypeKeyCode;

            switch (optionTypeKeyCode) {
                case "101":
                    isCarryMembers = false;
                    parentProcessFactoryClass = new UserChooseEventProcessFactory(optionTypeKeyCode, jSMethodName, GesturePwdWebActivity.this, count);
                    break;
            }
        }

        /**
         * 有多个选项用的接口
         *
         * @param optionTypeKeyCode : 选择类型
         * @param jSMethodName      : 当前类中回调的 JS 方法名
         */
        @JavascriptInterface
        public void setLargeMaxMembers(String optionTypeKeyCode, String jSMethodName, String json, int count) {
            // For codes other than "101", nothing is changed, including
            // PERSON_OR_DEPT_SELCTED_TYPE.
            switch (optionTypeKeyCode) {
                case "101":
                    PERSON_OR_DEPT_SELCTED_TYPE = optionTypeKeyCode;
                    isCarryMembers = true;
                    parentProcessFactoryClass = new UserChooseEventProcessFactory(optionTypeKeyCode, jSMethodName, json, GesturePwdWebActivity.this, count);
                    break;
            }
        }

        /**
         * 有多个选项用的接口
         *
         * @param optionTypeKeyCode : 选择类型
         * @param jSMethodName      : 当前类中回调的 JS 方法名
         */
        @JavascriptInterface
        public void setLargeMaxMembers(String optionTypeKeyCode, String jSMethodName, String json, int count, int isShowMySelf) {
            // Like the four-argument form, but with a flag for showing the current user in the
            // picker.
            switch (optionTypeKeyCode) {
                case "101":
                    PERSON_OR_DEPT_SELCTED_TYPE = optionTypeKeyCode;
                    // Only the value 1 changes the field. The field starts true, and any other
                    // value leaves it as it was.
                    if (isShowMySelf == 1) {
                        GesturePwdWebActivity.this.isShowMySelf = true;
                    }
                    isCarryMembers = true;
                    parentProcessFactoryClass = new UserChooseEventProcessFactory(optionTypeKeyCode, jSMethodName, json, GesturePwdWebActivity.this, count);
                    break;
            }
        }

        /**
         * 设置一些操作类型事件
         *
         * @param optionTypeKeyCode : 选择类型 : 0 H5 切横屏
         * @param url               : H5 URL
         */
        @JavascriptInterface
        public void setOperationEvent(int optionTypeKeyCode, String url) {
            // Only the landscape code is handled. It opens H5WebLandscapeActivity with the URL
            // under the same extra key this activity reads.
            switch (optionTypeKeyCode) {
                case JobH5FinalKey.OPERATION_LANDSCAPE:
                    // h5 切横屏动作
                    Intent it = RouterTransferCenterUtil.getInstance().getConventionalIntent(GesturePwdWebActivity.this, H5WebLandscapeActivity.class);
                    it.putExtra("WEB_APP_LOAD_URL", url);
                    RouterTransferCenterUtil.getInstance().routerStartActivity(GesturePwdWebActivity.this, it);
                    break;
            }
        }

        /**
         * 查看大图功能
         */
        @JavascriptInterface
        public void WatchBigPicture(String json) {
            // Expects {"imgLists":[{"img":url},…],"index":n}. Entries without "img" are skipped,
            // and "index" is read only when "imgLists" exists. For example,
            // {"imgLists":[{"img":"a"},{}],"index":1} opens the viewer on ["a"] at position 1.
            if (TextUtils.isEmpty(json)) return;

            ArrayList<String> imgs = new ArrayList<>();
            int index = 0;

            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("imgLists")) {
                    JSONArray json_imgs = jsonObject.getJSONArray("imgLists");
                    for (int i = 0; i < json_imgs.length(); i++) {
                        JSONObject json_img = json_imgs.getJSONObject(i);
                        if (json_img.has("img")) {
                            imgs.add(json_img.getString("img"));
                        }
                    }
                    if (jsonObject.has("index")) {
                        index = jsonObject.getInt("index");
                    }
                }
            } catch (JSONException e) {
                // On a parse error the viewer is still opened, with whatever images were collected
                // so far.
                e.printStackTrace();
            }
            // The viewer is reached by class name through the router, with the list under
            // "INTENT_IMGS_URLS" and the position under "INTENT_IMGS_POSITION".
            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(GesturePwdWebActivity.this, "cc.vv.btongbaselibrary.ui.view.image.ImageWatcherActivity");
            intent.putStringArrayListExtra("INTENT_IMGS_URLS", imgs);
            intent.putExtra("INTENT_IMGS_POSITION", index);
            RouterTransferCenterUtil.getInstance().routerStartActivity(GesturePwdWebActivity.this, intent);
        }

        /**
         * 审批信息带入新建页面
         *
         * @param json
         */
        @JavascriptInterface
        public void approvalPress(String json) {
            // Builds two URLs from this page's own URL by replacing every "examine" in it. For
            // example, with loadUrl "base/examine", router "leave" and approvalId 7, handleUrl is
            // "base/examineHandle?approvalId=7" and pageUrl is
            // "base/leave?show=true&companyId=…&memberId=…&approvalId=7".
            if (!TextUtils.isEmpty(json)) {
                ApprovalPressObj data = LKJsonUtil.parseJsonToBean(json, ApprovalPressObj.class);
                String handleUrl = loadUrl.replace("examine", "examineHandle") + "?approvalId=" + data.approvalId;
                String pageUrl = loadUrl.replace("examine", data.router) + "?show=true&companyId=" + data.companyId + "&memberId=" + data.memberId + "&approvalId=" + data.approvalId;
                // Both URLs travel in the single loadUrl field, page URL first, separated by a
                // comma.
                data.loadUrl = pageUrl + "," + handleUrl;
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(GesturePwdWebActivity.this, "cc.vv.btong.module.bt_dang.ui.activity.NewDangActivity");
                intent.putExtra("KEY_HTML_CREATEDANGPARAMS", data);
                RouterTransferCenterUtil.getInstance().routerStartActivity(GesturePwdWebActivity.this, intent);
            }
        }

        /**
         * 日志删除，返回提示功能（H5）
         */
        @JavascriptInterface
        public void remindDailyDelete() {
            // The dialog is built on the main thread because bridge calls arrive on a WebView
            // thread. Confirming dismisses it and closes this page.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            final LKDialog dialog = new LKDialog(GesturePwdWebActivity.this);
            dialog.setMessage("该日志已被删除").setRightButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    GesturePwdWebActivity.this.finish();
                }
            }).show();
                }
            });
        }

        /**
         * 获取当前应用的基本信息
         *
         * @param dataCode
         */
        @JavascriptInterface
        public void getApplicationRelevantInfo(int dataCode, String functionName) {
            // functionName is a JavaScript template, and "->path<-" is replaced by the info string
            // from JobOptionWebService. For example, "javascript:cb(->path<-)" becomes cb(<user
            // info>). Data codes other than user and location are ignored, and the page gets no
            // callback.
            if (dataCode == JobH5FinalKey.GET_INFO_USER) {
                final String finalMethodName = functionName.replace("->path<-", JobOptionWebService.getInstance().getApplicationRelevantInfoString(dataCode, null));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wwv_jobWeb_webView.loadUrl(finalMethodName);
                    }
                });
            } else if (dataCode == JobH5FinalKey.GET_INFO_LOCATION) {
                // The location is read as JSON from shared preferences. If it is empty, fails to
                // parse or parses to null, no callback is issued.
                String locationInfo = LKSPUtil.getInstance().getString("KEY_LOACTION_INFO", "");

                if (!TextUtils.isEmpty(locationInfo)) {
                    try {
                        final H5LociationInfo loactionInfo = JSON.parseObject(locationInfo, H5LociationInfo.class);
                        if (loactionInfo != null) {
                            final String finalMethodName = functionName.replace("->path<-", JobOptionWebService.getInstance().getApplicationRelevantInfoString(dataCode, loactionInfo));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wwv_jobWeb_webView.loadUrl(finalMethodName);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            }

        }

        /**
         * 设置颜色,0使用主题色顶部，其他白色
         *
         * @param color
         */
        @JavascriptInterface
        public void setTopBarColor(final int color) {
            // Colour 0 gives a theme-coloured bar with white text and a dark status bar. Any other
            // value gives a white bar with dark text, light-mode status icons and theme-coloured
            // right buttons. Either way, the dimmed colour from a "-1" right-button text is
            // overwritten.
            LogOperate.e("------------setTopBarColor-------------" + color);
            if (0 == color) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LKBarUtil.setStatusBarColor(GesturePwdWebActivity.this, ColorUtil.setBCColor(R.color.color_E95407), 0);
                        LKBarUtil.setStatusBarLightMode(GesturePwdWebActivity.this, false);
                        btv_jobWeb_topBar.setLayoutBGColor(ColorUtil.setBCColor(R.color.color_E95407));
                        btv_jobWeb_topBar.setLeftBtnImage(R.mipmap.icon_back_white);
                        tv_jobWeb_closePage.setTextColor(ColorUtil.setBCColor(R.color.color_FFFFFF));
                        btv_jobWeb_topBar.getTv_ljtb_left_back().setTextColor(ColorUtil.setBCColor(R.color.color_FFFFFF));
                        btv_jobWeb_topBar.getRightTV().setTextColor(ColorUtil.setBCColor(R.color.color_FFFFFF));
                        btv_jobWeb_topBar.getTv_ljtb_title().setTextColor(ColorUtil.setBCColor(R.color.color_FFFFFF));
                        btv_jobWeb_topBar.setWhetherShowDividerView(false);
                        tv_jobWeb_rightContent.setTextColor(ColorUtil.setBCColor(R.color.color_FFFFFF));
                        tv_jobWeb_rightContentTwo.setTextColor(ColorUtil.setBCColor(R.color.color_FFFFFF));
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LKBarUtil.setStatusBarColor(GesturePwdWebActivity.this, ColorUtil.setBCColor(R.color.color_FFFFFF), 0);
                        LKBarUtil.setStatusBarLightMode(GesturePwdWebActivity.this, true);
                        btv_jobWeb_topBar.setLayoutBGColor(ColorUtil.setBCColor(R.color.color_FFFFFF));
                        btv_jobWeb_topBar.setLeftBtnImage(R.mipmap.icon_back);
                        tv_jobWeb_closePage.setTextColor(ColorUtil.setBCColor(R.color.color_E95407));
                        btv_jobWeb_topBar.getTv_ljtb_left_back().setTextColor(ColorUtil.setBCColor(R.color.color_000000));
                        btv_jobWeb_topBar.getRightTV().setTextColor(ColorUtil.setBCColor(R.color.color_000000));
                        btv_jobWeb_topBar.getTv_ljtb_title().setTextColor(ColorUtil.setBCColor(R.color.color_000000));
                        btv_jobWeb_topBar.setWhetherShowDividerView(false);
                        tv_jobWeb_rightContent.setTextColor(ColorUtil.setBCColor(R.color.color_E95407));
                        tv_jobWeb_rightContentTwo.setTextColor(ColorUtil.setBCColor(R.color.color_E95407));

                    }
                });
            }
        }

        /**
         * 标题栏右边图片图标
         *
         * @param typeKey    图标类型
         * @param methodName 点击时执行的 JS
         */
        @JavascriptInterface
        public void setRightImageType(final int typeKey, final String methodName) {
            // Each known type sets its icon, shows the view and binds a click that loads
            // methodName into the WebView. Any other value hides the icon. methodName is final so
            // the listeners can capture it.
            switch (typeKey) {
                case JobH5FinalKey.SET_RIGHT_IMAGE_COLLECT_NO:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_jobWeb_imageViewType.setImageResource(R.mipmap.icon_zx_coll_no);
                            iv_jobWeb_imageViewType.setVisibility(View.VISIBLE);
                            iv_jobWeb_imageViewType.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    wwv_jobWeb_webView.loadUrl(methodName);
                                }
                            });
                        }
                    });
                    break;
                case JobH5FinalKey.SET_RIGHT_IMAGE_COLLECT_YES:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_jobWeb_imageViewType.setImageResource(R.mipmap.icon_zx_coll_yes);
                            iv_jobWeb_imageViewType.setVisibility(View.VISIBLE);
                            iv_jobWeb_imageViewType.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    wwv_jobWeb_webView.loadUrl(methodName);
                                }
                            });
                        }
                    });
                    break;
                case JobH5FinalKey.SET_RIGHT_IMAGE_SEARCHIMG:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_jobWeb_imageViewType.setImageResource(R.mipmap.icon_zx_search);
                            iv_jobWeb_imageViewType.setVisibility(View.VISIBLE);
                            iv_jobWeb_imageViewType.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    wwv_jobWeb_webView.loadUrl(methodName);
                                }
                            });
                        }
                    });
                    break;
                case JobH5FinalKey.SET_RIGHT_IMAGE_DELETE:
                    //日志删除
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_jobWeb_imageViewType.setImageResource(R.mipmap.icon_daily_delete);
                            iv_jobWeb_imageViewType.setVisibility(View.VISIBLE);
                            iv_jobWeb_imageViewType.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    wwv_jobWeb_webView.loadUrl(methodName);
                                }
                            });
                        }
                    });
                    break;
                default:
                    //隐藏
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_jobWeb_imageViewType.setVisibility(View.GONE);
                        }
                    });
                    break;
            }
        }

        /**
         * 保存草稿
         *
         * @param key
         * @param value
         */
        @JavascriptInterface
        public void setLocalDraft(String key, String value) {
            // Drafts live in their own shared-preferences file, WEB_DRAFT_SP, keyed by whatever
            // key the page passes.
            LKSPUtil.getInstance(BTSPKey.WEB_DRAFT_SP).put(key, value);
        }

        /**
         * 获取草稿
         *
         * @param key
         * @param value
         */
        @JavascriptInterface
        public void getLocalDraft(String key, String value) {
            // value is a JavaScript template in which every occurrence of "val" is replaced by the
            // stored draft after StringUtil.escapeJs. The substitution is plain text, so "val"
            // inside other words of the template is replaced too. The result is loaded on the main
            // thread.
            final String finalValue = value.replace("val", StringUtil.escapeJs(LKSPUtil.getInstance(BTSPKey.WEB_DRAFT_SP).getString(key)));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wwv_jobWeb_webView.loadUrl(finalValue);
                }
            });
        }

        /**
         * 清除草稿
         *
         * @param key
         */
        @JavascriptInterface
        public void clearLocalDraft(String key) {
            // Clearing writes an empty string rather than removing the key, so a later
            // getLocalDraft substitutes an empty value.
            LKSPUtil.getInstance(BTSPKey.WEB_DRAFT_SP).put(key, "");
        }

        /**
         * 销毁当前 Web Activity
         */
        @JavascriptInterface
        public void finishWebActivity() {
            // Lets the page close this activity directly, with no back-hint check.
            finish();
        }

        /**
         * app 通知此接口通知本地更换勋章
         *
         * @param medal
         * @param time
         */
        @JavascriptInterface
        public void adornMedal(String medal, String time) {
            // Both values must be non-empty. time is parsed with Long.valueOf, so a non-numeric
            // value such as "abc" throws. The catch then overwrites the medal just set with "" and
            // sets the expiry to now.
            if (!TextUtils.isEmpty(medal) && !TextUtils.isEmpty(time)) {
                try {

                    UserManager.setDecorationImg(UserManager.getUserId(), medal);
                    UserManager.setDecorationExpire(UserManager.getUserId(), Long.valueOf(time));
                } catch (Exception e) {
                    UserManager.setDecorationImg(UserManager.getUserId(), "");
                    UserManager.setDecorationExpire(UserManager.getUserId(), System.currentTimeMillis());//截止到当前时间
                }

            }
        }

        /**
         * 日志大图浏览
         *
         * @param imgLists
         */
        @JavascriptInterface
        public void setLargerPicture(String[] imgLists, int pos) {
            // 跳转
            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(GesturePwdWebActivity.this, "cc.vv.btongbaselibrary.ui.view.image.ImageWatcherActivity");
            // The array is copied into an ArrayList for the extra. A null array passes a null
            // list.
            intent.putStringArrayListExtra("INTENT_IMGS_URLS", imgLists == null ? null : new ArrayList<>(Arrays.asList(imgLists)));
            intent.putExtra("INTENT_IMGS_POSITION", pos);
            RouterTransferCenterUtil.getInstance().routerStartActivity(GesturePwdWebActivity.this, intent);
        }

        /**
         * 转发日志
         *
         * @param json
         */
        @JavascriptInterface
        public void transmitClerk(String json) {
            // A null json keeps any earlier boTongClerkObj. The contact picker opens either way,
            // with select_type 3 and a blank hint.
            if (json != null) {
                boTongClerkObj = LKJsonUtil.parseJsonToBean(json, BoTongClerkObj.class);
            }
            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(GesturePwdWebActivity.this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
            Bundle bundle = new Bundle();
            bundle.putInt("select_type", 3);
            bundle.putString("hint_msg", " ");
            intent.putExtras(bundle);
            // The result returns to the SelectContactActivity_REQUEST_CODE branch of
            // onActivityResult, which sends the link.
            RouterTransferCenterUtil.getInstance().routerStartActivity(GesturePwdWebActivity.this, intent, BTRequestCode.SelectContactActivity_REQUEST_CODE);
        }

        /**
         * 下载文件
         *
         * @param fileDesc
         * @param fileDownloadPath
         */
        @JavascriptInterface
        public void downloadFileAndShow(String fileDesc, String fileDownloadPath) {
            // Starts FileDownLoadActivity directly rather than through the router, with a fixed
            // display name and the page-supplied description and path.
            Intent intent = new Intent();
            intent.setClass(GesturePwdWebActivity.this, FileDownLoadActivity.class);
            FileDownloadObj fileObj = new FileDownloadObj();
            fileObj.fileName = "文件下载";
            fileObj.fileDesc = fileDesc;
            fileObj.fileDownloadPath = fileDownloadPath;
            intent.putExtra("FILE_DOWNLOAD_URL", fileObj);
            startActivity(intent);

        }
    }

    /********************************************************************************************************
     * 进度条，加载状态更改
     ********************************************************************************************************/

    private class MyWebCromeClient extends WebChromeClient {

        public MyWebCromeClient() {
            super();
        }

        /**
         * At 100 the bar is hidden, and nothing in this class makes it visible again. Later page
         * loads therefore do not show progress.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                pv_jobWeb_progressBar.setVisibility(View.GONE);
            } else {
                pv_jobWeb_progressBar.setProgress(newProgress);
            }
        }
    }

    /********************************************************************************************************
     * 网页加载触发事件
     ********************************************************************************************************/

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // BtWebView.openOutside decides whether the URL is handled outside this view.
            // Otherwise the URL is loaded in place. Returning true in both cases means this code,
            // not the engine, handles every navigation.
            if (BtWebView.openOutside(view, url)) {
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        /**
         * Runs after each page load, including back navigation. The flag is never reset, so after
         * the first load the setters from the page apply immediately. The three setters are posted
         * together so stored values appear at once.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webViewCompletionStatus = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTitleContent();
                    setRightBtnContent();// 设置右边按钮事件内容
                    setRightTwoBtnContent();
                }
            });
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // webView 加载失败的回调
        }
    }

    /**********************************************************************************************************
     * 上传图片
     **********************************************************************************************************/

    private int typeKey;
    /**
     * File paths from the file picker (request 201). The list is cleared on each such result, and
     * each path is then uploaded separately.
     */
    private ArrayList<String> selctedDataList = new ArrayList<>();

    // 返回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent returns early, so a picker closed without result data never notifies the
        // factory.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // 图片选择返回
        if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, BTRequestCode.ImageSelectorActivity_REQUEST_CODE, resultCode, BTResultCode.ImageSelectorActivity_RESULT_CODE)) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            if (images != null && !images.isEmpty()) {
                upLoadImageHttpClient(images.get(0), BtongBaseApi.API_UPLOAD_IMAGE);
            }
        }
        // 拍照返回
        else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, BTRequestCode.ShootActivity_REQUEST_CODE, resultCode, BTResultCode.ShootActivity_RESULT_CODE)) {
            // 图片上传
            String imgPath = data.getStringExtra("IMAGEPATH");
            // The camera path is passed as-is. upLoadImageHttpClient skips the upload when
            // FileUploadService builds no request for it.
            upLoadImageHttpClient(imgPath, BtongBaseApi.API_UPLOAD_IMAGE);
        } else if (requestCode == 1001) {
            // 人员选择
            if (JobH5FinalKey.SELECT_PERSON.equals(PERSON_OR_DEPT_SELCTED_TYPE)) {
                // Request 1001 is used by both startAct overloads and by the direct picker
                // launches in otherOption. Each branch reads the extras matching
                // PERSON_OR_DEPT_SELCTED_TYPE, so the type must still be the one that opened the
                // picker.
                ArrayList<ContactsObj> user_result_data = data.getParcelableArrayListExtra("more_contacts_key");

                ArrayList<EventProcessingResultPublicInfo> userChooseList = new ArrayList<>();
                // Each ContactsObj is converted by JobOptionWebService into the info object the
                // factory sends to the page. An empty or missing list gives an empty result list.
                if (user_result_data != null && user_result_data.size() > 0 && parentProcessFactoryClass != null) {
                    for (int i = 0; i < user_result_data.size(); i++) {
                        ContactsObj contactsObj = user_result_data.get(i);
                        EventProcessingResultPublicInfo userinfo = JobOptionWebService.getInstance().getH5UserMemberInfo(contactsObj);
                        userChooseList.add(userinfo);
                    }
                }
                parentProcessFactoryClass.setEventProcessingResultInfo(userChooseList);
            } else if (JobH5FinalKey.SELECT_DEPT.equals(PERSON_OR_DEPT_SELCTED_TYPE)) {
                ArrayList<DeptObj> dept_result_data = data.getParcelableArrayListExtra("more_dept_key");
                ArrayList<EventProcessingResultPublicInfo> deptChooseList = new ArrayList<>();
                // Department results carry id, name and member count. The SELECT_ONLY_DEPT branch
                // below copies only id and name.
                if (dept_result_data != null && dept_result_data.size() > 0) {

                    for (int i = 0; i < dept_result_data.size(); i++) {
                        DeptObj dept_obj = dept_result_data.get(i);
                        H5DeptInfo deptInfo = new H5DeptInfo();
                        deptInfo.deptId = dept_obj.deptId;
                        deptInfo.deptName = dept_obj.name;
                        deptInfo.deptMemCount = dept_obj.memberCount;
                        deptChooseList.add(deptInfo);
                    }
                }
                parentProcessFactoryClass.setEventProcessingResultInfo(deptChooseList);
            } else if ("103".equals(PERSON_OR_DEPT_SELCTED_TYPE)) {
                // Type "103" leaves without calling eventProcessingSuccess, matching startAct,
                // which also returns for "103" without opening a picker.
                return;

            } else if (JobH5FinalKey.SELECT_SINGLE_PERSON.equals(PERSON_OR_DEPT_SELCTED_TYPE)) {
                // Single choice returns one parcelable under "result_key" rather than a list.
                ContactsObj user_result_data = data.getParcelableExtra("result_key");
                ArrayList<EventProcessingResultPublicInfo> userChooseList = new ArrayList<>();
                if (user_result_data != null && parentProcessFactoryClass != null) {
                    EventProcessingResultPublicInfo userinfo = JobOptionWebService.getInstance().getH5UserMemberInfo(user_result_data);
                    userChooseList.add(userinfo);
                }
                parentProcessFactoryClass.setEventProcessingResultInfo(userChooseList);
            } else if (JobH5FinalKey.SELECT_EXIST_PERSON.equals(PERSON_OR_DEPT_SELCTED_TYPE)) {
                // 人员选择
                ArrayList<ContactsObj> user_result_data = data.getParcelableArrayListExtra("more_contacts_key");

                ArrayList<EventProcessingResultPublicInfo> userChooseList = new ArrayList<>();
                if (user_result_data != null && user_result_data.size() > 0 && parentProcessFactoryClass != null) {
                    for (int i = 0; i < user_result_data.size(); i++) {
                        ContactsObj contactsObj = user_result_data.get(i);
                        EventProcessingResultPublicInfo userinfo = JobOptionWebService.getInstance().getH5UserMemberInfo(contactsObj);
                        userChooseList.add(userinfo);
                    }
                }
                parentProcessFactoryClass.setEventProcessingResultInfo(userChooseList);
            } else if (JobH5FinalKey.SELECT_ONLY_DEPT.equals(PERSON_OR_DEPT_SELCTED_TYPE)) {
                // Same extra key as SELECT_DEPT, but without the member count.
                ArrayList<DeptObj> dept_result_data = data.getParcelableArrayListExtra("more_dept_key");
                ArrayList<EventProcessingResultPublicInfo> deptChooseList = new ArrayList<>();
                if (dept_result_data != null && dept_result_data.size() > 0) {

                    for (int i = 0; i < dept_result_data.size(); i++) {
                        DeptObj dept_obj = dept_result_data.get(i);
                        H5DeptInfo deptInfo = new H5DeptInfo();
                        deptInfo.deptId = dept_obj.deptId;
                        deptInfo.deptName = dept_obj.name;
                        deptChooseList.add(deptInfo);
                    }
                }
                parentProcessFactoryClass.setEventProcessingResultInfo(deptChooseList);
            }
            // Runs after any matched branch and also when the type matched none. The factory then
            // reports success with whatever result it already held.
            parentProcessFactoryClass.eventProcessingSuccess();
        } else if (requestCode == BTRequestCode.SelectContactActivity_REQUEST_CODE) {
            if (data == null) return;
            // "result_key" holds either a contact (single chat) or a String talk id (group).
            // Bundle getters return null when the stored type differs, so only the branch matching
            // the returned type sends.
            ContactsObj contactsObj = data.getParcelableExtra("result_key");
            if (contactsObj != null && !TextUtils.isEmpty(contactsObj.passportId) && boTongClerkObj != null) {
                // Sends the parsed link fields to the contact's passport id as a single chat.
                IMSend.getInstance().sendLink(contactsObj.passportId, boTongClerkObj.linkTitle, boTongClerkObj.linkContent, boTongClerkObj.linkIcon, boTongClerkObj.linkSource, boTongClerkObj.linkUrl, LKIMChatType.SingleChat);
                // Records the share on the server. Its success callback shows the confirmation
                // dialog.
                saveActivityInfo(boTongClerkObj.activityId);
            }
            //转发群
            String talkId = data.getStringExtra("result_key");
            if (!TextUtils.isEmpty(talkId) && boTongClerkObj != null) {
                IMSend.getInstance().sendLink(talkId, boTongClerkObj.linkTitle, boTongClerkObj.linkContent, boTongClerkObj.linkIcon, boTongClerkObj.linkSource, boTongClerkObj.linkUrl, LKIMChatType.GroupChat);
                saveActivityInfo(boTongClerkObj.activityId);
            }
        } else if (requestCode == 201) {
            // Each selected entry's "fPath" is read through String.valueOf, so a missing key
            // becomes "null". Every file triggers its own upload and factory callback.
            SerializableHashMap serializableMap = (SerializableHashMap) data.getSerializableExtra(
                    "FILEINFOMAP");
            ArrayList<HashMap<String, Object>> selctedData = serializableMap.selectedMap;
            selctedDataList.clear();
            for (int i = 0; i < selctedData.size(); i++) {
                String fPath = String.valueOf(selctedData.get(i).get("fPath"));
                selctedDataList.add(fPath);
            }
            for (int i = 0; i < selctedDataList.size(); i++) {
                upLoadImageHttpClientFile(selctedDataList.get(i), BtongBaseApi.API_UPLOAD_FILE);
            }

        }
    }

    /**
     * The factory supplies a JavaScript URL. It is loaded on the main thread so callbacks from any
     * thread reach the page.
     */
    @Override
    public void resultSuccess(String type, final String js) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wwv_jobWeb_webView.loadUrl(js);
            }
        });
    }

    /**
     * Failures reported by the factory are not passed to the page.
     */
    @Override
    public void resultFailure(String type, String js) {

    }

    /**
     * Called by the factory after a selection call. Picture-type codes configure and show the
     * chooser dialog, and person or department codes open the contact picker. When isCarryMembers
     * is set, json supplies the preselected or excluded entries, and count is the member limit
     * where one applies.
     */
    @Override
    public void otherOption(String type, String js, String json, int count) {
        switch (type) {
            case JobH5FinalKey.SELECT_HAVA_UPDATAFILE:
                picPhotoDialog.showLoadFile(true);
                picPhotoDialog.show();
                break;
            case JobH5FinalKey.SELECT_ONLY_CAMERA:
                picPhotoDialog.showSelectedPicture(false);
                picPhotoDialog.show();
                break;
            case JobH5FinalKey.SELECT_PICTURE:
                picPhotoDialog.showSelectedPicture(true);
                picPhotoDialog.show();
                break;
            // 人员单选
            case JobH5FinalKey.SELECT_SINGLE_PERSON:
                if (isCarryMembers) {
                    // The JSON array becomes the hidden-member list of a single-choice picker. The
                    // limit is 1.
                    startAct(JobH5FinalKey.SELECT_SINGLE_PERSON, (ArrayList<ContactsObj>) JSON.parseArray(json, ContactsObj.class), null, 1);
                } else {
                    startAct(JobH5FinalKey.SELECT_SINGLE_PERSON, 1);
                }
                break;
            // 人员多选
            case JobH5FinalKey.SELECT_PERSON:

                if (isCarryMembers) {
                    try {
                        ArrayList<ContactsObj> excludingMembers = new ArrayList<>();
                        ArrayList<ContactsObj> contactsList = new ArrayList<>();
                        excludingMembers.clear();
                        contactsList.clear();
                        // Stripping quotes turns a payload like "\"\"" into an empty string. The
                        // picker then opens with empty lists instead of parsing.
                        String replace = json.replace("\"", "");
                        if (!TextUtils.equals(replace, "")) {
                            // Expects
                            // {"ignoreIds":[{"passportId":…}],"selected":[{"memberId","mobile","name","passportId","profile","state"}]}.
                            // ignoreIds become hidden members, and selected become preselected
                            // members. Missing fields stay unset on the ContactsObj.
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.has("ignoreIds")) {
                                JSONArray ignoreIds = jsonObject.getJSONArray("ignoreIds");
                                if (ignoreIds != null) {
                                    for (int i = 0; i < ignoreIds.length(); i++) {
                                        ContactsObj contactsObj = new ContactsObj();
                                        JSONObject jo = ignoreIds.getJSONObject(i);
                                        if (jo.has("passportId")) {
                                            contactsObj.passportId = jo.getString("passportId");
                                        }
                                        excludingMembers.add(contactsObj);
                                    }
                                }
                            }
                            contactsList.clear();
                            if (jsonObject.has("selected")) {
                                JSONArray array = jsonObject.getJSONArray("selected");
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        ContactsObj contactsObj = new ContactsObj();
                                        JSONObject jo = array.getJSONObject(i);
                                        if (jo.has("memberId")) {
                                            contactsObj.memberId = jo.getString("memberId");
                                        }
                                        if (jo.has("mobile")) {
                                            contactsObj.mobile = jo.getString("mobile");
                                        }
                                        if (jo.has("name")) {
                                            contactsObj.name = jo.getString("name");
                                        }
                                        if (jo.has("passportId")) {
                                            contactsObj.passportId = jo.getString("passportId");
                                        }
                                        if (jo.has("profile")) {
                                            contactsObj.profile = jo.getString("profile");
                                        }
                                        if (jo.has("state")) {
                                            contactsObj.state = jo.getString("state");
                                        }
                                        contactsList.add(contactsObj);
                                    }
                                }
                            }
                        }
                        // This path starts the picker directly with select_type 7. It passes
                        // neither count nor KEY_SHOW_MYSELF, unlike startAct.
                        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(GesturePwdWebActivity.this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                        intent.putExtra("select_type", 7);
                        intent.putExtra("goneMemberList", excludingMembers);
                        intent.putExtra("more_contacts_key", contactsList);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent, 1001);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without member data the picker opens with count as the multi-select limit.
                    startAct(JobH5FinalKey.SELECT_PERSON, count);
                }
                break;

            // 部门选择
            case JobH5FinalKey.SELECT_DEPT:
                if (isCarryMembers) {
                    // fastjson parses the array of department infos. A null result returns before
                    // any picker opens.
                    ArrayList<H5DeptInfo> deptInfoList = (ArrayList<H5DeptInfo>) JSON.parseArray(json, H5DeptInfo.class);

                    if (deptInfoList == null) return;

                    ArrayList<DeptObj> selectedDeptList = new ArrayList<>();
                    for (int i = 0; i < deptInfoList.size(); i++) {
                        H5DeptInfo deptInfo = deptInfoList.get(i);
                        if (deptInfo != null) {
                            DeptObj deptObj = new DeptObj();
                            deptObj.deptId = deptInfo.deptId;
                            deptObj.name = deptInfo.deptName;
                            deptObj.memberCount = deptInfo.deptMemCount;
                            selectedDeptList.add(deptObj);
                        }
                    }
                    // Preselected departments go to the list form of startAct. The limit 0 is not
                    // read for department types.
                    startAct(JobH5FinalKey.SELECT_DEPT, null, selectedDeptList, 0);

                } else {
                    startAct(JobH5FinalKey.SELECT_DEPT, 0);
                }
                break;
            // 部门选择
            case JobH5FinalKey.SELECT_ONLY_DEPT:
                if (isCarryMembers) {
                    ArrayList<H5DeptInfo> deptInfoList = (ArrayList<H5DeptInfo>) JSON.parseArray(json, H5DeptInfo.class);

                    // Same conversion as SELECT_DEPT, except that member counts are not copied.
                    if (deptInfoList == null) return;

                    ArrayList<DeptObj> selectedDeptList = new ArrayList<>();
                    for (int i = 0; i < deptInfoList.size(); i++) {
                        H5DeptInfo deptInfo = deptInfoList.get(i);
                        if (deptInfo != null) {
                            DeptObj deptObj = new DeptObj();
                            deptObj.deptId = deptInfo.deptId;
                            deptObj.name = deptInfo.deptName;
                            selectedDeptList.add(deptObj);
                        }
                    }
                    startAct(JobH5FinalKey.SELECT_ONLY_DEPT, null, selectedDeptList, 0);

                } else {
                    startAct(JobH5FinalKey.SELECT_ONLY_DEPT, 0);
                }
                break;

            case "103":
                if (isCarryMembers) {

                    // Both startAct overloads return for "103" before launching, so this case
                    // opens no picker.
                    ArrayList<ContactsObj> excludingMembers = (ArrayList<ContactsObj>) JSON.parseArray(json, ContactsObj.class);
                    startAct("103", excludingMembers, null, 0);

                } else {
                    startAct("103", 0);
                }
                break;

            // 人员多选，只处理携带人员数据的情况
            case JobH5FinalKey.SELECT_EXIST_PERSON:
                // This type only has a path with member data. Without it the call does nothing.
                // There is no empty-string check, so an empty json throws JSONException and is
                // caught.
                if (isCarryMembers) {
                    try {
                        ArrayList<ContactsObj> excludingMembers = new ArrayList<>();
                        ArrayList<ContactsObj> contactsList = new ArrayList<>();
                        excludingMembers.clear();
                        contactsList.clear();
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("ignoreIds")) {
                            JSONArray ignoreIds = jsonObject.getJSONArray("ignoreIds");
                            if (ignoreIds != null) {
                                for (int i = 0; i < ignoreIds.length(); i++) {
                                    ContactsObj contactsObj = new ContactsObj();
                                    JSONObject jo = ignoreIds.getJSONObject(i);
                                    if (jo.has("passportId")) {
                                        contactsObj.passportId = jo.getString("passportId");
                                    }
                                    excludingMembers.add(contactsObj);
                                }
                            }
                        }
                        contactsList.clear();
                        if (jsonObject.has("selected")) {
                            JSONArray array = jsonObject.getJSONArray("selected");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    ContactsObj contactsObj = new ContactsObj();
                                    JSONObject jo = array.getJSONObject(i);
                                    if (jo.has("memberId")) {
                                        contactsObj.memberId = jo.getString("memberId");
                                    }
                                    if (jo.has("mobile")) {
                                        contactsObj.mobile = jo.getString("mobile");
                                    }
                                    if (jo.has("name")) {
                                        contactsObj.name = jo.getString("name");
                                    }
                                    if (jo.has("passportId")) {
                                        contactsObj.passportId = jo.getString("passportId");
                                    }
                                    if (jo.has("profile")) {
                                        contactsObj.profile = jo.getString("profile");
                                    }
                                    if (jo.has("state")) {
                                        contactsObj.state = jo.getString("state");
                                    }
                                    contactsList.add(contactsObj);
                                }
                            }
                        }
                        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(GesturePwdWebActivity.this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                        intent.putExtra("select_type", 7);
                        intent.putExtra("goneMemberList", excludingMembers);
                        intent.putExtra("more_contacts_key", contactsList);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent, 1001);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }


    /**
     * 图片上传
     *
     * @param imgPath  图片路径
     * @param apiValue api 值 BtongBaseApi.......
     */
    private void upLoadImageHttpClient(String imgPath, String apiValue) {

        // A null request from FileUploadService skips the upload without any message.
        FileRequestObj fileRequest = FileUploadService.getInstance().upLoadImage(imgPath);
        if (fileRequest != null) {
            LKHttp.upLoad(apiValue, fileRequest, ImageResponseObj.class, new LKBaseActivity.BaseCallBack<ImageResponseObj>(GesturePwdWebActivity.this) {
                @Override
                public void onSuccess(String api, ImageResponseObj obj) {
                    super.onSuccess(api, obj);
                    try {
                        // Only a response for the image API with status 200 is forwarded. If data
                        // is null, an empty list is still handed to the factory and success is
                        // reported.
                        if (BtongBaseApi.API_UPLOAD_IMAGE.equals(api)) {
                            if (obj != null && 200 == obj.statusCode) {
                                if (obj != null) {
                                    ImageObj imageObj = obj.data;
                                    ArrayList<EventProcessingResultPublicInfo> imgBackObjs = new ArrayList<>();

                                    H5ImageInfo imgObj = new H5ImageInfo();
                                    if (imageObj != null) {
                                        imgObj.imgPath = imageObj.url;
                                        imgObj.size = String.valueOf(imageObj.fileSize);
                                        // Keeps the text before the first "/". For example,
                                        // "abc/def.png" gives "abc". A null fileId throws inside
                                        // the try and the result is dropped.
                                        imgObj.fileId = imageObj.fileId.split("/")[0];
                                        imgBackObjs.add(imgObj);
                                    }
                                    // 将图片信息回调 js
                                    if (parentProcessFactoryClass != null) {
                                        parentProcessFactoryClass.setEventProcessingResultInfo(imgBackObjs);
                                        parentProcessFactoryClass.eventProcessingSuccess();
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String api, boolean isNetError, String message) {
                    super.onFailure(api, isNetError, message);
                    // Any upload failure shows a short toast. The page is not told.
                    LKToastUtil.showToastShort("上传失败");
                }
            }, true);

        }
    }

    /**
     * 文件上传
     *
     * @param imgPath  文件路径
     * @param apiValue api 值 BtongBaseApi.......
     */
    private void upLoadImageHttpClientFile(String imgPath, String apiValue) {

        // Builds the request with the same upLoadImage helper as images. It is final so the
        // callback can read its fileName.
        final FileRequestObj fileRequest = FileUploadService.getInstance().upLoadImage(imgPath);
        if (fileRequest != null) {
            LKHttp.upLoad(apiValue, fileRequest, ImageResponseObj.class, new LKBaseActivity.BaseCallBack<ImageResponseObj>(GesturePwdWebActivity.this) {
                @Override
                public void onSuccess(String api, ImageResponseObj obj) {
                    super.onSuccess(api, obj);
                    if (obj != null) {
                        try {
                            if (200 == obj.statusCode) {
                                if (obj != null) {
                                    ImageObj imageObj = obj.data;
                                    ArrayList<EventProcessingResultPublicInfo> imgBackObjs = new ArrayList<>();

                                    H5ImageInfo imgObj = new H5ImageInfo();
                                    if (imageObj != null) {

                                        // The original file name is appended as a query. For
                                        // example, url "…/f1" with file name "a.pdf" gives
                                        // "…/f1?filename=a.pdf". Unlike the image path, the API
                                        // name is not checked.
                                        imgObj.imgPath = imageObj.url + "?filename=" + fileRequest.fileName;
                                        imgObj.size = String.valueOf(imageObj.fileSize);
                                        imgObj.fileId = imageObj.fileId.split("/")[0];
                                        imgBackObjs.add(imgObj);
                                    }
                                    // 将文件信息回调 js
                                    if (parentProcessFactoryClass != null) {
                                        parentProcessFactoryClass.setEventProcessingResultInfo(imgBackObjs);
                                        parentProcessFactoryClass.eventProcessingSuccess();
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(String api, boolean isNetError, String message) {
                    super.onFailure(api, isNetError, message);
                    LKToastUtil.showToastShort("上传失败");
                }
            }, true);

        }
    }



    /**
     * 跳转到选择联系人选择页面
     *
     * @param operatorValue 跳转到操作值
     * @param users         被选择人的集合
     * @param depts         被选择部门
     * @param maxMemberNum  多选最大人数
     */
    private void startAct(String operatorValue, ArrayList<ContactsObj> users, ArrayList<DeptObj> depts, int maxMemberNum) {
        // Maps the type to the picker's select_type: SELECT_PERSON 7 (with limit, show-self flag
        // and preselected users), SELECT_DEPT 8 and SELECT_ONLY_DEPT 4 (with preselected
        // departments), and SELECT_SINGLE_PERSON 1. Any other type opens the picker without a
        // select_type.
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(GesturePwdWebActivity.this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
        if (JobH5FinalKey.SELECT_PERSON.equals(operatorValue)) {
            intent.putExtra("select_type", 7);
            intent.putExtra("KEY_PARAM_MEMBER_MAX", maxMemberNum);
            intent.putExtra("KEY_SHOW_MYSELF", isShowMySelf);

            // 选中的人员
            intent.putExtra("more_contacts_key", users);
        } else if (JobH5FinalKey.SELECT_DEPT.equals(operatorValue)) {
            // 只让选择部门
            intent.putExtra("select_type", 8);
            // 选中的部门
            intent.putExtra("more_dept_key", depts);
        } else if ("103".equals(operatorValue)) {
            // "103" never launches the picker, so onActivityResult's "103" branch is not reached
            // from here.
            return;
        } else if (JobH5FinalKey.SELECT_SINGLE_PERSON.equals(operatorValue)) {
            // 人员的单选
            intent.putExtra("select_type", 1);
            // 不显示的人员集合
            intent.putExtra("goneMemberList", users);
        } else if (JobH5FinalKey.SELECT_ONLY_DEPT.equals(operatorValue)) {
            // 多选部门
            intent.putExtra("select_type", 4);
            // 选中的部门
            intent.putExtra("more_dept_key", depts);
        }
        // Request 1001 sends the result to the routing block in onActivityResult.
        RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent, 1001);
    }

    /**
     * Same type mapping as the list overload, without preselected data. It additionally sets
     * BLOCK_MY_GROUP_CHOOSE_PERSON.
     */
    private void startAct(String operatorValue, int maxMemberNum) {
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(GesturePwdWebActivity.this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
        if (JobH5FinalKey.SELECT_PERSON.equals(operatorValue)) {
            intent.putExtra("select_type", 7);
            intent.putExtra("KEY_PARAM_MEMBER_MAX", maxMemberNum);
            intent.putExtra("KEY_SHOW_MYSELF", isShowMySelf);
        } else if (JobH5FinalKey.SELECT_DEPT.equals(operatorValue)) {
            // 只让选择部门
            intent.putExtra("select_type", 8);
        } else if ("103".equals(operatorValue)) {
            return;
        } else if (JobH5FinalKey.SELECT_SINGLE_PERSON.equals(operatorValue)) {
            // 人员的单选
            intent.putExtra("select_type", 1);
        } else if (JobH5FinalKey.SELECT_SINGLE_PERSON.equals(operatorValue)) {
            intent.putExtra("select_type", 1);
        } else if (JobH5FinalKey.SELECT_ONLY_DEPT.equals(operatorValue)) {
            intent.putExtra("select_type", 4);
        }
        // Set for every type that reaches this point. The list overload never sets it.
        intent.putExtra("BLOCK_MY_GROUP_CHOOSE_PERSON", true);
        RouterTransferCenterUtil.getInstance().routerStartActivity(this, intent, 1001);
    }

    /**
     * 重写 Back 功能
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through web history first, then the confirmation hint. Both consume the key.
        // Otherwise, and for every other key, the base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wwv_jobWeb_webView.canGoBack()) {
                wwv_jobWeb_webView.goBack();
                return true;
            } else {
                // Reads mJsInterface without a null check, relying on initData having created it.
                if (!TextUtils.isEmpty(mJsInterface.mOnBackHintStr)) {
                    showHintOperate();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回 Menu 按钮操作
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the page directly, without stepping back through web history or
        // showing the back hint.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @param activityId 点击转发后保存动态
     */
    private void saveActivityInfo(String activityId) {

        // userId and activityId are sent both in the query string and in the request body.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", UserManager.getUserId());//用户id
        params.put("activityId", activityId);//动态id

        // Only onSuccess is overridden. On success the share confirmation dialog is shown, and
        // failures do nothing here.
        LKHttp.post(BtongApi.SAVE_SHARE_REECORD + "?userId=" + UserManager.getUserId() + "&activityId=" + activityId, params, SaveShareRecordResponse.class, new CallBack<SaveShareRecordResponse>() {
            @Override
            public void onSuccess(String api, SaveShareRecordResponse obj) {
                super.onSuccess(api, obj);
                showShareSuccessDialog();
            }
        }, false);
    }


    /**
     * Reuses the password_error_dialog layout and replaces its two texts with the share strings.
     * The button cancels the dialog.
     */
    private void showShareSuccessDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.password_error_dialog, null);
        final Dialog dialog = LKDialogUtil.getDialog(view, 0, 0, Gravity.CENTER, false);
        TextView tv_wrong = (TextView) view.findViewById(R.id.tv_comment);
        tv_wrong.setText(getString(R.string.str_jowa_call));
        TextView tv_goOn = (TextView) view.findViewById(R.id.tv_goOn);
        tv_goOn.setText(getString(R.string.str_jowa_ok));
        dialog.show();
        tv_goOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Cancel only dismisses the dialog and leaves the page open.
     */
    private void showHintOperate() {
        final LKDialog dialog = new LKDialog(this);
        dialog.setMessage(mJsInterface.mOnBackHintStr);
        dialog.setLeftButton(LKStringUtil.getString(R.string.app_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setRightButton(LKStringUtil.getString(R.string.app_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the hint to null makes TextUtils.isEmpty treat it as empty. Any further
                // back action during the finish therefore closes without asking again.
                mJsInterface.mOnBackHintStr = null;
                finish();
            }
        });
        dialog.show();
    }

}

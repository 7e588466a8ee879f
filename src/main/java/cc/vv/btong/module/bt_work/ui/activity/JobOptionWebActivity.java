/*
 * Shows a web page in a WebView and gives its scripts a bridge object, BenchJSInterface, through
 * which the page sets the native top bar, opens native contact, department and picture pickers,
 * previews images, keeps drafts and forwards links over IM. Bridge calls record the requested
 * event type in PERSON_OR_DEPT_SELCTED_TYPE and install a matching event-processing factory in
 * parentProcessFactoryClass. Picker results from onActivityResult and upload callbacks are turned
 * into H5 info objects and handed to that factory, then eventProcessingSuccess is called on it.
 * The activity also implements the factory's result interface: otherOption opens the native
 * screens, and resultSuccess loads the returned URL into the page on the UI thread. Title and
 * right-button values arrive on bridge threads, are buffered in fields, and are applied only after
 * onPageFinished sets webViewCompletionStatus.
 */
package cc.vv.btong.module.bt_work.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作台选项H5界面
 */
@LayoutInject(R.layout.activity_job_web_option)
public class JobOptionWebActivity extends BTongBaseActivity implements ParentEventProcessFactory.EventProcessingResultInterface {

    /**
     * Bound through ViewInject to the layout view with the matching id, like every view field
     * below; the code that follows uses them without null checks, except the web view, which
     * destructionWebView sets to null.
     */
    @ViewInject(R.id.btv_jobWeb_topBar)
    private BaseTopBarView btv_jobWeb_topBar;
    /**
     * The page host; destructionWebView sets this to null, so only onDestroy and
     * destructionWebView check it for null.
     */
    @ViewInject(R.id.wwv_jobWeb_webView)
    private BtWebView wwv_jobWeb_webView;
    @ViewInject(R.id.tv_jobWeb_closePage)
    private TextView tv_jobWeb_closePage;
    @ViewInject(R.id.tv_jobWeb_rightContent)
    private TextView tv_jobWeb_rightContent;
    /**
     * Hidden for good once a load reaches 100 percent, because MyWebCromeClient never makes it
     * visible again.
     */
    @ViewInject(R.id.pv_jobWeb_progressBar)
    private ProgressView pv_jobWeb_progressBar;
    /**
     * Right-hand icon whose image and click script are chosen by setRightImageType; unknown types
     * hide it.
     */
    @ViewInject(R.id.iv_jobWeb_imageViewType)
    private ImageView iv_jobWeb_imageViewType;

    /**
     * Second right text button, filled from rightTwoBtnContent and rightTwoBtnOnClick.
     */
    @ViewInject(R.id.tv_jobWeb_rightContentTwo)
    private TextView tv_jobWeb_rightContentTwo;


    /**
     * Written by the setTitle bridge call on a bridge thread and shown only once the page has
     * finished loading.
     */
    private String title = "";
    /**
     * Button text from setRightBtn; a "-1" anywhere in it switches the text to the faded colour
     * and is stripped before display.
     */
    private String rightBtnContent = "";
    /**
     * String loaded into the WebView when the first right button is tapped; empty means the tap
     * does nothing.
     */
    private String rightBtnOnClick = "";

    private String rightTwoBtnContent = "";
    private String rightTwoBtnOnClick = "";

    /**
     * Starts false and is only ever set to true, by onPageFinished, so after the first finished
     * page every later bridge update to title or buttons is applied at once.
     */
    private boolean webViewCompletionStatus = false;
    /**
     * Read from the WEB_ABOUT_LOAD_URL extra with default 0; only the value 1 changes anything, by
     * hiding the close text.
     */
    private int typeKey;

    /**
     * Start URL from the intent; approvalPress also derives new URLs from it by text replacement.
     */
    private String loadUrl;
    /**
     * Created in initData; its mOnBackHintStr decides whether back navigation asks for
     * confirmation.
     */
    private JSInterface mJsInterface;

    /**
     * Created once in initView and reused for every picture or file request; otherOption switches
     * its mode before each show.
     */
    private PhotoAndPictureChooseDialog picPhotoDialog;
    /**
     * Last event type sent by a bridge call; onActivityResult reads it to decide which extras a
     * request-code-1001 result carries and how to convert them.
     */
    private String PERSON_OR_DEPT_SELCTED_TYPE;
    /**
     * True when the latest bridge call passed preselected members; otherOption then parses its
     * members argument instead of opening an empty picker.
     */
    private boolean isCarryMembers = false;
    /**
     * Passed as KEY_SHOW_MYSELF to person pickers; only the five-argument setLargeMaxMembers
     * changes it, and the value carries over to later picks.
     */
    private boolean isShowMySelf = true;

    /**
     * The factory for the event currently in progress; each bridge call replaces it, and results
     * are always delivered to whichever one is current.
     */
    private ParentEventProcessFactory parentProcessFactoryClass = null;
    /**
     * Paths of the files returned under request code 201; cleared before each fill so earlier
     * picks are not uploaded again.
     */
    private ArrayList<String> selctedDataList = new ArrayList<String>();
    /**博桐书记员 */
    private BoTongClerkObj boTongClerkObj;

    /**
     * Reads the start URL and mode from the intent and prepares the widgets; the page itself is
     * loaded later in initData.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // FLAG_DEBUGGABLE is a bit mask, so remote inspection of page content is turned on only
        // for debuggable builds.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        loadUrl = getIntent().getStringExtra("WEB_APP_LOAD_URL");

        Log.e("lk_chen", "result请求Web的urlqqqqq==" + loadUrl);

        // An absent extra gives 0, which keeps the close text visible.
        typeKey = getIntent().getIntExtra("WEB_ABOUT_LOAD_URL", 0);
        if (typeKey == 1) {
            tv_jobWeb_closePage.setVisibility(View.GONE);
        }

        picPhotoDialog = new PhotoAndPictureChooseDialog(this);
        pv_jobWeb_progressBar.setColor(ColorUtil.setBCColor(R.color.color_E95407));
        // Starts at 10 percent so the bar is visible before the first progress callback arrives.
        pv_jobWeb_progressBar.setProgress(10);

        btv_jobWeb_topBar.setWhetherShowDividerView(false);
    }

    /**
     * Starts loading the start URL, attaches the clients that handle navigation, progress and page
     * completion, and exposes JSInterface to page scripts under the name BenchJSInterface.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        wwv_jobWeb_webView.loadUrl(loadUrl);
        //设置Web视图
        wwv_jobWeb_webView.setWebViewClient(new MyWebViewClient());
        wwv_jobWeb_webView.setWebChromeClient(new MyWebCromeClient());

        //构造接口
        mJsInterface = new JSInterface();
        //注册JS回调接口
        wwv_jobWeb_webView.addJavascriptInterface(mJsInterface, "BenchJSInterface");
    }

    /**
     * Wires the top bar's left button to the same back rules onKeyDown applies to the hardware
     * key: web history first, then an optional confirmation, then finish.
     */
    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        btv_jobWeb_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void rightOnClick() {
            }

            @Override
            public void leftOnClick() {

                // Steps back through the page's own history before leaving the screen.
                if (wwv_jobWeb_webView.canGoBack()) {
                    wwv_jobWeb_webView.goBack();
                } else {
                    // A non-empty hint registered by the page through onBackHint turns leaving
                    // into a confirmation dialog instead of an immediate finish.
                    if (mJsInterface != null && !TextUtils.isEmpty(mJsInterface.mOnBackHintStr)) {
                        showHintOperate();
                    } else {
                        finish();
                    }
                }

            }

            @Override
            public void leftCloseClick() {
            }
        });
    }

    /**
     * The close text finishes the screen at once, skipping both web history and the back hint.
     */
    @MethodInject(R.id.tv_jobWeb_closePage)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_jobWeb_closePage:
                finish();
                break;
        }

    }

    /**
     * Does nothing until the page has finished loading; onPageFinished calls it again, so a title
     * set earlier is applied then.
     */
    private void setTitleContent() {
        if (webViewCompletionStatus) {
            btv_jobWeb_topBar.setTitle(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    /**
     * Applies the first right button once the page has finished. Example: content "Save-1" sets
     * the faded colour and becomes "Save"; the field keeps the stripped text, so a later re-apply
     * does not change the colour again, and only setTopBarColor restores it.
     */
    private void setRightBtnContent() {

        if (webViewCompletionStatus) {

            // replace removes every "-1" in the text, not only a trailing one.
            if (!TextUtils.isEmpty(rightBtnContent) && rightBtnContent.contains("-1")) {
                tv_jobWeb_rightContent.setTextColor(ColorUtil.setBCColor(R.color.color_40E95407));
                rightBtnContent = rightBtnContent.replace("-1", "");
            }

            // INVISIBLE rather than GONE keeps the button's layout space when there is no text.
            tv_jobWeb_rightContent.setVisibility(TextUtils.isEmpty(rightBtnContent) ? View.INVISIBLE : View.VISIBLE);

            tv_jobWeb_rightContent.setText(TextUtils.isEmpty(rightBtnContent) ? "" : rightBtnContent);

            // The listener reads rightBtnOnClick when tapped, so the latest script set by the page
            // is the one that runs.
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
     * Unlike setRightBtnContent, visibility is updated even before the page finishes, while text
     * and click handling wait for completion.
     */
    private void setRightTwoBtnContent() {

        tv_jobWeb_rightContentTwo.setVisibility(TextUtils.isEmpty(rightTwoBtnContent) ? View.INVISIBLE : View.VISIBLE);

        if (webViewCompletionStatus) {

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
     * destructionWebView sets the field to null on success, so the following destroy call only
     * runs when destruction threw before reaching that point.
     */
    @Override
    protected void onDestroy() {
        destructionWebView();
        if (wwv_jobWeb_webView != null) {
            wwv_jobWeb_webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Tears the web view down: loads an empty page to stop current content, clears cache, history
     * and find matches, detaches it from its parent and destroys it. Any exception is logged and
     * leaves the field non-null.
     */
    private void destructionWebView() {

        if (wwv_jobWeb_webView != null) {
            try {
                wwv_jobWeb_webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                wwv_jobWeb_webView.clearCache(true);
                wwv_jobWeb_webView.clearHistory();
                wwv_jobWeb_webView.clearMatches();
                // The view is removed from its parent before destroy so the layout no longer holds
                // it.
                ViewGroup vg = (ViewGroup) (wwv_jobWeb_webView.getParent());
                vg.removeView(wwv_jobWeb_webView);
                wwv_jobWeb_webView.destroy();
                wwv_jobWeb_webView = null;
            } catch (Exception e) {
                e.printStackTrace();
                LogOperate.e(e.getMessage(), e);
            }
        }
    }

    /**
     * Routes picker results back to the page: image and camera results are uploaded, request 1001
     * carries contact or department picks, the contact-select request forwards a clerk link, and
     * request 201 carries a file list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without an Intent is ignored for every request, so the page gets no callback
        // for it.
        if (data == null) {
            return;
        }

        // The image selector may return several paths, but only the first is uploaded; for example
        // ["a.jpg", "b.jpg"] uploads only a.jpg.
        if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, BTRequestCode.ImageSelectorActivity_REQUEST_CODE,
                resultCode, BTResultCode.ImageSelectorActivity_RESULT_CODE)) {
            // 获取返回的图片列表
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");

            if (paths == null || paths.isEmpty()) {
                return;
            }
            upLoadImageHttpClient(paths.get(0), BtongBaseApi.API_UPLOAD_IMAGE);

        } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode, BTRequestCode.ShootActivity_REQUEST_CODE,
                resultCode, BTResultCode.ShootActivity_RESULT_CODE)) {

            //上传图片路径
            upLoadImageHttpClient(data.getStringExtra("IMAGEPATH"), BtongBaseApi.API_UPLOAD_IMAGE);

        } else if (requestCode == 1001) {
            // Without an active factory there is nowhere to deliver the result, so it is dropped.
            if (parentProcessFactoryClass == null) {
                return;
            }
            //人员
            if (JobH5FinalKey.SELECT_PERSON.equals(PERSON_OR_DEPT_SELCTED_TYPE)) {

                // Multi-person picks come back under more_contacts_key; each contact is converted
                // by JobOptionWebService into the info shape the page expects.
                ArrayList<ContactsObj> personMoreM = data.getParcelableArrayListExtra("more_contacts_key");

                // An empty list is still passed to the factory, so a pick of nobody reaches the
                // page as an empty result.
                ArrayList<EventProcessingResultPublicInfo> infos = new ArrayList<>();

                if (personMoreM != null && personMoreM.size() > 0 && parentProcessFactoryClass != null) {
                    for (int a = 0; a < personMoreM.size(); a++) {
                        ContactsObj lkContactsObj = personMoreM.get(a);
                        EventProcessingResultPublicInfo h5UserMemberInfo = JobOptionWebService.getInstance().getH5UserMemberInfo(lkContactsObj);
                        infos.add(h5UserMemberInfo);
                    }
                }

                parentProcessFactoryClass.setEventProcessingResultInfo(infos);
            }
            //群成员
            else if (JobH5FinalKey.SELECT_DEPT.equals(PERSON_OR_DEPT_SELCTED_TYPE)) {

                // Department picks keep id, name and member count; the SELECT_ONLY_DEPT branch
                // below copies only id and name.
                ArrayList<DeptObj> deptMoreM = data.getParcelableArrayListExtra("more_dept_key");
                ArrayList<EventProcessingResultPublicInfo> infos = new ArrayList<>();

                if (deptMoreM != null && deptMoreM.size() > 0) {
                    for (int a = 0; a < deptMoreM.size(); a++) {

                        DeptObj deptObj = deptMoreM.get(a);
                        H5DeptInfo h5DeptInfo = new H5DeptInfo();
                        h5DeptInfo.deptId = deptObj.deptId;
                        h5DeptInfo.deptName = deptObj.name;
                        h5DeptInfo.deptMemCount = deptObj.memberCount;
                        infos.add(h5DeptInfo);
                    }
                }

                parentProcessFactoryClass.setEventProcessingResultInfo(infos);
            }
            //多个
            else if ("103".equals(PERSON_OR_DEPT_SELCTED_TYPE)) {
                // Returns before eventProcessingSuccess, so a "103" result never reaches the page.
                return;
            }
            //单个人员
            else if (JobH5FinalKey.SELECT_SINGLE_PERSON.equals(PERSON_OR_DEPT_SELCTED_TYPE)) {

                // A single-person pick arrives as one parcelable contact under result_key rather
                // than as a list.
                ContactsObj contactsObj = data.getParcelableExtra("result_key");
                ArrayList<EventProcessingResultPublicInfo> infos = new ArrayList<>();
                if (contactsObj != null && parentProcessFactoryClass != null) {

                    EventProcessingResultPublicInfo h5UserMemberInfo = JobOptionWebService.getInstance().getH5UserMemberInfo(contactsObj);
                    infos.add(h5UserMemberInfo);
                }

                parentProcessFactoryClass.setEventProcessingResultInfo(infos);
            }
            //人员
            else if (JobH5FinalKey.SELECT_EXIST_PERSON.equals(PERSON_OR_DEPT_SELCTED_TYPE)) {

                // Read with the same key and conversion as the SELECT_PERSON branch.
                ArrayList<ContactsObj> personMoreM = data.getParcelableArrayListExtra("more_contacts_key");

                ArrayList<EventProcessingResultPublicInfo> infos = new ArrayList<>();

                if (personMoreM != null && personMoreM.size() > 0 && parentProcessFactoryClass != null) {
                    for (int a = 0; a < personMoreM.size(); a++) {
                        ContactsObj lkContactsObj = personMoreM.get(a);
                        EventProcessingResultPublicInfo h5UserMemberInfo = JobOptionWebService.getInstance().getH5UserMemberInfo(lkContactsObj);
                        infos.add(h5UserMemberInfo);
                    }
                }

                parentProcessFactoryClass.setEventProcessingResultInfo(infos);
            }
            //部门
            else if (JobH5FinalKey.SELECT_ONLY_DEPT.equals(PERSON_OR_DEPT_SELCTED_TYPE)) {

                // Same extras as SELECT_DEPT, but deptMemCount is left unset in each info.
                ArrayList<DeptObj> deptMoreM = data.getParcelableArrayListExtra("more_dept_key");
                ArrayList<EventProcessingResultPublicInfo> infos = new ArrayList<>();

                if (deptMoreM != null && deptMoreM.size() > 0) {
                    for (int a = 0; a < deptMoreM.size(); a++) {
                        DeptObj deptObj = deptMoreM.get(a);
                        H5DeptInfo h5DeptInfo = new H5DeptInfo();
                        h5DeptInfo.deptId = deptObj.deptId;
                        h5DeptInfo.deptName = deptObj.name;
                        infos.add(h5DeptInfo);
                    }
                }

                parentProcessFactoryClass.setEventProcessingResultInfo(infos);
            }
            // Runs for every type that did not return early, including a type that matched no
            // branch, in which case no result list was set here.
            parentProcessFactoryClass.eventProcessingSuccess();
        } else if (requestCode == BTRequestCode.SelectContactActivity_REQUEST_CODE) {
            // The contact picker opened by transmitClerk answers through this request code.
            if (data == null) {
                return;
            }
            // result_key is read both as a contact and as a group id string; a result holding one
            // type yields null for the other read, so at most one link is sent for a normal
            // result. Each sent link is followed by saving a share record.
            ContactsObj sendSignlaeObj = data.getParcelableExtra("result_key");
            if (sendSignlaeObj != null && !TextUtils.isEmpty(sendSignlaeObj.passportId) && boTongClerkObj != null) {
                IMSend.getInstance().sendLink(sendSignlaeObj.passportId, boTongClerkObj.linkTitle, boTongClerkObj.linkContent, boTongClerkObj.linkIcon, boTongClerkObj.linkSource, boTongClerkObj.linkUrl, LKIMChatType.SingleChat);
                //转发成功，发送请求给后台
                saveActivityInfo(boTongClerkObj.activityId);
            }

            String resultGroupId = data.getStringExtra("result_key");
            if (!TextUtils.isEmpty(resultGroupId) && boTongClerkObj != null) {
                IMSend.getInstance().sendLink(resultGroupId, boTongClerkObj.linkTitle, boTongClerkObj.linkContent, boTongClerkObj.linkIcon, boTongClerkObj.linkSource, boTongClerkObj.linkUrl, LKIMChatType.GroupChat);
                //转发成功，发送请求给后台
                saveActivityInfo(boTongClerkObj.activityId);
            }
        } else if (requestCode == 201) {
            // The extra is cast to SerializableHashMap; each entry's fPath goes through
            // String.valueOf, so an entry without one becomes the text "null".
            Serializable s = data.getSerializableExtra("FILEINFOMAP");

            ArrayList<HashMap<String, Object>> selectedMap = ((SerializableHashMap) s).selectedMap;
            selctedDataList.clear();
            for (int i = 0; i < selectedMap.size(); i++) {
                String file = String.valueOf((selectedMap.get(i).get("fPath")));
                selctedDataList.add(file);
            }

            // Each file is uploaded separately, and each successful upload delivers its own result
            // to the factory.
            for (int a = 0; a < selctedDataList.size(); a++) {
                upLoadImageHttpClientFile(selctedDataList.get(a), BtongBaseApi.API_UPLOAD_FILE);
            }
        }
    }

    /**
     * Failures reported by a factory are not passed on to the page.
     */
    @Override
    public void resultFailure(String eventType, String result) {

    }

    /**
     * May be called off the UI thread, so loading the URL into the WebView is posted to the UI
     * thread.
     */
    @Override
    public void resultSuccess(String eventType, final String resultUrl) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //JavaScript调用js

                wwv_jobWeb_webView.loadUrl(resultUrl);
            }
        });
    }

    /**
     * 处理需要原生界面参与的H5事件
     */
    @Override
    public void otherOption(String type, String js, String members, int max) {

        // members is the preselection text from the bridge call and max the person limit; max is
        // used only when SELECT_PERSON has no carried members.
        Intent mIntent;
        JSONObject jsonObject;
        switch (type) {

            // With carried members, members is a JSON object: ignoreIds lists passportIds hidden
            // from the picker, and selected lists prefilled contacts. Example:
            // {"ignoreIds":[{"passportId":"p1"}],"selected":[{"name":"A","passportId":"p2"}]}
            // gives one hidden contact p1 and one preselected contact A.
            case JobH5FinalKey.SELECT_PERSON://人员
                if (isCarryMembers) {

                    try {
                        ArrayList<ContactsObj> goneList = new ArrayList<>();
                        ArrayList<ContactsObj> selectedList = new ArrayList<>();
                        goneList.clear();
                        selectedList.clear();
                        // Quotes are stripped only to test for emptiness; for input "" or "\"\""
                        // nothing is parsed and the picker opens with both lists empty.
                        String remFirst = members.replace("\"", "");
                        if (!TextUtils.equals(remFirst, "")) {
                            jsonObject = new JSONObject(members);
                            if (jsonObject.has("ignoreIds")) {
                                JSONArray ignoreIds = jsonObject.getJSONArray("ignoreIds");
                                if (ignoreIds != null) {
                                    for (int i = 0; i < ignoreIds.length(); i++) {
                                        ContactsObj contactsObj = new ContactsObj();
                                        JSONObject jsonObject1 = ignoreIds.getJSONObject(i);
                                        if (jsonObject1.has("passportId")) {
                                            contactsObj.passportId = jsonObject1.getString("passportId");
                                        }
                                        goneList.add(contactsObj);
                                    }
                                }
                            }
                            selectedList.clear();
                            if (jsonObject.has("selected")) {
                                JSONArray selected = jsonObject.getJSONArray("selected");
                                if (selected != null) {
                                    for (int i = 0; i < selected.length(); i++) {
                                        ContactsObj contactsObj = new ContactsObj();
                                        JSONObject jsonObject1 = selected.getJSONObject(i);
                                        if (jsonObject1.has("memberId")) {
                                            contactsObj.memberId = jsonObject1.getString("memberId");
                                        }
                                        if (jsonObject1.has("mobile")) {
                                            contactsObj.mobile = jsonObject1.getString("mobile");
                                        }
                                        if (jsonObject1.has("name")) {
                                            contactsObj.name = jsonObject1.getString("name");
                                        }
                                        if (jsonObject1.has("passportId")) {
                                            contactsObj.passportId = jsonObject1.getString("passportId");
                                        }
                                        if (jsonObject1.has("profile")) {
                                            contactsObj.profile = jsonObject1.getString("profile");
                                        }
                                        if (jsonObject1.has("state")) {
                                            contactsObj.state = jsonObject1.getString("state");
                                        }
                                        selectedList.add(contactsObj);
                                    }
                                }
                            }
                        }

                        // Launches the picker directly instead of through startAct, so it sets
                        // goneMemberList and adds neither KEY_PARAM_MEMBER_MAX nor
                        // KEY_SHOW_MYSELF.
                        mIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(JobOptionWebActivity.this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                        mIntent.putExtra("select_type", 7);
                        mIntent.putExtra("goneMemberList", goneList);
                        mIntent.putExtra("more_contacts_key", selectedList);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(JobOptionWebActivity.this, mIntent, 1001);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    // No carried members: opens the person picker with the page's limit passed as
                    // max.
                    startAct(JobH5FinalKey.SELECT_PERSON, max);
                }

                break;

            case JobH5FinalKey.SELECT_DEPT://群成员
                if (isCarryMembers) {

                    // Carried departments are a JSON array parsed by fastjson into H5DeptInfo and
                    // copied into DeptObj as the picker's preselection.
                    List<H5DeptInfo> deptM = JSON.parseArray(members, H5DeptInfo.class);
                    // When parsing yields null, the method returns without opening a picker.
                    if (deptM == null) {
                        return;
                    }

                    ArrayList<DeptObj> mDeptObjs = new ArrayList<>();

                    for (int a = 0; a < deptM.size(); a++) {

                        H5DeptInfo h5DeptInfo = deptM.get(a);
                        if (h5DeptInfo != null) {
                            DeptObj deptObj = new DeptObj();
                            deptObj.deptId = h5DeptInfo.deptId;
                            deptObj.name = h5DeptInfo.deptName;
                            deptObj.memberCount = h5DeptInfo.deptMemCount;
                            mDeptObjs.add(deptObj);
                        }
                    }

                    startAct(JobH5FinalKey.SELECT_DEPT, null, mDeptObjs, 0);

                } else {
                    startAct(JobH5FinalKey.SELECT_DEPT, 0);
                }
                break;

            case "103"://多个
                if (isCarryMembers) {
                    // startAct returns early for "103", so neither branch opens a screen.
                    startAct("103", (ArrayList<ContactsObj>) JSON.parseArray(members, ContactsObj.class), null, 0);
                } else {
                    startAct("103", 0);
                }
                break;

            case JobH5FinalKey.SELECT_SINGLE_PERSON://单个人员
                if (isCarryMembers) {
                    // Parsed contacts travel as goneMemberList in startAct, with size 1.
                    startAct(JobH5FinalKey.SELECT_SINGLE_PERSON, (ArrayList<ContactsObj>) JSON.parseArray(members, ContactsObj.class), null, 1);
                } else {
                    startAct(JobH5FinalKey.SELECT_SINGLE_PERSON, 1);
                }
                break;

            case JobH5FinalKey.SELECT_EXIST_PERSON://人员
                if (isCarryMembers) {
                    try {

                        ArrayList<ContactsObj> goneList = new ArrayList<>();
                        ArrayList<ContactsObj> selectedList = new ArrayList<>();
                        goneList.clear();
                        selectedList.clear();
                        // Same parsing as the carried SELECT_PERSON case, but with no empty-input
                        // check; without carried members this type opens nothing.
                        jsonObject = new JSONObject(members);
                        if (jsonObject.has("ignoreIds")) {
                            JSONArray ignoreIds = jsonObject.getJSONArray("ignoreIds");
                            if (ignoreIds != null) {
                                for (int i = 0; i < ignoreIds.length(); i++) {
                                    ContactsObj contactsObj = new ContactsObj();
                                    JSONObject jsonObject1 = ignoreIds.getJSONObject(i);
                                    if (jsonObject1.has("passportId")) {
                                        contactsObj.passportId = jsonObject1.getString("passportId");
                                    }
                                    goneList.add(contactsObj);
                                }
                            }
                        }
                        selectedList.clear();
                        if (jsonObject.has("selected")) {
                            JSONArray selected = jsonObject.getJSONArray("selected");
                            if (selected != null) {
                                for (int i = 0; i < selected.length(); i++) {
                                    ContactsObj contactsObj = new ContactsObj();
                                    JSONObject jsonObject1 = selected.getJSONObject(i);
                                    if (jsonObject1.has("memberId")) {
                                        contactsObj.memberId = jsonObject1.getString("memberId");
                                    }
                                    if (jsonObject1.has("mobile")) {
                                        contactsObj.mobile = jsonObject1.getString("mobile");
                                    }
                                    if (jsonObject1.has("name")) {
                                        contactsObj.name = jsonObject1.getString("name");
                                    }
                                    if (jsonObject1.has("passportId")) {
                                        contactsObj.passportId = jsonObject1.getString("passportId");
                                    }
                                    if (jsonObject1.has("profile")) {
                                        contactsObj.profile = jsonObject1.getString("profile");
                                    }
                                    if (jsonObject1.has("state")) {
                                        contactsObj.state = jsonObject1.getString("state");
                                    }
                                    selectedList.add(contactsObj);
                                }
                            }
                        }

                        mIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(JobOptionWebActivity.this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                        mIntent.putExtra("select_type", 7);
                        mIntent.putExtra("goneMemberList", goneList);
                        mIntent.putExtra("more_contacts_key", selectedList);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(JobOptionWebActivity.this, mIntent, 1001);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case JobH5FinalKey.SELECT_ONLY_DEPT://部门

                if (isCarryMembers) {

                    // Like SELECT_DEPT, but deptMemCount is not copied, and startAct uses
                    // select_type 4.
                    List<H5DeptInfo> deptM = JSON.parseArray(members, H5DeptInfo.class);
                    if (deptM == null) {
                        return;
                    }

                    ArrayList<DeptObj> mDeptObjs = new ArrayList<>();

                    for (int a = 0; a < deptM.size(); a++) {

                        H5DeptInfo h5DeptInfo = deptM.get(a);
                        if (h5DeptInfo != null) {

                            DeptObj deptObj = new DeptObj();
                            deptObj.deptId = h5DeptInfo.deptId;
                            deptObj.name = h5DeptInfo.deptName;
                            mDeptObjs.add(deptObj);
                        }
                    }

                    startAct(JobH5FinalKey.SELECT_ONLY_DEPT, null, mDeptObjs, 0);

                } else {
                    startAct(JobH5FinalKey.SELECT_ONLY_DEPT, 0);
                }
                break;
            // The three picture cases share one dialog and only change its mode before showing it.
            case JobH5FinalKey.SELECT_HAVA_UPDATAFILE://选择图片或文件
                picPhotoDialog.showLoadFile(true);
                picPhotoDialog.show();
                break;
            case JobH5FinalKey.SELECT_ONLY_CAMERA://本地选择图片
                picPhotoDialog.showSelectedPicture(false);
                picPhotoDialog.show();

                break;
            case JobH5FinalKey.SELECT_PICTURE://多选多图
                picPhotoDialog.showSelectedPicture(true);
                picPhotoDialog.show();

                break;
        }
    }


    /**
     * 上传照片
     */
    private void upLoadImageHttpClient(final String path, final String apiName) {

        // FileUploadService builds the multipart request; a null result ends the upload silently,
        // with no toast and no callback to the page.
        final FileRequestObj fileRequestObj = FileUploadService.getInstance().upLoadImage(path);
        if (fileRequestObj == null) {
            return;
        }
        // The callback extends the base activity callback, so super calls run the base handling
        // before the page-specific result is built.
        LKHttp.upLoad(apiName, fileRequestObj, ImageResponseObj.class, new LKBaseActivity.BaseCallBack<ImageResponseObj>(this) {
            @Override
            public void onSuccess(String apiName, ImageResponseObj obj) {
                super.onSuccess(apiName, obj);

                try {

                    // The result is built only when the call was made with API_UPLOAD_IMAGE, the
                    // only API the callers pass here.
                    if (BtongBaseApi.API_UPLOAD_IMAGE.equals(apiName)) {
                        if (obj != null) {
                            // Only statusCode 200 produces a result; any other code is dropped
                            // without a message.
                            if (200 == obj.statusCode) {
                                if (obj != null) {
                                    ImageObj imageObj = obj.data;

                                    ArrayList<EventProcessingResultPublicInfo> infos = new ArrayList<>();

                                    H5ImageInfo publicInfo = new H5ImageInfo();
                                    if (imageObj != null) {
                                        publicInfo.imgPath = imageObj.url;
                                        publicInfo.size = String.valueOf(imageObj.fileSize);
                                        // Only the part of fileId before the first "/" is kept;
                                        // for example "abc123/thumb" becomes "abc123". A null
                                        // fileId throws and is swallowed by the catch below.
                                        String[] split = imageObj.fileId.split("/");
                                        publicInfo.fileId = split[0];

                                        infos.add(publicInfo);
                                    }

                                    if (parentProcessFactoryClass != null) {
                                        parentProcessFactoryClass.setEventProcessingResultInfo(infos);
                                        parentProcessFactoryClass.eventProcessingSuccess();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String apiName, boolean isNetError, String msg) {
                super.onFailure(apiName, isNetError, msg);

                // On failure only a toast is shown; the factory is not told, so the page gets no
                // callback.
                LKToastUtil.showToastShort("上传失败");
            }
        }, true);
    }

    /**
     * Uploads one picked file; differs from upLoadImageHttpClient only in skipping the apiName
     * check and appending the local file name to the returned URL.
     */
    private void upLoadImageHttpClientFile(final String path, final String apiName) {

        final FileRequestObj fileRequestObj = FileUploadService.getInstance().upLoadImage(path);
        if (fileRequestObj == null) {
            return;
        }
        LKHttp.upLoad(apiName, fileRequestObj, ImageResponseObj.class, new LKBaseActivity.BaseCallBack<ImageResponseObj>(this) {
            @Override
            public void onSuccess(String apiName, ImageResponseObj obj) {
                super.onSuccess(apiName, obj);

                try {

                    if (obj != null) {
                        if (200 == obj.statusCode) {
                            if (obj != null) {
                                ImageObj imageObj = obj.data;

                                ArrayList<EventProcessingResultPublicInfo> infos = new ArrayList<>();

                                H5ImageInfo publicInfo = new H5ImageInfo();
                                if (imageObj != null) {
                                    // Example: url "u" and fileName "report.pdf" give
                                    // "u?filename=report.pdf".
                                    publicInfo.imgPath = imageObj.url + "?filename=" + fileRequestObj.fileName;
                                    publicInfo.size = String.valueOf(imageObj.fileSize);
                                    String[] split = imageObj.fileId.split("/");
                                    publicInfo.fileId = split[0];

                                    infos.add(publicInfo);
                                }

                                if (parentProcessFactoryClass != null) {
                                    parentProcessFactoryClass.setEventProcessingResultInfo(infos);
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
            public void onFailure(String apiName, boolean isNetError, String msg) {
                super.onFailure(apiName, isNetError, msg);

                LKToastUtil.showToastShort("上传失败");
            }
        }, true);
    }

    /**
     * Opens the contact picker with preselected contacts or departments; each type maps to its own
     * select_type and keys. A type with no branch still opens the picker, without select_type.
     */
    private void startAct(String type, ArrayList<ContactsObj> contact, ArrayList<DeptObj> deptM, int size) {

        Intent mIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(JobOptionWebActivity.this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");

        // The same contact list is sent as more_contacts_key here but as goneMemberList for
        // SELECT_SINGLE_PERSON.
        if (JobH5FinalKey.SELECT_PERSON.equals(type)) {
            mIntent.putExtra("select_type", 7);//选人部门
            mIntent.putExtra("KEY_PARAM_MEMBER_MAX", size);//可选人数
            mIntent.putExtra("KEY_SHOW_MYSELF", isShowMySelf);//单聊是否显示自己
            mIntent.putExtra("more_contacts_key", contact);//默认选中

        } else if (JobH5FinalKey.SELECT_DEPT.equals(type)) {
            mIntent.putExtra("select_type", 8);
            mIntent.putExtra("more_dept_key", deptM);

        } else if ("103".equals(type)) {//多个
            return;

        } else if (JobH5FinalKey.SELECT_SINGLE_PERSON.equals(type)) {//单个人员
            mIntent.putExtra("select_type", 1);
            mIntent.putExtra("goneMemberList", contact);

        } else if (JobH5FinalKey.SELECT_ONLY_DEPT.equals(type)) {//部门
            mIntent.putExtra("select_type", 4);
            mIntent.putExtra("more_dept_key", deptM);
        }

        // Request code 1001 is the one onActivityResult reads with PERSON_OR_DEPT_SELCTED_TYPE.
        RouterTransferCenterUtil.getInstance().routerStartActivity(JobOptionWebActivity.this, mIntent, 1001);
    }

    /**
     * Variant without preselection; uses the same select_type mapping and also adds
     * BLOCK_MY_GROUP_CHOOSE_PERSON for every launched type.
     */
    private void startAct(String type, int size) {

        Intent mIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(JobOptionWebActivity.this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");

        if (JobH5FinalKey.SELECT_PERSON.equals(type)) {
            mIntent.putExtra("select_type", 7);//选人部门
            mIntent.putExtra("KEY_PARAM_MEMBER_MAX", size);//可选人数
            mIntent.putExtra("KEY_SHOW_MYSELF", isShowMySelf);//单聊是否显示自己

        } else if (JobH5FinalKey.SELECT_DEPT.equals(type)) {
            mIntent.putExtra("select_type", 8);

        } else if ("103".equals(type)) { //多个
            return;

        } else if (JobH5FinalKey.SELECT_SINGLE_PERSON.equals(type)) { //单个人员
            mIntent.putExtra("select_type", 1);

        } else if (JobH5FinalKey.SELECT_SINGLE_PERSON.equals(type)) {
            mIntent.putExtra("select_type", 1);

        } else if (JobH5FinalKey.SELECT_ONLY_DEPT.equals(type)) { //部门
            mIntent.putExtra("select_type", 4);
        }
        // Added for every type that reaches this point, including types with no branch above.
        mIntent.putExtra("BLOCK_MY_GROUP_CHOOSE_PERSON", true);
        RouterTransferCenterUtil.getInstance().routerStartActivity(JobOptionWebActivity.this, mIntent, 1001);
    }

    /**
     * 保存分享记录
     *
     * @param activityId 活动id
     */
    private void saveActivityInfo(String activityId) {
        // Both ids are sent twice, in the query string and in the parameter map.
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("userId", UserManager.getUserId());
        mParams.put("activityId", activityId);
        LKHttp.post(BtongApi.SAVE_SHARE_REECORD + "?userId=" + UserManager.getUserId() + "&activityId=" + activityId, mParams, SaveShareRecordResponse.class, new CallBack<SaveShareRecordResponse>() {
            @Override
            public void onSuccess(String apiName, SaveShareRecordResponse obj) {
                super.onSuccess(apiName, obj);
                // The dialog appears on any successful reply, whatever the response body holds.
                showShareSuccessDialog();
            }
        }, false);
    }

    /*
     * 保存分享记录后的提示框
     */
    private void showShareSuccessDialog() {
        // Reuses the password_error_dialog layout and overwrites its two texts; only the OK text
        // closes the dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.password_error_dialog, null);
        final Dialog dialog = LKDialogUtil.getDialog(view, 0, 0, Gravity.CENTER, false);
        TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        tv_comment.setText(getString(R.string.str_jowa_call));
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
     * JS接口
     */
    private class JSInterface {

        /**
         * Empty means back leaves without asking; set to null after the user confirms so the
         * dialog is not shown twice.
         */
        private String mOnBackHintStr = "";

        /**
         * 设置回退的时候强制弹回功能返回
         *
         * @param str 用于提示的文字，如果这个文字不为空
         *            那么重写系统的回退键，使用JS进行回退引导
         *            用户取消则取消返回操作，用户确认则finish当前页面
         */
        @JavascriptInterface
        public void onBackHint(String str) {
            // Runs on a bridge thread; the value is read later on the UI thread by back handling.
            mOnBackHintStr = str;
            Log.e("JS", "提示内容设置了吗？===" + str);
        }


        @JavascriptInterface
        public void setTitle(final String title) {
            // String.valueOf turns a null title into the text "null".
            JobOptionWebActivity.this.title = String.valueOf(title);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTitleContent();
                }
            });
        }

        @JavascriptInterface
        public void setRightBtn(String content, String clickJs) {

            // Both values are stored first, then applied on the UI thread.
            JobOptionWebActivity.this.rightBtnContent = content;
            JobOptionWebActivity.this.rightBtnOnClick = clickJs;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRightBtnContent();
                }
            });
        }

        @JavascriptInterface
        public void setRightTwoBut(String content, String clickJs) {

            JobOptionWebActivity.this.rightTwoBtnContent = content;
            JobOptionWebActivity.this.rightTwoBtnOnClick = clickJs;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRightTwoBtnContent();
                }
            });
        }

        /**
         * 按事件类型创建对应的处理类
         */
        @JavascriptInterface
        public void setBtnOnClickEvent(String type, final String resultUrl) {

            // The type is recorded before the switch, so even an unmatched type changes how
            // onActivityResult reads the next 1001 result, while the previous factory stays in
            // place.
            PERSON_OR_DEPT_SELCTED_TYPE = type;
            switch (type) {
                case "0"://公共属性按钮
                    parentProcessFactoryClass = new PublicEventProcessFactory(type, resultUrl, JobOptionWebActivity.this);
                    break;
                //选择图片或文件
                case JobH5FinalKey.SELECT_HAVA_UPDATAFILE:
                case JobH5FinalKey.SELECT_ONLY_CAMERA:
                case JobH5FinalKey.SELECT_PICTURE:
                    parentProcessFactoryClass = new PicturesChooseEventProcessFactory(type, resultUrl, JobOptionWebActivity.this);
                    break;

                //选择人员或部门
                case JobH5FinalKey.SELECT_PERSON:
                case JobH5FinalKey.SELECT_DEPT:
                case JobH5FinalKey.SELECT_SINGLE_PERSON:
                case JobH5FinalKey.SELECT_ONLY_DEPT:
                    // Cleared so otherOption does not parse members left over from an earlier
                    // carried-members call.
                    isCarryMembers = false;
                    parentProcessFactoryClass = new UserChooseEventProcessFactory(type, resultUrl, JobOptionWebActivity.this);
                    break;
            }

        }

        //选择文件回来的
        @JavascriptInterface
        public void setUploadFile(String type, String resultUrl) {
            // Same type-to-factory mapping as setBtnOnClickEvent.
            PERSON_OR_DEPT_SELCTED_TYPE = type;
            switch (type) {
                case "0"://公共属性按钮
                    parentProcessFactoryClass = new PublicEventProcessFactory(type, resultUrl, JobOptionWebActivity.this);
                    break;
                //选择图片或文件
                case JobH5FinalKey.SELECT_HAVA_UPDATAFILE:
                case JobH5FinalKey.SELECT_ONLY_CAMERA:
                case JobH5FinalKey.SELECT_PICTURE:
                    parentProcessFactoryClass = new PicturesChooseEventProcessFactory(type, resultUrl, JobOptionWebActivity.this);
                    break;

                //选择人员或部门
                case JobH5FinalKey.SELECT_PERSON:
                case JobH5FinalKey.SELECT_DEPT:
                case JobH5FinalKey.SELECT_SINGLE_PERSON:
                case JobH5FinalKey.SELECT_ONLY_DEPT:
                    isCarryMembers = false;
                    parentProcessFactoryClass = new UserChooseEventProcessFactory(type, resultUrl, JobOptionWebActivity.this);
                    break;
            }

        }

        //携带已选成员
        @JavascriptInterface
        public void setBtnOnClickEvent(String type, final String resultUrl, String mSelectedPersonM) {

            // Accepts any type and always installs a user-choose factory with the preselection
            // text.
            PERSON_OR_DEPT_SELCTED_TYPE = type;
            isCarryMembers = true;
            parentProcessFactoryClass = new UserChooseEventProcessFactory(type, resultUrl, mSelectedPersonM, JobOptionWebActivity.this);
        }

        //指定可选人数上限
        @JavascriptInterface
        public void setLargeMaxMembers(String type, final String resultUrl, int size) {

            // Only "101" installs a factory; other types change just the recorded type.
            PERSON_OR_DEPT_SELCTED_TYPE = type;
            switch (type) {

                //人员列表
                case "101":
                    isCarryMembers = false;
                    parentProcessFactoryClass = new UserChooseEventProcessFactory(type, resultUrl, JobOptionWebActivity.this, size);
                    break;
            }
        }


        //携带已选成员，指定可选人数上限
        @JavascriptInterface
        public void setLargeMaxMembers(String type, final String resultUrl, String mSelectedM, int size) {

            // Unlike the three-argument form, the type is recorded only inside case "101"; any
            // other type changes nothing.
            switch (type) {

                case "101":
                    PERSON_OR_DEPT_SELCTED_TYPE = type;
                    isCarryMembers = true;

                    parentProcessFactoryClass = new UserChooseEventProcessFactory(type, resultUrl, mSelectedM, JobOptionWebActivity.this, size);
                    break;
            }
        }

        //携带已选成员，指定可选人数上限及是否显示自己
        @JavascriptInterface
        public void setLargeMaxMembers(String type, final String resultUrl, String mSelectedM, int size, int isSelf) {

            switch (type) {
                case "101":

                    PERSON_OR_DEPT_SELCTED_TYPE = type;

                    // 1 shows the current user in the picker and any other value hides them; the
                    // flag stays in effect for later picks.
                    if (isSelf == 1) {
                        isShowMySelf = true;
                    } else {
                        isShowMySelf = false;
                    }

                    isCarryMembers = true;
                    parentProcessFactoryClass = new UserChooseEventProcessFactory(type, resultUrl, mSelectedM, JobOptionWebActivity.this, size);
                    break;
            }


        }

        @JavascriptInterface
        public void setOperationEvent(int type, String resultUrl) {

            // Only OPERATION_LANDSCAPE is handled; it opens resultUrl in the landscape web screen.
            switch (type) {

                case JobH5FinalKey.OPERATION_LANDSCAPE:
                    Intent routerIntent = RouterTransferCenterUtil.getInstance().getConventionalIntent(JobOptionWebActivity.this, H5WebLandscapeActivity.class);
                    routerIntent.putExtra("WEB_APP_LOAD_URL", resultUrl);
                    RouterTransferCenterUtil.getInstance().routerStartActivity(JobOptionWebActivity.this, routerIntent);
                    break;
            }

        }

        @JavascriptInterface
        public void WatchBigPicture(String imgs) {

            // An empty string opens nothing; malformed JSON still opens the viewer with whatever
            // paths were read before the error.
            if (TextUtils.isEmpty(imgs)) {
                return;
            }

            ArrayList<String> mPathArray = new ArrayList<>();
            JSONObject jsonObject;
            int position = 0;
            try {
                // Example: {"imgLists":[{"img":"a"},{"img":"b"}],"index":1} gives paths [a, b] and
                // position 1; index is read only when imgLists is present, otherwise position
                // stays 0.
                jsonObject = new JSONObject(imgs);
                if (jsonObject.has("imgLists")) {
                    JSONArray imgLists = jsonObject.getJSONArray("imgLists");
                    for (int i = 0; i < imgLists.length(); i++) {
                        JSONObject jsonObject1 = imgLists.getJSONObject(i);
                        if (jsonObject1.has("img")) {
                            mPathArray.add(jsonObject1.getString("img"));
                        }
                    }
                    if (jsonObject.has("index")) {
                        position = jsonObject.getInt("index");
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            //图片被点击
            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(JobOptionWebActivity.this, "cc.vv.btongbaselibrary.ui.view.image.ImageWatcherActivity");
            intent.putStringArrayListExtra("INTENT_IMGS_URLS", mPathArray);
            intent.putExtra("INTENT_IMGS_POSITION", position);
            RouterTransferCenterUtil.getInstance().routerStartActivity(JobOptionWebActivity.this, intent);
        }


        @JavascriptInterface
        public void approvalPress(String jsonString) {

            if (!TextUtils.isEmpty(jsonString)) {

                ApprovalPressObj bo = LKJsonUtil.parseJsonToBean(jsonString, ApprovalPressObj.class);
                // Builds two URLs from loadUrl by replacing every "examine": for loadUrl
                // ".../examine", router "detail" and approvalId 7, the handle URL is
                // ".../examineHandle?approvalId=7" and the detail URL is
                // ".../detail?show=true&companyId=...&approvalId=7"; both are joined with a comma
                // into bo.loadUrl.
                String handleUrl = loadUrl.replace("examine", "examineHandle") + "?approvalId=" + bo.approvalId;
                String param = bo.router;
                String dateUrl = loadUrl.replace("examine", param) + "?show=true&companyId=" + bo.companyId + "&memberId=" + bo.memberId + "&approvalId=" + bo.approvalId;
                bo.loadUrl = dateUrl + "," + handleUrl;

                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(JobOptionWebActivity.this, "cc.vv.btong.module.bt_dang.ui.activity.NewDangActivity");
                intent.putExtra("KEY_HTML_CREATEDANGPARAMS", bo);
                RouterTransferCenterUtil.getInstance().routerStartActivity(JobOptionWebActivity.this, intent);
            }
        }


        @JavascriptInterface
        public void remindDailyDelete() {
            // Dialog work must run on the UI thread; confirming dismisses the dialog and closes
            // the screen.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final LKDialog dialog = new LKDialog(JobOptionWebActivity.this);
                    dialog.setMessage("该日志已被删除")
                            .setRightButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).show();
                }
            });
        }

        /**
         * 功能：
         *
         * @param type - 类型 微信转发用，定位相关
         * @param url  - js 回调
         * @Description 功能描述：获取应用使用关联行为
         */
        @JavascriptInterface
        public void getApplicationRelevantInfo(int type, final String url) {
            // url is a script template; its "->path<-" marker is replaced with the info text from
            // JobOptionWebService and the result is loaded into the page.
            if (type == JobH5FinalKey.GET_INFO_USER) {

                final String pathNewJs = url.replace("->path<-", JobOptionWebService.getInstance().getApplicationRelevantInfoString(type, null));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wwv_jobWeb_webView.loadUrl(pathNewJs);
                    }
                });

            } else if (type == JobH5FinalKey.GET_INFO_LOCATION) {

                // Location comes from the cached KEY_LOACTION_INFO preference; an empty or
                // unparsable value sends no callback.
                String mLocation = LKSPUtil.getInstance().getString("KEY_LOACTION_INFO", "");
                if (!TextUtils.isEmpty(mLocation)) {

                    try {
                        H5LociationInfo locationObj = JSON.parseObject(mLocation, H5LociationInfo.class);
                        if (locationObj != null) {

                            final String pathNewJs = url.replace("->path<-", JobOptionWebService.getInstance().getApplicationRelevantInfoString(type, locationObj));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wwv_jobWeb_webView.loadUrl(pathNewJs);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        //设置导航栏颜色
        @JavascriptInterface
        public void setTopBarColor(int type) {

            LogOperate.e("------------setTopBarColor-------------" + type);

            // Type 0 gives an orange bar with white text and light status-bar icons; every other
            // value gives a white bar with dark text and orange buttons.
            if (type == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LKBarUtil.setStatusBarColor(JobOptionWebActivity.this, ColorUtil.setBCColor(R.color.color_E95407), 0);
                        LKBarUtil.setStatusBarLightMode(JobOptionWebActivity.this, false);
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
                        LKBarUtil.setStatusBarColor(JobOptionWebActivity.this, ColorUtil.setBCColor(R.color.color_FFFFFF), 0);
                        LKBarUtil.setStatusBarLightMode(JobOptionWebActivity.this, true);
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

        //设置右侧图标类型及点击回调
        @JavascriptInterface
        public void setRightImageType(int type, final String resultUrl) {

            // Each known type sets its icon and a listener that loads resultUrl into the page on
            // tap; repeated calls replace the previous listener.
            switch (type) {

                case JobH5FinalKey.SET_RIGHT_IMAGE_COLLECT_NO:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            iv_jobWeb_imageViewType.setImageResource(R.mipmap.icon_zx_coll_no);
                            iv_jobWeb_imageViewType.setVisibility(View.VISIBLE);
                            iv_jobWeb_imageViewType.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    wwv_jobWeb_webView.loadUrl(resultUrl);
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
                                    wwv_jobWeb_webView.loadUrl(resultUrl);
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
                                    wwv_jobWeb_webView.loadUrl(resultUrl);
                                }
                            });
                        }
                    });
                    break;

                case JobH5FinalKey.SET_RIGHT_IMAGE_DELETE:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            iv_jobWeb_imageViewType.setImageResource(R.mipmap.icon_daily_delete);
                            iv_jobWeb_imageViewType.setVisibility(View.VISIBLE);
                            iv_jobWeb_imageViewType.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    wwv_jobWeb_webView.loadUrl(resultUrl);
                                }
                            });
                        }
                    });
                    break;
                // Any unknown type hides the icon, which also clears an icon set by an earlier
                // call.
                default:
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
         * 功能：
         *
         * @param key   - 保存数据
         * @param value - 数据
         * @Description 功能描述：保存本地缓存草稿
         */
        @JavascriptInterface
        public void setLocalDraft(String key, String value) {
            // Drafts live in their own preferences file, WEB_DRAFT_SP, keyed by the page-supplied
            // key.
            LKSPUtil.getInstance(BTSPKey.WEB_DRAFT_SP).put(key, value);
        }

        /**
         * 功能：
         *
         * @param key      - key
         * @param funcName - 从h5获取的function名
         * @Description 功能描述：获取本地草稿缓存
         */
        @JavascriptInterface
        public void getLocalDraft(String key, String funcName) {
            // Every "val" in funcName is replaced with the stored draft, escaped for script text.
            // Example: draft it's with template "fill('val')" loads fill() with the escaped draft
            // as its argument.
            final String replace = funcName.replace("val", StringUtil.escapeJs(LKSPUtil.getInstance(BTSPKey.WEB_DRAFT_SP).getString(key)));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wwv_jobWeb_webView.loadUrl(replace);
                }
            });
        }

        /**
         * 功能：
         *
         * @param key - key
         * @Description 功能描述：清除本地草稿缓存
         */
        @JavascriptInterface
        public void clearLocalDraft(String key) {
            // Clearing stores an empty string rather than removing the key, so getLocalDraft then
            // inserts an empty value.
            LKSPUtil.getInstance(BTSPKey.WEB_DRAFT_SP).put(key, "");
        }

        @JavascriptInterface
        public void finishWebActivity() {
            // Closes the screen directly, skipping the back hint.
            finish();
        }

        //头像装饰勋章
        @JavascriptInterface
        public void adornMedal(String headUrl, String expireTime) {

            // Both values are required; expireTime must parse as a long.
            if (TextUtils.isEmpty(headUrl) || TextUtils.isEmpty(expireTime)) {
                return;
            }
            try {
                UserManager.setDecorationImg(UserManager.getUserId(), headUrl);//存储头像
                UserManager.setDecorationExpire(UserManager.getUserId(), Long.valueOf(expireTime));//存储过期时间
            } catch (Exception e) {
                // If storing fails, including a non-numeric expireTime, the decoration is cleared
                // and its expiry set to the current time.
                UserManager.setDecorationImg(UserManager.getUserId(), "");
                UserManager.setDecorationExpire(UserManager.getUserId(), System.currentTimeMillis());
            }
        }

        @JavascriptInterface
        public void setLargerPicture(String[] arr, int index) {

            Intent routerIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(JobOptionWebActivity.this, "cc.vv.btongbaselibrary.ui.view.image.ImageWatcherActivity");
            // A null array is passed on as a null list.
            routerIntent.putStringArrayListExtra("INTENT_IMGS_URLS", arr == null ? null : new ArrayList<>(Arrays.asList(arr)));
            routerIntent.putExtra("INTENT_IMGS_POSITION", index);
            RouterTransferCenterUtil.getInstance().routerStartActivity(JobOptionWebActivity.this, routerIntent);
        }


        @JavascriptInterface
        public void transmitClerk(String str) {

            if (str != null) {
                // The parsed object is kept for onActivityResult; with a null str the picker still
                // opens and any object from an earlier call is used.
                boTongClerkObj = LKJsonUtil.parseJsonToBean(str, BoTongClerkObj.class);
            }

            // Opened with BTRequestCode.SelectContactActivity_REQUEST_CODE so the pick returns to
            // the link-forwarding branch of onActivityResult.
            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(JobOptionWebActivity.this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
            Bundle b = new Bundle();
            b.putInt("select_type", 3);
            b.putString("hint_msg", " ");
            intent.putExtras(b);
            RouterTransferCenterUtil.getInstance().routerStartActivity(JobOptionWebActivity.this, intent, BTRequestCode.SelectContactActivity_REQUEST_CODE);
        }

        /**
         * 下载文件
         *
         * @param fileName
         * @param fileUrl
         */
        @JavascriptInterface
        public void downloadFileAndShow(String fileName, String fileUrl) {
            // Opens the download screen directly by class rather than through the router.
            Intent intent = new Intent();
            intent.setClass(JobOptionWebActivity.this, FileDownLoadActivity.class);
            FileDownloadObj fileDownloadObj = new FileDownloadObj();
            // The page's file name goes into fileDesc, while fileName holds a fixed label.
            fileDownloadObj.fileName = "文件下载";
            fileDownloadObj.fileDesc = fileName;
            fileDownloadObj.fileDownloadPath = fileUrl;
            intent.putExtra("FILE_DOWNLOAD_URL", fileDownloadObj);
            startActivity(intent);
        }
    }

    /**
     * WebChromeClient 辅助Wewbview处理Javascript的对话框,网站图标,网站title,加载进度等
     */
    private class MyWebCromeClient extends WebChromeClient {
        // 显示当前网页的加载进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden; smaller values just update its length.
            if (newProgress == 100) {
                pv_jobWeb_progressBar.setVisibility(View.GONE);
            } else {
                pv_jobWeb_progressBar.setProgress(newProgress);
            }
        }
    }

    /**
     * WebViewClient 辅助WebView处理各种通知 请求事件
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links that BtWebView.openOutside takes over are not loaded here; all others are
            // loaded into this view. Both paths return true, so the WebView never handles the
            // navigation itself.
            if (BtWebView.openOutside(view, url)) {
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // 断网或者网络连接超时
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时拒绝加载
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Set before posting, so the UI updates below see the finished state.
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

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; like the top bar's left button it steps through web
        // history first, then asks for confirmation if a hint is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wwv_jobWeb_webView.canGoBack()) {
                wwv_jobWeb_webView.goBack();
                return true;
            } else {
                // Returning true consumes the key so the activity does not finish while the dialog
                // is shown.
                if (!TextUtils.isEmpty(mJsInterface.mOnBackHintStr)) {
                    showHintOperate();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The home item closes the screen at once, without web history or the back hint.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the page's hint text; cancel only closes the dialog and keeps the screen, while
     * confirm clears the hint and finishes.
     */
    private void showHintOperate() {
        LKDialog lkDialog = new LKDialog(JobOptionWebActivity.this);
        lkDialog.setMessage(mJsInterface.mOnBackHintStr);
        lkDialog.setLeftButton(LKStringUtil.getString(R.string.app_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lkDialog.dismiss();
            }
        });
        lkDialog.setRightButton(LKStringUtil.getString(R.string.app_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mJsInterface.mOnBackHintStr = null;
                finish();
            }
        });
        lkDialog.show();

    }
}

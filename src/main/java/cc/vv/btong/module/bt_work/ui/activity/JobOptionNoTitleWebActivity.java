/*
 * Hosts an H5 page in a BtWebView with the native top bar hidden, and lets the page drive native
 * behaviour through the JavaScript object BenchJSInterface: header text and buttons, colour
 * themes, drafts, image viewers, contact and department pickers, photo upload and link sharing. A
 * picker request takes three steps. First a setBtnOnClickEvent or setLargeMaxMembers call stores
 * the call type, sets isCarryMembers and creates a factory in parentProcessFactoryClass. Next
 * otherOption, the EventProcessingResultInterface callback this activity implements, opens the
 * matching picker. Then onActivityResult or onRequestSuccess converts the result, hands it to the
 * factory and calls eventProcessingSuccess. Header values that arrive before the page finishes
 * loading are stored and applied once onPageFinished sets webViewCompletionStatus.
 */
package cc.vv.btong.module.bt_work.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import cc.vv.btongbaselibrary.bean.ImageObj;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.bean.contacts.DeptObj;
import cc.vv.btongbaselibrary.bean.request.FileRequestObj;
import cc.vv.btongbaselibrary.bean.response.ImageResponseObj;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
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
 *
 * 不带头部的WEB活动
 */
@LayoutInject(R.layout.activity_job_web_option)
public class JobOptionNoTitleWebActivity extends BTongBaseActivity implements ParentEventProcessFactory.EventProcessingResultInterface {
    /**
     * Native top bar. initView hides it, but setTopBarColor still restyles it and initAction wires
     * its back arrow.
     */
    @ViewInject(R.id.btv_jobWeb_topBar)
    private BaseTopBarView btv_jobWeb_topBar;
    /**
     * Close text that finishes the activity. It is hidden when the intent's typeKey is 1.
     */
    @ViewInject(R.id.tv_jobWeb_closePage)
    private TextView tv_jobWeb_closePage;
    @ViewInject(R.id.tv_jobWeb_rightContent)
    private TextView tv_jobWeb_rightContent;
    /**
     * Filled by the page through setRightTwoBut. Until the page first calls it, it shows no text
     * and has an empty click listener.
     */
    @ViewInject(R.id.tv_jobWeb_rightContentTwo)
    private TextView tv_jobWeb_rightContentTwo;//右边第二个按钮
    @ViewInject(R.id.pv_jobWeb_progressBar)
    private ProgressView pv_jobWeb_progressBar;
    /**
     * Page host. destructionWebView sets this to null once the view is destroyed, and the null
     * checks in onDestroy and destructionWebView rely on that.
     */
    @ViewInject(R.id.wwv_jobWeb_webView)
    private BtWebView wwv_jobWeb_webView;
    /**
     * Right-hand image button. setRightImageType picks its icon and the script it runs on click.
     */
    @ViewInject(R.id.iv_jobWeb_imageViewType)
    private ImageView iv_jobWeb_imageViewType;
    /**
     * URL read from the intent and loaded once in initData. approvalPress also uses it as the base
     * string it rewrites into view and handle addresses.
     */
    private String loadUrl;
    /**
     * Header strings written by bridge calls on the bridge thread and read on the UI thread by the
     * set*Content methods. The empty defaults make the first apply in onPageFinished show blank
     * text.
     */
    private String title = "";
    private String rightBtnContent = "";
    private String rightBtnOnClick = "";
    private String rightTwoBtnContent = "";
    private String rightTwoBtnOnClick = "";
    /**
     * Becomes true in onPageFinished and is never reset. Until then the set*Content methods return
     * early, and onPageFinished re-applies whatever values were stored meanwhile.
     */
    private boolean webViewCompletionStatus = false;
    /**
     * Last picker call type received from the page. onActivityResult reads it for request 1001 to
     * decide which extras to read and how to convert them.
     */
    private String PERSON_OR_DEPT_SELCTED_TYPE;
    /**
     * Read from the WEB_ABOUT_LOAD_URL extra, defaulting to 0. Only the value 1 changes anything:
     * it hides the close text.
     */
    private int typeKey;
    /**
     * Set true by the bridge overloads that carry a members argument and false by the ones that do
     * not. otherOption parses the members JSON into preselected or excluded entries only when this
     * is true.
     */
    private boolean isCarryMembers = false;
    /**
     * Set when the right button text carried the -1 marker. setTopBarColor type 1 then keeps the
     * dimmed colour instead of painting the button orange.
     */
    private boolean isReadAll = false;//是否所有消息全部已阅读
    /**
     * Replaced by each picker bridge call. Picker and upload results are written into it, and
     * eventProcessingSuccess is then called on it. While it is null, request-1001 results are
     * dropped.
     */
    private ParentEventProcessFactory parentProcessFactoryClass = null; //触发H5事件回调处理关于 父类声明
    /**博桐书记员 */
    private BoTongClerkObj boTongClerkObj;
    /**
     * Created once in initView and reused by otherOption for both the gallery and camera-only
     * cases.
     */
    private PhotoAndPictureChooseDialog picPhotoDialog;

    /**
     * Reads the URL and display type from the intent, hides the native top bar and prepares the
     * progress bar. It runs before initData loads the page.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        btv_jobWeb_topBar.setVisibility(View.GONE);
        loadUrl = getIntent().getStringExtra("WEB_APP_LOAD_URL");
        // A missing extra yields 0, which keeps the close text visible.
        typeKey = getIntent().getIntExtra("WEB_ABOUT_LOAD_URL",0);
        if (typeKey==1){
            tv_jobWeb_closePage.setVisibility(View.GONE);
        }
        picPhotoDialog=new PhotoAndPictureChooseDialog(this);
        /*初始化进度条*/
        pv_jobWeb_progressBar.setColor(ColorUtil.setBCColor(R.color.color_E95407));
        // A starting value of 10 shows some progress before the first onProgressChanged callback
        // arrives.
        pv_jobWeb_progressBar.setProgress(10);

        btv_jobWeb_topBar.setWhetherShowDividerView(false);

    }

    /**
     * Starts loading the intent URL, then attaches the page clients and registers the bridge. The
     * page's scripts reach JSInterface through the global name BenchJSInterface.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        wwv_jobWeb_webView.loadUrl(loadUrl);
        wwv_jobWeb_webView.setWebViewClient(new MyWebViewClient());
        wwv_jobWeb_webView.setWebChromeClient(new MyWebCromeClient());

        // Bridge methods are called off the UI thread. For that reason every bridge method that
        // touches views or the WebView posts its work with runOnUiThread.
        wwv_jobWeb_webView.addJavascriptInterface(new JSInterface(), "BenchJSInterface");
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // The back arrow first steps back through the page history and closes the activity only
        // when there is no history left. The close and right-button callbacks do nothing.
        btv_jobWeb_topBar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                if (wwv_jobWeb_webView.canGoBack())
                    wwv_jobWeb_webView.goBack();
                else
                    finish();
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {

            }
        });
    }

    /**
     * The annotation binds clicks on the close text to this method. The id check keeps it limited
     * to that view.
     */
    @MethodInject(R.id.tv_jobWeb_closePage)
    private void onClick(View view){
        if (view.getId()==R.id.tv_jobWeb_closePage){
            finish();
        }
    }

    /*
    * 主界面标题设置
    * */
    private void setTitleContent() {
        // Returns until the page has finished loading. onPageFinished calls this again, so an
        // early title is not lost.
        if (!webViewCompletionStatus)
            return;

        if (title == null)
            title = "";

        // The title goes to the top bar, which initView set to GONE. It is stored there but not
        // visible while the bar stays hidden.
        btv_jobWeb_topBar.setTitle(title);
    }

    /*
    * 右侧按钮设置,主要做点击事件
    * */
    private void setRightBtnContent() {
        // The flag is reset before the load gate, so every call recomputes it from the current
        // text.
        isReadAll = false;
        if (!webViewCompletionStatus)
            return;

        if (rightBtnContent == null)
            rightBtnContent = "";

        // Empty text makes the button visible but does not hide it again. A later empty value just
        // shows no text.
        if (!TextUtils.isEmpty(rightBtnContent)){
            tv_jobWeb_rightContent.setVisibility(View.VISIBLE);
            if (rightBtnContent.contains("-1")){
                isReadAll = true;
                tv_jobWeb_rightContent.setTextColor(ColorUtil.setBCColor(R.color.color_40E95407));
                // replace removes every -1 in the text, not only a trailing one.
                rightBtnContent = rightBtnContent.replace("-1","");
            }
        }


        tv_jobWeb_rightContent.setText(rightBtnContent);
        // The page's string is passed to loadUrl as-is on click, so the page can supply a
        // javascript: URL to run in itself.
        if (!TextUtils.isEmpty(rightBtnOnClick)) {
            tv_jobWeb_rightContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wwv_jobWeb_webView.loadUrl(rightBtnOnClick);
                }
            });
        } else {
            // An empty listener replaces any earlier one. Clearing the action therefore stops the
            // old script from firing.
            tv_jobWeb_rightContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

    }

    /*
    * 右侧按钮二设置,主要做点击事件
    * */
    private void setRightTwoBtnContent() {
        if (!webViewCompletionStatus)
            return;

        if (rightTwoBtnContent == null)
            rightTwoBtnContent = "";

        if (!TextUtils.isEmpty(rightTwoBtnContent))
            tv_jobWeb_rightContentTwo.setVisibility(View.VISIBLE);
        tv_jobWeb_rightContentTwo.setText(rightTwoBtnContent);
        if (!TextUtils.isEmpty(rightTwoBtnOnClick)) {
            tv_jobWeb_rightContentTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wwv_jobWeb_webView.loadUrl(rightTwoBtnOnClick);
                }
            });
        } else {
            tv_jobWeb_rightContentTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

    }

    /**
     * Tears down the WebView before the base class finishes destruction, so page media and scripts
     * stop with the activity.
     */
    @Override
    protected void onDestroy() {
        if (wwv_jobWeb_webView != null) {
            destructionWebView();
        }
        super.onDestroy();
    }

    /**
     * 销毁H5
     * */
    private void destructionWebView(){
        if (wwv_jobWeb_webView!=null){
            // 在关闭了Activity时，
            // 如果Webview的音乐或视频，还在播放。就必须销毁Webview
            // 但是注意：webview调用destroy时,
            // webview仍绑定在Activity上，
            // 这是由于自定义webview构建时传入了该Activity的context对象,
            // 因此需要先从父容器中移除webview，然后再销毁webview
            try {
                // Loading an empty HTML document replaces the current page before teardown.
                wwv_jobWeb_webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                wwv_jobWeb_webView.clearCache(true);
                wwv_jobWeb_webView.clearHistory();
                wwv_jobWeb_webView.clearMatches();
                ViewGroup parent = (ViewGroup) wwv_jobWeb_webView.getParent();
                parent.removeView(wwv_jobWeb_webView);
                wwv_jobWeb_webView.destroy();
                // Clearing the reference makes the null checks skip a second teardown.
                wwv_jobWeb_webView = null;
            } catch (Exception e) {
                LogOperate.e(e.getMessage(),e);
            }
        }
    }

    /**
     * Routes picker and chooser results. The image selector and camera results are uploaded,
     * request 1001 delivers contacts or departments to the pending factory, and the
     * SelectContactActivity request sends the clerk link.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent means there is nothing to read, so no branch runs and the page gets no
        // callback.
        if (data==null){
            return;
        }
        if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode,
                BTRequestCode.ImageSelectorActivity_REQUEST_CODE,
                resultCode,
                BTResultCode.ImageSelectorActivity_RESULT_CODE)){
            ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
            // Only the first selected path is uploaded. The page is answered later, from
            // onRequestSuccess.
            if (pathList != null && !pathList.isEmpty()) {
                upLoadImageHttpClient(pathList.get(0),BtongBaseApi.API_UPLOAD_IMAGE);
            }
        } else if (BTRequestAndResultCodeUtil.isRequestAndResultCodeMatching(requestCode,
                BTRequestCode.ShootActivity_REQUEST_CODE,
                resultCode,
                BTResultCode.ShootActivity_RESULT_CODE)){
            upLoadImageHttpClient(data.getStringExtra("IMAGEPATH"),BtongBaseApi.API_UPLOAD_IMAGE);
        } else if (requestCode==1001){
            // Without a pending factory there is nowhere to deliver the selection.
            if (parentProcessFactoryClass == null) return;
            // A null or empty selection still delivers an empty list, so the page is called back
            // with no members.
            if (JobH5FinalKey.SELECT_PERSON.equals(PERSON_OR_DEPT_SELCTED_TYPE)){//多人选择
                ArrayList<ContactsObj>  resultSelect = data.getParcelableArrayListExtra("more_contacts_key");
                ArrayList<EventProcessingResultPublicInfo> eventProcessingResultInfoList = new ArrayList<>();
                if (resultSelect != null && resultSelect.size() > 0) {
                    if (parentProcessFactoryClass!=null){
                        for (int i = 0; i < resultSelect.size(); i++) {
                            ContactsObj contactsObj = resultSelect.get(i);
                            eventProcessingResultInfoList.add(JobOptionWebService.getInstance().getH5UserMemberInfo(contactsObj));
                        }
                    }
                }
                parentProcessFactoryClass.setEventProcessingResultInfo(eventProcessingResultInfoList);
            } else if(JobH5FinalKey.SELECT_DEPT.equals(PERSON_OR_DEPT_SELCTED_TYPE)){//多部门选择
                // Departments are converted to H5DeptInfo with id, name and member count.
                ArrayList<DeptObj> resultSelectDept = data.getParcelableArrayListExtra("more_dept_key");
                ArrayList<EventProcessingResultPublicInfo> eventProcessingResultInfoList = new ArrayList<>();
                if (resultSelectDept != null && resultSelectDept.size() > 0) {
                    for (int i = 0; i < resultSelectDept.size(); i++) {
                        DeptObj deptObj = resultSelectDept.get(i);
                        H5DeptInfo h5DeptInfo = new H5DeptInfo();
                        h5DeptInfo.deptId = deptObj.deptId;
                        h5DeptInfo.deptName = deptObj.name;
                        h5DeptInfo.deptMemCount = deptObj.memberCount;
                        eventProcessingResultInfoList.add(h5DeptInfo);
                    }
                }
                parentProcessFactoryClass.setEventProcessingResultInfo(eventProcessingResultInfoList);
            }else if("103".equals(PERSON_OR_DEPT_SELCTED_TYPE)){//第三方选择
                return;
            }else if(JobH5FinalKey.SELECT_SINGLE_PERSON.equals(PERSON_OR_DEPT_SELCTED_TYPE)){//单人选择
                ContactsObj contactsObj = data.getParcelableExtra("result_key");
                ArrayList<EventProcessingResultPublicInfo> eventProcessingResultInfoList = new ArrayList<>();
                if (contactsObj != null) {
                    if (parentProcessFactoryClass!=null)
                        eventProcessingResultInfoList.add(JobOptionWebService.getInstance().getH5UserMemberInfo(contactsObj));
                }
                parentProcessFactoryClass.setEventProcessingResultInfo(eventProcessingResultInfoList);
            } else if (JobH5FinalKey.SELECT_EXIST_PERSON.equals(PERSON_OR_DEPT_SELCTED_TYPE)){//多人选择2
                ArrayList<ContactsObj>  resultSelect = data.getParcelableArrayListExtra("more_contacts_key");
                ArrayList<EventProcessingResultPublicInfo> eventProcessingResultInfoList = new ArrayList<>();
                if (resultSelect != null && resultSelect.size() > 0){
                    if (parentProcessFactoryClass!=null){
                        for (int i = 0; i < resultSelect.size(); i++) {
                            ContactsObj contactsObj = resultSelect.get(i);
                            eventProcessingResultInfoList.add(JobOptionWebService.getInstance().getH5UserMemberInfo(contactsObj));
                        }
                    }
                }
                parentProcessFactoryClass.setEventProcessingResultInfo(eventProcessingResultInfoList);
            } else if(JobH5FinalKey.SELECT_ONLY_DEPT.equals(PERSON_OR_DEPT_SELCTED_TYPE)){//多部门选择2
                ArrayList<DeptObj> resultSelectDept = data.getParcelableArrayListExtra("more_dept_key");
                ArrayList<EventProcessingResultPublicInfo> eventProcessingResultInfoList = new ArrayList<>();
                if (resultSelectDept != null && resultSelectDept.size() > 0) {
                    for (int i = 0; i < resultSelectDept.size(); i++) {
                        DeptObj deptObj = resultSelectDept.get(i);
                        H5DeptInfo h5DeptInfo = new H5DeptInfo();
                        h5DeptInfo.deptId = deptObj.deptId;
                        h5DeptInfo.deptName = deptObj.name;
                        eventProcessingResultInfoList.add(h5DeptInfo);
                    }
                }
                parentProcessFactoryClass.setEventProcessingResultInfo(eventProcessingResultInfoList);
            }
            // Reached for every stored type except 103. This includes a type matching none of the
            // branches, in which case no new result list is set beforehand.
            parentProcessFactoryClass.eventProcessingSuccess();//最终再触发加载
        }else if(requestCode == BTRequestCode.SelectContactActivity_REQUEST_CODE){

            if (data == null) {
                return;
            }

            // The same result_key extra is read both as a ContactsObj and as a String. Only the
            // type the chooser actually stored comes back non-null, which selects single chat or
            // group chat.
            ContactsObj contactsObj = data.getParcelableExtra("result_key");
            // A contact with a passportId receives the clerk link as a single chat.
            if (contactsObj != null && !TextUtils.isEmpty(contactsObj.passportId) && null != boTongClerkObj) {
                IMSend.getInstance().sendLink(contactsObj.passportId,boTongClerkObj.linkTitle,boTongClerkObj.linkContent,boTongClerkObj.linkIcon,boTongClerkObj.linkSource,boTongClerkObj.linkUrl, LKIMChatType.SingleChat);
                saveActivityInfo(boTongClerkObj.activityId);
            }

            // A string result is treated as a group id, and the link is sent as a group chat.
            String result_key = data.getStringExtra("result_key");
            if (!TextUtils.isEmpty(result_key) && null != boTongClerkObj) {
                IMSend.getInstance().sendLink(result_key,boTongClerkObj.linkTitle,boTongClerkObj.linkContent,boTongClerkObj.linkIcon,boTongClerkObj.linkSource,boTongClerkObj.linkUrl, LKIMChatType.GroupChat);
                saveActivityInfo(boTongClerkObj.activityId);
            }
        }
    }
    
    @Override
    public void resultSuccess(String callType, final String js) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wwv_jobWeb_webView.loadUrl(js);
            }
        });
    }
    
    @Override
    public void resultFailure(String callType, String js) {
        
    }
    
    @Override
    public void otherOption(String callType, String js, String members, int memberMaxNumber) {
        switch (callType){
            case JobH5FinalKey.SELECT_PICTURE://单张相册
                // The same dialog is used for both picture cases; the flag is true here and false
                // for camera-only.
                picPhotoDialog.showSelectedPicture(true);
                picPhotoDialog.show();
                break;
            case JobH5FinalKey.SELECT_ONLY_CAMERA://单拍图片
                picPhotoDialog.showSelectedPicture(false);
                picPhotoDialog.show();
                break;
            case JobH5FinalKey.SELECT_PERSON://多人选择
                if (isCarryMembers){
                    // fastjson turns the members JSON array into contacts, which startAct passes
                    // to the picker as preselected entries.
                    ArrayList<ContactsObj> contactsObjArrayList = (ArrayList<ContactsObj>) JSON.parseArray(members, ContactsObj.class);
                    startAct(JobH5FinalKey.SELECT_PERSON,contactsObjArrayList,null,memberMaxNumber);
                }else {
                    startAct(JobH5FinalKey.SELECT_PERSON,memberMaxNumber);
                }
                break;
            case JobH5FinalKey.SELECT_DEPT://多部门选择
                if (isCarryMembers) {
                    // If the JSON parses to null, no picker opens. Otherwise each non-null
                    // H5DeptInfo becomes a DeptObj carrying id, name and member count.
                    ArrayList<H5DeptInfo> deptInfoList = (ArrayList<H5DeptInfo>) JSON.parseArray(members, H5DeptInfo.class);
                    if (deptInfoList == null) return;
                    ArrayList<DeptObj> deptObjArrayList = new ArrayList<>();
                    for (int i = 0; i < deptInfoList.size(); i++) {
                        H5DeptInfo h5DeptInfoObj = deptInfoList.get(i);
                        if (h5DeptInfoObj != null) {
                            DeptObj deptObj = new DeptObj();
                            deptObj.deptId = h5DeptInfoObj.deptId;
                            deptObj.name = h5DeptInfoObj.deptName;
                            deptObj.memberCount = h5DeptInfoObj.deptMemCount;
                            deptObjArrayList.add(deptObj);
                        }
                    }
                    startAct(JobH5FinalKey.SELECT_DEPT,null,deptObjArrayList,0);
                }else {
                    startAct(JobH5FinalKey.SELECT_DEPT,0);
                }
                break;
            // startAct returns early for 103, so no picker actually opens for this type.
            case "103"://第三方选择
                if (isCarryMembers) {
                    ArrayList<ContactsObj> contactsObjArrayList = (ArrayList<ContactsObj>) JSON.parseArray(members, ContactsObj.class);
                    startAct("103",contactsObjArrayList,null,0);
                }else {
                    startAct("103",0);
                }
                break;
            case JobH5FinalKey.SELECT_SINGLE_PERSON://单人选择
                if (isCarryMembers) {
                    ArrayList<ContactsObj> contactsObjArrayList = (ArrayList<ContactsObj>) JSON.parseArray(members, ContactsObj.class);
                    // For single-person selection the contacts go to goneMemberList in startAct.
                    // They are excluded from the picker, not preselected.
                    startAct(JobH5FinalKey.SELECT_SINGLE_PERSON,contactsObjArrayList,null,1);
                }else {
                    startAct(JobH5FinalKey.SELECT_SINGLE_PERSON,1);
                }
                break;
            case JobH5FinalKey.SELECT_EXIST_PERSON://多人选择第二种方式
                // members is a JSON object here, not an array. For example
                // {"ignoreIds":[{"passportId":"p1"}],"selected":[{"memberId":"m2","name":"A"}]}
                // yields one excluded contact with passportId p1 and one preselected contact with
                // memberId m2 and name A. Without carried members nothing opens for this type.
                if (isCarryMembers) {
                    try {
                        ArrayList<ContactsObj> goneMemberList = new ArrayList<>();
                        ArrayList<ContactsObj> selectedMemberList = new ArrayList<>();
                        goneMemberList.clear();
                        selectedMemberList.clear();
                        JSONObject jsonObject = new JSONObject(members);
                        //不可选的人员
                        if (jsonObject.has("ignoreIds")) {
                            JSONArray ignoreArray = jsonObject.getJSONArray("ignoreIds");
                            if (ignoreArray != null) {
                                for (int i = 0; i < ignoreArray.length(); i++) {
                                    ContactsObj contactsObj = new ContactsObj();
                                    JSONObject jsonObjectItem = ignoreArray.getJSONObject(i);
                                    // Only passportId is read for excluded entries. An item
                                    // without it still adds an empty contact.
                                    if (jsonObjectItem.has("passportId")) {
                                        contactsObj.passportId = jsonObjectItem.getString("passportId");
                                    }
                                    goneMemberList.add(contactsObj);
                                }
                            }
                        }
                        selectedMemberList.clear();
                        //已选的人员
                        if (jsonObject.has("selected")) {
                            JSONArray selectedArray = jsonObject.getJSONArray("selected");
                            if (selectedArray != null) {
                                for (int i = 0; i < selectedArray.length(); i++) {
                                    ContactsObj contactsObj = new ContactsObj();
                                    JSONObject jsonObjectItem = selectedArray.getJSONObject(i);
                                    if (jsonObjectItem.has("memberId")) {
                                        contactsObj.memberId = jsonObjectItem.getString("memberId");
                                    }
                                    if (jsonObjectItem.has("mobile")) {
                                        contactsObj.mobile = jsonObjectItem.getString("mobile");
                                    }
                                    if (jsonObjectItem.has("name")) {
                                        contactsObj.name = jsonObjectItem.getString("name");
                                    }
                                    if (jsonObjectItem.has("passportId")) {
                                        contactsObj.passportId = jsonObjectItem.getString("passportId");
                                    }
                                    if (jsonObjectItem.has("profile")) {
                                        contactsObj.profile = jsonObjectItem.getString("profile");
                                    }
                                    if (jsonObjectItem.has("state")) {
                                        contactsObj.state = jsonObjectItem.getString("state");
                                    }
                                    selectedMemberList.add(contactsObj);
                                }
                            }
                        }
                        // The inline intent uses request code 1001, so the result comes back
                        // through the SELECT_EXIST_PERSON branch of onActivityResult.
                        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                        intent.putExtra("select_type",7);
                        intent.putExtra("goneMemberList",goneMemberList);
                        intent.putExtra("more_contacts_key",selectedMemberList);
                        RouterTransferCenterUtil.getInstance().routerStartActivity(this,intent,1001);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case JobH5FinalKey.SELECT_ONLY_DEPT://多部门选择2
                if (isCarryMembers) {
                    // Same as the department case, but the member count is not copied.
                    ArrayList<H5DeptInfo> deptInfoList = (ArrayList<H5DeptInfo>) JSON.parseArray(members, H5DeptInfo.class);
                    if (deptInfoList == null) return;
                    ArrayList<DeptObj> deptObjArrayList = new ArrayList<>();
                    for (int i = 0; i < deptInfoList.size(); i++) {
                        H5DeptInfo h5DeptInfoObj = deptInfoList.get(i);
                        if (h5DeptInfoObj != null) {
                            DeptObj deptObj = new DeptObj();
                            deptObj.deptId = h5DeptInfoObj.deptId;
                            deptObj.name = h5DeptInfoObj.deptName;
                            deptObjArrayList.add(deptObj);
                        }
                    }
                    startAct(JobH5FinalKey.SELECT_ONLY_DEPT,null,deptObjArrayList,0);
                }else {
                    startAct(JobH5FinalKey.SELECT_ONLY_DEPT,0);
                }
                break;
        }
    }

    /**
     * Methods the page calls by name on BenchJSInterface. All arguments come from page script and
     * run on the bridge thread.
     */
    private class JSInterface {
        @JavascriptInterface
        public void setTitle(String title) {
            // String.valueOf stores a null argument as the text "null". The title is applied now
            // if the page has loaded, otherwise later by onPageFinished.
            JobOptionNoTitleWebActivity.this.title = String.valueOf(title);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTitleContent();
                }
            });
        }

        //主要做右侧按钮名设置和按钮事件设置
        @JavascriptInterface
        public void setRightBtn(String content, String onClickContent) {
            // Both values are stored first, so onPageFinished can re-apply them if this arrives
            // before the load completes.
            JobOptionNoTitleWebActivity.this.rightBtnContent = content;
            JobOptionNoTitleWebActivity.this.rightBtnOnClick = onClickContent;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRightBtnContent();
                }
            });

        }

        //主要做右侧二按钮名设置和按钮事件设置
        @JavascriptInterface
        public void setRightTwoBut(String content, String onClickContent) {
            // Stored the same way as setRightBtn's values, for the second button.
            JobOptionNoTitleWebActivity.this.rightTwoBtnContent = content;
            JobOptionNoTitleWebActivity.this.rightTwoBtnOnClick = onClickContent;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRightTwoBtnContent();
                }
            });

        }

        //回调H5 当H5有按钮事件触发时，对弹出动作的处理
        @JavascriptInterface
        public void setBtnOnClickEvent(String callType, String parameter) {
            PERSON_OR_DEPT_SELCTED_TYPE = callType;
            switch (callType){
                case "0"://公共事件
                    parentProcessFactoryClass = new PublicEventProcessFactory(callType,parameter,JobOptionNoTitleWebActivity.this);
                    break;
                case JobH5FinalKey.SELECT_PICTURE://单张相册
                case JobH5FinalKey.SELECT_ONLY_CAMERA://单拍图片
                    parentProcessFactoryClass =new PicturesChooseEventProcessFactory(callType,parameter,JobOptionNoTitleWebActivity.this);
                    break;
                case JobH5FinalKey.SELECT_SINGLE_PERSON://单人选择
                case JobH5FinalKey.SELECT_PERSON://多人选择
                case JobH5FinalKey.SELECT_DEPT://多部门选择
                case JobH5FinalKey.SELECT_ONLY_DEPT://多部门选择2
                    //人员的 部门的 选择
                    isCarryMembers = false;
                    parentProcessFactoryClass = new UserChooseEventProcessFactory(callType,parameter,JobOptionNoTitleWebActivity.this);
                    break;
            }
        }

        //回调H5 当H5有按钮事件触发时，对弹出动作的处理 带选人
        @JavascriptInterface
        public void setBtnOnClickEvent(String callType, String parameter,String otherString) {
            PERSON_OR_DEPT_SELCTED_TYPE = callType;
            isCarryMembers = true;
            parentProcessFactoryClass = new UserChooseEventProcessFactory(callType,parameter,otherString,JobOptionNoTitleWebActivity.this);
        }


        //回调H5 当H5对于多人选择时，对弹出动作的处理 type=101的时候有用
        @JavascriptInterface
        public void setLargeMaxMembers(String callType,String param,int num){

            PERSON_OR_DEPT_SELCTED_TYPE = callType;
            switch (callType){
                case "101"://多人选择
                    isCarryMembers = false;
                    parentProcessFactoryClass = new UserChooseEventProcessFactory(callType,param,JobOptionNoTitleWebActivity.this,num);
                    break;
            }

        }

        @JavascriptInterface //回调H5 当H5对于多人选择时，对弹出动作的处理 type=101的时候有用 带选人
        public void setLargeMaxMembers(String callType,String param,String otherDarams,int num){
            switch (callType){
                case "101"://多人选择
                    PERSON_OR_DEPT_SELCTED_TYPE = callType;
                    isCarryMembers = true;
                    parentProcessFactoryClass = new UserChooseEventProcessFactory(callType,param,otherDarams,JobOptionNoTitleWebActivity.this,num);
                    break;
            }
        }

        @JavascriptInterface //根据类型打开对应页面
        public void setOperationEvent(int type, String locationUrl){
            switch (type){//路由跳转
                case JobH5FinalKey.OPERATION_LANDSCAPE:
                    Intent intentLand = RouterTransferCenterUtil.getInstance().getConventionalIntent(JobOptionNoTitleWebActivity.this,H5WebLandscapeActivity.class);
                    intentLand.putExtra("WEB_APP_LOAD_URL",locationUrl);
                    RouterTransferCenterUtil.getInstance().routerStartActivity(JobOptionNoTitleWebActivity.this,intentLand);
                break;
            }
        }

        @JavascriptInterface //查看大图
        public void WatchBigPicture (String parameter){
            if (TextUtils.isEmpty(parameter))
                return;
            ArrayList<String> imgPathList = new ArrayList<>();
            int index = 0;
            try {
                JSONObject jsonObject = new JSONObject(parameter);
                if (jsonObject.has("imgLists")){
                    JSONArray jsonArray = jsonObject.getJSONArray("imgLists");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                        if (jsonObjectItem.has("img")){
                            imgPathList.add(jsonObjectItem.getString("img"));
                        }
                    }
                    if (jsonObject.has("index")){
                        index = jsonObject.getInt("index");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(JobOptionNoTitleWebActivity.this, "cc.vv.btongbaselibrary.ui.view.image.ImageWatcherActivity");
            intent.putStringArrayListExtra("INTENT_IMGS_URLS",imgPathList);
            intent.putExtra("INTENT_IMGS_POSITION",index);
            RouterTransferCenterUtil.getInstance().routerStartActivity(JobOptionNoTitleWebActivity.this,intent);
        }

        //审批代办的事件
        @JavascriptInterface
        public void approvalPress(String params){
            if (!TextUtils.isEmpty(params)){
                ApprovalPressObj approvalPressObj = LKJsonUtil.parseJsonToBean(params,ApprovalPressObj.class);

                String operationUrl= loadUrl.replace("examine","examineHandle")+"?"+"approvalId="+approvalPressObj.approvalId;//处理地址
                String lookUrl = loadUrl.replace("examine",approvalPressObj.router)+"?show=true&companyId="+approvalPressObj.companyId+"&memberId="+approvalPressObj.memberId+"&approvalId="+approvalPressObj.approvalId;//查看地址
                approvalPressObj.loadUrl = lookUrl+","+operationUrl;//查看,处理地址
                Intent intentPlease = RouterTransferCenterUtil.getInstance().getRouterIntent(JobOptionNoTitleWebActivity.this,"cc.vv.btong.module.bt_dang.ui.activity.NewDangActivity");
                intentPlease.putExtra("KEY_HTML_CREATEDANGPARAMS",approvalPressObj);
                RouterTransferCenterUtil.getInstance().routerStartActivity(JobOptionNoTitleWebActivity.this,intentPlease);
            }
        }

        //日志删除 ,关闭当前页面
        @JavascriptInterface
        public void remindDailyDelete(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LKDialog dialog = new LKDialog(JobOptionNoTitleWebActivity.this);
                    dialog.setMessage("该日志已被删除")
                            .setRightButton("确定", v -> {
                                dialog.dismiss();
                                finish();
                            }).show();
                }
            });
        }

        @JavascriptInterface
        public void getApplicationRelevantInfo (int type, String callbackJs){
            if(type == JobH5FinalKey.GET_INFO_USER){//手机UUID
                callbackJs = callbackJs.replace("->path<-",JobOptionWebService.getInstance().getApplicationRelevantInfoString(type,null));
                final String jsFinal = callbackJs;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wwv_jobWeb_webView.loadUrl(jsFinal);
                    }
                });
            }else if(type == JobH5FinalKey.GET_INFO_LOCATION){//经纬度
                String h5LociationInfoString = LKSPUtil.getInstance().getString("KEY_LOACTION_INFO","");
                if (!TextUtils.isEmpty(h5LociationInfoString)){
                    try {
                        H5LociationInfo h5LociationInfo = JSON.parseObject(h5LociationInfoString,H5LociationInfo.class);
                        if (h5LociationInfo!=null){
                            callbackJs = callbackJs.replace("->path<-",JobOptionWebService.getInstance().getApplicationRelevantInfoString(type,h5LociationInfo));
                            final String jsFinal = callbackJs;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wwv_jobWeb_webView.loadUrl(jsFinal);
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
         * 设置顶部颜色
         * type 0 橙色样式
         * type 1 白色样式
         * */
        @JavascriptInterface
        public void setTopBarColor(int type){
            switch (type){
                case 0:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LKBarUtil.setStatusBarColor(JobOptionNoTitleWebActivity.this, ColorUtil.setBCColor(R.color.color_E95407), 0);
                            LKBarUtil.setStatusBarLightMode(JobOptionNoTitleWebActivity.this, false);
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

                    break;
                case 1:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LKBarUtil.setStatusBarColor(JobOptionNoTitleWebActivity.this, ColorUtil.setBCColor(R.color.color_FFFFFF), 0);
                            LKBarUtil.setStatusBarLightMode(JobOptionNoTitleWebActivity.this, true);
                            btv_jobWeb_topBar.setLayoutBGColor(ColorUtil.setBCColor(R.color.color_FFFFFF));
                            btv_jobWeb_topBar.setLeftBtnImage(R.mipmap.icon_back);
                            tv_jobWeb_closePage.setTextColor(ColorUtil.setBCColor(R.color.color_E95407));
                            btv_jobWeb_topBar.getTv_ljtb_left_back().setTextColor(ColorUtil.setBCColor(R.color.color_000000));
                            btv_jobWeb_topBar.getRightTV().setTextColor(ColorUtil.setBCColor(R.color.color_000000));
                            btv_jobWeb_topBar.getTv_ljtb_title().setTextColor(ColorUtil.setBCColor(R.color.color_000000));
                            btv_jobWeb_topBar.setWhetherShowDividerView(false);
                            if (!isReadAll) {
                                tv_jobWeb_rightContent.setTextColor(ColorUtil.setBCColor(R.color.color_E95407));
                            }
                            tv_jobWeb_rightContentTwo.setTextColor(ColorUtil.setBCColor(R.color.color_E95407));
                        }
                    });
                    break;
            }
        }

        @JavascriptInterface //右边图片按钮样式
        public void setRightImageType(int position,String js){
            // 0 收藏未点击状态
            // 1 收藏点击状态
            // 2 日志搜索
            // 3 日志前端删除
            switch (position){
                case JobH5FinalKey.SET_RIGHT_IMAGE_COLLECT_NO:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_jobWeb_imageViewType.setImageResource(R.mipmap.icon_zx_coll_no);
                            iv_jobWeb_imageViewType.setVisibility(View.VISIBLE);
                            iv_jobWeb_imageViewType.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    wwv_jobWeb_webView.loadUrl(js);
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
                                public void onClick(View view) {
                                    wwv_jobWeb_webView.loadUrl(js);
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
                                public void onClick(View view) {
                                    wwv_jobWeb_webView.loadUrl(js);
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
                                public void onClick(View view) {
                                    wwv_jobWeb_webView.loadUrl(js);
                                }
                            });
                        }
                    });
                    break;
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

        @JavascriptInterface
        public void setLocalDraft(String key,String val){
            LKSPUtil.getInstance(BTSPKey.WEB_DRAFT_SP).put(key,val);
        }

        @JavascriptInterface
        public void getLocalDraft(String key,String js){
            js = js.replace("val",StringUtil.escapeJs(LKSPUtil.getInstance(BTSPKey.WEB_DRAFT_SP).getString(key)));
            //执行
            final String jsFinal = js;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wwv_jobWeb_webView.loadUrl(jsFinal);
                }
            });
        }

        @JavascriptInterface
        public void clearLocalDraft(String key){
            LKSPUtil.getInstance(BTSPKey.WEB_DRAFT_SP).put(key,"");
        }

        @JavascriptInterface
        public void finishWebActivity(){
            finish();
        }

        @JavascriptInterface
        public void adornMedal (String decorationImg,String decorationExpire){
            if (!TextUtils.isEmpty(decorationImg) && !TextUtils.isEmpty(decorationExpire)){
                try {
                    UserManager.setDecorationImg(UserManager.getUserId(),decorationImg);
                    UserManager.setDecorationExpire(UserManager.getUserId(),Long.valueOf(decorationExpire));
                } catch (Exception e) {
                    UserManager.setDecorationImg(UserManager.getUserId(),"");
                    UserManager.setDecorationExpire(UserManager.getUserId(),System.currentTimeMillis());
                }
            }
        }

        @JavascriptInterface
        public void setLargerPicture(String[] imgUrlList,int index){
            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(JobOptionNoTitleWebActivity.this, "cc.vv.btongbaselibrary.ui.view.image.ImageWatcherActivity");
            intent.putStringArrayListExtra("INTENT_IMGS_URLS", imgUrlList == null ? null : new ArrayList<>(Arrays.asList(imgUrlList)));
            intent.putExtra("INTENT_IMGS_POSITION", index);
            RouterTransferCenterUtil.getInstance().routerStartActivity(JobOptionNoTitleWebActivity.this, intent);
        }

        /*博桐书记员 BoTongClerk*/
        @JavascriptInterface
        public void transmitClerk(String json){
            if (json != null) {
                boTongClerkObj = LKJsonUtil.parseJsonToBean(json, BoTongClerkObj.class);
            }
            Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(JobOptionNoTitleWebActivity.this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
            Bundle bundle = new Bundle();
            bundle.putInt("select_type",3);
            bundle.putString("hint_msg"," ");
            intent.putExtras(bundle);
            RouterTransferCenterUtil.getInstance().routerStartActivity(JobOptionNoTitleWebActivity.this, intent,BTRequestCode.SelectContactActivity_REQUEST_CODE);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            if (BtWebView.openOutside(webView, s)) {
                return true;
            }
            webView.loadUrl(s);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // cancel abandons the load, so pages with certificate errors do not display.
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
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

    private class MyWebCromeClient extends WebChromeClient{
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wwv_jobWeb_webView.canGoBack()) {
            wwv_jobWeb_webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onRequestSuccess(String apiUrl, Object response) {
        super.onRequestSuccess(apiUrl, response);

        try{
            // Matches when the reported apiUrl is a substring of the upload API constant.
            if (BtongBaseApi.API_UPLOAD_IMAGE.contains(apiUrl)){
                if (response != null && 200 == ((ImageResponseObj)response).statusCode) {
                    ImageResponseObj mImageResponseObj = (ImageResponseObj)response;
                    if (mImageResponseObj!=null){
                        ImageObj obj = mImageResponseObj.data;
                        ArrayList<EventProcessingResultPublicInfo> eventProcessingResultInfoList = new ArrayList<>();
                        H5ImageInfo h5ImageInfo = new H5ImageInfo();
                        if (obj != null) {
                            h5ImageInfo.imgPath = obj.url;
                            eventProcessingResultInfoList.add(h5ImageInfo);
                        }
                        if (parentProcessFactoryClass!=null){
                            parentProcessFactoryClass.setEventProcessingResultInfo(eventProcessingResultInfoList);
                            parentProcessFactoryClass.eventProcessingSuccess();//最终再触发加载
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequestFailure(String apiUrl, boolean isNetWorkError, String description) {
        super.onRequestFailure(apiUrl, isNetWorkError, description);
        LKToastUtil.showToastShort("上传失败");
    }

    /**
     * 上传图片
     * @param path 图片
     */
    private void upLoadImageHttpClient(String path,String url) {
        FileRequestObj fileRequestObj = FileUploadService.getInstance().upLoadImage(path);
        if (fileRequestObj != null) {
            LKHttp.upLoad(url, fileRequestObj, ImageResponseObj.class,new LKBaseActivity.BaseCallBack<>(this),true);
        }
    }

    /**
     *打开新活动
     */
    private void startAct(String type,ArrayList<ContactsObj> selectedMember,ArrayList<DeptObj> deptObjArrayList,int memberMaxNumber) {
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
        if(JobH5FinalKey.SELECT_PERSON.equals(type)){
            intent.putExtra("select_type",7);
            intent.putExtra("KEY_PARAM_MEMBER_MAX", memberMaxNumber);
            intent.putExtra("more_contacts_key",selectedMember);
        }else if(JobH5FinalKey.SELECT_DEPT.equals(type)){//多部门选择
            intent.putExtra("select_type",8);
            intent.putExtra("more_dept_key",deptObjArrayList);
        }else if("103".equals(type)){//第三方选择
            return;
        }else if(JobH5FinalKey.SELECT_SINGLE_PERSON.equals(type)){//单人选择
            intent.putExtra("select_type",1);
            intent.putExtra("goneMemberList",selectedMember);
        }else if(JobH5FinalKey.SELECT_EXIST_PERSON.equals(type)){//多人2选择
        }else if(JobH5FinalKey.SELECT_ONLY_DEPT.equals(type)){//多部门2选择
            intent.putExtra("select_type",4);
            intent.putExtra("more_dept_key",deptObjArrayList);
        }
        RouterTransferCenterUtil.getInstance().routerStartActivity(this,intent,1001);
    }

    /**
     * 快速打开
     * @param type 选择类型
     */
    private void startAct(String type,int memberMaxNumber) {
        Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
        if(JobH5FinalKey.SELECT_PERSON.equals(type)){//多人选择
            intent.putExtra("select_type",7);
            intent.putExtra("KEY_PARAM_MEMBER_MAX",memberMaxNumber);
        }else if(JobH5FinalKey.SELECT_DEPT.equals(type)){//多部门选择
            intent.putExtra("select_type",8);
        }else if("103".equals(type)){//第三方选择
            return;
        }else if(JobH5FinalKey.SELECT_SINGLE_PERSON.equals(type)){//单人选择
            intent.putExtra("select_type",1);
        }else if(JobH5FinalKey.SELECT_SINGLE_PERSON.equals(type)){
            intent.putExtra("select_type",1);
        }else if(JobH5FinalKey.SELECT_ONLY_DEPT.equals(type)){//多部门选择2
            intent.putExtra("select_type",4);
        }
        RouterTransferCenterUtil.getInstance().routerStartActivity(this,intent,1001);
    }

    //保存分享记录
    private void saveActivityInfo(String activityId) {
        HashMap baseparam = new HashMap<>();
        baseparam.put("userId", UserManager.getUserId());
        baseparam.put("activityId",activityId);
        LKHttp.post(BtongApi.SAVE_SHARE_REECORD + "?userId=" + UserManager.getUserId() + "&activityId="+activityId, baseparam, SaveShareRecordResponse.class, new CallBack<SaveShareRecordResponse>() {
            @Override
            public void onSuccess(String tag, SaveShareRecordResponse response) {
                super.onSuccess(tag, response);
                showShareSuccessDialog();
            }
        },false);
    }

    /**
     * Reuses the password_error_dialog layout with its own message and button text. The button
     * simply cancels the dialog.
     */
    private void showShareSuccessDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.password_error_dialog, null);
        final Dialog dialog = LKDialogUtil.getDialog(view, 0, 0, Gravity.CENTER,false);
        TextView show_message = (TextView) view.findViewById(R.id.tv_comment);
        show_message.setText(getString(R.string.str_jowa_call));
        TextView btn_goOn = (TextView) view.findViewById(R.id.tv_goOn);
        btn_goOn.setText(getString(R.string.str_jowa_ok));
        dialog.show();
        btn_goOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

    }

}
